/*
 * Runs the app's update flow through UpdateVersionManager: it checks the version, accepts the
 * offered 2.0.5 and downloads it. The test then checks that the installer is started with a
 * content URI for update.apk, and that the file's bytes match the published APK.
 */
package com.ixbeza.xframe.infras.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import irs.Business.UpdateVersionManager;

/** The update as the app starts it (at start, or from About's "check update"). */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private UpdateFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new UpdateFixture(folder.getRoot());
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void newerVersionIsOfferedDownloadedVerifiedAndHandedToTheInstaller() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PackageManager pm = activity.getPackageManager();
        UpdateFixture.installedVersion(activity, 4, "2.0");
        // The same signature goes to the installed package and to the downloaded archive's info,
        // so the two compare equal.
        Signature[] signatures = {new Signature(new byte[]{1, 2, 3})};
        shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).signatures = signatures;
        // Lets the app request package installs, so the flow can reach the installer intent.
        shadowOf(pm).setCanRequestPackageInstalls(true);
        File apk = fixture.apk(UpdateFixture.BUNDLE_ID, 5, "2.0");
        fixture.updates.publish(fixture.upk(apk, UpdateFixture.BUNDLE_ID, "2.0", "5"), true);
        // Robolectric reads an APK's manifest but not its signature: the package to install is
        // taken as signed like the app.
        File downloaded = new File(activity.getExternalCacheDir(), "update.apk");
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), 0);
        archive.signatures = signatures;
        // Registers the archive info under the path the download is expected to use, update.apk in
        // the external cache; a download to any other path would not get these signatures.
        shadowOf(pm).setPackageArchiveInfo(downloaded.getPath(), archive);

        UpdateVersionManager manager = UpdateVersionManager.getInstance();
        manager.doCheckVersion(activity, () -> manager.doUpdate(activity));
        UpdateFixture.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_desc).getVisibility() == View.VISIBLE);
        assertEquals("2.0.5", manager.getNewVersion());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // peek leaves the started intent in place; getNextStartedActivity then takes it.
        UpdateFixture.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data must be the FileProvider URI under the app's provider authority.
        assertEquals(FileProvider.getUriForFile(activity, activity.getString(R.string.provider_authorities), downloaded),
                install.getData());
        // Equal bytes show that the package was unwrapped back to exactly the APK that was
        // published.
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(downloaded.toPath()));
    }
}
