package app.bus

/** Closes the open dialog. */
class DismissBus
