/*
 * A full-screen activity that shows one notification image. onCreate logs MessageClicked and
 * MessageViewed analytics events for the messageID extra and updates the stored record. It then
 * reads the json extra and loads the first media URL through Glide into an ImageLoadCallback. If
 * loading fails or setup throws, openTarget sends the user on instead: to the class named by the
 * appLaunch extra, or else to appLanURL through ACTION_VIEW. closeAndFinish is the common exit; it
 * cancels the countdown and hides the spinner before finishing.
 */
package com.galsavik.push.notification;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galsavik.poslite.R;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import push.util.MiscUtilsKt;

import events.AnalyticsEvent;
import records.MessageRecordStore;

import events.MessageEvent;

import push.AnalyticsManager;

public class ImageNotificationActivity extends AppCompatActivity {
    public static final int DEFAULT_INDEX;
    public String appLanUrl = null;
    public String appLaunch = null;
    public boolean backEnabled = false;
    public CountDownTimer countDownTimer = null;
    public ImageView imageView;
    public ImageView mCloseIconTime;
    public String messageId;
    public ProgressBar progressBar;
    public TextView timerText;

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * A non-empty appLanUrl makes the activity also leave recents through finishAndRemoveTask.
     * optString yields an empty string, not null, for a missing key.
     */
    @Override
    public void finish() {
        if (TextUtils.isEmpty(this.appLanUrl)) {
            super.finish();
        } else {
            super.finishAndRemoveTask();
        }
    }

