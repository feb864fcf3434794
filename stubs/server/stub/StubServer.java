// Stand-in for the app's API server, which can't be had: serves the endpoints the app calls from
// stubs/server/data.json on http://127.0.0.1:18080 (and the chat socket through ChatServer). -Dstub.log=true prints
// each request.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {
    public static final int HTTP_PORT = 18080, CHAT_PORT = 18081;
    /** A 16x9 grey PNG: the placeholder served for every image path. */
    static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAJCAIAAAC0SDtlAAAAE0lEQVR42mNIKGggCTGMahgUGgDDt70BuJJCFQAAAABJRU5ErkJggg==");
    static final int QR_SECONDS = 120;
    private static StubServer running;

    final JSONObject data;
    final JSONObject appVersion;
    final String aesKey, aesIv;
    final Map<String, Integer> tokens = new ConcurrentHashMap<>();      // token -> memberId
    final Map<String, User> users = new ConcurrentHashMap<>();          // "m<memberId>" or "u<uuid>"
    final Map<String, Qr> qrCodes = new ConcurrentHashMap<>();          // otp -> state
    final Map<Integer, Integer> views = new ConcurrentHashMap<>();      // episodeId -> view count
    final Random random = new Random();
    volatile String lastOtp;
    HttpServer http;
    ChatServer chat;

    /** What one member (or one device uuid when logged out) has done. */
    static final class User {
        final Set<Integer> favorites = new LinkedHashSet<>();
        final LinkedHashMap<Integer, Double> recent = new LinkedHashMap<>(); // oldest first
        final LinkedList<Integer> channels = new LinkedList<>();             // newest first
        final JSONArray playlists = new JSONArray();                         // {id,name,img,episodeIds}
    }

    static final class Qr {
        final long expires = System.currentTimeMillis() + QR_SECONDS * 1000L;
        volatile Integer memberId;
    }

    /** A failed request: RtCode and RtMsg. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    StubServer(File root) throws Exception {
        data = new JSONObject(read(new File(root, "stubs/server/data.json")));
        appVersion = new JSONObject(data.getJSONObject("appVersion").toString());
        String strings = read(new File(root, "src/main/res/values/strings.xml"));
        aesKey = stringResource(strings, "aes_key");
        aesIv = stringResource(strings, "aes_iv");
    }

    /** Starts the server once per JVM (HTTP and chat) and returns it; project root from -Dstub.root or the working dir. */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            File root = new File(System.getProperty("stub.root", ".")).getAbsoluteFile();
            while (!new File(root, "stubs/server/data.json").exists() && root.getParentFile() != null) {
                root = root.getParentFile();
            }
            StubServer s = new StubServer(root);
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
            s.http.createContext("/", s::handle);
            s.http.start();
            s.chat = new ChatServer(s, new InetSocketAddress("127.0.0.1", CHAT_PORT));
            s.chat.start();
            running = s;
        }
        return running;
    }

    public static synchronized void stop() throws Exception {
        if (running != null) {
            running.http.stop(0);
            running.chat.stop(1000);
            running = null;
        }
    }

    /** Runs the server alone; console commands from standard input (see command). */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on http://127.0.0.1:" + HTTP_PORT + "/api, chat on ws://127.0.0.1:" + CHAT_PORT + "/");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            System.out.println(command(line));
        }
        stop();
    }

    /**
     * The console (and test) commands: confirm [otp] [memberId] (approve a QR login; default the latest code, member 1),
     * say channelId text, banmsg messageId, banmember memberId, version versionCode [force], timeout seconds (the refData
     * timeOut served from then on), expire (every member's token is forgotten: the next request with one gets RtCode 46).
     */
    public static synchronized String command(String line) throws Exception {
        StubServer s = start();
        String[] w = line.trim().split("\\s+", 3);
        switch (w[0]) {
            case "confirm": {
                String otp = w.length > 1 ? w[1] : s.lastOtp;
                Qr qr = otp == null ? null : s.qrCodes.get(otp);
                if (qr == null) return "no such QR code: " + otp;
                qr.memberId = w.length > 2 ? Integer.parseInt(w[2]) : 1;
                return "QR code " + otp + " confirmed for member " + qr.memberId;
            }
            case "say":
                s.chat.post(Integer.parseInt(w[1]), "0", "管理員", "img/admin.png", w.length > 2 ? w[2] : "", true);
                return "sent";
            case "banmsg":
                return s.chat.banMessage(Long.parseLong(w[1])) ? "message banned" : "no such message";
            case "banmember":
                s.chat.banMember(w[1]);
                return "member banned";
            case "version":
                s.appVersion.put("versionCode", Integer.parseInt(w[1])).put("version", w[1])
                        .put("isForceUpdate", w.length > 2 && w[2].equals("force"));
                return "app version " + s.appVersion;
            case "timeout":
                s.data.put("timeOut", Integer.parseInt(w[1]));
                return "refData timeOut " + w[1] + " s";
            case "expire":
                s.tokens.clear();
                return "every member's token forgotten";
            default:
                return "commands: confirm [otp] [memberId] | say channelId text | banmsg messageId | banmember memberId | version code [force]"
                        + " | timeout seconds | expire";
        }
    }

    // ---------------------------------------------------------------- HTTP

    synchronized void handle(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath(), res = "http://" + ex.getRequestHeaders().getFirst("Host") + "/res/";
            if (path.startsWith("/res/")) {
                serveResource(ex, path.substring(5), res);
                return;
            }
            JSONObject reply;
            if (!path.startsWith("/api/")) {
                reply = new JSONObject().put("RtCode", 404).put("RtMsg", "not found");
            } else {
                reply = api(path.substring(5), params(ex), ex.getRequestHeaders().getFirst("authorization"), res);
            }
            send(ex, "text/plain; charset=utf-8", encrypt(reply.toString()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Query parameters and the decrypted JSON body, as one object. */
    JSONObject params(HttpExchange ex) throws Exception {
        JSONObject p = new JSONObject();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (!body.isEmpty() && !body.equals("{}")) {
            JSONObject b = new JSONObject(decrypt(body));
            for (java.util.Iterator<String> keys = b.keys(); keys.hasNext(); ) {
                String k = keys.next();
                p.put(k, b.get(k));
            }
        }
        return p;
    }

    JSONObject api(String path, JSONObject p, String authHeader, String res) throws JSONException {
        try {
            String token = authHeader == null ? "" : authHeader.replaceFirst("(?i)^bearer\\s+", "").trim();
            if (token.isEmpty() && path.equals("Identity/alive")) token = p.optString("token");
            Integer member = null;
            if (!token.isEmpty()) {
                member = tokens.get(token);
                // an unknown token ends the session, except on the public System/* data and the sign-in calls
                boolean open = path.startsWith("System/") || (path.startsWith("Identity/") && !path.equals("Identity/alive"));
                if (member == null && !open) throw new Fail(46, "登入已逾時，請重新登入");
            }
            JSONObject out = route(path, p, member, res).put("RtCode", 0).put("RtMsg", "OK");
            if (Boolean.getBoolean("stub.log")) System.out.println("[stub] " + path + " " + p + " -> " + out.toString().length() + " chars");
            return out;
        } catch (Fail f) {
            if (Boolean.getBoolean("stub.log")) System.out.println("[stub] " + path + " " + p + " -> RtCode " + f.code + " " + f.getMessage());
            return new JSONObject().put("RtCode", f.code).put("RtMsg", f.getMessage());
        }
    }

    JSONObject route(String path, JSONObject p, Integer member, String res) throws JSONException {
        User u = user(member, p.optString("uuid"));
        switch (path) {
            // System and Identity
            case "System/refData": return refData(res);
            case "System/appVersion": return new JSONObject(appVersion.toString());
            case "System/channels": return channelGuide();
            case "System/popularPrograms": {
                JSONArray a = new JSONArray();
                for (JSONObject pr : list("programs")) a.put(new JSONObject().put("programId", pr.getInt("programId")).put("name", pr.getString("name")));
                return new JSONObject().put("popularPrograms", a);
            }
            case "System/popularTags": return new JSONObject().put("popularTags", data.getJSONArray("tags"));
            case "System/speakers": return new JSONObject().put("speakers", data.getJSONArray("speakers"));
            case "Identity/alive": return new JSONObject();
            case "Identity/getQRcode": {
                String otp = String.format("%06d", random.nextInt(1000000));
                qrCodes.put(otp, new Qr());
                lastOtp = otp;
                System.out.println("[stub] QR login code " + otp + " issued; type: confirm " + otp);
                return new JSONObject().put("otp", otp).put("expireSeconds", QR_SECONDS);
            }
            case "Identity/verifyQRcodelogin": return verifyQr(p.optString("verifyCode"));
            case "Identity/login": {   // the account sign-in: a plain stand-in against the members' account/password
                for (JSONObject m : list("members")) {
                    if (m.getString("account").equals(p.optString("account")) && m.getString("password").equals(p.optString("password"))) {
                        return login(m.getInt("memberId"));
                    }
                }
                throw new Fail(1, "帳號或密碼錯誤");
            }
            // Record
            case "Record/UUID": return new JSONObject().put("uuid", UUID.randomUUID().toString());
            case "Record/favorite": {
                int id = episodeParam(p);
                boolean on = p.has("favorite") ? p.optBoolean("favorite") : !u.favorites.contains(id);
                if (on) u.favorites.add(id); else u.favorites.remove(id);
                return new JSONObject().put("liked", on).put("likes", likes(id));
            }
            case "Record/episode-count": views.merge(episodeParam(p), 1, Integer::sum); return new JSONObject();
            case "Record/episode-time": {
                int id = episodeParam(p);
                u.recent.remove(id);
                u.recent.put(id, p.optDouble("playtime", 0));
                return new JSONObject();
            }
            case "Record/channel-count": {
                Integer id = p.optInt("channelId");
                u.channels.remove(id);
                u.channels.addFirst(id);
                return new JSONObject();
            }
            case "Record/report/episode": case "Record/report/tvProgram": case "Record/report/epgProgram": case "Record/report/channel":
                return new JSONObject();
            // Home
            case "Home/layoutSetting": return new JSONObject().put("blockList", data.getJSONArray("blockList"));
            case "Home/banners": return new JSONObject().put("banners", banners());
            case "Home/continuedEpisodes": return new JSONObject().put("continuedEpisodes", episodes(reversed(u.recent.keySet()), u));
            case "Home/continuedChannels": return new JSONObject().put("continuedChannels", channels(u.channels));
            case "Home/newArrivalEpisodes": return new JSONObject().put("newArrivalEpisodes", episodes(sorted(ids("episodes", "id"), 2), u));
            case "Home/similarEpisodes": {
                List<Integer> recent = reversed(u.recent.keySet());
                JSONObject last = byId("episodes", "id", recent.isEmpty() ? 1 : recent.get(0));
                return new JSONObject().put("episodeNameVod", last.getString("name")).put("continuedEpisodes", episodes(sameProgram(last), u));
            }
            case "Home/recommendTags": return new JSONObject().put("recommendTags", data.getJSONArray("tags"));
            case "Home/recommendTagEpisodes":
                return new JSONObject().put("appRecommendTagEpisodeRs", episodes(search(p), u));
            case "Home/choiceEpisodes": return new JSONObject().put("continuedEpisodes", episodes(sorted(ids("episodes", "id"), 3), u));
            case "Home/rankings": {
                JSONArray ranking = episodes(sorted(ids("episodes", "id"), 1).stream().limit(10).toList(), u);
                for (int i = 0; i < ranking.length(); i++) {   // a ranking names the program, the episode's title beside it
                    ranking.getJSONObject(i).put("name", ranking.getJSONObject(i).getString("programName"));
                }
                return new JSONObject().put("ranking", ranking);
            }
            case "Home/recommendSpeakers": return new JSONObject().put("speakers", data.getJSONArray("speakers"));
            case "Home/recommendChannels": return new JSONObject().put("channels", channels(null));
            case "Home/recommendMoreEpisodes": {
                List<Integer> ids = sorted(ids("episodes", "id"), 3);
                ids.remove((Integer) p.optInt("episodeId"));
                return new JSONObject().put("more", episodes(ids, u));
            }
            // Program
            case "Program/programCategories": return new JSONObject().put("programCategories", data.getJSONArray("programCategories"));
            case "Program/programNodes": {
                JSONArray a = new JSONArray();
                for (JSONObject n : list("nodes")) {
                    if (n.optInt("pranentId") == 0 && n.optInt("categoryId") == p.optInt("programCategoryId")) a.put(node(n));
                }
                return new JSONObject().put("programNodes", a);
            }
            case "Program/programContent": return programContent(p.optInt("nodeId"), u);
            // PlayEpisode
            case "PlayEpisode/playEpisodeDetail": return episodeDetail(episodeParam(p), u);
            case "PlayEpisode/episodePlaylist": {
                int id = episodeParam(p);
                for (JSONObject pl : list("playlists")) {
                    if (ints(pl.get("episodeIds")).contains(id)) return playlist(pl, u);
                }
                return new JSONObject().put("playlistName", "").put("episodeList", new JSONArray());
            }
            case "PlayEpisode/relatedlist": {
                return new JSONObject().put("episodes", episodes(sameProgram(episodeData(episodeParam(p))), u));
            }
            case "PlayEpisode/playlistDetail": {
                JSONObject pl = byId("playlists", "playlistId", p.optInt("playlistId"));
                if (pl == null) throw new Fail(1, "找不到播放清單");
                return playlist(pl, u);
            }
            // Channel
            case "Channel/channelDetail": return channelDetail(p.optInt("channelId"), u, res);
            case "Channel/tvProgramSchedule": return schedules(p.optInt("channelId"), p.optJSONArray("dates"));
            case "Channel/channelMessages": return new JSONObject().put("appChannelMessageRs", chat.newestFirst(p.optInt("channelId")));
            // Search
            case "Search/episode": return new JSONObject().put("episodes", episodes(search(p), u));
            case "Search/playlist": {
                Set<Integer> hits = new HashSet<>(search(p));
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject pl : list("playlists")) {
                    Set<Integer> ids = ints(pl.get("episodeIds"));
                    ids.retainAll(hits);
                    if (ids.isEmpty()) continue;
                    JSONObject o = new JSONObject(pl, new String[]{"playlistId", "diplayName", "playlistType", "recommend"});
                    found.add(o.put("type", pl.getInt("playlistType")).put("img", "img/playlist" + pl.getInt("playlistId") + ".png"));
                }
                found.sort(Comparator.comparing((JSONObject o) -> !o.optBoolean("recommend")));   // recommended first
                return new JSONObject().put("playlists", new JSONArray(found));
            }
            default:
                if (path.startsWith("Member/")) return memberApi(path, p, member, u);
                throw new Fail(404, "unknown path " + path);
        }
    }

    JSONObject memberApi(String path, JSONObject p, Integer member, User u) throws JSONException {
        if (member == null) throw new Fail(1, "請先登入");
        switch (path) {
            case "Member/favoriteEpisodes": return new JSONObject().put("episodeList", episodes(reversed(u.favorites), u));
            case "Member/recentEpisodes": return new JSONObject().put("recentEpisodes", episodes(reversed(u.recent.keySet()), u));
            case "Member/recentChannels": return new JSONObject().put("recentChannels", channels(u.channels));
            case "Member/customPlaylists": {
                JSONArray a = new JSONArray();
                for (int i = 0; i < u.playlists.length(); i++) {
                    JSONObject pl = u.playlists.getJSONObject(i);
                    a.put(new JSONObject(pl, new String[]{"id", "name", "img"}).put("episodeCount", pl.getJSONArray("episodeIds").length()));
                }
                return new JSONObject().put("customPlaylists", a);
            }
            case "Member/customPlaylist": {
                Set<Integer> add = ints(p.opt("episodeIds"), p.opt("episodeId"));
                if (!add.isEmpty()) {   // add episodes to the given playlists
                    for (int id : ints(p.opt("customPlaylistIds"), p.opt("customPlaylistId"))) {
                        JSONArray eps = customPlaylist(u, id).getJSONArray("episodeIds");
                        for (int e : add) if (!ints(eps).contains(e)) eps.put(episodeData(e).getInt("id"));
                    }
                    return new JSONObject();
                }
                JSONObject pl = customPlaylist(u, p.optInt("playlistId", p.optInt("customPlaylistId")));
                JSONArray list = episodes(ints(pl.get("episodeIds")), u);
                for (int i = 0; i < list.length(); i++) list.getJSONObject(i).put("sort", i + 1);
                return new JSONObject().put("playlistName", pl.getString("name")).put("episodeList", list);
            }
            default: throw new Fail(404, "unknown path " + path);
        }
    }

    JSONObject verifyQr(String otp) throws JSONException {
        Qr qr = qrCodes.get(otp);
        if (qr == null) throw new Fail(3, "QR Code 無效，請重新產生");
        if (System.currentTimeMillis() > qr.expires) {
            qrCodes.remove(otp);
            throw new Fail(4, "QR Code 已過期，請重新產生");
        }
        if (qr.memberId == null) throw new Fail(2, "");   // not confirmed yet: the app polls again
        qrCodes.remove(otp);
        return login(qr.memberId);
    }

    /** The login info of a member with a new token. */
    JSONObject login(int memberId) throws JSONException {
        JSONObject m = byId("members", "memberId", memberId);
        if (m == null) throw new Fail(5, "找不到會員");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, memberId);
        return new JSONObject(m, new String[]{"memberId", "name", "headshot"}).put("token", token)
                .put("customChannels", channels(ints(m.get("customChannels"))));
    }

    // ---------------------------------------------------------------- answers built from the data

    JSONObject refData(String res) throws JSONException {
        JSONArray sources = new JSONArray();
        for (JSONObject ch : list("tvChannels")) {
            JSONObject s = new JSONObject().put("type", ch.getInt("id"));
            String base = res + "media/live/ch" + ch.getInt("id");
            for (String region : new String[]{"tw", "cn"}) {
                s.put(region + "Signal1", base + ".m3u8").put(region + "Signal2", base + "-low.m3u8")
                        .put(region + "Audio", base + "-audio.m3u8").put(region + "Audio2", base + "-audio2.m3u8");
            }
            sources.put(s);
        }
        return new JSONObject().put("signalSources", sources).put("tvChannels", data.getJSONArray("tvChannels"))
                .put("attributes", data.getJSONArray("attributes")).put("timeOut", data.getInt("timeOut"))
                .put("donateUrl", res + data.getString("donateUrl")).put("donateInfo", data.getString("donateInfo"));
    }

    JSONObject channelGuide() throws JSONException {
        JSONArray cats = new JSONArray();
        for (JSONObject c : list("channelCategories")) {
            JSONArray refs = new JSONArray();
            for (int id : ints(c.get("channelIds"))) refs.put(new JSONObject().put("channelId", id));
            cats.put(new JSONObject(c, new String[]{"id", "name", "sort"}).put("channelList", refs));
        }
        return new JSONObject().put("channelCategories", cats).put("channels", channels(null));
    }

    /** The channels with the given ids (all network channels when null). */
    JSONArray channels(Collection<Integer> ids) throws JSONException {
        JSONArray a = new JSONArray();
        for (int id : ids != null ? ids : ids("netChannels", "id")) {
            JSONObject c = byId("netChannels", "id", id);
            if (c == null) c = byId("tvChannels", "id", id);
            if (c != null) a.put(new JSONObject(c, new String[]{"id", "name", "img", "description"}));
        }
        return a;
    }

    JSONArray banners() throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject b : list("banners")) {
            JSONObject o = new JSONObject(b.toString());
            if (b.has("episodeId")) o.put("episodeName", episodeData(b.getInt("episodeId")).getString("name"));
            if (b.has("playlistId")) o.put("playlistName", byId("playlists", "playlistId", b.getInt("playlistId")).getString("diplayName"));
            if (b.has("channelId")) o.put("channelName", byId("netChannels", "id", b.getInt("channelId")).getString("name"));
            a.put(o);
        }
        return a;
    }

    JSONObject node(JSONObject n) throws JSONException {
        return new JSONObject(n, new String[]{"nodeId", "pranentId", "name"}).put("imgVertical", "img/node" + n.getInt("nodeId") + ".png")
                .put("episodeCount", nodeEpisodes(n).size());
    }

    /** The episodes under a node, its sub nodes included. */
    Set<Integer> nodeEpisodes(JSONObject n) throws JSONException {
        Set<Integer> ids = ints(n.get("episodeIds"));
        for (JSONObject c : list("nodes")) {
            if (c.optInt("pranentId") == n.getInt("nodeId")) ids.addAll(nodeEpisodes(c));
        }
        return ids;
    }

    JSONObject programContent(int nodeId, User u) throws JSONException {
        JSONObject n = byId("nodes", "nodeId", nodeId);
        if (n == null) throw new Fail(1, "找不到節目");
        JSONArray parents = new JSONArray(), children = new JSONArray();
        for (JSONObject at = n; at != null; at = byId("nodes", "nodeId", at.optInt("pranentId"))) {
            parents.put(new JSONObject().put("nodeId", at.getInt("nodeId")).put("name", at.getString("name")));
        }
        for (JSONObject c : list("nodes")) {
            if (c.optInt("pranentId") == nodeId) children.put(node(c));
        }
        return new JSONObject().put("parentList", parents).put("nodeList", children).put("episodeList", episodes(ints(n.get("episodeIds")), u));
    }

    JSONObject playlist(JSONObject pl, User u) throws JSONException {
        return new JSONObject().put("id", pl.getInt("playlistId")).put("playlistId", pl.getInt("playlistId"))
                .put("name", pl.getString("diplayName")).put("playlistName", pl.getString("diplayName"))
                .put("type", 1).put("playlistType", pl.getInt("playlistType")).put("episodeList", episodes(ints(pl.get("episodeIds")), u));
    }

    JSONObject channelDetail(int id, User u, String res) throws JSONException {
        JSONObject c = byId("netChannels", "id", id);
        if (c == null) throw new Fail(1, "找不到頻道");
        JSONObject o = new JSONObject(c, new String[]{"id", "name", "img", "description", "type", "playlistType"});
        if (c.has("youtubeUrl")) o.put("youtubeUrl", res + c.getString("youtubeUrl"));
        JSONArray nodes = new JSONArray();
        Set<Integer> all = new LinkedHashSet<>(ints(c.opt("episodeIds")));
        JSONArray cn = c.optJSONArray("nodes");
        for (int i = 0; cn != null && i < cn.length(); i++) {
            Set<Integer> ids = ints(cn.getJSONObject(i).get("episodeIds"));
            all.addAll(ids);
            nodes.put(new JSONObject().put("name", cn.getJSONObject(i).getString("name")).put("episodeList", episodes(ids, u)));
        }
        return o.put("episodeList", episodes(all, u)).put("nodeList", nodes);
    }

    JSONObject episodeDetail(int id, User u) throws JSONException {
        JSONObject e = episodeData(id), o = episode(id, u);
        JSONArray tags = new JSONArray(), scriptures = new JSONArray();
        for (int t : ints(e.get("tagIds"))) tags.put(byId("tags", "id", t));
        JSONArray sc = e.getJSONArray("scriptures");
        for (int i = 0; i < sc.length(); i++) {
            JSONObject s = byId("scriptures", "id", sc.getJSONObject(i).getInt("id"));
            scriptures.put(new JSONObject().put("id", s.getInt("id")).put("name", s.getString("name"))
                    .put("chapterList", new JSONArray().put(sc.getJSONObject(i).getInt("chapter"))));
        }
        return o.put("tagList", tags).put("scriptureList", scriptures);
    }

    /**
     * One day of hourly programmes per requested date (default today-7 .. today+1), cycling through the episodes;
     * past and current slots can be looked back, except an episode marked "lookback": false (no replay rights).
     */
    JSONObject schedules(int channelId, JSONArray dates) throws JSONException {
        if (byId("tvChannels", "id", channelId) == null) throw new Fail(1, "找不到頻道");
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; dates != null && i < dates.length(); i++) {
            String d = dates.getString(i).replaceAll("\\D", "");
            if (d.length() < 8) continue;
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(4, 6)) - 1, Integer.parseInt(d.substring(6, 8)));
            days.add(c);
        }
        if (days.isEmpty()) {
            for (int i = -7; i <= 1; i++) {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
                c.add(Calendar.DATE, i);
                days.add(c);
            }
        }
        List<JSONObject> eps = list("episodes");
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd"), full = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"),
                hhmm = new SimpleDateFormat("HH:mm");
        long now = System.currentTimeMillis();
        JSONArray out = new JSONArray();
        for (Calendar c : days) {
            JSONArray slots = new JSONArray();
            long dayNo = (c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET)) / 86400000L;
            List<JSONObject> order = new ArrayList<>(eps);   // each day of a channel its own order
            Collections.shuffle(order, new Random(dayNo * 1000 + channelId));
            for (int h = 0; h < 24; h++) {
                Date start = new Date(c.getTimeInMillis() + h * 3600000L), end = new Date(start.getTime() + 3600000L);
                JSONObject e = order.get(h % order.size());
                JSONObject prog = byId("programs", "programId", e.getInt("programId"));
                slots.put(new JSONObject().put("start", hhmm.format(start)).put("fullStart", full.format(start)).put("end", full.format(end))
                        .put("episodeId", String.valueOf(e.getInt("id"))).put("episodeName", e.getString("name"))
                        .put("programName", prog.getString("name")).put("canLookback", start.getTime() <= now && e.optBoolean("lookback", true)));
            }
            out.put(new JSONObject().put("specifiedDate", day.format(c.getTime())).put("schedules", slots));
        }
        return new JSONObject().put("appTVProgramScheduleRs", out);
    }

    /** Episode ids matching every filter given: keyword, tags, speakers, scripture (+chapter), program, attribute, year, language; sorted. */
    List<Integer> search(JSONObject p) throws JSONException {
        String keyword = text(p, "keyword").trim();
        Set<Integer> tags = ints(p.opt("tagIds"), p.opt("tagId"));
        Set<String> speakers = strings(p.opt("speakerNames"), p.opt("speakerName"));
        int scripture = p.optInt("scriptureId", -1), chapter = p.isNull("chapter") ? -1 : p.optInt("chapter", -1);
        String programName = text(p, "programName");
        int attribute = p.optInt("attributeId", -1), year = p.optInt("year", -1), language = p.optInt("language", -1);
        List<Integer> hits = new ArrayList<>();
        for (JSONObject e : list("episodes")) {
            JSONObject prog = byId("programs", "programId", e.getInt("programId"));
            String speaker = speakerNames(e);
            String text = e.getString("name") + " " + prog.getString("name") + " " + speaker + " " + e.getString("guest") + " " + e.getString("description");
            if (!keyword.isEmpty() && !text.contains(keyword)) continue;
            if (!tags.isEmpty() && Collections.disjoint(tags, ints(e.get("tagIds")))) continue;
            if (!speakers.isEmpty() && Collections.disjoint(speakers, List.of(speaker.split("、")))) continue;
            if (scripture > 0 && !hasScripture(e, scripture, chapter)) continue;
            if (!programName.isEmpty() && !programName.equals(prog.getString("name"))) continue;
            if (attribute >= 0 && attribute != prog.getInt("attributeId")) continue;
            if (year > 0 && !e.getString("fromDate").startsWith(String.valueOf(year))) continue;
            if (language >= 0 && language != prog.getInt("language")) continue;
            hits.add(e.getInt("id"));
        }
        return sorted(hits, p.optInt("sort", 1));
    }

    boolean hasScripture(JSONObject e, int id, int chapter) throws JSONException {
        JSONArray sc = e.getJSONArray("scriptures");
        for (int i = 0; i < sc.length(); i++) {
            JSONObject s = sc.getJSONObject(i);
            if (s.getInt("id") == id && (chapter < 0 || s.getInt("chapter") == chapter)) return true;
        }
        return false;
    }

    /** Sort 1 = most viewed, 2 = newest, 3 = most liked. */
    List<Integer> sorted(List<Integer> ids, int sort) {
        Comparator<Integer> by = sort == 2 ? Comparator.comparing((Integer id) -> episodeData(id).optString("fromDate")).reversed()
                : sort == 3 ? Comparator.comparing((Integer id) -> -likes(id))
                : Comparator.comparing((Integer id) -> -(episodeData(id).optInt("views") + views.getOrDefault(id, 0)));
        List<Integer> out = new ArrayList<>(ids);
        out.sort(by);
        return out;
    }

    List<Integer> ids(String key, String idKey) {
        List<Integer> ids = new ArrayList<>();
        for (JSONObject o : list(key)) ids.add(o.optInt(idKey));
        return ids;
    }

    /** The other episodes of e's program. */
    List<Integer> sameProgram(JSONObject e) throws JSONException {
        List<Integer> ids = new ArrayList<>();
        for (JSONObject o : list("episodes")) {
            if (o.getInt("programId") == e.getInt("programId") && o.getInt("id") != e.getInt("id")) ids.add(o.getInt("id"));
        }
        return ids;
    }

    JSONArray episodes(Collection<Integer> ids, User u) throws JSONException {
        JSONArray a = new JSONArray();
        for (int id : ids) a.put(episode(id, u));
        return a;
    }

    /** One episode carrying every key name the app's episode wrappers read. */
    JSONObject episode(int id, User u) throws JSONException {
        JSONObject e = episodeData(id), prog = byId("programs", "programId", e.getInt("programId"));
        JSONObject o = new JSONObject().put("id", id).put("episodeId", id).put("programId", e.getInt("programId"))
                .put("programName", prog.getString("name")).put("description", e.getString("description"))
                .put("fromDate", e.getString("fromDate")).put("openingEpisodeLength", e.getInt("openingEpisodeLength"))
                .put("vodDisabled", e.optBoolean("vodDisabled")).put("playtime", u.recent.getOrDefault(id, 0.0))
                .put("likes", likes(id)).put("liked", u.favorites.contains(id));
        same(o, String.valueOf(id), "episodeIdPms", "episodeIdPMS");
        same(o, e.getString("name"), "name", "displayName", "episodeNameVod", "episodeName");
        same(o, "img/ep" + id + ".png", "img", "imgHorizontal", "imgUrlHorizontal", "imgVertical");
        same(o, e.getString("length"), "length", "episodeLength");
        same(o, speakerNames(e), "speaker", "speakerName", "Speaker");
        same(o, e.getString("guest"), "guest", "guestName");
        return o;
    }

    /** The names of the episode's speakers, joined by 、. */
    String speakerNames(JSONObject e) throws JSONException {
        StringBuilder names = new StringBuilder();
        for (int s : ints(e.get("speakerIds"))) names.append(names.length() > 0 ? "、" : "").append(byId("speakers", "id", s).getString("name"));
        return names.toString();
    }

    int likes(int id) {
        int n = episodeData(id).optInt("likes");
        for (User u : users.values()) if (u.favorites.contains(id)) n++;
        return n;
    }

    // ---------------------------------------------------------------- members

    User user(Integer member, String uuid) throws JSONException {
        String key = member != null ? "m" + member : "u" + uuid;
        User u = users.get(key);
        if (u == null) {
            u = new User();
            JSONObject m = member == null ? null : byId("members", "memberId", member);
            if (m != null) {
                u.favorites.addAll(ints(m.get("favorites")));
                JSONArray r = m.getJSONArray("recent");
                for (int i = 0; i < r.length(); i++) u.recent.put(r.getJSONObject(i).getInt("episodeId"), r.getJSONObject(i).getDouble("playtime"));
                u.channels.addAll(ints(m.get("recentChannels")));
                JSONArray pl = m.getJSONArray("customPlaylists");
                for (int i = 0; i < pl.length(); i++) u.playlists.put(new JSONObject(pl.getJSONObject(i).toString()));
            }
            if (member != null || !uuid.isEmpty()) users.put(key, u);
        }
        return u;
    }

    JSONObject customPlaylist(User u, int id) throws JSONException {
        for (int i = 0; i < u.playlists.length(); i++) {
            if (u.playlists.getJSONObject(i).getInt("id") == id) return u.playlists.getJSONObject(i);
        }
        throw new Fail(1, "找不到播放清單");
    }

    // ---------------------------------------------------------------- resources (/res/)

    void serveResource(HttpExchange ex, String path, String res) throws Exception {
        byte[] body;
        String type;
        if (path.matches("(?i).*\\.(png|jpe?g|webp|gif)")) {
            body = PLACEHOLDER_PNG;
            type = "image/png";
        } else if (path.endsWith(".apk")) {
            body = "stand-in APK served by the stub server".getBytes(StandardCharsets.UTF_8);
            type = "application/vnd.android.package-archive";
        } else if (path.endsWith(".m3u8") && (body = hls(path, res)) != null) {
            type = "application/x-mpegURL";
        } else {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        send(ex, type, body);
    }

    /** A 200 reply with this body. */
    static void send(HttpExchange ex, String type, byte[] body) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * HLS texts (segments are never fetched): X.m3u8 is a master playlist with two audio renditions and one video
     * variant, whose media playlists are X/video.m3u8 and X/audio1|2.m3u8: as long as the episode for vod/<episodeId>,
     * an hour for replay/..., else live (no end). Null for an unknown episode.
     */
    byte[] hls(String path, String res) {
        Matcher m = Pattern.compile("(.*)/(video|audio1|audio2)\\.m3u8").matcher(path);
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
        if (!m.matches()) {
            String base = res + path.substring(0, path.length() - 5);
            for (int i = 1; i <= 2; i++) {
                sb.append("#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"Audio").append(i).append("\",LANGUAGE=\"")
                        .append(i == 1 ? "zh" : "nan").append("\",DEFAULT=").append(i == 1 ? "YES" : "NO")
                        .append(",AUTOSELECT=YES,URI=\"").append(base).append("/audio").append(i).append(".m3u8\"\n");
            }
            sb.append("#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720,AUDIO=\"aud\"\n").append(base).append("/video.m3u8\n");
            return sb.toString().getBytes(StandardCharsets.UTF_8);
        }
        int seconds = -1;
        if (m.group(1).matches("vod/\\d+")) {
            JSONObject e = byId("episodes", "id", Integer.parseInt(m.group(1).substring(4)));
            if (e == null) return null;
            String[] t = e.optString("length").split(":");
            seconds = Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
        } else if (m.group(1).startsWith("replay/")) {
            seconds = 3600;
        }
        sb.append("#EXT-X-TARGETDURATION:10\n");
        for (int t = 0, total = seconds < 0 ? 60 : seconds; t < total; t += 10) {
            sb.append("#EXTINF:").append(Math.min(10, total - t)).append(".0,\nseg").append(t / 10).append(".ts\n");
        }
        if (seconds >= 0) sb.append("#EXT-X-ENDLIST\n");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- helpers

    String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    String decrypt(String base64) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /** AES/CBC with PKCS#7 padding (JCE calls it PKCS5Padding for AES), key and iv from strings.xml. */
    Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(aesIv.getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    static String stringResource(String xml, String name) {
        Matcher m = Pattern.compile("<string name=\"" + name + "\">([^<]*)</string>").matcher(xml);
        if (!m.find()) throw new IllegalStateException("no string " + name + " in strings.xml");
        return m.group(1);
    }

    List<JSONObject> list(String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = data.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    JSONObject byId(String key, String idKey, int id) {
        for (JSONObject o : list(key)) if (o.optInt(idKey, Integer.MIN_VALUE) == id) return o;
        return null;
    }

    JSONObject episodeData(int id) {
        JSONObject e = byId("episodes", "id", id);
        if (e == null) throw new Fail(1, "找不到影片 " + id);
        return e;
    }

    static int episodeParam(JSONObject p) {
        Set<Integer> ids = ints(p.opt("episodeId"), p.opt("episodeIds"));
        if (ids.isEmpty()) throw new Fail(1, "缺少 episodeId");
        return ids.iterator().next();
    }

    /** A text parameter; "" when absent or null. */
    static String text(JSONObject p, String key) {
        return p.isNull(key) ? "" : p.optString(key);
    }

    static void same(JSONObject o, Object value, String... keys) throws JSONException {
        for (String k : keys) o.put(k, value);
    }

    static <T> List<T> reversed(Collection<T> c) {
        List<T> l = new ArrayList<>(c);
        Collections.reverse(l);
        return l;
    }

    /** Ints from values that may be a number, a JSON array or a text such as "[1,2]" or "3". */
    static Set<Integer> ints(Object... values) {
        Set<Integer> out = new LinkedHashSet<>();
        for (String s : strings(values)) {
            if (s.matches("-?\\d+")) out.add(Integer.parseInt(s));
        }
        return out;
    }

    static Set<String> strings(Object... values) {
        Set<String> out = new LinkedHashSet<>();
        for (Object v : values) {
            if (v == null || v == JSONObject.NULL) continue;
            if (v instanceof String && ((String) v).startsWith("[")) {
                try { v = new JSONArray((String) v); } catch (JSONException ignored) { }
            }
            if (v instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) v).length(); i++) out.add(((JSONArray) v).optString(i).trim());
            } else if (!v.toString().trim().isEmpty()) {
                out.add(v.toString().trim());
            }
        }
        return out;
    }
}
