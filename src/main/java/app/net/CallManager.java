/*
 * Runs one call screen for CallActivity: start reads the outgoing request or incoming notice, sets
 * the status text and hang-up button, loads the other user's name and avatar, then either rings or
 * first asks for the needed permissions. When permissions are asked for, handlePermissionsResult
 * starts the ringing once all of them are granted or closes the screen on any denial. Ringing uses
 * a looping ringtone or a repeating vibration, and release stops both and cancels the profile
 * request; hangUp and the activity's teardown both rely on it.
 */
package app.net;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.braor.gqondy.R;
import com.jalnetra.michat.databinding.TioCallActivityBinding;
import com.jalnetra.michat.feature.webrtc.CallActivity;
import com.jalnetra.michat.feature.webrtc.data.CallNtf;
import com.jalnetra.michat.feature.webrtc.data.CallReq;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.HttpClient;
import com.nortanex.httpclient.model.request.UserInfoReq;
import com.nortanex.httpclient.model.response.UserInfoResp;

/**
 * One voice or video call on the call screen: who (their profile), the microphone (and camera)
 * permission, ringing until it is hung up (with the ringtone when my message reminders are on,
 * else vibrating), and hanging up. The media connection itself (WebRTC) is a host this app does
 * not contain, so a call rings and ends.
 */
public class CallManager {
    private static final int REQUEST_PERMISSIONS = 31;
    /**
     * Wait 0 ms, vibrate 800 ms, pause 800 ms; the repeat index 0 passed to vibrate loops the
     * whole pattern until cancel.
     */
    private static final long[] VIBRATION = {0, 800, 800};

    private final CallActivity activity;
    private MediaPlayer ringer;
    private Vibrator vibrator;

    public CallManager(CallActivity activity) {
        this.activity = activity;
    }

    public void start() {
        TioCallActivityBinding binding = activity.getBinding();
        CallReq req = activity.getCallReq();
        CallNtf ntf = activity.getCallNtf();
        String uid = req != null ? req.toUid : ntf.fromUid;
        boolean video = (req != null ? req.type : ntf.type) == CallReq.TYPE_VIDEO;
        binding.tvStatus.setText(req != null
                ? (video ? R.string.call_calling_video : R.string.call_calling_voice)
                : (video ? R.string.call_invite_video : R.string.call_invite_voice));
        binding.ivHangup.setOnClickListener(v -> hangUp());
        new UserInfoReq(uid).setCancelTag(this).post(new HttpCallback2<UserInfoResp>() {
            @Override
            public void onSuccess(UserInfoResp user) {
                // The remark name wins when set; otherwise the nick is shown.
                binding.tvName.setText(TextUtils.isEmpty(user.remarkname) ? user.nick : user.remarkname);
                binding.ivAvatar.loadUrl(user.avatar);
            }
        });
        String[] permissions = video
                ? new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.RECORD_AUDIO};
        // On the first permission not yet granted, all of them are requested together and ringing
        // waits for handlePermissionsResult.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS);
                return;
            }
        }
        ring();
    }

    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, such as an interrupted permission dialog, leaves the screen as it is
        // without ringing or finishing.
        if (requestCode != REQUEST_PERMISSIONS || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            // Any single denial, for example the camera on a video call, closes the call screen.
            if (result != PackageManager.PERMISSION_GRANTED) {
                TioToast.show(activity.getString(R.string.call_permission_denied));
                activity.finish();
                return;
            }
        }
        ring();
    }

    /** The call starts no page for a result. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void ring() {
        // With the activity's flag off, the phone vibrates instead of playing the ringtone.
        if (!activity.isCurrentUserFlag()) {
            vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATION, 0);
            return;
        }
        try {
            ringer = new MediaPlayer();
            ringer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());
            ringer.setDataSource(activity, Settings.System.DEFAULT_RINGTONE_URI);
            ringer.setLooping(true);
            // Playback starts only once the asynchronous prepare finishes, so the UI thread is not
            // blocked while the ringtone loads.
            ringer.setOnPreparedListener(MediaPlayer::start);
            ringer.prepareAsync();
        } catch (Exception e) {
            // On any setup failure the half-built player is released and the call continues
            // without sound.
            if (ringer != null) {
                ringer.release();
            }
            ringer = null;
        }
    }

    private void hangUp() {
        // Releasing first stops the sound and vibration before the page closes.
        release();
        TioToast.show(activity.getString(R.string.call_ended));
        activity.finish();
    }

    public void release() {
        // Calling release again does nothing more, since both fields are set to null after they
        // are stopped.
        HttpClient.cancel(this);
        if (ringer != null) {
            ringer.release();
            ringer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }
}
