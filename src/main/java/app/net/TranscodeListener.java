package app.net;

/**
 * How a video transcoding (VideoTranscoder) went: progress, done (a result code of the
 * transcoder), failed or canceled.
 */
public interface TranscodeListener {
    void onProgress(double percent);

    void onCompleted(int result);

    void onCanceled();

    void onFailed(Throwable throwable);
}
