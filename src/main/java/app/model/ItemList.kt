package app.model

import app.json.FieldName

class ItemList {
    @FieldName("items")
    var items: List<TrackEntry>? = null
        /**
         * The setter is private; items stays null until assigned within this class.
         */
        private set
}
