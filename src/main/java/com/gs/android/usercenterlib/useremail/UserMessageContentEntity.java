package com.gs.android.usercenterlib.useremail;

import com.google.gson.annotations.SerializedName;

/**
 * One message in full, from query_message_content or the list's first_content; content is HTML.
 */
public class UserMessageContentEntity {
    @SerializedName("message_id")
    private String messageId;
    private String title;
    @SerializedName("send_time")
    private String sendTime;
    private String content;

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "UserMessageContentEntity{messageId='" + messageId + "', title='" + title + "'}";
    }
}
