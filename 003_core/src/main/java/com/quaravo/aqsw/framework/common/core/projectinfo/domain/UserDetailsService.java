/*
 * Holds two fixed user details service settings, one under the name sso and one under heimdall,
 * each with an enabled flag and a URL. All fields are final and set only through the constructors.
 */
package com.quaravo.aqsw.framework.common.core.projectinfo.domain;

public class UserDetailsService {

    private final UserDetailsServiceInstance sso;
    private final UserDetailsServiceInstance heimdall;

    /**
     * Argument order matters: the first instance becomes sso and the second becomes heimdall.
     */
    public UserDetailsService(final UserDetailsServiceInstance ssoInstance, final UserDetailsServiceInstance heimdalInstance) {
        this.sso = ssoInstance;
        this.heimdall = heimdalInstance;
    }

    public UserDetailsServiceInstance getSso() {
        return sso;
    }

    public UserDetailsServiceInstance getHeimdall() {
        return heimdall;
    }

    public static class UserDetailsServiceInstance {

        private final Boolean enabled;
        private final String url;

        public UserDetailsServiceInstance(final Boolean enabled, final String url) {
            this.enabled = enabled;
            this.url = url;
        }

        public Boolean getEnabled() {
            return enabled;
        }

        public String getUrl() {
            return url;
        }
    }
}
