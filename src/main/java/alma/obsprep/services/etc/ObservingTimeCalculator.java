/*
 * Computes an SB's time on source from the integration times of its science targets.
 */
package alma.obsprep.services.etc;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.calibration.SBTimeEstimateHelper;
import alma.valuetypes.Time;

public class ObservingTimeCalculator {

    /**
     * @param singleExecution true for the time of one execution, false for all of the SB's executions
     * @return the SB's time on source: the sum of its science parameters' integration times
     */
    public static Time getTotalTOSTimeForSB (SchedBlock sb, boolean singleExecution) throws SBTimeEstimateHelper.UnknownObservingGroupTypeException {
        if ( sb == null ) throw new NullPointerException ("Illegal argument. The argument cannot be null: sb");
        // Adds up every science parameters entry of each distinct science target. E.g. entries of
        // 30 s and 60 s with executionCount 3 give 90 s for one execution and 270 s in total.
        double tos_s = sb.getScienceTargets().stream()
                .flatMap ( t -> t.getScienceParametersCollection().stream() )
                .mapToDouble ( p -> p.getIntegrationTime().getSecs() ).sum();
        return Time.createTimeSec ( singleExecution ? tos_s : tos_s * sb.getSchedBlockControl().getExecutionCount() );
    }
}
