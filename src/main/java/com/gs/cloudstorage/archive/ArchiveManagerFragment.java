/*
 * Manages one local game save and two cloud save slots on a single screen, letting the user upload
 * the local save into a slot, download a slot over the local save, or delete a slot. The fragment
 * is the view side of a presenter that holds the local and remote archive info and the shared
 * isDeleteState flag, and calls back into the show, hide and update methods here. newInstance
 * packs the local save's path, description and time into arguments, and onViewCreated reads them
 * back to build and attach the presenter before asking it for local info. Every dialog method
 * dismisses its own earlier dialog if it is still showing, builds a new one through DialogUtils,
 * and on confirm forwards the captured archive info to the presenter.
 */
package com.gs.cloudstorage.archive;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.base.utils.DialogUtils;
import com.gs.base.utils.LocalUtils;
import com.gs.base.utils.ResourceUtil;
import com.gs.cloudstorage.model.ArchiveInfo;
import com.gs.cloudstorage.model.CloudArchiveItemBean;
import com.gs.cloudstorage.model.CloudArchiveTracker;
import com.gs.cloudstorage.utils.TextUtils;
import com.gs.cloudstorage.view.BaseFragment;
import com.gs.cloudstorage.view.GSCloudArchiveItemView;

import java.util.List;

/**
 * Fragment of GS Cloud Archive
 */

public class ArchiveManagerFragment extends BaseFragment implements IArchiveManagerView {
    private static final int REQUEST_CODE_STORAGE = 0x3e9;
    /**
     * Argument keys written by newInstance and read back in onViewCreated; both sides must use the
     * same constant or the presenter is built from missing values.
     */
    private static final String ARGS_LOCAL_FILE_PATH = "localFilePath";
    private static final String ARGS_LOCAL_ARCHIVE_TIME = "localArchiveTime";
    private static final String ARGS_LOCAL_ARCHIVE_DESC = "localArchiveDesc";

    /**
     * Created only in onViewCreated when arguments exist; every click handler and view callback
     * dereferences it, so none of them may run before onViewCreated has set it.
     */
    private ArchiveManagerPresenter presenter;

    /**
     * Each dialog field keeps the last dialog its show method built, so a repeated call can
     * dismiss the visible one instead of stacking a second copy on top.
     */
    private Dialog uploadDialog;
    private Dialog downloadDialog;
    private Dialog deleteDialog;
    private Dialog notifyDialog;
    private Dialog retryDownloadDialog;
    private Dialog retryUploadDialog;
    private Dialog retryFetchDialog;
    private Dialog selectArchiveDialog;
    private View rlLocalContent;
    private TextView tvLocalTime;
    private TextView tvLocalSize;
    private TextView tvLocalTitle;
    private TextView tvLocalAction;
    private TextView tvRemoteManager;
    /**
     * Bound to index 0 and index 1 of the presenter's remote list, so the screen shows exactly two
     * cloud slots.
     */
    private GSCloudArchiveItemView remoteArchiveItem0;
    private GSCloudArchiveItemView remoteArchiveItem1;
    private ImageView ivLocalIcon;

