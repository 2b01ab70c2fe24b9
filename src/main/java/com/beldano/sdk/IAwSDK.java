/*
 * Declares the SDK entry points a game calls: Application and Activity lifecycle hooks to forward,
 * followed by init, login, payment, float-ball, sharing, reporting and save-data operations. Every
 * method returns void except isEmulator. Results therefore come back through the listener and
 * callback objects passed in or registered beforehand.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.ExchangeGamePropCallback;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;

import java.util.ArrayList;

public interface IAwSDK {
    void initApplication(Application application);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy(Activity activity);

    void onWindowFocusChanged(boolean hasFocus);

    void init(Activity activity);

    /**
     * Registered separately from startLogin, as setPayListener is from pay. Those calls return
     * nothing, so the registered listener is the only result path this interface offers for them.
     */
    void setLoginListener(LoginListener loginListener);

    void startLogin();

    void logout();

    void setPayListener(PayListener payListener);

    void pay(PayData payData);

    void showFloatBall();

    void hintFloatBall();

    void exit(Activity activity, ExitListener exitListener);

    boolean isEmulator(Activity activity);

    void shareDY(ArrayList<String> uriList, int type);

    void showAgreementDialog(String url);

    void exchangeGameProp(String mail, ExchangeGamePropCallback callback);

    void adReport(AdReportData adReportData);

    void gameReport(GameReportData gameReportData);

    void getUserGameData(GameUserDataCallback callback);

    void saveUserGameData(String userData);

    /**
     * Reads a value back by key through the callback. saveGameConfigData below writes a key and
     * value pair.
     */
    void getGameConfigData(String key, GameConfigDataCallback callback);

    void saveGameConfigData(String gameConfigKey, String gameConfigValue);

}
