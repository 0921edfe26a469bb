/*
 * Concrete UsersInformationResponse bean: Lombok generates a getter and a setter for each field,
 * and Jackson binds JSON through them. Each of the four interface-typed fields names a
 * deserializer that supplies a concrete class. The two String[] fields bind directly.
 */
package com.quaravo.aqsw.framework.desktop.core.session.strategy.common;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.quaravo.seguridad.sso.AtributoMultivaluado;
import com.quaravo.seguridad.sso.MembershipUser;
import com.quaravo.seguridad.sso.Propiedad;
import com.quaravo.seguridad.sso.UserDetails;
import com.quaravo.seguridad.sso.UsersInformationResponse;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class UsersInformationResponseCustom implements UsersInformationResponse {


  private static final long serialVersionUID = 1284062839782045545L;

  /**
   * MembershipUser and UserDetails are bound as single objects, while the profile and attribute
   * arrays use the array deserializers below.
   */
  @JsonDeserialize(using = MemberShipUserDeserializer.class)
  private MembershipUser membershipUserResult;

  @JsonDeserialize(using = UserDetailsDeserializer.class)
  private UserDetails userDetailsResult;

  private String[] rolesForUserResult;

  @JsonDeserialize(using = PropiedadArrayDeserializer.class)
  private Propiedad[] profileResult;

  private String[] allAttributesResult;

  @JsonDeserialize(using = AtributoMultivaluadoArrayDeserializer.class)
  private AtributoMultivaluado[] atributosMultivaluado;

}
