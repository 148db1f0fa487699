/*
 * Converts distances between meters and one process-wide local unit, feet or meters, kept in
 * static state. It also formats distance values for display. Every conversion uses whichever unit
 * either setLocalType overload stored last.
 */
package IR.GaltaTec;

import com.ixbeza.util.DecimalFormatUtil;

public class DistanceConvert {
    public static final int UnitFT = 0;
    public static final int UnitM = 1;

    public static final String Unit_FT = "ft";
    public static final String Unit_M = "m";

    public static String[] toArray() {
        return new String[]{Unit_M, Unit_FT};
    }

    public static void setLocalType(int type) {
        localDistanceType = type;
    }

    public static String getLocalType() {
        if (localDistanceType == UnitFT)
            return Unit_FT;
        return Unit_M;
    }

    public static void setLocalType(String localeUnit) {
        // Matching ignores case. Any other string leaves the unit unchanged, and a null argument
        // throws.
        if (localeUnit.equalsIgnoreCase(Unit_FT))
            setLocalType(UnitFT);
        else if (localeUnit.equalsIgnoreCase(Unit_M))
            setLocalType(UnitM);
    }

    /**
     * Starts at 0, which equals UnitFT, so the local unit is feet until a setter runs.
     */
    private static int localDistanceType;

    public static float mToLocal(float m)//from m to local unit
    {
        if (localDistanceType == UnitFT)
            return m * 3.28084f;
        return m;
    }

    public static float localToM(float distance)//from local unit to m
    {
        if (localDistanceType == UnitFT)
            return distance / 3.28084f;
        return distance;
    }

    public static String format(float value) {
        return format(value, ".0");
    }

    public static String format(float value, String pattern) {
        // Values strictly between -1 and 1, such as 0.5 or -0.9, always use "0.0" whatever pattern
        // was passed; 1 and -1 keep the given pattern.
        if (value > -1 && value < 1)
            pattern = "0.0";
        return DecimalFormatUtil.format(pattern, value);
    }
}
