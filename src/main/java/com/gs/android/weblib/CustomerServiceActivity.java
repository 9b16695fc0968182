/*
 * Hosts the customer service web page in a full-screen WebView that exposes a JavaScript bridge,
 * and handles the bridge's image upload round trip. The bridge starts image picking, and a
 * permission grant for CHOOSE_IMAGE calls the bridge's addImage again. The picked image comes back
 * through onActivityResult, is turned into a file path and is uploaded with the user's access key.
 * Every outcome is turned into a message on uploadHandler, which passes a JSON status string to
 * the page's window.handleAnd. initView must run before initData, because initData loads into the
 * WebView that initView creates.
 */
package com.gs.android.weblib;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.gs.android.base.BaseWebActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.web.CustomerServiceJSBridge;
import com.gs.android.base.widget.CustomWebView;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * <p>客服页面Activity</p>
 */
public class CustomerServiceActivity extends BaseWebActivity {

    private String TAG = getClass().getSimpleName();

    /**
     * Created in onCreate before initView, so the object is ready when it is registered as the
     * page's JavaScript interface.
     */
    private CustomerServiceJSBridge customerServiceJsBridge;
    private CustomWebView mWebView;
    private FrameLayout llWebView;
    /**
     * Request code for the storage permission request; a grant with this code makes the bridge
     * retry addImage.
     */
    public static final int CHOOSE_IMAGE = 1001;

    /**
     * 上传文件 -> 上传成功
     */
    private static final int UPLOAD_SUCCESS = 2001;
    /**
     * 上传文件 -> 上传失败
     */
    private static final int UPLOAD_FAILED = 2002;
    /**
     * 选择图片 -> 取消选择
     */
    private static final int USER_CANCEL = 2003;
    /**
     * 权限禁止
     */
    private static final int PERMISSION_DENIAL = 2004;
    /**
     * 页面加载失败，客服
     */
    private static final int PAGE_FAILED = 2005;

    /**
     * Handler built without a Looper argument, so it uses the looper of the thread that creates
     * the activity. Upload callbacks post here, and the WebView is only touched from that thread.
     */
    private final Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any what code not matched below, such as PAGE_FAILED, leaves this empty, so the page
            // receives handleAnd('').
            String uploadResult = "";
            if (msg.what == UPLOAD_SUCCESS) {
                uploadResult = (String) msg.obj;
            } else if (msg.what == USER_CANCEL) {
                uploadResult = "{\"responseStatus\":\"user_cancel\"}";
            } else if (msg.what == UPLOAD_FAILED) {
                uploadResult = "{\"responseStatus\":\"upload_failed\"}";
            }else if (msg.what == PERMISSION_DENIAL) {
                uploadResult = "{\"responseStatus\":\"permission_denial\"}";
            }
            // Guards against a result that arrives after onDestroy has set mWebView to null.
            if (null != mWebView) {
                mWebView.loadUrl("javascript:window.handleAnd('" + uploadResult + "')");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_web_full"));
        customerServiceJsBridge = new CustomerServiceJSBridge(this);
        initView();
        initData();
    }

