/*
 * Implements DatabaseHandle as a holder for one public database reference, with no behavior of its
 * own.
 */
package app.actions;

import app.sqlite.DatabaseHandle;

public final class StatementHolder implements DatabaseHandle {

    public XmlSerializable.DatabaseRef database;

}
