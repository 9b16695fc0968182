package jp.co.zenvanex;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import jp.co.zenvanex.umamusume_activity.UmamusumeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start (see README): launches the app's launcher activity under Robolectric and
 * plays the game's part, printing what happens.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        say("launcher: " + launch.getComponent().getClassName());
        UmamusumeActivity activity = (UmamusumeActivity) Robolectric.buildActivity(UmamusumeActivity.class, launch).setup().get();
        ViewGroup unity = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        say("command line: " + activity.getIntent().getStringExtra("unity"));
        say("on screen: " + unity.getChildAt(0).getClass().getSimpleName()
                + ", system UI flags 0x" + Integer.toHexString(unity.getSystemUiVisibility()));
        activity.RemoveSplashView();
        ShadowLooper.idleMainLooper();
        say("splash removed, views left on the player: " + unity.getChildCount());
    }
}
