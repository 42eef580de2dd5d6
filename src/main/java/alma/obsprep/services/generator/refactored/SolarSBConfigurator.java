/*
 * Applies solar settings in place to the SB passed to the constructor, through that SB's object
 * graph; nothing is returned. configureSBForSolar is the only public entry. For 12m compact, 12m
 * extended or 7m array SBs it runs, in order, the reference-position, subscan-duration,
 * phase-calibrator and spectral-spec steps. For total power science SBs it sets the execution
 * count. The two checks are separate ifs rather than an if/else, so an SB that passes both gets
 * both treatments. The SB field is the only state the steps share.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.util.List;
import java.util.Optional;

/**
 * Applies fixed solar observing settings to a SB: reference positions, subscan durations and phase calibrator
 * cycle times for interferometric SBs, and a placeholder execution count for total power science SBs.
 */
public class SolarSBConfigurator {
                
    /**
     * Set only in the constructor, which rejects null, and never reassigned afterwards.
     */
    private SchedBlock sb;

    public SolarSBConfigurator (SchedBlock sb) {
        if ( sb == null ) throw new NullPointerException ("Illegal argument. The argument cannot be null: sb");
        this.sb = sb;
    }
    
    public void configureSBForSolar() {
        if ( sb.is12mCompactArraySB() || sb.is12mExtendedArraySB() ||  sb.isACA7mArraySB() ) {
            configureScienceReferencePosition();
            configureScienceSubscanDuration();
            configurePhaseCalibratorCycleTime();
            configureScienceSpec();
        }
        // Not an else branch: it is evaluated even when the interferometric branch above has run.
        if (sb.isTotalPowerScienceSB()) {
            configureTPRelatedParameters();
        }
    }

    /**
     * The science spectral specs are left unchanged; only the correlator configuration of each is read.
     */
    private void configureScienceSpec() {
        if ( sb == null ) throw new NullPointerException ("Illegal argument. The argument cannot be null: sb");
        ObservingGroup[] observingGroup = sb.getObservingGroup ();
        for ( ObservingGroup og : observingGroup ) {
            List<Target> scienceTargets = og.getAllOrderedTargets ( Optional.of ( t -> t.hasScienceParameters() ) );
            for ( Target scienceTarget : scienceTargets ) {
                SpectralSpec spectralSpec = scienceTarget.getSpectralSpec();
                spectralSpec.getAbstractCorrelatorConfiguration();
            }
        }
    }

    private void configureTPRelatedParameters() {
        if ( sb == null ) throw new NullPointerException ("Illegal argument. The argument cannot be null: sb");
        // Replaces any execution count the SB control already held.
        int executionCount = 99;
        sb.getSchedBlockControl().setExecutionCount(executionCount);
    }
    
