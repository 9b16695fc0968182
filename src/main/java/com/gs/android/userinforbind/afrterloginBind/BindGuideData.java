package com.gs.android.userinforbind.afrterloginBind;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of /gapi/client/account/binding.guide: the bind methods to suggest after login.
 */
public class BindGuideData {
    @SerializedName("type")
    public ArrayList<String> type;
}
