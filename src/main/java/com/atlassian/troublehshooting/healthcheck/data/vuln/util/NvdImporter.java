package com.atlassian.troublehshooting.healthcheck.data.vuln.util;

import com.atlassian.troubleshooting.healthcheck.checks.vuln.model.Advisory;
import com.atlassian.troubleshooting.healthcheck.checks.vuln.model.CpeMatch;
import com.atlassian.troubleshooting.healthcheck.checks.vuln.model.CveRecord;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.annotations.VisibleForTesting;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Imports CVE records from the NVD API 2.0.
 *
 * This behaviour is separated from the Spring application so the logic can be
 * easily tested with local test data.
 *
 * For easy standalone use, see {@link NvdImporterApplication}.
 */
public class NvdImporter {

    private static final Logger LOG = LoggerFactory.getLogger(NvdImporter.class);
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public CveRecord importCve(String id) throws IOException {
        URL url = new URL(System.getProperty("nvd.url", "https://services.nvd.nist.gov/rest/json/cves/2.0") + "?cveId=" + id);
        LOG.info("Importing from: {}", url);
        try (InputStream json = url.openStream()) {
            return readFromNvdRecord(json);
        }
    }

    /**
     * Used for testing with local data.
     */
    @VisibleForTesting
    CveRecord readFromNvdRecord(InputStream json) throws IOException {
        // we only need a single result
        DocumentContext item = JsonPath.parse(JsonPath.<Object>read(json, "$.vulnerabilities[0]"));

        CveRecord cveRecord = new CveRecord();

        cveRecord.setCveId(item.read("$.cve.id"));
        // Null when no English description exists.
        cveRecord.setDescription(first(item.read("$.cve.descriptions.[?(@.lang == 'en')].value")));

        // Deep scan across every metrics entry. The first score in document order wins, and with
        // none the base score stays unset.
        Double[] baseScores = item.read("$.cve.metrics..baseScore", Double[].class);
        if (baseScores.length > 0) {
            cveRecord.setBaseScore(baseScores[0]);
        }

        // Null unless a single reference is both tagged as a vendor advisory and hosted on that
        // site.
        String advisoryUrl =
                first(item.read("$.cve.references.[?(@.tags contains 'Vendor Advisory' &&" +
                        "@.url contains 'confluence.atlassian.com')].url"));

        // Advisory title needs to be set manually
        cveRecord.setAdvisory(new Advisory(null, advisoryUrl));

        // we only want to capture `atlassian` products; so we filter out by criteria
        List<NvdCpeMatch> matches = MAPPER.convertValue(item.read("$..cpeMatch[?(@.criteria contains 'atlassian')]"),
                new TypeReference<List<NvdCpeMatch>>() {});

        // Only the start-inclusive and end-exclusive bounds are kept, so a match carrying other
        // bounds gives a CpeMatch with null fields.
        matches.stream()
                .map(nvdCpeMatch -> new CpeMatch(nvdCpeMatch.versionStartIncluding, nvdCpeMatch.versionEndExcluding))
                .forEach(cveRecord::addMatch);

        return cveRecord;
    }

    /**
     * Returns null for an empty list and expects a non-null list.
     */
    private String first(List<String> list) {
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Only the fields needed here are mapped; all other fields are ignored.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class NvdCpeMatch {
        /**
         * Names must match the NVD JSON keys exactly, as Jackson binds these public fields
         * directly.
         */
        public String versionStartIncluding;
        public String versionEndExcluding;
    }

}
