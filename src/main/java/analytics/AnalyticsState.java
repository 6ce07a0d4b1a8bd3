/*
 * One process-wide holder for the app-event pipeline's parts, reached through getInstance. The
 * instance is created when the class loads, and all its fields are public and start null or false
 * until the setup code fills them.
 */
package analytics;

import android.content.Context;
import android.os.Handler;

import com.galsavik.analytics.model.AppEventDatabase;

import push.EventBuffer;
import push.EventDispatcher;
import push.EventUploader;
import push.TransPreferences;

/**
 * The app-event pipeline that AnalyticsManager.trackEvent sets up once.
 */
public final class AnalyticsState {
    private static final AnalyticsState INSTANCE = new AnalyticsState();

    public Context context;
    /**
     * Starts false, and nothing in this class sets it, so the setup code must set it itself.
     */
    public boolean initialized;
    public TransPreferences preferences;
    public EventBuffer eventBuffer;
    public AppEventDatabase database;
    public Object config;
    public EventDispatcher dispatcher;
    public Handler handler;
    public EventUploader uploader;

    public static AnalyticsState getInstance() {
        return INSTANCE;
    }
}
