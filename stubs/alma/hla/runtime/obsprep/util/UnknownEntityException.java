// Stand-in for the maker's alma.hla.runtime.obsprep.util.UnknownEntityException, which no registry serves.
package alma.hla.runtime.obsprep.util;

public class UnknownEntityException extends Exception {
}
