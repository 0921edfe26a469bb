/*
 * Exercises the desktop REST and Hessian authentication handlers in two kinds of context. One has
 * basic authentication enabled, with the credentials in the jnlp.desktop.user and
 * jnlp.desktop.pass system properties; the other is the plain context with no login. The REST case
 * sends a real request to a LoginServer and checks which login it reports, while the Hessian case
 * only inspects the header value. The signed-in SSO user is cleared from the thread-local after
 * each test, so no test inherits another's user.
 */
package com.quaravo.aqsw.framework.desktop.core.restclient;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.quaravo.aqsw.framework.common.rest.client.RestClient;
import com.quaravo.aqsw.framework.desktop.core.DesktopCoreContext;
import com.quaravo.aqsw.framework.desktop.core.hessian.DesktopItxHessianAuthenticationHandler;
import com.quaravo.seguridad.sso.client.ObtencionUsuarioSSOThreadLocal;
import com.quaravo.seguridad.sso.server.LoginServer;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.HttpClientErrorException;

/**
 * With a basic login the handlers send the user's credentials; without one they go through SPNEGO, which sends
 * nothing when, as here, there is no Kerberos ticket.
 */
class AuthenticationHandlersTest {

	/**
	 * Runner shared by the basic-login cases; each run builds its own context from it.
	 */
	private static final ApplicationContextRunner BASIC_LOGIN = DesktopCoreContext.runner()
			.withPropertyValues("amiga.desktop.core.authentication.basic.enabled=true")
			.withSystemProperties("jnlp.desktop.user=bob", "jnlp.desktop.pass=secret");

	@AfterEach
	void clearSignedInUser() {
		ObtencionUsuarioSSOThreadLocal.clearUsuario();
	}

	@Test
	void theRestHandlerSignsRequestsWithTheBasicLoginElseWithSpnego() throws Exception {
		// Port 0 lets the server take a free port, which getPort reads back.
		try (LoginServer server = new LoginServer(0)) {
			final String url = "http://localhost:" + server.getPort() + LoginServer.LOGIN_PATH;

			BASIC_LOGIN.run(context -> assertThat(restClient(context.getBean("desktopRestClientAuthenticationHandler",
					ClientHttpRequestInterceptor.class)).getForObject(url, String.class)).contains("\"login\":\"bob\""));
			// The plain runner has no Login, so the interceptor goes through SPNEGO, sends no
			// credentials, and the server answers 401 Unauthorized.
			DesktopCoreContext.runner()
					.run(context -> assertThatThrownBy(() -> restClient(context.getBean(
							"desktopRestClientAuthenticationHandler", ClientHttpRequestInterceptor.class))
									.getForObject(url, String.class))
											.isInstanceOf(HttpClientErrorException.Unauthorized.class));
		}
	}

	@Test
	void theHessianHandlerGivesTheBasicHeaderOfTheLoginElseNoSpnegoHeader() throws Exception {
		final URL url = new URL("http://localhost:8080/service");

		// The expected value is the Basic scheme: user:password encoded in ISO-8859-1, then
		// Base64.
		BASIC_LOGIN.run(context -> assertThat(
				context.getBean(DesktopItxHessianAuthenticationHandler.class).getAuthorizationHeaderValue(url))
						.isEqualTo("Basic " + Base64.getEncoder()
								.encodeToString("bob:secret".getBytes(StandardCharsets.ISO_8859_1))));
		DesktopCoreContext.runner().run(context -> assertThat(
				context.getBean(DesktopItxHessianAuthenticationHandler.class).getAuthorizationHeaderValue(url))
						.isNull());
	}

	/**
	 * A fresh RestClient whose only interceptor is the given handler, so that handler alone
	 * decides the Authorization header.
	 */
	private static RestClient restClient(final ClientHttpRequestInterceptor handler) {
		final RestClient restClient = new RestClient();
		restClient.getInterceptors().add(handler);
		return restClient;
	}
}
