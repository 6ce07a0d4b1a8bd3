/*
 * A const val, so Kotlin callers get the string inlined.
 */
package psp

object Constants {
    /** The page's JavaScript function that receives the list of UPI payment apps. */
    const val PSP_GET_APPS_CALLBACK_FUNC = "getPspAppsListCallBack"
}
