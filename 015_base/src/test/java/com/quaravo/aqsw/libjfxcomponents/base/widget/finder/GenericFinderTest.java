/*
 * Runs GenericFinder end to end against an in-memory provider of 25 people named P01 to P25.
 * showFinder builds one option with a name filter, shows it and returns the finder. search then
 * types into that filter and fires ENTER, which starts a search. The tests expect one hit to go
 * straight into the selection list. Several hits instead open a dialog whose results tab pages the
 * chosen rows 10 at a time. FX work goes through onFx and runFx, and waitUntil polls until its
 * supplier returns non-null.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.finder;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.mouse;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.waitUntil;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.waitForFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.utils.selectable.SelectableBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.dialog.content.ComplementaryResultsDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.filter.GenericFinderFilters;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.provider.GenericFinderProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.provider.Result;
import com.quaravo.aqsw.libjfxcomponents.base.widget.finder.resultbox.TabGenericFinderDialogContent;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.beans.SimpleColumnInfo;
import com.quaravo.aqsw.libjfxcomponents.base.widget.template.support.VisualizationTemplatesTest;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

public class GenericFinderTest {

	/**
	 * toString returns the name, so a selection list prints as "[P07]" in assertions.
	 */
	public static class Person extends SelectableBean {
		private final String name;

		public Person(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/** The application's search: here an in-memory list of 25 people. */
	static final class InMemoryPeople implements GenericFinderProvider<Person> {
		/**
		 * "%02d" pads the numbers to P01 to P25. The prefix "P" therefore matches all 25, and
		 * "P07" matches exactly one.
		 */
		private final List<Person> people = IntStream.rangeClosed(1, 25).mapToObj(i -> new Person(String.format("P%02d", i)))
				.collect(Collectors.toList());

		@Override
		public boolean validate(Object filterBean) {
			// Only a null filter bean is refused; an empty string passes and matches everyone.
			return filterBean != null;
		}

		@Override
		public Result<Person> search(Object filterBean) {
			Result<Person> result = new Result<>();
			// Matches by name prefix and casts the filter bean to String, so the filters used with
			// this provider must hand back a String.
			result.setData(people.stream().filter(p -> p.getName().startsWith((String) filterBean)).collect(Collectors.toList()));
			return result;
		}
	}

	/**
	 * A filter made of a single TextField whose text is the filter bean. The search helper relies
	 * on that field being child 0.
	 */
	static final class NameFilter extends GenericFinderFilters {
		private final TextField text = new TextField();

		NameFilter() {
			getChildren().add(text);
		}

		@Override
		public Object getFilterBean() {
			return text.getText();
		}

		@Override
		public void setFilterBean(Object filterBean) {
			text.setText((String) filterBean);
		}

		@Override
		public void cleanFilters() {
			text.clear();
		}

		@Override
		public void setKeyPressedHandler(EventHandler<KeyEvent> keyPressedHandler) {
			// The key handler goes on the text field, so the ENTER event that search fires at the
			// field reaches the finder.
			text.setOnKeyPressed(keyPressedHandler);
		}
	}

	private static GenericFinder showFinder() throws Exception {
		return onFx(() -> {
			GenericFinderOption option = new GenericFinderOption();
			option.setFilters(new NameFilter());
			option.setDialogFilters(new NameFilter());
			option.setFinderProvider(new InMemoryPeople());
			// Ten rows per page: with 24 selected people the results tab holds pages of 10, 10 and
			// 4.
			option.setNumOfElementsPerResultPage(10);
			option.setDataExtractor(VisualizationTemplatesTest.EXTRACTOR);
			option.setSearchType(new GenericFinderSearchType() {
				@Override
				public String getRepresentation() {
					return "Personas";
				}

				@Override
				public List<SimpleColumnInfo> getSimpleColumns() {
					// One column headed "Nombre" that reads the "name" property; no custom columns
					// are supplied.
					return Collections.singletonList(new SimpleColumnInfo("Nombre", "name"));
				}

				@Override
				public <T> List<TableColumn<T, ?>> getCustomColumns() {
					return null;
				}

				@Override
				public Class<?> getClassToRepresent() {
					return Person.class;
				}
			});
			// With a single option, getSelectedOption in search always returns this one.
			GenericFinder finder = new GenericFinder(Collections.singletonList(option));
			show(new VBox(finder));
			return finder;
		});
	}

	private static void search(GenericFinder finder, String text) {
		TextField field = (TextField) finder.getSelectedOption().getFilters().getChildren().get(0);
		field.setText(text);
		// The key event is fired straight at the field instead of being typed, which triggers the
		// search synchronously on the FX thread.
		field.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
	}


	@Test
	void aSingleHitIsAddedStraightToTheResultList() throws Exception {
		GenericFinder finder = showFinder();
		runFx(() -> search(finder, "P07"));
		// The list cell exists only once the list has been laid out, so the test polls for it
		// before asserting.
		waitUntil(() -> finder.lookup(".list-cell .label"));
		runFx(() -> {
			assertEquals("[P07]", finder.getSelection().toString());
			assertEquals("P07", ((Label) finder.lookup(".list-cell .label")).getText());
		});
	}

	@Test
	void complementaryResultsWithoutAResultShowAnEmptyTree() throws Exception {
		runFx(() -> {
			// Built with null arguments and painted with no result; an empty list of complementary
			// results is expected, not an exception.
			ComplementaryResultsDialogContent<Person> content = new ComplementaryResultsDialogContent<>(null, null, null, false);
			content.paintContent();
			assertEquals(Collections.emptyList(), content.getComplementaryResults());
		});
	}

	@Test
	void severalHitsAreChosenInTheDialogAndPagedInItsResultsTab() throws Exception {
		GenericFinder finder = showFinder();
		// Queued without waiting for it to run; the test then polls for the dialog that the search
		// opens.
		Platform.runLater(() -> search(finder, "P"));
		@SuppressWarnings("unchecked")
		TabGenericFinderDialogContent<Person> content = waitUntil(() -> finder.getResultBox().getDialog() == null ? null
				: (TabGenericFinderDialogContent<Person>) finder.getResultBox().getDialog().getDialogPane());
		runFx(() -> {
			// Selects all 25 rows in the dialog's table and clicks its select button, which moves
			// them to the results tab.
			content.getResultBoxDialogFilterContentOptions().getVisualizationTemplate().selectAll();
			mouse(content.lookup(".select-button"), MouseEvent.MOUSE_CLICKED, 1);
		});
		// Tab index 1 is the results tab.
		Node results = onFx(() -> ((TabPane) content.lookup(".tab-pane")).getTabs().get(1).getContent());
		// Waits until the first page is filled with 10 rows.
		TableView<?> page = waitUntil(() -> {
			TableView<?> table = (TableView<?>) results.lookup(".table-view");
			return table != null && table.getItems().size() == 10 ? table : null;
		});
		// what the remove cell of a row does
		runFx(() -> page.getItems().remove(0));
		waitUntil(() -> page.getItems().size() == 10 && "P02".equals(page.getItems().get(0).toString()) ? page : null);
		// Jumps to the last page. 24 rows split 10, 10 and 4, so it holds P22 to P25.
		runFx(() -> ((Button) results.lookup(".button-total-right")).fire());
		waitUntil(() -> page.getItems().size() == 4 ? page : null);
		runFx(() -> assertEquals("P22", page.getItems().get(0).toString()));
		runFx(() -> ((Button) content.lookup(".select-and-close-button")).fire());
		waitForFx();
		// All 24 remaining people end up in the finder's selection once the dialog closes.
		runFx(() -> assertEquals(24, finder.getSelection().size()));
	}
}
