package com.quaravo.aqsw.framework.common.rest.client;

import org.springframework.web.client.RestTemplate;

/**
 * REST client of the framework: a RestTemplate to which the authentication interceptors are added.
 */
public class RestClient extends RestTemplate {
}
