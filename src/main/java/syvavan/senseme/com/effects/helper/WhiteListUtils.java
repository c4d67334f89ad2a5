/*
 * Chooses the GAN skin model backend (common OCL, Qualcomm or MTK) from a whitelist JSON asset and
 * the device's SoC identity. On a whitelisted device it copies the needed native libraries and
 * points the engine environment at their folder. The SoC identity comes from Build.HARDWARE, the
 * ro.soc.model system property read through reflection, or matching lines of /proc/cpuinfo. The
 * static SoC lists are filled only by checkWhiteListAndLoadExtraLibs, so the check methods and
 * getQcomExtraLibsByType return false or null until it has run. The chosen type is kept for
 * getGanModelType.
 */
package syvavan.senseme.com.effects.helper;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.syvavan.stmobile.engine.STEffectsEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import syvavan.senseme.com.effects.display.JsonUtil.SocInfo;
import syvavan.senseme.com.effects.display.JsonUtil.WhiteListInfo;
import syvavan.senseme.com.effects.utils.JsonUtils;
import syvavan.senseme.com.effects.utils.STUtils;

public class WhiteListUtils {
    private static final String TAG = "WhiteListUtils";
    /**
     * Starts as OCL. It is set at the end of a full checkWhiteListAndLoadExtraLibs run and set
     * back to OCL by resetGanModelType.
     */
    private static int mGanModelType = STGanSkinModelType.MODEL_TYPE_OCL.getType();

    /**
     * Null until checkWhiteListAndLoadExtraLibs parses the whitelist, and replaced on each later
     * call.
     */
    private static List<SocInfo> QCOM_SOC_LIST;
    private static List<SocInfo> MTK_SOC_LIST;


    /**
     * Integer codes returned to callers: OCL 0, QCOM 1, MTK 2.
     */
    public enum STGanSkinModelType {
        MODEL_TYPE_OCL(0),
        MODEL_TYPE_QCOM(1),
        MODEL_TYPE_MTK(2);

