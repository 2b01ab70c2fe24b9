/*
 * Static helpers used across the SDK: null and empty tests, input-format checks, date and network
 * state, process shutdown, image download, URL parameter rewriting, launching other apps, and
 * reading this app's package info. The password, phone, code and alias checks, and the ID check
 * when asked, show a toast on failure and return false, so callers only branch on the result. The
 * Package methods read AwSDK.mApplication, and App uses Package.isInstalled. Failures in App and
 * Package are logged or turned into a default value instead of being thrown.
 */
package com.renvino.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ToastUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用检查工具：空值、输入格式、网络、应用与包信息。
 * 格式检查（密码、手机号、验证码、别名）不通过时自行提示。
 */
public final class Kits {

    /**
     * A String argument binds to the String overload at compile time; anything typed as Object
     * goes to the general one.
     */
    public static final class Empty {
        /**
         * @return true when the text is null or has no characters
         */
        public static boolean check(String text) {
            return text == null || text.length() == 0;
        }

        /**
         * @return true 表示对象为 null，或是空的文本、集合、Map（数字 0 不算空）
         */
        public static boolean check(Object obj) {
            // Null fails every instanceof test and reaches the final null check; any other type,
            // such as an Integer 0 or an array, is never empty.
            if (obj instanceof CharSequence) {
                return ((CharSequence) obj).length() == 0;
            }
            if (obj instanceof Collection) {
                return ((Collection<?>) obj).isEmpty();
            }
            if (obj instanceof Map) {
                return ((Map<?, ?>) obj).isEmpty();
            }
            return obj == null;
        }
    }

