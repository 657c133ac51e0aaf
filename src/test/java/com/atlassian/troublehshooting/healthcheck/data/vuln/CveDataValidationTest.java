/*
 * Checks every JSON CVE record found under the "cve" classpath folder, running each test once per
 * record. data() scans those resources with Reflections, opens each through the class loader,
 * deserializes it into a CveRecord with the shared mapper, and pairs it with its id; JUnit injects
 * the pair into id and cve before each test. Failable turns a parse error into an unchecked
 * exception, so one bad resource aborts data() instead of failing a single case.
 */
package com.atlassian.troublehshooting.healthcheck.data.vuln;

import com.atlassian.troubleshooting.healthcheck.checks.vuln.model.CpeMatch;
import com.atlassian.troubleshooting.healthcheck.checks.vuln.model.CveRecord;
import com.atlassian.troubleshooting.stp.spi.Version;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang3.function.Failable;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.reflections.Reflections;
import org.reflections.scanners.ResourcesScanner;

import static com.google.common.base.Predicates.alwaysTrue;
import static java.util.stream.Collectors.toList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.allOf;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.emptyOrNullString;
import static org.hamcrest.Matchers.greaterThan;
import static org.hamcrest.Matchers.lessThan;
import static org.hamcrest.Matchers.lessThanOrEqualTo;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.notNullValue;
import static org.hamcrest.Matchers.startsWith;

@RunWith(Parameterized.class)
public class CveDataValidationTest {
    /**
     * Used only while data() builds the parameters.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    @Parameterized.Parameter
    public String id;

    @Parameterized.Parameter(1)
    public CveRecord cve;

    /**
     * The "{0}" pattern labels each case with its CVE id, so failures name the offending record.
     */
    @Parameterized.Parameters(name = "{0}")
    public static Iterable<Object[]> data() {
        return new Reflections("cve", new ResourcesScanner()).getResources(alwaysTrue()).stream()
                .map(CveDataValidationTest.class.getClassLoader()::getResourceAsStream)
                .map(Failable.asFunction((InputStream stream) -> mapper.readValue(stream, CveRecord.class)))
                .map(cve -> new Object[]{cve.getCveId(), cve})
                .collect(toList());
    }

    @Test
    public void has_valid_id() {
        assertThat(cve.getCveId(), startsWith("CVE-"));
    }

    @Test
    public void has_valid_baseScore() {
        // The range is half-open: a score of 0.0 fails, 10.0 passes.
        assertThat(cve.getBaseScore(),
                allOf(
                        greaterThan(0D),
                        lessThanOrEqualTo(10D)
                )
        );
    }

    @Test
    public void has_description() {
        assertThat(cve.getDescription(), not(emptyOrNullString()));
    }

    @Test
    public void has_advisory_name() throws MalformedURLException {
        assertThat(cve.getAdvisory().getName(), containsString("Security Advisory"));
    }

    @Test
    public void has_valid_advisory_url() throws MalformedURLException {
        assertThat(cve.getAdvisory().getUrl(), not(emptyOrNullString()));
        // will fail for invalid URL
        new URL(cve.getAdvisory().getUrl());
    }

    @Test
    public void advisory_url_points_to_cac() {
        assertThat(cve.getAdvisory().getUrl(), startsWith("https://confluence.atlassian.com/"));
    }

    @Test
    public void has_valid_cpeMatches() {
        assertThat(cve.getCpeMatches(), not(empty()));
        for (CpeMatch m : cve.getCpeMatches()) {
            // Every match needs an upper bound, while the lower bound is optional.
            assertThat(m.getVersionEndExcluding(), notNullValue());
            if (m.getVersionStartIncluding() != null) {
                // The comparison is strict, so a match whose start equals its end fails as an
                // empty range.
                assertThat(
                        Version.of(m.getVersionStartIncluding()),
                        lessThan(Version.of(m.getVersionEndExcluding())));
            }
        }
    }
}
