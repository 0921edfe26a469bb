package com.quaravo.aqsw.libjfxcomponents.base.widget.finder.provider;

/**
 * Incluye los métodos para que el gestor del buscador pueda realizar la
 * búsqueda deseada.
 *
 * @param <T>
 *            tipo genérico de los datos explotados por el buscador
 */
public interface GenericFinderProvider<T> {

	/**
	 * Permite la validación de los filtros de búsqueda.
	 *
	 * @param filterBean
	 *            bean con los filtros de búsqueda
	 * @return true si los filtros son válidos para realizar la búsqueda, false en
	 *         caso contrario.
	 */
	public boolean validate(Object filterBean);

	/**
	 * Recupera el resultado de la búsqueda.
	 *
	 * @param filterBean
	 *            bean con los filtros de búsqueda
	 *
	 * @return resultado de la búsqueda
	 */
	public Result<T> search(Object filterBean);

}
