/*
 * Fetches the announcement list and turns the raw JSON reply into an AnnouncementResModel for the
 * caller's callback. The request is flagged as a logged-in one only when AnnouncementModelData
 * holds a non-empty user id. Success, failure and completion are each forwarded, and a null
 * callback makes every step a no-op.
 */
package com.calvalio.announcement.presenter;

import android.text.TextUtils;

import com.gs.android.base.mvp.ICallback;
import com.calvalio.announcement.model.AnnouncementInfoData;
import com.calvalio.announcement.model.AnnouncementModelData;
import com.calvalio.announcement.model.AnnouncementResModel;

import com.google.gson.Gson;

public class AnnouncementPresenter {

    public void getAnnouncementData(final ICallback callback) {
        new AnnouncementInfoData(!TextUtils.isEmpty(AnnouncementModelData.Companion.getInstance().getUserId()))
                .execute(new ICallback<String>() {
            @Override
            public void onSuccess(String responseJson) {
                // A null callback still lets the request run; its reply is dropped.
                if (callback == null) {
                    return;
                }
                try {
                    AnnouncementResModel responseModel = new Gson().fromJson(responseJson, AnnouncementResModel.class);
                    if (responseModel != null) {
                        // Code "0" means success. Any other code is passed on as an integer, and a
                        // non-numeric code throws inside the try and is reported as -1 with the
                        // exception message.
                        if ("0".equals(responseModel.code)) {
                            callback.onSuccess(responseModel);
                        } else {
                            callback.onFailure(responseModel.message, Integer.valueOf(responseModel.code));
                        }
                    } else {
                        // Gson returns null for an empty body, which is reported with code -1.
                        callback.onFailure("responseModel null", -1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(e.getMessage(), -1);
                }
            }

            @Override
            public void onFailure(String message, int errCode) {
                if (callback != null) {
                    callback.onFailure(message, errCode);
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

}
