/*
 * Builds table configurations from annotated bean classes and caches them per class.
 * getTableConfigurationFromBean reads the class-level ITXTable annotation and turns each field
 * annotated with ITXTableViewColumn into a TableColumnConfiguration. It then moves grouped columns
 * under their group entries. Results go into one map held through a SoftReference, which
 * getBeanCacheMap recreates empty whenever the garbage collector has cleared it, so any cached
 * entry may silently disappear and be rebuilt. setNewTableColumnConfigurationInCache merges column
 * settings into the same map, while flatColumns and getExtensioFromMap are stateless helpers.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.util;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTable;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation.ITXTableViewGroupColumn;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtension;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtensionPosition;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.Arrays;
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

public class ITXTableViewUtils {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(ITXTableViewUtils.class);
    /**
     * Guards only the creation of the cache map, not reads or writes of its entries.
     */
    private static final Object LOCK = new Object();
    /**
     * Read and replaced only inside getBeanCacheMap; everything else reaches the cache through
     * that method.
     */
    private static Reference<Map<Class<?>, TableConfiguration>> beanCache;
    
    private ITXTableViewUtils() {
    }
    
    /**
     * A null bean returns null. A class without ITXTable still gets an empty TableConfiguration,
     * which is cached, so the annotation lookup is not repeated. The put at the end replaces any
     * entry stored for the class in the meantime.
     */
    public static TableConfiguration getTableConfigurationFromBean(final Object bean) {
        TableConfiguration result = null;
        
        if (bean != null) {
            result = getCachedTableConfiguration(bean.getClass());
            if (result == null) {
                TableConfiguration tableConf = new TableConfiguration();
                ITXTable tableAnnot = AnnotationUtils.findAnnotation(bean.getClass(), ITXTable.class);
                if (tableAnnot != null) {
                    tableConf.setEditable(tableAnnot.editable());
                    tableConf.setExpandable(tableAnnot.expandable());
                    tableConf.setExcludeColumns(tableAnnot.excludeColumns());
                    tableConf.setExtensions(tableAnnot.extensions());
                    tableConf.setSortColumns(tableAnnot.sortColumns());
                    ObservableList<TableColumnConfiguration> colsFromBean = getTableColumnsConfigurationFromBean(bean);
                    // Each group pulls its listed columns out of colsFromBean. Groups come first
                    // in annotation order, and the leftover ungrouped columns are appended after
                    // them.
                    boolean hasGroups = tableAnnot.groupColumns().length > 0;
                    if (hasGroups) {
                        Arrays.asList(tableAnnot.groupColumns()).stream().forEach(groupColAnnotation -> {
                            TableColumnConfiguration groupColConfig
                                    = new TableColumnConfiguration(groupColAnnotation.column());
                            appendGroupColumns(groupColAnnotation, groupColConfig, colsFromBean);
                            tableConf.addColumn(groupColConfig);
                        });
                        // colsFromBean now holds only the columns that no group claimed, because
                        // appendGroupColumns removed the claimed ones.
                        tableConf.getColumns().addAll(colsFromBean);
                    } else {
                        tableConf.setColumns(colsFromBean);
                    }
                }
                result = tableConf;
                getBeanCacheMap().put(bean.getClass(), tableConf);
            }
        }
        return result;
    }
    
    /**
     * A null class does nothing. An uncached class gets a new configuration wrapping the given
     * list. For a cached class whose columns differ, each given column replaces the cached column
     * with an equal id or is simply added. For example, cached a, b, c merged with b2, d removes b
     * and adds b2 and d through addColumn.
     */
    public static void setNewTableColumnConfigurationInCache(final Class<?> bean,
                                                             ObservableList<TableColumnConfiguration> tableColumnsConfiguration) {
        if (bean != null) {
            final Map<Class<?>, TableConfiguration> cacheMap = getBeanCacheMap();
            if (cacheMap.containsKey(bean)) {
                if (!cacheMap.get(bean).getColumns().equals(tableColumnsConfiguration)) {
                    TableConfiguration tableConfiguration = cacheMap.get(bean);
                    tableColumnsConfiguration.forEach(tableColumnConfiguration -> {
                        Optional<TableColumnConfiguration> cachedColumnWithSameId = tableConfiguration.getColumns()
                                .stream()
                                .filter(column -> column.getId().equals(tableColumnConfiguration.getId()))
                                .findAny();
                        cachedColumnWithSameId.ifPresent(columnConfiguration ->
                                tableConfiguration.getColumns().remove(columnConfiguration));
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
     * Flattens nested columns depth first, each parent before its children. For example, [A(A1,
     * A2), B] gives A, A1, A2, B. A null list returns null rather than an empty stream.
     */
    public static <T, M extends TableColumnBase<T, ?>> Stream<M> flatColumns(final ObservableList<M> columns) {
        if (columns != null) {
            return columns.stream().flatMap(ITXTableViewUtils::flatten);
        }
        return null;
    }
    
    /**
     * Positions are visited in key-set order, and the first assignable extension found in any list
     * is returned; the result is null when none matches.
     */
    public static <E extends ITXTableExtension> E getExtensioFromMap(Class<E> extensionClass,
                                                                     ObservableMap<ITXTableExtensionPosition,
                                                                             ObservableList<ITXTableExtension>> extensions) {
        E extension = null;
        for (ITXTableExtensionPosition itxTableExtensionPosition : extensions.keySet()) {
            ObservableList<ITXTableExtension> list = extensions.get(itxTableExtensionPosition);
            extension = getExtension(extensionClass, list);
            if (extension != null) {
                break;
            }
        }
        return extension;
    }
    
    /**
     * Returns null for a null class or for one not in the cache, including when the
     * soft-referenced map has been cleared.
     */
    public static TableConfiguration getCachedTableConfiguration(final Class<?> clazz) {
        TableConfiguration tableConf = null;
        if (clazz != null && getBeanCacheMap().containsKey(clazz)) {
            tableConf = getBeanCacheMap().get(clazz);
        }
        return tableConf;
    }
    
    /**
     * Uses double-checked creation under LOCK, so concurrent callers share one map. The local
     * variable keeps the returned map strongly reachable for the caller even if the soft reference
     * is later cleared.
     */
    private static Map<Class<?>, TableConfiguration> getBeanCacheMap() {
        Map<Class<?>, TableConfiguration> map = beanCache == null ? null : beanCache.get();
        if (map == null) {
            synchronized (LOCK) {
                // check if beanCache have NOT yet been initialized
                map = beanCache == null ? null : beanCache.get();
                if (map == null) {
                    map = new ConcurrentHashMap<>();
                    beanCache = new SoftReference<>(map);
                }
            }
        }
        return map;
    }
    
    /**
     * FieldUtils also collects annotated fields declared in superclasses. The column type comes
     * from a JavaBeans PropertyDescriptor, which needs matching accessors. If introspection fails,
     * only a warning is logged, and the column is still added with its type unset.
     */
    private static ObservableList<TableColumnConfiguration> getTableColumnsConfigurationFromBean(final Object bean) {
        ObservableList<TableColumnConfiguration> columns = FXCollections.observableArrayList();
        List<Field> fieldsListWithAnnotation =
                FieldUtils.getFieldsListWithAnnotation(bean.getClass(), ITXTableViewColumn.class);
        fieldsListWithAnnotation.stream().forEach(field -> {
            TableColumnConfiguration tc = new TableColumnConfiguration(field.getAnnotation(ITXTableViewColumn.class));
            try {
                PropertyDescriptor prop = new PropertyDescriptor(field.getName(), bean.getClass());
                tc.setType(prop.getPropertyType());
            } catch (IntrospectionException ex) {
                LOGGER.warn("Imposible to extract information of '" + field.getName() + "' property. "
                            + ex.getMessage());
            } catch (Exception e) {
                LOGGER.warn("Discarded '" + field.getName() + "' property. Incomplete property descriptor in bean.");
            }
            columns.add(tc);
        });
        return columns;
    }
    
    /**
     * For each group id in annotation order, the first column with that id is moved from the
     * shared list into the group. A column can therefore land in at most one group, and ids with
     * no match are skipped. A null annotation does nothing.
     */
    private static void appendGroupColumns(final ITXTableViewGroupColumn groupColAnnotation,
                                           TableColumnConfiguration groupColConf,
                                           ObservableList<TableColumnConfiguration> columns) {
        if (groupColAnnotation != null) {
            Arrays.asList(groupColAnnotation.groupColumnIds()).stream().forEach(colId -> {
                TableColumnConfiguration colConf = columns.stream()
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
    
    /**
     * The unchecked cast assumes that every child column has the same type M as its parent.
     */
    @SuppressWarnings("unchecked")
    private static <T, M extends TableColumnBase<T, ?>> Stream<M> flatten(final M column) {
        return Stream.concat(Stream.of(column),
                             column.getColumns().stream().map(child -> (M) child).flatMap(ITXTableViewUtils::flatten));
    }
    
    /**
     * Uses isAssignableFrom, so an instance of a subclass of extensionClass also matches; the
     * first match in list order wins.
     */
    private static <E extends ITXTableExtension> E getExtension(final Class<E> extensionClass,
                                                                ObservableList<ITXTableExtension> list) {
        if (extensionClass == null) {
            return null;
        }
        return (E) list.stream()
                .filter(ext -> extensionClass.isAssignableFrom(ext.getClass()))
                .findFirst()
                .orElse(null);
    }
    
}
