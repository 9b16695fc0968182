/*
 * Holds one entry of a user message list as Gson decodes it, mapping the server's snake_case keys
 * to fields through SerializedName. Every field has a plain getter and setter, and nothing is
 * checked or derived.
 */
package com.gs.android.usercenterlib.useremail;

import com.google.gson.annotations.SerializedName;

public class UserMessageEntity {
    @SerializedName("message_id")
    private String messageId;
    /**
     * Has no SerializedName, so Gson matches the JSON key title by the field name itself.
     */
    private String title;
    @SerializedName("is_read")
    private boolean isRead;
    @SerializedName("time_difference")
    private String timeDifference;

    public UserMessageEntity(String messageId, String title, boolean isRead, String timeDifference) {
        this.messageId = messageId;
        this.title = title;
        this.isRead = isRead;
        this.timeDifference = timeDifference;
    }

    public String getTitle() {
        return title;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        this.isRead = read;
    }

    public String getTimeDifference() {
        return timeDifference;
    }

    public void setTimeDifference(String timeDifference) {
        this.timeDifference = timeDifference;
    }
}
