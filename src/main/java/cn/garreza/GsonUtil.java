/*
 * Parses JSON into objects through one lazily built Gson instance that carries lenient adapters
 * for String, Integer, Double and Long. The two public parse methods differ only in taking a Class
 * or a full Type, and both turn any exception into a null result. The string adapter accepts
 * objects and arrays by returning their JSON text. The number adapters map an empty string or the
 * text null to zero, and otherwise parse normally, failing with a syntax exception.
 */
package cn.garreza;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonUtil {

    private static Gson gson;

    /**
     * Built on the first call and reused afterwards, so the adapters below are registered once.
     */
    private static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(String.class, new StringAdapter())
                    .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter()) // 值为“” null 的给默认值
                    .registerTypeAdapter(Double.class, new DoubleDefault0Adapter())
                    .registerTypeAdapter(Long.class, new LongDefault0Adapter())
                    .create();
        }
        return gson;
    }

    /**
     * 将json转换为具体的对象.
     *
     * @param str 为获取的json字符串
     * @return json字符串解析之后的结果 出错的话 返回null
     * <p>
     * 如果是转换为集合则不可用
     */
    public static <T> T fromJson2(String str, Class<T> cls) {
        try {
            return getGson().fromJson(str, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return json解析成的类型 出错的话 返回null
     * 如果是转换为集合则可用
     */
    public static <T> T fromJsonType(String str, Type type) {
        try {
            return getGson().fromJson(str, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Primitives come back as their text, so 12 becomes "12" and true becomes "true"; objects and
     * arrays come back as their serialized JSON instead of failing.
     */
    private static class StringAdapter implements JsonSerializer<String>, JsonDeserializer<String> {
        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if (json instanceof JsonPrimitive) {
                return json.getAsString();
            } else {
                return json.toString();
            }
        }

        @Override
        public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }

    /**
     * For example "" or "null" gives 0, "42" or 42 gives 42, and "abc" fails with a
     * JsonSyntaxException.
     */
    private static class IntegerDefault0Adapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {
        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                // getAsString throws for elements that are not a single value, such as objects;
                // the empty catch lets those fall through to getAsInt, which then fails on its
                // own.
                if ("".equals(json.getAsString()) || "null".equals(json.getAsString()))   // 定义为int类型,如果后台返回""或者null,则返回0
                    return 0;
            } catch (Exception e) {
            }
            try {
                return json.getAsInt();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

    }

    /**
     * Same rules as the Integer adapter: "" or "null" gives 0.0, "1.5" gives 1.5, other text fails
     * with a JsonSyntaxException.
     */
    private static class DoubleDefault0Adapter implements JsonSerializer<Double>, JsonDeserializer<Double> {
        @Override
        public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                if ("".equals(json.getAsString()) || "null".equals(json.getAsString()))   //定义为double类型,如果后台返回""或者null,则返回0.00
                {
                    return 0.00;
                }
            } catch (Exception e) {
            }
            try {
                return json.getAsDouble();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

    }

    //Long类型
    private static class LongDefault0Adapter implements JsonSerializer<Long>, JsonDeserializer<Long> {
        @Override
        public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) {
                    return (long) 0;
                }
            } catch (Exception e) {
            }
            try {
                // The text "9000000000" parses here to 9000000000, a value past the int range that
                // the Integer adapter would reject.
                return json.getAsLong();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

    }
}
