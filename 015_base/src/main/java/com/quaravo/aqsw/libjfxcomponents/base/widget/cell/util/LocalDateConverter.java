package com.quaravo.aqsw.libjfxcomponents.base.widget.cell.util;

import java.time.LocalDate;

/**
 * Interface para la conversión de valores LocalDate mediante interpretación
 * de un tipo de datos
 *
 * @param <S>    tipo de dato a interpretar
 */
public interface LocalDateConverter<S> {

    /**
     * Método que provee un LocalDate usando el valor proporcionado
     *
     * @param time valor a interpretar
     * @return referencia del objeto LocalDate
     */
    public LocalDate toLocalDate(S time);

    /**
     * Método que provee un valor usando el objeto proporcionado
     *
     * @param localDate instancia de LocalDate
     * @return referencia del objeto del método
     */
    public S fromLocalDate(LocalDate localDate);
}
