/*
 * Gives Gson the generic List<String> type for parsing string arrays.
 */
package app.action

class StringListTypeToken : com.google.gson.reflect.TypeToken<List<String>>()
