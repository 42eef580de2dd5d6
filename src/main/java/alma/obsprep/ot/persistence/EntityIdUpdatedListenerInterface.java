/*
 * Receives an SB's old and new entity IDs after MendMyStruct has changed the ID.
 */
package alma.obsprep.ot.persistence;

public interface EntityIdUpdatedListenerInterface {

    void entityIdUpdated (String oldId, String newId);
}
