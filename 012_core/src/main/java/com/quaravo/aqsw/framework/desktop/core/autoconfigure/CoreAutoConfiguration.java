/*
 * Wires the desktop framework's core Spring beans from amiga-desktop.properties: message lookup,
 * the screen window registry, application identity, SSO clients, login, session handling and the
 * configuration meta services. Login runs while the context starts. loginContext calls the
 * optional LoginForm, which exists only when basic authentication is enabled, and
 * obtencionUsuarioSSO then copies the logged-in user into the SSO thread-local. Both SSO beans set
 * the urlBaseSSO system property before taking their factory instance. The strategy type property
 * selects one LoginStrategy bean or none.
 */
package com.quaravo.aqsw.framework.desktop.core.autoconfigure;

import com.quaravo.appmanager.desktopclient.api.SoapApplicationConfigurationMetaService;
import com.quaravo.aqsw.framework.desktop.core.application.ApplicationInfo;
import com.quaravo.aqsw.framework.desktop.core.application.events.ApplicationEventPublisherHolder;
import com.quaravo.aqsw.framework.desktop.core.i18n.I18nResolver;
import com.quaravo.aqsw.framework.desktop.core.i18n.MessageSourceI18nResolver;
import com.quaravo.aqsw.framework.desktop.core.login.Login;
import com.quaravo.aqsw.framework.desktop.core.login.LoginContext;
import com.quaravo.aqsw.framework.desktop.core.login.LoginForm;
import com.quaravo.aqsw.framework.desktop.core.login.support.BasicLoginForm;
import com.quaravo.aqsw.framework.desktop.core.session.DesktopSessionManager;
import com.quaravo.aqsw.framework.desktop.core.session.SessionManager;
import com.quaravo.aqsw.framework.desktop.core.session.UserRecover;
import com.quaravo.aqsw.framework.desktop.core.session.impersonation.UserImpersonation;
import com.quaravo.aqsw.framework.desktop.core.session.impersonation.support.RoleUserImpersonation;
import com.quaravo.aqsw.framework.desktop.core.session.strategy.LoginStrategy;
import com.quaravo.aqsw.framework.desktop.core.session.strategy.direct.DirectLoginStrategy;
import com.quaravo.aqsw.framework.desktop.core.session.strategy.local.LocalLoginStrategy;
import com.quaravo.aqsw.framework.desktop.core.session.strategy.remote.RemoteLoginStrategy;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.core.window.builder.ScreenWindowBuilderRegistry;
import com.quaravo.aqsw.framework.desktop.core.window.builder.XmlScreenWindowBuilderRegistry;
import com.quaravo.distribucion.commons.configuration.appproperties.ApplicationConfigurationMetaService;
import com.quaravo.seguridad.sso.MemberShipAuthentication;
import com.quaravo.seguridad.sso.MemberShipAutorizacion;
import com.quaravo.seguridad.sso.MembershipAuthenticationFactoria;
import com.quaravo.seguridad.sso.MembershipAutorizacionFactoria;
import com.quaravo.seguridad.sso.ObtencionUsuarioSSO;
import com.quaravo.seguridad.sso.client.ObtencionUsuarioSSOThreadLocal;

import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.core.io.Resource;

/**
 * Class for configure Core Desktop Framework.
 * 
 */
@Configuration
@PropertySource("classpath:amiga-desktop.properties")
public class CoreAutoConfiguration implements ApplicationEventPublisherAware {

	private static final Logger LOGGER = LoggerFactory.getLogger(CoreAutoConfiguration.class);

	/**
	 * Header key under which both meta-service beans pass the trimmed application id to
	 * SoapApplicationConfigurationMetaService.
	 */
	private static final String APP_ID_META_HEADER = "App-Id";

	@Value("${app.id}")
	private String applicationId;

	@Value("${app.version}")
	private String applicationVersion;

	@Value("${amiga.desktop.core.i18n.fwk.basenames}")
	private String fwkI18nBasenames; // Basenames de la conf del FWK

	@Value("${amiga.desktop.core.i18n.basenames:i18nResources}")
	private String i18nBasenames; // Basenames de la conf de la aplicación y runtimes

	@Value("${amiga.desktop.core.screenwindowbuild.config.filename}")
	private String screenWindowConfigFileName;

	@Value("${amiga.desktop.core.sso.url}")
	private String ssoBaseUrl;

	@Value("${amiga.desktop.core.sso.fetchUser}")
	private boolean fetchUser;

	@Value("${amiga.desktop.core.sso.fetchUserDetails}")
	private boolean fetchUserDetails;

	@Value("${amiga.desktop.core.sso.fetchRoles}")
	private boolean fetchRoles;

	@Value("${amiga.desktop.core.sso.fetchProfile}")
	private boolean fetchProfile;

	@Value("${amiga.desktop.core.sso.fetchAttributes}")
	private boolean fetchAttributes;

	@Value("${amiga.desktop.core.sso.fetchMultivaluatedAttributes}")
	private boolean fetchMultivaluatedAttributes;

