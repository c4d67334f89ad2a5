/*
 * Reads a named asset file as UTF-8 text through the Context held by ContextHolder and returns it
 * as one string with its line breaks removed.
 */
package syvavan.senseme.com.effects.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ReadAssetsJsonFileUtils {

    /**
     * getJson depends on ContextHolder having been given a Context first.
     */
    private static Context getContext() {
        return ContextHolder.getContext();
    }

    public static String getJson(String fileName) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = getContext().getAssets();
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    am.open(fileName), StandardCharsets.UTF_8));
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            bf.close();

        } catch (IOException e) {
            // After a read error, whatever was appended so far is returned, which is an empty
            // string if opening the asset failed.
            e.printStackTrace();
        }
        return sb.toString();
    }


}
