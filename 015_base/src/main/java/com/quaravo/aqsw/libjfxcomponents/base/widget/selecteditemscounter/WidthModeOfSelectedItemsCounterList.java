package com.quaravo.aqsw.libjfxcomponents.base.widget.selecteditemscounter;

/**
 * Selects how the popup list's width is set. FIELD_WIDTH and FIXED_WIDTH bind it; AUTO_WIDTH
 * measures the items each time the popup opens.
 */
public enum WidthModeOfSelectedItemsCounterList {

    /**
     * The width of the list is adapted to its widest item. A horizontal scroll
     * may be present if the width of the cell is bigger than the width of the
     * list.
     */
    AUTO_WIDTH,

    /**
     * It lets you define the exact width of the the list. Then automatically a
     * horizontal scroll is present if the width of the cell is bigger than the
     * width of the list. <br>
     * <li>This mode can be set by using fixedWidthOfSelectedItemsCounterListProperty()
     */
    FIXED_WIDTH,

    /**
     * Defines the same size for the list as the field. Then automatically a
     * horizontal scroll is present if the width of the cell is bigger than the
     * width of the list.
     */
    FIELD_WIDTH
}
