package com.cylevex.app;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Socket;

public class FridaDetection {

    /**
     * Tries each check in turn and returns true at the first hit. The order is a frida-gadget
     * library load, the FRIDA_GADGET environment variable, the frida.version Java property,
     * ro.frida.device, and then the class com.facebook.frida.Frida.
     */
    public static boolean fridaDetection() {
        try {
            System.loadLibrary("frida-gadget");
            // Frida is running on this device.
            System.out.println("Frida is running on this device.");
            return true;
        } catch (UnsatisfiedLinkError e) {
            // Frida is not running on this device.
            System.out.println("Frida is not running on this device.");
        }

        String fridaGadget = System.getenv("FRIDA_GADGET");
        if (fridaGadget != null) {
            // Frida is running on this device.
            System.out.println("Frida is running on this device.");
            return true;
        } else {
            // Frida is not running on this device.
            System.out.println("Frida is not running on this device.");
        }

        String fridaVersion = System.getProperty("frida.version");
        if (fridaVersion != null) {
            // Frida is running on this device.
            System.out.println("Frida is running on this device.");
            return true;
        } else {
            // Frida is not running on this device.
            System.out.println("Frida is not running on this device.");
        }

        try {
            // SystemProperties is a hidden API, so it is reached by reflection. For this static
            // method the receiver passed to invoke is ignored, and any reflection failure counts
            // as not detected.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String fridaProperty = (String) get.invoke(c, "ro.frida.device");
            if (fridaProperty != null && !fridaProperty.isEmpty()) {
                // Frida is running on this device.
                System.out.println("Frida is running on this device.");
                return true;
            } else {
                // Frida is not running on this device.
                System.out.println("Frida is not running on this device.");
            }
        } catch (Exception e) {
            // Frida is not running on this device.
            System.out.println("Frida is not running on this device.");
        }

        // This last check returns true without printing anything.
        try {
            Class.forName("com.facebook.frida.Frida");
            return true;
        } catch (ClassNotFoundException e) {
            // Frida is not running on this device.
            System.out.println("Frida is not running on this device.");
        }

        return false;


    }


    /**
     * Reads Java system properties. Returns true if any of the three names has a value at all,
     * whatever that value is.
     */
    public static boolean hasFridaProperties() {
        String[] fridaProperties = {"ro.debuggable", "persist.sys.usb.config", "service.adb.root"};
        for (String property : fridaProperties) {
            String value = System.getProperty(property);
            if (value != null) {
                return true;
            }
        }
        return false;
    }


    /**
     * Runs frida-ps and returns true if an output line contains "frida-server". If the command
     * cannot be started, the IOException is caught and false is returned. The process is destroyed,
     * which closes its streams, before returning.
     */
    public static boolean isFridaServerRunning() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("frida-ps");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            Log.d("Frida", "" + line);
            while ((line = reader.readLine()) != null) {
                if (line.contains("frida-server")) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    public static boolean isFridaDetected() {

        // The checks short-circuit in this order, so the frida-ps process only runs when no
        // property matched.
        if (hasFridaProperties() || isFridaServerRunning() || fridaDetection()) {

            return true;

        } else {
            return false;
        }
    }

    /**
     * Counts as rooted on test-keys in the build tags, on Superuser.apk, or on an su binary at any
     * of the listed paths.
     */
    public boolean isDeviceRooted() {
        return checkBuildTags() || checkSuperUserApk() || checkFilePath();
    }

    public boolean checkBuildTags() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    public boolean checkSuperUserApk() {
        File file = new File("/system/app/Superuser.apk");
        return file.exists();
    }

    public boolean checkFilePath() {
        String[] paths = {"/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }


    public boolean isFridaPort(int port) {
        try {
            Socket socket = new Socket("localhost", port);
            socket.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Makes a blocking connect to every port from 1 to 65535 on the calling thread. Returns the
     * first port that accepts any connection, or -1 if none does.
     */
    public int detectFridaPort() {
        int fridaPort = -1;
        for (int port = 1; port <= 65535; port++) {
            if (isFridaPort(port)) {
                fridaPort = port;
                break;
            }
        }
        return fridaPort;
    }


}
