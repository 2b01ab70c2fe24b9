package com.beldano.sdk.util.fastjson;

import com.alibaba.fastjson.JSON;
import com.beldano.sdk.util.LogTool;

/**
 * fastjson 序列化与解析。
 */
public class FastJsonUtils {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * @return 解析得到的对象，json 为空或格式错误时为 null
     */
    public static <T> T toObj(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            LogTool.e(e);
            return null;
        }
    }
}
