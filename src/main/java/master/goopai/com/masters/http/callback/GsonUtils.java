/*
 * Parses JSON from a Gson stream reader into any given type, sharing one Gson instance across all
 * calls.
 */
package master.goopai.com.masters.http.callback;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

public class GsonUtils {

    public static <T> T fromJson(JsonReader jsonReader, Type type) {
        return getGson().fromJson(jsonReader, type);
    }

    private static Gson getGson() {
        return GsonHolder.gson;
    }

    /**
     * Holder idiom: the JVM's class initialization creates gson on the first getGson call and does
     * so thread-safely.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

}
