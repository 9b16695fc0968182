/*
 * Builds flat string maps that describe SDK events: login, registration, binding, role creation,
 * heartbeats, ad and revenue tracking, errors, and the payment and order flows. Each map is sent
 * through NetworkUtil.executeForLog. Every map starts from getParams, which records the build time
 * and, when a user is known, uid and mid; each public method then adds an action name and its own
 * fields. For most methods a failed send hands the same map to the shared executorService, whose
 * task calls saveLog to append it to a JSON list in the collectApi_cache file. Most methods also
 * pass the map to TrackDataApi through pageViewEvent or payLog.
 */
package com.gs.android.base.collection;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.FileUtils;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.LogUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;

/**
 * Collecting information to the server
 */
public class CollectionApi {

  /**
   * Log tag used only by saveLog for its success and exception messages.
   */
  private static String TAG = "CollectionApi";

  /**
   * Pool of three threads shared by every onError callback in this class, so the file work in
   * saveLog runs on a pool thread and not on the callback's thread. It is public and static, so
   * other code can submit to the same pool.
   */
  public static ExecutorService executorService = Executors.newFixedThreadPool(3);

  /**
   * The pattern holds month, day, 24-hour time and milliseconds but no year, so log_request_time
   * values can only be ordered within one year.
   */
  private static final DateFormat DATE_FORMAT = new SimpleDateFormat(
      "MM-dd-HH.mm.ss.SSS");

  /**
   * Login
   *
   * @param isSuccess
   * @param code
   * @param message
   */
  public static void login(boolean isSuccess, int type, boolean isCache, final int code, String message) {
    // A new map for each call. It is final because the anonymous callback below reads it later,
    // when it caches the entry after a failed send.
    final Map<String, String> params = getParams();
    params.put(ParamDefine.ACTION_NAME, ParamDefine.ACTION_LOGIN);
    if (isSuccess) {
      params.put(ParamDefine.RESULT, "0");// 0->成功，1->失败
    } else {
      params.put(ParamDefine.RESULT, "1");
    }

    // This flag runs opposite to the boolean: isCache true sends "0" and false sends "1". That
    // matches the 0->cache note on IS_CACHE in ParamDefine.
    if (isCache) {
      params.put(ParamDefine.IS_CACHE, "0");// 0->缓存， 1->非缓存
    } else {
      params.put(ParamDefine.IS_CACHE, "1");
    }

    // type and code go out as decimal text, so a code of -1 is sent as "-1".
    params.put(ParamDefine.LOGIN_TYPE, String.valueOf(type));
    params.put(ParamDefine.CODE, String.valueOf(code));
    params.put(ParamDefine.MESSAGE, message);

    // Starts the log send. Only onError is overridden here, so no success handling appears in this
    // class.
    NetworkUtil.executeForLog(params, new StringCallback() {

      @Override
      public void onError(Request request, HttpException e) {
        super.onError(request, e);
        // The cache write runs on executorService. Because saveLog is synchronized, several
        // failures that arrive together are appended one at a time.
        executorService.submit(new Runnable() {
          @Override
          public void run() {
            CollectionApi.saveLog(params);
          }
        });
      }
    });

    // Called as soon as the send has been started, whatever its outcome, with the same map object.
    TrackDataApi.pageViewEvent(ParamDefine.ACTION_LOGIN, "login_infor", params);
  }

  /**
   * Register
   *
   * @param isSuccess
   * @param type
   * @param code
   * @param message
   */
  public static void reg(boolean isSuccess, int type, final int code, String message) {
    // Follows the same path as login but has no cache flag. The page-view category is the literal
    // "register", not ACTION_REG ("reg").
    final Map<String, String> params = getParams();
    if (isSuccess) {
      params.put(ParamDefine.RESULT, "0");
    } else {
      params.put(ParamDefine.RESULT, "1");
    }
    params.put(ParamDefine.ACTION_NAME, ParamDefine.ACTION_REG);
    params.put(ParamDefine.LOGIN_TYPE, String.valueOf(type));
    params.put(ParamDefine.CODE, String.valueOf(code));
    params.put(ParamDefine.MESSAGE, message);
    NetworkUtil.executeForLog(params, new StringCallback() {
      @Override
      public void onError(Request request, HttpException e) {
        super.onError(request, e);
        executorService.submit(new Runnable() {
          @Override
          public void run() {
            CollectionApi.saveLog(params);
          }
        });
      }
    });

    TrackDataApi.pageViewEvent("register", "register_infor", params);
  }

