// Stand-in for the sign-in service's multivalued attribute bean (com.quaravo.seguridad.sso dummy facade).
package com.quaravo.seguridad.sso.dummy.facade;

import com.quaravo.seguridad.sso.AtributoMultivaluado;

public class AtributoMultivaluadoDummy implements AtributoMultivaluado {

	private static final long serialVersionUID = 1L;

	private final String nombreAtributo;
	private final String[] valoresArray;

	public AtributoMultivaluadoDummy(final String nombreAtributo, final String[] valoresArray) {
		this.nombreAtributo = nombreAtributo;
		this.valoresArray = valoresArray;
	}

	@Override
	public String getNombreAtributo() {
		return nombreAtributo;
	}

	@Override
	public String[] getValoresArray() {
		return valoresArray;
	}
}
