/*
 * A mutable bean that holds build and deployment details for one artifact: identifiers, reporters,
 * version strings, dates, build counters, classification enums, store parameters and sets of
 * related components. Callers fill it through its setters or by adding to the sets its getters
 * return, and a JSON mapper reads it back through the same getters. Only the two date getters
 * carry a format annotation, so every other property uses the mapper's own settings. Property
 * names come from the getter names, so the data-source set is named "datasourceParams" and the
 * metrics field is named "metricsIndex".
 */
package com.quaravo.aqsw.framework.common.core.projectinfo.domain;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;

/**
 * Information related to the build process of current artifact.
 *
 */
public class Version {

    /**
     * Three-level rating held by the criticality property; it stays null until set, because no
     * default is assigned.
     */
    public static enum Criticality {
        LOW, MEDIUM, HIGH
    }

    /**
     * Two-valued flag held by the visibility property; it is also null until a caller sets it.
     */
    public static enum Visibility {
        PUBLIC, PRIVATE
    }

    /**
     * Both LocalDateTime fields have no time zone, so they hold only what the caller passes in.
     */
    private LocalDateTime deployDate;
    private String jiraReporter;
    private String buildReporter;
    private String jiraIssue;
    private String projectVersion;
    private String functionalDomain;
    private String projectName;
    private String description;
    private String frameworkVersion;
    private String parentVersion;
    private LocalDateTime generationDate;
    /**
     * The numeric build counters are boxed Integers, so null means "not provided" and is different
     * from zero.
     */
    private Integer commit;
    private Integer buildNumber;
    private Integer buildKey;
    private String dockerImage;
    private String api;
    private String documentationUrl;
    private Criticality criticality;
    private Visibility visibility;

    /**
     * The single-object parameter holders have no default value and stay null unless they are set.
     */
    private CouchbaseParams couchbaseParams;

    private MongodbParams mongodbParams;

    /**
     * Data source parameters
     */
    private final Set<DataSourceInfo> dataSourceParams = new HashSet<>();

    /**
     * Related Microservices
     */
    private Set<RelatedMicroservice> relatedMicroservices = new HashSet<>();

    /**
     * Entities
     */
    private final Set<DbEntity> dbEntities = new HashSet<>();

    /**
     * Outgoing requests
     */
    private Set<Request> externalRequests = new HashSet<>();

    /**
     * Artifacts
     */
    private final Set<Artifact> artifacts = new HashSet<>();

    /**
     * Messaging components
     */
    private Set<MessagingComponent> messagingComponents = new HashSet<>();

    /**
     * Metrics index mappings.
     */
    private MetricsIndex metrics;

    /**
     * This is a plain reference with a getter and setter pair, like the other scalar properties,
     * and it is not part of any set.
     */
    private UserDetailsService userDetailsService;

    public UserDetailsService getUserDetailsService() {
        return userDetailsService;
    }

    public void setUserDetailsService(final UserDetailsService userDetailsService) {
        this.userDetailsService = userDetailsService;
    }

    public String getJiraReporter() {
        return jiraReporter;
    }

    public void setJiraReporter(final String jiraReporter) {
        this.jiraReporter = jiraReporter;
    }

    /**
     * The pattern writes a four-digit year, month and day separated by slashes, then 24-hour time
     * to the second; fractional seconds are dropped from the output.
     */
    @JsonFormat(pattern = "yyyy/MM/dd HH:mm:ss")
    public LocalDateTime getDeployDate() {
        return deployDate;
    }

    public void setDeployDate(final LocalDateTime deployDate) {
        this.deployDate = deployDate;
    }

    public String getJiraIssue() {
        return jiraIssue;
    }

    public void setJiraIssue(final String jiraIssue) {
        this.jiraIssue = jiraIssue;
    }

    public String getProjectVersion() {
        return projectVersion;
    }

    public void setProjectVersion(final String projectVersion) {
        this.projectVersion = projectVersion;
    }

    public String getFunctionalDomain() {
        return functionalDomain;
    }

