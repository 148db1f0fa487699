/*
 * Holds three values fixed by its constructor, with no setters, so a palette list built once can
 * be shared and read through the getters alone.
 */
package irs.ThermalDI;

/**
 * One palette of the USB camera's pseudo colours: its strip image, the camera's colour code and
 * its title.
 */
public class PaletteDrawableData {
    private int img;
    private int pcColor;
    private String titleName;

    public PaletteDrawableData(int img, int pcColor, String titleName) {
        this.img = img;
        this.pcColor = pcColor;
        this.titleName = titleName;
    }

    public int getImg() {
        return img;
    }

    public int getPcColor() {
        return pcColor;
    }

    public String getTitleName() {
        return titleName;
    }
}
