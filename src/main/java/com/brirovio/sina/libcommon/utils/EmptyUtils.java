/*
 * Emptiness checks: character sequences are empty at length zero, collections at size zero or when
 * null, and any other object only when null.
 */
package com.brirovio.sina.libcommon.utils;

import java.util.Collection;

public class EmptyUtils {

    public static <T> boolean isEmpty(T obj) {
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        return isNull(obj);
    }

    public static <T> boolean isCollectionEmpty(Collection<T> collection) {
        return isNull(collection) || collection.size() == 0;
    }

    public static <T> boolean isCollectionNotEmpty(Collection<T> collection) {
        return !isCollectionEmpty(collection);
    }

    public static <T> boolean isNull(T obj) {
        return obj == null;
    }

}
