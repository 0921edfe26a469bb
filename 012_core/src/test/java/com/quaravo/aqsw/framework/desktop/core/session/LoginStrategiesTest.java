/*
 * Covers the login strategies chosen by amiga.desktop.core.authentication.strategy.type: the
 * default direct one, local and remote, plus the basic login. Direct takes the operating-system
 * user and reads its roles and attributes from the users file DesktopCoreContext writes, while
 * local reads a session JSON from the classpath. Remote calls a LoginServer's login and logout
 * paths. Basic authentication puts the jnlp.desktop.user and jnlp.desktop.pass system properties
 * into the LoginContext, and the remote strategy sends them when they are present. The SSO
 * thread-local user is cleared after each test.
 */
package com.quaravo.aqsw.framework.desktop.core.session;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.quaravo.aqsw.framework.common.core.exception.FrameworkException;
import com.quaravo.aqsw.framework.desktop.core.DesktopCoreContext;
import com.quaravo.aqsw.framework.desktop.core.login.LoginContext;
import com.quaravo.aqsw.framework.desktop.core.login.event.LoginSuccessApplicationEvent;
import com.quaravo.aqsw.framework.desktop.core.session.exception.LoginException;
import com.quaravo.aqsw.framework.desktop.core.session.impersonation.UserImpersonation;
import com.quaravo.aqsw.framework.desktop.core.session.strategy.LoginStrategy;
import com.quaravo.seguridad.sso.client.ObtencionUsuarioSSOThreadLocal;
import com.quaravo.seguridad.sso.server.LoginServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationListener;

class LoginStrategiesTest {

	@AfterEach
	void clearSignedInUser() {
		ObtencionUsuarioSSOThreadLocal.clearUsuario();
	}

	@Test
	void directLoginTakesTheOperatingSystemUserWithItsRolesAndRefusesAUserWithoutRoles() {
		final AtomicReference<LoginSuccessApplicationEvent> published = new AtomicReference<>();
		// A listener bean records the LoginSuccessApplicationEvent that a successful login
		// publishes.
		DesktopCoreContext.runner()
				.withBean(ApplicationListener.class,
						() -> (ApplicationListener<LoginSuccessApplicationEvent>) published::set)
				.run(context -> {
					final Session session = context.getBean(SessionManager.class).login();

					assertThat(session.getUserDetails().getLogin()).isEqualTo(DesktopCoreContext.OS_USER);
					// Roles keep the order of the users file's admin,user entry, and the centre
					// attribute value 01,02 is split at the comma into two values.
					assertThat(session.getRoles()).containsExactly("admin", "user");
					assertThat(session.getMultivaluedAttributes()).containsEntry("centre", List.of("01", "02"));
					assertThat(published.get()).isNotNull();
					// The users file gives this login a password but no roles, so the direct
					// strategy refuses it with a LoginException whose message names the login.
					assertThatThrownBy(() -> context.getBean(LoginStrategy.class).login("carol"))
							.isInstanceOf(LoginException.class).hasMessageContaining("carol");
				});
	}

	@Test
	void localLoginReadsTheSessionJsonWithItsAttributesAndAllowsNoImpersonation() {
		DesktopCoreContext.runner()
				.withPropertyValues("amiga.desktop.core.authentication.strategy.type=local",
						"amiga.desktop.core.authentication.strategy.local.resource=classpath:desktop-session.json")
				.run(context -> {
					final Session session = context.getBean(SessionManager.class).login();

					assertThat(session.getUserDetails().getLogin()).isEqualTo("dave");
					assertThat(session.getRoles()).containsExactly("admin");
					assertThat(session.getMultivaluedAttributes()).isEqualTo(Map.of("centre", List.of("07")));
					// The local strategy allows no impersonation, even for a session with the
					// admin role.
					assertThat(context.getBean(UserImpersonation.class).isImpersonateSupported()).isFalse();
					// a login after a logout gets the session's roles again
					context.getBean(SessionManager.class).logout();
					// Logout nulls the ended session's roles, so this shows that the next login
					// reads the JSON again instead of reusing the cleared session.
					assertThat(context.getBean(SessionManager.class).login().getRoles()).containsExactly("admin");
				});
	}

	@Test
	void remoteLoginAsksTheLoginServerWithBasicAuthenticationWhenALoginExists() throws Exception {
		try (LoginServer server = new LoginServer(0)) {
			final String base = "http://localhost:" + server.getPort();
			// The login and logout paths are absolute URLs on the port the server took.
			final String[] remote = { "amiga.desktop.core.authentication.strategy.type=remote",
					"amiga.desktop.core.authentication.strategy.remote.login-path=" + base + LoginServer.LOGIN_PATH,
					"amiga.desktop.core.authentication.strategy.remote.logout-path=" + base + LoginServer.LOGOUT_PATH };
			DesktopCoreContext.runner().withPropertyValues(remote)
					.withPropertyValues("amiga.desktop.core.authentication.basic.enabled=true")
					.withSystemProperties("jnlp.desktop.user=bob", "jnlp.desktop.pass=secret").run(context -> {
						final SessionManager sessionManager = context.getBean(SessionManager.class);
						final Session session = sessionManager.login();

						assertThat(session.getUserDetails().getLogin()).isEqualTo("bob");
						assertThat(session.getRoles()).containsExactly("user");
						sessionManager.logout();
						// Logout calls the server's logout path and clears the roles of the
						// session it ended.
						assertThat(session.getRoles()).isNull();
					});
			// without a Login the strategy goes through SPNEGO, and with no Kerberos ticket the server refuses
			DesktopCoreContext.runner().withPropertyValues(remote).run(context -> assertThatThrownBy(
					() -> context.getBean(SessionManager.class).login()).isInstanceOf(LoginException.class));
		}
	}

	@Test
	void basicLoginSignsInTheUserOfTheSystemPropertiesAndRefusesAWrongPassword() {
		DesktopCoreContext.runner().withPropertyValues("amiga.desktop.core.authentication.basic.enabled=true")
				.withSystemProperties("jnlp.desktop.user=bob", "jnlp.desktop.pass=secret").run(context -> {
					// The basic login is read while the context starts, so the LoginContext
					// already holds the password from the system properties before any login call.
					assertThat(context.getBean(LoginContext.class).getLogin().getPass()).isEqualTo("secret");
					assertThat(context.getBean(SessionManager.class).login().getUserDetails().getLogin())
							.isEqualTo("bob");
				});
		// A wrong password makes the context start itself fail, with a FrameworkException as root
		// cause and LDAP error code 49 in the stack trace.
		DesktopCoreContext.runner().withPropertyValues("amiga.desktop.core.authentication.basic.enabled=true")
				.withSystemProperties("jnlp.desktop.user=bob", "jnlp.desktop.pass=wrong")
				.run(context -> assertThat(context).getFailure().hasRootCauseInstanceOf(FrameworkException.class)
						.hasStackTraceContaining("ldap error code '49'"));
	}
}
