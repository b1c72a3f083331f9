package app.net;

import android.app.Activity;

import com.nortanex.httpclient.HttpClient;

import java.util.List;

/**
 * Sending files as chat messages: the uploader (Presenter) and what it asks of its user.
 */
public interface UploadContract {

    interface ActivityProvider {
        Activity getActivity();
    }

    abstract class Presenter {
        private final ActivityProvider activityProvider;

        public Presenter(UploadPolicy policy, ActivityProvider activityProvider) {
            this.activityProvider = activityProvider;
        }

        public ActivityProvider getActivityProvider() {
            return activityProvider;
        }

        /** Sends the image at path to each of the targets (original: as it is, else compressed). */
        public abstract void uploadAlbumImage(List<String> targets, String path, boolean original);

        /** Cancels the uploads still running (their requests are tagged with this). */
        public void destroy() {
            HttpClient.cancel(this);
        }
    }
}
