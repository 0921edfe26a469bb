/*
 * Tests the image control's toolbar and the gallery. The toolbar opens a full-size viewer, copies
 * the image to the system clipboard and clears it. The gallery loads three thumbnails from a
 * provider and fetches the full image of the selected one into a main ImageView. Clicking that
 * view opens a viewer window, and an id whose image cannot be loaded shows a configured not-found
 * image. openGallery shows the gallery and waits for the first full image, and each gallery test
 * then changes the selection and polls the main view.
 */
package com.quaravo.aqsw.libjfxcomponents.base.widget.image;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.find;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.mouse;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.waitUntil;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport;
import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.ITXGalleryView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.ImageGalleryOptions;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.bean.GalleryImageBean;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.dialog.ImageViewerDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.gallery.provider.ImageGalleryProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.imageview.ITXImageView;
import com.quaravo.aqsw.libjfxcomponents.base.widget.image.imageview.ITXImageView.NodePolicyOptions;

import javafx.geometry.Dimension2D;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * The image control with its toolbar, and the gallery that fetches the chosen image and opens it in the
 * viewer.
 */
class ImageWidgetsTest {

	static {
		// Static initializers run in textual order, so the toolkit is started before the Image
		// constants below are created.
		FxTestSupport.startToolkit();
	}

	/**
	 * Three distinct images, so comparing the main view's image by identity shows which one was
	 * loaded.
	 */
	private static final Image THUMBNAIL = ImageManager.getResourceImage("/imx/16/help.png");
	private static final Image FULL = ImageManager.getResourceImage("/imx/60/image_not_found.png");
	private static final Image NOT_FOUND = ImageManager.getResourceImage("/imx/50/error_rojo.png");

	/**
	 * Finds a toolbar button as the Label whose tooltip has the given text; get() throws if none
	 * matches.
	 */
	private static Label toolbarButton(ITXImageView view, String tooltip) {
		return find(view, Label.class).stream()
				.filter(label -> label.getTooltip() != null && tooltip.equals(label.getTooltip().getText())).findFirst()
				.get();
	}

	/**
	 * Titles of all open stages; the viewer's opening is detected by its title.
	 */
	private static List<String> windowTitles() {
		return Window.getWindows().stream().filter(w -> w instanceof Stage).map(w -> ((Stage) w).getTitle())
				.collect(Collectors.toList());
	}

	@Test
	void theImageToolbarShowsFullSizeCopiesAndClears() throws Exception {
		runFx(() -> {
			// The shown name is expected to be the last segment of the resource path, "help.png".
			ITXImageView view = new ITXImageView("imx/16/help.png", "Logotipo", new Dimension2D(100, 100), true,
					NodePolicyOptions.ALWAYS, NodePolicyOptions.ALWAYS, ITXImageView.ToolbarIconsPolicy.STATIC);
			// Enables the remove button so the "Quitar imagen" tooltip exists on the toolbar.
			view.setRemoveButton(true);
			show(new StackPane(view));
			assertEquals("help.png", view.imageNameProperty().get());

			mouse(toolbarButton(view, "Ver a tama\u00f1o completo"), MouseEvent.MOUSE_CLICKED, 1);
			// The viewer's title is expected to end with the image name.
			assertTrue(windowTitles().contains("Visor de im\u00e1genes - help.png"));
			mouse(toolbarButton(view, "Copiar imagen"), MouseEvent.MOUSE_CLICKED, 1);
			assertTrue(Clipboard.getSystemClipboard().hasImage());
			mouse(toolbarButton(view, "Quitar imagen"), MouseEvent.MOUSE_CLICKED, 1);
			// After removal the name is expected to read "Sin imagen".
			assertEquals("Sin imagen", view.imageNameProperty().get());
		});
	}

	/** Three thumbnails; the full image of "b" cannot be fetched. */
	private static final ImageGalleryProvider<String> PROVIDER = new ImageGalleryProvider<>() {

		@Override
		public Collection<GalleryImageBean<String>> loadThumbnailImages() {
			return List.of(new GalleryImageBean<>("a", "Fachada", THUMBNAIL), new GalleryImageBean<>("b", "Patio", THUMBNAIL),
					new GalleryImageBean<>("c", "Planta", THUMBNAIL));
		}

		@Override
		public Image loadImage(String id) {
			// Id "b" yields null, which the gallery is expected to replace with the not-found
			// image.
			return "b".equals(id) ? null : FULL;
		}
	};

	/**
	 * Set by openGallery and used by the tests that follow it.
	 */
	private ITXGalleryView<String> gallery;

	/** Shows the gallery and waits for the main image of its first thumbnail; returns the main image view. */
	private ImageView openGallery() throws Exception {
		gallery = onFx(() -> {
			ITXGalleryView<String> g = new ITXGalleryView<>(PROVIDER, new ImageGalleryOptions().appendImageNotFound(NOT_FOUND));
			show(new StackPane(g));
			return g;
		});
		// The first ImageView found in the gallery is taken as the main view.
		ImageView main = onFx(() -> find(gallery, ImageView.class).get(0));
		// Identity with FULL means the first thumbnail's full image has been fetched.
		waitUntil("first image fetched", () -> main.getImage() == FULL);
		return main;
	}

	@Test
	void theGalleryFetchesTheChosenImageAndOpensItInTheViewer() throws Exception {
		ImageView main = openGallery();
		runFx(() -> {
			// Thumbnails carry the "thumbnail" style class; those also marked "empty" are skipped.
			// skip(2) then lands on the third real one, id "c".
			StackPane third = find(gallery, StackPane.class).stream()
					.filter(pane -> pane.getStyleClass().contains("thumbnail") && !pane.getStyleClass().contains("empty"))
					.skip(2).findFirst().get();
			mouse(third, MouseEvent.MOUSE_CLICKED, 1);
			assertEquals("c", gallery.getSelectionModel().getSelectedItem().getId());
		});
		// The test also waits for the main view's user data to be set before clicking it.
		waitUntil("third image fetched", () -> main.getImage() == FULL && main.getUserData() != null);
		runFx(() -> mouse(main, MouseEvent.MOUSE_CLICKED, 1));
		// The viewer title uses the description "Planta", not the id "c".
		assertTrue(onFx(ImageWidgetsTest::windowTitles).contains("Visor de im\u00e1genes - Planta"));
	}

	@Test
	void anImageThatCannotBeFetchedShowsTheNotFoundImage() throws Exception {
		ImageView main = openGallery();
		// Index 1 is "b", whose image the provider cannot load.
		runFx(() -> gallery.getSelectionModel().select(1));
		waitUntil("not-found image", () -> main.getImage() == NOT_FOUND);
	}

	@Test
	void aSelectionModelSetLaterStillFetchesTheChosenImage() throws Exception {
		ImageView main = openGallery();
		runFx(() -> {
			// Replaces the selection model after the gallery is shown; selecting through the new
			// model is still expected to fetch the chosen image.
			gallery.setSelectionModel(new SingleSelectionModel<>() {
				@Override
				protected GalleryImageBean<String> getModelItem(int index) {
					return gallery.getItems().get(index);
				}

				@Override
				protected int getItemCount() {
					return gallery.getItems().size();
				}
			});
			gallery.getSelectionModel().select(1);
		});
		waitUntil("not-found image", () -> main.getImage() == NOT_FOUND);
	}
}