    public void setFunctionalDomain(final String functionalDomain) {
        this.functionalDomain = functionalDomain;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(final String projectName) {
        this.projectName = projectName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getFrameworkVersion() {
        return frameworkVersion;
    }

    public void setFrameworkVersion(final String frameworkVersion) {
        this.frameworkVersion = frameworkVersion;
    }

    public String getParentVersion() {
        return parentVersion;
    }

    public void setParentVersion(final String parentVersion) {
        this.parentVersion = parentVersion;
    }

    /**
     * This uses the same pattern as the deploy date, so both timestamps appear in one form when
     * serialized.
     */
    @JsonFormat(pattern = "yyyy/MM/dd HH:mm:ss")
    public LocalDateTime getGenerationDate() {
        return generationDate;
    }

    public void setGenerationDate(final LocalDateTime generationDate) {
        this.generationDate = generationDate;
    }

    public Integer getCommit() {
        return commit;
    }

    public void setCommit(final Integer commit) {
        this.commit = commit;
    }

    public Integer getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(final Integer buildNumber) {
        this.buildNumber = buildNumber;
    }

    public Integer getBuildKey() {
        return buildKey;
    }

    public void setBuildKey(final Integer buildKey) {
        this.buildKey = buildKey;
    }

    public String getDockerImage() {
        return dockerImage;
    }

    public void setDockerImage(final String dockerImage) {
        this.dockerImage = dockerImage;
    }

    public String getApi() {
        return api;
    }

    public void setApi(final String api) {
        this.api = api;
    }

    public String getDocumentationUrl() {
        return documentationUrl;
    }

    public void setDocumentationUrl(final String documentationUrl) {
        this.documentationUrl = documentationUrl;
    }

    public Criticality getCriticality() {
        return criticality;
    }

    public void setCriticality(final Criticality criticality) {
        this.criticality = criticality;
    }

    public Visibility getVisibility() {
        return visibility;
    }

    public void setVisibility(final Visibility visibility) {
        this.visibility = visibility;
    }

    public CouchbaseParams getCouchbaseParams() {
        return couchbaseParams;
    }

    public void setCouchbaseParams(final CouchbaseParams couchbaseParams) {
        this.couchbaseParams = couchbaseParams;
    }

    public MongodbParams getMongodbParams() {
        return mongodbParams;
    }

    public void setMongodbParams(final MongodbParams mongodbParams) {
        this.mongodbParams = mongodbParams;
    }

    /**
     * The getter name's casing, "Datasource", sets the property name. The set is final and has no
     * setter, so callers add entries to this live set instead of replacing it.
     */
    public Set<DataSourceInfo> getDatasourceParams() {
        return dataSourceParams;
    }

    public String getBuildReporter() {
        return buildReporter;
    }

    public void setBuildReporter(final String buildReporter) {
        this.buildReporter = buildReporter;
    }

    /**
     * This set is returned directly, not as a copy, so changes made by the caller show up in this
     * object.
     */
    public Set<RelatedMicroservice> getRelatedMicroservices() {
        return relatedMicroservices;
    }

    /**
     * Like the data-source and artifact sets, this final set can only be changed in place through
     * the returned reference.
     */
    public Set<DbEntity> getDbEntities() {
        return dbEntities;
    }

    public Set<Request> getExternalRequests() {
        return externalRequests;
    }

    public Set<Artifact> getArtifacts() {
        return artifacts;
    }

    public Set<MessagingComponent> getMessagingComponents() {
        return messagingComponents;
    }

    /**
     * The setter replaces the whole set instead of merging into it. A null argument leaves the
     * getter returning null where it used to return an empty set.
     */
    public void setRelatedMicroservices(final Set<RelatedMicroservice> relatedMicroservices) {
        this.relatedMicroservices = relatedMicroservices;
    }

    public void setExternalRequests(final Set<Request> externalRequests) {
        this.externalRequests = externalRequests;
    }

    public void setMessagingComponents(final Set<MessagingComponent> messagingComponents) {
        this.messagingComponents = messagingComponents;
    }

    /**
     * The accessor pair is named metricsIndex while the field is named metrics, so the external
     * property name follows the accessors.
     */
    public MetricsIndex getMetricsIndex() {
        return metrics;
    }

    public void setMetricsIndex(final MetricsIndex metricsIndex) {
        this.metrics = metricsIndex;
    }

}
