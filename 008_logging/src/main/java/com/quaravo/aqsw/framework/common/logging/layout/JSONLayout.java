/*
 * Turns a logback event into a flat field map and then a JSON string. The map holds renamed MDC
 * values (optionally parsed into numbers), caller source data, static values, fields rendered by
 * logback patterns, application metadata and the level name. Configuration arrives as key:value
 * strings or whole maps before start, and start compiles one PatternLayout per pattern field using
 * this layout's context. A key blacklist is applied last, so it filters the fields from every
 * step.
 */
package com.quaravo.aqsw.framework.common.logging.layout;

import ch.qos.logback.classic.PatternLayout;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Layout;
import ch.qos.logback.core.LayoutBase;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quaravo.aqsw.framework.common.core.exception.FrameworkException;
import com.quaravo.aqsw.framework.common.graylog.client.GelfMessageConverter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.logstash.logback.encoder.org.apache.commons.lang.ArrayUtils;
import net.logstash.logback.encoder.org.apache.commons.lang.StringUtils;

/**
 * Layout MDC to JSON.
 */
public class JSONLayout<E extends ILoggingEvent> extends LayoutBase<E> {

    /**
     * MDC key to output field name, e.g. "reqId" to "request_id".
     */
    private Map<String, String> additionalFields = new HashMap<>();
    /**
     * Keyed by the MDC key, not the output name; a type that is not in primitiveTypes leaves the
     * value as a string.
     */
    private Map<String, String> fieldTypes = new HashMap<>();
    private Map<String, String> staticFields = new HashMap<>();
    /**
     * Output field name to logback pattern. Only entries present when start runs are compiled, so
     * a pattern added later renders as an empty string.
     */
    private Map<String, String> patternAdditionalFields = new HashMap<>();
    /**
     * May be null, in which case no metadata fields are added.
     */
    private final Map<String, String> metadata;
    private final ObjectMapper json;
    /**
     * Started layouts, found at render time by comparing pattern text.
     */
    private final List<Layout> patternLayout = new ArrayList<>();
    /**
     * When true, every MDC entry is written; otherwise only keys listed in additionalFields are
     * written.
     */
    private boolean includeFullMDC = false;
    private boolean includeSourceInfo = false;
    private String blackListHeaderKeys;
    /**
     * Lower-cased, trimmed form of blackListHeaderKeys; null until a non-null value is set.
     */
    private List<String> blackListHeaderKeysSplitted;
    private String blackListAdditionalFieldKeys;
    /**
     * Lower-cased, trimmed key list consulted by isAdditionalFieldKeyBlacklisted; while it is
     * null, nothing is removed.
     */
    private List<String> blackListAdditionalFieldKeysSplitted;

