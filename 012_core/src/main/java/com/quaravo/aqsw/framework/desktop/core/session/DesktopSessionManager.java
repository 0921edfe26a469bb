/*
 * Holds the desktop login state in two fields shared by every method: session for the real user
 * and impersonateSession, which, when non-null, overrides it in getSession. login looks up the
 * user name through ObtencionUsuarioSSO and passes it to the LoginStrategy to build the session.
 * It then picks and installs the JVM default locale and publishes LoginSuccessApplicationEvent.
 * impersonateAs and logoutImpersonateUser manage the second field and publish their own events,
 * and logout ends both. Until login has stored a session, getSession throws
 * SessionNotCreatedException.
 */
package com.quaravo.aqsw.framework.desktop.core.session;

import com.quaravo.aqsw.framework.desktop.core.application.ApplicationInfo;
import com.quaravo.aqsw.framework.desktop.core.application.events.ApplicationEventPublisherHolder;
import com.quaravo.aqsw.framework.desktop.core.application.events.ApplicationUserImpersonationEvent;
import com.quaravo.aqsw.framework.desktop.core.application.events.ApplicationUserLogoutImpersonationEvent;
import com.quaravo.aqsw.framework.desktop.core.login.LoginContext;
import com.quaravo.aqsw.framework.desktop.core.login.event.LoginSuccessApplicationEvent;
import com.quaravo.aqsw.framework.desktop.core.session.exception.LoginException;
import com.quaravo.aqsw.framework.desktop.core.session.exception.SessionNotCreatedException;
import com.quaravo.aqsw.framework.desktop.core.session.strategy.LoginStrategy;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.excepciones.ExcepcionErrorInterno;
import com.quaravo.seguridad.sso.ObtencionUsuarioSSO;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.LocaleUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.util.StopWatch;

public class DesktopSessionManager implements SessionManager {

  private static final Logger LOGGER = LoggerFactory.getLogger(DesktopSessionManager.class);
  private static final String ALL_SUPPORTED = "*";
  /**
   * Key read from the session's application configuration; its first value takes precedence over
   * defaultLocale.
   */
  private static final String LANGUAGE_ID = "idioma_defecto";

  @Autowired
  private ApplicationInfo applicationInfo;

  @Value("${amiga.desktop.core.i18n.locale.default}")
  private String defaultLocale;

  /**
   * SpEL splits the property on commas without trimming, so "es_ES,en_GB" gives two entries; a "*"
   * entry (ALL_SUPPORTED) lets any locale through.
   */
  @Value("#{'${amiga.desktop.core.i18n.locale.supported}'.split(',')}")
  private List<String> supportedLocales;

  /**
   * Optional bean; it stays null when none is defined, and getLoginContext then returns null.
   */
  @Autowired(required = false)
  private LoginContext loginContext;

  /**
   * Real user's session; null before login and after logout.
   */
  private Session session;

  /**
   * Non-null only while impersonating; isImpersonateMode tests exactly this.
   */
  private Session impersonateSession;

  @Autowired
  private LoginStrategy loginStrategy;

  @Autowired
  private ObtencionUsuarioSSO obtencionUsuarioSSO;


