package com.quaravo.aqsw.framework.common.kafka.client.builder;

import com.quaravo.aqsw.framework.common.core.exception.FrameworkException;
import com.quaravo.aqsw.framework.common.kafka.client.ItxKafkaDefaultConfiguration;
import com.quaravo.aqsw.framework.common.kafka.client.api.ItxKafkaProducerClient;

import java.util.EnumMap;
import java.util.Map;

import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.AbstractEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.MutablePropertySources;

/**
 * Kafka client builder
 */
public class ItxKafkaClientBuilder {

    /**
     * Maps each type to a class name, not a Class, so an implementation is loaded only when built
     * or checked and need not be on the classpath otherwise. The map is static, so registrations
     * affect every builder.
     */
    private static final Map<ItxKafkaClientType, String> itxKafkaClientClazzByType = new EnumMap<>(ItxKafkaClientType.class);
    static {
        // Only DIRECT is registered here; HUB and CUSTOM need registerClientType first.
        itxKafkaClientClazzByType.put(ItxKafkaClientType.DIRECT, "com.quaravo.aqsw.framework.data.kafka.client.direct.ItxKafkaClientDirectImpl");
    }

    private static final ItxKafkaClientType DEFAULT_TYPE = ItxKafkaClientType.DIRECT;

    private final Binder itxKafkaDefaultConfigurationBinder;

    private final ItxKafkaDefaultConfiguration itxKafkaDefaultConfiguration;

    public ItxKafkaClientBuilder(ItxKafkaDefaultConfiguration itxKafkaDefaultConfiguration) {

        this.itxKafkaDefaultConfiguration = itxKafkaDefaultConfiguration;
        // The default properties become the sole property source of a private environment, so the
        // binder reads only these and not application settings.
        final MapPropertySource propertySource =
                new MapPropertySource("kafka-client-default-config", itxKafkaDefaultConfiguration.getProp());
        Environment environment =
                new AbstractEnvironment() {
                    @Override
                    protected void customizePropertySources(MutablePropertySources propertySources) {
                        propertySources.addLast(propertySource);
                    }
                };

        this.itxKafkaDefaultConfigurationBinder = Binder.get(environment);
    }

    /**
     * Builds a specific ItxKafkaProducerClient instance from an ItxKafkaClientType
     *
     * @param type A specific ItxKafkaClientType
     * @return {@link ItxKafkaProducerClient} ItxKafkaProducerClient
     */
    public ItxKafkaProducerClient build(final ItxKafkaClientType type) {

        // A null type falls back to the DIRECT entry; a class that cannot be loaded is rethrown as
        // FrameworkException naming the type.
        try {
            Class<? extends ItxKafkaProducerClient> typeClazz = getType(type);
            return createClient(typeClazz);
        }
        catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            throw new FrameworkException(
                    String.format("Could not create a ItxKafkaProducerClient for the type %s", type), e);
        }
    }

    /**
     * Builds a specific ItxKafkaProducerClient instance by default
     *
     * @return {@link ItxKafkaProducerClient} ItxKafkaProducerClient
     */
    public ItxKafkaProducerClient build() {
        return build(DEFAULT_TYPE);
    }

    /**
     * Builds a specific ItxKafkaProducerClient instance from a class
     *
     * @param typeClazz A class that extends of ItxKafkaProducerClient
     * @return {@link ItxKafkaProducerClient} ItxKafkaProducerClient
     */
    public ItxKafkaProducerClient build(final Class<? extends ItxKafkaProducerClient> typeClazz) {

        try {
            return createClient(typeClazz);
        }
        catch (InstantiationException | IllegalAccessException e) {
            throw new FrameworkException(String.format("Could not create a ItxKafkaProducerClient for the type %s", typeClazz), e);
        }
    }

    /**
     * Checks whether the default ItxKafkaProducerClient type can be built.
     *
     * @return true if the client class of the default type is available
     */
    public static boolean isBuildAllowed() {
        return isBuildAllowed(DEFAULT_TYPE);
    }

    /**
     * Checks whether an ItxKafkaProducerClient can be built from an ItxKafkaClientType
     *
     * @param type A specific ItxKafkaClientType
     * @return true if the client class of the type is available
     */
    public static boolean isBuildAllowed(final ItxKafkaClientType type) {

        boolean allowed = true;
        try {
            // Loading the class here also runs its static initializers.
            findType(type);
        }
        catch (ClassNotFoundException e) {
            allowed = false;
        }

        return allowed;
    }

    /**
     * Register ItxKafkaClientType of Class that extends of ItxKafkaProducerClient.
     *
     * @param clientType ItxKafkaClientType
     * @param clientClass Class that extends of ItxKafkaProducerClient
     */
    public static void registerClientType(final ItxKafkaClientType clientType,
            final Class<? extends ItxKafkaProducerClient> clientClass) {

        // Replaces any earlier entry for the type, including the built-in DIRECT one; only the
        // class name is kept.
        itxKafkaClientClazzByType.put(clientType, clientClass.getName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends ItxKafkaProducerClient> findType(final ItxKafkaClientType type) throws ClassNotFoundException {

        Class<? extends ItxKafkaProducerClient> clientClass = null;
        // supported itxKafkaClient types
        if (type != null) {
            if (!itxKafkaClientClazzByType.containsKey(type)) {
                throw new ClassNotFoundException(String.format("No ItxKafkaProducerClient class registered for the type %s", type));
            }
            clientClass = (Class<? extends ItxKafkaProducerClient>) Class.forName(itxKafkaClientClazzByType.get(type));
        }
        else {
            clientClass = (Class<? extends ItxKafkaProducerClient>) Class.forName(itxKafkaClientClazzByType.get(ItxKafkaClientType.DIRECT));
        }

        return clientClass;
    }

    private static Class<? extends ItxKafkaProducerClient> getType(final ItxKafkaClientType type) throws ClassNotFoundException {

        Class<? extends ItxKafkaProducerClient> typeClazz = findType(type);
        if (typeClazz != null) {
            return typeClazz;
        }

        throw new IllegalStateException("No supported itxKafkaClient type found");
    }

    private ItxKafkaProducerClient createClient(final Class<? extends ItxKafkaProducerClient> clientClass)
            throws InstantiationException, IllegalAccessException {

        ItxKafkaProducerClient client;

        // With no default properties the no-arg constructor is used. Otherwise a new instance is
        // bound from the root name, so property keys match the client class's properties without
        // any prefix.
        if (itxKafkaDefaultConfiguration.getProp().isEmpty()) {
            client = clientClass.newInstance();
        }
        else {
            client = itxKafkaDefaultConfigurationBinder.bind("", clientClass).get();
        }

        return client;
    }
}
