/*
 * Reads a class's generic superclass type argument through reflection; BaseJsonCallback uses it to
 * find the type a response should be parsed into.
 */
package master.goopai.com.masters.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeUtils {
    /**
     * Reads only the direct superclass. It returns Object.class when that superclass isn't
     * parameterized, the index is out of range, or the argument isn't a plain class, e.g.
     * List<String> or a type variable.
     */
    public static Class getSuperclassTypeArgument(Class childClass, int argumentIndex) {
        Type genericType = childClass.getGenericSuperclass();

        if (!(genericType instanceof ParameterizedType)) {
            return Object.class;
        }

        Type[] parameters = ((ParameterizedType) genericType).getActualTypeArguments();

        if (argumentIndex >= parameters.length || argumentIndex < 0) {
            return Object.class;
        }

        if (!(parameters[argumentIndex] instanceof Class)) {
            return Object.class;
        }

        return (Class) parameters[argumentIndex];
    }
}
