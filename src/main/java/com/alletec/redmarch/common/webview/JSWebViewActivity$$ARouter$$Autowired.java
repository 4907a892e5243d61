/*
 * Fills a JSWebViewActivity's mUrl and mShowProgress from the intent extras "url" and
 * "showProgress", and keeps the field's current value as the boolean default; it first fetches the
 * SerializationService through ARouter.
 */
package com.alletec.redmarch.common.webview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class JSWebViewActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    JSWebViewActivity substitute = (JSWebViewActivity)target;
    substitute.mUrl = substitute.getIntent().getStringExtra("url");
    substitute.mShowProgress = substitute.getIntent().getBooleanExtra("showProgress", substitute.mShowProgress);
  }
}
