/*
 * Offers a choice dialog to get one image from the gallery or the camera, optionally crops it
 * square, saves it as a PNG and reports the file name to a Unity callback. apply stores the
 * callback id and crop flag, picks the temp file and registers the lifecycle observer. The dialog
 * then launches the gallery or, after any permission round trip, the camera. Both paths write the
 * image into mFileTemp and meet in chooseFinish, which either starts CropImage or decodes and
 * saves the image directly. All state is static, so only one request is tracked at a time, and a
 * newer apply replaces the older callback.
 */
package com.norrono.unitysdk.plugins.func;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.norrono.unitysdk.UnityBridge;
import com.norrono.unitysdk.base.ILifecycleObserver;
import com.norrono.unitysdk.base.LifecycleNotifyManager;
import com.norrono.unitysdk.base.LifecycleObserverAdapter;
import com.norrono.unitysdk.base.UnityPlayerActivityUtil;
import com.norrono.unitysdk.base.UnityPlayerActivityWrapper;
import com.norrono.unitysdk.cropImage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ChooseImageFunc {
    /**
     * Each flow uses its own request code so that onActivityResult and onRequestPermissionsResult
     * can tell the results apart. CLIPIMAGE_CAMERA_CODE is a permission request code, not an
     * activity one.
     */
    private static final int PICK_REQUEST_CODE = 2019040901;
    private static final int CAMERA_REQUEST_CODE = 2019040902;
    private static final int CLIPIMAGE_PICK_REQUEST_CODE = 2019040903;
    private static final int CLIPIMAGE_CAMERA_REQUEST_CODE = 2019040904;
    private static final int CLIPIMAGE_CAMERA_CODE = 2019040905;
    /**
     * Shared scratch file. apply sets it, the gallery copy or the camera fills it, and the crop
     * screen or chooseFinish reads it. It is reused, so each new pick overwrites the last one.
     */
    private static File mFileTemp;
    private static final String TAG = ChooseImageFunc.class.getSimpleName();
    /**
     * Bridge id that SaveBmpAndReturn reports to. -1 means no id is held, and apply releases any
     * held id before taking the new one.
     */
    private static int callbackMethodId = -1;
    /**
     * Chosen on each call by apply. When true, chooseFinish sends the image through the crop
     * screen.
     */
    private static boolean isCrop = true;
    /**
     * Receives the results of the permission request and the activities this class starts. apply
     * registers it.
     */
    private static final ILifecycleObserver observer = new LifecycleObserverAdapter() {
        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            // Only the answer to CLIPIMAGE_CAMERA_CODE is ours; other requests are left alone.
            if (requestCode != CLIPIMAGE_CAMERA_CODE) {
                return;
            }
            // Counts the granted entries. The camera opens only when every requested permission
            // was granted: 2 of 2 opens it, while 1 of 2 shows the toast.
            int grantCount = 0;
            // An empty result array means the request was interrupted with no answer, and it is
            // treated as refused.
            if (grantResults.length == 0) {
                Toast.makeText(UnityPlayerActivityWrapper.getContext(), "需要授权相机和存储权限", Toast.LENGTH_LONG).show();
                return;
            }
            if (requestCode == CLIPIMAGE_CAMERA_CODE) {
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        grantCount++;
                    }
                }
            }
            if (grantCount == grantResults.length) {
                OpenCamera();
            } else {
                Toast.makeText(UnityPlayerActivityWrapper.getContext(), "需要授权相机和存储权限", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // A cancelled gallery, camera or crop screen ends the flow silently, with no callback.
            if (resultCode == Activity.RESULT_CANCELED) {
                return;
            }
            switch (requestCode) {
                case PICK_REQUEST_CODE: {
                    Log.d(TAG, "选取图片返回");
                    if (data == null) {
                        break;
                    }
                    try {
                        // The picked image arrives as a content Uri. Its bytes are copied into
                        // mFileTemp so that the crop screen and the decoder can work from a plain
                        // file path.
                        InputStream inputStream = UnityPlayerActivityWrapper.getContext().getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                    } catch (Exception e) {
                        // The copy failed, so the temp file holds no whole picked image.
                        e.printStackTrace();
                        break;
                    }
                    chooseFinish();
                }
                break;

                case CAMERA_REQUEST_CODE: {
                    // The camera wrote straight to mFileTemp through EXTRA_OUTPUT, so no data
                    // intent is read.
                    if (resultCode != Activity.RESULT_OK) {
                        return;
                    }
                    chooseFinish();
                }
                break;

                case CLIPIMAGE_PICK_REQUEST_CODE: {
                    Log.e(TAG, "data =" + data);
                    if (data != null) {
                        Log.e(TAG, "data is data");
                        // Reads a bitmap passed back in the "data" extra. If none is there,
                        // SaveBmpAndReturn gets null and sends nothing.
                        Bitmap bmp = data.getParcelableExtra("data");
                        SaveBmpAndReturn(bmp);
                    }
                }
                break;

                case CLIPIMAGE_CAMERA_REQUEST_CODE: {
                    if (data == null) {
                        return;
                    }
                    // The returned path is only checked for presence. The bitmap is decoded from
                    // mFileTemp, which is the path that was handed to the crop screen.
                    String path = data.getStringExtra("image-path");
                    if (path == null) {
                        return;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                    SaveBmpAndReturn(bitmap);
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Starts one image request for the Unity method methodId. crop chooses whether the image
     * passes through the square crop screen before it is saved.
     */
    public static void apply(int methodId, boolean crop) {
        if (callbackMethodId != -1) {
            UnityBridge.getInstance().releaseFunction(callbackMethodId);
            callbackMethodId = -1;
        }
        isCrop = crop;
        callbackMethodId = methodId;

        String state = Environment.getExternalStorageState();
        // From Android 6 on, public external storage is used only when write permission is already
        // held and storage is mounted; otherwise the temp file goes to app-private internal
        // storage. Before Android 6, mounted storage is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(UnityPlayerActivityWrapper.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && Environment.MEDIA_MOUNTED.equals(state)) {
                mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            } else {
                mFileTemp = new File(UnityPlayerActivityWrapper.getContext().getFilesDir(), "temp.jpg");
            }
        } else {
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            } else {
                mFileTemp = new File(UnityPlayerActivityWrapper.getContext().getFilesDir(), "temp.jpg");
            }
        }

        // Registered before the dialog is shown, so the observer is in place when the gallery,
        // camera or permission results arrive.
        LifecycleNotifyManager.getInstance().addObserver(observer);

        // Index 0 opens the gallery and index 1 the camera. Index 2 matches no branch and only
        // closes the dialog.
        final CharSequence[] items = {
                "手机相册",
                "手机拍照",
                "取消"
        };

        AlertDialog imageDialog = new AlertDialog.Builder(UnityPlayerActivityWrapper.getContext())
                .setTitle("选择图片")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            Log.d("xiangce", "手机选图");
                            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            // The gallery is launched 50 ms later on the UI thread, and only if
                            // the activity wrapper still returns a context by then.
                            UnityPlayerActivityUtil.runOnUIThreadDelay(new Runnable() {
                                @Override
                                public void run() {
                                    UnityPlayerActivityWrapper context = UnityPlayerActivityWrapper.getContext();
                                    if (context != null) {
                                        context.startActivityForResult(intent, PICK_REQUEST_CODE);
                                    }
                                }
                            }, 50L);
                        } else if (item == 1) {
                            // If any permission is missing, it is requested here and the camera is
                            // opened later from onRequestPermissionsResult. From Android 13 on,
                            // write storage is always denied, so only the camera is asked for.
                            String[] needed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                    ? new String[]{Manifest.permission.CAMERA}
                                    : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                            // When this returns false, the observer opens the camera later, and
                            // only if every requested permission is granted.
                            if (applyPermission(needed, CLIPIMAGE_CAMERA_CODE)) {
                                OpenCamera();
                            }
                        }
                    }
                }).create();

        imageDialog.show();
    }


    /**
     * Copies until the end of input in 1024-byte chunks and leaves both streams open for the
     * caller to close. A 2500-byte image is written as 1024, 1024 and 452 bytes.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Hands mFileTemp's path to CropImage with a 3 by 3 aspect, which is a square crop. The result
     * is expected under CLIPIMAGE_CAMERA_REQUEST_CODE.
     */
    private static void startCropImage() {
        UnityPlayerActivityWrapper context = UnityPlayerActivityWrapper.getContext();
        if (context != null) {
            Intent intent = new Intent(context, CropImage.class);
            intent.putExtra("image-path", mFileTemp.getPath());
            intent.putExtra("scale", true);
            intent.putExtra("aspectX", 3);
            intent.putExtra("aspectY", 3);
            context.startActivityForResult(intent, CLIPIMAGE_CAMERA_REQUEST_CODE);
        }
    }

    private static void SaveBmpAndReturn(Bitmap bmp) {
        Log.e(TAG, "保存图片");
        // A null bitmap (undecodable file or missing extra) sends nothing, like an IO error.
        if (bmp == null) {
            return;
        }
        try {
            Context con = UnityPlayerActivityWrapper.getContext();
            // Always the same file, MyIcon.png in the app's external files directory, so each
            // result overwrites the previous one.
            FileOutputStream out = new FileOutputStream(new File(con.getExternalFilesDir("").getPath() + "/" + "MyIcon.png"));
            // PNG is lossless, so the compressor ignores the quality value 50.
            bmp.compress(Bitmap.CompressFormat.PNG, 50, out);
            out.flush();
            out.close();
            Log.i(TAG, "已经保存");
            // Only the file name is sent, so the Unity side must know the directory. Nothing is
            // sent when writing fails.
            UnityBridge.getInstance().sendMessage(callbackMethodId, "MyIcon.png");
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Common end of the gallery and camera flows. It expects mFileTemp to hold the full image.
     */
    private static void chooseFinish() {
        if (isCrop) {
            startCropImage();
        } else {
            Bitmap bmp = BitmapFactory.decodeFile(mFileTemp.getPath());
            SaveBmpAndReturn(bmp);
        }
    }

    //申请尚未授予的权限
    public static boolean applyPermission(String[] permissionOne, int requestCode) {
        // Returns true when everything is already granted or on pre-M. Otherwise it requests only
        // the missing permissions and returns false; the answer comes back under requestCode.
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Collects only the permissions not yet granted, so a request never asks again for
            // ones already held.
            for (int i = 0; i < permissionOne.length; i++) {
                if (ContextCompat.checkSelfPermission(UnityPlayerActivityWrapper.getContext(), permissionOne[i]) == PackageManager.PERMISSION_DENIED) {
                    permissions.add(permissionOne[i]);
                }
            }
            if (permissions.size() > 0) {
                UnityPlayerActivityWrapper.getContext().requestPermissions(permissions.toArray(new String[0]), requestCode);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    //打开照相机
    public static void OpenCamera() {
        // The camera app writes the full-size photo to mFileTemp through EXTRA_OUTPUT, and the
        // result comes back under CAMERA_REQUEST_CODE.
        Intent intentC = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Log.i("camera", ChooseImageFunc.mFileTemp.getPath());
        // The authority is the package name plus ".fileprovider". It must match a FileProvider
        // declared for the app whose paths cover mFileTemp's directory, or getUriForFile throws.
        // mFileTemp must already have been set by apply.
        Uri mImageCaptureUri = FileProvider.getUriForFile(UnityPlayerActivityWrapper.getContext(), UnityPlayerActivityWrapper.getContext().getApplicationContext().getPackageName() + ".fileprovider", ChooseImageFunc.mFileTemp);//通过FileProvider创建一个content类型的Uri
        intentC.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        UnityPlayerActivityWrapper.getContext().startActivityForResult(intentC, CAMERA_REQUEST_CODE);
    }

}
