/*
 * Holds a checked exception type, with no message, that ObservingTimeCalculator declares.
 */
package alma.obsprep.services.calibration;

public class SBTimeEstimateHelper {

    /**
     * Thrown for an observing group of a type that the time estimates do not know.
     */
    public static class UnknownObservingGroupTypeException extends Exception {
    }
}
