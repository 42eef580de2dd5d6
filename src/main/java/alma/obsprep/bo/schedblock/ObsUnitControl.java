/*
 * Holds an SB's estimated execution time, which starts at zero seconds and is handed out as the
 * same Time object each time.
 */
package alma.obsprep.bo.schedblock;

import alma.valuetypes.Time;

public class ObsUnitControl {

    /**
     * Changed in place by its users.
     */
    private final Time estimatedExecutionTime = Time.createTimeSec ( 0 );

    public Time getEstimatedExecutionTime() {
        return estimatedExecutionTime;
    }
}
