// Stand-in for zhy okhttputils' PostFormBuilder and PostStringBuilder under the shortened name
// avx: a url-encoded form of the parameters, or with b(content) and a(mediaType) that content as
// the body (see avu).
package app.net;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class avx extends avu.Builder<avx> {
    private String content;
    private MediaType mediaType;

    public avx b(String content) {
        this.content = content;
        return this;
    }

    public avx a(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    Request.Builder request() {
        if (content != null) {
            return new Request.Builder().url(url).post(RequestBody.create(content, mediaType));
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(url).post(form.build());
    }
}
