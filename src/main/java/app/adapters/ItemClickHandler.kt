package app.adapters

/** The host the list and pager adapters ask for item layouts (an EventActivity). */
interface ItemClickHandler
