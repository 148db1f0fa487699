/*
 * Drives the picture analysis screen end to end under Robolectric. Each test first writes a
 * thermal file through the file classes and adds it to the gallery. It then opens the screen with
 * an intent that names the file's path, gallery id and thumbnail. Assertions compare the screen's
 * text and the re-read file with temperatures computed here by kelvin() from the same LUT and
 * parameters, so any pixel's AD value traces straight to the expected text. Every wait pumps the
 * main looper, and the shared view instance is closed after each test.
 */
package irs.TinView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import IR.GaltaTec.ScaleMode;
import IR.GaltaTec.TemperatureConvert;
import IR.ObraLin.FrameData;
import IR.ObraLin.FrameDataType;
import IR.ObraLin.IRSIRFile;
import IR.ObraLin.JPGIRFile;
import IR.ObraLin.ObraLinSDK.FileMode;
import IR.Rensabex.Planck;
import IR.TelroNo.ObraLinViewInstance;
import IR.TelroNo.SnapshotHandler;
import irs.Business.FileType;
import irs.DataBase.GalleryItemObject;
import irs.IRGallery.IRGalleryHandler;
import irs.IRGallery.LocalGallery;

@RunWith(RobolectricTestRunner.class)
public class PictureAnalysisActivityTest {
    /**
     * A 16 × 12 frame; the values arrays are indexed [x][y], so W sizes the outer array and H the
     * inner one.
     */
    private static final int W = 16, H = 12;
    /**
     * One float per 16-bit AD value, so any AD from 0 to 65535 indexes it; saveFile fills it and
     * kelvin() converts a copy.
     */
    private final float[] lut = new float[65536];
    /**
     * The gallery row of the file that saveFile last wrote; openAnalysis, save and reopen all read
     * its paths.
     */
    private GalleryItemObject item;

    /** A picture (JPG) or video (IRS) as the app saves them: parameters, LUT, frames, cover, gallery row. */
    private void saveFile(FileType type, int frames) throws Exception {
        // The raw LUT climbs linearly: entry i holds 200 + i/100, so AD 10161 maps to 301.61
        // before Planck's correction.
        for (int i = 0; i < lut.length; i++)
            lut[i] = 200 + i / 100f;
        LocalGallery.getInstance(); // the gallery folders, as set up when the app starts
        item = LocalGallery.Create(type);
        // IR pictures use the JPG subclass, which also carries a cover image; every other type is
        // written as a plain IRS file.
        IRSIRFile file = type == FileType.IR ? new JPGIRFile() : new IRSIRFile();
        assertTrue(file.Open(item.getPath(), FileMode.Create));
        file.setPalName("Iron");
        file.setWidth(W);
        file.setHeight(H);
        file.setEmissivity(0.95f);
        file.setScaleMode(ScaleMode.Auto);
        file.setFactoryLUT(lut);
        // Frame k gets 10000 + 1000k + 10x + y, so every pixel is distinct, the minimum sits at
        // (0,0) and the maximum at (15,11): 10161 in frame 0 and 12161 in frame 2.
        for (int k = 0; k < frames; k++) {
            int[][] values = new int[W][H];
            for (int x = 0; x < W; x++)
                for (int y = 0; y < H; y++)
                    values[x][y] = 10000 + 1000 * k + 10 * x + y;
            file.addFrame(new FrameData(FrameDataType.AD, values, k, new Date(1000000 + 200 * k)));
        }
        // A blank ARGB cover of the frame's size also becomes the thumbnail written below; save()
        // later checks that the thumbnail's bytes get replaced.
        Bitmap cover = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        if (file instanceof JPGIRFile)
            ((JPGIRFile) file).setCoverImage(cover);
        file.Save();
        file.Close();
        SnapshotHandler.saveThumbnail(cover, item.getThumbnailPath());
        // The gallery row is added after the file is saved and closed, so the row points at a
        // complete file.
        IRGalleryHandler.getInstance().Add(item);
    }

