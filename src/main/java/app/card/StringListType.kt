package app.card

import reflection.GenericTypeHolder

/**
 * Subclassing fixes the type argument List<String?>? in a concrete class for GenericTypeHolder.
 */
class StringListType : GenericTypeHolder<List<String?>?>()