        private final int type;
        STGanSkinModelType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public static boolean checkMtkWhiteList() {
        // Build.HARDWARE is tried first, and the property is read only when it is empty.
        String soc = Build.HARDWARE;
        if (soc == null || soc.equals("")) {
            soc = getProperty("ro.soc.model", null);
            if (soc == null || soc.equals("")) {
                return false;
            }
        }

        if (MTK_SOC_LIST != null && !MTK_SOC_LIST.isEmpty()) {
            for (int i = 0; i < MTK_SOC_LIST.size(); i++) {
                // This is a substring match, so any SoC string containing a listed code counts,
                // and the first match returns.
                if (soc.contains(MTK_SOC_LIST.get(i).getCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean checkQcomWhiteList() {
        // The order is the reverse of the MTK check: the property first, then the Hardware and
        // Qualcomm lines from /proc/cpuinfo.
        String soc = getProperty("ro.soc.model", null);
        if (soc == null || soc.equals("")) {
            soc = getQcomCpuModel();
            if (soc == null || soc.equals("")) {
                return false;
            }
        }

        if (QCOM_SOC_LIST != null && !QCOM_SOC_LIST.isEmpty()) {
            for (int i = 0; i < QCOM_SOC_LIST.size(); i++) {
                if (soc.contains(QCOM_SOC_LIST.get(i).getCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int checkWhiteListAndLoadExtraLibs(Context context) {
        String jsonContent = JsonUtils.getAssetJson(context, "extra_libs/whitelist.json");
        // Either failure returns OCL early, leaving mGanModelType and both lists unchanged.
        if (jsonContent == null) {
            Log.e(TAG,"whitelist json is null");
            return STGanSkinModelType.MODEL_TYPE_OCL.getType();
        }
        WhiteListInfo whiteList = JsonUtils.parseJsonToWhiteListInfo(jsonContent);
        if (whiteList == null) {
            Log.e(TAG,"whitelist json is null");
            return STGanSkinModelType.MODEL_TYPE_OCL.getType();
        }
        MTK_SOC_LIST = JsonUtils.getListInfoByType(whiteList, "mtk");
        QCOM_SOC_LIST = JsonUtils.getListInfoByType(whiteList, "qcom");

        int type = STGanSkinModelType.MODEL_TYPE_OCL.getType();
        boolean isMtk = WhiteListUtils.isMtk();
        Log.d(TAG,"isMtk: " + isMtk);
        boolean isQcom = WhiteListUtils.isQcom();
        Log.d(TAG,"isQcom: " + isQcom);
        // MTK is checked first. If isMtk is true but the MTK list is null or empty, the Qualcomm
        // branch can still run when isQcom is also true.
        if (isMtk && MTK_SOC_LIST != null && !MTK_SOC_LIST.isEmpty()) {
            boolean inMtkList = WhiteListUtils.checkMtkWhiteList();
            Log.d(TAG,"inMtkList: " + inMtkList);
            if (inMtkList) {
                type = STGanSkinModelType.MODEL_TYPE_MTK.getType();
                //文件拷贝
                String filePath = STUtils.copyFile(context,"libtflite_static_mtk.so", "extra_libs");
                if (filePath != null) {
                    File file = new File(filePath);
                    if (file.exists() && file.getParent() != null) {
                        STEffectsEngine.setEnv(file.getParent());
                        Log.d(TAG,"mtk setEnv: " + file.getParent());
                    }
                }
            } else {
                type = STGanSkinModelType.MODEL_TYPE_OCL.getType();
            }
        } else if (isQcom){
            if (QCOM_SOC_LIST != null && !QCOM_SOC_LIST.isEmpty()) {
                boolean inQcomList = WhiteListUtils.checkQcomWhiteList();
                Log.d(TAG,"inQcomList: " + inQcomList);
                if (inQcomList) {
                    type = STGanSkinModelType.MODEL_TYPE_QCOM.getType();
                    String filePath = null;
                    // filePath keeps only the last copy's result, so the environment is set from
                    // the last library's folder. A null from that last copy skips setEnv even if
                    // earlier copies worked.
                    List<String> list = WhiteListUtils.findQualcommNeededLibs();
                    if (list != null && !list.isEmpty()) {
                        for (int i = 0; i < list.size(); i ++) {
                            filePath = STUtils.copyFile(context,list.get(i), "extra_libs");
                        }
                    }

                    if (filePath != null) {
                        File file = new File(filePath);
                        //加环境变量（设置库加载路径） dsp的so库
                        if (file.exists() && file.getParent() != null) {
                            STEffectsEngine.setEnv(file.getParent());
                            Log.d(TAG,"qcom setEnv: " + file.getParent());
                        }
                    }
                } else {
                    type = STGanSkinModelType.MODEL_TYPE_OCL.getType();
                }
            }
        }

        if (type == STGanSkinModelType.MODEL_TYPE_QCOM.getType()) {
            Log.d(TAG,"gan model type: qcom");
        } else if (type == STGanSkinModelType.MODEL_TYPE_MTK.getType()) {
            Log.d(TAG,"gan model type: mtk");
        } else {
            Log.d(TAG,"gan model type: common ocl");
        }

        // Reached only when the whitelist parsed, so early failures leave the stored type
        // unchanged.
        mGanModelType = type;

        return type;
    }

    /**
     * 查找 qualcomm芯片的必须的第三方库
     * @return list
     */
    public static List<String> findQualcommNeededLibs() {
        // Returns null when the SoC matches no Qualcomm entry. Otherwise the entry's extra
        // libraries follow the five fixed names, so one extra library gives six names.
        List<String> extraLibsFiles = getQcomExtraLibsByType();
        if (extraLibsFiles == null || extraLibsFiles.isEmpty()) {
            return null;
        }

        List<String> needLibs = new ArrayList<>();
        needLibs.add("libQnnHtp.so");
        needLibs.add("libQnnSystem.so");
        needLibs.add("libtensorflow-lite.so");
        needLibs.add("libQnnTFLiteDelegate.so");
        needLibs.add("libQnnHtpPrepare.so");
        for (int i = 0; i < extraLibsFiles.size(); i++) {
            needLibs.add(extraLibsFiles.get(i));
        }

        return needLibs;
    }

    public static int getGanModelType() {
        return mGanModelType;
    }

    public static String getProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // SystemProperties is reached through reflection with "" as its default. A missing
            // property therefore yields an empty string, and defaultValue is returned only when
            // reflection throws.
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, key, ""));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // ignored, fall back to the default value
        }
        return value;
    }

    public static String getQcomCpuModel() {
        String cpuModel = "";
        try {
            // Every line containing hardware or Qualcomm in either case is kept, each followed by
            // a newline, so later contains checks run against all of them. If the file cannot be
            // read, an empty string is returned.
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = "";
            while ((text = br.readLine()) != null) {
                if (text.contains("hardware") || text.contains("Hardware")
                        || text.contains("Qualcomm") || text.contains("qualcomm")) {
                    cpuModel = cpuModel + text + "\n";
                }
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cpuModel;
    }

    /**
     * qcom 不同芯片对应的必须携带的第三方库
     * @return list
     */
    public static List<String> getQcomExtraLibsByType() {
        // Uses the same lookup order as checkQcomWhiteList and returns the extra libraries of the
        // first matching whitelist entry.
        String cpuModel = getProperty("ro.soc.model", null);
        if (cpuModel == null || cpuModel.equals("")) {
            cpuModel = getQcomCpuModel();
            if (cpuModel == null || cpuModel.equals("")) {
                return null;
            }
        }

        Log.d(TAG, "qcom soc info: " + cpuModel);

        if (QCOM_SOC_LIST != null && !QCOM_SOC_LIST.isEmpty()) {
            for (int i = 0; i < QCOM_SOC_LIST.size(); i++) {
                if (cpuModel.contains(QCOM_SOC_LIST.get(i).getCode())) {
                    return QCOM_SOC_LIST.get(i).getExtraLibs();
                }
            }
        }

        return null;
    }

    public static boolean isMtk() {
        String soc = Build.HARDWARE;
        if (soc != null && !soc.equals("")) {
            // This is a plain substring test for "mt" or "MT". The property is consulted only when
            // Build.HARDWARE is empty.
            if (soc.contains("mt") || soc.contains("MT")) {
                return true;
            }
        } else {
            String cpuModel = getProperty("ro.soc.model", null);
            if (cpuModel != null && !cpuModel.equals("")) {
                if (cpuModel.contains("mt") || cpuModel.contains("MT")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isQcom() {
        String soc = Build.HARDWARE;
        if (soc != null && !soc.equals("")) {
            // The property is consulted only when Build.HARDWARE is empty, so a non-empty hardware
            // string without a qcom spelling returns false.
            if (soc.contains("qcom") || soc.contains("QCOM") || soc.contains("Qcom")) {
                return true;
            }
        } else {
            String cpuModel = getProperty("ro.soc.model", null);
            if (cpuModel != null && !cpuModel.equals("")) {
                if (cpuModel.contains("qcom") || cpuModel.contains("QCOM") || cpuModel.contains("Qcom")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void resetGanModelType() {
        mGanModelType = STGanSkinModelType.MODEL_TYPE_OCL.getType();
    }
}
