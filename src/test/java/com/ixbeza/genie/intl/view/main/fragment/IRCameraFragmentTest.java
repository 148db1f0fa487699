/*
 * Drives MainActivity's IRCameraFragment the way a user would, against a StandInCamera registered
 * with USBCameraWatcher. Each test calls start or startWithBlocks, which build the activity, plug
 * the camera in, accept the first dialog and wait until the live view has set itself up. The tests
 * then tap controls, drag on views, and follow started activities by building them from the
 * intents the main screen sent. Results are read from the adapter, the rendered live bitmap, the
 * analysis overlay and on-screen text, often through reflection on private fields. waitFor lets
 * frames keep arriving until a condition holds, and unplug resets the camera and two shared
 * singletons after each test.
 */
package com.ixbeza.genie.intl.view.main.fragment;

import static com.ixbeza.ir.camera.usb.StandInCamera.SPOT;
import static com.ixbeza.ir.camera.usb.StandInCamera.SPOT_X;
import static com.ixbeza.ir.camera.usb.StandInCamera.SPOT_Y;
import static com.ixbeza.ir.camera.usb.StandInCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixbeza.genie.intl.dialog.NumberPickerDialog;
import com.ixbeza.genie.intl.view.main.MainActivity;
import com.ixbeza.genie.intl.view.main.irparams.IRParamsSetActivity;
import com.ixbeza.genie.intl.view.main.irparams.SetEmissivityActivity;
import com.ixbeza.genie.intl.view.set.GeneralSetActivity;
import com.ixbeza.genie.intl.view.set.SetActivity;
import com.ixbeza.ir.camera.usb.StandInCamera;
import com.ixbeza.ir.camera.usb.USBCameraWatcher;
import com.ixbeza.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import IR.GaltaTec.IRCameraAdapter;
import IR.GaltaTec.Marker;
import IR.GaltaTec.ScaleMode;
import IR.GaltaTec.TemperatureConvert;
import IR.PelroLor.Palettes;
import IR.TelroNo.IRAnalyzeView;
import IR.TelroNo.IRCameraView;
import irs.Business.AlarmHandler;
import irs.Business.AppConfig;
import irs.Business.SetHandler;
import irs.TinView.IRFullViewActivity;
import irs.TinView.PaletteSelectActivity;
import irs.TinView.R;
import irs.TinView.ScanQRActivity;
import irs.TinView.SelectTRangeActivity;

