/*
 * Holds a phase calibration cycle time, which stays null until setCycleTime is called.
 */
package alma.obsprep.bo.schedblock;

import alma.valuetypes.Time;

public class PhaseCalParameters {

    private Time cycleTime;

    public Time getCycleTime() {
        return cycleTime;
    }

    public void setCycleTime (Time cycleTime) {
        this.cycleTime = cycleTime;
    }
}
