// Stand-in for firebase-analytics-ktx (not served on Maven Central): the one analytics instance.
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

private val instance = FirebaseAnalytics()

/**
 * It needs no FirebaseApp or context, unlike the library.
 */
val Firebase.analytics: FirebaseAnalytics get() = instance
