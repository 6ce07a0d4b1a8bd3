/*
 * Routes many RxJava and swipe-refresh callbacks through one class. Each constructor records a
 * target object and a fixed kind number, and accept(), apply() and onRefresh() cast the target to
 * the type that kind expects. The error kinds check a holder's tag and the throwable's message,
 * and kind 31 logs the throwable instead. Most event kinds act on one bus event type
 * (CardPropertiesBus, IdBus, CameraImageBus, SetSeekBarProgressBus or DismissBus) and ignore the
 * rest. Kind 19 rebuilds an expandable list on every call, and kind 27 opens a sheet from a
 * JSONObject. CardLoadController passes a dispatcher built from itself as the onError handler of
 * its bus subscription.
 */
package app.model;

import app.log.Timber;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.action.Action;
import app.action.AlertDialogAction;
import app.action2.ViewActions;
import app.adapters.ExpandableWrapperAdapter;
import app.adapters.PreferenceStore;
import app.bus.CameraImageBus;
import app.bus.CardPropertiesBus;
import app.bus.DismissBus;
import app.bus.IdBus;
import app.bus.SetSeekBarProgressBus;
import app.card.BannerScrollViewCard;
import app.card.BaseComponent;
import app.card.ExpandableListCard;
import app.card.ImageViewCard;
import app.card.RecyclerComponent;
import app.card.ScannerCard;
import app.card.SeekBarView;
import app.card.SignSeekBarItem;
import app.card.StringListTypeToken;
import app.card.SwipeRefreshCard;
import app.list.ViewItem;
import app.scanner.ImeiScanHelper;

import com.galsavik.poslite.CustomImageView;
import com.galsavik.poslite.EventBottomSheetFragment;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Shared callback; the constructor used decides which handler in accept() runs.
public final  class CallbackDispatcher implements io.reactivex.functions.Consumer<Object>, SwipeRefreshLayout.OnRefreshListener, io.reactivex.functions.Function<Object, Object> {
    /**
     * The object the callback acts on, stored once by the constructor. Its runtime type must be
     * the one that the handler for kind casts it to. Otherwise the cast in accept(), apply() or
     * onRefresh() throws ClassCastException.
     */
    public final Object target;
    /**
     * Set once by the constructor and never changed afterwards. accept() switches on it, so a number
     * given in a constructor must match the case in accept() that expects that target type.
     */
    public final int kind;

