/*
 * Activates the native SDK license. It takes license text from an asset, from a caller-supplied
 * string or from a byte buffer, and asks STMobileAuthentificationNative to check a previously
 * stored activation code against it. If that check fails, the native side is asked to generate a
 * new code, which is saved in SharedPreferences for the next call. checkLicense goes through
 * checkLicenseFromLocal, which uses the fixed asset and offline generation, and records the
 * outcome in ContextHolder. The buffer and file variants share the same check, generate and store
 * sequence.
 */
package syvavan.senseme.com.effects.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.syvavan.stmobile.STMobileAuthentificationNative;
import com.syvavan.stmobile.model.LicenseResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 封装鉴权相关的接口
 */
public class STLicenseUtils {

    private static final String TAG = "STLicenseUtils";
    private static volatile boolean IsChecked = false;

    /**
     * This is the asset name read by checkLicenseFromLocal when no license text is passed in.
     */
    private final static String LOCAL_LICENSE_NAME = "SenseME.lic";
    /**
     * 产生离线激活码
     *
     * @param activeCodePath 授权文件内容，为空时从assets中读取
     */
    public static boolean checkLicense(Context context, String activeCodePath) {
        // The result is stored in ContextHolder before being read back, so this return value and
        // later isCheckLicenseSuccess() queries agree.
        ContextHolder.setCheckLicenseSuccess(checkLicenseFromLocal(context, activeCodePath));
        return ContextHolder.isCheckLicenseSuccess();
    }

    /**
     * 本地SharedPreferences存储中读取
     */
    private static final String PREF_ACTIVATE_CODE = "activate_code";
    /**
     * This names the private SharedPreferences file; the activation code itself is kept inside it
     * under the key PREF_ACTIVATE_CODE.
     */
    private static final String PREF_ACTIVATE_CODE_FILE = "activate_code_file";


    private static boolean mCheckLicenseRet = false;


    /**
     * 本地从Buffer激活
     *
     * @param context             content
     * @param licBuffer           授权文件已加载成buffer
     * @param isOnlineActiveCode  是否生成在线版本的激活码
     * @return true 激活成功
     */
    public static boolean checkLicenseFromBuffer(Context context, byte[] licBuffer, boolean isOnlineActiveCode) {
        // 获取从本地读取到的授权*.lic文件内容，通过generateActiveCodeFromBufferOnline 或者 generateActiveCodeFromBuffer激活
        if (licBuffer == null) {
            Log.e(TAG, "checkLicenseFromBuffer: licBuffer is null ");
            return false;
        }
        // The bytes are decoded with the platform default charset, and the native calls then
        // receive this string and its char length.
        String licData = new String(licBuffer);

        SharedPreferences data = context.getApplicationContext().getSharedPreferences(PREF_ACTIVATE_CODE_FILE, Context.MODE_PRIVATE);
        String activeCode = data.getString(PREF_ACTIVATE_CODE, null);
        Integer errorCode = new Integer(-1);
        // A stored code that the native check accepts (result 0) ends activation early and skips
        // generation; a null code or any non-zero result falls through to generating a new one.
        if (activeCode != null &&
                STMobileAuthentificationNative.checkActiveCodeFromBuffer(context, licData, licData.length(), activeCode, activeCode.length()) == 0) {
            LogUtils.e(TAG, "activeCode: valid");
            return true;
        }
        LicenseResult ret = null;
        LogUtils.e(TAG, "activeCode: " + (activeCode == null));
        // The flag selects the online or the offline generator; both take the same license text
        // and length.
        if (isOnlineActiveCode) {
            ret = STMobileAuthentificationNative.generateActiveCodeFromBufferOnline(context, licData, licData.length());
        } else {
            ret = STMobileAuthentificationNative.generateActiveCodeFromBuffer(context, licData, licData.length());
        }
        // Only result code 0 counts as success; the new code replaces the stored one, and apply()
        // writes it asynchronously.
        if (ret != null && ret.getResultCode() == 0) {
            String activeCodeNew = ret.getActivationCode();
            SharedPreferences.Editor edit = data.edit();
            edit.putString(PREF_ACTIVATE_CODE, activeCodeNew);
            edit.apply();

            return true;
        } else {
            LogUtils.e(TAG, "generate license error: " + errorCode);
            return false;
        }
    }

