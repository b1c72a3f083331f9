package app.net;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the answers of a Retrofit service as JSON (Gson); request bodies are given as RequestBody.
 */
public class JsonConverterFactory extends Converter.Factory {

    public static Converter.Factory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return body -> {
            try {
                return new Gson().fromJson(body.charStream(), type);
            } finally {
                body.close();
            }
        };
    }
}
