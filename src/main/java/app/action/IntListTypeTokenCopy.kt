package app.action

import app.reflect.TypeReference

/**
 * Like IntListTypeToken, but the list type itself is non-null.
 */
class IntListTypeTokenCopy : TypeReference<List<Int?>>()
