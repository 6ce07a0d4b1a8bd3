/*
 * Holds a view version tag built from the part of the version text before its first hyphen.
 */
package banner

object BannerConstants {

    val VIEW_VERSION = "view_version_${"1.0.15-52".split("-")[0]}"
}
