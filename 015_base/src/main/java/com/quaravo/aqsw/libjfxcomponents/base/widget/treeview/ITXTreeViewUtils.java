package com.quaravo.aqsw.libjfxcomponents.base.widget.treeview;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTable;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewGroupColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensionPosition;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.AnnotationUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableColumnConfiguration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.util.TableConfiguration;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.scene.control.TableColumnBase;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Table configurations are cached per bean class in a map held by a SoftReference. The garbage
 * collector may drop the whole cache under memory pressure, and it is rebuilt on next access.
 */
public class ITXTreeViewUtils {

  /**
   * Logger of the class
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(ITXTreeViewUtils.class);

  /**
   * Lock object for the beanCache creation
   */
  private static final Object LOCK = new Object();

  /**
   * All the tables configuration cached by bean
   */
  private static Reference<Map<Class<?>, TableConfiguration>> beanCache;

  /**
   * Private constructor to hide the implicit public one.
   */
  private ITXTreeViewUtils() {
    // Prevent class instantiation
  }

  /**
   * Creates the tableConfiguration associated to a bean.
   *
   * @param bean target.
   * @return the {@link TableConfiguration} associate or {@code null} if no table is created
   */
  public static TableConfiguration getTableConfigurationFromBean(Object bean) {
    // Returns null only for a null bean. A class without @ITXTable still gets an empty
    // TableConfiguration, which is cached too. Two threads may both build one; the last put wins.
    TableConfiguration result = null;
    if (bean != null) {
      // Get cached
      result = getCachedTableConfiguration(bean.getClass());
      if (result == null) {
        TableConfiguration tableConf = new TableConfiguration();
        // build table from annotation
        ITXTable tableAnnot = AnnotationUtils.findAnnotation(bean.getClass(), ITXTable.class);
        if (tableAnnot != null) {
          // Set properties
          tableConf.setEditable(tableAnnot.editable());
          tableConf.setExpandable(tableAnnot.expandable());
          tableConf.setExcludeColumns(tableAnnot.excludeColumns());
          tableConf.setExtensions(tableAnnot.extensions());
          tableConf.setSortColumns(tableAnnot.sortColumns());
          ObservableList<TableColumnConfiguration> colsFromBean =
              getTableColumnsConfigurationFromBean(bean);
          // Group columns come first, each holding the columns named in its groupColumnIds, then
          // the ungrouped remainder. E.g. columns a, b, c with one group g over a and c give g(a,
          // c), b.
          boolean hasGroups = tableAnnot.groupColumns().length > 0;
          if (hasGroups) {
            Arrays.asList(tableAnnot.groupColumns()).stream()
                .forEach(
                    groupColAnnotation -> {
                      TableColumnConfiguration groupColConfig =
                          new TableColumnConfiguration(groupColAnnotation.column());
                      // Moves matched columns out of colsFromBean, so the remainder added
                      // afterwards holds only ungrouped ones.
                      appendGroupColumns(groupColAnnotation, groupColConfig, colsFromBean);
                      tableConf.addColumn(groupColConfig);
                    });

            tableConf.getColumns().addAll(colsFromBean);
          } else {
            tableConf.setColumns(colsFromBean);
          }
        }
        result = tableConf;
        // Cache table
        getBeanCacheMap().put(bean.getClass(), tableConf);
      }
    }
    return result;
  }

  /**
   * In case the tableColumnsConfiguration has changed, sets in the beanCache the current one.
   *
   * @param bean target.
   * @param tableColumnsConfiguration the new list of {@link TableColumnConfiguration} with each
   *     column configuration.
   */
  public static void setNewTableColumnConfigurationInCache(
      Class<?> bean, ObservableList<TableColumnConfiguration> tableColumnsConfiguration) {
    // Merges by column id. Each incoming column replaces a cached one with the same id and is
    // appended at the end, so replaced columns move last; cached columns missing from the input
    // are kept. Without a cache entry, a new configuration is built from the list.
    if (bean != null) {
      Map<Class<?>, TableConfiguration> cacheMap = getBeanCacheMap();
      if (cacheMap.containsKey(bean)) {
        if (!cacheMap.get(bean)
            .getColumns()
            .equals(tableColumnsConfiguration)) {
          TableConfiguration tableConfiguration = cacheMap.get(bean);
          tableColumnsConfiguration.forEach(
              tableColumnConfiguration -> {
                Optional<TableColumnConfiguration> existingColumn =
                    tableConfiguration.getColumns().stream()
                        .filter(column -> column.getId().equals(tableColumnConfiguration.getId()))
                        .findAny();
                if (existingColumn.isPresent()) {
                  tableConfiguration.getColumns().remove(existingColumn.get());
                }
                tableConfiguration.addColumn(tableColumnConfiguration);
              });
        }
      } else {
        TableConfiguration tableConf = new TableConfiguration(tableColumnsConfiguration);
        getBeanCacheMap().put(bean, tableConf);
      }
    }
  }