  /**
   * Reports how long a request to url took. It is sent to the log endpoint only and is never
   * passed to TrackDataApi.
   */
  public static void newIntervalTime(boolean isSuccess, String url, long interval) {
    final Map<String, String> params = getParams();
    if (isSuccess) {
      params.put(ParamDefine.RESULT, "0");
    } else {
      params.put(ParamDefine.RESULT, "1");
    }
    params.put(ParamDefine.ACTION_NAME, ParamDefine.HOST_COST_TIME);
    params.put(ParamDefine.URL, url);
    // interval is written as the decimal text of the long, so 250 becomes "250".
    params.put(ParamDefine.INTERVAL, String.valueOf(interval));

    NetworkUtil.executeForLog(params, new StringCallback() {
      @Override
      public void onError(Request request, HttpException e) {
        super.onError(request, e);
        executorService.submit(new Runnable() {
          @Override
          public void run() {
            CollectionApi.saveLog(params);
          }
        });
      }
    });
  }

  /**
   * Bind
   *
   * @param isSuccess
   * @param type
   * @param code
   * @param message
   */
  public static void bind(boolean isSuccess, int type, final int code, String message) {
    // Same shape as reg. The page-view category here is the literal "guest", while the action name
    // stays ACTION_BIND.
    final Map<String, String> params = getParams();
    if (isSuccess) {
      params.put(ParamDefine.RESULT, "0");
    } else {
      params.put(ParamDefine.RESULT, "1");
    }
    params.put(ParamDefine.ACTION_NAME, ParamDefine.ACTION_BIND);
    params.put(ParamDefine.LOGIN_TYPE, String.valueOf(type));
    params.put(ParamDefine.CODE, String.valueOf(code));
    params.put(ParamDefine.MESSAGE, message);
    NetworkUtil.executeForLog(params, new StringCallback() {
      @Override
      public void onError(Request request, HttpException e) {
        super.onError(request, e);
        executorService.submit(new Runnable() {
          @Override
          public void run() {
            CollectionApi.saveLog(params);
          }
        });
      }
    });

    TrackDataApi.pageViewEvent("guest", "bind_infor", params);

  }

  /**
   * Create role
   *
   * @param isSuccess
   * @param roleId
   * @param roleName
   * @param code
   * @param message
   */
  public static void createRole(boolean isSuccess, String roleId, String roleName,
      final int code, String message) {

    // Builds the role-creation entry; TrackDataApi gets ACTION_CREATE_ROLE as the category and
    // "create_role" as the page name.
    final Map<String, String> params = getParams();

    if (isSuccess) {
      params.put(ParamDefine.RESULT, "0");
    } else {
      params.put(ParamDefine.RESULT, "1");
    }

    params.put(ParamDefine.ACTION_NAME, ParamDefine.ACTION_CREATE_ROLE);
    // String.valueOf on a null String reference gives the text "null", so the role id and name are
    // never stored as null values.
    params.put(ParamDefine.ROLE_ID, String.valueOf(roleId));
    params.put(ParamDefine.ROLE_NAME, String.valueOf(roleName));
    params.put(ParamDefine.CODE, String.valueOf(code));
    // message goes in unchanged; HashMap accepts a null value, so a null message is stored as
    // null.
    params.put(ParamDefine.MESSAGE, message);
    NetworkUtil.executeForLog(params, new StringCallback() {
      @Override
      public void onError(Request request, HttpException e) {
        super.onError(request, e);
        executorService.submit(new Runnable() {
          @Override
          public void run() {
            CollectionApi.saveLog(params);
          }
        });
      }
    });

    TrackDataApi.pageViewEvent(ParamDefine.ACTION_CREATE_ROLE, "create_role", params);
  }

