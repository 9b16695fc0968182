/*
 * Drives a cloud archive screen: it holds the local save's description and time plus the last
 * fetched list of cloud slots, and runs download, upload and delete through ArchiveManager,
 * reporting results to the attached view. Attaching a view first shows the local save and then
 * fetches the cloud list, and each operation ends by refreshing one or both, so the screen redraws
 * from fresh state. Every view call inside a callback is guarded by a getView() null check, since
 * a request may finish after the view is detached. Each operation and refresh reports a tracking
 * event when the request is issued, but a download refused for lack of space reports none.
 */
package com.gs.cloudstorage.archive;

import android.text.TextUtils;

import com.base.commonlib.logger.Logger;
import com.base.trackingdata.Track;
import com.gs.base.mvp.BasePresenter;
import com.gs.base.utils.FileUtils;
import com.gs.base.utils.ResourceUtil;
import com.gs.cloudstorage.model.ArchiveInfo;
import com.gs.cloudstorage.model.CSCallback;
import com.gs.cloudstorage.model.CloudArchiveItemBean;
import com.gs.cloudstorage.model.CloudArchiveTracker;
import com.http.lib.exception.HttpException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ArchiveManagerPresenter extends BasePresenter<IArchiveManagerView> implements IArchiveManagerPresenter {

    /**
     * Reset to false each time a cloud list fetch succeeds.
     */
    public boolean isDeleteState = false;

    private final String localFilePath;
    private final String localArchiveDesc;
    private final long localArchiveTime;
    /**
     * Obtained from ArchiveManager.getInstance(); the constructor hands it the save path, and
     * download and upload read the path back through getLocalFilePath rather than the field here.
     */
    private ArchiveManager manager;

    /**
     * Null until updateLocalArchiveInfo builds it from the constructor values, or until a
     * successful download replaces it.
     */
    private ArchiveInfo localInfo;
    /**
     * Null until the first successful fetch; each item's index equals its position in this list.
     */
    private List<CloudArchiveItemBean> remoteInfo;

    public ArchiveManagerPresenter(String localFilePath, String localArchiveDesc, long localArchiveTime) {
        this.localFilePath = localFilePath;
        this.localArchiveDesc = localArchiveDesc;
        this.localArchiveTime = localArchiveTime;
        this.manager = ArchiveManager.getInstance();
        this.manager.setLocalFilePath(localFilePath);
    }

    @Override
    public void attachView(IArchiveManagerView view) {
        // The base class must store the view first, otherwise both refreshes below would find
        // getView() null and put nothing on screen.
        super.attachView(view);
        updateLocalArchiveInfo();
        updateRemoteArchiveInfo();
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public ArchiveInfo getLocalInfo() {
        return localInfo;
    }

    public void setLocalInfo(ArchiveInfo localInfo) {
        this.localInfo = localInfo;
    }

    public List<CloudArchiveItemBean> getRemoteInfo() {
        return remoteInfo;
    }

    public void setRemoteInfo(List<CloudArchiveItemBean> remoteInfo) {
        this.remoteInfo = remoteInfo;
    }


    @Override
    public void downloadRemoteArchive(final ArchiveInfo localInfo, final CloudArchiveItemBean remoteInfo) {

        // The controls stay disabled until onFinish or the no-space branch below turns them back
        // on.
        if (getView() != null) {
            getView().updateManagerEnable(false);
        }

        long availableSpace = -1;
        try {
            // The save folder may not exist yet (a first restore): measure its nearest existing
            // parent.
            File existing = new File(localFilePath);
            while (!existing.exists() && existing.getParentFile() != null) {
                existing = existing.getParentFile();
            }
            availableSpace = FileUtils.availableSpace(existing.getPath());
        } catch (Exception ignored) {}

        // The free space must hold three times the archive (zip, unpacked copy and backup), e.g.
        // a 100 MB archive needs 300 MB free. If the size cannot be read, the download never
        // starts and the no-space dialog is shown instead.
        if (availableSpace >= 0 && remoteInfo.getArchiveSize() * 3 <= availableSpace) {
            manager.downloadArchive(remoteInfo.getArchiveId(), manager.getLocalFilePath(), new CSCallback<Void>() {
                @Override
                public void onStart() {
                    showLoadingInfo(remoteInfo, true);
                }

                @Override
                public void onSuccess(Void v) {
                    // The new local record copies the cloud item's size, time and description;
                    // onFinish then calls updateLocalArchiveInfo, which re-reads the size from the
                    // manager and hides the local panel if the description is empty or the time is
                    // not positive.
                    ArchiveInfo newLocalInfo = new ArchiveInfo();
                    newLocalInfo.setArchiveSize(remoteInfo.getArchiveSize());
                    newLocalInfo.setArchiveTime(remoteInfo.getArchiveTime());
                    newLocalInfo.setArchiveDesc(remoteInfo.getArchiveDesc());
                    setLocalInfo(newLocalInfo);

                    if (getView() != null) {
                        getView().showNotifyDialog(getView().getActivity().getString(ResourceUtil.getStringId(getView().getActivity(), "cs_archive_download_finished")),
                                getView().getActivity().getString(ResourceUtil.getStringId(getView().getActivity(), "cs_archive_download_finished_msg")),
                                null, null);
                    }
                }

                @Override
                public void onFailure(String code, String msg) {
                    handleErrorMessage(code, msg);

                    if (getView() != null) {
                        getView().showRetryDownloadDialog(localInfo, remoteInfo);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    handleError(e);

                    if (getView() != null) {
                        getView().showRetryDownloadDialog(localInfo, remoteInfo);
                    }
                }

                @Override
                public void onFinish() {
                    hideLoadingInfo(remoteInfo);
                    updateLocalArchiveInfo();

                    if (getView() != null) {
                        getView().updateManagerEnable(true);
                    }
                }
            });
            // Reached only when the request is issued; the no-space path below falls through
            // without an event.
            logEvent("ArchiveManagerPresenter", "download");
            return;
        }

        if (getView() != null) {
            getView().showNotifyDialog(getView().getActivity().getString(ResourceUtil.getStringId(getView().getActivity(), "cs_archive_download_failed")),
                    getView().getActivity().getString(ResourceUtil.getStringId(getView().getActivity(), "cs_archive_download_failed_no_enough_space")),
                    null, null);
            getView().updateManagerEnable(true);
        }
    }

    @Override
    public void uploadLocalArchive(final ArchiveInfo localInfo, final CloudArchiveItemBean remoteInfo) {
        // Unlike download, upload neither disables the controls nor checks free space; it passes
        // the chosen cloud item's slot along with the local description and time.
        manager.uploadArchive(manager.getLocalFilePath(), localInfo.getArchiveDesc(), localInfo.getArchiveTime(), remoteInfo.getArchiveSlot(), new CSCallback<Void>() {
            @Override
            public void onStart() {
                showLoadingInfo(remoteInfo, false);
            }

            @Override
            public void onSuccess(Void v) {
                if (getView() != null) {
                    getView().showNotifyDialog(getView().getActivity().getString(ResourceUtil.getStringId(getView().getActivity(), "cs_archive_upload_finished")),
                            getView().getActivity().getString(ResourceUtil.getStringId(getView().getActivity(), "cs_archive_upload_finished_msg")),
                            null, null);
                    CloudArchiveTracker.traceUploadSucceedShow();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (getView() != null) {
                    // The string is compared with msg, not code: a match shows the no-space dialog
                    // with no retry, while any other failure toasts the formatted code and message
                    // and offers a retry.
                    if ("4201".equals(msg)) {
                        getView().showNotifyDialog(getView().getActivity().getString(ResourceUtil.getStringId(getView().getActivity(), "cs_archive_upload_failed")),
                                getView().getActivity().getString(ResourceUtil.getStringId(getView().getActivity(), "cs_archive_upload_failed_no_enough_space")),
                                null, null);
                    } else {
                        handleErrorMessage(code, msg);
                        getView().showRetryUploadDialog(localInfo, remoteInfo);
                    }
                    CloudArchiveTracker.traceUploadFailShow();
                }
            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
                if (getView() != null) {
                    getView().showRetryUploadDialog(localInfo, remoteInfo);
                }
                CloudArchiveTracker.traceUploadFailShow();
            }

            @Override
            public void onFinish() {
                hideLoadingInfo(remoteInfo);
                // Runs on every outcome, so the cloud list is re-fetched after success and failure
                // alike.
                updateRemoteArchiveInfo();
            }
        });
        logEvent("ArchiveManagerPresenter", "upload");
    }

    @Override
    public void deleteRemoteArchive(final CloudArchiveItemBean remoteInfo) {
        manager.deleteArchive(remoteInfo.getArchiveId(), new CSCallback<Void>() {
            @Override
            public void onStart() {
                if (getView() != null) {
                    getView().showLoadingDialog();
                }
            }

            // Left empty: the list refresh in onFinish is what shows the deletion.
            @Override
            public void onSuccess(Void v) {

            }

            @Override
            public void onFailure(String code, String msg) {
                handleErrorMessage(code, msg);
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    // The localized text goes in as the code with a null message, so the toast
                    // shows that text alone.
                    handleErrorMessage(getView().getContext().getString(ResourceUtil.getStringId(getView().getContext(), "cs_archive_failed_to_delete")), null);
                }
            }

            @Override
            public void onFinish() {
                if (getView() != null) {
                    getView().hideLoadingDialog();
                }
                updateRemoteArchiveInfo();
            }
        });
        logEvent("ArchiveManagerPresenter", "delete");
    }

    @Override
    public void updateLocalArchiveInfo() {
        // Built from the constructor values only once, and only when the save path is a non-empty
        // folder or a file; an empty folder leaves localInfo null and the panel hidden.
        if (localInfo == null
                && !TextUtils.isEmpty(localArchiveDesc)
                && localArchiveTime > 0) {
            File file = new File(localFilePath);
            if ((file.isDirectory() && !FileUtils.isDirEmpty(localFilePath)) || file.isFile()) {
                localInfo = new ArchiveInfo();
                localInfo.setArchiveDesc(localArchiveDesc);
                localInfo.setArchiveTime(localArchiveTime);
            }
        }

        if (localInfo != null
                && !TextUtils.isEmpty(localInfo.getArchiveDesc())
                && localInfo.getArchiveTime() > 0) {
            // The size arrives asynchronously and is stored only while a view is attached;
            // failures leave the panel as it was.
            manager.getLocalArchiveSize(new CSCallback<Long>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Long size) {
                    if (getView() != null) {
                        localInfo.setArchiveSize(size);
                        getView().showLocalArchiveInfo(localInfo);
                    }
                }

                @Override
                public void onFailure(String code, String msg) {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onFinish() {

                }
            });
        } else {
            if (getView() != null) {
                getView().hideLocalArchiveInfo();
            }
        }
        logEvent("ArchiveManagerPresenter", "updateLocal");
    }


    @Override
    public void updateRemoteArchiveInfo() {
        manager.fetchRemoteArchiveInfo(new CSCallback<List<ArchiveInfo>>() {
            @Override
            public void onStart() {
                if (getView() != null) {
                    getView().showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(List<ArchiveInfo> archiveInfos) {
                // A null list returns early, keeping the previous remoteInfo and isDeleteState.
                if (archiveInfos == null) {
                    return;
                }
                List<CloudArchiveItemBean> items = new ArrayList<>();
                for (int i = 0; i < archiveInfos.size(); i++) {
                    ArchiveInfo info = archiveInfos.get(i);
                    CloudArchiveItemBean item = new CloudArchiveItemBean();
                    item.initByArchiveInfo(info);
                    // The position becomes the item's index, which showLoadingInfo and
                    // hideLoadingInfo pass to updateRemoteArchiveItem to redraw one row; the third
                    // slot, for example, gets index 2.
                    item.setIndex(i);
                    items.add(item);
                }
                isDeleteState = false;
                remoteInfo = items;
                if (getView() != null) {
                    getView().showRemoteArchiveInfo(items);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (getView() != null) {
                    getView().showRetryFetchDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().showRetryFetchDialog();
                }
            }

            @Override
            public void onFinish() {
                // Runs on every outcome, closing the dialog opened in onStart.
                if (getView() != null) {
                    getView().hideLoadingDialog();
                }
            }
        });
        logEvent("ArchiveManagerPresenter", "updateRemote");
    }

    private void showLoadingInfo(CloudArchiveItemBean remoteInfo, boolean isDownload) {
        // The flag records direction (true for download, false for upload) before the item enters
        // its loading state and its row is redrawn.
        remoteInfo.setLoad(isDownload);
        remoteInfo.setLoadingSate();
        if (getView() != null) {
            getView().updateRemoteArchiveItem(remoteInfo.getIndex());
        }
    }

    private void hideLoadingInfo(CloudArchiveItemBean remoteInfo) {
        // Called from onFinish, so the row leaves its loading state whatever the outcome.
        remoteInfo.fallbackLoadingState();
        if (getView() != null) {
            getView().updateRemoteArchiveItem(remoteInfo.getIndex());
        }
    }

    /**
     * Needs a prior successful fetch: remoteInfo is null until then and the loop would throw
     * NullPointerException. Returns true at the first item whose ID is not empty, so a list of
     * only empty slots gives false.
     */
    public boolean hasAnyRemoteArchive() {
        List<CloudArchiveItemBean> remoteInfo = getRemoteInfo();
        for (CloudArchiveItemBean info : remoteInfo) {
            if (!info.isEmptyID()) {
                return true;
            }
        }
        return false;
    }

    private void handleError(Throwable e) {
        // HttpException is not logged here; other throwables are logged with a localized
        // unknown-error text, but only while a view is attached to supply the context.
        if (!(e instanceof HttpException) && getView() != null) {
            Logger.e(e, getView().getContext().getString(ResourceUtil.getStringId(getView().getContext(), "cs_archive_unknown_error")));
        }
    }

    private void handleErrorMessage(String code, String msg) {
        if (getView() != null) {
            // Joins with a full-width colon, e.g. code 500 and msg timeout give 500：timeout; an
            // empty msg leaves just the code.
            msg = code + (TextUtils.isEmpty(msg) ? "" : "：" + msg);
            getView().showToastMessage(msg);
        }
    }

    private void logEvent(String category, String action) {
        logEvent(category, action, null);
    }

    private void logEvent(String category, String action, Map<String, String> map) {
        // Every presenter event goes through this call with the same fixed arguments; only the
        // action, category and map vary, and the two-argument form passes a null map.
        Track.getInstance().reportCustomEvent(true, "", action, category, "1", map);
    }
}
