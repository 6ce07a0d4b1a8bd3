// Stand-in for firebase-common-ktx's `Firebase` entry object (not served on Maven Central); the
// analytics stand-in hangs its `Firebase.analytics` property on it.
package com.google.firebase.ktx

object Firebase