    /**
     * For example, newInstance(path, "Level 3", 1700000000000L) stores the three values under the
     * argument keys, which survive fragment re-creation because they live in the arguments bundle.
     */
    public static ArchiveManagerFragment newInstance(String localFilePath, String localArchiveDesc, long localArchiveTime) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_LOCAL_FILE_PATH, localFilePath);
        bundle.putString(ARGS_LOCAL_ARCHIVE_DESC, localArchiveDesc);
        bundle.putLong(ARGS_LOCAL_ARCHIVE_TIME, localArchiveTime);
        ArchiveManagerFragment fragment = new ArchiveManagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout, like every view id, string and drawable below, is resolved by name at
        // runtime through ResourceUtil rather than through generated resource constants.
        return inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "cs_layout_archive_manager"), container, false);
    }

    @Override
    public void onViewCreated(final View contentView, Bundle savedInstanceState) {
        final View rlLocal = contentView.findViewById(ResourceUtil.getId(getActivity(), "rl_local"));
        final View rlRemote = contentView.findViewById(ResourceUtil.getId(getActivity(), "rl_remote"));
        // These lookups are scoped to the rl_local container, so each returns the view inside the
        // local section rather than one elsewhere in the layout.
        tvLocalTitle = (TextView) rlLocal.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        rlLocalContent = rlLocal.findViewById(ResourceUtil.getId(getActivity(), "rl_content"));
        tvLocalTime = (TextView) rlLocal.findViewById(ResourceUtil.getId(getActivity(), "tv_time"));
        tvLocalSize = (TextView) rlLocal.findViewById(ResourceUtil.getId(getActivity(), "tv_size"));
        tvLocalAction = (TextView) rlLocal.findViewById(ResourceUtil.getId(getActivity(), "tv_action"));
        ivLocalIcon = (ImageView) rlLocal.findViewById(ResourceUtil.getId(getActivity(), "iv_icon"));
        tvRemoteManager = (TextView) rlRemote.findViewById(ResourceUtil.getId(getActivity(), "tv_manager"));
        remoteArchiveItem0 = (GSCloudArchiveItemView) rlRemote.findViewById(ResourceUtil.getId(getActivity(), "cloudArchiveItem0"));
        remoteArchiveItem1 = (GSCloudArchiveItemView) rlRemote.findViewById(ResourceUtil.getId(getActivity(), "cloudArchiveItem1"));

        tvLocalTitle.setText(ResourceUtil.getStringId(getActivity(), "cs_archive_local_archive"));
        Resources resources = getResources();
        //国际化
        try {
            //中文切图
            if (LocalUtils.isChinese(getContext())) {
                Drawable drawable = resources.getDrawable(ResourceUtil.getDrawableId(getActivity(), "cs_ic_upload"));
                tvLocalAction.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        } catch (Resources.NotFoundException e) {
        }
        tvLocalAction.setText(ResourceUtil.getStringId(getActivity(), "gs_upload"));

        // The close button ends the whole activity, not just this fragment, then records the tap.
        contentView.findViewById(ResourceUtil.getId(getActivity(), "close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                CloudArchiveTracker.traceCloseClick();
            }
        });

        tvLocalAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the first free cloud slot, which assumes the remote list holds at least
                // two entries: slot A empty uploads into A, A filled and B empty uploads into B,
                // and both filled opens the selection dialog so the user chooses which slot to
                // overwrite.
                List<CloudArchiveItemBean> remoteList = presenter.getRemoteInfo();
                CloudArchiveItemBean itemBeanA = remoteList.get(0);
                CloudArchiveItemBean itemBeanB = remoteList.get(1);
                if (itemBeanA.isEmptyID()) {
                    showUploadDialog(presenter.getLocalInfo(), itemBeanA);
                } else if (itemBeanB.isEmptyID()) {
                    showUploadDialog(presenter.getLocalInfo(), itemBeanB);
                } else {
                    showSelectArchiveDialog(remoteList);
                }
                // Logging and tracing run after whichever branch was taken, so every tap on the
                // upload action is recorded.
                logClick("localArchive", "showUpload");
                CloudArchiveTracker.traceLocalUploadClick(presenter.getLocalInfo());
            }
        });
        tvRemoteManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CloudArchiveItemBean> remoteList = presenter.getRemoteInfo();

                // Toggles delete mode; the flag lives on the presenter so that
                // checkShowRemoteManage can restore the matching button label whenever the remote
                // list is redrawn later.
                if (presenter.isDeleteState) {
                    presenter.isDeleteState = false;
                    tvRemoteManager.setText(ResourceUtil.getStringId(getActivity(), "cs_archive_delete_archive"));
                    // Each bean is told to leave delete mode and the list is re-bound so the item
                    // views pick up the changed state.
                    for (CloudArchiveItemBean i : remoteList) {
                        i.tryCloseDelete();
                    }
                    showRemoteArchiveInfo(remoteList);
                    CloudArchiveTracker.traceDeleteExitClick();

                } else {
                    presenter.isDeleteState = true;
                    tvRemoteManager.setText(ResourceUtil.getStringId(getActivity(), "gs_cancel"));
                    // Entering delete mode flips the button to a cancel label and re-binds both
                    // items after each bean opens its delete state.
                    for (CloudArchiveItemBean i : remoteList) {
                        i.tryOpenDelete();
                    }
                    showRemoteArchiveInfo(remoteList);
                    CloudArchiveTracker.traceDeleteClick();
                }
            }
        });
        // The superclass call comes after the listeners are wired but before the presenter exists,
        // so nothing it triggers can reach the presenter.
        super.onViewCreated(contentView, savedInstanceState);
        if (getArguments() != null) {
            String localFilePath = getArguments().getString(ARGS_LOCAL_FILE_PATH);
            long localArchiveTime = getArguments().getLong(ARGS_LOCAL_ARCHIVE_TIME);
            String localArchiveDesc = getArguments().getString(ARGS_LOCAL_ARCHIVE_DESC);
            // The view is attached before updateLocalArchiveInfo so that the presenter's resulting
            // show or hide callback has a view to reach.
            presenter = new ArchiveManagerPresenter(localFilePath, localArchiveDesc, localArchiveTime);
            presenter.attachView(this);
            presenter.updateLocalArchiveInfo();
        } else {
            // Without arguments there is no local save to manage, so the user sees a toast and the
            // activity is closed.
            showToastMessage(getString(ResourceUtil.getStringId(getActivity(), "cs_archive_invalid_parameters")));
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching first stops the presenter from calling back into views that are about to be
        // destroyed.
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void showUploadDialog(final ArchiveInfo localInfo, final CloudArchiveItemBean remoteInfo) {
        if (null != uploadDialog && uploadDialog.isShowing()) uploadDialog.dismiss();
        // The slot label is the localized archive title joined to the slot with a hyphen, for
        // example a title followed by "-1" for slot 1.
        String coverTitle = getString(ResourceUtil.getStringId(getContext(), "cs_archive_title")) + "-" + remoteInfo.getArchiveSlot();
        // An empty slot gets the plain upload notice, while a filled slot gets the warning text;
        // coverTitle is passed twice so the chosen string can name the slot in two places.
        String message = getString(ResourceUtil.getStringId(getActivity(),
                remoteInfo.isEmptyID() ? "cs_archive_upload_notify" : "cs_archive_upload_warning"));
        uploadDialog = DialogUtils.createPromptDialog(getActivity(), String.format(message, coverTitle, coverTitle),
                String.format(getString(ResourceUtil.getStringId(getActivity(), "cs_archive_local_saved_time")),
                        TextUtils.dateToText(localInfo.getArchiveTime()) + " " + TextUtils.bytesSizeToText(localInfo.getArchiveSize())),
                remoteInfo.isEmptyID() ? null : String.format(getString(ResourceUtil.getStringId(getActivity(), "cs_archive_remote_saved_time"),
                        TextUtils.dateToText(remoteInfo.getArchiveTime()) + " " + TextUtils.bytesSizeToText(remoteInfo.getArchiveSize()))),
                getString(ResourceUtil.getStringId(getActivity(), "gs_confirm")),
                getString(ResourceUtil.getStringId(getActivity(), "gs_cancel")),
                new DialogUtils.PromptDialogClickListener() {
                    @Override
                    public void onPositiveClicked(Dialog dialog) {
                        // Upload is started with the exact local and remote objects captured when
                        // the dialog was built, then the dialog is dismissed.
                        presenter.uploadLocalArchive(localInfo, remoteInfo);
                        dialog.dismiss();
                        logClick("localArchive", "uploadConfirm");
                        CloudArchiveTracker.traceUploadClick();
                    }

                    @Override
                    public void onNegativeClicked(Dialog dialog) {
                        dialog.dismiss();
                        logClick("localArchive", "uploadCancel");
                        CloudArchiveTracker.traceCoverCancelClick();
                    }
                });
        // The dialog is shown only while the activity is not finishing, but the reminder trace is
        // recorded either way.
        if (!getActivity().isFinishing()) uploadDialog.show();
        CloudArchiveTracker.traceCoverArchiveRemindShow(remoteInfo, localInfo);
    }

    @Override
    public void showDownloadDialog(final CloudArchiveItemBean remoteInfo) {
        // A null local info means there is no local save, which selects the plain download notice
        // and omits the local detail line.
        final ArchiveInfo localInfo = presenter.getLocalInfo();
        if (null != downloadDialog && downloadDialog.isShowing()) downloadDialog.dismiss();
        String coverTitle = getString(ResourceUtil.getStringId(getContext(), "cs_archive_title")) + "-" + remoteInfo.getArchiveSlot();
        String message = getString(ResourceUtil.getStringId(getActivity(),
                null == localInfo ? "cs_archive_download_notify" : "cs_archive_download_warning"));
        downloadDialog = DialogUtils.createPromptDialog(getActivity(), String.format(message, coverTitle),
                null == localInfo ? null : String.format(getString(ResourceUtil.getStringId(getActivity(), "cs_archive_local_saved_time")),
                        TextUtils.dateToText(localInfo.getArchiveTime()) + " " + TextUtils.bytesSizeToText(localInfo.getArchiveSize())),
                String.format(getString(ResourceUtil.getStringId(getActivity(), "cs_archive_remote_saved_time")),
                        TextUtils.dateToText(remoteInfo.getArchiveTime()) + " " + TextUtils.bytesSizeToText(remoteInfo.getArchiveSize())),
                getString(ResourceUtil.getStringId(getActivity(), "gs_confirm")),
                getString(ResourceUtil.getStringId(getActivity(), "gs_cancel")),
                new DialogUtils.PromptDialogClickListener() {
                    @Override
                    public void onPositiveClicked(Dialog dialog) {
                        // The captured localInfo from dialog creation is passed on, even if the
                        // presenter's local info has changed since.
                        presenter.downloadRemoteArchive(localInfo, remoteInfo);
                        dialog.dismiss();
                        logClick("remoteArchive", "downloadConfirm");
                        CloudArchiveTracker.traceDownloadConfirmClick();
                    }

                    @Override
                    public void onNegativeClicked(Dialog dialog) {
                        dialog.dismiss();
                        logClick("remoteArchive", "downloadCancel");
                        CloudArchiveTracker.traceDownloadCancelClick();
                    }
                });
        if (!getActivity().isFinishing()) downloadDialog.show();
        CloudArchiveTracker.traceCoverLocalArchiveShow(remoteInfo, localInfo);
    }

    @Override
    public void showDeleteDialog(final CloudArchiveItemBean archiveInfo) {
        if (null != deleteDialog && deleteDialog.isShowing()) deleteDialog.dismiss();
        String coverTitle = getString(ResourceUtil.getStringId(getContext(), "cs_archive_title")) + "-" + archiveInfo
                .getArchiveSlot();
        String message = getString(ResourceUtil.getStringId(getActivity(), "cs_archive_delete_notify"));
        // Delete confirmation carries only the message naming the slot; both detail lines are
        // null.
        deleteDialog = DialogUtils.createPromptDialog(getActivity(), String.format(message, coverTitle), null, null,
                getString(ResourceUtil.getStringId(getActivity(), "gs_confirm")),
                getString(ResourceUtil.getStringId(getActivity(), "gs_cancel")),
                new DialogUtils.PromptDialogClickListener() {
                    @Override
                    public void onPositiveClicked(Dialog dialog) {
                        presenter.deleteRemoteArchive(archiveInfo);
                        dialog.dismiss();
                        logClick("remoteArchive", "deleteConfirm");
                        CloudArchiveTracker.traceDeleteConfirmClick();
                    }

                    @Override
                    public void onNegativeClicked(Dialog dialog) {
                        dialog.dismiss();
                        logClick("remoteArchive", "deleteCancel");
                        CloudArchiveTracker.traceDeleteCancelClick();
                    }
                });
        if (!getActivity().isFinishing()) deleteDialog.show();
        CloudArchiveTracker.traceDeleteConfirmShow();
    }

    @Override
    public void showNotifyDialog(String message, String title, String button, DialogUtils.NotifyDialogClickListener
            clickListener) {
        if (null != notifyDialog && notifyDialog.isShowing()) notifyDialog.dismiss();
        // Title, message, button text and listener all come from the caller, so the presenter
        // decides what the notice says and what happens on tap.
        notifyDialog = DialogUtils.createNotifyDialog(getActivity(), message, title, button, clickListener);
        if (!getActivity().isFinishing()) notifyDialog.show();
    }

    @Override
    public void showRetryDownloadDialog(final ArchiveInfo localInfo, final CloudArchiveItemBean remoteInfo) {
        if (null != retryDownloadDialog && retryDownloadDialog.isShowing()) retryDownloadDialog.dismiss();
        // Retry reuses the failed call's localInfo and remoteInfo, so confirming repeats the same
        // download request.
        retryDownloadDialog = DialogUtils.createPromptDialog(getActivity(),
                getString(ResourceUtil.getStringId(getActivity(),
                        "cs_archive_download_failed_retry")),
                getString(ResourceUtil.getStringId(getActivity(), "cs_archive_retry_notify")),
                null,
                getString(ResourceUtil.getStringId(getActivity(), "gs_retry")),
                getString(ResourceUtil.getStringId(getActivity(), "gs_cancel")),
                new DialogUtils.PromptDialogClickListener() {
                    @Override
                    public void onPositiveClicked(Dialog dialog) {
                        presenter.downloadRemoteArchive(localInfo, remoteInfo);
                        dialog.dismiss();
                        logClick("remoteArchive", "retryDownloadConfirm");
                    }

                    @Override
                    public void onNegativeClicked(Dialog dialog) {
                        dialog.dismiss();
                        logClick("remoteArchive", "retryDownloadCancel");
                    }
                });
        if (!getActivity().isFinishing()) retryDownloadDialog.show();
    }

    @Override
    public void showRetryUploadDialog(final ArchiveInfo localInfo, final CloudArchiveItemBean remoteInfo) {
        if (null != retryUploadDialog && retryUploadDialog.isShowing()) retryUploadDialog.dismiss();
        // Same pattern as download retry: confirming re-issues the upload with the original local
        // and remote info.
        retryUploadDialog = DialogUtils.createPromptDialog(getActivity(),
                getString(ResourceUtil.getStringId(getActivity(), "cs_archive_upload_failed_retry")),
                getString(ResourceUtil.getStringId(getActivity(), "cs_archive_retry_notify")),
                null,
                getString(ResourceUtil.getStringId(getActivity(), "gs_retry")),
                getString(ResourceUtil.getStringId(getActivity(), "gs_cancel")),
                new DialogUtils.PromptDialogClickListener() {
                    @Override
                    public void onPositiveClicked(Dialog dialog) {
                        presenter.uploadLocalArchive(localInfo, remoteInfo);
                        dialog.dismiss();
                        logClick("localArchive", "retryUploadConfirm");
                        CloudArchiveTracker.traceRetryClick();
                    }

                    @Override
                    public void onNegativeClicked(Dialog dialog) {
                        dialog.dismiss();
                        logClick("localArchive", "retryUploadCancel");
                        CloudArchiveTracker.traceUploadCancelClick();
                    }
                });
        if (!getActivity().isFinishing()) retryUploadDialog.show();
    }

    @Override
    public void showRetryFetchDialog() {
        if (null != retryFetchDialog && retryFetchDialog.isShowing()) retryFetchDialog.dismiss();
        retryFetchDialog = DialogUtils.createPromptDialog(getActivity(),
                getString(ResourceUtil.getStringId(getActivity(), "cs_archive_fetch_failed_retry")),
                getString(ResourceUtil.getStringId(getActivity(), "cs_archive_retry_notify")),
                null,
                getString(ResourceUtil.getStringId(getActivity(), "gs_retry")),
                getString(ResourceUtil.getStringId(getActivity(), "gs_cancel")),
                new DialogUtils.PromptDialogClickListener() {
                    @Override
                    public void onPositiveClicked(Dialog dialog) {
                        // Retrying refetches the remote slot list through the presenter rather
                        // than repeating a single item action.
                        presenter.updateRemoteArchiveInfo();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClicked(Dialog dialog) {
                        // Cancelling closes the activity only when the remote list was never
                        // loaded, because the screen would otherwise have no cloud slots to show.
                        if (presenter.getRemoteInfo() == null) getActivity().finish();
                        dialog.dismiss();
                    }
                });
        if (!getActivity().isFinishing()) retryFetchDialog.show();
    }

    @Override
    public void showLocalArchiveInfo(ArchiveInfo info) {
        // A null info changes nothing; the empty state is drawn only by hideLocalArchiveInfo.
        if (null != info) {
            tvLocalAction.setVisibility(View.VISIBLE);
            tvLocalSize.setVisibility(View.VISIBLE);
            tvLocalSize.setText(TextUtils.bytesSizeToText(info.getArchiveSize()));
            tvLocalTime.setText(TextUtils.dateToText(info.getArchiveTime()));

            Resources resources = getResources();
            // Filled state uses the white icon background and gray content background, undoing the
            // blue and stroked look set by hideLocalArchiveInfo.
            ivLocalIcon.setBackground(resources.getDrawable(ResourceUtil.getDrawableId(getActivity(), "cs_bg_rect_corners9_white")));
            rlLocalContent.setBackground(resources.getDrawable(ResourceUtil.getDrawableId(getActivity(), "cs_bg_round_corners_gray_f3f5f9")));

        }
    }

    @Override
    public void hideLocalArchiveInfo() {
        tvLocalAction.setVisibility(View.GONE);
        tvLocalSize.setVisibility(View.GONE);
        // The time field is reused to show the empty-save message while the action and size views
        // are hidden, so upload cannot be tapped with no local save.
        tvLocalTime.setText(ResourceUtil.getStringId(getContext(), "cs_archive_empty_local_archive"));
        Resources resources = getResources();
        ivLocalIcon.setBackground(resources.getDrawable(ResourceUtil.getDrawableId(getContext(), "cs_bg_rect_corners9_blue")));
        rlLocalContent.setBackground(resources.getDrawable(ResourceUtil.getDrawableId(getContext(), "cs_bg_round_corners_stroke_light_gray_dbd4d8")));

    }

    @Override
    public void showRemoteArchiveInfo(List<CloudArchiveItemBean> list) {
        // Manager visibility and label are refreshed first so they match the current delete state;
        // a null list skips item binding but the screen is still traced.
        checkShowRemoteManage();
        if (null != list) {
            remoteArchiveItem0.initData(list.get(0));
            remoteArchiveItem1.initData(list.get(1));
        }
        CloudArchiveTracker.traceManagementShow(list, presenter.getLocalInfo());
    }

    @Override
    public void showSelectArchiveDialog(List<CloudArchiveItemBean> itemList) {
        if (null != selectArchiveDialog && selectArchiveDialog.isShowing()) selectArchiveDialog.dismiss();
        // Both slots are read up front and captured as finals so the click callback can map
        // position 0 to slot A and any other position to slot B.
        final CloudArchiveItemBean itemBeanA = itemList.get(0);
        final CloudArchiveItemBean itemBeanB = itemList.get(1);

        String titleA = getString(ResourceUtil.getStringId(getContext(), "cs_archive_title")) + "-" + itemBeanA.getArchiveSlot();
        String titleB = getString(ResourceUtil.getStringId(getContext(), "cs_archive_title")) + "-" + itemBeanB.getArchiveSlot();
        selectArchiveDialog = DialogUtils.createSelectArchiveDialog(
                getActivity(),
                titleA,
                TextUtils.bytesSizeToText(itemBeanA.getArchiveSize()),
                TextUtils.dateToText(itemBeanA.getArchiveTime()),
                titleB,
                TextUtils.bytesSizeToText(itemBeanB.getArchiveSize()),
                TextUtils.dateToText(itemBeanB.getArchiveTime()), new DialogUtils.SelectArchiveDialogClickListener() {
                    @Override
                    public void onArchiveClicked(Dialog dialog, int position) {
                        dialog.dismiss();
                        CloudArchiveTracker.traceSelectCoverArchiveClick(position == 0 ? itemBeanA : itemBeanB, presenter.getLocalInfo());
                        // The tapped slot goes straight into the normal upload confirmation, which
                        // shows the overwrite warning because that slot is filled.
                        showUploadDialog(presenter.getLocalInfo(), position == 0 ? itemBeanA : itemBeanB);
                    }
                });
        if (!getActivity().isFinishing()) selectArchiveDialog.show();
    }

    @Override
    public void updateRemoteArchiveItem(int index) {
        // Re-binds only the changed item; the manager button is shown only while at least one
        // cloud slot has a save, and an index other than 0 or 1 updates just that visibility.
        tvRemoteManager.setVisibility(presenter.hasAnyRemoteArchive() ? View.VISIBLE : View.GONE);
        if (index == 0) remoteArchiveItem0.initData(presenter.getRemoteInfo().get(0));
        if (index == 1) remoteArchiveItem1.initData(presenter.getRemoteInfo().get(1));
    }

    @Override
    public void updateManagerEnable(boolean enable) {
        // Lets the presenter block delete-mode toggling, for example while an operation is still
        // running.
        tvRemoteManager.setEnabled(enable);
    }

    /**
     * Hides the manage button when no cloud save exists, otherwise labels it as cancel in delete
     * mode and as delete archive outside it.
     */
    private void checkShowRemoteManage() {
        if (presenter.hasAnyRemoteArchive()) {
            tvRemoteManager.setVisibility(View.VISIBLE);
            if (presenter.isDeleteState) {
                tvRemoteManager.setText(ResourceUtil.getStringId(getActivity(), "gs_cancel"));
            } else {
                tvRemoteManager.setText(ResourceUtil.getStringId(getActivity(), "cs_archive_delete_archive"));
            }
        } else {
            tvRemoteManager.setVisibility(View.GONE);
        }
    }

    @Override
    public String pageName() {
        // Fixed page name used by the base fragment for this screen.
        return "ArchiveManagerFragment";
    }

}
