// Stand-in for the maker's alma.valuetypes.IntTimeSource, which no registry serves: an integration time on source.
package alma.valuetypes;

public class IntTimeSource extends Time {

    IntTimeSource (double content, String unit) {
        super ( content, unit );
    }

    public static IntTimeSource createIntTimeSource (double content, String unit) {
        return new IntTimeSource ( content, unit );
    }

    /**
     * @return a plain Time of the same value
     */
    public Time getTime() {
        return createTimeSec ( getSecs() );
    }
}
