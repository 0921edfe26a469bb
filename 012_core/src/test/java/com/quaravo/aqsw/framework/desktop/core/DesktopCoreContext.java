package com.quaravo.aqsw.framework.desktop.core;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.context.PropertyPlaceholderAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.core.io.support.SpringFactoriesLoader;
import org.springframework.util.ClassUtils;

/**
 * A context built, as the program builds it, from the desktop core's auto-configurations listed in
 * META-INF/spring.factories, with the sign-in stand-in reading a users file written here.
 */
public final class DesktopCoreContext {

	/** The operating-system user, whom the users file gives the roles admin and user. */
	public static final String OS_USER = System.getProperty("user.name");

	private static Path usersFile;

	private DesktopCoreContext() {
	}

	public static ApplicationContextRunner runner() {
		final ClassLoader classLoader = DesktopCoreContext.class.getClassLoader();
		final List<String> names = SpringFactoriesLoader.loadFactoryNames(EnableAutoConfiguration.class, classLoader);
		names.removeIf(name -> !name.startsWith("com.quaravo.aqsw.framework.desktop.core."));
		final Class<?>[] classes = names.stream().map(name -> ClassUtils.resolveClassName(name, classLoader))
				.toArray(Class<?>[]::new);
		// placeholders in @Value are resolved by Spring Boot's own auto-configuration, as in the program
		return new ApplicationContextRunner()
				.withConfiguration(AutoConfigurations.of(PropertyPlaceholderAutoConfiguration.class))
				.withConfiguration(AutoConfigurations.of(classes))
				.withPropertyValues("app.id=DEMO", "app.version=1.0.0")
				.withSystemProperties("sso.users.file=" + usersFile());
	}

	private static synchronized Path usersFile() {
		if (usersFile == null) {
			try {
				usersFile = Files.createTempFile("sso-users", ".properties");
				usersFile.toFile().deleteOnExit();
				Files.write(usersFile, List.of(OS_USER + ".roles=admin,user", OS_USER + ".attribute.centre=01,02",
						"bob.password=secret", "bob.roles=user", "carol.password=pw"));
			} catch (final IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return usersFile;
	}
}
