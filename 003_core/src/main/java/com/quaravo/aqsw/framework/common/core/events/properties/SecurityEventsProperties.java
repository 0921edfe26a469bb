/*
 * Groups the security-event settings; whatever state it has is inherited from
 * EnabledConfigurationProperties.
 */
package com.quaravo.aqsw.framework.common.core.events.properties;

import com.quaravo.aqsw.framework.common.core.properties.EnabledConfigurationProperties;

public class SecurityEventsProperties extends EnabledConfigurationProperties {

}
