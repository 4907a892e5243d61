package com.dorvinia.socket.network.http;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(
   bv = {1, 0, 3},
   k = 1,
   d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\b\u00c6\u0002\u0018\0B\t\b\u0002\u00a2\u0006\u0004\b\b\u0010\tJ\u001d\u0010\u0006\u001a\u00020\u00052\u0006\u0010\u0002\u001a\u00020\u00012\u0006\u0010\u0004\u001a\u00020\u0003\u00a2\u0006\u0004\b\u0006\u0010\u0007\u00a8\u0006\n"},
   d2 = {"Lcom/dorvinia/socket/network/http/ShortLinkExceptionFactoty;", "", "code", "", "message", "Lcom/dorvinia/socket/network/http/ShortLinkBaseException;", "getException", "(ILjava/lang/String;)Lcom/dorvinia/socket/network/http/ShortLinkBaseException;", "<init>", "()V", "support_release"},
   mv = {1, 1, 15},
   pn = "",
   xi = 0,
   xs = ""
)
public final class ShortLinkExceptionFactoty {
   public static final ShortLinkExceptionFactoty INSTANCE = new ShortLinkExceptionFactoty();

   // 4xx: request error; 5xx and 201..399: response error; anything else: other.
   @NotNull
   public final ShortLinkBaseException getException(int code, @NotNull String message) {
      return 400 <= code && 499 >= code ? new ShortLinkRequestException(code, message) : (500 <= code && 599 >= code || 201 <= code && 399 >= code ? new ShortLinkResponseException(code, message) : new ShortLinkOtherException(code, message));
   }
}
