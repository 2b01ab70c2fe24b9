/*
 * Connects a WebView's file-upload requests to camera, album, video-recorder and file-chooser
 * activities started from AwSDK.mActivity, then returns the chosen file to the page. init installs
 * a WebChromeClient that stores the page's callback in one of two static fields, then launches an
 * intent with a request code. The host activity must forward its onActivityResult here so the
 * stored callback gets answered. Every path ends by giving that callback either a Uri or null and
 * then clearing the field. Because all state is static, only one upload can be pending at a time.
 */
package com.beldano.sdk.ui.present;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.PathUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.renvino.util.permissions.OnPermission;
import com.renvino.util.permissions.XXPermissions;

import java.io.File;
import java.util.List;

/**
 * webView 文件操作服务
 */
public class WebViewServicePresent {
    /**
     * Request codes matched in onActivityResult. REQ_CHOOSE is used by both the album and the
     * generic chooser, so both results go through the same branch.
     */
    private static final int REQ_CAMERA = 1; // 相机
    private static final int REQ_CHOOSE = 2; // 相册
    // 拍摄视频
    private static final int VIDEO_REQUEST = 120;
    /**
     * Pending callback from openFileChooser; it is answered with a single Uri or null.
     */
    private static ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser; it is answered with a one-element array or null.
     */
    private static ValueCallback<Uri[]> mUploadMessageArray;

    /**
     * Carries the camera file name from openCamera to onActivityResult, where REQ_CAMERA rebuilds
     * the file as PATH plus this name.
     */
    private static String imageName = null;
    /**
     * Computed once when the class loads, as the external storage root plus "/DCIM".
     */
    private static final String PATH = Environment.getExternalStorageDirectory() + "/DCIM";

