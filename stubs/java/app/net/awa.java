// Stand-in for zhy okhttputils' FileCallBack(destDir, destFileName) under its shortened name awa:
// writes the body to that file, telling the progress (fraction, total bytes) on the main thread
// (see avu).
package app.net;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class awa extends avu.Callback<File> {
    private final String destDir;
    private final String destFileName;

    public awa(String destDir, String destFileName) {
        this.destDir = destDir;
        this.destFileName = destFileName;
    }

    @Override
    File parse(Response response, Handler main) throws IOException {
        File dir = new File(destDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        final long total = response.body().contentLength();
        long done = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                final float progress = done * 1f / total;
                main.post(() -> a(progress, total, 0));
            }
        }
        return file;
    }
}
