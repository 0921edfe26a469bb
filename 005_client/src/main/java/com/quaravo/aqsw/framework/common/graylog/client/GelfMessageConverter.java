package com.quaravo.aqsw.framework.common.graylog.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.graylog2.gelfclient.GelfMessage;
import org.graylog2.gelfclient.GelfMessageLevel;

/**
 * Methods for correct conversion of messages between {@link GelfMessage} format and {@link Map} one.
 */
public class GelfMessageConverter {

  public static final String SHORT_MESSAGE_KEY = "short_message";
  public static final String HOST_NAME_KEY = "host";
  public static final String FULL_MESSAGE_KEY = "full_message";
  public static final String VERSION_KEY = "version";
  public static final String CURRENT_VERSION_VALUE = "1.1";
  public static final String TIMESTAMP_KEY = "timestamp";
  public static final String LEVEL_KEY = "level";
  public static final String ADDITIONAL_FIELDS_KEY = "additional_fields";

  private GelfMessageConverter() {
  }

  /**
   * Converts the given {@link Map} to a {@link GelfMessage}.
   *
   * @param map Message in {@link Map} format
   * @return Message converted into {@link GelfMessage} format
   */
  public static GelfMessage convertToGelfMessage(final Map<String, Object> map) {

    // Short message, host and level are required; a missing one throws NullPointerException before
    // any GelfMessage is created.
    Objects.requireNonNull(map.get(SHORT_MESSAGE_KEY),
        "'SHORT_MESSAGE_KEY' should never be null when passed to GelfMessageConverter.");

    Objects.requireNonNull(map.get(HOST_NAME_KEY),
        "'HOST_NAME_KEY' should never be null when passed to GelfMessageConverter.");

    Objects.requireNonNull(map.get(LEVEL_KEY),
        "'LEVEL_KEY' should never be null when passed to GelfMessageConverter.");

    // Short message and host may be any object, because toString is used on them.
    GelfMessage result = new GelfMessage(map.get(SHORT_MESSAGE_KEY).toString(),
        map.get(HOST_NAME_KEY).toString());

    // Full message must be a String or absent; any other type throws ClassCastException.
    result.setFullMessage((String) map.get(FULL_MESSAGE_KEY));

    // Level must be a boxed Integer; a Long or String here throws ClassCastException.
    result.setLevel(GelfMessageLevel.fromNumericLevel((Integer) map.get(LEVEL_KEY)));

    if (map.get(TIMESTAMP_KEY) != null) {
      // Timestamp is read as a Double in seconds, as convertToMap writes it, e.g. 1.5.
      result.setTimestamp((Double) map.get(TIMESTAMP_KEY));
    }

    if (map.get(ADDITIONAL_FIELDS_KEY) != null) {
      result.addAdditionalFields((Map) map.get(ADDITIONAL_FIELDS_KEY));
    }

    return result;
  }

  /**
   * Converts the given {@link GelfMessage} to a {@link Map}.
   *
   * @param gm Message in {@link GelfMessage} format
   * @return Message converted into {@link Map} format
   */
  public static Map<String, Object> convertToMap(final GelfMessage gm) {
    Objects.requireNonNull(gm, "'GelfMessage' must not be null when passed to GelfMessageConverter.");

    Map<String, Object> result = new HashMap<>();

    result.put(SHORT_MESSAGE_KEY, gm.getMessage());
    result.put(FULL_MESSAGE_KEY, gm.getFullMessage());
    result.put(HOST_NAME_KEY, gm.getHost());
    result.put(LEVEL_KEY, gm.getLevel().getNumericLevel());
    result.put(TIMESTAMP_KEY, gm.getTimestamp());
    // Version is written to the map, but convertToGelfMessage never reads it back.
    result.put(VERSION_KEY, gm.getVersion().toString());

    // Every additional key gets the "_" prefix, e.g. "user" becomes "_user". Keys "x" and "_x" end
    // up on the same entry, so one overwrites the other.
    if (gm.getAdditionalFields() != null && !gm.getAdditionalFields().isEmpty()) {
      gm.getAdditionalFields().entrySet().stream()
          .forEach(
              e -> result.put(convertAdditionalField(e.getKey()), e.getValue()));
    }

    return result;
  }


  /**
   * Adds prefix "_" to the string received, unless it already starts with it.
   *
   * @param input string to be formatted
   * @return input with prefix "_"
   */
  public static String convertAdditionalField(final String input) {
    // Input must not be null. "_id" stays as it is and "id" becomes "_id".
    return input.startsWith("_") ? input : "_" + input;
  }
}
