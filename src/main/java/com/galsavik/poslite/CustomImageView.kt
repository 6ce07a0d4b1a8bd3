package com.galsavik.poslite

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

/** The image view the image cards build and load pictures into. */
open class CustomImageView(context: Context) : AppCompatImageView(context)
