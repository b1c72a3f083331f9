// Stand-in for zhy okhttputils' StringCallback under its shortened name awb: the body as text
// (see avu).
package app.net;

import android.os.Handler;

import java.io.IOException;

import okhttp3.Response;

public abstract class awb extends avu.Callback<String> {

    @Override
    String parse(Response response, Handler main) throws IOException {
        return response.body().string();
    }
}
