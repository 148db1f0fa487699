/*
 * Two-way mapping between ScaleMode and int: Fixed is 1, Auto is 2 and Intelligent is 3.
 */
package IR.GaltaTec;

public class ScaleModeConvert {
    public static int convert2int(ScaleMode scaleMode) {
        int int_scale;
        switch (scaleMode) {
            case Fixed:
                int_scale = 1;
                break;
            case Auto:
                int_scale = 2;
                break;
            case Intelligent:
                int_scale = 3;
                break;
            // Not reached by any of the three constants; a null scaleMode throws before the switch
            // picks a case.
            default:
                int_scale = 2;
                break;
        }
        return int_scale;
    }

    public static ScaleMode convert2ScaleMode(int int_scale) {
        // Integers outside 1 to 3, such as 0 or 7, fall back to Auto.
        ScaleMode scaleMode = ScaleMode.Auto;
        switch (int_scale) {
            case 1:
                scaleMode = ScaleMode.Fixed;
                break;
            case 2:
                scaleMode = ScaleMode.Auto;
                break;
            case 3:
                scaleMode = ScaleMode.Intelligent;
                break;
        }
        return scaleMode;
    }
}
