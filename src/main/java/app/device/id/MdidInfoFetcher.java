/*
 * Asks the MDID SDK for the OAID, VAID and AAID and turns its listener callback into a single-item
 * Observable. requestMdidInfo creates the subject, starts the SDK with this fetcher as its
 * listener, and then chooses what to return. If the subject has already completed, it returns
 * mdidInfo directly; otherwise it returns a replayed view of the subject. The init-code mapping
 * and OnSupport both write the shared mdidInfo field, so an unsupported result carries only the
 * error message.
 */
package app.device.id;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.dorvinia.lizhifm.lzlogan.Logz;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;

public final class MdidInfoFetcher implements IIdentifierListener {
  public MdidInfo mdidInfo = new MdidInfo();
  /**
   * Created for each request before InitSdk runs, because OnSupport may fire during that call.
   */
  public PublishSubject<MdidInfo> resultSubject;

  public static Observable<MdidInfo> fetchMdidInfo(Context context) {
    MdidInfoFetcher fetcher = new MdidInfoFetcher();
    return Observable.just(context).flatMap(ctx -> fetcher.requestMdidInfo(ctx));
  }

  private Observable<MdidInfo> requestMdidInfo(Context context) {
    resultSubject = PublishSubject.create();
    // autoConnect(0) subscribes to the subject at once, so an item that OnSupport emits before the
    // flatMap subscribes is buffered and replayed rather than lost.
    Observable<MdidInfo> replayedResult = resultSubject.replay().autoConnect(0);
    initSdk(context);
    // An unsupported init code ends the request without an item. The check below then returns
    // mdidInfo with its error message set.
    if (!mdidInfo.isSupported()) {
      resultSubject.onComplete();
    }
    if (resultSubject.hasComplete()) {
      return Observable.just(mdidInfo);
    } else {
      return replayedResult;
    }
  }

  private void initSdk(Context context) {
    try {
      int code = MdidSdkHelper.InitSdk(context, true, this);
      handleInitCode(code);
    } catch (Exception e) {
      Logz.tag(DeviceIdentifier.TAG).info(e);
      // Completing here makes requestMdidInfo return mdidInfo directly, carrying the exception
      // text as its error message.
      if (resultSubject != null) {
        mdidInfo.setErrorMessage(e + "");
        resultSubject.onComplete();
      }
    }
  }

  // Maps the SDK init result code to an error message and the support flag
  private void handleInitCode(int code) {
    // Only the delay code and unlisted codes keep supported true, which makes requestMdidInfo wait
    // for OnSupport. The four other listed codes end the request immediately.
    if (code == 1008615) {
      mdidInfo.setErrorMessage("reflect error");
      mdidInfo.setSupported(false);
    } else if (code == 1008612) {
      mdidInfo.setErrorMessage("device not support");
      mdidInfo.setSupported(false);
    } else if (code == 1008613) {
      mdidInfo.setErrorMessage("config file fail");
      mdidInfo.setSupported(false);
    } else if (code == 1008611) {
      mdidInfo.setErrorMessage("manufacturer not support");
      mdidInfo.setSupported(false);
    } else if (code == 1008614) {
      mdidInfo.setErrorMessage("delay");
      mdidInfo.setSupported(true);
    } else {
      mdidInfo.setErrorMessage("code = " + code);
      mdidInfo.setSupported(true);
    }
  }

  @Override
  public void OnSupport(boolean isSupport, IdSupplier _supplier) {
    Logz.tag(DeviceIdentifier.TAG).verbose("MDID oaid OnSupport isSupport = $" + isSupport + ", current thread = " + Thread.currentThread().getName());
    mdidInfo.setSupported(isSupport);
    // Ids are copied only when support is reported and a supplier is given; otherwise they stay
    // null.
    if (isSupport && _supplier != null) {
      String oaid = _supplier.getOAID();
      mdidInfo.setOaid(oaid);

      String vaid = _supplier.getVAID();
      mdidInfo.setVaid(vaid);

      String aaid = _supplier.getAAID();
      mdidInfo.setAaid(aaid);
    }

    // Emits at most once. A callback that arrives after the request was already completed, for
    // example by an unsupported init code, updates mdidInfo but sends nothing.
    if (resultSubject != null && !resultSubject.hasComplete()) {
      resultSubject.onNext(mdidInfo);
      resultSubject.onComplete();
    }
  }
}
