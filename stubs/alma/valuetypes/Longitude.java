// Stand-in for the maker's alma.valuetypes.Longitude, which no registry serves.
package alma.valuetypes;

public class Longitude extends Angle {

    public Longitude (double content, String unit) {
        super ( content, unit );
    }
}
