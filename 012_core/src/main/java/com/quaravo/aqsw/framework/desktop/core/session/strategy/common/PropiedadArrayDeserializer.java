/*
 * Jackson deserializer that turns a JSON array into the Propiedad interface array by binding each
 * element as a PropiedadCustom. Each element therefore needs to match that bean's name and valor
 * properties.
 */
package com.quaravo.aqsw.framework.desktop.core.session.strategy.common;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.quaravo.seguridad.sso.Propiedad;

import java.io.IOException;

public class PropiedadArrayDeserializer extends JsonDeserializer<Propiedad[]> {

  @Override
  public Propiedad[] deserialize(JsonParser parser, DeserializationContext context)
      throws IOException, JsonProcessingException {
    ObjectMapper mapper = (ObjectMapper) parser.getCodec();
    // A non-array value fails this cast with ClassCastException.
    ArrayNode node = (ArrayNode) mapper.readTree(parser);
    // The subtree is written back to text and parsed again by the same mapper, so
    // [{"name":"a","valor":"b"}] yields one PropiedadCustom.
    return mapper.readValue(node.toString(), PropiedadCustom[].class);
  }

}
