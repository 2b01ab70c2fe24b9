/*
 * A clickable text span that, when tapped, opens AgreementDialog for Constants.THREE_SHARE_URL in
 * the stored activity.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import com.beldano.sdk.Constants;

class ThreeShareSpan extends ClickableSpan {

  final FirstStartDialog firstStartDialog;
  final Activity activity;

  ThreeShareSpan(FirstStartDialog firstStartDialog, Activity activity) {
    this.firstStartDialog = firstStartDialog;
    this.activity = activity;
  }

  @Override
  public void onClick(View widget) {
    AgreementDialog.show(activity, Constants.THREE_SHARE_URL);
  }
}
