/*
 * Converts between JSON text and objects through one shared Gson instance. Gson's unchecked
 * exceptions are rewrapped as IOException, so callers handle a single checked failure type.
 */
package master.goopai.com.masters.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

/**
 * Desc: JSON与对象互转（基于Gson），解析或生成失败统一抛IOException
 */
public class JsonMapper {

    private static final Gson GSON = new Gson();

    private JsonMapper() {
    }

    /**
     * JSON文本转成单个对象；"null" 这样的文本得到null
     */
    public static <T> T fromJson(String json, Class<T> classOfT) throws IOException {
        try {
            return GSON.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            // Malformed text arrives as JsonSyntaxException, a subclass of JsonParseException, so
            // it is caught here too. The Gson exception is kept as the cause.
            throw new IOException("Cannot parse JSON into " + classOfT.getName(), e);
        }
    }

    /**
     * JSON数组文本转成classOfT元素的列表
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> fromJsonList(String json, Class<T> classOfT) throws IOException {
        try {
            // Generics are erased at runtime, so the List<classOfT> type is built with
            // TypeToken.getParameterized. The cast only restores the compile-time type.
            return (List<T>) GSON.fromJson(json, TypeToken.getParameterized(List.class, classOfT).getType());
        } catch (JsonParseException e) {
            throw new IOException("Cannot parse JSON into a list of " + classOfT.getName(), e);
        }
    }

    /**
     * 对象转成JSON文本
     */
    public static String toJson(Object object) throws IOException {
        try {
            return GSON.toJson(object);
        } catch (RuntimeException e) {
            // Gson reports unserializable values (e.g. reflective access failures) as runtime
            // exceptions.
            throw new IOException("Cannot write JSON for " + (object == null ? "null" : object.getClass().getName()), e);
        }
    }
}
