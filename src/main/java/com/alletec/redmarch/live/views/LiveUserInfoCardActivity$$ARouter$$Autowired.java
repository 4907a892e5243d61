package com.alletec.redmarch.live.views;

import com.alibaba.android.arouter.facade.template.ISyringe;

/** ARouter's injector of the card's @Autowired extra (the Kotlin activity gets no generated one). */
public class LiveUserInfoCardActivity$$ARouter$$Autowired implements ISyringe {

  @Override
  public void inject(Object target) {
    LiveUserInfoCardActivity substitute = (LiveUserInfoCardActivity) target;
    substitute.queryObjUserId = substitute.getIntent().getLongExtra("userId", substitute.queryObjUserId);
  }
}
