/*
 * Holds how many times an SB is to run, starting at one; ObservingTimeCalculator multiplies the
 * total time by it.
 */
package alma.obsprep.bo.schedblock;

public class SchedBlockControl {

    private int executionCount = 1;

    public int getExecutionCount() {
        return executionCount;
    }

    public void setExecutionCount (int executionCount) {
        this.executionCount = executionCount;
    }
}
