package com.gs.cloudstorage.model;

/**
 * One save: a cloud slot from the list's files[] (an empty slot has id "-1") or the local save.
 * archiveTime is epoch milliseconds.
 */
public class ArchiveInfo {
    private String id;
    private String archiveTitle;
    private String archiveDesc;
    private long archiveSize;
    private long archiveTime;
    private String archiveSlot;

    public String getId() {
        return id;
    }

    public String getArchiveTitle() {
        return archiveTitle;
    }

    public String getArchiveDesc() {
        return archiveDesc;
    }

    public void setArchiveDesc(String archiveDesc) {
        this.archiveDesc = archiveDesc;
    }

    public long getArchiveSize() {
        return archiveSize;
    }

    public void setArchiveSize(long archiveSize) {
        this.archiveSize = archiveSize;
    }

    public long getArchiveTime() {
        return archiveTime;
    }

    public void setArchiveTime(long archiveTime) {
        this.archiveTime = archiveTime;
    }

    public String getArchiveSlot() {
        return archiveSlot;
    }
}
