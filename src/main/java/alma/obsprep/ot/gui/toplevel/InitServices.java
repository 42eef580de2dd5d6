/*
 * Holds a startup step that calls StaleSBDetector.getInstance and keeps none of what it returns.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.obsprep.services.generator.refactored.StaleSBDetector;

public class InitServices {

    /**
     * Starts the model support that the program needs: the StaleSBDetector listens from then on.
     */
    public static void initModelSupportClasses() {
        StaleSBDetector.getInstance();
    }
}
