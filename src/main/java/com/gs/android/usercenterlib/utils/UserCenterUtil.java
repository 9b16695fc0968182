/*
 * Decides per user whether the bind-information red dot may show, using a millisecond timestamp
 * stored in GameSpUtils under a fixed prefix plus the user id. setLastShowBindReadDotData writes
 * the current time, and isCanShowBindReadDot later compares that time against a configured number
 * of days.
 */
package com.gs.android.usercenterlib.utils;

import android.text.TextUtils;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.LogUtils;

public class UserCenterUtil {

  private static final String TAG = "UserCenterUtil";
  private static final String BIND_INFORMATION_SP_KEY = "bind_information_sp_key";

  /** 绑定信息的红点提示，是否能展示的逻辑 */
  public static boolean isCanShowBindReadDot(String userId) {

    // An empty or null user id never shows the dot and reads no storage.
    if (TextUtils.isEmpty(userId)) {
      return false;
    }

    boolean canShow = false;

    String lastShowBindReadDotData = GameSpUtils.getInstance().getString(BIND_INFORMATION_SP_KEY + userId);

    // Defaults to one day. A configured count of zero or more replaces it, and a negative count
    // keeps the default.
    int realInterval = 1;

    if (GameModel.sdkConfig != null && GameModel.sdkConfig.getRealBindInfoShowCount() >= 0) {
      realInterval = GameModel.sdkConfig.getRealBindInfoShowCount();
      LogUtils.d(TAG, "interval days:" + realInterval);
    }

    LogUtils.d(TAG, "real interval days:" + realInterval);

    //没有缓存类似于第一次，直接可以展示
    if (!TextUtils.isEmpty(lastShowBindReadDotData)) {
      // With realInterval 2 the limit is 2 × 86,400,000 = 172,800,000 ms, so a stamp exactly that
      // old gives false and only an older one gives true. A stored value that is not a number
      // makes parseLong throw.
      LogUtils.d(TAG, "lastShowBindReadDotData:" + lastShowBindReadDotData);
      //缓存不为空，计算时间差值是否超过配置的间隔天数
      canShow = Long.compare(
          System.currentTimeMillis() - Long.parseLong(lastShowBindReadDotData),
          realInterval * 24L * 60 * 60 * 1000) > 0;

      if (canShow) {
        LogUtils.d(TAG, "diffDay is more than " + realInterval + " days");
      }
    } else {
      // No stored time means the dot was never recorded for this user, so it may show.
      canShow = true;
    }
    LogUtils.d(TAG, "canShow:" + canShow);
    return canShow;
  }

  /**
   * 设置之前展示过 绑定信息的红点提示
   *
   * @param userId 用户id
   */
  public static void setLastShowBindReadDotData(String userId) {
    // An empty id writes nothing, matching the read side, which returns false for it.
    if(TextUtils.isEmpty(userId)) return;
    GameSpUtils.getInstance()
        .putString(
            BIND_INFORMATION_SP_KEY + userId, String.valueOf(System.currentTimeMillis()));
  }
}
