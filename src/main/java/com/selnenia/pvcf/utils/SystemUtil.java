/*
 * Detects the host OS from the os.name system property and, on Linux, names the distribution
 * family by which release file exists.
 */
package com.selnenia.pvcf.utils;

import com.selnenia.pvcf.enums.LinuxRelease;

import java.io.File;

/**
 * Utility class for system related calls.
 * 
 */
public class SystemUtil {

    public static boolean isSystemLinux() {
        return (System.getProperty("os.name").equals("Linux"));
    }

    public static boolean isSystemWindows() {

        return (System.getProperty("os.name").startsWith("Windows"));
    }

    public static LinuxRelease getLinuxRelease() {
        if (isSystemLinux()) {
            // The Red Hat file is checked first, so it wins if both exist; non-Linux hosts, or
            // hosts with neither file, get null.
            if (new File("/etc/redhat-release").exists()) {
                return LinuxRelease.RHEL;
            } else if (new File("/etc/SuSE-release").exists()) {
                return LinuxRelease.SLES;
            }
        }
        return null;
    }
}
