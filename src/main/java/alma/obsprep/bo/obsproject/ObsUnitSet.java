/*
 * Builds a tree of unit sets. Each node has a part ID and a fixed list of SchedBlocks given at
 * construction, plus child sets added afterwards.
 */
package alma.obsprep.bo.obsproject;

import alma.obsprep.bo.schedblock.SchedBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds SchedBlocks and child ObsUnitSets.
 */
public class ObsUnitSet {

    private final String partId;
    private final List<SchedBlock> schedBlocks;
    /**
     * Unlike schedBlocks this list grows after construction. getObsUnitSets hands out this same
     * list, so changes to it show in the tree.
     */
    private final List<ObsUnitSet> obsUnitSets = new ArrayList<> ();

    public ObsUnitSet (String partId, SchedBlock... schedBlocks) {
        this.partId = partId;
        this.schedBlocks = List.of ( schedBlocks );
    }

    public void addObsUnitSet (ObsUnitSet child) {
        obsUnitSets.add ( child );
    }

    public String getPartId() {
        return partId;
    }

    public List<SchedBlock> getSchedBlocks() {
        return schedBlocks;
    }

    public List<ObsUnitSet> getObsUnitSets() {
        return obsUnitSets;
    }
}
