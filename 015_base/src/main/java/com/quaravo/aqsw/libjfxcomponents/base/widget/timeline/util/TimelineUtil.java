/*
 * Static helpers that append arc, line and move elements to a JavaFX Path, scale an event dot's
 * radius by relevance, and place a TimelineEvent in a Pane centred on an x position. The line
 * helpers use relative elements, so each call continues from the current point left by the
 * previous one.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.util;

import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.TimelineBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.timeline.TimelineEvent;

import javafx.scene.layout.Pane;
import javafx.scene.shape.ArcTo;
import javafx.scene.shape.HLineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.VLineTo;

public final class TimelineUtil {
	
	/**
	 * Método para pintar el circulo
	 */
	public static void createCircle(Path path, double x, double y, double radius, boolean absolute) {
		// Ends at (x - radius + 1, y - radius), relative to the current point unless absolute is
		// set.
		ArcTo arcReference = new ArcTo();
		arcReference.setX(x - radius +1);
		arcReference.setY(y - radius);
		arcReference.setRadiusX(radius);
		arcReference.setRadiusY(radius);
		arcReference.setLargeArcFlag(true);
		arcReference.setSweepFlag(false);
		arcReference.setXAxisRotation(0);
		arcReference.setAbsolute(absolute);
		path.getElements().add(arcReference);
	}
	
	/**
	 * Método para pintar las rayas
	 */
	public static void doLineVerticalMark(double x, Path path) {
		HLineTo hline = new HLineTo(x);
		hline.setAbsolute(false);
		path.getElements().add(hline);
		
		MoveTo move = new MoveTo(0, 0);
		move.setAbsolute(false);
		path.getElements().add(move);
		doVerticalMark(path);
	}
	
	/**
	 * Pinta una marca vertical y vuelve a la posición de partida.
	 */
	public static void doVerticalMark(Path path) {
		// Draws 3 units down and moves back up, so the current point ends where it started.
		VLineTo mark = new VLineTo(3);
		mark.setAbsolute(false);
		path.getElements().add(mark);

		MoveTo move = new MoveTo(0, -3);
		move.setAbsolute(false);
		path.getElements().add(move);
	}
	
	
	/**
	 * Método para calcular tamaño de la bolita del evento
	 */
	public static double radiusFromRelevance(TimelineBean<?> bean, double maxRadius) {
		// A null bean or null relevance keeps maxRadius; relevance 0.5 with maxRadius 10 gives 5.
		double radius = maxRadius;
		
		if (bean == null) {
			return radius;
		}
		
		if (bean.getRelevance() != null) {
			radius = bean.getRelevance().doubleValue() * radius;
		}
		
		return radius;
	}
	
	
	/**
	 * Método para el calculo de la posicion de un evento
	 */
	public static <T extends Comparable<? super T>> TimelineEvent<T> addEvent(Pane parent, TimelineEventContentFactory<T> contentFactory, TimelineBean<T> bean, double spacingBetweenLines, double translateX) {
		TimelineEvent<T> evento = new TimelineEvent<>(bean, contentFactory);
		evento.setPrefWidth(spacingBetweenLines);
		evento.setPrefHeight(parent.getHeight());
		parent.getChildren().add(evento);

		// Shifting left by half the width centres the event on translateX: spacing 40 and
		// translateX 100 span 80 to 120.
		evento.setTranslateX(translateX - spacingBetweenLines/2);
		return evento;
	}
	

	private TimelineUtil() {
	}
}
