/*
 * Holds the tag-config response parsed by Gson under its serialized JSON keys. AIHelpManager reads
 * only tag, which it sends as the AIHelp user tag.
 */
package com.gs.android.aihelplib

import com.google.gson.annotations.SerializedName

data class AIhelpConfigEntity(
    @SerializedName("conversation_intent")
    var conversationIntent : Int = 1,
    @SerializedName("show_conversation_moment")
    var showConversationMoment : Int = 2,
    @SerializedName("always_show_human_support_button_in_bot_page")
    var alwaysShowHumanSupportButtonInBotPage : Boolean = false,
    @SerializedName("tag")
    var tag : String? = null,
)
