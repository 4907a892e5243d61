package com.dorvinia.socket.network.http;

import com.dorvinia.lizhifm.itnet2.utils.NetUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import kotlin.Metadata;
import kotlin.jvm.JvmStatic;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
        bv = {1, 0, 3},
        k = 1,
        d1 = {"\u00006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010$\n\u0002\b\u0003\n\u0002\u0010\u0012\n\u0002\b\u0003\n\u0002\u0010\t\n\u0002\b\n\b\u00c6\u0002\u0018\0:\u0001\u001bB\t\b\u0002\u00a2\u0006\u0004\b\u0019\u0010\u001aJ!\u0010\u0006\u001a\u00020\u00052\u0006\u0010\u0002\u001a\u00020\u00012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0003H\u0007\u00a2\u0006\u0004\b\u0006\u0010\u0007J1\u0010\f\u001a\u00020\b2\b\u0010\t\u001a\u0004\u0018\u00010\b2\u0016\u0010\u000b\u001a\u0012\u0012\u0004\u0012\u00020\b\u0012\u0006\u0012\u0004\u0018\u00010\b\u0018\u00010\nH\u0007\u00a2\u0006\u0004\b\f\u0010\rJ=\u0010\u0010\u001a\u0004\u0018\u00010\u000e2\b\u0010\t\u001a\u0004\u0018\u00010\b2\b\u0010\u000f\u001a\u0004\u0018\u00010\u000e2\u0016\u0010\u000b\u001a\u0012\u0012\u0004\u0012\u00020\b\u0012\u0006\u0012\u0004\u0018\u00010\b\u0018\u00010\nH\u0007\u00a2\u0006\u0004\b\u0010\u0010\u0011R\"\u0010\u0013\u001a\u00020\u00128\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u0013\u0010\u0014\u001a\u0004\b\u0015\u0010\u0016\"\u0004\b\u0017\u0010\u0018\u00a8\u0006\u001c"},
        d2 = {"Lcom/dorvinia/socket/network/http/HttpsUtils;", "Lokhttp3/OkHttpClient$Builder;", "builder", "Ljava/io/InputStream;", "input", "", "configBuilder", "(Lokhttp3/OkHttpClient$Builder;Ljava/io/InputStream;)V", "", "url", "", "headers", "getForString", "(Ljava/lang/String;Ljava/util/Map;)Ljava/lang/String;", "", "byteArray", "postForByteArray", "(Ljava/lang/String;[BLjava/util/Map;)[B", "", "PARALLEL_DELAY_GAP", "J", "getPARALLEL_DELAY_GAP", "()J", "setPARALLEL_DELAY_GAP", "(J)V", "<init>", "()V", "TrustAllHostnameVerifier", "support_release"},
        mv = {1, 1, 15},
        pn = "",
        xi = 0,
        xs = ""
)
public final class HttpsUtils {
   public static final HttpsUtils INSTANCE = new HttpsUtils();
   public static long PARALLEL_DELAY_GAP = 4000L;

   @JvmStatic
   public static final void configBuilder(@NotNull OkHttpClient.Builder builder, @Nullable InputStream certificate) {
      try {
         SSLContext sslContext = SSLContext.getInstance("TLS");
         X509TrustManager trustManager = HTTPSVerifUtils.INSTANCE.getTrustMgr(certificate);
         TrustManager[] trustManagers = new TrustManager[]{trustManager};
         sslContext.init(null, trustManagers, new SecureRandom());
         SSLSocketFactory socketFactory = sslContext.getSocketFactory();
         builder.sslSocketFactory(socketFactory, trustManager);
      } catch (Exception e) {
         // On failure the builder keeps its default TLS setup.
      }

   }

