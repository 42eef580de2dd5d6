/*
 * Models a scheduling block: a name and entity ID, its observing groups, holders for its execution
 * count and time estimate, and its generation context. Targets are gathered across all groups with
 * duplicates removed; science targets are those with science parameters. The array-type tests all
 * read the generation context.
 */
package alma.obsprep.bo.schedblock;

import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

public class SchedBlock {

    private final String name;
    /**
     * Not final, because MendMyStruct.updateEntityId replaces it and then tells listeners the old
     * and new IDs.
     */
    private String entityID;
    private boolean deletable = true;
    private final ObservingGroup[] observingGroup;
    /**
     * Created for each SB, so no two SBs share an execution count or a time estimate.
     */
    private final SchedBlockControl schedBlockControl = new SchedBlockControl();
    private final ObsUnitControl obsUnitControl = new ObsUnitControl();
    private final SbGenerationContext sbGenerationContext;

    public SchedBlock (String name, String entityID, SbGenerationContext sbGenerationContext, ObservingGroup... observingGroup) {
        this.name = name;
        this.entityID = entityID;
        this.sbGenerationContext = sbGenerationContext;
        this.observingGroup = observingGroup;
    }

    public String getName() {
        return name;
    }

    public String getEntityID() {
        return entityID;
    }

    public void setEntityID (String entityID) {
        this.entityID = entityID;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable (boolean deletable) {
        this.deletable = deletable;
    }

    public ObservingGroup[] getObservingGroup() {
        return observingGroup;
    }

    /**
     * @param filter keeps the targets it accepts; all targets when empty
     * @return every target of every observing group once, in order
     */
    public List<Target> getAllTargets (Optional<Predicate<Target>> filter) {
        // LinkedHashSet drops a target found in several groups and keeps its first position; e.g.
        // groups [A,B] and [B,C] give [A,B,C]. Target does not override equals, so only the same
        // object counts as a duplicate.
        Set<Target> targets = new LinkedHashSet<> ();
        for ( ObservingGroup og : observingGroup ) {
            targets.addAll ( og.getAllOrderedTargets ( filter ) );
        }
        return new ArrayList<> ( targets );
    }

    public List<Target> getScienceTargets() {
        return getAllTargets ( ScienceParameters.scienceParametersFilter );
    }

    public SchedBlockControl getSchedBlockControl() {
        return schedBlockControl;
    }

    public ObsUnitControl getObsUnitControl() {
        return obsUnitControl;
    }

    public SbGenerationContext getSbGenerationContext() {
        return sbGenerationContext;
    }

    public boolean is12mCompactArraySB() {
        // Throws NullPointerException when the SB was built with a null generation context; the
        // three tests below do the same.
        return sbGenerationContext.getSBType() == SchedBlockType.TWELVEMCOMPACTCONFIGURATION;
    }

    public boolean is12mExtendedArraySB() {
        return sbGenerationContext.getSBType() == SchedBlockType.TWELVEMEXTENDEDCONFIGURATION;
    }

    public boolean isACA7mArraySB() {
        return sbGenerationContext.getSBType() == SchedBlockType.ACA7M;
    }

    public boolean isTotalPowerScienceSB() {
        return sbGenerationContext.getSBType() == SchedBlockType.TOTALPOWERSCIENCE;
    }

    @Override
    public String toString() {
        return name + " (" + entityID + ")";
    }
}
