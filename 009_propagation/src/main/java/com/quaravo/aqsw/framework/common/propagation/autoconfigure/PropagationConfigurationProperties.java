/*
 * Binds the amiga.common.propagation properties into a nested Executors holder of two name lists.
 * The lists name executor beans that are left undecorated, by bean name or by type name. Both
 * lists start empty, so with no properties set nothing is excluded.
 */
package com.quaravo.aqsw.framework.common.propagation.autoconfigure;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound from properties under "amiga.common.propagation".
 */
@ConfigurationProperties("amiga.common.propagation")
public class PropagationConfigurationProperties {

    /**
     * Created eagerly so that getExecutors does not return null when no executors keys are bound.
     */
    private Executors executors = new Executors();

    public Executors getExecutors() {
        return executors;
    }

    public void setExecutors(final Executors executors) {
        this.executors = executors;
    }

    /**
     * Executor beans left undecorated, by bean name or by class (or superclass, or interface) name.
     */
    public static class Executors {

        /**
         * Spring Boot relaxed binding fills these from keys such as
         * amiga.common.propagation.executors.excluded-beans and excluded-classes.
         */
        private List<String> excludedBeans = new ArrayList<>();
        private List<String> excludedClasses = new ArrayList<>();

        public List<String> getExcludedBeans() {
            return excludedBeans;
        }

        public void setExcludedBeans(final List<String> excludedBeans) {
            this.excludedBeans = excludedBeans;
        }

        public List<String> getExcludedClasses() {
            return excludedClasses;
        }

        public void setExcludedClasses(final List<String> excludedClasses) {
            this.excludedClasses = excludedClasses;
        }
    }
}
