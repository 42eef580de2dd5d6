/*
 * A checked exception with no message that Configuration.getArrayTimeMultiplier declares.
 */
package alma.obsprep.services.generator;

public class InvalidObsProgramParametersException extends Exception {
}
