// Stand-in for the maker's alma.hla.runtime.obsprep.util.Log, which no registry serves: a java.util.logging logger named by class.
package alma.hla.runtime.obsprep.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

    private final Logger logger;

    private Log (Logger logger) {
        this.logger = logger;
    }

    /**
     * @param owner a class, or an object whose class names the logger
     */
    public static Log logger (Object owner) {
        Class<?> ownerClass = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        return new Log ( Logger.getLogger ( ownerClass.getName() ) );
    }

    /**
     * @return true when fine messages are logged
     */
    public boolean fine() {
        return logger.isLoggable ( Level.FINE );
    }

    public void fine (String message) {
        logger.fine ( message );
    }

    public void info (String message) {
        logger.info ( message );
    }

    public void warning (String message) {
        logger.warning ( message );
    }
}
