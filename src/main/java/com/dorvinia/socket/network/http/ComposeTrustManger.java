package com.dorvinia.socket.network.http;

import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(
        bv = {1, 0, 3},
        k = 1,
        d1 = {"\u00000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u0011\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\u00020\u0001B/\u0012&\u0010\u0015\u001a\u0014\u0012\u0010\b\u0001\u0012\f\u0012\u0006\u0012\u0004\u0018\u00010\u0014\u0018\u00010\u00020\u0002\"\f\u0012\u0006\u0012\u0004\u0018\u00010\u0014\u0018\u00010\u0002\u00a2\u0006\u0004\b\u0016\u0010\u0017J%\u0010\b\u001a\u00020\u00072\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00030\u00022\u0006\u0010\u0006\u001a\u00020\u0005H\u0016\u00a2\u0006\u0004\b\b\u0010\tJ%\u0010\n\u001a\u00020\u00072\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00030\u00022\u0006\u0010\u0006\u001a\u00020\u0005H\u0016\u00a2\u0006\u0004\b\n\u0010\tJ\u0015\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\u00030\u0002H\u0016\u00a2\u0006\u0004\b\u000b\u0010\fR(\u0010\u000e\u001a\b\u0012\u0004\u0012\u00020\u00010\r8\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u000e\u0010\u000f\u001a\u0004\b\u0010\u0010\u0011\"\u0004\b\u0012\u0010\u0013\u00a8\u0006\u0018"},
        d2 = {"Lcom/dorvinia/socket/network/http/ComposeTrustManger;", "Ljavax/net/ssl/X509TrustManager;", "", "Ljava/security/cert/X509Certificate;", "x509Certificates", "", "s", "", "checkClientTrusted", "([Ljava/security/cert/X509Certificate;Ljava/lang/String;)V", "checkServerTrusted", "getAcceptedIssuers", "()[Ljava/security/cert/X509Certificate;", "Ljava/util/ArrayList;", "mManagerList", "Ljava/util/ArrayList;", "getMManagerList", "()Ljava/util/ArrayList;", "setMManagerList", "(Ljava/util/ArrayList;)V", "Ljavax/net/ssl/TrustManager;", "managers", "<init>", "([[Ljavax/net/ssl/TrustManager;)V", "support_release"},
        mv = {1, 1, 15},
        pn = "",
        xi = 0,
        xs = ""
)
public final class ComposeTrustManger implements X509TrustManager {
   @NotNull
   public ArrayList<X509TrustManager> mManagerList;

   public ComposeTrustManger(@NotNull TrustManager[]... managers) {
      this.mManagerList = new ArrayList();
      int managerCount = managers.length;

      for(int managerIndex = 0; managerIndex < managerCount; ++managerIndex) {
         TrustManager[] trustManagers = managers[managerIndex];
         if (trustManagers != null) {
            int len = trustManagers.length;

            for(int i = 0; i < len; ++i) {
               TrustManager trustManager = trustManagers[i];
               if (trustManager instanceof X509TrustManager) {
                  this.mManagerList.add((X509TrustManager)trustManager);
               }
            }
         }
      }

   }

   // The first manager that accepts the chain wins; validity and parsing errors fail at once.
   @Override
   public void checkClientTrusted(@NotNull X509Certificate[] x509Certificates, @NotNull String s) throws CertificateException {
      CertificateException lastException = null;
      Iterator<X509TrustManager> iterator = this.mManagerList.iterator();

      while(iterator.hasNext()) {
         X509TrustManager it = iterator.next();

         try {
            it.checkClientTrusted(x509Certificates, s);
            return;
         } catch (CertificateNotYetValidException e) {
            throw e;
         } catch (CertificateEncodingException e) {
            throw e;
         } catch (CertificateExpiredException e) {
            throw e;
         } catch (CertificateParsingException e) {
            throw e;
         } catch (CertificateException e) {
            lastException = e;
         }
      }

      if (lastException != null) {
         throw lastException;
      }
   }

   // The first manager that accepts the chain wins; validity and parsing errors fail at once.
   @Override
   public void checkServerTrusted(@NotNull X509Certificate[] x509Certificates, @NotNull String s) throws CertificateException {
      CertificateException lastException = null;
      Iterator<X509TrustManager> iterator = this.mManagerList.iterator();

      while(iterator.hasNext()) {
         X509TrustManager it = iterator.next();

         try {
            it.checkServerTrusted(x509Certificates, s);
            return;
         } catch (CertificateNotYetValidException e) {
            throw e;
         } catch (CertificateEncodingException e) {
            throw e;
         } catch (CertificateExpiredException e) {
            throw e;
         } catch (CertificateParsingException e) {
            throw e;
         } catch (CertificateException e) {
            lastException = e;
         }
      }

      if (lastException != null) {
         throw lastException;
      }
   }

   @Override
   @NotNull
   public X509Certificate[] getAcceptedIssuers() {
      X509Certificate[] acceptedIssuers;
      if (this.mManagerList.size() > 0) {
         X509TrustManager firstManager = this.mManagerList.get(0);
         acceptedIssuers = firstManager.getAcceptedIssuers();
      } else {
         acceptedIssuers = new X509Certificate[0];
      }

      return acceptedIssuers;
   }

   @NotNull
   public final ArrayList<X509TrustManager> getMManagerList() {
      return this.mManagerList;
   }

   public final void setMManagerList(@NotNull ArrayList<X509TrustManager> mManagerList) {
      this.mManagerList = mManagerList;
   }
}
