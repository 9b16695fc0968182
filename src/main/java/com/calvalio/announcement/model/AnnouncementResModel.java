/*
 * Holds the parsed announcement response; every class is Serializable, so the whole tree can go
 * into the Bundle that opens AnnouncementActivity.
 */
package com.calvalio.announcement.model;

import java.io.Serializable;
import java.util.List;

/**
 * 公告接口返回结果
 */
public class AnnouncementResModel implements Serializable {

    public String request_id;

    public String code;

    public String message;

    public AnnouncementData data;

    /**
     * Static nested classes, so that Gson builds them through their constructors and their field
     * defaults (localShow, h5_url) hold.
     */
    public static class AnnouncementData implements Serializable {
        /**
         * The most notices kept per fetch; the screening loop compares against it after each add.
         */
        public int show_limit_num;
        public List<AnnouncementDetailData> notices;
    }

    public static class AnnouncementDetailData implements Serializable {
        public String notice_id;
        public String template_code;
        public String title;
        /**
         * Passed with notice_id to AnnouncementShowRecord.needShow to decide whether the notice is
         * shown again.
         */
        public int show_rule;
        public AnnouncementContentData template_src;
        /**
         * Cleared by the screening loop for notices that needShow rejects, and reported as
         * no_longer_display.
         */
        public boolean localShow = true;
    }

    public static class AnnouncementContentData implements Serializable {
        public String text;
        public String h5_url = "";
        public String pic_url;
        public String redirect_text;
        public String redirect_url;
        public String redirect_view_by;
        public String pic_redirect_url;
    }
}
