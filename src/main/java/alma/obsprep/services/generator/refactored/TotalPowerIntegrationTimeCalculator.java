/*
 * Computes total power science SB integration times and execution counts through static methods.
 * getTPSBExecutionCount collects the SBs under the given OUS list. It takes the multiple-source
 * path when there is more than one TP SB or any TP SB has several science targets, and the
 * single-source path otherwise. calculateSourceRasterTimes writes integration times: a single
 * target's time is multiplied by its raster repeat count, and several targets are grown step by
 * step in scaleScienceParametersITOS while isScalingITOSPermissible keeps the total within the TP
 * per-SB limit. Both execution-count paths read these integration times, so their result depends
 * on whether the times were written first.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.calibration.SBTimeEstimateHelper;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.intermediatetarget.TPRasterData;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This class has all the logic of how integration time (i.e. time spent integrating on source) and execution count
 * are calculated for total power science SBs.
 */
public class TotalPowerIntegrationTimeCalculator {


    /**
     * This is the max TOS that can be spent scheduling a single Total Power SB execution, taken from the ALMA policies.
     */
    private static final double tpMaxTOSPerSB_s = AlmaPolicies.getInstance().getTpMaxTOSPerSB().getSecs();
    
	/**
	 * Depending on the number of TP SBs and of science targets in them, the execution count is computed
	 * for multiple sources or for a single source.
	 * @param sb
	 * @param tosFor12mExtendedArray
	 * @param scienceGoal
	 * @param newOrAlteredOusList
	 * @return the execution count of the TP SB
	 */
    public static int getTPSBExecutionCount(SchedBlock sb, Time tosFor12mExtendedArray, ScienceGoal scienceGoal, List<ObsUnitSet> newOrAlteredOusList) throws WizardSBGenerationException, Exception {
        if ( sb == null ) throw new NullPointerException ("Illegal argument. The argument cannot be null: sb");
        if ( tosFor12mExtendedArray == null ) throw new NullPointerException ("Illegal argument. The argument cannot be null: tosFor12mExtendedArray");
        if ( scienceGoal == null ) throw new NullPointerException ("Illegal argument. The argument cannot be null: scienceGoal");
        // Preconditions: the three arguments must be non-null and the SB must be a TP science SB.
        // newOrAlteredOusList is not checked here.
        if (sb.isTotalPowerScienceSB() == false) throw new IllegalArgumentException ("sb must be a TP science SB");
        List<SchedBlock> lSchedBlocks = new ArrayList <SchedBlock> ();
        SchedBlockWorker.findSBsUnderOUS ( lSchedBlocks, newOrAlteredOusList );
        List<SchedBlock> tpSBs = lSchedBlocks.stream().filter ( sbEl -> sbEl.isTotalPowerScienceSB() ).collect ( Collectors.toList() );
        if ( tpSBs.isEmpty() ) {
            throw new WizardSBGenerationException ("Unable to find TP SBs when expected");
        }
        int tpExecutionCount = 0;
        boolean moreThanOneTPSB = (tpSBs.size() > 1);
        // True when any TP SB has more than one science target.
        boolean multiSourceRasterInSomeTPSB = tpSBs.stream().filter( sbEl ->  ( sbEl.getAllTargets(ScienceParameters.scienceParametersFilter).size() > 1) ).findFirst().isPresent();
        // Example: two TP SBs with one target each takes the multiple-source path, as does one TP
        // SB with three targets; one TP SB with one target takes the single-source path.
        boolean useP2GMultiSourceRaster =  moreThanOneTPSB || multiSourceRasterInSomeTPSB;
        if (useP2GMultiSourceRaster) {
            tpExecutionCount = getTPExecutionCountForMultipleSources (sb, scienceGoal, newOrAlteredOusList);
        }
        else {
            tpExecutionCount = getTPExecutionCountForSingleSource (sb, tosFor12mExtendedArray,scienceGoal);
        }  
        // Checked only when assertions are enabled.
        assert tpExecutionCount > 0;
        return tpExecutionCount;
    }
    
    
    /**
     * Computes the execution count from the total time on source of the matching target in the principal array SB.
     * @param sb
     * @param scienceGoal
     * @param newOrAlteredOusList
     * @return the execution count of the TP SB
     */
    static int getTPExecutionCountForMultipleSources (SchedBlock sb, ScienceGoal scienceGoal, List<ObsUnitSet> newOrAlteredOusList) throws WizardSBGenerationException, Exception {
        List<SchedBlock> lSchedBlocks = new ArrayList <SchedBlock> ();
        SchedBlockWorker.findSBsUnderOUS ( lSchedBlocks, newOrAlteredOusList );
        // A standalone ACA goal compares against 7m SBs; any other goal compares against 12m
        // extended configuration SBs.
        SBGeneratorTemplate.SchedBlockType acaTPSBType = scienceGoal.isStandAloneACA() ? SBGeneratorTemplate.SchedBlockType.ACA7M : SBGeneratorTemplate.SchedBlockType.TWELVEMEXTENDEDCONFIGURATION; 
        List<SchedBlock> lSchedBlocksToUse = lSchedBlocks.stream().filter( sbEl -> sbEl.getSbGenerationContext().getSBType().equals( acaTPSBType ) ).collect( Collectors.toList() );
        // The TP SB's first science target; this throws IndexOutOfBoundsException when the SB has
        // none.
        Target sbTarget = sb.getAllTargets ( ScienceParameters.scienceParametersFilter ).get(0);
        Optional<Target> thisSBTarget = Optional.empty();
        SchedBlock sbMatched = null;
        // Picks the first SB, in list order, holding a science target with the same source name.
        // thisSBTarget is overwritten on each pass, so it stays empty only when no SB matched.
        for (SchedBlock sbEl:lSchedBlocksToUse) {
            // Find the SB holding a science target with the same source name
            thisSBTarget = sbEl.getScienceTargets().stream().filter( t -> t.getFieldSource().getSourceName().equals(sbTarget.getFieldSource().getSourceName()) ).findFirst();
            if (thisSBTarget.isPresent()) {
                sbMatched = sbEl;
                break;
            }
        }
        assert sbMatched != null;
        // With assertions disabled, a missing match surfaces here as an exception naming the
        // target.
        Target tosEquivalenceSBTarget = thisSBTarget.orElseThrow(()->new WizardSBGenerationException ("Unable to identify the SB in which the target " + sbTarget.getName() +" is located") );
        Time itosOfTPSource = tosEquivalenceSBTarget.getFirstScienceParameters().orElseThrow( Target.UnableToFindScienceParametersException ).getIntegrationTime();
        // The matched source's integration time multiplied by its SB's execution count. Example:
        // 600 s × 4 executions = 2400 s; a multiplier of 2 gives 4800 s, and a TP target
        // integration time of 1800 s gives 2.67, rounded up to 3 executions.
        double minTotalTOThisSourceTPTimeNeeded_s = itosOfTPSource.getSecs() * sbMatched.getSchedBlockControl().getExecutionCount();
        double tpArrayTimeMultiplier;
        try {
            tpArrayTimeMultiplier = Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACATP,scienceGoal);
        } catch ( InvalidObsProgramParametersException e ) {
            throw new WizardSBGenerationException ( e );
        }
        assert tpArrayTimeMultiplier > 0.;
        double minTotalTOSTPTimeNeeded_s = minTotalTOThisSourceTPTimeNeeded_s * tpArrayTimeMultiplier;
        Time itosOfTPSBExec   = sbTarget.getFirstScienceParameters().orElseThrow( Target.UnableToFindScienceParametersException ).getIntegrationTime();
        double tpSBExecutionCountDouble = minTotalTOSTPTimeNeeded_s / itosOfTPSBExec.getSecs() ;
        // Math.ceil rounds up, so the total TP time is never below the required time.
        int tpSBExecutionCount = (int) Math.ceil(tpSBExecutionCountDouble);
        assert tpSBExecutionCount > 0;
        
