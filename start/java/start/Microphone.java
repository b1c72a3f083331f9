// Stand-in for the phone's microphone and speaker (devices, not rebuilt): a recording
// (android.media.MediaRecorder) yields a short audio file, silent, as long as the recording ran
// (at least a second); a player (android.media.MediaPlayer) plays a recording for its length and
// any other source for a second. The user has let the app use the microphone and the camera.
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import standin.MediaApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    private long startedAt;

    /** The microphone and the speaker are there, and the app may use the microphone and the camera. */
    public static void plugIn(Application app) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(length(ReflectionHelpers.getField(source, "dataSource")), 0));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /** An AMR recording plays as long as it is (a frame is 20 ms); any other source a second. */
    private static int length(String source) {
        try (InputStream in = new FileInputStream(source)) {
            byte[] header = new byte[6];
            if (in.read(header) == 6 && new String(header, StandardCharsets.US_ASCII).equals("#!AMR\n")) {
                return (int) Math.max(20, (new File(source).length() - 6) * 20);
            }
        } catch (IOException notAFile) {
            // a url or a content uri
        }
        return 1000;
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = System.currentTimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        int seconds = (int) Math.max(1, (System.currentTimeMillis() - startedAt) / 1000);
        try {
            Files.write(Paths.get(getOutputPath()), MediaApi.amr(seconds));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
