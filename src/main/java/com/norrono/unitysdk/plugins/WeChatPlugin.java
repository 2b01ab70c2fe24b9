/*
 * Bridges the game to the WeChat open SDK for login, sharing and payment. setAppId must run first:
 * without it login falls back to a "failed" message, while share and sendPayReq use api directly.
 * login and share store the caller's callback id and send a request, and the answer later arrives
 * through onResp. onResp turns auth codes into a login message and share result codes into a JSON
 * message that echoes reqTransaction. Image sharing loads a bitmap by the path rules in getImage,
 * shrinks screenshots through compe and compressImage, and turns thumbnails into JPEG bytes with
 * bmpToByteArray.
 */
package com.norrono.unitysdk.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.norrono.unitysdk.UnityBridge;
import com.norrono.unitysdk.base.IPlugin;
import com.norrono.unitysdk.base.LifecycleNotifyManager;
import com.norrono.unitysdk.base.LifecycleObserverAdapter;
import com.norrono.unitysdk.base.UnityPlayerActivityWrapper;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPlugin extends LifecycleObserverAdapter implements IPlugin {

    private static final String TAG = WeChatPlugin.class.getSimpleName();
    private String id;
    private IWXAPI api = null;
    /**
     * Set from the activity in onCreate. getIsWeChatInstall and the image-load failure toasts use
     * it, so they need onCreate to have run after initialize registered this observer.
     */
    private Context context;

    /**
     * Taken from the last share request's JSON and echoed in every share result, so a newer share
     * overwrites the id reported for an older one still pending.
     */
    private int reqTransaction = 0;
    /**
     * -1 means no login is waiting; sendLoginMessage clears it so each login gets one reply.
     */
    private int loginCallback = -1;
    /**
     * Unlike loginCallback it stays set after a result, so later share responses reuse the last
     * id.
     */
    private int shareCallback = -1;

    private static final int SHARE_TYPE_TEXT = 1;
    private static final int SHARE_TYPE_IMAGE = 2;
    private static final int SHARE_TYPE_MUSIC = 3;
    private static final int SHARE_TYPE_VIDEO = 4;
    private static final int SHARE_TYPE_WEBPAGE = 5;


    private static final int HAVING = 0;
    private static final int SUCCESS = 1;
    private static final int REFUSE = 2;
    private static final int CANCEL = 3;
    private static final int FAIL = 4;
    private static final int THUMB_SIZE = 120;

    @Override
    public void initialize() {
        LifecycleNotifyManager.getInstance().addObserver(this);
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        context = activity;
    }



    /**
     * Builds the SDK handle with signature checking on and registers the app id; a later call
     * replaces the handle.
     */
    public void setAppId(String appId){
        api = WXAPIFactory.createWXAPI(UnityPlayerActivityWrapper.getContext(), appId, true);
        api.registerApp(appId);
    }

    public IWXAPI getIWXAPI() {
        return api;
    }

    /**
     * Uses a fresh handle with no app id rather than api, and returns the text "true" or "false"
     * for the bridge.
     */
    public String getIsWeChatInstall() {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled();
        if (!sIsWXAppInstalledAndSupported) {
            return "false";
        }
        return "true";
    }

    /**
     * Replies at most once: the callback is cleared even when none was set, so a second response
     * for the same login is dropped.
     */
    public void sendLoginMessage(String message) {
        if (loginCallback != -1) {
            UnityBridge.getInstance().sendMessage(loginCallback, message);
        }
        loginCallback = -1;
    }

    /**
     * Packs code, the current reqTransaction and message into JSON with keys code, reqTransaction
     * and msg. For example, a successful share with transaction 7 gives code 1, reqTransaction 7
     * and msg "#分享成功".
     */
    public void sendShareMessage(int code, String message) {
        if (shareCallback == -1) {
            Log.e(TAG, "no share result callback");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("reqTransaction", reqTransaction);
            json.put("msg", message);

            UnityBridge.getInstance().sendMessage(shareCallback,  json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the callback before checking api so the immediate "failed" reply can reach it;
     * otherwise the auth code comes later through onResp.
     */
    public void login(int hashCode) {

        loginCallback = hashCode;
        if (api == null) {
            Log.e(TAG, "please set wechat appid first!!");
            sendLoginMessage("failed");
            return;
        }
        Log.e(TAG,"the hash code is "+ hashCode  );
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }

    private void shareText(String text, int scene) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = scene;
        // Timeline shares need a WeChat API level of at least TIMELINE_SUPPORTED_SDK_INT; below it
        // the caller gets FAIL and no request is sent.
        if(scene == SendMessageToWX.Req.WXSceneTimeline && api.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT) {
            sendShareMessage(FAIL, "#分享失败#微信版本过低");
        } else {
            api.sendReq(req);
        }

    }

    /**
     * Renders the launcher icon into an ARGB_8888 bitmap of the drawable's intrinsic size, so any
     * drawable type can be shared or used as a thumbnail.
     */
    public Bitmap getApplicationBitmap(){
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = UnityPlayerActivityWrapper.getContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(UnityPlayerActivityWrapper.getContext().getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        // 自适应图标不是 BitmapDrawable，画到一张位图上
        final Drawable drawable = applicationInfo.loadIcon(packageManager);
        Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    /**
     * Chooses a source by substring, in order. Paths containing "screenADerWeiMa" are decoded
     * unchanged, and other "screen" paths are decoded and shrunk by compe; both fall back to the
     * app icon when the file is missing. "http" paths are downloaded, "Icon-144.png" maps to the
     * app icon, and anything else is opened from the APK assets. The first test must stay ahead of
     * the "screen" test, since such a path also contains "screen". Returns null when decoding or
     * the download fails.
     */
    public Bitmap getImage(String picpath){
        Bitmap bmp = null;
        if(picpath.indexOf("screenADerWeiMa") != -1) {
            File file = new File( picpath );
            if(file.exists()){
                bmp = BitmapFactory.decodeFile( picpath );
                if (bmp==null) return null;
            }else{
                bmp = getApplicationBitmap();
            }
        }else if(picpath.indexOf("screen") != -1){
            File file = new File( picpath );
            if(file.exists()){
                bmp = BitmapFactory.decodeFile( picpath );
                if (bmp==null) return null;
                bmp = compe(bmp);  //控制图像大小
            }else{
                bmp = getApplicationBitmap();
            }
        }else if(picpath.indexOf("http") != -1) {
            try
            {
                URL url = new URL(picpath);
                // The stream is read on the calling thread, so this branch blocks until the
                // download finishes.
                InputStream in = url.openStream();
                bmp = BitmapFactory.decodeStream(in);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }else if(picpath.indexOf("Icon-144.png") != -1) {
            bmp = getApplicationBitmap();
        } else{
            AssetManager assets = UnityPlayerActivityWrapper.getContext()
                    .getResources().getAssets();
            try {
                InputStream is = assets.open(picpath);
                bmp = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return bmp;
    }

    public void shareImage(String picpath, int scene){
        WXMediaMessage msg = new WXMediaMessage();

        Bitmap bmp = getImage(picpath);
        if(bmp == null){
            Toast.makeText(context, "图片加载失败", Toast.LENGTH_LONG).show();
            return;
        }

        WXImageObject imgObj = new WXImageObject(bmp);
        msg.mediaObject = imgObj;
        // The thumbnail is squeezed to 120×120 regardless of aspect ratio, and bmpToByteArray
        // recycles it. bmp itself is recycled only after the image object and thumbnail were built
        // from it.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        // Logs the thumbnail size in whole kilobytes, e.g. 30720 bytes logs 30.
        Log.e("msg.thumbData",""+msg.thumbData.length/1024);
        bmp.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        if(scene == SendMessageToWX.Req.WXSceneTimeline && api.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT) {
            sendShareMessage(FAIL, "#分享失败#微信版本过低");
        } else {
            api.sendReq(req);
        }
    }

    public void shareWebpage(String title, String description, String url, int scene){
        WXWebpageObject webpage = new WXWebpageObject();
        WXMediaMessage msg = new WXMediaMessage();
        webpage.webpageUrl = url;
        // The message is rebuilt around the webpage object, replacing the empty one created above.
        msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        // The thumbnail is always the app icon, since this name hits the "Icon-144.png" branch of
        // getImage.
        Bitmap bmp = getImage("Icon-144.png");
        if(bmp == null){
            Toast.makeText(context, "图片加载失败", Toast.LENGTH_LONG).show();
            return;
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        Log.e("msg.thumbData",""+msg.thumbData.length);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        if(scene == SendMessageToWX.Req.WXSceneTimeline && api.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT) {
            sendShareMessage(FAIL, "#分享失败#微信版本过低");
        } else {
            api.sendReq(req);
        }
    }

    /**
     * Expects JSON with integer reqTransaction, type and scene, plus optional title, desc, url and
     * imagePath. A missing required key throws JSONException, which is only printed, so no request
     * or share reply follows. Type 1 shares title as text, 2 shares imagePath, 3 and 4 do nothing,
     * and 5 or any other number shares a webpage. If WeChat is not installed, nothing is sent
     * either.
     */
    public void share(int hashCode, String jsonString){
        String title, desc, imagePath, url;
        imagePath = url = desc = title = "";

        // Stored before parsing so a version-too-low FAIL from the share helpers can reach it.
        shareCallback = hashCode;

        try {
            JSONObject jsonObj = new JSONObject(jsonString);

            reqTransaction = jsonObj.getInt("reqTransaction");
            int type = jsonObj.getInt("type");
            int scene = jsonObj.getInt("scene");

            if (jsonObj.has("title"))
                title = jsonObj.getString("title");
            if (jsonObj.has("desc"))
                desc = jsonObj.getString("desc");
            if (jsonObj.has("url"))
                url = jsonObj.getString("url");
            if (jsonObj.has("imagePath"))
                imagePath = jsonObj.getString("imagePath");

            if(api.isWXAppInstalled()) {
                switch (type) {
                    case SHARE_TYPE_TEXT:
                        shareText(title, scene);
                        break;
                    case SHARE_TYPE_IMAGE:
                        shareImage(imagePath, scene);
                        break;
                    case SHARE_TYPE_MUSIC:
                    case SHARE_TYPE_VIDEO:
                        break;
                    case SHARE_TYPE_WEBPAGE:
                        shareWebpage(title, desc, url, scene);
                        break;
                    default:
                        shareWebpage(title, desc, url, scene);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String buildTransaction(final String type) {
        // Appends the current millisecond count to the type, e.g. "img" followed by that count, so
        // separate requests get distinct ids.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Shrinks a screenshot in stages. It re-encodes the image as JPEG, at quality 50 if the
     * quality-100 encoding exceeds 1024 KB, and then reads only its bounds. It decodes it with an
     * integer sample size that brings the width to about 720 for portrait or square images or 1280
     * for landscape, and finally passes the result to compressImage.
     */
    public Bitmap compe(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if( baos.toByteArray().length / 1024>1024) {//判断如果图片大于1M,以50%质量重新压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //只读取图片尺寸
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        //横图目标宽度1280，竖图目标宽度720
        int widthwq = 720;
        if( w > h ){
            widthwq = 1280;
        }
        int be = 1;//be=1表示不缩放
        // The sample size is the ceiling of w / widthwq. A 3000×2000 image is landscape and 3000 %
        // 1280 ≠ 0, so be = 2 + 1 = 3. A 1440×2560 image is portrait and divides evenly, so be =
        // 2.
        if (w > widthwq) {//如果宽度大的话根据宽度固定大小缩放
            if( w % widthwq == 0 ){
                be = w/widthwq;
            }else{
                be = w/widthwq + 1;
            }
        }
        newOpts.inSampleSize = be;//设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap =BitmapFactory.decodeStream(isBm, null, newOpts);
        //压缩好比例大小后再进行质量压缩
        return  compressImage(bitmap);
    }
    ///质量压缩方法
    public Bitmap compressImage(Bitmap image) {

        // Lowers JPEG quality until the encoding is 100 KB or less, then decodes the last encoding
        // back into a bitmap. The first loop pass repeats quality 100 and each later pass uses 5
        // less, so a 300 KB start tries 100, 100, 95, 90 and so on.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while ( baos.toByteArray().length / 1024>100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 5;//每次都减少5
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * Flattens bmp onto a white RGB_565 canvas, so transparent pixels turn white. It recycles the
     * source when needRecycle is set and returns a quality-100 JPEG of the flattened copy.
     */
    public byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        Log.i( "bmpToByteArray","正在运行中" );
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Bitmap localBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas localCanvas = new Canvas(localBitmap);
        localCanvas.drawColor(Color.WHITE);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        localCanvas.drawBitmap(bmp, new Rect(0, 0, width, height), new Rect(0, 0, width, height), paint);

        if(needRecycle) {
            bmp.recycle();
            System.gc();
        }

        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream);
        localBitmap.recycle();
        System.gc();
        byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
        try {
            localByteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayOfByte;
    }

    /**
     * Copies appid, partnerid, prepayid, package, noncestr, timestamp and sign from the JSON into
     * a pay request. If any key is missing, JSONException stops it before sendReq. The result of a
     * sent request arrives in onResp.
     */
    public void sendPayReq(String paramJson) {
        PayReq req = new PayReq();
        try {
            JSONObject jo = new JSONObject(paramJson);
            req.appId =  jo.getString("appid");
            req.partnerId = jo.getString("partnerid");
            req.prepayId = jo.getString("prepayid");
            req.packageValue = jo.getString("package");
            req.nonceStr = jo.getString("noncestr");
            req.timeStamp = jo.getString("timestamp");
            req.sign = jo.getString("sign");
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private static void reportPay(boolean isSucc) {

    }

    public void onReq(BaseReq req) {
    }

    /**
     * Handles each response kind separately. Auth responses send the code, or "failed" on any
     * error, to the login callback. Share responses map denied, cancelled, OK and any other code
     * to REFUSE, CANCEL, SUCCESS and FAIL. Pay responses show a toast and pass the outcome to
     * reportPay.
     */
    public void onResp(BaseResp resp) {
        Log.d(TAG, "错误号:" + resp.errCode + "; 信息:" + resp.errStr);

        if(resp instanceof SendAuth.Resp) {
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                sendLoginMessage("failed");
                return;
            }
            String code = ((SendAuth.Resp) resp).code;
            Log.d(TAG, "code====" + code);
            sendLoginMessage(code);
        }

        if (resp instanceof SendMessageToWX.Resp) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    sendShareMessage(REFUSE, "#分享被拒绝");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    sendShareMessage(CANCEL, "#分享取消");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    sendShareMessage(SUCCESS, "#分享成功");
                    break;
                default:
                    sendShareMessage(FAIL, "#分享返回");
                    break;
            }
        }


        boolean isSucc = false;
        Log.d("WeixinPay", "resp.getType():" + resp.getType());
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {

                Log.d("WeixinPay", "resp.errCode:" + resp.errCode);
                Toast.makeText(UnityPlayerActivityWrapper.getContext(), "支付成功", Toast.LENGTH_LONG).show();
                isSucc = true;
            } else {
                Log.d("WeixinPay", "resp.errCode:" + resp.errCode);
                Toast.makeText(UnityPlayerActivityWrapper.getContext(), "支付失败", Toast.LENGTH_LONG).show();
            }
            reportPay(isSucc);
        }
    }
}
