package app.list

/** An item of the card lists and pagers (ViewItem, BaseItem, EmptyItem). */
interface ListItem
