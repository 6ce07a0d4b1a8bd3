/*
 * Callback contract for a permission request's code, the requested permissions and their grant
 * results.
 */
package banner

interface PermissionResultListener {
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
}
