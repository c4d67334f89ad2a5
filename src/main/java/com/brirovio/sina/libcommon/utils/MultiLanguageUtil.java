/*
 * Chooses the app's display locale and applies it to resources and contexts. applyLocale must run
 * first: init captures the system locale once and creates the preferences that getSelectedLocale
 * reads. The stored locale type then picks a fixed locale, or the captured system locale for
 * LOCALE_DEFAULT. The query methods derive language tags, normalized codes and checks for English,
 * Indonesian and Chinese from that choice. A separate override string affects only
 * getLanguageCode, which otherwise falls back to the current user's country code and then the
 * captured system country.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import java.util.Locale;

import apicompat.LocaleListFactory;
import apicompat.LocaleListSupport;

public class MultiLanguageUtil {
    public static final int LOCALE_CHINA = 1;
    public static final int LOCALE_DEFAULT = 0;
    public static final int LOCALE_CHINA_TRADITIONAL = 2;
    public static final int LOCALE_ENGLISH = 3;
    public static final int LOCALE_INDONESIA = 4;


    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile MultiLanguageUtil instance = null;
    private String overrideLanguage;

    /**
     * English until init replaces it with the system locale. It is not refreshed afterwards, so it
     * keeps the locale seen at the first init.
     */
    private Locale locale = Locale.ENGLISH;

    /**
     * Null until init runs. getSelectedLocale, and every method that calls it, reads this field
     * and needs init to have been called.
     */
    private UtilSharedP sharedP;

    private MultiLanguageUtil() {
    }

    public static MultiLanguageUtil getInstance() {
        if (instance == null) {
            synchronized (MultiLanguageUtil.class) {// 缩小同步范围提高效率。
                if (instance == null) {
                    instance = new MultiLanguageUtil();
                }
            }
        }
        return instance;
    }

    public String getLanguageCode() {
        // 如果有语言覆盖，使用覆盖的语言
        if (!TextUtils.isEmpty(overrideLanguage)) {
            return overrideLanguage;
        }
        return getUserCountryCode();
    }

    /**
     * Joins the language with the country in upper case when a country is present, so
     * SIMPLIFIED_CHINESE gives "zh-CN" and ENGLISH, which has no country, gives "en".
     */
    public String getFullLanguageTag() {
        Locale locale = getInstance().getSelectedLocale();
        String language = locale.getLanguage();
        if (!TextUtils.isEmpty(locale.getCountry())) {
            language = language + "-" + locale.getCountry().toUpperCase();
        }
        return language;
    }

    public String getLocaleTag() {
        return getFullLanguageTag();
    }

    public String getUserCountryCode() {
        if (AppKernelManager.currentUser != null && !TextUtils.isEmpty(AppKernelManager.currentUser.getCountryCode())) {
            return AppKernelManager.currentUser.getCountryCode();
        }
        return getSystemCountry();
    }

    /**
     * Maps the stored locale type to a fixed locale. Any unknown value falls back to English, just
     * as LOCALE_ENGLISH does.
     */
    public Locale getSelectedLocale() {
        int localeType = sharedP.getLocaleType();

        Locale locale = null;
        switch (localeType) {
            case LOCALE_DEFAULT:
                locale = getDefaultLocale();
                break;
            case LOCALE_CHINA:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case LOCALE_CHINA_TRADITIONAL:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case LOCALE_ENGLISH:
                locale = Locale.ENGLISH;
                break;
            case LOCALE_INDONESIA:
                locale = new Locale("in", "id");
                break;
            default:
                locale = Locale.ENGLISH;
                break;
        }

        return locale;
    }

    /**
     * Uses only the language part of the selected locale and then rewrites legacy codes, so a
     * locale whose language reads "in" yields "id".
     */
    public String getNormalizedLanguage() {
        Locale locale = getInstance().getSelectedLocale();
        String rawLanguage = locale.getLanguage();
        String normalized = rawLanguage.replace("_", "-");
        // 处理特殊情况如 zh_#Hant
        if (normalized.contains("_#")) {
            normalized = normalized.substring(0, normalized.indexOf("_#"));
        }
        // 标准化语言代码
        return normalizeLanguageCode(normalized);
    }

    /**
     * From Android N onward the first entry of the default LocaleList is the user's top
     * preference.
     */
    public Locale getSystemLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getDefault().get(0);
        }
        return Locale.getDefault();
    }

    /**
     * Reads the locale captured at init, not the current system setting.
     */
    public String getSystemCountry() {
        Locale locale = getDefaultLocale();
        return locale.getCountry();
    }

    public Locale getDefaultLocale() {
        return locale;
    }

    public boolean isEnglish() {
        Locale locale = getSelectedLocale();
        String language = locale.getLanguage();
        return language.startsWith("en");
    }

    /**
     * Accepts both "id" and the legacy "in", although normalization has already turned "in" into
     * "id".
     */
    public boolean isIndonesian() {
        String language = getNormalizedLanguage();
        return !TextUtils.isEmpty(language) && (language.startsWith("id") || language.startsWith("in"));
    }
    /**
     * True only for a "zh" language with no country or with "CN". SIMPLIFIED_CHINESE qualifies,
     * but TRADITIONAL_CHINESE (zh-TW) does not.
     */
    public boolean isChinaMainland() {
        Locale locale = getSelectedLocale();
        String language = locale.getLanguage();
        String country = locale.getCountry();

        boolean isChinaLangauge = language.startsWith("zh");
        boolean isChinaCountry = TextUtils.isEmpty(country) || (!TextUtils.isEmpty(country)
                && country.equalsIgnoreCase("CN"));

        return isChinaLangauge && isChinaCountry;
    }

    public boolean isChinese() {
        Locale locale = getSelectedLocale();
        String language = locale.getLanguage();
        return language.startsWith("zh");
    }

    /**
     * A prefix match against the language resource array, so an entry "zh" accepts any normalized
     * language starting with "zh". Any exception gives false.
     */
    public boolean isSupportedLanguage(Context context) {
        try {
            String languages[] = context.getResources().getStringArray(R.array.language);

            for (int i = 0; i < languages.length; i++) {
                if (getNormalizedLanguage().startsWith(languages[i])) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Order matters: init must load the preferences before the selected locale is read. The
     * context built in the middle is not kept, and its effect here is only to set the JVM default
     * locale.
     */
    public void applyLocale(Context context) {
        init(context);//管理 语言的 最初值
        createLocalizedContext(context);
        updateResourcesLocale(context);//根据 管理 语言的 最初值 将设置生效
    }

    /**
     * The checks match prefixes, so any code beginning with "in", "iw" or "ji" is replaced
     * entirely.
     */
    public String normalizeLanguageCode(String language) {
        // 处理印尼语的旧代码
        if (language.startsWith("in")) {
            return "id";
        }
        // 处理希伯来语
        if (language.startsWith("iw")) {
            return "he";
        }
        // 处理意第绪语
        if (language.startsWith("ji")) {
            return "yi";
        }
        return language;
    }

    /**
     * Only the first call does any work, so the system locale and the preferences, with the first
     * context passed, are fixed from then on.
     */
    public void init(Context context) {
        if (sharedP == null) {
            locale = getSystemLocale();//管理 语言的 最初值
            sharedP = new UtilSharedP(context);
        }
    }

    public void updateResourcesLocale(Context context) {

        Context appContext = context.getApplicationContext();
        Resources resources = appContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        Locale selectedLocale = getSelectedLocale();
        // Setting config.locale covers versions before N. On N and later the locale list and the
        // JVM default are also replaced, so that later Locale.getDefault() calls agree.
        config.locale = selectedLocale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleListSupport.prepare();
            LocaleList localeList =LocaleListFactory.create(new Locale[]{selectedLocale});
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            appContext.createConfigurationContext(config);
            Locale.setDefault(selectedLocale);
        }

        // Writes the changed configuration back into the application's Resources, which is what
        // makes the choice visible to later resource lookups.
        resources.updateConfiguration(config, dm);
    }

    /**
     * Null or empty clears the override, since getLanguageCode treats both as absent.
     */
    public void setLanguageOverride(String language) {
        this.overrideLanguage = language;
    }

    public Context createLocalizedContext(Context baseContext) {
        Locale locale = getSelectedLocale();
        return createContextForLocale(baseContext, locale);
    }

    /**
     * The configuration is copied so that the source Resources stay unchanged and only the new
     * context uses the locale. The JVM default locale is still changed as a side effect.
     */
    public Context createContextForLocale(Context context, Locale locale) {
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);

        return context.createConfigurationContext(configuration);
    }
}
