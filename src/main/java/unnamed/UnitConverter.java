package unnamed;

/**
 * A class used for speed and length conversion.
 */
public class UnitConverter {

    /**
     * Unit constants are int ids for the convert methods, not conversion factors.
     */
    private UnitConverter() {
    }

    public static final int KMH_UNIT = 1;
    public static final int MPH_UNIT = 2;
    public static final int KNOTS_UNIT = 3;
    public static final int METER_UNIT = 4;
    public static final int FEET_UNIT = 5;
    public static final int KILOMETER_UNIT = 6;
    public static final int MILE_UNIT = 7;
    public static final int NAUTICAL_MILE_UNIT = 8;
    public static final int METERS_PER_SECOND_UNIT = 9;
    
    /*
     * 1米/每秒(m/s) = 1米/秒 = 2.236936292054 英里/小时(mile/hr)
     * 1 meter per second equals 2.236936292054 mile/hr
     */
    public static final double METERS_PER_SEC_TO_MPH = 2.236936292054;

    // conversion factor
    public static final double KM_TO_MILES = 0.621371192;
    public static final double KM_TO_NAUTICAL_MILES = 0.0005399568034557236;
    public static final double METERS_TO_NAUTICAL_MILES = 0.0005399568034557236;
    /**
     * One nautical mile is 1852 m, and 1 / 1852 = 0.00053996 is the meters-to-nautical-miles
     * factor. For example, 1852 m gives 1.0.
     */
    public static final double NAUTICAL_MILE_METERS = 1852.0;
    public static final double METERS_TO_MILES = 0.000621371192;
    public final static double FEET_PER_MILE = 5280.0;
    public final static double KM_TO_FEET = 3280.8399;
    public static final double MILES_TO_KM = 1.609344;
    public static final double METERS_PER_KM = 1000.0;
    public static final double FEET_TO_METERS = 0.3048;
    public static final double FEET_TO_KILOMETERS = 0.0003048;
    public static final double METERS_TO_KM = 0.001;
    public static final double KNOTS_TO_KMH = 1.852;
    public static final double METERS_TO_FEET = 3.2808399;

    /**
     * Converts from one speed unit to another.
     * 
     * @param fromUnit
     *            unit from
     * @param toUnit
     *            unit to convert to
     * @param speed
     *            the speed to convert in fromUnit
     * @return the converted speed (in toUnit)
     * @throws IllegalArgumentException
     *             if conversion for those units not supported
     */
    public static double convertSpeed(double speed, int fromUnit, int toUnit) {
        // Identical units return the input unchanged. Only the pairs below are supported, and any
        // other pair throws IllegalArgumentException.
        if (fromUnit == toUnit) {
            return speed;
        }

        if (fromUnit == KMH_UNIT && toUnit == MPH_UNIT) {
            // For example, 100 km/h × 0.621371192 gives 62.14 mph.
            return speed * KM_TO_MILES;
        }

        if (fromUnit == MPH_UNIT && toUnit == KMH_UNIT) {
            return speed * MILES_TO_KM;
        }

        if (fromUnit == KMH_UNIT && toUnit == KNOTS_UNIT) {
            return speed / KNOTS_TO_KMH;
        }
        
        if(fromUnit == METERS_PER_SECOND_UNIT && toUnit == MPH_UNIT){
        	// For example, 10 m/s × 2.236936292054 gives 22.37 mph.
        	return speed * METERS_PER_SEC_TO_MPH;
        }

        throw new IllegalArgumentException("Converting these speed units not supported : ( unit index " + fromUnit
                         + " to unit index " + toUnit + ")");
    }

    /**
     * Converts from one length unit to another.
     * 
     * @param fromUnit
     *            from unit
     * @param toUnit
     *            to unit
     * @param length
     *            the length to convert in fromUnit
     * @return the length converted in toUnit
     * @throws IllegalArgumentException
     *             if conversion for those units not supported
     */
    public static double convertLength(double length, int fromUnit, int toUnit) {
        // Identical units return the input unchanged. Only the pairs below are supported, and
        // reverse directions are not implied. An unlisted pair throws IllegalArgumentException.
        if (fromUnit == toUnit) {
            return length;
        }

        if (fromUnit == METER_UNIT && toUnit == FEET_UNIT) {
            // For example, 100 m × 3.2808399 gives 328.08 ft.
            return length * METERS_TO_FEET;
        }

        if (fromUnit == FEET_UNIT && toUnit == METER_UNIT) {
            return length * FEET_TO_METERS;
        }

        if (fromUnit == KILOMETER_UNIT && toUnit == METER_UNIT) {
            // For example, 2 km × 1000 gives 2000 m.
            return length * METERS_PER_KM;
        }

        if (fromUnit == KILOMETER_UNIT && toUnit == MILE_UNIT) {
            // For example, 3 km × 0.621371192 gives 1.864 miles.
            return length * KM_TO_MILES;
        }

        if (fromUnit == KILOMETER_UNIT && toUnit == NAUTICAL_MILE_UNIT) {
            return length * METERS_PER_KM * METERS_TO_NAUTICAL_MILES;
        }

        if (fromUnit == KILOMETER_UNIT && toUnit == FEET_UNIT) {
            return length * KM_TO_FEET;
        }

        if (fromUnit == METER_UNIT && toUnit == NAUTICAL_MILE_UNIT) {
            return length * METERS_TO_NAUTICAL_MILES;
        }

        if (fromUnit == METER_UNIT && toUnit == KILOMETER_UNIT) {
            return length * METERS_TO_KM;
        }

        if (fromUnit == METER_UNIT && toUnit == MILE_UNIT) {
            return length * METERS_TO_MILES;
        }
        
        if (fromUnit == MILE_UNIT && toUnit == FEET_UNIT) {
            // For example, 2 miles × 5280 gives 10560 ft.
            return length * FEET_PER_MILE;
        }
        
        throw new IllegalArgumentException("Converting these lengh units not supported : ( unit index " + fromUnit
                        + " to unit index " + toUnit + ")");
    }
}
