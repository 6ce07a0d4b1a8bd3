/*
 * Gson type token for a nullable list of nullable Ints.
 */
package app.action

import com.google.gson.reflect.TypeToken as TypeReference

class IntListTypeToken
    : TypeReference<List<Int?>?>()
