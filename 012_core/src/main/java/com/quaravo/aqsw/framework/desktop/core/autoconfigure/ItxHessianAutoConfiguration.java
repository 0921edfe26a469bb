/*
 * Registers the Hessian authentication handler only when ItxHessianConnectionFactory is on the
 * classpath. @Lazy(false) on both the class and the bean makes them be created at startup even
 * when lazy initialization is the default.
 */
package com.quaravo.aqsw.framework.desktop.core.autoconfigure;

import com.quaravo.aqsw.framework.desktop.core.hessian.DesktopItxHessianAuthenticationHandler;
import com.quaravo.arquitectura.itxhessian.client.ItxHessianConnectionFactory;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;

@Configuration
@ConditionalOnClass(ItxHessianConnectionFactory.class)
@Lazy(false)
public class ItxHessianAutoConfiguration {

	@Bean
	@Lazy(false)
	public DesktopItxHessianAuthenticationHandler desktopItxHessianAuthenticationHandler() {
		return new DesktopItxHessianAuthenticationHandler();
	}

}
