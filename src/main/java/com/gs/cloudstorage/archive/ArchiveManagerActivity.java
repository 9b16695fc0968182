/*
 * Shows the cloud storage archive management screen: the router fills the path, description and
 * time fields, which are passed to a new fragment placed in the container view.
 */
package com.gs.cloudstorage.archive;

import android.os.Bundle;

import com.base.router.launcher.Router;
import com.gs.base.res.BaseActivity;
import com.gs.base.utils.ResourceUtil;

/**
 * 云盘归档管理Activity
 */
public class ArchiveManagerActivity extends BaseActivity {

    public String localFilePath;//文件路径

    //解析参数
    public long localArchiveTime;//归档时间

    //解析参数
    public String localArchiveDesc;//归档描述

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the fragment is built, or it receives the default null strings and zero
        // time.
        Router.getInstance().inject(this);
        setContentView(ResourceUtil.getLayoutId(this, "cs_layout_archive_manager_activity"));

        ArchiveManagerFragment fragment = ArchiveManagerFragment.newInstance(localFilePath, localArchiveDesc, localArchiveTime);
        getFragmentManager().beginTransaction().replace(ResourceUtil.getId(this, "container"), fragment, "ArchiveManagerFragment").commit();
    }

    /**
     * The empty body keeps the back key from closing this screen.
     */
    @Override
    public void onBackPressed() {
        //不支持主动点击返回键
    }
}
