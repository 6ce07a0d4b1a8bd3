package app.card

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import app.action.Action
import app.action.ValidationRules

/**
 *This [TextFieldWatcher] class implements the [TextWatcher] from android sdk .
 *Callback events are used for listening text changes
 *@property card is the element on which the watcher is registered
 *@property callback is the callback function to be send if all the validators are validated
 */
class TextFieldWatcher(private val card: TextElement, private val callback: Action?) :
    TextWatcher {

    /**
     * Implemented the afterTextChanged function of TextWatcher class
     * to send the callback if all the field verification were done
     */

    override fun afterTextChanged(s: Editable) {
        val parent: ContainerElement<*>? = card.parent
        val validators = card.validators

        var validationSuccess = true

        // A null or empty validator list leaves validationSuccess true, so the callback fires on
        // every change. A non-empty list requires a non-null parent and non-null entries, or it
        // throws.
        if (validators != null) {
            run loop@{
                // Returning to loop@ exits run, so checking stops at the first failing validator
                // and its false result is kept.
                validators.forEach { validator ->
                    validationSuccess = ValidationRules.validateText(
                        validator!!,
                        parent!!,
                        (card.view as TextView?)?.text.toString()
                    )
                    if (!validationSuccess) return@loop
                }
            }
        }
        if (validationSuccess) {
            callback?.execute()
        }
    }

    /**
     * Implemented the beforeTextChanged function of TextWatcher class
     * No impact on the method
     */
    override fun beforeTextChanged(
        s: CharSequence,
        index1: Int,
        index2: Int,
        index3: Int
    ) {
    }

    /**
     * Implemented the onTextChanged function of TextWatcher class
     * No impact on the method
     */
    override fun onTextChanged(
        s: CharSequence,
        index1: Int,
        index2: Int,
        index3: Int
    ) {
    }
 }
