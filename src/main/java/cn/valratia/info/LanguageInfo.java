/*
 * A language choice for a picker: the title, locale and id are fixed when it is built, and only
 * the select flag can change afterwards.
 */
package cn.valratia.info;

import java.util.Locale;

/**
 * 语言选项: 显示名, 对应的 Locale, 保存在设置里的语言 id, 是否选中
 */
public class LanguageInfo {
    private String title;
    private Locale locale;
    private int languageId;
    private boolean select;

    public LanguageInfo(String title, Locale locale, int languageId, boolean select) {
        this.title = title;
        this.locale = locale;
        this.languageId = languageId;
        this.select = select;
    }

    public String getTitle() {
        return title;
    }

    public Locale getLocale() {
        return locale;
    }

    public int getLanguageId() {
        return languageId;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * This is the only setter, so a list can move its selection without new items; nothing here
     * clears the flag on other items.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
