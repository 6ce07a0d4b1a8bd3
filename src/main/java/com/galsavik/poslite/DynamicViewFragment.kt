/*
 * Holds the loading layout binding for a card screen and turns a structure's params object into a
 * request bundle.
 */
package com.galsavik.poslite

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.bindings.LoadingBaseBinding
import org.json.JSONObject

/**
 * A card screen whose view comes from the api its structure names (DelegatingCallback kind 7
 * loads it); [buildRequest] gives the api's parameters.
 */
open class DynamicViewFragment : Fragment() {

    var binding: LoadingBaseBinding? = null

    /** The structure's "params" object as request parameters (values as strings). */
    fun buildRequest(viewJson: JSONObject): Bundle {
        val params = Bundle()
        // With no params object the bundle stays empty. Each value is read with optString, so
        // {"page": 2} becomes the string "2".
        val json = viewJson.optJSONObject("params") ?: return params
        for (key in json.keys()) params.putString(key, json.optString(key))
        return params
    }
}
