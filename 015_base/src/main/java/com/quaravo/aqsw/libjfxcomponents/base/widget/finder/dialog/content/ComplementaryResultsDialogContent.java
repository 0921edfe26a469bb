package com.quaravo.aqsw.libjfxcomponents.base.widget.finder.dialog.content;

import com.quaravo.aqsw.libjfxcomponents.base.resourcebundle.ResourceBundleUtils;
import com.quaravo.aqsw.libjfxcomponents.base.utils.extractor.HierarchicalVisualizationDataExtractor;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialogPane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.GenericFinderOption;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.provider.Result;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.provider.ResultComplement;
import com.quaravo.aqsw.libjfxcomponents.base.widget.provider.WidgetDataProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.resultbox.dialog.button.ResultBoxDialogButton;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.VisualizationTemplatePane;
import com.quaravo.aqsw.libjfxcomponents.base.widget.table.extension.util.VisualizationTemplatePaneOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.support.TreeViewVisualizationTemplate;
import org.controlsfx.control.CheckTreeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.CheckBoxTreeItem;
import javafx.scene.control.Label;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.apache.commons.lang3.StringUtils;

/**
 * Panel de contenidos para la visualización de datos complementarios a los
 * resultados de una búsqueda.
 *
 * @param <T>
 *            tipo genérico de los datos a mostrar
 */
public class ComplementaryResultsDialogContent<T> extends CustomDialogPane {

	/**
	 * Contenido.
	 */
	protected final VBox content;

	/**
	 * Ventana padre.
	 */
	protected final Window owner;

	/**
	 * Resultado de la búsqueda que contiene, entre otros datos, la lista de
	 * elementos complementarios.
	 */
	private final Result<T> result;

	/**
	 * Opciones de búsqueda.
	 */
	private final GenericFinderOption finderOption;

	/**
	 * Indica si el layout está pintado.
	 */
	public BooleanProperty layoutContent;

	/**
	 * Template para mostrar datos complementarios de un Check Tree View.
	 */
	private VisualizationTemplatePane<T> treeViewTemplate;

	/**
	 * Lista con los resultados complementarios seleccionados por el usuario.
	 */
	private final List<T> selectedComplementaryResults;

	/**
	 * Indica si el modo de selección de las listas es simple.
	 */
	private final boolean isSingleMode;

	/**
	 * Constructor por defecto.
	 * 
	 * @param owner
	 *            referencia al escenario padre
	 * @param finderOption
	 *            opciones de búsqueda
	 * @param result
	 *            resultados de la búsqueda
	 * @param isSingleMode
	 *            indica si el modo de selección de las listas es simple
	 */
	public ComplementaryResultsDialogContent(final Window owner, final GenericFinderOption finderOption,
			final Result<T> result, final boolean isSingleMode) {

		// getComplementaryResults refills this same list with the current selection on each call
		// and returns it.
		this.selectedComplementaryResults = new ArrayList<>();
		this.layoutContent = new SimpleBooleanProperty(false);

		this.owner = owner;
		this.result = result;
		this.finderOption = finderOption;
		this.isSingleMode = isSingleMode;

		this.content = new VBox();
		this.content.getStyleClass().add("complementary-results-dialog-content");
		super.setContent(this.content);
	}

	/**
	 * @return el owner
	 */
	public Window getOwner() {
		return owner;
	}

	/**
	 * Pinta el contenido.
	 */
	public void paintContent() {

		final Label messageLabel = createMessageLabel();
		if (messageLabel != null) {
			// Binding the max width to the container makes the wrapped text break at the dialog
			// width instead of widening it.
			messageLabel.maxWidthProperty().bind(this.content.widthProperty());
			this.content.getChildren().add(messageLabel);
		}

		// This must run before getComplementaryResults. That method reads treeViewTemplate without
		// a null check.
		this.treeViewTemplate = createComplementaryResultsTreeView();
		if (this.treeViewTemplate != null) {
			this.content.getChildren().add(this.treeViewTemplate);
		}

		// Marks the pane as painted so the dialog constructor does not paint it again.
		this.layoutContent.set(true);
	}

	/**
	 * Crea la label informativa con la descripción de los datos complementarios.
	 * 
	 * @return label informativa.
	 */
	protected Label createMessageLabel() {

		final Label msgLbl = new Label();
		msgLbl.getStyleClass().add("message-label");

		// StringUtils.isEmpty is true for both null and "". Either way the translated default
		// message is shown.
		msgLbl.setText((result != null && !StringUtils.isEmpty(result.getMessage())) ? result.getMessage()
				: ResourceBundleUtils.getI18nText("genericFinder.complementaryResultsMessage"));
		msgLbl.setWrapText(Boolean.TRUE);

		return msgLbl;
	}

