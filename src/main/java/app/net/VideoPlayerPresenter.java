package app.net;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

import com.braor.gqondy.R;
import com.nortanex.androidutils.widget.TioToast;

/**
 * Plays a video message's url in the page's player, with the play/pause/seek controls; it pauses
 * while the page is in the background and goes on where it was when the page comes back.
 */
public class VideoPlayerPresenter {
    private final VideoPlayerContract.View view;
    private VideoView player;
    private int position;
    private boolean wasPlaying;

    public VideoPlayerPresenter(VideoPlayerContract.View view) {
        this.view = view;
    }

    public void init(android.view.View playerView, String url, String chatLinkId, String id) {
        player = (VideoView) playerView;
        MediaController controller = new MediaController(view.getActivity());
        controller.setAnchorView(player);
        player.setMediaController(controller);
        player.setOnErrorListener((mp, what, extra) -> {
            TioToast.show(view.getActivity().getString(R.string.video_play_failed));
            return true;
        });
        player.setVideoURI(Uri.parse(url));
        player.start();
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onPause() {
        wasPlaying = player.isPlaying();
        position = player.getCurrentPosition();
        player.pause();
    }

    public void onResume() {
        if (wasPlaying) {
            player.seekTo(position);
            player.start();
        }
    }

    public void detachView() {
        player.stopPlayback();
    }
}
