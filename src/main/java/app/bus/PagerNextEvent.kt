package app.bus

/** Moves the view pager to its next page (on the last page the pager finishes). */
class PagerNextEvent
