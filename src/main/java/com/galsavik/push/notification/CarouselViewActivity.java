/*
 * A full-screen carousel activity for a push message. onCreate logs a MessageViewed analytics
 * event from the stored record for the messageID extra. It then builds MediaItem pages from the
 * media array in the jsonObj extra and shows them in a ViewPager linked to a TabLayout. Three
 * timers run at once: a one-shot page advance that each tab selection restarts, a whole-carousel
 * timeout of itemCount × imgMoveTm seconds that runs TaskRunnable, and a CloseTimer countdown of
 * clsIconTm seconds started when the pager attaches. stopTimers cancels these and finishes. finish
 * also removes the task when appLanURL is set.
 */
package com.galsavik.push.notification;

import android.content.ActivityNotFoundException;
import android.content.Intent;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galsavik.poslite.R;

import app.push.CarouselListener;
import app.push.CloseTimer;
import app.scanner.TaskRunnable;
import app.ui.click.ClickHandler;

import java.util.ArrayList;
import java.util.List;

import events.AnalyticsEvent;
import records.MessageRecordStore;

import push.AnalyticsManager;

import events.MessageEvent;

import push.DeviceChecks;

import push.util.MiscUtilsKt;

import media.MediaItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarouselViewActivity extends AppCompatActivity implements CarouselListener {
    public static final int DEFAULT_INDEX;
    public String appLanUrl = null;
    public String appLaunch = null;
    public Handler autoSlideHandler;
    public Runnable autoSlideRunnable;
    /**
     * onBackPressed closes the carousel only when this is true. It starts out false.
     */
    public boolean backEnabled = false;
    public ImageButton closeButton;
    /**
     * The countdown length in seconds, taken from clsIconTm. It is 0 when the key is missing.
     */
    public int closeIconTime = 0;
    public CountDownTimer countDownTimer = null;
    /**
     * The index of the page on screen. Tab selection sets it, and the auto-advance runnable
     * increments it.
     */
    public int currentPage = 0;
    public final List<MediaItem> mediaItems = new ArrayList();
    public String messageId;
    public String navigationMode;
    /**
     * The seconds each page stays before auto-advance, taken from imgMoveTm. It also scales the
     * whole-carousel timeout.
     */
    public int imageMoveTime = 0;
    /**
     * The handler and runnable for the single pending page advance. Both are replaced on every tab
     * selection in auto mode.
     */
    public Handler tabSlideHandler;
    public Runnable tabSlideRunnable;
    public TextView timerText;
    public ViewPager viewPager;

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Backs the ViewPager with one CarouselPageFragment per MediaItem. Behaviour constant 1 is
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page's fragment is resumed.
     */
    public static class CarouselPagerAdapter extends FragmentPagerAdapter {
        public final String appLanUrl;
        public final String appLaunch;
        public final CarouselListener listener;
        public final List<MediaItem> mediaItems;
        public final String messageId;

        @Override
        public int getCount() {
            return this.mediaItems.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            // Empty titles leave the tabs created by setupWithViewPager without text, so they act
            // as page indicators only.
            return "";
        }

        @Override
        public Fragment getItem(int i) {
            // Each page gets the activity as its CarouselListener, so a media tap comes back to
            // onMediaClicked.
            return CarouselPageFragment.newInstance(this.mediaItems.get(i), this.listener);
        }

        public CarouselPagerAdapter(FragmentManager fragmentManager, ArrayList<MediaItem> arrayList, String str, String str2, String str3, CarouselListener carouselListener) {
            super(fragmentManager, 1);
            this.mediaItems = arrayList;
            this.appLanUrl = str;
            this.appLaunch = str2;
            this.messageId = str3;
            this.listener = carouselListener;
        }
    }

    /**
     * Posts one runnable that fires after i seconds and advances a single page unless the last
     * page is showing. It does not repost itself; the next advance comes from onTabSelected
     * calling this again. With 3 items and 4 seconds, page 1 shows at 4 s and page 2 at 8 s, and
     * at 12 s the runnable sees the last page and stops. A value of 0 advances as soon as the
     * message queue runs.
     */
    public final void startAutoScroll(int i) {
        Handler handler = new Handler(Looper.getMainLooper());
        this.tabSlideHandler = handler;
        this.tabSlideRunnable = new Runnable() {
            @Override
            public final void run() {
                int i2 = CarouselViewActivity.this.currentPage;
                CarouselViewActivity carouselViewActivity = CarouselViewActivity.this;
                if (i2 < carouselViewActivity.mediaItems.size() - 1) {
                    CarouselViewActivity.this.currentPage++;
                    CarouselViewActivity carouselViewActivity2 = CarouselViewActivity.this;
                    carouselViewActivity2.viewPager.setCurrentItem(carouselViewActivity2.currentPage, true);
                    return;
                }
                // On the last page nothing is advanced. This removes any copy still queued, so the
                // chain ends here.
                CarouselViewActivity.this.tabSlideHandler.removeCallbacks(this);
            }
        };
        this.tabSlideHandler.postDelayed(this.tabSlideRunnable, i * 1000L);
    }

    /**
     * Cancels the countdown, the pending page advance and the whole-carousel timeout, then always
     * finishes. This makes it the single exit path used by media taps and back presses.
     */
    public final void stopTimers() {
        CountDownTimer countDownTimer2 = this.countDownTimer;
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
            this.countDownTimer = null;
        }
        Handler handler = this.tabSlideHandler;
        if (handler != null) {
            Runnable runnable = this.tabSlideRunnable;
            if (runnable != null) {
                handler.removeCallbacks(runnable);
                this.tabSlideHandler = null;
                this.tabSlideRunnable = null;
            }
        }
        Handler handler2 = this.autoSlideHandler;
        if (handler2 != null) {
            Runnable runnable2 = this.autoSlideRunnable;
            if (runnable2 != null) {
                handler2.removeCallbacks(runnable2);
            }
        }
        // This goes through the overridden finish, so a non-empty appLanUrl also removes the task.
        finish();
    }

    /**
     * optString returns an empty string for a missing appLanURL, so only a real value triggers
     * finishAndRemoveTask, which also drops the task from recents.
     */
    @Override
    public void finish() {
        if (TextUtils.isEmpty(this.appLanUrl)) {
            super.finish();
        } else {
            super.finishAndRemoveTask();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_carousel_view);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.black));
        this.viewPager = (ViewPager) findViewById(R.id.carouselViewPager);
        this.closeButton = (ImageButton) findViewById(R.id.img_close);
        this.timerText = (TextView) findViewById(R.id.img_tv_timer);
        this.messageId = getIntent().getStringExtra("messageID");
        // The analytics event is logged only when the ID is non-empty, a stored record exists and
        // buildEvent returns an event. Each failing step logs a different message.
        if (!TextUtils.isEmpty(this.messageId)) {
            AnalyticsEvent analyticsEvent = MessageRecordStore.getInstance().getRecord(getApplicationContext(), this.messageId);
            if (analyticsEvent != null) {
                MessageEvent buildEvent = MiscUtilsKt.buildEvent(getApplicationContext(), "MessageViewed", this.messageId, analyticsEvent.sourceId, analyticsEvent.messageType, analyticsEvent.topicName, analyticsEvent.sourceType, analyticsEvent.campaignId, analyticsEvent.ntType, analyticsEvent.notificationId, analyticsEvent.anaTopicName, analyticsEvent.reqDate, "");
                if (buildEvent != null) {
                    AnalyticsManager.getInstance().logEvent(buildEvent);
                } else {
                    StringBuilder sb = new StringBuilder("event for messageID : ");
                    sb.append(this.messageId);
                    sb.append(" is empty inside carouselview Activity");
                    Log.e("PushSDK", sb.toString());
                }
            } else {
                StringBuilder sb3 = new StringBuilder("msgRow for messageID : ");
                sb3.append(this.messageId);
                sb3.append("is empty inside carouselview activity");
                Log.e("PushSDK", sb3.toString());
            }
        } else {
            StringBuilder sb2 = new StringBuilder("messageID : ");
            sb2.append(this.messageId);
            sb2.append("is empty inside carouselview activity");
            Log.e("PushSDK", sb2.toString());
        }
        if (getIntent().hasExtra("appLaunch")) {
            this.appLaunch = getIntent().getStringExtra("appLaunch");
        }
        if (getIntent().hasExtra("jsonObj")) {
            String stringExtra = getIntent().getStringExtra("jsonObj");
            try {
                JSONObject jSONObject = new JSONObject(stringExtra);
                JSONArray optJSONArray = jSONObject.optJSONArray("media");
                if (optJSONArray != null) {
                    // getJSONObject throws if an element is not an object. The JSONException then
                    // skips the rest of this block, so items added so far stay but lrNav, the
                    // timings, appLanURL and the close button listener are left unset.
                    for (int i = 0; i < optJSONArray.length(); i++) {
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.media = optJSONArray.getJSONObject(i).optString("media");
                        mediaItem.hypUrl = optJSONArray.getJSONObject(i).optString("hypURL");
                        this.mediaItems.add(mediaItem);
                    }
                } else {
                    Log.e("PushSDK", "media json array is empty inside carousel activity");
                }
                // When keys are missing, optString gives "" and optInt gives 0. A missing
                // imgMoveTm therefore makes both auto-advance and the carousel timeout fire almost
                // at once.
                this.navigationMode = jSONObject.optString("lrNav");
                this.imageMoveTime = jSONObject.optInt("imgMoveTm");
                this.closeIconTime = jSONObject.optInt("clsIconTm");
                this.timerText.setVisibility(View.VISIBLE);
                // The countdown text starts at the full close delay in seconds.
                this.timerText.setText(String.valueOf(this.closeIconTime));
                this.appLanUrl = jSONObject.optString("appLanURL");
                this.closeButton.setOnClickListener(new ClickHandler(this));
            } catch (JSONException e) {
                Log.e("PushSDK", "json exception in carousel View activity");
                e.printStackTrace();
            }
        }
        List<MediaItem> list = this.mediaItems;
        // mediaItems is a final field initialised to an ArrayList, so this check always passes and
        // the cast below always succeeds.
        if (list != null) {
            list.size();
            ArrayList arrayList = (ArrayList) list;
            CarouselPagerAdapter carouselPagerAdapter = new CarouselPagerAdapter(getSupportFragmentManager(), arrayList, this.appLanUrl, this.appLaunch, this.messageId, this);
            // Keeps up to three pages on each side of the current one in memory, so swipes between
            // nearby pages do not rebuild fragments.
            this.viewPager.setOffscreenPageLimit(3);
            this.viewPager.setAdapter(carouselPagerAdapter);
            TabLayout tabLayout = (TabLayout) findViewById(R.id.carouselTab);
            tabLayout.setupWithViewPager(this.viewPager);
            // Page swipes are mirrored into the tab strip. A tab change then reaches
            // onTabSelected, which keeps currentPage in sync.
            this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
                @Override
                public final void onTabReselected(TabLayout.Tab tab) {
                }

                @Override
                public final void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public final void onTabSelected(TabLayout.Tab tab) {
                    CarouselViewActivity.this.currentPage = tab.getPosition();
                    StringBuilder sb = new StringBuilder("onTabSelected: ");
                    sb.append(CarouselViewActivity.this.currentPage);
                    Log.d("NotificationHandler", sb.toString());
                    String str = CarouselViewActivity.this.navigationMode;
                    // Auto mode applies when lrNav equals Yes, ignoring case, or on either
                    // DeviceChecks device type. In that mode every selection cancels the old
                    // advance and schedules a fresh one, so a manual swipe restarts the per-page
                    // delay.
                    if ((str != null && str.equalsIgnoreCase("Yes")) || DeviceChecks.isVendorNotebook() || DeviceChecks.isQualcomm()) {
                        CarouselViewActivity carouselViewActivity = CarouselViewActivity.this;
                        if (carouselViewActivity.tabSlideHandler != null) {
                            carouselViewActivity.tabSlideHandler.removeCallbacks(carouselViewActivity.tabSlideRunnable);
                        }
                        CarouselViewActivity carouselViewActivity2 = CarouselViewActivity.this;
                        carouselViewActivity2.tabSlideHandler = null;
                        carouselViewActivity2.tabSlideRunnable = null;
                        carouselViewActivity2.startAutoScroll(carouselViewActivity2.imageMoveTime);
                        return;
                    }
                    CarouselViewActivity carouselViewActivity3 = CarouselViewActivity.this;
                    // In manual mode this only moves the pager to the chosen tab.
                    carouselViewActivity3.viewPager.setCurrentItem(carouselViewActivity3.currentPage);
                }
            };
            tabLayout.addOnTabSelectedListener(tabSelectedListener);
            String str2 = this.navigationMode;
            if ((str2 != null && str2.equalsIgnoreCase("Yes")) || DeviceChecks.isVendorNotebook() || DeviceChecks.isQualcomm()) {
                startAutoScroll(this.imageMoveTime);
            } else {
                this.viewPager.setCurrentItem(this.currentPage);
            }
            // The whole-carousel timeout covers every page once. For example, 5 items × 3 seconds
            // gives 15, posted as 15000 ms.
            int size = this.mediaItems.size() * this.imageMoveTime;
            Handler handler = new Handler(Looper.getMainLooper());
            this.autoSlideHandler = handler;
            TaskRunnable taskRunnable = new TaskRunnable(this);
            this.autoSlideRunnable = taskRunnable;
            handler.postDelayed(taskRunnable, size * 1000L);
            this.viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public final void onViewDetachedFromWindow(View view) {
                }

                @Override
                public final void onViewAttachedToWindow(View view) {
                    try {
                        CarouselViewActivity carouselViewActivity = CarouselViewActivity.this;
                        // closeIconTime is widened to long before multiplying, so large values
                        // cannot overflow int milliseconds. The timer is stored so stopTimers can
                        // cancel it.
                        carouselViewActivity.countDownTimer = new CloseTimer(carouselViewActivity, ((long) carouselViewActivity.closeIconTime) * 1000).start();
                    } catch (Exception e) {
                        Log.e("PushSDK", "Exception in viewPager.addOnAttachStateChangeListener inside carousel activity");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * An empty or null link is ignored and the carousel stays open. Otherwise the link is opened
     * in a new task, and the carousel closes even when no app could handle the link.
     */
    @Override
    public void onMediaClicked(String hypUrl) {
        if (!TextUtils.isEmpty(hypUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(hypUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("PushSDK", "no activity found to open media link inside carousel activity");
            }
            stopTimers();
        }
    }

    /**
     * Back presses are swallowed while backEnabled is false, which keeps the carousel on screen
     * until a timer or tap closes it.
     */
    @Override
    public void onBackPressed() {
        if (this.backEnabled) {
            stopTimers();
        }
    }
}
