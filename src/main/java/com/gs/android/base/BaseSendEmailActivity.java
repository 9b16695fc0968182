/*
 * Base for email-sending screens that puts a 60-second cooldown on the "send again" text view.
 * initBaseView finds that view, routes its clicks to the subclass's sendEmail, saves the original
 * label and starts the countdown. A single-thread scheduler ticks every second and posts each tick
 * to the UI thread. Each tick shows the remaining seconds on a grayed, disabled label. At zero the
 * label and color are restored, the scheduler is shut down and the view is enabled again.
 */
package com.gs.android.base;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.utils.ResourceUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class BaseSendEmailActivity extends BaseActivity {

    /**
     * Seconds left. It is read and changed only inside the UI-thread runnable.
     */
    private int count = 60;
    private ScheduledExecutorService scheduledExecutorService;
    protected TextView tvSendAgain;
    protected String originText;

    protected void initBaseView() {
        tvSendAgain = (TextView) findViewById(ResourceUtil.getId(mContext, "gs_id_tv_send_email_again"));
        if (tvSendAgain != null) {
            tvSendAgain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sendEmail(v, null);
                }
            });
            // The cast requires the label text to be a plain String.
            originText = (String) tvSendAgain.getText();
        }
        startCountDown();
    }

    abstract public void sendEmail(final View v, String content);


    protected void startCountDown() {
        // Each call builds a new executor and replaces the field's reference.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tvSendAgain == null) {
                            return;
                        }
                        // Example: label "Send again" with 42 left shows "Send again(42s)".
                        tvSendAgain.setText(originText + "(" + count + "s)");
                        tvSendAgain.setTextColor(Color.GRAY);
                        tvSendAgain.setEnabled(false);
                        // Ticks start at 60, so this branch runs on the 61st tick, after "(0s)"
                        // was shown.
                        if (count == 0) {
                            tvSendAgain.setText(originText);
                            // The restored color depends on the current platform. Only the other
                            // branch lets the feature flags adjust it further.
                            if (GameModel.getCurrentPlatform().is9626PlatForm()) {
                                int color = ResourceUtil.getColor(BaseSendEmailActivity.this, ResourceUtil.getColorId(BaseSendEmailActivity.this, "gs_color_9499A0"));
                                tvSendAgain.setTextColor(color);
                            } else {
                                int color = ResourceUtil.getColor(BaseSendEmailActivity.this, ResourceUtil.getColorId(BaseSendEmailActivity.this, "gs_color_main"));
                                tvSendAgain.setTextColor(color);

                                FeatureFlagsManager.getInstance().updateTextViewColor(tvSendAgain);

                            }
                            scheduledExecutorService.shutdown();
                            tvSendAgain.setEnabled(true);
                            count = 60;
                        }
                        count--;
                    }
                });
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }


}
