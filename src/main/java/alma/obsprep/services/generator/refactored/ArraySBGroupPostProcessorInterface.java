/*
 * Implementations receive all the SBs of one array group in a single call rather than one SB at a
 * time.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.SchedBlock;

import java.util.Collection;

/**
 * Adjusts the SBs generated together for one array.
 */
public interface ArraySBGroupPostProcessorInterface {

    void postProcessSBArrayGroup (Collection<SchedBlock> schedBlockGroup);
}
