/*
 * Unchecked, so callers need not declare it. It carries either a message or a wrapped cause.
 */
package alma.obsprep.services.generator;

/**
 * SB generation could not go on.
 */
public class WizardSBGenerationException extends RuntimeException {

    public WizardSBGenerationException (String message) {
        super ( message );
    }

    public WizardSBGenerationException (Throwable cause) {
        super ( cause );
    }
}