   @JvmStatic
   @NotNull
   public static final String getForString(@Nullable String url, @Nullable Map<String, String> headers) throws ShortLinkTimeoutException {
      okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
      builder.B(url);

      try {
         if (headers != null) {
            Iterator<String> iterator = headers.keySet().iterator();

            while(iterator.hasNext()) {
               String name = iterator.next();
               builder.a(name, Objects.requireNonNull(headers.get(name)));
            }
         }

         Request request = builder.g().build();
         Response response = OkHttpManager.INSTANCE.getOkHttpClient().newCall(request).execute();
         if (response.code() != 200) {
            ShortLinkExceptionFactoty factory = ShortLinkExceptionFactoty.INSTANCE;
            throw factory.getException(response.code(), response.message());
         }

         if (response.body() != null) {
            ResponseBody body = response.body();
            return body.string();
         }

         return "";
      } catch (IOException e) {
         NetUtil netUtil = NetUtil.INSTANCE;
         netUtil.info(netUtil.getLogger(), "itnet-okhttp-IOException");
         throw new ShortLinkTimeoutException(-1, e.getMessage());
      } catch (ShortLinkBaseException e) {
         NetUtil netUtil = NetUtil.INSTANCE;
         netUtil.info(netUtil.getLogger(), NetUtil.INSTANCE.getEVENTNET_TAG() + " http result  exception is " + e.getMessage());
         throw new ShortLinkTimeoutException(-1, e.getMessage());
      } catch (Exception e) {
         NetUtil netUtil = NetUtil.INSTANCE;
         netUtil.info(netUtil.getLogger(), NetUtil.INSTANCE.getEVENTNET_TAG() + " http result  exception is " + e.getMessage());
         throw e;
      }
   }

   @JvmStatic
   @Nullable
   public static final byte[] postForByteArray(@Nullable String url, @Nullable byte[] requestBytes, @Nullable Map<String, String> headers) throws ShortLinkTimeoutException {
      RequestBody requestBody = RequestBody.create(MediaType.h("application/octet-stream"), requestBytes);
      okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
      builder.B(url).r(requestBody);

      try {
         if (headers != null) {
            Iterator<String> iterator = headers.keySet().iterator();

            while(iterator.hasNext()) {
               String name = iterator.next();
               builder.a(name, Objects.requireNonNull(headers.get(name)));
            }
         }

         Request request = builder.build();
         Response response = OkHttpManager.INSTANCE.getOkHttpClient().newCall(request).execute();
         if (response.code() != 200) {
            ShortLinkExceptionFactoty factory = ShortLinkExceptionFactoty.INSTANCE;
            throw factory.getException(response.code(), response.message());
         }

         if (response.body() == null) {
            return null;
         }

         ResponseBody body = response.body();
         return body.bytes();
      } catch (IOException e) {
         throw new ShortLinkTimeoutException(-1, e.getMessage());
      } catch (ShortLinkBaseException e) {
         throw new ShortLinkTimeoutException(-1, e.getMessage());
      } catch (Exception e) {
         throw e;
      }
   }

   public final long getPARALLEL_DELAY_GAP() {
      return PARALLEL_DELAY_GAP;
   }

   public final void setPARALLEL_DELAY_GAP(long gap) {
      PARALLEL_DELAY_GAP = gap;
   }

   @Metadata(
           bv = {1, 0, 3},
           k = 1,
           d1 = {"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0005\b\u0002\u0018\u00002\u00020\u0001B\u0007\u00a2\u0006\u0004\b\t\u0010\nJ\u001f\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H\u0016\u00a2\u0006\u0004\b\u0007\u0010\b\u00a8\u0006\u000b"},
           d2 = {"Lcom/dorvinia/socket/network/http/HttpsUtils$TrustAllHostnameVerifier;", "Ljavax/net/ssl/HostnameVerifier;", "", "hostname", "Ljavax/net/ssl/SSLSession;", "session", "", "verify", "(Ljava/lang/String;Ljavax/net/ssl/SSLSession;)Z", "<init>", "()V", "support_release"},
           mv = {1, 1, 15},
           pn = "",
           xi = 0,
           xs = ""
   )
   // Accepts every host name; trust is decided by the trust manager alone.
   public static final class TrustAllHostnameVerifier implements HostnameVerifier {
      public TrustAllHostnameVerifier() {
      }

      @Override
      public boolean verify(@NotNull String hostname, @NotNull SSLSession session) {
         return true;
      }
   }
}
