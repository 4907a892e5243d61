/*
 * Routes the entry activity by its intent extras: it stops the network service and finishes,
 * finishes and exits the app, or navigates to the home page.
 */
package com.alletec.redmarch2;

import android.content.Context;
import android.content.Intent;

import com.alletec.redmarch.EntryPointActivity;

import app.navigation.api.NavigationHelper;
import app.runtime.core.ActivationManager;

import com.dorvinia.lizhifm.itnet2.service.ITNetSvcNative;
import com.dorvinia.lizhifm.lzlogan.Logz;

/**
 * 启动页启动分发
 */
public class EntryPointController {

  public EntryPointActivity activity;
  public Intent intent;

  public EntryPointController(EntryPointActivity splashActivity) {
    this.activity = splashActivity;
  }

  public void dispatch() {
    Logz.info("EntryPointController dispatch start");
    intent = activity.getIntent();

    // Checked first, so when both exit flags are set, only this branch runs.
    if (intent.getBooleanExtra("canFinish", false)) {
      Logz.debug("exit obviously");
      Context context = activity.getApplicationContext();
      context.stopService(new Intent(context, ITNetSvcNative.class));
      activity.finish();
      return;
    }

    if (intent.getBooleanExtra("absolutely_exit", false)) {
      activity.finish();
      ActivationManager.exitApp();
      return;
    }

    // The activity is not finished on this path.
    String url = "/home/navPage";
    NavigationHelper.navigate(url);
  }
}
