/*
 * Gson type token for List<String>, tagged with its class's simple name.
 */
package app.card

class StringListTypeToken : com.google.gson.reflect.TypeToken<List<String>>() {
    @JvmField val tag: String = StringListTypeToken::class.java.simpleName
}