	@Value("${amiga.desktop.core.appconfigurationmetaservice.url}")
	private String metaServiceUrl;

	@Value("${amiga.desktop.core.appconfigurationmetaservice.application-id}")
	private String metaServiceApplicationId;

	/**
	 * This can resolve to an empty string, and applicationConfigurationSpecificMetaService then
	 * returns null instead of a service.
	 */
	@Value("${amiga.desktop.core.appconfigurationmetaservice.specific.url}")
	private String metaServiceSpecificUrl;

	/**
	 * Creates a new {@link BeansFactory}.
	 * 
	 * @return The new BeansFactory created.
	 */
	@Bean
	public BeansFactory beansFactory() {
		return new BeansFactory();
	}

	/**
	 * Creates a new {@link ScreenWindowBuilderRegistry}.
	 * 
	 * @return The new ScreenWindowBuilderRegistry created.
	 */
	@Bean
	public ScreenWindowBuilderRegistry screenWindowBuilderRegistry() {
		final XmlScreenWindowBuilderRegistry registry = new XmlScreenWindowBuilderRegistry();
		registry.setXmlFile(screenWindowConfigFileName);
		// The registry is populated here at bean creation, so setXmlFile must be called before
		// load().
		registry.load();

		return registry;
	}

	/**
	 * Creates a new {@link ResourceBundleMessageSource}.
	 * 
	 * @return The new ResourceBundleMessageSource created.
	 */
	@Bean
	public MessageSource messageSource() {
		final ResourceBundleMessageSource messageSource = new ResourceBundleMessageSource();
		// Framework basenames are added before the application's, and ResourceBundleMessageSource
		// tries basenames in order, so a key present in both resolves to the framework text. The
		// split is on bare commas with no trimming: "a,b" gives a and b, while "a, b" gives a and
		// " b".
		messageSource.addBasenames(fwkI18nBasenames.split(","));
		messageSource.addBasenames(i18nBasenames.split(","));
		return messageSource;
	}

	/**
	 * Creates a new {@link I18nResolver}.
	 * 
	 * @return The new I18nResolver created.
	 */
	@Bean
	public I18nResolver i18nResolver() {
		// Inside this @Configuration class the messageSource() call goes through the Spring proxy
		// and returns the existing singleton, not a second instance.
		return new MessageSourceI18nResolver(messageSource());
	}

	/**
	 * Creates a new {@link ApplicationInfo}.
	 * 
	 * @return The new ApplicationInfo created.
	 */
	@Bean
	public ApplicationInfo applicationInfo() {
		final ApplicationInfo applicationInfo = new ApplicationInfo();
		applicationInfo.setApplicationId(applicationId);
		applicationInfo.setApplicationVersion(applicationVersion);
		return applicationInfo;
	}

	/**
	 * Creates a new {@link ObtencionUsuarioSSO}.
	 * 
	 * @return The new ObtencionUsuarioSSO created.
	 */
	@Bean
	public ObtencionUsuarioSSO obtencionUsuarioSSO(final LoginContext loginContext) {
		// The thread-local is set only when a login took place, and only for the thread that
		// creates this bean. UserRecover is returned either way.
		if (loginContext.getLogin() != null) {
			final Login login = loginContext.getLogin();
			ObtencionUsuarioSSOThreadLocal.setUsuario(login.getUser());
		}
		return new UserRecover();
	}

	/**
	 * The memberShipAuthentication() call resolves to the container's singleton through the
	 * configuration proxy.
	 */
	@ConditionalOnProperty(value = "amiga.desktop.core.authentication.basic.enabled", havingValue = "true")
	@Bean
	public LoginForm loginForm() {
		return new BasicLoginForm(memberShipAuthentication());
	}

	@Bean
	public LoginContext loginContext(final Optional<LoginForm> loginForm) {
		final LoginContext loginContext = new LoginContext();
		// login() runs here, during context startup, and its result is stored. Without a LoginForm
		// bean the context has no login, and obtencionUsuarioSSO leaves the thread-local
		// untouched.
		if (loginForm.isPresent()) {
			loginContext.setLogin(loginForm.get().login());
		}

		return loginContext;
	}

	/**
	 * Creates a new {@link MemberShipAutorizacion}.
	 * 
	 * @return The new MemberShipAutorizacion created.
	 */
	@Bean
	public MemberShipAutorizacion memberShipAutorizacion() {
		// The SSO base URL is handed over as the JVM-wide system property urlBaseSSO. Both SSO
		// bean methods set the same value before calling their factory, so the property is in
		// place whichever bean is created first.
		System.setProperty("urlBaseSSO", ssoBaseUrl);
		return MembershipAutorizacionFactoria.obtenerInstancia();
	}

	@Bean
	public MemberShipAuthentication memberShipAuthentication() {
		System.setProperty("urlBaseSSO", ssoBaseUrl);
		return MembershipAuthenticationFactoria.obtenerInstancia();

	}

