// Stand-in for the sign-in service (com.quaravo.seguridad.sso), which can't be reached here. Users, passwords,
// roles and attributes come from a properties file named by the system property sso.users.file (a file path,
// else a class-path resource; sso-users.properties by default):
//   bob.password=secret
//   bob.roles=admin,user
//   bob.attribute.centre=01,02
// A user the file doesn't name has no roles. The fetch flags are not looked at: every answer is complete.
package com.quaravo.seguridad.sso;

import com.quaravo.excepciones.ExcepcionErrorInterno;
import com.quaravo.seguridad.sso.dummy.facade.AtributoMultivaluadoDummy;
import com.quaravo.seguridad.sso.dummy.facade.UsersInformationResponseDummy;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

class UsersFileMembership implements MemberShipAutorizacion, MemberShipAuthentication {

	static final String USERS_FILE_PROPERTY = "sso.users.file";

	/** The directory's answer to a wrong user or password. */
	private static final int INVALID_CREDENTIALS = 49;

	@Override
	public int validateUserCredentials(final String user, final String password) throws ExcepcionErrorInterno {
		final String expected = readUsers().getProperty(user + ".password");
		return expected != null && expected.equals(password) ? 0 : INVALID_CREDENTIALS;
	}

	@Override
	public UsersInformationResponse getUsersInformation(final String applicationId, final String user,
			final boolean fetchUser, final boolean fetchUserDetails, final boolean fetchRoles,
			final boolean fetchProfile, final boolean fetchAttributes, final boolean fetchMultivaluatedAttributes)
			throws ExcepcionErrorInterno {
		final Properties users = readUsers();
		final String attributePrefix = user + ".attribute.";
		final List<AtributoMultivaluado> atributos = new ArrayList<>();
		for (final String key : users.stringPropertyNames()) {
			if (key.startsWith(attributePrefix)) {
				atributos.add(new AtributoMultivaluadoDummy(key.substring(attributePrefix.length()),
						split(users.getProperty(key))));
			}
		}
		return new UsersInformationResponseDummy(user, split(users.getProperty(user + ".roles")),
				atributos.toArray(new AtributoMultivaluado[0]));
	}

	private static String[] split(final String values) {
		return values == null || values.trim().isEmpty() ? new String[0] : values.trim().split("\\s*,\\s*");
	}

	private static Properties readUsers() throws ExcepcionErrorInterno {
		final String location = System.getProperty(USERS_FILE_PROPERTY, "sso-users.properties");
		final Path path = Paths.get(location);
		try (InputStream in = Files.isRegularFile(path) ? Files.newInputStream(path)
				: Thread.currentThread().getContextClassLoader().getResourceAsStream(location)) {
			if (in == null) {
				throw new ExcepcionErrorInterno("Users file not found: " + location);
			}
			final Properties users = new Properties();
			users.load(in);
			return users;
		} catch (final IOException e) {
			throw new ExcepcionErrorInterno("Users file not readable: " + location, e);
		}
	}
}
