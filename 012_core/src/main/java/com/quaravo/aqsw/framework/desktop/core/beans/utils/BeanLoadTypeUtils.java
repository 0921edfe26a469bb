package com.quaravo.aqsw.framework.desktop.core.beans.utils;

import com.quaravo.aqsw.framework.desktop.core.beans.enums.BeanLoadTypeEnum;
import com.quaravo.aqsw.framework.desktop.core.client.AbstractBaseClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class BeanLoadTypeUtils.
 */
public final class BeanLoadTypeUtils {
	/** The logger. */
	public static Logger logger = LoggerFactory.getLogger(BeanLoadTypeUtils.class);

	/**
	 * Load bean load properties.
	 *
	 * @param propertiesFwkFile the properties fwk file
	 * @param propertiesDevFile the properties dev file
	 * @return the map
	 */
	public static Map<BeanLoadTypeEnum, String> loadBeanLoadProperties(final String propertiesFwkFile,
			final String propertiesDevFile) {
		// Se declaran todas las listas con elementos necesarios de cada properties para
		// componer el definitivo
		// Lists propertiesFwkFile
		List<String> fwkBeanClassNameEagerList = new ArrayList<>();
		List<String> fwkBeanClassNameLazyList = new ArrayList<>();
		List<String> fwkBeanNameEagerList = new ArrayList<>();
		List<String> fwkBeanNameLazyList = new ArrayList<>();
		List<String> fwkBeanFactoryLazyList = new ArrayList<>();
		List<String> fwkBeanFactoryEagerList = new ArrayList<>();
		List<String> fwkBeanClassNameExclusionsList = new ArrayList<>();

		// Lists propertiesDevFile
		List<String> devBeanClassNameLazyList = new ArrayList<>();
		List<String> devBeanClassNameEagerList = new ArrayList<>();
		List<String> devBeanNameEagerList = new ArrayList<>();
		List<String> devBeanNameLazyList = new ArrayList<>();
		List<String> devBeanFactoryLazyList = new ArrayList<>();
		List<String> devBeanFactoryEagerList = new ArrayList<>();
		List<String> devBeanClassNameExclusionsList = new ArrayList<>();
		List<String> devBeanClassNameInclusionsList = new ArrayList<>();

		// Maps for the properties
		Map<BeanLoadTypeEnum, List<String>> fwkPatternBeanMap = new HashMap<>();
		Map<BeanLoadTypeEnum, List<String>> devPatternBeanMap = new HashMap<>();
		Map<BeanLoadTypeEnum, List<String>> finalPatternBeanMap = new HashMap<>();

		// 1.- Comprueba si existe el fichero de propiedades de dev en classpath
		URL beanLoadTypedevFile = BeanLoadTypeUtils.class.getClassLoader().getResource(propertiesDevFile);

		// 2.- Se obtienen todos los elementos clasificados de los ficheros de
		// propiedades
		List<String> fwkBeanClassNameInclusionsList = new ArrayList<>();
		// The framework file must be on the classpath, because a null stream makes Properties.load
		// throw NullPointerException, which checkPropertiesInFile does not catch.
		fwkPatternBeanMap = checkPropertiesInFile(propertiesFwkFile);
		// Framework inclusions land in a local list that is never read again, so only dev
		// inclusions take part in composing.
		loadPatternsLists(fwkPatternBeanMap, fwkBeanClassNameEagerList, fwkBeanClassNameLazyList, fwkBeanNameEagerList,
				fwkBeanNameLazyList, fwkBeanFactoryEagerList, fwkBeanFactoryLazyList, fwkBeanClassNameExclusionsList,
				fwkBeanClassNameInclusionsList);
		// The dev file is optional. Without it every dev list stays empty, and each result is the
		// framework list without duplicates.
		if (null != beanLoadTypedevFile) {
			devPatternBeanMap = checkPropertiesInFile(propertiesDevFile);
			loadPatternsLists(devPatternBeanMap, devBeanClassNameEagerList, devBeanClassNameLazyList,
					devBeanNameEagerList, devBeanNameLazyList, devBeanFactoryEagerList, devBeanFactoryLazyList,
					devBeanClassNameExclusionsList, devBeanClassNameInclusionsList);
		}

		// Se sigue la norma de prioridades y se compone el Mapa final con las listas
		addToFinalComposedPatternsListMap(fwkBeanClassNameEagerList, devBeanClassNameLazyList,
				devBeanClassNameEagerList, finalPatternBeanMap,
				BeanLoadTypeEnum.PROPERTY_NAME_BEAN_CLASS_NAME_EAGER);
		// Each mode passes the dev list of the opposite mode as listB, so dev can move a framework
		// pattern between modes. For example, fwk lazy [A,B], dev eager [B] and dev lazy [C] give
		// lazy {A,C}, and B then appears only through dev eager.
		addToFinalComposedPatternsListMap(fwkBeanClassNameLazyList, devBeanClassNameEagerList,
				devBeanClassNameLazyList, finalPatternBeanMap, BeanLoadTypeEnum.PROPERTY_NAME_BEAN_CLASS_NAME_LAZY);
		addToFinalComposedPatternsListMap(fwkBeanNameEagerList, devBeanNameLazyList, devBeanNameEagerList,
				finalPatternBeanMap, BeanLoadTypeEnum.PROPERTY_NAME_BEAN_NAME_EAGER);
		addToFinalComposedPatternsListMap(fwkBeanNameLazyList, devBeanNameEagerList, devBeanNameLazyList,
				finalPatternBeanMap, BeanLoadTypeEnum.PROPERTY_NAME_BEAN_NAME_LAZY);
		addToFinalComposedPatternsListMap(fwkBeanFactoryEagerList, devBeanFactoryLazyList, devBeanFactoryEagerList,
				finalPatternBeanMap, BeanLoadTypeEnum.PROPERTY_NAME_BEAN_FACTORY_EAGER);
		addToFinalComposedPatternsListMap(fwkBeanFactoryLazyList, devBeanFactoryEagerList, devBeanFactoryLazyList,
				finalPatternBeanMap, BeanLoadTypeEnum.PROPERTY_NAME_BEAN_FACTORY_LAZY);
		// Las inclusiones de dev se restan de las exclusiones del framework
		addToFinalComposedPatternsListMap(fwkBeanClassNameExclusionsList, devBeanClassNameInclusionsList,
				devBeanClassNameExclusionsList, finalPatternBeanMap,
				BeanLoadTypeEnum.PROPERTY_NAME_CLASS_NAME_EXCLUSIONS);

		// Only the seven composed types are keys here, and the inclusions type never appears in
		// the returned map.
		return listToPattern(finalPatternBeanMap);
	}

