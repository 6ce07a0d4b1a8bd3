/*
 * Turns an incoming push payload into an Android notification. handleRemoteMessage copies the
 * message fields and the JSON payload text onto a b_2 object. showNotification then deletes
 * expired messages, stores messages that fall inside a do-not-disturb window, records the rest
 * through showTextNotification and dispatches them on ntType to one of six display methods. Each
 * display method creates the shared "Notification" channel on Android O and later, wires tap,
 * dismiss and action PendingIntents, and downloads images on single-thread executors. The retry
 * counter and the audio views and builder are instance state, so the single instance from
 * getInstance carries them between calls.
 */
package app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.galsavik.poslite.R;
import com.galsavik.push.AudioService;
import com.galsavik.push.notification.CarouselViewActivity;
import com.galsavik.push.notification.ImageNotificationActivity;
import com.galsavik.push.notification.NotifyDismissReceiver;
import com.galsavik.push.notification.TransparentActivity;
import com.galsavik.push.notification.VideoViewOldExoActivity;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.material.datepicker.b_2;

import push.AnalyticsManager;
import messages.MessageEntry;
import events.MessageEvent;
import listeners.ProgressListener;
import push.BatchScheduler;
import push.DeviceChecks;
import push.DndScheduler;
import push.MessageDatabaseProvider;
import push.MessageCleaner;
import push.PreferenceStore;
import events.AnalyticsEvent;
import records.MessageRecordStore;
import pushsdk.NotificationScheduler;
import tasks.DeleteMessageTask;
import push.util.MiscUtilsKt;

public class PushNotificationHelper {
    /**
     * Created lazily by getInstance; the audio fields and retry counter below live on it, so
     * updateProgressNotification must run on the same instance that ran showAudioNotification.
     */
    public static PushNotificationHelper instance;
    /**
     * Custom layouts of the current audio notification; showAudioNotification fills them and
     * updateProgressNotification edits the expanded one in place, so both stay null until an audio
     * message has been shown.
     */
    public RemoteViews collapsedView, expandedView;
    /**
     * Builder and manager of the latest audio notification, kept so progress updates can rebuild
     * and re-post it; each new audio message overwrites them.
     */
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManagerCompat notificationManager;
    /**
     * Download attempt counter shared by every downloadBitmap call on this instance, including
     * calls on executor threads; showNotification resets it to 1 before each message, and
     * downloadBitmap retries while it is below 3.
     */
    public int count = 1;


    /**
     * Logs a "MessageDisplayed" analytics event built from the message fields with an empty
     * originator; ntType is the type the caller handles, for example 4 from
     * showCarouselNotification. When buildEvent yields null, nothing is logged.
     */
    public void reportMessageDisplayed(Context context, b_2 m, String cid, int ntType, int notificationID) {
        MessageEvent event = null;
        String originator = "";

        event = MiscUtilsKt.buildEvent(context, "MessageDisplayed", (String) m.d, (String) m.e, (String) m.c, (String) m.g, (String) m.f, cid, ntType, notificationID, (String) m.h, (String) m.i, originator);

        if (event != null) {
            AnalyticsManager.getInstance().logEvent(event);
        } else {

            String messageId = (String) m.d;

        }
    }

