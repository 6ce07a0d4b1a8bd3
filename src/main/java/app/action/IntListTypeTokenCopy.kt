/*
 * Gson type token for a non-null list of nullable Ints.
 */
package app.action

import com.google.gson.reflect.TypeToken as TypeReference

class IntListTypeTokenCopy : TypeReference<List<Int?>>()
