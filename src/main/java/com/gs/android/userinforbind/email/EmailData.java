/*
 * Gson-mapped holder for email_ticket, which defaults to an empty string.
 */
package com.gs.android.userinforbind.email;

import com.google.gson.annotations.SerializedName;

public class EmailData {
    @SerializedName("email_ticket")
    public String emailTicket;

    public EmailData() {
        this.emailTicket = "";
    }
}
