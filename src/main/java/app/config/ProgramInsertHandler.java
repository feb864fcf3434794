/*
 * Handles a finished network request for ChannelProgramStore by rewriting one home-screen preview
 * channel. Type 0 parses a channel guide into the "PROVIDER_ID_CHEF_RECOMMEND" channel; every
 * other type parses the "banners" array into the "PROVIDER_ID_BANNER" channel. Each branch needs a
 * successful response with JSON and a channel id in owner.providerIds. It then deletes the
 * channel's existing programs and inserts one preview program per non-null item, with a title,
 * poster and intent URI.
 */
package app.config;

import android.content.ContentResolver;
import android.media.tv.TvContract;
import android.net.Uri;
import android.text.TextUtils;

import com.midero.goodtv.ui.base.FragmentViewModel;

import java.util.Locale;

import app.common.AppLog;
import app.model.ApiResult;
import app.model.Channel;
import app.model.ChannelList;
import app.model.ChannelGuide;
import app.model.FeedItem;
import app.model.FeedItemList;
import app.tv.ProgramValues;
import app.video.render.DeepLinkData;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProgramInsertHandler implements FragmentViewModel.ResponseCallback {

    public final ChannelProgramStore owner;
    /**
     * Picks the branch in onResponse: 0 for recommended channels, any other value for banners.
     */
    public final int type;

    public ProgramInsertHandler(ChannelProgramStore owner, int type) {
        super();
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onResponse(ApiResult apiResult) {
        switch (type) {
            case 0:
                ChannelProgramStore thisObj1 = owner;
                // 解析回應
                if (apiResult.isSuccess()) {
                    JSONObject json = apiResult.getJson();
                    if (json != null) {
                        ChannelGuide guide = new ChannelGuide(json);
                        AppLog.logDebug(String.format("更新執行長推薦頻道：%s", guide));

                        // Without a mapped channel id the response is parsed and logged but
                        // nothing is written.
                        if (thisObj1.providerIds.containsKey("PROVIDER_ID_CHEF_RECOMMEND")) {
                            // 先清除内容
                            long providerId = thisObj1.providerIds.get("PROVIDER_ID_CHEF_RECOMMEND");
                            ChannelList list = guide.getChannels();
                            // A missing channel list counts as zero items, so the channel is still
                            // cleared and ends up empty.
                            int channelCount = list == null ? 0 : list.size();
                            // Old programs are removed before inserting, so the channel holds only
                            // this response's items afterwards.
                            thisObj1.clearChannelPrograms(providerId);

                            // 加入内容
                            Channel channel;
                            String imageUrl;
                            // Items that come back null are skipped; the loop still goes through
                            // every index.
                            for (int i = 0; i < channelCount; i++) {
                                channel = list.getChannel(i);
                                if (channel != null) {
                                    // 海報圖片
                                    imageUrl = channel.getImg();

                                    // Create program builder values
                                    ProgramValues.Builder builder = new ProgramValues.Builder();
                                    builder.setChannelId(providerId);
                                    builder.setBrowsable();
                                    builder.setTitle(channel.getName());
                                    builder.values.put("short_description", channel.getDescription());
                                    // The channel's numeric id becomes the program's internal
                                    // provider id, so clearChannelPrograms will pick the row up
                                    // next time.
                                    builder.setInternalProviderId("" + channel.getId());
                                    // The poster URI is set only when an image path exists;
                                    // resolveUrl turns the path into the URL that is stored.
                                    if (!TextUtils.isEmpty(imageUrl)) {
                                        builder.setPosterArtUri(Uri.parse(AppLog.resolveUrl(imageUrl)));
                                    }
                                    builder.setIntentUri(Uri.parse(DeepLinkData.buildUri(channel.getId())));

                                    // An insert failure is printed and the loop moves on to the
                                    // next item.
                                    try {
                                        ContentResolver resolver = thisObj1.context.getContentResolver();
                                        resolver.insert(TvContract.PreviewPrograms.CONTENT_URI,
                                                new ProgramValues(builder).toContentValues());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            default:
                ChannelProgramStore thisObj2 = owner;
                // 解析回應
                if (apiResult.isSuccess()) {
                    JSONObject json = apiResult.getJson();
                    if (json != null) {
                        FeedItemList feedList = new FeedItemList(json.optJSONArray("banners"));
                        AppLog.logDebug(String.format("更新策展頻道：%s", feedList));

                        // The banner branch works like the channel branch, but feed items choose
                        // their intent URL by type.
                        if (thisObj2.providerIds.containsKey("PROVIDER_ID_BANNER")) {
                            // 先清除内容
                            long providerId = thisObj2.providerIds.get("PROVIDER_ID_BANNER");
                            JSONArray arr = feedList.items;
                            // The count comes from the raw array; a missing "banners" array gives
                            // 0 inserts after the clear.
                            int channelCount = arr == null ? 0 : arr.length();
                            thisObj2.clearChannelPrograms(providerId);

                            // 加入内容
                            FeedItem feedItem;
                            String imageUrl, intentUrl;
                            for (int i = 0; i < channelCount; i++) {
                                feedItem = feedList.getFeedItem(i);
                                if (feedItem != null) {
                                    // 海報圖片
                                    imageUrl = feedItem.getImage();

                                    // Create program builder values
                                    ProgramValues.Builder builder = new ProgramValues.Builder();
                                    builder.setChannelId(providerId);
                                    builder.setBrowsable();
                                    builder.setTitle(feedItem.getName());
                                    JSONObject itemJson = feedItem.json;
                                    // An item with no JSON or no "id" is stored with internal
                                    // provider id "-1".
                                    builder.setInternalProviderId("" + (itemJson != null && !itemJson.isNull("id")
                                            ? feedItem.json.optInt("id") : -1));
                                    if (!TextUtils.isEmpty(imageUrl)) {
                                        builder.setPosterArtUri(Uri.parse(AppLog.resolveUrl(imageUrl)));
                                    }
                                    if (feedItem.isTypeOne()) {
                                        intentUrl = String.format(Locale.ROOT,
                                                "https://%s/%s?%s=%d", AppLog.HOST, "watch", "episode",
                                                feedItem.getEpisodeId());
                                    } else if (feedItem.isTypeTwo()) {
                                        intentUrl = String.format(Locale.ROOT,
                                                "https://%s/%s?%s=%d&%s=%d", AppLog.HOST, "watch", "type", 3,
                                                "series", feedItem.getPlaylistId());
                                    } else if (feedItem.isTypeThree()) {
                                        // Channel-type items use the same deep link as the
                                        // recommended-channel branch.
                                        intentUrl = DeepLinkData.buildUri(feedItem.getChannelId());
                                    } else {
                                        // Items of no known type open the host root; the format
                                        // has no numbers, so the default locale does not change
                                        // it.
                                        intentUrl = String.format(Locale.getDefault(), "https://%s", AppLog.HOST);
                                    }
                                    builder.setIntentUri(Uri.parse(intentUrl));

                                    try {
                                        ContentResolver resolver = thisObj2.context.getContentResolver();
                                        resolver.insert(TvContract.PreviewPrograms.CONTENT_URI,
                                                new ProgramValues(builder).toContentValues());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
}