  /**
   * HeartBeat
   *
   * @param isSuccess
   * @param isConfig
   * @param code
   * @param message
   */
  public static void heartbeat(boolean isSuccess, boolean isConfig, final int code, String message) {
    // Not final, because no callback captures it. Unlike the other senders, a failed heartbeat
    // send is never cached by saveLog.
    Map<String, String> params = getParams();

    params.put(ParamDefine.ACTION_NAME, ParamDefine.HEART_BEAT);
    if (isSuccess) {
      params.put(ParamDefine.RESULT, "0");// 0->成功，1->失败
    } else {
      params.put(ParamDefine.RESULT, "1");
    }

    // isConfig is encoded like the cache flag: true gives "0" and false gives "1".
    if (isConfig) {
      params.put(ParamDefine.ACTION_HEARTBEAT_CONFIG, "0");
    } else {
      params.put(ParamDefine.ACTION_HEARTBEAT_CONFIG, "1");
    }

    params.put(ParamDefine.CODE, String.valueOf(code));
    params.put(ParamDefine.MESSAGE, message);

    // The callback only delegates to the superclass, so heartbeat errors leave no trace in the
    // cache file.
    NetworkUtil.executeForLog(params, new StringCallback() {

      @Override
      public void onError(Request request, HttpException e) {
        super.onError(request, e);
      }
    });

    TrackDataApi.pageViewEvent(ParamDefine.HEART_BEAT, "heartbeat", params);
  }

  /**
   * Event tracking:Similar to af_initiated_checkout, af_create_role
   *
   * @param platform
   * @param eventType
   */
  public static void trackEvent(String platform, String eventType, Map<String, String> eventParams) {

    // Builds the generic ad-event entry; eventType is sent as given, next to the platform name.
    final Map<String, String> params = getParams();
    params.put(ParamDefine.ACTION_NAME, ParamDefine.TRACK_EVENT);
    params.put(ParamDefine.AD_PLATFORM, platform);// Advertising platform type appsflyer firebase
    params.put(ParamDefine.EVENT_TYPE, eventType);
    // eventParams is flattened with Map.toString, so a one-entry map sends text like {level=5}. A
    // null map becomes an empty string, so the key is always present.
    params.put(ParamDefine.EVENT_PARAMS, eventParams != null ? eventParams.toString() : "");

    NetworkUtil.executeForLog(params, new StringCallback() {
      @Override
      public void onError(Request request, HttpException e) {
        super.onError(request, e);
        executorService.submit(new Runnable() {
          @Override
          public void run() {
            CollectionApi.saveLog(params);
          }
        });
      }
    });

    TrackDataApi.pageViewEvent(ParamDefine.TRACK_EVENT, "track_event", params);
  }

  /**
   * Statistics of advertising revenue
   *
   * @param platform
   * @param eventType
   * @param revenue
   * @param currency
   * @param orderId
   */
  public static void trackRevenue(String platform, String eventType, String revenue,
      String currency, String orderId) {
    // revenue, currency and orderId are passed through as strings, with no parsing or checks.
    final Map<String, String> params = getParams();
    params.put(ParamDefine.ACTION_NAME, ParamDefine.ACTION_TRACK_REVENUE);
    params.put(ParamDefine.AD_PLATFORM, platform);// Advertising platform type appsflyer firebase
    params.put(ParamDefine.EVENT_TYPE, eventType);
    params.put(ParamDefine.REVENUE, revenue);
    params.put(ParamDefine.CURRENCY, currency);// currency type
    params.put(ParamDefine.ORDER_ID, orderId);
    NetworkUtil.executeForLog(params, new StringCallback() {

      @Override
      public void onError(Request request, HttpException e) {
        super.onError(request, e);
        executorService.submit(new Runnable() {
          @Override
          public void run() {
            CollectionApi.saveLog(params);
          }
        });
      }
    });
    TrackDataApi.pageViewEvent(ParamDefine.ACTION_TRACK_REVENUE, "track_revenue", params);
  }

  /**
   * Error reporting
   *
   * @param location
   * @param error
   */
  public static void errorLog(String location, String error) {

    // ERROR_LOG is used both as the action name and as the key for the error text, so the map
    // holds actionname=error_log and error_log=<error>. It is not sent to TrackDataApi.
    final Map<String, String> params = getParams();
    params.put(ParamDefine.ACTION_NAME, ParamDefine.ERROR_LOG);
    params.put(ParamDefine.LOCATION, location);
    params.put(ParamDefine.ERROR_LOG, error);

    NetworkUtil.executeForLog(params, new StringCallback() {

      @Override
      public void onError(Request request, HttpException e) {
        super.onError(request, e);
        executorService.submit(new Runnable() {
          @Override
          public void run() {
            CollectionApi.saveLog(params);
          }
        });
      }
    });
  }