  /**
   * Gets the extension existing in the table with the class {@code extensionClass} if exists.
   *
   * @param <E> the type of the extension.
   * @param extensionClass the class of the extension.
   * @param extensions the map of extensions.
   * @return the extension.
   */
  public static <E extends ITXTreeViewExtension> E getExtensioFromMap(
      Class<E> extensionClass,
      ObservableMap<ITXTableExtensionPosition, ObservableList<ITXTreeViewExtension>> extensions) {
    // Positions are searched in the map's key order, which a HashMap doesn't define, so if the
    // class sits at several positions the returned one isn't fixed.
    E extension = null;
    Iterator<ITXTableExtensionPosition> iter = extensions.keySet().iterator();
    while (iter.hasNext()) {
      ObservableList<ITXTreeViewExtension> list = extensions.get(iter.next());
      extension = getExtension(extensionClass, list);
      if (extension != null) {
        break;
      }
    }
    return extension;
  }

  /**
   * Gets, if exists in cache, a {@link TableConfiguration} associate to {@code clazz}
   *
   * @param clazz The target.
   * @return the {@link TableConfiguration} associate or {@code null} if no table configuration
   *     exists.
   */
  public static TableConfiguration getCachedTableConfiguration(Class<?> clazz) {
    TableConfiguration tableConf = null;
    if (clazz != null && getBeanCacheMap().containsKey(clazz)) {
      tableConf = getBeanCacheMap().get(clazz);
    }
    return tableConf;
  }

  /**
   * Gets the cache for tables taking care of its creation and the possible collection garbage
   * activity.
   *
   * @return the cached tables or recreates it if the garbage collector has erased it.
   */
  private static Map<Class<?>, TableConfiguration> getBeanCacheMap() {
    // A new map is created when none exists or the soft reference was cleared; the check is
    // repeated under the lock so only one thread installs it.
    Map<Class<?>, TableConfiguration> map = beanCache == null ? null : beanCache.get();
    if (map == null) {
      // Double check the nullability inside the lock.
      synchronized (LOCK) {
        map = beanCache == null ? null : beanCache.get();
        if (map == null) {
          map = new ConcurrentHashMap<>();
          beanCache = new SoftReference<>(map);
        }
      }
    }
    // Returns the local strong reference rather than reading back through the SoftReference,
    // which could already be cleared.
    return map;
  }

  /**
   * Transform a particular bean into a List of {@link TableColumnConfiguration} with all it's
   * annotation info.
   */
  private static ObservableList<TableColumnConfiguration> getTableColumnsConfigurationFromBean(
      Object bean) {
    // Includes annotated fields inherited from superclasses. The type comes from a
    // PropertyDescriptor, which needs both a getter and a setter for the field name.
    ObservableList<TableColumnConfiguration> columns = FXCollections.observableArrayList();

    List<Field> fieldsListWithAnnotation =
        FieldUtils.getFieldsListWithAnnotation(bean.getClass(), ITXTableViewColumn.class);

    fieldsListWithAnnotation.stream()
        .forEach(
            field -> {
              TableColumnConfiguration tc =
                  new TableColumnConfiguration(field.getAnnotation(ITXTableViewColumn.class));
              try {
                PropertyDescriptor prop = new PropertyDescriptor(field.getName(), bean.getClass());
                tc.setType(prop.getPropertyType());
              } catch (IntrospectionException ex) {
                LOGGER.warn(
                    "Imposible to extract information of '"
                        + field.getName()
                        + "' property. "
                        + ex.getMessage());
              } catch (Exception e) {
                LOGGER.warn(
                    "Discarded '"
                        + field.getName()
                        + "' property. "
                        + "Incomplete property descriptor in bean.");
              }
              // The column is added even when its type couldn't be resolved.
              columns.add(tc);
            });

    return columns;
  }

  /** Add group columns dependending the groupColumnIds specified in the {@code groupColAnnotation} */
  private static void appendGroupColumns(
      ITXTableViewGroupColumn groupColAnnotation,
      TableColumnConfiguration groupColConf,
      ObservableList<TableColumnConfiguration> columns) {
    // A null annotation does nothing. Ids without a matching column are ignored, and since a
    // matched column is removed from the list, it ends up only in the first group that names it.
    if (groupColAnnotation != null) {
      Arrays.asList(groupColAnnotation.groupColumnIds()).stream()
          .forEach(
              colId -> {
                TableColumnConfiguration colConf =
                    columns.stream()
                        .filter(tc -> colId.equals(tc.getId()))
                        .findFirst()
                        .orElse(null);
                if (colConf != null) {
                  groupColConf.addColumn(colConf);
                  columns.remove(colConf);
                }
              });
    }
  }

  private static <T, M extends TableColumnBase<T, ?>> Stream<M> flatten(M column) {
    return Stream.concat(Stream.of(column), column.getColumns().stream().map(child -> (M) child).flatMap(ITXTreeViewUtils::flatten));
  }

  @SuppressWarnings("unchecked")
  private static <E extends ITXTreeViewExtension> E getExtension(
      Class<E> extensionClass, ObservableList<ITXTreeViewExtension> list) {
    // Matching is by assignability, so subclasses count; within a list the first in its sorted
    // order wins.
    if (extensionClass == null) {
      return null;
    }
    return (E)
        list.stream()
            .filter(ext -> extensionClass.isAssignableFrom(ext.getClass()))
            .findFirst()
            .orElse(null);
  }

}
