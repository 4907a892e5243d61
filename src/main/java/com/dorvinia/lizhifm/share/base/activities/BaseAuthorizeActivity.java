package com.dorvinia.lizhifm.share.base.activities;

/** Base of the share module's web authorization and web share screens (QQ, QZone, Douban). */
public class BaseAuthorizeActivity extends BaseShareActivity {
}
