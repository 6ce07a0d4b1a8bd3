/*
 * Carries a picked image as an optional bitmap plus its encoded text.
 */
package app.imagepicker

import android.graphics.Bitmap

data class ImagePickerResponse(
    val bitmap: Bitmap?,
    val encodedImage: String,
)
