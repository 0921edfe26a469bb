/*
 * Identifies a project by key, tenant, slot, environment and endpoint, along with its analysis
 * version string and a Version object. merge builds a new ProjectInfo that combines only the
 * artifacts and database entities of the given infos' versions.
 */
package com.quaravo.aqsw.framework.common.core.projectinfo.domain;

import java.util.List;

public class ProjectInfo {

    private String projectKey;
    private String tenant;
    private String slot;
    private String environment;
    private String endpoint;
    private String projectAnalysisVersion;
    private Version version;

    public String getProjectKey() {
        return this.projectKey;
    }
    public void setProjectKey(final String projectKey) {
        this.projectKey = projectKey;
    }

    public String getTenant() {
        return this.tenant;
    }
    public void setTenant(final String tenant) {
        this.tenant = tenant;
    }

    public String getSlot() {
        return this.slot;
    }
    public void setSlot(final String slot) {
        this.slot = slot;
    }

    public String getEnvironment() {
        return this.environment;
    }
    public void setEnvironment(final String environment) {
        this.environment = environment;
    }

    public String getEndpoint() {
        return this.endpoint;
    }
    public void setEndpoint(final String endpoint) {
        this.endpoint = endpoint;
    }

    public Version getVersion() {
        return this.version;
    }
    public void setVersion(final Version version) {
        this.version = version;
    }

    public String getProjectAnalysisVersion() {
        return this.projectAnalysisVersion;
    }
    public void setProjectAnalysisVersion(final String projectAnalysisVersion) {
        this.projectAnalysisVersion = projectAnalysisVersion;
    }

    /**
     * The result carries none of the identifying strings; they all stay null and only its Version
     * is filled. An empty list yields a ProjectInfo holding a new Version with nothing added, and
     * infos whose version is null add nothing.
     */
    public static ProjectInfo merge(final List<ProjectInfo> infos) {
        ProjectInfo merged = new ProjectInfo();
        Version mergedVersion = new Version();
        merged.setVersion(mergedVersion);
        for (ProjectInfo info : infos) {
            if (info.getVersion() != null) {
                // Both collections are appended through the merged Version's getters, so those
                // getters must return its live, modifiable collections for the result to hold
                // anything.
                mergedVersion.getArtifacts().addAll(info.getVersion().getArtifacts());
                mergedVersion.getDbEntities().addAll(info.getVersion().getDbEntities());
            }
        }
        return merged;
    }

}
