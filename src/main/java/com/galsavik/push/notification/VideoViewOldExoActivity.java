/*
 * Plays one video from a push message full screen, then sends the user on to a target screen or
 * link. onCreate logs clicked and viewed analytics for the message ID and reads the close delay,
 * media duration, launch URL and first media URL from the intent's JSON. It builds an ExoPlayer
 * only when audio focus is granted. PlayerEventListener starts the close timers once playback is
 * ready and calls launchTargetApp when the video ends or fails. The closeEnabled flag gates both
 * the close button and back, and releasePlayer is shared by back, destroy, end of playback and app
 * launch.
 */
package com.galsavik.push.notification;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.galsavik.poslite.R;

import base.BaseActivity;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.push.CloseTimer;
import app.push.CloseRunnable;


import events.AnalyticsEvent;
import records.MessageRecordStore;

import events.MessageEvent;

import push.AnalyticsManager;

import push.util.MiscUtilsKt;

public class VideoViewOldExoActivity extends BaseActivity {

  public static final int DEFAULT_WINDOW_INDEX = 0;

  /**
   * While false, the close button and back press are ignored; the READY handler sets it at once
   * when no close delay is configured.
   */
  public boolean closeEnabled = false;
  public PlayerView playerView;

  public ImageButton closeButton;
  public TextView timerView;

  /**
   * Stays empty unless the JSON's media array has a first entry; an empty value skips player
   * creation and goes straight to launchTargetApp.
   */
  public String mediaUrl = "";
  /**
   * Null when no JSON extra arrives; optString gives an empty string when the key is missing. Its
   * emptiness picks the launch branch and how finish closes the screen.
   */
  public String appLaunchUrl = null;
  /**
   * From clsIconTm and shown as-is in the timer text; 0, also the value when the key is missing,
   * enables close as soon as playback is ready.
   */
  public int closeIconTime = 0;

