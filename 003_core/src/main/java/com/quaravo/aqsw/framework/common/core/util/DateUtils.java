package com.quaravo.aqsw.framework.common.core.util;

import com.quaravo.aqsw.framework.common.core.exception.FrameworkException;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Utility class for conversions from Java Date classes to XML-based Date classes
 * 
 */
public class DateUtils {

	private DateUtils() {
	}

	/**
	 * It receives a normal Java date and it transforms it into an XMLGregorianCalendar, which
	 * is a native XML-based Date class.
	 * 
	 * @param date Date
	 * @return XMLGregorianCalendar (DatatypeFactory) object XML-based Date class, or throw
	 * FrameworkException if couldn't do the conversion
	 */
	public static XMLGregorianCalendar toXMLGregorianCalendar(final Date date) {

		// Uses the JVM default time zone, which carries over as the offset of the result.
		final GregorianCalendar gCalendar = new GregorianCalendar();
		XMLGregorianCalendar xmlCalendar = null;
		try {
			// A null date fails here with NullPointerException, not FrameworkException.
			gCalendar.setTime(date);
			// A new factory is looked up on every call. Configuration failures surface as
			// FrameworkException.
			xmlCalendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(gCalendar);
		}
		catch (final DatatypeConfigurationException ex) {
			throw new FrameworkException(ex);
		}

		return xmlCalendar;
	}

	/**
	 * It return current CurrentDate (Date with time)
	 * 
	 * @return XMLGregorianCalendar (DatatypeFactory) object XML-based Date class, or throw
	 * FrameworkException if couldn't do the conversion
	 */
	public static XMLGregorianCalendar getCurrentDate() {

		XMLGregorianCalendar xmlCalendar = null;
		try {
			// With no arguments this is the current instant in the JVM default time zone and
			// locale.
			final GregorianCalendar gCalendar = new GregorianCalendar();
			xmlCalendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(gCalendar);
		}
		catch (final DatatypeConfigurationException ex) {
			throw new FrameworkException(ex);
		}

		return xmlCalendar;

	}
}
