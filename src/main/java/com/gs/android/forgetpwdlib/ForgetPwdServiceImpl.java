/*
 * Implements the forgot-password service. The phone reset builds a new ResetTelPwdTask on each
 * call and hands it the new password, ticket, SMS code and result callback; init does nothing.
 */
package com.gs.android.forgetpwdlib;

import android.content.Context;

import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.service.IForgetPwdService;
import com.gs.android.forgetpwdlib.model.ResetTelPwdTask;

public class ForgetPwdServiceImpl implements IForgetPwdService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void resetPwdWithTel(String password, String ticket, String smsCode, BasicHttpCallback callback) {
        ResetTelPwdTask resetTelPwdTask = new ResetTelPwdTask();
        resetTelPwdTask.execute(password, ticket, smsCode, callback);
    }
}
