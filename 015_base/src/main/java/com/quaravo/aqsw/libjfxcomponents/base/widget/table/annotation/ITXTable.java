/*
 * Runtime-retained annotation holding table-wide settings: editable and expandable flags, group
 * columns, excluded and sort column names, and extension classes to attach. Every member has a
 * default, so a bare annotation is valid.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation;

import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.ITXTableExtension;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation for define the properties of ITXTable.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ITXTable {

    boolean editable() default false;

    boolean expandable() default false;

    ITXTableViewGroupColumn[] groupColumns() default {};

    String[] excludeColumns() default {};

    Class<? extends ITXTableExtension>[] extensions() default {};

    String[] sortColumns() default {};

}