  @Override
  public Session login() {
	StopWatch stopWatch = new StopWatch("Login");
	
	stopWatch.start(String.format("Login with %s strategy", loginStrategy.getClass().getSimpleName()));
	String user = null;
	
	try {

		// A lookup failure is logged and rethrown as LoginException before the strategy is called,
		// so session keeps whatever value it had.
		user = obtencionUsuarioSSO.obtenerDominioUsuario();

	} catch (ExcepcionErrorInterno e) {
		LOGGER.error(e.getMessage(), e);
		throw new LoginException("DESKFRAMEW.Exception.Login.message", e);
	}
	
    // Replaces any previous session; the first stopwatch task covers both the user lookup above
    // and this strategy call.
    session = loginStrategy.login(user);
    stopWatch.stop();
    stopWatch.start("Set locale");
    // Precedence is the configuration value, then defaultLocale, then the JVM default; e.g.
    // defaultLocale "es_ES", supported [es_ES, en_GB] and idioma_defecto [fr_FR] give fr_FR, which
    // fails the supported check below and falls back to es_ES.
    String locale = this.defaultLocale;
    // if there is no default locale set, we take it from the java environment
    if (StringUtils.isEmpty(locale)) {
      locale = Locale.getDefault().toString();
    }

    if (session.getApplicationConfiguration() != null) {
      String[] locales = session.getApplicationConfiguration()
          .getPropertyValues(LANGUAGE_ID);

      if (locales != null && locales.length > 0) {
        locale = locales[0];
      }
    }
    // The fallback is the configured defaultLocale, not the JVM default used above.
    if (!this.supportedLocales.contains(ALL_SUPPORTED)
        && !this.supportedLocales.contains(locale)) {
      locale = this.defaultLocale;
    }
    try {
      // Any failure here, such as a malformed string rejected by LocaleUtils.toLocale, is only
      // logged: the JVM default stays as it was and login still returns the session.
      Locale.setDefault(LocaleUtils.toLocale(locale));
      LOGGER.info("Idioma de la aplicación establecido a '{}'", locale);
    } catch (Exception e) { // NOSONAR
      LOGGER.error(e.getMessage(), e);
    }
    stopWatch.stop();
    stopWatch.start("Publish event");
    // The event source is this manager, and the event goes out only after session and locale are
    // set.
    ApplicationEventPublisher applicationEventPublisher =  ApplicationEventPublisherHolder.getApplicationEventPublisher();
    applicationEventPublisher.publishEvent(new LoginSuccessApplicationEvent(this));
    
    stopWatch.stop();
    
    // The guard avoids building the prettyPrint text when info logging is off.
    if (LOGGER.isInfoEnabled()) {
    	LOGGER.info(stopWatch.prettyPrint());
    }
    return session;
  }

  @Override
  public Session getSession() {
    if (this.session == null) {
      throw new SessionNotCreatedException();
    }

    // An impersonated session takes priority; getUserSession always gives the real user's session.
    return (this.isImpersonateMode() ? this.impersonateSession : this.session);
  }

  @Override
  public void logout() {
    // After this, getSession throws until the next login; an impersonation ends with the session.
    this.logoutImpersonateUser();
    // The impersonation is ended first, so its strategy logout and its event happen while the real
    // session still exists.
    this.loginStrategy.logout(this.session);
    this.session = null;
  }

  public LoginContext getLoginContext() {
    return loginContext;
  }

  public ApplicationInfo getApplicationInfo() {
    return applicationInfo;
  }
  
  @Override
	public Session impersonateAs(final String user) {
	  // Replaces impersonateSession with the strategy's result; from then on isImpersonateMode
	  // reports whether that result was non-null.
	  this.impersonateSession = loginStrategy.login(user);
	  ApplicationEventPublisher applicationEventPublisher =  ApplicationEventPublisherHolder.getApplicationEventPublisher();
	  // Unlike the login event, the source here is the SessionManager bean obtained from
	  // BeansFactory rather than this.
	  applicationEventPublisher.publishEvent(new ApplicationUserImpersonationEvent(BeansFactory.getBean(SessionManager.class)));
	  // Going through getSession applies impersonation mode, and it throws
	  // SessionNotCreatedException when no user session exists.
	  return this.getSession();
  }
	
  @Override
	public void logoutImpersonateUser() {
		// Does nothing when not impersonating, which lets logout call it unconditionally.
		if (this.isImpersonateMode()) {
			this.loginStrategy.logout(this.impersonateSession);
			ApplicationEventPublisher applicationEventPublisher =  ApplicationEventPublisherHolder.getApplicationEventPublisher();
			// Published before impersonateSession is cleared, so listeners still see impersonation
			// mode and the impersonated session through getSession.
			applicationEventPublisher.publishEvent(new ApplicationUserLogoutImpersonationEvent(BeansFactory.getBean(SessionManager.class)));
			this.impersonateSession = null;
		}
	}
	
  @Override
	public Session getUserSession() {
		// Unlike getSession, returns null instead of throwing when nobody is logged in.
		return this.session;
  }
	
  @Override
	public boolean isImpersonateMode() {
		return this.impersonateSession != null;
  }
  
}
