/*
 * Declares a final list item type that carries no data.
 */
package app.list

class EmptyItem : ListItem
