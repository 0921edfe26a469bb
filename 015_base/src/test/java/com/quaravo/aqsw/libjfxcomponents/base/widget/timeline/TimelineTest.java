/*
 * Checks how SimpleTimeline places Integer-timed events and how it handles selection. The timeline
 * helper builds a timeline whose duration function is end minus start, gives it a content factory
 * that supplies the labels "Día n" and "Suceso n", and shows it in a StackPane. events collects
 * the painted TimelineEvent nodes sorted by translateX, and times maps them to their bean data, so
 * each list reads left to right. Each test waits until the expected number of events is painted,
 * then checks their order, their spacing, the selection after clicks, or the painting of data set
 * after an empty start.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.timeline;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.find;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.mouse;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.waitUntil;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.util.TimelineEventContentFactory;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

/**
 * Events laid out along the time axis, one after another or around a reference.
 */
class TimelineTest {

	private static SimpleTimeline<Integer> timeline(Integer reference) {
		// The data is given out of order, 6, 1, 3, so the sorted positions show whether the layout
		// orders events by time.
		return timeline(List.of(new TimelineBean<>(6), new TimelineBean<>(1), new TimelineBean<>(3, 0.5)), reference);
	}

	private static SimpleTimeline<Integer> timeline(List<TimelineBean<Integer>> data, Integer reference) {
		// The function gives a span such as 6 - 1 = 5 between two times.
		SimpleTimeline<Integer> timeline = new SimpleTimeline<>((start, end) -> end - start, data, reference);
		timeline.setTimelineEventContentFactory(new TimelineEventContentFactory<Integer>() {

			@Override
			public Node getEventTitle(Integer time) {
				return new Label("D\u00eda " + time);
			}

			@Override
			public Node getEventLegend(Integer time) {
				return new Label("Suceso " + time);
			}
		});
		// Callers reach this inside onFx, so the timeline is built and shown in the same call.
		show(new StackPane(timeline));
		return timeline;
	}

	@SuppressWarnings("unchecked")
	private static List<TimelineEvent<Integer>> events(SimpleTimeline<Integer> timeline) {
		// find returns the raw TimelineEvent type, so each event is cast before it is sorted by
		// its horizontal offset.
		return find(timeline, TimelineEvent.class).stream().map(event -> (TimelineEvent<Integer>) event)
				.sorted(Comparator.comparingDouble(Node::getTranslateX)).collect(Collectors.toList());
	}

	private static List<Integer> times(List<TimelineEvent<Integer>> events) {
		return events.stream().map(event -> event.getBean().getData()).collect(Collectors.toList());
	}

	@Test
	void eventsFollowEachOtherInTimeOrderAndOneIsSelectedAtATime() throws Exception {
		SimpleTimeline<Integer> timeline = onFx(() -> timeline(null));
		waitUntil("events painted", () -> events(timeline).size() == 3);
		runFx(() -> {
			List<TimelineEvent<Integer>> events = events(timeline);
			assertEquals(List.of(1, 3, 6), times(events));
			// Times 1 and 6 must sit 250 pixels apart, give or take 40, which is about 50 pixels
			// per time unit.
			assertEquals(250, events.get(2).getTranslateX() - events.get(0).getTranslateX(), 40);
			mouse(events.get(0).getChildren().get(1), MouseEvent.MOUSE_CLICKED, 1);
			// After the click on the second event, the test expects the first event unselected and
			// only the second one selected.
			mouse(events.get(1).getChildren().get(1), MouseEvent.MOUSE_CLICKED, 1);
			assertFalse(events.get(0).isSelected());
			assertTrue(events.get(1).isSelected());
			// The selected event must contain its legend label, here "Suceso 3".
			assertTrue(find(events.get(1), Label.class).stream().anyMatch(label -> "Suceso 3".equals(label.getText())));
		});
	}

	@Test
	void aReferenceTimeIsCenteredWithEarlierEventsLeftAndLaterOnesRight() throws Exception {
		SimpleTimeline<Integer> timeline = onFx(() -> timeline(3));
		waitUntil("events painted", () -> events(timeline).size() == 3);
		runFx(() -> {
			List<TimelineEvent<Integer>> events = events(timeline);
			assertEquals(List.of(1, 3, 6), times(events));
			// With reference 3, the event for time 3 is taken as the center.
			double center = events.get(1).getTranslateX();
			// Time 1 lies 2 units left of the center, so the gap divided by 50 must come to about
			// 2; time 6 must come to about 3 on the right.
			assertEquals(2, (center - events.get(0).getTranslateX()) / 50, 0.5);
			assertEquals(3, (events.get(2).getTranslateX() - center) / 50, 0.5);
		});
	}

	@Test
	void dataSetAfterAnEmptyStartIsPainted() throws Exception {
		// The timeline starts with no data, and the test expects the two events given later by
		// setData to be painted.
		SimpleTimeline<Integer> timeline = onFx(() -> timeline(List.of(), null));
		runFx(() -> timeline.setData(List.of(new TimelineBean<>(2), new TimelineBean<>(5))));
		waitUntil("events painted", () -> events(timeline).size() == 2);
		runFx(() -> assertEquals(List.of(2, 5), times(events(timeline))));
	}
}
