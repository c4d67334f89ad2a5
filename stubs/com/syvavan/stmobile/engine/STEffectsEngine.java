// Stand-in for the effects engine (com.syvavan.stmobile, a renderer whose native core
// libstmobile_jni can't be had). It renders nothing: processTexture hands the input texture on as
// the output and processBuffer copies the input image, so frames pass through unchanged. It keeps
// what the app sets (beauty strengths, modes and packages, loaded effect packages and models,
// parameters) so the app's own code around it runs as with the engine.
package com.syvavan.stmobile.engine;

import android.content.Context;
import android.hardware.SensorEvent;

import com.syvavan.stmobile.engine.glutils.STEffectsInput;
import com.syvavan.stmobile.engine.glutils.STEffectsOutput;
import com.syvavan.stmobile.engine.glutils.STImageBuffer;
import com.syvavan.stmobile.model.STEffect3DBeautyPartInfo;
import com.syvavan.stmobile.model.STEffectTexture;
import com.syvavan.stmobile.model.STImage;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class STEffectsEngine {
    /** The engine's result for success, and for a package file that can't be found. */
    public static final int ST_OK = 0;
    public static final int ST_E_FILE_NOT_FOUND = -7;

    private static String env;
    private final Map<Integer, Float> beautyStrengths = new HashMap<>();
    private final Map<Integer, String> beautyPackages = new HashMap<>();
    private final Map<Integer, Integer> beautyModes = new HashMap<>();
    private final Map<Integer, Float> beautyParams = new HashMap<>();
    private final Map<Integer, Float> effectParams = new HashMap<>();
    private final Map<Integer, Float> detectParams = new HashMap<>();
    private final Map<Integer, String> packages = new LinkedHashMap<>();
    private final Map<Integer, Map<Integer, Float>> packageGroupStrengths = new HashMap<>();
    private STEffect3DBeautyPartInfo[] beautyParts = new STEffect3DBeautyPartInfo[0];
    private long humanDetectConfig;
    private long customEvent;
    private boolean showOrigin;
    private int nextPackageId = 1;
    private boolean initialized;

    /** Points the engine at the folder of its extra native libraries. */
    public static void setEnv(String path) {
        env = path;
    }

    public int init(Context context, int renderMode) {
        initialized = true;
        return ST_OK;
    }

    public void release() {
        initialized = false;
        packages.clear();
        beautyPackages.clear();
    }

    public int loadSubModel(String path) {
        // Only checks that the file exists; no model is read or kept.
        return new File(path).exists() ? ST_OK : ST_E_FILE_NOT_FOUND;
    }

    public int loadAnimalSubModel(String path) {
        return loadSubModel(path);
    }

    public int setBeauty(int type, String path) {
        if (path == null) {
            beautyPackages.remove(type);
            return ST_OK;
        }
        beautyPackages.put(type, path);
        return ST_OK;
    }

    public int setBeautyFromSDPath(int type, String path) {
        if (path == null || !new File(path).exists()) {
            return ST_E_FILE_NOT_FOUND;
        }
        beautyPackages.put(type, path);
        return ST_OK;
    }

    public int setBeautyFromBuffer(int type, byte[] buffer) {
        // Nothing is kept from the buffer, unlike setBeautyFromSDPath; any non-null buffer reports
        // success.
        return buffer == null ? ST_E_FILE_NOT_FOUND : ST_OK;
    }

    public int setBeautyStrength(int type, float strength) {
        beautyStrengths.put(type, strength);
        return ST_OK;
    }

    public int setBeautyMode(int type, int mode) {
        beautyModes.put(type, mode);
        return ST_OK;
    }

    public int getBeautyMode(int type) {
        Integer mode = beautyModes.get(type);
        return mode == null ? 0 : mode;
    }

    public int setBeautyParam(int param, float value) {
        beautyParams.put(param, value);
        return ST_OK;
    }

    public float getBeautyParam(int param) {
        Float value = beautyParams.get(param);
        return value == null ? 0f : value;
    }

    public STEffect3DBeautyPartInfo[] get3DBeautyParts() {
        return beautyParts;
    }

    public int set3dBeautyPartsStrength(STEffect3DBeautyPartInfo[] parts, int length) {
        // length is ignored; the whole array becomes what get3DBeautyParts returns.
        beautyParts = parts == null ? new STEffect3DBeautyPartInfo[0] : parts;
        return ST_OK;
    }

    /** Loads an effect package and returns its id (positive), or an error code. */
    public int addPackage(String path) {
        if (path == null || !new File(path).exists()) {
            return ST_E_FILE_NOT_FOUND;
        }
        int id = nextPackageId++;
        packages.put(id, path);
        return id;
    }

    public int removeEffectById(int id) {
        packages.remove(id);
        packageGroupStrengths.remove(id);
        return ST_OK;
    }

    public int replayPackageById(int id) {
        return packages.containsKey(id) ? ST_OK : ST_E_FILE_NOT_FOUND;
    }

    public int setPackageBeautyGroupStrength(int packageId, int group, float strength) {
        Map<Integer, Float> groups = packageGroupStrengths.get(packageId);
        if (groups == null) {
            groups = new HashMap<>();
            packageGroupStrengths.put(packageId, groups);
        }
        groups.put(group, strength);
        return ST_OK;
    }

    public int changeBg(int packageId, STImage image) {
        return packages.containsKey(packageId) ? ST_OK : ST_E_FILE_NOT_FOUND;
    }

    public int changeBg2(int packageId, STEffectTexture texture) {
        return packages.containsKey(packageId) ? ST_OK : ST_E_FILE_NOT_FOUND;
    }

    public long getHumanDetectConfig() {
        return humanDetectConfig;
    }

    public void addHumanDetectConfig(long config) {
        humanDetectConfig |= config;
    }

    public void removeHumanDetectConfig(long config) {
        humanDetectConfig &= ~config;
    }

    public int setDetectParams(int param, float value) {
        detectParams.put(param, value);
        return ST_OK;
    }

    public int setEffectParams(int param, float value) {
        effectParams.put(param, value);
        return ST_OK;
    }

    public void setSensorEvent(SensorEvent event) {
    }

    public long getCustomEvent() {
        return customEvent;
    }

    public void setCustomEvent(long event) {
        customEvent = event;
    }

    public void setShowOrigin(boolean showOrigin) {
        this.showOrigin = showOrigin;
    }

    public void resetDetect() {
    }

    /** The output texture is the input texture: no effect is drawn. */
    public int processTexture(STEffectsInput input, STEffectsOutput output) {
        if (!initialized || input.getTexture() == null) {
            return ST_E_FILE_NOT_FOUND;
        }
        // An output texture the caller already set is left as it is, so it gets none of the input
        // frame.
        if (output.getTextureId() == 0) {
            output.setTextureId(input.getTexture().getId());
        }
        return ST_OK;
    }

    /** The output image is a copy of the input image. */
    public int processBuffer(STEffectsInput input, STEffectsOutput output) {
        STImageBuffer in = input.getImageBuffer();
        STImageBuffer out = output.getOutputBuffer();
        if (!initialized || in == null || out == null || in.getImageData() == null || out.getImageData() == null) {
            return ST_E_FILE_NOT_FOUND;
        }
        // Raw bytes are copied up to the shorter array, with no format or size conversion.
        System.arraycopy(in.getImageData(), 0, out.getImageData(), 0, Math.min(in.getImageData().length, out.getImageData().length));
        return ST_OK;
    }
}
