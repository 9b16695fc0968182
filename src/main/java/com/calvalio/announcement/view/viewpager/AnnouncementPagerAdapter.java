/*
 * Supplies one pager page per announcement and picks a text, image or web fragment from each
 * entry's template code. The constructor records every announcement in the list as shown, through
 * AnnouncementShowRecord, before any page is built. Each fragment it creates gets the same request
 * id and its own entry.
 */
package com.calvalio.announcement.view.viewpager;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.announcement.model.AnnouncementShowRecord;
import com.calvalio.announcement.view.AnnouncementImageFragment;
import com.calvalio.announcement.view.AnnouncementTextFragment;
import com.calvalio.announcement.view.AnnouncementWebFragment;

import java.util.List;

public class AnnouncementPagerAdapter extends FragmentStatePagerAdapter {

    private List<AnnouncementResModel.AnnouncementDetailData> modelList;
    private SharedPreferences sp;
    private String requestId;

    public AnnouncementPagerAdapter(Context context, FragmentManager fm, List<AnnouncementResModel.AnnouncementDetailData> modelList, String requestId) {
        super(fm);
        this.modelList = modelList;
        sp = AnnouncementShowRecord.getSharedPreference(context);
        this.requestId = requestId;
        // The shown log is written once, at construction, for all entries, not as each page comes
        // into view. It is called once per entry, so a repeated notice_id is passed more than
        // once.
        for(int i=0; i<modelList.size(); i++){
            AnnouncementShowRecord.storeAnnouncementShowLog(sp, String.valueOf(modelList.get(i).notice_id));
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Template code "1" gives a text page and "2" an image page. Any other value, null
        // included, falls through to the web page, because the constant-first equals returns false
        // on null.
        if ("1".equals(modelList.get(position).template_code)) {
            fragment = new AnnouncementTextFragment(requestId, modelList.get(position));
        } else if ("2".equals(modelList.get(position).template_code)) {
            fragment = new AnnouncementImageFragment(requestId, modelList.get(position));
        } else {
            fragment = new AnnouncementWebFragment(requestId, modelList.get(position));
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The adapter keeps the caller's list reference rather than a copy, so the count follows
        // that list as it is now.
        return modelList.size();
    }

}
