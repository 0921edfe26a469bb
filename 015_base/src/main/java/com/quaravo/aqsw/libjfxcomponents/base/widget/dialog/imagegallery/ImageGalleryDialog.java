package com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.imagegallery;

import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.image.download.ImageDownloadData;
import com.quaravo.aqsw.libjfxcomponents.base.image.download.ImageDownloadManager;
import com.quaravo.aqsw.libjfxcomponents.base.image.download.support.ImageViewDownloadControl;
import com.quaravo.aqsw.libjfxcomponents.base.image.provider.ImageProvider;
import com.quaravo.aqsw.libjfxcomponents.base.naming.ImageNaming;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Screen;
import javafx.stage.Window;

/**
 * Dialog showing one large image above a strip of at most five thumbnails. The strip pages with
 * arrows and the LEFT/RIGHT keys.
 */
public class ImageGalleryDialog extends CustomDialog<Void> {

	// ---------------------------------------------------------- Attributes --------------------------------------------------------

	/** Alto por defecto de las imagenes de las miniaturas */
	private static final double THUMBNAIL_DEFAULT_HEIGHT = 100;

	/** Ancho por defecto de las imagenes de las miniaturas */
	private static final double THUMBNAIL_DEFAULT_WIDTH = 100;

	/** Gap que se aplicara para el contenido general de la ventana */
	private static final double CONTENT_GAP = 5;
	
	/** Gap que se aplicara entre los thumbnails */
	private static final double THUMBNAILS_GAP = 10d;
	 
	/** Numero de miniaturas que se mostraran a la vez */
	private static final int THUMBNAILS_NUMBER = 5;
	
	/** Imagen que se esta visualizando ahora mismo */
	private ImageView principalImageView;
	
	/** Indice de la imagen del slide izquierda */
	private int leftItem = 0;
	
	/** Indice de la imagen del slide derecha, por defecto la ultima de las que se visualizan al principio */
	private int rightItem = THUMBNAILS_NUMBER - 1;
	
	/** Flecha a la izquierda que se mostrara cuando haya mas de 5 imagenes */
	private Label arrowLeft;
	
	/** Flecha a la derecha que se mostrara cuando haya mas de 5 imagenes */
	private Label arrowRight;
	
	/** Miniaturas que se mostraran visualmente */
	private HBox thumbnailsPane;
	
	/** Opciones de la galeria indicadas por el usuario */
	private final ImageGalleryOptions imageGalleryOptions;
		
	/** Identificador de la imagen que se muestra en ese momento */
	private Integer selectedImageId = null;
	
	/** Cache de la relacion de los id las vistas con sus stacks */
	private final List<GalleryImageData> galleryImageDatas = new ArrayList<>();
		
	// ------------------------------------------------------ Constructor ------------------------------------------------------
	
