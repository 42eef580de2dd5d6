// Stand-in for the maker's alma.valuetypes.SkyCoordinates, which no registry serves: a latitude and a longitude.
package alma.valuetypes;

public class SkyCoordinates {

    private final Latitude latitude;
    private final Longitude longitude;

    public SkyCoordinates (Latitude latitude, Longitude longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Latitude getLatitude() {
        return latitude;
    }

    public Longitude getLongitude() {
        return longitude;
    }
}
