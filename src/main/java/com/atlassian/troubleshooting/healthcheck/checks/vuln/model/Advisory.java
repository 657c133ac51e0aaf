package com.atlassian.troubleshooting.healthcheck.checks.vuln.model;

/**
 * The vendor advisory that publishes a CVE: its name and the URL of its page.
 */
public class Advisory {

    private String name;
    private String url;

    public Advisory() {
    }

    public Advisory(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
