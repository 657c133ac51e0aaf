/*
 * Spring Boot entry point that runs one NVD import during startup, once injection has set its
 * fields, and writes the returned record as pretty-printed JSON to a file. The file path joins the
 * optional out.dir (default is the current directory) with the cve value plus ".json".
 */
package com.atlassian.troublehshooting.healthcheck.data.vuln.util;

import com.atlassian.troubleshooting.healthcheck.checks.vuln.model.CveRecord;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Import;

/**
 * Standalone application for importing public NVD records. Takes the {@code cve} property and the
 * optional {@code out.dir} property, e.g. --cve=CVE-2023-12345 --out.dir=/output/dir
 * */
@Import({NvdImporter.class})
@EnableAutoConfiguration
public class NvdImporterApplication {

    private static final Logger LOG = LoggerFactory.getLogger(NvdImporterApplication.class);
    private static final ObjectMapper MAPPER = new ObjectMapper();

    // For example, "--cve=ABC" with no out.dir resolves to "./ABC.json".
    @Value("${out.dir:.}/${cve}.json")
    private File output;

    @Value("${cve}")
    private String cve;

    @Autowired
    private NvdImporter nvdImporter;

    public static void main(String[] args) {
        SpringApplication.run(NvdImporterApplication.class, args);
    }

    // Runs after injection, so cve, output and nvdImporter are set; an IOException thrown here
    // fails context startup.
    @PostConstruct
    public void importFromNvd() throws IOException {
        LOG.info("Importing from NVD");
        LOG.info("cve: {}", cve);
        LOG.info("output: {}", output.getAbsolutePath());

        // create output path if not exists
        output.getParentFile().mkdirs();

        CveRecord record = nvdImporter.importCve(cve);

        MAPPER.writerWithDefaultPrettyPrinter().writeValue(output, record);

        LOG.info("Imported successfully to: {}", output.getAbsolutePath());
        LOG.info("IMPORTANT: use this tool as a convenient starting point. " +
                "Due to the inconsistencies in how we publish our CVEs, manually verify the auto-generated data " +
                "against the original advisory page.");
    }
}
