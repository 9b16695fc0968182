package com.gs.android.pushauthlib;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Invisible screen "/pushauthlib/PushAuthActivity": asks for the notification permission, then
 * reports the answer to the push auth callback and closes.
 */
public class PushAuthActivity extends Activity {
    private static final int REQUEST_CODE = 10088;
    static final String RESULT_GRANTED = "granted";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Bundle result = new Bundle();
        result.putBoolean(RESULT_GRANTED, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        PushAuthServiceImpl.onAuthDialogDone(result);
        finish();
    }
}
