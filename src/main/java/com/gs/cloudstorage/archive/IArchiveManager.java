package com.gs.cloudstorage.archive;

import com.gs.cloudstorage.model.ArchiveInfo;
import com.gs.cloudstorage.model.CSCallback;

import java.util.List;

/** The cloud-storage calls, each against the hosts and account held in CSConfig. */
public interface IArchiveManager {
    void init(CSCallback<Void> callback);

    void register(CSCallback<Void> callback);

    void uploadArchive(String localPath, String desc, long time, String slot, CSCallback<Void> callback);

    void downloadArchive(String archiveId, String localPath, CSCallback<Void> callback);

    void deleteArchive(String archiveId, CSCallback<Void> callback);

    void fetchRemoteArchiveInfo(CSCallback<List<ArchiveInfo>> callback);
}
