/*
 * Base for fragments that send tracking events under the name each subclass returns from pageName,
 * and that own one loading dialog. The dialog is built in onViewCreated and hidden in
 * onDestroyView. The show and hide calls do nothing before the dialog exists, or when it is
 * already in the wanted state.
 */
package com.gs.cloudstorage.view;

import android.app.Dialog;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.base.commonlib.toast.ToastUtils;
import com.base.trackingdata.Track;
import com.gs.base.mvp.IView;
import com.gs.base.utils.DialogUtils;

public abstract class BaseFragment extends Fragment implements IView {

    private Dialog loadingDialog;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible is reported, so each return to this fragment sends another page
        // view.
        if (isVisibleToUser) {
            Track.getInstance().reportPageViewEvent(true,pageName(),"","","1",null);
        }
    }

    public void checkPermission(String permission, int code) {
        // Runtime permission checks exist only from Android 6.0, and nothing is requested below
        // it. getActivity must be non-null, so call this while attached. The answer arrives in
        // onRequestPermissionsResult with the given code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] { permission }, code);
            }
        }
    }

    @Override
    public void showToastMessage(String message) {
        ToastUtils.showToast(getActivity(), message);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingDialog = DialogUtils.createLoadingDialog(getActivity());
    }

    @Override
    public void showLoadingDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Hiding before super tears down the views closes a showing dialog along with the
        // fragment's views.
        hideLoadingDialog();
        super.onDestroyView();
    }

    @Deprecated
    @Override
    public void showDialog() {
        showLoadingDialog();
    }

    @Deprecated
    @Override
    public void hideDialog() {
        hideLoadingDialog();
    }

    public abstract String pageName();

    public void logView(String eventId, String eventName) {
        // Reports an exposure with both numeric values set to zero.
        logView(eventId,eventName,0,0);
    }

    public void logView(String eventId, String eventName, long valueOne, long valueTwo) {
        Track.getInstance().reportExposureEvent(true, pageName(), eventName, eventId, "1", null, valueOne, valueTwo);
    }

    public void logClick(String actionId, String actionName) {
        Track.getInstance().reportClickEvent(true,pageName(),actionName,actionId,"1",null);
    }
}
