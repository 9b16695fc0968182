package com.gs.android.usercenterlib.model;

/**
 * One cell of the user-center menu; the id is a {@link MenuType} code.
 */
public class AccountMenuItem {

    private final int id;
    private int iconRes;
    private String title;
    private boolean readDotVisible;

    public AccountMenuItem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isReadDotVisible() {
        return readDotVisible;
    }

    public void setReadDotVisible(boolean readDotVisible) {
        this.readDotVisible = readDotVisible;
    }
}
