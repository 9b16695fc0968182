/*
 * Gson-mapped binding status of an account: email and phone with display names and effective
 * states, social-account states and the country. Gson uses the no-argument constructor, so JSON
 * fields that are absent keep the defaults set there.
 */
package com.gs.android.userinforbind.module;

import com.google.gson.annotations.SerializedName;

public class BindInforData {

  public  String  email;
   @SerializedName("email_display_name")
  public   String  emailDisplayName;
   @SerializedName("email_effective_state")
  public   int emailEffectiveState;


  public   String tel;
   /**
    * tel用户绑定的电话
    */
   @SerializedName("tel_display_name")
   public  String  telDisplayName;
   @SerializedName("tel_effective_state")
   public   int telEffectiveState;
   @SerializedName("facebook_effective_state")
   public  int facebookEffectiveState;
    @SerializedName("twitter_effective_state")
    public  int twitterEffectiveState;
    @SerializedName("country_id")
   public  int countryId;
   @SerializedName("country_code")
   public   String countryCode;



   /**
    * 邮箱 属性值枚举
    */
   public static final int NOT_ACTIVE = 0;
   /**
    * These constants are the values compared against the *EffectiveState fields. Zero, the
    * constructor default, means NOT_ACTIVE.
    */
   public static final int TAKING_EFFECT = 1;
   public static final int EXPIRED = 2;

    public BindInforData() {
        this.email = "";
        this.emailDisplayName = "";
        this.emailEffectiveState = 0;
        this.tel = "";
        this.telDisplayName = "";
        this.telEffectiveState = 0;
        this.facebookEffectiveState = 0;
        this.twitterEffectiveState = 0;
        // countryCode starts as "0", so getCountryCodeWithString yields "+0" until a value is
        // parsed. countryId keeps its field default of 0.
        this.countryCode = "0";
    }


    public String getCountryCodeWithString(){
        // Adds only a plus sign in front. For example, a countryCode of "86" gives "+86".
        return "+" + this.countryCode;
    }

}
