/*
 * Defines a client for GET with parameters, POST with a map and file downloads by url, cancellable
 * by tag. Results come through a text callback or a download callback.
 */
package app.net;

import java.io.File;
import java.util.Map;

/**
 * Plain HTTP calls by url (answers as text, or a downloaded file).
 */
public interface HttpClient {

    void cancel(String tag);

    void getWithParams(String url, Map<String, Object> map, StringCallback callback);

    void postRequest(String url, Map<String, Object> map, StringCallback callback);

    /**
     * The file is saved as fileName inside outputDir and handed to onSuccess.
     */
    void downloadFile(String url, String outputDir, String fileName, DownloadCallback callback);

    interface StringCallback {
        void onSuccess(String response);

        void onError(Exception e);
    }

    interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long total);

        void onSuccess(File file);

        void onError(Exception e);
    }
}