    /**
     * 初始化
     */
    public static void init(WebView mWebView) {
        // webView 初始化
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                if (acceptType.equals("image/*")) {
                    // If an earlier single-Uri request is still stored, it is answered with null
                    // before uploadMsg replaces it.
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }

                    mUploadMessage = uploadMsg;
                    selectImage();
                } else {
                    onReceiveValue();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("image/*")) {

                    // An earlier pending callback is answered with null before it is replaced, so
                    // it is not left waiting.
                    if (mUploadMessageArray != null) {
                        mUploadMessageArray.onReceiveValue(null);
                    }

                    mUploadMessageArray = filePathCallback;
                    selectImage();
                } else if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("video/*")) {

                    if (mUploadMessageArray != null) {
                        mUploadMessageArray.onReceiveValue(null);
                    }

                    mUploadMessageArray = filePathCallback;
                    // Recording starts from hasPermission; noPermission answers the page with null.
                    XXPermissions.with(AwSDK.mActivity)
                            .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                            .request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, boolean all) {
                                    recordVideo();
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean never) {
                                    onReceiveValue();
                                }
                            });


                } else if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].equals("*/*")) {

                    if (mUploadMessageArray != null) {
                        mUploadMessageArray.onReceiveValue(null);
                    }

                    mUploadMessageArray = filePathCallback;
                    openFileInput();
                } else {
                    onReceiveValue();
                }
                // Returning true tells the WebView that this code takes charge of invoking
                // filePathCallback.
                return true;
            }
        });

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


        // Applies only above LOLLIPOP, that is from API 22 up; compatibility mode lets an HTTPS
        // page load some HTTP content.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * 打开文件输入浏览
     */
    private static void openFileInput() {
        imageName = String.valueOf(System.currentTimeMillis());
        File imageFile = new File(PATH, imageName);
        File outputImage;
        // The parent is PATH, made when missing; both branches end with the file PATH/imageName as
        // the output target.
        if (!imageFile.getParentFile().exists()) {
            imageFile.getParentFile().mkdirs();
            outputImage = imageFile;
        } else {
            outputImage = imageFile;
        }
        Uri imageUri = Uri.fromFile(outputImage);
        // 拍照Intent
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // 访问SDCard Intent
        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.setType("*/*");
        Intent chooserIntent = Intent.createChooser(contentIntent, ResourceUtil.getString("aw_select_operate"));
        // EXTRA_INITIAL_INTENTS adds the capture intent as an extra entry next to the apps that
        // handle ACTION_GET_CONTENT for any type.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{openCameraIntent});

        if (ContextUtil.isDestroy(AwSDK.mActivity)) {
            return;
        }

        // Uses REQ_CHOOSE, so the result is read in the album branch: a picked file from
        // intent.getData(), a photo (no data) from PATH/imageName.
        AwSDK.mActivity.startActivityForResult(chooserIntent, REQ_CHOOSE);
    }

    // 录制视频
    private static void recordVideo() {

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // In these standard extras, quality 1 asks for high quality and the duration limit is in
        // seconds, so recordings are capped at 10 s.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10); // 设置最大时间
        if (ContextUtil.isDestroy(AwSDK.mActivity)) {
            return;
        }

        // A VIDEO_REQUEST result is handed to the callback as-is from the returned intent's data.
        AwSDK.mActivity.startActivityForResult(intent, VIDEO_REQUEST);
    }


    private static void selectImage() {

        // Uses the SDK's global activity, not a parameter, so it must be set and alive before a
        // page asks for a file.
        Activity activity = AwSDK.mActivity;

        if (ContextUtil.isDestroy(activity)) {
            return;
        }

        String[] selectPicTypeStr = {
                ResourceUtil.getString("aw_camera"),
                ResourceUtil.getString("aw_selete_photo")};
        // Cancelling the dialog answers the pending callback with null through onReceiveValue.
        // Item indexes follow selectPicTypeStr: 0 is the camera and 1 is the album.
        new AlertDialog.Builder(activity).setOnCancelListener(dialog -> onReceiveValue()).setItems(selectPicTypeStr, (dialog, which) -> {
            switch (which) {
                // 相机拍摄
                case 0:
                    // openCamera is reached only from the granted callback.
                    XXPermissions.with(activity)
                            .permission(Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO)
                            .request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, boolean all) {
                                    openCamera();
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean never) {
                                    onReceiveValue();
                                }
                            });
                    break;
                // 手机相册
                case 1:
                    openAlbum();
                    break;
                default:
                    break;
            }
        }).show();
    }

    /**
     * 打开相册
     */
    private static void openAlbum() {
        // When storage is not mounted, hasSDCard has already shown a toast and answered with null,
        // so nothing else is needed here.
        if (hasSDCard()) {
            Intent intent = new Intent();
            intent.setType("image/*");// 查看类型
            // 系统图库
            intent.setAction(Intent.ACTION_PICK);
            // ACTION_PICK on the external images content URI limits the choice to images in the
            // media store.
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            if (ContextUtil.isDestroy(AwSDK.mActivity)) {
                return;
            }

            AwSDK.mActivity.startActivityForResult(intent, REQ_CHOOSE);
        }
    }

    /**
     * 打开相机
     */
    private static void openCamera() {
        if (hasSDCard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The name is the current millis plus ".png"; onActivityResult looks for the file
            // under this same name.
            imageName = System.currentTimeMillis() + ".png";
            File path = new File(PATH);
            if (!path.exists()) {
                path.mkdirs();
            }
            File file = new File(PATH, imageName);
            // 高于7.0 使用共享文档形式获取唯一凭证
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

                if (ContextUtil.isDestroy(AwSDK.mActivity)) {
                    return;
                }

                AwSDK.mActivity.startActivityForResult(intent, REQ_CAMERA);
            } else {
                // A MediaStore row is built for the target path, and the Uri returned by insert
                // becomes the output location. Android 10 and later ignore DATA, so there the row
                // names the same file by DCIM and imageName.
                final ContentValues contentValues = new ContentValues(2);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
                } else {
                    contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                }

                XXPermissions.with(AwSDK.mActivity)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean all) {
                                // This callback runs later than the request, so the activity is
                                // checked again before it is used.
                                if (ContextUtil.isDestroy(AwSDK.mActivity)) {
                                    return;
                                }

                                Uri uri = AwSDK.mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                AwSDK.mActivity.startActivityForResult(intent, REQ_CAMERA);
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean never) {
                                onReceiveValue();
                            }
                        });


            }
        }
    }

    /**
     * 判断sdcard卡是否挂载
     *
     * @return
     */
    private static boolean hasSDCard() {
        // If storage is not mounted, the user sees a toast and the callback is answered with null,
        // so callers only need to act on a true result.
        String status = Environment.getExternalStorageState();
        boolean hasSd = status.equals(Environment.MEDIA_MOUNTED);
        if (!hasSd) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_storage_hint"));
            onReceiveValue();
        }
        return hasSd;
    }

    /**
     * 文件选择打开回调
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 取消拍照,录像,文件选择
        if (Activity.RESULT_OK != resultCode) {
            // Any result other than OK, including a user cancel, answers the pending callback with
            // null.
            onReceiveValue();
            return;
        }

        switch (requestCode) {
            case REQ_CAMERA:
                // 拍照返回图片
                File fileCamera = new File(PATH, String.valueOf(imageName));
                // Relies on imageName still holding the name set by openCamera (null after the
                // process was killed); if no file exists there, handleFile answers with null.
                handleFile(fileCamera);
                break;
            case REQ_CHOOSE:
                // 相册返回图片；文件选择里拍照时没有 data，照片在 PATH/imageName
                Uri uri = intent == null ? null : intent.getData();
                if (uri == null) {
                    // A result without data answers with the photo file, or null when there is none.
                    handleFile(new File(PATH, String.valueOf(imageName)));
                    return;
                }
                if (ContextUtil.isDestroy(AwSDK.mActivity)) {
                    return;
                }
                String imagePath = PathUtils.getPath(AwSDK.mActivity, uri);
                File fileAlbum = new File(imagePath);
                handleFile(fileAlbum);
                break;
            case VIDEO_REQUEST:
                // 录像
                if (mUploadMessage == null && mUploadMessageArray == null) {
                    // Returns when no callback is waiting.
                    return;
                }
                // A missing intent gives a null Uri. If both callbacks are set, the array form is
                // answered first.
                Uri result = intent == null ? null : intent.getData();
                if (mUploadMessageArray != null) {
                    mUploadMessageArray.onReceiveValue(new Uri[]{result});
                    mUploadMessageArray = null;
                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                break;
            default:
                break;
        }
    }


    private static void handleFile(File file) {

        // Below LOLLIPOP only the single-Uri callback is tried, otherwise only the array one; if
        // the matching field is null the method just returns.
        if (file.isFile()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (mUploadMessage == null) {
                    return;
                }
                Uri uri = Uri.fromFile(file);
                mUploadMessage.onReceiveValue(uri);
                mUploadMessage = null;
            } else {
                if (mUploadMessageArray == null) {
                    return;
                }
                Uri uri = Uri.fromFile(file);
                Uri[] uriArray = {uri};
                mUploadMessageArray.onReceiveValue(uriArray);
                mUploadMessageArray = null;
            }
        } else {
            onReceiveValue();
        }
    }


    // 返回null 代表打开失败
    private static void onReceiveValue() {
        // Uses the same API-level split as handleFile: it answers null and clears the field so the
        // next request starts with nothing pending.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        } else {
            if (mUploadMessageArray != null) {
                mUploadMessageArray.onReceiveValue(null);
                mUploadMessageArray = null;
            }
        }
    }
}
