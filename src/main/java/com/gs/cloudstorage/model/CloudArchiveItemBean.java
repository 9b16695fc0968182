/*
 * Models one row of the cloud save list: a slot's metadata plus a display state code and a
 * separate loading flag. initByArchiveInfo copies the fields from an ArchiveInfo and picks EMPTY
 * or SUCCESS from the id. tryOpenDelete and tryCloseDelete move only between SUCCESS and DELETE.
 * setLoadingSate forces LOADING, and fallbackLoadingState later restores EMPTY or SUCCESS by
 * parsing the id. The id therefore drives every state decision, so change archiveId before calling
 * these methods.
 */
package com.gs.cloudstorage.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CloudArchiveItemBean implements Serializable {
    public static final int STATE_SUCCESS = 2000;//存档列表中的正常存档状态
    public static final int STATE_EMPTY = 2001;//存档列表中的空存档，id == -1
    public static final int STATE_LOADING = 2002;//点击加载云档文件
    public static final int STATE_DELETE = 2003;//点击了删除存档
    /**
     * This flag is independent of state, so STATE_LOADING can be set while load stays false, and
     * the other way round.
     */
    private boolean load = false;//是否是加载中状态，

    private String archiveId;//存档id
    private String archiveTitle;//存档标题
    private String archiveDesc;//存档描述
    private long archiveSize;//存档大小
    private long archiveTime;//存档时间
    /**
     * Holds one of the four STATE_ codes once it is set. It stays 0 until initByArchiveInfo,
     * setLoadingSate or a successful fallbackLoadingState assigns it.
     */
    private int state;
    private String archiveSlot;//存档槽
    private int index;

    /**
     * 用于云档管理器展示本地档位信息或者下载云档设置信息
     */
    public void initByArchiveInfo(ArchiveInfo bean) {
        this.archiveId = bean.getId();
        this.archiveDesc = bean.getArchiveDesc();
        this.archiveSize = bean.getArchiveSize();
        this.archiveTime = bean.getArchiveTime();
        this.archiveSlot = bean.getArchiveSlot();
        this.archiveTitle = bean.getArchiveTitle();
        // The id must be copied first, because isEmptyID reads it. For example, id "-1" or null
        // gives STATE_EMPTY, and "42" gives STATE_SUCCESS.
        this.state = isEmptyID()?STATE_EMPTY:STATE_SUCCESS;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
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

    public int getState() {
        return state;
    }

    public boolean isLoad() {
        return load;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    public void tryOpenDelete(){
        // Only a normal save enters delete mode, so rows that are empty or loading are left
        // unchanged.
        if (state == STATE_SUCCESS){
            state = STATE_DELETE;
        }
    }

    public void tryCloseDelete(){
        // Leaves LOADING or EMPTY untouched, so it can be called on every row to leave delete
        // mode.
        if (state == STATE_DELETE){
            state = STATE_SUCCESS;
        }
    }

    public String getArchiveSlot() {
        return archiveSlot;
    }

    public void setArchiveSlot(String archiveSlot) {
        this.archiveSlot = archiveSlot;
    }

    public void setLoadingSate(){
        state = STATE_LOADING;
    }

    /**
     * Restores the state that was held before loading. For example, "-3" gives STATE_EMPTY and "7"
     * gives STATE_SUCCESS. A null or non-numeric id throws inside parseInt and is reported as an
     * error, and state then keeps its current value, such as STATE_LOADING.
     */
    public void fallbackLoadingState(){
        try {
            int tmp = Integer.parseInt(archiveId);
            if (tmp < 0){//id<0 为空存档
                state = STATE_EMPTY;
            }else{
                state = STATE_SUCCESS;
            }
        }catch (Exception e){
            CloudArchiveTracker.traceErrorInfo("archiveId: format error");
        }
    }

    public boolean isEmptyID(){
        // Only null, "" or exactly "-1" count as empty here, so an id of "-2" is treated as a real
        // save.
        return TextUtils.isEmpty(archiveId) || TextUtils.equals("-1",archiveId);
    }

    public String getArchiveTitle() {
        return archiveTitle;
    }

    public void setArchiveTitle(String archiveTitle) {
        this.archiveTitle = archiveTitle;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
