/*
 * Holds static listeners for entity ID changes; it changes an SB's ID and then tells every
 * listener.
 */
package alma.obsprep.ot.persistence;

import alma.obsprep.bo.schedblock.SchedBlock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Mends the structure of a project, and tells its listeners of changed entity IDs.
 */
public class MendMyStruct {

    private static final List<EntityIdUpdatedListenerInterface> entityChangeListeners = new CopyOnWriteArrayList<> ();

    public static void addEntityChangeListener (EntityIdUpdatedListenerInterface listener) {
        entityChangeListeners.add ( listener );
    }

    /**
     * Gives the SB a new entity ID, and tells each listener.
     */
    public static void updateEntityId (SchedBlock sb, String newId) {
        if ( sb == null ) throw new NullPointerException ("Illegal argument. The argument cannot be null: sb");
        // The old ID is read before the setter runs, so listeners get the value being replaced.
        // They are told even when the new ID equals the old one.
        String oldId = sb.getEntityID();
        sb.setEntityID ( newId );
        entityChangeListeners.forEach ( l -> l.entityIdUpdated ( oldId, newId ) );
    }
}
