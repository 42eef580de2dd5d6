/*
 * Collects the SBs of an ObsUnitSet tree by depth-first recursion into a list that the caller
 * supplies.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;

import java.util.ArrayList;
import java.util.List;

public class SchedBlockWorker {

    /**
     * Adds to schedBlocks every SB under the ObsUnitSets, nested ones included.
     */
    public static void findSBsUnderOUS (List<SchedBlock> schedBlocks, List<ObsUnitSet> obsUnitSets) {
        for ( ObsUnitSet ous : obsUnitSets ) {
            // Each set's own SBs go in before those of its children, so a parent's SBs come before
            // its descendants' SBs.
            schedBlocks.addAll ( ous.getSchedBlocks() );
            findSBsUnderOUS ( schedBlocks, ous.getObsUnitSets() );
        }
    }

    /**
     * @return the SBs under the goal's ObsUnitSet; none for a goal without one
     */
    public static List<SchedBlock> findSBsInSG (ScienceGoal goal) {
        List<SchedBlock> schedBlocks = new ArrayList<> ();
        // Wraps the single unit set in a list so the recursive walker can be reused. Each call
        // returns a new list, which is empty when the goal has no unit set.
        if ( goal.getObsUnitSet() != null ) findSBsUnderOUS ( schedBlocks, List.of ( goal.getObsUnitSet() ) );
        return schedBlocks;
    }
}
