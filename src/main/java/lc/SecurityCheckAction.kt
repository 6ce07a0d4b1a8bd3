/*
 * Checks root when run2 is called, picks the matching branch config and runs it.
 */
package lc

import app.action.Action
import app.card.BaseComponent
import io.reactivex.Observable
import org.json.JSONObject
import security.RootChecker

/**
 * "securityCheck": the root check the splash relies on, run from a screen. A rooted device runs
 * "onFailure" and answers false; any other runs "onSuccess" and answers true.
 */
class SecurityCheckAction(card: BaseComponent<*>, config: JSONObject, extras: JSONObject?) :
    Action(card, config, extras) {

    override fun run2(): Observable<Boolean> {
        val secure = !RootChecker(context).isRooted
        val next = config.optJSONObject(if (secure) "onSuccess" else "onFailure")
        val action = Factory.createWithParent(card, next, extras)
        // With no branch config or no action built, the answer comes at once; otherwise each
        // emission of the branch action is mapped to it.
        return action?.execute(extras)?.map { secure } ?: Observable.just(secure)
    }
}
