/*
 * Checks that the emissivity saved with a one-frame picture changes the temperature table that
 * IRSIRFileSDK builds when the picture is reopened. The helper writes the picture through
 * IRSIRFile and reads it back through the SDK in LUT mode, so both the writer and the reader of
 * the format are used. The test expects the same raw value to read about 310 at emissivity 1 and
 * more than one degree higher at 0.9.
 */
package IR.ObraLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import IR.ObraLin.ObraLinSDK.FileCreateMode;
import IR.ObraLin.ObraLinSDK.FileMode;
import IR.ObraLin.ObraLinSDK.IRSIRFileSDK;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IRSIRFileEmissivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // The temperature that a reopened picture taken at this emissivity gives the raw value 30000.
    private float reopenedTemperature(float emissivity) throws Exception {
        // The factory table is linear, 250 + i/500, so raw 30000 maps to 250 + 60 = 310, the value
        // the emissivity-1 case expects.
        float[] lut = new float[65536];
        for (int i = 0; i < lut.length; i++) {
            lut[i] = 250 + i / 500f;
        }
        // The emissivity is part of the file name, so each call writes its own file in the
        // temporary folder.
        String path = new File(folder.getRoot(), emissivity + ".irs").getPath();
        IRSIRFile file = new IRSIRFile();
        assertTrue(file.Open(path, FileMode.Create));
        file.setWidth(2);
        file.setHeight(2);
        file.setFactoryLUT(lut);
        file.setEmissivity(emissivity);
        file.addFrame(new FrameData(FrameDataType.AD, new int[][] {{30000, 30000}, {30000, 30000}}, 0, new Date()));
        file.Save();
        file.Close();

        IRSIRFileSDK opened = new IRSIRFileSDK(FileCreateMode.LUT);
        assertTrue(opened.Open(path, FileMode.Open));
        // The first pixel's raw value indexes the table that the SDK returns, so the result
        // includes any emissivity correction applied to that table and not just the factory
        // values.
        float temperature = opened.GetLUT()[opened.GetADFrame().adValues[0][0]];
        opened.Close();
        return temperature;
    }

    @Test
    public void lowerEmissivityReadsHotter() throws Exception {
        float blackbody = reopenedTemperature(1f);
        assertEquals(310, blackbody, 0.5f);
        // The reading must be more than one degree hotter, so a 0.5 tolerance on the first value
        // can't make this pass.
        assertTrue(reopenedTemperature(0.9f) > blackbody + 1);
    }
}
