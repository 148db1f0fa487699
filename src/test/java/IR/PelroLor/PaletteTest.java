/*
 * Checks how Palette draws its vertical colour ribbon from a four-colour palette parsed from text
 * sections. The last colour is drawn at the top and the first at the bottom. When an Above
 * isotherm is given, the top fraction of the ribbon is painted in the first isotherm colour.
 */
package IR.PelroLor;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import IR.ObraLin.IsothermType;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaletteTest {

    private static Palette palette() {
        // The colours are listed blue, green, yellow, red; isotherm1 is white and isotherm2 is
        // black.
        String text = "[name]\nTest\n[noOfColors]\n4\n[isotherm1]\n255,255,255\n[isotherm2]\n0,0,0\n"
                + "[palette]\n0,0,255\n0,255,0\n255,255,0\n255,0,0\n";
        return new Palette(new ByteArrayInputStream(text.getBytes()));
    }

    @Test
    public void ribbonHasTheLastColourOnTopAndTheFirstAtTheBottom() {
        Bitmap strip = Palette.makePaletteImage(palette());
        assertEquals(100, strip.getHeight());
        assertEquals(Color.RED, strip.getPixel(50, 0));
        // On a 100-pixel ribbon with four colours, row 25 falls in the second band from the top,
        // which is yellow because the order is reversed.
        assertEquals(Color.YELLOW, strip.getPixel(50, 25));
        assertEquals(Color.BLUE, strip.getPixel(50, 99));
    }

    @Test
    public void isothermAbovePaintsTheTopPartOfTheRibbon() {
        Bitmap strip = Palette.makePaletteImage(palette(), IsothermType.Above, 0.3f);
        // With fraction 0.3, rows 0 to 29 turn white and row 30 keeps its yellow, so the isotherm
        // covers 0.3 × 100 = 30 rows.
        assertEquals(Color.WHITE, strip.getPixel(10, 29));
        assertEquals(Color.YELLOW, strip.getPixel(10, 30));
        assertEquals(Color.BLUE, strip.getPixel(10, 99));
    }
}
