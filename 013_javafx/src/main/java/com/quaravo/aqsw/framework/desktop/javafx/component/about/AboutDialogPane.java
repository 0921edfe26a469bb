package com.quaravo.aqsw.framework.desktop.javafx.component.about;

import com.quaravo.aqsw.framework.desktop.core.application.ApplicationInfo;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialogPane;
import com.sun.javafx.tk.Toolkit;
import com.sun.prism.GraphicsPipeline;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel de la información sobre las versiones del Framework.
 */
public class AboutDialogPane extends CustomDialogPane {

	/**
	 * Informacion de la aplicacion.
	 */
	ApplicationInfo applicationInfo = BeansFactory.getBean(ApplicationInfo.class);

	/**
	 * Log de la clase.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(AboutDialogPane.class);

	// Etiquetas
	/**.
	 * Título nombre aplicación
	 */
	String applicationNameTitle = ResourceBundleUtils.getI18nText("about.application.name");

	/**.
	 * Título versión aplicación
	 */
	String applicationVersionTitle = ResourceBundleUtils.getI18nText("about.application.version");

	/**.
	 * Título versión librería framework de escritorio
	 */
	String libDesktopFrameworkVersionTitle = ResourceBundleUtils.getI18nText("about.lib.desktopframework.version");

	/**.
	 * Título versión librería componentes javafx
	 */
	String libJfxComponentsVersionTitle = ResourceBundleUtils.getI18nText("about.lib.jfxcomponents.version");

	/**.
	 * Título versión java
	 */
	String javaTitle = ResourceBundleUtils.getI18nText("about.java.version");

	/**.
	 * Título javafx toolkit
	 */
	String fxTitle = ResourceBundleUtils.getI18nText("about.fx.toolkit");

	/**.
	 * Título pipeline fx
	 */
	String pipelineTitle = ResourceBundleUtils.getI18nText("about.fx.pipeline");

	/**.
	 * Título hardware de aceleración fx
	 */
	String accelerationTitle = ResourceBundleUtils.getI18nText("about.fx.hardware.acceleration");

	/**.
	 * Texto acceleración habilitada
	 */
	String accelerationEnabledTitle = ResourceBundleUtils.getI18nText("about.fx.hardware.acceleration.enabled");

	/**.
	 * Texto acceleración deshabilitada
	 */
	String accelerationDisabledTitle = ResourceBundleUtils.getI18nText("about.fx.hardware.acceleration.disabled");

	/**.
	 * Título información sistema operativo
	 */
	String operatingSystemTitle = ResourceBundleUtils.getI18nText("about.operating.system");

	/**.
	 * Versión librería framework.
	 */
	private String libDesktopFrameworkVersion;

	/**.
	 * Versión librería componentes JavaFx
	 */
	private String libJfxComponentsVersion;

	/**
	 * Carga las versiones de la librería de frameworks y componentes.
	 */
	private void loadResource() {
	    // Each file is read in its own try block, so a failure on one still lets the other version
	    // load. A missing file makes getResourceAsStream return null, and Properties.load then
	    // throws, which the catch logs.
	    Properties prop;
		InputStream input = null;
		try {
		    prop = new Properties();
			input = AboutDialog.class.getClassLoader().getResourceAsStream("jfxcomponentsversion.properties");
            prop.load(input);
            libJfxComponentsVersion = prop.getProperty("version");
        } catch (Exception e) {
	        LOGGER.error("Recurso no encontrado: jfxcomponentsversion.properties ", e);
        } finally {
	        if (input != null) {
	            try {
	                input.close();
                } catch (IOException e) {
	                LOGGER.error("Error al cerrar recurso: jfxcomponentsversion.properties ", e);
                }
            }
        }
		try {
		    prop = new Properties();
			// input is reused here; the first stream was already closed in the finally block
			// above, and a null result simply replaces it.
			input = AboutDialog.class.getClassLoader().getResourceAsStream("desktopframeworkversion.properties");
            prop.load(input);
            libDesktopFrameworkVersion = prop.getProperty("version");
        } catch (Exception e) {
	        LOGGER.error("Recurso no encontrado: desktopframeworkversion.properties ", e);
        } finally {
	        if (input != null) {
	            try {
	                input.close();
                } catch (IOException e) {
	                LOGGER.error("Error al cerrar recurso: jfxcomponentsversion.properties ", e);
                }
            }
        }
        // Runs after both reads, so a missing file, a missing "version" key or any load error all
        // end up as the about.no.available text rather than a null label value.
        if (libJfxComponentsVersion == null) {
            libJfxComponentsVersion = ResourceBundleUtils.getI18nText("about.no.available");
        }
        if (libDesktopFrameworkVersion == null) {
            libDesktopFrameworkVersion = ResourceBundleUtils.getI18nText("about.no.available");
        }
    }

