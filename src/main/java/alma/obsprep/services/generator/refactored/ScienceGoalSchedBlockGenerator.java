package alma.obsprep.services.generator.refactored;

/**
 * Names a logger only.
 */
public class ScienceGoalSchedBlockGenerator {
}