	public ImageGalleryDialog( final Window owner, final String title, final ImageGalleryOptions imageGalleryOptions ) {
		super( owner, title, false );

		this.imageGalleryOptions = imageGalleryOptions;
		
		// El alto del dialog depende de la pantalla en la que esta la ventana padre
		// A parent window that lies on no screen takes the primary screen
		final List<Screen> parentScreens = Screen.getScreensForRectangle( getOwner().getX(), getOwner().getY(), getOwner().getWidth(), getOwner().getHeight() );
		final Rectangle2D parentScreenBounds = ( parentScreens.isEmpty() ? Screen.getPrimary() : parentScreens.get( 0 ) ).getBounds();		
		final double height = parentScreenBounds.getHeight();
		getDialogPane().setPrefHeight( height - 300 );

		final VBox content = new VBox( CONTENT_GAP );
		// Without options the dialog shows an empty content box.
		if ( imageGalleryOptions != null ) {
			final List<ImageDownloadData> downloadData = new ArrayList<>();
			
			principalImageView = createPrincipalImageView( content );
			
			final HBox thumbnailsContainer = new HBox( CONTENT_GAP );
			VBox.setVgrow( thumbnailsContainer, Priority.NEVER );
			thumbnailsContainer.setFillHeight( true );
			thumbnailsContainer.setPrefHeight( THUMBNAIL_DEFAULT_HEIGHT );
			thumbnailsContainer.setAlignment( Pos.CENTER );

			thumbnailsPane = new HBox( THUMBNAILS_GAP );
			thumbnailsPane.setAlignment( Pos.CENTER );
			HBox.setHgrow( thumbnailsPane, Priority.ALWAYS );

			final Map<Integer, ImageView> imageViewMap = new HashMap<>();
			
			if ( imageGalleryOptions.getImageProviders() != null ) {

				// Creamos todo para cada imagen
				int imageId = 0;
				// Ids run from 0 in provider order and equal the list index.
				// getGalleryImageDataByImageId and the keyboard handler rely on this.
				for ( final ImageProvider provider : imageGalleryOptions.getImageProviders() ) {
					final ImageDownloadData data = new ImageDownloadData();
					data.setImageId( imageId );
					data.setProvider( provider );
					
					final ImageView imageView = createThumbnailView( data );
					final StackPane stackPane = createThumbnailPane( imageView );
					galleryImageDatas.add( new GalleryImageData( imageId, stackPane, imageView ) );
					imageViewMap.put( imageId, imageView );
					
					downloadData.add( data );
					imageId++;
				}
			}

			// The arrows only exist with more than five images. Pagination code is only reached in
			// that case.
			if ( galleryImageDatas.size() > THUMBNAILS_NUMBER ) {
				arrowLeft = createLeftArrow();
				thumbnailsContainer.getChildren().add( arrowLeft );
			}
			
			// Metemos solo las que caben
			final int thumbnails = Math.min( galleryImageDatas.size(), THUMBNAILS_NUMBER );
			for ( int i = 0; i < thumbnails; i++ ) {
				thumbnailsPane.getChildren().add( galleryImageDatas.get( i ).stackPane );
			}

			thumbnailsContainer.getChildren().add( thumbnailsPane );

			// Si hay mas imagenes de las que caben, anadimos la flecha derecha
			if ( galleryImageDatas.size() > THUMBNAILS_NUMBER  ) {
				arrowRight = createRightArrow();
				thumbnailsContainer.getChildren().add( arrowRight );
				// The strip starts at id 0, so there is nothing to go back to.
				arrowLeft.setDisable( true );
				if ( galleryImageDatas.size() <= THUMBNAILS_NUMBER ) {
					arrowRight.setDisable( true );							
				}
			}
			
			content.getChildren().add( thumbnailsContainer );
			
			// Anadimos un listener para poder cambiar la imagen mediante las flechas del teclado y de paso mover los sliders en el caso de que haya mas de 5
			getDialogPane().getScene().setOnKeyPressed( new EventHandler<KeyEvent>() {
				
				@Override
				public void handle( final KeyEvent event ) {
					switch( event.getCode() ) {
					
					// Slide previous
					case LEFT:
						final GalleryImageData previousImageData = getGalleryImageDataByImageId( selectedImageId - 1 );
						if ( previousImageData != null ) {
							// A thumbnail with no parent is outside the visible window, on either
							// side, as the arrows may have paged the strip away from the selection.
							// The strip pages toward it first so the newly selected thumbnail shows.
							while ( previousImageData.stackPane.getParent() == null ) {
								if ( selectedImageId - 1 < leftItem ) {
									toLeftPagination();
								} else {
									toRightPagination();
								}
							}
							setImageSelected( selectedImageId - 1 );
						}
						break;
					
					// Slide next
					case RIGHT:
						final GalleryImageData nextImageData = getGalleryImageDataByImageId( selectedImageId + 1 );
						if ( nextImageData != null ) {
							while ( nextImageData.stackPane.getParent() == null ) {
								if ( selectedImageId + 1 > rightItem ) {
									toRightPagination();
								} else {
									toLeftPagination();
								}
							}
							setImageSelected( selectedImageId + 1 );
						}
						break;
					
					default:
					}
				}
			} );
			
			// Descargamos todas las imagenes
			final ImageDownloadManager downloadManager = new ImageDownloadManager( downloadData, new ImageViewDownloadControl( imageViewMap, getLoadingImage() ) {
				
				@Override
				public void afterDownload( final ImageDownloadData imageDownloadData, final Image image ) {
					// Si no hay imagen cargada y el identificador que se ha descargado ahora mismo
					// coincide con la imagen seleccionada, la cargamos
					if ( principalImageView.getImage().equals( ImageGalleryDialog.this.getLoadingImage() ) &&
							imageDownloadData.getImageId() == selectedImageId ) {
						renderPrincipalImage( image );
					}
					// Fijamos el tamano de la imagen a la del thumbnail establecido por pantalla
					reescaleThumbnailView( imageViewMap.get( imageDownloadData.getImageId() ) );					
					super.afterDownload( imageDownloadData, image );
				}
			} );

			// Lanzamos la descarga
			downloadManager.startDownload();
			
			// Seleccionamos la primera imagen
			setImageSelected( 0 );
		}

		getDialogPane().setContent( content );
	}

