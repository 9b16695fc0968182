/*
 * Shows the signed-in user's account center. On creation it requests the user detail from the
 * login hosts; only a non-null detail reveals the root view and fills the menu grid, whose items
 * depend on account type, platform and config switches. The unread-message and binding-status
 * requests run in parallel and set red-dot flags. A flag set before the menu is built is copied
 * onto the new item; one set afterwards is pushed to the adapter directly. The number each menu
 * item is created with drives click dispatch, and the message and binding screens report back
 * through onActivityResult.
 */
package com.gs.android.usercenterlib;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.interfaces.IUserBindInforCallback;
import com.gs.android.base.interfaces.IUserMessagesCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.router.RouterProxy;
import com.gs.android.base.service.AiHelpService;
import com.gs.android.base.service.UserInformationService;
import com.gs.android.base.task.LogoutTask;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.usercenterlib.adapter.AccountMenuAdapter;
import com.gs.android.usercenterlib.model.AccountMenuItem;
import com.gs.android.usercenterlib.model.UserDetail;
import com.gs.android.usercenterlib.service.SyncUserTypeHelper;
import com.gs.android.usercenterlib.useremail.UserMassageManager;
import com.gs.android.usercenterlib.utils.UserCenterUtil;
import com.calvalio.networkprobe.GscNetworkProbeHelper;
import com.calvalio.networkprobe.view.NetworkProbeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @explain 用户中心界面
 */
public class UserCenterActivity extends BaseActivity {

    private static final String TAG = "UserCenterActivityTag";

    /**
     * Filled only in the detail success callback; they stay empty until then.
     */
    private TextView gsIdTvUserCenterRegistrationTime, gsIdTvUserCenterAccountType, gsIdTvUserCenterUid;//注册时间、账号类型、UID
    private View gsIdTvUserCenterAtLayout;
    private TextView gsTitleUserCenter;
    /**
     * The root stays invisible until a non-null user detail arrives. The probe entry is made
     * visible only when the network probe helper reports it is available.
     */
    private View gsRlRootView, gsNetProbe;


    private GridView menuGridView;

    /**
     * The adapter is built over this same list, so updateAccountType appends to it and then calls
     * notifyDataSetChanged. It is never cleared, so each call of updateAccountType adds another
     * full set of items.
     */
    private final List<AccountMenuItem> menuItemList = new ArrayList<>();
    private AccountMenuAdapter accountMenuAdapter;
    private User user;

    /**
     * Time in milliseconds of the last accepted grid click; 0 means no click has been accepted
     * yet.
     */
    private long firstClicked;

    private UserDetail userDetail;
    /**
     * These flags cover the race between the status requests and the detail request.
     * updateAccountType reads them to mark items it creates later, while the callbacks also set
     * the dot on the adapter directly.
     */
    private boolean isShowMessageRedDot = false;
    private boolean isShowBindRedDot = false;
    /**
     * Replaced as a whole by the bind-info fetch or the binding screen's result, never merged. It
     * is the map handed to onUserCenterClosed when this screen is closed.
     */
    private Map<String, String> mBindInforMap = new HashMap<>();
    /**
     * These static role, server and custom-data fields are shared by every instance and are not
     * assigned in this class. They are read only when the customer-service FAQ is opened.
     */
    public static String mRoleId;
    public static String mRoleName;

