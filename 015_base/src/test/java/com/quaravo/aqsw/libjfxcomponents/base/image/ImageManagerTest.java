/*
 * Tests ImageManager's class-path image cache and the image gallery dialog fed by
 * UrlImageProvider. The gallery tests show an owner stage, open the dialog on the JavaFX thread,
 * and poll until no ImageView still shows the loading image. The private helpers read the dialog
 * by fixed child positions: the content VBox's second child is an HBox of back arrow, thumbnail
 * strip and forward arrow. They also drive the scene's key handler directly, so a change to that
 * layout breaks them.
 */
package com.quaravo.aqsw.libjfxcomponents.base.image;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.find;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.mouse;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.waitUntil;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.runFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport;
import com.quaravo.aqsw.libjfxcomponents.base.image.provider.UrlImageProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.imagegallery.ImageGalleryDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.imagegallery.ImageGalleryOptions;

import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * Class-path images from the shared cache, and URL images downloaded into the gallery dialog.
 */
class ImageManagerTest {

	@Test
	void classPathImagesAreCachedAndAMissingOneFails() {
		// The images are created off the JavaFX thread here, so only the toolkit has to be
		// started; onFx is not needed.
		FxTestSupport.startToolkit();
		Image image = ImageManager.getResourceImage("/imx/16/help.png");
		assertEquals(16, image.getWidth());
		// Same instance means the second call was served from the cache, not loaded again.
		assertSame(image, ImageManager.getResourceImage("/imx/16/help.png"));
		// A missing resource throws ImageException instead of returning null.
		assertThrows(ImageException.class, () -> ImageManager.getResourceImage("/imx/16/no-such-image.png"));
	}

	@Test
	void urlImagesAreDownloadedIntoTheGalleryAfterTheLoadingImage() throws Exception {
		String first = getClass().getResource("/imx/60/image_not_found.png").toExternalForm();
		String second = getClass().getResource("/imx/16/help.png").toExternalForm();
		Image loading = ImageManager.getResourceImage("/imx/gif/loadingcircle.gif");
		ImageGalleryDialog dialog = onFx(() -> {
			Stage owner = show(new StackPane());
			ImageGalleryDialog d = new ImageGalleryDialog(owner, "Galer\u00eda", new ImageGalleryOptions()
					.appendImageProvider(new UrlImageProvider(first)).appendImageProvider(new UrlImageProvider(second))
					.appendLoadingImage(loading));
			d.show();
			return d;
		});
		// waitUntil compares by identity with the exact loading image passed in the options.
		waitUntil("images downloaded", () -> find(dialog.getDialogPane(), ImageView.class).stream()
				.noneMatch(view -> view.getImage() == loading));
		List<String> shown = onFx(() -> find(dialog.getDialogPane().getContent(), ImageView.class).stream()
				.map(view -> view.getImage().getUrl()).collect(Collectors.toList()));
		// The content's views in scene order are the large image, which shows the first selection,
		// then the strip thumbnails of the first and the second image.
		assertEquals(List.of(first, first, second), shown);
	}

	/** The arrows and the thumbnail strip between them. */
	private static List<Node> thumbnailBar(ImageGalleryDialog dialog) {
		return ((HBox) ((VBox) dialog.getDialogPane().getContent()).getChildren().get(1)).getChildren();
	}

	/** The positions in the list of the images shown in the strip, then of the large image. */
	private static List<Integer> stripAndSelection(ImageGalleryDialog dialog, List<String> urls) {
		// Each strip entry is a StackPane whose first child is the thumbnail. indexOf gives -1 for
		// any URL outside the list, such as the loading image's.
		List<Integer> shown = ((HBox) thumbnailBar(dialog).get(1)).getChildren().stream()
				.map(pane -> urls.indexOf(((ImageView) ((StackPane) pane).getChildren().get(0)).getImage().getUrl()))
				.collect(Collectors.toList());
		// The first ImageView in the content is the large image, so its index is appended last.
		shown.add(urls.indexOf(find(dialog.getDialogPane().getContent(), ImageView.class).get(0).getImage().getUrl()));
		return shown;
	}

	private static void press(ImageGalleryDialog dialog, KeyCode key) {
		// Calls the scene's handler directly instead of firing an event. The dialog must have set
		// onKeyPressed on its scene, or this throws NullPointerException.
		dialog.getDialogPane().getScene().getOnKeyPressed()
				.handle(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", key, false, false, false, false));
	}

	@Test
	void theArrowKeysPageTheStripBackToTheSelectionAfterTheArrowsMovedItAway() throws Exception {
		// Seven images (indices 0 to 6); the strip shows five of them at a time.
		List<String> urls = Stream.of("alertas", "buscar", "busqueda", "cancel", "excel", "file", "guardar")
				.map(name -> getClass().getResource("/imx/16/" + name + ".png").toExternalForm()).collect(Collectors.toList());
		Image loading = ImageManager.getResourceImage("/imx/gif/loadingcircle.gif");
		ImageGalleryDialog dialog = onFx(() -> {
			ImageGalleryOptions options = new ImageGalleryOptions().appendLoadingImage(loading);
			urls.forEach(url -> options.appendImageProvider(new UrlImageProvider(url)));
			ImageGalleryDialog d = new ImageGalleryDialog(show(new StackPane()), "Galer\u00eda", options);
			d.show();
			return d;
		});
		waitUntil("images downloaded", () -> find(dialog.getDialogPane(), ImageView.class).stream()
				.noneMatch(view -> view.getImage() == loading));
		runFx(() -> {
			// Two clicks on the forward arrow shift the strip from 0..4 to 2..6 while the
			// selection stays at 0, which leaves it outside the strip.
			mouse(thumbnailBar(dialog).get(2), MouseEvent.MOUSE_CLICKED, 1);
			mouse(thumbnailBar(dialog).get(2), MouseEvent.MOUSE_CLICKED, 1);
		});
		// Thumbnails newly shown in the strip may still hold the loading image, so wait again.
		waitUntil("images downloaded", () -> find(dialog.getDialogPane(), ImageView.class).stream()
				.noneMatch(view -> view.getImage() == loading));
		runFx(() -> {
			assertEquals(List.of(2, 3, 4, 5, 6, 0), stripAndSelection(dialog, urls));
			// RIGHT selects 1, which lies below the strip 2..6, so the strip moves just enough to
			// start at 1, giving 1..5.
			press(dialog, KeyCode.RIGHT);
			assertEquals(List.of(1, 2, 3, 4, 5, 1), stripAndSelection(dialog, urls));
			// Five more presses select 2 to 6. Only at 6 does the selection leave 1..5, so the
			// strip moves to end at 6, giving 2..6.
			for (int i = 0; i < 5; i++) {
				press(dialog, KeyCode.RIGHT);
			}
			assertEquals(List.of(2, 3, 4, 5, 6, 6), stripAndSelection(dialog, urls));
			// Two clicks on the back arrow show 0..4 while 6 stays selected.
			mouse(thumbnailBar(dialog).get(0), MouseEvent.MOUSE_CLICKED, 1);
			mouse(thumbnailBar(dialog).get(0), MouseEvent.MOUSE_CLICKED, 1);
			assertEquals(List.of(0, 1, 2, 3, 4, 6), stripAndSelection(dialog, urls));
			// LEFT selects 5, above the strip 0..4, so the strip moves to end at 5, giving 1..5.
			press(dialog, KeyCode.LEFT);
			assertEquals(List.of(1, 2, 3, 4, 5, 5), stripAndSelection(dialog, urls));
		});
	}
}
