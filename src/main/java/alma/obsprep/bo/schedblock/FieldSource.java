/*
 * Holds a field source's name, its number of pointings and its reference positions, all fixed at
 * construction.
 */
package alma.obsprep.bo.schedblock;

public class FieldSource {

    private final String sourceName;
    private final int numberOfPointings;
    private final Reference[] reference;

    public FieldSource (String sourceName, int numberOfPointings, Reference... reference) {
        this.sourceName = sourceName;
        this.numberOfPointings = numberOfPointings;
        // The varargs array is stored as given and returned by getReference itself; it is empty
        // when no references are passed.
        this.reference = reference;
    }

    public String getSourceName() {
        return sourceName;
    }

    public int getNumberOfPointings() {
        return numberOfPointings;
    }

    public Reference[] getReference() {
        return reference;
    }
}
