package com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.annotation;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.ColumnOperation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Anotación que permite indicar para una columna el texto a mostrar en la celda de pie de tabla.
 */

@Retention(RetentionPolicy.RUNTIME)
public @interface ITXTotalRowColumn {

  /**
   * Id de la columna. Permite establecer un identificador único para el registro de totales
   */
  String id();

  /**
   * Texto a mostrar en el registro de totales del campo
   */
  String text() default "";

  /**
   * Posición del registro dentro del pie de tabla de totales
   */
  int order() default Integer.MAX_VALUE;
  
  /**
   * Operación para realizar sobre los datos: Totalizar, Medias, Contar...
   */
  ColumnOperation operation() default ColumnOperation.SUM;
}
