/*
 * Wraps the SchedBlockType enum; SchedBlock's array-type tests compare against its constants by
 * identity.
 */
package alma.obsprep.services.generator.refactored.sbbuilder;

public class SBGeneratorTemplate {

    /**
     * The array and configuration an SB is generated for.
     */
    public enum SchedBlockType {
        TWELVEMCOMPACTCONFIGURATION, TWELVEMEXTENDEDCONFIGURATION, ACA7M, TOTALPOWERSCIENCE
    }
}
