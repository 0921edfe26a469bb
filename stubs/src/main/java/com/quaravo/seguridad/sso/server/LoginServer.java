// Stand-in for the remote sign-in server that the desktop's remote login strategy calls. It runs on this
// machine (loopback address) on the port it is given, 0 for any free one. GET /login answers the JSON of the
// authenticated user (login and the sign-in service's answer about it); POST /logout answers 200. Users sign in
// with HTTP Basic against the users file of the sign-in stand-in; without valid credentials the answer is 401
// with a Basic challenge (there is no Kerberos here to accept a Negotiate token).
package com.quaravo.seguridad.sso.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quaravo.excepciones.ExcepcionErrorInterno;
import com.quaravo.seguridad.sso.MembershipAuthenticationFactoria;
import com.quaravo.seguridad.sso.MembershipAutorizacionFactoria;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoginServer implements Closeable {

	public static final String LOGIN_PATH = "/login";
	public static final String LOGOUT_PATH = "/logout";

	private static final String BASIC = "Basic ";

	private final ObjectMapper objectMapper = new ObjectMapper();
	private final HttpServer server;

	public LoginServer(final int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(LOGIN_PATH, exchange -> answer(exchange, "GET"));
		server.createContext(LOGOUT_PATH, exchange -> answer(exchange, "POST"));
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void answer(final HttpExchange exchange, final String method) throws IOException {
		try {
			if (!method.equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			final String user = authenticatedUser(exchange.getRequestHeaders().getFirst("Authorization"));
			if (user == null) {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"login\"");
				exchange.sendResponseHeaders(401, -1);
			} else if ("POST".equals(method)) {
				exchange.sendResponseHeaders(200, -1);
			} else {
				final Map<String, Object> rawUser = new LinkedHashMap<>();
				rawUser.put("login", user);
				rawUser.put("usersInformationResponse", MembershipAutorizacionFactoria.obtenerInstancia()
						.getUsersInformation(null, user, true, true, true, true, true, true));
				final byte[] body = objectMapper.writeValueAsBytes(rawUser);
				exchange.getResponseHeaders().add("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		} catch (final ExcepcionErrorInterno e) {
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/** The user of a valid Basic header, or null. */
	private static String authenticatedUser(final String authorization) throws ExcepcionErrorInterno {
		if (authorization == null || !authorization.startsWith(BASIC)) {
			return null;
		}
		final String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(BASIC.length())),
				StandardCharsets.UTF_8).split(":", 2);
		return credentials.length == 2
				&& MembershipAuthenticationFactoria.obtenerInstancia().validateUserCredentials(credentials[0],
						credentials[1]) == 0 ? credentials[0] : null;
	}
}
