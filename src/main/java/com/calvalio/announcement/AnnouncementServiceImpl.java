/*
 * Fetches the announcement list, keeps the notices that AnnouncementShowRecord says still need
 * showing, and opens AnnouncementActivity with them through the router. Control passes from the
 * presenter callback into announcementShowLogic, which ends either in the activity launch or in an
 * early return. Each early return and the API failure call handlingContractsCallback directly,
 * while a launched activity calls it from its own finish, so the waiting caller is released on
 * every path. Tracking events go out at each stage with the same model object, which is changed
 * along the way.
 */
package com.calvalio.announcement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.mvp.ICallback;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.service.IAnnouncementService;
import com.gs.android.base.utils.LogUtils;
import com.calvalio.announcement.model.AnnouncementDataTracker;
import com.calvalio.announcement.model.AnnouncementModelData;
import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.announcement.model.AnnouncementShowRecord;
import com.calvalio.announcement.model.AnnouncementShowRecordClean;
import com.calvalio.announcement.presenter.AnnouncementPresenter;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementServiceImpl implements IAnnouncementService {

    private static final String TAG = "AnnouncementServiceImpl";



    @Override
    public void init(Context context) {

    }

    @Override
    public void setUserInfo(User user) {
        // Stored on the AnnouncementModelData singleton, from which the tracker reads the uid for
        // every event.
        AnnouncementModelData.Companion.getInstance().setUserInfo(user);
    }

    @Override
    public void getAnnouncementData() {
        AnnouncementPresenter presenter = new AnnouncementPresenter();
        presenter.getAnnouncementData(new ICallback<AnnouncementResModel>() {
            @Override
            public void onSuccess(AnnouncementResModel announcementResModel) {
                // result:"1" & message:"success"的统计应该在公告展示逻辑执行后
                announcementShowLogic(announcementResModel);
                AnnouncementDataTracker.trackData("api", "1",
                        announcementResModel, "api_success");
            }

            @Override
            public void onFailure(String errorMessage, int code) {
                LogUtils.i(TAG, "announcement api failure");
                // Failure passes no model, so the event carries an empty request_id and notice
                // field, with the error text appended to the message.
                AnnouncementDataTracker.trackData("api", "0",
                        null, "api_fail," + errorMessage);
                // redirect contract callback
                AnnouncementService.INSTANCE.handlingContractsCallback();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    private void announcementShowLogic(AnnouncementResModel announcementResModel) {
        // Null or empty data ends the flow here, before any db or screening events are sent.
        if (announcementResModel == null || announcementResModel.data == null
                || announcementResModel.data.notices == null
                || announcementResModel.data.notices.size() == 0) {
            LogUtils.i(TAG, "announcement api model is null");
            // redirect contract callback
            AnnouncementService.INSTANCE.handlingContractsCallback();
            return;
        }

        List<AnnouncementResModel.AnnouncementDetailData> showData = new ArrayList<>();

        SharedPreferences sharedPreferences = AnnouncementShowRecord.getSharedPreference(GameModel.getApplicationContext());
        // Notices are checked in server order, and the loop stops once show_limit_num are kept.
        // Example: with limit 2 and notices A (show), B (skip), C (show), D, A is kept, B is
        // marked localShow false, C is kept, then the loop breaks, so D is never checked and keeps
        // localShow true. A limit of 0 or less still keeps the first showable notice, because the
        // check runs after the add.
        for (int i = 0; i < announcementResModel.data.notices.size(); i++) {
            if (AnnouncementShowRecord.needShow(sharedPreferences,
                    announcementResModel.data.notices.get(i).notice_id,
                    announcementResModel.data.notices.get(i).show_rule)) {
                showData.add(announcementResModel.data.notices.get(i));
                if (showData.size() >= announcementResModel.data.show_limit_num) break;
            } else {
                announcementResModel.data.notices.get(i).localShow = false;
            }
        }

        // Reported with the full server list, whose localShow flags now mark which notices were
        // screened out.
        AnnouncementDataTracker.trackData("db", "1",
                announcementResModel, "db_query_success");

        // 如果不存在需要显示的数据，则直接进行原游戏逻辑
        if (showData.size() == 0) {
            AnnouncementDataTracker.trackData("screening_notice", "0",
                    null, "screening_notice_empty");
            // redirect contract callback
            AnnouncementService.INSTANCE.handlingContractsCallback();
            LogUtils.i(TAG, "announcement empty");
            return;
        }

        // The model is narrowed in place, so the later tracking events and the bundle carry only
        // the notices to display.
        announcementResModel.data.notices = showData;
        AnnouncementDataTracker.trackData("screening_notice", "1",
                announcementResModel, "screening_notice_success");

        Bundle bundle = new Bundle();
        bundle.putSerializable("announcementBundle", announcementResModel);
        // True when the stored user id is non-empty.
        bundle.putBoolean("isLogin", TextUtils.isEmpty(AnnouncementModelData.Companion.getInstance().getUserId()) ? false : true);

        // The bundle key announcementData and the inner key announcementBundle are the ones
        // AnnouncementActivity.onCreate reads; if either is missing, the activity finishes
        // straight away.
        Router.getInstance().build("/announcement/AnnouncementActivity").withBundle("announcementData", bundle).navigation();

        // 新开线程清除记录
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread alongside the dialog, and calls cleanOutOfDateData only
                // when shouldCleanAnnouncementRecord returns true.
                if (AnnouncementShowRecordClean
                        .shouldCleanAnnouncementRecord(GameModel.getApplicationContext())) {
                    AnnouncementShowRecordClean.cleanOutOfDateData(GameModel.getApplicationContext());
                }
            }
        }, "CleanAnnouncementRecordThread").start();

        // Sent after the launch request, with the narrowed notice list.
        AnnouncementDataTracker.trackData("update_notice", "1",
                announcementResModel, "notice_view_update_to_db");

    }

}
