/*
 * Runs the pre-login agreement screen. It loads the stored region code, group id, version and
 * underage status from GameSpUtils, then asks the server for the current region and agreement
 * config. If nothing changed, or no config is returned, it starts AppsFlyer and finishes without
 * showing anything. Otherwise it builds one checkbox row per agreement item, plus region and
 * birthday dropdowns. Accepting sends the checkbox states to the server and routes through the
 * underage checks. onCreate must run initView, then initEvent, then initData, because listeners
 * and popups are bound to the views that initView finds.
 */
package com.gs.android.menu.contracts;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.service.AppsFlyerService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.CommonUtils;
import com.gs.android.base.utils.DensityUtil;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSNetErrorDialog;
import com.gs.android.base.widget.GSContractsDrowdownWindow;
import com.gs.android.base.widget.GSScrollView;
import com.gs.android.menu.model.ContractsModel;
import com.gs.android.menu.model.TermsReadModel;
import com.http.lib.callback.StringCallback;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The activity handles both button clicks and checkbox changes itself. Agreement rows are told
 * apart by the "type-id" tag stored on each checkbox.
 */
public class PreLoginContractsActivity extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

  /**
   * Agreement type whose checkbox, when present, decides the two GDPR flags that syncData writes.
   * It is matched against the part of a checkbox tag before the first dash.
   */
  public static final int TERMS_AF_CONFIG = 1001;
  /**
   * Agreement type for the night push row. That row has no detail page, supplies nightPushTip, and
   * its checked state is stored as night_agreement_status.
   */
  public static final int TERMS_NIGHT_PUSH = 6;
  private View gsIdTermsRoot;
  private LinearLayout gsIdTermsContainer;
  private Button gsIdBtnAllAgree;
  private Button gsIdBtnStart;
  private TextView gsTvCountrySelectAgain;
  private FrameLayout mCountryZoneFl;
  private TextView mCountryZoneTitleTv;
  private LinearLayout mDataSelectLl;
  private TextView mDataCollectIntroduce;
  private TextView mCountryZoneTv;
  private ImageView mCountryZoneIconArrowImg;
  private TextView mDayTv;
  private ImageView mDayIconArrowImg;
  private TextView mMonthTv;
  private ImageView mMonthIconArrowImg;
  private TextView mYearTv;
  private ImageView mYearIconArrowImg;
  private GSContractsDrowdownWindow gsCountryPopupWindow;
  private GSContractsDrowdownWindow gsDayPopupWindow;
  private GSContractsDrowdownWindow gsMonthPopupWindow;
  private GSContractsDrowdownWindow gsYearPopupWindow;
  private String TAG = "PreLoginContractsActivityTag";
  /**
   * Checkboxes that must all be ticked before the start button is enabled. An empty set counts as
   * all ticked. showAgreement clears and refills both sets.
   */
  private Set<CheckBox> requiredCheckBoxSet = new HashSet<>();
  private Set<CheckBox> optionalCheckBoxSet = new HashSet<>();
  /**
   * Format string for the night push toast; its placeholder gets today's date. showAgreement
   * resets it to "" so a tip from a previously shown region does not carry over.
   */
  private String nightPushTip = "";
  private ContractsModel mContractsModelData;
  /**
   * Error dialogs shown after failed requests. After three dialogs the next failure gives up and
   * finishes. It is reset to 0 on success or give-up.
   */
  private int currentContractsRequestCount = 0;
  /**
   * Same retry limit as currentContractsRequestCount, but counted only for the offline branch of
   * loadData.
   */
  private int currentContractsNetNotConnectRequestCount = 0;
  /**
   * Region code, group id and version the user last accepted, read in initData. loadData compares
   * them with the server's current values to decide whether to skip the screen.
   */
  private String lastRegionCode;
  private int lastRegionGroupId;
  private String lastRegionVersion;
  /**
   * Text view and popup of the dropdown that is open now. They let a newly opened dropdown or a
   * scroll close the old one.
   */
  private TextView lastSelectTv;
  private GSContractsDrowdownWindow lastShowingPopWindow;
  private BSNetErrorDialog errorDialog;
  /**
   * Passed to tracking calls as the error code or result code.
   */
  private final int DEFAULT_VALUE = 0;
  /**
   * Region, group id and version the user is agreeing to now. syncData sends them, and
   * saveAgreementData persists them.
   */
  private String mCurrentAvailabilityRegion = "";
  private int mCurrentRegionGroupId = 0;
  private String mCurrentAgreementVersion = "";
  /**
   * Copied from the server's underAgeSwitch. When false, underage statuses 3 and 4 skip the
   * guardian screens and go straight to announcements.
   */
  private boolean mUnderAgeSwitchOn = true;
  // under age
  private int lastUnderageStatus;
  /**
   * Couples the day and month dropdowns so that picking a month or year can update them.
   * initPopWindow rebuilds it with each new set of popups.
   */
  private TimeManager mTimeManager;
  /**
   * Holds the selected region's underage limits and the entered birthday. showView replaces it;
   * availabilityRegionReselect and checkUnderage reuse the current instance.
   */
  private TimeCheckerManager mAgeChecker = new TimeCheckerManager();

  /**
   * initData may finish the activity at once, or start the network request that later fills the
   * views set up here.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(
        ResourceUtil.getLayoutId(mContext, "gs_activity_pre_login_contracts_new")
    );
    initView();
    initEvent();
    initData();
  }

  /**
   * A new layout is inflated for the new orientation, so every view and popup is replaced. The
   * screen is then rebuilt from mContractsModelData, which survives in its field. Ticks made
   * before the change are not copied to the new checkboxes by this code.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    setContentView(
        ResourceUtil.getLayoutId(mContext, "gs_activity_pre_login_contracts_new")
    );
    // Read from the old root still held in the field, before initView points it at the new root
    // and hides it.
    boolean wasTermsVisible = gsIdTermsRoot != null
        && gsIdTermsRoot.getVisibility() == View.VISIBLE;
    initView();
    initEvent();
    if (wasTermsVisible) {
      gsIdTermsRoot.setVisibility(View.VISIBLE);
    }

    // With no model yet, this only re-sends the page-view event. Otherwise it fills regions and
    // rebuilds the agreement rows.
    showView();
  }

  /**
   * Looks up every view by resource name. The start button begins grey and disabled until
   * onCheckStateChanged enables it. The terms root stays hidden until loadData decides the terms
   * must be shown.
   */
  private void initView() {
    gsIdTermsContainer = findViewById(ResourceUtil.getId(this, "gs_id_terms_container"));
    mCountryZoneTitleTv = findViewById(ResourceUtil.getId(this, "gs_id_tv_title_country_zone"));
    mCountryZoneFl = findViewById(ResourceUtil.getId(this, "gs_id_fl_title_country_zone"));
    mDataSelectLl = findViewById(ResourceUtil.getId(this, "gs_ll_data_select"));
    mDataCollectIntroduce = findViewById(ResourceUtil.getId(this, "gs_id_tv_data_collect_introduce"));
    mCountryZoneTv = findViewById(ResourceUtil.getId(this, "gs_id_tv_country_zone"));
    mDayTv = findViewById(ResourceUtil.getId(this, "gs_id_tv_day"));
    mMonthTv = findViewById(ResourceUtil.getId(this, "gs_id_tv_month"));
    mYearTv = findViewById(ResourceUtil.getId(this, "gs_id_tv_year"));
    FeatureFlagsManager.getInstance().updateContractsButtonStyle(mCountryZoneTv);
    FeatureFlagsManager.getInstance().updateContractsButtonStyle(mDayTv);
    FeatureFlagsManager.getInstance().updateContractsButtonStyle(mMonthTv);
    FeatureFlagsManager.getInstance().updateContractsButtonStyle(mYearTv);
    mCountryZoneIconArrowImg = findViewById(ResourceUtil.getId(this, "gs_id_img_icon_arrow"));
    mDayIconArrowImg = findViewById(ResourceUtil.getId(this, "gs_id_img_day_icon_arrow"));
    mMonthIconArrowImg = findViewById(ResourceUtil.getId(this, "gs_id_img_month_icon_arrow"));
    mYearIconArrowImg = findViewById(ResourceUtil.getId(this, "gs_id_img_year_icon_arrow"));

    gsIdTermsRoot = findViewById(ResourceUtil.getId(this, "gs_id_terms_root"));
    gsIdBtnAllAgree = findViewById(ResourceUtil.getId(this, "gs_id_btn_all_agree"));
    FeatureFlagsManager.getInstance().updateActivelyButtonStyle(gsIdBtnAllAgree);
    gsIdBtnAllAgree.setOnClickListener(this);
    gsIdBtnStart = findViewById(ResourceUtil.getId(this, "gs_id_btn_start"));
    gsTvCountrySelectAgain = findViewById(ResourceUtil.getId(this, "gs_id_tv_country_select_again"));
    gsIdBtnStart.setBackgroundResource(ResourceUtil.getDrawableId(this, "gs_gray_bg"));
    gsIdBtnStart.setTextColor(ResourceUtil.getColor(this, ResourceUtil.getColorId(this, "gs_color_C0C0C0")));
    gsIdBtnStart.setEnabled(false);
    gsIdTermsRoot.setVisibility(View.INVISIBLE);
    final GSScrollView gsIdContent = findViewById(ResourceUtil.getId(this, "gs_id_content"));
    // Scrolling closes an open dropdown by clicking its text view. That click runs the toggle in
    // initPopWindowEvent, which flips the arrow back and dismisses the popup.
    gsIdContent.setOnScrollListener(scrollY -> {
      if (lastShowingPopWindow != null && lastShowingPopWindow.isShowing()) {
        if (lastSelectTv != null) {
          lastSelectTv.performClick();
        }
      }
    });
    // Popups are built last because TimeManager needs the day and month text views.
    initPopWindow();
  }

  /**
   * Must run after initView has built the popups: each lambda captures the popup object passed
   * here, so a popup rebuilt later would not be seen.
   */
  private void initEvent() {
    gsIdBtnAllAgree.setOnClickListener(this);
    gsIdBtnStart.setOnClickListener(this);
    initPopWindowEvent(mCountryZoneTv, mCountryZoneIconArrowImg, gsCountryPopupWindow);
    initPopWindowEvent(mDayTv, mDayIconArrowImg, gsDayPopupWindow);
    initPopWindowEvent(mMonthTv, mMonthIconArrowImg, gsMonthPopupWindow);
    initPopWindowEvent(mYearTv, mYearIconArrowImg, gsYearPopupWindow);
  }

  /**
   * Each click on a dropdown label flips its selected state and arrow, then opens or closes its
   * popup. Opening shows the popup 2dp below the label and closes any other open dropdown.
   */
  private void initPopWindowEvent(final TextView tv, final ImageView img,
                                  final GSContractsDrowdownWindow popwindow) {
    tv.setOnClickListener(view -> {
      if (tv.isSelected()) {
        tv.setSelected(false);
        img.setImageResource(ResourceUtil.getDrawableId(this, "gs_arrow_down"));
      } else {
        tv.setSelected(true);
        img.setImageResource(ResourceUtil.getDrawableId(this, "gs_arrow_up"));
      }
      if (popwindow != null) {
        if (!popwindow.isShowing()) {
          // The new popup is shown before the old one closes. Clicking the old label runs this
          // same lambda for the old popup, whose else branch dismisses it and clears
          // lastShowingPopWindow. The two assignments below then point at the new popup.
          popwindow.showAsDropDown(tv, 0, DensityUtil.dip2px(this, 2));
          if (lastShowingPopWindow != null && lastShowingPopWindow.isShowing()) {
            lastSelectTv.performClick();
          }
          lastSelectTv = tv;
          lastShowingPopWindow = popwindow;
        } else {
          popwindow.dismiss();
          lastShowingPopWindow = null;
        }
      }
    });
  }

  private void initData() {
    // Without an application context the terms flow is skipped entirely: AppsFlyer is started, the
    // game is told the terms were ignored, and the activity closes.
    if (SDKLoader.applicationContext == null) {
      setAfContentDataAndStart();
      GSCallbackHelper.onGameTermsIgnore();
      finish();
      return;
    }
    // Persisted by saveAgreementData, or by the older-user migration in loadData. loadData reads
    // them through these fields.
    lastRegionCode = GameSpUtils.getInstance().getString("current_region_code");
    lastRegionGroupId = GameSpUtils.getInstance().getInt("current_region_group_id", 0);
    lastRegionVersion = GameSpUtils.getInstance().getString("current_region_version");
    // 0 when never stored. Later code sets 1, 2, 3 or 4 from the birthday check or the server's
    // auth info.
    lastUnderageStatus = GameSpUtils.getInstance().getInt("current_underage_status", 0);

    loadData();
  }

  /**
   * Called when the user picks a region. position indexes availabilityRegionList directly, which
   * works because stream built the popup rows in the same order. The region's group id selects the
   * agreement config, its version (or "" if none matches) and the age limits, and then the
   * agreement rows are rebuilt for it.
   */
  private void availabilityRegionReselect(int position) {
    if (mContractsModelData != null && mContractsModelData.availabilityRegionList != null &&
            mContractsModelData.availabilityRegionList.size() > 0) {
      ContractsModel.AvailabilityRegion data = mContractsModelData.availabilityRegionList.get(position);
      ContractsModel.AgreementConfig agreementConfig =
              getRealAgreementConfig(data.regionGroupId, mContractsModelData.agreementConfigList);
      mCurrentAvailabilityRegion = data.regionCode;
      mCurrentRegionGroupId = data.regionGroupId;
      // Reuses the checker showView created, so any birthday already entered stays while the
      // limits change.
      mAgeChecker.setUnderLimitedAgeAndUnderAge(data.underAgeLimited, data.underAge);
      updateDataSelect(mAgeChecker);
      if (agreementConfig != null) {
        mCurrentAgreementVersion = agreementConfig.version;
      } else {
        mCurrentAgreementVersion = "";
      }
      showAgreement(agreementConfig);
    }
  }

  /**
   * The birthday pickers and their intro are shown only when the status is not 2 and the checker
   * reports its age check switch open. Status 2 hides them regardless of region.
   */
  private void updateDataSelect(TimeCheckerManager mAgeChecker) {
    if (lastUnderageStatus == 2){
      mDataSelectLl.setVisibility(View.GONE);
      mDataCollectIntroduce.setVisibility(View.GONE);
    }else if (mAgeChecker != null && mAgeChecker.isAgeCheckSwitchOpen()) {
      mDataSelectLl.setVisibility(View.VISIBLE);
      mDataCollectIntroduce.setVisibility(View.VISIBLE);
    } else {
      mDataSelectLl.setVisibility(View.GONE);
      mDataCollectIntroduce.setVisibility(View.GONE);
    }
  }

  private void showView() {
    if (mContractsModelData != null) {
      // A fresh checker per call, so age limits come only from the region resolved below. If that
      // region is not in the list, the checker keeps no limits and the birthday area visibility is
      // not updated here.
      mAgeChecker = new TimeCheckerManager();
      if (mContractsModelData.current != null) {
        // The re-select notice appears only when a previous region was stored and its code or
        // group id differs from the server's. Example: stored code A with group 3, server current
        // A with group 4, shows the notice.
        if (!TextUtils.isEmpty(lastRegionCode) && lastRegionGroupId != 0) {
          if (!lastRegionCode.equals(mContractsModelData.current.regionCode) ||
              mContractsModelData.current.regionGroupId != lastRegionGroupId) {
            gsTvCountrySelectAgain.setVisibility(View.VISIBLE);
          }
        }
        ContractsModel.AvailabilityRegion currentAvailabilityRegion =
                getRealAvailabilityRegion(mContractsModelData.current.regionCode, mContractsModelData.availabilityRegionList);
        if (currentAvailabilityRegion != null) {
          mCountryZoneTv.setText(currentAvailabilityRegion.getName());
          mCurrentAvailabilityRegion = currentAvailabilityRegion.regionCode;
          mCurrentRegionGroupId = currentAvailabilityRegion.regionGroupId;
          mAgeChecker.setUnderLimitedAgeAndUnderAge(currentAvailabilityRegion.underAgeLimited, currentAvailabilityRegion.underAge);
          updateDataSelect(mAgeChecker);
        } else {
          mCurrentAvailabilityRegion = mContractsModelData.current.regionCode;
          mCurrentRegionGroupId =  mContractsModelData.current.regionGroupId;
        }
        ContractsModel.AgreementConfig agreementConfig =
                getRealAgreementConfig(mContractsModelData.current.regionGroupId, mContractsModelData.agreementConfigList);
        showAgreement(agreementConfig);
        if (agreementConfig != null) {
          mCurrentAgreementVersion = agreementConfig.version;
        } else {
          // With no config for the group, the version sent on accept falls back to the server's
          // current version.
          mCurrentAgreementVersion = mContractsModelData.current.version;
        }
      }
      // The region dropdown is filled only when there is a non-empty region list and a current
      // code. Otherwise the whole region and birthday section is hidden.
      if (mContractsModelData.availabilityRegionList != null &&
              mContractsModelData.availabilityRegionList.size() > 0
              && !TextUtils.isEmpty(mContractsModelData.current.regionCode)) {
        if (gsCountryPopupWindow != null) {
          gsCountryPopupWindow.setData(stream(mContractsModelData.availabilityRegionList),16);
        }
      } else {
        mCountryZoneTitleTv.setVisibility(View.GONE);
        mCountryZoneFl.setVisibility(View.GONE);
        gsTvCountrySelectAgain.setVisibility(View.GONE);
        mDataSelectLl.setVisibility(View.GONE);
        mDataCollectIntroduce.setVisibility(View.GONE);
      }
    }
    TrackDataApi.pageViewEvent("game_terms", "show");
  }

  /**
   * Turns regions into their display names in list order. That order lets a popup position index
   * availabilityRegionList. Returns an empty list for null or empty input.
   */
  private ArrayList<String> stream(ArrayList<ContractsModel.AvailabilityRegion> data) {
    ArrayList<String> translaterList = new ArrayList<>();
    if (data != null && data.size() > 0) {
      for (ContractsModel.AvailabilityRegion item : data) {
        translaterList.add(item.getName());
      }
    }
    return translaterList;
  }

  /**
   * Returns the first config whose group id matches, so with duplicates the earliest wins. Returns
   * null for a null list or no match.
   */
  private ContractsModel.AgreementConfig getRealAgreementConfig(int regionGroupId,
                                                                ArrayList<ContractsModel.AgreementConfig> agreementConfigList) {
    if (agreementConfigList == null) {
      return null;
    }
    for (ContractsModel.AgreementConfig item : agreementConfigList) {
      if (item.regionGroupId == regionGroupId) {
        return item;
      }
    }

    return null;
  }

  /**
   * Returns the first region whose code equals regionCode. Returns null for a null list, an empty
   * code or no match.
   */
  private ContractsModel.AvailabilityRegion getRealAvailabilityRegion(String regionCode,
                                                                      ArrayList<ContractsModel.AvailabilityRegion> availabilityRegionList) {
    if (availabilityRegionList == null || TextUtils.isEmpty(regionCode)) {
      return null;
    }
    for (ContractsModel.AvailabilityRegion item : availabilityRegionList) {
      if (regionCode.equals(item.regionCode)) {
        return item;
      }
    }

    return null;
  }


  /**
   * Clears the old rows, both checkbox sets and the tip first, so a null or empty config leaves an
   * empty list. Those early returns skip onCheckStateChanged, so the start button keeps its
   * previous enabled state.
   */
  private void showAgreement(ContractsModel.AgreementConfig agreementConfig) {
    requiredCheckBoxSet.clear();
    optionalCheckBoxSet.clear();
    gsIdTermsContainer.removeAllViews();
    nightPushTip = "";
    if (agreementConfig == null) {
      return;
    }

    List<ContractsModel.AgreementItem> agreementItemList = agreementConfig.agreementItems;
    if (agreementItemList == null || agreementItemList.size() <= 0) {
      return;
    }

    // The last flag hides the divider under the final row. A row that throws while being built is
    // left out and the loop continues.
    for (int i = 0; i < agreementItemList.size(); i++) {
      ContractsModel.AgreementItem item = agreementItemList.get(i);
      try {
        addTermsView(item, i == agreementItemList.size() - 1);
      } catch (Exception e) {
        e.getMessage();
      }
    }
    // Sets the start button state once all rows exist.
    onCheckStateChanged();
  }

  /**
   * Popup sizes in dp depend on orientation. Portrait uses 288x202 for regions and 94x165 for each
   * date part; landscape uses 448x184 and 147x147. Any other orientation leaves sizes at 0. The
   * region popup starts empty and showView fills it. Month and year picks are forwarded to
   * TimeManager by position.
   */
  private void initPopWindow() {
    int countryPopupWidth = 0;
    int dayPopupWidth = 0;
    int countryPopupHeight = 0;
    int datePopupHeight = 0;
    int orientation = getResources().getConfiguration().orientation;
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      countryPopupWidth = DensityUtil.dip2px(this, 288);
      dayPopupWidth = DensityUtil.dip2px(this, 94);
      countryPopupHeight = DensityUtil.dip2px(this, 202);
      datePopupHeight = DensityUtil.dip2px(this, 165);
    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      countryPopupWidth = DensityUtil.dip2px(this, 448);
      dayPopupWidth = DensityUtil.dip2px(this, 147);
      countryPopupHeight = DensityUtil.dip2px(this, 184);
      datePopupHeight = DensityUtil.dip2px(this, 147);
    }
    // Dismisses popups from a previous layout before building new ones, as after a configuration
    // change.
    resetPopWindow();
    gsCountryPopupWindow = new GSContractsDrowdownWindow(this, countryPopupWidth, countryPopupHeight,
            new ArrayList<>(), 16, (itemContent, position) -> {
              // The label is updated before the reselect, which rebuilds the agreement rows for
              // the new region.
              itemSelect(mCountryZoneTv, mCountryZoneIconArrowImg, itemContent, gsCountryPopupWindow);
              availabilityRegionReselect(position);
            });
    gsDayPopupWindow = new GSContractsDrowdownWindow(this, dayPopupWidth, datePopupHeight,
            TimeManager.getDefaultDayList(), 17, (itemContent, position) -> {
              itemSelect(mDayTv, mDayIconArrowImg, itemContent, gsDayPopupWindow);
            });
    gsMonthPopupWindow = new GSContractsDrowdownWindow(this, dayPopupWidth, datePopupHeight,
            TimeManager.getDefaultMonthList(), 17, (itemContent, position) -> {
              itemSelect(mMonthTv, mMonthIconArrowImg, itemContent, gsMonthPopupWindow);
              if (mTimeManager != null) mTimeManager.monthSelect(position);
            });
    gsYearPopupWindow = new GSContractsDrowdownWindow(this, dayPopupWidth, datePopupHeight,
            TimeManager.getDefaultYearsList(), 17, (itemContent, position) -> {
              itemSelect(mYearTv, mYearIconArrowImg, itemContent, gsYearPopupWindow);
              if (mTimeManager != null) mTimeManager.yearSelect(position);
            });
    // TimeManager keeps the day and month popups made just above, so it must be rebuilt whenever
    // they are.
    mTimeManager = new TimeManager(mDayTv, mMonthTv, gsDayPopupWindow, gsMonthPopupWindow);
  }

  /**
   * Dismisses and drops all four popups and clears the open-dropdown tracking, so the scroll
   * listener cannot click a label from an old layout.
   */
  private void resetPopWindow() {
    if (gsYearPopupWindow != null) {
      gsYearPopupWindow.dismiss();
      gsYearPopupWindow = null;
    }
    if (gsMonthPopupWindow != null) {
      gsMonthPopupWindow.dismiss();
      gsMonthPopupWindow = null;
    }
    if (gsDayPopupWindow != null) {
      gsDayPopupWindow.dismiss();
      gsDayPopupWindow = null;
    }
    if (gsCountryPopupWindow != null) {
      gsCountryPopupWindow.dismiss();
      gsCountryPopupWindow = null;
    }
    lastSelectTv = null;
    lastShowingPopWindow = null;
  }

  /**
   * Writes the choice into the label, points the arrow down if the label was selected, and
   * dismisses the popup. lastSelectTv is left as it is; only lastShowingPopWindow is cleared.
   */
  private void itemSelect(TextView tv, ImageView img, String itemContent,
                          GSContractsDrowdownWindow popwindow) {
    tv.setText(itemContent);
    if (tv.isSelected()) {
      tv.setSelected(false);
      img.setImageResource(ResourceUtil.getDrawableId(this, "gs_arrow_down"));
    }
    if (popwindow != null) {
      popwindow.dismiss();
      lastShowingPopWindow = null;
    }
  }

  /**
   * Offline, the screen is never shown. The user goes on if they already agreed, either through
   * the older stored agree result or a full set of stored region keys. Otherwise an error dialog
   * offers a retry up to three times. Trace: the count goes 0 to 1, 2 and 3, with a dialog each
   * time; the next offline call resets it and finishes.
   */
  private void loadData() {
    if (!CommonUtils.isConnectingToInternet(this)) {
      String agreeResult = new SimpleDataModel(this).getAgreeTermsResult();
      if (!TextUtils.isEmpty(agreeResult)) {
        TermsReadModel termsReadModel = JsonUtils.fromJson(agreeResult, TermsReadModel.class);
        if (termsReadModel != null && termsReadModel.isRead()) {
          LogUtils.d(TAG, "old user hava read is agree terms");
          // Skipping still starts AppsFlyer and fetches announcements before closing.
          setAfContentDataAndStart();
          AnnouncementService.INSTANCE.getAnnouncementData(this, 2);
          TrackDataApi.contractResult("game_terms", "result", "2", 5);
          finish();
        } else {
          LogUtils.d(TAG, "older hava not read is agree terms,show error dialog");
          if (currentContractsNetNotConnectRequestCount < 3) {
            currentContractsNetNotConnectRequestCount++;
            LogUtils.d(TAG, "load data fail, new  user request count " + currentContractsNetNotConnectRequestCount);
            showErrorDialog();
          } else {
            LogUtils.d(TAG, "load data fail, new user ignore");
            currentContractsNetNotConnectRequestCount = 0;
            setAfContentDataAndStart();
            GSCallbackHelper.onGameTermsIgnore();
            TrackDataApi.contractResult("game_terms", "result", "2", 4);
            finish();
          }
        }
      } else {
        if (!TextUtils.isEmpty(lastRegionCode) && lastRegionGroupId != 0 && !TextUtils.isEmpty(lastRegionVersion)) {
          LogUtils.d(TAG, "new user hava read is agree terms");
          setAfContentDataAndStart();
          AnnouncementService.INSTANCE.getAnnouncementData(this, 2);
          TrackDataApi.contractResult("game_terms", "result", "2", 5);
          finish();
        } else {
          LogUtils.d(TAG, "new user hava not read is agree terms,show error dialog");
          if (currentContractsNetNotConnectRequestCount < 3) {
            currentContractsNetNotConnectRequestCount++;
            LogUtils.d(TAG, "load data fail, new  user request count " + currentContractsNetNotConnectRequestCount);
            showErrorDialog();
          } else {
            LogUtils.d(TAG, "load data fail, new user ignore");
            currentContractsNetNotConnectRequestCount = 0;
            setAfContentDataAndStart();
            GSCallbackHelper.onGameTermsIgnore();
            TrackDataApi.contractResult("game_terms", "result", "2", 4);
            finish();
          }
        }
      }
      return;
    }
    // The region code is sent only when one was stored, along with the install id.
    Map<String, String> params = new HashMap<>();
    if (!TextUtils.isEmpty(lastRegionCode)) {
      params.put("region_code", lastRegionCode);
    }
    params.put("sdk_install_id", GameModel.getInsTallId());
    NetworkUtil.execute(
            Host.contractsConfigHostV2,
            "/gapi/client/configV2", params, new SimpleHttpCallback<ContractsModel>(ContractsModel.class, this) {
              @Override
              public void onRequestSuccess(ContractsModel model) {
                // A null body goes through the failure handler with code -1, so it uses the same
                // retry and dialog logic.
                if (model == null) {
                  LogUtils.e(TAG, "data is null");
                  onRequestFailed(-1, "", null);
                  return;
                }
                TrackDataApi.contractConfigResult("game_terms", "config", true, DEFAULT_VALUE, "");
                // Without a config list, a current region, a version or a non-zero group id there
                // is nothing to agree to, so the flow continues and the screen closes.
                if (model.agreementConfigList == null || model.agreementConfigList.isEmpty() ||
                        model.current == null || TextUtils.isEmpty(model.current.version) || model.current.regionGroupId == 0) {
                  setAfContentDataAndStart();
                  AnnouncementService.INSTANCE.getAnnouncementData(PreLoginContractsActivity.this, 2);
                  TrackDataApi.contractResult("game_terms", "result", "2", 3);
                  LogUtils.e(TAG, "data is error");
                  PreLoginContractsActivity.this.finish();
                  return;
                }
                // No stored region keys but an older agree result means an older user. Such a user
                // is marked status 2 whether or not they read the terms. If they read them and the
                // version still matches, the values move to the newer keys, the old result is
                // cleared, and the screen closes. Otherwise control falls through to the normal
                // comparison below.
                if (TextUtils.isEmpty(lastRegionCode) && lastRegionGroupId == 0 && TextUtils.isEmpty(lastRegionVersion)) {
                  SimpleDataModel simpleDataModel = new SimpleDataModel(PreLoginContractsActivity.this);
                  String agreeResult = simpleDataModel.getAgreeTermsResult();
                  if (!TextUtils.isEmpty(agreeResult)) {
                    LogUtils.d(TAG, "agreementResult is not empty,is a older user");
                    // is older user
                    GameSpUtils.getInstance().putInt("current_underage_status", 2);
                    lastUnderageStatus = 2;
                    TermsReadModel termsReadModel = JsonUtils.fromJson(agreeResult, TermsReadModel.class);
                    if (termsReadModel != null && termsReadModel.isRead()) {
                      LogUtils.d(TAG, "older user have agree contracts");
                      if (model.current.version.equals(termsReadModel.getTermsVersion())) {
                        LogUtils.d(TAG, "older user have agree contracts, version is not changed");
                        if (!TextUtils.isEmpty(model.current.version) && model.current.regionGroupId != 0) {
                          GameSpUtils.getInstance().putString("current_region_code", model.current.regionCode);
                          GameSpUtils.getInstance().putInt("current_region_group_id", model.current.regionGroupId);
                          GameSpUtils.getInstance().putString("current_region_version", model.current.version);
                          simpleDataModel.saveTermsAgreeResult("");
                        }
                        setAfContentDataAndStart();
                        AnnouncementService.INSTANCE.getAnnouncementData(PreLoginContractsActivity.this, 2);
                        TrackDataApi.contractResult("game_terms", "result", "2", 2);
                        PreLoginContractsActivity.this.finish();
                        return;
                      }
                    }
                  }
                }
                // Server auth info applies only when the status is not already 2 or 1. Authorized
                // sets 2, denied sets 3 and records the denial time through a separate checker,
                // and waiting sets 4.
                if (model.authInfo != null && lastUnderageStatus != 2 && lastUnderageStatus != 1) {
                  if (model.authInfo.isAuthorized()) {
                    lastUnderageStatus = 2;
                    GameSpUtils.getInstance().putInt("current_underage_status", 2);
                  } else if (model.authInfo.isDenied()) {
                    lastUnderageStatus = 3;
                    GameSpUtils.getInstance().putInt("current_underage_status", 3);
                    TimeCheckerManager  timeCheckerManager= new TimeCheckerManager();
                    timeCheckerManager.setSixDayAfterTimeStamp(model.authInfo.time, 6L);
                  } else if (model.authInfo.isWaiting()) {
                    lastUnderageStatus = 4;
                    GameSpUtils.getInstance().putInt("current_underage_status", 4);
                  }
                }
                mUnderAgeSwitchOn = model.underAgeSwitch;
                // Same region code, version and group id as last accepted means nothing changed.
                // checkUnderage with type 2 then routes by the stored status and finishes. Any
                // difference stores the model and shows the agreement screen.
                if (lastRegionCode.equals(model.current.regionCode) &&
                        lastRegionVersion.equals(model.current.version) &&
                        lastRegionGroupId == model.current.regionGroupId) {
                  LogUtils.d(TAG, "agree contracts not hanged,ignore");
                  setAfContentDataAndStart();
                  checkUnderage(2, false);
                  TrackDataApi.contractResult("game_terms", "result", "2", 2);
                } else {
                  gsIdTermsRoot.setVisibility(View.VISIBLE);
                  LogUtils.d(TAG, "agree contracts changed show view");
                  mContractsModelData = model;
                  showView();
                  OperationsTrackDataApi.pageViewEvent("agreement", "0");
                }
                // Reached only on the two paths above; the early returns leave the counter alone.
                currentContractsRequestCount = 0;
              }

              @Override
              public void onRequestFailed(int errorCode, String message, Map<String, Object> messagesMap) {
                LogUtils.e(TAG, "request error, code is " + errorCode + ", message is " + message);
                TrackDataApi.contractConfigResult("game_terms", "config", false, errorCode, message);
                String agreeResult = new SimpleDataModel(PreLoginContractsActivity.this).getAgreeTermsResult();
                if (!TextUtils.isEmpty(agreeResult)) {
                  TermsReadModel termsReadModel = JsonUtils.fromJson(agreeResult, TermsReadModel.class);
                  if (termsReadModel != null && termsReadModel.isRead()) {
                    LogUtils.d(TAG, "load data fail, old user hava read is agree terms");
                    setAfContentDataAndStart();
                    AnnouncementService.INSTANCE.getAnnouncementData(PreLoginContractsActivity.this, 2);
                    TrackDataApi.contractResult("game_terms", "result", "2", 4);
                    PreLoginContractsActivity.this.finish();
                  } else {
                    if (currentContractsRequestCount < 3) {
                      currentContractsRequestCount++;
                      LogUtils.d(TAG, "load data fail, old user request count " + currentContractsRequestCount);
                      showErrorDialog();
                    } else {
                      LogUtils.d(TAG, "load data fail, old user ignore");
                      currentContractsRequestCount = 0;
                      setAfContentDataAndStart();
                      AnnouncementService.INSTANCE.getAnnouncementData(PreLoginContractsActivity.this, 2);
                      TrackDataApi.contractResult("game_terms", "result", "2", 4);
                      PreLoginContractsActivity.this.finish();
                    }
                  }
                } else {
                  if (!TextUtils.isEmpty(lastRegionCode) && lastRegionGroupId != 0 && !TextUtils.isEmpty(lastRegionVersion)) {
                    LogUtils.d(TAG, "load data fail, new user hava read is agree terms");
                    setAfContentDataAndStart();
                    AnnouncementService.INSTANCE.getAnnouncementData(PreLoginContractsActivity.this, 2);
                    TrackDataApi.contractResult("game_terms", "result", "2", 4);
                    PreLoginContractsActivity.this.finish();
                  } else {
                    if (currentContractsRequestCount < 3) {
                      currentContractsRequestCount++;
                      LogUtils.d(TAG, "load data fail, new  user request count " + currentContractsRequestCount);
                      showErrorDialog();
                    } else {
                      LogUtils.d(TAG, "load data fail, new user ignore");
                      currentContractsRequestCount = 0;
                      setAfContentDataAndStart();
                      AnnouncementService.INSTANCE.getAnnouncementData(PreLoginContractsActivity.this, 2);
                      TrackDataApi.contractResult("game_terms", "result", "2", 4);
                      PreLoginContractsActivity.this.finish();
                    }
                  }
                }
              }
            });
  }

  /**
   * Inflates one agreement row. The checkbox shows the item's HTML text, and the row opens the
   * item's detail page. The checkbox joins the required or optional set, and its tag carries the
   * type and id that later code parses.
   */
  private void addTermsView(final ContractsModel.AgreementItem item, boolean isLast) {
    View termsView = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "gs_game_terms_item_layout"), null);
    CheckBox cbUsageTermsName = termsView.findViewById(ResourceUtil.getId(this, "gs_id_terms_name_checkbox"));
    FeatureFlagsManager.getInstance().updateCheckBox(cbUsageTermsName);
    TextView tvUsageDetail = termsView.findViewById(ResourceUtil.getId(this, "gs_id_terms_btn_detail"));
    View viewLine = termsView.findViewById(ResourceUtil.getId(this, "gs_id_terms_view_line"));
    viewLine.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
    RelativeLayout rlUsageDetail = termsView.findViewById(ResourceUtil.getId(this, "rl_gs_id_terms_btn_detail"));
    ImageView ivNextArrow = termsView.findViewById(ResourceUtil.getId(this, "gs_id_terms_usage_btn_detail_arrow"));
    // Before API 24 the text color is read from the content. The seven characters starting seven
    // past "color:" are parsed, skipping the label and the one character after it. Example:
    // "color: #336699" gives "#336699".
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !TextUtils.isEmpty(item.getShowContent())) {
      String change = item.getShowContent();
      int position = change.indexOf("color:");
      String color = change.substring(position + 7, position + 14);
      int rgb = Color.parseColor(color);
      cbUsageTermsName.setTextColor(rgb);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      cbUsageTermsName.setText(Html.fromHtml(item.getShowContent(), Html.FROM_HTML_MODE_COMPACT));
    } else {
      cbUsageTermsName.setText(Html.fromHtml(item.getShowContent()));
    }
    // The listener is attached after the text is set. Checking a box later re-evaluates the start
    // button and may show the night push tip.
    cbUsageTermsName.setOnCheckedChangeListener(this);

    gsIdTermsContainer.addView(termsView);

    // The click is tracked with the agreement id, and the router opens the item's detail URL.
    rlUsageDetail.setOnClickListener(view -> {
      OperationsTrackDataApi.clickEvent("agreement",
              "detail",
              OperationsTrackDataApi.createStringHashMap(
                "agreement_id", String.valueOf(item.agreementId)
              )
      );
      Router.getInstance().build("/web/AgreementFullActivity")
              .withString("url", item.getAgreementDetailUrl())
              .navigation();
    });

    // A mustSelect value of 1 makes the box required; any other value makes it optional.
    if (item.getMustSelect() == 1) {
      // 必填
      requiredCheckBoxSet.add(cbUsageTermsName);
    } else {
      optionalCheckBoxSet.add(cbUsageTermsName);
    }

    // 把属性信息保存到tag里面
    cbUsageTermsName.setTag(String.format("%s-%s", item.getAgreementType(), item.agreementId));

    // night push item has no detail page
    if (item.getAgreementType() == TERMS_NIGHT_PUSH) {
      // Night push rows lose the detail click and arrow. If several such rows exist, the last
      // one's tip is kept.
      rlUsageDetail.setOnClickListener(null);
      tvUsageDetail.setVisibility(View.GONE);
      ivNextArrow.setVisibility(View.GONE);
      nightPushTip = item.getNightAgreementTips();
    }
  }

  /**
   * Back press also lands here. The refusal is tracked, the game is told with code -101, and the
   * activity closes.
   */
  public void close(View view) {
    TrackDataApi.contractResult("game_terms", "result", "3", 0);
    GSCallbackHelper.onGameTermsRefuse(-101, "user refuse");
    finish();
  }

  /**
   * Time of the last accepted click; 0 means none yet.
   */
  private long firstClicked;

  @Override
  public void onClick(View v) {
    // Clicks within 1000 ms of the last accepted one are dropped. Example: accepted at t, so a
    // click at t+600 is ignored and one at t+1200 goes through.
    if (firstClicked != 0 && System.currentTimeMillis() - firstClicked < 1000) {
      return;
    }
    LogUtils.d(TAG, "clicked");
    firstClicked = System.currentTimeMillis();
    // Each setChecked fires onCheckedChanged, which may show the night push tip. The sync then
    // runs at once; "1" and "2" differ only in the tracked type.
    if (v.equals(gsIdBtnAllAgree)) {
      // 全选
      for (CheckBox cb : requiredCheckBoxSet) {
        cb.setChecked(true);
      }
      for (CheckBox cb : optionalCheckBoxSet) {
        cb.setChecked(true);
      }
      syncData("1");
    } else if (v.equals(gsIdBtnStart)) {
      // 同意并开始游戏
      syncData("2");
    }
  }

  /**
   * Enables the start button only when every required box is ticked; an empty set enables it. The
   * first unticked box stops the loop.
   */
  private void onCheckStateChanged() {
    boolean allRequiredChecked = true;
    for (CheckBox cb : requiredCheckBoxSet) {
      LogUtils.e("sys", "++++++" + cb.isChecked() + "+++++" + cb.getTag());
      if (!cb.isChecked()) {
        allRequiredChecked = false;
        break;
      }
    }
    if (allRequiredChecked) {
      gsIdBtnStart.setBackgroundResource(ResourceUtil.getDrawableId(this, "gs_outline_bg"));
      gsIdBtnStart.setTextColor(ResourceUtil.getColor(this, ResourceUtil.getColorId(this, "gs_color_main")));
      FeatureFlagsManager.getInstance().updateNegativeButtonStyle(gsIdBtnStart);
      gsIdBtnStart.setEnabled(true);
    } else {
      gsIdBtnStart.setBackgroundResource(ResourceUtil.getDrawableId(this, "gs_gray_bg"));
      gsIdBtnStart.setTextColor(ResourceUtil.getColor(this, ResourceUtil.getColorId(this, "gs_color_C0C0C0")));
      gsIdBtnStart.setEnabled(false);
    }

  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Only night push boxes show the tip, and only when ticked.
    if (isPushButton((String) buttonView.getTag())) {
      showTips(isChecked);
    }
    onCheckStateChanged();
  }

  /**
   * 是否是夜间推送的按钮
   */
  private boolean isPushButton(String tag) {
    try {
      if (!TextUtils.isEmpty(tag)) {
        String[] split = tag.split("-");
        if (split.length > 0) {
          int type = Integer.parseInt(split[0]);
          return type == TERMS_NIGHT_PUSH;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Parses the part of the tag before the first dash, as isPushButton does. Example: "1001-7"
   * gives true. An empty or non-numeric tag gives false.
   */
  private boolean isAfButton(String tag) {
    try {
      if (!TextUtils.isEmpty(tag)) {
        String[] split = tag.split("-");
        if (split.length > 0) {
          int type = Integer.parseInt(split[0]);
          return type == TERMS_AF_CONFIG;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Passes the two stored GDPR flags to AppsFlyer and then starts it. Errors are swallowed, so
   * callers still finish.
   */
  private void setAfContentDataAndStart() {
    try {
      boolean gdpr_app_apply_status = GameSpUtils.getInstance().getBoolean("gdpr_need_apply");
      boolean has_consent_for_data_usage =
              GameSpUtils.getInstance().getBoolean("has_consent_for_data_usage");
      AppsFlyerService.INSTANCE.afSetConsentData(gdpr_app_apply_status, has_consent_for_data_usage);
      AppsFlyerService.INSTANCE.afStart(getApplicationContext());
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Builds one JSON object of tag to 1 or 0 for every checkbox. Region, group id and version are
   * added, and it is posted with a timestamp; the response is not used. Example shape:
   * {"6-42":1,"1001-7":0,"region_code":…,"region_group_id":…,"version":…}. The flags are written
   * before setAfContentDataAndStart reads them. checkUnderage then routes and usually finishes.
   */
  private void syncData(String opParam) {
    Set<CheckBox> finalSyncBoxSet = new HashSet<>();
    finalSyncBoxSet.addAll(requiredCheckBoxSet);
    finalSyncBoxSet.addAll(optionalCheckBoxSet);
    // defaults, overridden when an AF consent box is present
    GameSpUtils.getInstance().putBoolean("gdpr_need_apply", false);
    GameSpUtils.getInstance().putBoolean("has_consent_for_data_usage", true);
    JsonObject params = new JsonObject();
    int pushStatus = 0;
    String dm = "";
    for (CheckBox cb : finalSyncBoxSet) {
      String key = (String) cb.getTag();
      params.addProperty(key, cb.isChecked() ? 1 : 0);
      if (isPushButton(key)) {
        pushStatus = cb.isChecked() ? 1 : 0;
      }
      if (isAfButton(key)) {
        GameSpUtils.getInstance().putBoolean("gdpr_need_apply", true);
        GameSpUtils.getInstance().putBoolean("has_consent_for_data_usage", cb.isChecked());
        // "1" or "2" from the AF box's state. It stays empty without one, so no dma is tracked.
        dm = cb.isChecked() ? "1" : "2";
      }
    }
    Map<String, String> requestParams = new HashMap<>(2);
    GameSpUtils.getInstance().putInt("night_agreement_status", pushStatus);
    params.addProperty("region_code", mCurrentAvailabilityRegion);
    params.addProperty("region_group_id", mCurrentRegionGroupId);
    params.addProperty("version", mCurrentAgreementVersion);
    requestParams.put("agreement_data", params.toString());
    requestParams.put("ts", String.valueOf(System.currentTimeMillis()));
    NetworkUtil.execute(Host.contractsConfigHostV2,
            "/gapi/client/sync_agreement_status", requestParams, new StringCallback());
    setAfContentDataAndStart();
    checkUnderage(1, pushStatus == 1);
    finalSyncBoxSet.clear();
    HashMap<String, String> hashMap = OperationsTrackDataApi.createStringHashMap("type", opParam);
    if (!TextUtils.isEmpty(dm)) {
      hashMap.put("dma", dm);
    }
    OperationsTrackDataApi.clickEvent("agreement",
            "start",
            hashMap);
  }

  /**
   * Only type 1, an accept on this screen, stores the region, group id and version. loadData
   * compares them next time to skip the screen. An empty version or zero group id skips the store,
   * so the screen will be shown again.
   */
  private void saveAgreementData(int type) {
    if (type == 1) {
      if (!TextUtils.isEmpty(mCurrentAgreementVersion) && mCurrentRegionGroupId != 0) {
        GameSpUtils.getInstance().putString("current_region_code", mCurrentAvailabilityRegion);
        GameSpUtils.getInstance().putInt("current_region_group_id", mCurrentRegionGroupId);
        GameSpUtils.getInstance().putString("current_region_version", mCurrentAgreementVersion);
      }
      TrackDataApi.contractResult("game_terms", "result", "1", DEFAULT_VALUE);
    }
  }

  /**
   * Type 2 means the screen was skipped as unchanged, and type 1 means the user just accepted.
   * Status 2 goes straight to announcements. Type 2 routes by stored status. Type 1 checks the
   * entered birthday when the region's age switch is on. Each path that reaches the end posts the
   * tip, saves and finishes. An exception skips all three, so the screen stays open.
   */
  private void checkUnderage(int type, boolean enable) {
    try {
      if (lastUnderageStatus == 2) {
        AnnouncementService.INSTANCE.getAnnouncementData(this, type, enable);
      } else {
        if (type == 2) {
          if (lastUnderageStatus == 1) {
            Router.getInstance()
                    .build("/loginMenu/GuardianCertificationRefuseActivity")
                    .navigation();
          } else  if (lastUnderageStatus == 3) {
            if (mUnderAgeSwitchOn) {
              // A positive remaining day count shows the verify-fail screen with that count.
              // Otherwise the status becomes 4 and the email input opens.
              if (mAgeChecker!= null && mAgeChecker.getRemainingDays() > 0) {
                Router.getInstance()
                        .build("/loginMenu/GuardianCertificationEmailVerifyFailActivity")
                        .withLong("remain_days", mAgeChecker.getRemainingDays())
                        .navigation();
              } else {
                GameSpUtils.getInstance().putInt("current_underage_status", 4);
                Router.getInstance()
                        .build("/loginMenu/GuardianCertificationEmailInputActivity")
                        .withInt("contracts_type", type)
                        .withBoolean("night_push_type", enable)
                        .withInt("region_group_id", lastRegionGroupId)
                        .navigation();
                TrackDataApi.pageViewEvent("underage", "show");
              }
            } else {
              AnnouncementService.INSTANCE.getAnnouncementData(this, type, enable);
            }
          } else if (lastUnderageStatus == 4) {
            if (mUnderAgeSwitchOn) {
              Router.getInstance()
                      .build("/loginMenu/GuardianCertificationEmailInputActivity")
                      .withInt("contracts_type", type)
                      .withBoolean("night_push_type", enable)
                      .withInt("region_group_id", lastRegionGroupId)
                      .navigation();
            } else {
              AnnouncementService.INSTANCE.getAnnouncementData(this, type, enable);
            }
          } else {
            AnnouncementService.INSTANCE.getAnnouncementData(this, type, enable);
          }
        } else {
          if (mAgeChecker != null && mAgeChecker.isAgeCheckSwitchOpen()) {
            try{
              String dayText = mDayTv.getText().toString();
              String monthText = mMonthTv.getText().toString();
              String yearText = mYearTv.getText().toString();
              if (!TextUtils.isEmpty(dayText)
                      && !TextUtils.isEmpty(monthText)
                      && !TextUtils.isEmpty(yearText)) {
                // An empty or non-numeric field leaves the checker's stored birthday unchanged;
                // the error is only printed.
                mAgeChecker.setBirthDay(Integer.parseInt(dayText));
                mAgeChecker.setBirthMonth(Integer.parseInt(monthText));
                mAgeChecker.setBirthYear(Integer.parseInt(yearText));
              }
            }catch (Exception e){
              e.printStackTrace();
            }
            if (!mAgeChecker.isBirthDayDataLegal()){
              ToastUtils.showToast(
                      this.getString(ResourceUtil.getStringId(this, "gs_string_login_please_select_your_birthday")));
              // Returns before saving or finishing, so the screen stays open until a birthday is
              // picked.
              return;
            }
            // Under the target age, the status becomes 1 and the refusal screen opens. In the
            // between range it becomes 4 and, when the switch is on, the guardian email screen
            // opens. Otherwise it becomes 2.
            if (mAgeChecker.isUnderTargetYear()) {
              GameSpUtils.getInstance().putInt("current_underage_status", 1);
              Router.getInstance()
                      .build("/loginMenu/GuardianCertificationRefuseActivity")
                      .navigation();
              Map<String, String> eventMap = new HashMap<>();
              eventMap.put("code", String.valueOf(2));
              TrackDataApi.pageViewEvent("underage", "result", eventMap);
            } else if (mAgeChecker.isBetweenTargetYear()) {
              GameSpUtils.getInstance().putInt("current_underage_status", 4);
              if (mUnderAgeSwitchOn) {
                Router.getInstance()
                        .build("/loginMenu/GuardianCertificationEmailInputActivity")
                        .withInt("contracts_type", type)
                        .withBoolean("night_push_type", enable)
                        .withInt("region_group_id", mCurrentRegionGroupId)
                        .navigation();
                TrackDataApi.pageViewEvent("underage", "show");
              } else {
                AnnouncementService.INSTANCE.getAnnouncementData(this, type, enable);
              }
            } else {
              GameSpUtils.getInstance().putInt("current_underage_status", 2);
              AnnouncementService.INSTANCE.getAnnouncementData(this, type, enable);
            }
          } else {
            GameSpUtils.getInstance().putInt("current_underage_status", 2);
            AnnouncementService.INSTANCE.getAnnouncementData(this, type, enable);
          }
        }
      }
      // Posted so the toast runs after this call, which goes on to save and finish the activity.
      new Handler(Looper.getMainLooper()).post(() -> showTips(enable));
      saveAgreementData(type);
      finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Back counts as refusing the terms.
   */
  @Override
  public void onBackPressed() {
    close(null);
  }


  /**
   * Shows the tip only for a ticked box and a non-empty tip. Its placeholder gets today's date in
   * year-month-day form.
   */
  private void showTips(boolean checked) {
    if (!checked) {
      return;
    }
    if (TextUtils.isEmpty(nightPushTip)) {
      return;
    }
    String curDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    ToastUtils.showToast(String.format(nightPushTip, curDate));
  }

  @Override
  protected void onDestroy() {
    // Dismisses the error dialog and every popup so no window outlives the activity.
    super.onDestroy();
    if (errorDialog != null) {
      errorDialog.dismiss();
      errorDialog = null;
    }

    if (gsCountryPopupWindow != null) {
      gsCountryPopupWindow.dismiss();
      gsCountryPopupWindow = null;
    }
    if (gsDayPopupWindow != null) {
      gsDayPopupWindow.dismiss();
      gsDayPopupWindow = null;
    }
    if (gsMonthPopupWindow != null) {
      gsMonthPopupWindow.dismiss();
      gsMonthPopupWindow = null;
    }
    if (gsYearPopupWindow != null) {
      gsYearPopupWindow.dismiss();
      gsYearPopupWindow = null;
    }
    if (lastShowingPopWindow != null) {
      lastShowingPopWindow.dismiss();
      lastShowingPopWindow = null;
    }
  }

  /**
   * show network error dialog
   */
  private void showErrorDialog() {
    // Not shown once finishing. The dialog cannot be cancelled, and its retry action re-runs
    // loadData, which checks the retry counters again. Each call makes a new dialog and replaces
    // the field.
    if (isFinishing()) {
      return;
    }
    errorDialog = new BSNetErrorDialog(this).setCanCancelEnable(false).setOnLabelCheckedListener(new Function0<Unit>() {
      @Override
      public Unit invoke() {
        loadData();
        return null;
      }
    });
    errorDialog.show();
  }
}