  /**
   * From mediaDur; the READY handler multiplies it by 1000 and caps it at 30.
   */
  public int mediaDuration = 0;
  public CountDownTimer countDownTimer = null;
  public SimpleExoPlayer player = null;
  public Handler handler = null;
  public Runnable closeRunnable = null;
  public String appLaunchClassName = null;
  public String messageId;
  /**
   * Player volume captured on any focus loss and put back when focus is regained.
   */
  public float savedVolume;
  private AudioManager.OnAudioFocusChangeListener audioFocusListener = null;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notification_oldexo_view);

    playerView = (PlayerView) findViewById(R.id.playerView);
    closeButton = (ImageButton) findViewById(R.id.exo_close);
    timerView = (TextView) findViewById(R.id.exo_tv_timer);

    // create an path for msg clicked
    messageId = getIntent().getStringExtra("messageID");

    // The clicked event needs a non-empty ID, while the viewed block below only rejects null.
    if (!TextUtils.isEmpty(messageId)) {
      AnalyticsEvent msgRow = MessageRecordStore.getInstance().getRecord(getApplicationContext(), messageId);

      if (msgRow != null) {
            MessageEvent event = MiscUtilsKt.buildEvent(getApplicationContext(), "MessageClicked", messageId, msgRow.sourceId, msgRow.messageType, msgRow.topicName, msgRow.sourceType, msgRow.campaignId, msgRow.ntType, msgRow.notificationId, msgRow.anaTopicName, msgRow.reqDate, "");

            if (event != null) {
          AnalyticsManager.getInstance().logEvent(event);
        }
      }
    }

    // For msg viewed event path.
    if (messageId != null) {
      AnalyticsEvent msgRow = MessageRecordStore.getInstance().getRecord(getApplicationContext(), messageId);

      if (msgRow != null) {
            MessageEvent event = MiscUtilsKt.buildEvent(getApplicationContext(), "MessageViewed", messageId, msgRow.sourceId, msgRow.messageType, msgRow.topicName, msgRow.sourceType, msgRow.campaignId, msgRow.ntType, msgRow.notificationId, msgRow.anaTopicName, msgRow.reqDate, "");

          if (event != null) {
              AnalyticsManager.getInstance().logEvent(event);
          } else {
              Log.e("PushSDK", "event for messageID : " + messageId + " is empty inside videoview Activity");
          }
          // The record is written back after the viewed step, whether or not an event could be
          // built.
          MessageRecordStore.getInstance().updateRecord(getApplicationContext(), msgRow);
      } else {
          Log.e("PushSDK", "msgRow for messageID : " + messageId + "is empty inside videoview activity");
      }
     } else {
        Log.e("PushSDK", "messageID : " + messageId + "is empty inside videoview activity");
    }

    if (getIntent().hasExtra("appLaunch")) {
          appLaunchClassName = getIntent().getStringExtra("appLaunch");
    }

    if (getIntent().hasExtra("jsonObj")) {
          String jsonObj = getIntent().getStringExtra("jsonObj");
      try {
          JSONObject messageJson = new JSONObject(jsonObj);
          // The opt getters return 0 or an empty string for missing keys instead of throwing, so
          // only malformed JSON text reaches the catch.
          closeIconTime = messageJson.optInt("clsIconTm");
          mediaDuration = messageJson.optInt("mediaDur");
          appLaunchUrl = messageJson.optString("appLanURL");
      // Only the media field of the first entry is played; any further entries are ignored.
      if (messageJson.optJSONArray("media") != null && messageJson.optJSONArray("media").length() > 0) {
            mediaUrl = messageJson.optJSONArray("media").optJSONObject(0).optString("media");
      }
      } catch (JSONException e) {
          Log.e("PushSDK", "Json Exception inside VideoView Activity");
          e.printStackTrace();
      }
    } else {
         Log.e("PushSDK", "Json is null inside VideoView Activity");
        // Without JSON there is nothing to play, so control passes on at once, yet onCreate still
        // goes on to set up the views and audio focus below.
        launchTargetApp();
    }

    // Start timer View
    timerView.setVisibility(View.VISIBLE);
    timerView.setText(String.valueOf(closeIconTime));

    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Taps before closeEnabled is set do nothing.
        if(closeEnabled) {
          onBackPressed();
        }
    }});

    // Get the Audio Focus
    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    // The listener is kept in a field so onDestroy can abandon this same focus request.
    int result = audioManager.requestAudioFocus(audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Focus changes can arrive before the player exists or after releasePlayer has
                    // nulled it.
                    if (player == null) return;
                    player.setVolume(savedVolume);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // All three loss kinds, including the duckable one, mute the player rather than
                // lower its volume.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (player == null) return;
                    savedVolume = player.getVolume();
                    player.setVolume(0f);
                    break;
            }
        }
    },
    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

     // Without granted focus no player is built, so READY never fires and nothing here starts the
     // close timers.
     if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
        try {
          ArrayList<String> attachments = new ArrayList<>();
            if (!TextUtils.isEmpty(mediaUrl)) {
                attachments.add(mediaUrl);
            }

            // An empty URL leaves nothing to play, so control passes on immediately.
            if (attachments.isEmpty()) {
                Log.e("PushSDK", "Video URL is empty");
                launchTargetApp();
            } else {
                player = new SimpleExoPlayer.Builder(this).build();

      playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
      playerView.setPlayer(player);
      playerView.setShowBuffering(2);
      // With the controller hidden the user cannot seek or pause.
      playerView.setUseController(false);

      player.seekTo(0L);
      player.addListener(new PlayerEventListener());
      ConcatenatingMediaSource mediaSource = buildMediaSource(attachments);
      // The two false flags keep the position set by seekTo(0) and the player's state instead of
      // resetting them.
      player.prepare(mediaSource, false, false);
            }
        } catch (Exception e) {
            Log.e("PushSDK", "Exception while initializing thr player inside videoview activity");
            e.printStackTrace();
        }
     }
  }

  @Override
  public void finish() {
    // With a launch URL the whole task is removed, not just this screen; a null or empty URL gives
    // a normal finish.
    if (TextUtils.isEmpty(appLaunchUrl)) {
      super.finish();
    } else {
      super.finishAndRemoveTask();
    }
  }

  /**
   * Each part is nulled after release, so back, destroy, end of playback and launchTargetApp can
   * all call this more than once.
   */
  public final void releasePlayer() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
        countDownTimer = null;
    }

    if (player != null) {
        player.release();
        player = null;
    }
  }

  @Override public void onBackPressed() {
    // Back is swallowed until closeEnabled; the player is released before the activity is popped.
    if (closeEnabled) {
        releasePlayer();
        super.onBackPressed();
    }
  }

  @Override public void onDestroy() {

    super.onDestroy();
    releasePlayer();

    // Drops the focus requested in onCreate so the request does not outlive the screen.
    if (audioFocusListener != null) {
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
        audioFocusListener = null;
    }

    if (playerView.getPlayer() != null) {
        playerView.getPlayer().release();
    }
  }

  @Override public void onPause() {
    // Pausing through playWhenReady keeps the loaded media and position, so onResume continues
    // from the same point.
    if (player != null) {
        player.setPlayWhenReady(false);
    }
    super.onPause();
  }

  @Override public void onResume() {
    if (player != null) {
        player.setPlayWhenReady(true);
    }
    super.onResume();
  }

  public final class PlayerEventListener implements Player.Listener {

    @Override public void onPlaybackStateChanged(int state) {
      switch (state) {
        case Player.STATE_IDLE:
          break;
        case Player.STATE_BUFFERING:
          break;
        // Reached once prepare has buffered enough, so the close countdowns begin only when the
        // video can actually play.
        case Player.STATE_READY:
              player.setPlayWhenReady(true);
              // A positive delay posts CloseRunnable at once with that delay; zero or less shows
              // the close button, hides the timer text and enables close right away.
              if (closeIconTime > 0) {
                  handler = new Handler();
                  closeRunnable = new CloseRunnable(VideoViewOldExoActivity.this, closeIconTime);
                  handler.postDelayed(closeRunnable, 0);
              } else {
                  closeButton.setVisibility(View.VISIBLE);
                  timerView.setVisibility(View.GONE);
                  closeEnabled = true;
              }
              // The timer length is mediaDur in seconds capped at 30: mediaDur 12 gives 12000 ms,
              // 45 gives 30000 ms, and a missing mediaDur (0) gives 0 ms.
              countDownTimer = (30 > mediaDuration) ? new CloseTimer(VideoViewOldExoActivity.this, mediaDuration * 1000L).start() : new CloseTimer(VideoViewOldExoActivity.this, 30 * 1000L).start();
          break;
        case Player.STATE_ENDED:
          // Releases first so the player stops before control passes on.
          releasePlayer();
          launchTargetApp();
          break;
        default:
          break;
      }
    }

    @Override public void onPlayerError(PlaybackException error) {
      // Only the log label depends on the code; every error ends in launchTargetApp.
      switch (error.errorCode) {
        case 0:
          Log.e("PushSDK", "TYPE_SOURCE: " + error.getMessage());
          break;

        case 1:
          Log.e("PushSDK", "TYPE_RENDERER: " + error.getMessage());
          break;

        case 1000000:
          Log.e("PushSDK", "TYPE_UNEXPECTED: " + error.getMessage());
          break;

        default:
          Log.e("PushSDK", "TYPE_default: " + error.getMessage());
          break;
      }
      launchTargetApp();
    }
  }

  /**
   * Builds one progressive source per URL from a DefaultDataSource factory, which handles http(s),
   * file and content URIs. On any exception the sources added so far are returned, possibly none,
   * so prepare always gets a non-null source.
   */
  public ConcatenatingMediaSource buildMediaSource(ArrayList<String> attachments) {
    ConcatenatingMediaSource mediaSource = new ConcatenatingMediaSource();

    try {
      mediaSource = new ConcatenatingMediaSource();

      // One progressive source is added per attachment.
      Context context = this.getApplicationContext();
      DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context);

      for (String attachment : attachments) {
        Uri uri = Uri.parse(attachment);
        ProgressiveMediaSource mediaSourceItem = null;

        mediaSourceItem = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));

        mediaSource.addMediaSource(mediaSourceItem);
      }
    } catch (Exception e) {
      Log.e("PushSDK", "Error while preparing media file");
    }
    return mediaSource;
  }


  public final void launchTargetApp() {
    // Once finish has been called, later calls only log, so end-of-video or error callbacks after
    // closing start nothing.
    if (!isFinishing()) {
      try {
        if (appLaunchClassName != null && !appLaunchClassName.isEmpty()) {
          // A class that cannot be found or started falls to the catch below and is only logged;
          // this branch releases the player but leaves this activity open.
          Class notificationReceiverActivityClass = Class.forName(appLaunchClassName);
          Intent intent2 = new Intent(VideoViewOldExoActivity.this, notificationReceiverActivityClass);
          intent2.putExtra("URL", this.appLaunchUrl);
          intent2.putExtra("messageID", messageId);
          releasePlayer();
          startActivity(intent2);
        } else {
          if (!TextUtils.isEmpty(this.appLaunchUrl)) {
              Uri url1 = Uri.parse(this.appLaunchUrl);
              Intent intent = new Intent(Intent.ACTION_VIEW, url1);
              // Clear-task together with new-task starts the link in a fresh task, replacing any
              // existing stack of that task.
              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              startActivity(intent);
              // This screen closes one second after the view intent is sent rather than at once.
              new Handler(Looper.getMainLooper()).postDelayed(
                      new Runnable() {
                          @Override
                          public void run() {
                              finish();
                          }
                      }, 1000);

          } else {
              Log.e("PushSDK", "Given url is not valid inside videoview activity");
              // Nothing to open: the screen closes rather than stay with back disabled.
              finish();
          }
        }
      } catch (Exception e) {
          Log.e("PushSDK", "Exception in video view activity while launching the Browser");
          e.printStackTrace();
      }
    } else {
      Log.e("PushSDK", "callAppLauncher() called, Video is dismissed");
    }
  }
}
