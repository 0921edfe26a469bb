/*
 * Describes another microservice this project relates to: its project key, tenant, slot,
 * environment, platform and endpoint, how it is invoked, and whether it is deployed. It is a plain
 * mutable holder with no checks, and every field starts null until its setter runs.
 */
package com.quaravo.aqsw.framework.common.core.projectinfo.domain;

public class RelatedMicroservice {

    /**
     * The four ways of calling the related service: REST or gRPC, each in a plain or a reactive
     * form.
     */
    public enum ServiceInvocation {
        REST,
        REST_REACTIVE,
        GRPC,
        GRPC_REACTIVE
    }

    private String relatedMicroserviceProjectKey;
    private String relatedMicroserviceTenant;
    private String relatedMicroserviceSlot;
    private String relatedMicroserviceEnvironment;
    private String relatedMicroservicePlatform;
    private String relatedMicroserviceEndpoint;
    /**
     * Null until set, so callers that switch on this value must handle null first, because a
     * switch on a null enum throws NullPointerException.
     */
    private ServiceInvocation relatedMicroserviceTypeOfInvocation;
    /**
     * A Boolean rather than a boolean, so it has three states: true, false, and null when never
     * set.
     */
    private Boolean deployed;

    public String getRelatedMicroserviceProjectKey() {
        return this.relatedMicroserviceProjectKey;
    }

    public void setRelatedMicroserviceProjectKey(final String relatedMicroserviceProjectKey) {
        this.relatedMicroserviceProjectKey = relatedMicroserviceProjectKey;
    }

    public String getRelatedMicroserviceTenant() {
        return this.relatedMicroserviceTenant;
    }

    public void setRelatedMicroserviceTenant(final String relatedMicroserviceTenant) {
        this.relatedMicroserviceTenant = relatedMicroserviceTenant;
    }

    public String getRelatedMicroserviceSlot() {
        return this.relatedMicroserviceSlot;
    }

    public void setRelatedMicroserviceSlot(final String relatedMicroserviceSlot) {
        this.relatedMicroserviceSlot = relatedMicroserviceSlot;
    }

    public String getRelatedMicroserviceEnvironment() {
        return this.relatedMicroserviceEnvironment;
    }

    public void setRelatedMicroserviceEnvironment(final String relatedMicroserviceEnvironment) {
        this.relatedMicroserviceEnvironment = relatedMicroserviceEnvironment;
    }

    public String getRelatedMicroservicePlatform() {
        return this.relatedMicroservicePlatform;
    }

    public void setRelatedMicroservicePlatform(final String relatedMicroservicePlatform) {
        this.relatedMicroservicePlatform = relatedMicroservicePlatform;
    }

    public String getRelatedMicroserviceEndpoint() {
        return this.relatedMicroserviceEndpoint;
    }

    public void setRelatedMicroserviceEndpoint(final String relatedMicroserviceEndpoint) {
        this.relatedMicroserviceEndpoint = relatedMicroserviceEndpoint;
    }

    public ServiceInvocation getRelatedMicroserviceTypeOfInvocation() {
        return this.relatedMicroserviceTypeOfInvocation;
    }

    public void setRelatedMicroserviceTypeOfInvocation(final ServiceInvocation relatedMicroserviceTypeOfInvocation) {
        this.relatedMicroserviceTypeOfInvocation = relatedMicroserviceTypeOfInvocation;
    }

    /**
     * Returns the wrapper as it is. Code that unboxes it into a boolean, such as an if test,
     * throws NullPointerException while deployed is null.
     */
    public Boolean isDeployed() {
        return this.deployed;
    }

    public void setDeployed(Boolean deployed) {
        this.deployed = deployed;
    }
}
