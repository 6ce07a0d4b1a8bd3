package app.model

import app.json.FieldName

/**
 * The setter on ids is private, so callers outside can only read it.
 */
class TrackEntry {
    @FieldName("type")
    private var type: String? = null

    @FieldName("ids")
    var ids: List<Int>? = null
        private set
}
