/*
 * Wraps the transcoder library's options builder. into() fixes the output path, the chained
 * setters add a source, a video track strategy and a listener, and transcode() builds the options
 * and hands them to the library. Every setter therefore has to run before transcode().
 */
package app.net;

import android.content.Context;
import android.net.Uri;

import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;
import com.otaliastudios.transcoder.TranscoderOptions;

/**
 * Transcodes a video into a file (hands on to the transcoder library's Transcoder).
 */
public class VideoTranscoder {
    private final TranscoderOptions.Builder options;

    private VideoTranscoder(TranscoderOptions.Builder options) {
        this.options = options;
    }

    public static VideoTranscoder into(String outputPath) {
        return new VideoTranscoder(Transcoder.into(outputPath));
    }

    public VideoTranscoder addDataSource(Context context, Uri uri) {
        options.addDataSource(context, uri);
        return this;
    }

    public VideoTranscoder setVideoStrategy(VideoStrategy strategy) {
        options.setVideoTrackStrategy(strategy.strategy);
        return this;
    }

    public VideoTranscoder setListener(TranscodeListener listener) {
        // Each library callback goes unchanged to the app's TranscodeListener, so callers never
        // depend on the library's listener type.
        options.setListener(new TranscoderListener() {
            @Override
            public void onTranscodeProgress(double progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onTranscodeCompleted(int successCode) {
                listener.onCompleted(successCode);
            }

            @Override
            public void onTranscodeCanceled() {
                listener.onCanceled();
            }

            @Override
            public void onTranscodeFailed(Throwable exception) {
                listener.onFailed(exception);
            }
        });
        return this;
    }

    public void transcode() {
        // Each call builds the options from the builder's current state and starts a job on the
        // library's shared instance.
        Transcoder.getInstance().transcode(options.build());
    }
}