/**
 * The live view's tools, each from its control on MainActivity's IRCameraFragment, with the
 * stand-in camera showing a room at 20 °C and one 41 °C spot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IRCameraFragmentTest {
    /**
     * Shared by every test; connect registers it with the watcher before the activity is built.
     */
    private final StandInCamera camera = new StandInCamera();
    /**
     * Kept so closedMainScreenLeavesTheCameraWatcher can pause, stop and destroy the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private IRCameraFragment fragment;
    /**
     * The watcher's adapter for the connected camera; zoom, scale mode, scale range, measuring
     * range and isotherm are read from it.
     */
    private IRCameraAdapter adapter;

    private void start() throws Exception {
        // Default scene: a 20 °C room with one 41 °C spot at SPOT_X, SPOT_Y.
        StandInCamera.prepare();
        connect();
    }

    // a 22 °C room holding a 60 °C block at x 60-79, y 80-99, a 35 °C block at x 120-159, y 150-189
    // and a 5 °C block at x 20-59, y 200-239 of the view (sensor column = y, row = 191 - x)
    private void startWithBlocks() throws Exception {
        // The lambda returns kelvin for each sensor cell. For example, view point (70, 90) is
        // sensor row 121, column 90, which lies inside the hot block, so it returns 60 + 273.15 =
        // 333.15.
        StandInCamera.prepare((y, row) -> {
            int x = 191 - row;
            float celsius = x >= 60 && x < 80 && y >= 80 && y < 100 ? 60 : x >= 120 && x < 160 && y >= 150 && y < 190 ? 35
                    : x >= 20 && x < 60 && y >= 200 && y < 240 ? 5 : 22;
            return celsius + 273.15;
        });
        connect();
    }

    private void connect() throws Exception {
        // Registered before MainActivity exists, so the watcher already knows the camera when the
        // screen starts.
        USBCameraWatcher.GetInstance().register(camera);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // plugged in once the main screen is on top: the app ignores a camera attached without one
        camera.plugIn();
        // The dialog shown on plugging in must be agreed to before the camera connects, so waitFor
        // follows the click.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        waitFor(() -> camera.connected);
        // The fragment is found among the activity's fragments by type; if none matched, fragment
        // would stay null and view() would fail.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof IRCameraFragment) fragment = (IRCameraFragment) page;
        }
        adapter = USBCameraWatcher.GetInstance().getCameraAdapter();
        // the live view sets itself up (markers, palette) on its second frame
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(liveView(), "isFirstView"));
    }

    @After
    public void unplug() {
        camera.unplug();
        // SetHandler and AppConfig are singletons that outlive the test. Without this reset, the
        // Fahrenheit and palette-popup tests would leak their settings into later tests.
        SetHandler.getInstance().setTemperatureUnit(TemperatureConvert.CelsiurUnit);
        AppConfig.getOemConfig().setSupportLocalPatter(true);
    }

    private IRCameraView liveView() {
        return ReflectionHelpers.getField(fragment, "irCameraView");
    }

    private Bitmap liveImage() {
        // Renders the frame now on screen through the adapter, so the bitmap reflects the current
        // zoom and palette.
        return liveView().getCurrentFrame().getImage(adapter);
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    // taps a button that opens one of the fragment's popups, then the popup's item
    private void menu(int button, String popup, int item) {
        view(button).performClick();
        // The popup is a private fragment field named by the caller, e.g. markerPopupView or
        // morePopupView.
        PopupWindow window = ReflectionHelpers.getField(fragment, popup);
        window.getContentView().findViewById(item).performClick();
    }

    // lets frames arrive until the overlay marks the frame's extremes, then draws it as the screen does
    private IRAnalyzeView drawnOverlay() {
        IRAnalyzeView overlay = liveView().getIRAnalyzeView();
        waitFor(() -> overlay.getMaxTemperaturePoint() != null);
        // Draws into an offscreen bitmap of the overlay's own size; the tests read marker values
        // after this call.
        overlay.draw(new Canvas(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888)));
        return overlay;
    }

    private void drag(View view, float x1, float y1, float x2, float y2) {
        drag(view, x1, y1, x2, y2, 2);
    }

    // a touch from (x1, y1) to (x2, y2) that moves in the given number of equal steps
    private void drag(View view, float x1, float y1, float x2, float y2, int steps) {
        // All events share one down time, with moves 10 ms apart and the up event one step after
        // the last move.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= steps; i++) {
            // Moves to position i of steps along the line; e.g. 2 steps from (0, 0) to (100, 50)
            // move to (50, 25) then (100, 50). Equal start and end points make the drag a tap.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * (steps + 1), MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void zoomSelectorEnlargesTheLiveImage() throws Exception {
        start();
        // The indicator's second child holds the zoom options: child 0 is taken as 1x here, and
        // child 1 gives 2x, as the zoom assert shows.
        ViewGroup options = (ViewGroup) ((ViewGroup) view(R.id.indicator)).getChildAt(1);
        // Selects 1x first so the before image is unzoomed.
        options.getChildAt(0).performClick();
        Bitmap before = liveImage();
        options.getChildAt(1).performClick();
        assertEquals(2f, adapter.getZoom(), 0.001f);
        Bitmap after = liveImage();
        // the spot, 45 px right of and 28 px above the centre, moves twice as far out
        assertEquals(before.getPixel(10, 10), after.getPixel(SPOT_X, SPOT_Y));
        assertNotEquals(before.getPixel(10, 10), after.getPixel(96 + 2 * 45, 128 - 2 * 28));
    }

    // draws a rectangle marker 60 px across around the spot from the marker menu
    private IRAnalyzeView rectangleAroundTheSpot() {
        menu(R.id.rl_icon_marker, "markerPopupView", R.id.rl_marker_rect);
        IRAnalyzeView overlay = liveView().getIRAnalyzeView();
        // Overlay pixels per image pixel, the image being 192 wide; e.g. an overlay 576 wide gives
        // 3, turning the 60 px square into 180 touch px.
        float scale = overlay.getWidth() / 192f;
        drag(overlay, (SPOT_X - 30) * scale, (SPOT_Y - 30) * scale, (SPOT_X + 30) * scale, (SPOT_Y + 30) * scale);
        return overlay;
    }

    @Test
    public void rectangleDrawnAroundTheSpotReportsItsMax() throws Exception {
        start();
        rectangleAroundTheSpot();
        Marker marker = drawnOverlay().getMarkers().get(0);
        // The first rectangle drawn is named Ar1.
        assertEquals("Ar1", text(fragment.getView(), R.id.tv_marker_name));
        // The max is the spot and the min is the room, so the square takes in both.
        assertEquals("41.0℃", marker.getMaxTemperaturePoint().toString());
        assertEquals("20.0℃", marker.getMinTemperaturePoint().toString());
    }

    @Test
    public void irParametersSavedChangeTheMarkersTemperature() throws Exception {
        start();
        IRAnalyzeView overlay = rectangleAroundTheSpot();
        menu(R.id.rl_icon_more, "morePopupView", R.id.rl_set);
        // Kept so it can be passed back to main with the params result, against the request that
        // started it.
        Intent toParams = shadowOf(main).getNextStartedActivity();
        IRParamsSetActivity params = Robolectric.buildActivity(IRParamsSetActivity.class, toParams).setup().get();
        params.findViewById(R.id.rl_emissivity).performClick();
        // Replies to the emissivity screen as if 0.5 had been chosen there.
        shadowOf(params).receiveResult(shadowOf(params).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(SetEmissivityActivity.Extra_Value, 0.5f));
        params.findViewById(R.id.rl_save).performClick();
        // Hands IRParamsSetActivity's result intent back to main.
        shadowOf(main).receiveResult(toParams, Activity.RESULT_OK, shadowOf(params).getResultIntent());
        // half of what the spot gives off is its own light, so it is hotter than it looks; the room,
        // whose reflection is the room again, reads the same
        waitFor(() -> drawnOverlay().getMarkers().get(0).getMaxTemperaturePoint().getValue() > SPOT + 10);
        assertEquals("20.0℃", overlay.getMarkers().get(0).getMinTemperaturePoint().toString());
    }

    @Test
    public void deleteRemovesTheSelectedMarkerAndTheMenuRemovesAll() throws Exception {
        start();
        IRAnalyzeView overlay = liveView().getIRAnalyzeView();
        menu(R.id.rl_icon_marker, "markerPopupView", R.id.rl_marker_line);
        // A diagonal line, Li1, across the whole overlay, 10 px in from its corners.
        drag(overlay, 10, 10, overlay.getWidth() - 10, overlay.getHeight() - 10);
        menu(R.id.rl_icon_marker, "markerPopupView", R.id.rl_marker_point);
        // Same start and end points: a tap that places point Sp1 near the bottom left, which
        // becomes the selected marker.
        drag(overlay, 40, overlay.getHeight() - 40, 40, overlay.getHeight() - 40);
        assertEquals("Sp1", drawnOverlay().getSelectedMarker().getMarkerName());
        // Deletes only the selected marker, Sp1, leaving Li1.
        view(R.id.rl_delete_marker).performClick();
        assertEquals(1, overlay.getMarkers().size());
        assertEquals("Li1", overlay.getMarkers().get(0).getMarkerName());
        // The menu's delete item clears every marker, the line included.
        menu(R.id.rl_icon_marker, "markerPopupView", R.id.rl_marker_delete);
        assertTrue(overlay.getMarkers().isEmpty());
    }

    @Test
    public void tapOnALineSelectsItAndATapPastItsEndDoesNot() throws Exception {
        start();
        IRAnalyzeView overlay = liveView().getIRAnalyzeView();
        menu(R.id.rl_icon_marker, "markerPopupView", R.id.rl_marker_line);
        // A horizontal line, Li1, from x 20 to 100 along y 60, then a point, Sp1, well below it.
        drag(overlay, 20, 60, 100, 60);
        menu(R.id.rl_icon_marker, "markerPopupView", R.id.rl_marker_point);
        drag(overlay, 40, 200, 40, 200);
        assertEquals("Sp1", drawnOverlay().getSelectedMarker().getMarkerName());
        // A tap at x 60 lies on the line and selects it.
        drag(overlay, 60, 60, 60, 60);
        assertEquals("Li1", drawnOverlay().getSelectedMarker().getMarkerName());
        // x 160 is 60 px past the line's end and 1 px off its row, so a tap there selects nothing
        // even though it lies on the line's extension.
        drag(overlay, 160, 61, 160, 61);
        assertNull(drawnOverlay().getSelectedMarker());
    }

    @Test
    public void highLowButtonHidesTheColdSpot() throws Exception {
        start();
        IRAnalyzeView overlay = drawnOverlay();
        assertEquals("41.0℃", overlay.getMaxTemperaturePoint().toString());
        assertEquals("20.0℃", overlay.getMinTemperaturePoint().toString());
        // One tap keeps the max mark and turns off the min mark.
        view(R.id.rl_tmp_high_low).performClick();
        assertTrue(overlay.isMaxTempEnabled());
        assertFalse(overlay.isMinTempEnabled());
    }

    @Test
    public void isothermThresholdTypedOnTheKeypad() throws Exception {
        start();
        menu(R.id.rl_icon_more, "morePopupView", R.id.rl_isotherm);
        assertEquals(View.VISIBLE, view(R.id.ll_isotherm).getVisibility());
        view(R.id.rl_isotherm_value).performClick();
        NumberPickerDialog keypad = Robolectric.buildActivity(NumberPickerDialog.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Eight backspaces clear whatever the keypad starts with before 30 is typed.
        for (int i = 0; i < 8; i++) keypad.findViewById(R.id.rl_backspace).performClick();
        keypad.findViewById(R.id.btn_3).performClick();
        keypad.findViewById(R.id.btn_0).performClick();
        keypad.findViewById(R.id.ok).performClick();
        // The adapter holds the threshold in kelvin: 30 + 273.15 = 303.15.
        assertEquals(303.15f, adapter.getIsotherm().getThresholdValue(), 0.01f);
        assertEquals("30.0℃", text(fragment.getView(), R.id.tv_isotherm_value));
    }

    @Test
    public void paletteFromThePopupRecoloursTheLiveImage() throws Exception {
        // Set before start so the palette button opens the popup list rather than
        // PaletteSelectActivity, which the next test gets with the default.
        AppConfig.getOemConfig().setSupportLocalPatter(false);
        start();
        view(R.id.iv_palette).performClick();
        // The popup sits inside the fragment's popuImgMenu object, reached through two private
        // fields.
        PopupWindow popup = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "popuImgMenu"), "popupWindow");
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_view);
        // The list fills in after it opens, so the test waits for its four rows.
        waitFor(() -> list.getChildCount() == 4);
        list.getChildAt(0).performClick();
        // white hot: the camera colours the frames that follow
        waitFor(() -> liveImage().getPixel(SPOT_X, SPOT_Y) == 0xFFFFFFFF);
        // The room, the coldest part, maps to black.
        assertEquals(0xFF000000, liveImage().getPixel(10, 10));
    }

    @Test
    public void paletteChosenOnTheGridScreenRecoloursTheLiveImage() throws Exception {
        start();
        view(R.id.iv_palette).performClick();
        PaletteSelectActivity screen = Robolectric.buildActivity(PaletteSelectActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = screen.findViewById(R.id.palette_grid);
        // The grid offers every palette Palettes knows.
        assertEquals(Palettes.getAllPalettes().length, grid.getCount());
        int rainbow = 3;
        // Index 3 serves as both position and id; the test treats it as Rainbow, whose colours are
        // fetched by name below.
        grid.performItemClick(grid.getAdapter().getView(rainbow, null, grid), rainbow, rainbow);
        assertTrue(screen.isFinishing());
        int[] colors = Palettes.getByPaletteName("Rainbow").getColors();
        // In auto range the spot is the frame's max and the room its min, so they take the
        // palette's last and first colours.
        assertEquals(colors[colors.length - 1], liveImage().getPixel(SPOT_X, SPOT_Y));
        assertEquals(colors[0], liveImage().getPixel(10, 10));
    }

    @Test
    public void scaleButtonSwitchesTheRibbonToManual() throws Exception {
        start();
        View ribbon = view(R.id.pelroLorRibbonView_v);
        // The auto range follows the frame: the spot's 41 °C and the room's 20 °C.
        waitFor(() -> text(ribbon, R.id.tv_palette_temp_max).equals("41.0℃"));
        assertEquals("20.0℃", text(ribbon, R.id.tv_palette_temp_min));
        // One tap switches the adapter to Fixed and the button label to M; the ribbon's own label
        // catches up on a later frame.
        view(R.id.tv_palette_a_m).performClick();
        assertEquals(ScaleMode.Fixed, adapter.getScaleMode());
        assertEquals("M", text(fragment.getView(), R.id.tv_palette_a_m));
        waitFor(() -> text(ribbon, R.id.tv_auto_m).equals("M"));
    }

    @Test
    public void manualRangeDraggedOnTheRibbonMovesTheRangeAndTheColours() throws Exception {
        startWithBlocks();
        View ribbon = view(R.id.pelroLorRibbonView_v);
        view(R.id.tv_palette_a_m).performClick();
        waitFor(() -> text(ribbon, R.id.tv_auto_m).equals("M"));
        // The manual range starts with the frame's max, the 60 °C block, on top.
        assertEquals("60.0℃", text(ribbon, R.id.tv_palette_temp_max));
        int hotBefore = liveImage().getPixel(70, 90);
        // 30 steps of 11 px up the ribbon, 0.1 K each
        drag(ribbon.findViewById(R.id.rl_palette), 10, 400, 10, 70, 30);
        // Both ends rise by the same 3 K. 336 K is 62.85 °C, which is why the ribbon text below is
        // matched only on its leading "62.".
        assertEquals(336f, adapter.getScaleMax(), 0.01f);
        assertEquals(281f, adapter.getScaleMin(), 0.01f);
        waitFor(() -> text(ribbon, R.id.tv_palette_temp_max).startsWith("62."));
        // (70, 90) lies inside the hot block, whose colour changes once the top of the range moves
        // above it.
        assertNotEquals(hotBefore, liveImage().getPixel(70, 90));
    }

    @Test
    public void hotMarkAtTwiceTheZoomLiesOnTheZoomedHotBlock() throws Exception {
        startWithBlocks();
        IRAnalyzeView overlay = liveView().getIRAnalyzeView();
        // The mark object is replaced when the overlay recomputes, so a new identity shows that a
        // zoomed frame has been processed.
        Object unzoomedMark = ReflectionHelpers.getField(overlay, "maxTempMarker");
        ViewGroup options = (ViewGroup) ((ViewGroup) view(R.id.indicator)).getChildAt(1);
        options.getChildAt(1).performClick();
        waitFor(() -> ReflectionHelpers.getField(overlay, "maxTempMarker") != unzoomedMark);
        assertEquals("60.0℃", overlay.getMaxTemperaturePoint().toString());
        // The hot mark's position in overlay coordinates.
        PointF mark = ReflectionHelpers.getField(ReflectionHelpers.getField(overlay, "maxTempMarker"), "point");
        // Converts overlay coordinates back to image pixels, for a 192 by 256 image fitted inside
        // the overlay.
        float scale = Math.min(overlay.getWidth() / 192f, overlay.getHeight() / 256f);
        Bitmap zoomed = liveImage();
        // the block's first pixel, just inside its corner at 2x
        assertEquals(zoomed.getPixel(44, 52), zoomed.getPixel(Math.round(mark.x / scale) + 1, Math.round(mark.y / scale) + 1));
    }

    @Test
    public void lineOverTheWarmBlockReportsItsTemperatureAsTheMax() throws Exception {
        startWithBlocks();
        IRAnalyzeView overlay = liveView().getIRAnalyzeView();
        // Image-to-overlay scale, as in rectangleAroundTheSpot.
        float scale = overlay.getWidth() / 192f;
        menu(R.id.rl_icon_marker, "markerPopupView", R.id.rl_marker_line);
        // Runs from inside the 35 °C block at (130, 170) to inside the 5 °C block at (40, 230).
        // Its y never falls below 170, so it misses the 60 °C block at y 80 to 99.
        drag(overlay, 130 * scale, 170 * scale, 40 * scale, 230 * scale);
        Marker line = overlay.getMarkers().get(0);
        // The line's readings arrive with later frames.
        waitFor(() -> line.getMinTemperaturePoint() != null);
        // String.valueOf turns a missing max into the text null, so the comparison fails instead
        // of throwing.
        assertEquals("35.0℃", String.valueOf(line.getMaxTemperaturePoint()));
        assertEquals("5.0℃", line.getMinTemperaturePoint().toString());
    }

    @Test
    public void fahrenheitPickedInTheSettingsShowsOnTheLiveRibbon() throws Exception {
        start();
        view(R.id.rl_icon_set).performClick();
        SetActivity settings = Robolectric.buildActivity(SetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.rl_general_set).performClick();
        GeneralSetActivity general = Robolectric.buildActivity(GeneralSetActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        general.findViewById(R.id.rl_temperature_unit).performClick();
        // Item 2 of the unit list is the one expected to give Fahrenheit.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        View ribbon = view(R.id.pelroLorRibbonView_v);
        // 41 °C × 1.8 + 32 = 105.8 °F, and 20 °C gives 68.0 °F.
        waitFor(() -> text(ribbon, R.id.tv_palette_temp_max).equals("105.8℉"));
        assertEquals("68.0℉", text(ribbon, R.id.tv_palette_temp_min));
    }

    @Test
    public void measuringRangeFromTheMenuSwitchesTheCamera() throws Exception {
        start();
        menu(R.id.rl_icon_more, "morePopupView", R.id.rl_range);
        SelectTRangeActivity screen = Robolectric.buildActivity(SelectTRangeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.lv_select_range);
        // Two ranges are offered; item 1 switches the camera to 50 to 550 °C.
        assertEquals(2, list.getCount());
        assertEquals("Measuring range(℃)", text(screen.getWindow().getDecorView(), R.id.tv_title));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitFor(screen::isFinishing);
        assertEquals("50℃~550℃", adapter.getCurrentRange().toString());
    }

    @Test
    public void nucFromTheMenuSendsTheShutterCommand() throws Exception {
        start();
        // Cleared so only commands sent after the tap can match.
        ShadowLog.clear();
        menu(R.id.rl_icon_more, "morePopupView", R.id.rl_nuc);
        waitFor(() -> ShadowLog.getLogsForTag("IRCMD").stream().anyMatch(log -> log.msg.equals("shutter: B_UPDATE")));
    }

    @Test
    public void fullViewFromTheMenuShowsTheLiveView() throws Exception {
        start();
        menu(R.id.rl_icon_more, "morePopupView", R.id.rl_max);
        IRFullViewActivity full = Robolectric.buildActivity(IRFullViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        IRCameraView view = (IRCameraView) ((ViewGroup) full.findViewById(R.id.rl_MainView)).getChildAt(0);
        // The full view must receive frames from the connected camera.
        waitFor(() -> view.getCurrentFrame() != null);
    }

    @Test
    public void highAlarmSoundsWhenTheFrameIsHotterThanTheThreshold() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every data source reports 1000 ms and no prepare delay, so the alarm player can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Collects each MediaPlayer the app creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        start();
        // 30 °C in kelvin; the 41 °C spot is above it, so later frames raise the high alarm.
        AlarmHandler.getInstance().setHighValue(30 + 273.15f);
        AlarmHandler.getInstance().setHighEnabled(true);
        waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());
        // The first player must play the alarm_high raw resource.
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("android.resource://irs.TinView/" + R.raw.alarm_high)), shadowOf(players.get(0)).getDataSource());
    }

    @Test
    public void qrCodeSeenByThePhoneCameraShowsItsText() throws Exception {
        // Gives the phone one camera for the scanner to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        start();
        view(R.id.iv_scan_qr).performClick();
        ScanQRActivity scan = Robolectric.buildActivity(ScanQRActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        // Reports the preview surface as created; after this, the test reads CameraManager's
        // camera field.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera phone = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = phone.getParameters().getPreviewSize();
        // A square code as tall as the preview, centred across its width.
        BitMatrix code = new QRCodeWriter().encode("TAG-0042", BarcodeFormat.QR_CODE, size.height, size.height);
        // NV21 is a full-size luma plane followed by half as many bytes of chroma, which stay
        // zero.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Horizontal offset that centres the square; e.g. a 640 by 480 preview starts the
                // code at x 80.
                int codeX = x - (size.width - size.height) / 2;
                // Dark modules get luma 0; everything else, including the columns outside the
                // code, gets 255.
                nv21[y * size.width + x] = (byte) (codeX >= 0 && codeX < size.height && code.get(codeX, y) ? 0 : 255);
            }
        }
        // Delivers the frame to the scanner, which decodes it and finishes, leaving the text on
        // the fragment.
        shadowOf(phone).invokePreviewCallback(nv21);
        waitFor(scan::isFinishing);
        assertEquals("TAG-0042", text(fragment.getView(), R.id.tv_qr));
    }

    @Test
    public void closedMainScreenLeavesTheCameraWatcher() throws Exception {
        start();
        // The fragment's registration with the watcher, read from both sides through private
        // fields.
        Object listener = ReflectionHelpers.getField(fragment, "onCameraConnectStateChangedListener");
        List<?> listeners = ReflectionHelpers.getField(USBCameraWatcher.GetInstance(), "onCameraConnectStateChangedListenerList");
        assertTrue(listeners.contains(listener));
        // Runs the activity through the rest of its lifecycle; by the end of destroy, the fragment
        // must have unregistered.
        controller.pause().stop().destroy();
        assertFalse(listeners.contains(listener));
    }
}
