/*
 * Builds the shared Retrofit client once and supplies two Rx transformers. The FastJson converter
 * logs each raw body, throws NetError when code is not 200, and otherwise parses the whole JSON
 * into the requested type. getApiTransformer turns every other failure into NetError, and
 * getScheduler subscribes on the io scheduler and delivers on the main thread.
 */
package com.beldano.sdk.net.frame;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.Constants;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Description: Retrofit 构建与 Rx 变换。服务端返回 {"code":200,"msg":"","data":{}}，
 * code 不为 200 时转成 {@link NetError}（type 为 code，data 为 {@link NetError.ErrData}）
 */
public class XApi {
    public static final int CODE_SUCCESS = 200;

    private static Retrofit retrofit;

    /**
     * 地址取自 Constants.BASE_URL，为空时读 manifest meta-data AW_BASE_URL
     */
    public static synchronized <S> S get(Class<S> service) {
        // Built lazily and under synchronized, so concurrent first calls create only one client;
        // later changes to BASE_URL are ignored.
        if (retrofit == null) {
            if (Kits.Empty.check(Constants.BASE_URL)) {
                Constants.BASE_URL = Kits.Package.getAppMetaData("AW_BASE_URL");
            }
            // Retrofit needs a base URL ending in "/", so "host/api" becomes "host/api/".
            String url = Constants.BASE_URL.endsWith("/") ? Constants.BASE_URL : Constants.BASE_URL + "/";
            retrofit = new Retrofit.Builder().baseUrl(url)
                    .addConverterFactory(new FastJsonConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }

    /**
     * 把所有异常统一成 NetError
     */
    public static <T> FlowableTransformer<T, T> getApiTransformer() {
        // A NetError thrown by the converter passes through unchanged and keeps its business code.
        return upstream -> upstream.onErrorResumeNext((Throwable e) ->
                Flowable.error(e instanceof NetError ? e : new NetError(e)));
    }

    public static <T> FlowableTransformer<T, T> getScheduler() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static class FastJsonConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return body -> {
                // The body can be read only once, so it is read into a string that is then logged
                // and parsed twice.
                String json = body.string();
                LogTool.w(Constants.LogTag.TAG_OK_HTTP, json);
                JSONObject result = JSON.parseObject(json);
                // A missing code reads as 0 and is treated as a failure.
                if (result.getIntValue("code") != CODE_SUCCESS) {
                    Object data = result.get("data");
                    // data is mapped only when it is a JSON object; any other value gives an empty
                    // ErrData.
                    throw new NetError(result.getString("msg"), result.getIntValue("code"), data instanceof JSONObject
                            ? ((JSONObject) data).toJavaObject(NetError.ErrData.class) : null);
                }
                return JSON.parseObject(json, type);
            };
        }
    }
}
