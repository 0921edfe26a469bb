/*
 * Jackson deserializer that binds a JSON array to the AtributoMultivaluado interface type by
 * reading each element as an AtributoMultivaluadoCustom. Jackson cannot instantiate an interface,
 * so this concrete class is needed.
 */
package com.quaravo.aqsw.framework.desktop.core.session.strategy.common;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.quaravo.seguridad.sso.AtributoMultivaluado;

import java.io.IOException;

public class AtributoMultivaluadoArrayDeserializer extends JsonDeserializer<AtributoMultivaluado[]> {


  @Override
  public AtributoMultivaluado[] deserialize(JsonParser parser, DeserializationContext context)
      throws IOException, JsonProcessingException {
    ObjectMapper mapper = (ObjectMapper) parser.getCodec();
    // The cast requires the current value to be a JSON array; an object or scalar fails with
    // ClassCastException.
    ArrayNode node = (ArrayNode) mapper.readTree(parser);
    // The subtree is written back to text and parsed again by the same mapper, so
    // [{"nombreAtributo":"x","valoresArray":["a"]}] yields one element.
    return mapper.readValue(node.toString(), AtributoMultivaluadoCustom[].class);
  }

}
