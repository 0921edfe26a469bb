// Stand-in for the sign-in service's multivalued attribute (com.quaravo.seguridad.sso): a name and its values.
package com.quaravo.seguridad.sso;

import java.io.Serializable;

public interface AtributoMultivaluado extends Serializable {

	String getNombreAtributo();

	String[] getValoresArray();
}
