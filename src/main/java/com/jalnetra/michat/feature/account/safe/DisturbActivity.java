/*
 * Lets the user set do-not-disturb and reminder options. The do-not-disturb switch writes "1" or
 * "0" to UserPrefs and hides the message, sound and vibration rows while it is on. The vibration
 * and sound switches also write "1" or "0" there, and when turned off they first stop any running
 * vibration or playback. The message-notification switch instead goes to the server through
 * updateRemind, stores the flag in CurrUserDao on success and flips itself back on failure, with
 * revertingRemind keeping that flip from sending another request. Tapping the message row opens
 * the system notification settings.
 */
package com.jalnetra.michat.feature.account.safe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.jalnetra.michat.R;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.WtTitleBar;
import com.nortanex.db.dao.CurrUserDao;
import com.nortanex.httpclient.model.request.UpdateRemindReq;

import app.net.HttpCallback2;
import app.net.UserPrefs;

public class DisturbActivity extends TioActivity {
    private CheckBox noDisturbCheck;
    //消息通知
    private CheckBox newInfoCheck;
    /**
     * Set only while onError restores the checkbox, so the newInfoCheck listener can tell that
     * programmatic revert from a user tap and does not post a new request.
     */
    private boolean revertingRemind;
    private RelativeLayout newInfoLayout;
    //声音提醒
    private CheckBox voiceCheck;
    private RelativeLayout voiceLayout;
    //震动提醒
    private CheckBox shakeCheck;
    private RelativeLayout shakeLayout;
    private WtTitleBar titleBar;
    MediaPlayer mediaPlayer;


    public static void start(Context context) {
        Intent starter = new Intent(context, DisturbActivity.class);
        context.startActivity(starter);
    }

    /**
     * Sends "1" for on and "2" for off. On success the same code is parsed back from the request,
     * so CurrUserDao receives 1 or 2; any exception there is caught and leaves the switch as the
     * user set it. On error the given checkbox is set to the opposite of Isopened, undoing the
     * user's change.
     */
    private void updateRemind(boolean Isopened, CheckBox checkBox) {
        UpdateRemindReq req = new UpdateRemindReq(Isopened ? "1" : "2");//1开启，2关闭
        HttpCallback2<Void> callback = new HttpCallback2<Void>() {
            @Override
            public void onSuccess(Void resp) {
                try {
                    int WatchType = Integer.parseInt(req.getRemindFlag());
                    CurrUserDao.updateRemindFlag(WatchType);
                } catch (Exception ex) {
                }
            }

            @Override
            public void onError(String errMsg) {
                // The flag has to be raised before setChecked, because setChecked calls
                // onCheckedChanged right away and the revert would otherwise post the reverse
                // request.
                revertingRemind = true;
                checkBox.setChecked(!Isopened);
                revertingRemind = false;
            }
        };
        req.setCancelTag(this);
        req.post(callback);
    }

    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        voiceLayout = findViewById(R.id.rl_voice);
        shakeLayout = findViewById(R.id.rl_shake);
        newInfoLayout = findViewById(R.id.rl_new_information);

        noDisturbCheck = findViewById(R.id.no_disturb);
        newInfoCheck = findViewById(R.id.switch_new_information);
        voiceCheck = findViewById(R.id.switch_voice);
        shakeCheck = findViewById(R.id.switch_shake);

        titleBar.setTitle(getString(R.string.mian_disturb));
        noDisturbCheck.setChecked(UserPrefs.getNoDisturb().equals("1"));
        // The rows are hidden only when the stored value is exactly "1"; "0" or any other value
        // shows them.
        boolean Isopen = UserPrefs.getNoDisturb().equals("1");
        if (Isopen) {
            shakeLayout.setVisibility(View.GONE);
        } else {
            shakeLayout.setVisibility(View.VISIBLE);
        }
        voiceLayout.setVisibility(Isopen ? View.GONE : View.VISIBLE);
        newInfoLayout.setVisibility(Isopen ? View.GONE : View.VISIBLE);

        noDisturbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking stores "1" and hides all three rows; unchecking shows them and stores
                // "0", matching the test used when the screen opens.
                if (isChecked) {
                    UserPrefs.setNoDisturb("1");
                    shakeLayout.setVisibility(View.GONE);
                    voiceLayout.setVisibility(View.GONE);
                    newInfoLayout.setVisibility(View.GONE);
                } else {
                    shakeLayout.setVisibility(View.VISIBLE);
                    voiceLayout.setVisibility(View.VISIBLE);
                    newInfoLayout.setVisibility(View.VISIBLE);
                    UserPrefs.setNoDisturb("0");
                }
            }
        });

        newInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChannelSettings();
            }
        });

        // The saved state is applied before the listener is attached, so loading it does not
        // trigger updateRemind.
        newInfoCheck.setChecked(CurrUserDao.getCurrentUserFlag(true));
        newInfoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips the request when the change comes from onError restoring the old state.
                if (!revertingRemind) {
                    updateRemind(isChecked,newInfoCheck);
                }
            }
        });

        shakeCheck.setChecked(UserPrefs.getVibrateRemind().equals("1"));
        shakeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Activity activity = DisturbActivity.this;
                if (isChecked) {
                    UserPrefs.setVibrateRemind("1");
                } else {
                    // Turning vibration off also cancels any vibration already running before "0"
                    // is saved.
                    cancelVibrate(activity);
                    UserPrefs.setVibrateRemind("0");
                }
            }
        });

        voiceCheck.setChecked(UserPrefs.getVoiceRemind().equals("1"));
        voiceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    UserPrefs.setVoiceRemind("1");
                } else {
                    stopRingtone();
                    UserPrefs.setVoiceRemind("0");
                }
            }
        });
    }

    // Opens the notification channel settings, falling back to the app details page
    private void openChannelSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            // The channel id comes from the new_message_inform string resource, and the settings
            // screen targets the app channel with that id.
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, getString(R.string.new_message_inform));
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getString(R.string.new_message_inform));
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }

    public void cancelVibrate(Activity activity) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
    }



    /**
     * Stops and releases the player only when one exists and is playing; an idle or paused player
     * is left untouched.
     */
    public void stopRingtone() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_disturb_activity);
        // initView looks up every view by id, so the layout must be set first.
        initView();
    }

}
