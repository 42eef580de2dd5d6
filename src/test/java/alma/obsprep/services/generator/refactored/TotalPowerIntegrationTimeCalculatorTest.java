/*
 * Checks two static steps of TotalPowerIntegrationTimeCalculator. The first is the execution count
 * a total power SB needs, which follows the principal array's time on source scaled by 1.7 and
 * divided by the TP target's time, then rounded up. The second writes raster times into each TP
 * target's integration time. Count tests lay out SBs in unit sets, nested ones too, and pass them
 * with the 12m time on source and the goal, which picks which principal array SB is followed.
 * Raster tests attach TPRasterData to targets and read back the first science parameters'
 * integration time. Bad SB types, a missing TP SB and null arguments are each expected to throw.
 */
package alma.obsprep.services.generator.refactored;

import static alma.obsprep.bo.schedblock.SBFixtures.sb;
import static alma.obsprep.bo.schedblock.SBFixtures.scienceTarget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.intermediatetarget.TPRasterData;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;
import alma.valuetypes.Time;

import java.util.List;

import org.junit.jupiter.api.Test;

class TotalPowerIntegrationTimeCalculatorTest {

    private final ScienceGoal goal = new ScienceGoal ( "goal", false, false );
    private final SpectralSpec spec = new SpectralSpec ( "BL" );
    /**
     * The principal array's time on source handed to every call. It is only used as the base when
     * the TP SB has a single source.
     */
    private final Time tos12m = Time.createTimeSec ( 3600 );

    /**
     * The SB id joins type and first target name, so at least one target is needed. The execution
     * count is set after the fixture builds the SB.
     */
    private SchedBlock sbWith (SchedBlockType type, int executionCount, ScienceGoal goal, Target... targets) {
        SchedBlock sb = sb ( type + "-" + targets[0].getName(), goal, type, targets );
        sb.getSchedBlockControl().setExecutionCount ( executionCount );
        return sb;
    }

    /**
     * A one-pointing science target on the shared spec, with the given time on source and an
     * optional raster.
     */
    private Target target (String source, double itos_s, TPRasterData raster) {
        return scienceTarget ( source, 1, spec, itos_s, raster );
    }

    /**
     * Reads the integration time of the target's first science parameters, in seconds.
     */
    private static double itos (Target target) {
        return target.getFirstScienceParameters().get().getIntegrationTime().getSecs();
    }

    @Test
    void singleSourceCountScalesThePrincipalArrayTime() throws Exception {
        // One source, so the count comes from tos12m; the 3.06 of the comment below rounds up to
        // 4.
        SchedBlock tp = sbWith ( SchedBlockType.TOTALPOWERSCIENCE, 1, goal, target ( "M31", 2000, null ) );
        // 3600 s x 1.7 / 2000 s = 3.06
        assertEquals ( 4, TotalPowerIntegrationTimeCalculator.getTPSBExecutionCount ( tp, tos12m, goal, List.of ( new ObsUnitSet ( "ous", tp ) ) ) );
    }

    @Test
    void multiSourceCountFollowsThePrincipalArraySBOfTheSameSource() throws Exception {
        // The extended SB holds M33 at 60 s and M31 at 600 s with 3 executions. Only its M31
        // entry, times 3, feeds the count for the M31 TP SB.
        SchedBlock extended = sbWith ( SchedBlockType.TWELVEMEXTENDEDCONFIGURATION, 3, goal, target ( "M33", 60, null ), target ( "M31", 600, null ) );
        // A 7m SB for the same source, followed only when the goal is a stand-alone ACA goal.
        SchedBlock sevenM = sbWith ( SchedBlockType.ACA7M, 5, goal, target ( "M31", 600, null ) );
        SchedBlock tp = sbWith ( SchedBlockType.TOTALPOWERSCIENCE, 1, goal, target ( "M31", 1000, null ) );
        // A second TP SB, for M33, in the child unit set; it does not change the M31 result.
        SchedBlock otherTp = sbWith ( SchedBlockType.TOTALPOWERSCIENCE, 1, goal, target ( "M33", 1000, null ) );
        ObsUnitSet ous = new ObsUnitSet ( "ous", extended, tp );
        ous.addObsUnitSet ( new ObsUnitSet ( "child", sevenM, otherTp ) );

        // 600 s x 3 executions x 1.7 / 1000 s = 3.06
        assertEquals ( 4, TotalPowerIntegrationTimeCalculator.getTPSBExecutionCount ( tp, tos12m, goal, List.of ( ous ) ) );
        // A stand-alone ACA goal takes the 7m SB: 600 s x 5 x 1.7 / 1000 s = 5.1
        ScienceGoal aca = new ScienceGoal ( "aca", false, true );
        // The third constructor argument set to true makes the goal stand-alone ACA, and 5.1
        // rounds up to 6.
        assertEquals ( 6, TotalPowerIntegrationTimeCalculator.getTPSBExecutionCount ( tp, tos12m, aca, List.of ( ous ) ) );
    }