    /**
     * Sets a 5 minute cycle time on a phase calibrator when its spectral spec is shared by more than one science
     * target, or when the first such science target is a multi-pointing field.
     */
    private void configurePhaseCalibratorCycleTime () {
        if ( sb == null ) throw new NullPointerException ("Illegal argument. The argument cannot be null: sb");
        // Unfiltered and SB-wide, while phase calibrators are taken per observing group, so a
        // phase calibrator is matched against science targets in every group; the science filter
        // is applied in the streams below.
        List<Target> scienceTargetsInSB = sb.getAllTargets ( Optional.empty() );
        ObservingGroup[] observingGroup = sb.getObservingGroup ();
        for ( ObservingGroup og : observingGroup ) {
            List<Target> phaseCalibrationTargets = og.getAllOrderedTargets ( Optional.of ( t -> t.hasPhaseCalParameters() ) );
            for ( Target phaseCalibrationTarget : phaseCalibrationTargets ) {
                SpectralSpec phaseCalibrationTargetSpectralSpec = phaseCalibrationTarget.getSpectralSpec();
                boolean phaseCalibrationNeedsCycleTime = false;
                // The first science target in SB order whose spectral spec equals the phase
                // calibrator's; equality is SpectralSpec.equals, not identity.
                Optional<Target> firstTargetUsingTheSameSpectralSpecAsPhaseCal = scienceTargetsInSB.stream()
                        .filter ( t -> t.hasScienceParameters() )
                        .filter ( st -> st.getSpectralSpec().equals ( phaseCalibrationTargetSpectralSpec ) )
                        .findFirst();
                if ( firstTargetUsingTheSameSpectralSpecAsPhaseCal.isPresent() ) {
                    Target scienceTarget = firstTargetUsingTheSameSpectralSpecAsPhaseCal.get();
                    // Only the first match is checked for pointings, but a second match already
                    // trips the count rule below. The combined effect is that the cycle time is
                    // set when any science target shares the spec and either more than one does or
                    // that one has several pointings. Example: one sharing target with 7 pointings
                    // sets it; one with 1 pointing does not; none sharing leaves existing cycle
                    // times unchanged.
                    boolean multipointRaster = scienceTarget.getFieldSource().getNumberOfPointings() > 1;
                    phaseCalibrationNeedsCycleTime |= multipointRaster;
                }
                long countScienceTargetsSharingPhaseCalSpectralSpec = scienceTargetsInSB.stream()
                        .filter ( t -> t.hasScienceParameters() )
                        .filter ( st -> st.getSpectralSpec().equals ( phaseCalibrationTargetSpectralSpec ) )
                        .count();
                phaseCalibrationNeedsCycleTime |= countScienceTargetsSharingPhaseCalSpectralSpec > 1;
                if ( phaseCalibrationNeedsCycleTime ) {
                    PhaseCalParameters[] phaseCalParametersList = phaseCalibrationTarget.getPhaseCalParametersList();
                    // Every phase-cal parameter set of the target gets its own new 5-minute Time
                    // object.
                    for ( PhaseCalParameters phaseCalParameters : phaseCalParametersList ) {
                        phaseCalParameters.setCycleTime ( Time.createTime ( 5, Time.UNIT_MIN ) );
                    }
                }
            }
        }
    }

    private void configureScienceSubscanDuration() {
        if ( sb == null ) throw new NullPointerException ("Illegal argument. The argument cannot be null: sb");
        ObservingGroup[] observingGroup = sb.getObservingGroup();
        for ( ObservingGroup og : observingGroup ) {
            List<Target> scienceTargets = og.getAllOrderedTargets ( Optional.of ( t -> t.hasScienceParameters() ) );
            for ( Target scienceTarget : scienceTargets ) {
                int numberOfPointing = scienceTarget.getFieldSource().getNumberOfPointings();
                ScienceParameters[] scienceParametersList = scienceTarget.getScienceParametersList();
                for ( ScienceParameters p : scienceParametersList ) {
                    // Exactly one pointing gives 30.24 s; any other count, including zero, gives
                    // 6.048 s. The same value is written to every science parameter set of the
                    // target.
                    double newDuration = (numberOfPointing == 1) ? 30.24 : 6.048;
                    p.setSubScanDuration ( Time.createTimeSec ( newDuration ) );
                }
            }
        }
    }

    private void configureScienceReferencePosition() {
        if ( sb == null ) throw new NullPointerException ("Illegal argument. The argument cannot be null: sb");
        // Walks science targets SB-wide through the static filter rather than per observing group.
        List<Target> scienceTargetList = sb.getAllTargets ( ScienceParameters.scienceParametersFilter );
        for ( Target s : scienceTargetList ) {
            Reference[] referenceArray = s.getFieldSource().getReference();
            for ( Reference r : referenceArray ) {
                SkyCoordinates referenceCoordinates = r.getReferenceCoordinates();
                // Only the unit is set on the latitude and longitude objects; the coordinate
                // objects are changed in place.
                referenceCoordinates.getLatitude().setUnit ( Latitude.UNIT_DEG);
                referenceCoordinates.getLongitude().setUnit ( Longitude.UNIT_DEG );
                r.setIntegrationTime ( Time.createTimeSec ( 12 ) );
            }
        }
    }
}
