/*
 * Exercises the app update flow against UpdateFixture, which is built on a temporary folder and
 * stopped after each test. setUp builds an activity and records installed version code 4, name
 * 2.0. Tests publish an update package through the fixture, then start AppOTA.update or
 * OTAManager.updateFromSDCard and follow the resulting dialogs and toasts. The callback in update
 * records a path only on onUpdateSuccess, so installed staying null means nothing was installed.
 * The SD card test also reads the verification code back by decoding the dialog's QR image and
 * fetching its address.
 */
package com.ixbeza.xframe.infras.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixbeza.xframe.infras.ota.config.INormalAppUpdateCallback;
import com.ixbeza.xframe.infras.ota.config.UpdateConfig.UpdateBuilder;
import com.ixbeza.xframe.infras.ota.services.RemoteInstallService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private UpdateFixture fixture;
    private AppCompatActivity activity;
    private String installed;

    @Before
    public void setUp() throws Exception {
        fixture = new UpdateFixture(folder.getRoot());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The version updates are compared against: code 4, name 2.0, matching the values update()
        // passes.
        UpdateFixture.installedVersion(activity, 4, "2.0");
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private void update() {
        AppOTA.update(activity, activity.getExternalCacheDir().getPath(), UpdateFixture.BUNDLE_ID, "apk",
                "mobileTestEquipment", "4", "2.0", new INormalAppUpdateCallback() {
                    @Override
                    public void onUpdateSuccess(String path) {
                        installed = path;
                    }
                });
    }

    @Test
    public void sameVersionIsNotOffered() throws Exception {
        File apk = fixture.apk(UpdateFixture.BUNDLE_ID, 4, "2.0");
        // Published at the installed code and name, so nothing newer exists.
        fixture.updates.publish(fixture.upk(apk, UpdateFixture.BUNDLE_ID, "2.0", "4"), false);

        update();
        // Taken right away, so the test can see this dialog close once the check ends.
        Dialog dialog = ShadowDialog.getLatestDialog();
        UpdateFixture.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.tips_curret_version_is_latest), ShadowToast.getTextOfLatestToast());
        // Advances the main looper one second so a delayed dismissal can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertNull(installed);
    }

    @Test
    public void packageWithWrongPackageNameIsRefused() throws Exception {
        // The package inside names another app while the upk claims BUNDLE_ID at code 5, so the
        // update is offered but refused once chosen.
        File apk = fixture.apk("com.example.other", 5, "2.0");
        fixture.updates.publish(fixture.upk(apk, UpdateFixture.BUNDLE_ID, "2.0", "5"), false);

        update();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View sure = dialog.findViewById(R.id.btn_sure);
        UpdateFixture.await(() -> dialog.findViewById(R.id.ll_desc).getVisibility() == View.VISIBLE);
        // Shown as the name and code joined: 2.0 and 5.
        assertEquals("2.0.5", ((TextView) dialog.findViewById(R.id.tv_new_version)).getText().toString());
        sure.performClick();
        UpdateFixture.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.tips_package_not_valid_mismatch), ShadowToast.getTextOfLatestToast());
        assertNull(installed);
        // The refused package leaves no update.apk in the cache directory.
        assertFalse(new File(activity.getExternalCacheDir(), "update.apk").exists());
    }

    @Test
    public void sdCardPackageAsksForAndChecksItsVerificationCode() throws Exception {
        File card = folder.newFolder("card");
        // A mounted, removable volume for the SD-card search to find.
        shadowOf(activity.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("card", card, "SD card", UserHandle.CURRENT, "mounted")
                        .setIsRemovable(true).build());
        File apk = fixture.apk(UpdateFixture.BUNDLE_ID, 5, "2.0");
        File upk = fixture.upk(apk, UpdateFixture.BUNDLE_ID, "2.0", "5");
        // Published first; the file is then moved to Update/TinView.upk on the card.
        fixture.updates.publish(upk, false);
        File update = new File(card, "Update");
        update.mkdirs();
        assertTrue(upk.renameTo(new File(update, "TinView.upk")));

        OTAManager.getInstance().updateFromSDCard(activity, new UpdateBuilder().isNeedDecrypt(true)
                .setBoundId(UpdateFixture.BUNDLE_ID).setUpdatePackageName(UpdateFixture.BUNDLE_ID).setFileType("apk")
                .setDeviceSeqNo("mobileTestEquipment").setVersionCode("4").setVersionName("2.0")
                .setSaveDir(folder.newFolder("out").getPath()));
        // The flow asks for a four-digit code in a dialog fragment, found here by tag.
        UpdateFixture.await(() -> activity.getSupportFragmentManager().findFragmentByTag("UpdateCodeVerificationDialog") != null);
        DialogFragment codeDialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UpdateCodeVerificationDialog");
        View view = codeDialog.requireView();

        // The phone scans the QR code and opens its address, which shows the verification code.
        Bitmap qr = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String address = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        String answer;
        try (InputStream in = new URL(address).openStream()) {
            answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The reply is JSON whose data.verifyCode holds the code.
        String code = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").get("verifyCode").getAsString();

        // One more than the real code, wrapped to four digits (e.g. 9999 becomes 0000), so it can
        // never match.
        type(view, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        // A wrong code shows the error toast and keeps the dialog open.
        assertEquals(activity.getString(R.string.xframe_infras_ota_code_verify_error), ShadowToast.getTextOfLatestToast());
        assertTrue(codeDialog.isAdded());
        type(view, code);
        // The right code replaces the dialog with the update dialog showing V2.0.5.
        UpdateFixture.await(() -> ShadowDialog.getLatestDialog() != codeDialog.getDialog()
                && "V2.0.5".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_new_version)).getText()));
        assertFalse(codeDialog.isAdded());
    }

    @Test
    public void remoteInstallServiceRestartedWithoutItsIntentKeepsRunning() {
        // setupService creates the service; the test passes as long as the restart call below
        // throws nothing.
        RemoteInstallService service = Robolectric.setupService(RemoteInstallService.class);
        // the system restarts a sticky service that it killed with a null intent
        service.onStartCommand(null, 0, 2);
    }

    private static void type(View view, String code) {
        // The four boxes in order; code must hold at least four characters or substring throws.
        int[] fields = {R.id.firstCodefield, R.id.secondCodefield, R.id.thirdCodefield, R.id.fourthCodefield};
        // Clears from the last box back to the first before filling them in order.
        for (int i = fields.length - 1; i >= 0; i--) {
            ((EditText) view.findViewById(fields[i])).setText("");
        }
        for (int i = 0; i < fields.length; i++) {
            ((EditText) view.findViewById(fields[i])).setText(code.substring(i, i + 1));
        }
    }
}