  /**
   * For callers that supply their own action string. That string becomes the action name and both
   * pageViewEvent arguments.
   */
  public static void simpleLogWithAction(String action, boolean isSuccess,
      final int code, String message) {

    final Map<String, String> params = getParams();
    if (isSuccess) {
      params.put(ParamDefine.RESULT, "0");
    } else {
      params.put(ParamDefine.RESULT, "1");
    }

    params.put(ParamDefine.ACTION_NAME, action);
    params.put(ParamDefine.CODE, String.valueOf(code));
    params.put(ParamDefine.MESSAGE, message);
    NetworkUtil.executeForLog(params, new StringCallback() {
      @Override
      public void onError(Request request, HttpException e) {
        super.onError(request, e);
        executorService.submit(new Runnable() {
          @Override
          public void run() {
            CollectionApi.saveLog(params);
          }
        });
      }
    });

    TrackDataApi.pageViewEvent(action, action, params);
  }

  /**
   * Adds productId and orderId, with orderId stored under the google_order_no key. Unlike the
   * four-argument form, it makes no TrackDataApi call.
   */
  public static void simpleLogWithAction(String action, boolean isSuccess,
      final int code, String message, String orderId, String productId) {

    final Map<String, String> params = getParams();
    if (isSuccess) {
      params.put(ParamDefine.RESULT, "0");
    } else {
      params.put(ParamDefine.RESULT, "1");
    }

    params.put(ParamDefine.ACTION_NAME, action);
    params.put(ParamDefine.CODE, String.valueOf(code));
    params.put(ParamDefine.MESSAGE, message);
    params.put(ParamDefine.PRODUCT_ID, productId);
    params.put(ParamDefine.GOOGLE_ORDER_NO, orderId);
    NetworkUtil.executeForLog(params, new StringCallback() {
      @Override
      public void onError(Request request, HttpException e) {
        super.onError(request, e);
        executorService.submit(new Runnable() {
          @Override
          public void run() {
            CollectionApi.saveLog(params);
          }
        });
      }
    });
  }

  /**
   * Google payment order tracking
   *
   * @param productId
   * @param outOrderNo
   * @param orderNo
   * @param googleOrderNo
   * @param code
   * @param message
   * @param originCode
   * @param originMessage
   */
  public static void gPay(String productId, String outOrderNo, String orderNo,
      String googleOrderNo, final int code, String message, int originCode, String originMessage) {
    // Has the same fields as commonPay, except the store order number goes under google_order_no
    // instead of third_order_no and pay_type is fixed to google.
    final Map<String, String> params = getParams();
    params.put(ParamDefine.ACTION_NAME, ParamDefine.ACTION_PAY);//order
    params.put(ParamDefine.PRODUCT_ID, productId);// Product ID
    params.put(ParamDefine.OUT_TRADE_NO, outOrderNo);// Game Order Number
    params.put(ParamDefine.BS_ORDER_NO, orderNo);// BS Order Number
    params.put(ParamDefine.GOOGLE_ORDER_NO, googleOrderNo);// Google Order Number
    params.put(ParamDefine.CODE, String.valueOf(code));// Code
    params.put(ParamDefine.MESSAGE, message);
    params.put(ParamDefine.ORIGIN_CODE, String.valueOf(originCode));// Original code (error code for corresponding third party)
    params.put(ParamDefine.ORIGIN_MESSAGE, originMessage);
    params.put(ParamDefine.PAY_TYPE, ParamDefine.PAY_TYPE_GOOGLE);
    NetworkUtil.executeForLog(params, new StringCallback() {
      @Override
      public void onError(Request request, HttpException e) {
        super.onError(request, e);
        CollectionApi.executorService.submit(new Runnable() {
          @Override
          public void run() {
            CollectionApi.saveLog(params);
          }
        });
      }
    });

    // payLog gets a fixed label for each payment channel. Each pay method here passes its own
    // literal.
    TrackDataApi.payLog("101", params);
  }

