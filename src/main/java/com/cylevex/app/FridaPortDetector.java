package com.cylevex.app;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans local ports on a single background thread instead of the caller's thread.
 */
public class FridaPortDetector {

    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public void detectFridaPort() {
        executorService.execute(() -> {
            Integer fridaPort = null;
            // Keeps the last port that accepts a connection and stops only at 27042, so a
            // listener on a lower port does not hide it.
            for (int port = 1; port <= 65535; port++) {
                if (isFridaPort(port)) {
                    fridaPort = port;
                    if (port == 27042) {
                        break;
                    }
                }
            }
            onPostExecute(fridaPort);
        });
    }

    private boolean isFridaPort(int port) {
        try {
            Socket socket = new Socket("localhost", port);
            socket.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void onPostExecute(Integer fridaPort) {
        if (fridaPort != null) {
            Log.d("FridaPortDetector", "Frida port detected: " + fridaPort);
            // The process exits only when that port is 27042. Any other open port is only
            // logged, and this runs on the executor thread.
            if (fridaPort == 27042) {
                Log.d("FridaPortDetector", "Frida port detected");
                System.exit(0);
            }
        } else {
            Log.d("FridaPortDetector", "Frida port not detected");
        }

    }

}