	/**
	 * Metodo para rellenar las distintas listas desde el mapa de patrones segun el
	 * tipo de carga.
	 *
	 * @param patternBeanMap          map que contiene todos los patterns
	 *                                importados desde el fichero de propiedades
	 * @param beanClassNameEagerList  the bean class name eager list
	 * @param beanClassNameLazyList   the bean class name lazy list
	 * @param beanNameEagerList       the bean name eager list
	 * @param beanNameLazyList        the bean name lazy list
	 * @param beanFactoryEagerList    the bean factory eager list
	 * @param beanFactoryLazyList     the bean factory lazy list
	 * @param beanClassNameExclusions the bean class name exclusions
	 * @param beanClassNameInclusions the bean class name inclusions
	 */
	private static void loadPatternsLists(final Map<BeanLoadTypeEnum, List<String>> patternBeanMap,
			final List<String> beanClassNameEagerList, final List<String> beanClassNameLazyList,
			final List<String> beanNameEagerList, final List<String> beanNameLazyList,
			final List<String> beanFactoryEagerList, final List<String> beanFactoryLazyList,
			final List<String> beanClassNameExclusions, final List<String> beanClassNameInclusions) {
		// Se rellenan las listas desde el mapa en el que fueron anteriormente creados
		// los patterns importados desde los ficheros de propiedades
		copyMapEntryInList(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_CLASS_NAME_EAGER, patternBeanMap, beanClassNameEagerList);
		copyMapEntryInList(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_CLASS_NAME_LAZY, patternBeanMap, beanClassNameLazyList);
		copyMapEntryInList(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_NAME_EAGER, patternBeanMap, beanNameEagerList);
		copyMapEntryInList(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_NAME_LAZY, patternBeanMap, beanNameLazyList);
		copyMapEntryInList(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_FACTORY_EAGER, patternBeanMap, beanFactoryEagerList);
		copyMapEntryInList(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_FACTORY_LAZY, patternBeanMap, beanFactoryLazyList);
		copyMapEntryInList(BeanLoadTypeEnum.PROPERTY_NAME_CLASS_NAME_EXCLUSIONS, patternBeanMap,
				beanClassNameExclusions);
		copyMapEntryInList(BeanLoadTypeEnum.PROPERTY_NAME_CLASS_NAME_INCLUSIONS, patternBeanMap,
				beanClassNameInclusions);
	}

