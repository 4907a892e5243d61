/*
 * Copies intent extras into the activity's injectable fields, reading each one under its route
 * key. Each field's current value is the default, so a missing extra keeps the field's
 * initializer.
 */
package com.alletec.redmarch.live.views;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LiveRankWebActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LiveRankWebActivity substitute = (LiveRankWebActivity)target;
    substitute.mCornerRadius = substitute.getIntent().getIntExtra("cornerRadius", substitute.mCornerRadius);
    substitute.heightRatio = substitute.getIntent().getDoubleExtra("heightRatio", substitute.heightRatio);
    // The extra key AndroidHeight fills heightDp.
    substitute.heightDp = substitute.getIntent().getIntExtra("AndroidHeight", substitute.heightDp);
    substitute.mPanelType = substitute.getIntent().getIntExtra("panelType", substitute.mPanelType);
  }
}
