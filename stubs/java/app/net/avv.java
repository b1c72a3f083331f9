// Stand-in for zhy okhttputils' GetBuilder under its shortened name avv: the parameters go in the
// query string (see avu).
package app.net;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class avv extends avu.Builder<avv> {

    @Override
    Request.Builder request() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(builder.build()).get();
    }
}
