/*
 * Holds the string constants for the keys and values of the log maps that CollectionApi builds,
 * plus one int constant. Keys such as actionname, res, code and message name the map fields, while
 * the ACTION_ and PAY_TYPE_ values fill them. COLLECTION_API_CACHE names the file in which saveLog
 * keeps entries whose send failed.
 */
package com.gs.android.base.collection;

public final class ParamDefine {

  /**
   * Used by getAIhelpConfig both as the action name and as the page-view arguments.
   */
  public static final String AI_HELP_CONFIG = "aiHelpConfig";
  //1.cashier
  public static final String PAY_INFO = "payInfo";
  //2.about fromLoginV2Menu FromRetrieveUsers TouristUser
  public static final String TOURIST_USER = "tourist_user";
  public static final String FROM_RETRIEVE_USERS = "fromRetrieveUsers";
  public static final String FROM_LOIN_V2_MENU = "from_loin_v2_menu";
  public static final String FROM_USER_CENTER = "from_user_center";
  public static final String FROM_PAY = "from_pay";
  public static final String FROM_UPGRADE = "from_upgrade";

  public static final int ORIGIN_CODE_NONE = -9999;

  public static final String GAME_TERMS = "game_terms";
  public static final String USER_AGREEMENT = "user_agreement";
  public static final String USER = "user";
  public static final String SDCARD = "sdcard";

  public static final String AD_PLATFORM_APPSFLYER = "appsflyer";
  public static final String AD_PLATFORM_FIREBASE = "firebase";

  public static final String ACTION_LOGIN = "login";
  public static final String ACTION_PUSH_TOKEN = "push_token";
  public static final String ACTION_REG = "reg";
  public static final String ACTION_BIND = "bind";
  public static final String ACTION_COMMON_CONFIG = "common_config";
  public static final String ACTION_CONFIG = "config";
  public static final String ACTION_PAY = "pay";
  public static final String ACTION_RECEIVE = "receive";
  public static final String ACTION_QUERY_ORDERS = "query_orders";
  public static final String ACTION_QUERY_EXCHANGE = "query_exchange";
  public static final String ACTION_TRACK_REVENUE = "track_revenue";
  public static final String ACTION_MANAGE_SUB = "manage_sub";

  public static final String MESSAGE = "message";
  public static final String CODE = "code";

  /**
   * File name passed to FileUtils by saveLog for both reading and writing the cached list.
   */
  public static final String COLLECTION_API_CACHE = "collectApi_cache";

  public static final String TRACK_EVENT = "track_event";
  /**
   * Same text as ERROR_LOG below. CollectionApi.errorLog uses ERROR_LOG, not this constant.
   */
  public static final String ACTION_ERROR_LOG = "error_log";

  public static final String ACTION_CREATE_ROLE = "create_role";
  public static final String ACTION_ERROR_LOCATION = "error_location";

  public static final String ACTION_NOTIFY_ZONE = "notify_zone";
  /**
   * Used as a map key holding "0" or "1" in heartbeat, not as an action name.
   */
  public static final String ACTION_HEARTBEAT_CONFIG = "heartbeat_config";

  public static final String CP_SERVER_ID = "cp_server_id";
  public static final String PRODUCT_ID = "product_id";
  public static final String OUT_TRADE_NO = "out_trade_no";
  public static final String BS_ORDER_NO = "bs_order_no";
  public static final String HUA_WEI_ORDER_NO = "hua_wei_order_no";
  public static final String THIRD_ORDER_NO = "third_order_no";
  public static final String GOOGLE_ORDER_NO = "google_order_no";
  public static final String ONESTORE_ORDER_NO = "onestore_order_no";
  public static final String ORIGIN_CODE = "origin_code";
  public static final String ORIGIN_MESSAGE = "origin_message";
  public static final String REVENUE = "revenue";

  /**
   * Key set by every pay-style method. The PAY_TYPE_ values below are its possible contents, one
   * for each payment channel method.
   */
  public static final String PAY_TYPE = "pay_type";
  public static final String PAY_TYPE_CASHIER = "cashier";
  public static final String PAY_TYPE_MY_CARD = "my_card";
  public static final String PAY_TYPE_QOO_APP = "qoo_app";
  public static final String PAY_TYPE_GOOGLE = "google";
  public static final String PAY_TYPE_HUA_WEI = "hua_wei";
  public static final String PAY_TYPE_ONESTORE = "onestore";

  public static final String CURRENCY = "currency";

  public static final String ACTION_FORGET_PWD = "forget";
  public static final String ACTION_RESET = "reset";

  public static final String ACTION_UPGRADE = "upgrade";
  public static final String URL = "url";

  public static final String ACTION_AGREEMENT = "agreement";

  public static final String ACTION_WELCOME = "welcome";

  public static final String HOST_COST_TIME = "host_cost_time";

  public static final String INTERVAL = "interval";

  /**
   * Key that every CollectionApi method sets to say which event the map describes.
   */
  public static final String ACTION_NAME = "actionname";
  /**
   * Key filled by getParams with the DATE_FORMAT time text.
   */
  public static final String LOG_REQUEST_TIME = "log_request_time";
  /**
   * Values are set by every method that takes an isSuccess flag: true gives "0".
   */
  public static final String RESULT = "res";// Result (0->Success, 1->Failure)
  /**
   * Set only by login. isCache true maps to "0", the reverse of what a boolean-to-digit reading
   * would suggest.
   */
  public static final String IS_CACHE = "cache";//Cache (0->Cache, 1->Non-cache)
  public static final String LOGIN_TYPE = "login_type";
  public static final String ROLE_ID = "role_id";
  public static final String ROLE_NAME = "role_name";
  public static final String EVENT_TYPE = "event_type";
  public static final String AD_PLATFORM = "advertising_platform";

  public static final String START_TIME = "start_time";
  public static final String END_TIME = "end_time";
  public static final String PAGE_SIZE = "page_size";
  public static final String ORDER_ID = "order_id";

  public static final String LOCATION = "location";
  /**
   * Serves as both the action value and the error-text key in errorLog.
   */
  public static final String ERROR_LOG = "error_log";

  //Heartbeat
  public static final String HEART_BEAT = "heartbeat";

  //trackevent
  public static final String EVENT_PARAMS = "event_params";
  public static final String ACTIVATE = "activate";
  public static final String AF_INITIATED_CHECKOUT = "af_initiated_checkout";
  public static final String AF_CREATE_ROLE = "af_create_role";

  /**
   * Page-view name that payLicenseLog and payLicense both pass to TrackDataApi.
   */
  public static final String PAY_LICENSE = "pay_license";
  /**
   * Action name for payLicenseLog entries, which are also cached if their send fails.
   */
  public static final String PAY_LICENSE_LOG = "pay_license_log";
}