	/**
	 * Creates a new {@link ApplicationConfigurationMetaService}.
	 * 
	 * @return The new
	 *         {@link ApplicationConfigurationMetaService} created.
	 * @throws MalformedURLException
	 */
	@ConditionalOnProperty(name = "amiga.desktop.core.appconfigurationmetaservice.enabled", havingValue = "true")
	@Bean(name = "applicationConfigurationMetaService")
	public ApplicationConfigurationMetaService applicationConfigurationMetaService() throws MalformedURLException {

		final Map<String, List<String>> requestHeaders = new HashMap<>();
		// The id is trimmed so stray spaces in the property never reach the header. Each header
		// maps to a list of values, here holding one value.
		requestHeaders.put(APP_ID_META_HEADER, Arrays.asList(metaServiceApplicationId.trim()));

		try {
			return new SoapApplicationConfigurationMetaService(metaServiceUrl, requestHeaders);
		} catch (NoSuchFieldException | SecurityException | ClassNotFoundException | IllegalArgumentException
				| IllegalAccessException e) {
			// On a reflection-related failure while the headers are applied, the service is
			// rebuilt without headers. A MalformedURLException from either constructor still
			// propagates to Spring and fails the bean.
			LOGGER.warn(e.getMessage(), e);
			LOGGER.warn("Se instancia el servicio de metainformaci\u00f3n sin establecer requestHeaders");
			return new SoapApplicationConfigurationMetaService(metaServiceUrl);
		}
	}

	/**
	 * Creates a new {@link ApplicationConfigurationMetaService}.
	 * 
	 * @return The new
	 *         {@link ApplicationConfigurationMetaService} created.
	 * @throws MalformedURLException
	 */
	@Bean(name = "applicationConfigurationSpecificMetaService")
	@ConditionalOnProperty(name = "amiga.desktop.core.appconfigurationmetaservice.enabled", havingValue = "true")
	public ApplicationConfigurationMetaService applicationConfigurationSpecificMetaService()
			throws MalformedURLException {
		ApplicationConfigurationMetaService metaServiceSpecific = null;
		// A null or empty specific URL skips construction, and this method returns null.
		if (metaServiceSpecificUrl != null && !metaServiceSpecificUrl.isEmpty()) {
			final Map<String, List<String>> requestHeaders = new HashMap<>();
			requestHeaders.put(APP_ID_META_HEADER, Arrays.asList(metaServiceApplicationId.trim()));

			try {
				metaServiceSpecific = new SoapApplicationConfigurationMetaService(metaServiceSpecificUrl,
						requestHeaders);
			} catch (NoSuchFieldException | SecurityException | ClassNotFoundException | IllegalArgumentException
					| IllegalAccessException e) {
				// This is the same fallback as the general meta service: the exception is logged
				// and the service is built without the App-Id header.
				LOGGER.warn(e.getMessage(), e);
				LOGGER.warn("Se instancia el servicio de metainformaci"
						+ "\u00F3n espec\u00EDfico sin establecer requestHeaders");
				metaServiceSpecific = new SoapApplicationConfigurationMetaService(metaServiceSpecificUrl);
			}

		}
		return metaServiceSpecific;
	}

	/**
	 * With the property unset, the direct strategy applies. The values "local" and "remote" select
	 * LocalLoginStrategy or RemoteLoginStrategy instead, and any other value leaves no LoginStrategy bean.
	 */
	@ConditionalOnProperty(name = "amiga.desktop.core.authentication.strategy.type", havingValue = "direct", matchIfMissing = true)
	@Bean
	public LoginStrategy directLoginStrategy() {
		return new DirectLoginStrategy();
	}

	@ConditionalOnProperty(name = "amiga.desktop.core.authentication.strategy.type", havingValue = "local", matchIfMissing = false)
	@Bean
	public LoginStrategy localLoginStrategy(
			@Value("${amiga.desktop.core.authentication.strategy.local.resource}") final Resource desktopSessionResource) {
		return new LocalLoginStrategy(desktopSessionResource);
	}

	@ConditionalOnProperty(name = "amiga.desktop.core.authentication.strategy.type", havingValue = "remote")
	@Bean
	public LoginStrategy remoteLoginStrategy() {
		return new RemoteLoginStrategy();
	}

	@Bean
	public SessionManager sessionManager() {
		return new DesktopSessionManager();
	}

	@Override
	public void setApplicationEventPublisher(final ApplicationEventPublisher applicationEventPublisher) {
		// Spring calls this Aware callback during startup. The publisher is stored in the static
		// ApplicationEventPublisherHolder, so it can be reached without injection.
		ApplicationEventPublisherHolder.setApplicationEventPublisher(applicationEventPublisher);

	}

	/**
	 * Role User Impersonation. If no other bean is found for UserImpersonation, this one will be used
	 */
	@Bean
	@ConditionalOnMissingBean
	public UserImpersonation userImpersonation() {
		return new RoleUserImpersonation();
	}

}