	// -------------------------------------------------------- Listener Events -----------------------------------------------------
	
	/**
	 * Metodo para clickear en una imagen y marcarla como imagen actual
	 * 
	 * @param imageId Identificador de la imagen
	 */
	public void setImageSelected( final Integer imageId ) {
		// Out-of-range ids and the id already selected are no-ops, so the border and main image
		// are not redrawn.
		if ( ( imageId < 0 || imageId >= galleryImageDatas.size() ) || imageId.equals( selectedImageId ) ) {
			return;
		}
		
		// Desmarcamos la imagen anterior
		if ( selectedImageId != null ) {
			final GalleryImageData currentGalleryImageData = getGalleryImageDataByImageId( selectedImageId );
			unmarkImageViewPane( currentGalleryImageData.stackPane );
		}
		
		selectedImageId = imageId;
		final GalleryImageData galleryImageData = getGalleryImageDataByImageId( imageId );
		if ( galleryImageData != null ) {
		
			// Marcamos la nueva imagen
			markImageViewPane( galleryImageData.stackPane );
			
			// This may still be the loading image; afterDownload swaps in the real one when it
			// arrives.
			final Image image = galleryImageData.imageView.getImage();
		
			renderPrincipalImage( image );
		}
	}
	
	// -------------------------------------------------------- Methods -----------------------------------------------------
	
	/**
	 * Metodo que nos permite marcar una imagen
	 * 
	 * @param stackPane Contenedor de la imagen
	 */
	private static void markImageViewPane( final StackPane stackPane ) {					
		// Mark and unmark use the same insets and width, so toggling only changes the color and
		// the thumbnail does not shift.
		String cssMarked = "-fx-border-color: black;\n" +                                                   
                "-fx-border-insets: 5;\n" +                                                                
                "-fx-border-width: 2;\n";
		stackPane.setStyle( cssMarked );
	}
	
	/**
	 * Metodo que nos permite desmarcar una imagen
	 * 
	 * @param stackPane Contenedor de la imagen
	 */
	private static void unmarkImageViewPane( final StackPane stackPane ) {
		String cssDefault = "-fx-border-color: transparent;\n" +                                                   
                "-fx-border-insets: 5;\n" +                                                                
                "-fx-border-width: 2;";
		stackPane.setStyle( cssDefault );
	}
	
	/**
	 * Metodo para crear el contenedor de cada una de las imagenes
	 * 
	 * @param imageView Contenedor de la imagen
	 * 
	 * @return Panel con el contenedor de la imagen
	 */
	private StackPane createThumbnailPane( final ImageView imageView ) {		
		final StackPane sp = new StackPane( imageView );
		sp.setPrefHeight( imageGalleryOptions.getThumbnailHeight() != null ? imageGalleryOptions.getThumbnailHeight() : THUMBNAIL_DEFAULT_HEIGHT );
		sp.setPrefWidth( imageGalleryOptions.getThumbnailWidth() != null ? imageGalleryOptions.getThumbnailWidth() : THUMBNAIL_DEFAULT_WIDTH );
		unmarkImageViewPane( sp );
		return sp;
	}
	
