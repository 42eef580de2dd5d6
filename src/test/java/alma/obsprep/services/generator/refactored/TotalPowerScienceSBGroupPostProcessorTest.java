/*
 * Checks TotalPowerScienceSBGroupPostProcessor through its interface. Given a group of total power
 * SBs, it takes the first SB's estimated execution time and splits it over the group in proportion
 * to each SB's time on source times its execution count. The resulting times are shown in a
 * friendly unit. A group of one is left as it was, an empty group is an illegal argument and a
 * null group throws a NullPointerException.
 */
package alma.obsprep.services.generator.refactored;

import static alma.obsprep.bo.schedblock.SBFixtures.sb;
import static alma.obsprep.bo.schedblock.SBFixtures.scienceTarget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;
import alma.valuetypes.Time;

import java.util.List;

import org.junit.jupiter.api.Test;

class TotalPowerScienceSBGroupPostProcessorTest {

    private final ArraySBGroupPostProcessorInterface processor = new TotalPowerScienceSBGroupPostProcessor();

    /**
     * A total power SB whose one target is named like the SB, with the given time on source and
     * execution count.
     */
    private static SchedBlock tpSB (String id, double itos_s, int executionCount) {
        SchedBlock sb = sb ( id, null, SchedBlockType.TOTALPOWERSCIENCE, scienceTarget ( id, 1, new SpectralSpec ( "BL" ), itos_s, null ) );
        sb.getSchedBlockControl().setExecutionCount ( executionCount );
        return sb;
    }

    @Test
    void splitsTheFirstEstimateByTimeOnSource() {
        SchedBlock first = tpSB ( "first", 500, 2 );
        SchedBlock second = tpSB ( "second", 1000, 3 );
        // Only the first SB's estimate is set; the split starts from it.
        first.getObsUnitControl().getEstimatedExecutionTime().setContentAndUnit ( 3600, Time.UNIT_S );

        processor.postProcessSBArrayGroup ( List.of ( first, second ) );

        // Weights 500 s × 2 = 1000 and 1000 s × 3 = 3000 give 3600 × 1000 / 4000 = 900 s (15 min)
        // and 2700 s (45 min).
        assertEquals ( "15.0 min", first.getObsUnitControl().getEstimatedExecutionTime().toString() );
        assertEquals ( "45.0 min", second.getObsUnitControl().getEstimatedExecutionTime().toString() );
    }

    @Test
    void leavesOneSBAndRejectsAnEmptyOrNullGroup() {
        SchedBlock only = tpSB ( "only", 500, 2 );
        only.getObsUnitControl().getEstimatedExecutionTime().setContentAndUnit ( 3600, Time.UNIT_S );
        processor.postProcessSBArrayGroup ( List.of ( only ) );
        // Still 3600.0 s, not 1 h, so a single SB is neither split nor converted.
        assertEquals ( "3600.0 s", only.getObsUnitControl().getEstimatedExecutionTime().toString() );

        assertThrows ( IllegalArgumentException.class, () -> processor.postProcessSBArrayGroup ( List.of() ) );
        assertThrows ( NullPointerException.class, () -> processor.postProcessSBArrayGroup ( null ) );
    }
}
