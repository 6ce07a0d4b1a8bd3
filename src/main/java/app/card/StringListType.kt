package app.card

import com.google.gson.reflect.TypeToken

/**
 * Subclassing fixes the type argument List<String?>? in a concrete class for TypeToken.
 */
class StringListType : TypeToken<List<String?>?>()