    /**
     * progressBar is read without a null check. Calling this before onCreate has found the views
     * would throw.
     */
    public final void closeAndFinish() {
        CountDownTimer countDownTimer2 = this.countDownTimer;
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
            this.countDownTimer = null;
        }
        this.progressBar.setVisibility(View.GONE);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing unless backEnabled is true, and it starts false.
        if (this.backEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * str is the media URL; i comes from clsAftTm and i2 from clsIconTm, both in seconds. The URL
     * is trimmed before loading. Any exception while building the request hides the spinner and
     * falls back to openTarget, so the user is never left on a blank screen.
     */
    public final void loadImage(String str, int i, int i2) {
        try {
            Glide.get(this).getRequestManagerRetriever().get(this).asBitmap().load(str.trim()).into(new ImageLoadCallback(this, i, i2));
        } catch (Exception e) {
            Log.e("PushSDK", "Error while rendering image inside imageActivity");
            e.printStackTrace();
            this.progressBar.setVisibility(View.GONE);
            openTarget();
        }
    }

    /** Glide's target for the notification picture; shown for displaySeconds, closable after closeSeconds. */
    public static final class ImageLoadCallback extends CustomTarget<Bitmap> {
                /**
                 * The activity the loaded bitmap is shown in. It is held strongly for as long as
                 * Glide keeps this target.
                 */
                public final ImageNotificationActivity activity;
                public final int displaySeconds;
                public final int closeSeconds;

                public ImageLoadCallback(ImageNotificationActivity activity, int displaySeconds, int closeSeconds) {
                    this.activity = activity;
                    this.displaySeconds = displaySeconds;
                    this.closeSeconds = closeSeconds;
                }

                @Override
                public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    // The bitmap goes to BitmapDisplayRunnable through a post to the main looper,
                    // so display happens on the UI thread on a later turn of its queue.
                    new Handler(Looper.getMainLooper()).post(new BitmapDisplayRunnable(this, bitmap));
                }

                @Override
                public final void onLoadCleared(Drawable drawable) {
                }

                @Override
                public final void onLoadFailed(Drawable drawable) {
                    // A failed image load hides the spinner and sends the user to the target
                    // instead of showing the notification.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public final void run() {
                            activity.progressBar.setVisibility(View.GONE);
                            activity.openTarget();
                        }
                    });
                }
    }

    @Override
    public void onCreate(Bundle bundle) {
        MessageEvent messageEvent;
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_notification);
        try {
            // requireNonNull throws when the theme has no action bar. The outer catch then logs
            // the error and goes straight to openTarget.
            Objects.requireNonNull(getSupportActionBar()).hide();
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
            this.imageView = (ImageView) findViewById(R.id.imgNotification);
            this.mCloseIconTime = (ImageView) findViewById(R.id.closeIconTime);
            this.timerText = (TextView) findViewById(R.id.time);
            this.progressBar = (ProgressBar) findViewById(R.id.imgProgressBar);
            this.messageId = getIntent().getStringExtra("messageID");
            // MessageClicked is logged only for a non-empty ID with a stored record and a built
            // event. Failures here are silent, unlike the MessageViewed branch below.
            if (!TextUtils.isEmpty(this.messageId)) {
                AnalyticsEvent clickedRecord = MessageRecordStore.getInstance().getRecord(getApplicationContext(), this.messageId);
                if (clickedRecord != null && (messageEvent = MiscUtilsKt.buildEvent(getApplicationContext(), "MessageClicked", this.messageId, clickedRecord.sourceId, clickedRecord.messageType, clickedRecord.topicName, clickedRecord.sourceType, clickedRecord.campaignId, clickedRecord.ntType, clickedRecord.notificationId, clickedRecord.anaTopicName, clickedRecord.reqDate, "")) != null) {
                    AnalyticsManager.getInstance().logEvent(messageEvent);
                }
            }
            // This test is weaker than the one above: an empty ID passes it and is looked up
            // again.
            if (this.messageId != null) {
                AnalyticsEvent viewedRecord = MessageRecordStore.getInstance().getRecord(getApplicationContext(), this.messageId);
                if (viewedRecord != null) {
                    MessageEvent buildEvent = MiscUtilsKt.buildEvent(getApplicationContext(), "MessageViewed", this.messageId, viewedRecord.sourceId, viewedRecord.messageType, viewedRecord.topicName, viewedRecord.sourceType, viewedRecord.campaignId, viewedRecord.ntType, viewedRecord.notificationId, viewedRecord.anaTopicName, viewedRecord.reqDate, "");
                    if (buildEvent != null) {
                        AnalyticsManager.getInstance().logEvent(buildEvent);
                    } else {
                        Log.e("PushSDK", "event for messageID : " + this.messageId + " is empty inside imagenotification Activity");
                    }
                } else {
                    Log.e("PushSDK", "msgRow for messageID : " + this.messageId + "is empty inside imagenotification activity");
                }
                if (viewedRecord != null) {
                    // The record is written back only after the viewed event has been handled. A
                    // missing record skips the update.
                    MessageRecordStore.getInstance().updateRecord(getApplicationContext(), viewedRecord);
                }
            } else {
                Log.e("PushSDK", "messageID : " + this.messageId + "is empty inside imagenotification activity");
            }
            if (getIntent().hasExtra("appLaunch")) {
                this.appLaunch = getIntent().getStringExtra("appLaunch");
            }
            if (getIntent().hasExtra("json")) {
                try {
                    JSONObject jSONObject = new JSONObject(getIntent().getStringExtra("json"));
                    JSONArray optJSONArray = jSONObject.optJSONArray("media");
                    // appLanUrl is set before the media check, so openTarget can use it even when
                    // there is no image.
                    this.appLanUrl = jSONObject.optString("appLanURL");
                    if (optJSONArray == null || optJSONArray.length() <= 0) {
                        Log.e("PushSDK", "media json is null in imagenotification activity");
                    } else {
                        // Only the first media entry is used. If that element is not an object,
                        // optJSONObject returns null and the NullPointerException reaches the
                        // outer catch, not the JSONException handler.
                        int i = DEFAULT_INDEX;
                        String optString = optJSONArray.optJSONObject(i).optString("media");
                        // Missing clsAftTm or clsIconTm values arrive as 0.
                        loadImage(optString, jSONObject.optInt("clsAftTm"), jSONObject.optInt("clsIconTm"));
                    }
                } catch (JSONException e) {
                    this.progressBar.setVisibility(View.GONE);
                    Log.e("PushSDK", "JsonException inside imagenotification activity");
                    e.printStackTrace();
                }
            }
            this.mCloseIconTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ImageNotificationActivity.this.closeAndFinish();
                }
            });
        } catch (Exception e2) {
            Log.e("PushSDK", "Exception in imagenotification activity");
            e2.printStackTrace();
            openTarget();
        }
    }

    /**
     * An empty or missing appLaunch routes to appLanUrl through ACTION_VIEW, skipped when the URL
     * is null or the activity is already finishing. Any other appLaunch value is loaded by
     * reflection as an activity class and started with URL and messageID extras. If that class
     * cannot be loaded or started, the activity only finishes.
     */
    public final void openTarget() {
        try {
            if (this.appLaunch == null || this.appLaunch.isEmpty()) {
                if (!(this.appLanUrl == null || isFinishing())) {
                    Uri parse = Uri.parse(this.appLanUrl);
                    Intent intent = new Intent("android.intent.action.VIEW", parse);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Log.e("PushSDK", "Given url is not valid inside image notification activity");
                }
                // The activity closes whether or not a browser was launched.
                closeAndFinish();
                return;
            }
            try {
                Class<?> cls = Class.forName(this.appLaunch);
                Intent intent2 = new Intent(this, cls);
                intent2.resolveActivity(getPackageManager());
                intent2.putExtra("URL", this.appLanUrl);
                intent2.putExtra("messageID", this.messageId);
                // Finishing before startActivity is valid because the activity object remains
                // usable as a context for the launch.
                closeAndFinish();
                startActivity(intent2);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } catch (Exception e2) {
            Log.e("PushSDK", "Exception in image notification activity while launching the Browser");
            e2.printStackTrace();
        }
    }
}
