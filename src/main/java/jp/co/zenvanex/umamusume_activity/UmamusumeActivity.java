/*
 * Extends the Unity player activity with a splash overlay, a choice of graphics API on the command
 * line, a static permission callback and a surface step that runs before each pause. onCreate adds
 * the splash view to the player. RemoveSplashView removes it by posting the work to the UI thread.
 * The command line gets -force-vulkan when a marker file exists in the app's files directory and
 * -force-gles30 otherwise. Permission results for request code 0 are reduced to one boolean and
 * passed to the most recently registered listener.
 */
package jp.co.zenvanex.umamusume_activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UmamusumeActivity extends UnityPlayerActivity
{
    SplashView splashView;
    /**
     * This field is static, so the listener set through setRequestPermissionListener is shared by
     * all instances of the activity and stays in place until it is replaced.
     */
    static RequestPermissionListener requestPermissionListener;
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Splashを表示状態にする。
        AddSplashView();
        mUnityPlayer.setSystemUiVisibility(0x1706);
    }

    /**
     * Joins the parts with one space and ignores a null or empty parameter. For example, "-a" plus
     * "-b" gives "-a -b", and a null or empty cmd plus "-b" gives just "-b".
     */
    private String appendCommandLineArgument(String cmd, String parameter) {
        if (parameter == null || parameter.isEmpty()) {
            return cmd;
        }

        if (cmd == null || cmd.isEmpty())
            cmd = parameter;
        else
            cmd += " " + parameter;
        return cmd;
    }

    /**
     * Returns true only when a regular file named buma-force-vulkan exists in the files directory;
     * the trailing-slash check avoids a double separator in the path.
     */
    public boolean needForceVulkan_BUMA(){
        String path = getFilesDir().getAbsolutePath();
        if(path.endsWith("/")) {
            path += "buma-force-vulkan";
        } else {
            path += "/buma-force-vulkan";
        }
        Log.v("BUMA", "needForceVulkan, buma-force-vulkan path = " + path);
        File file = new File(path);
        if (file.exists() == true && file.isFile() == true){
            Log.v("BUMA", "buma-force-vulkan File exist: "+path);
            return true;
        } else {
            Log.v("BUMA", "buma-force-vulkan File does not exist: "+path);
            return false;
        }
    }

    @Override
    protected String updateUnityCommandLineArguments(String cmdLine) {
        if(needForceVulkan_BUMA()){
            // Vulkanを強制的にONにする。
            cmdLine = appendCommandLineArgument(cmdLine, "-force-vulkan");
        } else {
            // Vulkanを強制的にOFFにするBUMA用パラメーターを入れる
            cmdLine = appendCommandLineArgument(cmdLine, "-force-gles30");
        }

        Log.v("BUMA", "updateUnityCommandLineArguments, cmd=" + cmdLine);
        return cmdLine;
    }

    public static void setRequestPermissionListener(RequestPermissionListener listener){
        requestPermissionListener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                boolean result = true;
                // Any entry that is not PERMISSION_GRANTED makes the result false, while an empty
                // grantResults array leaves it true.
                for (int i :
                        grantResults) {
                    if(i != PackageManager.PERMISSION_GRANTED)
                    {
                        result = false;
                        break;
                    }
                }
                if(requestPermissionListener != null){
                    requestPermissionListener.OnComplete(result);
                }
                break;
            default:
                break;
        }
        // The superclass receives every result, including code 0, after the listener has run.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void AddSplashView()
    {
        if (splashView == null)
        {
            splashView = new SplashView(this);
            mUnityPlayer.addView(splashView);
        }
    }
    /**
     * The null check runs on the calling thread, while the view removal and the reset to null
     * happen later on the UI thread.
     */
    public void RemoveSplashView()
    {
        if (splashView != null)
        {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    // removeViewを実行する
                    mUnityPlayer.removeView(splashView);
                    splashView = null;
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // This runs before super.onPause, so the surface changes are applied before the base class
        // handles the pause.
        TriggerPersistentUnitySurface();

        super.onPause();
    }

    // Persistent Surfaceを有効にする関数
    public void TriggerPersistentUnitySurface()
    {
        // このコードでm_PersistentUnitySurfaceを直接操作する

        try {
            // privateフィールドのアクセスに使用するためリフレクションを用いる。Reflection can access private fields.
            Field fieldObj = UnityPlayer.class.getDeclaredField("m_PersistentUnitySurface");
            // Reads the player's private persistent-surface field by reflection; when that field
            // is null, nothing else is done.
            fieldObj.setAccessible(true);
            Object zySurface = fieldObj.get(mUnityPlayer);
            if (zySurface != null)
            {
                // Every lookup uses a fixed member name, and each exception type the reflection
                // calls declare is caught and ignored, so a missing member ends the method
                // silently at that point.
                Class<?> zyClass = Class.forName("com.unity3d.player.h");

                Method methodSetRoot = zyClass.getMethod("b", ViewGroup.class);
                methodSetRoot.setAccessible(true);

                Method methodSetUnityGlView = zyClass.getMethod("a", SurfaceView.class);
                methodSetUnityGlView.setAccessible(true);

                Method methodDisconnect = zyClass.getMethod("a", ViewGroup.class);
                methodDisconnect.setAccessible(true);

                Field fieldMGlView = UnityPlayer.class.getDeclaredField("mGlView");
                fieldMGlView.setAccessible(true);
                Object unityGlView = fieldMGlView.get(mUnityPlayer);

                // The player is passed as the ViewGroup and the GL view fetched above as the
                // SurfaceView; the three resolved methods are invoked in this fixed order, with
                // field c cleared between the first and second call.
                methodSetRoot.invoke(zySurface, mUnityPlayer);
                Field cField = zyClass.getDeclaredField("c");
                cField.setAccessible(true);
                cField.set(zySurface, null);
                methodSetUnityGlView.invoke(zySurface, unityGlView);
                methodDisconnect.invoke(zySurface, mUnityPlayer);
            }
        } catch (ClassNotFoundException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        }
    }

}
