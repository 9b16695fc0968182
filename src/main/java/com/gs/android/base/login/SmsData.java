/*
 * Gson-mapped holder for the SMS ticket; a field absent from the JSON stays an empty string.
 */
package com.gs.android.base.login;

import com.google.gson.annotations.SerializedName;

public class SmsData {
    @SerializedName(LoginConstant.SMS_TICKET)
    public String smsTicket = "";
}
