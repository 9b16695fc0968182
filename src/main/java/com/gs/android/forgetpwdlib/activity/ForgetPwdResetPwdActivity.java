/*
 * Lets the user set a new password after email-based recovery. It reads two password fields and
 * checks that both are filled and match, then sends the new password with the email ticket from
 * the launching intent through ResetEmailPwdTask. On success it opens the reset-success screen,
 * passes along the from_upgrade flag, records the result tracking events and closes itself. On
 * failure it records the server code and message and shows the message as a toast. The two input
 * fields are public so the phone-based subclass can reuse the same layout and inputs.
 */
package com.gs.android.forgetpwdlib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.forgetpwdlib.model.ResetEmailPwdTask;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdResetPwdActivity extends BaseActivity {
	/**
	 * Public so ForgetPwdResetPwdWithTelActivity can read the same inputs; both are assigned in
	 * initView during onCreate and stay null before then.
	 */
	public EditText gsIdPwd1, gsIdPwd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initView, because findViewById only finds views in
		// the content that has already been set.
		setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_forget_reset_pwd"));
		initView();
		TrackDataApi.pageViewEvent("pwd", "email_pwd");
	}

	private void initView() {
		gsIdPwd1 = findViewById(ResourceUtil.getId(mContext, "gs_id_pwd1"));
		gsIdPwd2 = findViewById(ResourceUtil.getId(mContext, "gs_id_pwd2"));
		Button button = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_next"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(button);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdPwd1);
        FeatureFlagsManager.getInstance().updateEditTextViewStyle(gsIdPwd2);
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Takes the clicked view, matching the signature Android uses for layout onClick handlers;
	 * empty or mismatched input only shows a toast and sends nothing.
	 */
	public void resetConfirm(View view) {
		String pwd1 = gsIdPwd1.getText().toString();
		String pwd2 = gsIdPwd2.getText().toString();
		if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
			ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_pwd")));
			return;
		}
		if (!pwd1.equals(pwd2)) {
			ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_two_pwd_is_different")));
			return;
		}

		// If the intent carries a non-empty sms_ticket, the method stops here without a request,
		// so the email request is only made for intents without a phone ticket.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("sms_ticket"))){
			return;
		}

		OperationsTrackDataApi.clickEventWithLogin("retrieve_pwd", "confirm");
		//Send request to api.
		String ticket = getIntent().getStringExtra("email_ticket");
		new ResetEmailPwdTask().execute(pwd1, pwd2, ticket, new BasicHttpCallback(this) {
			@Override
			public void onRequestSuccess(Map<String, Object> data) {
				// from_upgrade is copied from this activity's own intent and defaults to false,
				// which lets the success screen pick its next destination.
				Router.getInstance().build("/forgetPwd/ForgetPwdResetSuccessActivity")
						.withBoolean("from_upgrade", getIntent().getBooleanExtra("from_upgrade", false))
						.navigation();
				Map<String, String> stringStringMap = new HashMap<String,String>();
				stringStringMap.put("result", "1");
				stringStringMap.put("code", "0");
				stringStringMap.put("message", "");
				TrackDataApi.pageViewEvent("pwd", "email_retrieve_result", stringStringMap);
				// In these tracking maps, result "1" marks success and "2" marks failure; the
				// failure branch also adds the server code and message.
				OperationsTrackDataApi.apiEvent("retrieve_pwd", "result",OperationsTrackDataApi.createStringHashMap("result","1"), OperationsTrackDataApi.TRACK_FROM.LOG_IN);
				// Finishing after navigation keeps the password form out of the back stack once
				// the reset has succeeded.
				finish();
			}

			@Override
			public void onRequestFailed(int code, String message, Map<String, Object> extra) {
				Map<String, String> stringStringMap1 = new HashMap<String,String>();
				stringStringMap1.put("result", "2");
				stringStringMap1.put("code", String.valueOf(code));
				stringStringMap1.put("message", message);

				OperationsTrackDataApi.apiEvent("retrieve_pwd", "result",OperationsTrackDataApi.createStringHashMap("result","2"), OperationsTrackDataApi.TRACK_FROM.LOG_IN);
				TrackDataApi.pageViewEvent("pwd", "email_retrieve_result", stringStringMap1);
				ToastUtils.showToast(message);
			}
		});
	}
}
