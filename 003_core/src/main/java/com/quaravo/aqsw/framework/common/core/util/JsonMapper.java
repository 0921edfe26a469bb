package com.quaravo.aqsw.framework.common.core.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

/**
 * Provides a built-in utility JSON mapper.
 *
 */
public class JsonMapper {

    private JsonMapper() {
    }

    /**
     * Fields initialise in declaration order. Each builder stands alone and none reads another
     * constant.
     */
    private static final ObjectMapper DEFAULT_SERIALIZER = buildDefaultSerializer();
    private static final ObjectMapper DEFAULT_DESERIALIZER = buildDefaultDeserializer();
    private static final ObjectMapper DEFAULT_CODEC = buildDefaultCodec();

    /**
     * Returns the default serializer.<br>
     * The returned mapper is a good candidate to be used as the serializer when needed.
     *
     * @return the default serializer mapper
     */
    public static ObjectMapper defaultSerializer() {
        // Shared static instance. Reconfiguring it changes behaviour for every caller.
        return DEFAULT_SERIALIZER;
    }



    /**
     * Returns the default deserializer.<br>
     * The returned mapper is a good candidate to be used as the deserializer when needed.
     *
     * @return the default deserializer mapper
     */
    public static ObjectMapper defaultDeserializer() {
        return DEFAULT_DESERIALIZER;
    }



    /**
     * Returns the default codec.<br>
     * The returned mapper is a good candidate to be used as a/both serializer/deserializer when needed.
     *
     * @return the default codec mapper
     */
    public static ObjectMapper defaultCodec() {
        return DEFAULT_CODEC;
    }



    /**
     * Only this mapper registers JavaTimeModule and drops nulls. The other two keep Jackson
     * defaults apart from unknown properties.
     */
    private static ObjectMapper buildDefaultSerializer() {
        final ObjectMapper mapper = new ObjectMapper();

        // Map entries whose value is null are left out, just as NON_NULL leaves out null
        // properties.
        mapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // java.time values are written as ISO text instead of numeric timestamps.
        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS , false);
        mapper.registerModule(new JavaTimeModule());

        return mapper;
    }



    private static ObjectMapper buildDefaultDeserializer() {
        final ObjectMapper mapper = new ObjectMapper();

        // Extra fields in the input are ignored instead of failing the read.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        return mapper;
    }



    /**
     * Same settings as the deserializer but a separate instance, so changing one leaves the other
     * unaffected.
     */
    private static ObjectMapper buildDefaultCodec() {
        final ObjectMapper mapper = new ObjectMapper();

        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        return mapper;
    }
}
