/*
 * Acts as a pass-through screen. It launches the app's own launcher activity, converts every
 * intent extra to a string, reports the extras as a push_click event and closes itself at once.
 */
package com.gs.android.pushlib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;

public class GSPushActivity extends Activity {
    private static final String TAG = "GSPushActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        /**
         *  start the app's launch activity
         */
        PackageManager pm = getPackageManager();
        Intent appIntent = pm.getLaunchIntentForPackage(getPackageName());
        if (appIntent.resolveActivity(pm) != null) {
            startActivity(appIntent);
        }

        GSPushLog.i(TAG, "GSPushActivity onCreate()");
        HashMap<String,String> params=new HashMap<>();
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                // String.valueOf turns a null extra into the text "null" instead of skipping it.
                params.put(key,String.valueOf(value));
                GSPushLog.i(TAG, "Key: " + key + " Value: " + value);
            }
        }
        GSPushClient.getInstance().getService().reportToken(GSConstants.EVENT_CLICK, params);
        // Finishing right away keeps this screen off the back stack behind the launched app.
        finish();
    }
}
