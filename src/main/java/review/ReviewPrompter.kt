package review

import android.content.Context

/** Holds the context a Play in-app review is launched from (DelegatingCallback kind 10). */
class ReviewPrompter(@JvmField val mContext: Context)
