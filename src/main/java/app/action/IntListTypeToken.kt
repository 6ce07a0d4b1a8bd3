package app.action

import app.reflect.TypeReference

/**
 * The subclass keeps List<Int?>? in its superclass signature so reflection can read it.
 */
class IntListTypeToken
    : TypeReference<List<Int?>?>()
