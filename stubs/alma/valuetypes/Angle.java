// Stand-in for the maker's alma.valuetypes angles, which no registry serves: the content and unit that Latitude and Longitude share.
package alma.valuetypes;

import java.util.Map;

public abstract class Angle {

    public static final String UNIT_DEG = "deg";
    public static final String UNIT_ARCSEC = "arcsec";
    private static final Map<String, Double> degreesPerUnit = Map.of ( UNIT_DEG, 1.0, UNIT_ARCSEC, 1 / 3600.0 );

    private double content;
    private String unit;

    protected Angle (double content, String unit) {
        this.content = content;
        this.unit = unit;
    }

    public double getContent() {
        return content;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Re-expresses the same angle in the given unit.
     */
    public void setUnit (String unit) {
        content = content * degreesPerUnit.get ( this.unit ) / degreesPerUnit.get ( unit );
        this.unit = unit;
    }
}
