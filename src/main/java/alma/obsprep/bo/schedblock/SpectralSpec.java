/*
 * Wraps an abstract correlator configuration string that is fixed at construction and has no
 * setter.
 */
package alma.obsprep.bo.schedblock;

/**
 * Equal only to itself.
 */
public class SpectralSpec {

    private final String abstractCorrelatorConfiguration;

    public SpectralSpec (String abstractCorrelatorConfiguration) {
        this.abstractCorrelatorConfiguration = abstractCorrelatorConfiguration;
    }

    public String getAbstractCorrelatorConfiguration() {
        return abstractCorrelatorConfiguration;
    }
}
