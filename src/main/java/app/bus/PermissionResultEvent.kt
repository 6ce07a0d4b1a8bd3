package app.bus

/** Posted when a permission step is over (nothing missing, or skipped). */
class PermissionResultEvent
