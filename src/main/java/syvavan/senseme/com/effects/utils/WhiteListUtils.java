/*
 * Decides which gan skin model backend the device should use. It reads a whitelist of chip codes
 * from assets and detects an MTK or Qualcomm chip from Build.HARDWARE, system properties or
 * /proc/cpuinfo. It then matches the detected string by substring against the whitelisted codes.
 * checkWhiteListAndLoadExtraLibs drives the flow: it parses the whitelist into the two static
 * lists that the check and lookup methods read, so those methods return false or null until it has
 * run. On a match it copies the chip's native libraries into extra_libs, passes their directory to
 * STEffectsEngine.setEnv, and stores the chosen type for getGanModelType.
 */
package syvavan.senseme.com.effects.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.syvavan.stmobile.engine.STEffectsEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import syvavan.senseme.com.effects.display.JsonUtil.SocInfo;
import syvavan.senseme.com.effects.display.JsonUtil.WhiteListInfo;

/**
 * 读取 extra_libs/whitelist.json 白名单，判断当前芯片 (MTK / QCOM) 是否在白名单中，
 * 在白名单中则拷贝对应的额外库并设置 env，同时记录 gan 模型类型。
 */

public class WhiteListUtils {
    private static final String TAG = "WhiteListUtils";

    /**
     * Holds the last result of checkWhiteListAndLoadExtraLibs; it stays OCL until that method gets
     * past its early returns, and resetGanModelType restores OCL.
     */
    private static int mGanModelType = STGanSkinModelType.MODEL_TYPE_OCL.getType(); // gan 模型类型 = 0 默认 ocl, 1 - qcom, 2 - mtk
    /**
     * The MTK and Qualcomm whitelist entries are null until checkWhiteListAndLoadExtraLibs parses
     * the whitelist, and each successful parse replaces both lists.
     */
    private static List<SocInfo> MTK_SOC_LIST;
    private static List<SocInfo> QCOM_SOC_LIST;

