package com.quaravo.aqsw.framework.common.graylog.client.beans;

import com.quaravo.aqsw.framework.common.core.beans.ConfigurationPropertiesAnnotationValidator;
import com.quaravo.aqsw.framework.common.core.util.Regex;
import com.quaravo.aqsw.framework.common.graylog.client.api.ItxGraylogClient;

/**
 * ItxGraylogClientValidator registers the validator for annotation @ConfigurationProperties in classes to check if a bean
 * which implements {@link ItxGraylogClient} is needed or not.
 */
public class ItxGraylogClientValidator extends ConfigurationPropertiesAnnotationValidator {

  /**
   * Matches names with exactly one segment after "amiga.common.graylog.client.", e.g.
   * "amiga.common.graylog.client.audit-log" matches and "amiga.common.graylog.client.a.b" does
   * not.
   */
  public static final String VALIDATION_REGEX = "amiga[.]common[.]graylog[.]client[.][a-zA-Z0-9-]+$";

  public ItxGraylogClientValidator() {
    // Links that name pattern to beans implementing ItxGraylogClient.
    super(new Regex(VALIDATION_REGEX), new Class[]{ItxGraylogClient.class});
  }

}
