// Stand-in for root detection's native library (libnative-lib, loaded by
// com.galsavik.poslite.rootDetection.Native, which has no JVM build): the same class and method,
// answering from what a Magisk install leaves on the file system (its folders and binaries, and
// "magisk" in this process's mounts).
package com.galsavik.poslite.rootDetection;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Native {

    private static final String[] MAGISK_PATHS = {
            "/sbin/.magisk", "/data/adb/magisk", "/data/adb/magisk.db", "/cache/.disable_magisk",
            "/dev/.magisk.unblock", "/system/bin/magisk", "/system/xbin/magisk", "/sbin/magisk"
    };

    public static boolean isMagiskPresentNative() {
        for (String path : MAGISK_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        try {
            return new String(Files.readAllBytes(Paths.get("/proc/self/mounts")), StandardCharsets.UTF_8).contains("magisk");
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
