package com.quaravo.aqsw.framework.common.core.loader;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.springframework.boot.env.YamlPropertySourceLoader;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.support.DefaultPropertySourceFactory;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.lang.Nullable;

/**
 * Property source factory that parses a YAML resource instead of a properties file.
 */
public class YamlPropertyLoaderFactory extends DefaultPropertySourceFactory {

	@Override
	public PropertySource<?> createPropertySource(@Nullable String name, EncodedResource resource)
			throws IOException {
		if (resource == null) {
			return super.createPropertySource(name, (EncodedResource) null);
		} else if (resource.getResource().exists()) {
			// Only the first YAML document is kept, and the source takes the file name, not the
			// name argument.
			return (PropertySource) (new YamlPropertySourceLoader()).load(resource.getResource().getFilename(),
					resource.getResource()).get(0);
		} else {
			// A missing file fails startup instead of being ignored.
			throw new FileNotFoundException(
					"No se encuentra el fichero: " + resource.getResource().getFilename());
		}
	}
}
