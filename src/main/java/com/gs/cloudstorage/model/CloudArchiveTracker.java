/*
 * Reports cloud-archive analytics events, each one under the "cloud_archive" category through the
 * Track singleton. Every method is static and keeps no state. A method builds a string map of
 * event parameters, or passes null when there are none, and sends it with a fixed event id. Times
 * and sizes go through the package's TextUtils.dateToText and bytesSizeToText, so they are sent as
 * text rather than raw numbers.
 */
package com.gs.cloudstorage.model;

import com.base.trackingdata.Track;
import com.gs.cloudstorage.utils.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudArchiveTracker {

    /**
     * A non-null list must hold at least two entries, or get(1) throws; entries themselves may be
     * null. A null list reports both cloud slots as absent and adds no time or volume. Example:
     * [saved, empty] with a local archive gives gear1 true with time and volume, gear2 false, and
     * local true with time and volume.
     */
    public static void traceManagementShow(List<CloudArchiveItemBean> beanList, ArchiveInfo archiveInfo){
        Map<String,String> map = new HashMap<>();
        if (beanList == null){
            map.put("cloud_gear1_status",String.valueOf(false));
            map.put("cloud_gear2_status",String.valueOf(false));
        }else{
            // Index 0 feeds the "gear1" keys and index 1 feeds the "gear2" keys.
            CloudArchiveItemBean bean1 = beanList.get(0);
            CloudArchiveItemBean bean2 = beanList.get(1);
            // A slot counts as present only when its entry is non-null and its id is not null, ""
            // or "-1".
            boolean tmp1 = bean1 != null && !bean1.isEmptyID();
            map.put("cloud_gear1_status", String.valueOf(tmp1));
            if (tmp1){
                map.put("cloud_gear1_time",TextUtils.dateToText(bean1.getArchiveTime()));
                map.put("cloud_gear1_volume",TextUtils.bytesSizeToText(bean1.getArchiveSize()));
            }

            boolean tmp2 = bean2 != null && !bean2.isEmptyID();
            map.put("cloud_gear2_status", String.valueOf(tmp2));
            if (tmp2){
                map.put("cloud_gear2_time",TextUtils.dateToText(bean2.getArchiveTime()));
                map.put("cloud_gear2_volume",TextUtils.bytesSizeToText(bean2.getArchiveSize()));
            }
        }

        // The local slot is judged only by whether archiveInfo is null, not by any id check.
        if (archiveInfo != null){
            map.put("local_gear_status",String.valueOf(true));
            map.put("local_gear_time",TextUtils.dateToText(archiveInfo.getArchiveTime()));
            map.put("local_gear_volume",TextUtils.bytesSizeToText(archiveInfo.getArchiveSize()));
        }else{
            map.put("local_gear_status",String.valueOf(false));
        }
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.0.view",map);
    }

    /**
     * archiveInfo must be non-null, because it is read without a check.
     */
    public static void traceLocalUploadClick(ArchiveInfo archiveInfo){
        Map<String,String> map = new HashMap<>();
        map.put("local_gear_info_time",TextUtils.dateToText(archiveInfo.getArchiveTime()));
        map.put("local_gear_info_volume",TextUtils.bytesSizeToText(archiveInfo.getArchiveSize()));
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.local_upload.click",map);
    }

    /**
     * bean must be non-null. A null slot value is still stored, because HashMap accepts null
     * values.
     */
    public static void traceCloudDownloadClick(CloudArchiveItemBean bean){
        Map<String,String> map = new HashMap<>();
        map.put("select_gear",bean.getArchiveSlot());
        map.put("gear_info_time",TextUtils.dateToText(bean.getArchiveTime()));
        map.put("gear_info_volume",TextUtils.bytesSizeToText(bean.getArchiveSize()));
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.download.click",map);
    }

    /**
     * Both arguments must be non-null. The "cover_" keys describe the local archiveInfo, and the
     * "covered_" keys describe the cloud slot it would replace.
     */
    public static void traceSelectCoverArchiveClick(CloudArchiveItemBean bean,ArchiveInfo archiveInfo){
        Map<String,String> map = new HashMap<>();
        map.put("select_gear",bean.getArchiveSlot());
        map.put("cover_info_time",TextUtils.dateToText(archiveInfo.getArchiveTime()));
        map.put("cover_info_volume",TextUtils.bytesSizeToText(archiveInfo.getArchiveSize()));
        map.put("covered_info_time",TextUtils.dateToText(bean.getArchiveTime()));
        map.put("covered_info_volume",TextUtils.bytesSizeToText(bean.getArchiveSize()));
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.cover_gear.click",map);
    }

    /**
     * The covered fields are skipped when the cloud slot is empty, so the event still fires with
     * only the cover fields. archiveInfo must be non-null.
     */
    public static void traceCoverArchiveRemindShow(CloudArchiveItemBean bean,ArchiveInfo archiveInfo){
        Map<String,String> map = new HashMap<>();
        if(!bean.isEmptyID()) {
            map.put("covered_info_time", TextUtils.dateToText(bean.getArchiveTime()));
            map.put("covered_info_volume", TextUtils.bytesSizeToText(bean.getArchiveSize()));
        }
        map.put("cover_info_time",TextUtils.dateToText(archiveInfo.getArchiveTime()));
        map.put("cover_info_volume",TextUtils.bytesSizeToText(archiveInfo.getArchiveSize()));
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.cover_gear_remind.show",map);
    }

    /**
     * The roles are the reverse of traceSelectCoverArchiveClick: the cloud bean is the cover and
     * the local archiveInfo is the covered side. The covered fields are omitted when there is no
     * local archive.
     */
    public static void traceCoverLocalArchiveShow(CloudArchiveItemBean bean,ArchiveInfo archiveInfo){
        Map<String,String> map = new HashMap<>();
        if(archiveInfo != null) {
            map.put("covered_info_time", TextUtils.dateToText(archiveInfo.getArchiveTime()));
            map.put("covered_info_volume", TextUtils.bytesSizeToText(archiveInfo.getArchiveSize()));
        }
        map.put("cover_info_time",TextUtils.dateToText(bean.getArchiveTime()));
        map.put("cover_info_volume",TextUtils.bytesSizeToText(bean.getArchiveSize()));
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.local_gear_cover.show",map);
    }

    public static void traceDeleteCloudClick(CloudArchiveItemBean bean){
        Map<String,String> map = new HashMap<>();
        map.put("select_gear",bean.getArchiveSlot());
        map.put("gear_info_time",TextUtils.dateToText(bean.getArchiveTime()));
        map.put("gear_info_volume",TextUtils.bytesSizeToText(bean.getArchiveSize()));
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.delete_select.click",map);
    }

    /**
     * This and the following parameterless events pass a null map, so they carry only the event
     * id.
     */
    public static void traceCloseClick(){
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.close.click",null);
    }

    public static void traceDeleteClick(){
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.delete.click",null);
    }

    public static void traceUploadClick(){
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.upload.click",null);
    }

    public static void traceCoverCancelClick(){
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.cover_cancel.click",null);
    }

    public static void traceDeleteExitClick(){
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.delete_exit.click",null);
    }

    public static void traceRetryClick(){
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.retry.click",null);
    }

    public static void traceUploadCancelClick(){
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.upload_cancel.click",null);
    }

    public static void traceDownloadConfirmClick(){
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.download_confirm.click",null);
    }
    public static void traceDownloadCancelClick(){
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.download_cancel.click",null);
    }
    public static void traceDeleteConfirmClick(){
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.delete_confirm.click",null);
    }
    public static void traceDeleteCancelClick(){
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.delete_cancel.click",null);
    }

    public static void traceUploadSucceedShow(){
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.upload_succeed.show",null);
    }

    public static void traceUploadFailShow(){
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.upload_fail.show",null);
    }

    //删除确认框的show
    public static void traceDeleteConfirmShow(){
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.delete_confirm.show",null);
    }

    /**
     * 错误时的埋点
     */
    public static void traceErrorInfo(String msg){
        // Also called from CloudArchiveItemBean.fallbackLoadingState when an id fails to parse;
        // the text goes in the single "msg" key.
        Map<String,String> map = new HashMap<>();
        map.put("msg",msg);
        Track.getInstance().reportProductEvent("cloud_archive","cloud_archive.error.info",map);
    }

}
