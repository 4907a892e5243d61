/*
 * Routes a user through the identity check that comes before verification. release() sends the
 * identity in AuthenticationManager to CheckVerifyIdentityCase and branches on the success type:
 * to startZmVerify, to attachModel's dual-element check followed by manual auth, or to a failure
 * message. startZmVerify branches on AlipayHelper.getAlipayStatus: one status shows an install
 * dialog, and the others fetch ZhiMa parameters. For status 0 it opens the returned URL and sets
 * waitingZmResult, so the next onResume or loadData fetches the result with bizNo and
 * serverCookie. saveState and restoreState carry those fields across recreation, and onCreate
 * creates and registers five cases and fetches business properties.
 */
package app.authentication.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alletec.redmarch.RedMarchVerify;
import com.dorvinia.lizhifm.authenticationsdk.R;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.authentication.prompt.AlipayHelper;
import sdk.platform.AppContext;
import app.verify.cases.BusinessPropertyCase;
import app.verify.cases.CheckDualElementsCase;
import app.verify.cases.CheckVerifyIdentityCase;
import app.verify.cases.ZhiMaParameterCase;
import app.verify.cases.ZhimaVerifyResultCase;
import auth.contract.ZmVerifyContract;
import authentication.AuthenticationManager;

public class EntryAuthPresenter implements ZmVerifyContract.Presenter {

    /**
     * Opened by an ACTION_VIEW intent when the user accepts the install dialog.
     */
    public static final String ALIPAY_URL = "https://m.alipay.com";
    public static final int ZM_MODE_WEB = 0;
    public static final int ZM_MODE_APP = 1;
    public static final int MIN_ALIPAY_VERSION = 28;

    public static final String TAG = "EntryAuthPresenter";
    /**
     * Taken from the parameter response and sent back with bizNo when the result is fetched; also
     * kept in the saved instance state.
     */
    public String serverCookie;
    public String bizNo;
    /**
     * Stored from the parameter response; saveState does not write it.
     */
    public String merchantId;
    /**
     * Filled from getLzapURL and opened when the captured status is 0.
     */
    public String returnUrl;

    public ZmVerifyContract.View2 view;

    public CheckDualElementsCase dualChecker;
    public CheckVerifyIdentityCase identityChecker;
    public ZhiMaParameterCase zhimaParamFetcher;
    public ZhimaVerifyResultCase zhimaResultFetcher;
    public BusinessPropertyCase businessFetcher;

    //是不是等待zm验证结果
    public boolean waitingZmResult = false;

    public EntryAuthPresenter(ZmVerifyContract.View2 view) {
        this.view = view;
    }

    /**
     * 获取芝麻验证的结果
     */
    private void fetchZmVerifyResult() {
        // Both result paths pass false as the third argument; only the parameter failure with
        // rcode 1 passes true.
        zhimaResultFetcher.setCallback(new ZhimaVerifyResultCase.ZhimaResultCallback() {
            @Override
            public void onSuccess(RedMarchVerify.ResponseZhimaVerifyResult pbResp) {
                view.onZmVerifyResult(true, "", false);
            }

            @Override
            public void onFailure(int rcode, String msg) {
                view.onZmVerifyResult(false, msg, false);
            }
        });
        Logz.tag("Lzauthentication").info("fetchZmVerifyResult bizNo:%s,mReturnUrl:%s", bizNo, returnUrl);
        zhimaResultFetcher.requestZhimaVerify(bizNo, serverCookie);
    }