  /**
   * MyCard payment order tracking
   *
   * @param productId
   * @param outOrderNo
   * @param orderNo
   * @param myCardOrderNo
   * @param code
   * @param message
   * @param originCode
   * @param originMessage
   */
  public static void mPay(String productId, String outOrderNo, String orderNo,
      String myCardOrderNo, int code, String message, int originCode, String originMessage) {

    // commonPay both starts the log send and returns the map, so the same entry then reaches
    // payLog.
    Map<String, String> params = commonPay(ParamDefine.PAY_TYPE_MY_CARD, productId, outOrderNo, orderNo, myCardOrderNo,
        code, message, originCode, originMessage);

    TrackDataApi.payLog("103", params);
  }

  /**
   * Cashier payment order tracking
   *
   * @param productId
   * @param outOrderNo
   * @param orderNo
   * @param cashierOrderNo
   * @param code
   * @param message
   * @param originCode
   * @param originMessage
   */
  public static void cPay(String productId, String outOrderNo, String orderNo,
      String cashierOrderNo, int code, String message, int originCode, String originMessage) {

    // The map that commonPay returns goes straight to payLog. The send has already been started by
    // then.
    TrackDataApi.payLog("105", commonPay(ParamDefine.PAY_TYPE_CASHIER, productId, outOrderNo, orderNo, cashierOrderNo,
        code, message, originCode, originMessage));
  }

  /**
   * QooApp payment order tracking
   *
   * @param productId
   * @param outOrderNo
   * @param orderNo
   * @param qooAppOrderNo
   * @param code
   * @param message
   * @param originCode
   * @param originMessage
   */
  public static void qPay(String productId, String outOrderNo, String orderNo,
      String qooAppOrderNo, int code, String message, int originCode, String originMessage) {

    // Same pattern as cPay, using the qoo_app pay type and this method's own payLog label.
    TrackDataApi.payLog("106", commonPay(ParamDefine.PAY_TYPE_QOO_APP, productId, outOrderNo, orderNo, qooAppOrderNo,
        code, message, originCode, originMessage));
  }

  /**
   * Shared builder for the channels whose order number goes under third_order_no; orderType sets
   * pay_type. It starts the send itself and returns the map, and the caller then makes the
   * TrackDataApi call.
   */
  public static Map<String, String> commonPay(String orderType, String productId, String outOrderNo, String orderNo,
      String thirdOrderNo, int code, String message, int originCode, String originMessage) {
    final Map<String, String> params = getParams();
    params.put(ParamDefine.ACTION_NAME, ParamDefine.ACTION_PAY);//order
    params.put(ParamDefine.PRODUCT_ID, productId);// Product ID
    params.put(ParamDefine.OUT_TRADE_NO, outOrderNo);// Game Order Number
    params.put(ParamDefine.BS_ORDER_NO, orderNo);// BS Order Number
    params.put(ParamDefine.THIRD_ORDER_NO, thirdOrderNo);// Third party order number
    params.put(ParamDefine.CODE, String.valueOf(code));// Code
    params.put(ParamDefine.MESSAGE, message);
    params.put(ParamDefine.ORIGIN_CODE, String.valueOf(originCode));// Original code (error code for corresponding third party)
    params.put(ParamDefine.ORIGIN_MESSAGE, originMessage);
    params.put(ParamDefine.PAY_TYPE, orderType);
    NetworkUtil.executeForLog(params, new StringCallback() {
      @Override
      public void onError(Request request, HttpException e) {
        super.onError(request, e);
        CollectionApi.executorService.submit(new Runnable() {
          @Override
          public void run() {
            CollectionApi.saveLog(params);
          }
        });
      }
    });
    // Returned after the send has started. The pending error callback still holds this same map
    // object.
    return params;
  }

