/*
 * Tests SessionManager login, logout and impersonation in contexts from DesktopCoreContext. The
 * locale cases show how login sets the JVM default locale: it uses the locale the session's app
 * configuration asks for when that locale is in the supported list, and the configured default
 * otherwise. A bare language does not match a language-and-country entry. Because login changes
 * Locale.getDefault, the locale saved when the test instance was created is put back after each
 * test.
 */
package com.quaravo.aqsw.framework.desktop.core.session;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.quaravo.aqsw.framework.desktop.core.DesktopCoreContext;
import com.quaravo.aqsw.framework.desktop.core.session.exception.SessionNotCreatedException;
import com.quaravo.aqsw.framework.desktop.core.session.impersonation.UserImpersonation;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class DesktopSessionManagerTest {

	/**
	 * Property prefixes that each test completes with a locale such as es_ES.
	 */
	private static final String LOCALE_DEFAULT = "amiga.desktop.core.i18n.locale.default=";
	private static final String LOCALE_SUPPORTED = "amiga.desktop.core.i18n.locale.supported=";

	/**
	 * Captured when JUnit creates the instance for each test method, and restored by
	 * restoreLocale.
	 */
	private final Locale jvmLocale = Locale.getDefault();

	@AfterEach
	void restoreLocale() {
		Locale.setDefault(jvmLocale);
	}

	@Test
	void loginChoosesTheLocaleOfTheAppConfigurationThenTheDefaultOneWithinTheSupportedList() {
		// the session JSON's app configuration asks for en_GB
		final ApplicationContextRunner local = DesktopCoreContext.runner().withPropertyValues(
				"amiga.desktop.core.authentication.strategy.type=local",
				"amiga.desktop.core.authentication.strategy.local.resource=classpath:desktop-session.json");

		// en_GB from the session JSON is in the supported list es_ES,en_GB, so it wins over the
		// default es_ES.
		local.withPropertyValues(LOCALE_DEFAULT + "es_ES", LOCALE_SUPPORTED + "es_ES,en_GB")
				.run(context -> context.getBean(SessionManager.class).login());
		assertThat(Locale.getDefault()).isEqualTo(Locale.UK);

		// en_GB is not in es_ES,fr_FR, so login falls back to the default es_ES.
		local.withPropertyValues(LOCALE_DEFAULT + "es_ES", LOCALE_SUPPORTED + "es_ES,fr_FR")
				.run(context -> context.getBean(SessionManager.class).login());
		assertThat(Locale.getDefault()).isEqualTo(new Locale("es", "ES"));

		// the direct strategy brings no app configuration
		DesktopCoreContext.runner().withPropertyValues(LOCALE_DEFAULT + "fr_FR")
				.run(context -> context.getBean(SessionManager.class).login());
		assertThat(Locale.getDefault()).isEqualTo(Locale.FRANCE);
	}

	@Test
	void aLanguageThatIsOnlyPartOfASupportedLocaleIsNotSupported() {
		// the session JSON's app configuration asks for en
		DesktopCoreContext.runner().withPropertyValues("amiga.desktop.core.authentication.strategy.type=local",
				"amiga.desktop.core.authentication.strategy.local.resource=classpath:desktop-session-en.json",
				LOCALE_DEFAULT + "es_ES", LOCALE_SUPPORTED + "en_GB,es_ES")
				.run(context -> context.getBean(SessionManager.class).login());
		// en is not equal to the supported entry en_GB, so the default es_ES is used.
		assertThat(Locale.getDefault()).isEqualTo(new Locale("es", "ES"));
	}

	@Test
	void aUserWithAnImpersonationRoleActsAsAnotherUserAndComesBack() {
		DesktopCoreContext.runner().run(context -> {
			final SessionManager sessionManager = context.getBean(SessionManager.class);
			final Session userSession = sessionManager.login();
			// The operating-system user has the roles admin and user from the users file, and with
			// the default impersonation roles that is enough to impersonate.
			assertThat(context.getBean(UserImpersonation.class).isImpersonateSupported()).isTrue();

			assertThat(sessionManager.impersonateAs("bob").getUserDetails().getLogin()).isEqualTo("bob");
			assertThat(sessionManager.isImpersonateMode()).isTrue();
			// While impersonating, the user's own session stays reachable through getUserSession.
			assertThat(sessionManager.getUserSession()).isSameAs(userSession);

			sessionManager.logoutImpersonateUser();
			assertThat(sessionManager.isImpersonateMode()).isFalse();
			assertThat(sessionManager.getSession()).isSameAs(userSession);
		});
	}

	@Test
	void aUserWithoutAnImpersonationRoleMayNotImpersonate() {
		// With only auditor allowed, a role the operating-system user lacks, impersonation is not
		// supported.
		DesktopCoreContext.runner().withPropertyValues("amiga.desktop.core.authentication.impersonation.roles=auditor")
				.run(context -> {
					context.getBean(SessionManager.class).login();
					assertThat(context.getBean(UserImpersonation.class).isImpersonateSupported()).isFalse();
				});
	}

	@Test
	void logoutEndsTheSession() {
		DesktopCoreContext.runner().run(context -> {
			final SessionManager sessionManager = context.getBean(SessionManager.class);
			final Session session = sessionManager.login();

			sessionManager.logout();

			// Logout clears the ended session's roles, and getSession then throws until the next
			// login.
			assertThat(session.getRoles()).isNull();
			assertThatThrownBy(sessionManager::getSession).isInstanceOf(SessionNotCreatedException.class);
		});
	}

	@Test
	void logoutEndsTheImpersonationSoTheNextLoginActsAsItsOwnUser() {
		DesktopCoreContext.runner().run(context -> {
			final SessionManager sessionManager = context.getBean(SessionManager.class);
			sessionManager.login();
			sessionManager.impersonateAs("bob");

			// Logout must also end the impersonation: the next login returns a session in normal
			// mode, and getSession gives that session.
			sessionManager.logout();
			final Session session = sessionManager.login();

			assertThat(sessionManager.isImpersonateMode()).isFalse();
			assertThat(sessionManager.getSession()).isSameAs(session);
		});
	}
}
