package com.quaravo.aqsw.framework.common.graylog.client.builder;

import com.quaravo.aqsw.framework.common.core.exception.FrameworkException;
import com.quaravo.aqsw.framework.common.graylog.client.api.ItxGraylogClient;

import java.util.EnumMap;
import java.util.Map;

import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.AbstractEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.MutablePropertySources;

/**
 * Builder based implementation for {@link ItxGraylogClient} creation.
 */
public class ItxGraylogClientBuilder {

  /**
   * This map is static and shared by all builders, so registerClientType affects every instance.
   */
  private static final Map<ItxGraylogClientType, String> itxGraylogClientClazzByType;

  static {
    itxGraylogClientClazzByType = new EnumMap<>(ItxGraylogClientType.class);
    // Class names are stored instead of Class objects, so an implementation is loaded only when it
    // is built. If it is absent, build wraps the ClassNotFoundException in FrameworkException.
    itxGraylogClientClazzByType.put(ItxGraylogClientType.DIRECT,
        "com.quaravo.aqsw.framework.data.graylog.client.direct.ItxGraylogClientDirectImpl");
    itxGraylogClientClazzByType.put(ItxGraylogClientType.HUB,
        "com.quaravo.aqsw.framework.common.graylog.client.hub.ItxGraylogClientHubImpl");
  }

  private final Binder itxGraylogDefaultConfigurationBinder;
  private final ItxGraylogDefaultConfiguration itxGraylogDefaultConfiguration;

  /**
   * Constructor.
   *
   * @param itxGraylogDefaultConfiguration corresponds to the setup of all ItxGraylogClients
   */
  public ItxGraylogClientBuilder(final ItxGraylogDefaultConfiguration itxGraylogDefaultConfiguration) {

    this.itxGraylogDefaultConfiguration = itxGraylogDefaultConfiguration;

    // The defaults are wrapped in a standalone environment, so binding sees only these values and
    // none of the application's properties.
    final MapPropertySource propertySource = new MapPropertySource("graylog-client-default-config",
        itxGraylogDefaultConfiguration.getProp());

    Environment environment =
        new AbstractEnvironment() {
          @Override
          protected void customizePropertySources(
              MutablePropertySources propertySources) {
            propertySources.addLast(propertySource);
          }
        };

    // The binder is created once and reused by every build call.
    itxGraylogDefaultConfigurationBinder = Binder.get(environment);

  }

  /**
   * Registers a client type.
   *
   * @param clientType    enum value
   * @param clientClass   class associated
   */
  public static void registerClientType(final ItxGraylogClientType clientType,
      final Class<? extends ItxGraylogClient> clientClass) {
    // Replaces any existing mapping, DIRECT and HUB included. CUSTOM has a class only after this
    // is called.
    itxGraylogClientClazzByType.put(clientType, clientClass.getName());
  }


  /**
   * Builds an {@link ItxGraylogClient} instance with the given {@link ItxGraylogClientType}.
   *
   * @param type input builder type
   * @return an {@link ItxGraylogClient} instance associated to the given type
   */
  public ItxGraylogClient build(final ItxGraylogClientType type) {

    final Class<? extends ItxGraylogClient> typeClazz;

    try {
      typeClazz = getType(type);
    } catch (final ClassNotFoundException e) {
      // The checked exception becomes an unchecked FrameworkException for callers.
      throw new FrameworkException(e);
    }

    return build(typeClazz);
  }

  /**
   * Builds an {@link ItxGraylogClient} instance with the given {@link ItxGraylogClientType}.
   *
   * @param typeClazz input builder type
   * @return an {@link ItxGraylogClient} instance associated to the given type
   */
  public ItxGraylogClient build(final Class<? extends ItxGraylogClient> typeClazz) {

    try {
      return createClient(typeClazz);
    } catch (InstantiationException | IllegalAccessException e) {
      throw new FrameworkException("Could not create the graylog client", e);
    }
  }

  /**
   * Builds an {@link ItxGraylogClient} with default type {@link ItxGraylogClientType#DIRECT}.
   *
   * @return an {@link ItxGraylogClient} instance
   */
  public ItxGraylogClient build() {
    return build(ItxGraylogClientType.DIRECT);
  }

  /**
   * Returns the class associated with the itxGraylogClient type.
   *
   * @param type               type of itxGraylogClient
   * @return the class of the itxGraylogClient type
   * @throws ClassNotFoundException class not found exception
   */
  private static Class<? extends ItxGraylogClient> findType(final ItxGraylogClientType type)
      throws ClassNotFoundException {

    // A null type falls back to DIRECT.
    if (type != null) {
      final String clazzName = itxGraylogClientClazzByType.get(type);
      return clazzName == null ? null : (Class<? extends ItxGraylogClient>)
          Class.forName(clazzName);
    } else {
      return (Class<? extends ItxGraylogClient>)
          Class.forName(itxGraylogClientClazzByType.get(ItxGraylogClientType.DIRECT));
    }

  }

  /**
   * Returns the class associated with the type of graylog.
   *
   * @param type input builder type
   * @return the class of the type of graylog depending graylog available
   * @throws ClassNotFoundException class not found exception
   */
  private static Class<? extends ItxGraylogClient> getType(final ItxGraylogClientType type)
      throws ClassNotFoundException {

    final Class<? extends ItxGraylogClient> typeClazz = findType(type);

    if (typeClazz != null) {
      return typeClazz;
    } else {
      throw new IllegalStateException("No supported itxGraylogClient type found");
    }
  }

  /**
   * Creates the {@link ItxGraylogClient} instance.
   *
   * @param clientClass itxGraylogClient type class
   * @return a new instance of the {@link ItxGraylogClient} class
   * @throws InstantiationException if it is not possible when creating the new instance
   * @throws IllegalAccessException if any problem happens during the instance creation
   */
  private ItxGraylogClient createClient(final Class<? extends ItxGraylogClient> clientClass)
      throws InstantiationException, IllegalAccessException {

    final ItxGraylogClient client;

    // With no defaults, the client class needs an accessible no-arg constructor. Otherwise a new
    // instance is bound under an empty name, and if nothing binds, get() throws
    // NoSuchElementException.
    if (itxGraylogDefaultConfiguration.getProp().isEmpty()) {
      client = clientClass.newInstance();
    } else {
      client = itxGraylogDefaultConfigurationBinder.bind("", clientClass).get();
    }

    return client;
  }
}