	/**
	 * Metodo que devuelve la imagen que se utilizara para simular el periodo de descarga
	 * 
	 * @return Imagen de carga
	 */
	private Image getLoadingImage() {
		if ( imageGalleryOptions.getLoadingImage() != null ) {
			return imageGalleryOptions.getLoadingImage();
		}
		return ImageManager.getResourceImage( "/imx/gif/loadingcircle.gif" );
	}
	
	/**
	 * Metodo para crear cada una de las miniaturas
	 * 
	 * @param data Datos relacionados con lo que hemos metido el provider
	 * 
	 * @return Imagen de la miniatura
	 */
	private ImageView createThumbnailView( final ImageDownloadData data ) {
		final ImageView imageView = new ImageView();
		imageView.setPreserveRatio(true);
		imageView.setCursor( Cursor.HAND );
		imageView.setOnMouseClicked( new EventHandler<Event>() {

			@Override
			public void handle( final Event event ) {
				setImageSelected( data.getImageId() );
			}
		});
		return imageView;
	}
	
	/**
	 * Metodo para fijar el tamano de la imagen a los criterios que nos han definido por parametro
	 * 
	 * @param imageView Contenedor con la imagen de la miniatura
	 */
	private void reescaleThumbnailView( final ImageView imageView ) {
		imageView.setFitHeight( imageGalleryOptions.getThumbnailHeight() != null ? imageGalleryOptions.getThumbnailHeight() : THUMBNAIL_DEFAULT_HEIGHT );
		imageView.setFitWidth( imageGalleryOptions.getThumbnailWidth() != null ? imageGalleryOptions.getThumbnailWidth() : THUMBNAIL_DEFAULT_WIDTH );
	}
	
	/**
	 * Metodo que se encarga de crear la imagen principal y anadirla al contenedor que se le pasa por parametro
	 * 
	 * @param content Contenedor principal del dialogo
	 * 
	 * @return Imagen principal que se mostrara
	 */
	private ImageView createPrincipalImageView( final VBox content ) {
		final ImageView imageView = new ImageView();
		imageView.setPreserveRatio( true );
		imageView.setImage( getLoadingImage() );

        final StackPane sp = new StackPane( imageView );
        
		// renderPrincipalImage sets the same image again, which fires no further change, so this
		// does not loop.
		imageView.imageProperty().addListener( new ChangeListener<Image>() {
			@Override
			public void changed( final ObservableValue<? extends Image> observable, final Image oldValue, final Image newValue ) {
				renderPrincipalImage( newValue );
			}
		} );

		// When the dialog is resized, the image is refitted to the new container width.
		getDialogPane().widthProperty().addListener( new ChangeListener<Number>() {
			@Override
			public void changed( final ObservableValue<? extends Number> observable, final Number oldValue, final Number newValue ) {
				sp.setPrefWidth( newValue.doubleValue() );
				renderPrincipalImage( imageView.getImage() );
			}
		} );
		
		VBox.setMargin( sp, new Insets( THUMBNAILS_GAP ) );
		content.getChildren().add( sp );
		VBox.setVgrow( sp, Priority.ALWAYS );

		return imageView;
	}
	
	/**
	 * Metodo que nos permite pintar la imagen principal en su contenedor
	 * 
	 */
	private void renderPrincipalImage( final Image image ) {
		// The container size is read before the new image is set.
		final double width = principalImageView.getParent().getLayoutBounds().getWidth();
		final double height = principalImageView.getParent().getLayoutBounds().getHeight();
		principalImageView.setImage( image );
		
		// The image is capped to the container but never enlarged. Example: a 1600x1200 image in
		// an 800x600 container fits 800x600, while a 400x300 image stays 400x300. Before layout
		// the container is 0 wide, and a fit of 0 makes ImageView use the natural size.
		final double newWidth = image.getWidth() > width ? width : image.getWidth();
		final double newHeight = image.getHeight() > height ? height : image.getHeight();
		
		principalImageView.setFitWidth( newWidth );
		principalImageView.setFitHeight( newHeight );
	}

