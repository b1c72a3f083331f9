/*
 * Implements HttpClient through calls on avu: GET with query parameters, POST as either form
 * fields or a JSON body, file download, and cancel by tag. Each call adapts the awb or awa
 * callbacks to the caller's StringCallback or DownloadCallback. The jsonBody flag, fixed at
 * construction, decides how POST bodies are encoded.
 */
package app.net;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import app.net.avu;
import app.net.avv;
import app.net.avx;
import app.net.awa;
import app.net.awb;

public class OkHttpClientWrapper implements HttpClient {
    /**
     * Set only in the constructor and false by default. When true, POST sends the map as JSON;
     * otherwise it sends sorted form parameters.
     */
    private boolean jsonBody;

    public OkHttpClientWrapper() {
        this(false);
    }

    public OkHttpClientWrapper(boolean jsonBody) {
        this.jsonBody = jsonBody;
    }

    private Map<String, String> sortParams(Map<String, Object> map) {
        // Copies the parameters into a TreeMap so they come out sorted by key, with each value
        // turned into its toString; e.g. {b=2, a=1} becomes {a=1, b=2}. A null value throws
        // NullPointerException.
        TreeMap<String, String> treeMap = new TreeMap();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            treeMap.put(entry.getKey(), entry.getValue().toString());
        }
        return treeMap;
    }

    @Override
    public void cancel(String tag) {
        avu.a().a(tag);
    }

    @Override
    public void getWithParams(String url, Map<String, Object> map, final StringCallback myStringCallback) {
        ((avv) avu.d().a(url)).a(sortParams(map)).a().b(new awb() {
            @Override
            public void a(String response, int id) {
                // The response string is passed through unchanged, and the int id argument is
                // ignored.
                myStringCallback.onSuccess(response);
            }

            @Override
            public void a(Call call, Exception e, int id) {
                // The exception is forwarded as is, and the Call is not passed on.
                myStringCallback.onError(e);
            }
        });
    }

    @Override
    public void postRequest(String url, Map<String, Object> map, final StringCallback myStringCallback) {
        (this.jsonBody
                ? avu.e().a(url).b(JSON.toJSONString(map)).a(MediaType.parse("application/json; charset=utf-8")).a()
                : ((avx) avu.f().a(url)).a(sortParams(map)).a()).b(new awb() {
            // Both POST encodings share this callback, which forwards results the same way as GET.
            @Override
            public void a(String response, int id) {
                myStringCallback.onSuccess(response);
            }

            @Override
            public void a(Call call, Exception e, int id) {
                myStringCallback.onError(e);
            }
        });
    }

    @Override
    public void downloadFile(String url, String outputDir, String fileName, final DownloadCallback myDownloadCallback) {
        // The url is passed a second time as an Object, alongside the directory and file name
        // given to the awa callback.
        avu.d().a(url).a((Object) url).a().b(new awa(outputDir, fileName) {
            @Override
            public void a(float progress, long total, int id) {
                myDownloadCallback.onProgress(progress, total);
            }

            @Override
            public void a(Request request, int id) {
                // The base method runs before the caller is told the download has started.
                super.a(request, id);
                myDownloadCallback.onStart();
            }

            @Override
            public void a(Call call, Exception e, int id) {
                myDownloadCallback.onError(e);
            }

            @Override
            public void a(File response, int id) {
                myDownloadCallback.onSuccess(response);
            }
        });
    }
}
