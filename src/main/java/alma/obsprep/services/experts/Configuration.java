/*
 * Maps a multiplier type to a fixed array time factor; the science goal argument has no effect on
 * the result.
 */
package alma.obsprep.services.experts;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;

public class Configuration {

    public enum MultiplierEnumType {
        /**
         * Total power array time per unit of principal array time.
         */
        ACATP ( 1.7 );

        private final double multiplier;

        MultiplierEnumType (double multiplier) {
            this.multiplier = multiplier;
        }
    }

    /**
     * @return the array time of the given type per unit of principal array time
     */
    public static double getArrayTimeMultiplier (MultiplierEnumType type, ScienceGoal scienceGoal) throws InvalidObsProgramParametersException {
        // Returns the constant's stored value, so ACATP always gives 1.7; e.g. 10 hours of
        // principal array time means 17 hours of total power time.
        return type.multiplier;
    }
}
