/*
 * Checks that a two-frame video survives being opened, having only its palette name changed, and
 * being saved again. The frames are written in create mode, resaved after an open, then read a
 * third time and compared value by value against the originals.
 */
package IR.ObraLin;

import static org.junit.Assert.assertArrayEquals;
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

import IR.ObraLin.ObraLinSDK.FileMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IRSIRFileResaveTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savingAnOpenedVideoKeepsItsFrames() throws Exception {
        int[][][] frames = new int[2][3][2];
        for (int k = 0; k < 2; k++)
            for (int x = 0; x < 3; x++)
                for (int y = 0; y < 2; y++)
                    frames[k][x][y] = 1000 * (k + 1) + 10 * x + y;
        float[] lut = new float[65536];
        for (int i = 0; i < lut.length; i++)
            lut[i] = 200 + i / 100f;
        String path = new File(folder.getRoot(), "video.irs").getPath();
        IRSIRFile file = new IRSIRFile();
        assertTrue(file.Open(path, FileMode.Create));
        file.setWidth(3);
        file.setHeight(2);
        file.setFactoryLUT(lut);
        for (int k = 0; k < 2; k++)
            file.addFrame(new FrameData(FrameDataType.AD, frames[k], k, new Date()));
        file.Save();
        file.Close();

        IRSIRFile opened = new IRSIRFile();
        assertTrue(opened.Open(path, FileMode.Open));
        // Only the palette name changes before this save, so the frame checks below show that Save
        // writes back the frames it read from the file and does not drop them.
        opened.setPalName("Rainbow");
        opened.Save();
        opened.Close();

        IRSIRFile reopened = new IRSIRFile();
        assertTrue(reopened.Open(path, FileMode.Open));
        assertEquals("Rainbow", reopened.getPalName());
        assertEquals(2, reopened.getFrameCount());
        for (int k = 0; k < 2; k++)
            for (int x = 0; x < 3; x++)
                assertArrayEquals(frames[k][x], reopened.getADFrame(k).adValues[x]);
        reopened.Close();
    }
}
