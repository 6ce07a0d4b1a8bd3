/*
 * Declares insert, read-all and delete-all operations for RegistrationEntry records.
 */
package app.storage;

import java.util.List;

public interface RegistrationDao {

	void insert(RegistrationEntry registration);

	List<RegistrationEntry> getAll();

	void deleteAll();
}
