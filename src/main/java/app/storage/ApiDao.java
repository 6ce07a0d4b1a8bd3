/*
 * Declares insert, single-entry read and delete-all operations for ApiEntry records.
 */
package app.storage;

public interface ApiDao {

    void insert(ApiEntry apiEntry);

    ApiEntry getApi();

    void deleteAll();

}
