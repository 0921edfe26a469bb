/*
 * Template for the impersonation check: a configured strategy type of "local", compared
 * case-insensitively, always denies it, and any other value, "direct" by default, defers to the
 * subclass's impersonateSupported.
 */
package com.quaravo.aqsw.framework.desktop.core.session.impersonation.support;

import com.quaravo.aqsw.framework.desktop.core.session.impersonation.UserImpersonation;

import org.springframework.beans.factory.annotation.Value;

public abstract class AbstractUserImpersonation implements UserImpersonation {


  private static final String LOCAL_STRATEGY = "local";

  @Value("${amiga.desktop.core.authentication.strategy.type:direct}")
  private String loginStrategyType;

  @Override
  public boolean isImpersonateSupported() {
    // For example "LOCAL" or "Local" also returns false without consulting the subclass.
    if (LOCAL_STRATEGY.equalsIgnoreCase(loginStrategyType)) {
      return false;
    } else {
      return impersonateSupported();
    }
  }

  protected abstract boolean impersonateSupported();

}
