/*
 * Pairs a reference position's fixed sky coordinates with an integration time that is set later.
 */
package alma.obsprep.bo.schedblock;

import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

/**
 * A reference (off source) position of a field source.
 */
public class Reference {

    private final SkyCoordinates referenceCoordinates;
    /**
     * Null until setIntegrationTime is called, so readers must allow for a reference that has no
     * time yet.
     */
    private Time integrationTime;

    public Reference (SkyCoordinates referenceCoordinates) {
        this.referenceCoordinates = referenceCoordinates;
    }

    public SkyCoordinates getReferenceCoordinates() {
        return referenceCoordinates;
    }

    public Time getIntegrationTime() {
        return integrationTime;
    }

    public void setIntegrationTime (Time integrationTime) {
        this.integrationTime = integrationTime;
    }
}
