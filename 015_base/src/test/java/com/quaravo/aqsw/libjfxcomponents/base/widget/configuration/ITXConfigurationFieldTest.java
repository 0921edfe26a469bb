/*
 * Runs ITXConfigurationField against in-memory providers that act as the application's stores.
 * Configurations are loaded, saved with new ids, applied by picking them in the field's inner
 * combo box, and deleted; latest searches are saved and loaded back. Field calls run on the FX
 * thread, and each step waits with waitUntil on the field's lists before the next step.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.configuration;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.waitUntil;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.async.configuration.ConfigurationAction;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.support.DefaultConfiguration;
import com.quaravo.aqsw.libjfxcomponents.base.widget.configuration.support.DefaultSearch;

import javafx.scene.layout.VBox;


class ITXConfigurationFieldTest {

	/** The application's store of configurations, kept in memory: one id per saved item. */
	static final class InMemoryConfigurations implements ConfigurationProvider<Integer> {
		final Map<Integer, Configuration<Integer>> stored = new LinkedHashMap<>();

		@Override
		public List<Configuration<Integer>> load() {
			return new ArrayList<>(stored.values());
		}

		@Override
		public List<Integer> save(List<Configuration<Integer>> toSave) {
			return toSave.stream().map(configuration -> {
				// Each id is the store size plus one, so ids run 1, 2, … until a delete; after
				// that a new id can reuse a key and replace its entry.
				int id = stored.size() + 1;
				configuration.setId(id);
				stored.put(id, configuration);
				return id;
			}).collect(Collectors.toList());
		}

		@Override
		public void update(List<Configuration<Integer>> toUpdate) {
			// Replaces each entry under its id; an id not yet stored adds a new entry.
			toUpdate.forEach(configuration -> stored.put(configuration.getId(), configuration));
		}

		@Override
		public void delete(List<Configuration<Integer>> toRemove) {
			toRemove.forEach(configuration -> stored.remove(configuration.getId()));
		}
	}

	/** The application's store of latest searches, kept in memory. */
	static final class InMemorySearches implements SearchProvider<Integer> {
		final List<Search<Integer>> stored = new ArrayList<>();

		@Override
		public List<Search<Integer>> load() {
			return new ArrayList<>(stored);
		}

		@Override
		public List<Integer> save(List<Search<Integer>> toSave) {
			stored.addAll(toSave);
			// Ids are one-based positions found by indexOf, which uses equals, so a search equal
			// to one stored earlier gets that earlier position.
			return toSave.stream().map(search -> stored.indexOf(search) + 1).collect(Collectors.toList());
		}

		@Override
		public void delete(List<Search<Integer>> toRemove) {
			stored.removeAll(toRemove);
		}
	}

	/**
	 * Every test configuration carries the same single field, provincia = Lugo, and only the name
	 * differs.
	 */
	private static Configuration<Integer> configuration(String name) {
		DefaultConfiguration<Integer> configuration = new DefaultConfiguration<>();
		configuration.setName(name);
		configuration.addConfigurationField("provincia", "Lugo");
		return configuration;
	}


	@Test
	void configurationsAreLoadedSavedAppliedAndDeletedThroughTheProvider() throws Exception {
		InMemoryConfigurations provider = new InMemoryConfigurations();
		// The store starts with one configuration, id 1, before the field exists.
		provider.save(Collections.singletonList(configuration("Mis filtros")));
		List<Configuration<Integer>> applied = new ArrayList<>();
		ITXConfigurationField<Integer, Integer> field = onFx(() -> {
			ITXConfigurationField<Integer, Integer> configurations = new ITXConfigurationField<>();
			configurations.setConfigurationProvider(provider);
			configurations.setOnApplyConfigurationAction(event -> applied.add(event.getConfiguration()));
			show(new VBox(configurations));
			// Loading runs once the provider is set and the field is shown, and the value list
			// fills in later, hence the wait.
			configurations.loadConfigurations();
			return configurations;
		});
		waitUntil(() -> field.getValue().size() == 1);
		assertTrue(onFx(() -> field.addConfiguration(configuration("Nueva"))));
		waitUntil(() -> field.getValue().size() == 2);
		runFx(() -> {
			// The new configuration gets id 2, the store size of one plus one.
			assertEquals(Integer.valueOf(2), field.getValue().get(1).getId());
			assertEquals("Configuraci\u00f3n guardada", field.getSaveButtonNotificationText());
			assertEquals("Nueva", field.getField().getField().getConverter().toString(field.getValue().get(1)));
			// Picking the configuration in the inner combo box fires the apply action with it.
			field.getField().getField().setValue(field.getValue().get(1));
			assertEquals("Nueva", applied.get(0).getName());
			// Deletes the first configuration, id 1, which leaves the store holding only key 2.
			assertTrue(field.createConfigurationServiceExecutor(Collections.singletonList(field.getValue().get(0)),
					ConfigurationAction.DELETE));
		});
		waitUntil(() -> field.getValue().size() == 1);
		assertEquals("[2]", provider.stored.keySet().toString());
	}

	@Test
	void aSaveWithoutAProviderFailsWithTheSavingErrorText() throws Exception {
		runFx(() -> {
			ITXConfigurationField<Integer, Integer> field = new ITXConfigurationField<>();
			// With no provider set, the save returns false and the notification text becomes the
			// saving error.
			assertFalse(field.addConfiguration(configuration("Nueva")));
			assertEquals("Error al guardar la configuraci\u00f3n", field.getSaveButtonNotificationText());
		});
	}

	@Test
	void latestSearchesAreSavedAndLoadedBackThroughTheProvider() throws Exception {
		InMemorySearches searches = new InMemorySearches();
		ITXConfigurationField<Integer, Integer> field = onFx(() -> {
			ITXConfigurationField<Integer, Integer> configurations = new ITXConfigurationField<>();
			configurations.setSearchProvider(searches);
			show(new VBox(configurations));
			return configurations;
		});
		Search<Integer> search = new DefaultSearch<>(null, configuration("Ayer"), LocalDateTime.now().minusDays(1));
		// The search is saved through the provider, which appends it to an empty store and so
		// gives it id 1.
		assertTrue(onFx(() -> field.addLatestSearch(search)));
		waitUntil(() -> field.getLatestSearches().contains(search));
		assertEquals(Collections.singletonList(search), searches.stored);
		assertEquals(Integer.valueOf(1), search.getId());
		// Clearing the field's list and loading again shows that the search comes back from the
		// provider.
		runFx(() -> field.getLatestSearches().clear());
		runFx(field::loadLatestSearches);
		waitUntil(() -> field.getLatestSearches().size() == 1);
	}
}
