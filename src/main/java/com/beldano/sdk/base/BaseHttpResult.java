package com.beldano.sdk.base;

/**
 * Description: 接口返回的公共部分 {"code":200,"msg":"","data":{}}，各返回实体继承它并声明自己的 data
 */
public class BaseHttpResult {
    public int code;
    public String msg;
}
