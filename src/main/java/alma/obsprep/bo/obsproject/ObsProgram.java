/*
 * Holds a program's science goals in an unmodifiable list, in constructor order; List.of rejects a
 * null goal.
 */
package alma.obsprep.bo.obsproject;

import java.util.List;

public class ObsProgram {

    private final List<ScienceGoal> scienceGoals;

    public ObsProgram (ScienceGoal... scienceGoals) {
        this.scienceGoals = List.of ( scienceGoals );
    }

    public List<ScienceGoal> getAbstractScienceGoalScienceGoal() {
        return scienceGoals;
    }
}
