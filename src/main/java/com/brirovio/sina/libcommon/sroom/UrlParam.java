/*
 * Builds signed parameters for resource and playback URLs. getParam stores the application context
 * and hands the work to a native routine in the sslparam library, which is loaded when the class
 * initializes. The helpers compute a Base64 HMAC-SHA1 of some text, and RSA-encrypt a string with
 * a public key read from a raw resource; reading that resource needs the stored context.
 */
package com.brirovio.sina.libcommon.sroom;

import android.content.Context;
import android.util.Base64;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.rsa.RSAUtils;

import java.security.PublicKey;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UrlParam {

    /**
     * Read by rsaEncryption, so either getParam with a context or setAplicationContext must run
     * first.
     */
    static Context saplicationContext;

    /**
     * 获取资源参数
     */
    public static String getParam(Context context, long userId, long verSerial, String verToken, String method, int cdnType,
                                  long rtmpPort) {
        UrlParam.saplicationContext = context.getApplicationContext();
        return getParam(userId, verSerial, verToken, method, cdnType, rtmpPort);
    }

    /**
     * The key comes first here but second in the private helper, so swapping the arguments changes
     * the signature.
     */
    public static String hmacSHA1Encrypt(String encryptKey, String encryptText) {
        byte[] hmacSha1 = null;
        try {
            hmacSha1 = HmacSHA1Encrypt(encryptText, encryptKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Base64.encodeToString(hmacSha1, Base64.DEFAULT).trim();
    }


    public static final String rsaEncryption(String source) {
        String encryEnder = null;
        PublicKey rsaPublicKey = null;
        try {
            rsaPublicKey = RSAUtils.loadPublicKey(UrlParam.saplicationContext.getResources().openRawResource(R.raw.url_rsa_public_key));
            // 明文放入256字节的零填充缓冲区
            byte[] result = new byte[256];
            Arrays.fill(result, (byte) 0);
            // A source longer than 256 bytes makes this copy throw. The exception is caught below
            // and the method returns null. Both strings use the platform default charset.
            System.arraycopy(source.getBytes(), 0, result, 0, source.getBytes().length);
            // Raw RSA runs over the whole 256-byte buffer. The ciphertext is encoded with
            // Base64.DEFAULT and, unlike the HMAC result, is not trimmed.
            byte[] encryBytes = RSAUtils.encrypt(result, rsaPublicKey, "RSA/NONE/NoPadding");
            encryEnder = Base64.encodeToString(encryBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryEnder;
    }

    private static byte[] HmacSHA1Encrypt(String encryptText, String encryptKey) throws Exception {
        byte[] data = encryptKey.getBytes();

        SecretKeySpec secretKey = new SecretKeySpec(data, "HmacSHA1");

        //得到一个指定算法的密钥
        //得到一个HmacSHA1算法的Mac对象
        Mac mac = Mac.getInstance("HmacSHA1");
        //用给定密钥初始化这个Mac对象

        mac.init(secretKey);

        //完成Mac操作
        byte[] text = encryptText.getBytes();
        return mac.doFinal(text);
    }

    public static void setAplicationContext(Context saplicationContext) {
        UrlParam.saplicationContext = saplicationContext;
    }

    /* 加载sslparam.so 库 */
    static {
        System.loadLibrary("sslparam");
    }

    /**
     * 获取播放url信息
     */
    public native static String getParam(long userId, long verSerial, String verToken, String method, int cdnType, long rtmpPort);

}
