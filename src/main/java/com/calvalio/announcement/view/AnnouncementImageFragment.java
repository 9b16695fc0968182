/*
 * Shows one image announcement, loading the picture with ImageLoader behind a progress dialog and
 * routing a tap by the notice's redirect code. The constructor copies the picture URL, link,
 * redirect code and notice id out of the detail data. onViewCreated builds the view, reuses an
 * already loaded bitmap or starts a load, and creates the tracking model that onClick fills before
 * each click report. A tap either stays put, opens the built-in web page through Router, or hands
 * the link to Redirect, whose callback reports the outcome.
 */
package com.calvalio.announcement.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.base.commonlib.toast.ToastUtils;
import com.base.imageloader.Callback;
import com.base.imageloader.ImageLoader;
import com.base.redirect.Redirect;
import com.base.redirect.RedirectCallback;
import com.base.redirect.RedirectModel;
import com.base.router.launcher.Router;
import com.gs.android.base.bussnessUtils.LoadProgressDialog;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.DensityUtil;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.GSOvalImageView;
import com.calvalio.announcement.model.AnnouncementDataTracker;
import com.calvalio.announcement.model.AnnouncementResModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnnouncementImageFragment extends Fragment implements View.OnClickListener {

    private GSOvalImageView imageView;
    private Context mContext;
    /**
     * These empty defaults stay when the fragment has no detail data, so loadImage then shows the
     * error picture.
     */
    private String picUrl = "";
    private String redirectUrl = "";
    private String redirectWay = "";
    private String noticeId = "";

    private AnnouncementResModel.AnnouncementDetailData detailData;
    private String requestId;

    //跳转方式，0将图片展示在ui上，不跳转；1在webview中打开；2在浏览器中打开，3在app中打开
    private static final String OPEN_NOTHING = "0", OPEN_WEB_CONTAINER = "1", OPEN_OUT_BROWSER = "2", OPEN_SCHEME = "3";
    private View rootView;
    /**
     * Kept for as long as the fragment instance lives, so a rebuilt view shows the picture without
     * loading it again.
     */
    private Bitmap loadedBitmap;
    /**
     * Created in onViewCreated. onClick refills it with the request id and this one notice before
     * each tracking call.
     */
    private AnnouncementResModel currentModel;
    private LoadProgressDialog mLoadProgressDialog;

    /**
     * Leaves every field at its default, so the page shows the error image and a tap goes to
     * Redirect with type -1.
     */
    public AnnouncementImageFragment() {

    }

    public AnnouncementImageFragment(String requestId, AnnouncementResModel.AnnouncementDetailData detailData) {
        this.detailData = detailData;
        this.requestId = requestId;
        if (detailData != null && detailData.template_src != null) {
            this.picUrl = detailData.template_src.pic_url;
            this.redirectUrl = detailData.template_src.pic_redirect_url;
            this.redirectWay = detailData.template_src.redirect_view_by;
            this.noticeId = detailData.notice_id;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "gsc_fragment_announcement_image"), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The dialog must exist before loadImage runs, because showLoadingDialog skips a null
        // dialog.
        mLoadProgressDialog = new LoadProgressDialog(getContext(), false);
        imageView = rootView.findViewById(ResourceUtil.getId(getContext(), "iv_gs_announcement_image"));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setRadius(DensityUtil.dip2px(getContext(), 12.0F));
        imageView.setOnClickListener(this);
        // A bitmap from an earlier load is reused instead of downloading again.
        if (loadedBitmap != null) {
            imageView.setImageBitmap(loadedBitmap);
        } else {
            loadImage();
        }
        currentModel = new AnnouncementResModel();
        currentModel.data = new AnnouncementResModel.AnnouncementData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mContext is set only in onAttach, so this loads only once the fragment is attached and
        // shown to the user.
        if (isVisibleToUser && mContext != null) {
            //对用户可视化的时候加载图片
            loadImage();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == imageView.getId()) {
            currentModel.request_id = requestId;
            // A fresh one-element list on each tap keeps repeated clicks from piling up notices in
            // the report.
            currentModel.data.notices = new ArrayList<>();
            currentModel.data.notices.add(detailData);
            // Code 0 reports the click as not redirectable and returns before the operations click
            // event.
            if (OPEN_NOTHING.equals(redirectWay)) {
                //如果图片没有跳转的话，则不跳转
                AnnouncementDataTracker.trackData("notice_click", "0",
                        currentModel, "notice_click_cant_go");
                return;
            }
            OperationsTrackDataApi.clickEvent("notice", "content",
                    OperationsTrackDataApi.createStringHashMap("content", noticeId));

            // Code 1 opens the app's full-screen web page with the link. Codes 2 and 3 and any
            // other value go through Redirect.
            if (OPEN_WEB_CONTAINER.equals(redirectWay)) {
                AnnouncementDataTracker.trackData("notice_click", "1",
                        currentModel, "notice_click_go_webview");
                Router.getInstance().build("/web/AgreementFullActivity")
                        .withString("url", redirectUrl)
                        .navigation();
            } else {
                Map<String, Object> extraData = new HashMap<>();
                extraData.put("isFullScreen", true);
                Redirect.getInstance().build(convertRedirectType(redirectWay), redirectUrl, extraData)
                        .navigation(getActivity(), new RedirectCallback() {
                            @Override
                            public void onSuccess(boolean isLeftApp, RedirectModel postData) {
                                // The success report names where the link opened, chosen by the
                                // redirect code.
                                if (OPEN_SCHEME.equals(redirectWay)) {
                                    AnnouncementDataTracker.trackData("notice_click", "1",
                                            currentModel, "notice_click_go_app");
                                } else if (OPEN_OUT_BROWSER.equals(redirectWay)) {
                                    AnnouncementDataTracker.trackData("notice_click", "1",
                                            currentModel, "notice_click_go_safari");
                                } else if (OPEN_WEB_CONTAINER.equals(redirectWay)) {
                                    AnnouncementDataTracker.trackData("notice_click", "1",
                                            currentModel, "notice_click_go_webview");
                                }
                            }

                            @Override
                            public void redirectFailure(String errorCode, String errorMsg) {
                                // Any redirect failure shows the generic unknown-error text and
                                // reports the click as not redirectable. The error code and
                                // message are not used.
                                ToastUtils.showToast(getContext().getString(ResourceUtil.getStringId(getContext(), "gs_string_unknown_error")));

                                AnnouncementDataTracker.trackData("notice_click", "0",
                                        currentModel, "notice_click_cant_go");
                            }
                        });
            }
        }
    }

    /**
     * Maps the notice's redirect code to the type number Redirect.build takes: 1 gives 3, 2 gives
     * 2 and 3 gives 1, while an empty or unknown code gives -1.
     */
    private int convertRedirectType(String redirectWay) {
        if (TextUtils.isEmpty(redirectWay)) {
            return -1;
        }
        switch (redirectWay) {
            case OPEN_WEB_CONTAINER:
                return 3;
            case OPEN_OUT_BROWSER:
                return 2;
            case OPEN_SCHEME:
                return 1;
            default:
                return -1;
        }
    }

    private void loadImage() {
        // With no URL the error picture is set directly and no dialog appears.
        if (TextUtils.isEmpty(picUrl)) {
            imageView.setImageResource(getErrorImageResource());
        } else {
            showLoadingDialog();
            // The error placeholder covers a failed load. Both callbacks close the dialog, but
            // only success stores the bitmap for reuse.
            ImageLoader.getInstance(getContext()).load(picUrl)
                    .errorHolder(getErrorImageResource())
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            loadedBitmap = bitmap;
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onError(Exception e) {
                            dismissLoadingDialog();
                        }
                    });
        }
    }

    private void showLoadingDialog() {
        // Skips when the fragment is detached or the host is finishing. The cast expects the
        // fragment's context to be an Activity.
        if (getContext() == null || ((Activity) getContext()).isFinishing()) {
            return;
        }
        // The isShowing checks keep a second load from showing the dialog twice and a late
        // callback from dismissing a dialog that is already closed.
        if (mLoadProgressDialog != null && !mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (getContext() == null || ((Activity) getContext()).isFinishing()) {
            return;
        }
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
    }

    private int getErrorImageResource() {
        // Picks the landscape error picture in landscape orientation and the default one
        // otherwise.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ResourceUtil.getDrawableId(getContext(), "gsc_announcement_image_error_land");
        } else {
            return ResourceUtil.getDrawableId(getContext(), "gsc_announcement_image_error");
        }
    }
}
