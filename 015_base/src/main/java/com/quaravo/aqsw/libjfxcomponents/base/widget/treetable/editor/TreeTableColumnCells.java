/*
 * Static factories for tree table cells, chosen by a column's value type: default and text cells,
 * numeric cells with an optional pattern, suffix symbol and decimal symbols, date cells, and
 * centred check box cells. Every cell except the check box cell is an ITXTreeTableCell that
 * differs only in its StringConverter. Types that match no branch fall back to
 * ObjectStringConverter. The raw constructions leave the value type to the caller's generic
 * target.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.treetable.editor;

import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.BigDecimalITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.DoubleITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.IntegerITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.LongITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.field.util.formatter.converter.ShortITXConverter;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.editor.util.ObjectStringConverter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;

import javafx.geometry.Pos;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.cell.CheckBoxTreeTableCell;
import javafx.util.converter.BigIntegerStringConverter;
import javafx.util.converter.ByteStringConverter;
import javafx.util.converter.DateTimeStringConverter;
import javafx.util.converter.DefaultStringConverter;
import javafx.util.converter.FloatStringConverter;
import javafx.util.converter.LocalDateStringConverter;
import javafx.util.converter.LocalDateTimeStringConverter;

public class TreeTableColumnCells {

    /**
     * Only static factories, so the class is never instantiated.
     */
    private TreeTableColumnCells() {
    }

    public static final <S> TreeTableCell<S, Object> createDefaultCell() {
        // Same converter as the no-argument ITXTreeTableCell constructor.
        return new ITXTreeTableCell(new ObjectStringConverter());
    }

    public static final <S> TreeTableCell<S, String> createTextCell() {
        return new ITXTreeTableCell(new DefaultStringConverter());
    }

    public static final <S> TreeTableCell<S, ?> createNumericCell(Class<?> returnType) {
        // No pattern and no symbol: the converter's no-argument constructor is used, with an empty
        // suffix.
        return createNumericCell(returnType, null, null);
    }

    public static final <S> TreeTableCell<S, ?> createNumericCell(Class<?> returnType, String pattern, String symbol) {
        return createNumericCell(returnType, pattern, symbol, null);
    }

    @SuppressWarnings("unchecked")
    public static final <S> TreeTableCell<S, ?> createNumericCell(Class<?> returnType, String pattern, String symbol, DecimalFormatSymbols decimalSymbol) {
        // A null symbol becomes empty, so the suffix setters always get a string. The same symbol
        // is set as both positive and negative suffix, so with " kg" both 12 and -12 end in " kg".
        symbol = symbol != null ? symbol : "";
        // Only int, long, double and short (primitive or boxed) and BigDecimal honour pattern,
        // symbol and decimalSymbol. An empty pattern counts as none. Matching is by exact class
        // identity.
        if (returnType == int.class || returnType == Integer.class) {
            IntegerITXConverter converter = pattern != null && !pattern.isEmpty() ? new IntegerITXConverter(pattern) : new IntegerITXConverter();
            converter.getFormat().setPositiveSuffix(symbol);
            converter.getFormat().setNegativeSuffix(symbol);
            // Separators replace the format's own only when given; otherwise the converter keeps
            // its own.
            if (decimalSymbol != null) {
                converter.getFormat().setDecimalFormatSymbols(decimalSymbol);
            }
            return new ITXTreeTableCell(converter);
        } else if (returnType == long.class || returnType == Long.class) {
            LongITXConverter converter = pattern != null && !pattern.isEmpty() ? new LongITXConverter(pattern) : new LongITXConverter();
            converter.getFormat().setPositiveSuffix(symbol);
            converter.getFormat().setNegativeSuffix(symbol);
            if (decimalSymbol != null) {
                converter.getFormat().setDecimalFormatSymbols(decimalSymbol);
            }
            return new ITXTreeTableCell(converter);
        } else if (returnType == double.class || returnType == Double.class) {
            DoubleITXConverter converter = pattern != null && !pattern.isEmpty() ? new DoubleITXConverter(pattern) : new DoubleITXConverter();
            converter.getFormat().setPositiveSuffix(symbol);
            converter.getFormat().setNegativeSuffix(symbol);
            if (decimalSymbol != null) {
                converter.getFormat().setDecimalFormatSymbols(decimalSymbol);
            }
            return new ITXTreeTableCell(converter);
        } else if (returnType == BigDecimal.class) {
            BigDecimalITXConverter converter = pattern != null && !pattern.isEmpty() ? new BigDecimalITXConverter(pattern) : new BigDecimalITXConverter();
            converter.getFormat().setPositiveSuffix(symbol);
            converter.getFormat().setNegativeSuffix(symbol);
            if (decimalSymbol != null) {
                converter.getFormat().setDecimalFormatSymbols(decimalSymbol);
            }
            return new ITXTreeTableCell(converter);
        } else if (returnType == short.class || returnType == Short.class) {
            ShortITXConverter converter = pattern != null && !pattern.isEmpty() ? new ShortITXConverter(pattern) : new ShortITXConverter();
            converter.getFormat().setPositiveSuffix(symbol);
            converter.getFormat().setNegativeSuffix(symbol);
            if (decimalSymbol != null) {
                converter.getFormat().setDecimalFormatSymbols(decimalSymbol);
            }
            return new ITXTreeTableCell(converter);
        } else if (returnType == BigInteger.class) {
            // BigInteger, float and byte use plain JavaFX converters, so pattern, symbol and
            // decimalSymbol are ignored for them.
            return new ITXTreeTableCell(new BigIntegerStringConverter());
        } else if (returnType == float.class || returnType == Float.class) {
            return new ITXTreeTableCell(new FloatStringConverter());
        } else if (returnType == byte.class || returnType == Byte.class) {
            return new ITXTreeTableCell(new ByteStringConverter());
        } else {
            // Any other type, including a null returnType, gets ObjectStringConverter.
            return new ITXTreeTableCell(new ObjectStringConverter());
        }
    }

    public static final <S> TreeTableCell<S, ?> createDateCell(Class<?> returnType) {
        // Exact class match only, so subclasses of java.util.Date fall through to
        // ObjectStringConverter. The JavaFX converters are built with their no-argument
        // constructors and so use default-locale styles.
        if (returnType == LocalDate.class) {
            return new ITXTreeTableCell(new LocalDateStringConverter());
        } else if (returnType == LocalDateTime.class) {
            return new ITXTreeTableCell(new LocalDateTimeStringConverter());
        } else if (returnType == Date.class) {
            return new ITXTreeTableCell(new DateTimeStringConverter());
        } else {
            return new ITXTreeTableCell(new ObjectStringConverter());
        }
    }

    public static final <S> TreeTableCell<S, Boolean> createCheckCell() {
        // A standard CheckBoxTreeTableCell, not an ITXTreeTableCell, so none of the edit hooks or
        // editing state apply; only the alignment is changed.
        CheckBoxTreeTableCell<S, Boolean> checkBoxTreeTableCell = new CheckBoxTreeTableCell<>();
        checkBoxTreeTableCell.setAlignment(Pos.CENTER);
        return checkBoxTreeTableCell;
    }
}
