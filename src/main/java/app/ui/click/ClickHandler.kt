package app.ui.click

import app.log.Timber

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import app.action.Action
import app.action.ClickViewAction
import app.action.NoOpSubscriber
import app.action.SnackbarAction
import app.actions.ProviderDispatcher
import app.card.ActionSubscriber
import app.card.BaseComponent
import app.card.ImageViewCard
import com.galsavik.poslite.EventActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import com.galsavik.poslite.R
import com.galsavik.poslite.activities.UnauthorizedAccessActivity
import com.galsavik.poslite.cardgen.material.ToolbarCard
import com.galsavik.push.notification.CarouselViewActivity
import java.util.Objects

class ClickHandler : View.OnClickListener {
    // Selects which target type and click behaviour this listener handles.
    val kind: Int
    val target: Any?

    constructor(target: BaseComponent<*>) {
        this.kind = 4
        this.target = target
    }

    constructor(target: Action?) {
        this.kind = 5
        this.target = target
    }

    constructor(target: ImageViewCard) {
        this.kind = 6
        this.target = target
    }

    constructor(target: com.google.android.exoplayer2.ui.e_2.b_2) {
        this.kind = 0
        this.target = target
    }

    constructor(target: com.google.android.exoplayer2.ui.e_2.j_2) {
        this.kind = 2
        this.target = target
    }

    constructor(target: com.google.android.exoplayer2.ui.e_2.g_2) {
        this.kind = 1
        this.target = target
    }

    constructor(target: ClickViewAction) {
        this.kind = 7
        this.target = target
    }

    constructor(target: SnackbarAction) {
        this.kind = 8
        this.target = target
    }

    constructor(target: UnauthorizedAccessActivity) {
        this.kind = 3
        this.target = target
    }

    constructor(target: ToolbarCard) {
        this.kind = 9
        this.target = target
    }

    constructor(target: CarouselViewActivity) {
        this.kind = 10
        this.target = target
    }

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val handler = target as com.google.android.exoplayer2.ui.e_2.b_2
                val selector = handler.`this$0$`.L0
                if (selector != null) {
                    val builder = selector.d().a()
                    for (i in handler.a.indices) {
                        builder.e(handler.a[i])
                    }
                    Objects.requireNonNull(handler.`this$0$`.L0).i(builder)
                }
                handler.`this$0$`.G0.b[1] = handler.`this$0$`.resources.getString(R.string.exo_track_selection_auto)
                handler.`this$0$`.I0.dismiss()
            }

            1 -> {
                val holder = target as com.google.android.exoplayer2.ui.e_2.g_2
                val adapterPosition = holder.adapterPosition
                if (adapterPosition == 0) {
                    holder.`this$0`.f(holder.`this$0`.H0)
                } else if (adapterPosition == 1) {
                    holder.`this$0`.f(holder.`this$0`.N0)
                } else {
                    holder.`this$0`.I0.dismiss()
                }
            }

            2 -> {
                val handler = target as com.google.android.exoplayer2.ui.e_2.j_2
                val selector = handler.`this$0$`.L0
                if (selector != null) {
                    val builder = selector.d().a()
                    for (i in handler.a.indices) {
                        val trackType = handler.a[i]
                        builder.e(trackType)
                        builder.g(trackType, true)
                    }
                    Objects.requireNonNull(handler.`this$0$`.L0).i(builder)
                    handler.`this$0$`.I0.dismiss()
                }
            }

            3 -> {
                val value = target as UnauthorizedAccessActivity
                val type2 = value.intent.extras?.getString("type")
                if (type2 != null) {
                    when (type2) {
                        "rootedDeviceCheck", "checkIsEmulator" -> {
                            value.finishAndRemoveTask()
                        }

                        "isDebugModeOn" -> {
                            try {
                                val debugIntent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
                                val devMode = value.packageManager.resolveActivity(debugIntent, 0)
                                if (devMode != null) {
                                    value.startActivity(debugIntent)
                                } else {
                                    value.showProgressToast("Please disable developer mode from device setting", null, null)
                                }
                            } catch (e: ActivityNotFoundException) {
                                Timber.logVerboseThrowable(e)
                            }
                        }

                        "isInvalidTime" -> {
                            value.startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                        }

                        "isMockSettingsON" -> {
                            try {
                                val debugIntent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
                                val devMode = value.packageManager.resolveActivity(debugIntent, 0)
                                if (devMode != null) {
                                    value.startActivity(debugIntent)
                                } else {
                                    value.showProgressToast("Please disable developer mode from device setting", null, null)
                                }
                            } catch (e: ActivityNotFoundException) {
                                Timber.logVerboseThrowable(e)
                            }
                        }

                        else -> {
                            value.finishAndRemoveTask()
                        }
                    }
                } else {
                    value.finishAndRemoveTask()
                }
            }

            4 -> {
                val value = target as app.card.BaseComponent<*>
                val onClickAction = value.onClickAction
                if (onClickAction != null) {
                    onClickAction.execute(value.sharedConfig).subscribe(ActionSubscriber(value))
                }
            }

            5 -> {
                val value = target as Action?
                if (value != null) {
                    val observable = value.execute()
                    if (observable != null) {
                        val scheduler = io.reactivex.schedulers.Schedulers.io()
                        Objects.requireNonNull(scheduler, "scheduler is null")
                        observable.subscribeOn(scheduler)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                ProviderDispatcher.INSTANCE_20,
                                io.reactivex.internal.functions.Functions.ON_ERROR_MISSING,
                                io.reactivex.internal.functions.Functions.EMPTY_ACTION,
                                io.reactivex.internal.functions.Functions.emptyConsumer(),
                            )
                    }
                }
            }

            6 -> {
                val card = target as ImageViewCard
                if (card.context is EventActivity) {
                    (card.context as EventActivity).onBackPressed()
                }
            }

            7 -> {
                val action = target as ClickViewAction
                val v = action.card.view.rootView.findViewById<View>(action.config.optInt("clickId"))
                if (v != null) {
                    v.performClick()
                }
            }

            8 -> {
                val action = target as SnackbarAction
                if (action.config.has("OnSnackAction")) {
                    try {
                        val configJson = action.config.getJSONObject("OnSnackAction")

                        val create =
                            Action.Factory.createWithParent(action.card, configJson, action.responseJson)
                        if (create != null) {
                            val observable = create.execute()
                            if (observable != null) {
                                observable.subscribe(NoOpSubscriber())
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()

                        Log.d("u1", "setActionText: " + Unit)
                    }
                }
            }

            9 -> {
                val toolbar = target as ToolbarCard
                val dl = toolbar.mDrawerCard.view as DrawerLayout
                // 8388611 is Gravity.START; openDrawer throws when no drawer has that gravity.
                if (dl.isDrawerOpen(8388611)) {
                    dl.closeDrawer(8388611)
                } else {
                    dl.openDrawer(8388611, true)
                }
            }

            else -> {
                val value = target as CarouselViewActivity
                if (value.backEnabled) {
                    value.onBackPressed()
                }
            }
        }
    }
}
