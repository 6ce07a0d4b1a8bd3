/*
 * Mutable holder for a version number defaulting to 0, a label and raw bytes.
 */
package model

class Payload {

    var version: Int? = 0

    var label: String? = null

    var bytes: ByteArray? = null

}
