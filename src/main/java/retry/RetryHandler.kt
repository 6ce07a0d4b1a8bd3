package retry

import android.content.Context

/** The screen a views retry runs for (DelegatingCallback kinds 11/12 show the retry card on it). */
class RetryHandler(@JvmField val context: Context)
