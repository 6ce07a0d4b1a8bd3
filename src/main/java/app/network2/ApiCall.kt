/*
 * Bundles a service, a target url and an optional JSON body.
 */
package app.network2

import org.json.JSONObject

class ApiCall(
    val service: ApiService?,
    val url: String,
    val json: JSONObject?,
) {

}
