/*
 * Supplies the Firebase Cloud Messaging registration token to the SDK through a Kotlin callback.
 * init does nothing, so getPushToken needs no prior setup. The token request is asynchronous, and
 * the result is delivered from the Task completion listener rather than returned.
 */
package com.gs.android.firebaselib;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.gs.android.base.service.IFireBaseService;
import com.gs.android.base.utils.LogUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FirebaseServiceImpl implements IFireBaseService {
    private static final String TAG = FirebaseServiceImpl.class.getSimpleName();

    @Override
    public void init(Context context) {

    }

    @Override
    public void getPushToken(final Function1<? super String, Unit> callbackFunction) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {

            @Override
            public void onComplete(Task<String> task) {

                // A null callback is only noticed once the token task finishes, so the request is
                // still made.
                if (callbackFunction == null) {

                    LogUtils.e(TAG, "callbackFunction is null");
                    return;
                }

                if (!task.isSuccessful()) {

                    LogUtils.e(TAG, "Fetching FCM registration token failed" + task.getException());

                    // Failure still answers the caller, with an empty string in place of a token.
                    callbackFunction.invoke("");

                } else {
                    // Get new FCM registration token
                    String token = task.getResult();

                    LogUtils.e(TAG, "Fetching FCM registration token is " + token);

                    callbackFunction.invoke(token);
                }
            }

        });
    }
}
