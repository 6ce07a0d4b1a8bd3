package app.bus

/** A picture taken for the image views whose ids are in [ids]. */
class CameraImageBus(@JvmField val bitmap: android.graphics.Bitmap?, @JvmField val ids: List<Any>)
