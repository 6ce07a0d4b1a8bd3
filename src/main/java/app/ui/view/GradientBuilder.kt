/*
 * Builds a GradientDrawable from a JSON description, applying each optional key in a fixed order:
 * shape, stroke, size, solid color, multiple colors, gradient type, corners and orientation.
 * Lengths are read as dp integers and turned into rounded pixels through dpToPxRounded. Colors are
 * strings parsed by Color.parseColor, which throws IllegalArgumentException on values it cannot
 * parse. Absent keys leave the drawable's defaults in place.
 */
package app.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.google.gson.Gson
import dimens.dpToPxRounded
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class GradientBuilder(val context: Context, val json: JSONObject) {

    fun buildDrawable(): GradientDrawable {
        val gradientDrawable = GradientDrawable()

        if (json.has("shape")) {
            // The int is passed straight to the shape property, so it must be one of
            // GradientDrawable's shape constants. A non-numeric value reads as 0, which is
            // RECTANGLE.
            val shape = json.optInt("shape")
            gradientDrawable.shape = shape
        }

        if (json.has("stroke")) {
            val stroke = json.optJSONObject("stroke")

            // Dashes apply only when both dash keys are present. A missing stroke width reads as 0
            // dp.
            if (stroke.has("dashWidth") && stroke.has("dashGap")) {
                gradientDrawable.setStroke(
                    context.dpToPxRounded(stroke.optInt("width")),
                    Color.parseColor(stroke.optString("color")),
                    context.dpToPxRounded(stroke.optInt("dashWidth")).toFloat(),
                    context.dpToPxRounded(stroke.optInt("dashGap")).toFloat()
                )
            } else {
                gradientDrawable.setStroke(
                    context.dpToPxRounded(stroke.optInt("width")),
                    Color.parseColor(stroke.optString("color"))
                )
            }
        }

        // JSON is supposed to be in DIPs not in PXs
        if (json.has("size")) {
            val size = json.optJSONObject("size")

            // A missing dimension defaults to 1 dp. For example, {"width":24} gives 24 dp by 1 dp,
            // each converted to pixels.
            val width: Int = if (size.has("width")) {
                context.dpToPxRounded(size.optInt("width")
                )
            } else context.dpToPxRounded(1
            )
            val height: Int = if (size.has("height")) {
               context.dpToPxRounded(size.optInt("height")
               )
            } else context.dpToPxRounded(1
            )
            gradientDrawable.setSize(width, height)
        }

        if (json.has("backgroundColor")) {
            gradientDrawable.setColor(Color.parseColor(json.optString("backgroundColor")))
        }

        if (json.has("multiColor")) {
            val jsonArray = json.optJSONArray("multiColor")
            // Gson parsing only sets the array size. Each color is then read from the JSONArray by
            // index, and #FFFFFF is optString's fallback for a missing entry.
            val colorsArrayAsListStrings = Gson().fromJson<List<String>>(
                jsonArray.toString(),
                StringListTypeToken().type
            )
            val multiColors = IntArray(colorsArrayAsListStrings.size)
            for (i in multiColors.indices) {
                multiColors[i] = Color.parseColor(jsonArray.optString(i, "#FFFFFF"))
            }
            // This runs after the solid backgroundColor, so when both keys are present the
            // gradient colors are the ones drawn.
            gradientDrawable.setColors(multiColors)
        }

        if (json.has("gradientType")) {
            // The raw int must be a GradientDrawable type constant: LINEAR_GRADIENT 0,
            // RADIAL_GRADIENT 1 or SWEEP_GRADIENT 2.
            gradientDrawable.gradientType = json.optInt("gradientType")
        }

        if (json.has("corner")) {
            val corner = json.optJSONObject("corner")
            // A single "radius" takes precedence, and all per-corner keys are then ignored.
            if (corner.has("radius")) {
                gradientDrawable.cornerRadius =
                    context.dpToPxRounded(corner.optInt("radius")).toFloat()
            } else {
                // Each corner has separate x and y radii in dp. A missing key gives 0, which
                // leaves that corner square on that axis.
                val leftTopX: Int =
                    if (corner.has("leftTopX")) context.dpToPxRounded(corner.optInt("leftTopX", 0)) else 0
                val leftTopY: Int =
                    if (corner.has("leftTopY")) context.dpToPxRounded(corner.optInt("leftTopY", 0)) else 0
                val rightTopX: Int =
                    if (corner.has("rightTopX")) context.dpToPxRounded(corner.optInt("rightTopX", 0)) else 0
                val rightTopY: Int =
                    if (corner.has("rightTopY")) context.dpToPxRounded(corner.optInt("rightTopY", 0)) else 0
                val leftBottomX: Int =
                    if (corner.has("leftBottomX")) context.dpToPxRounded(corner.optInt("leftBottomX", 0)) else 0
                val leftBottomY: Int =
                    if (corner.has("leftBottomY")) context.dpToPxRounded(corner.optInt("leftBottomY", 0)) else 0
                val rightBottomX: Int =
                    if (corner.has("rightBottomX")) context.dpToPxRounded(corner.optInt("rightBottomX", 0)) else 0
                val rightBottomY: Int =
                    if (corner.has("rightBottomY")) context.dpToPxRounded(corner.optInt("rightBottomY", 0)) else 0

                val radii = floatArrayOf(
                    leftTopX.toFloat(), leftTopY
                        .toFloat(), rightTopX.toFloat(), rightTopY.toFloat(), rightBottomX.toFloat(), rightBottomY
                        .toFloat(), leftBottomX.toFloat(), leftBottomY.toFloat()
                ) // top-left, top-right, bottom-right, bottom-left
                gradientDrawable.setCornerRadii(radii)
            }
        }

        if (json.has("orientation")) {
            val orientation = json.optString("orientation")

            var gradientOrientation: GradientDrawable.Orientation
            // Unknown strings fall back to TOP_BOTTOM, which is also a new GradientDrawable's
            // default orientation.
            when (orientation) {
                "leftRight" -> gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT
                "rightLeft" -> gradientOrientation = GradientDrawable.Orientation.RIGHT_LEFT
                "topBottom" -> gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM
                "bottomTop" -> gradientOrientation = GradientDrawable.Orientation.BOTTOM_TOP
                "tlBr" -> gradientOrientation = GradientDrawable.Orientation.TL_BR
                "blTr" -> gradientOrientation = GradientDrawable.Orientation.BL_TR
                "brTl" -> gradientOrientation = GradientDrawable.Orientation.BR_TL
                "trBl" -> gradientOrientation = GradientDrawable.Orientation.TR_BL
                else -> gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM
            }
            gradientDrawable.orientation = gradientOrientation
        }
        return gradientDrawable
    }

    /**
     * Subclassing TypeToken keeps List<String> as a runtime Type for Gson, which generic erasure
     * would otherwise lose.
     */
    private class StringListTypeToken : TypeToken<List<String>>()
}
