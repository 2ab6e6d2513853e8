/*
 * Builds an MD5 hex fingerprint of the board serial, the drive serial and the optional activation
 * key, and checks a candidate key against it. The constructor fixes both the fingerprint and the
 * key. matches then hashes that fingerprint with the stored key and compares the result to its
 * argument.
 */
package com.jalrerio.knxview.config;

import java.security.MessageDigest;

import app.sysinfo.SystemInfo;

/**
 * Helper class for generating hardware fingerprint and validating an activation
 * key
 */
public final class ActivationKey {

    private String systemHash;
    private String activationKey;

    /** Generate system hash based on machine id */
    public ActivationKey(String activationKey) {
        SystemInfo systemInfo = SystemInfo.getInstance();
        String boardSerial = systemInfo.boardSerial();
        String driveSerial = systemInfo.driveSerial();
        // One serial may be empty, but with both empty the fingerprint would not tie to the
        // machine, so construction fails.
        if (boardSerial.isEmpty() && driveSerial.isEmpty()) {
            throw new IllegalStateException("Cannot get system id");
        }

        // Generate system hash
        try {
            this.activationKey = activationKey;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(boardSerial.getBytes("UTF8"));
            digest.update(driveSerial.getBytes("UTF8"));
            // A null key leaves the hash made from the two serials alone.
            if (activationKey != null) {
                digest.update(activationKey.getBytes("UTF8"));
            }
            byte[] bytes = digest.digest();
            this.systemHash = toHex(bytes);
        } catch (Exception e) {
            throw new RuntimeException("Error getting system id: ", e);
        }
    }

    /** @return the systemHash */
    public final String getSystemHash() {
        return systemHash;
    }

    /** Check if given activation key matches system hash and key */
    public final boolean matches(String key) {
        // The comparison ignores case, so a lowercase hex key matches the uppercase output of
        // toHex.
        return computeKeyHash().equalsIgnoreCase(key);
    }

    private static String toHex(byte[] raw) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < raw.length; i++) {
            final String hex = "0123456789ABCDEF";
            int v = raw[i];
            // The shift plus mask picks the high nibble even for negative bytes: byte -1 gives v =
            // -1, (v >> 4) & 0xF = 15, so "FF" is written.
            sb.append(hex.charAt((v >> 4) & 0xF));
            sb.append(hex.charAt(v & 0xF));
        }
        return sb.toString();
    }

    private String computeKeyHash() {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The second hash chains onto the fingerprint, and the key goes into both hashes when
            // it is non-null.
            digest.update(systemHash.getBytes("UTF8"));
            if (activationKey != null) {
                digest.update(activationKey.getBytes("UTF8"));
            }
            byte[] bytes = digest.digest();
            return toHex(bytes);
        } catch (Exception e) {
            throw new RuntimeException("Error checking activation key: ", e);
        }
    }
}
