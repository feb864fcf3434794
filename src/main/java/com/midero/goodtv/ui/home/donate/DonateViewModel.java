package com.midero.goodtv.ui.home.donate;

import android.app.Application;

import androidx.lifecycle.k_2;
import androidx.lifecycle.p_2;

import com.midero.goodtv.ui.base.FragmentViewModel;

import app.config.RefDataManager;

import logging.AppLog;

import app.model.MediaItem;

import org.json.JSONObject;

public class DonateViewModel extends FragmentViewModel {
    public p_2<String> donateHeader = new p_2<String>();
    public p_2<String> donateUrl = new p_2<String>();
    public p_2<String> donateInfo = new p_2<String>();

    public DonateViewModel(Application app) {
        super(app);
        p_2<String> donateHeader = this.donateHeader;
        donateHeader.j(null);

        MediaItem ref = RefDataManager.getInstance().refData;
        if (ref != null) {
            p_2<String> dataRef = this.donateUrl;
            JSONObject jsonRef = ref.json;
            String url = "donateUrl";
            String defURL = null;
            if(jsonRef != null) {
                if(!jsonRef.isNull(url)){
                    url = ref.json.optString(url);
                }else {
                    url = defURL;
                }
            }else {
                url = defURL;
            }
            dataRef.j(url);

            dataRef = this.donateInfo;
            jsonRef = ref.json;
            url = "donateInfo";

            if(jsonRef != null) {
                if(!jsonRef.isNull(url)){
                    url = ref.json.optString(url);
                }else {
                    url = defURL;
                }
            }else {
                url = defURL;
            }
            dataRef.j(url);
        }
    }

    @Override
    public final void e(k_2 lifecycleOwner) {
        AppLog.debug("onPause ".concat(getClass().getSimpleName()));
    }

    @Override
    public final void f(k_2 lifecycleOwner) {
        AppLog.debug("onResume ".concat(getClass().getSimpleName()));
    }
}