	/**
	 * Crea el Check Tree View con los resultados y sus datos complementarios,
	 * dejando todos los resultados principales marcados.
	 * 
	 * @return panel con el Check Tree View
	 */
	@SuppressWarnings("unchecked")
	public VisualizationTemplatePane<T> createComplementaryResultsTreeView() {

		final WidgetDataProvider<T> dataProvider = getTreeWidgetDataProvider();
		final TreeViewVisualizationTemplate<T> treeTemplate = getTreeVisualizationTemplate();
		
		// Only single mode is set here. Otherwise the template keeps its own selection mode.
		if(isSingleMode) {
			treeTemplate.setSelectionMode(javafx.scene.control.SelectionMode.SINGLE);
		}
		
		final VisualizationTemplatePaneOptions<T> contentOptions = (VisualizationTemplatePaneOptions<T>) new VisualizationTemplatePaneOptions<T>()
				.showFilter(true).distinguishUpperCase(false).dataProvider(dataProvider).visualizationTemplate(treeTemplate).controlButtons(Arrays.asList(ResultBoxDialogButton.SELECT_ALL,
				ResultBoxDialogButton.DESELECT_ALL, ResultBoxDialogButton.SWAP_SELECTION));

		final VisualizationTemplatePane<T> template = new VisualizationTemplatePane<T>(contentOptions);

		final CheckTreeView<T> tree = treeTemplate.getTree();

		// Only the root's direct children, the main results from the data provider, are handled.
		// Their complementary children keep the default behaviour.
		ObservableList<TreeItem<T>> mainResultItems = tree.getRoot().getChildren();
		mainResultItems.stream().forEach(item -> {
			// Independent items do not pass their check state to their children or take it from
			// them. Checking a main result therefore leaves its complements unchecked.
			item.setExpanded(Boolean.TRUE);
			((CheckBoxTreeItem<T>) item).setIndependent(Boolean.TRUE);
			// Impide desmarcar los resultados principales
			((CheckBoxTreeItem<T>) item).addEventHandler(CheckBoxTreeItem.TreeModificationEvent.ANY, evt -> {
				CheckBoxTreeItem<T> source = (CheckBoxTreeItem<T>) evt.getSource();

				// Re-checking and consuming the event keeps every main result checked whatever the
				// user or the select buttons do.
				if (Boolean.FALSE.equals(source.isSelected())) {
					source.setSelected(Boolean.TRUE);
					evt.consume();
				}
			});

			// All main results start checked.
			tree.getCheckModel().check(item);
		});

		return template;
	}

	/**
	 * Recupera los datos seleccionados por el usuario de entre los datos
	 * complementarios.
	 * 
	 * @return datos complementarios seleccionados
	 */
	public List<T> getComplementaryResults() {

		// A null selection adds nothing and returns an empty list.
		final Collection<T> selection = treeViewTemplate.getSelection();
		selectedComplementaryResults.clear();

		if (selection != null) {
			for (T current : selection) {
				selectedComplementaryResults.add(current);
			}
		}

		return selectedComplementaryResults;
	}

	/**
	 * @return propiedad con el estado actual del pintado del layout
	 */
	public BooleanProperty layoutContentProperty() {
		return layoutContent;
	}

	/**
	 * @return true si ha pintado el layout
	 */
	public boolean isLayoutContent() {
		return layoutContent.get();
	}

	/**
	 * Recupera la plantilla a utilizar para mostrar los datos complementarios en un
	 * Check Tree View.
	 * 
	 * @return plantilla del check tree view
	 */
	protected TreeViewVisualizationTemplate<T> getTreeVisualizationTemplate() {

		final TreeViewVisualizationTemplate<T> template = new TreeViewVisualizationTemplate<T>(
				new HierarchicalVisualizationDataExtractor<T>() {

					@Override
					public String getRepresentation(T data) {

						// Without finder options the label falls back to toString, and a null item
						// shows as "".
						if (finderOption != null) {
							return finderOption.getDataExtractor().getRepresentation(data);
						}

						return data != null ? data.toString() : "";
					}

					@SuppressWarnings("unchecked")
					@Override
					public <K> K getId(T data) {
						// Ids are the item's hashCode, so two items with the same hash get the
						// same id.
						return (K) Integer.valueOf(data.hashCode());
					}

					@Override
					public List<T> getChildren(final T data) {

						// The lookup uses the item's equals and hashCode. Items with no entry get
						// no children. The data of all complements is joined in list order, so the
						// same child can appear more than once.
						final List<ResultComplement<T>> complementaryResults = result.getComplementaryResults()
								.get(data);
						final List<T> children = new ArrayList<>();

						if (complementaryResults != null) {
							for (final ResultComplement<T> resultComplement : complementaryResults) {
								children.addAll(resultComplement.getComplementaryData());
							}
						}

						return children;
					}
				});

		// Keeps tree items independent so checks do not cascade between main and complementary
		// rows.
		template.setIndependentMode(Boolean.TRUE);

		return template;
	}

	/**
	 * Recupera el proveedor de los datos a mostrar en el Check Tree View.
	 * 
	 * @return proveedor de datos para el Check Tree View.
	 */
	protected WidgetDataProvider<T> getTreeWidgetDataProvider() {

		// A null result shows an empty tree.
		return () -> {
			if (result != null) {
				final List<T> data = result.getData();
				return FXCollections.observableArrayList(data);
			}

			return FXCollections.emptyObservableList();
		};
	}

}
