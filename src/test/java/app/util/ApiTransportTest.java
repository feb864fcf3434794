/*
 * Starts a local JDK HttpServer that records each request and answers with a preset reply, then
 * drives HttpClientHelper through NetTask objects of three kinds. Kind 0 sends a GET with params
 * in the query, kind 1 a POST with an AES-encrypted JSON body, and kind 6 a multipart form with
 * the encrypted params and a file. Replies are AES-decrypted into ApiResult. The server side uses
 * the JDK's own AES, so the app's AesCrypto is checked against an independent implementation using
 * the key and IV from the app's resources.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppLog;
import app.model.ApiResult;
import app.model.NetTask;
import tv.goodtv.app.goodtv.cn.R;

/** API calls: AES with the app's key, the request shape per kind, and how replies become results. */
@RunWith(RobolectricTestRunner.class)
public class ApiTransportTest {
    private HttpServer server;
    private String base;
    private String key;
    private String iv;
    /** What the server saw: method, query, content type, decrypted body or raw multipart body. */
    private final List<String> seen = new ArrayList<>();
    /** Reply body the server sends (already encrypted when needed). */
    private String reply = "";

    /** The server's own AES (JDK provider, PKCS5 = PKCS7 for AES). */
    private String serverCipher(int mode, String text) throws Exception {
        // Key and IV are the resource strings' UTF-8 bytes used as they are, so they must be 16,
        // 24 or 32 bytes and 16 bytes long respectively; ciphertext travels as Base64 text both
        // ways.
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    @Before
    public void setUp() throws Exception {
        key = RuntimeEnvironment.getApplication().getString(R.string.aes_key);
        iv = RuntimeEnvironment.getApplication().getString(R.string.aes_iv);
        // The code under test reads AppLog's static key and IV, so setting them here makes the
        // client and the server use the same values.
        AppLog.AES_KEY = key;
        AppLog.AES_IV = iv;
        // Port 0 lets the system pick a free port, which is read back when building base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // Four entries are recorded per request, in this order, so the first request's method,
            // query, content type and body are seen[0] to seen[3]. A missing query or header is
            // recorded as the text "null".
            seen.add(exchange.getRequestMethod());
            seen.add(String.valueOf(exchange.getRequestURI().getQuery()));
            seen.add(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
            seen.add(body.toString(StandardCharsets.UTF_8.name()));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // For HttpServer a length of -1 means no body, while 0 would mean chunked, so an empty
            // reply is sent without a body.
            exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private NetTask task(String path, int kind, JSONObject params) {
        // The headers table is empty, and the last argument, 7, comes back as the result's tag.
        return new NetTask(path, base + path, kind, new Hashtable<String, String>(), params, true, 7);
    }

    @Test
    public void aesRoundTripsWithTheServersKey() throws Exception {
        // The non-ASCII characters check that both sides encode the JSON as UTF-8 before
        // encryption.
        String text = "{\"uuid\":\"頻道-1\"}";
        String sent = AesCrypto.encryptAes(key, iv, text);
        assertEquals(text, serverCipher(Cipher.DECRYPT_MODE, sent));
        assertEquals(text, AesCrypto.decryptAes(key, iv, serverCipher(Cipher.ENCRYPT_MODE, text)));
        assertEquals(text, AesCrypto.decryptAes(key, iv, sent));
        // a wrong key gives "" instead of an exception
        assertEquals("", AesCrypto.decryptAes("0123456789abcdef", iv, sent));
    }

    @Test
    public void postSendsEncryptedJsonAndReadsTheEncryptedReply() throws Exception {
        reply = serverCipher(Cipher.ENCRYPT_MODE, "{\"RtCode\":0,\"RtMsg\":\"\",\"uuid\":\"abc\"}");
        ApiResult result = new HttpClientHelper().performRequest(task("Record/UUID", 1, new JSONObject().put("a", 1)));
        assertEquals("POST", seen.get(0));
        assertTrue(seen.get(2).startsWith("application/json"));
        // The body the server saw is still ciphertext, and decrypting it gives back the params
        // exactly.
        assertEquals("{\"a\":1}", serverCipher(Cipher.DECRYPT_MODE, seen.get(3)));
        assertTrue(result.isSuccess());
        assertEquals("abc", result.getJson().optString("uuid"));
        assertEquals(7, result.getTag());
    }

    @Test
    public void getPutsParamsInTheQuery() throws Exception {
        reply = serverCipher(Cipher.ENCRYPT_MODE, "{\"RtCode\":3,\"RtMsg\":\"no\"}");
        ApiResult result = new HttpClientHelper().performRequest(task("Identity/getQRcode", 0,
                new JSONObject().put("verifyCode", "x y")));
        assertEquals("GET", seen.get(0));
        // URI.getQuery returns the decoded query, so the space in the value is compared after
        // unescaping.
        assertEquals("verifyCode=x y", seen.get(1));
        assertEquals(3, result.rtCode);
        assertEquals("no", result.rtMsg);
    }

    @Test
    public void multipartSendsFormDataWithTheEncryptedParamAndFile() throws Exception {
        reply = serverCipher(Cipher.ENCRYPT_MODE, "{\"RtCode\":0}");
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        NetTask upload = task("Member/headshot", 6, new JSONObject().put("a", 2));
        // message names the file's form field, and payload is the path of the file to upload.
        upload.message = "file";
        upload.payload = photo.getPath();
        ApiResult result = new HttpClientHelper().performRequest(upload);
        assertEquals(0, result.rtCode);
        assertEquals("POST", seen.get(0));
        assertTrue(seen.get(2), seen.get(2).startsWith("multipart/form-data"));
        String body = seen.get(3);
        assertTrue(body.contains("name=\"Param\""));
        // Encryption with a fixed key and IV is deterministic, so the Param part must contain the
        // same ciphertext that encryptAes produces now.
        assertTrue(body.contains(AesCrypto.encryptAes(key, iv, "{\"a\":2}")));
        assertTrue(body.contains("name=\"file\"; filename=\"" + photo.getName() + "\""));
    }

    @Test
    public void unreadableRepliesAndFailedCallsGiveTheirCodes() throws Exception {
        reply = "<html>"; // not AES text: decrypts to ""
        assertEquals(8998, new HttpClientHelper().performRequest(task("System/refData", 1, new JSONObject())).rtCode);
        // A failed connection gives 8999, distinct from the 8998 returned for a reply that does
        // not decrypt.
        NetTask unreachable = new NetTask("x", "http://127.0.0.1:1/api/x", 1, new Hashtable<String, String>(),
                new JSONObject(), true, null);
        assertEquals(8999, new HttpClientHelper().performRequest(unreachable).rtCode);
    }
}
