/*
 * Reads JSON text from app assets and turns a whitelist JSON into a WhiteListInfo, then into a
 * SocInfo list for one chip family, leaving all parsing to GsonUtils. The three methods chain by
 * type: getAssetJson gives a String, parseJsonToWhiteListInfo turns it into a WhiteListInfo, and
 * getListInfoByType selects the list from it.
 */
package syvavan.senseme.com.effects.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import syvavan.senseme.com.effects.display.JsonUtil.SocInfo;
import syvavan.senseme.com.effects.display.JsonUtil.WhiteListInfo;

public class JsonUtils {
    /**
     * 从Assert中读取json文件数据。
     *
     * @param fileName assets中的文件名
     * @Param context 上下文
     */
    public static String getAssetJson(Context context, String fileName) {

        String result = "";
        StringBuilder stringBuilder = new StringBuilder();
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets();
        //通过管理器打开文件并读取
        try {

            // Lines are appended with no separator, so line breaks are dropped and the result is
            // the file's text joined into one line.
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {

            e.printStackTrace();
            // On any read error the partial content is discarded, so the caller gets an empty
            // string rather than a truncated file.
            stringBuilder.delete(0, stringBuilder.length());
        }
        result = stringBuilder.toString().trim();
        return result;
    }

    public static List<SocInfo> getListInfoByType(WhiteListInfo listInfo, String type) {
        if (listInfo == null) {
            return null;
        }
        List<SocInfo> list = new ArrayList<>();
        // Only the exact strings "mtk" and "qcom" are accepted; any other value, or a missing
        // section, yields null, and a null type throws NullPointerException.
        if (type.equals("mtk")) {
            if (listInfo.getMtk() == null) {
                return null;
            }
            Type type1 = GsonUtils.getListType(SocInfo.class);
            list = GsonUtils.fromJson(listInfo.getMtk(), type1);
        } else if (type.equals("qcom")) {
            if (listInfo.getQcom() == null) {
                return null;
            }
            Type type2 = GsonUtils.getListType(SocInfo.class);
            list = GsonUtils.fromJson(listInfo.getQcom(), type2);
        } else {
            return null;
        }

        return list;
    }


    /**
     * Parses the white list object; returns null only for null input.
     */
    public static WhiteListInfo parseJsonToWhiteListInfo(String json) {
        if (json == null) {
            return null;
        }
        // The class itself is passed as the target type, so GsonUtils maps the JSON object
        // straight onto WhiteListInfo.
        Type type = WhiteListInfo.class;
        WhiteListInfo listInfo = GsonUtils.fromJson(json, type);
        return listInfo;
    }
}
