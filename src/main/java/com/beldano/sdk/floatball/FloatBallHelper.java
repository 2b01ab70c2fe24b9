/*
 * Owns the SDK's floating ball and the web panel it opens, as a lazily created singleton whose
 * state lives partly in static flags set elsewhere. init builds the ball hidden on the game
 * activity, and showFloatBall makes it visible only after a chain of server, login and close
 * checks. A click on the ball calls showWebDialog with FLOAT_URL. showWebDialog builds the dialog
 * and its WebView on first use, or whenever any piece is missing, and otherwise re-shows the
 * existing one; loadUrl appends the token and display parameters before loading. Showing the panel
 * hides the ball, and dismissing it shows the ball again and may chain to a pending notice or
 * ranking dialog.
 */
package com.beldano.sdk.floatball;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.floatball.floatballview.FloatBall;
import com.beldano.sdk.ui.dialog.BannerDialog;
import com.beldano.sdk.ui.dialog.MiniGameDialog;
import com.beldano.sdk.ui.dialog.NoticeDialog;
import com.beldano.sdk.ui.dialog.RankingDialog;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.WebViewServicePresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SystemBarUtil;
import com.beldano.sdk.util.WebViewConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatBallHelper {
    //悬浮球链接
    public volatile static String FLOAT_URL;
    //实名认证悬浮球链接
    public volatile static String NAME_AUTH_FLOAT_URL;
    //排行榜弹窗链接
    public volatile static String RANKING_URL;
    //方向类型
    public volatile static String gravityUrlParam;
    //是否关闭悬浮球
    public volatile static boolean isClose;
    //游戏是否关闭悬浮球
    public volatile static boolean isGameClose;
    //是否开启全屏按钮
    public volatile static boolean isFullScreen;
    //非全屏时webView的宽/高(dp)
    public volatile static int fixedValue = 465;
    //是否显示悬浮球
    public volatile static boolean isShowFloat;
    // 菜单链接集合的变量
    public volatile static List<SdkConfigBean.DataBean.LinkBean> MENU_URL_LIST = new ArrayList<>();

    /**
     * Null until init succeeds; showFloatBall retries init while it is still null.
     */
    public FloatBall floatBall;
    /**
     * Double-checked locking in get relies on this being volatile so no thread sees a half-built
     * helper.
     */
    private static volatile FloatBallHelper mInstance = null;
    public WebView webView;
    /**
     * Rebuilt by showDialog(String, Activity) whenever it, webView or dialogLayout is null;
     * otherwise it is reused across opens, so the loaded page stays.
     */
    private BaseDialog webDialog;
    private View dialogLayout;
    private ImageView ivRefresh, ivFullScreen;
    private Animation refreshAnim;
    //是否已检查过banner展示
    public volatile static boolean isCheckShowBanner;
    /**
     * Screen size in pixels from computeScreenSize, used by setLayoutFull to size the WebView in
     * full-screen mode.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Static and cleared by the first loadUrl while logged in; after that a click on the ball
     * re-shows the panel without loading again while the last load was FLOAT_URL, until
     * closeAllFloat (logout) sets it again.
     */
    private static boolean isFirstLoad = true;
    private RelativeLayout rlStatusBar;
    //上次加载的是否为悬浮球链接
    public static boolean isLastLoadFloatUrl;


    private FloatBallHelper() {

    }

    public static FloatBallHelper get() {
        if (mInstance == null) {
            synchronized (FloatBallHelper.class) {
                if (mInstance == null) {
                    mInstance = new FloatBallHelper();
                }
            }
        }
        return mInstance;
    }


    public void init() {
        // When this server switch is off no ball is built at all, so floatBall stays null.
        if (!isShowFloat) {
            LogTool.e("服务端控制，不显示悬浮球！");
            return;
        }
        Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }

        computeScreenSize(activity);

        floatBall = new FloatBall.Builder(activity, AwSDK.parentLayout)
                .setOnClickListener(v -> {
                    MMKVUtils.setClickFloat();
                    MMKVUtils.saveEventData("app_click_float_ball");
                    showWebDialog(FLOAT_URL, true);
                })
                .build();
        // Built hidden; showFloatBall makes it visible once its checks pass.
        floatBall.setVisibility(View.GONE);
        initDialogLayout(activity);
    }

    public void initDialogLayout(Activity activity) {
        // The layout depends on orientation, matching the gravity and animation that showDialog
        // picks for the same flag.
        String layoutName = Constants.IS_LANDSCAPE ? "aw_floating_view_horizontal" : "aw_floating_view_vertical_bottom";
        dialogLayout = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, layoutName), null);
    }

    public void showFloatBall() {
        if (!isShowFloat) {
            LogTool.e("服务端控制，不显示悬浮球！");
            return;
        }
        // Each check returns early and leaves the ball as it was: no cached token, not logged in,
        // or either close flag set.
        String cacheToken = MMKVUtils.getToken();
        if (Kits.Empty.check(cacheToken)) {
            return;
        }
        if (!LoginPresent.isLogged) {
            return;
        }
        if (isClose) {
            return;
        }
        if (isGameClose) {
            return;
        }

        // The rolling message is gated on RollMsgHelper.isShowFloat, so that flag is set before
        // show is called.
        RollMsgHelper.isShowFloat = true;
        RollMsgHelper.get().show(false);

        BaseDialog web = FloatBallHelper.get().webDialog;
        if (web != null) {
            // While the web panel is showing or marked isHint, the ball stays hidden.
            if (web.isShowing() || web.isHint) {
                return;
            }
        }

        // init can return without building the ball when the activity is destroyed, so null is
        // checked again below.
        if (floatBall == null) {
            init();
        }

        if (floatBall != null) {
            floatBall.setVisibility(View.VISIBLE);
            floatBall.wakeUp();
        }
        if (!BannerDialog.isShowBanner) {
            return;
        }
        if (isCheckShowBanner) {
            return;
        }
        // Only records that the banner check ran once; later calls return before this point.
        isCheckShowBanner = true;
    }

    public void hideFloatBall() {
        if (floatBall != null) {
            floatBall.setVisibility(View.GONE);
        }
    }

    // 悬浮球展示的弹窗--web弹窗
    private void showDialog(String url, Activity activity) {
        // Portrait panels open at the bottom and landscape panels at the start edge;
        // gravityUrlParam records the same choice as bottom or left, so loadUrl can pass it to the
        // page.
        int gravity = Gravity.BOTTOM;
        int styleAnimations = ResourceUtil.getStyleId(activity, Constants.IS_LANDSCAPE ? "dialog_anim_horizontal" : "dialog_anim_bottom");
        gravityUrlParam = "bottom";
        if (Constants.IS_LANDSCAPE) {
            gravity = Gravity.START;
            gravityUrlParam = "left";
        }

        if (dialogLayout == null) {
            initDialogLayout(activity);
        }
        int flRefreshID = ResourceUtil.getId(activity, "iv_refresh");
        int flFullScreenID = ResourceUtil.getId(activity, "iv_full_screen");

        // The panel fills the window and closes on an outside touch. The
        // refresh handler ignores fast repeat clicks, and the full-screen handler flips the
        // button's selected state and resizes from it.
        webDialog = new BaseDialog.Builder(activity, dialogLayout, getClass().getName())
                .setWindowAnimations(styleAnimations)
                .height(ViewGroup.LayoutParams.MATCH_PARENT)
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .gravity(gravity)
                .cancelTouchOut(true)
                .addViewOnclick(ResourceUtil.getId(activity, "float_layout"), v -> closeDialog())
                .addViewOnclick(flRefreshID, v -> {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    FloatBallHelper.get().webViewReLoad();
                })
                .addViewOnclick(flFullScreenID, v -> {
                    // 全屏按钮，支持开关
                    ivFullScreen.setSelected(!ivFullScreen.isSelected()); // 切换按钮状态
                    FloatBallHelper.get().setLayoutFull(ivFullScreen.isSelected()); // 根据按钮状态切换全屏
                })
                .addViewOnclick(ResourceUtil.getId(AwSDK.mActivity, "iv_mini_game"), v -> {
                    String miniGameUrl = getUrl(Constants.MenuType.MINIGAME, false);
                    MiniGameDialog.show(miniGameUrl, NoticeDialog.SERVER_ID, NoticeDialog.ROLE_ID,false);
                })
                .build();
        // The panel is shown before its child views are looked up below; the same call hides the
        // ball.
        showDialog();

        ivRefresh = webDialog.findViewById(flRefreshID);
        int flStatusBarID = ResourceUtil.getId(activity, "rl_status_bar");
        rlStatusBar = webDialog.findViewById(flStatusBarID);
        ivFullScreen = webDialog.findViewById(flFullScreenID);
        // Each new panel starts out of full-screen mode, and the toggle appears only when
        // isFullScreen is on.
        ivFullScreen.setSelected(false);
        ivFullScreen.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);

        int webView_id = ResourceUtil.getId(activity, "web_game_view");
        webView = webDialog.findViewById(webView_id);

        WebViewConfigUtil.setWebViewConfig(webView);

        WebViewServicePresent.init(webView);
        // Exposes H5JsPresent to page scripts as the global object awsdk.
        webView.addJavascriptInterface(new H5JsPresent(activity), "awsdk");

        webDialog.setOnDismissListener(dialogInterface -> {
            // On close the ball is restored first. A pending notice takes priority and ends the
            // chain; otherwise the first ranking entry not yet shown is opened, one per dismissal.
            showFloatBall();

            if (!Kits.Empty.check(NoticeDialog.noticeList)) {
                if (NoticeDialog.IS_EXE) {
                    NoticeDialog.show(NoticeDialog.mCount);
                    return;
                }
            }

            List<RankingBean.DataBean> dataList = RankingDialog.rankList;
            if (!Kits.Empty.check(dataList)) {
                for (int i = 0; i < RankingDialog.rankList.size(); i++) {
                    RankingBean.DataBean bean = RankingDialog.rankList.get(i);
                    if (bean != null && !bean.isShow) {
                        RankingDialog.show(i);
                        break;
                    }
                }
            }
        });
        loadUrl(url);
    }

    private void loadUrl(String url) {
        if (webView == null) {
            LogTool.e("webView is null !!!");
            return;
        }
        if (Kits.Empty.check(url)) {
            LogTool.e("url is empty !!!");
            return;
        }

        // 登录后才标记已加载过，未登录时打开的页面不算
        isFirstLoad = !LoginPresent.isLogged;

        // 上次与本次加载的都是悬浮球链接时，直接reload
        boolean isCurLoadFloatUrl = url.equals(FLOAT_URL);
        // When both this load and the previous one were FLOAT_URL and the page has a URL, the page
        // is reloaded as is instead of rebuilding its parameters.
        if (isCurLoadFloatUrl && isLastLoadFloatUrl) {
            String loadedUrl = webView.getUrl();
            if (!Kits.Empty.check(loadedUrl)) {
                LogTool.e("上次加载的是悬浮球，reload：" + Kits.changeParamForKey(loadedUrl, "token", "***"));
                webView.reload();
                return;
            }
        }
        // Only updated on the full-load path; on the reload path it is already true.
        isLastLoadFloatUrl = isCurLoadFloatUrl;

        // Adds the query start only when it is missing, then picks the separator by whether a
        // parameter already exists. For example, a becomes a?token=T&gravity=bottom&standard=1...,
        // while a?x=1 becomes a?x=1&token=T&gravity=...
        if (!url.contains("?")) {
            url += "?";
        }
        String tokenParam = "token=";
        if (url.contains("=")) {
            tokenParam = "&token=";
        }
        String direction = "&gravity=" + gravityUrlParam;
        String standard = "&standard=1";
        String version = "&version_name=3.3.0";
        String banUser = Constants.IS_BAN_USER ? "&banned=1" : "&banned=0";
        // A copy with the token replaced by *** is built for the log, so the real token is not
        // written there.
        String logUrl = url + tokenParam + "***" + direction + standard + version + banUser;
        url = url + tokenParam + MMKVUtils.getToken() + direction + standard + version + banUser;
        webView.loadUrl(url);
        LogTool.e("url:" + logUrl);
        // Hides the navigation bar on both the game activity and the dialog after each load.
        SystemBarUtil.hideBottomUIMenu(AwSDK.mActivity);
        SystemBarUtil.hideBottomUIMenu(webDialog);
    }

    public void showWebDialog(String url) {
        showWebDialog(url, false);
    }

    public void showWebDialog(String url, boolean isClick) {
        Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        MMKVUtils.isShowBannerDialog();

        // If any of the three is missing, all are rebuilt together: webView and dialogLayout are
        // cleared so showDialog inflates a fresh layout.
        if (webDialog == null || webView == null || dialogLayout == null) {
            webView = null;
            dialogLayout = null;
            showDialog(url, activity);
            showMiniGameView();
            return;
        }
        showMiniGameView();

        //重新回来，再次显示
        if (!webDialog.isShowing()) {
            showDialog();
        }

        //点击悬浮球、非首次加载且上次加载的是悬浮球链接时，不重新loadUrl
        if (isClick && !isFirstLoad && isLastLoadFloatUrl) {
            LogTool.w("点击悬浮球 && 非首次加载，不重新加载");
            return;
        }

        loadUrl(url);
    }

    private void showMiniGameView() {
        Activity activity = AwSDK.mActivity;
        int miniGameID = ResourceUtil.getId(activity, "iv_mini_game");
        // The mini-game icon is shown only when a mini game exists and it is not set to open
        // automatically.
        ImageView ivMiniGame = webDialog.findViewById(miniGameID);
        boolean isIconGame = NoticeDialog.checkHasMiniGame();
        if (isIconGame && !MMKVUtils.isAutoShowMiniGame(false)) {
            ivMiniGame.setVisibility(View.VISIBLE);
        } else {
            ivMiniGame.setVisibility(View.GONE);
        }

    }

    public void webViewReLoad() {
        // Posted to the main looper because WebView calls belong on the UI thread. The current URL
        // has its token parameter swapped for the latest cached token before loading again.
        MainLooper.getInstance().post(() -> {
            if (webView != null) {
                loadRefreshAnim();
                String url = webView.getUrl();
                url = Kits.changeParamForKey(url, "token", MMKVUtils.getToken());
                LogTool.e("ReLoad url:" + Kits.changeParamForKey(url, "token", "***"));
                webView.loadUrl(url);
            }
        });
    }

    public void webViewCoinReLoad() {
        MainLooper.getInstance().post(() -> {
            if (webView != null) {
                loadRefreshAnim();
                String url = webView.getUrl();
                // Same as webViewReLoad, but appends redirect=platformCoin with an & separator, so
                // it expects the URL to already carry a query.
                url = Kits.changeParamForKey(url, "token", MMKVUtils.getToken()) + "&redirect=platformCoin";
                LogTool.e("ReLoad url:" + Kits.changeParamForKey(url, "token", "***"));
                webView.loadUrl(url);
            }
        });
    }

    private void loadRefreshAnim() {

        if (ivRefresh != null) {
            ivRefresh.post(() -> {
                // The animation is loaded once and reused on later refreshes.
                if (refreshAnim == null) {
                    refreshAnim = AnimationUtils.loadAnimation(AwSDK.mActivity, ResourceUtil.getAnimId(AwSDK.mActivity, "aw_anim_refresh"));
                }
                ivRefresh.startAnimation(refreshAnim);
            });
        }
    }

    public void finishFloatBall() {
        MainLooper.getInstance().post(() -> {
            if (webView != null) {
                // The page is destroyed first, and then the panel, ball and rolling message are
                // all closed. The destroyed WebView is dropped, so the next showWebDialog builds a
                // new panel.
                webView.destroy();
                webView = null;
            }
            FloatBallHelper.get().closeAllFloat();
        });
    }

    public void closeAllFloat() {
        // 下次登录后首次点击悬浮球重新加载当前账号的页面
        isFirstLoad = true;
        isLastLoadFloatUrl = false;
        if (webDialog != null) {
            webDialog.dismiss();
        }
        hideFloatBall();
        RollMsgHelper.get().hint();
    }

    private void showDialog() {
        if (webDialog != null) {
            webDialog.show();
        }
        hideFloatBall();
    }

    public void closeDialog() {
        // Posted to the main looper so callers off the UI thread can use it; the ball reappears
        // right after the dismiss.
        MainLooper.getInstance().post(() -> {
            if (webDialog != null) {
                webDialog.dismiss();
            }
            showFloatBall();
        });
    }

    public ViewGroup.MarginLayoutParams getLayoutParams() {
        if (floatBall != null) {
            // Null until the ball is built.
            return floatBall.getLayoutParams();
        }
        return null;
    }

    public void computeScreenSize(Activity activity) {
        Application mApp = AwSDK.mApplication != null ? AwSDK.mApplication : activity.getApplication();
        WindowManager wm = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // Fills point with the display size in pixels, taken from the application's WindowManager.
        wm.getDefaultDisplay().getSize(point);

        mScreenWidth = point.x;
        mScreenHeight = point.y;
    }

    private void setLayoutFull(boolean isFull) {
        // Does nothing when the server has the full-screen button off.
        if (!isFullScreen) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        // Worked case in landscape: a screen width of 2400 px and a status bar width of 120 px
        // give 2280 px when full, or fixedValue 465 dp converted to pixels when not. Portrait does
        // the same with heights.
        if (Constants.IS_LANDSCAPE) {
            layoutParams.width = isFull ? mScreenWidth - rlStatusBar.getWidth() : DensityUtil.dip2px(fixedValue);
        } else {
            layoutParams.height = isFull ? mScreenHeight - rlStatusBar.getHeight() : DensityUtil.dip2px(fixedValue);
        }
        webView.setLayoutParams(layoutParams);
    }

    public static String getUrl(String type, boolean isReturnDefault) {
        String urlResult = "";
        if (isReturnDefault) {
            urlResult = FLOAT_URL;
        }
        // The whole list is scanned without breaking, so when two links share a key the last one
        // wins. With no match the result is FLOAT_URL if isReturnDefault is true, otherwise an
        // empty string.
        if (Kits.Empty.check(MENU_URL_LIST)) {
            return urlResult;
        }
        for (SdkConfigBean.DataBean.LinkBean link : MENU_URL_LIST) {
            String key = link.key;
            if (Kits.Empty.check(key)) {
                continue;
            }
            if (type.equals(key)) {
                urlResult = link.url;
            }
        }
        return urlResult;
    }

}
