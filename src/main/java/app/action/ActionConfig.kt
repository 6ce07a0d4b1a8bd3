/*
 * Pairs an action's JSON definition with its card; subclasses define validity.
 */
package app.action

import app.card.BaseComponent
import org.json.JSONObject

public abstract class ActionConfig(val json: JSONObject, val card: BaseComponent<*>) {
    abstract fun isValid(): Boolean
}
