/*
 * Writes float, long and string values to SharedPreferences. If prefs is unset, a put passes the
 * default FirebaseApp's context to initPrefs, which queues a TaskRunnable holding this cache and
 * the context on the executor. That only schedules work, so if prefs is still null right after,
 * the put drops the value and returns false. Stored edits go through apply(), which writes to disk
 * asynchronously.
 */
package perf.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.dispatch.TaskRunnable;

import com.google.firebase.FirebaseApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.Logger;

public class LocalConfigCache {

    public static final Logger logger = Logger.getInstance();
    public static LocalConfigCache instance;
    public final ExecutorService executor;
    /**
     * Volatile so an assignment made on another thread is visible to the put methods without
     * locking.
     */
    public volatile SharedPreferences prefs;

    public LocalConfigCache(ExecutorService executor) {
        this.executor = executor;
    }

    public static synchronized LocalConfigCache getInstance() {
        if (instance == null) {
            instance = new LocalConfigCache(Executors.newSingleThreadExecutor());
        }
        return instance;
    }

    public final Context getAppContext() {
        // This first getInstance only probes: it throws IllegalStateException when no default app
        // is initialized, which turns into a null context.
        try {
            FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            return null;
        }
        FirebaseApp app = FirebaseApp.getInstance();
        return app.getApplicationContext();
    }

    public synchronized void initPrefs(Context context) {
        // With a null context nothing is queued; otherwise each call made while prefs is still
        // null queues another task.
        if (prefs == null && context != null) {
            executor.execute(new TaskRunnable(this, context));
        }
    }

    public boolean putFloat2(String key, float value) {
        if (prefs == null) {
            initPrefs(getAppContext());
            if (prefs == null) {
                return false;
            }
        }
        prefs.edit().putFloat(key, value).apply();
        return true;
    }

    public boolean putLong2(String key, long value) {
        if (prefs == null) {
            initPrefs(getAppContext());
            if (prefs == null) {
                return false;
            }
        }
        prefs.edit().putLong(key, value).apply();
        return true;
    }

    public boolean putString2(String key, String value) {
        if (prefs == null) {
            initPrefs(getAppContext());
            if (prefs == null) {
                return false;
            }
        }
        // A null value removes the key instead of storing it.
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
        return true;
    }
}
