/*
 * Holds one entry of a region list as read-only data: its names, pinyin, abbreviation and two
 * phone code strings. With no setters or constructor, the fields can only be filled by reflection,
 * as a JSON parser does. An entry that has a letter but no name serves as a group heading.
 */
package com.brirovio.sina.libcommon.info;

import java.io.Serializable;

/** A country or region to sign in from, with its phone code; a letter item heads a group. */
public class Region implements Serializable {
    private String region;
    private String abbreviation;
    private String name;
    private String name_zh;
    private String pinyin;
    private String phone_code;
    private String phone_code_display;
    private String letter;

    public String getRegion() {
        return region;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getName() {
        return name;
    }

    public String getName_zh() {
        return name_zh;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPhone_code() {
        return phone_code;
    }

    public String getPhone_code_display() {
        return phone_code_display;
    }

    public String getLetter() {
        return letter;
    }

    public boolean isLetter() {
        // Worked: letter "A" with a null name is a heading. Any entry with a name is not, even if
        // letter is set, and both null gives false.
        return name == null && letter != null;
    }
}
