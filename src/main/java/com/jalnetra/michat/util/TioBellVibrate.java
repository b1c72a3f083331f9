/*
 * One shared instance plays the default ringtone and repeats a vibration pattern. Both start and
 * stop are synchronized, and start always stops the current bell first, so only one rings.
 */
package com.jalnetra.michat.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.blankj.utilcode.util.aj;

/**
 * Rings the phone's ringtone and vibrates (over and over) until stopped; one bell at a time.
 */
public class TioBellVibrate {
    private static final TioBellVibrate INSTANCE = new TioBellVibrate();
    private Ringtone ringtone;

    public enum Bell {
        /**
         * A group member calls everyone (group vibration).
         */
        CALL_GROUP_VIBRATION(new long[]{0, 800, 600});

        /**
         * Timings are in milliseconds: wait 0, vibrate 800, pause 600. In start, repeat index 0
         * loops the pattern until cancel.
         */
        final long[] pattern;

        Bell(long[] pattern) {
            this.pattern = pattern;
        }
    }

    public static TioBellVibrate getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Bell bell) {
        stop();
        Context context = aj.a();
        ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        // If no ringtone object is returned, only the vibration runs.
        if (ringtone != null) {
            ringtone.play();
        }
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(bell.pattern, 0);
    }

    public synchronized void stop() {
        if (ringtone != null) {
            ringtone.stop();
            // Cleared so that a later stop does not stop the same ringtone again.
            ringtone = null;
        }
        ((Vibrator) aj.a().getSystemService(Context.VIBRATOR_SERVICE)).cancel();
    }
}
