/*
 * Turns one announcement stage into a page-view report: a map of result, request_id, the notices
 * serialized as JSON, the current uid and a message, sent through Track under the notice page and
 * this module name. Every caller in this module passes a result of 0 or 1 with a short message
 * tag.
 */
package com.calvalio.announcement.model;

import com.base.trackingdata.Track;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Announcements 数据埋点
 */
public class AnnouncementDataTracker {

    private static final String ANNOUNCEMENT_MODULE_NAME = "gsc_announcement_library";
    private static final String ANNOUNCEMENT_PAGE_NAME = "notice";

    public static void trackData(String eventId, String result,
                                 AnnouncementResModel announcement, String message){
        Map<String, String> valuesMap = new HashMap<>();
        valuesMap.put("result", result);
        // A null model gives an empty request_id here and an empty notice string below.
        valuesMap.put("request_id", announcement != null ? announcement.request_id : "");
        valuesMap.put("notice", assembleAnnouncementData(announcement));
        valuesMap.put("uid", AnnouncementModelData.Companion.getInstance().getUserId());
        valuesMap.put("message", message);
        Track.getInstance().reportPageViewEvent(
                true, ANNOUNCEMENT_PAGE_NAME, eventId, ANNOUNCEMENT_MODULE_NAME, "3", valuesMap);
    }


    /**
     *  组装为埋点数据格式
     *  [{"no_longer_display","date","title","show_rule","notice_id","template_code","show_number"}]
     */
    private static String assembleAnnouncementData(AnnouncementResModel model) {
        // Returns an empty string, not an empty JSON array, when there are no notices to list.
        if (model == null || model.data == null || model.data.notices == null || model.data.notices.size() == 0) {
            return "";
        }

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < model.data.notices.size(); i++) {
            // 每条公告组装为一个JSONObject
            JSONObject jsonObj = new JSONObject();
            AnnouncementResModel.AnnouncementDetailData data = model.data.notices.get(i);
            try {
                // Carries localShow, which is false for notices that AnnouncementServiceImpl
                // screened out.
                jsonObj.put("no_longer_display", data.localShow);
                // This is the time of the report, not a date taken from the notice.
                jsonObj.put("date", System.currentTimeMillis());
                jsonObj.put("title", data.title);
                jsonObj.put("show_rule", data.show_rule);
                jsonObj.put("notice_id", data.notice_id);
                jsonObj.put("template_code", data.template_code);
                jsonObj.put("show_number", data.show_rule);
                jsonArray.put(jsonObj);
            } catch (Exception e) {
                // A notice whose fields fail to serialize is left out, and the remaining notices
                // still go into the array.
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }
}
