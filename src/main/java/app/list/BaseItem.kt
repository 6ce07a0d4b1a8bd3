/*
 * Declares an open list item type that other item classes can extend.
 */
package app.list

open class BaseItem : ListItem
