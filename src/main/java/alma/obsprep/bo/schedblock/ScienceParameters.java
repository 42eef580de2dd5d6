/*
 * Holds a target's science settings: an integration time, a sub-scan duration and an optional
 * total power raster. It also offers a shared filter that picks the targets that have science
 * parameters.
 */
package alma.obsprep.bo.schedblock;

import alma.obsprep.services.generator.refactored.intermediatetarget.TPRasterData;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.Optional;
import java.util.function.Predicate;

public class ScienceParameters {

    /**
     * Keeps the targets that have science parameters.
     */
    public static final Optional<Predicate<Target>> scienceParametersFilter = Optional.of ( Target::hasScienceParameters );

    private IntTimeSource integrationTime;
    /**
     * The constructor does not set this; it stays null until setSubScanDuration is called.
     */
    private Time subScanDuration;
    private final TPRasterData tpRasterData;

    /**
     * @param tpRasterData null for parameters without a total power raster
     */
    public ScienceParameters (IntTimeSource integrationTime, TPRasterData tpRasterData) {
        this.integrationTime = integrationTime;
        this.tpRasterData = tpRasterData;
    }

    public IntTimeSource getIntegrationTime() {
        return integrationTime;
    }

    public void setIntegrationTime (IntTimeSource integrationTime) {
        this.integrationTime = integrationTime;
    }

    public Time getSubScanDuration() {
        return subScanDuration;
    }

    public void setSubScanDuration (Time subScanDuration) {
        this.subScanDuration = subScanDuration;
    }

    public Optional<TPRasterData> getTPRasterData() {
        // A raster given as null to the constructor comes back as an empty Optional.
        return Optional.ofNullable ( tpRasterData );
    }
}
