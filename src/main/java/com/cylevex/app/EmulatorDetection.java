/*
 * Reports whether build properties or a file path match emulator markers, returning true at the
 * first check that matches and false if none do.
 */
package com.cylevex.app;

import android.os.Build;

import java.io.File;

public class EmulatorDetection {

    public static boolean isRunningOnEmulator() {

        String buildModel = Build.MODEL;
        String buildManufacturer = Build.MANUFACTURER;


        if (buildModel.contains("Emulator") || buildManufacturer.contains("Genymotion")) {
            // Device is an emulator
            return true;
        }


        if (new File("/sys/qemu/properties").exists()) {

            return true;

        }


        String buildHardware = Build.HARDWARE;

        // Hardware is compared ignoring case, while the model, manufacturer and fingerprint tests
        // use case-sensitive contains.
        if (buildHardware.equalsIgnoreCase("goldfish") || buildHardware.equalsIgnoreCase("ranchu")) {

            return true;

        }

        String buildFingerprint = Build.FINGERPRINT;


        if (buildFingerprint.contains("generic")) {
            return true;

        }


        return false;


    }
}
