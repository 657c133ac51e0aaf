/*
 * Holds one affected version range as two strings. Instances compare by value, so a list of ranges
 * can be checked against expected ranges, and the start may be null for a range with no lower end.
 */
package com.atlassian.troubleshooting.healthcheck.checks.vuln.model;

import java.util.Objects;

/**
 * A range of affected versions: from {@code versionStartIncluding} (optional) up to, but not
 * including, {@code versionEndExcluding}.
 */
public class CpeMatch {

    private String versionStartIncluding;
    private String versionEndExcluding;

    /**
     * The no-argument constructor and the setters let Jackson build instances when a record is
     * read back from JSON.
     */
    public CpeMatch() {
    }

    public CpeMatch(String versionStartIncluding, String versionEndExcluding) {
        this.versionStartIncluding = versionStartIncluding;
        this.versionEndExcluding = versionEndExcluding;
    }

    public String getVersionStartIncluding() {
        return versionStartIncluding;
    }

    public void setVersionStartIncluding(String versionStartIncluding) {
        this.versionStartIncluding = versionStartIncluding;
    }

    public String getVersionEndExcluding() {
        return versionEndExcluding;
    }

    public void setVersionEndExcluding(String versionEndExcluding) {
        this.versionEndExcluding = versionEndExcluding;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CpeMatch that = (CpeMatch) o;
        // Objects.equals treats two null starts as equal, so two open-ended ranges with the same
        // end match.
        return Objects.equals(versionStartIncluding, that.versionStartIncluding)
                && Objects.equals(versionEndExcluding, that.versionEndExcluding);
    }

    @Override
    public int hashCode() {
        // The hash uses the same two fields as equals, so equal ranges hash alike.
        return Objects.hash(versionStartIncluding, versionEndExcluding);
    }

    @Override
    public String toString() {
        // Prints the half-open interval, for example [6.2.0, 6.2.5), or [null, 6.1.6) when no
        // start is set.
        return "[" + versionStartIncluding + ", " + versionEndExcluding + ")";
    }
}
