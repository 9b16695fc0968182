/*
 * Handles a URL-scheme launch by installing the crash-recording handler and saving the URI's
 * scheme and host in the app's private preferences, then starting the game activity and finishing
 * itself. The hand-off uses a static Handler message posted 10 ms later, which reads the static
 * mThisActivity and clears it after use. The preference helpers read and delete keys in a
 * preferences file named after the package name that onCreate records.
 */
package jp.co.zenvanex.urlscheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class IntentReceiveActivity extends Activity
{
    private static Activity mThisActivity;
    private static String packagename = "";

    /**
     * A Handler built without a Looper uses the looper of the thread that initializes this class;
     * the only message sent to it comes from onCreate.
     */
    private static Handler mMoveActivityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // ゲームのActivityはリフレクションで取得して起動する
                if (mThisActivity != null) {
                    // The game activity is found by class name, and if that class is not found the
                    // exception is ignored and this activity stays open.
                    Class unityPlayerClass = Class.forName("jp.co.zenvanex.umamusume_activity.UmamusumeActivity");
                    Intent intent = new Intent(mThisActivity.getApplication(), unityPlayerClass);

                    mThisActivity.startActivity(intent);
                    mThisActivity.finish();
                    mThisActivity = null;
                }
            }
            catch(ClassNotFoundException e)
            {
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        // The handler is installed here, so the previous default it captures is whatever handler
        // was set before this launch.
        Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler(getApplicationContext()));
        Context applicationContext = getApplicationContext();
        SharedPreferences pref = applicationContext.getSharedPreferences(applicationContext.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Intent intent = getIntent();
        // getData is used without a null check, so this activity relies on being started with a
        // data URI.
        Uri uri = intent.getData();
        editor.putString("androidUrlSchemeScheme", uri.getScheme());
        editor.putString("androidUrlSchemeHost", uri.getHost());
        editor.commit();

        mThisActivity = this;
        packagename = applicationContext.getPackageName();

        // 少し遅らせてHandlerからゲームのActivityを起動する
        mMoveActivityHandler.sendEmptyMessageDelayed(0, 10);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intent.getData();
    }

    public String getPreferenceString(Context applicationContext, String key)
    {
        // packagename stays empty until onCreate has run, so a call before then opens a
        // preferences file with a different name; a missing key returns "".
        SharedPreferences pref = applicationContext.getSharedPreferences(packagename, Context.MODE_PRIVATE);
        return pref.getString(key,"");
    }

    public void deletePreferenceString(Context applicationContext, String key)
    {
        SharedPreferences pref = applicationContext.getSharedPreferences(packagename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        editor.commit();
    }

    // 戻るボタンの非活性化
    @Override
    public void onBackPressed() {
    }
}
