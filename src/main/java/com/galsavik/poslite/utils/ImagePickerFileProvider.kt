/*
 * Declares a FileProvider subclass whose startup only defers to FileProvider's own.
 */
package com.galsavik.poslite.utils

import androidx.core.content.FileProvider

class ImagePickerFileProvider : FileProvider() {

    override fun onCreate(): Boolean {
        return super.onCreate()
    }
}
