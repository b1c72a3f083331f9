/*
 * Contract for turning objects into JSON text and parsing JSON back into a given class.
 */
package app.net;

public interface JsonCodec {
    <T> T fromJson(String json, Class<T> clz);

    String toJson(Object src);
}
