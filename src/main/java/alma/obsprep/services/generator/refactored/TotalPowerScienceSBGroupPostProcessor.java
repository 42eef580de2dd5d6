package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.valuetypes.Time;

import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Assigns the estimated execution times in a Total Power SB group.
 * If all SBs have the same TOS then the time is divided equally between
 * the SBs. If not, then it is apportioned based on each SBs on source time.
 */
public class TotalPowerScienceSBGroupPostProcessor  implements ArraySBGroupPostProcessorInterface {

    @Override
    public void postProcessSBArrayGroup(Collection<SchedBlock> schedBlockGroup){
        if ( schedBlockGroup == null ) throw new NullPointerException ("Illegal argument. The argument cannot be null: schedBlockGroup");
        // An empty group is rejected; a group of one SB is left unchanged.
        if ( schedBlockGroup.size() == 0 ) throw new IllegalArgumentException (
                String.format("Illegal argument: %s (%s) did not pass the test: %s", "schedBlockGroup.size()", schedBlockGroup.size(), "schedBlockGroup.size() == 0")
                );
        /*
         * The need for post processing will depend on the number of SBs in the group.
         */
        if (schedBlockGroup.size() > 1) {
            distributeSBExecutionTime(schedBlockGroup);
        }
    }
    
    private void distributeSBExecutionTime(Collection<SchedBlock> schedBlockGroup) {
     /*
     * Keep each SBs proportion of total time on source for the group. The
     * estimated execution time of the first SB is divided amongst the SBs.
     */
        Map<SchedBlock, Double> sbToTimeOnSrc = schedBlockGroup.stream().collect(Collectors.toMap(k -> k, v-> calculateTimeOnSource(v)));
        double totalTimeOnSrc = 
                sbToTimeOnSrc.keySet().stream().mapToDouble(k -> sbToTimeOnSrc.get(k)).sum();
        // Read once before the loop, because the loop overwrites each SB's estimate, including
        // this first one.
        double totalEstimatedExecutionTime = schedBlockGroup.iterator().next().getObsUnitControl().getEstimatedExecutionTime().getSecs();
        for (SchedBlock e:schedBlockGroup) {
            Time time = e.getObsUnitControl().getEstimatedExecutionTime();
            // For example, 3600 s split over on-source times of 1000 s and 3000 s gives 900 s and
            // 2700 s. If every SB has zero time on source, the time is divided equally.
            time.setContentAndUnit(totalEstimatedExecutionTime * (totalTimeOnSrc > 0 ? sbToTimeOnSrc.get(e) / totalTimeOnSrc : 1.0 / schedBlockGroup.size()), Time.UNIT_S);
            time.convertToFriendlyUnit();            
        }
    }
    
    private double calculateTimeOnSource(SchedBlock eachSB) {
        // Sums each science target's first integration time and scales it by the execution count.
        // A target without science parameters makes get() throw.
        return eachSB.getAllTargets(ScienceParameters.scienceParametersFilter).stream().mapToDouble(e-> 
        e.getFirstScienceParameters().get().getIntegrationTime().getSecs()
        ).sum() * eachSB.getSchedBlockControl().getExecutionCount();
    }

}
