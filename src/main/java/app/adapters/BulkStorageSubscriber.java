package app.adapters;

import android.content.Context;

import app.data.PathProvider;
import app.rx.schedulers.SchedulerPool;

import callbacks.BulkStorageConsumer;

import com.galsavik.poslite.data.local.db.ViewsDb;
import com.galsavik.poslite.utils.AppUtils;

import disposables.DisposableBag;

import reactive.Emitter;
import reactive.ResultFunction;

import ui.UiSchedulers;

/**
 * When bulk storage is enabled, loads the stored rows for the uid off the
 * main thread and hands the result to a {@link BulkStorageConsumer}.
 */
public final class BulkStorageSubscriber implements ResultFunction {
    public final AppUtils utils;
    public final Context ctx;
    public final PreferenceStore prefs;
    public final DisposableBag disposable;
    public final int uid;

    public BulkStorageSubscriber(AppUtils appUtils, Context context, PreferenceStore preferenceStore, DisposableBag disposableBag, int uid) {
        this.utils = appUtils;
        this.ctx = context;
        this.prefs = preferenceStore;
        this.disposable = disposableBag;
        this.uid = uid;
    }

    @Override // reactive.ResultFunction
    public final void subscribe(Emitter emitter) {
        AppUtils utils = this.utils;
        Context ctx = this.ctx;
        PreferenceStore prefs = this.prefs;
        DisposableBag disposable = this.disposable;
        int uid = this.uid;
        PathProvider viewDao = ViewsDb.Companion.getInstance(ctx).viewDao();
        // parseBoolean is true only for "true" in any case, so a missing or malformed value counts
        // as off.
        if (Boolean.parseBoolean(prefs.getString("bulkStorageFlag", "false"))) {
            // The query runs on the secondary pool and delivers on the main thread. Adding it to
            // the bag lets disposing the bag cancel it.
            disposable.add(viewDao.findById(uid).subscribeOn(SchedulerPool.secondary).observeOn(UiSchedulers.main())
                    .subscribe(new BulkStorageConsumer(utils, uid, ctx, emitter)));
        }
    }
}
