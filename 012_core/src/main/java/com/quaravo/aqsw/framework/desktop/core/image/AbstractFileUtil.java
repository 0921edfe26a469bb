package com.quaravo.aqsw.framework.desktop.core.image;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase utilitaria para procesar ficheros
 * 
 */
public abstract class AbstractFileUtil {
	/** Logger. */
	private static final Logger LOG = LoggerFactory.getLogger(AbstractFileUtil.class);

	/**
	 * Lee un fichero y obtiene su contenido en un InputStream
	 * 
	 * @param pathStr
	 *            path del fichero
	 * @return InputStream con el contenido del fichero
	 */
	public static InputStream readFile(final String pathStr) {

		// Returns null instead of throwing when the path is missing, is a directory, or cannot be
		// opened; callers must check.
		InputStream is = null;

		File file = new File(pathStr);

		// The caller owns the returned stream and must close it; readInputStream does that.
		if (file.exists() && !file.isDirectory()) {
			try {
				is = new FileInputStream(pathStr);
			} catch (FileNotFoundException e) {
				LOG.warn("Failed to read file {}. Returning null.", pathStr, e);
			}
		} else {
			LOG.debug("File {} doesn't exist or is a directory. Returning null.", pathStr);
		}

		return is;
	}

	/**
	 * Convierte un InputStream a un array de bytes
	 * 
	 * @param is
	 *            InputStream a convertir
	 * @return byte[] con la información del InputStream
	 */
	public static byte[] readInputStream(final InputStream is) {
		byte[] bytes = null;

		// A null stream yields null.
		if (is != null) {
			try {
				// On a read failure bytes stays null.
				bytes = IOUtils.toByteArray(is);
			} catch (IOException e) {
				LOG.error("Failed to convert InputStream to byte[]. Returning empty byte[].", e);
			} finally {
				// The stream is closed here even after a read failure, and a failed close is
				// ignored.
				try {
					is.close();
				} catch (IOException e) {
					// Do nothing
				}
			}
		}

		return bytes;
	}

}
