/*
 * Round-trips IR picture files through IRSIRFile. Each test opens a path with FileMode.Create,
 * sets the size, a 65536-entry factory LUT and frame data, then calls Save and Close. It then
 * reopens the same path with FileMode.Open and compares what comes back. The first test also
 * counts this process's descriptors still open on the file after Close. The second checks that the
 * frame date, start time and coordinates survive, with the default time zone swapped and restored
 * around it.
 */
package IR.ObraLin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import IR.ObraLin.ObraLinSDK.FileMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IRSIRFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedPictureOpensWithItsFrame() throws Exception {
        int width = 4, height = 3;
        // Indexed [x][y], column first. 1000 + 100x + y gives every pixel its own value, e.g. x 3,
        // y 2 holds 1302, so a swapped or shifted axis fails the comparison.
        int[][] values = new int[width][height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                values[x][y] = 1000 + 100 * x + y;
            }
        }
        // One entry for each index from 0 to 65535, rising by 0.01 per step: entry 0 is 200 and
        // entry 1000 is 210.
        float[] lut = new float[65536];
        for (int i = 0; i < lut.length; i++) {
            lut[i] = 200 + i / 100f;
        }
        String path = new File(folder.getRoot(), "picture.irs").getPath();

        IRSIRFile file = new IRSIRFile();
        assertTrue(file.Open(path, FileMode.Create));
        file.setWidth(width);
        file.setHeight(height);
        file.setFactoryLUT(lut);
        // A single AD frame; its date is not checked in this test.
        file.addFrame(new FrameData(FrameDataType.AD, values, 0, new Date()));
        file.Save();
        file.Close();

        IRSIRFile opened = new IRSIRFile();
        assertTrue(opened.Open(path, FileMode.Open));
        assertEquals(width, opened.getWidth());
        assertEquals(height, opened.getHeight());
        FrameData frame = opened.getADFrame();
        for (int x = 0; x < width; x++) {
            // frame.adValues is read back in the same [x][y] layout as the values written.
            assertArrayEquals(values[x], frame.adValues[x]);
        }
        opened.Close();
        // Uses the canonical path because the /proc/self/fd links name the resolved file, and a
        // temporary folder path can pass through a symbolic link.
        assertEquals(0, openHandles(new File(path).getCanonicalPath()));
    }

    // the file descriptors of this process that are open on the file
    private static long openHandles(String path) throws IOException {
        // Linux only: each entry under /proc/self/fd is a symbolic link from a descriptor number
        // to whatever it has open.
        try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
            return descriptors.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().equals(path);
                } catch (IOException e) {
                    // A descriptor can close between listing and reading its link; it is then
                    // simply not counted.
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void savedPictureKeepsAnAprilDateAndItsPosition() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The date below is parsed in the default zone, so it means noon in Shanghai. The finally
        // block restores the previous zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-04-30 12:00:00");
            String path = new File(folder.getRoot(), "april.irs").getPath();
            IRSIRFile file = new IRSIRFile();
            assertTrue(file.Open(path, FileMode.Create));
            file.setWidth(1);
            file.setHeight(1);
            float[] lut = new float[65536];
            for (int i = 0; i < lut.length; i++) {
                lut[i] = 200 + i / 100f;
            }
            file.setFactoryLUT(lut);
            file.setStartTime(date);
            file.setLongitude(116.4);
            file.setLatitude(39.9);
            // The list form of addFrame, with the frame carrying the same date as the start time.
            file.addFrame(Arrays.asList(new FrameData(FrameDataType.AD, new int[][] {{1000}}, 0, date)));
            file.Save();
            file.Close();

            IRSIRFile opened = new IRSIRFile();
            assertTrue(opened.Open(path, FileMode.Open));
            // Date equality is to the millisecond; the parsed date has no milliseconds, so the
            // saved form must keep at least seconds.
            assertEquals(date, opened.getADFrame().date);
            assertEquals(date, opened.getStartTime());
            // A delta of 0 demands the exact double back, not just a close value.
            assertEquals(116.4, opened.getLongitude(), 0);
            assertEquals(39.9, opened.getLatitude(), 0);
            opened.Close();
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
