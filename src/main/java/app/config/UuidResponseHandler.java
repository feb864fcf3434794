/*
 * Handles the response that carries the device uuid. On success with JSON it stores the uuid on
 * the ChannelProgramStore, saves it in PreferenceCache under "SP_KEY_UUID" and calls
 * refreshHomeBanners with target 1, which requests the banners once a uuid is present.
 */
package app.config;

import android.text.TextUtils;

import com.midero.goodtv.ui.base.FragmentViewModel;

import app.model.ApiResult;

import org.json.JSONObject;

public final class UuidResponseHandler implements FragmentViewModel.ResponseCallback {

    public final ChannelProgramStore owner;
    public final Object placeholder;
    public final int refreshTarget;

    public UuidResponseHandler(ChannelProgramStore owner) {
        this.owner = owner;
        // The target is always 1, which is the only value refreshHomeBanners acts on.
        this.refreshTarget = 1;
        this.placeholder = null;
    }

    @Override
    public final void onResponse(ApiResult apiResult) {
        final ChannelProgramStore owner = this.owner;
        final int refreshTarget = this.refreshTarget;
        // 解析回應
        if (apiResult.isSuccess()) {
            JSONObject json = apiResult.getJson();
            if (json != null) {
                // A missing or JSON-null "uuid" sets the owner's uuid to null, so the refresh
                // below requests nothing.
                owner.uuid = json.isNull("uuid") ? null : json.optString("uuid");

                // 在本機留存一份
                if (PreferenceCache.hasInstance()) {
                    // Saving happens only if the cache already exists, and a null uuid is stored
                    // as an empty string; after that the banner refresh runs whether or not the
                    // cache exists.
                    PreferenceCache cache = PreferenceCache.getInstance();
                    cache.putString("SP_KEY_UUID",
                            TextUtils.isEmpty(owner.uuid) ? "" : owner.uuid);
                }

                // 更新資料
                owner.refreshHomeBanners(refreshTarget);
            }
        }
    }
}
