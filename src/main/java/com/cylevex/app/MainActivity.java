package com.cylevex.app;

import android.os.Bundle;
import android.util.Log;

/**
 * The launcher: loads the Cordova start page, runs the app's checks and looks for an update.
 */
public class MainActivity extends AppSignatureValidator {

    private final InAppUpdateAndroid inAppUpdate = new InAppUpdateAndroid();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);

        Log.d("MainActivity", "signature " + (checkAppSignature(this) == 0 ? "valid" : "invalid")
                + ", emulator " + EmulatorDetection.isRunningOnEmulator()
                + ", frida " + FridaDetection.isFridaDetected()
                + ", rooted " + new FridaDetection().isDeviceRooted());
        // Exits the app when Frida's port answers.
        new FridaPortDetector().detectFridaPort();
        inAppUpdate.checkForAppUpdate(this);
    }

    @Override
    public void onDestroy() {
        inAppUpdate.unRegisterListener();
        super.onDestroy();
    }
}
