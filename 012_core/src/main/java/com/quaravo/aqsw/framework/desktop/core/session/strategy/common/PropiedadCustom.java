package com.quaravo.aqsw.framework.desktop.core.session.strategy.common;

import com.quaravo.seguridad.sso.Propiedad;

/**
 * Concrete Propiedad bean with name and valor properties, used as the element type by
 * PropiedadArrayDeserializer.
 */
public class PropiedadCustom implements Propiedad {


  private static final long serialVersionUID = -3666210682962551633L;

  private String name;

  private String valor;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getValor() {
    return valor;
  }

  public void setValor(String valor) {
    this.valor = valor;
  }


}
