/*
 * Declares the message store operations: listing, counting relative to a timestamp, inserting,
 * updating, fetching and deleting MessageEntry rows by id or age.
 */
package push;

import java.util.ArrayList;

import messages.MessageEntry;

public interface MessageDao {
    ArrayList getAll();

    long countSince(long j);

    long countBefore(long j);

    void insert(MessageEntry messageEntry);

    void deleteById(String str);

    void deleteBefore(long j);

    MessageEntry getById(String str);

    void update(MessageEntry messageEntry);
}
