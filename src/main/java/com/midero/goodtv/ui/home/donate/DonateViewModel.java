/*
 * Holds donate page strings read once, at construction, from the reference data in RefDataManager:
 * donateUrl and donateInfo come from its JSON, while donateHeader is set to null. Observers such
 * as the donate fragment receive these values, and the lifecycle callbacks only log.
 */
package com.midero.goodtv.ui.home.donate;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.midero.goodtv.ui.base.FragmentViewModel;

import app.config.RefDataManager;

import app.common.AppLog;

import app.model.MediaItem;

import org.json.JSONObject;

public class DonateViewModel extends FragmentViewModel {
    public MutableLiveData<String> donateHeader = new MutableLiveData<String>();
    public MutableLiveData<String> donateUrl = new MutableLiveData<String>();
    public MutableLiveData<String> donateInfo = new MutableLiveData<String>();

    public DonateViewModel(Application app) {
        super(app);
        MutableLiveData<String> donateHeader = this.donateHeader;
        // setValue must run on the main thread, so this view model has to be created there.
        donateHeader.setValue(null);

        // When no reference data is loaded yet, donateUrl and donateInfo are never set, so their
        // observers are not called at all.
        MediaItem ref = RefDataManager.getInstance().refData;
        if (ref != null) {
            MutableLiveData<String> dataRef = this.donateUrl;
            JSONObject jsonRef = ref.json;
            // url first holds the JSON key and is then overwritten with the value; a missing key,
            // a JSON null or a missing json object all give null.
            String url = "donateUrl";
            String defURL = null;
            if(jsonRef != null) {
                if(!jsonRef.isNull(url)){
                    // optString turns a non-string value into text, so a number 5 becomes "5".
                    url = ref.json.optString(url);
                }else {
                    url = defURL;
                }
            }else {
                url = defURL;
            }
            dataRef.setValue(url);

            // The same steps repeat for donateInfo, reusing dataRef, jsonRef and url.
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
            dataRef.setValue(url);
        }
    }

    @Override
    public final void onPause(LifecycleOwner lifecycleOwner) {
        // Only logs; no state changes across pause and resume.
        AppLog.debug("onPause ".concat(getClass().getSimpleName()));
    }

    @Override
    public final void onResume(LifecycleOwner lifecycleOwner) {
        AppLog.debug("onResume ".concat(getClass().getSimpleName()));
    }
}
