package com.quaravo.aqsw.framework.common.propagation.locale;

import com.quaravo.aqsw.framework.common.propagation.PropagationObject;

import java.util.Optional;

import org.springframework.context.i18n.LocaleContext;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * PropagationObject regarding locale context.
 */
public final class LocaleContextPropagationObject implements PropagationObject<LocaleContext> {
	
	/**
	 * @return the locale context.
	 */
	@Override
	public LocaleContext getObject() {
		return LocaleContextHolder.getLocaleContext();
	}
	
	/**
	 * @param localeContext the locale context
	 */
	@Override
	public void setObject(LocaleContext localeContext) {
		LocaleContextHolder.setLocaleContext(localeContext);
	}
	
	/**
	 * After performing the execution, reset the locale context.
	 * @param t the exception thrown during the execution, if any
	 */
	@Override
	public void clear(Optional<Throwable> t) {
		// The reset happens whether or not the execution failed, because the passed exception is
		// never consulted.
		LocaleContextHolder.resetLocaleContext();
	}
	
}
