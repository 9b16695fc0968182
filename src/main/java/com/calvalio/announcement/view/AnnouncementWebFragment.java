package com.calvalio.announcement.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.calvalio.announcement.model.AnnouncementResModel;
import com.gs.android.base.widget.CustomWebView;

/**
 * One page of an announcement that shows a web page (template_src.h5_url). While a finger is on
 * the page the pager does not swipe, so the page gets its own gestures.
 */
public class AnnouncementWebFragment extends Fragment {

    private String requestId;
    private String h5Url = "";
    private CustomWebView webView;

    /**
     * Needed when the framework recreates the fragment; the page then stays empty.
     */
    public AnnouncementWebFragment() {

    }

    public AnnouncementWebFragment(String requestId, AnnouncementResModel.AnnouncementDetailData detailData) {
        this.requestId = requestId;
        if (detailData != null && detailData.template_src != null) {
            this.h5Url = detailData.template_src.h5_url;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new CustomWebView(getContext());
        webView.setWebViewClient(new WebViewClient());
        webView.setOnTouchListener((v, event) -> {
            if (getActivity() instanceof ParentRequestInterface) {
                int action = event.getActionMasked();
                ((ParentRequestInterface) getActivity()).setViewPagerStatus(
                        action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
            }
            return false;
        });
        if (!TextUtils.isEmpty(h5Url)) {
            webView.loadUrl(h5Url);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
