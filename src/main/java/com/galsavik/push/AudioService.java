/*
 * Plays one audio URL taken from a JSON "data" extra and reports its progress to a notification
 * for up to 30 seconds. Each "PLAY" intent moves through a three-way toggle: load and prepare,
 * pause, then resume. Any other action tears the service down. Once playback starts, the Runnable
 * in progressUpdater runs on the handler, reads the shared player and paused fields, and either
 * posts a formatted progress update and schedules another run or releases everything and stops the
 * service.
 */
package com.galsavik.push;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.push.PushNotificationHelper;

import app.scanner.TaskRunnable;

public class AudioService extends Service {
    /**
     * Created in onCreate and set to null once any teardown path releases it.
     */
    public MediaPlayer player;
    /**
     * Kept between commands, so a "PLAY" intent without a "data" extra reuses the last URL.
     */
    public String mediaUrl;
    public Handler handler = new Handler();
    /**
     * Set only by the pause branch, so the next "PLAY" resumes the current track instead of
     * preparing the URL again.
     */
    public boolean paused =  false;
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("PushSDK", "OnCreate");
        player = new MediaPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("PushSDK", "Onstart");
        if (intent != null) {
            if(intent.getAction() != null) {
                if(Objects.equals(intent.getAction(), "PLAY")) {
                    if (intent.hasExtra("data")) {
                        String notificationData = intent.getStringExtra("data");
                        try {
                            JSONObject jsonObject = new JSONObject(notificationData);
                            JSONArray mediaArray = jsonObject.optJSONArray("media");
                            // Only the first element of the "media" array is read. A missing or
                            // empty array returns at once and leaves mediaUrl and the player
                            // untouched.
                            JSONObject jsonObject1 = mediaArray != null ? mediaArray.optJSONObject(0) : null;
                            if (jsonObject1 == null) {
                                return START_NOT_STICKY;
                            }
                            mediaUrl = jsonObject1.optString("media");
                        } catch (JSONException e) {
                            // Malformed JSON ends the command, so it goes no further.
                            e.printStackTrace();
                            return START_NOT_STICKY;
                        }
                    }
                    // Three states: paused resumes, playing pauses, and anything else loads the
                    // URL. For example, a first "PLAY" prepares and starts, a second pauses, and a
                    // third resumes.
                    try {
                        if (paused) {
                            paused = false;
                            player.start();
                        } else if (player.isPlaying()) {
                            paused = true;
                            player.pause();
                            return START_NOT_STICKY;
                        } else {
                            // reset returns the player to the idle state, because MediaPlayer
                            // throws IllegalStateException if setDataSource is called on a player
                            // that already has a source.
                            player.reset();
                            player.setDataSource(mediaUrl);
                            // Preparation runs off the main thread; playback and the progress
                            // loop start once it completes.
                            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                    handler.post(progressUpdater);
                                }
                            });
                            player.prepareAsync();
                            // Returns here so the progress loop is not posted before playback
                            // begins; onPrepared posts it instead.
                            return START_NOT_STICKY;
                        }

                        // Starts the progress loop after a resume.
                        handler.post(progressUpdater);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Pending callbacks are removed and the handler is dropped before the player
                    // is released, so a queued progress run is not left pointing at it.
                    Log.e("PushSDK", "Stop called");
                    if (handler != null) {
                        handler.removeCallbacks(progressUpdater);
                        handler = null;
                    }
                    stopSelf();
                    if(player != null){
                        player.release();
                        player = null;
                    }
                }
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * One shared instance is posted from onPrepared and after a resume, and this same instance is
     * passed to removeCallbacks on teardown.
     */
    public final Runnable progressUpdater = new a();

    /** The progress loop; reposts itself (through TaskRunnable) every second. */
    public final class a implements Runnable {
        public final void run() {
            try {
                // A paused, non-playing player skips the body and does not reschedule, so pausing
                // ends the loop until a resume posts it again.
                if(player.isPlaying() || !paused){

                    // Converts milliseconds to whole seconds by integer division, so 12,345 ms
                    // gives 12.
                    int duration = (player != null ? player.getDuration() : 0) / 1000;
                    int progress = (player != null ? player.getCurrentPosition() : 0) / 1000;

                    int currentposition = player != null ? player.getCurrentPosition() : 0;
                    int totalDuration = player != null ? player.getDuration() : 0;

                    // Stops when the position reaches the duration, when 30 seconds have played,
                    // or when playback has ended. At 30,400 ms, progress is 30, so this branch is
                    // taken.
                    if(currentposition >= totalDuration || progress >= 30 || !player.isPlaying()) {
                        int duration1 = (player != null ? player.getDuration() : 0) / 1000;
                        String playTime = "00:30"; // Play time as a string
                        String totalTime = "00:30";
                        PushNotificationHelper.getInstance().updateProgressNotification(totalTime, playTime, duration1, duration1);
                        Log.e("PushSDK", "Stop called");
                        if (handler != null) {
                            handler.removeCallbacks(progressUpdater);
                            handler = null;
                        }
                        stopSelf();
                        if (player != null) {
                            player.stop();
                            player.release();
                            player = null;
                        }
                    } else {
                        // Format durations as "mm:ss"
                        String playTime = progress <= 9 ? "00:0" + progress : "00:" + progress; // Play time formatted
                        // The total label is capped at 30 seconds: a duration of 18 gives "00:18"
                        // and 95 gives "00:30".
                        String totalTime = duration <= 30 ? "00:" + duration : "00:30";

                        // Use the formatted strings
                        PushNotificationHelper.getInstance().updateProgressNotification(totalTime, playTime, duration, progress);

                        // Continue updating
                        handler.postDelayed(new TaskRunnable(this), 1000);
                    }
                }
            }catch (Exception e){
                // Any exception is only printed, and nothing is rescheduled, so the loop ends.
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroy() {
        Log.e("PushSDK","OnDestroy Called");
        Log.e("PushSDK", "Stop called");
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
            handler = null;
        }
        stopSelf();
        if(player != null){
            player.release();
            player = null;
        }
        super.onDestroy();
    }

}