	/**
	 * Metodo que se llama cuando es necesario anadir la flecha a la izquierda del pane
	 * 
	 * @return Flecha izquierda
	 */
	private Label createLeftArrow() {
		final Label arrow = new Label( null, new ImageView( ImageManager.getResourceImage( ImageNaming.ICO_PREVIOUS ) ) );
		arrow.setCursor( Cursor.HAND );
		arrow.setOnMouseClicked( new EventHandler<Event>() {

			@Override
			public void handle( final Event event ) {
				toLeftPagination();
			}
		} );

		return arrow;
	}

	/**
	 * Metodo para mover a la izquierda los thumbnails, deshabilitando la flecha al llegar a la primera posicion
	 * 
	 */
	private void toLeftPagination() {
		// Moves the window back one. The last visible thumbnail is dropped and the one before
		// leftItem goes in front. Example: from leftItem 1, prev is 0, ids 0-4 show and the left
		// arrow is disabled. A disabled arrow receives no clicks, and the keyboard only pages left
		// while the wanted thumbnail lies before leftItem, so leftItem is always above 0 here.
		final int prev = leftItem - 1;

		final boolean doPrev = prev > 0;
		arrowLeft.setDisable( !doPrev );
		arrowRight.setDisable( false );

		thumbnailsPane.getChildren().remove( thumbnailsPane.getChildren().size() - 1 );
		thumbnailsPane.getChildren().add( 0, galleryImageDatas.get( prev ).stackPane );

		leftItem--;
		rightItem--;
	}

	/**
	 * Metodo que se llama cuando es necesario anadir la flecha a la derecha del pane
	 * 
	 * @return Flecha derecha
	 */
	private Label createRightArrow() {
		final Label arrow = new Label( null, new ImageView( ImageManager.getResourceImage( ImageNaming.ICO_NEXT ) ) );
		arrow.setCursor( Cursor.HAND );
		arrow.setOnMouseClicked( new EventHandler<Event>() {

			@Override
			public void handle( final Event event ) {
				toRightPagination();
			}
		} );

		return arrow;
	}

	/**
	 * Metodo para mover a la derecha los thumbnails, deshabilitando la flecha al llegar a la ultima posicion
	 * 
	 */
	private void toRightPagination() {
		// Moves the window forward one. Example with 8 images: from rightItem 6, next is 7 and 7 <
		// 7 is false, so ids 3-7 show and the right arrow is disabled.
		final int next = rightItem + 1;

		final boolean doNext = next < galleryImageDatas.size() - 1;
		arrowRight.setDisable( !doNext );
		arrowLeft.setDisable( false );

		thumbnailsPane.getChildren().remove( 0 );
		thumbnailsPane.getChildren().add( galleryImageDatas.get( next ).stackPane );

		leftItem++;
		rightItem++;
	}
	
	/**
	 * Metodo para devolver el stack de una imagen
	 * 
	 * @param imageId Identificador de la imagen
	 * 
	 * @return Relacion de la imagen con su panel contenedor
	 */
	private GalleryImageData getGalleryImageDataByImageId( final Integer imageId ) {
		// Returns null outside the list. Callers treat null as "no image there".
		if ( imageId < 0 || imageId >= galleryImageDatas.size() ) {
			return null;
		}
		return galleryImageDatas.get( imageId );
	}
	
	// ---------------------------------------------------------- SubClasses ----------------------------------------------------------
	
	private static class GalleryImageData {
		private final Integer imageId;
		private final StackPane stackPane;
		private final ImageView imageView;
		
		private GalleryImageData( final Integer imageId, final StackPane stackPane, final ImageView imageView ) {
			this.imageId = imageId;
			this.stackPane = stackPane;
			this.imageView = imageView;
		}
	}
	
}
