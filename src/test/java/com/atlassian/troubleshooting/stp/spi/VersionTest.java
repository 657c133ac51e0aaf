/*
 * Checks that Version compares parts as numbers rather than text, so 6.9.0 sorts before 6.10.0.
 */
package com.atlassian.troubleshooting.stp.spi;

import org.junit.Test;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.lessThan;

public class VersionTest {

    @Test
    public void comparesPartsAsNumbers() {
        assertThat(Version.of("6.9.0"), lessThan(Version.of("6.10.0")));
        assertThat(Version.of("6.2.0"), lessThan(Version.of("6.2.5")));
    }
}
