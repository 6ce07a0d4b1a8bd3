/*
 * Keeps a list of values per string key, hash-ordered, or in insertion order for mode 1. addValue
 * writes back the list that getValues returns, so a new key gets stored. getValues and removeValue
 * store nothing for a missing key.
 */
package com.galsavik.poslite.activities

import android.os.Build
import app.log.Timber as Logger

/**
 * Stores a list of values for each key.
 */
open class MultiValueMap(mode: Int) {

  // Holds the list of values for each key.
  var entries: MutableMap<String, ArrayList<Any>>

  init {
    // Only mode 1 keeps keys in insertion order.
    if (mode != 1) {
      // Any mode other than 1, including 0 and negative values, uses a HashMap.
      entries = HashMap()
    } else {
      entries = LinkedHashMap()
      Logger.logVerbose("----------init block----------")
      entries = LinkedHashMap()
    }
  }

  /**
   * This method adds a value to the list of its key, creating the list if it does not exist yet.
   */
  fun addValue(resultRequestKey: String, value: Any) {
    val list = getValues(resultRequestKey)
    list.add(value)
    // Needed when the key was missing, because getValues then returns a detached list.
    entries.put(resultRequestKey, list)
    Logger.logVerbose("--List--$entries")
  }

  /**
   * This method removes entries by key.
   */
  fun removeKey(key: String) {
    // Removing a key that is not present does nothing.
    entries.remove(key)
    Logger.logVerbose("--Removed Value--$entries")
  }

  /**
   * This method removes a value from the list of its key, if found.
   */
  fun removeValue(key: String, obj: Any) {
    val list = getValues(key)
    // ArrayList.remove drops only the first equal value, so a key holding the same value twice
    // keeps one copy.
    if (list.isNotEmpty()) {
      // For a missing key this edits a detached list, leaving entries unchanged.
      list.remove(obj)
    }
    Logger.logVerbose("--Removed List Object--$entries")
  }

  /**
   * This method returns the list stored for the key. If none is found, a new ArrayList is returned.
   */
  fun getValues(key: String): ArrayList<Any> {
    // getOrDefault needs API 24; both branches behave the same.
    return if (Build.VERSION.SDK_INT >= 24) {
      entries.getOrDefault(key, arrayListOf<Any>())
    } else {
      entries[key] ?: arrayListOf()
    }
  }
}
