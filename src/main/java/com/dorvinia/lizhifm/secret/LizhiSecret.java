/*
 * Exposes key creation and encryption routines from a native library as static methods. The
 * library is loaded once, when the class is initialised.
 */
package com.dorvinia.lizhifm.secret;

import app.base.lib.sdk.loader.NativeLibLoader;
import app.base.lib.secret.CryptoKey;

public class LizhiSecret {

    static {
        try {
            NativeLibLoader.load("lizhisecret");
        } catch (Exception e) {
            // a failed load is ignored
        }
    }

    public static final String SAMPLE_VALUE = "uw4BDNXjHrfH5ODC6CcevmRmtXrbddL73aC0gO/u+qiunGVV6MHitBDJX9oiEyX9pfjdWVrFtT77pK08e4PRoyCTnq97M/qTTi2QH0ewWKL/54CfyoCYtOeZ01q/Md4Zz/R/Vc7dPXSl3EMzCQwo5oFNmnFuHfI2NMh38AK3ZdQAfQ==";
    /**
     * Starts as SAMPLE_VALUE but is a mutable static, so any code can reassign it at runtime.
     */
    public static String sampleValue = SAMPLE_VALUE;

    /**
     * These native methods have no Java body. If the library did not load, calling any of them
     * throws UnsatisfiedLinkError.
     */
    public static native CryptoKey createKey();

    public static native String encrypt(String phone, String timestamp, String sign, String ptpid, String clientdata, String token, String iv, String channel, String key);

    public static native String encryptBuy(String orderid, String price, String key);

    public static native String encryptPhone(String data, String h, String iv, String c, String o, String key);

    public static native String decrypt(String toDecrypt, String key);

    public static native String encryptString(String plainText, String key);

    public static native long getEncryptPid();

}