	/**
	 * Constructor de la clase.
	 */
	public AboutDialogPane() {

		// Must run before the grid is built, because the labels below copy the version fields when
		// they are created.
		loadResource();

		// Every node goes in column 1 and row++ gives each title and value its own row: 20 rows in
		// all, indices 0 to 19.
		GridPane grid = new GridPane();
		grid.setVgap(10);
		grid.setHgap(10);
		// Padding of 30 px on the top, right and left, with none at the bottom.
		grid.setPadding(new Insets(30, 30, 0, 30));

		// Primera columna
		int row = 0;

		//Nombre de la aplicacion
		grid.add(title(applicationNameTitle), 1, row++);
		grid.add(new Label(this.getApplicationName()), 1, row++);

		// Version de la aplicacion
		grid.add(title(applicationVersionTitle), 1, row++);
		grid.add(new Label(this.getApplicationVersion()), 1, row++);

		// Separador
		Separator separator = new Separator();
		// Binding stretches this separator to the grid width. The second separator is not bound
		// and keeps its own preferred width.
		separator.prefWidthProperty().bind(grid.widthProperty());
		grid.add(separator, 1, row++);

		// Version de la libreria de desktopframework
		grid.add(title(libDesktopFrameworkVersionTitle), 1, row++);
		grid.add(new Label(this.getLibDesktopFrameworkVersion()), 1, row++);

		// Version de la libreria de jfxcomponents
		grid.add(title(libJfxComponentsVersionTitle), 1, row++);
		grid.add(new Label(this.getLibJfxComponentsVersion()), 1, row++);

		// Separador
		grid.add(new Separator(), 1, row++);

		// Version del framework Java
		grid.add(title(javaTitle), 1, row++);
		grid.add(new Label(this.getBuildJavaVersionInfo()), 1, row++);

		// Toolkit JavaFX
		grid.add(title(fxTitle), 1, row++);
		grid.add(new Label(this.getFxToolkitName()), 1, row++);

		// Pipeline JavaFX
		grid.add(title(pipelineTitle), 1, row++);
		// The same pipeline name is used again by getAccelerationInfo for the acceleration row.
		grid.add(new Label(this.getPipeLineName()), 1, row++);

		// Aceleracion Hardware
		grid.add(title(accelerationTitle), 1, row++);
		grid.add(new Label(this.getAccelerationInfo()), 1, row++);

		// Sistema operativo
		grid.add(title(operatingSystemTitle), 1, row++);
		grid.add(new Label(this.getOperatingSystemInfo()), 1, row++);

		// Establecer como contenido del pane
		this.setContent(grid);
		// Preferred width is 400, set on the pane rather than on the grid. No height is set, so the
		// pane is as tall as the header, the rows and the button bar need.
		setPrefWidth(400);
	}

