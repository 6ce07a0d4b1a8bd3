/*
 * Supplies the body of an RxJava Single that yields the stored JSON for a view id. When the
 * "bulkStorageFlag" preference reads as true, it queries the views database on the io scheduler
 * and delivers on the main thread. BulkStorageConsumer then settles the emitter. That query
 * subscription is added to the caller's CompositeDisposable, so disposing that bag cancels it.
 * Otherwise the Single fails immediately.
 */
package app.adapters;

import android.content.Context;

import app.data.PathProvider;
import io.reactivex.schedulers.Schedulers;

import callbacks.BulkStorageConsumer;

import com.galsavik.poslite.data.local.db.ViewsDb;
import com.galsavik.poslite.utils.AppUtils;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * When bulk storage is enabled, loads the stored rows for the uid off the
 * main thread and hands the result to a {@link BulkStorageConsumer}.
 */
public final class BulkStorageSubscriber implements SingleOnSubscribe<org.json.JSONObject> {
    public final AppUtils utils;
    public final Context ctx;
    public final PreferenceStore prefs;
    public final CompositeDisposable disposable;
    public final int uid;

    public BulkStorageSubscriber(AppUtils appUtils, Context context, PreferenceStore preferenceStore, CompositeDisposable disposableBag, int uid) {
        this.utils = appUtils;
        this.ctx = context;
        this.prefs = preferenceStore;
        this.disposable = disposableBag;
        this.uid = uid;
    }

    @Override // reactive.ResultFunction
    public final void subscribe(SingleEmitter<org.json.JSONObject> emitter) {
        AppUtils utils = this.utils;
        Context ctx = this.ctx;
        PreferenceStore prefs = this.prefs;
        CompositeDisposable disposable = this.disposable;
        int uid = this.uid;
        PathProvider viewDao = ViewsDb.Companion.getInstance(ctx).viewDao();
        // parseBoolean is true only for "true", ignoring case. A stored "yes" or "1" counts as
        // off, and a missing preference defaults to "false".
        if (Boolean.parseBoolean(prefs.getStringOrDefault("bulkStorageFlag", "false"))) {
            disposable.add(viewDao.findById(uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BulkStorageConsumer(utils, uid, ctx, emitter)));
        } else {
            // For uid 42, the error message reads "view 42 not stored".
            emitter.onError(new java.util.NoSuchElementException("view " + uid + " not stored"));
        }
    }
}
