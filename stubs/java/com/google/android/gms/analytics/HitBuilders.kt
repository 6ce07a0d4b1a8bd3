// Stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders (not served): builds
// the parameter map of an event or screen-view hit with GA's parameter names.
package com.google.android.gms.analytics

class HitBuilders {
    open class HitBuilder<T : HitBuilder<T>> {
        protected val params = LinkedHashMap<String, String>()

        @Suppress("UNCHECKED_CAST")
        fun setCustomDimension(index: Int, dimension: String?): T {
            if (dimension != null) params["&cd$index"] = dimension
            return this as T
        }

        fun build(): Map<String, String> = LinkedHashMap(params)
    }

    class EventBuilder : HitBuilder<EventBuilder>() {
        init { params["&t"] = "event" }
        fun setCategory(category: String?): EventBuilder { category?.let { params["&ec"] = it }; return this }
        fun setAction(action: String?): EventBuilder { action?.let { params["&ea"] = it }; return this }
        fun setLabel(label: String?): EventBuilder { label?.let { params["&el"] = it }; return this }
        fun setValue(value: Long): EventBuilder { params["&ev"] = value.toString(); return this }
    }

    class ScreenViewBuilder : HitBuilder<ScreenViewBuilder>() {
        init { params["&t"] = "screenview" }
    }
}
