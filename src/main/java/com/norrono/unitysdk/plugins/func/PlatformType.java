/*
 * Decides whether the app runs as 64-bit ARM and caches the answer as the string "true" or "false"
 * in the private SharedPreferences file "Arm64Flat" under key "Arm64". isReadArm64 returns the
 * stored string when there is one. Otherwise isSupporteAbi64 combines the device ABI list with a
 * scan of this process's /proc/<pid>/maps, done through getCurrSOLoaded and readFileByLines, and
 * stores the result. Once a value is stored, later calls return it without scanning again.
 */
package com.norrono.unitysdk.plugins.func;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.norrono.unitysdk.base.UnityPlayerActivityWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlatformType {

    /**
     * Appends to allSOLists the path part of each line ending in ".so", cut from its first "/". A
     * maps line ending "fd:00 123 /data/app/x/lib/arm64/libfoo.so" adds
     * "/data/app/x/lib/arm64/libfoo.so". Lines with no "/" are skipped, and after a read error the
     * list keeps whatever was added before it.
     */
    public static void readFileByLines(String fileName, List<String> allSOLists) {
        File file = new File(fileName);
        BufferedReader reader = null;
        String path;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                if (tempString.endsWith(".so")) {
                    int index = tempString.indexOf("/");
                    if (index != -1) {
                        path = tempString.substring(index);
                        allSOLists.add(path);
                    }
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    public  String  isReadArm64(){
        String saveStr = getArm64();
        // "none" is getArm64's default value and means no result has been stored yet.
        if(    !saveStr.equals("none") ) {
            return saveStr;
        }

        boolean is64 =  isSupporteAbi64();
        if( !is64)
        {
            return   "false";
        }
        return   "true";

    }
    /**
     * True only when some supported ABI name contains "arm64" and a native library loaded from
     * /data/app/ has "arm64" in its path. Either way, the result is stored through saveArm64.
     */
    public boolean  isSupporteAbi64()
    {
        boolean   is64 = false;
        for (String abi : Build.SUPPORTED_ABIS)     // 获取硬件支持 Abi 列表
        {
            Log.i("Build.SUPPORTED_ABIS----------------",abi);

            if( abi.indexOf("arm64")>=0)
            {
                is64 = true;
            }
        }
        boolean is64so = getCurrSOLoaded();
        Log.i("Build.SUPPORTED_ABIS----------------is64",is64?"true":"false");
        Log.i("Build.SUPPORTED_ABIS----------------is64so",is64so?"true":"false");

        String save = "true";
        if( !is64 ||!is64so) {
            save = "false";
        }

        saveArm64(save)    ;

        return  is64 && is64so ;


    }
    /**
     * Returns true when the maps path is not a regular file, so false comes only from a readable
     * map with no matching library under /data/app/.
     */
    private boolean getCurrSOLoaded() {
        List<String> allSOLists = new ArrayList<String>();
        int pid = android.os.Process.myPid();
        String path = "/proc/" + pid + "/maps";
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            // read file by line
            readFileByLines(file.getAbsolutePath(), allSOLists);
            StringBuilder sb = new StringBuilder();
            //print all so loaded
            for (int i = 0; i < allSOLists.size(); i++) {
                if(allSOLists.get(i).startsWith("/data/app/"))
                {
                    sb.append(allSOLists.get(i)+"\n");
                }
            }
            Log.e( "getCurrSOLoaded----------------", sb.toString());


            for (int i = 0; i < allSOLists.size(); i++) {
                // Every candidate here starts with "/data/app/", so "arm64" can never sit at index
                // 0, and the > 0 test acts as a plain contains.
                if(allSOLists.get(i).startsWith("/data/app/") && allSOLists.get(i).indexOf( "arm64") >0 )
                {
                    return true;
                }
            }
            return false;
        }
        else{
            Log.e( "getCurrSOLoaded----------------", "不存在["+path+"]文件.");
            return true;
        }
    }

    /**
     * apply writes to disk in the background, but reads in this process see the new value at once.
     */
    public static void saveArm64(String save) {
        Log.e( "Build.SUPPORTED_ABIS----------------save", save);
        SharedPreferences settings = UnityPlayerActivityWrapper.getContext().getSharedPreferences("Arm64Flat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Arm64",save);
        editor.apply();
    }

    public static String getArm64()
    {
        SharedPreferences settings = UnityPlayerActivityWrapper.getContext().getSharedPreferences("Arm64Flat", Context.MODE_PRIVATE);
        String save = settings.getString("Arm64","none");
        Log.e( "Build.SUPPORTED_ABIS----------------", save);
           return   save ;
    }
}