    //Converts a drawable to a bitmap
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            // The bitmap takes the drawable's intrinsic size; drawables without one report -1,
            // which createBitmap rejects, so the catch returns null for them instead of throwing
            // to the caller.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before draw, otherwise the drawable paints into its default empty
            // bounds and the bitmap stays blank.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

        } catch (Exception e) {
            Log.e("PushSDK", "Exception while getting bitmap from drawable");
            return null;
        }
        return bitmap;

    }

    //Downloads the bitmap from the server
    public final Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL url1 = new URL(url);

            // The connection is wrapped by Firebase Performance instrumentation, which records the
            // request's timing, and is cast to HttpsURLConnection, so the link is expected to be
            // https.
            javax.net.ssl.HttpsURLConnection connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url1.openConnection());
            // Only the connect phase is bounded, at 3000 ms.
            connection.setConnectTimeout(3000);
            connection.setDoInput(true);
            connection.connect();

            // decodeStream returns null rather than throwing when the bytes are not an image, so a
            // null result can come back without any retry.
            bitmap = BitmapFactory.decodeStream(connection.getInputStream());
            Log.e("PushSDK", "Image downloaded from :" + url);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("PushSDK", "Exception while getting bitmap from url");
            // Retry trace: with count at 1, a first failure raises it to 2 and retries, a second
            // raises it to 3 and retries, and a third finds count not below 3 and returns null, so
            // three attempts in all. A later download on this instance starts from whatever count
            // was left.
            if (count < 3) {
                count++;
                return downloadBitmap(url);
            }else{
                Log.e("PushSDK", "3 Retry done for "+url);
            }
        }
        // Null after a decode failure or the last failed attempt; the callers in this class test
        // for null before posting, while ImageNotificationTask posts anyway.
        return bitmap;
    }


    /**
     * Posts a text notification with a big-text summary and one action button per "cta" entry,
     * then reports it displayed with type 1. All work sits in one try, so any failure is logged
     * and the notification is skipped.
     */
    public final void showAlertNotification(Context context, JSONObject json, b_2 m, int nID, Intent intent) {
        int flag = 0;
        // Channels exist from Android O on, and the builder below posts on the "Notification"
        // channel id. Re-creating an existing channel keeps its importance and only updates its
        // name, so the name seen in settings follows whichever show method ran last.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "Notification";
            String channelName = "Testing the notification";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
        }
        try {
            // An empty payload object posts nothing and only logs. optString yields "" for missing
            // keys, so absent fields show as empty text.
            if (json.length() > 0) {

                // Title, summary and body may carry tags such as <U+1F600>, which
                // decodeUnicodeTags replaces with the character itself before display.
                String messageTitle = decodeUnicodeTags(json.optString("messageTitle"));
                String summary = decodeUnicodeTags(json.optString("messageSummary"));
                String message = decodeUnicodeTags(json.optString("messageBody"));
                String iconImage = json.optString("iconImage");
                String appLaunchURL = json.optString("appLanURL");

                if (messageTitle == null) {
                    messageTitle = "";
                }
                if (summary == null) {
                    summary = "";
                }
                if (message == null) {
                    message = "";
                }
                // Each "cta" element is expected to be an object with "label" and "value";
                // optJSONObject stores null for an element that is not an object, and reading that
                // element later throws into the catch below.
                JSONArray ctaArray = json.optJSONArray("cta");
                List<JSONObject> actionsList = new ArrayList<>();

                if (ctaArray != null) {
                    for (int i = 0; i < ctaArray.length(); i++) {
                        actionsList.add(ctaArray.optJSONObject(i));
                    }
                }

                // Android 12 (S) and later require every PendingIntent to state its mutability, so
                // all three flags are FLAG_IMMUTABLE there. Below S, flag (actions) uses
                // UPDATE_CURRENT, which keeps a matching PendingIntent and swaps in the new
                // extras, while flag1 (tap) and flag2 (dismiss) use CANCEL_CURRENT, which cancels
                // the matching one and issues a new one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flag = PendingIntent.FLAG_IMMUTABLE;
                }else{
                    flag = PendingIntent.FLAG_UPDATE_CURRENT;
                }

                int flag1 = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flag1 = PendingIntent.FLAG_IMMUTABLE;
                }else{
                    flag1 = PendingIntent.FLAG_CANCEL_CURRENT;
                }

                int flag2 = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flag2 = PendingIntent.FLAG_IMMUTABLE;
                }else{
                    flag2 = PendingIntent.FLAG_CANCEL_CURRENT;
                }


                // Tap target used when the caller passes no intent: TransparentActivity receives
                // the launch URL, the message id, the notification id and a clicked marker.
                Intent foreIntent = new Intent(context, TransparentActivity.class);
                foreIntent.putExtra("url", appLaunchURL);
                foreIntent.putExtra("messageID", (String) m.d);
                foreIntent.putExtra("notificationId", nID);
                PendingIntent piNotification = null;
                PendingIntent piNotificationMessage = null;
                foreIntent.putExtra("messageClicked", true);
                foreIntent.putExtra("messageID", (String) m.d);


                // With a caller intent, the tap reopens that activity with the launch URL and ids
                // as extras; CLEAR_TOP brings an existing instance forward instead of stacking a
                // copy, and NEW_TASK lets the start happen from outside an activity.
                if (intent != null) {
                    intent.putExtra("URL", appLaunchURL);
                    intent.putExtra("notificationID", nID);
                    intent.putExtra("messageID", (String)m.d);
                    intent.putExtra("messageClicked", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Request code nID ties this PendingIntent to this notification;
                    // PendingIntents match on target and request code, not on extras, so a
                    // different nID keeps notifications from sharing tap extras.
                    piNotification = PendingIntent.getActivity(context, nID, intent,
                            flag1);
                } else {
                    piNotification = PendingIntent.getActivity(context, nID, foreIntent,
                            flag1);
                }

                // Dismissing the notification broadcasts the message id to NotifyDismissReceiver;
                // it shares request code nID with the tap but is a broadcast, so the two never
                // match each other.
                Intent deleteIntent = new Intent(context, NotifyDismissReceiver.class);
                deleteIntent.putExtra("messageID", (String) m.d);
                PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context, nID,
                        deleteIntent, flag2);

                // The notification has no large icon and is shown at once; setAutoCancel removes
                // it when tapped, and PRIORITY_HIGH governs display before Android O, where the
                // channel importance takes over.
                NotificationCompat.Builder builderAlt = new NotificationCompat.Builder(context, "Notification")
                        .setSmallIcon(R.drawable.ic_stat_notif_icon_ct)
                        .setContentTitle(messageTitle)
                        .setContentText(message)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(summary))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(piNotification)
                        .setDeleteIntent(pendingDeleteIntent)
                        .setAutoCancel(true);
                // Each action gets a random request code so it matches neither the tap
                // PendingIntent nor another action; with a matching code the system would return
                // the existing PendingIntent and the buttons would share extras. With a caller
                // intent, the same Intent object is reused and its CTA extras are overwritten on
                // each pass.
                if (actionsList.size() > 0) {
                    for (int i = 0; i < actionsList.size(); i++) {
                        String ctaText = actionsList.get(i).optString("label");
                        String ctaLink = actionsList.get(i).optString("value");
                        Uri ctaUri = Uri.parse(ctaLink);
                        Intent ctaIntent = new Intent(Intent.ACTION_VIEW, ctaUri);

                        if (intent != null) {
                            intent.putExtra("CTA_URL", ctaLink);
                            intent.putExtra("CTA_LABEL", ctaText);
                            intent.putExtra("notificationID", nID);
                            intent.putExtra("messageID", (String)m.d);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Random rn = new Random();
                            int requestCode = rn.nextInt();
                            PendingIntent ctaPendingIntent = PendingIntent.getActivity(context, requestCode, intent, flag);
                            builderAlt.addAction(0, ctaText, ctaPendingIntent);

                        } else {

                            // Without a caller intent, each button opens TransparentActivity
                            // marked as an action click, with the button label and its link as
                            // url.
                            Intent ctaIntentNew = new Intent(context, TransparentActivity.class);
                            ctaIntentNew.putExtra("actionButtonClick", true);
                            ctaIntentNew.putExtra("ctaLabelName", ctaText);
                            ctaIntentNew.putExtra("url", ctaLink);
                            ctaIntentNew.putExtra("messageID", (String) m.d);
                            ctaIntentNew.putExtra("notificationId", nID);
                            Random rn = new Random();
                            int requestCode = rn.nextInt();
                            PendingIntent pendingctaIntent = PendingIntent.getActivity(context, requestCode, ctaIntentNew, flag);
                            builderAlt.addAction(0, ctaText, pendingctaIntent);

                        }

                    }
                }

                // Posted under nID; a later notify with the same id replaces this notification.
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                notificationManager.notify(nID, builderAlt.build());
                reportMessageDisplayed((Context) context, m, json.optString("cid"), 1, nID);

            } else {
                Log.e("PushSDK", "json object is null inside alert notification for messageID: " + (String)m.d);
            }
        } catch (Exception e) {
            Log.e("PushSDK", "exception while handling showAlertNotification");
            e.printStackTrace();
        }
    }

    /**
     * Builds a custom-layout audio notification whose expanded view carries a play button and a
     * progress bar, storing views, builder and manager in fields for updateProgressNotification.
     * It has no try/catch, so a failure here propagates to showNotification's handler, and it
     * never calls notify itself; the icon link, id and payload go to ImageDownloadTask on a new
     * single-thread executor.
     */
    public final void showAudioNotification(Context context, JSONObject json, b_2 m, int nID, Intent intent) {

        // Stored in the field first so updateProgressNotification can post through the same
        // manager later.
        notificationManager = NotificationManagerCompat.from(context);
        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "Notification";
            String channelName = "Testing the notification";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(chan);
        }
        if (json.length() > 0) {

            String messageTitle = decodeUnicodeTags(json.optString("messageTitle"));
            String summary = decodeUnicodeTags(json.optString("messageSummary"));
            String message = decodeUnicodeTags(json.optString("messageBody"));
            String iconImage = json.optString("iconImage");
            String appLaunchURL = json.optString("appLanURL");
            // The audio link is the "media" string of the first element of the "media" array; a
            // payload without that array makes optJSONArray return null and this line throw.
            String audioURL = json.optJSONArray("media").optJSONObject(0).optString("media");

            JSONArray ctaArray = json.optJSONArray("cta");
            List<JSONObject> actionsList = new ArrayList<>();

            if (ctaArray != null) {
                for (int i = 0; i < ctaArray.length(); i++) {
                    actionsList.add(ctaArray.optJSONObject(i));
                }
            }

            // flag serves the play, tap and action intents and flag1 the stop intent; below S they
            // are UPDATE_CURRENT and CANCEL_CURRENT, from S both are FLAG_IMMUTABLE.
            int flag1 = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_IMMUTABLE;
                flag1 = PendingIntent.FLAG_IMMUTABLE;
            }else{
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
                flag1 = PendingIntent.FLAG_CANCEL_CURRENT;
            }

            PendingIntent piNotification = null;

            // Play and stop both use request code nID with AudioService; their distinct actions
            // "PLAY" and "STOP" keep them from matching each other. Play carries the whole payload
            // as JSON text, stop only the media link.
            Intent playBtnintent = new Intent(context, AudioService.class);
            playBtnintent.setAction("PLAY");
            playBtnintent.putExtra("data", json.toString());
            PendingIntent playBtnpi = PendingIntent.getService(context, nID, playBtnintent, flag);

            Intent stopBtnintent = new Intent(context, AudioService.class);
            stopBtnintent.setAction("STOP");
            stopBtnintent.putExtra("mediaURL", audioURL);
            PendingIntent stopBtnpi = PendingIntent.getService(context, nID, stopBtnintent, flag1);

            // The collapsed view shows the body text and the expanded view the summary; only the
            // expanded view gets the play button.
            collapsedView = new RemoteViews(context.getPackageName(), R.layout.custom_audio_compact_layout);
            expandedView = new RemoteViews(context.getPackageName(), R.layout.custom_audio_expanded);
            expandedView.setOnClickPendingIntent(R.id.playBtn, playBtnpi);
            collapsedView.setTextViewText(R.id.titleTV,messageTitle);
            collapsedView.setTextViewText(R.id.bodyTV,message);
            expandedView.setTextViewText(R.id.titleTV,messageTitle);
            expandedView.setTextViewText(R.id.bodyTV,summary);


            // DecoratedCustomViewStyle keeps the system header around the custom views. The stop
            // PendingIntent is the delete intent, so swiping the notification away sends STOP to
            // AudioService, and setOnlyAlertOnce keeps repeated posts under the same id from
            // alerting again.
            notificationBuilder = new NotificationCompat.Builder(context, "Notification")
                    .setSmallIcon(R.drawable.ic_stat_notif_icon_ct)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(collapsedView)
                    .setCustomBigContentView(expandedView)
                    .setDeleteIntent(stopBtnpi)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(true);

            // The tap and action intents carry the fixed notification id 666, the id
            // updateProgressNotification posts under, while the PendingIntent request code stays
            // nID.
            if (intent != null) {
                intent.putExtra("URL", appLaunchURL);
                intent.putExtra("notificationID", 666);
                intent.putExtra("messageID", (String)m.d);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                piNotification = PendingIntent.getActivity(context, nID, intent,
                        flag);
                notificationBuilder.setContentIntent(piNotification);
            } else {
                Intent foreIntent = new Intent(context, TransparentActivity.class);
                foreIntent.putExtra("url", appLaunchURL);
                foreIntent.putExtra("messageID", (String) m.d);
                foreIntent.putExtra("notificationId", 666);
                piNotification = PendingIntent.getActivity(context, nID, foreIntent,
                        flag);
                notificationBuilder.setContentIntent(piNotification);
            }

            if (actionsList.size() > 0) {
                for (int i = 0; i < actionsList.size(); i++) {
                    String ctaText = actionsList.get(i).optString("label");
                    String ctaLink = actionsList.get(i).optString("value");

                    // This branch uses CLEAR_TASK where the tap intent used CLEAR_TOP, so together
                    // with NEW_TASK an action button starts the caller's activity in a cleared
                    // task.
                    if (intent != null) {

                        intent.putExtra("URL", appLaunchURL);
                        intent.putExtra("CTA_URL", ctaLink);
                        intent.putExtra("CTA_LABEL", ctaText);
                        intent.putExtra("notificationID", 666);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Random rn = new Random();
                        int requestCode = rn.nextInt();
                        PendingIntent ctaPendingIntent = PendingIntent.getActivity(context, requestCode, intent, flag);
                        notificationBuilder.addAction(0, ctaText, ctaPendingIntent);

                    } else {

                        Intent ctaIntentNew = new Intent(context, TransparentActivity.class);
                        ctaIntentNew.putExtra("actionButtonClick", true);
                        ctaIntentNew.putExtra("ctaLabelName", ctaText);
                        ctaIntentNew.putExtra("url", ctaLink);
                        ctaIntentNew.putExtra("messageID", (String) m.d);
                        ctaIntentNew.putExtra("notificationId", 666);
                        Random rn = new Random();
                        int requestCode = rn.nextInt();
                        PendingIntent pendingctaIntent = PendingIntent.getActivity(context, requestCode, ctaIntentNew, flag);
                        notificationBuilder.addAction(0, ctaText, pendingctaIntent);

                    }
                }
            }

            // A new executor is made for each call; the task receives this helper, the icon link,
            // nID, context, message and payload.
            ExecutorService mExecutor = Executors.newSingleThreadExecutor();
            mExecutor.execute(new ImageDownloadTask(this, iconImage, nID, context, m, json));

        } else {
            Log.e("PushSDK", "json object is null inside audio notification for messageID: " + (String)m.d);
        }
    }


    /**
     * Redraws the audio notification's determinate progress bar and its text, then re-posts it
     * under id 666. It reads fields set by showAudioNotification and throws a NullPointerException
     * if called before one has run. The text joins title and contentText with a slash: title "12"
     * and contentText "40" give "12/40".
     */
    public void updateProgressNotification(String contentText, String title, int max, int progress) {
        expandedView.setProgressBar(R.id.progress, max, progress, false);
        expandedView.setTextViewText(R.id.currentProgressTV, title + "/" + contentText);
        // Both views are set again so the rebuilt notification carries the edited expanded view.
        notificationBuilder.setCustomContentView(collapsedView);
        notificationBuilder.setCustomBigContentView(expandedView);
        notificationManager.notify(666, notificationBuilder.build());
    }

    /**
     * Posts a text notification whose tap opens CarouselViewActivity with the whole payload,
     * except when DeviceChecks.isVendorNotebook or isQualcomm is true, where it opens the caller's
     * activity or TransparentActivity. Posting waits for the icon download on a worker thread,
     * while the display report with type 4 goes out at once.
     */
    public final void showCarouselNotification(Context context, JSONObject json, b_2 m, int nID, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "Notification";
            String channelName = "Testing the notification";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
        }
        if (json.length() > 0) {

            String messageTitle = decodeUnicodeTags(json.optString("messageTitle"));
            String summary = decodeUnicodeTags(json.optString("messageSummary"));
            String message = decodeUnicodeTags(json.optString("messageBody"));
            String imageUrl = json.optString("iconImage");
            String appLaunchURL = json.optString("appLanURL");

            if (messageTitle == null) {
                messageTitle = "";
            }
            if (summary == null) {
                summary = "";
            }
            if (message == null) {
                message = "";
            }
            JSONArray ctaArray = json.optJSONArray("cta");
            List<JSONObject> actionsList = new ArrayList<>();

            if (ctaArray != null) {
                for (int i = 0; i < ctaArray.length(); i++) {
                    actionsList.add(ctaArray.optJSONObject(i));
                }
            }


            // Below S, flag (dismiss) uses CANCEL_CURRENT and flag1 (tap) UPDATE_CURRENT; from S
            // both are FLAG_IMMUTABLE.
            int flag = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_IMMUTABLE;
            }else{
                flag = PendingIntent.FLAG_CANCEL_CURRENT;
            }

            int flag1 = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag1 = PendingIntent.FLAG_IMMUTABLE;
            }else{
                flag1 = PendingIntent.FLAG_UPDATE_CURRENT;
            }


            Intent deleteIntent = new Intent(context, NotifyDismissReceiver.class);
            deleteIntent.putExtra("messageID", (String) m.d);
            PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context, nID,
                    deleteIntent, flag);

            NotificationCompat.Builder builderAlt = new NotificationCompat.Builder(context, "Notification")
                    .setContentTitle(messageTitle)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_stat_notif_icon_ct)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(summary))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDeleteIntent(pendingDeleteIntent)
                    .setAutoCancel(true);

            PendingIntent piContent = null;
            // When either device check is true, the tap skips the carousel screen and goes to the
            // caller's activity or, lacking one, to TransparentActivity with the launch URL.
            if (DeviceChecks.isVendorNotebook() || DeviceChecks.isQualcomm()) {
                if (intent != null) {
                    intent.putExtra("URL", appLaunchURL);
                    intent.putExtra("notificationID", nID);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent piNotification = PendingIntent.getActivity(context, nID, intent,
                            flag1);
                    piContent = piNotification;
                } else {

                    Intent foreIntent = new Intent(context, TransparentActivity.class);
                    foreIntent.putExtra("url", appLaunchURL);
                    foreIntent.putExtra("messageID", (String) m.d);
                    foreIntent.putExtra("notificationId", nID);
                    PendingIntent piNotification = PendingIntent.getActivity(context, nID, foreIntent,
                            flag1);
                    piContent = piNotification;

                }
            } else {
                // The carousel screen gets the whole payload as JSON text and, when a caller
                // intent exists, the caller's class name as appLaunch. That intent must name an
                // explicit component; otherwise getComponent is null and the exception ends in
                // showNotification's handler.
                Intent detailIntent = new Intent(context, CarouselViewActivity.class);
                detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                detailIntent.setAction(Intent.ACTION_VIEW);
                if (intent != null) {
                    detailIntent.putExtra("appLaunch", intent.getComponent().getClassName());
                }
                detailIntent.putExtra("jsonObj", json.toString());
                detailIntent.putExtra("messageID", (String) m.d);
                PendingIntent pendingDetail = PendingIntent.getActivity(context, nID, detailIntent,
                        flag1);
                piContent = pendingDetail;
            }

            builderAlt.setContentIntent(piContent);

            if (actionsList.size() > 0) {
                for (int i = 0; i < actionsList.size(); i++) {
                    String ctaText = actionsList.get(i).optString("label");
                    String ctaLink = actionsList.get(i).optString("value");
                    Uri ctaUri = Uri.parse(ctaLink);
                    Intent ctaIntent = new Intent(Intent.ACTION_VIEW, ctaUri);
                    ctaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                    // Same value on every pass: FLAG_IMMUTABLE from S, UPDATE_CURRENT below.
                    int flag2 = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        flag2 = PendingIntent.FLAG_IMMUTABLE;
                    }else{
                        flag2 = PendingIntent.FLAG_UPDATE_CURRENT;
                    }

                    if (intent != null) {
                        intent.putExtra("CTA_URL", ctaLink);
                        intent.putExtra("CTA_LABEL", ctaText);
                        intent.putExtra("notificationID", nID);
                        intent.putExtra("messageID", (String)m.d);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Random rn = new Random();
                        int requestCode = rn.nextInt();
                        PendingIntent ctaPendingIntent = PendingIntent.getActivity(context, requestCode, intent, flag2);
                        builderAlt.addAction(0, ctaText, ctaPendingIntent);

                    } else {


                        Intent ctaIntentNew = new Intent(context, TransparentActivity.class);
                        ctaIntentNew.putExtra("actionButtonClick", true);
                        ctaIntentNew.putExtra("ctaLabelName", ctaText);
                        ctaIntentNew.putExtra("url", ctaLink);
                        ctaIntentNew.putExtra("messageID", (String) m.d);
                        ctaIntentNew.putExtra("notificationId", nID);
                        Random rn = new Random();
                        int requestCode = rn.nextInt();
                        PendingIntent pendingctaIntent = PendingIntent.getActivity(context, requestCode, ctaIntentNew, flag2);
                        builderAlt.addAction(0, ctaText, pendingctaIntent);

                    }
                }
            }


            // notify runs on the executor thread and only with a non-null bitmap, after the
            // display report below has already been sent.
            final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            ExecutorService mExecutor = Executors.newSingleThreadExecutor();
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = downloadBitmap(imageUrl);
                    if (bitmap != null) {
                        builderAlt.setLargeIcon(bitmap);
                        notificationManager.notify(nID, builderAlt.build());
                    }
                }
            });


            reportMessageDisplayed((Context) context, m, json.optString("cid"), 4, nID);

        } else {
            Log.e("PushSDK", "json object is null inside carousel notification for messageID: " + (String)m.d);
        }
    }

    /**
     * Entry point for a push data map: the message JSON sits under "c_body" and must hold a
     * "messageMeta" object, otherwise nothing happens. Its fields are copied onto a new message
     * object, the raw "payload" string is kept as text, and display goes through showNotification
     * with no caller intent, so taps use this library's own activities. Parse errors are logged
     * and tracked rather than thrown.
     */
    public void handleRemoteMessage(Context context, Map<String, String> data, Intent intent) {
        try {
            b_2 m = new b_2();
            String jsonData = data.get("c_body");
            if (jsonData != null && !TextUtils.isEmpty(jsonData)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                JSONObject jsonObject1 = jsonObject.optJSONObject("messageMeta");
                if (jsonObject1 != null) {
                    m.d = jsonObject1.optString("messageId");
                    m.b = jsonObject.optString("payload");
                    m.c = jsonObject1.optString("messageType");
                    m.g = jsonObject1.optString("topicName");
                    m.e = jsonObject1.optString("sourceId");
                    m.f = jsonObject1.optString("srcType");

                    String dateNow;
                    // When no date is present, today's date in yyyy-MM-dd form fills it;
                    // showNotification later parses it as the base day for do-not-disturb windows.
                    if (m.i == null || ((String) m.i).isEmpty()) {
                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            Date date = new Date();
                            dateNow = dateFormat.format(date);
                        } catch (Exception formatError) {
                            dateNow = null;
                        }
                        m.i = dateNow;
                    }
                    // Only a payload containing "{" is shown; the test checks for a brace, not for
                    // valid JSON, so a malformed object still reaches showNotification, which logs
                    // the parse error.
                    if (((String) m.b).contains("{")) {
                        showNotification((Context) context, m, null);
                    }
                }
            }


        } catch (Exception ex) {
            Log.e("PushSDK", "exception while Json parsing in FCM");
            AnalyticsManager.getInstance().trackEvent(context,4);

        }


    }

    /**
     * Creates the shared helper on the first call and returns that same object afterwards.
     */
    public static PushNotificationHelper getInstance() {
        if (instance == null) {
            instance = new PushNotificationHelper();
        }
        return instance;
    }

    /**
     * Replaces tags of the form <U+1XXX> or <U+1XXXX> with the Unicode character they name.
     * Example: "Hi <U+1F600>" yields tag "U+1F600", hex "1F600" and value 128512, and the
     * bracketed tag becomes that one character. The regex finds bare tags too, but only the
     * bracketed form is replaced, so a bare U+1F600 stays as text. The required leading 1 keeps
     * values between 0x1000 and 0x1FFFF, all valid for Character.toChars.
     */
    public final String decodeUnicodeTags(String messageStr) {
        ArrayList<String> tags = new ArrayList<String>();
        String msgText = "";
        String pattern = "U\\+1[0-9a-fA-F]{3,4}";

        Matcher m = Pattern.compile(pattern).matcher(messageStr);

        // All matches are collected first and replaced afterwards; a repeated tag is listed twice,
        // but the first replace already covers every copy, so the second pass changes nothing.
        if (m.find()) {
            /***
             * Finds the pattern in the message and stores it in the array
             */
            do {
                tags.add(m.group());
            } while (m.find());

            msgText = messageStr;
            for (String tag : tags) {
                //Extracts only the unicode in the form U+XXXX
                String hex = tag.replace("U+", "");

                //converts the unicode string to integer with radix 16
                int codeInt = Integer.parseInt(hex, 16);

                //replaces the extracted pattern with unicode char
                msgText = msgText.replace("<" + tag + ">", new String(Character.toChars(codeInt)));
            }
            return msgText;

        } else {
            return messageStr;
        }

    }

    /**
     * Decides what happens to one message: expired messages are deleted, messages inside a
     * do-not-disturb window are stored and deferred, and the rest are recorded and dispatched by
     * ntType. The payload text that handleRemoteMessage keeps in m.b must parse as JSON; any
     * exception in the whole flow, including those from display methods without their own catch,
     * is logged and tracked rather than thrown.
     */
    public void showNotification(final Context context, b_2 m, Intent intent) {
        try {
            // Resets the shared retry counter so downloads for this message start with a fresh
            // budget of three attempts.
            count = 1;
            JSONObject json = new JSONObject((String) m.b);
            if (json.has("expiryDate")) {
                // expiryDate is compared as epoch milliseconds against now; optLong returns 0 for
                // a value that is not a number, which always counts as expired.
                long lastDATE = json.optLong("expiryDate");
                Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                cal.getTimeInMillis();
                if (cal.getTimeInMillis() > lastDATE) {

                    String messageId = (String) m.d;
                    MessageDatabaseProvider provider;
                    // The database provider is created once, under a class-wide lock, so
                    // concurrent callers get the same provider.
                    synchronized (MessageDatabaseProvider.class) {
                        if (MessageDatabaseProvider.instance == null) {
                            MessageDatabaseProvider.instance = new MessageDatabaseProvider(context);
                        }
                        provider = MessageDatabaseProvider.instance;
                    }
                    // The expired message is removed from the message table at once, and
                    // DeleteMessageTask then runs on its own executor with a listener that ignores
                    // progress; shutdown lets that single queued task finish before the executor
                    // stops.
                    provider.database.messageDao().deleteRecord(messageId);
                    NotificationScheduler scheduler = NotificationScheduler.getInstance();
                    ProgressListener listener = new ProgressListener() {
                        @Override
                        public void onProgress(List<MessageEntry> list, long progress, long total) {

                        }
                    };
                    try {
                        MessageCleaner repository = scheduler.messageCleaner;
                        ExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                        executor.execute(new DeleteMessageTask(repository, messageId, listener));
                        executor.shutdown();
                    } catch (Exception deleteError) {
                        deleteError.printStackTrace();
                        Log.e("PushSDK", "Error occurred while deleting message details for messageId ", deleteError);
                    }
                    // Expired messages are neither shown nor recorded as received.
                    return;
                }

            }

            // notification id from the last four digits of the current time
            String timeText = String.valueOf(new Date().getTime());
            // The id runs from 0 to 9999: a time string ending in "0042" gives id 42. The same id
            // comes back every 10,000 ms, and a message that lands on an id already on screen
            // replaces that notification.
            int start4 = timeText.length() - 4;
            timeText = timeText.substring(start4);
            int nID = Integer.parseInt(timeText);
            json.toString();
            int dnd = 0;
            // dnd is an array of windows with "st" and "et" times in hh:mm a form, such as "10:00
            // PM". Each window is placed on the day in the message's date field and tested against
            // now; the first window containing now ends the loop.
            if ((json.has("dnd"))) {
                JSONArray dndJson = json.optJSONArray("dnd");
                dnd = 0;
                dndJson.toString();
                String sysDate = (String) (m.i);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // A missing or malformed date, like a bad "st" or "et" below, throws, and the
                // outer catch logs it, so the message is not shown.
                Date date = simpleDateFormat.parse(sysDate);
                Date now = new Date();

                for (int i = 0; i < dndJson.length(); i++) {
                    JSONObject jsonObject = dndJson.optJSONObject(i);
                    String s = jsonObject.optString("st");
                    String e = jsonObject.optString("et");


                    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                    Date date_1 = dateFormat.parse(s);
                    Date date_2 = dateFormat.parse(e);
                    // nextDayFlag marks a window that ends on the day after it starts. An AM start
                    // later than an AM end counts, as does a PM start with an AM end: "11:30 AM"
                    // to "02:00 AM" compares 690 with 120 minutes and sets it, and "10:00 PM" to
                    // "06:00 AM" sets it by the second rule. Other pairings leave it false.
                    boolean nextDayFlag = false;
                    if (s.contains("AM") && e.contains("AM")) {
                        if (date_1.getHours() * 60 + date_1.getMinutes() > date_2.getHours() * 60 + date_2.getMinutes()) {
                            nextDayFlag = true;
                        } else {
                            nextDayFlag = false;
                        }
                    }
                    if (e.contains("AM") && s.contains("PM")) {
                        nextDayFlag = true;
                    }
                    // Both ends start from the message day at midnight, the end moves one day
                    // later for an overnight window, and each then takes its parsed hour and
                    // minute.
                    Calendar end = Calendar.getInstance();
                    end.setTime((Date) date);
                    if (nextDayFlag == true) {
                        end.add(Calendar.DATE, 1);
                    }
                    end.set(Calendar.HOUR, date_2.getHours());
                    end.set(Calendar.MINUTE, date_2.getMinutes());
                    Calendar start = Calendar.getInstance();
                    start.setTime((Date) date);
                    start.set(Calendar.HOUR, date_1.getHours());
                    start.set(Calendar.MINUTE, date_1.getMinutes());
                    // Before the start of an overnight window, the window that began the previous
                    // evening may still be running.
                    if (nextDayFlag && now.before(start.getTime())) {
                        // Example for "10:00 PM" to "06:00 AM" when the message day is today: at
                        // 03:00 now is before the 22:00 start, so both ends move back a day, the
                        // window runs from last night 22:00 to this morning 06:00, and now falls
                        // inside it.
                        start.add(Calendar.DATE, -1);
                        end.add(Calendar.DATE, -1);
                    }

                    Objects.toString(start.getTime());
                    Objects.toString(end.getTime());

                    // Inside a window the service log is sent and the message is stored through
                    // NotificationScheduler with a status callback; dnd = 1 then skips display and
                    // schedules DndScheduler work instead.
                    if (now.after(start.getTime()) && now.before(end.getTime())) {
                        AnalyticsManager.getInstance().sendLogToAkamai("NotificationHandler", m, "Service");
                        NotificationScheduler.getInstance().storeMessage((Context) context, m, new MessageStatusCallback(m, 0), 1);
                        dnd = 1;

                        break;
                    }

                    System.out.println("The current time NOT between " + s + " to " + e);
                }
            }


            // Outside every window the message is first recorded as received, then routed by
            // ntType: missing or 0 gives the legacy notification, and 1 to 5 give the alert,
            // image, video, carousel and audio notifications. Any other value is recorded but
            // shows nothing.
            if (dnd == 0) {
                if (((String) m.b).contains("{")) {
                    json.toString();
                    JSONObject json11 = json;
                    // optInt gives 0 when ntType is missing, the same value that selects the
                    // legacy route below.
                    showTextNotification(context, "MessageReceived", m, json11.optString("cid"), json11.optInt("ntType"), nID);

                    if ((json.has("ntType") && json.optInt("ntType") == 0) || !json.has("ntType")) {
                        showLegacyNotification(context, json, m, nID, intent);
                    } else if (json.has("ntType") && json.optInt("ntType") == 1) {
                        showAlertNotification(context, json, m, nID, intent);
                    } else if (json.has("ntType") && json.optInt("ntType") == 2) {
                        showImageNotification(context, json, m, nID, intent);
                    } else if (json.has("ntType") && json.optInt("ntType") == 3) {
                        showVideoNotification(context, json, m, nID, intent);
                    } else if (json.has("ntType") && json.optInt("ntType") == 4) {
                        showCarouselNotification(context, json, m, nID, intent);
                    } else if (json.has("ntType") && json.optInt("ntType") == 5) {
                        showAudioNotification(context, json, m, nID, intent);
                    }
                }
            } else {
                (new DndScheduler()).scheduleDndWork(context);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("PushSDK", "Exception in parsing notification data inside showNotification");
            AnalyticsManager.getInstance().trackEvent(context,4);

        }


    }

    /**
     * Posts a notification with a downloaded picture; the image link is the first "media" entry
     * when present, else "iconImage". The tap opens ImageNotificationActivity with the full
     * payload only when isFullPage is "Yes" and neither DeviceChecks test is true; otherwise it
     * opens the caller's activity or TransparentActivity. Posting is handed to
     * ImageNotificationTask, and the display report uses type 2.
     */
    public final void showImageNotification(Context context, JSONObject json, b_2 m, int nID, Intent intent) {
        String json1 = json.toString();
        if (json.length() > 0) {

            String messageTitle = decodeUnicodeTags(json.optString("messageTitle"));
            String summary = decodeUnicodeTags(json.optString("messageSummary"));
            String message = decodeUnicodeTags(json.optString("messageBody"));
            String smallImageUrl = json.optString("smallImage");
            String imageURL = json.optString("iconImage");
            String isFullPage = json.optString("isFullPage");
            String appLaunchURL = json.optString("appLanURL");
            PendingIntent piNotification = null;
            if (messageTitle == null) {
                messageTitle = "";
            }
            if (summary == null) {
                summary = "";
            }
            if (message == null) {
                message = "";
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_ID = "Notification";
                String channelName = "Testing the notification";
                NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(chan);
            }


            NotificationCompat.Builder builderAlt = null;
            try {
                builderAlt = new NotificationCompat.Builder(context, "Notification")
                        .setSmallIcon(R.drawable.ic_stat_notif_icon_ct)
                        .setContentTitle(messageTitle)
                        .setContentText(message)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true);

                // Unlike optJSONObject in the other methods, getJSONObject throws for an element
                // that is not an object, and the catch below turns that into a log line with
                // nothing posted.
                JSONArray ctaArray = json.optJSONArray("cta");
                List<JSONObject> actionsList = new ArrayList<>();
                if (ctaArray != null) {
                    for (int i = 0; i < ctaArray.length(); i++) {
                        actionsList.add(ctaArray.getJSONObject(i));
                    }
                }

                // The first media entry's "media" link overrides iconImage; an empty or absent
                // media array keeps iconImage.
                JSONArray media = json.optJSONArray("media");
                if (media != null) {
                    if (media.length() > 0) {
                        imageURL = media.optJSONObject(0).optString("media");
                    }
                }

                // Below S, flag (dismiss) is CANCEL_CURRENT and flag1 (tap) and flag2 (actions)
                // are UPDATE_CURRENT; from S all three are FLAG_IMMUTABLE.
                int flag = 0;
                int flag1 = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flag = PendingIntent.FLAG_IMMUTABLE;
                    flag1 = PendingIntent.FLAG_IMMUTABLE;
                }else{
                    flag = PendingIntent.FLAG_CANCEL_CURRENT;
                    flag1 = PendingIntent.FLAG_UPDATE_CURRENT;
                }
                int flag2 = 0;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flag2 = PendingIntent.FLAG_IMMUTABLE;
                }else{
                    flag2 = PendingIntent.FLAG_UPDATE_CURRENT;
                }
                Intent deleteIntent = new Intent(context, NotifyDismissReceiver.class);
                deleteIntent.putExtra("messageID", (String) m.d);
                PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context, nID,
                        deleteIntent, flag);
                builderAlt.setDeleteIntent(pendingDeleteIntent);
                // The comparison ignores case, so "yes" also opens the full-screen viewer, while
                // "", "No" or any other value uses the plain tap.
                if (DeviceChecks.isQualcomm() || DeviceChecks.isVendorNotebook() || !isFullPage.equalsIgnoreCase("Yes")) {

                    Intent foreIntent = new Intent(context, TransparentActivity.class);
                    foreIntent.putExtra("url", appLaunchURL);
                    foreIntent.putExtra("messageID", (String) m.d);
                    foreIntent.putExtra("notificationId", nID);
                    foreIntent.putExtra("messageClicked", true);

                    if (intent != null) {
                        intent.putExtra("URL", appLaunchURL);
                        intent.putExtra("notificationID", nID);
                        intent.putExtra("messageID", (String)m.d);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        piNotification = PendingIntent.getActivity(context, nID, intent,
                                flag1);
                        builderAlt.setContentIntent(piNotification);
                    } else {
                        piNotification = PendingIntent.getActivity(context, nID, foreIntent,
                                flag1);
                        builderAlt.setContentIntent(piNotification);
                    }


                } else {
                    Intent detailIntent = new Intent(context, ImageNotificationActivity.class);
                    detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Intent matching compares actions, so this time-based action keeps a new
                    // detail intent from matching an older one with request code nID and stale
                    // "json" extras.
                    detailIntent.setAction(Long.toString(System.currentTimeMillis()));
                    detailIntent.putExtra("json", json1);
                    detailIntent.putExtra("messageID", (String) m.d);

                    // Only the caller's class name is passed on, as appLaunch; its getComponent
                    // must not be null.
                    if (intent != null) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        detailIntent.putExtra("appLaunch", intent.getComponent().getClassName());

                    }

                    PendingIntent piContent = PendingIntent.getActivity(context, nID, detailIntent, flag1);
                    builderAlt.setContentIntent(piContent);

                }


                if (actionsList.size() > 0) {
                    for (int i = 0; i < actionsList.size(); i++) {
                        String ctaText = actionsList.get(i).optString("label");
                        String ctaLink = actionsList.get(i).optString("value");
                        Uri ctaUri = Uri.parse(ctaLink);
                        Intent ctaIntent = new Intent(Intent.ACTION_VIEW, ctaUri);
                        ctaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (intent != null) {

                            intent.putExtra("CTA_URL", ctaLink);
                            intent.putExtra("CTA_LABEL", ctaText);
                            intent.putExtra("notificationID", nID);
                            intent.putExtra("messageID", (String)m.d);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Random rn = new Random();
                            int requestCode = rn.nextInt();
                            PendingIntent ctaPendingIntent = PendingIntent.getActivity(context, requestCode, intent, flag2);
                            builderAlt.addAction(0, ctaText, ctaPendingIntent);

                        } else {

                            Intent ctaIntentNew = new Intent(context, TransparentActivity.class);
                            ctaIntentNew.putExtra("actionButtonClick", true);
                            ctaIntentNew.putExtra("ctaLabelName", ctaText);
                            ctaIntentNew.putExtra("url", ctaLink);
                            ctaIntentNew.putExtra("messageID", (String) m.d);
                            ctaIntentNew.putExtra("notificationId", nID);
                            Random rn = new Random();
                            int requestCode = rn.nextInt();
                            PendingIntent pendingctaIntent = PendingIntent.getActivity(context, requestCode, ctaIntentNew, flag2);
                            builderAlt.addAction(0, ctaText, pendingctaIntent);

                        }
                    }
                }


                // With an empty link no notify happens in this method. Otherwise the task
                // downloads and posts on a new executor; the catch only sees failures in creating
                // or submitting the task and then posts the text-only builder at once.
                final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                try {
                    if (!TextUtils.isEmpty(imageURL)) {

                        ExecutorService mExecutor = Executors.newSingleThreadExecutor();
                        // imageURL and summary are reassigned above, so an anonymous Runnable
                        // could not capture them; the task takes them as constructor arguments
                        // instead.
                        mExecutor.execute(new ImageNotificationTask(nID, builderAlt, notificationManager, this, imageURL, isFullPage, summary));

                    }
                } catch (Exception e) {
                    notificationManager.notify(nID, builderAlt.build());
                    Log.e("PushSDK", "Error while loading image in image notification");
                    e.printStackTrace();
                    AnalyticsManager.getInstance().trackEvent(context,4);
                }

                reportMessageDisplayed((Context) context, m, json.optString("cid"), 2, nID);


            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PushSDK", "exception in json format");
            }

        } else {
            Log.e("PushSDK", "json object is null inside image notification for messageID: " + (String)m.d);
        }
    }

    /**
     * Builds the default text notification for ntType 0 or a missing ntType and posts it from a
     * worker thread once "iconImage" has downloaded, with the bitmap as large icon. Its channel is
     * created with the name "Notification" rather than the name the other methods use, and its
     * taps carry an empty URL.
     */
    public final void showLegacyNotification(Context context, JSONObject json, b_2 m, int nID, Intent intent) {
        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "Notification";
            String channelName = "Notification";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
        }

        if (json.length() > 0) {
            try {
                String messageTitle = decodeUnicodeTags(json.optString("messageTitle"));
                String summary = decodeUnicodeTags(json.optString("messageSummary"));
                String message = decodeUnicodeTags(json.optString("messageBody"));
                String imageURL = json.optString("iconImage");
                if (messageTitle == null) {
                    messageTitle = "";
                }
                if (summary == null) {
                    summary = "";
                }
                if (message == null) {
                    message = "";
                }

                JSONArray ctaArray = json.optJSONArray("cta");
                List<JSONObject> actionsList = new ArrayList<>();
                if (ctaArray != null) {
                    for (int i = 0; i < ctaArray.length(); i++) {
                        actionsList.add(ctaArray.getJSONObject(i));
                    }
                }

                // Below S, tap and dismiss use CANCEL_CURRENT and actions UPDATE_CURRENT; from S
                // all are FLAG_IMMUTABLE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flag = PendingIntent.FLAG_IMMUTABLE;
                }else{
                    flag = PendingIntent.FLAG_CANCEL_CURRENT;
                }

                int flag1 = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flag1 = PendingIntent.FLAG_IMMUTABLE;
                }else{
                    flag1 = PendingIntent.FLAG_CANCEL_CURRENT;
                }


                int flag2 = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flag2 = PendingIntent.FLAG_IMMUTABLE;
                }else{
                    flag2 = PendingIntent.FLAG_UPDATE_CURRENT;
                }

                Intent foreIntent = new Intent(context, TransparentActivity.class);
                foreIntent.putExtra("messageID", (String) m.d);
                foreIntent.putExtra("messageClicked", true);
                PendingIntent piNotification = null;

                // No appLanURL is read in this method, so the caller's intent gets an empty URL;
                // CLEAR_TASK with NEW_TASK starts the caller's activity in a cleared task.
                if (intent != null) {

                    intent.putExtra("URL", (String) "");
                    intent.putExtra("messageClicked", true);
                    intent.putExtra("notificationID", nID);
                    intent.putExtra("messageID", (String)m.d);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    piNotification = PendingIntent.getActivity(context, nID, intent,
                            flag);

                } else {
                    piNotification = PendingIntent.getActivity(context, nID, foreIntent,
                            flag);

                }

                Intent deleteIntent = new Intent(context, NotifyDismissReceiver.class);
                deleteIntent.putExtra("messageID", (String) m.d);
                PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context, nID,
                        deleteIntent, flag1);

                NotificationCompat.Builder builderAlt = new NotificationCompat.Builder(context, "Notification")
                        .setSmallIcon(R.drawable.ic_stat_notif_icon_ct)
                        .setContentTitle(messageTitle)
                        .setContentText(message)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(summary))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(piNotification)
                        .setDeleteIntent(pendingDeleteIntent)
                        .setAutoCancel(true);

                drawableToBitmap(context.getPackageManager().getApplicationIcon(context.getApplicationInfo()));

                if (actionsList.size() > 0) {
                    for (int i = 0; i < actionsList.size(); i++) {
                        String ctaText = actionsList.get(i).optString("label");
                        String ctaLink = actionsList.get(i).optString("value");
                        Uri ctaUri = Uri.parse(ctaLink);
                        Intent ctaIntent = new Intent(Intent.ACTION_VIEW, ctaUri);
                        ctaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                        // Each pass overwrites the CTA extras on the same Intent object that
                        // already served the tap.
                        if (intent != null) {

                            intent.putExtra("CTA_URL", ctaLink);
                            intent.putExtra("CTA_LABEL", ctaText);
                            intent.putExtra("notificationID", nID);
                            intent.putExtra("messageID", (String)m.d);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Random rn = new Random();
                            int requestCode = rn.nextInt();
                            PendingIntent ctaPendingIntent = PendingIntent.getActivity(context, requestCode, intent, flag2);
                            builderAlt.addAction(0, ctaText, ctaPendingIntent);

                        } else {

                            Intent ctaIntentNew = new Intent(context, TransparentActivity.class);
                            ctaIntentNew.putExtra("actionButtonClick", true);
                            ctaIntentNew.putExtra("ctaLabelName", ctaText);
                            ctaIntentNew.putExtra("url", ctaLink);
                            ctaIntentNew.putExtra("messageID", (String) m.d);
                            ctaIntentNew.putExtra("notificationId", nID);
                            Random rn = new Random();
                            int requestCode = rn.nextInt();
                            PendingIntent pendingctaIntent = PendingIntent.getActivity(context, requestCode, ctaIntentNew, flag2);
                            builderAlt.addAction(0, ctaText, pendingctaIntent);

                        }
                    }
                }

                // notify runs on the executor thread and only with a non-null bitmap, after the
                // display report below has been sent.
                final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                ExecutorService mExecutor = Executors.newSingleThreadExecutor();
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = downloadBitmap(imageURL);
                        if (bitmap != null) {
                            builderAlt.setLargeIcon(bitmap);
                            notificationManager.notify(nID, builderAlt.build());
                        }
                    }
                });


                // Reported with type 0, the legacy route's ntType.
                reportMessageDisplayed((Context) context, m, json.optString("cid"), 0, nID);

            } catch (JSONException e) {
                // Only JSONException is caught here, mainly from getJSONObject above; other
                // exceptions reach showNotification's handler.
                Log.e("PushSDK", "exception while Json parsing in showLegacyNotification");
                AnalyticsManager.getInstance().trackEvent(context,4);
                e.printStackTrace();
            }

        } else {
            Log.e("PushSDK", "json object is null inside legacy notification for messageID: " + (String)m.d);
        }


    }

    /**
     * Posts a notification for a video message: the tap opens VideoViewOldExoActivity with the
     * full payload unless a DeviceChecks test is true, in which case it opens the caller's
     * activity or TransparentActivity. Posting waits for the "iconImage" download, and when
     * isFullPage is "No" the picture also fills a big-picture style. The display report uses type
     * 3.
     */
    public final void showVideoNotification(Context context, JSONObject json, b_2 m, int nID, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "Notification";
            String channelName = "Testing the notification";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
        }
        if (json.length() > 0) {
            String messageTitle = decodeUnicodeTags(json.optString("messageTitle"));
            String summary = decodeUnicodeTags(json.optString("messageSummary"));
            String message = decodeUnicodeTags(json.optString("messageBody"));

            String isFullpage = json.optString("isFullPage");
            String iconImage = json.optString("iconImage");
            String appLaunchURL = json.optString("appLanURL");

            if (messageTitle == null) {
                messageTitle = "";
            }
            if (summary == null) {
                summary = "";
            }
            if (message == null) {
                message = "";
            }

            JSONArray ctaArray = json.optJSONArray("cta");
            List<JSONObject> actionsList = new ArrayList<>();
            if (ctaArray != null) {
                for (int i = 0; i < ctaArray.length(); i++) {
                    actionsList.add(ctaArray.optJSONObject(i));
                }
            }

            int flag = 0;
            int flag1 = 0;
            int flag2 = 0;

            // Below S, flag (detail and actions) and flag1 (tap) use UPDATE_CURRENT and flag2
            // (dismiss) uses CANCEL_CURRENT; from S all are FLAG_IMMUTABLE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_IMMUTABLE;
                flag1 = PendingIntent.FLAG_IMMUTABLE;
            }else{
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
                flag1 = PendingIntent.FLAG_UPDATE_CURRENT;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag2 = PendingIntent.FLAG_IMMUTABLE;
            }else{
                flag2 = PendingIntent.FLAG_CANCEL_CURRENT;
            }


            Intent deleteIntent = new Intent(context, NotifyDismissReceiver.class);
            deleteIntent.putExtra("messageID", (String) m.d);
            PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context, nID,
                    deleteIntent, flag2);

            PendingIntent piContent = null;
            NotificationCompat.Builder builderAlt = new NotificationCompat.Builder(context, "Notification")
                    .setSmallIcon(R.drawable.ic_stat_notif_icon_ct)
                    .setContentTitle(messageTitle)
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(summary))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDeleteIntent(pendingDeleteIntent)
                    .setAutoCancel(true);
            if (DeviceChecks.isVendorNotebook() || DeviceChecks.isQualcomm()) {
                if (intent != null) {

                    intent.putExtra("URL", appLaunchURL);
                    intent.putExtra("notificationID", nID);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent piNotification = PendingIntent.getActivity(context, nID, intent,
                            flag1);
                    piContent = piNotification;

                } else {

                    Intent foreIntent = new Intent(context, TransparentActivity.class);
                    foreIntent.putExtra("url", appLaunchURL);
                    foreIntent.putExtra("messageID", (String) m.d);
                    foreIntent.putExtra("notificationId", nID);
                    PendingIntent piNotification = PendingIntent.getActivity(context, nID, foreIntent,
                            flag1);
                    piContent = piNotification;
                }
            } else {
                // CLEAR_TOP, CLEAR_TASK and NEW_TASK together start the player in a cleared task;
                // a caller intent only supplies its class name as appLaunch and must name an
                // explicit component.
                Intent detailIntent = new Intent(context, VideoViewOldExoActivity.class);
                detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                detailIntent.setAction(Intent.ACTION_VIEW);
                if (intent != null) {
                    detailIntent.putExtra("appLaunch", intent.getComponent().getClassName());
                }
                detailIntent.putExtra("jsonObj", json.toString());
                detailIntent.putExtra("messageID", (String) m.d);
                PendingIntent pendingDetail = PendingIntent.getActivity(context, nID, detailIntent,
                        flag);
                piContent = pendingDetail;
            }

            builderAlt.setContentIntent(piContent);

            Drawable appIcon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
            drawableToBitmap(appIcon);

            if (actionsList.size() > 0) {
                for (int i = 0; i < actionsList.size(); i++) {
                    String ctaText = actionsList.get(i).optString("label");
                    String ctaLink = actionsList.get(i).optString("value");
                    Uri ctaUri = Uri.parse(ctaLink);
                    Intent ctaIntent = new Intent(Intent.ACTION_VIEW, ctaUri);
                    ctaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent != null) {

                        intent.putExtra("CTA_URL", ctaLink);
                        intent.putExtra("CTA_LABEL", ctaText);
                        intent.putExtra("notificationID", nID);
                        intent.putExtra("messageID", (String)m.d);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Random rn = new Random();
                        int requestCode = rn.nextInt();
                        PendingIntent ctaPendingIntent = PendingIntent.getActivity(context, requestCode, intent, flag);
                        builderAlt.addAction(0, ctaText, ctaPendingIntent);

                    } else {

                        Intent ctaIntentNew = new Intent(context, TransparentActivity.class);
                        ctaIntentNew.putExtra("actionButtonClick", true);
                        ctaIntentNew.putExtra("ctaLabelName", ctaText);
                        ctaIntentNew.putExtra("url", ctaLink);
                        ctaIntentNew.putExtra("messageID", (String) m.d);
                        ctaIntentNew.putExtra("notificationId", nID);
                        Random rn = new Random();
                        int requestCode = rn.nextInt();
                        PendingIntent pendingctaIntent = PendingIntent.getActivity(context, requestCode, ctaIntentNew, flag);
                        builderAlt.addAction(0, ctaText, pendingctaIntent);

                    }
                }

            }


            final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // summary is reassigned by the empty-text fallback above, so it is not effectively
            // final and the Runnable needs this final copy.
            final String bigSummary = summary;
            ExecutorService mExecutor = Executors.newSingleThreadExecutor();
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = downloadBitmap(iconImage);
                    if (bitmap != null) {
                        // Only "No", in any case, swaps the big-text style for the picture and
                        // hides the large icon in the expanded view; other values keep the summary
                        // as big text and use the picture only as the large icon.
                        if (isFullpage.equalsIgnoreCase("No")) {
                            builderAlt.setStyle(new NotificationCompat.BigPictureStyle()
                                    .bigLargeIcon((Bitmap) null)
                                    .bigPicture(bitmap)
                                    .setSummaryText(bigSummary));
                        }
                        builderAlt.setLargeIcon(bitmap);
                        notificationManager.notify(nID, builderAlt.build());
                    }
                }
            });
            // Sent right away, before the download finishes.
            reportMessageDisplayed((Context) context, m, json.optString("cid"), 3, nID);

        } else {
            Log.e("PushSDK", "json object is null inside video notification for messageID: " + (String)m.d);
        }
    }

    /**
     * Records a received message: sends the service log, stores the message through
     * NotificationScheduler, inserts an AnalyticsEvent row into the message table and logs a
     * MessageEvent named by eventName. showNotification calls it with "MessageReceived" before
     * dispatching, for every ntType. When PreferenceStore reports analytics enabled, batch upload
     * setup runs before the event is logged.
     */
    public void showTextNotification(Context context, String eventName, b_2 m, String cid, int ntType, int nID) {
        AnalyticsManager.getInstance().sendLogToAkamai("NotificationHandler", m, "Service");
        NotificationScheduler.getInstance().storeMessage((Context) context, m, new MessageStatusCallback(m, 1), 2);
        long timeStamp = System.currentTimeMillis();
        // The row is stamped with the current time in milliseconds, and the device id is used for
        // two of its fields.
        AnalyticsEvent analyticsEvent = new AnalyticsEvent((String) m.d, (String) m.c, (String) m.b, (String) (m.g),
                AnalyticsManager.getInstance().getDeviceInfo().getDeviceId(), (String) (m.e), timeStamp,
                cid, AnalyticsManager.getInstance().getDeviceInfo().getDeviceId(), false, false, eventName, "TextMessage", (String) m.f, ntType, nID);
        MessageRecordStore.getInstance();
        // Insert failures are printed and ignored, so the event logging below still runs.
        try {
            MessageDatabaseProvider provider;
            synchronized (MessageDatabaseProvider.class) {
                if (MessageDatabaseProvider.instance == null) {
                    MessageDatabaseProvider.instance = new MessageDatabaseProvider(context);
                }
                provider = MessageDatabaseProvider.instance;
            }
            provider.database.messageDao().insertRecord(analyticsEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MessageEvent event = null;
        String originator = "";
        event = MiscUtilsKt.buildEvent(context, eventName, (String) m.d, (String) m.e, (String) m.c, (String) m.g, (String) m.f, cid, ntType, nID, (String) m.h, (String) m.i, originator);

        if (event != null) {
            AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
            analyticsManager.appContext = context;
            try {
                // Errors from reading the preference or setting up the scheduler are logged here
                // and do not stop the event from being logged.
                if (PreferenceStore.getInstance(context).isAnalyticsEnabled()) {
                    // The upload side: the connectivity receiver and the batch worker, each set up
                    // once by BatchScheduler itself.
                    BatchScheduler scheduler = BatchScheduler.InstanceHolder.INSTANCE;
                    scheduler.context = context;
                    scheduler.registerConnectivityReceiver();
                    scheduler.scheduleBatchWorker();
                }
            } catch (Exception e) {
                Log.e("PushSDK", "Error occurred while initializing analytics", e);
            }
            AnalyticsManager.getInstance().logEvent(event);
        } else {
            String messageId = (String) m.d;

        }
    }

}
