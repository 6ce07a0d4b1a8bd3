/*
 * Binding hands out one stub whose only call runs the native check and returns its boolean across
 * the process boundary.
 */
package com.galsavik.poslite.rootDetection

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Runs in an isolated process (manifest android:isolatedProcess) and answers the splash's Magisk
 * check through the native library.
 */
class IsolatedService : Service() {

    private val binder = object : IIsolatedService.Stub() {
        override fun isMagiskPresent(): Boolean = Native.isMagiskPresentNative()
    }

    /**
     * Every bind gets that same stub.
     */
    override fun onBind(intent: Intent?): IBinder = binder
}
