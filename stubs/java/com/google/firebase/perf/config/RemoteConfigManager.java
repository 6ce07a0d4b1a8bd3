package com.google.firebase.perf.config;

/**
 * Stand-in for firebase-perf's RemoteConfigManager (firebase-perf is not served), with the two
 * fetch callbacks that the copy perf.config.RemoteConfigListener (no caller) calls: they record
 * the outcome of the last remote-config fetch.
 */
public class RemoteConfigManager {
    public Boolean lastFetchActivated;
    public Exception lastFetchFailure;

    public static void a(RemoteConfigManager manager, Boolean activated) {
        manager.lastFetchActivated = activated;
        manager.lastFetchFailure = null;
    }

    public static void b(RemoteConfigManager manager, Exception failure) {
        manager.lastFetchActivated = null;
        manager.lastFetchFailure = failure;
    }
}
