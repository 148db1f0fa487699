/*
 * Holds a palette's name, marker colour and colour table, taken from a PaletteFile parsed from a
 * path or stream, or copied from another Palette, and can render the table as a vertical colour
 * bar.
 */
package irs.ThermalDI;

import android.graphics.Bitmap;

import java.io.InputStream;

public class Palette {
    private PaletteFile _paletteFile;
    private int[] colors;
    private int markerColor;
    private String name;
    private int noOfColors;

    public Palette(String paletteFileName) {
        _paletteFile = new PaletteFile(paletteFileName);
        colors = (int[]) _paletteFile.getColors().clone();
        markerColor = _paletteFile.getMarkerColor();
        name = _paletteFile.getName();
        noOfColors = _paletteFile.getNoOfColors();
    }

    /**
     * The copy shares the parsed PaletteFile but clones the colour array, so changing one
     * palette's colours leaves the other untouched.
     */
    public Palette(Palette palette) {
        _paletteFile = palette._paletteFile;
        colors = (int[]) palette.colors.clone();
        markerColor = palette.markerColor;
        name = palette.name;
        noOfColors = palette.noOfColors;
    }

    public Palette(InputStream inputStream) {
        _paletteFile = new PaletteFile(inputStream);
        colors = (int[]) _paletteFile.getColors().clone();
        markerColor = _paletteFile.getMarkerColor();
        name = _paletteFile.getName();
        noOfColors = _paletteFile.getNoOfColors();
    }

    public int getMarkerColor() {
        return markerColor;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the internal array itself, so writes by the caller change this palette's colours.
     */
    public int[] getColors() {
        return colors;
    }

    // draws the palette as a vertical bar, highest color at the top
    public Bitmap makeImage(int width, int height) {
        // At least one row per colour, so the bar height may differ from the requested height: 600
        // rows for 256 colours gives 2 rows each and a 512-row bitmap, while 200 rows gives 1 row
        // each and a 256-row bitmap.
        int rowsPerColor = height / this.noOfColors;
        if (rowsPerColor == 0) {
            rowsPerColor = 1;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, this.noOfColors * rowsPerColor, Bitmap.Config.ARGB_8888);
        for (int colorIndex = 0; colorIndex < this.noOfColors; colorIndex++) {
            for (int row = 0; row < rowsPerColor; row++) {
                for (int x = 0; x < width; x++) {
                    try {
                        // The index runs backwards through the table, so the top band shows
                        // colors[noOfColors - 1] and the bottom band colors[0].
                        bitmap.setPixel(x, colorIndex * rowsPerColor + row, colors[this.noOfColors - 1 - colorIndex]);
                    } catch (Exception e) {
                        // Any exception from setPixel abandons the whole image and returns null
                        // instead of a partial bar.
                        return null;
                    }
                }
            }
        }
        return bitmap;
    }
}
