// Stand-in for the call-ads SDK's CallatorService facade (SDK core, not in the tree): holds the application context and
// the host, hands push tokens and push messages to the SDK, and shows stored ads.
package com.callator.mobile.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import com.callator.mobile.common.ConnectivityUtils;
import com.callator.mobile.dao.AdsDao;
import com.callator.mobile.dao.schema.SchemaDatabaseHelper;
import com.callator.mobile.model.Ad;
import com.callator.mobile.sdk.activity.AbstractFragmentActivity;
import com.callator.mobile.sdk.activity.AdActivity;
import com.callator.mobile.sdk.dao.AdSystemSettingsDao;
import com.callator.mobile.sdk.fragments.ad.AbstractAdFragment;
import com.callator.mobile.sdk.service.CdnCampaignService;
import com.callator.mobile.sdk.service.ad.AdTriggerContext;
import com.callator.mobile.sdk.service.cloudmessaging.CloudMessagingRegistrationService;
import com.callator.mobile.service.AdService;
import com.callator.mobile.utils.screen.ScreenApisFactory;
import com.callator.mobile.utils.services.ServiceApisFactory;
import java.util.List;
import java.util.Map;

public final class CallatorService {
    public static final String SDK_VERSION = "7.0.0";
    private static final String TAG = "CallatorService";
    private static Context context;
    private static HostApplication hostApplication;

    /**
     * Called once from the Application's onCreate: asks the host for its push token when the SDK
     * holds none, brings the SDK database up to date and starts the campaign service, which
     * registers the device first when no subscriber is stored.
     */
    public static void init(Context appContext, HostApplication host) {
        context = appContext.getApplicationContext();
        hostApplication = host;
        ConnectivityUtils.initFromResources(context.getResources());
        SchemaDatabaseHelper.ensureUpToDate(context, TAG);
        if (TextUtils.isEmpty(new AdSystemSettingsDao().getCloudMessagingToken())) {
            host.onExistingPushTokenRequired();
        }
        ServiceApisFactory.instance.launchComponent(context, CdnCampaignService.class);
    }

    public static Context getContext() {
        return context;
    }

    public static HostApplication getHostApplication() {
        return hostApplication;
    }

    /** Stores the token and, for a registered subscriber, registers it with the ad server. */
    public static void registerPushToken(String token) {
        if (TextUtils.isEmpty(token)) return;
        final AdSystemSettingsDao dao = new AdSystemSettingsDao();
        if (!token.equals(dao.getCloudMessagingToken())) {
            dao.setCloudMessagingToken(token);
            dao.setCloudMessagingRegistrationState(CloudMessagingRegistrationService.STATE_PENDING);
        }
        new Thread(() -> CloudMessagingRegistrationService.finalizeRegistrationIfNeeded(context, dao)).start();
    }

    /** An SDK push ("callator" key) makes the SDK fetch its ads again; returns whether it was one. */
    public static boolean processPushMessage(Map<String, String> data) {
        if (context == null || data == null || !data.containsKey("callator")) return false;
        new Thread(() -> new AdService(context).refresh(false)).start();
        return true;
    }

    /** Shows the first stored ad on the ad screen, while the screen is on. */
    public static void viewAd(Context ctx, GetAdParams params) {
        List<Ad> ads = new AdsDao().getAll();
        if (ads.isEmpty() || !ScreenApisFactory.instance.isAvailable(ctx)) return;
        Intent i = new Intent(ctx, AdActivity.class)
                .setAction(AbstractFragmentActivity.ACTION_SHOW_FRAGMENT)
                .putExtra(AbstractFragmentActivity.EXTRA_FRAGMENT_CLASS_NAME, AbstractAdFragment.class.getName())
                .putExtra("extra_ad_local_id", ads.get(0).localId)
                .putExtra("extra_ad_trigger_context", new AdTriggerContext(TextUtils.join(",", params.getTags())))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }
}
