package com.atlassian.troubleshooting.stp.spi;

import java.util.Arrays;

/**
 * A dotted product version such as 6.10.0, ordered part by part as numbers, so 6.9.0 comes before
 * 6.10.0. A missing part counts as 0.
 */
public class Version implements Comparable<Version> {

    private final String version;
    private final int[] parts;

    private Version(String version) {
        this.version = version;
        this.parts = Arrays.stream(version.split("\\.")).mapToInt(Integer::parseInt).toArray();
    }

    public static Version of(String version) {
        return new Version(version);
    }

    @Override
    public int compareTo(Version other) {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int result = Integer.compare(part(i), other.part(i));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private int part(int i) {
        return i < parts.length ? parts[i] : 0;
    }

    @Override
    public String toString() {
        return version;
    }
}