  /**
   * Huawei payment order tracking
   *
   * @param productId
   * @param outOrderNo
   * @param orderNo
   * @param hOrderNo
   * @param code
   * @param message
   * @param originCode
   * @param originMessage
   */
  public static void hPay(String productId, String outOrderNo, String orderNo,
      String hOrderNo, final int code, String message, int originCode, String originMessage) {
    // Same shape as gPay, but the store order number goes under hua_wei_order_no and pay_type is
    // hua_wei.
    final Map<String, String> params = getParams();
    params.put(ParamDefine.ACTION_NAME, ParamDefine.ACTION_PAY);//order
    params.put(ParamDefine.PRODUCT_ID, productId);// Product ID
    params.put(ParamDefine.OUT_TRADE_NO, outOrderNo);// Game Order Number
    params.put(ParamDefine.BS_ORDER_NO, orderNo);// BS Order Number
    params.put(ParamDefine.HUA_WEI_ORDER_NO, hOrderNo);// Huawei Order Number
    params.put(ParamDefine.CODE, String.valueOf(code));// Code
    params.put(ParamDefine.MESSAGE, message);
    params.put(ParamDefine.ORIGIN_CODE, String.valueOf(originCode));// Original code (error code for corresponding third party)
    params.put(ParamDefine.ORIGIN_MESSAGE, originMessage);
    params.put(ParamDefine.PAY_TYPE, ParamDefine.PAY_TYPE_HUA_WEI);
    NetworkUtil.executeForLog(params, new StringCallback() {
      @Override
      public void onError(Request request, HttpException e) {
        super.onError(request, e);
        executorService.submit(new Runnable() {
          @Override
          public void run() {
            CollectionApi.saveLog(params);
          }
        });
      }
    });

    TrackDataApi.payLog("104", params);
  }

  /**
   * Google subscription product management
   *
   * @param productId
   * @param code
   * @param message
   * @param originCode
   * @param originMessage
   */
  public static void gManageSub(String productId, final int code, String message, int originCode, String originMessage) {
    // Carries no order numbers, only the product and both code pairs. payLog gets the literal
    // "manage_sub", the same text as ACTION_MANAGE_SUB.
    final Map<String, String> params = getParams();
    params.put(ParamDefine.ACTION_NAME, ParamDefine.ACTION_MANAGE_SUB);
    params.put(ParamDefine.PRODUCT_ID, productId);// 商品ID
    params.put(ParamDefine.CODE, String.valueOf(code));// code
    params.put(ParamDefine.MESSAGE, message);
    params.put(ParamDefine.ORIGIN_CODE, String.valueOf(originCode));// Original code (error code for corresponding third party)
    params.put(ParamDefine.ORIGIN_MESSAGE, originMessage);
    params.put(ParamDefine.PAY_TYPE, ParamDefine.PAY_TYPE_GOOGLE);
    NetworkUtil.executeForLog(params, new StringCallback() {
      @Override
      public void onError(Request request, HttpException e) {
        super.onError(request, e);
        executorService.submit(new Runnable() {
          @Override
          public void run() {
            CollectionApi.saveLog(params);
          }
        });
      }
    });

    TrackDataApi.payLog("manage_sub", params);
  }

  /**
   * Get AIHelp configuration log
   *
   * @param isSuccess
   * @param code
   * @param message
   */
  public static void getAIhelpConfig(boolean isSuccess, final int code, String message) {

    // Uses AI_HELP_CONFIG as the action name and as both pageViewEvent arguments.
    final Map<String, String> params = getParams();
    params.put(ParamDefine.ACTION_NAME, ParamDefine.AI_HELP_CONFIG);
    if (isSuccess) {
      params.put(ParamDefine.RESULT, "0");
    } else {
      params.put(ParamDefine.RESULT, "1");
    }

    params.put(ParamDefine.CODE, String.valueOf(code));
    params.put(ParamDefine.MESSAGE, message);
    NetworkUtil.executeForLog(params, new StringCallback() {
      @Override
      public void onError(Request request, HttpException e) {
        super.onError(request, e);
        executorService.submit(new Runnable() {
          @Override
          public void run() {
            CollectionApi.saveLog(params);
          }
        });
      }
    });

    TrackDataApi.pageViewEvent(ParamDefine.AI_HELP_CONFIG, ParamDefine.AI_HELP_CONFIG, params);
  }

