/*
 * Keeps a static list of listeners and passes each installed project, with its persistence data,
 * to all of them in the order they were added. The persistence data holds a concurrent map from
 * strings to integers that records SB freshness.
 */
package alma.obsprep.ot.persistence;

import alma.obsprep.bo.obsproject.ObsProject;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Installs project documents, and tells its listeners.
 */
public class ImpexFactory {

    /**
     * What is kept beside a project document while it is worked on.
     */
    public static class WorkingPersistenceData {
        private final ConcurrentHashMap<String, Integer> schedBlockFreshnessMap = new ConcurrentHashMap<> ();

        public ConcurrentHashMap<String, Integer> getSchedBlockFreshnessMap() {
            return schedBlockFreshnessMap;
        }
    }

    /**
     * Copy-on-write, so listeners can be added during a notification without disturbing the loop
     * in progress.
     */
    private static final List<ProjectResetListener> projectImportListeners = new CopyOnWriteArrayList<> ();

    public static void addProjectImportListener (ProjectResetListener listener) {
        projectImportListeners.add ( listener );
    }

    /**
     * Installs the project document with its persistence data, and tells each listener.
     */
    public static void installProjectDocument (ObsProject obsProject, WorkingPersistenceData workingPersistenceData) {
        // Only the persistence data is checked; a null project is passed on to the listeners as it
        // is.
        if ( workingPersistenceData == null ) throw new NullPointerException ("Illegal argument. The argument cannot be null: workingPersistenceData");
        projectImportListeners.forEach ( l -> l.projectDocumentReset ( obsProject, workingPersistenceData ) );
    }
}
