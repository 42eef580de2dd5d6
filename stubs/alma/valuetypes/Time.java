// Stand-in for the maker's alma.valuetypes.Time, which no registry serves: a time as content and unit.
package alma.valuetypes;

import java.util.Map;

public class Time {

    public static final String UNIT_S = "s";
    public static final String UNIT_MIN = "min";
    public static final String UNIT_H = "h";
    private static final Map<String, Double> secondsPerUnit = Map.of ( UNIT_S, 1.0, UNIT_MIN, 60.0, UNIT_H, 3600.0 );

    private double content;
    private String unit;

    Time (double content, String unit) {
        setContentAndUnit ( content, unit );
    }

    public static Time createTime (double content, String unit) {
        return new Time ( content, unit );
    }

    public static Time createTimeSec (double seconds) {
        return new Time ( seconds, UNIT_S );
    }

    public double getSecs() {
        return content * secondsPerUnit.get ( unit );
    }

    public double getContentInUnits (String unit) {
        return getSecs() / secondsPerUnit.get ( unit );
    }

    public void setContentAndUnit (double content, String unit) {
        if ( !secondsPerUnit.containsKey ( unit ) ) throw new IllegalArgumentException ( "Unknown time unit: " + unit );
        this.content = content;
        this.unit = unit;
    }

    /**
     * Keeps the same time and takes the largest unit in which it is at least 1: for example 900 s becomes 15 min.
     */
    public void convertToFriendlyUnit() {
        double seconds = getSecs();
        String friendlyUnit = Math.abs ( seconds ) >= secondsPerUnit.get ( UNIT_H ) ? UNIT_H : Math.abs ( seconds ) >= secondsPerUnit.get ( UNIT_MIN ) ? UNIT_MIN : UNIT_S;
        setContentAndUnit ( seconds / secondsPerUnit.get ( friendlyUnit ), friendlyUnit );
    }

    public Time multiply (double factor) {
        return new Time ( content * factor, unit );
    }

    /**
     * Writes this time times the factor into result, which may be this time itself.
     */
    public void multiply (double factor, Time result) {
        result.setContentAndUnit ( content * factor, unit );
    }

    public Time plus (Time other) {
        return new Time ( content + other.getContentInUnits ( unit ), unit );
    }

    /**
     * @return a new time, the whole multiple of step nearest to this time (a half rounds up)
     */
    public Time adjustToIntegerMultipleOf (Time step) {
        return createTimeSec ( Math.round ( getSecs() / step.getSecs() ) * step.getSecs() );
    }

    @Override
    public String toString() {
        return content + " " + unit;
    }
}
