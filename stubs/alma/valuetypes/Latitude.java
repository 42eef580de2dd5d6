// Stand-in for the maker's alma.valuetypes.Latitude, which no registry serves.
package alma.valuetypes;

public class Latitude extends Angle {

    public Latitude (double content, String unit) {
        super ( content, unit );
    }
}