    @Test
    void executionCountRejectsBadInput() {
        SchedBlock tp = sbWith ( SchedBlockType.TOTALPOWERSCIENCE, 1, goal, target ( "M31", 2000, null ) );
        SchedBlock extended = sbWith ( SchedBlockType.TWELVEMEXTENDEDCONFIGURATION, 1, goal, target ( "M31", 600, null ) );
        List<ObsUnitSet> noTp = List.of ( new ObsUnitSet ( "ous", extended ) );
        // The list holds no total power SB, so the count cannot be found and a
        // WizardSBGenerationException is thrown.
        assertThrows ( WizardSBGenerationException.class, () -> TotalPowerIntegrationTimeCalculator.getTPSBExecutionCount ( tp, tos12m, goal, noTp ) );
        // Passing a non-total-power SB is rejected as an illegal argument.
        assertThrows ( IllegalArgumentException.class, () -> TotalPowerIntegrationTimeCalculator.getTPSBExecutionCount ( extended, tos12m, goal, noTp ) );
        // Null SB, time on source or goal each throw a NullPointerException.
        assertThrows ( NullPointerException.class, () -> TotalPowerIntegrationTimeCalculator.getTPSBExecutionCount ( null, tos12m, goal, noTp ) );
        assertThrows ( NullPointerException.class, () -> TotalPowerIntegrationTimeCalculator.getTPSBExecutionCount ( tp, null, goal, noTp ) );
        assertThrows ( NullPointerException.class, () -> TotalPowerIntegrationTimeCalculator.getTPSBExecutionCount ( tp, tos12m, null, noTp ) );
    }

    @Test
    void singleTargetRasterTimeIsMultipliedByTheRepeats() throws Exception {
        // Four repeats of a 20 s raster.
        Target target = target ( "M31", 60, new TPRasterData ( 4, Time.createTimeSec ( 20 ) ) );
        TotalPowerIntegrationTimeCalculator.calculateSourceRasterTimes ( sbWith ( SchedBlockType.TOTALPOWERSCIENCE, 1, goal, target ), tos12m );
        // 240 s = 4 × 20 s replaces the 60 s the target started with.
        assertEquals ( 240, itos ( target ) );
    }

    @Test
    void severalTargetsGrowByWholeRastersWithinThePolicyLimit() throws Exception {
        // One raster object of a single 200 s repeat shared by both targets.
        TPRasterData raster = new TPRasterData ( 1, Time.createTimeSec ( 200 ) );
        Target m31 = target ( "M31", 600, raster );
        Target m33 = target ( "M33", 650, raster );
        TotalPowerIntegrationTimeCalculator.calculateSourceRasterTimes ( sbWith ( SchedBlockType.TOTALPOWERSCIENCE, 1, goal, m31, m33 ), tos12m );
        // Passes while the total plus one raster a target stays within 3000 s: 1650, 2000, 2400, 2800, then 3200.
        assertEquals ( 1400, itos ( m31 ) );
        // Both end at 1400 s, seven whole 200 s rasters, though they began at 600 s and 650 s.
        assertEquals ( 1400, itos ( m33 ) );
    }

    @Test
    void rasterTimesSkipSolarGoalsAndRejectOtherSBs() throws Exception {
        Target target = target ( "Sun", 60, new TPRasterData ( 4, Time.createTimeSec ( 20 ) ) );
        // The second constructor argument set to true makes this goal solar.
        ScienceGoal solar = new ScienceGoal ( "solar", true, false );
        TotalPowerIntegrationTimeCalculator.calculateSourceRasterTimes ( sbWith ( SchedBlockType.TOTALPOWERSCIENCE, 1, solar, target ), tos12m );
        // For a solar goal the raster is ignored and the 60 s stays.
        assertEquals ( 60, itos ( target ) );
        // Any SB type other than total power science is rejected.
        assertThrows ( IllegalArgumentException.class, () -> TotalPowerIntegrationTimeCalculator.calculateSourceRasterTimes (
                sbWith ( SchedBlockType.ACA7M, 1, goal, target ), tos12m ) );
    }
}
