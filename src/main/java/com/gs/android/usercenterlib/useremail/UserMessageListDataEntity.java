/*
 * Holds one page of the user message list decoded by Gson: the entries, the total, read and unread
 * counts, a max_id string and a has_more flag, plus an optional first_content body. The
 * constructor fills every field except the content body, which only JSON decoding or its setter
 * can set.
 */
package com.gs.android.usercenterlib.useremail;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserMessageListDataEntity {
    @SerializedName("message_list")
    private ArrayList<UserMessageEntity> messageList;
    private int total;
    @SerializedName("read_total")
    private int readTotal;
    @SerializedName("unread_total")
    private int unreadTotal;
    @SerializedName("max_id")
    private String maxId;
    @SerializedName("has_more")
    private Boolean hasMore;

    @SerializedName("first_content")
    UserMessageContentEntity userMessageContentEntity;


    public UserMessageListDataEntity(ArrayList<UserMessageEntity> messageList, int total, int readTotal, int unreadTotal, String maxId, Boolean hasMore) {
        this.messageList = messageList;
        this.total = total;
        this.readTotal = readTotal;
        this.unreadTotal = unreadTotal;
        this.maxId = maxId;
        this.hasMore = hasMore;
    }

    public ArrayList<UserMessageEntity> getMessageList() {
        return messageList;
    }

    public void setMessageList(ArrayList<UserMessageEntity> messageList) {
        this.messageList = messageList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getReadTotal() {
        return readTotal;
    }

    public void setReadTotal(int readTotal) {
        this.readTotal = readTotal;
    }

    public int getUnreadTotal() {
        return unreadTotal;
    }

    public void setUnreadTotal(int unreadTotal) {
        this.unreadTotal = unreadTotal;
    }

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public boolean getHasMore() {
        // Unboxing happens here, so a null field throws NullPointerException instead of returning
        // false.
        return hasMore;
    }

    public void setHasMore(Boolean hasMore) {
        this.hasMore = hasMore;
    }

    public UserMessageContentEntity getUserMessageContentEntity() {
        return userMessageContentEntity;
    }

    public void setUserMessageContentEntity(UserMessageContentEntity userMessageContentEntity) {
        this.userMessageContentEntity = userMessageContentEntity;
    }

    @Override
    public String toString() {
        // The counts are wrapped in single quotes like strings. messageList prints through
        // ArrayList.toString, and UserMessageEntity does not override toString, so each entry
        // shows as the default class name and hash.
        return "UserMessageListDataEntity{" +
                "messageList=" + messageList +
                ", total='" + total + '\'' +
                ", readTotal='" + readTotal + '\'' +
                ", unreadTotal='" + unreadTotal + '\'' +
                ", maxId='" + maxId + '\'' +
                ", hasMore=" + hasMore +
                ", userMessageContentEntity=" + userMessageContentEntity +
                '}';
    }
}
