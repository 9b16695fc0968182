/*
 * Applies server-delivered theme values, which are colors and icon URLs keyed by FeatureFlagKey,
 * to the SDK's views. init registers the FeatureFlagsAPI client with device, user and app
 * identifiers. The values themselves are taken only once, on the first styling call, when
 * initFeaturesData copies getAllFeature(), starts image preloading and hands the main and
 * cloud-storage dark colors to CloudStorageService. Color methods parse strings into ints and
 * build GradientDrawable and StateListDrawable backgrounds, while icon methods load URLs through
 * ImageLoader and reuse bitmaps kept in cacheBitMap by the preload or by earlier loads. When the
 * context, map, key or color is missing, each styling method leaves the view as it was.
 */
package com.gs.android.base.featureflags;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.featureflag.FeatureFlagsAPI;
import com.base.imageloader.Callback;
import com.base.imageloader.ImageLoader;
import com.base.imageloader.Target;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.service.CloudStorageService;
import com.gs.android.base.utils.DensityUtil;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FeatureFlagsManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile FeatureFlagsManager instance;
    private static String TAG = "FeatureFlagsManager";

    /**
     * Null until initFeaturesData runs, and it stays null for the process if getAllFeature()
     * returned null then. Every reader checks it for null after calling initFeaturesData.
     */
    private Map<String, String> featureFlagDataMap = null;
    //三个图片的Bitmap缓存
    private Map<String, Bitmap> cacheBitMap = new ConcurrentHashMap<>();
    /**
     * Set on the first attempt whether or not data came back, so the map is never fetched again,
     * even when that first result was null.
     */
    private boolean featureFlagInit = false;

    public static FeatureFlagsManager getInstance() {
        if (instance == null) {
            synchronized (FeatureFlagsManager.class) {
                if (instance == null) {
                    instance = new FeatureFlagsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns without registering anything when there is no context or the context is not an
     * Application. Only registration happens here. The flag values are read lazily by
     * initFeaturesData, so the first styling call locks in whatever getAllFeature() returns at
     * that moment.
     */
    public void init() {
        if (GameModel.getApplicationContext() == null) {
            return;
        }

        if (GameModel.getApplicationContext() instanceof Application) {
            Application application = (Application) GameModel.getApplicationContext();
            User user = UserModel.getInstance().getUser();
            // An empty uid is sent when no user is logged in yet.
            String uId = "";
            if (user != null) {
                uId = user.getUid();
            }
            FeatureFlagsAPI.getInstance().init(application, Host.featureFlagsHost,
                    "/sdk-hot-deploy/featureFlag/client/config",
                    GameModel.getUdid(), GameModel.getBrand(), GameModel.getModel(),
                    String.valueOf(Build.VERSION.SDK_INT),
                    uId, GameModel.getAppId(),
                    GameModel.getChannelId(), GameModel.getCurrentPlatform().getFeatureFlagProductId(),
                    "3.16.0", new FeatureFlagsAPI.OnFinish() {
                        // The completion callback is empty, so nothing here refreshes
                        // featureFlagDataMap when the request finishes.
                        @Override
                        public void onFinish() {

                        }
                    });
        }
    }

    /**
     * Synchronized together with the featureFlagInit check so that concurrent first calls fetch
     * and preload only once.
     */
    private synchronized void initFeaturesData() {
        if (featureFlagInit == true) {
            return;
        }
        featureFlagDataMap = FeatureFlagsAPI.getInstance().getAllFeature();
        featureFlagInit = true;
        if (featureFlagDataMap != null) {
            //预缓存图片
            preCacheImage();
            //通知更新占位页的颜色
            String mainColor = featureFlagDataMap.get(FeatureFlagKey.MAIN_COLOR);
            String denseColor = featureFlagDataMap.get(FeatureFlagKey.CLOUD_STORAGE_DARK_COLOR);
            try {
                // Both colors must be present. Color.parseColor throws IllegalArgumentException on
                // a malformed string; that exception is caught, and CloudStorageService is then
                // not called.
                if (!TextUtils.isEmpty(mainColor) && !TextUtils.isEmpty(denseColor)) {
                    CloudStorageService.INSTANCE.resetRegisterInfo(Color.parseColor(mainColor), Color.parseColor(denseColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Warms the ImageLoader cache ahead of first display. The plain fetch() calls request no
     * resize. The three keys that are shown resized go through precacheBitmap, which also keeps
     * the decoded bitmap. One try covers every call, so an exception stops all the fetches after
     * it.
     */
    private void preCacheImage() {
        try {
            ImageLoader.getInstance(GameModel.getApplicationContext()).load(featureFlagDataMap.get(FeatureFlagKey.LOGO)).fetch();
            precacheBitmap(FeatureFlagKey.AGREEMENT_CHECKBOX_ICON);
            precacheBitmap(FeatureFlagKey.WELCOME);
            precacheBitmap(FeatureFlagKey.ANNOUNCEMENT_SELECT);
            ImageLoader.getInstance(GameModel.getApplicationContext()).load(featureFlagDataMap.get(FeatureFlagKey.NET_PROBE)).fetch();

            ImageLoader.getInstance(GameModel.getApplicationContext()).load(featureFlagDataMap.get(FeatureFlagKey.MEME_TYPE_UPGRADE)).fetch();
            ImageLoader.getInstance(GameModel.getApplicationContext()).load(featureFlagDataMap.get(FeatureFlagKey.MEME_TYPE_RESET_PWD)).fetch();
            ImageLoader.getInstance(GameModel.getApplicationContext()).load(featureFlagDataMap.get(FeatureFlagKey.MEME_TYPE_CUSTOMER_SERVICE)).fetch();
            ImageLoader.getInstance(GameModel.getApplicationContext()).load(featureFlagDataMap.get(FeatureFlagKey.MEME_TYPE_LOGOUT)).fetch();
            ImageLoader.getInstance(GameModel.getApplicationContext()).load(featureFlagDataMap.get(FeatureFlagKey.NET_ERROR)).fetch();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Sizes here mirror those in updateTvLeftDrawable and updateCheckBox; keep them in step. Those
     * methods show the bitmap stored in cacheBitMap as it is, in place of a fresh load.
     */
    private void precacheBitmap(final String key) {
        String url = featureFlagDataMap.get(key);
        int width = 0;
        int height = 0;
        if (key.equals(FeatureFlagKey.AGREEMENT_CHECKBOX_ICON)) {
            // On a platform that is none of these three, width stays 0 and the checkbox icon is
            // not preloaded. updateCheckBox then loads it on demand.
            if (GameModel.getCurrentPlatform().is0914PlatForm()) {
                width = DensityUtil.dip2px(GameModel.getApplicationContext(), 16);
                height = width;
            } else if (GameModel.getCurrentPlatform().is8877PlatForm()) {
                width = DensityUtil.dip2px(GameModel.getApplicationContext(), 12);
                height = width;
            } else if (GameModel.getCurrentPlatform().is9626PlatForm()) {
                width = DensityUtil.dip2px(GameModel.getApplicationContext(), 14);
                height = width;
            }
        }
        if (key.equals(FeatureFlagKey.WELCOME)) {
            width = DensityUtil.dip2px(GameModel.getApplicationContext(), 21.3f);
            height = DensityUtil.dip2px(GameModel.getApplicationContext(), 20);
        }
        if (key.equals(FeatureFlagKey.ANNOUNCEMENT_SELECT)) {
            width = DensityUtil.dip2px(GameModel.getApplicationContext(), 24);
            height = DensityUtil.dip2px(GameModel.getApplicationContext(), 24);
        }
        if (TextUtils.isEmpty(url) ) {
            return;
        }
        // A zero size means there is no known target size, so nothing is fetched.
        if (width == 0 || height == 0) {
            return;
        }
        LogUtils.d(TAG, key + " start preload");
        ImageLoader.getInstance(GameModel.getApplicationContext()).load(url)
                .resize(width, height)
                .fetch(new Callback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Stores the decoded bitmap so that later updateTvLeftDrawable or
                        // updateCheckBox calls skip the download.
                        LogUtils.d(TAG, key + " init load cache successfully");
                        if (cacheBitMap != null) {
                            cacheBitMap.put(key, bitmap);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        LogUtils.d(TAG, key + " init load cache fail " + e.getMessage());
                    }
                });
    }

    /**
     * Returns 0 to mean no usable main color: no context, no data, a missing key, or a string
     * Color.parseColor rejects. For example, "#1E88E5" yields 0xFF1E88E5, while "1E88E5" without
     * the hash is taken as a color name, throws, and gives 0. A configured "#00000000" also parses
     * to 0 and so counts as absent.
     */
    public int getMainParseColor() {
        if (GameModel.getApplicationContext() == null) {
            return 0;
        }
        initFeaturesData();
        if (featureFlagDataMap == null) {
            return 0;
        }
        String color = getMainColor();
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns "" when there is no context or no data, but null when the map lacks MAIN_COLOR, so
     * callers must handle both. getMainParseColor does this through TextUtils.isEmpty.
     */
    public String getMainColor() {
        if (GameModel.getApplicationContext() == null) {
            return "";
        }
        initFeaturesData();
        if (featureFlagDataMap == null) {
            return "";
        }
        return featureFlagDataMap.get(FeatureFlagKey.MAIN_COLOR);
    }

    /**
     * Uses the same parsing and 0 sentinel as getMainParseColor, applied to MAIN_DARk_COLOR. The
     * result is used only for pressed states.
     */
    private int getMainParseDarkColor() {
        if (GameModel.getApplicationContext() == null) {
            return 0;
        }
        initFeaturesData();
        if (featureFlagDataMap == null) {
            return 0;
        }
        String color = featureFlagDataMap.get(FeatureFlagKey.MAIN_DARk_COLOR);
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Filled pill button: main color at rest and dark color while pressed, each with a
     * same-colored 0.67 dp border. Both colors must parse to nonzero, otherwise the view keeps its
     * current background.
     */
    public void updateActivelyButtonStyle(TextView tv) {

        if (getMainParseColor() != 0 && getMainParseDarkColor() != 0) {
            if (tv != null) {
                int main = getMainParseColor();
                int dark = getMainParseDarkColor();
                int leftRadius = DensityUtil.dip2px(GameModel.getApplicationContext(), 33.33f);

                int borderWidth = DensityUtil.dip2px(GameModel.getApplicationContext(), 0.67f);
                GradientDrawable bg_main = createButtonDrawable(main, leftRadius, borderWidth, main);
                GradientDrawable bg_dark = createButtonDrawable(dark, leftRadius, borderWidth, dark);
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, bg_dark);
                // The default state goes last because StateListDrawable uses the first entry whose
                // states all match, and an empty state set matches every state. Added first, it
                // would hide the pressed look.
                stateListDrawable.addState(new int[]{}, bg_main);
                tv.setBackground(stateListDrawable);
            }
        }
    }

    //主题色灰白
    public void updateContractsButtonStyle(TextView tv) {

        // Card-style toggle with a white fill in both states: a gray border normally and a
        // main-color border while the view is selected. It needs only the main color.
        if (getMainParseColor() != 0) {
            if (tv != null) {
                int main = getMainParseColor();
                int gray = Color.parseColor("#E3E5E7");
                int white = Color.parseColor("#ffffff");
                int leftRadius = DensityUtil.dip2px(GameModel.getApplicationContext(), 8);

                int borderWidth = DensityUtil.dip2px(GameModel.getApplicationContext(), 1);
                GradientDrawable bg_unSelected = createButtonDrawable(white, leftRadius, borderWidth, gray);
                GradientDrawable bg_Selected = createButtonDrawable(white, leftRadius, borderWidth, main);
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, bg_Selected);
                stateListDrawable.addState(new int[]{}, bg_unSelected);
                tv.setBackground(stateListDrawable);
            }
        }
    }


    // 描边
    public void updateNegativeButtonStyle(Button tv) {
        // Outlined button: white fill with a main-color border at rest, filled dark while pressed,
        // and text in the main color. It requires both colors.
        if (getMainParseColor() != 0 && getMainParseDarkColor() != 0) {
            if (tv != null) {
                int main = getMainParseColor();
                int dark = getMainParseDarkColor();
                int leftRadius = DensityUtil.dip2px(GameModel.getApplicationContext(), 33.33f);

                int borderWidth = DensityUtil.dip2px(GameModel.getApplicationContext(), 0.67f);
                GradientDrawable bg_main = createButtonDrawable(Color.parseColor("#ffffff"), leftRadius, borderWidth, main);
                GradientDrawable bg_dark = createButtonDrawable(dark, leftRadius, borderWidth, dark);
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, bg_dark);
                stateListDrawable.addState(new int[]{}, bg_main);
                tv.setBackground(stateListDrawable);
                tv.setTextColor(main);
            }
        }
    }

    public void updateEditTextViewStyle(EditText tv) {

        if (getMainParseColor() != 0) {
            if (tv != null) {
                int main = getMainParseColor();

                int leftRadius = DensityUtil.dip2px(GameModel.getApplicationContext(), 33.33f);

                int borderWidth = DensityUtil.dip2px(GameModel.getApplicationContext(), 0.33f);
                // A fill color of 0 is fully transparent, so only the 0.33 dp border shows. The
                // border is light gray normally and the main color when the view is pressed,
                // selected or focused.
                GradientDrawable bg_main = createButtonDrawable(0, leftRadius, borderWidth, Color.parseColor("#FFBDBDBD"));
                GradientDrawable bg_dark = createButtonDrawable(0, leftRadius, borderWidth, main);
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, bg_dark);
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, bg_dark);
                stateListDrawable.addState(new int[]{android.R.attr.state_focused}, bg_dark);
                stateListDrawable.addState(new int[]{}, bg_main);
                tv.setBackground(stateListDrawable);
            }
        }
    }

    /**
     * Builds a rectangle with the same radius on all four corners. A negative borderWidth skips
     * the stroke, as updateActivelyLoginEmailButtonStyle does with -1, while a width of zero still
     * calls setStroke.
     */
    private GradientDrawable createButtonDrawable(final int bgColor,
                                                 final int leftRadius,
                                                 final int borderWidth, final int borderColor) {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        // 设置圆角
        bg.setCornerRadius(leftRadius);
        // 设置背景色
        bg.setColor(bgColor);
        // 设置边框宽度和颜色
        if (borderWidth >= 0) {
            bg.setStroke(borderWidth, borderColor);
        }
        return bg;
    }


    /**
     * Sets a remote icon as the left compound drawable. A bitmap already in cacheBitMap is used
     * directly; otherwise the URL is loaded, and the result is shown and cached under the same
     * key. For WELCOME the text color also switches to the main color.
     */
    public void updateTvLeftDrawable(final TextView tv, final String key) {
        if (GameModel.getApplicationContext() == null) {
            return;
        }
        if (tv == null) {
            return;
        }
        initFeaturesData();
        if (featureFlagDataMap == null) {
            return;
        }
        String url = featureFlagDataMap.get(key);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (key.equals(FeatureFlagKey.WELCOME)) {
            updateTextViewColor(tv);
        }
        int width = 0;
        int height = 0;
        if (cacheBitMap != null && cacheBitMap.get(key) != null) {
            BitmapDrawable drawable = new BitmapDrawable(GameModel.getApplicationContext().getResources(), cacheBitMap.get(key));
            // setCompoundDrawables draws within the drawable's current bounds, so they are set to
            // its intrinsic size here. Without this the bounds stay empty and the icon does not
            // show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);

            LogUtils.d(TAG, key + " use cache");
            return;
        }
        LogUtils.d(TAG, key + " start down");

        // Only WELCOME and ANNOUNCEMENT_SELECT get a target size, matching precacheBitmap. Other
        // keys pass 0 by 0 to resize.
        if (key.equals(FeatureFlagKey.WELCOME)) {
            width = DensityUtil.dip2px(GameModel.getApplicationContext(), 21.3f);
            height = DensityUtil.dip2px(GameModel.getApplicationContext(), 20);
        }
        if (key.equals(FeatureFlagKey.ANNOUNCEMENT_SELECT)) {
            width = DensityUtil.dip2px(GameModel.getApplicationContext(), 24);
            height = DensityUtil.dip2px(GameModel.getApplicationContext(), 24);
        }
        ImageLoader.getInstance(tv.getContext()).load(url).resize(width, height).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
                // Skips a null bitmap or a missing application context.
                if (GameModel.getApplicationContext() == null || bitmap == null) {
                    return;
                }
                BitmapDrawable drawable = new BitmapDrawable(GameModel.getApplicationContext().getResources(), bitmap);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv.setCompoundDrawables(drawable, null, null, null);
                if (cacheBitMap != null) {
                    cacheBitMap.put(key, bitmap);
                }
            }

            // A failed load leaves the text view's current drawable in place.
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    /**
     * Loads the configured URL for any key straight into the image view. Unlike the
     * compound-drawable methods, it neither resizes nor uses cacheBitMap and relies on ImageLoader
     * alone.
     */
    public void updateImageSource(final ImageView iv, final String key) {
        if (GameModel.getApplicationContext() == null) {
            return;
        }
        if (iv == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        initFeaturesData();
        if (featureFlagDataMap == null) {
            return;
        }
        String url = featureFlagDataMap.get(key);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ImageLoader.getInstance(iv.getContext()).load(url).into(iv);
    }

    public void updateTextViewColor(TextView tv) {
        if (getMainParseColor() != 0) {
            if (tv != null) {
                int main = getMainParseColor();
                tv.setTextColor(main);
            }
        }
    }

    /**
     * Tints only vector drawables, so bitmaps such as remote icons are left as they are.
     */
    public void updateImageViewColor(ImageView tv) {
        if (getMainParseColor() != 0) {
            if (tv != null) {
                int main = getMainParseColor();
                Drawable drawable = tv.getDrawable();
                //只对矢量图着色
                if (drawable instanceof VectorDrawable) {
                    // SRC_IN keeps the drawable's alpha shape and replaces its colors with the
                    // main color, giving a one-color icon.
                    drawable.setColorFilter(main, PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }

    /**
     * Draws a small rounded badge behind the view in LAST_LOGIN_COLOR. A malformed color string is
     * caught, and the background then stays unchanged.
     */
    public void updateLastLoginTextViewBackground(final TextView tv) {

        if (GameModel.getApplicationContext() == null) {
            return;
        }
        if (tv == null) {
            return;
        }
        initFeaturesData();
        if (featureFlagDataMap == null) {
            return;
        }
        String colorStr = featureFlagDataMap.get(FeatureFlagKey.LAST_LOGIN_COLOR);
        if (TextUtils.isEmpty(colorStr)) {
            return;
        }
        try {
            int color = Color.parseColor(colorStr);
            int radius = DensityUtil.dip2px(GameModel.getApplicationContext(), 4);
            int width = DensityUtil.dip2px(GameModel.getApplicationContext(), 52);
            int height = DensityUtil.dip2px(GameModel.getApplicationContext(), 16);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(radius);
            drawable.setColor(color);
            // setSize gives the drawable an intrinsic size of 52 by 16 dp, which the view can use
            // when measuring.
            drawable.setSize(width, height);
            tv.setBackground(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the checkbox button with a two-state drawable: the remote icon when checked and the
     * bundled gs_ic_sdk_terms_checkbox_off resource when not. It uses the preloaded bitmap if
     * present; otherwise it loads the URL and caches the result.
     */
    public void updateCheckBox(final CheckBox cb) {
        if (GameModel.getApplicationContext() == null) {
            return;
        }
        if (cb == null) {
            return;
        }
        initFeaturesData();
        if (featureFlagDataMap == null) {
            return;
        }
        String url = featureFlagDataMap.get(FeatureFlagKey.AGREEMENT_CHECKBOX_ICON);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int width = 0;
        int height = 0;
        if (cacheBitMap != null && cacheBitMap.get(FeatureFlagKey.AGREEMENT_CHECKBOX_ICON) != null) {
            BitmapDrawable drawable = new BitmapDrawable(GameModel.getApplicationContext().getResources(), cacheBitMap.get(FeatureFlagKey.AGREEMENT_CHECKBOX_ICON));
            Drawable uncheckDrawable = GameModel.getApplicationContext().getResources().getDrawable(ResourceUtil.getDrawableId(GameModel.getApplicationContext(),"gs_ic_sdk_terms_checkbox_off"));
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, drawable);
            // The default unchecked entry goes last for the same first-match reason as in the
            // button backgrounds.
            stateListDrawable.addState(new int[]{}, uncheckDrawable);
            cb.setButtonDrawable(stateListDrawable);
            LogUtils.d(TAG,  FeatureFlagKey.AGREEMENT_CHECKBOX_ICON + " use cache");
            return;
        }
        LogUtils.d(TAG,  FeatureFlagKey.AGREEMENT_CHECKBOX_ICON + " start down");

        // These platform sizes match precacheBitmap so that a cached icon and a freshly loaded one
        // look the same. On other platforms 0 by 0 is passed to resize.
        if (GameModel.getCurrentPlatform().is0914PlatForm()) {
            width = DensityUtil.dip2px(GameModel.getApplicationContext(), 16);
            height = width;
        } else if (GameModel.getCurrentPlatform().is8877PlatForm()) {
            width = DensityUtil.dip2px(GameModel.getApplicationContext(), 12);
            height = width;
        } else if (GameModel.getCurrentPlatform().is9626PlatForm()) {
            width = DensityUtil.dip2px(GameModel.getApplicationContext(), 14);
            height = width;
        }
        ImageLoader.getInstance(cb.getContext()).load(url).resize(width, height).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
                if (GameModel.getApplicationContext() == null || bitmap == null) {
                    return;
                }
                BitmapDrawable drawable = new BitmapDrawable(GameModel.getApplicationContext().getResources(), bitmap);
                Drawable uncheckDrawable = GameModel.getApplicationContext().getResources().getDrawable(ResourceUtil.getDrawableId(GameModel.getApplicationContext(),"gs_ic_sdk_terms_checkbox_off"));
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, drawable);
                stateListDrawable.addState(new int[]{}, uncheckDrawable);
                cb.setButtonDrawable(stateListDrawable);
                if (cacheBitMap != null) {
                    cacheBitMap.put(FeatureFlagKey.AGREEMENT_CHECKBOX_ICON, bitmap);
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override

            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    /**
     * Borderless filled button with a 35 dp radius: main color at rest and dark color when
     * pressed. It needs both colors.
     */
    public void updateActivelyLoginEmailButtonStyle(View tv) {

        if (getMainParseColor() != 0 && getMainParseDarkColor() != 0) {
            if (tv != null) {
                int main = getMainParseColor();
                int dark = getMainParseDarkColor();
                int radius = DensityUtil.dip2px(GameModel.getApplicationContext(), 35);
                // A border width of -1 makes createButtonDrawable skip the stroke, so the border
                // color argument is ignored.
                GradientDrawable bg_main = createButtonDrawable(main, radius, -1, -1);
                GradientDrawable bg_dark = createButtonDrawable(dark, radius, -1, -1);
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, bg_dark);
                stateListDrawable.addState(new int[]{}, bg_main);
                tv.setBackground(stateListDrawable);
            }
        }
    }


}
