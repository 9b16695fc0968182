/*
 * Animates the login form between two layouts: one where the user icon is visible and telStuff is
 * collapsed, and one where the icon is hidden and telStuff is expanded. The constructor stores
 * three views that every method works on. telAnimation and emailAnimation each build an
 * AnimatorSet that runs two phases one after the other: a short alpha change on the icon, and a
 * parallel change to telStuff's width and username's left padding.
 * emailAnimationCompleteImmediately applies the expanded end state directly, with no animation.
 */
package com.gs.android.accountloginlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gs.android.base.utils.DensityUtil;

public class AnimatorManager {

    /**
     * Durations are in milliseconds. The icon fade takes 10 and the width and padding phase takes
     * 200, so each full animation lasts 10 + 200 = 210 ms.
     */
    private final int userIConDuration  = 10;
    private final int telDuration       = 200;
    /**
     * These are dp-style inputs to DensityUtil.dip2px. telStuff's width moves between 0 and
     * dip2px(76), and username's left padding moves between dip2px(42) and dip2px(78).
     */
    private final int mLlTelStuffWidth = 76;

    private final int mgsIdEtUsernamePaddingStart = 42;
    private final int mgsIdEtUsernamePaddingEnd   = 78;

    private LinearLayout telStuff;
    private ImageView    userIcon;
    private EditText     username;

    public AnimatorManager(LinearLayout telStuff, ImageView userIcon, EditText username) {
        this.telStuff = telStuff;
        this.userIcon = userIcon;
        this.username = username;
    }

    /**
     * The method returns without animating if the activity is null or finishing, or if any of the
     * three views is null. telStuff becomes visible only when the icon fade ends, just before its
     * width starts growing from 0.
     */
    public void telAnimation(Activity activity){
        if(activity == null || activity.isFinishing() || userIcon == null || telStuff == null || username == null){
            return;
        }
        ObjectAnimator userAnim = ObjectAnimator.ofFloat(userIcon, "alpha", 1, 0);
        userAnim.setDuration(userIConDuration);
        userAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                telStuff.setVisibility(View.VISIBLE);
            }
        });
        ValueAnimator telAnim = ValueAnimator.ofInt(0, DensityUtil.dip2px(activity, mLlTelStuffWidth));
        telAnim.setDuration(telDuration);
        telAnim.addUpdateListener(valueAnimator -> {
            int wid = (int) valueAnimator.getAnimatedValue();
            // The width is written back through setLayoutParams on every frame, because changing
            // the params object alone does not request a new layout.
            ViewGroup.LayoutParams layoutParams = telStuff.getLayoutParams();
            layoutParams.width = wid;
            telStuff.setLayoutParams(layoutParams);
        });
        ValueAnimator etUsernameAnim = ValueAnimator.ofInt(DensityUtil.dip2px(activity, mgsIdEtUsernamePaddingStart), DensityUtil.dip2px(activity, mgsIdEtUsernamePaddingEnd));
        etUsernameAnim.setDuration(telDuration);
        etUsernameAnim.addUpdateListener(valueAnimator -> {
            int padding = (int) valueAnimator.getAnimatedValue();
            // Only the left padding is animated. Top, right and bottom are read back from the view
            // on each frame so they stay unchanged.
            username.setPadding(padding, username.getPaddingTop(), username.getPaddingRight(), username.getPaddingBottom());
        });
        AnimatorSet telInnerSet = new AnimatorSet();
        telInnerSet.playTogether(etUsernameAnim, telAnim);

        AnimatorSet overallAnim =  new AnimatorSet();
        // The fade plays first, then width and padding change together.
        overallAnim.playSequentially(userAnim, telInnerSet);
        overallAnim.start();
    }

    /**
     * This reverses telAnimation: width and padding shrink together over 200 ms, then the icon
     * fades in over 10 ms. Only the activity is checked here, so the three views must be non-null.
     * Afterwards telStuff is visible with a width of 0.
     */
    public void emailAnimation(Activity activity){
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ObjectAnimator userAnim = ObjectAnimator.ofFloat(userIcon, "alpha", 0, 1);
        userAnim.setDuration(userIConDuration);
        userAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                telStuff.setVisibility(View.VISIBLE);
            }
        });
        ValueAnimator telAnim = ValueAnimator.ofInt(DensityUtil.dip2px(activity, mLlTelStuffWidth), 0);
        telAnim.setDuration(telDuration);
        telAnim.addUpdateListener(valueAnimator -> {
            int wid = (int) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = telStuff.getLayoutParams();
            layoutParams.width = wid;
            telStuff.setLayoutParams(layoutParams);
        });
        ValueAnimator etUsernameAnim = ValueAnimator.ofInt(DensityUtil.dip2px(activity, mgsIdEtUsernamePaddingEnd), DensityUtil.dip2px(activity, mgsIdEtUsernamePaddingStart));
        etUsernameAnim.setDuration(telDuration);
        etUsernameAnim.addUpdateListener(valueAnimator -> {
            int padding = (int) valueAnimator.getAnimatedValue();
            username.setPadding(padding, username.getPaddingTop(), username.getPaddingRight(), username.getPaddingBottom());
        });
        AnimatorSet emailInnerSet = new AnimatorSet();
        emailInnerSet.playTogether(etUsernameAnim, telAnim);

        AnimatorSet overallAnim =  new AnimatorSet();
        overallAnim.playSequentially(emailInnerSet, userAnim);
        overallAnim.start();
    }

    /**
     * This sets telAnimation's end state at once: telStuff visible at dip2px(76) width, icon alpha
     * 0, and left padding dip2px(78). It checks nothing for null or finishing.
     */
    public void emailAnimationCompleteImmediately(Activity activity){
        telStuff.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = telStuff.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(activity, mLlTelStuffWidth);
        telStuff.setLayoutParams(layoutParams);
        userIcon.setAlpha(0);

        username.setPadding(DensityUtil.dip2px(activity, mgsIdEtUsernamePaddingEnd), username.getPaddingTop(), username.getPaddingRight(),username.getPaddingBottom());
    }
}
