/*
 * Handles the result of a file pick returned under TOUR_FILE_REQUEST_CODE. A file is accepted only
 * when its path ends in END_STUFF and contains the current app id. An accepted file is read whole
 * as UTF-8 text on a pool thread, saved as the guest access key, and passed to the cache login
 * route. A rejected path or any read failure shows the same wrong-file toast.
 */
package com.gs.android.base.widget;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.CacheThreadPoolManager;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

public class BaseTouristCacheLoginActivity extends BaseActivity {
    /**
     * Whatever starts the picker must use this same code, or the result is ignored here.
     */
    public static int TOUR_FILE_REQUEST_CODE = 1002;

    /**
     * Required ending of the picked file's path.
     */
    public static final String END_STUFF = ".sea";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes fall through with no action after super has
        // handled them.
        if (requestCode == TOUR_FILE_REQUEST_CODE && resultCode == RESULT_OK) {

            if (data != null) {
                final Uri uri = data.getData();
                String path = uri.getPath(); // Get the file path
                // For example, with app id "123", a path ending "/123_guest.sea" passes, while the
                // same name ending ".txt", or one without "123", is rejected.
                if (TextUtils.isEmpty(path) || !path.endsWith(END_STUFF) || !path.contains(GameModel.getAppId())) {
                    ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_guest_account_wrong_file")));
                } else {
                    // Reading runs on the shared pool, so file access stays off the main thread.
                    CacheThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {

                            ContentResolver resolver = getContentResolver();

                            try {
                                InputStream is = resolver.openInputStream(uri);
                                BufferedInputStream bis = new BufferedInputStream(is);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                byte[] buffer = new byte[1014];
                                int len;
                                // Copies in chunks until read stops returning data; the whole file
                                // is held in memory.
                                while ((len = bis.read(buffer)) > 0) {
                                    baos.write(buffer, 0, len);
                                    baos.flush();
                                }
                                baos.flush();
                                baos.close();
                                bis.close();
                                // The decoded text is used unchanged as the access key, both for
                                // saving and for navigation.
                                String tourist_content = new String(baos.toByteArray(), Charset.forName("UTF-8"));
                                LogUtils.d("LoginMenuActivity", "tourist_content length:" + tourist_content.length());

                                TouristUtils mTouristUtils = new TouristUtils();
                                // Saved under the current app id before routing to the next
                                // screen.
                                mTouristUtils.saveTouristAccessKey(GameModel.getApplicationContext(), GameModel.getAppId(), tourist_content);
                                // Passes the key text with login_type 3 and the sdcard and
                                // fromRetrieveUsers flags set to true.
                                Router.getInstance().build("/emailLogin/CacheLoginActivity")
                                        .withString("access_key", tourist_content)
                                        .withInt("login_type", 3)
                                        .withBoolean("sdcard", true)
                                        .withBoolean("fromRetrieveUsers", (true))
                                        .navigation();
                            } catch (Exception e) {
                                ToastUtils.showToast(getString(ResourceUtil.getStringId(BaseTouristCacheLoginActivity.this, "gs_string_guest_account_wrong_file")));
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        }
    }
}
