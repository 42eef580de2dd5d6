/*
 * Wraps one ObsProgram, fixed at construction, so a project can also exist without a program.
 */
package alma.obsprep.bo.obsproject;

public class ObsProject {

    private final ObsProgram obsProgram;

    /**
     * @param obsProgram may be null
     */
    public ObsProject (ObsProgram obsProgram) {
        this.obsProgram = obsProgram;
    }

    public ObsProgram getObsProgram() {
        return obsProgram;
    }
}
