/*
 * Operations the archive view can ask of its presenter: move a save between the device and a cloud
 * slot, delete a cloud archive, and refresh either side's display.
 */
package com.gs.cloudstorage.archive;

import com.gs.cloudstorage.model.ArchiveInfo;
import com.gs.cloudstorage.model.CloudArchiveItemBean;

interface IArchiveManagerPresenter {

    void downloadRemoteArchive(ArchiveInfo localInfo, CloudArchiveItemBean remoteInfo);

    void uploadLocalArchive(ArchiveInfo localInfo, CloudArchiveItemBean remoteInfo);

    void deleteRemoteArchive(CloudArchiveItemBean info);

    void updateRemoteArchiveInfo();

    void updateLocalArchiveInfo();

}
