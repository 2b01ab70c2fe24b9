/*
 * Sends image or video files to Douyin through its open API. A static block reads the client key
 * from app metadata when the class loads. init builds the API object only when a key is present,
 * and share needs that object, so init must succeed first.
 */
package sdk.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.renvino.util.Kits;

import java.util.ArrayList;

public class DYShare {

    public static DouYinOpenApi douYinOpenApi;
    private static String clientKey;

    static {
        clientKey = Kits.Package.getAppMetaData("AW_DY_CLIENT_KEY");
        // A metadata value of "0" is treated as no key, so init returns early and isInit stays
        // false.
        if (clientKey.equals("0")) {
            clientKey = "";
        }
    }

    /**
     * Set only after the API object exists; callers can check it before calling share.
     */
    public static volatile boolean isInit = false;

    public static void init(Activity activity) {
        if (Kits.Empty.check(clientKey)) {
            return;
        }
        DouYinOpenConfig config = new DouYinOpenConfig(clientKey);
        DouYinOpenApiFactory.init(config);
        douYinOpenApi = DouYinOpenApiFactory.create(activity);
        isInit = true;
    }

    public static void share(ArrayList<String> pathList, int resType) {
        /**
         * Step 1 构造MediaContent
         * 分享内容分为：视频、图片，不同类型的内容实现不同接口方法即可
         */
        MediaContent mediaContent = new MediaContent();
        Share.Request request = new Share.Request();
        // Type 0 sends the paths as video and type 1 as images; any other value leaves
        // mMediaObject unset.
        switch (resType) {
            case 0:
                // 视频分享
                VideoObject videoObject = new VideoObject();
                videoObject.mVideoPaths = pathList;
                mediaContent.mMediaObject = videoObject;
                break;
            case 1:
                // 纯图片分享
                ImageObject imageObject = new ImageObject();
                imageObject.mImagePaths = pathList; //设置图片文件路径列表
                mediaContent.mMediaObject = imageObject;
                break;
        }

        /**
         * Step 2 构造请求结构体
         */
        request.mMediaContent = mediaContent;
        // 调用发送分享能力
        douYinOpenApi.share(request);
    }
}
