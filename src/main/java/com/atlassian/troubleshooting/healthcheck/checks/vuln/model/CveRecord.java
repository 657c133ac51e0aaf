package com.atlassian.troubleshooting.healthcheck.checks.vuln.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One known vulnerability: its id, description, base score, advisory and the version ranges it
 * affects, kept in the order they were added.
 */
public class CveRecord {

    private String cveId;
    private String description;
    private Double baseScore;
    private Advisory advisory;
    private final List<CpeMatch> cpeMatches = new ArrayList<>();

    public String getCveId() {
        return cveId;
    }

    public void setCveId(String cveId) {
        this.cveId = cveId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getBaseScore() {
        return baseScore;
    }

    public void setBaseScore(Double baseScore) {
        this.baseScore = baseScore;
    }

    public Advisory getAdvisory() {
        return advisory;
    }

    public void setAdvisory(Advisory advisory) {
        this.advisory = advisory;
    }

    /**
     * Without a setter, Jackson reads the JSON list into this one through the getter.
     */
    public List<CpeMatch> getCpeMatches() {
        return cpeMatches;
    }

    public void addMatch(CpeMatch match) {
        cpeMatches.add(match);
    }
}
