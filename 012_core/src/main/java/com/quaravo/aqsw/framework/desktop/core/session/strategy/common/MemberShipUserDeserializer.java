/*
 * Jackson deserializer for the MembershipUser interface that reads the current JSON object into a
 * MembershipUserDummy. Without this concrete class, Jackson has no type it can instantiate.
 */
package com.quaravo.aqsw.framework.desktop.core.session.strategy.common;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.quaravo.seguridad.sso.MembershipUser;
import com.quaravo.seguridad.sso.dummy.facade.MembershipUserDummy;

import java.io.IOException;

public class MemberShipUserDeserializer extends JsonDeserializer<MembershipUser> {

  @Override
  public MembershipUser deserialize(JsonParser parser, DeserializationContext context)
      throws IOException, JsonProcessingException {

    // Requires the parser's codec to be an ObjectMapper; any other codec fails with
    // ClassCastException.
    ObjectMapper mapper = (ObjectMapper) parser.getCodec();
    ObjectNode root = mapper.readTree(parser);
    // The object is written back to text and parsed again by the same mapper, so
    // MembershipUserDummy's own mapping rules decide which properties bind.
    return mapper.readValue(root.toString(), MembershipUserDummy.class);
  }

}
