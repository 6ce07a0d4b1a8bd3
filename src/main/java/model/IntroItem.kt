/*
 * Gson fills these by field name; absent keys leave the strings null and id 0, and colours stay
 * unparsed strings.
 */
package model

/**
 * One walkthrough step of a "walkThrough" action's "sequence" (Gson model): the card it points at,
 * its texts and colours.
 */
class IntroItem {
    var id: Int = 0
    var title: String? = null
    var content: String? = null
    var toolTip: String? = null
    var maskColor: String? = null
    var titleTextColor: String? = null
    var contentTextColor: String? = null
    var dismissTextColor: String? = null
}