    /**
     * 本地从文件中激活
     *
     * @param context             content
     * @param fileNameUnderAssets 授权文件,放在assets目录
     * @param activeCodePath      授权文件内容，为空时从fileNameUnderAssets读取
     * @return true 激活成功
     */
    public static boolean checkLicenseFromFile(Context context, String fileNameUnderAssets, String activeCodePath, boolean isOnlineLicense) {

        String licData = activeCodePath;
        // A null or empty activeCodePath means the license text is read from the asset; otherwise
        // the parameter itself is used as the license content, not as a path.
        if (TextUtils.isEmpty(activeCodePath)) {
            StringBuilder sb = new StringBuilder();
            InputStreamReader in_s = null;
            BufferedReader bufferedReader = null;
            try {
                in_s = new InputStreamReader(context.getResources().getAssets().open(fileNameUnderAssets));
                bufferedReader = new BufferedReader(in_s);
                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    // Each line is re-terminated with a newline, unlike the asset readers in
                    // JsonUtils and ReadAssetsJsonFileUtils, so the license text keeps its line
                    // structure.
                    sb.append(line).append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Each reader layer is closed in its own try block, so a failure closing one does
                // not skip the other.
                if (in_s != null) {
                    try {
                        in_s.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // An empty buffer covers both a read failure and an empty asset file, and either case
            // returns false before any native call.
            if (sb.toString().length() == 0) {
                LogUtils.e(TAG, "read license data error");
                return false;
            } else {
                licData = sb.toString();
            }
        }

        // From here the flow matches checkLicenseFromBuffer: check the stored code, and otherwise
        // generate and store a new one.
        SharedPreferences data = context.getApplicationContext().getSharedPreferences(PREF_ACTIVATE_CODE_FILE, Context.MODE_PRIVATE);
        String activeCode = data.getString(PREF_ACTIVATE_CODE, null);
        Integer errorCode = new Integer(-1);
        if (activeCode != null &&
                STMobileAuthentificationNative.checkActiveCodeFromBuffer(context, licData, licData.length(), activeCode, activeCode.length()) == 0) {
            LogUtils.e(TAG, "activeCode: valid");
            return true;
        }
        LicenseResult ret = null;
        LogUtils.e(TAG, "activeCode: " + (activeCode == null));
        if (isOnlineLicense) {
            ret = STMobileAuthentificationNative.generateActiveCodeFromBufferOnline(context, licData, licData.length());
        } else {
            ret = STMobileAuthentificationNative.generateActiveCodeFromBuffer(context, licData, licData.length());
        }
        if (ret != null && ret.getResultCode() == 0) {
            String activeCodeNew = ret.getActivationCode();
            SharedPreferences.Editor edit = data.edit();
            edit.putString(PREF_ACTIVATE_CODE, activeCodeNew);
            edit.apply();

            return true;
        } else {
            LogUtils.e(TAG, "generate license error: " + errorCode);
            return false;
        }
    }

    /**
     * 从本地读取授权文件，本地激活，生成激活码到 PREF_ACTIVATE_CODE
     *
     * @return 授权成功返回true，授权失败返回false
     */
    public static boolean checkLicenseFromLocal(Context context, String activeCodePath) {

        // Always passes the SenseME.lic asset name and selects the offline generator; a non-empty
        // activeCodePath replaces the asset as the license text.
        return checkLicenseFromFile(context, LOCAL_LICENSE_NAME, activeCodePath, false);
    }
}
