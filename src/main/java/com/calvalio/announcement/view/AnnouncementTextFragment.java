/*
 * Shows a text announcement: a title, HTML content whose inline images are fetched in the
 * background, and an optional button that opens the redirect link in the app's web page. The
 * Html.ImageGetter serves images from a cache of weak bitmap references. On a miss it starts a
 * loading thread, and once the bitmap is stored the content is parsed again on the main thread,
 * where the second pass finds it. A tap on the button reports the click before navigating.
 */
package com.calvalio.announcement.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.base.imageloader.ImageLoader;
import com.base.router.launcher.Router;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.calvalio.announcement.model.AnnouncementDataTracker;
import com.calvalio.announcement.model.AnnouncementResModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AnnouncementTextFragment extends Fragment {

    private TextView contentTv;
    private TextView titleTv;
    private Button contentbt;

    private String title = "";
    private String content = "";
    private String redirectText, redirectUrl;
    private AnnouncementResModel.AnnouncementDetailData detailData;
    private String requestId = "";
    private View rootView;

    /**
     * Maps an image source URL to its loaded bitmap. Weak references let the bitmaps be collected,
     * and after that the next parse loads them again.
     */
    private HashMap<String, WeakReference<Bitmap>> map = new HashMap<>();

    private final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(final String source) {
            // On a cache hit the bitmap is wrapped at its natural size, because Html needs bounds
            // set to draw it.
            if (map.get(source) != null && map.get(source).get() != null) {
                Drawable drawable = new BitmapDrawable(getResources(), map.get(source).get());
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            } else {
                // On a cache miss the image loads on a worker thread, because ImageLoader get()
                // blocks, and null is returned for now. Each miss starts its own thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            map.put(source, new WeakReference<>(ImageLoader.getInstance(getContext()).load(source).get()));
                            // The new parse must run on the main thread, since only that thread
                            // may touch the TextView.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // A page left meanwhile has no resources to draw with.
                                    if (!isAdded()) return;
                                    contentTv.setText(Html.fromHtml(content, imageGetter, null));
                                }
                            });
                        } catch (Exception e) {
                            // A failed load is only printed and the content is not parsed again,
                            // so that image stays missing.
                            e.printStackTrace();
                        }
                    }
                }).start();
                return null;
            }
        }
    };

    private AnnouncementResModel currentModel;


    public AnnouncementTextFragment() {

    }

    /**
     * Fields stay empty or null unless both the detail data and its template are present, and even
     * the title is read only in that case.
     */
    public AnnouncementTextFragment(String requestId, AnnouncementResModel.AnnouncementDetailData detailData) {
        this.requestId = requestId;
        this.detailData = detailData;
        if (detailData != null && detailData.template_src != null) {
            this.title = detailData.title;
            this.content = detailData.template_src.text;
            this.redirectText = detailData.template_src.redirect_text;
            this.redirectUrl = detailData.template_src.redirect_url;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "gsc_fragment_announcement_text"), container, false);
        return rootView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        titleTv = rootView.findViewById(ResourceUtil.getId(getContext(), "gsc_announcement_text_title"));
        contentTv = rootView.findViewById(ResourceUtil.getId(getContext(), "gsc_announcement_text_content"));
        contentbt = rootView.findViewById(ResourceUtil.getId(getContext(), "gsc_announcement_button"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(contentbt);

        // The button appears only when both its label and its link are set.
        if (TextUtils.isEmpty(redirectText) || TextUtils.isEmpty(redirectUrl)) {
            contentbt.setVisibility(View.GONE);
        } else {
            contentbt.setText(redirectText);
            contentbt.setVisibility(View.VISIBLE);
        }

        titleTv.setText(title);
        // A parse failure is printed and leaves the content blank. LinkMovementMethod makes the
        // links in the content tappable.
        try {
            contentTv.setText(Html.fromHtml(content, imageGetter, null));
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        contentbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentModel.request_id = requestId;
                // A fresh one-element list on each tap keeps repeated clicks from piling up
                // notices in the report.
                currentModel.data.notices = new ArrayList<>();
                currentModel.data.notices.add(detailData);
                AnnouncementDataTracker.trackData("notice_click", "1",
                        currentModel, "notice_click_button_go");

                // The operations click event carries the button label and is sent only when a
                // label is set.
                if (!TextUtils.isEmpty(redirectText)) {
                    OperationsTrackDataApi.clickEvent("notice", "btn",
                            OperationsTrackDataApi.createStringHashMap("btn_name", redirectText));
                }

                //目前按钮跳转都为固定使用webview打开
                Router.getInstance().build("/web/AgreementFullActivity")
                        .withString("url", redirectUrl)
                        .navigation();
            }
        });
        // Created after the listener is set. A tap can only be handled after onViewCreated
        // returns, so the model exists by then.
        currentModel = new AnnouncementResModel();
        currentModel.data = new AnnouncementResModel.AnnouncementData();
    }
}
