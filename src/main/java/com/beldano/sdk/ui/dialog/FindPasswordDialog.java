/*
 * Drives a two-step password reset inside one dialog. Step one takes an account and phone number
 * and asks the server for a reset code; a success from the confirm button switches to step two.
 * Step two checks the code and a new password entered twice, then sends them. The step containers
 * share one view tree and only their visibility changes, so step two still reads the phone typed
 * in step one. A parent dialog, if given, is hidden on opening and shown again after a successful
 * reset or a back press on step one.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.util.DeviceUtil;
import com.renvino.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

public class FindPasswordDialog {

  /**
   * The current dialog. It is dismissed by showUI before a rebuild, by back on step one, and after
   * a successful reset.
   */
  private BaseDialog findPasswordDialog;
  private ImageView ivBack;
  private RelativeLayout rlStep1;
  private EditText etAccount;
  private EditText etPhone;
  private TextView tvConfirm1;

  private RelativeLayout rlStep2;
  private ImageView ivNewShow, ivAgainShow;
  private EditText etCodeNum;
  private EditText etNewPW, etAgainPW;
  private TextView tvConfirm2;
  private TextView tvTime;

  /**
   * True while step one is visible; showUI sets it back to true and refreshLayout flips it.
   */
  private boolean isStepOne = true;
  /**
   * Whether each password field currently shows plain text. showUI sets both back to false to
   * match the masked method it sets.
   */
  private boolean isNewShow, isAgainShow;

  /**
   * Shared instances that setShowModel swaps in: showMethod reveals the text, hintMethod masks it.
   */
  private final HideReturnsTransformationMethod showMethod =
      HideReturnsTransformationMethod.getInstance();
  private final TransformationMethod hintMethod = PasswordTransformationMethod.getInstance();

  /**
   * Drives the step-one confirm button; sendVerifyCodeUtil2 drives the step-two resend button, and
   * both start after each code is issued.
   */
  private SendVerifyCodeUtil sendVerifyCodeUtil;
  private SendVerifyCodeUtil sendVerifyCodeUtil2;

  public void show(Activity activity) {
    showUI(activity, null, "");
  }

  public void show(Activity activity, Dialog parentDialog, String account) {
    showUI(activity, parentDialog, account);
  }

  /**
   * Dismisses any earlier dialog, then builds and shows a fresh one and hides the parent. It then
   * binds all views, masks both password fields and pre-fills the account if one was given.
   */
  public void showUI(final Activity activity, final Dialog parentDialog, final String account) {
    int width = 330;
    dismiss();
    if (Constants.IS_LANDSCAPE) {
      width = 360;
    }
    findPasswordDialog =
        new BaseDialog.Builder(activity, "aw_dialog_find_password", getClass().getName())
            .widthDp(width)
            .addViewOnclick(
                ResourceUtil.getId(activity, "iv_back"),
                v -> {
                  // On step one, back reopens the parent and closes this flow. On step two, it
                  // only returns to step one, keeping the typed account and phone.
                  if (isStepOne) {
                    if (parentDialog != null) {
                      parentDialog.show();
                    }
                    dismiss();
                  } else {
                    refreshLayout();
                  }
                })
            .addViewOnclick(ResourceUtil.getId(activity, "tv_affirm"), v -> confirmStep1(true))
            .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), v -> confirmStep1(false))
            .addViewOnclick(ResourceUtil.getId(activity, "tv_affirm2"), v -> confirmStep2(parentDialog))
            .addViewOnclick(
                ResourceUtil.getId(activity, "iv_new_show"),
                v -> {
                  // Each eye icon flips its own flag, so the two password fields are revealed or
                  // masked independently.
                  isNewShow = !isNewShow;
                  setShowModel(etNewPW, isNewShow, ivNewShow);
                })
            .addViewOnclick(
                ResourceUtil.getId(activity, "iv_again_show"),
                v -> {
                  isAgainShow = !isAgainShow;
                  setShowModel(etAgainPW, isAgainShow, ivAgainShow);
                })
            .addViewOnclick(
                ResourceUtil.getId(activity, "tv_question"),
                v -> {
                  // The click is recorded first. A configured support URL then opens in the
                  // float-ball web dialog. Otherwise a ServiceDialog opens, but only when
                  // IS_SHOW_SERVICE_DIALOG is set; with neither, nothing opens.
                  clickReport("app_click_contactService");
                  if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                    FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                  } else {
                    if (Constants.IS_SHOW_SERVICE_DIALOG) {
                      new ServiceDialog().show(activity);
                    }
                  }
                })
            .build();
    findPasswordDialog.show();
    if (parentDialog != null) {
      parentDialog.dismiss();
    }
    ivBack = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "iv_back"));
    rlStep1 = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "rl_find_password_step1"));
    etAccount = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "et_account"));
    etPhone = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
    tvConfirm1 = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "tv_affirm"));

    rlStep2 = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "rl_find_password_step2"));
    etCodeNum = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "et_code"));
    ivNewShow = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "iv_new_show"));
    ivAgainShow = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "iv_again_show"));
    etNewPW = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "et_new_pw"));
    etAgainPW = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "et_again_pw"));
    tvConfirm2 = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "tv_affirm2"));
    tvTime = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
    // Both password fields start masked, matching isNewShow and isAgainShow being false.
    etNewPW.setTransformationMethod(hintMethod);
    etAgainPW.setTransformationMethod(hintMethod);
    isNewShow = isAgainShow = false;
    // The fresh layout shows step one.
    isStepOne = true;
    sendVerifyCodeUtil = new SendVerifyCodeUtil(tvConfirm1);
    sendVerifyCodeUtil2 = new SendVerifyCodeUtil(tvTime);

    // The listener is registered after show() has run, so it refills the account when this dialog
    // is shown again later. The direct setText below covers the current display.
    findPasswordDialog.setOnShowListener(
        new DialogInterface.OnShowListener() {
          @Override
          public void onShow(DialogInterface dialogInterface) {
            if (!Kits.Empty.check(account)) {
              etAccount.setText(account);
            }
          }
        });
    if (!Kits.Empty.check(account)) {
      etAccount.setText(account);
    }
  }

  /**
   * Swaps the field's transformation method and puts the cursor at the end of the text, then sets
   * the eye icon that matches the new state. Either view may be null, and a null view is skipped.
   */
  private void setShowModel(EditText etPW, boolean isShow, ImageView ivShow) {
    if (etPW != null) {
      etPW.setTransformationMethod(isShow ? showMethod : hintMethod);
      etPW.setSelection(etPW.getText().length());
    }
    if (ivShow != null) {
      ivShow.setImageResource(
              ResourceUtil.getDrawableId(AwSDK.mActivity, isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
    }
  }

  private void dismiss() {
    if (findPasswordDialog != null) {
      findPasswordDialog.dismiss();
    }
  }

  /**
   * Requests a reset code for the typed account and phone. An empty account shows a toast and
   * stops. A phone rejected by Kits.checkPhone stops without a toast from this method.
   */
  private void confirmStep1(boolean isRefresh) {
    String account = etAccount.getText().toString();
    String phone = etPhone.getText().toString();
    if (Kits.Empty.check(account)) {
      ToastUtil.toast("请输入正确的账号");
      return;
    }
    if (!Kits.checkPhone(phone)) {
      return;
    }
    if (Kits.Empty.check(account) || !Kits.checkPhone(phone)) {
      return;
    }
    HttpClient.getResetPassWordCode(
        AwSDK.mActivity,
        account,
        phone,
        new BaseHttpListener<BaseHttpResult>() {
          @Override
          public void onNext(BaseHttpResult baseHttpResult) {
            super.onNext(baseHttpResult);
            // Only the step-one confirm button passes true. The step-two resend button leaves the
            // layout as it is.
            if(isRefresh){
              refreshLayout();
            }
            sendVerifyCodeUtil.send("", "确认");
            sendVerifyCodeUtil2.send("", "重新发送");
            ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
          }

          @Override
          protected void onFail(NetError e) {
            super.onFail(e);
          }
        });
  }

  /**
   * Validates the code and both passwords with Kits and requires the two passwords to match. It
   * then sends the phone from step one, the code and both passwords; the step-one account is not
   * part of this request.
   */
  private void confirmStep2(Dialog parentDialog) {
    String code = etCodeNum.getText().toString();
    String newPW = etNewPW.getText().toString();
    String againPW = etAgainPW.getText().toString();
    String phone = etPhone.getText().toString();
    if (!Kits.checkPW(newPW) || !Kits.checkPW(againPW) || !Kits.checkVerifyCode(code)) {
      return;
    }
    // This check is reached only when both passwords pass Kits.checkPW, so a mismatch is the only
    // case that shows this toast.
    if (!newPW.equals(againPW)) {
      ToastUtil.toast(ResourceUtil.getString("aw_pw_disagree_hint"));
      return;
    }
    HttpClient.resetPassWord(
        AwSDK.mActivity,
        phone,
        code,
        newPW,
        againPW,
        new BaseHttpListener<BaseHttpResult>() {
          @Override
          public void onNext(BaseHttpResult baseHttpResult) {
            super.onNext(baseHttpResult);
            ToastUtil.toast(ResourceUtil.getString("aw_alter_pw_success"));
            // The parent is shown before this dialog closes, so the user lands back on the dialog
            // that opened the flow.
            if (parentDialog != null) {
              parentDialog.show();
            }
            dismiss();
          }

          @Override
          protected void onFail(NetError e) {
            super.onFail(e);
          }
        });
  }

  /**
   * Flips isStepOne and shows exactly one of the two step containers. Unlike
   * FindAccountWithPhoneDialog, it leaves the back-key handling unchanged.
   */
  private void refreshLayout() {
    isStepOne = !isStepOne;
    if (null != rlStep1) {
      rlStep1.setVisibility(isStepOne ? View.VISIBLE : View.GONE);
    }
    if (null != rlStep2) {
      rlStep2.setVisibility(isStepOne ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * Builds an event carrying the device MAC under the key mac and hands it to
   * MMKVUtils.saveEventData. Nothing is sent over the network from here.
   */
  private void clickReport(String event) {
    EventData.EventsBean eventsBean = new EventData.EventsBean();
    eventsBean.event = event;
    eventsBean.properties.put("mac", DeviceUtil.getMac());
    MMKVUtils.saveEventData(eventsBean);
  }
}