    /**
     * 执行芝麻验证
     */
    private void startZmVerify() {
        // Read once and captured, so the parameter callback later checks the status as it was when
        // the request went out.
        final int alipayStatus = AlipayHelper.getAlipayStatus(AppContext.getContext());
        // 状态为1时弹框引导用户安装支付宝
        if (alipayStatus == 1) {
            // The first Runnable opens ALIPAY_URL; the second falls back to the dual-element check
            // and then manual auth.
            view.getActivity().showPosiNaviDialog(
                    view.getActivity().getString(R.string.component_authentication_upload_identity_tips),
                    view.getActivity().getString(R.string.component_authentication_alipay_install),
                    view.getActivity().getString(R.string.component_authentication_alipay_install_no),
                    view.getActivity().getString(R.string.component_authentication_alipay_install_yes),
                    new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(ALIPAY_URL));
                            view.getActivity().startActivity(intent);
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            //当用户点击取消时，转入人工认证的页面
                            attachModel(new CheckResultCallback() {
                                @Override
                                public void onResult(boolean status, String reason) {
                                    // A passed check opens manual auth with false, and a failed
                                    // one shows the reason.
                                    if (status) {
                                        view.toManualAuth(false);
                                    } else {
                                        view.checkVerifyIdentityFail(reason);
                                    }
                                }
                            });

                        }
                    }, false);

        } else {
            // Any status other than 1 fetches parameters, and the status itself travels with the
            // request.
            zhimaParamFetcher.setCallback(new ZhiMaParameterCase.ZhiMaParameterCallback() {
                @Override
                public void onFailure(int rcode) {
                    // rcode 1 gives the retry_out message and passes true; any other code gives
                    // the network_fail message with false.
                    if (rcode == 1) {
                        view.onZmVerifyResult(false, AppContext.getContext().getString(R.string.component_authentication_zhima_param_retry_out), true);
                    } else {
                        view.onZmVerifyResult(false, AppContext.getContext().getString(R.string.component_authentication_network_fail), false);
                    }
                }

                @Override
                public void onSuccess(RedMarchVerify.ResponseZhiMaParameter pbResp) {
                    // Stored before the status check so saveState and fetchZmVerifyResult can use
                    // them whatever the status.
                    serverCookie = pbResp.getServerCookie();
                    bizNo = pbResp.getBizNO();
                    merchantId = pbResp.getMerchantID();
                    returnUrl = pbResp.getLzapURL();
                    Logz.tag("Lzauthentication").info("onZhiMaParameterSuccess bizNo:%s,mReturnUrl:%s", bizNo, returnUrl);
                    // 状态为0时打开验证地址，并等待验证结果
                    if (alipayStatus == 0) {
                        // For statuses other than 0, nothing is opened and waitingZmResult keeps
                        // its value.
                        AlipayHelper.openUrl(view.getActivity(), returnUrl);
                        // Set after the URL opens, so the next onResume fetches the result once.
                        waitingZmResult = true;
                    }
                }
            });
            Logz.tag("Lzauthentication").info("startZmSDKVerify mBusinessId:%d", AuthenticationManager.getInstance().entryType);

            zhimaParamFetcher.requestZhiMaParameter(AuthenticationManager.getInstance().entryType, AuthenticationManager.getInstance().identity,
                    alipayStatus, AuthenticationManager.getInstance().bizToken);
        }
    }

    @Override
    public void loadData() {
        // Clears the flag before fetching, so a following onResume does not fetch the same result
        // a second time.
        Logz.tag("Lzauthentication").debug("onNewIntent");
        waitingZmResult = false;
        fetchZmVerifyResult();
    }

    @Override
    public void attachModel(final CheckResultCallback callback) {
        //双元素检验，证件类型为1时执行检验，其他证件类型直接跳过
        Logz.tag(TAG).info(" 1.0.48 checkDual  LZAuthentication.getInstance().mIdentity.iDType :%d ", AuthenticationManager.getInstance().identity.idType);
        // The pass is reported synchronously, before attachModel returns, with an empty reason and
        // no network call.
        if (AuthenticationManager.getInstance().identity.idType != 1) {
            callback.onResult(true, "");
            return;
        }

        dualChecker.setCallback(new CheckDualElementsCase.CheckDualElementsCallback() {
            @Override
            public void onFailure() {
                callback.onResult(false, AppContext.getContext().getString(R.string.component_authentication_dual_check_network_fail));
            }

            @Override
            public void onSuccess(RedMarchVerify.ResponseVERCheckDualElements pbResp) {
                Logz.tag(TAG).info(" onCheckDualSuccess : CheckResult : %d", pbResp.getCheckResult());
                // CheckResult 0 passes; any other value fails with dual_check_fail, while a
                // request failure gives the network message instead.
                if (pbResp.getCheckResult() == 0) {
                    callback.onResult(true, "");
                } else {
                    callback.onResult(false, AppContext.getContext().getString(R.string.component_authentication_dual_check_fail));
                }
            }
        });
        // Checks the name against the ID number held in AuthenticationManager.identity.
        dualChecker.requestCheckDualElements(AuthenticationManager.getInstance().identity.name, AuthenticationManager.getInstance().identity.idNumber);
    }


    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Reads the keys written by saveState; for a key that is absent, Bundle.getString returns
        // null. merchantId keeps its current value.
        serverCookie = savedInstanceState.getString("serverCookie");
        bizNo = savedInstanceState.getString("bizNo");
        returnUrl = savedInstanceState.getString("mReturnUrl");
        Logz.tag("Lzauthentication").info("onRestoreInstanceState bizNo:%s,mReturnUrl:%s", bizNo, returnUrl);
    }

    @Override
    public void saveState(Bundle outState) {
        // returnUrl is stored under the key mReturnUrl, which restoreState reads back.
        outState.putString("serverCookie", serverCookie);
        outState.putString("bizNo", bizNo);
        outState.putString("mReturnUrl", returnUrl);

        Logz.tag("Lzauthentication").debug("onSaveInstanceState");
    }

    @Override
    public void release() {
        // Starts the flow by checking the identity for entryType, with the result routed by
        // getSuccessType below.
        identityChecker.setCallback(new CheckVerifyIdentityCase.CheckVerifyIdentityCallback() {
            @Override
            public void onFailure(String failedReson) {
                view.checkVerifyIdentityFail(failedReson);
                Logz.tag(TAG).info("onCheckVerifyFail  failedReson : %s", failedReson);
            }

            @Override
            public void onSuccess(RedMarchVerify.ResponseVERCheckVerifyIdentity pbResp) {
                Logz.tag("Lzauthentication").info("onCheckVerifySuccess LiZhiVerify.ResponseVERCheckVerifyIdentity : %s, pbResp.getSuccessType() : %d", pbResp, pbResp.getSuccessType());
                /*
                 * 验证身份成功
                 * 0 成功
                 * 1 使用监护人身份认证
                 * 其他 失败
                 */
                if (pbResp.getSuccessType() == 0) {
                    // idType 1 goes to startZmVerify, where the dual-element check runs only on
                    // the dialog's cancel path.
                    if (AuthenticationManager.getInstance().identity.idType == 1) {
                        startZmVerify();
                    } else {
                        // idType is not 1 here, so attachModel answers true at once, which leads
                        // straight to toManualAuth(false).
                        attachModel(new CheckResultCallback() {
                            @Override
                            public void onResult(boolean status, String reason) {
                                if (status) {
                                    view.toManualAuth(false);
                                } else {
                                    view.checkVerifyIdentityFail(reason);
                                }
                            }
                        });
                    }
                } else if (pbResp.getSuccessType() == 1) {
                    Logz.tag("Lzauthentication").debug("checkVerifyIdentity 监护人认证");
                    // Here the dual check does run when idType is 1, and a pass opens manual auth
                    // with true.
                    attachModel(new CheckResultCallback() {
                        @Override
                        public void onResult(boolean status, String reason) {
                            if (status) {
                                view.toManualAuth(true);
                            } else {
                                view.checkVerifyIdentityFail(reason);
                            }
                        }
                    });
                } else {
                    // 认证信息错误
                    view.checkVerifyIdentityFail(AppContext.getContext().getString(R.string.component_authentication_dual_check_identity_fail));
                }
            }
        });

        identityChecker.requestCheckVerifyIdentity(AuthenticationManager.getInstance().entryType, AuthenticationManager.getInstance().identity);
    }

    @Override
    public void onCreate() {
        // fetchBusinessProperty is called last because it uses businessFetcher, which is assigned
        // just above.
        dualChecker = new CheckDualElementsCase();
        dualChecker.register();

        identityChecker = new CheckVerifyIdentityCase();
        identityChecker.register();

        zhimaParamFetcher = new ZhiMaParameterCase();
        zhimaParamFetcher.register();

        zhimaResultFetcher = new ZhimaVerifyResultCase();
        zhimaResultFetcher.register();

        businessFetcher = new BusinessPropertyCase();
        businessFetcher.register();

        //获取业务属性
        fetchBusinessProperty();
    }

    @Override
    public void onDestroy() {
        // Unregisters the same five cases, which onCreate must therefore have created.
        dualChecker.unregister();
        identityChecker.unregister();
        zhimaParamFetcher.unregister();
        zhimaResultFetcher.unregister();
        businessFetcher.unregister();
    }

    @Override
    public void onResume() {
        // Fetches at most once per URL opening, because the flag is cleared before the fetch.
        if (waitingZmResult) {
            Logz.tag("Lzauthentication").debug("onResume");
            waitingZmResult = false;
            fetchZmVerifyResult();
        }
    }

    /**
     * 获取企业名称，最小认证信息
     */
    private void fetchBusinessProperty() {
        // Success copies the name to AuthenticationManager.source and the minor contract to
        // entryName; failure leaves both unchanged.
        businessFetcher.setCallback(new BusinessPropertyCase.BusinessPropertyCallback() {
            @Override
            public void onSuccess(RedMarchVerify.ResponseVERBusinessProperty pbResp) {
                Logz.tag(TAG).info(" onBusinessPropertySuccess mBusinessName :%s, mMinorContract : %s ", pbResp.getName(), pbResp.getMinorContract());
                AuthenticationManager.getInstance().source = pbResp.getName();
                AuthenticationManager.getInstance().entryName = pbResp.getMinorContract();
            }

            @Override
            public void onFailure() {

            }
        });
        businessFetcher.requestBusinessProperty(AuthenticationManager.getInstance().entryType);
    }

    /**
     * Receives true with an empty reason on a pass, or false with a localized message.
     */
    public interface CheckResultCallback {
        void onResult(boolean status, String reason);
    }

}
