/*
 * Implements JsonCodec with one shared static Gson instance and returns null instead of calling
 * Gson when given null input.
 */
package app.net;

import com.google.gson.Gson;

public class GsonJsonCodec implements JsonCodec {
    private static Gson gson = new Gson();
    private static Gson getGson(){
        return gson;
    }

    @Override
    public <T> T fromJson(String json, Class<T> clz) {
        // A null JSON string or a null target class returns null without calling Gson.
        if(json==null||clz==null) return null;
        return getGson().fromJson(json, clz);
    }

    @Override
    public String toJson(Object src) {
        if(src==null) return null;
        return getGson().toJson(src);
    }
}
