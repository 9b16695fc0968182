package com.gs.android.dc;

import android.app.Activity;
import android.content.Context;

import com.gs.android.base.service.IDcService;

/**
 * The data-collect module as the router finds it at /dc/service (DcService). It lives beside
 * DataCollect because stopping collection goes through DataCollect.dcCancel().
 */
public class DcServiceImpl implements IDcService {

    @Override
    public void init(Context context) {
    }

    /** Collection itself starts from the login callback (GameSDKImpl.dcInit), not from here. */
    @Override
    public void init(Activity activity) {
    }

    @Override
    public void dcStop() {
        DataCollect.getInstance().dcCancel();
    }
}
