package com.galsavik.poslite.utils

import z.b_2

class ImagePickerFileProvider : b_2() {

    /**
     * Adds nothing of its own; the superclass setup decides the result.
     */
    override fun onCreate(): Boolean {
        return super.onCreate()
    }
}
