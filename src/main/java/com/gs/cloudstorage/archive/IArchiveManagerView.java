/*
 * Screen callbacks the archive presenter drives: showing or hiding the local save panel, listing
 * cloud slots, opening confirm, retry and notice dialogs, and redrawing single rows as transfers
 * start and end.
 */
package com.gs.cloudstorage.archive;

import com.gs.base.mvp.IView;
import com.gs.base.utils.DialogUtils;
import com.gs.cloudstorage.model.ArchiveInfo;
import com.gs.cloudstorage.model.CloudArchiveItemBean;

import java.util.List;

interface IArchiveManagerView extends IView {

    void showLocalArchiveInfo(ArchiveInfo localInfo);

    void hideLocalArchiveInfo();

    void showRemoteArchiveInfo(List<CloudArchiveItemBean> remoteInfo);

    void showSelectArchiveDialog(List<CloudArchiveItemBean> remoteInfo);

    void showUploadDialog(ArchiveInfo localInfo, CloudArchiveItemBean remoteInfo);

    void showRetryUploadDialog(ArchiveInfo localInfo, CloudArchiveItemBean remoteInfo);

    void showDownloadDialog(CloudArchiveItemBean remoteInfo);

    void showRetryDownloadDialog(ArchiveInfo localInfo, CloudArchiveItemBean remoteInfo);

    void showDeleteDialog(CloudArchiveItemBean remoteInfo);

    void showRetryFetchDialog();

    void showNotifyDialog(String title, String message, String buttonText, DialogUtils.NotifyDialogClickListener clickListener);

    /**
     * The index is the item's position in the list last passed to showRemoteArchiveInfo.
     */
    void updateRemoteArchiveItem(int index);

    /**
     * The presenter passes false when a download starts, and true when it ends or is refused for
     * lack of space.
     */
    void updateManagerEnable(boolean enable);

}