  /**
   * Google successfully reports status to the server
   *
   * @param productId
   * @param outOrderNo
   * @param orderNo
   * @param googleOrderNo
   * @param code
   * @param message
   * @param originCode
   * @param originMessage
   */
  public static void receive(String productId, String outOrderNo, String orderNo,
      String googleOrderNo, final int code, String message, int originCode, String originMessage) {
    // Has the same fields as gPay under the receive action. payLog is given ACTION_RECEIVE as its
    // label rather than a numeric literal.
    final Map<String, String> params = getParams();
    params.put(ParamDefine.ACTION_NAME, ParamDefine.ACTION_RECEIVE);
    params.put(ParamDefine.PRODUCT_ID, productId);// Product ID
    params.put(ParamDefine.OUT_TRADE_NO, outOrderNo);// Game Order Number
    params.put(ParamDefine.BS_ORDER_NO, orderNo);// BS Order Number
    params.put(ParamDefine.GOOGLE_ORDER_NO, googleOrderNo);// Google Order Number
    params.put(ParamDefine.CODE, String.valueOf(code));// Code
    params.put(ParamDefine.MESSAGE, message);
    params.put(ParamDefine.ORIGIN_CODE, String.valueOf(originCode));// Original code (error code for corresponding third party)
    params.put(ParamDefine.ORIGIN_MESSAGE, originMessage);
    params.put(ParamDefine.PAY_TYPE, ParamDefine.PAY_TYPE_GOOGLE);
    NetworkUtil.executeForLog(params, new StringCallback() {
      @Override
      public void onError(Request request, HttpException e) {
        super.onError(request, e);
        CollectionApi.executorService.submit(new Runnable() {
          @Override
          public void run() {
            CollectionApi.saveLog(params);
          }
        });
      }
    });
    TrackDataApi.payLog(ParamDefine.ACTION_RECEIVE, params);
  }

  public static void oPay(String productId, String outOrderNo, String orderNo,
      String oneStoreOrderNo, final int code, String message, int originCode, String originMessage) {
    // Same shape as gPay, but the store order number goes under onestore_order_no and pay_type is
    // onestore.
    final Map<String, String> params = getParams();
    params.put(ParamDefine.ACTION_NAME, ParamDefine.ACTION_PAY);//order
    params.put(ParamDefine.PRODUCT_ID, productId);// Product ID
    params.put(ParamDefine.OUT_TRADE_NO, outOrderNo);// Game Order Number
    params.put(ParamDefine.BS_ORDER_NO, orderNo);// BS Order Number
    params.put(ParamDefine.ONESTORE_ORDER_NO, oneStoreOrderNo);// oneStore Order Number
    params.put(ParamDefine.CODE, String.valueOf(code));// Code
    params.put(ParamDefine.MESSAGE, message);
    params.put(ParamDefine.ORIGIN_CODE, String.valueOf(originCode));// Original code (error code for corresponding third party)
    params.put(ParamDefine.ORIGIN_MESSAGE, originMessage);
    params.put(ParamDefine.PAY_TYPE, ParamDefine.PAY_TYPE_ONESTORE);
    NetworkUtil.executeForLog(params, new StringCallback() {
      @Override
      public void onError(Request request, HttpException e) {
        super.onError(request, e);
        CollectionApi.executorService.submit(new Runnable() {
          @Override
          public void run() {
            CollectionApi.saveLog(params);
          }
        });
      }
    });
    TrackDataApi.payLog("102", params);
  }

  /**
   * Order query tracking
   *
   * @param isSuccess
   * @param code
   * @param message
   * @param startTime
   * @param endTime
   * @param pageSize
   * @param nextPageToken
   */
  public static void queryOrders(boolean isSuccess, final int code, String message,
      long startTime, long endTime, int pageSize, final String nextPageToken) {

    // startTime, endTime and pageSize are written as decimal text of their numeric values.
    final Map<String, String> params = getParams();
    if (isSuccess) {
      params.put(ParamDefine.RESULT, "0");
    } else {
      params.put(ParamDefine.RESULT, "1");
    }

    params.put(ParamDefine.ACTION_NAME, ParamDefine.ACTION_QUERY_ORDERS);
    params.put(ParamDefine.START_TIME, String.valueOf(startTime));
    params.put(ParamDefine.END_TIME, String.valueOf(endTime));
    params.put(ParamDefine.PAGE_SIZE, String.valueOf(pageSize));
    params.put(ParamDefine.CODE, String.valueOf(code));
    params.put(ParamDefine.MESSAGE, message);

    NetworkUtil.executeForLog(params, new StringCallback() {
      @Override
      public void onError(Request request, HttpException e) {
        super.onError(request, e);
        executorService.submit(new Runnable() {
          @Override
          public void run() {
            CollectionApi.saveLog(params);
          }
        });
      }
    });

    TrackDataApi.payLog(ParamDefine.ACTION_QUERY_ORDERS, params);
  }

