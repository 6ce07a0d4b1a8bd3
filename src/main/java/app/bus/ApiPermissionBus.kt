package app.bus

import android.content.Context
import app.model.TrackEntry
import org.json.JSONObject
import permission.PermissionRequest2

/** Posted per item while an api call still lacks permissions; BusSubscriber asks for them. */
class ApiPermissionBus(
    @JvmField val context: Context?,
    @JvmField val permissionModel: PermissionRequest2?,
    @JvmField val extras: JSONObject?,
    @JvmField val busModelItem: TrackEntry?
)
