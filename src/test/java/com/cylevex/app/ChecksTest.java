/*
 * Robolectric tests for the app's tamper checks. Each test changes one input that a check reads
 * (the package signature and a string resource, Build fields, system properties, or local
 * listening sockets) and asserts that the check's answer flips. The system properties are cleared
 * in finally blocks, so a failed assertion does not leak a property into later cases.
 */
package com.cylevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.util.Base64;

import java.net.ServerSocket;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

/** The app's own checks: signature, emulator, Frida, root and the port scans. */
@RunWith(RobolectricTestRunner.class)
public class ChecksTest {

    @Test
    public void signatureIsValidOnlyWhenItsDigestMatchesAppSignatureDev() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Signature signature = new Signature("0102030405");
        // Robolectric's package manager hands back the app's PackageInfo as a mutable object, so
        // replacing its signatures changes what the validator reads.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {signature};
        // The expected digest is the Base64 SHA-1 of the signature bytes without line breaks; the
        // real appSignatureDev resource differs from it, so the first check returns 1.
        String digest = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(signature.toByteArray()), Base64.NO_WRAP);

        AppSignatureValidator validator = new AppSignatureValidator();
        assertEquals(1, validator.checkAppSignature(app));

        Resources real = app.getResources();
        // The wrapper replaces only getString for R.string.appSignatureDev, so the same validator
        // and package data now compare against the matching digest and return 0.
        Context signed = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.appSignatureDev ? digest : super.getString(id);
                    }
                };
            }
        };
        assertEquals(0, validator.checkAppSignature(signed));
    }

    @Test
    public void emulatorIsSeenFromModelHardwareOrFingerprint() {
        // With the default Robolectric Build values none of the three signs match; each later case
        // calls reset first and then changes one field, so that field alone causes the hit.
        assertFalse(EmulatorDetection.isRunningOnEmulator());
        ShadowBuild.setModel("Android SDK built for x86 Emulator");
        assertTrue(EmulatorDetection.isRunningOnEmulator());
        ShadowBuild.reset();
        ShadowBuild.setHardware("RANCHU");
        assertTrue(EmulatorDetection.isRunningOnEmulator());
        ShadowBuild.reset();
        ShadowBuild.setFingerprint("google/sdk_gphone/generic_x86:11");
        assertTrue(EmulatorDetection.isRunningOnEmulator());
    }

    @Test
    public void fridaIsSeenFromAnyOfItsProperties() {
        assertFalse(FridaDetection.isFridaDetected());
        // Even the value 0 counts, so the check reacts to the property being present rather than
        // to its value.
        try {
            System.setProperty("service.adb.root", "0");
            assertTrue(FridaDetection.isFridaDetected());
        } finally {
            System.clearProperty("service.adb.root");
        }
        try {
            System.setProperty("frida.version", "16.0");
            assertTrue(FridaDetection.isFridaDetected());
        } finally {
            System.clearProperty("frida.version");
        }
    }

    @Test
    public void testKeysMeanRooted() {
        // Setting the build tags to test-keys is enough on its own to turn the root check true.
        assertFalse(new FridaDetection().isDeviceRooted());
        ShadowBuild.setTags("test-keys");
        assertTrue(new FridaDetection().isDeviceRooted());
    }

    @Test
    public void portScansFindAnOpenPort() throws Exception {
        // Port 0 asks the system for any free port, so both sockets listen on local ports that
        // cannot be known in advance.
        try (ServerSocket server = new ServerSocket(0); ServerSocket higher = new ServerSocket(0)) {
            int port = new FridaDetection().detectFridaPort();
            // The synchronous scan returns an open port at or below the first socket's port, so it
            // stops at the first open port it finds.
            assertTrue(port > 0 && port <= server.getLocalPort());

            // The background scan does not stop at a lower open port.
            int last = Math.max(server.getLocalPort(), higher.getLocalPort());
            new FridaPortDetector().detectFridaPort();
            // The background scan reports through the log, so the loop polls every 100 ms for up
            // to 60 seconds. It looks for a message whose number, read from index 21 just after
            // the 21-character prefix, is at least the higher of the two ports.
            long until = System.currentTimeMillis() + 60000;
            while (ShadowLog.getLogsForTag("FridaPortDetector").stream()
                    .noneMatch(log -> log.msg.matches("Frida port detected: \\d+") && Integer.parseInt(log.msg.substring(21)) >= last)
                    && System.currentTimeMillis() < until) {
                Thread.sleep(100);
            }
            // Reaching the deadline means no such message arrived.
            assertTrue(System.currentTimeMillis() < until);
        }
    }
}