    /**
     * 判断是否是mtk芯片
     */
    public static boolean isMtk() {
        // ro.soc.model is consulted only when Build.HARDWARE is null or empty; a non-empty
        // HARDWARE without "mt" or "MT" returns false without trying the property. For example,
        // HARDWARE "mt6789" yields true.
        if (Build.HARDWARE != null && !Build.HARDWARE.equals("")) {
            if (Build.HARDWARE.contains("mt") || Build.HARDWARE.contains("MT")) {
                return true;
            }
        } else {
            String mtkSocInfo = getProperty("ro.soc.model", null);
            if (mtkSocInfo != null && !mtkSocInfo.equals("")) {
                if (mtkSocInfo.contains("mt") || mtkSocInfo.contains("MT")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断是否是qcom芯片
     */
    public static boolean isQcom() {
        // Uses the same HARDWARE-first order as isMtk and matches only the lower, upper and
        // capitalized spellings of "qcom", so a casing such as "qCom" does not match.
        if (Build.HARDWARE != null && !Build.HARDWARE.equals("")) {
            if (Build.HARDWARE.contains("qcom") || Build.HARDWARE.contains("QCOM") || Build.HARDWARE.contains("Qcom")) {
                return true;
            }
        } else {
            String qcomSocInfo = getProperty("ro.soc.model", null);
            if (qcomSocInfo != null && !qcomSocInfo.equals("")) {
                if (qcomSocInfo.contains("qcom") || qcomSocInfo.contains("QCOM") || qcomSocInfo.contains("Qcom")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * check 结果在 mtk 的白名单里
     */
    public static boolean checkMtkWhiteList() {
        String soc = Build.HARDWARE;
        if (soc == null || soc.equals("")) {
            soc = getProperty("ro.soc.model", null);
            if (soc == null || soc.equals("")) {
                return false;
            }
        }
        if (soc == null || soc.equals("")) {
            return false;
        }

        if (MTK_SOC_LIST == null || MTK_SOC_LIST.isEmpty()) {
            return false;
        }

        // Each whitelisted code is tested as a substring of the device string, so HARDWARE
        // "mt6893" matches an entry coded "6893" as well as one coded "mt6893".
        for (int i = 0; i < MTK_SOC_LIST.size(); i++) {
            if (soc.contains(MTK_SOC_LIST.get(i).getCode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * check 结果在 qcom 的白名单里
     */
    public static boolean checkQcomWhiteList() {
        String soc;
        // Unlike isQcom, this whitelist match starts from ro.soc.model and falls back to the
        // Hardware and Qualcomm lines of /proc/cpuinfo, so detection and matching can read
        // different sources.
        soc = getProperty("ro.soc.model", null);

        if (soc == null || soc.equals("")) {
            soc = getQcomCpuModel();
            if (soc == null || soc.equals("")) {
                return false;
            }
        }

        if (QCOM_SOC_LIST == null || QCOM_SOC_LIST.isEmpty()) {
            return false;
        }

        for (int i = 0; i < QCOM_SOC_LIST.size(); i++) {
            if (soc.contains(QCOM_SOC_LIST.get(i).getCode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取qcom的cpumodel
     */
    public static String getQcomCpuModel() {
        // Returns every matching /proc/cpuinfo line, each followed by a newline, or an empty
        // string when no line matches or the file cannot be read; callers treat an empty result as
        // no model.
        String result = "";

        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text;

            while ((text = br.readLine()) != null) {
                if (text.contains("hardware") || text.contains("Hardware") || text.contains("Qualcomm") || text.contains("qualcomm")) {
                    result += text + "\n";
                }
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 通过反射读取系统属性，失败时返回默认值
     */
    public static String getProperty(String key, String defaultValue) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // The reflective call receives an empty default rather than defaultValue, so an unset
            // property comes back as an empty string and defaultValue is returned only when the
            // reflection throws. The receiver argument is ignored because get is static.
            return (String) c.getMethod("get", String.class, String.class).invoke(c, key, "");
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /**
     * check 结果符合白名单及同时保存 gan 模型类型
     */
    public static int checkWhiteListAndLoadExtraLibs(Context context) {
        // A missing or unparsable whitelist returns OCL early, leaving the static lists and
        // mGanModelType as an earlier call left them.
        String socInfoJson = JsonUtils.getAssetJson(context, "extra_libs/whitelist.json");
        if (socInfoJson == null) {
            Log.e(TAG, "whitelist json is null");
            return STGanSkinModelType.MODEL_TYPE_OCL.getType();
        }

        WhiteListInfo socInfo = JsonUtils.parseJsonToWhiteListInfo(socInfoJson);
        if (socInfo == null) {
            Log.e(TAG, "whitelist json is null");
            return STGanSkinModelType.MODEL_TYPE_OCL.getType();
        }

        // These lists must be set before the check and lookup methods run, since those methods
        // read them instead of taking parameters.
        MTK_SOC_LIST = JsonUtils.getListInfoByType(socInfo, "mtk");
        QCOM_SOC_LIST = JsonUtils.getListInfoByType(socInfo, "qcom");

        int ganModelType = STGanSkinModelType.MODEL_TYPE_OCL.getType();
        boolean isMtk = isMtk();
        Log.d(TAG, "isMtk: " + isMtk);
        boolean isQcom = isQcom();
        Log.d(TAG, "isQcom: " + isQcom);
        // MTK is tried first; a device detected as MTK whose MTK list is empty falls through to
        // the Qualcomm branch when isQcom also holds.
        if (isMtk && MTK_SOC_LIST != null && !MTK_SOC_LIST.isEmpty()) {
            boolean inMtkList = checkMtkWhiteList();
            Log.d(TAG, "inMtkList: " + inMtkList);

            if (inMtkList) {
                ganModelType = STGanSkinModelType.MODEL_TYPE_MTK.getType();
                // The MTK library's directory becomes the engine environment only when the copy
                // returned a path that exists; otherwise the type stays MTK without any setEnv
                // call.
                String mtkDstPath = STUtils.copyFile(context, "libtflite_static_mtk.so", "extra_libs");
                if (mtkDstPath != null) {
                    File mtkDstFile = new File(mtkDstPath);
                    if (mtkDstFile.exists() && mtkDstFile.getParent() != null) {
                        STEffectsEngine.setEnv(mtkDstFile.getParent());
                        Log.d(TAG, "mtk setEnv: " + mtkDstFile.getParent());
                    }
                }
            } else {
                ganModelType = STGanSkinModelType.MODEL_TYPE_OCL.getType();
            }
        } else if (isQcom){
            if (QCOM_SOC_LIST == null || QCOM_SOC_LIST.isEmpty()) {
                ganModelType = STGanSkinModelType.MODEL_TYPE_OCL.getType();
            } else {
                boolean inQcomList = checkQcomWhiteList();
                Log.d(TAG, "inQcomList: " + inQcomList);

                if (inQcomList) {
                    ganModelType = STGanSkinModelType.MODEL_TYPE_QCOM.getType();
                    String qcomDstPath = null;
                    // find cpu  的额外依赖库
                    List<String> extraLibs = findQualcommNeededLibs();
                    if (extraLibs != null && !extraLibs.isEmpty()) {
                        // Each copy overwrites qcomDstPath, so only the last library's parent
                        // directory reaches setEnv. With the five fixed libraries plus two
                        // chip-specific ones, the seventh copy's path decides.
                        for (int i = 0; i < extraLibs.size(); i++) {
                            qcomDstPath = STUtils.copyFile(context, extraLibs.get(i), "extra_libs");
                        }
                    }

                    // When findQualcommNeededLibs returns null, nothing is copied and setEnv is
                    // skipped, yet the result stays QCOM.
                    if (qcomDstPath != null) {
                        File qcomDstFile = new File(qcomDstPath);
                        if (qcomDstFile.exists() && qcomDstFile.getParent() != null) {
                            STEffectsEngine.setEnv(qcomDstFile.getParent());
                            Log.d(TAG, "qcom setEnv: " + qcomDstFile.getParent());
                        }
                    }
                } else {
                    ganModelType = STGanSkinModelType.MODEL_TYPE_OCL.getType();
                }
            }
        }

        if (ganModelType == STGanSkinModelType.MODEL_TYPE_QCOM.getType()) {
            Log.d(TAG, "gan model type: qcom");
        } else if (ganModelType == STGanSkinModelType.MODEL_TYPE_MTK.getType()){
            Log.d(TAG, "gan model type: mtk");
        } else {
            Log.d(TAG, "gan model type: common ocl");
        }

        // The type is stored only here, after every branch, so getGanModelType reports the latest
        // completed detection.
        mGanModelType = ganModelType;
        return ganModelType;
    }

    /**
     * 获取所有额外需要的依赖库
     */
    public static List<String> findQualcommNeededLibs () {

        // Returns null rather than an empty list when no entry matches or the matched entry has no
        // extra libraries, so the caller copies nothing.
        List<String> gpuLibs = getQcomExtraLibsByType();
        if (gpuLibs == null || gpuLibs.isEmpty()) {
            return null;
        }

        List<String> extraLibs = new ArrayList<>();
        extraLibs.add("libQnnHtp.so");
        extraLibs.add("libQnnSystem.so");
        extraLibs.add("libtensorflow-lite.so");
        extraLibs.add("libQnnTFLiteDelegate.so");
        extraLibs.add("libQnnHtpPrepare.so");


        // The chip-specific libraries are appended after the five fixed ones, so in the caller's
        // copy loop they are copied last.
        for (int i = 0; i < gpuLibs.size(); i++) {
            extraLibs.add(gpuLibs.get(i));
        }

        return extraLibs;
    }

    /**
     * 获取当前 qcom 芯片在白名单中指定的额外库
     */
    public static List<String> getQcomExtraLibsByType() {
        String soc;
        soc = getProperty("ro.soc.model", null);
        if (soc == null || soc.equals("")) {
            soc = getQcomCpuModel();
            if (soc == null || soc.equals("")) {
                return null;
            }
        }

        Log.d (TAG, "qcom soc info: " + soc);

        if (QCOM_SOC_LIST == null || QCOM_SOC_LIST.isEmpty()) {
            return null;
        }

        // The first entry whose code is a substring of the SoC string wins, so list order decides
        // between overlapping codes.
        for (int i = 0; i < QCOM_SOC_LIST.size(); i++) {
            if (soc.contains(QCOM_SOC_LIST.get(i).getCode())) {
                return QCOM_SOC_LIST.get(i).getExtraLibs();
            }
        }

        return null;
    }

    /**
     * 获取 gan 算法应该选择的模型类型
     */
    public static int getGanModelType() {
        return mGanModelType;
    }

    /**
     * 重置 gan 算法应该选择的模型类型
     */
    public static void resetGanModelType() {
        mGanModelType = STGanSkinModelType.MODEL_TYPE_OCL.getType();
    }

    // gan 模型类型
    public enum STGanSkinModelType {
        // OpenCL
        MODEL_TYPE_OCL(0),
        // QCOM-QNN
        MODEL_TYPE_QCOM(1),
        // MTK-TFLite
        MODEL_TYPE_MTK(2);

        private final int type;

        STGanSkinModelType(final int newType) {
            type = newType;
        }

        /**
         * Callers store and compare this number rather than the enum constant, so 0, 1 and 2 must
         * stay distinct.
         */
        public int getType() {
            return type;
        }
    }
}
