package com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.imagegallery;

import com.quaravo.aqsw.libjfxcomponents.base.image.provider.ImageProvider;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.image.Image;

/**
 * Opciones del galeria de imágenes: lista de proveedores de imágenes, tamaño de las miniaturas e imagen de carga.
 *
 */
public class ImageGalleryOptions {

  /**
   * Stays null until the first append or set call. Null and duplicate providers are stored as
   * given.
   */
  private List<ImageProvider> imageProviders;

  /**
   * Boxed so that null means no width was set. This class supplies no default.
   */
  private Double thumbnailWidth;

  private Double thumbnailHeight;

  private Image loadingImage;

  /**
   * Añade un nuevo proveedor de imágenes.
   *
   * @param imageProvider Proveedor de imágenes.
   * @return opciones con el nuevo proveedor añadido.
   */
  public ImageGalleryOptions appendImageProvider(final ImageProvider imageProvider) {
    // The list is created lazily, so a fresh instance returns null from the getter, not an empty
    // list.
    if (imageProviders == null) {
      imageProviders = new ArrayList<>();
    }
    imageProviders.add(imageProvider);
    return this;
  }

  /**
   * Establece una lista de proveedores de imágenes.
   *
   * @param imageProviders Proveedores de imágenes.
   */
  public void setImageProviders(final List<ImageProvider> imageProviders) {
    // Later appends go into the list passed here, so that list must accept add.
    this.imageProviders = imageProviders;
  } /* setImageProviders() */

  /**
   * Establece el ancho de las miniaturas.
   *
   * @param thumbnailWidth Opciones con la nueva anchura.
   * @return las opciones con el ancho de las miniaturas de imagen.
   */
  public ImageGalleryOptions appendThumbnailWidth(final Double thumbnailWidth) {
    this.thumbnailWidth = thumbnailWidth;
    return this;
  } /* appendThumbnailWidth() */

  /**
   * Establece la imagen de carga.
   *
   * @param loadingImage Opciones con la imagen de carga.
   * @return las opciones con la imagen de carga.
   */
  public ImageGalleryOptions appendLoadingImage(final Image loadingImage) {
    this.loadingImage = loadingImage;
    return this;
  } /* appendLoadingImage() */

  /**
   * Establece la altura de las miniaturas.
   *
   * @param thumbnailHeight Opciones con la nueva altura.
   * @return las opciones con la altura de las miniaturas de imagen.
   */
  public ImageGalleryOptions appendThumbnailHeight(final Double thumbnailHeight) {
    this.thumbnailHeight = thumbnailHeight;
    return this;
  } /* appendThumbnailHeight() */

  /**
   * Obtiene una lista de los proveedores de imágenes.
   *
   * @return la lista de proveedores de imágenes de la galería.
   */
  public List<ImageProvider> getImageProviders() {
    // Returns the stored list itself, or null if none was ever set.
    return imageProviders;
  } /* getImageProviders() */

  /**
   * Obtiene la altura de las miniaturas.
   *
   * @return la altura de las miniaturas de im´genes de la galería.
   */
  public Double getThumbnailHeight() {
    return thumbnailHeight;
  } /* getThumbnailHeight() */

  /**
   * Obtiene la imagen de carga.
   *
   * @return la imagen de carga de la galería.
   */
  public Image getLoadingImage() {
    return loadingImage;
  } /* getLoadingImage() */

  /**
   * Obtiene la achura de las miniaturas.
   *
   * @return la anchura de las miniaturas de im´genes de la galería.
   */
  public Double getThumbnailWidth() {
    return thumbnailWidth;
  } /* getThumbnailWidth() */

} /* Class ImageGalleryOptions */
