/*
 * Changes the state of on-screen views according to a JSON config, choosing one of six behaviours
 * by actionType: moving focus between fields, setting background colours, tinting images, toggling
 * visibility by raw view id, switching a pager page, or toggling card visibility. Target cards are
 * resolved through the inherited findCard from integer ids held in the config. Each branch returns
 * an observable emitting true when it finishes, or false when a required array or card is missing
 * or an exception is thrown. Any view changes made before a failure stay in place.
 */
package app.action

import android.animation.ObjectAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.cardview.widget.CardView
import androidx.viewpager2.widget.ViewPager2
import app.card.BaseComponent
import app.card.CardGroup
import app.card.EditTextComponent
import app.card.ImageViewCard
import app.card.TextInputField
import com.google.android.material.textfield.TextInputLayout
import com.galsavik.poslite.CustomImageView
import io.reactivex.Observable as ActionObservable
import org.json.JSONArray
import org.json.JSONObject

/**
 * Action whose behaviour is fixed at construction by actionType; card, config and cardExtra go
 * unchanged to the Action base class.
 */
class ViewAction(
    card: BaseComponent<*>,
    config: JSONObject,
    cardExtra: JSONObject?,
    val actionType: Int,
) : Action(card, config, cardExtra) {
    /**
     * Holds the simple class name, "ViewAction".
     */
    val logTag: String? = ViewAction::class.java.simpleName

    /**
     * Maps the config's visibility code to an Android constant: 1 gives VISIBLE, 0 gives GONE, and
     * any other value, such as 2 or -1, gives INVISIBLE.
     */
    fun toViewVisibility(visibility: Int): Int {
        return when (visibility) {
            1 -> View.VISIBLE
            0 -> View.GONE
            else -> View.INVISIBLE
        }
    }

    /**
     * Runs synchronously and wraps the result in an already-completed observable, so nothing is
     * deferred to subscription time.
     */
    override fun run2(): ActionObservable<Boolean> {
        return when (actionType) {
            // Move focus to the next or previous field
            0 -> {
                // Focus moves forward only while the field holds text and backward only while it
                // is empty. For example, typing "5" jumps to "id", and clearing the field returns
                // to "previousId".
                try {
                    if (card is EditTextComponent) {
                        // When "id" is present but the field is empty, control falls to the else
                        // branch, so an empty field can still step back.
                        if (config.has("id") && (card as EditTextComponent).getValue().length > 0) {
                            // getInt throws JSONException when the value is not a number; the
                            // catch below turns that into false.
                            val nextCard = findCard(config.getInt("id"))
                            nextCard?.view?.requestFocus()
                        } else {
                            if (config.has("previousId") && (card as EditTextComponent).getValue().length == 0) {
                                val previousCard = findCard(config.getInt("previousId"))
                                previousCard?.view?.requestFocus()
                            }
                        }
                    } else if (card is TextInputField) {
                        if (config.has("id") && (card as TextInputField).getValue().length > 0) {
                            val nextCard = findCard(config.getInt("id"))
                            nextCard?.view?.requestFocus()
                        } else {
                            if (config.has("previousId") && (card as TextInputField).getValue().length == 0) {
                                val previousCard = findCard(config.getInt("previousId"))
                                previousCard?.view?.requestFocus()
                            }
                        }
                    } else {
                        // Cards that are not text components only hand focus on, and only to a
                        // target that is a TextInputLayout or EditText.
                        if (config.has("id")) {
                            val nextCard = findCard(config.optInt("id"))
                            val nextCardView = nextCard?.view
                            if ((nextCardView is TextInputLayout) || nextCardView is EditText) {
                                nextCardView.requestFocus()
                            }
                        }
                    }
                    ActionObservable.just(true)
                } catch (e: Exception) {
                    if (!TextUtils.isEmpty(logTag) && !TextUtils.isEmpty(e.message)) {
                        logTag!!
                        e.message
                    }
                    ActionObservable.just(false)
                }
            }

            // Change the background color of cards
            1 -> {
                try {
                    // A missing "values" array becomes an empty one, so the loop is skipped and
                    // the result is true.
                    val colorList = config.optJSONArray("values") ?: JSONArray()
                    (0 until colorList.length()).forEach { index ->
                        val colorUpdate = colorList.optJSONObject(index)
                        // Each entry is expected to be an object of the form {"id": ..., "color":
                        // ...}.
                        val id = colorUpdate.optInt("id")
                        // Convert color code to color
                        val color = Color.parseColor(colorUpdate.optString("color"))
                        val card = findCard(id) ?: return ActionObservable.just(false).also {
                            return ActionObservable.just(false)
                        }

                        // A CardGroup is coloured through CardView's own setter rather than
                        // setBackgroundColor, which would replace the CardView's background
                        // drawable.
                        if (card is CardGroup) {
                            (card.view as CardView).setCardBackgroundColor(color)
                        } else {
                            (card.view as View).setBackgroundColor(color)
                        }
                    }
                    ActionObservable.just(true)
                } catch (e: Exception) {
                    if (!TextUtils.isEmpty(logTag) && !TextUtils.isEmpty(e.message)) {
                        logTag!!
                        e.message
                    }
                    ActionObservable.just(false)
                }
            }

            // Change the tint of image cards
            2 -> {
                try {
                    val colorList = config.optJSONArray("values") ?: JSONArray()
                    for (index in 0 until colorList.length()) {
                        val colorUpdate = colorList.optJSONObject(index)
                        val id = colorUpdate.optInt("id")
                        val color: Int =
                            Color.parseColor(colorUpdate.optString("color", "#0057FF"))
                        // An unknown id stops the loop and returns false; earlier entries remain
                        // tinted.
                        val card = findCard(id) ?: return ActionObservable.just(false)
                        // Cards that are not ImageViewCard are skipped without failing the action.
                        if (card is ImageViewCard) {
                            (card.view as CustomImageView?)?.imageTintList =
                                ColorStateList.valueOf(color);
                        }
                    }
                    ActionObservable.just(true)
                } catch (e: Exception) {
                    if (!TextUtils.isEmpty(logTag) && !TextUtils.isEmpty(e.message)) {
                        logTag!!
                        e.message
                    }
                    ActionObservable.just(false)
                }
            }

            // Change the visibility of views found in the container
            3 -> {
                try {
                    // Unlike the other colour branches, a missing "values" array here yields false
                    // rather than true.
                    val valuesArray = config.optJSONArray("values") ?: return ActionObservable.just(false)
                    for (index in (0 until valuesArray.length())) {
                        val valueItem: JSONObject = valuesArray.optJSONObject(index)
                        val id: Int = valueItem.optInt("id")
                        val visibility: Int = valueItem.optInt("visibility")
                        // The id is looked up as an Android view id inside the card's container,
                        // not through findCard.
                        val card = card.container.findViewById<View>(id) ?: return ActionObservable.just(false)
                        card.visibility = toViewVisibility(visibility)

                        // check for animator
                        if (config.has("delaySecond") && config.optBoolean("delaySecond")) {
                            val animator: ObjectAnimator
                            animator = ObjectAnimator.ofFloat(card, "alpha", 0f, 1f, 0f)
                            // The duration is in milliseconds and defaults to 0. The animation
                            // runs alpha 0 → 1 → 0, so the view ends fully transparent.
                            animator.setDuration(config.optLong("delayDuration"))
                            animator.start()
                        }

                        if (config.has("booleanVisibility") && config.optBoolean("booleanVisibility")) {
                            card.visibility =
                                if (card.visibility == View.VISIBLE) View.VISIBLE else View.GONE
                        }
                    }
                    ActionObservable.just(true)
                } catch (e: Exception) {
                    if (!TextUtils.isEmpty(logTag) && !TextUtils.isEmpty(e.message)) {
                        logTag!!
                        e.message
                    }
                    ActionObservable.just(false)
                }
            }

            // Swipe a pager to the given page
            4 -> {
                // If no card has the id, or its view is not a ViewPager2, the cast throws and the
                // catch returns false. The page defaults to 0 when "pagePosition" is absent.
                try {
                    (findCard(config.optInt("id"))?.view as ViewPager2).setCurrentItem(
                        config.optInt(
                            "pagePosition", 0
                        )
                    )
                    ActionObservable.just(true)
                } catch (e: Exception) {
                    if (!TextUtils.isEmpty(logTag) && !TextUtils.isEmpty(e.message)) {
                        logTag!!
                        e.message
                    }
                    ActionObservable.just(false)
                }
            }

            // Change the visibility of cards
            else -> {
                // This branch handles every actionType other than 0 to 4.
                try {
                    val valuesArray = config.optJSONArray("values") ?: return ActionObservable.just(false)
                    for (index in 0 until valuesArray.length()) {
                        val valueItem: JSONObject = valuesArray.optJSONObject(index)
                        val id = valueItem.optInt("id")
                        val visibility = valueItem.optInt("visibility")
                        // Unlike branches 2 and 3, an unknown id does not stop the loop; the null
                        // card is passed over by the safe calls.
                        val card = findCard(id)
                        card?.applyVisibilityCode(visibility)
                        if (config.has("playAnim")) {
                            // This local shadows the class's config, so the nested "playAnim"
                            // object becomes the config of a separate action built by the factory
                            // for the same card.
                            val config = config.optJSONObject("playAnim")
                            val animation = Action.Factory.create(card, config)
                            // The nested action is executed once for each entry in "values".
                            animation?.execute()
                        }

                        if (config.has("delaySecond") && config.optBoolean("delaySecond")) {
                            val animator: ObjectAnimator
                            animator = ObjectAnimator.ofFloat(card?.view, "alpha", 0f, 1f, 0f)
                            animator.setDuration(config.optLong("delayDuration"))
                            animator.start()
                        }

                        if (config.has("booleanVisibility") && config.optBoolean("booleanVisibility")) {
                            // Reads back the view's visibility after the code was applied; a
                            // visible view gets code 1 again and anything else gets code 0.
                            if (card?.view?.visibility == View.VISIBLE) {
                                card.applyVisibilityCode(1)
                            } else {
                                card?.applyVisibilityCode(0)
                            }
                        }
                    }
                    // The result is true once every entry has been processed, even if some ids
                    // matched no card.
                    ActionObservable.just(true)
                } catch (e: Exception) {
                    if (!TextUtils.isEmpty(logTag) && !TextUtils.isEmpty(e.message)) {
                        logTag!!
                        e.message
                    }
                    ActionObservable.just(false)
                }
            }
        }

    }
}
