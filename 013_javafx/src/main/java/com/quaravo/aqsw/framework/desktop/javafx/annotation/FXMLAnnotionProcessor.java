/*
 * Loads an FXML view into each bean annotated with FXMLComponent once Spring has initialized it.
 * The bean, unwrapped from any AOP proxy, becomes the controller. retrieveLocation picks the FXML
 * file next to its class, and scanFXMLAnnotation either uses the bean as the FXML root or, when
 * the bean is a Pane, adds the loaded tree as its child.
 */
package com.quaravo.aqsw.framework.desktop.javafx.annotation;

import com.quaravo.aqsw.libjfxcomponents.base.fxml.manager.FxmlLoaderData;
import com.quaravo.aqsw.libjfxcomponents.base.fxml.manager.FxmlLoaderDataBuilder;
import com.quaravo.aqsw.libjfxcomponents.base.fxml.manager.FxmlLoaderManagerContext;

import java.net.URL;

import javafx.fxml.FXMLLoader;
import javafx.scene.layout.Pane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.framework.AopProxyUtils;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;

/**
 * Post-processor that loads the FXML file for every bean whose class carries FXMLComponent. The
 * bean is always set as the controller; for a bean Spring proxies (e.g. for its LongRunningTask
 * methods) that is the target behind the proxy.
 */
public class FXMLAnnotionProcessor implements BeanPostProcessor {
	private static final Logger LOGGER = LoggerFactory.getLogger(FXMLAnnotionProcessor.class);

	@Override
	public Object postProcessBeforeInitialization(final Object bean, final String beanName) throws BeansException {
		return bean;
	}

	@Override
	public Object postProcessAfterInitialization(final Object bean, final String beanName) throws BeansException {
		// Running after init callbacks means injected fields are ready when the loader fills the
		// controller. The bean passed in, proxy included, is what gets returned, so the container
		// keeps it.
		scanFXMLAnnotation(AopUtils.isAopProxy(bean) ? AopProxyUtils.getSingletonTarget(bean) : bean, beanName);
		return bean;
	}

	protected void scanFXMLAnnotation(final Object bean, final String beanName) {
		final Class<?> managedBeanClass = bean.getClass();
		// getAnnotation reads the concrete class, and FXMLComponent is not @Inherited, so a
		// subclass without its own annotation is skipped.
		final FXMLComponent annotation = managedBeanClass.getAnnotation(FXMLComponent.class);
		if (annotation != null) {
			FxmlLoaderDataBuilder fxmlLoaderDataBuilder = new FxmlLoaderDataBuilder();
			fxmlLoaderDataBuilder.appendController(bean);
			fxmlLoaderDataBuilder.appendLocation(retrieveLocation(bean, annotation));
			if (annotation.root()) {
				fxmlLoaderDataBuilder.appendRoot(bean);
			}

			final FxmlLoaderData data = fxmlLoaderDataBuilder.build();
			final FXMLLoader loader = FxmlLoaderManagerContext.getFxmlLoaderManager().load(data);
			// When root is false and the bean is not a Pane, this method does not attach the
			// loaded tree anywhere.
			if (!annotation.root() && (bean instanceof Pane)) {
				((Pane) bean).getChildren().add(loader.getRoot());
			}
		}
	}

	protected URL retrieveLocation(final Object bean, final FXMLComponent annotation) {
		final Class<?> managedBeanClass = bean.getClass();

		final String fxmlValue = annotation.value();
		// An empty value falls back to the simple class name; for example, class LoginView
		// resolves LoginView.fxml relative to its own package.
		if ((fxmlValue == null) || (fxmlValue.length() <= 0)) {
			return managedBeanClass.getResource(managedBeanClass.getSimpleName() + ".fxml");
		} else {
			return managedBeanClass.getResource(fxmlValue);
		}
	}
}
