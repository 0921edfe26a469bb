/*
 * Jackson deserializer for the UsersInformationResponse interface that binds the JSON object as
 * UsersInformationResponseCustom. That class's field annotations then handle the nested
 * interface-typed members.
 */
package com.quaravo.aqsw.framework.desktop.core.session.strategy.common;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.quaravo.seguridad.sso.UsersInformationResponse;

import java.io.IOException;

public class UsersInformationResponseDeserializer
    extends JsonDeserializer<UsersInformationResponse> {

  @Override
  public UsersInformationResponse deserialize(JsonParser parser, DeserializationContext context)
      throws IOException, JsonProcessingException {   
  
    ObjectMapper mapper = (ObjectMapper) parser.getCodec();
    // The value must be a JSON object; an array or scalar fails with ClassCastException.
    ObjectNode root = mapper.readTree(parser);

    // The object is written back to text and parsed again by the same mapper, so each nested
    // member goes through its own deserializer.
    return mapper.readValue(root.toString(), UsersInformationResponseCustom.class);
  }

}
