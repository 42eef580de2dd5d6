/*
 * Represents a target as a name, a field source and a spectral spec, with arrays of science and
 * phase calibration parameters. The arrays start empty and each setter replaces a whole array. The
 * has... tests check array length, so they are true only when an array has at least one entry.
 * Callers that need science parameters and find none can use the exception supplier.
 */
package alma.obsprep.bo.schedblock;

import java.util.Arrays;
import java.util.Collection;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * A field source observed with a spectral spec, for science, phase calibration or both.
 */
public class Target {

    /**
     * Supplies the exception for a target that has no science parameters.
     */
    public static final Supplier<NoSuchElementException> UnableToFindScienceParametersException =
            () -> new NoSuchElementException ( "Unable to find science parameters" );

    private final String name;
    private final FieldSource fieldSource;
    private final SpectralSpec spectralSpec;
    /**
     * Starting with empty arrays rather than null lets the has... tests and the collection views
     * work before any setter is called.
     */
    private ScienceParameters[] scienceParametersList = new ScienceParameters[0];
    private PhaseCalParameters[] phaseCalParametersList = new PhaseCalParameters[0];

    public Target (String name, FieldSource fieldSource, SpectralSpec spectralSpec) {
        this.name = name;
        this.fieldSource = fieldSource;
        this.spectralSpec = spectralSpec;
    }

    public String getName() {
        return name;
    }

    public FieldSource getFieldSource() {
        return fieldSource;
    }

    public SpectralSpec getSpectralSpec() {
        return spectralSpec;
    }

    public boolean hasScienceParameters() {
        return scienceParametersList.length > 0;
    }

    public boolean hasPhaseCalParameters() {
        return phaseCalParametersList.length > 0;
    }

    public ScienceParameters[] getScienceParametersList() {
        return scienceParametersList;
    }

    public void setScienceParametersList (ScienceParameters... scienceParametersList) {
        this.scienceParametersList = scienceParametersList;
    }

    public Collection<ScienceParameters> getScienceParametersCollection() {
        // Arrays.asList gives a view over the stored array, so changes to its elements show
        // through, and the list cannot change size.
        return Arrays.asList ( scienceParametersList );
    }

    public Optional<ScienceParameters> getFirstScienceParameters() {
        // Empty when the array is empty; pair it with orElseThrow and
        // UnableToFindScienceParametersException when the parameters are required.
        return getScienceParametersCollection().stream().findFirst();
    }

    public PhaseCalParameters[] getPhaseCalParametersList() {
        return phaseCalParametersList;
    }

    public void setPhaseCalParametersList (PhaseCalParameters... phaseCalParametersList) {
        this.phaseCalParametersList = phaseCalParametersList;
    }
}
