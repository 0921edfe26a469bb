package com.quaravo.aqsw.libjfxcomponents.base.image;

import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.find;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.show;
import static com.quaravo.aqsw.libjfxcomponents.base.ControlTestSupport.waitUntil;
import static com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.quaravo.aqsw.libjfxcomponents.base.FxTestSupport;
import com.quaravo.aqsw.libjfxcomponents.base.image.provider.UrlImageProvider;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.imagegallery.ImageGalleryDialog;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.imagegallery.ImageGalleryOptions;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

/**
 * Class-path images from the shared cache, and URL images downloaded into the gallery dialog.
 */
class ImageManagerTest {

	@Test
	void classPathImagesAreCachedAndAMissingOneFails() {
		FxTestSupport.startToolkit();
		Image image = ImageManager.getResourceImage("/imx/16/help.png");
		assertEquals(16, image.getWidth());
		assertSame(image, ImageManager.getResourceImage("/imx/16/help.png"));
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
		waitUntil("images downloaded", () -> find(dialog.getDialogPane(), ImageView.class).stream()
				.noneMatch(view -> view.getImage() == loading));
		List<String> shown = onFx(() -> find(dialog.getDialogPane().getContent(), ImageView.class).stream()
				.map(view -> view.getImage().getUrl()).collect(Collectors.toList()));
		assertEquals(List.of(first, first, second), shown);
	}
}
