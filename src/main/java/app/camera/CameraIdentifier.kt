/*
 * Identifies a camera by a non-empty list of IDs plus an optional CompatId, with equality over
 * both fields; internalId can be read only when exactly one ID is held.
 */
package app.camera

import checks.Checks
import compat.CompatId

class CameraIdentifier(val cameraIds: ArrayList<String>, val compatId: CompatId?) {
    init {
        Checks.checkArgument("Camera ID set cannot be empty.", cameraIds.isNotEmpty())
    }

    val internalId: String
        get() {
            Checks.checkState("getInternalId() is only available for single-camera identifiers.", cameraIds.size == 1)
            return cameraIds.first()
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CameraIdentifier) return false
        return cameraIds == other.cameraIds && compatId == other.compatId
    }

    /**
     * Combines both fields as the list hash times 31 plus the compat hash, using 0 when compatId
     * is null.
     */
    override fun hashCode(): Int = cameraIds.hashCode() * 31 + (compatId?.hashCode() ?: 0)

    override fun toString(): String {
        val compat = if (compatId == null) "" else ", compatId=$compatId"
        return "CameraIdentifier{cameraIds=${cameraIds.joinToString(",")}$compat}"
    }
}
