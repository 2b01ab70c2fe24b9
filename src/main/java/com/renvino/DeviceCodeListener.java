package com.renvino;

/**
 * 功能：获取用户设备唯一标识的回调<br/>
 */
public interface DeviceCodeListener {
    /**
     * @param code code
     * @param type 用户唯一标识码的类型：0 - IMEI，1 - Google 的广告 ID，2 - 随机生成的 UUID
     */
    void onResult(String code, int type);
}
