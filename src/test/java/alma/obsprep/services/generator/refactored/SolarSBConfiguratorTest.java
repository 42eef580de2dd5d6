/*
 * Checks that SolarSBConfigurator, built on one scheduling block, rewrites that block for the Sun
 * when configureSBForSolar is called. For interferometric SBs it expects three changes: reference
 * coordinates turned into degrees, fixed reference integration and sub-scan durations, and an
 * execution count of 1. Total power SBs are expected to get 99 executions instead. Each case
 * builds its SB from SBFixtures, runs the configurator once and reads the changed objects back.
 * The phase calibrator cases go through a helper that builds a two-group 12m extended SB and
 * returns the calibrator's parameters, so the test can check the cycle time the configurator
 * leaves on them. A null SB must fail at construction, before any configuring.
 */
package alma.obsprep.services.generator.refactored;

import static alma.obsprep.bo.schedblock.SBFixtures.sb;
import static alma.obsprep.bo.schedblock.SBFixtures.scienceTarget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SbGenerationContext;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import org.junit.jupiter.api.Test;

class SolarSBConfiguratorTest {

    /**
     * One spectral spec instance shared by the science targets and the phase calibrator of each
     * test. The calibrator's spec counts as shared when the same object is used, not when another
     * spec has the same name, as the last phase calibrator case shows.
     */
    private final SpectralSpec spec = new SpectralSpec ( "BL" );

    @Test
    void configuresInterferometricAndTotalPowerSBs() {
        // 7200 arcsec is 2 degrees and 1800 arcsec is 0.5 degrees, the values asserted once the
        // configurator has switched both angles to degrees.
        Reference reference = new Reference ( new SkyCoordinates ( new Latitude ( 7200, Angle.UNIT_ARCSEC ), new Longitude ( 1800, Angle.UNIT_ARCSEC ) ) );
        // Only the single-pointing target carries a reference, so only it gets a reference
        // integration time, while both targets get a sub-scan duration.
        Target single = scienceTarget ( "Sun", 1, spec, 60, null, reference );
        Target mosaic = scienceTarget ( "Sun", 7, spec, 60, null );
        SchedBlock sb = sb ( "sb", null, SchedBlockType.TWELVEMCOMPACTCONFIGURATION, single, mosaic );

        new SolarSBConfigurator ( sb ).configureSBForSolar();

        Latitude latitude = reference.getReferenceCoordinates().getLatitude();
        Longitude longitude = reference.getReferenceCoordinates().getLongitude();
        assertEquals ( Angle.UNIT_DEG, latitude.getUnit() );
        assertEquals ( 2.0, latitude.getContent(), 1e-9 );
        assertEquals ( Angle.UNIT_DEG, longitude.getUnit() );
        assertEquals ( 0.5, longitude.getContent(), 1e-9 );
        // The reference integration time is set to 12 s, not to the target's 60 s.
        assertEquals ( 12, reference.getIntegrationTime().getSecs() );
        assertEquals ( 30.24, single.getScienceParametersList()[0].getSubScanDuration().getSecs() );
        // The mosaic's sub-scan is one fifth of the single field's: 30.24 / 5 = 6.048 s.
        assertEquals ( 6.048, mosaic.getScienceParametersList()[0].getSubScanDuration().getSecs() );
        assertEquals ( 1, sb.getSchedBlockControl().getExecutionCount() );

        // A reference with null coordinates; the total power path must not touch them, or the unit
        // conversion would fail.
        Reference tpReference = new Reference ( null );
        Target tpTarget = scienceTarget ( "Sun", 1, spec, 60, null, tpReference );
        SchedBlock tp = sb ( "tp", null, SchedBlockType.TOTALPOWERSCIENCE, tpTarget );

        new SolarSBConfigurator ( tp ).configureSBForSolar();

        // The total power SB gets 99 executions, where the compact configuration SB got 1.
        assertEquals ( 99, tp.getSchedBlockControl().getExecutionCount() );
        // For a total power SB the reference integration time and sub-scan duration stay null.
        assertNull ( tpReference.getIntegrationTime() );
        assertNull ( tpTarget.getScienceParametersList()[0].getSubScanDuration() );
    }

    @Test
    void phaseCalibratorGetsACycleTimeOnlyForASharedOrMosaicSpectralSpec() {
        // Two single-pointing science targets in different groups share the calibrator's spec.
        PhaseCalParameters shared = configureWithPhaseCal ( scienceTarget ( "A", 1, spec, 60, null ), scienceTarget ( "B", 1, spec, 60, null ) );
        // 300 s is half of the 10 min the helper sets, because two targets in different groups use
        // the calibrator's spec.
        assertEquals ( 300, shared.getCycleTime().getSecs() );

        PhaseCalParameters mosaic = configureWithPhaseCal ( scienceTarget ( "A", 3, spec, 60, null ) );
        // A mosaic target alone, three pointings, is enough to halve the cycle time too.
        assertEquals ( 300, mosaic.getCycleTime().getSecs() );

        // B has its own spec object with the same name, so only the single-pointing A uses the
        // calibrator's spec, and the 10 min (600 s) cycle time is left as it was.
        PhaseCalParameters single = configureWithPhaseCal ( scienceTarget ( "A", 1, spec, 60, null ), scienceTarget ( "B", 3, new SpectralSpec ( "BL" ), 60, null ) );
        assertEquals ( 600, single.getCycleTime().getSecs() );
    }

    // Puts the first science target and a phase calibrator with a 10 min cycle time in one group, the other
    // science targets in a second, configures the 12m extended SB and returns the calibrator's parameters.
    private PhaseCalParameters configureWithPhaseCal (Target first, Target... others) {
        Target phaseCal = new Target ( "J1924", new FieldSource ( "J1924", 1 ), spec );
        PhaseCalParameters parameters = new PhaseCalParameters();
        parameters.setCycleTime ( Time.createTime ( 10, Time.UNIT_MIN ) );
        phaseCal.setPhaseCalParametersList ( parameters );
        SchedBlock sb = new SchedBlock ( "sb", "sb", new SbGenerationContext ( null, SchedBlockType.TWELVEMEXTENDEDCONFIGURATION ),
                new ObservingGroup ( first, phaseCal ), new ObservingGroup ( others ) );
        new SolarSBConfigurator ( sb ).configureSBForSolar();
        return parameters;
    }

    @Test
    void rejectsANullSB() {
        // The check runs in the constructor, so configureSBForSolar is never reached.
        NullPointerException e = assertThrows ( NullPointerException.class, () -> new SolarSBConfigurator ( null ) );
        assertEquals ( "Illegal argument. The argument cannot be null: sb", e.getMessage() );
    }
}