  /**
   * Base of every entry in this class. A new HashMap is built for each call, so no two events
   * share a map.
   */
  private static Map<String, String> getParams() {
    Map<String, String> params = new HashMap<>();

    // Records when the map was built, not when it is sent or cached. DATE_FORMAT is one static
    // instance shared by every caller.
    params.put(ParamDefine.LOG_REQUEST_TIME,
        DATE_FORMAT.format(new Date(System.currentTimeMillis())));

    // When no user is logged in, the uid and mid keys are left out entirely rather than set to
    // empty text.
    User user = UserModel.getInstance().getUser();
    if (user != null) {
      params.put("uid", user.getUid());
      params.put("mid", user.getMid());
    }

    return params;
  }

  /**
   * Appends one entry to the cached list by reading the whole file, adding the entry and writing
   * everything back. Being synchronized on the class stops two pool threads from both reading the
   * old list, which would lose one of the entries.
   */
  public synchronized static void saveLog(final Map<String, String> params) {
    // Null or empty maps return at once, so the cache never gets an empty entry.
    if (params == null || params.size() == 0) {
      return;
    }

    // The whole cache file is parsed with the raw LinkedList class and then cast.
    LinkedList<Map<String, String>> paramsList = (LinkedList<Map<String, String>>) JsonUtils.fromJson(
        FileUtils.readFileData(GameModel.getApplicationContext(), ParamDefine.COLLECTION_API_CACHE),
        LinkedList.class);

    // A null parse result starts a new list, so the first saved entry creates the cache contents.
    if (paramsList == null) {
      paramsList = new LinkedList<>();
    }

    try {
      paramsList.add(params);
      String content = JsonUtils.toJson(paramsList);
      // Drop the oldest entries until the cache fits into the available storage
      while (!FileUtils.isEnoughToStore(GameModel.getApplicationContext(), content)) {
        // New entries are added at the end, so removeFirst drops the oldest. If storage is still
        // short once the list is empty, removeFirst throws NoSuchElementException; the catch below
        // logs it, and the file is left unwritten.
        paramsList.removeFirst();
        content = JsonUtils.toJson(paramsList);
      }

      // Replaces the file with the full list, with the newest entry last.
      FileUtils.writeFileData(GameModel.getApplicationContext(), ParamDefine.COLLECTION_API_CACHE, content);
      LogUtils.d(TAG, "log save success");
    } catch (Throwable e) {
      LogUtils.d(TAG, "log save exception");
      e.printStackTrace();
    }
  }

  /**
   * The action name is PAY_LICENSE_LOG, but TrackDataApi gets ACTION_PAY and PAY_LICENSE, the same
   * pair that payLicense uses.
   */
  public static void payLicenseLog(String message) {

    final Map<String, String> params = getParams();
    params.put(ParamDefine.ACTION_NAME, ParamDefine.PAY_LICENSE_LOG);
    params.put(ParamDefine.MESSAGE, message);
    NetworkUtil.executeForLog(params, new StringCallback() {
      @Override
      public void onError(Request request, HttpException e) {
        super.onError(request, e);
        executorService.submit(new Runnable() {
          @Override
          public void run() {
            CollectionApi.saveLog(params);
          }
        });
      }
    });

    TrackDataApi.pageViewEvent(ParamDefine.ACTION_PAY, ParamDefine.PAY_LICENSE, params);
  }

  /**
   * Payment License Tracking
   */
  public static void payLicense(boolean isSuccess, final int code, String message) {

    // Builds the map but never calls executeForLog, so this event reaches TrackDataApi only and is
    // never cached by saveLog.
    Map<String, String> params = getParams();

    if (isSuccess) {
      params.put(ParamDefine.RESULT, "0");
    } else {
      params.put(ParamDefine.RESULT, "1");
    }

    params.put(ParamDefine.ACTION_NAME, ParamDefine.PAY_LICENSE);
    params.put(ParamDefine.CODE, String.valueOf(code));
    params.put(ParamDefine.MESSAGE, message);

    TrackDataApi.pageViewEvent(ParamDefine.ACTION_PAY, ParamDefine.PAY_LICENSE, params);
  }
}
