/*
 * Copies an image file, given by path, into a timestamped PNG under an "htxy" folder on external
 * storage, adds it to the system gallery and reports the outcome in a toast. apply stores the path
 * in the static imagePath and registers the lifecycle observer before checking write permission.
 * If permission is already held, it saves at once; otherwise it requests permission, and the
 * observer finishes the save when the result for SAVE_IMAGE_CODE arrives. Only one pending path is
 * kept, so a second apply before that result replaces the first path.
 */
package com.norrono.unitysdk.plugins.func;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norrono.unitysdk.base.ILifecycleObserver;
import com.norrono.unitysdk.base.LifecycleNotifyManager;
import com.norrono.unitysdk.base.LifecycleObserverAdapter;
import com.norrono.unitysdk.base.UnityPlayerActivityWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SaveImageFunc {
    private static final String TAG = SaveImageFunc.class.getSimpleName();
    public static int SAVE_IMAGE_CODE = 2020051101;
    public static String imagePath = "";

    /**
     * Ignores results for other request codes. An empty result array and any denied permission
     * both end in the failure toast.
     */
    private static final ILifecycleObserver observer = new LifecycleObserverAdapter() {
        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != SAVE_IMAGE_CODE) {
                return;
            }
            if (grantResults.length == 0) {
                Toast.makeText(UnityPlayerActivityWrapper.getContext(), "权限不足，保存失败", Toast.LENGTH_LONG).show();
                return;
            }
            int grantCount = 0;
            if(requestCode == SAVE_IMAGE_CODE){
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        ++grantCount;
                    }
                }
            }
            // Saves only when every requested permission was granted, using the path stored by the
            // latest apply call.
            if(grantCount == grantResults.length)
            {
                saveImageToGallery(imagePath);
            }
            else {
                Toast.makeText(UnityPlayerActivityWrapper.getContext(), "权限不足，保存失败", Toast.LENGTH_LONG).show();
            }
        }
    };

    public static void apply(String iPath){
        imagePath = iPath;
        LifecycleNotifyManager.getInstance().addObserver(observer);
        if (applyPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SAVE_IMAGE_CODE)) {
            saveImageToGallery(imagePath);
        }
    }
    /**
     * The name is the current time as yyyyMMddHHmmss plus ".png", so two saves in the same second
     * use the same file name. mkdir creates only the last folder level, directly under the
     * external storage root.
     */
    public static void saveImageToGallery(String iPath) {
        //系统时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = sdf.format(new Date());
        fileName +=".png";
        //文件路径
        String pathName = Environment.getExternalStorageDirectory().getPath() + "/htxy/";
        File pathFile = new File(pathName);
        if (!pathFile.exists()) //如果文件夹不存在就新建文件夹
            pathFile.mkdir();
        //文件名
        String filePath = pathName + fileName;
        try {
            FileInputStream fileInputStream = new FileInputStream(iPath);
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            byte[] buffer = new byte[1024];
            int byteRead;
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            while (-1 != (byteRead=fileInputStream.read(buffer))){
                fileOutputStream.write(buffer,0,byteRead);
            }
            // 其次把文件插入到系统图库,保存图册
            MediaStore.Images.Media.insertImage(UnityPlayerActivityWrapper.getContext().getContentResolver(), filePath, fileName, null);
            //保存图片后发送广播通知更新数据库
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.parse("file://" + filePath);
            intent.setData(uri);
            UnityPlayerActivityWrapper.getContext().sendBroadcast(intent);
            Toast.makeText(UnityPlayerActivityWrapper.getContext(), "保存成功!", Toast.LENGTH_LONG).show();
            fileInputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG,"FileNotFoundException " + iPath);
            e.printStackTrace();
            Toast.makeText(UnityPlayerActivityWrapper.getContext(), "保存失败", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(UnityPlayerActivityWrapper.getContext(), "保存失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 该方法用来查看并申请权限
     * @param permissionOne 申请的权限的，可以单个，多个，也可以是权限变量数组
     * @param requestCode 申请权限通过后的requestCode
     * @return 如果当前手机系统版本低于6.0就返回true
     * */
    public static boolean applyPermission(String[] permissionOne, int requestCode){
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //逐个判断你要的权限是否已经通过
            for (int i = 0; i < permissionOne.length; i++) {
                if (ContextCompat.checkSelfPermission(UnityPlayerActivityWrapper.getContext(), permissionOne[i]) == PackageManager.PERMISSION_DENIED) {
                    permissions.add(permissionOne[i]);//添加还未授予的权限到permissionList中
                }
            }
            //申请权限
            if (permissions.size() > 0) {
                UnityPlayerActivityWrapper.getContext().requestPermissions(permissions.toArray(new String[0]), requestCode);
                return false;
            } else {//说明权限都已经通过
                return true;
            }
        } else {
            return true;
        }
    }
}