	/**
	 * Método para copiar una entrada del Mapa a la lista equivalente al tipo de
	 * configuracion del bloque.
	 *
	 * @param beanEnumType   the bean enum type
	 * @param patternBeanMap the pattern bean map
	 * @param list           the list
	 */
	private static void copyMapEntryInList(final BeanLoadTypeEnum beanEnumType,
			final Map<BeanLoadTypeEnum, List<String>> patternBeanMap, final List<String> list) {
		List<String> patternList = patternBeanMap.get(beanEnumType);
		if (null != patternList) {
			// The list is replaced, not merged. checkPropertiesInFile always puts every type, even
			// as an empty list, so the null branch matters only for other maps.
			list.clear();
			list.addAll(patternList);
		}
	}

	/**
	 * Method that composes three given Lists and puts the result in the Map.
	 *
	 * @param listA the list A
	 * @param listB the list B
	 * @param listC the list C
	 * @param finalPatternBeanMap the final pattern bean map
	 * @param mapNameEntry        the map name entry
	 */
	private static void addToFinalComposedPatternsListMap(final List<String> listA, final List<String> listB,
			final List<String> listC, final Map<BeanLoadTypeEnum, List<String>> finalPatternBeanMap,
			final BeanLoadTypeEnum mapNameEntry) {
		finalPatternBeanMap.put(mapNameEntry, setLoadPriorityProperties(listA, listB, listC));
	}

	/**
	 * Metodo para obtener las propiedades del tipo de carga de beans de un properties, teniendo un mapa por cada tipo
	 * de propiedad.
	 *
	 * @param propertiesNameFile the properties name file
	 * @return the map
	 */
	public static Map<BeanLoadTypeEnum, List<String>> checkPropertiesInFile(final String propertiesNameFile) {
		List<String> beanClassNameLazyList = new ArrayList<>();
		List<String> beanClassNameEagerList = new ArrayList<>();
		List<String> beanNameEagerList = new ArrayList<>();
		List<String> beanNameLazyList = new ArrayList<>();
		List<String> beanFactoryEagerList = new ArrayList<>();
		List<String> beanFactoryLazyList = new ArrayList<>();
		List<String> beanClassNameExclusionsList = new ArrayList<>();
		List<String> beanClassNameInclusionsList = new ArrayList<>();

		Map<BeanLoadTypeEnum, List<String>> patternBeanMap = new HashMap<>();

		Properties propFile = new Properties();
		// Obtenemos todas las propiedades relacionadas con los bloques y sus listas.
		// Split Properties with patterns separated for container, move to lists that
		// will compose the final pattern for each pattern.
		// The stream comes from AbstractBaseClient's class loader, while the dev-file
		// existence check uses this class's loader.
		try (InputStream propStream = AbstractBaseClient.class.getClassLoader()
				.getResourceAsStream(propertiesNameFile)) {
			propFile.load(propStream);
		} catch (IOException e) {
			// On an IOException the error is only logged, and every type below ends up as an empty
			// list.
			logger.error("Error al cargar fichero de propiedades: " + propertiesNameFile, e);
		}

		beanClassNameEagerList = splitStringToListByPatternSeparator(
				propFile.getProperty(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_CLASS_NAME_EAGER.getPropertyLoadTypeEntryName()));
		beanClassNameLazyList = splitStringToListByPatternSeparator(
				propFile.getProperty(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_CLASS_NAME_LAZY.getPropertyLoadTypeEntryName()));
		beanNameEagerList = splitStringToListByPatternSeparator(
				propFile.getProperty(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_NAME_EAGER.getPropertyLoadTypeEntryName()));
		beanNameLazyList = splitStringToListByPatternSeparator(
				propFile.getProperty(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_NAME_LAZY.getPropertyLoadTypeEntryName()));
		beanFactoryEagerList = splitStringToListByPatternSeparator(
				propFile.getProperty(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_FACTORY_EAGER.getPropertyLoadTypeEntryName()));
		beanFactoryLazyList = splitStringToListByPatternSeparator(
				propFile.getProperty(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_FACTORY_LAZY.getPropertyLoadTypeEntryName()));
		beanClassNameExclusionsList = splitStringToListByPatternSeparator(propFile
				.getProperty(BeanLoadTypeEnum.PROPERTY_NAME_CLASS_NAME_EXCLUSIONS.getPropertyLoadTypeEntryName()));
		beanClassNameInclusionsList = splitStringToListByPatternSeparator(propFile
				.getProperty(BeanLoadTypeEnum.PROPERTY_NAME_CLASS_NAME_INCLUSIONS.getPropertyLoadTypeEntryName()));

		patternBeanMap.put(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_CLASS_NAME_EAGER, beanClassNameEagerList);
		patternBeanMap.put(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_CLASS_NAME_LAZY, beanClassNameLazyList);
		patternBeanMap.put(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_NAME_EAGER, beanNameEagerList);
		patternBeanMap.put(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_NAME_LAZY, beanNameLazyList);
		patternBeanMap.put(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_FACTORY_EAGER, beanFactoryEagerList);
		patternBeanMap.put(BeanLoadTypeEnum.PROPERTY_NAME_BEAN_FACTORY_LAZY, beanFactoryLazyList);
		patternBeanMap.put(BeanLoadTypeEnum.PROPERTY_NAME_CLASS_NAME_EXCLUSIONS, beanClassNameExclusionsList);
		patternBeanMap.put(BeanLoadTypeEnum.PROPERTY_NAME_CLASS_NAME_INCLUSIONS, beanClassNameInclusionsList);

		return patternBeanMap;
	}

