/*
 * String and int constants shared by the web container: route paths, parameter key names, log
 * levels and page size choices.
 */
package com.calvalio.webcontainer;

public class Constants {
    public final static String PATH_SERVICE_WEB_CONTAINER = "/common/web";  //native跳转scheme


    public final static String KEY_URL = "url";

    /**
     * 日志输出等级
     */
    public final static String LOG_LEVEL_DISPENSABLE = "1";
    /**
     * Levels are passed as strings rather than numbers; CommonWebView logs its load errors with
     * LOG_LEVEL_IMPORTANT.
     */
    public final static String LOG_LEVEL_NORMAL = "2";
    public final static String LOG_LEVEL_IMPORTANT = "3"; //一般用于web container

    /**
     * native scheme中调用路由传递的参数
     */

    public final static String KEY_ROUTE = "route";


    /**
     * Route paths of the container activity and fragment, in the same slash-separated form as
     * PATH_SERVICE_WEB_CONTAINER.
     */
    public final static String WEB_CONTAINER_ACTIVITY = "/gsc_web/ContainerActivity";
    public final static String WEB_CONTAINER_FRAGMENT = "/gsc_web/ContainerFragment";

    public final static String FINISH_WITH_JSON_JS_BRIDGE = "finish_with_json_js_bridge";

    /**
     * 容器打开后是否显示关闭按钮
     */
    public final static String KEY_WEB_CONTAINER_CLOSE_BTN = "enable_close";

    /**
     * 容器打开后是否显示工具栏
     */
    public final static String KEY_WEB_CONTAINER_TOOLBAR = "toolbar";

    /**
     * 容器尺寸
     */

    public final static String KEY_WEB_CONTAINER_WIDTH = "container_width";
    public final static String KEY_WEB_CONTAINER_HEIGHT = "container_height";


    /**
     * 修正容器弹出时的布局问题
     */
    public final static String KEY_WEB_CONTAINER_INPUT_METHOD = "container_input_method_ifx";

    public final static String KEY_WEB_CONTAINER_MATCHING_WHITE = "container_matching_url";

    /**
     * 页面尺寸选择
     */
    public final static int WEB_CONTAINER_SIZE_1 = 1;
    /**
     * The five size choices are plain ints 1 to 5, kept under the KEY_WEB_SIZE key.
     */
    public final static int WEB_CONTAINER_SIZE_2 = 2;
    public final static int WEB_CONTAINER_SIZE_3 = 3;
    public final static int WEB_CONTAINER_SIZE_4 = 4;
    public final static int WEB_CONTAINER_SIZE_5 = 5;
    public final static String KEY_WEB_SIZE = "web_size";

    /**
     * 用于拓展内容的参数
     */
    public final static String KEY_WEB_CONTAINER_EXTRA_OBJECT = "container_url_extra_object";

    /**
     * 允许拼接用户信息
     */
    public final static String KEY_WEB_AUTO_PARAMS = "auto_params";

    public final static String KEY_WEB_BUSINESS_DEVICE_INFO = "web_business_device_info";

    public final static String KEY_WEB_BUSINESS_GAME_INFO = "web_business_game_info";

    public final static String KEY_WEB_BUSINESS_USER_INFO = "web_business_user_info";

}
