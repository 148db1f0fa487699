/*
 * Takes pictures from StandInCamera through the snapshot screen and reopens each saved file to
 * check what it kept: remark, voice note, the fixed range from the aim rectangle, the gallery
 * entry and a picture-in-picture photo. Each test plugs the camera in with connectCamera, which
 * waits for the app to connect and returns the app's adapter. openSnapshot then hands that adapter
 * and its current frame to the screen, as the shutter does. save() presses save and waits for the
 * presenter's callback to fill savedPath. The camera is unplugged after every test, and Microphone
 * replaces AudioRecord's native side for the voice test.
 */
package irs.TinView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ixbeza.ir.camera.usb.StandInCamera.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.ToDoubleBiFunction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.Dalravik.AudioFileFunc;
import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.cardinal.genie.ShareObject;
import com.ixbeza.ir.camera.usb.StandInCamera;
import com.ixbeza.ir.camera.usb.USBCameraWatcher;

import IR.GaltaTec.IRCameraAdapter;
import IR.GaltaTec.MarkerType;
import IR.GaltaTec.ObraLinAdapter;
import IR.GaltaTec.ScaleMode;
import IR.ObraLin.ImageMode;
import IR.ObraLin.PInPObject;
import IR.TelroNo.IRAnalyzeView;
import irs.Business.FileType;
import irs.Business.SetHandler;
import irs.DataBase.GalleryItemObject;
import irs.IRGallery.GridViewItem;
import irs.IRGallery.IRGalleryHandler;
import irs.IRGallery.LocalGallery;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapshotActivityTest {
    // The stand-in camera's frames: a room at 20 °C with a 41 °C spot at sensor column 100, row 50,
    // which the camera shows turned a quarter, at (191 - 50, 100).
    private static final float ROOM = StandInCamera.ROOM, SPOT = StandInCamera.SPOT;
    /**
     * ROOM_SHOWN at (10, 10) lies far from the spot, so it reads the room's temperature.
     */
    private static final Point SPOT_SHOWN = new Point(141, 100), ROOM_SHOWN = new Point(10, 10);

    private final StandInCamera camera = new StandInCamera();
    /**
     * Set by openSnapshot's callback: null while waiting, the path on success and an empty string
     * on failure.
     */
    private final String[] savedPath = new String[1];

    @Test
    public void pictureWithRemarkReopensWithTheFramesTemperatures() throws Exception {
        SnapshotActivity snapshot = openSnapshot(connectCamera(), null);

        // rl_text starts the remarks screen, which is built from that intent; OK sends the typed
        // text back to the snapshot screen.
        snapshot.findViewById(R.id.rl_text).performClick();
        InputTextRemarksActivity remarks = Robolectric.buildActivity(InputTextRemarksActivity.class,
                shadowOf(snapshot).getNextStartedActivity()).setup().get();
        ((EditText) remarks.findViewById(R.id.et_input_text)).setText("valve 3 warm");
        remarks.findViewById(R.id.btn_ok).performClick();

        ObraLinAdapter picture = new ObraLinAdapter();
        assertTrue(picture.open(save(snapshot)));
        assertEquals("valve 3 warm", picture.getAnnotation());
        // The shown coordinates are looked up in the saved frame and must be within 0.05 degrees
        // of the scene's values.
        assertEquals(SPOT, picture.getFrame().getTemperaturePoint(picture, SPOT_SHOWN).getValue(), 0.05f);
        assertEquals(ROOM, picture.getFrame().getTemperaturePoint(picture, ROOM_SHOWN).getValue(), 0.05f);
    }

    @Test
    @Config(shadows = Microphone.class)
    public void recordedVoiceNoteIsStoredWithThePicture() throws Exception {
        SnapshotActivity snapshot = openSnapshot(connectCamera(), null);

        snapshot.findViewById(R.id.rl_voice).performClick();
        RecordVoiceActivity voice = Robolectric.buildActivity(RecordVoiceActivity.class,
                shadowOf(snapshot).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Holding the record button for 400 ms of real time lets the recording read from
        // Microphone, and the up event stops it.
        voice.findViewById(R.id.btn_record).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(400);
        voice.findViewById(R.id.btn_record).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The WAV the voice screen wrote is read before OK, so it can be compared byte for byte
        // with the audio stored in the picture.
        byte[] recorded = Files.readAllBytes(new File(AudioFileFunc.getWavFilePath()).toPath());
        voice.findViewById(R.id.btn_ok).performClick();

        ObraLinAdapter picture = new ObraLinAdapter();
        assertTrue(picture.open(save(snapshot)));
        assertArrayEquals(recorded, picture.getAudio());
        assertEquals("RIFF", new String(recorded, 0, 4));
        // Microphone delivers about 176 bytes a millisecond, so 176400 / 10 bytes is a tenth of a
        // second of audio after the 44-byte header, well under the 400 ms held.
        assertTrue(recorded.length > 44 + 176400 / 10);
        // Each read restarts the pattern at index 0, so the 44th data byte is sample(44) = 44 % 7
        // + 1 = 3, provided the first read was longer than 44 bytes.
        assertEquals(Microphone.sample(44), recorded[44 + 44]);
    }

    @Test
    public void aimRectangleFixesTheRangeToItsExtremesAndThePictureKeepsIt() throws Exception {
        // a 30 °C block inside the aim rectangle (the middle 80 x 80 of the shown frame), the
        // 41 °C spot outside it
        IRCameraAdapter camera = connectCamera((column, row) -> column >= 120 && column < 136 && row >= 90 && row < 100 ? ROOM + 10
                : column == 100 && row == 50 ? SPOT : ROOM);
        // a rectangle drawn on the live view, at frame pixels 30,20 to 70,60
        IRAnalyzeView live = new IRAnalyzeView(RuntimeEnvironment.getApplication());
        // The live view is laid out at the frame's 192 × 256 with scale 1, so marker points are
        // frame pixels.
        live.setAdapter(camera);
        live.layout(0, 0, 192, 256);
        live.setScale(1);
        live.addMarker(MarkerType.Rectangle, new Point(30, 20), new Point(70, 60), "Ar1");
        SnapshotActivity snapshot = openSnapshot(camera, null);
        // Preferences named after the camera's serial number plus -ROI, from which the rectangle
        // is read back below.
        SharedPreferences savedMarkers = snapshot.getSharedPreferences(camera.getSerialNumber() + "-ROI", 0);

        snapshot.findViewById(R.id.rl_targetRect).performClick();
        // the screen's next frame draws the rectangle, which measures it
        View screen = snapshot.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // Measuring the aim rectangle fixes the range to the block's ROOM + 10 at the top and the
        // room's ROOM at the bottom.
        assertEquals(ScaleMode.Fixed, camera.getScaleMode());
        // IRCameraAdapter keeps whole kelvins
        assertEquals((int) (ROOM + 10), camera.getScaleMax(), 0);
        assertEquals((int) ROOM, camera.getScaleMin(), 0);
        // turned off and on again: the camera keeps the live view's rectangle
        snapshot.findViewById(R.id.rl_targetRect).performClick();
        // The stored rectangle is its name and its two corners, joined by '#'.
        assertEquals("Ar1#30#20#70#60", savedMarkers.getString("Rect", null));
        snapshot.findViewById(R.id.rl_targetRect).performClick();
        // Switched on again, the next draw measures it once more before the picture is saved.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));

        ObraLinAdapter picture = new ObraLinAdapter();
        assertTrue(picture.open(save(snapshot)));
        // The saved picture keeps the fixed range and exactly one marker, the live view's
        // rectangle Ar1.
        assertEquals(ScaleMode.Fixed, picture.getScaleMode());
        assertEquals((int) (ROOM + 10), picture.getScaleMax(), 0.01f);
        assertEquals((int) ROOM, picture.getScaleMin(), 0.01f);
        assertEquals(1, picture.getMarkers().size());
        assertEquals("Ar1", picture.getMarkers().get(0).getMarkerName());
    }

    @Test
    public void savedPictureLandsInTheGallery() throws Exception {
        SnapshotActivity snapshot = openSnapshot(connectCamera(), null);
        String path = save(snapshot);

        // The newest gallery row must be the saved file, typed IR, with a thumbnail that decodes.
        GalleryItemObject item = LocalGallery.getInstance().GetTopItem();
        assertEquals(path, item.getPath());
        assertEquals(FileType.IR.toString(), item.getType());
        assertNotNull(decode(item.getThumbnailPath()));
        GridViewItem shown = null;
        // The gallery's grid list must carry the same thumbnail path for this file.
        for (GridViewItem i : IRGalleryHandler.getInstance().getGridItemList()) if (path.equals(i.file_path)) shown = i;
        assertEquals(item.getThumbnailPath(), shown.get_thumbnail_path());
        // the main screen media-scans the file that the snapshot screen hands back
        assertEquals(path, shadowOf(snapshot).getResultIntent().getStringExtra("PATH"));
    }

    @Test
    public void pictureInPictureKeepsThePhoneCamerasImageAndASeparateJpeg() throws Exception {
        // With separate JPEG enabled, the snapshot screen also writes the photo on its own,
        // returned under DCPATH.
        SetHandler.getInstance().setAsSeparateJpegEnabled(true);
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        PInPObject pInP = new PInPObject();   // as the picture-in-picture page places the thermal view
        pInP.dcImageData = jpeg.toByteArray();
        pInP.ir_location_x = 20;
        pInP.ir_location_y = 100;
        pInP.ir_view_width = 96;
        pInP.ir_view_height = 128;
        IRCameraAdapter camera = connectCamera();
        SnapshotActivity snapshot;
        // the decoded image waits for the screen's first layout (holding the main queue's lock keeps
        // its message out), as a phone lays out before a photo is decoded
        synchronized (Looper.getMainLooper().getQueue()) {
            snapshot = openSnapshot(camera, pInP);
        }
        ImageView shown = snapshot.findViewById(R.id.iv_dc_image);
        waitFor(() -> shown.getDrawable() != null);

        ObraLinAdapter picture = new ObraLinAdapter();
        assertTrue(picture.open(save(snapshot)));
        assertEquals(ImageMode.PictureInPicture, picture.getImageMode());
        // the thermal view's place on the phone camera's image as shown, in fractions of that image
        PInPObject placed = picture.getPInPObject();
        // Placement is saved as fractions of the shown image; a 320-pixel-wide image at left 0,
        // for example, gives width 96/320 = 0.3 and x 20/320 = 0.0625.
        assertEquals(96f / shown.getWidth(), placed.ir_view_width, 0.005f);
        assertEquals((20f - shown.getLeft()) / shown.getWidth(), placed.ir_location_x, 0.005f);
        // Saving must leave the bitmap still shown on screen unrecycled.
        assertFalse(((BitmapDrawable) shown.getDrawable()).getBitmap().isRecycled());
        Bitmap embedded = picture.getDCImage();
        Bitmap separate = decode(shadowOf(snapshot).getResultIntent().getStringExtra("DCPATH"));
        // Both copies come back with the 640 × 480 photo's sides swapped: 480 wide and 640 high.
        assertEquals(480, embedded.getWidth());
        assertEquals(640, separate.getHeight());
        // JPEG shifts colours slightly, so blue is checked with thresholds rather than equality.
        assertTrue(Color.blue(separate.getPixel(10, 10)) > 200 && Color.red(separate.getPixel(10, 10)) < 50);
    }

    /**
     * A microphone that hears a steady pattern in real time. It takes the place of Robolectric's
     * ShadowAudioRecord, whose minimum buffer (a quarter second) counts one channel only, a size
     * that AudioRecord refuses for the app's 16-bit stereo.
     */
    @Implements(AudioRecord.class)
    public static class Microphone {
        static byte sample(int i) {
            // Repeats 1 to 7 by index within each read; index 44, for example, gives 3.
            return (byte) (i % 7 + 1);
        }

        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            // A quarter second of 16-bit samples across all channels; 44100 Hz stereo, for
            // example, gives 11025 × 2 × 2 = 44100 bytes.
            return sampleRate / 4 * channelCount * 2;
        }

        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            // Starting always reports success, with nothing to open.
            return AudioRecord.SUCCESS;
        }

        @Implementation
        protected int native_read_in_byte_array(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            // Fills the requested bytes with the pattern, then sleeps one millisecond per 176
            // bytes so reads keep a real-time pace; an interrupt reports 0 bytes read.
            for (int i = 0; i < sizeInBytes; i++) audioData[offsetInBytes + i] = sample(i);
            try {
                Thread.sleep(sizeInBytes / 176);
            } catch (InterruptedException e) {
                return 0;
            }
            return sizeInBytes;
        }
    }

    @After
    public void disconnectCamera() {
        // The camera is unplugged after every test, so each test plugs in its own.
        camera.unplug();
    }

    // Plugs the stand-in camera in and waits until the app has connected it.
    private IRCameraAdapter connectCamera() throws Exception {
        return connectCamera(null);
    }

    // as connectCamera(), with the frame that scene gives (StandInCamera.prepare) when not null
    private IRCameraAdapter connectCamera(ToDoubleBiFunction<Integer, Integer> scene) throws Exception {
        IRGalleryHandler.getInstance().synLocalGallery();   // as the app's start does
        // A null scene uses prepare()'s own frames, which the ROOM and SPOT constants describe.
        if (scene == null) StandInCamera.prepare();
        else StandInCamera.prepare(scene);
        // the main screen, which the camera's permission request needs on top
        GenieApplication.PushActivity(Robolectric.setupActivity(Activity.class));
        // Register, plug in, then start the watcher; waitFor holds until camera.connected is set.
        USBCameraWatcher.GetInstance().register(camera);
        camera.plugIn();
        USBCameraWatcher.GetInstance().Start();
        waitFor(() -> camera.connected);
        // The adapter is taken from the watcher, so it is the one the app itself uses.
        IRCameraAdapter adapter = USBCameraWatcher.GetInstance().getCameraAdapter();
        // A blackbody at the lens: the pictures' correction for emissivity and air leaves the
        // frames' temperatures as they are.
        adapter.updateLUT(1f, ROOM, ROOM, 0f, 0.5f);
        return adapter;
    }

    // Opens the snapshot screen as the shutter does, with what the live view hands over.
    private SnapshotActivity openSnapshot(IRCameraAdapter camera, PInPObject pInP) {
        ShareObject shareObject = new ShareObject();
        // The adapter and the frame it holds at this moment are what the snapshot screen shows and
        // saves.
        shareObject.Adapter = camera;
        shareObject.frame = camera.getFrame();
        if (pInP != null) {
            // A picture-in-picture object switches the type to IR_DC_Mix; without one, the type
            // keeps ShareObject's default.
            shareObject.fileType = FileType.IR_DC_Mix;
            shareObject.pInPObject = pInP;
        }
        SnapshotPresenter.getInstance().setShareObject(shareObject);
        // The callback is registered before the screen opens so that the save result is caught.
        SnapshotPresenter.getInstance().register((succeed, path) -> savedPath[0] = succeed ? path : "");
        SnapshotActivity snapshot = Robolectric.buildActivity(SnapshotActivity.class).setup().get();
        // 100 ms of simulated time lets the screen's startup messages run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return snapshot;
    }

    private String save(SnapshotActivity snapshot) {
        snapshot.findViewById(R.id.rl_snapshot_save).performClick();
        waitFor(() -> savedPath[0] != null);
        // A failed save leaves an empty path, which fails this existence check.
        assertTrue(new File(savedPath[0]).exists());
        return savedPath[0];
    }

    private static Bitmap decode(String path) throws Exception {
        byte[] data = Files.readAllBytes(new File(path).toPath());
        // Returns null for bytes that are not an image, which assertNotNull and the colour checks
        // rely on.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
