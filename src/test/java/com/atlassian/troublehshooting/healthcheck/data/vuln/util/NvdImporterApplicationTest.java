/*
 * Runs the NVD importer Spring Boot application end to end. The nvd.url system property points it
 * at local JSON files, and the tests check what it writes to a temporary out.dir. One test reads
 * the written record back with Jackson. The other checks that start fails without --cve, and that
 * it also fails, writing nothing, when the feed has no results for the id.
 */
package com.atlassian.troublehshooting.healthcheck.data.vuln.util;

import com.atlassian.troubleshooting.healthcheck.checks.vuln.model.CpeMatch;
import com.atlassian.troubleshooting.healthcheck.checks.vuln.model.CveRecord;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.boot.SpringApplication;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.emptyArray;
import static org.hamcrest.Matchers.equalTo;
import static org.junit.Assert.assertThrows;

public class NvdImporterApplicationTest {

    @Rule
    public TemporaryFolder out = new TemporaryFolder();

    @After
    public void clearNvdUrl() {
        // Clearing the property after each test keeps one test's file URL from reaching a later
        // run in the same JVM.
        System.clearProperty("nvd.url");
    }

    @Test
    public void writesTheImportedRecordToOutDir() throws Exception {
        // The importer opens the address with java.net.URL, so a file: URL stands in for the NVD.
        System.setProperty("nvd.url", getClass().getClassLoader().getResource("nvd/CVE-2017-14589.json").toString());
        // Closing the returned context stops the application before the written file is read.
        SpringApplication.run(NvdImporterApplication.class,
                "--cve=CVE-2017-14589", "--out.dir=" + out.getRoot()).close();

        CveRecord record = new ObjectMapper().readValue(new File(out.getRoot(), "CVE-2017-14589.json"), CveRecord.class);
        assertThat(record.getCveId(), equalTo("CVE-2017-14589"));
        assertThat(record.getBaseScore(), equalTo(9.6));
        assertThat(record.getAdvisory().getUrl(), equalTo("https://confluence.atlassian.com/bamboo/bamboo-security-advisory-2017-12-13-939939816.html"));
        // contains checks both count and order, so this relies on CpeMatch.equals and on the
        // record keeping ranges in the order they were added.
        assertThat(record.getCpeMatches(), contains(new CpeMatch(null, "6.1.6"), new CpeMatch("6.2.0", "6.2.5")));
    }

    @Test
    public void startFailsWithoutCveOrForAnIdTheNvdDoesNotKnow() throws Exception {
        Exception noCve = assertThrows(Exception.class,
                () -> SpringApplication.run(NvdImporterApplication.class, "--out.dir=" + out.getRoot()));
        // The failure message names the missing 'cve' argument.
        assertThat(noCve.getMessage(), containsString("'cve'"));

        File empty = out.newFile("empty.json");
        // A feed that reports zero results for the requested id.
        Files.writeString(empty.toPath(), "{\"totalResults\": 0, \"vulnerabilities\": []}");
        System.setProperty("nvd.url", empty.toURI().toString());
        // A fresh folder holds only what the importer writes, so the empty-array check below sees
        // just its output.
        File dir = out.newFolder("out");
        assertThrows(Exception.class,
                () -> SpringApplication.run(NvdImporterApplication.class, "--cve=CVE-2000-0000", "--out.dir=" + dir));
        assertThat(dir.listFiles(), emptyArray());
    }
}
