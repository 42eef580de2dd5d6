/*
 * Tracks, per SB entity ID, the hash of the XML of the science goal that generated it, after
 * removing ObsUnitSetRef elements. A change limited to those references therefore leaves the hash
 * unchanged. setSBInSyncWithGeneratingSG records a hash, and isSBNeedingRegenerating compares a
 * goal against the stored hash. resetSBFreshnessMap rebuilds the whole map from a project. The two
 * listener callbacks keep the map in step: a project document reset swaps in the map held by the
 * persistence data, and an entity ID change moves an entry to its new key.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.TestUtilities;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.ot.persistence.EntityIdUpdatedListenerInterface;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.MendMyStruct;
import alma.obsprep.ot.persistence.ProjectResetListener;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class identifies when regeneration of a SB is allowed, by keeping a hash of the
 * generating science goal for each SB.
 * It is a singleton and listens to 2 events
 * 1) When the project document is reset
 * 2) When an entity id is updated
 */
public class StaleSBDetector implements ProjectResetListener, EntityIdUpdatedListenerInterface {
		
    /**
     * Keys are SB entity IDs and values are hash codes of pruned goal XML. projectDocumentReset
     * replaces this reference, so a map obtained earlier from getSchedBlockFreshnessMap stops
     * being the live one.
     */
    private ConcurrentHashMap<String,Integer> schedBlockFreshnessMap = new ConcurrentHashMap<> (100);
    private static StaleSBDetector instance = null;
    /**
     * Removes each self-closing prj:ObsUnitSetRef element together with the newlines, tabs and
     * spaces before it; the reluctant .*? ends the match at the first "/>".
     */
    private List<TestUtilities.Prune> pruneList = ImmutableList.of (
            new TestUtilities.Prune ( "[\n\t ]*<prj:ObsUnitSetRef.*?/>", "" )
        );
    
    /**
     * Synchronized lazy creation means the constructor, and with it the listener registration,
     * runs once per class loader.
     */
    public static synchronized StaleSBDetector getInstance() {
        if (instance == null) instance = new StaleSBDetector();
        return instance;
    }
        
    private StaleSBDetector() {
        ImpexFactory.addProjectImportListener(this);
        MendMyStruct.addEntityChangeListener ( this );
    }
    
    /**
         * 
         * @param sb
         * @param goalPossiblyAlteredByUser
         * @return true if the SB needs to be regenerated
         */
    public boolean isSBNeedingRegenerating (SchedBlock sb, ScienceGoal goalPossiblyAlteredByUser) {
            
        // Checks run in a fixed order: major edits on the goal and a non-deletable SB both return
        // false, whatever the map holds.
        if ( UserEditRestrictionController.getInstance().isPreExistingP2GMajorEditsInPlace(goalPossiblyAlteredByUser) ) {
            return false;
        }
        
        if ( ! sb.isDeletable() ) return false;
        
        // An SB with no recorded hash gives true. A recorded hash equal to the current pruned
        // goal's hash also gives true, and any other hash gives false. The stored Integer is
        // unboxed for the == comparison.
        if ( !getSchedBlockFreshnessMap().containsKey ( sb.getEntityID() ) ) {
            return true;
        }
        else if (getSchedBlockFreshnessMap().get ( sb.getEntityID() ) == TestUtilities.pruneXml(goalPossiblyAlteredByUser.toXml(),pruneList).hashCode() ) {
            return true;
        }
        else {
            return false;
        }
    }
    
    public synchronized void setSBInSyncWithGeneratingSG(SchedBlock sb, ScienceGoal goal) {
        if ( sb == null ) throw new NullPointerException ("Illegal argument. The argument cannot be null: sb");
        // A null goal fails at toXml. The same pruning as in the comparison keeps the stored and
        // compared hashes consistent.
        getSchedBlockFreshnessMap().put(sb.getEntityID(), TestUtilities.pruneXml(goal.toXml(),pruneList).hashCode());
    }

    public  ConcurrentHashMap<String, Integer> getSchedBlockFreshnessMap() {
        return schedBlockFreshnessMap;
    }

    @Override
    public void projectDocumentReset ( ObsProject obsProject, ImpexFactory.WorkingPersistenceData workingPersistenceData ) {
        // Swaps the reference to a new map instead of copying entries, so entries recorded before
        // the reset are dropped.
        schedBlockFreshnessMap = workingPersistenceData.getSchedBlockFreshnessMap();
    }

    @Override
    public void entityIdUpdated ( String oldid, String newid ) {
        // Check if the old entityId is in the map and move its freshness to the new entityId.
        if ( schedBlockFreshnessMap.containsKey ( oldid ) ) {
            // Get, remove and put are separate calls; an existing entry under newid is
            // overwritten.
            Integer freshness = schedBlockFreshnessMap.get ( oldid );
            schedBlockFreshnessMap.remove ( oldid );
            schedBlockFreshnessMap.put ( newid, freshness );
        }
    }


    public synchronized void resetSBFreshnessMap (ObsProject obsProject) {
        if ( obsProject == null ) throw new NullPointerException ("Illegal argument. The argument cannot be null: obsProject");
        // Cleared first, so a project without an ObsProgram leaves the map empty. The nested calls
        // to the synchronized setter re-enter the same monitor.
        schedBlockFreshnessMap.clear();
        if (obsProject.getObsProgram() != null ) {
            for (ScienceGoal sg:obsProject.getObsProgram().getAbstractScienceGoalScienceGoal()) {
                List<SchedBlock> scheds = SchedBlockWorker.findSBsInSG(sg);
                scheds.stream().forEach ( sb -> setSBInSyncWithGeneratingSG(sb, sg) );
            }
        }
    }
}
