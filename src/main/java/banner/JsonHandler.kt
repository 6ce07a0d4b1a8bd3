/*
 * Defines a one-method callback for consuming a parsed JSONObject.
 */
package banner

import org.json.JSONObject

interface JsonHandler {
    fun handleJson(json: JSONObject)
}