    /**
     * Expected part count when splitting a key:value string.
     */
    private static final int NUM_SPLIT = 2;
    /**
     * Maps each accepted type name to the static parse method used for conversion; the primitive
     * and boxed names share one method.
     */
    private static Map<String, Method> primitiveTypes = new HashMap<>();
    static {
        try {
            primitiveTypes.put("int", Integer.class.getDeclaredMethod("parseInt", String.class));
            primitiveTypes.put("Integer", Integer.class.getDeclaredMethod("parseInt", String.class));
            primitiveTypes.put("long", Long.class.getDeclaredMethod("parseLong", String.class));
            primitiveTypes.put("Long", Long.class.getDeclaredMethod("parseLong", String.class));
            primitiveTypes.put("float", Float.class.getDeclaredMethod("parseFloat", String.class));
            primitiveTypes.put("Float", Float.class.getDeclaredMethod("parseFloat", String.class));
            primitiveTypes.put("double", Double.class.getDeclaredMethod("parseDouble", String.class));
            primitiveTypes.put("Double", Double.class.getDeclaredMethod("parseDouble", String.class));
        } catch (NoSuchMethodException e) {
            // A lookup failure here stops the class from loading at all.
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
     * Constructor.
     *
     * @param metadata This application information for all logs.
     */
    public JSONLayout(final Map<String, String> metadata) {
        this.json = new ObjectMapper();
        this.metadata = metadata;
    }

    /**
     * Method called to start JSONLayout instance.
     */
    @Override
    public void start() {
        // Patterns must be compiled before the layout reports itself as started.
        setPatternLayout();
        super.start();
    }

    /**
     * Create a pattern layout for each pattern field.
     */
    private void setPatternLayout() {
        for (final Map.Entry<String, String> e : patternAdditionalFields.entrySet()) {
            PatternLayout layout = new PatternLayout();
            // Needs setContext to have been called before start.
            layout.setContext(getContext());
            layout.setPattern(e.getValue());
            // Without this, logback appends the event's stack trace to every pattern field.
            layout.setPostCompileProcessor(null);
            layout.start();
            patternLayout.add(layout);
        }
    }

    /**
     * Method that converter log event data to JSON.
     *
     * @param event logging event.
     * @return JSON format.
     */
    @Override
    public String doLayout(final ILoggingEvent event) {
        // On failure an error status is recorded and the exception is rethrown wrapped, so the
        // caller sees it.
        String message = "";
        try {
            message = json.writeValueAsString(mapFields(event));
        } catch (final JsonProcessingException | FrameworkException e) {
            addError("Error while format event log in JSON", null);
            throw new FrameworkException("Error while format event log" + e.getMessage(), e);
        }
        return message;
    }

    /**
     * Method that obtain map of log fields.
     *
     * @param logEvent logging event.
     * @return map of log fields.
     */
    public Map<String, Object> mapFields(final ILoggingEvent logEvent) {
        // The steps share one map in this order, so a later step overwrites an equal key from an
        // earlier one; for example, the level string replaces any field of the same name.
        final Map<String, Object> map = new HashMap<>();
        additionalFields(map, logEvent);
        sourceInfoAdditionalFields(map, logEvent);
        staticAdditionalFields(map);
        patternAdditionalFields(map, logEvent);
        metadataAdditionalFields(map);
        logLevelAsStringAdditionalField(map, logEvent);
        // Runs after every step, so a blacklisted name is dropped whichever step added it.
        map.entrySet().removeIf(e -> isAdditionalFieldKeyBlacklisted(e.getKey()));
        return map;
    }

    private boolean isAdditionalFieldKeyBlacklisted(final String key) {
        boolean blacklisted = false;
        if (blackListAdditionalFieldKeysSplitted != null) {
            // Ignores case and leading underscores: the key "_Trace_Id" becomes "trace_id" and is
            // removed if the list contains "trace_id".
            blacklisted = blackListAdditionalFieldKeysSplitted.contains(StringUtils.stripStart(StringUtils.lowerCase(key), "_"));
        }
        return blacklisted;
    }

    private void logLevelAsStringAdditionalField(final Map<String, Object> map, final ILoggingEvent eventObject) {
        if (eventObject == null) {
            throw new FrameworkException("ILoggingEvent should not be null");
        }
        final String levelAsStringKey = fixAdditionalFieldKeyPrefix("level_string");
        // Stores the level name, such as "INFO"; a null level is stored as a null value and is not
        // skipped.
        map.put(levelAsStringKey, eventObject.getLevel() != null ? String.valueOf(eventObject.getLevel().levelStr) : null);
    }

    /**
     * Method that adds the configured MDC fields to the map.
     *
     * @param map         fields map.
     * @param eventObject logging event.
     */
    private void additionalFields(final Map<String, Object> map, final ILoggingEvent eventObject) {
        if (eventObject == null) {
            throw new FrameworkException("ILoggingEvent not be null");
        }
        final Map<String, String> mdc = eventObject.getMDCPropertyMap();
        // With no MDC there are no MDC fields, even when includeFullMDC is on.
        if (mdc == null || mdc.isEmpty()) {
            return;
        }
        if (includeFullMDC) {
            for (final Map.Entry<String, String> e : mdc.entrySet()) {
                // A renamed entry still looks up its type under the original MDC key.
                if (additionalFields.containsKey(e.getKey())) {
                    map.put(fixAdditionalFieldKeyPrefix(additionalFields.get(e.getKey())), convertFieldType(e.getValue(), fieldTypes.get(e.getKey())));
                } else {
                    map.put(fixAdditionalFieldKeyPrefix(e.getKey()), convertFieldType(e.getValue(), fieldTypes.get(e.getKey())));
                }
            }
        } else {
            for (final Map.Entry<String, String> additionalField : additionalFields.entrySet()) {
                // A configured key that is missing from the MDC is skipped and not written as
                // null.
                final String field = mdc.get(additionalField.getKey());
                if (field != null) {
                    map.put(fixAdditionalFieldKeyPrefix(additionalField.getValue()), convertFieldType(field, fieldTypes.get(additionalField.getKey())));
                }
            }
        }
    }

    private void sourceInfoAdditionalFields(final Map<String, Object> map, final ILoggingEvent eventObject) {
        if (eventObject == null) {
            throw new FrameworkException("ILoggingEvent not be null");
        }
        if (includeSourceInfo) {
            final StackTraceElement[] callerData = eventObject.getCallerData();
            // Caller data can be absent; element 0 is the frame that made the logging call.
            if (eventObject.hasCallerData() && ArrayUtils.isNotEmpty(callerData)) {
                final StackTraceElement source = callerData[0];
                map.put(fixAdditionalFieldKeyPrefix("sourceFileName"), source.getFileName());
                map.put(fixAdditionalFieldKeyPrefix("sourceMethodName"), source.getMethodName());
                map.put(fixAdditionalFieldKeyPrefix("sourceClassName"), source.getClassName());
                // The line number is stored as an Integer, not as text.
                map.put(fixAdditionalFieldKeyPrefix("sourceLineNumber"), source.getLineNumber());
            }
        }
    }

    private Object convertFieldType(final Object value, final String type) {
        Object newValue = value;
        // A type not in primitiveTypes, including a null type, returns the value unchanged.
        if (primitiveTypes.containsKey(type)) {
            try {
                // For example, type "long" with value "42" gives Long 42. A value of "4x2" makes
                // the parse throw; this surfaces as InvocationTargetException and is rethrown, so
                // the whole event fails to format.
                newValue = primitiveTypes.get(type).invoke(null, value);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                addError("Not convert Field type in [\"JSONLayout\"].", null);
                throw new FrameworkException("Not convert Field type in [\"JSONLayout\"].", e);
            }
        }
        return newValue;
    }

    /**
     * Method that add static fields to the fields map.
     *
     * @param map fields map.
     */
    private void staticAdditionalFields(final Map<String, Object> map) {
        // Static values are copied as strings, with no type conversion and no key prefix
        // conversion.
        map.putAll(staticFields);
    }

    /**
     * Method that add metadata fields to the fields map.
     *
     * @param map fields map.
     */
    private void metadataAdditionalFields(final Map<String, Object> map) {
        if (metadata != null && !metadata.isEmpty()) {
            // Metadata keys go through the prefix conversion, unlike static and pattern keys.
            metadata.entrySet().stream().forEach(entry -> map.put(fixAdditionalFieldKeyPrefix(entry.getKey()), entry.getValue()));
        }
    }

    /**
     * Method that add pattern fields to the fields map.
     *
     * @param map fields map.
     */
    private void patternAdditionalFields(final Map<String, Object> map, final ILoggingEvent eventObject) {
        for (final Map.Entry<String, String> e : patternAdditionalFields.entrySet()) {
            // Pattern field keys are used exactly as given.
            map.put(e.getKey(), convertPatternAdditionalField(e.getValue(), eventObject));
        }
    }

    /**
     * Method to create a pattern field value.
     *
     * @param formato content to parse.
     * @return formatted message.
     */
    private String convertPatternAdditionalField(final String formato, final ILoggingEvent eventObject) {
        String message = "";
        for (final Layout layout : patternLayout) {
            PatternLayout pattern = (PatternLayout) layout;
            // Matches by pattern text, so fields with the same pattern get the same output; no
            // match yields "".
            if (pattern.getPattern().equals(formato)) {
                message = layout.doLayout(eventObject);
            }
        }
        return message;
    }

    /**
     * Method to add additional fields.
     *
     * @param keyValue String - {key:value}.
     */
    @SuppressWarnings("unused")
    public void addAdditionalField(final String keyValue) {
        // For example, "reqId:request_id" writes MDC key reqId as the field request_id.
        splitKeyValue(keyValue, additionalFields);
    }

    /**
     * Method to add static additional fields.
     *
     * @param keyValue String - {key:value}.
     */
    @SuppressWarnings("unused")
    public void addStaticAdditionalField(final String keyValue) {
        // A value containing ':' is rejected, because the split then yields more than two parts.
        splitKeyValue(keyValue, staticFields);
    }

    /**
     * Method to add pattern additional fields.
     *
     * @param keyValue String - {key:value}.
     */
    @SuppressWarnings("unused")
    public void addPatternAdditionalField(final String keyValue) {
        // For example, "thread:%thread"; the entry must be added before start to be compiled.
        splitKeyValue(keyValue, patternAdditionalFields);
    }

    /**
     * Method to add static fields.
     *
     * @param entry Field - "key" and "value".
     */
    @SuppressWarnings("unused")
    public void addStaticField(final Field entry) {
        // Stores the pair directly, without key:value parsing.
        this.staticFields.put(entry.getKey(), entry.getValue());
    }

    /**
     * Method to register the type a field is converted to.
     *
     * @param keyValue String - {key:type}.
     */
    @SuppressWarnings("unused")
    public void addFieldType(final String keyValue) {
        // An empty string is ignored. "duration:long" registers a conversion, while
        // "duration:short" or "a:b:c" throw.
        if (!"".equals(keyValue)) {
            final String[] splitted = keyValue.split(":");
            if (splitted.length != NUM_SPLIT || !primitiveTypes.containsKey(splitted[1])) {
                throw new IllegalArgumentException("Must be of the format key:value");
            }
            fieldTypes.put(splitted[0], splitted[1]);
        }
    }

    public Map<String, String> getAdditionalFields() {
        return additionalFields;
    }

    public void setAdditionalFields(final Map<String, String> additionalFields) {
        // Replaces the whole map with the one passed in.
        this.additionalFields = additionalFields;
    }

    public Map<String, String> getStaticFields() {
        return staticFields;
    }

    public void setStaticFields(final Map<String, String> staticFields) {
        this.staticFields = staticFields;
    }

    public boolean isIncludeFullMDC() {
        return includeFullMDC;
    }

    public void setIncludeFullMDC(final boolean includeFullMDC) {
        this.includeFullMDC = includeFullMDC;
    }

    public Map<String, String> getFieldTypes() {
        return fieldTypes;
    }

    public void setFieldTypes(final Map<String, String> fieldTypes) {
        // Accepts type names outside primitiveTypes; values of those fields stay strings.
        this.fieldTypes = fieldTypes;
    }

    public Map<String, String> getPatternAdditionalFields() {
        return patternAdditionalFields;
    }

    public void setPatternAdditionalFields(final Map<String, String> patternAdditionalFields) {
        // Setting this after start does not recompile patternLayout.
        this.patternAdditionalFields = patternAdditionalFields;
    }

    private void splitKeyValue(final String keyValue, final Map<String, String> map) {
        if ("".equals(keyValue)) {
            return;
        }
        final String[] splitted = keyValue.split(":");
        if (splitted.length != NUM_SPLIT) {
            throw new IllegalArgumentException("Must be of the format key:value");
        }
        // A repeated key replaces the earlier value.
        map.put(splitted[0], splitted[1]);
    }

    public String getBlackListHeaderKeys() {
        return blackListHeaderKeys;
    }

    public void setBlackListHeaderKeys(final String _blackListHeaderKeys) {
        this.blackListHeaderKeys = _blackListHeaderKeys;
        if (_blackListHeaderKeys != null) {
            // Commons-lang split drops empty tokens, so "a,,B" gives "a" and "b"; a null argument
            // leaves the previous list in place.
            final List<String> untrimmedKeys = Arrays.asList(StringUtils.split(StringUtils.lowerCase(_blackListHeaderKeys), ","));
            this.blackListHeaderKeysSplitted = untrimmedKeys.stream().map(StringUtils::trim).collect(Collectors.toList());
        }
    }

    public boolean isIncludeSourceInfo() {
        return includeSourceInfo;
    }

    public void setIncludeSourceInfo(final boolean includeSourceInfo) {
        this.includeSourceInfo = includeSourceInfo;
    }

    private String fixAdditionalFieldKeyPrefix(final String key) {
        // Every prefixed key in this class goes through this single conversion.
        return GelfMessageConverter.convertAdditionalField(key);
    }

    public String getBlackListAdditionalFieldKeys() {
        return blackListAdditionalFieldKeys;
    }

    public void setBlackListAdditionalFieldKeys(final String _blackListAdditionalFieldKeys) {
        this.blackListAdditionalFieldKeys = _blackListAdditionalFieldKeys;
        if (_blackListAdditionalFieldKeys != null) {
            final List<String> untrimmedKeys = Arrays.asList(StringUtils.split(StringUtils.lowerCase(_blackListAdditionalFieldKeys), ","));
            // For example, " Trace_Id ,_span" becomes "trace_id" and "_span"; matching later
            // strips leading underscores only from event keys.
            this.blackListAdditionalFieldKeysSplitted = untrimmedKeys.stream().map(StringUtils::trim).collect(Collectors.toList());
        }
    }

    @Override
    public String toString() {
        // Omits metadata and both split blacklist lists.
        final StringBuilder builder = new StringBuilder();
        builder.append("JSONLayout [additionalFields=");
        builder.append(additionalFields);
        builder.append(", fieldTypes=");
        builder.append(fieldTypes);
        builder.append(", staticFields=");
        builder.append(staticFields);
        builder.append(", patternAdditionalFields=");
        builder.append(patternAdditionalFields);
        builder.append(", json=");
        builder.append(json);
        builder.append(", patternLayout=");
        builder.append(patternLayout);
        builder.append(", includeFullMDC=");
        builder.append(includeFullMDC);
        builder.append(", includeSourceInfo=");
        builder.append(includeSourceInfo);
        builder.append(", blackListHeaderKeys=");
        builder.append(blackListHeaderKeys);
        builder.append(", blackListAdditionalFieldKeys=");
        builder.append(blackListAdditionalFieldKeys);
        builder.append("]");
        return builder.toString();
    }

    public List<String> getBlackListHeaderKeysSplitted() {
        return blackListHeaderKeysSplitted;
    }

    public List<String> getBlackListAdditionalFieldKeysSplitted() {
        // Returns the stored list itself, so changes to it affect later filtering.
        return blackListAdditionalFieldKeysSplitted;
    }

}