        Log.logger ( ScienceGoalSchedBlockGenerator.class ).fine(" minTotalTOSTPTimeNeeded_s=" + (minTotalTOSTPTimeNeeded_s / 60) +" (min)" + 
                " tpSBExecutionCount=" + tpSBExecutionCount +
                " minTotalTOSTPTimeNeededForSource_s=" + minTotalTOSTPTimeNeeded_s +
                " tpArrayTimeMultiplier=" + tpArrayTimeMultiplier +
                " itosOfTPSource_s : " + itosOfTPSBExec.getSecs()
            );
        
        return tpSBExecutionCount;
    }


    
    /**
     * Execution count = ceil(tosFor12mExtendedArray × multiplier ÷ TOS of one TP SB execution).
     * Example: 3600 s × 2 = 7200 s; 7200 ÷ 2000 s = 3.6, giving 4. The checked exceptions are
     * wrapped in WizardSBGenerationException, which this method throws without declaring it, so
     * that exception is unchecked.
     */
    static int getTPExecutionCountForSingleSource (SchedBlock sb, Time tosFor12mExtendedArray, ScienceGoal scienceGoal) {
        double tpArrayTimeMultiplier;
        double tosScheduledForSingleTPSBExec_s;
        try {
            tpArrayTimeMultiplier = Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACATP, scienceGoal);
            tosScheduledForSingleTPSBExec_s = ObservingTimeCalculator.getTotalTOSTimeForSB ( sb,  true).getContentInUnits ( Time.UNIT_S );
        } catch ( InvalidObsProgramParametersException | SBTimeEstimateHelper.UnknownObservingGroupTypeException e ) {
            throw new WizardSBGenerationException ( e );
        }
        assert tpArrayTimeMultiplier > 0.;
        assert tosScheduledForSingleTPSBExec_s > 0.;
        double minimumTOTSTPTimeToScheduleGiven_s = tosFor12mExtendedArray.multiply(tpArrayTimeMultiplier).getSecs();
        double tpSBExecutionCountDouble = minimumTOTSTPTimeToScheduleGiven_s / tosScheduledForSingleTPSBExec_s ;
        int tpSBExecutionCount = (int) Math.ceil(tpSBExecutionCountDouble);
        assert tpSBExecutionCount > 0;
        Log.logger ( ScienceGoalSchedBlockGenerator.class ).fine("principalArrayTOS=" + tosFor12mExtendedArray +
                " minTotalTOSTPTimeNeeded_s=" + (minimumTOTSTPTimeToScheduleGiven_s / 60) +" (min)" + 
                " tpSBExecutionCount=" + tpSBExecutionCount +
                " tosScheduledForSingleTPSBExec_s=" + tosScheduledForSingleTPSBExec_s +
                " tpArrayTimeMultiplier=" + tpArrayTimeMultiplier
            );

        return tpSBExecutionCount;
    }    
    
     /**
     * Sets the integration times of the science parameters of a TP science SB. With a single science target the
     * integration time is multiplied by the raster repeat count, otherwise the times are scaled up to the TP limit.
     * Solar SBs are left unchanged.
     * @param sb
     * @throws UnknownEntityException 
     */
    public static void calculateSourceRasterTimes(SchedBlock sb, Time tosFor12mExtendedArray) throws UnknownEntityException {
        
        if ( sb == null ) throw new NullPointerException ("Illegal argument. The argument cannot be null: sb");
        if (sb.isTotalPowerScienceSB()  == false ) throw new IllegalArgumentException (
                String.format("Illegal argument: %s (%s) did not pass the test: should be TP science SB", "sb", sb)
                );
        // A solar goal returns before any integration time is touched.
        if (sb.getSbGenerationContext().getGoal().isSolarScienceGoal()) return;
        List<Target> allTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
        
        if (allTargets.size() == 1) {
            // Optional.get throws NoSuchElementException when the science parameters or raster
            // data are absent.
            ScienceParameters sp = allTargets.get(0).getFirstScienceParameters().get();
            TPRasterData tpRasterData = sp.getTPRasterData().get();
            Time newStudyITOS = sp.getIntegrationTime(); // multiplied in place by the raster repeat count
            // The target is both source and destination, so the value held by the science
            // parameters changes in place. Example: 120 s with a repeat count of 3 becomes 360 s.
            // tosFor12mExtendedArray is not used on this branch.
            newStudyITOS.multiply(tpRasterData.getN_repeat(), newStudyITOS);
        }
        else {
            scaleScienceParametersITOS(sb,tosFor12mExtendedArray);
        }
        // Logs only at fine level. The seen set keeps a science parameters object shared by
        // several targets from being logged twice.
        if (Log.logger(TotalPowerSBScienceTargetDistributor.class).fine()) {
            List<Target> allScienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
            Set<ScienceParameters> seen = new HashSet<>();
            allScienceTargets.stream().forEach(target->
               {
                   target.getScienceParametersCollection().stream().filter( e -> !(seen.contains(e)) ).forEach( originalScienceParameter -> 
                   { 
                       seen.add(originalScienceParameter);
                       Log.logger(TotalPowerSBScienceTargetDistributor.class).fine("SB name " + sb.getName() + " ITOS reported " + originalScienceParameter.getIntegrationTime());
                   }
                   );
               } ) ;
            
        }
    }
    
    /**
     * Scale Science Parameters ITOS. While permissible, each distinct science parameters' ITOS is increased by the
     * raster duration and adjusted to an integer multiple of it.
     * @param sb
     */
    static void scaleScienceParametersITOS(SchedBlock sb, Time tosFor12mExtendedArray) {       
        if ( sb == null ) throw new NullPointerException ("Illegal argument. The argument cannot be null: sb");
        List<Target> allScienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
        // The check runs before each pass, so the integration times are left as they are when even
        // the first step would exceed the limit. Each pass adds one raster duration to every
        // distinct first science parameters object and then adjusts the result to a multiple of
        // it. Example: 100 s with a 60 s raster becomes 160 s before the adjustment.
        while (isScalingITOSPermissible(allScienceTargets, tosFor12mExtendedArray)) {
            Set<ScienceParameters> seen = new HashSet<>();
            for (Target eachTarget:allScienceTargets) {
                // Only each target's first science parameters are scaled. Targets sharing that
                // object are scaled once per pass through the seen set.
                ScienceParameters tpsp =  eachTarget.getFirstScienceParameters().orElseThrow ( () -> new WizardSBGenerationException("No science parameters found when expected")); 
                if ( seen.contains(tpsp) ) {
                    continue;
                }                               
                else {
                    TPRasterData tpRasterData = tpsp.getTPRasterData().orElseThrow( () -> new WizardSBGenerationException("Unable to fetch TP raster data") );
                    
                    Time scaledITOS = tpsp.getIntegrationTime().getTime().plus ( tpRasterData.getT_rect());
                    scaledITOS = scaledITOS.adjustToIntegerMultipleOf(tpRasterData.getT_rect());
                    // The scaled value is stored as a new IntTimeSource in seconds.
                    tpsp.setIntegrationTime( IntTimeSource.createIntTimeSource( scaledITOS.getSecs() , IntTimeSource.UNIT_S )); 
                    seen.add(tpsp);
                }
            }
        }
    }
    
    /**
     * This insures that a TP SB does not exceed the maximum TOS per TP SB execution.
     * @param allScienceTargets: all science targets present in a SB.
     * @return true if the total ITOS plus one raster duration per target is not more than tpMaxTOSPerSB_s
     */
    private static boolean isScalingITOSPermissible(List<Target> allScienceTargets, Time totalTPTOSForAllTargets) {
      
        if ( totalTPTOSForAllTargets == null ) throw new NullPointerException ("Illegal argument. The argument cannot be null: totalTPTOSForAllTargets");
        if ( allScienceTargets == null ) throw new NullPointerException ("Illegal argument. The argument cannot be null: allScienceTargets");
        // An empty list throws, so scaling an SB with no science targets fails at the loop
        // condition.
        if ( allScienceTargets.size() < 1 ) { throw new IllegalArgumentException (
                String.format("Illegal argument: %s (%s) did not pass the test: %s", "allScienceTargets.size()", allScienceTargets.size(), "allScienceTargets.size() < 1")
                );
        }

        double scaledTotalITOS = 0;
        for (Target t:allScienceTargets) {
            ScienceParameters science = t.getFirstScienceParameters().orElseThrow ( () -> new WizardSBGenerationException("No science parameters found when expected") );
            TPRasterData tpRasterData =  science.getTPRasterData().orElseThrow( () -> new WizardSBGenerationException("No TP raster data found for science parameters") );
            // Adds one raster duration per target, counting a shared science parameters object
            // once for each target that holds it.
            scaledTotalITOS += science.getIntegrationTime().getSecs() + tpRasterData.getT_rect().getSecs();
        }
        // Inclusive: a total exactly equal to the limit still allows another pass.
        boolean isScalingPermissible =  (scaledTotalITOS <=  tpMaxTOSPerSB_s );
        
        Log.logger(TotalPowerSBScienceTargetDistributor.class).fine("isScalingPermissible: " + isScalingPermissible + " scaledTotalITOS: " + scaledTotalITOS + " tpMaxTOSPerSBSecs " + tpMaxTOSPerSB_s);
        return isScalingPermissible;
    }

}
