package com.brirovio.sina.libcommon.info;

import android.text.TextUtils;

import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Gift category with its items. The TYPE_CATEGORY_GESTURE value 62 marks gesture categories.
 */
public class Gift {
    private final int TYPE_CATEGORY_GESTURE = 62;
    private int category_id;
    private String category_name;
    private Map<String, String> category_name_oversea;
    private int category_type;
    private ArrayList<ZhiboGift> gift_item;

    public int getCategory_id()
    {
        return category_id;
    }

    public String getCategory_name()
    {
        // Uses the name for the current language only when it is present and non-empty. Otherwise
        // it returns the default category_name.
        if (category_name_oversea != null && !TextUtils.isEmpty(category_name_oversea.get(MultiLanguageUtil.getInstance().getLanguageCode())))
            return category_name_oversea.get(MultiLanguageUtil.getInstance().getLanguageCode());
        return category_name;
    }

    public int getCategory_type() {
        return category_type;
    }

    public ArrayList<ZhiboGift> getGift_item()
    {
        return gift_item;
    }

    public boolean isGestureGift() {
        return getCategory_type() == TYPE_CATEGORY_GESTURE;
    }
}
