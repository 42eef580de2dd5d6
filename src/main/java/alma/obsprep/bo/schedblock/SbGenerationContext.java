/*
 * Holds the goal and type recorded for an SB, both fixed at construction. SchedBlock's array-type
 * tests read the type from here.
 */
package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;

/**
 * The science goal an SB was generated from, and the type it was generated as.
 */
public class SbGenerationContext {

    private final ScienceGoal goal;
    /**
     * SchedBlock compares this with enum constants by identity, so a null type makes every one of
     * its array-type tests false.
     */
    private final SchedBlockType sbType;

    public SbGenerationContext (ScienceGoal goal, SchedBlockType sbType) {
        this.goal = goal;
        this.sbType = sbType;
    }

    public ScienceGoal getGoal() {
        return goal;
    }

    public SchedBlockType getSBType() {
        return sbType;
    }
}