    public static String mCpServerId;
    public static String mCustomData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_user_center"));
        // initView must run first: setEvent dereferences menuGridView and gsNetProbe, and the
        // callbacks started below use accountMenuAdapter.
        initView();
        setEvent();
        // Also stores the current user in the user field, which the reset-password click reads for
        // its access key.
        getUserDetail();
        getMessageStatus();
        getUserInforBindStatus();
        OperationsTrackDataApi.pageViewEvent("user_center", "0");
    }


    private void getUserInforBindStatus(){
        UserInformationService.INSTANCE.fetchUserBindInfor(new IUserBindInforCallback() {
            @Override
            public void onSuccess(Map<String, String> bindInforMap) {
                // On success the fetched map replaces the current one, and the bind red dot is
                // recomputed from it.
                mBindInforMap = bindInforMap;
                updateBindRedDot();
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // On failure the request is only logged, so mBindInforMap keeps its earlier
                // contents, which is the empty initial map if nothing else set it.
                LogUtils.d(TAG ,"onFailure code:" + code  + " errorMessage:"+ errorMessage);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling either child screen leaves the
        // dots unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case RequestCode.MESSAGE_REQUEST_CODE:
                    getMessageStatus();
                    break;
                case RequestCode.USER_INFOR_BIND_REQUEST_CODE:
                    if (data == null){
                        // This return leaves the whole method, not just the switch.
                        return;
                    }
                    Bundle b = data.getExtras();
                    if (b == null || b.isEmpty()){
                        return;
                    }
                    // Rebuilds the binding map from every extra of the returned intent. Each value
                    // is read with Bundle.getString, which yields null for an extra whose value is
                    // not a String.
                    Map<String ,String > map = new HashMap<>();
                    Set<String > keySet = b.keySet();
                    for (String key : keySet){
                        String value =  b.getString(key);
                        map.put(key ,value);
                    }
                    mBindInforMap = map;
                    updateBindRedDot();
                    break;
            }
        }
    }

    private void updateBindRedDot(){
        // An empty or null map returns early, leaving both the flag and the dot as they were.
        if (mBindInforMap == null || mBindInforMap.isEmpty()){
            return;
        }
        // Stops at the first entry whose value is "2" or "0". For example,
        // {"phone":"1","email":"2"} matches on email, while {"phone":"1"} matches nothing and
        // falls through to clearing the dot.
        Set<Map.Entry<String,String >> entry = mBindInforMap.entrySet();
        for (Map.Entry<String,String> e : entry){
            LogUtils.d(TAG , "entry key:"+ e.getKey() +" value:"+ e.getValue());
            if (e.getValue().equals("2") || e.getValue().equals("0")){
                LogUtils.d(TAG , "key:"+ e.getKey() +" show red dot");
                User user = UserModel.getInstance().getUser();
                if (user != null && !TextUtils.isEmpty(user.getUid())){
                    // This per-uid gate, kept in UserCenterUtil, can veto the dot. Returning here
                    // leaves the flag and the adapter untouched.
                    boolean isCanShowRedDot = UserCenterUtil.isCanShowBindReadDot(user.getUid());
                    if (!isCanShowRedDot){
                        LogUtils.d(TAG , "don t bind red dot");
                        return;
                    }
                    isShowBindRedDot = true;
                    if (accountMenuAdapter != null){
                        accountMenuAdapter.setReadDotVisibility(5, true);
                    }
                    // Records through UserCenterUtil, against this uid, that the dot was shown.
                    UserCenterUtil.setLastShowBindReadDotData(user.getUid());
                    LogUtils.d(TAG , "show bind red dot");
                }
                // Returns after the first matching entry whether or not the dot was shown,
                // including when there is no user or uid.
                return;
            }
        }

        // 没有状态为0或2的项则不显示
        isShowBindRedDot = false;
        // Reached only when no value is "0" or "2", so the dot on the binding item is cleared.
        if (accountMenuAdapter != null){
            accountMenuAdapter.setReadDotVisibility(5, false);
        }
    }

    /**
     * 获取是否显示小红点
     */
    private void getMessageStatus() {
        //消息只有9626平台才有
        if (!GameModel.getCurrentPlatform().is9626PlatForm()) {
            // Only the 9626 platform has messages; on other platforms the flag stays false and
            // nothing is tracked.
            return;
        }

        if (GameModel.sdkConfig == null || !GameModel.sdkConfig.isConfigEnableUserMessageOpen()) {
            // With the message switch off, only a switch=0 page event is sent; the message dot
            // flag stays false.
            OperationsTrackDataApi.pageViewEvent("user_center", "rea_dot",
                    OperationsTrackDataApi.createStringHashMap("switch", "0"));
            return;
        }

        // A new manager is created for each check, so this runs both on create and after the
        // message screen returns RESULT_OK.
        UserMassageManager userMassageManager = new UserMassageManager();
        userMassageManager.fetchUserMessages(new IUserMessagesCallback() {
            @Override
            public void onSuccess(boolean isHaveUnreadMessages) {
                if (isHaveUnreadMessages) {
                    LogUtils.d(TAG, "message red dot");
                    isShowMessageRedDot = true;
                    if (accountMenuAdapter != null) {
                        accountMenuAdapter.setReadDotVisibility(7, true);
                    }
                    // The tracked rea_dot value encodes the outcome: "2" means unread messages
                    // exist, "1" means none, and "0" means the request failed; switch is "1" in
                    // all three cases.
                    OperationsTrackDataApi.pageViewEvent("user_center", "rea_dot",
                            OperationsTrackDataApi.createStringHashMap(
                                    "rea_dot", "2",
                                    "switch", "1"));

                } else {
                    isShowMessageRedDot = false;
                    if (accountMenuAdapter != null) {
                        accountMenuAdapter.setReadDotVisibility(7, false);
                    }
                    OperationsTrackDataApi.pageViewEvent("user_center", "rea_dot",
                            OperationsTrackDataApi.createStringHashMap("rea_dot", "1",
                                    "switch", "1"));
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // On failure no dot is changed; only the code and message are tracked and logged.
                OperationsTrackDataApi.pageViewEvent("user_center", "rea_dot",
                        OperationsTrackDataApi.createStringHashMap("code", String.valueOf(code),
                                "message", errorMessage,
                                "rea_dot", "0",
                                "switch", "1"));
                LogUtils.d(TAG, "onFailure code:" + code + " errorMessage:" + errorMessage);
            }
        });
    }

    /**
     * 关闭
     */
    public void close(View view) {
        OperationsTrackDataApi.clickEvent("user_center", "close");
        // The screen is finished first, then the binding map is passed to the closed callback;
        // onBackPressed reports the same map.
        finish();
        //用户中心关闭回调
        GSCallbackHelper.onUserCenterClosed(mBindInforMap);
    }

    /**
     * 初始化组件
     */
    private void initView() {
        menuGridView = (GridView) findViewById(ResourceUtil.getId(mContext, "gs_id_user_center_gridview"));
        gsIdTvUserCenterUid = (TextView) findViewById(ResourceUtil.getId(mContext, "gs_id_tv_user_center_uid"));
        gsIdTvUserCenterAccountType = (TextView) findViewById(ResourceUtil.getId(mContext, "gs_id_tv_user_center_account_type"));
        gsIdTvUserCenterRegistrationTime = (TextView) findViewById(ResourceUtil.getId(mContext, "gs_id_tv_user_center_registration_time"));
        gsIdTvUserCenterAtLayout = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_user_center_at_layout"));
        gsTitleUserCenter = (TextView) findViewById(ResourceUtil.getId(mContext, "gs_id_tv_title_user_center"));
        // Binds the adapter to the still-empty shared list; items arrive later through
        // updateAccountType.
        accountMenuAdapter = new AccountMenuAdapter(menuItemList, mContext);
        menuGridView.setAdapter(accountMenuAdapter);
        gsRlRootView = findViewById(ResourceUtil.getId(mContext, "gs_id_rl_root"));
        gsRlRootView.setVisibility(View.INVISIBLE);
        gsNetProbe = findViewById(ResourceUtil.getId(mContext, "gs_id_network_monitoring"));
        // When the probe is unavailable, the entry keeps the visibility the layout gives it.
        if (GscNetworkProbeHelper.isAvailable(this)) {
            gsNetProbe.setVisibility(View.VISIBLE);
            if (gsTitleUserCenter != null && GameModel.getCurrentPlatform().is0914PlatForm()) {
                // On the 0914 platform the title is shrunk to 14dip, but only when the probe entry
                // is shown.
                gsTitleUserCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }

            // Outside the 9626 platform, the probe icon and text color come from feature flags.
            if (!GameModel.getCurrentPlatform().is9626PlatForm()){
                ImageView netProbeIconView = (ImageView) findViewById(ResourceUtil.getId(mContext, "gs_id_net_probe_icon"));
                TextView netProbeContentView = (TextView) findViewById(ResourceUtil.getId(mContext, "gs_id_net_probe_content"));
                FeatureFlagsManager.getInstance().updateImageSource(netProbeIconView,"netProbeIcon");
                FeatureFlagsManager.getInstance().updateTextViewColor(netProbeContentView);
            }
        }
    }

    /**
     * 设置点击事件
     */
    private void setEvent() {
        menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //增加防连续点击
                if (firstClicked == 0 || (System.currentTimeMillis() - firstClicked) >= 1000) {
                    firstClicked = System.currentTimeMillis();
                } else {
                    return;
                }
                // The ids compared here are the numbers each menu item is created with in
                // updateAccountType. Reset password sends the access key of the user captured in
                // getUserDetail, or "" if there is none.
                if (id == 1) { //重置游戏密码
                    Router.getInstance().build("/userCenter/UserCenterResetPwdActivity")
                            .withString("access_key", user != null ? user.getAccessKey() : "")
                            .navigation();
                    OperationsTrackDataApi.clickEvent("user_center", "modify_pwd");
                } else if (id == 6) {//set psw
                    // Setting a password needs the phone data from the detail, so the tap is
                    // ignored until the detail has loaded.
                    if (userDetail == null) {
                        return;
                    }
                    Router.getInstance().build("/userCenter/UserCenterVerifyTelActivity")
                            .withString("tel", userDetail.getTel())
                            .withString("display_name", userDetail.getTelDisplayName())
                            .withString("country_code", userDetail.getCountryCodeWithString())
                            .withInt("country_id", userDetail.getCountryId())
                            .navigation();
                    OperationsTrackDataApi.clickEvent("user_center", "set_pwd");
                } else if (id == 2) {//联系客服
                    // The 9966 platform opens the web customer-service screen; every other
                    // platform tracks a cs trigger event and opens the AI help FAQ with the static
                    // role fields.
                    if (GameModel.getCurrentPlatform().is9966PlatForm()) {
                        //9966跳转原来的客服界面
                        Router.getInstance().build("/web/CustomerServiceActivity").navigation();
                    } else {
                        Map<String, String> params = new HashMap<>();
                        params.put("type", String.valueOf(1));
                        TrackDataApi.pageViewEvent("cs", "trigger", params);
                        AiHelpService.INSTANCE.showAllFAQSections(UserCenterActivity.this, mRoleId, mRoleName, mCpServerId, mCustomData);
                    }
                    OperationsTrackDataApi.clickEvent("user_center", "customer_service");
                } else if (id == 3) {//注销角色
                    Router.getInstance().build("/userCenter/UserCenterDeleteRoleActivity").navigation();
                    OperationsTrackDataApi.clickEvent("user_center", "logout");
                } else if (id == 4) {//退出登录
                    // Logout clears the role id and name in GameModel, fires the logout callback
                    // and finishes. This path does not call onUserCenterClosed.
                    LogoutTask logoutTask = new LogoutTask();
                    logoutTask.logout();
                    GameModel.setRoleId(null);
                    GameModel.setRoleName(null);
                    GSCallbackHelper.onLogout();
                    OperationsTrackDataApi.clickEvent("user_center", "sign_out");
                    finish();
                } else if (id == 0) { //游客升级
                    Router.getInstance().build("/userCenter/UserCenterTouristUpgradeActivity")
                            .withBoolean("from_user_center", true).navigation();
                    OperationsTrackDataApi.clickEvent("user_center", "account_upgrade");
                } else if (id == 7){
                    //消息界面
                    RouterProxy.getInstance().build("/userCenter/UserCenterMessageActivity").navigation(UserCenterActivity.this ,RequestCode.MESSAGE_REQUEST_CODE );
                    OperationsTrackDataApi.clickEvent("user_center", "message");
                }else if (id == 5){

                    // The binding screen returns its updated binding map as intent extras, which
                    // onActivityResult turns into mBindInforMap.
                    Router.getInstance().build("/userInforBind/UserInformationBindingActivity").navigation(UserCenterActivity.this ,RequestCode.USER_INFOR_BIND_REQUEST_CODE);
                    OperationsTrackDataApi.clickEvent("user_center", "bind_info");

                }
            }
        });

        gsNetProbe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = UserModel.getInstance().getUser();
                // Without a user uid, a tap on the probe entry does nothing.
                if (user != null && !TextUtils.isEmpty(user.getUid())) {
                    // Integer.toHexString drops leading zeros, so a color such as 0xFFFF6600
                    // becomes "#ffff6600", but one with zero alpha gives fewer than eight digits.
                    // A non-empty feature-flag main color overrides it.
                    String mainColor = "#" + Integer.toHexString(ResourceUtil.getColor(mContext, ResourceUtil.getColorId(mContext, "gs_color_main")));
                    if (!TextUtils.isEmpty(FeatureFlagsManager.getInstance().getMainColor())){
                        mainColor = FeatureFlagsManager.getInstance().getMainColor();
                    }
                    startActivity(NetworkProbeActivity.getIntent(UserCenterActivity.this, mainColor, user.getUid()));
                    OperationsTrackDataApi.clickEvent("user_center", "network_test");
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserDetail() {
        // Captured once here; the UID text and the reset-password click both read this field.
        user = UserModel.getInstance().getUser();
        List<String> hostList = Host.loginHost;
        final ParamsBuilder paramsBuilder = ParamsBuilder.builder();
        Map<String, String> map = paramsBuilder
                .newParam("access_key", user != null ? user.getAccessKey() : "")
                .build();
        NetworkUtil.execute(hostList, "/gapi/client/query.user.detail", map, new SimpleHttpCallback<UserDetail>(UserDetail.class, this) {
            @Override
            public void onRequestSuccess(UserDetail data) {
                // A null detail leaves the root invisible and the menu empty, yet the activity
                // stays open.
                if (data != null) {
                    gsRlRootView.setVisibility(View.VISIBLE);
                    userDetail = data;
                    gsIdTvUserCenterUid.setText(user != null ? user.getUid() : "");
                    // SyncUserTypeHelper derives the account type from the detail;
                    // updateAccountType treats 3 as a tourist account.
                    int loginType = SyncUserTypeHelper.INSTANCE.getAccountType(userDetail);
                    updateAccountType(loginType);
                    gsIdTvUserCenterRegistrationTime.setText(userDetail.getRegTime());
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String message, Map<String, Object> data) {
                // Error code -101 clears the stored user and reports the account as invalid. Every
                // failure then shows the message and finishes, without the user-center-closed
                // callback.
                if (errorCode == -101) {
                    UserModel.getInstance().clearUser();
                    GSCallbackHelper.onAccountInvalid();
                }
                ToastUtils.showToast(message);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the closed callback then receives the current binding map.
        super.onBackPressed();
        //用户中心关闭回调
        GSCallbackHelper.onUserCenterClosed(mBindInforMap);
    }

    /**
     * 根据账号类型填充item
     */
    private void updateAccountType(int id) {
        // All eight candidate items are built on every call, but only those chosen below are
        // added. Each item's number is what the click handler compares and what the dot calls for
        // 5 and 7 pass.
        AccountMenuItem accountMenuItemResetPwd = new AccountMenuItem(1);
        accountMenuItemResetPwd.setIconRes(ResourceUtil.getDrawableId(mContext, "gs_ic_sdk_uc_modify"));
        accountMenuItemResetPwd.setTitle(this.getString(ResourceUtil.getStringId(mContext, "gs_string_user_center_reset_pwd")));

        AccountMenuItem accountMenuItemSetPwd = new AccountMenuItem(6);
        accountMenuItemSetPwd.setIconRes(ResourceUtil.getDrawableId(mContext, "gs_ic_sdk_uc_modify"));
        accountMenuItemSetPwd.setTitle(this.getString(ResourceUtil.getStringId(mContext, "gs_string_set_pwd")));

        AccountMenuItem accountMenuItemCustomService = new AccountMenuItem(2);
        accountMenuItemCustomService.setIconRes(ResourceUtil.getDrawableId(mContext, "gs_ic_sdk_uc_service"));
        accountMenuItemCustomService.setTitle(this.getString(ResourceUtil.getStringId(mContext, "gs_string_user_center_customer_service")));

        AccountMenuItem accountMenuItemUserBindInfor = new AccountMenuItem(5);
        accountMenuItemUserBindInfor.setIconRes(ResourceUtil.getDrawableId(mContext ,"gs_ic_sdk_uc_user_infor_bind"));
        accountMenuItemUserBindInfor.setTitle(this.getString(ResourceUtil.getStringId(mContext, "gs_string_bind_info")));

        AccountMenuItem accountMenuItemMessage = new AccountMenuItem(7);
        accountMenuItemMessage.setIconRes(ResourceUtil.getDrawableId(mContext, "gs_ic_sdk_uc_message"));
        accountMenuItemMessage.setTitle(this.getString(ResourceUtil.getStringId(mContext, "gs_string_user_center_message")));

        AccountMenuItem accountMenuItemDeleteRole = new AccountMenuItem(3);
        accountMenuItemDeleteRole.setIconRes(ResourceUtil.getDrawableId(mContext, "gs_ic_sdk_uc_deleteact"));
        accountMenuItemDeleteRole.setTitle(this.getString(ResourceUtil.getStringId(mContext, "gs_string_user_center_role_delete")));

        AccountMenuItem accountMenuItemLogout = new AccountMenuItem(4);
        accountMenuItemLogout.setIconRes(ResourceUtil.getDrawableId(mContext, "gs_ic_sdk_uc_logout"));
        accountMenuItemLogout.setTitle(this.getString(ResourceUtil.getStringId(mContext, "gs_string_user_center_logout")));

        AccountMenuItem accountMenuItemUpgrade = new AccountMenuItem(0);
        accountMenuItemUpgrade.setIconRes(ResourceUtil.getDrawableId(mContext, "gs_ic_sdk_uc_bind"));
        accountMenuItemUpgrade.setTitle(this.getString(ResourceUtil.getStringId(mContext, "gs_string_title_tourist_upgrade")));

        // Three columns for every account type.
        menuGridView.setNumColumns(3);
        if (id == 3) { // 游客账号
            // Tourist accounts get only upgrade, customer service and logout, so no bind or
            // message dot can appear.
            menuItemList.add(accountMenuItemUpgrade);
            menuItemList.add(accountMenuItemCustomService);
            menuItemList.add(accountMenuItemLogout);
        } else {
            // With the new UI, reset password appears if a password is set; otherwise set password
            // appears if a phone number exists, and with neither no password item is shown. With
            // the old UI, reset password is shown only for types 0 and 7.
            if (GameModel.getLoginABConfigData().isNewUi) {
                // new user modify
                if (!userDetail.isEmptyPwd()) {
                    menuItemList.add(accountMenuItemResetPwd);
                } else if (!TextUtils.isEmpty(userDetail.getTel())) {
                    menuItemList.add(accountMenuItemSetPwd);
                }
            } else if (id == 0 || id == 7) {
                menuItemList.add(accountMenuItemResetPwd);
            }
            if (isShowBindRedDot){
                LogUtils.d(TAG ,"add userBind red dot");
                // Applies a bind status that arrived before the detail; later arrivals set the dot
                // through the adapter instead.
                accountMenuItemUserBindInfor.setReadDotVisible(true);
            }
            menuItemList.add(accountMenuItemUserBindInfor);
            menuItemList.add(accountMenuItemCustomService);
            // Same platform and switch test as getMessageStatus, so the message item exists only
            // where its status is fetched.
            if (GameModel.getCurrentPlatform().is9626PlatForm() && GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableUserMessageOpen()){
                //9626加消息功能
                if (isShowMessageRedDot){
                    LogUtils.d(TAG ,"add message red dot");
                    accountMenuItemMessage.setReadDotVisible(true);
                }
                menuItemList.add(accountMenuItemMessage);
            }
            // Delete role is shown only when the config's account-revoke switch is on; logout
            // always comes last.
            if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigAccountRevokeSwitch()) {
                menuItemList.add(accountMenuItemDeleteRole);
            }
            menuItemList.add(accountMenuItemLogout);
        }
        accountMenuAdapter.notifyDataSetChanged();
    }

    /**
     * These codes tell onActivityResult whether a result came from the message screen or the
     * binding screen.
     */
    private interface RequestCode {
        int MESSAGE_REQUEST_CODE = 1;
        int USER_INFOR_BIND_REQUEST_CODE = 2;
    }

}
