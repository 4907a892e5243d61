package com.dorvinia.lizhifm.sdk.webview.cache.request;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\u0010\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0007\"\u0016\u0010\u0001\u001a\u00020\08\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0001\u0010\u0002\"\u0016\u0010\u0004\u001a\u00020\u00038\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\u0004\u0010\u0005\"\u0016\u0010\u0006\u001a\u00020\08\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0006\u0010\u0002\"\u0016\u0010\u0007\u001a\u00020\08\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0007\u0010\u0002\"\u0016\u0010\b\u001a\u00020\08\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\b\u0010\u0002\"\u0016\u0010\t\u001a\u00020\08\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\t\u0010\u0002\u00a8\u0006\n"}, d2 = {"", "OPCODE_DELETE", "I", "", "PLATFORM_ANDROID", "Ljava/lang/String;", "RCODE_DISABLE_CACHE", "RCODE_FAILURE", "RCODE_NOT_MODIFIED", "RCODE_SUCCESS", "webview_release"}, k = 2, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
public final class CacheApiKt {
    public static final String PLATFORM_ANDROID = "android";
    public static final int OPCODE_DELETE = 1;
    public static final int RCODE_SUCCESS = 0;
    public static final int RCODE_NOT_MODIFIED = 1;
    public static final int RCODE_FAILURE = 2;
    public static final int RCODE_DISABLE_CACHE = 3;
}
