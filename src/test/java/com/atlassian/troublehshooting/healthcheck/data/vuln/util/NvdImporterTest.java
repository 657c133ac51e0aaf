/*
 * Loads one stored NVD JSON record from the test classpath, converts it with NvdImporter, and
 * checks the id, score, description, advisory URL and version matches of the resulting CveRecord.
 */
package com.atlassian.troublehshooting.healthcheck.data.vuln.util;

import com.atlassian.troubleshooting.healthcheck.checks.vuln.model.CpeMatch;
import com.atlassian.troubleshooting.healthcheck.checks.vuln.model.CveRecord;

import java.io.InputStream;

import org.junit.Test;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.startsWith;

public class NvdImporterTest {

    @Test
    public void testCveConversionFromNvdToAtstModel() throws Exception {
        try (InputStream nvd = getClass().getClassLoader().getResourceAsStream("nvd/CVE-2017-14589.json")) {
            NvdImporter importer = new NvdImporter();
            CveRecord cveRecord = importer.readFromNvdRecord(nvd);
            assertThat(cveRecord.getCveId(), equalTo("CVE-2017-14589"));
            // The score is compared as an exact double, so it must parse to 9.6 with no rounding
            // step.
            assertThat(cveRecord.getBaseScore(), equalTo(9.6));
            assertThat(cveRecord.getDescription(), startsWith("It was possible for double OGNL evaluation in FreeMarker templates"));
            assertThat(cveRecord.getAdvisory().getUrl(), equalTo("https://confluence.atlassian.com/bamboo/bamboo-security-advisory-2017-12-13-939939816.html"));
            // Hamcrest contains requires exactly these two matches in this order, compared using
            // CpeMatch equality.
            assertThat(cveRecord.getCpeMatches(), contains(new CpeMatch(null, "6.1.6"), new CpeMatch("6.2.0", "6.2.5")));
        }
    }
}
