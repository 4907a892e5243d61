/*
 * Copies intent extras into a H5DialogWebViewActivity's width, aspect, align and style fields when
 * ARouter injects it. Each extra falls back to the field's current value.
 */
package com.alletec.redmarch.common.webview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class H5DialogWebViewActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // A missing extra keeps the field's initial value, so an intent without "width" leaves mWidth
    // at 0.9.
    H5DialogWebViewActivity substitute = (H5DialogWebViewActivity)target;
    substitute.mWidth = substitute.getIntent().getDoubleExtra("width", substitute.mWidth);
    substitute.mAspect = substitute.getIntent().getDoubleExtra("aspect", substitute.mAspect);
    substitute.mAlign = substitute.getIntent().getIntExtra("align", substitute.mAlign);
    substitute.styleFlag = substitute.getIntent().getIntExtra("styleFlag", substitute.styleFlag);
  }
}
