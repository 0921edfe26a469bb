package com.quaravo.aqsw.framework.common.core.projectinfo.io;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.quaravo.aqsw.framework.common.core.projectinfo.domain.ProjectInfo;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Set;

/**
 * Utility classes to process {@link ProjectInfo} resource persistence.
 *
 */
public class ProjectInfoIO {

    private final ObjectMapper mapper;

    /**
     * Constructor.
     */
    public ProjectInfoIO() {
        final YAMLFactory yf = new YAMLFactory();
        // Output starts directly with content, without a leading "---" line.
        yf.disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER);
        // String values are always quoted, so values such as yes or 123 read back as strings.
        yf.disable(YAMLGenerator.Feature.MINIMIZE_QUOTES);
        // Type ids are written as ordinary properties rather than YAML tags.
        yf.disable(YAMLGenerator.Feature.USE_NATIVE_TYPE_ID);

        mapper = new ObjectMapper(yf);

        final JavaTimeModule module = new JavaTimeModule();
        module.addDeserializer(LocalDateTime.class,
                new LocalDateTimeDeserializer(DateTimeFormatter.ISO_LOCAL_DATE_TIME));

        // Null properties are left out, and dates become text instead of epoch numbers.
        mapper.registerModule(module)
            .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

        // Empty sets and lists are omitted too. On reading, such fields keep whatever the target
        // class initialises them to.
        mapper.configOverride(Set.class).setInclude(JsonInclude.Value.construct(JsonInclude.Include.NON_EMPTY, null));
        mapper.configOverride(List.class).setInclude(JsonInclude.Value.construct(JsonInclude.Include.NON_EMPTY, null));
    }

    /**
     * Writes the given {@link ProjectInfo} resource on a {@link Writer}.
     *
     * @param writer the writer
     * @param projectInfo the project info
     * @throws IOException If write fails
     */
    public void write(final Writer writer, final ProjectInfo projectInfo) throws IOException {
        mapper.writeValue(writer, projectInfo);
    }

    /**
     * Reads a {@link ProjectInfo} resource from a {@link Reader}.
     *
     * @param reader the reader
     * @return the project info parsed
     * @throws IOException If read fails
     */
    public ProjectInfo read(final Reader reader) throws IOException {
        return mapper.readValue(reader, ProjectInfo.class);
    }

}