	/**
	 * Método para comprobar si el property existe y no es vacio.
	 *
	 * @param propertyEntry Property to check
	 * @return true, if successful
	 */
	private static boolean existPropertyAndNotEmpty(final String propertyEntry) {
		// A value made only of spaces counts as present and becomes a pattern.
		return propertyEntry != null && !propertyEntry.equalsIgnoreCase("");
	}

	/**
	 * Split string to list by pattern separator.
	 *
	 * @param propertyEntry the property entry
	 * @return the list
	 */
	private static List<String> splitStringToListByPatternSeparator(final String propertyEntry) {
		// Obtiene un string definido en un properties y lo separa en una lista
		List<String> patternList = new ArrayList<>();
		// String.split treats the separator as a regex, and it has no special characters. Trailing
		// empty pieces are dropped and inner ones are kept, so
		// "a##PATTERN_SEPARATOR####PATTERN_SEPARATOR##b" gives ["a", "", "b"], and the "" later
		// becomes "()".
		if (existPropertyAndNotEmpty(propertyEntry)) {
			// Se divide el string por el "pattern separator" y se convierte en una lista
			patternList = new ArrayList<>(Arrays.asList(propertyEntry.split("##PATTERN_SEPARATOR##")));
		}
		return patternList;
	}

	/**
	 * Method that creates a "pattern" from a List of patterns
	 * ("(pattern 1)|......|(pattern n)")
	 *
	 * @param map the map of pattern lists
	 * @return the map
	 */
	public static Map<BeanLoadTypeEnum, String> listToPattern(final Map<BeanLoadTypeEnum, List<String>> map) {
		/*
		 * Método para convertir una lista de patrones almacenados en un MAP a su
		 * contrapartida de patrones compilados en un nuevo MAP
		 */
		Map<BeanLoadTypeEnum, String> patterMap = new HashMap<>();
		StringBuilder pattern = new StringBuilder("");
		for (Map.Entry<BeanLoadTypeEnum, List<String>> entry : map.entrySet()) {
			// One builder is reused across entries, so it is reset for each type.
			pattern.setLength(0);
			if (entry.getValue().isEmpty()) {
				// An empty list still gets a key, mapped to "", so callers see every composed
				// type.
				patterMap.put(entry.getKey(), "");
			} else {
				for (String element : entry.getValue()) {
					// Each entry is wrapped so the alternation splits between entries: ["x.*",
					// "y"] becomes "(x.*)|(y)|" before the last bar is removed.
					pattern = pattern.append("(" + element + ")|");
				}
				pattern.delete(pattern.length() - 1, pattern.length()); // We delete the "|" from the last pattern
				patterMap.put(entry.getKey(), pattern.toString());
			}
		}
		return patterMap;
	}

	/**
	 * Sets the load priority properties: listA plus listC, without the elements
	 * common to listA and listB and without repeated elements. listA is modified
	 * and returned.
	 *
	 * @param listA con objetos con patron de elementos
	 * @param listB con objetos con patron de elementos
	 * @param listC con objetos
	 * @return the composed list
	 */
	private static List<String> setLoadPriorityProperties(final List<String> listA, final List<String> listB,
			final List<String> listC) {
		// The intersection is copied before listA changes; it holds what dev pulls out of this
		// mode.
		List<String> commonElementsAAndB = new ArrayList<>(listA);
		commonElementsAAndB.retainAll(listB);
		// Create of the final List
		List<String> finalComposedList = listA;
		// The removeAll below also drops copies that came from listC. With A=[x], B=[x] and C=[x],
		// the result is empty.
		finalComposedList.addAll(listC);
		// Substracment of the common elements
		finalComposedList.removeAll(commonElementsAAndB);
		// Remove the repeated elemnts in the list
		Set<String> uniqueElements = new HashSet<String>(); // Se utiliza el set como auxiliar al lista por el tema de
															// eliminar repetidos
		uniqueElements.addAll(finalComposedList);
		// Going through a HashSet removes duplicates and loses the original order, so the
		// alternation order of the composed pattern is unspecified.
		finalComposedList.clear();
		finalComposedList.addAll(uniqueElements);
		return finalComposedList;

	}

}
