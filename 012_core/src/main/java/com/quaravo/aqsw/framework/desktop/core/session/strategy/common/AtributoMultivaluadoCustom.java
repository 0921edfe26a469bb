/*
 * Concrete AtributoMultivaluado bean whose setters let Jackson bind JSON objects with
 * nombreAtributo and valoresArray properties. The getters return the stored array itself.
 */
package com.quaravo.aqsw.framework.desktop.core.session.strategy.common;

import com.quaravo.seguridad.sso.AtributoMultivaluado;

public class AtributoMultivaluadoCustom implements AtributoMultivaluado {


  private static final long serialVersionUID = 4282356510057082601L;

  private String nombreAtributo;

  private String[] valoresArray;

  @Override
  public String getNombreAtributo() {
    return nombreAtributo;
  }

  public void setNombreAtributo(String nombreAtributo) {
    this.nombreAtributo = nombreAtributo;
  }

  @Override
  public String[] getValoresArray() {
    return valoresArray;
  }

  public void setValoresArray(String[] valoresArray) {
    this.valoresArray = valoresArray;
  }

}
