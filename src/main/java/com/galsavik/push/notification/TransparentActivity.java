/*
 * Handles a tap on a push notification or on one of its action buttons without showing any UI. It
 * logs click and view analytics built from the stored message record, cancels the notification,
 * may open the message URL, stops AudioService and finishes itself two seconds later. Intent
 * extras drive every step: actionButtonClick and messageClicked choose which events are sent,
 * messageID keys the MessageRecordStore lookup, notificationId names the notification to cancel
 * and url is the link to open. Any exception is logged and the activity finishes at once.
 */
package com.galsavik.push.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.galsavik.push.AudioService;

import base.BaseActivity;

import events.AnalyticsEvent;
import records.MessageRecordStore;

import events.MessageEvent;

import push.AnalyticsManager;

import push.util.MiscUtilsKt;

import push.DeviceChecks;

public class TransparentActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Both flags default to false, so an intent without them sends no analytics and only
            // cancels, opens the url and stops audio.
            boolean actionClick = getIntent().getBooleanExtra("actionButtonClick", false);
            boolean messageClick = getIntent().getBooleanExtra("messageClicked", false);

            if (actionClick) {
                int notificationId = getIntent().getIntExtra("notificationId", 0);
                String ctaLabelName = getIntent().getStringExtra("ctaLabelName");

                // 0 is the default for a missing extra and means there is nothing to cancel; an
                // action click without an id also logs no CTA event.
                if (notificationId != 0) {
                    String msgId = getIntent().getStringExtra("messageID");

                    // The CTA event needs both the message id and the button label; if either is
                    // empty no events are sent, but the notification is still cancelled.
                    if (!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(ctaLabelName)) {

                        AnalyticsEvent msgRow  = MessageRecordStore.getInstance().getRecord(getApplicationContext(), msgId);

                        if (msgRow != null) {
                            MessageEvent event = MiscUtilsKt.buildEvent(getApplicationContext(), "CTAButtonClicked", msgId, msgRow.sourceId, msgRow.messageType, msgRow.topicName, msgRow.sourceType, msgRow.campaignId, msgRow.ntType, msgRow.notificationId,  msgRow.anaTopicName, msgRow.reqDate, ctaLabelName);

                            if (event != null) {
                                AnalyticsManager.getInstance().logEvent(event);
                            }
                        }

                        // An action click also counts as a view, so MessageViewed follows
                        // CTAButtonClicked, built from the same record with an empty label.
                        if (msgRow != null) {
                            MessageEvent event1 = MiscUtilsKt.buildEvent(getApplicationContext(), "MessageViewed", msgId, msgRow.sourceId, msgRow.messageType, msgRow.topicName, msgRow.sourceType, msgRow.campaignId, msgRow.ntType, msgRow.notificationId, msgRow.anaTopicName, msgRow.reqDate, "");

                            if (event1 != null) {
                                AnalyticsManager.getInstance().logEvent(event1);
                            }
                        }
                    }

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(notificationId);
                }
            }

            // The id is read again because the earlier lookup lives only inside the action-button
            // branch; this block runs only for plain message clicks.
            String msgId = getIntent().getStringExtra("messageID");

            if (!TextUtils.isEmpty(msgId)) {
                if (messageClick) {
                    AnalyticsEvent msgRow = MessageRecordStore.getInstance().getRecord(getApplicationContext(), msgId);

                    if (msgRow != null) {

                        MessageEvent event = MiscUtilsKt.buildEvent(getApplicationContext(), "MessageClicked", msgId, msgRow.sourceId, msgRow.messageType, msgRow.topicName, msgRow.sourceType, msgRow.campaignId, msgRow.ntType, msgRow.notificationId, msgRow.anaTopicName, msgRow.reqDate, "");

                        if (event != null) {
                            AnalyticsManager.getInstance().logEvent(event);
                        }

                    }

                    if (msgRow != null) {
                        MessageEvent event1 = MiscUtilsKt.buildEvent(getApplicationContext(), "MessageViewed", msgId, msgRow.sourceId, msgRow.messageType, msgRow.topicName, msgRow.sourceType, msgRow.campaignId, msgRow.ntType, msgRow.notificationId, msgRow.anaTopicName, msgRow.reqDate, "");

                        if (event1 != null) {
                            AnalyticsManager.getInstance().logEvent(event1);
                        }
                    }

                    // The record is written back only on the message-click path, after both events
                    // have been handed to AnalyticsManager.
                    if (msgRow != null) {
                        MessageRecordStore.getInstance().updateRecord(getApplicationContext(), msgRow);
                    }
                }
            }

            int notificationId = getIntent().getIntExtra("notificationId", 0);
            // For an action click this cancels the same id a second time; cancelling a
            // notification that is already gone has no effect.
            if (notificationId != 0) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId);
            }

            // The url is opened only when neither DeviceChecks test holds; Uri.parse does no
            // validation, so if no app handles the uri, startActivity throws and the catch below
            // finishes the activity.
            if (!DeviceChecks.isVendorNotebook() && !DeviceChecks.isQualcomm()) {
                String url = getIntent().getStringExtra("url");

                if (!TextUtils.isEmpty(url)) {
                    Uri url1 = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, url1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

            Intent audioIntent = new Intent(this, AudioService.class);
            // stopService returns quietly when AudioService is not running, so this runs on every
            // tap.
            stopService(audioIntent);

            // onCreate runs on the main thread, so this Handler posts there and finish runs 2000
            // ms after the other steps have been started.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    finish();
                }
            }, 2000);

        } catch (Exception e) {
            // On any failure the delayed finish is never posted, so the activity finishes here
            // right away.
            Log.e("PushSDK", "Exception in Transparent Activity");
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void finish() {
        // Only delegates, with no behaviour of its own.
        super.finish();
    }
}