    /**
     * Entry point for every kind. For kinds 0–17, 28 and 30 the value is cast to Throwable. For the
     * rest it is an event object, and most handlers ignore events of other types.
     */
    @Override public void accept(Object value) throws JSONException {
        // Every case ends in break, so only one handler runs for each value and no case falls
        // through into the next one.
        switch (kind) {
            case 0: {
                // Kinds 0–17 share this shape. The target's tag goes to Intrinsics.checkNotNull only when the
                // throwable is non-null and both the tag and the message are non-empty. A null
                // error, a blank tag or an error without a message passes through with no effect.
                Throwable throwable = (Throwable) value;
                // TextUtils.isEmpty is true both for null and for a zero-length string, so a
                // holder whose tag was set to null is treated the same as a blank one.
                if (throwable != null && !TextUtils.isEmpty(((ShareStateHolder) this.target).tag) && !TextUtils.isEmpty(throwable.getMessage())) {
                    // This check cannot fail here, because isEmpty has already ruled out a null
                    // tag.
                    kotlin.jvm.internal.Intrinsics.checkNotNull(((ShareStateHolder) this.target).tag);
                    throwable.getMessage();
                }
              break;
            }
            case 1: {
                Throwable throwable = (Throwable) value;
                if (throwable != null && !TextUtils.isEmpty(((ImageStateHolder) this.target).tag) && !TextUtils.isEmpty(throwable.getMessage())) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(((ImageStateHolder) this.target).tag);
                    throwable.getMessage();
                }
                break;
            }
            case 2: {
                Throwable throwable = (Throwable) value;
                if (throwable != null && !TextUtils.isEmpty(((MenuStateHolder) this.target).tag) && !TextUtils.isEmpty(throwable.getMessage())) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(((MenuStateHolder) this.target).tag);
                    throwable.getMessage();
                }
                break;
            }
            case 3: {
                Throwable throwable = (Throwable) value;
                if (throwable != null && !TextUtils.isEmpty(((DialogStateHolder) this.target).tag) && !TextUtils.isEmpty(throwable.getMessage())) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(((DialogStateHolder) this.target).tag);
                    throwable.getMessage();
                }
                break;
            }

            case 4: {
                Throwable throwable = (Throwable) value;
                if (throwable != null && !TextUtils.isEmpty(((TabStateHolder) this.target).tag) && !TextUtils.isEmpty(throwable.getMessage())) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(((TabStateHolder) this.target).tag);
                    throwable.getMessage();
                }
                break;
            }
            case 5: {
                Throwable throwable = (Throwable) value;
                if (throwable != null && !TextUtils.isEmpty(((WidgetStateHolder) this.target).tag) && !TextUtils.isEmpty(throwable.getMessage())) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(((WidgetStateHolder) this.target).tag);
                    throwable.getMessage();
                }
                break;
            }
            case 6: {
                Throwable throwable = (Throwable) value;
                if (throwable != null && !TextUtils.isEmpty(((PageStateHolder) this.target).tag) && !TextUtils.isEmpty(throwable.getMessage())) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(((PageStateHolder) this.target).tag);
                    throwable.getMessage();
                }
                break;
            }
            case 7: {
                Throwable throwable = (Throwable) value;
                if (throwable != null && !TextUtils.isEmpty(((XmlSerializable) this.target).tag) && !TextUtils.isEmpty(throwable.getMessage())) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(((XmlSerializable) this.target).tag);
                    throwable.getMessage();
                }
                break;
            }
            case 8: {
                Throwable throwable = (Throwable) value;
                if (throwable != null && !TextUtils.isEmpty(((SecondaryCardRegistry) this.target).tag) && !TextUtils.isEmpty(throwable.getMessage())) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(((SecondaryCardRegistry) this.target).tag);
                    throwable.getMessage();
                }
                break;
            }
            case 9: {
                Throwable throwable = (Throwable) value;
                if (throwable != null && !TextUtils.isEmpty(((FocusChangeListener) this.target).tag) && !TextUtils.isEmpty(throwable.getMessage())) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(((FocusChangeListener) this.target).tag);
                    throwable.getMessage();
                    break;
                }
                break;
            }
            case 10: {
                Throwable throwable = (Throwable) value;
                if (throwable != null && !TextUtils.isEmpty(((KeyMoveListener) this.target).tag) && !TextUtils.isEmpty(throwable.getMessage())) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(((KeyMoveListener) this.target).tag);
                    throwable.getMessage();
                    break;
                }
                break;
            }
            case 11: {
                Throwable throwable = (Throwable) value;
                if (throwable != null && !TextUtils.isEmpty(((StateChangeListener) this.target).tag) && !TextUtils.isEmpty(throwable.getMessage())) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(((StateChangeListener) this.target).tag);
                    throwable.getMessage();
                    break;
                }
                break;
            }
            case 12: {
                Throwable throwable = (Throwable) value;
                if (throwable != null && !TextUtils.isEmpty(((StringListTypeToken) this.target).tag) && !TextUtils.isEmpty(throwable.getMessage())) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(((StringListTypeToken) this.target).tag);
                    throwable.getMessage();
                    break;
                }
                break;
            }
            case 13: {
                Throwable throwable = (Throwable) value;
                if (throwable != null && !TextUtils.isEmpty(((DataRepository) this.target).tag) && !TextUtils.isEmpty(throwable.getMessage())) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(((DataRepository) this.target).tag);
                    throwable.getMessage();
                    break;
                }
                break;
            }
            case 14: {
                Throwable throwable = (Throwable) value;
                if (throwable != null && !TextUtils.isEmpty(((CardStateHolder) this.target).tag) && !TextUtils.isEmpty(throwable.getMessage())) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(((CardStateHolder) this.target).tag);
                    throwable.getMessage();
                    break;
                }
                break;
            }
            case 15: {
                Throwable throwable = (Throwable) value;
                if (throwable != null && !TextUtils.isEmpty(((CardLoadController) this.target).tag) && !TextUtils.isEmpty(throwable.getMessage())) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(((CardLoadController) this.target).tag);
                    throwable.getMessage();
                    break;
                }
                break;
            }
            case 16: {
                Throwable throwable = (Throwable) value;
                if (throwable != null && !TextUtils.isEmpty(((ListStateHolder) this.target).tag) && !TextUtils.isEmpty(throwable.getMessage())) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(((ListStateHolder) this.target).tag);
                    throwable.getMessage();
                    break;
                }
                break;
            }
            case 17: {
                Throwable throwable = (Throwable) value;
                if (throwable != null && !TextUtils.isEmpty(((CarouselStateHolder) this.target).tag) && !TextUtils.isEmpty(throwable.getMessage())) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(((CarouselStateHolder) this.target).tag);
                    throwable.getMessage();
                    break;
                }
                break;
            }
            case 18: {
                Object event = value;
                int defaultIndex = BannerScrollViewCard.DEFAULT_INDEX5;
                // Throws if the dispatcher was built with a null card, before the event type is
                // even looked at. The other event kinds start with the same guard on their own
                // target.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((app.card.BannerScrollViewCard) target, "this$0");
                if (event instanceof CardPropertiesBus) {
                    Timber.Forest.logVerbose("SetCardPropertiesRxBus subscribed");
                    app.card.BannerScrollViewCard bannerScrollViewCard = (app.card.BannerScrollViewCard) this.target;
                    // The banner reloads from the config it already holds; the event only supplies
                    // the properties.
                    JSONObject viewJson = bannerScrollViewCard.config;
                    // A null config makes this check throw before loadContent runs.
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(viewJson, "viewJSON");
                    Object properties = ((CardPropertiesBus) event).properties;
                    // Missing properties become an empty JSONObject, so loadContent always gets an
                    // object. A non-null value must already be a JSONObject, or the cast below
                    // throws ClassCastException.
                    if (properties == null) {
                        properties = new JSONObject();
                    }
                    bannerScrollViewCard.loadContent(viewJson, (JSONObject) properties);
                }
                break;
            }
            // The value must be a Boolean or null to pass this cast. The list is then rebuilt from
            // the card's config on every call.
            case 19: {
                Boolean bool = (Boolean) value;
                int defaultIndex = ExpandableListCard.DEFAULT_INDEX7;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((app.card.ExpandableListCard) target, "this$0");
                // With no items key, or an items value that is not an array (optJSONArray gives
                // null), no groups are added. The adapter is still created and set below.
                if (((app.card.ExpandableListCard) this.target).config.has("items")) {
                    JSONArray items = ((app.card.ExpandableListCard) this.target).config.optJSONArray("items");
                    if (items != null) {
                        // Reads the items as JSONObjects through ViewActions.asIterable. Each
                        // non-empty item can add one header group and that group's children.
                        for (JSONObject next : ViewActions.<JSONObject>asIterable(items)) {
                            // An empty item is skipped. Later items are still read, and the
                            // adapter and the openIndex expansion below are still applied.
                            if (next.length() == 0) {
                                continue;
                            } else {
                                ViewItem viewItem = null;
                                // A header becomes a group: its JSON and its API content go to
                                // createChildWithExtra, the resulting card renders its view with
                                // render(context, false), and the card and view are stored
                                // together as a ViewItem appended to groups.
                                if (next.has("header")) {
                                    JSONObject header = next.optJSONObject("header");
                                    // If header is present but is not a JSON object, optJSONObject
                                    // returns null. This check then throws and stops the whole
                                    // rebuild part way through.
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(header, "header");
                                    Object headerCard = ((app.card.ExpandableListCard) this.target).createChildWithExtra(header, ((app.card.ExpandableListCard) this.target).getApiContent(header));
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue((BaseComponent) headerCard, "headerCard");
                                    // The rendered view must be non-null, or the next check
                                    // throws.
                                    View headerView = ((BaseComponent) headerCard).render(((app.card.ExpandableListCard) this.target).getContext(), false);
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(headerView, "headerCard.generate(context, false)");
                                    viewItem = new ViewItem((BaseComponent) headerCard, headerView);
                                    app.card.ExpandableListCard expandableListCard = (app.card.ExpandableListCard) this.target;
                                    expandableListCard.groups.add(viewItem);
                                }
                                // Children are built in array order. A child value that is missing
                                // or is not an array leaves the list empty.
                                if (next.has("child")) {
                                    ArrayList<ViewItem> childItems = new ArrayList<>();
                                    JSONArray children = next.optJSONArray("child");
                                    if (children != null) {
                                        int length = children.length();
                                        int index = 0;
                                        while (index < length) {
                                            int nextIndex = index + 1;
                                            // A child entry that is not a JSON object gives null
                                            // here, and the check on the next line throws.
                                            JSONObject childObject = children.optJSONObject(index);
                                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(childObject, "childObject");
                                            Object childCard = ((app.card.ExpandableListCard) this.target).createChildWithExtra(childObject, ((app.card.ExpandableListCard) this.target).getApiContent(childObject));
                                            // A null child card is skipped, so the list holds only
                                            // the children that were rendered.
                                            if (childCard != null) {
                                                View childView = ((BaseComponent) childCard).render(((app.card.ExpandableListCard) this.target).getContext(), false);
                                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(childView, "childCard.generate(context, false)");
                                                childItems.add(new ViewItem((BaseComponent) childCard, childView));
                                            }
                                            index = nextIndex;
                                        }
                                    }
                                    // Children are stored only under a header from the same item.
                                    // For {"child":[...]} with no header, the child cards are
                                    // rendered but not added to childrenByGroup.
                                    if (viewItem != null) {
                                        app.card.ExpandableListCard expandableListCard2 = (app.card.ExpandableListCard) this.target;
                                        // The key is the header's ViewItem, the same object that
                                        // was appended to groups, so the adapter can look up each
                                        // group's children by it.
                                        expandableListCard2.childrenByGroup.put(viewItem, childItems);
                                    }
                                }
                            }
                        }
                    }
                }
                app.card.ExpandableListCard expandableListCard3 = (app.card.ExpandableListCard) this.target;
                // The adapter is built over the card's groups list and childrenByGroup map as they
                // stand after the loop.
                ExpandableWrapperAdapter expandableWrapperAdapter = new ExpandableWrapperAdapter(((app.card.ExpandableListCard) expandableListCard3).getContext(), ((app.card.ExpandableListCard) this.target).groups, ((app.card.ExpandableListCard) this.target).childrenByGroup);
                ExpandableListView expandableListView = (ExpandableListView) ((app.card.ExpandableListCard) expandableListCard3).view;
                // Without a view, no adapter is set. The openIndex step below finds no view either
                // and expands nothing.
                if (expandableListView != null) {
                    expandableListView.setAdapter(expandableWrapperAdapter);
                }
                // openIndex must be present and true. The first group, at index 0, is then
                // expanded.
                if (((app.card.ExpandableListCard) this.target).config.has("openIndex") && ((app.card.ExpandableListCard) this.target).config.optBoolean("openIndex")) {
                    ExpandableListView expandableListView2 = (ExpandableListView) ((app.card.ExpandableListCard) this.target).view;
                    if (expandableListView2 != null) {
                        expandableListView2.expandGroup(0);
                        break;
                    }
                }
                break;
            }
            case 20: {
                Object event = value;
                int defaultValue = ScannerCard.DEFAULT_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((ImeiScanHelper) target, "$capture");
                // IdBus ids drive the scanner. Id 0 pauses the barcode view and cancels the
                // inactivity timer. Id 1 resumes the view and starts the timer. Id 3 sets paused
                // and cancels the timer but does not pause the view. Any other id, and any other
                // event type, does nothing.
                if (event instanceof IdBus) {
                    int id = ((IdBus) event).id;
                    if (id != 0) {
                        if (id != 1) {
                            if (id == 3) {
                                ImeiScanHelper imeiScanHelper = (ImeiScanHelper) this.target;
                                imeiScanHelper.paused = true;
                                imeiScanHelper.inactivityTimer.cancel();
                                break;
                            }
                        } else {
                            ((ImeiScanHelper) this.target).barcodeView.getBarcodeView().resume();
                            ((ImeiScanHelper) this.target).inactivityTimer.start();
                            break;
                        }
                    } else {
                        ImeiScanHelper imeiScanHelper2 = (ImeiScanHelper) this.target;
                        imeiScanHelper2.barcodeView.getBarcodeView().pause();
                        imeiScanHelper2.inactivityTimer.cancel();
                        break;
                    }
                }
                break;
            }
            case 21: {
                Object event = value;
                int zero = ImageViewCard.ZERO;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((ImageViewCard) target, "this$0");
                // A CameraImageBus carries one bitmap and a collection of view ids that should
                // show it.
                if (event instanceof CameraImageBus) {
                    Bitmap bitmap = ((CameraImageBus) event).bitmap;
                    Iterator it = ((CameraImageBus) event).ids.iterator();
                    while (it.hasNext()) {
                        // Each id must be a Number, since it is cast before being compared with
                        // the image view's current id.
                        int intValue = ((Number) it.next()).intValue();
                        CustomImageView imageView = (CustomImageView) ((app.card.ImageViewCard) this.target).view;
                        // A matching id sets the bitmap. For example, with ids [4, 7] a view with
                        // id 7 shows the bitmap and a view with id 9 keeps its image. The loop
                        // keeps going after a match.
                        if (imageView != null && intValue == imageView.getId()) {
                            CustomImageView customImageView = (CustomImageView) ((app.card.ImageViewCard) this.target).view;
                            if (customImageView != null) {
                                customImageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                }
                break;
            }
            case 22: {
                Object event = value;
                int defaultType = RecyclerComponent.DEFAULT_TYPE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((app.card.RecyclerComponent) target, "this$0");
                if (event instanceof IdBus) {
                    int id = ((IdBus) event).id;
                    // Only id 3 acts, and only while disposables.isDisposed() returns false. Other ids and
                    // event types are ignored.
                    if (id == 3 && !((app.card.RecyclerComponent) this.target).disposables.isDisposed()) {
                        ((app.card.RecyclerComponent) this.target).disposables.dispose();
                        // Logs only on the call that disposes. A later id 3 finds the container
                        // already disposed and neither disposes it again nor logs.
                        Timber.Forest.logVerbose("ListCard compositeDisposable isDisposed");
                        break;
                    }
                }
                break;
            }
            case 23: {
                Object event = value;
                int defaultProgress = SignSeekBarItem.DEFAULT_INDEX0;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((app.card.SeekBarView) target, "this$0");
                // Only a SetSeekBarProgressBus whose id equals this seek bar view's id changes the
                // bar. Other ids and other event types are ignored.
                if (event instanceof SetSeekBarProgressBus) {
                    View seekBarView = (seekbar.SignSeekBar) ((app.card.SeekBarView) this.target).view;
                    if (seekBarView != null && seekBarView.getId() == ((SetSeekBarProgressBus) event).id) {
                        seekbar.SignSeekBar seekBar = (seekbar.SignSeekBar) ((app.card.SeekBarView) this.target).view;
                        if (seekBar != null) {
                            seekbar.SignSeekBar.ConfigBuilder configBuilder = seekBar.getConfigBuilder();
                            if (configBuilder != null) {
                                // The progress is the string that PreferenceStore holds under the
                                // key in event.value. It is parsed with parseFloat and then
                                // truncated toward zero by the long cast, so "42.7" gives 42 and
                                // "-3.9" gives -3. A string that parseFloat cannot read throws,
                                // and the exception leaves accept().
                                configBuilder.progress = (long) Float.parseFloat(new PreferenceStore(((app.card.SeekBarView) this.target).getContext()).getString(((SetSeekBarProgressBus) event).value));
                                configBuilder.build();
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 24: {
                Object event = value;
                int defaultIndex = SignSeekBarItem.DEFAULT_INDEX0;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((app.card.SignSeekBarItem) target, "this$0");
                // Same handling as kind 23, but the target is a SignSeekBarItem and its view is
                // cast to cd.SignSeekBar.
                if (event instanceof SetSeekBarProgressBus) {
                    View signSeekBarView = (cd.SignSeekBar) ((app.card.SignSeekBarItem) this.target).view;
                    if (signSeekBarView != null && signSeekBarView.getId() == ((SetSeekBarProgressBus) event).id) {
                        cd.SignSeekBar signSeekBar = (cd.SignSeekBar) ((app.card.SignSeekBarItem) this.target).view;
                        if (signSeekBar != null) {
                            cd.SignSeekBar.ConfigBuilder configBuilder2 = signSeekBar.getConfigBuilder();
                            if (configBuilder2 != null) {
                                // Same conversion as kind 23: the stored string goes through
                                // parseFloat and is truncated to a long.
                                configBuilder2.progress = (long) Float.parseFloat(new PreferenceStore(((app.card.SignSeekBarItem) this.target).getContext()).getString(((SetSeekBarProgressBus) event).value));
                                configBuilder2.build();
                                break;
                            }
                        }
                    }
                }
                break;
            }

            case 27: {
                Object event = value;
                com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet = ((com.google.android.material.bottomsheet.BottomSheetDialog) this.target);
                // The value must be a JSONObject. A null value fails the checkNotNull two lines
                // below.
                JSONObject json = (JSONObject) event;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bottomSheet, "$bottomSheet");
                kotlin.jvm.internal.Intrinsics.checkNotNull(json);
                // The fragment is built from the received json by
                // EventBottomSheetFactory.create2(json, true). It is shown with a null tag through
                // the activity found from the bottom sheet's context.
                EventBottomSheetFragment fragment = EventBottomSheetFragment.EventBottomSheetFactory.create2(json, true);
                // The sheet shows the screen as the inline "json" sheet does (the fragment's view exists only once it is shown).
                fragment.show(ViewActions.findActivity(bottomSheet.getContext()).getSupportFragmentManager(), null);
                break;
            }

            case 28: {
                Throwable throwable = (Throwable) value;
                // Kind 28 applies the same tag-and-message rule as kind 0 to an AlertDialogAction,
                // reading its TAG field. It first throws if the dispatcher was built with a null
                // action.
                AlertDialogAction alertDialogAction = (AlertDialogAction) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(alertDialogAction, "$this_run");
                if (throwable != null && !TextUtils.isEmpty(alertDialogAction.TAG) && !TextUtils.isEmpty(throwable.getMessage())) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(alertDialogAction.TAG);
                    throwable.getMessage();
                }
                break;
            }
            // There is no tag or message check here. Every value is cast to Throwable and logged,
            // so a value that is not a Throwable throws ClassCastException.
            case 31: {
                // Errors on the config bus are logged.
                Timber.Forest.logDebugThrowable((Throwable) value);
                break;
            }
            case 30: {
                // Same rule as kinds 0–17, for the card event bus.
                Throwable throwable = (Throwable) value;
                if (throwable != null && !TextUtils.isEmpty(((CardEventHolder) this.target).tag) && !TextUtils.isEmpty(throwable.getMessage())) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(((CardEventHolder) this.target).tag);
                    throwable.getMessage();
                }
                break;
            }
            // Kind 29, set by the AlertDialog constructor, lands here. The target must be that
            // dialog, or the cast below throws.
            default: {
                Object event = value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((androidx.appcompat.app.AlertDialog) target, "$alert");
                // Only a DismissBus event cancels the dialog. Any other event leaves it open.
                if (event instanceof DismissBus) {
                    ((androidx.appcompat.app.AlertDialog) this.target).cancel();
                    break;
                }
                break;
            }
        }
    }

    /**
     * Kind 29 has no case label of its own, so accept() handles it in default, which cancels the
     * dialog on DismissBus.
     */
    public CallbackDispatcher(androidx.appcompat.app.AlertDialog alert) {
        this.kind = 29;
        this.target = alert;
    }

    /**
     * Kind 27: each JSONObject passed to accept() opens a new EventBottomSheetFragment from that
     * JSON.
     */
    public CallbackDispatcher(com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet) {
        this.kind = 27;
        this.target = bottomSheet;
    }

    /**
     * Each constructor below fixes kind to the case in accept() that casts target to its parameter
     * type.
     */
    public CallbackDispatcher(CardStateHolder cardStateHolder) {
        this.kind = 14;
        this.target = cardStateHolder;
    }

    public CallbackDispatcher(CardLoadController cardLoadController) {
        this.kind = 15;
        this.target = cardLoadController;
    }

    public CallbackDispatcher(ListStateHolder listStateHolder) {
        this.kind = 16;
        this.target = listStateHolder;
    }

    public CallbackDispatcher(CarouselStateHolder carouselStateHolder) {
        this.kind = 17;
        this.target = carouselStateHolder;
    }

    /**
     * apply() ignores kind: it casts target to Action and returns run2()'s result. Only a
     * dispatcher built from an Action therefore works as a Function, and the value must be a
     * Boolean or null to pass its cast.
     */
    @Override
    public Object apply(Object value) {
        Action action = (Action) this.target;
        Boolean bool = (Boolean) value;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(action, "this$0");
        return action.run2();
    }

    /**
     * Kind 25: a pull on a SwipeRefreshCard runs the card's OnClickAction, whose errors show as a
     * toast, and ends the refresh spinner.
     */
    @Override
    public void onRefresh() {
        // For any other kind a refresh does nothing, and the spinner is left as it is.
        if (kind == 25) {
            SwipeRefreshCard card = (SwipeRefreshCard) this.target;
            // Without an OnClickAction, the refresh only stops the spinner.
            if (card.onClickAction != null) {
                // setRefreshing(false) runs as soon as subscribe returns, not when the action's
                // stream finishes. Errors from the action reach ErrorToastObserver.
                card.onClickAction.execute(card.sharedConfig).subscribe(new app.card.ErrorToastObserver(card));
            }
            ((SwipeRefreshLayout) card.view).setRefreshing(false);
        }
    }

    /**
     * This constructor and the next ones up to DataRepository set kinds 0 to 13. Each pairs one
     * holder type with the tag check in accept().
     */
    public CallbackDispatcher(ShareStateHolder shareStateHolder) {
        this.kind = 0;
        this.target = shareStateHolder;
    }

    public CallbackDispatcher(ImageStateHolder imageStateHolder) {
        this.kind = 1;
        this.target = imageStateHolder;
    }

    public CallbackDispatcher(MenuStateHolder menuStateHolder) {
        this.kind = 2;
        this.target = menuStateHolder;
    }

    public CallbackDispatcher(DialogStateHolder dialogStateHolder) {
        this.kind = 3;
        this.target = dialogStateHolder;
    }

    public CallbackDispatcher(TabStateHolder tabStateHolder) {
        this.kind = 4;
        this.target = tabStateHolder;
    }

    public CallbackDispatcher(WidgetStateHolder widgetStateHolder) {
        this.kind = 5;
        this.target = widgetStateHolder;
    }

    public CallbackDispatcher(PageStateHolder pageStateHolder) {
        this.kind = 6;
        this.target = pageStateHolder;
    }

    public CallbackDispatcher(XmlSerializable xmlSerializable) {
        this.kind = 7;
        this.target = xmlSerializable;
    }

    public CallbackDispatcher(SecondaryCardRegistry secondaryCardRegistry) {
        this.kind = 8;
        this.target = secondaryCardRegistry;
    }

    public CallbackDispatcher(FocusChangeListener focusChangeListener) {
        this.kind = 9;
        this.target = focusChangeListener;
    }

    public CallbackDispatcher(KeyMoveListener keyMoveListener) {
        this.kind = 10;
        this.target = keyMoveListener;
    }

    public CallbackDispatcher(StateChangeListener stateChangeListener) {
        this.kind = 11;
        this.target = stateChangeListener;
    }

    public CallbackDispatcher(StringListTypeToken stringListTypeToken) {
        this.kind = 12;
        this.target = stringListTypeToken;
    }

    public CallbackDispatcher(DataRepository DataRepository) {
        this.kind = 13;
        this.target = DataRepository;
    }

    /**
     * Kind 18 reloads the banner whenever a CardPropertiesBus event arrives.
     */
    public CallbackDispatcher(BannerScrollViewCard BannerScrollViewCard) {
        this.kind = 18;
        this.target = BannerScrollViewCard;
    }

    /**
     * Kind 25 is the only kind that onRefresh() acts on.
     */
    public CallbackDispatcher(SwipeRefreshCard SwipeRefreshCard) {
        this.kind = 25;
        this.target = SwipeRefreshCard;
    }

    /**
     * Kind 19 rebuilds the expandable list from the card's config on every value received.
     */
    public CallbackDispatcher(ExpandableListCard ExpandableListCard) {
        this.kind = 19;
        this.target = ExpandableListCard;
    }

    /**
     * Kind 21 shows a CameraImageBus bitmap when one of the event's ids matches the image view's
     * id.
     */
    public CallbackDispatcher(ImageViewCard ImageViewCard) {
        this.kind = 21;
        this.target = ImageViewCard;
    }

    /**
     * Kind 22 disposes the component's disposables on the first IdBus id 3.
     */
    public CallbackDispatcher(RecyclerComponent RecyclerComponent) {
        this.kind = 22;
        this.target = RecyclerComponent;
    }

    /**
     * Kind 23 sets the seek bar's progress from a stored preference value.
     */
    public CallbackDispatcher(SeekBarView SeekBarView) {
        this.kind = 23;
        this.target = SeekBarView;
    }

    public CallbackDispatcher(SignSeekBarItem SignSeekBarItem) {
        this.kind = 24;
        this.target = SignSeekBarItem;
    }

    /**
     * Kind 31 logs every throwable it receives, with no tag check.
     */
    public CallbackDispatcher(ConfigBusHolder configBusHolder) {
        this.kind = 31;
        this.target = configBusHolder;
    }

    public CallbackDispatcher(CardEventHolder cardEventHolder) {
        this.kind = 30;
        this.target = cardEventHolder;
    }

    public CallbackDispatcher(AlertDialogAction AlertDialogAction) {
        this.kind = 28;
        this.target = AlertDialogAction;
    }

    /**
     * Kind 26 is used through apply(), which casts target to Action.
     */
    public CallbackDispatcher(Action Action) {
        this.kind = 26;
        this.target = Action;
    }

    /**
     * Kind 20 pauses, resumes or stops the scanner according to IdBus ids.
     */
    public CallbackDispatcher(ImeiScanHelper imeiScanHelper) {
        this.kind = 20;
        this.target = imeiScanHelper;
    }
}
