/*
 * Gives each update test a server and an UpdateServer, builds APK files with the aapt command and
 * wraps them with UpdatePackage. It also sets the installed version in Robolectric's package data
 * and waits on the main looper. A fixture is made per test and must be stopped, which stops its
 * server.
 */
package com.ixbeza.xframe.infras.ota;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;
import stubs.server.UpdatePackage;
import stubs.server.UpdateServer;

/**
 * What the update tests share: the stand-in update server, update packages made from APKs that
 * aapt builds, the installed app's version, and waiting on the main looper.
 */
final class UpdateFixture {
    static final String BUNDLE_ID = "irs.TinView";
    /**
     * Must be stopped through stop(); updates publishes packages through it.
     */
    final StandInServer server;
    final UpdateServer updates;
    private final File dir;

    UpdateFixture(File dir) throws IOException {
        this.dir = dir;
        server = new StandInServer();
        updates = new UpdateServer(server);
    }

    void stop() {
        server.stop();
    }

    /** An APK holding only its manifest, built with aapt. */
    File apk(String packageName, int versionCode, String versionName) throws Exception {
        // Every call rewrites the same manifest file in dir, so APK builds from one fixture must
        // not overlap.
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + packageName + "\" android:versionCode=\"" + versionCode + "\""
                + " android:versionName=\"" + versionName + "\"><application /></manifest>").getBytes(StandardCharsets.UTF_8));
        // Named package-versionCode, for example irs.TinView-5.apk; building the same pair again
        // overwrites it, which -f allows.
        File apk = new File(dir, packageName + "-" + versionCode + ".apk");
        // aapt must be on the PATH and the framework resources APK must exist at the given path;
        // stderr is merged so that a failure message holds aapt's errors.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .redirectErrorStream(true).start();
        // A non-zero exit fails the test with aapt's output.
        if (aapt.waitFor() != 0) {
            fail(new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        }
        return apk;
    }

    /** The APK as an update package (.upk) for the given bundle id and version. */
    File upk(File apk, String bundleId, String versionName, String versionCode) throws Exception {
        return UpdatePackage.write(apk, bundleId, versionName, versionCode,
                new File(dir, bundleId + "-" + versionName + "." + versionCode + ".upk"));
    }

    /** The installed app's version, as a release build's manifest gives it. */
    static void installedVersion(Context context, int versionCode, String versionName) {
        // Changes in place the PackageInfo that Robolectric holds for the package, so later
        // lookups of this package return these values.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.setLongVersionCode(versionCode);
        info.versionName = versionName;
    }

    /** Runs the main looper until the condition holds (the update works on other threads too). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds with a 20 ms sleep give roughly 20 s. The looper is idled before each check,
        // so tasks posted by other threads run before the condition is tested.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