    /** Temperature (K) of an AD value under the file's parameters. */
    private float kelvin(int ad) {
        // Converts a copy, so lut keeps its raw values and repeated calls give the same answer;
        // the range 0..length-1 covers every AD.
        float[] t = lut.clone();
        Planck.CalculateFromFactoryLUT(0.95f, 293.15f, 293.15f, 1f, 0.5f, 1f, 293.15f, t, 0, t.length - 1);
        return t[ad];
    }

    private String temperature(int ad) {
        return TemperatureConvert.format(kelvin(ad));
    }

    private PictureAnalysisActivity openAnalysis() throws Exception {
        return openAnalysis(FileType.IR, 1);
    }

    /**
     * The screen gets the three extras it reads, and the method returns once the rl_wait overlay
     * is GONE; waitFor fails the test if that never happens.
     */
    private PictureAnalysisActivity openAnalysis(FileType type, int frames) throws Exception {
        saveFile(type, frames);
        Intent intent = new Intent().putExtra("Extra.Image.Path", item.getPath())
                .putExtra("Extra.Gallery.Item.Id", item.getId())
                .putExtra("Extra.Image.Thumbnail.Path", item.getThumbnailPath());
        PictureAnalysisActivity activity = Robolectric.buildActivity(PictureAnalysisActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.rl_wait).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Alternates 20 ms of simulated main-looper time with 5 ms of real sleep, so both posted
     * messages and background threads move on; it gives up after 500 rounds, about 10 s simulated
     * and 2.5 s real.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        // One more idle runs whatever the last step posted, and then the condition is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(done.getAsBoolean());
    }

    private static void clickInLatestPopup(int id) {
        // Menu items live in popup windows, not in the activity's view tree, so they are found
        // through the latest popup Robolectric recorded.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    private static String text(PictureAnalysisActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void save(PictureAnalysisActivity activity) throws Exception {
        // The thumbnail is read before the click so the assertion below proves that saving rewrote
        // it; the file must already exist, which saveFile ensures.
        byte[] thumbnail = Files.readAllBytes(new File(item.getThumbnailPath()).toPath());
        activity.findViewById(R.id.rl_icon_save).performClick();
        waitFor(() -> activity.findViewById(R.id.rl_ir_file_wait).getVisibility() == View.GONE);
        assertFalse(java.util.Arrays.equals(thumbnail, Files.readAllBytes(new File(item.getThumbnailPath()).toPath())));
    }

    private JPGIRFile reopen() {
        // Reads the file back with the JPG reader, so it suits only IR pictures, and those are the
        // only kind the callers reopen.
        JPGIRFile file = new JPGIRFile();
        assertTrue(file.Open(item.getPath(), FileMode.Open));
        return file;
    }

    @After
    public void tearDown() {
        // ObraLinViewInstance is a singleton reached through getInstance, so it is closed after
        // every test instead of being left open for the next one.
        ObraLinViewInstance.getInstance().close();
    }

    @Test
    public void showsTheMaxTemperatureOfASavedPicture() throws Exception {
        PictureAnalysisActivity activity = openAnalysis();
        // The largest AD is 10000 + 150 + 11 = 10161; spaces are stripped from the label before it
        // is compared with the formatted value.
        assertEquals(temperature(10000 + 10 * (W - 1) + H - 1), text(activity, R.id.tv_palette_temp_max).replace(" ", ""));
    }