	/**
	 * Label a mostrar en el diálogo con el estilo "Titulo".
	 *
	 * @param text Texto del label.
	 * @return Label en negrita con un tamaño superior.
	 */
	public Label title(final String text) {
		Label titleLabel = new Label(text);
		// Fixed Verdana bold 14. If that family is not installed, JavaFX falls back to another
		// font.
		titleLabel.setFont(Font.font("Verdana", FontWeight.BOLD, 14));
		// Every title label gets the same id, so a #titleLabel CSS rule styles all of them at
		// once.
		titleLabel.setId("titleLabel");
		return titleLabel;
	}

	/**
	 * Obtiene el nombre de la aplicación.
	 * @return Nombre de la aplicación.
	 */
	private String getApplicationName() {
		// The application id, not a display name, is what appears under the name title.
		return applicationInfo.getApplicationId();
	}

	/**
	 * Obtiene la versión de la aplicación.
	 * @return Versión de la aplicación.
	 */
	private String getApplicationVersion() {
		return applicationInfo.getApplicationVersion();
	}

	/**
	 * Obtiene la versión de la librería de desktop framework.
	 * @return Versión de la librería de desktopframework.
	 */
	private String getLibDesktopFrameworkVersion() {
		return this.libDesktopFrameworkVersion;
	}

	/**
	 * Obtiene la versión de la librería de jfxcomponentes.
	 * @return Versión de la librería de jfxcomponentes.
	 */
	private String getLibJfxComponentsVersion() {
		return this.libJfxComponentsVersion;
	}


	/**
	 * Obtiene el nombre del toolkit de JavaFX.
	 *
	 * @return Nombre del toolkit de JavaFX.
	 */
	private String getFxToolkitName() {
		// Uses the internal com.sun.javafx toolkit class and shows only the simple class name of
		// the active implementation.
		return Toolkit.getToolkit().getClass().getSimpleName();
	}

	/**
	 * Obtiene el nombre del pipeline de gráficos de JavaFX.
	 *
	 * @return Nombre del pipeline de gráficos de JavaFX.
	 */
	private String getPipeLineName() {
		return GraphicsPipeline.getPipeline().getClass().getSimpleName();
	}

	/**
	 * Obtiene la información sobre la aceleración por hardware en JavaFX.
	 *
	 * @return Información sobre la aceleración por hardware.
	 */
	private String getAccelerationInfo() {
		// Acceleration is inferred only from the pipeline class name. Any name not listed in
		// isAccelerated counts as disabled.
		if (isAccelerated(this.getPipeLineName())) {
			return accelerationEnabledTitle;
		} else {
			return accelerationDisabledTitle;
		}
	}

	/**
	 * Determina si los gráficos de JavaFX están acelerados o no.
	 *
	 * @param pipelineName Nombre de la implementación del pipeline de JavaFX.
	 * @return true si está acelerado, false si no lo está.
	 */
	private boolean isAccelerated(final String pipelineName) {
		// Exact, case-sensitive match after trimming. Any other simple name, including a software
		// pipeline, reports not accelerated.
		return pipelineName.trim().equals("D3DPipeline") || // MS-Windows
				pipelineName.trim().equals("ES1Pipeline") || // Embedded env
				pipelineName.trim().equals("ES2Pipeline");
	}

	/**
	 * Obtiene la versión de Java utilizada.
	 * @return Versión de Java utilizada.
	 */
	private String getBuildJavaVersionInfo() {
		// Produces "<runtime version>, <vendor>". An absent property is concatenated as the text
		// null.
		return System.getProperty("java.runtime.version") + ", " + System.getProperty("java.vendor");
	}

	/**
	 * Obtiene información sobre el sistema operativo
	 * @return Información del sistema operativo.
	 */
	private String getOperatingSystemInfo() {
		// Order is name, architecture, version, joined by a comma and a space. Absent properties
		// appear as null.
		return System.getProperty("os.name") + ", " + System.getProperty("os.arch") + ", "
				+ System.getProperty("os.version");
	}
}
