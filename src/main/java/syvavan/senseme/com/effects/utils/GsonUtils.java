package syvavan.senseme.com.effects.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON through one shared Gson.
 */
public class GsonUtils {
    /**
     * Gson is thread-safe, so one instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /** The type of a List of clazz, for fromJson. */
    public static Type getListType(Class<?> clazz) {
        // For example, getListType(Foo.class) gives List<Foo>. Erasure would otherwise lose the
        // element type.
        return TypeToken.getParameterized(List.class, clazz).getType();
    }
}
