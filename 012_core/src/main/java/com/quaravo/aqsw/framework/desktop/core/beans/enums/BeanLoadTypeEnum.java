package com.quaravo.aqsw.framework.desktop.core.beans.enums;

import com.quaravo.aqsw.framework.common.core.processor.BeanInitModeFactoryPostProcessor;

/**
 * The Enum BeanLoadTypeEnum.
 */
public enum BeanLoadTypeEnum {

/** The property name bean class name eager. */
PROPERTY_NAME_BEAN_CLASS_NAME_EAGER("patternBeanClassNameEager") {

	// Each constant hands its composed pattern to the matching static setter of
	// BeanInitModeFactoryPostProcessor.
	@Override
	public void setPattern(final String pattern) {
		BeanInitModeFactoryPostProcessor.setPatternBeanClassNameEager(pattern);
	}
},
/** The property name bean class name lazy. */
PROPERTY_NAME_BEAN_CLASS_NAME_LAZY("patternBeanClassNameLazy") {

	@Override
	public void setPattern(final String pattern) {
		BeanInitModeFactoryPostProcessor.setPatternBeanClassNameLazy(pattern);
	}
},
/** The property name bean name eager. */
PROPERTY_NAME_BEAN_NAME_EAGER("patternBeanNameEager") {

	@Override
	public void setPattern(final String pattern) {
		BeanInitModeFactoryPostProcessor.setPatternBeanNameEager(pattern);
	}
},
/** The property name bean name lazy. */
PROPERTY_NAME_BEAN_NAME_LAZY("patternBeanNameLazy") {

	@Override
	public void setPattern(final String pattern) {
		BeanInitModeFactoryPostProcessor.setPatternBeanNameLazy(pattern);
	}
},
/** The property name bean factory eager. */
PROPERTY_NAME_BEAN_FACTORY_EAGER("patternBeanFactoryEager") {

	@Override
	public void setPattern(final String pattern) {
		BeanInitModeFactoryPostProcessor.setPatternBeanFactoryEager(pattern);
	}
},
/** The property name bean factory lazy. */
PROPERTY_NAME_BEAN_FACTORY_LAZY("patternBeanFactoryLazy") {

	@Override
	public void setPattern(final String pattern) {
		BeanInitModeFactoryPostProcessor.setPatternBeanFactoryLazy(pattern);
	}
},
/** The property name class name exclusions. */
PROPERTY_NAME_CLASS_NAME_EXCLUSIONS("patternBeanClassNameExclusions") {

	@Override
	public void setPattern(String pattern) {

		// The composed value has the form "(a)|(b)"; dropping the parentheses and turning "|" into
		// "," gives "a,b". Any parenthesis or bar inside an entry is rewritten too.
		pattern = pattern.replace("(", "");
		pattern = pattern.replace(")", "");
		pattern = pattern.replace("|", ",");

		// Exclusions already in the system property are kept, and the new entries are appended
		// after a comma.
		String exclusions = System.getProperty("spring.autoconfigure.exclude");

		if (exclusions != null) {
			exclusions = exclusions.concat("," + pattern);
		} else {
			exclusions = pattern;
		}
		System.setProperty("spring.autoconfigure.exclude", exclusions);

	}
},
/** The property name class name inclusions. */
PROPERTY_NAME_CLASS_NAME_INCLUSIONS("patternBeanClassNameInclusions") {

	// Inclusions act only while BeanLoadTypeUtils composes the exclusions, and its composed map
	// has no entry for this constant, so nothing is set here.
	@Override
	public void setPattern(final String pattern) {

	}
};

	/**
	 * Instantiates a new bean load type enum.
	 *
	 * @param propertyLoadTypeEntryName the property load type entry name
	 */
	private BeanLoadTypeEnum(final String propertyLoadTypeEntryName) {
		this.propertyLoadTypeEntryName = propertyLoadTypeEntryName;
	}

	/** The property load type entry name. */
	private final String propertyLoadTypeEntryName;

	/**
	 * Method to set the Pattern
	 *
	 * @param pattern.
	 */
	public abstract void setPattern(String pattern);

	/**
	 * Getter del nombre de la entrada de la propiedad.
	 *
	 * @return string.
	 */
	public String getPropertyLoadTypeEntryName() {
		return propertyLoadTypeEntryName;
	}

}