    /**
     * 密码：6-20 位
     */
    public static boolean checkPW(String pw) {
        // The empty test runs first, so the length checks below never see null. Bounds are
        // inclusive: 6 and 20 characters pass, and "abcde" fails with the length toast.
        if (Empty.check(pw)) {
            ToastUtil.toast("请输入密码");
            return false;
        }
        if (pw.length() < 6 || pw.length() > 20) {
            ToastUtil.toast("密码长度为6-20位");
            return false;
        }
        return true;
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean checkPhone(String phone) {
        if (Empty.check(phone)) {
            ToastUtil.toast("请输入手机号");
            return false;
        }
        // matches() needs the whole string to fit: "12345678901" passes, while a leading "+",
        // spaces or a twelfth digit fail.
        if (!phone.matches("1\\d{10}")) {
            ToastUtil.toast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * 验证码：4-6 位数字
     */
    public static boolean checkVerifyCode(String code) {
        if (Empty.check(code)) {
            ToastUtil.toast("请输入验证码");
            return false;
        }
        if (!code.matches("\\d{4,6}")) {
            ToastUtil.toast("请输入正确的验证码");
            return false;
        }
        return true;
    }

    /**
     * 账号别名：1-20 个字符
     */
    public static boolean checkAccountAlias(String alias) {
        // Whitespace-only text counts as empty, but the length limit below uses the untrimmed
        // text, so surrounding spaces count toward the 20.
        if (Empty.check(alias) || alias.trim().isEmpty()) {
            ToastUtil.toast("请输入账号别名");
            return false;
        }
        if (alias.length() > 20) {
            ToastUtil.toast("账号别名最多20个字符");
            return false;
        }
        return true;
    }

    /**
     * 姓名：2-20 个汉字，可用"·"分隔（不提示）
     */
    public static boolean checkName(String name) {
        // The separator dots count toward the length. The pattern allows a dot only between two
        // runs of characters from U+4E00 to U+9FA5, so a leading, trailing or doubled dot fails.
        return name != null && name.length() >= 2 && name.length() <= 20
                && name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*");
    }

    /**
     * 18 位居民身份证号（含末位校验码）
     *
     * @param showToast 不通过时是否提示
     */
    public static boolean checkIdCard(String idCard, boolean showToast) {
        // Seventeen digits plus a last digit or X in either case, so the arithmetic below sees
        // only '0' to '9' in the weighted positions.
        boolean valid = idCard != null && idCard.matches("\\d{17}[\\dXx]");
        if (valid) {
            int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (idCard.charAt(i) - '0') * weights[i];
            }
            // The weighted sum mod 11 picks the expected check character. For example, 1 followed
            // by sixteen zeros gives a sum of 7, and index 7 is '5', so that prefix needs a final
            // 5. A remainder of 2 needs X or x.
            valid = "10X98765432".charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
        }
        if (!valid && showToast) {
            ToastUtil.toast(Empty.check(idCard) ? "请输入身份证号" : "请输入正确的身份证号");
        }
        return valid;
    }

    public static boolean isToday(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isNetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 结束游戏页面所在的任务并结束进程
     */
    public static void killProcessAndTask() {
        Activity activity = AwSDK.mActivity;
        if (activity != null) {
            // Finishes the current SDK activity and the activities below it in its task that share
            // its affinity, then kills this process. With no activity, it only kills the process.
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }

    /**
     * 下载网络图片（需在子线程调用），失败时为 null
     */
    public static Bitmap urlToBitmap(String url) {
        // The stream is closed on every path. Any failure, such as a bad URL or a network call on
        // the main thread, is logged and returns null. decodeStream also returns null for data
        // that is not an image.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogTool.e(e);
            return null;
        }
    }

    /**
     * 替换 url 中参数 key 的值，没有该参数时追加
     */
    public static String changeParamForKey(String url, String key, String value) {
        if (Empty.check(url)) {
            return url;
        }
        // Group 1 keeps the "?key=" or "&key=" prefix, and the value runs to the next & or #.
        // Pattern.quote makes the key literal, so "a.b" does not match "aXb".
        Matcher matcher = Pattern.compile("([?&]" + Pattern.quote(key) + "=)[^&#]*").matcher(url);
        if (matcher.find()) {
            // Every occurrence is replaced, and quoteReplacement keeps $ and \ in the value
            // literal. For example, "p?x=1&k=2#f" with key k and value 9 becomes "p?x=1&k=9#f".
            return matcher.replaceAll("$1" + Matcher.quoteReplacement(String.valueOf(value)));
        }
        // With no match, the parameter is appended after & if a ? exists, or after ? otherwise, so
        // "p" becomes "p?k=9". Neither key nor value is URL-encoded.
        return url + (url.contains("?") ? "&" : "?") + key + "=" + value;
    }

    public static final class App {

        public static void copyClipboard(Context context, String text) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        }

        public static void openBrowser(Context context, String url) {
            // Null or empty URLs are ignored. If no app handles the URL, the exception is logged,
            // not rethrown.
            if (Empty.check(url)) {
                return;
            }
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                LogTool.e(e);
            }
        }

        /**
         * 已安装 packageName 时用 url（如拉起协议）打开它，url 为空时直接启动；未安装时用浏览器打开 url
         */
        public static void startApplication(Context context, String packageName, String url) {
            try {
                PackageManager pm = context.getPackageManager();
                // When the package is missing, the url goes to the browser, and an empty url does
                // nothing there.
                if (!Package.isInstalled(packageName)) {
                    openBrowser(context, url);
                } else if (Empty.check(url)) {
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity; whatever startActivity then throws is caught and logged below.
                    context.startActivity(pm.getLaunchIntentForPackage(packageName));
                } else {
                    // Restricting the intent to the package stops any other app from handling the
                    // url.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(packageName));
                }
            } catch (Exception e) {
                LogTool.e(e);
            }
        }

        /**
         * 启动指定应用的指定页面，未安装时提示"未安装 appName"
         */
        public static void startApplication(Context context, String packageName, String className, String appName) {
            if (!Package.isInstalled(packageName)) {
                ToastUtil.toast("未安装" + appName);
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setComponent(new ComponentName(packageName, className));
                context.startActivity(intent);
            } catch (Exception e) {
                LogTool.e(e);
            }
        }
    }

    public static final class Package {

        /**
         * Reads through AwSDK.mApplication; if that is null, the exception reaches the callers,
         * which return their default.
         */
        private static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
            Context context = AwSDK.mApplication;
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }

        public static String getVersionName() {
            try {
                return getPackageInfo().versionName;
            } catch (Exception e) {
                return "";
            }
        }

        public static long getVersionCode() {
            try {
                return getPackageInfo().getLongVersionCode();
            } catch (Exception e) {
                return 0;
            }
        }

        /**
         * 读取应用 meta-data 的值，没有时为空串
         */
        public static String getAppMetaData(String key) {
            try {
                Context context = AwSDK.mApplication;
                Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.get(key);
                // Any meta-data type is turned into a string, so an integer 5001 comes back as
                // "5001". A missing key, a missing meta-data bundle or any exception gives "".
                return value == null ? "" : String.valueOf(value);
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * Any exception from the lookup, not only NameNotFoundException, counts as not installed.
         */
        static boolean isInstalled(String packageName) {
            try {
                AwSDK.mApplication.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        public static boolean isWXInstalled() {
            return isInstalled("com.tencent.mm");
        }

        public static boolean isAliPayInstalled() {
            return isInstalled("com.eg.android.AlipayGphone");
        }
    }
}