    public void initView() {
        llWebView = findViewById(ResourceUtil.getId(this, "gs_layout_id_web_view"));
        mWebView = new CustomWebView(mContext);
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setLoadsImagesAutomatically(true);
        String jsBridgeName = getString(ResourceUtil.getStringId(this, "gs_string_js_bridge_name"));
        // The interface name comes from a string resource, so page scripts must use that
        // resource's value to reach the bridge.
        mWebView.addJavascriptInterface(customerServiceJsBridge, jsBridgeName);
        llWebView.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void initData() {
        String url = Host.customerServiceUrl;
        User user = UserModel.getInstance().getUser();
        // A logged-in user adds an access key. For app id 100 and key k, the query becomes
        // ?game_id=100&access_key=k. Without a user, only ?game_id=100 is sent.
        if (user != null) {
            String accessKey = user.getAccessKey();
            url = url + "?game_id=" + GameModel.getAppId() + "&access_key=" + accessKey;
        } else {
            url = url + "?game_id=" + GameModel.getAppId();
        }
        // The language part is built from the URL so far and appended to it.
        url += getLangParams(url);
        mWebView.loadUrl(url);
    }

    /**
     * 后退
     */
    public void webBack(View view) {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    /**
     * 前进
     */
    public void webForward(View view) {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    /**
     * 刷新
     */
    public void webRefresh(View view) {
        mWebView.reload();
    }

    /**
     * 关闭
     */
    public void webClose(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The container's parent drops all of its children, which detaches the WebView from the
        // window before it is destroyed. Nulling the field makes a second call skip this block.
        if (mWebView != null) {
            ((ViewGroup) llWebView.getParent()).removeAllViews();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CHOOSE_IMAGE) {
            // Only the first grant is checked, so the retry depends on the first permission in the
            // request being granted.
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(customerServiceJsBridge != null){
                    customerServiceJsBridge.addImage();
                }
            }
        }
    }

    //选择图片
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // The picker result uses request code 1000, not CHOOSE_IMAGE. Results with any other code
        // are ignored.
        if (requestCode == 1000) {
            try {
                // 获取到用户所选图片的Uri
                Uri uri = null;
                // A cancelled picker or an empty result leaves uri null, and the page is told
                // user_cancel.
                if (data != null && resultCode == RESULT_OK){
                    uri = data.getData();
                }
                if(uri == null){
                    uploadHandler.sendEmptyMessage(USER_CANCEL);
                    return;
                }

                final User user = UserModel.getInstance().getUser();
                // An upload needs the user's access key, so with no logged-in user the page gets
                // upload_failed and no request is sent.
                if(user == null){
                    uploadHandler.sendEmptyMessage(UPLOAD_FAILED);
                    return;
                }

                // imagePath can be null if the URI cannot be resolved to a file path, and it is
                // passed to the upload as it is.
                String imagePath = handleImage(data);

                Map<String, String> params = new HashMap<>();
                params.put("game_id", GameModel.getAppId());
                params.put("access_key", user.getAccessKey());
                params.put("web_code","6");
                NetworkUtil.executeForUpload(Host.uploadHost, "/api/common/file/upload", imagePath, params, new StringCallback() {
                    @Override
                    public void onSuccess(Request request, String s) {
                        super.onSuccess(request, s);
                        LogUtils.d(TAG,"upload success:" + s);
                        uploadHandler.sendMessage(uploadHandler.obtainMessage(UPLOAD_SUCCESS,s));
                    }

                    @Override
                    public void onError(Request request, HttpException e) {
                        super.onError(request, e);
                        LogUtils.d(TAG, "upload error:code=" + e.getErrorCode() + ",message=" + e.getMessage());
                        uploadHandler.sendEmptyMessage(UPLOAD_FAILED);
                    }
                });

            } catch (SecurityException securityException) {
                uploadHandler.sendEmptyMessage(PERMISSION_DENIAL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 进一步处理图片
     */
    private String handleImage(Intent data) {

        String imagePath = null;
        Uri uri = data.getData();
        // 通过数据库查询真实的图片地址
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 如果是document类型的Uri，则使用document id 或 media id来进行处理
            if (DocumentsContract.isDocumentUri(this, uri)) {
                // For media documents the id has the form type:number. For example, image:42 gives
                // id 42 and the selection _id=42 on external images. For download documents the
                // whole id is parsed as a long and appended to the public downloads URI.
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    String id = docId.split(":")[1];
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                }
            } else if ("content".equals(uri.getScheme())) {
                // 如果是content类型，则使用普通方法处理
                imagePath = getImagePath(uri, null);
            }
        } else{
            imagePath = getImagePath(uri, null);
        }
        return imagePath;
    }


    /**
     * 获取图片的真实路径
     */
    private String getImagePath(Uri uri, String selection) {
        // The path is read from the DATA column of the first row. A null cursor or a cursor with
        // no rows gives null, and the cursor is always closed once it is obtained.
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if(cursor != null){
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

}