    @Test
    public void drawnRectangleReportsTheTemperaturesUnderIt() throws Exception {
        PictureAnalysisActivity activity = openAnalysis();
        // More, then edit, then rectangle marker: each later click goes to the popup that the
        // click before it opened.
        activity.findViewById(R.id.rl_icon_more).performClick();
        clickInLatestPopup(R.id.rl_icon_edit);
        clickInLatestPopup(R.id.iv_marker_rect);
        View analyzeView = ((ViewGroup) activity.findViewById(R.id.rl_main_view)).getChildAt(1);
        // One factor maps both axes from image pixels to view pixels; a 160-pixel-wide view, for
        // example, gives 10, so the drag runs from (20, 30) to (90, 80).
        float scale = analyzeView.getWidth() / (float) W;
        // image pixels 2..9 across and 3..8 down
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp and form a single drag from corner to corner.
        analyzeView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2 * scale, 3 * scale, 0));
        analyzeView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 9 * scale, 8 * scale, 0));
        analyzeView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 9 * scale, 8 * scale, 0));
        // the screen's next frame draws the marker, which measures it
        View screen = activity.getWindow().getDecorView();
        // Drawing into an offscreen bitmap runs the marker's draw pass; the idle that follows runs
        // whatever that pass posted to the main looper.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        // Corners (9,8) and (2,3) hold the rectangle's extremes: AD 10098 and AD 10023.
        assertEquals("Max " + temperature(10000 + 10 * 9 + 8), text(activity, R.id.tv_marker_max_temp));
        assertEquals("Min " + temperature(10000 + 10 * 2 + 3), text(activity, R.id.tv_marker_mix_temp));
    }

    @Test
    public void savingAfterAPaletteChangeRewritesFileThumbnailAndGalleryRow() throws Exception {
        PictureAnalysisActivity activity = openAnalysis();
        activity.findViewById(R.id.rl_icon_more).performClick();
        // Only the start of the palette screen is checked; the choice is then set directly on its
        // presenter instead of through that screen.
        clickInLatestPopup(R.id.rl_icon_palette);
        assertEquals(PaletteSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PaletteSelectPresenter.getInstance().setPalette("Rainbow");
        save(activity);
        assertEquals("Rainbow", reopen().getPalName());
        // Besides the palette, saving must leave a .jpg next to the thumbnail path and store the
        // maximum in Celsius on the gallery row, within 0.01 of AD 10161's temperature.
        assertTrue(new File(item.getThumbnailPath() + ".jpg").exists());
        assertEquals(TemperatureConvert.KelvinToCelsiur(kelvin(10000 + 10 * (W - 1) + H - 1)),
                LocalGallery.getInstance().GetItem(item.getId()).getExtendObject().getMaxTemperature(), 0.01);
    }

    @Test
    public void propertiesScreenEditsTheRemarkTheFileThenHolds() throws Exception {
        PictureAnalysisActivity activity = openAnalysis();
        activity.findViewById(R.id.rl_icon_more).performClick();
        clickInLatestPopup(R.id.rl_property);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The properties screen is built from the intent that the menu click started.
        PicturePropertyActivity property = Robolectric.buildActivity(PicturePropertyActivity.class, started).setup().get();
        property.findViewById(R.id.rl_text).performClick();
        // Clicking rl_text sets the static listener, and calling its doConfirm acts as the remarks
        // screen's confirm without that screen being built.
        InputTextRemarksActivity.listener.doConfirm("Valve 3, flange hot");
        assertEquals("Valve 3, flange hot", ((TextView) property.findViewById(R.id.tv_text_marker)).getText().toString());
        property.findViewById(R.id.iv_back).performClick();
        save(activity);
        assertEquals("Valve 3, flange hot", reopen().getAnnotation());
    }

    @Test
    public void playsTheFramesOfAVideo() throws Exception {
        // Three frames; the last one (k = 2) peaks at 12000 + 161 = 12161.
        PictureAnalysisActivity activity = openAnalysis(FileType.Video, 3);
        activity.findViewById(R.id.iv_play_pause).performClick();
        // One simulated second of playback must reach the last frame, whose count and maximum the
        // screen then shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("3/3", text(activity, R.id.tv_play_frame_count));
        assertEquals(temperature(12000 + 10 * (W - 1) + H - 1), text(activity, R.id.tv_palette_temp_max));
    }
}
