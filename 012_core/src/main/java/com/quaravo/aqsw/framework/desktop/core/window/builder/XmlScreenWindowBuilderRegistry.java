/*
 * Maps screen ids to screen window builders described in an XML resource. load() clears the map,
 * unmarshals the file named by xmlFile into a ScreensWindowConfig through JAXB, and creates each
 * configured builder class by reflection under its screen id. setXmlFile must be called before
 * load(). Until load() has run, lookups return null for every id.
 */
package com.quaravo.aqsw.framework.desktop.core.window.builder;

import com.quaravo.aqsw.framework.common.core.exception.FrameworkException;
import com.quaravo.aqsw.framework.desktop.core.window.config.ScreenWindowConfig;
import com.quaravo.aqsw.framework.desktop.core.window.config.ScreensWindowConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlScreenWindowBuilderRegistry implements ScreenWindowBuilderRegistry {

  private static final Logger LOGGER = LoggerFactory.getLogger(XmlScreenWindowBuilderRegistry.class);

  /**
   * This is a concurrent map, so lookups may run during load(). A reader can still find it empty
   * or only partly filled, because load() clears it first.
   */
  private final Map<String, ScreenWindowBuilder> registry = new ConcurrentHashMap<>();

  /**
   * Only retrieveScreenWindowConfig sets this field, and it stays null until the first load.
   */
  private ScreensWindowConfig screensConfig;

  private String xmlFile;

  /**
   * {@inheritDoc}
   */
  @Override
  public ScreenWindowBuilder getScreenWindowBuilder(final String screenId) {
    return registry.get(screenId);
  }

  /**
   * Load into this registry a {@code ScreenWindowBuilder} instance for each configured screen.
   */
  public void load() {

    // Clean the current registry
    registry.clear();

    // First get configurations
    ScreensWindowConfig screensWindowConfig = retrieveScreenWindowConfig();

    // Second create screen builders.
    List<ScreenWindowConfig> screenConfigs = screensWindowConfig.getScreenWindowConfigs();

    for (ScreenWindowConfig current : screenConfigs) {

      ScreenWindowBuilder builder;

      try {

        // The builder class needs a public no-argument constructor and must be reachable from this
        // class's loader through Class.forName. Any listed failure stops load() with a
        // FrameworkException and leaves the registry partly filled.
        builder = (ScreenWindowBuilder) Class.forName(current.getBuilder()).newInstance();

      } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {

        throw new FrameworkException(e);
      }

      // A duplicate screen id replaces the earlier builder, so the last entry in the XML wins.
      registry.put(current.getScreenId(), builder);
    }
  }

  protected ScreensWindowConfig retrieveScreenWindowConfig() {

    InputStream inputStream = null;

    try {

      // The resource is looked up on the thread's context class loader, and a missing resource
      // yields a null stream.
      inputStream =
          Thread.currentThread().getContextClassLoader().getResourceAsStream(xmlFile);

      JAXBContext jaxbContext = JAXBContext.newInstance(ScreensWindowConfig.class);
      Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

      // Parse without resolving external entities
      XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
      xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(inputStream);

      screensConfig =
          (ScreensWindowConfig) unmarshaller.unmarshal(xmlStreamReader);

    } catch (Exception e) {

      // Every parse or setup failure is rethrown unchecked, with the cause kept.
      throw new RuntimeException(e);

    } finally {

      if (inputStream != null) {

        try {
          inputStream.close();
        } catch (IOException e) {
          LOGGER.error(e.getMessage(), e);
        }

      }
    }

    return screensConfig;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<String> getScreenIds() {
    return new ArrayList<>(registry.keySet());
  }

  /**
   * @return the screensConfig
   */
  @Override
  public ScreensWindowConfig getScreenWindowConfig() {
    return screensConfig;
  }

  /**
   * @return the xmlFile
   */
  public String getXmlFile() {
    return xmlFile;
  }

  /**
   * @param xmlFile the xmlFile to set
   */
  public void setXmlFile(String xmlFile) {
    this.xmlFile = xmlFile;
  }
}
