package com.quaravo.aqsw.libjfxcomponents.base.widget.table.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *
 * Annotation for TableColumns group, which in reality is a column which contains a group of columns.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ITXTableViewGroupColumn {

    /**
     * The information of the column
     *
     * @return the column
     */
    ITXTableViewColumn column();

    /**
     * The group of column Ids contained in this group column
     *
     * @return the group of column Ids
     */
    String[] groupColumnIds();

}
