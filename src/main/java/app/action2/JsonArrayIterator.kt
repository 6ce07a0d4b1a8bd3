/*
 * Walks a JSONArray by position, returning each raw element in order until the index reaches its
 * length.
 */
package app.action2

import org.json.JSONArray

class JsonArrayIterator(private val array: JSONArray) : Iterator<Any> {
    private var index = 0

    override fun hasNext(): Boolean {
        return index < array.length()
    }

    override fun next(): Any {
        val o = array[index++]
        return o
    }
}
