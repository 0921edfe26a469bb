/*
 * Dialog that shows a LatestSearchesDialogContent, owned by the content's window and titled from
 * the resource bundle.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.searchdialog;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.ITXConfigurationField;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.Search;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.searchdialog.content.LatestSearchesDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.ITXTableView;

/**
 * Dialog for managing the latest active search filters.
 *
 */
public class LatestSearchesDialog extends CustomDialog<ITXTableView<Search>> {
  public LatestSearchesDialog(LatestSearchesDialogContent content, ITXConfigurationField comboDefaultFilters) {
    super(content.getOwner(), ResourceBundleUtils.getI18nText("configuration.latest.search.dialog.title"));
    // Lay out the content if it has not been painted yet
    if (!content.isLayoutContent()) {
      // The field must be set before paintContent, which reads its template to choose between a
      // list and a table. Content that was already painted keeps its earlier field and views when
      // another dialog reuses it.
      content.setComponent(comboDefaultFilters);
      content.paintContent();
    }
    super.setDialogPane(content);
  }
}
