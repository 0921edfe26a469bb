/*
 * Configurable splash preloader: init loads two locale-dependent properties bundles and stacks an
 * overlay on a background image, and start shows that layout undecorated and centred on the
 * primary screen. The overlay holds a logo, an optional area name, the application name and
 * version, and a custom-skinned progress bar. Subclasses override the protected build and get
 * methods to supply texts and image paths. The background image's size, measured in init, drives
 * the centring in start, so init must run first. Download progress fills the first half of the bar
 * and FXProgressNotificationLauncher notifications fill the second half, while state notifications
 * hide or re-show the window.
 */
package com.quaravo.aqsw.libjfxcomponents.preloader;

import com.quaravo.aqsw.libjfxcomponents.naming.I18nNaming;
import com.quaravo.aqsw.libjfxcomponents.naming.ImageNaming;
import javafx.scene.control.skin.ProgressBarSkin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javafx.application.Preloader;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Skin;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class FXPreloader extends Preloader {
	
	/**
	 * Bundle of application-specific texts, open to subclasses; null if none of its candidate
	 * files loads.
	 */
	protected ResourceBundle appBundle;
	
	/**
	 * Assigned in start and used by the notification handlers to hide or show the window.
	 */
	Stage stage;
	/**
	 * Replaced in init by the background layer; the progress bar binds its width to whatever pane
	 * this field holds when the overlay is built.
	 */
	private StackPane preloaderLayout = new StackPane();
	private ProgressBar  loadProgress;  
	private Label progressText;
	private Label areaName;
	private Label applicationName;
	private Label applicationVersion;
	
	/**
	 * Set from the background image's bounds in buildBackgroundLayer and read by start for
	 * centring; they stay 0 if that method never runs.
	 */
	private double splashWidth = 0.0;
	private double splashHeight = 0.0;

	/**
	 * Own texts of this preloader; buildApplicationNameLabel and buildProgressLabel read
	 * LOADING_APPLICATION from it.
	 */
	private ResourceBundle bundle;
	
	@Override 
	public void init() {
		System.out.println("Init preloader........");

		Locale defaultLocale = Locale.getDefault();
		
		bundle = loadResource(defaultLocale, "i18nResourcesPreloader");

		appBundle = loadResource(defaultLocale, "i18nResourcesAppPreloader");

		// Must come before buildOvelayLayer, because the progress bar binds to preloaderLayout's
		// width and so the final layout has to be in place first.
		preloaderLayout = buildBackgroundLayer();
		// Fallback when a subclass returns null: a plain 350 by 165 pane.
		if (preloaderLayout==null) {
			preloaderLayout = new StackPane();
			preloaderLayout.setPrefSize(350,165);		
		}

		Pane overlayPane = buildOvelayLayer();
		if (overlayPane!=null) {
			preloaderLayout.getChildren().add(overlayPane);
		}
		
	}
	
	/**
	 * Loads a properties bundle, trying language_country, then language, then the base name.
	 */
	protected ResourceBundle loadResource(Locale defaultLocale, String resourceName) {

		// For locale en_US and name i18nResourcesPreloader, the candidates are
		// i18nResourcesPreloader_en_US.properties, i18nResourcesPreloader_en.properties, then
		// i18nResourcesPreloader.properties. Any exception moves on to the next candidate, and
		// null is returned if all three fail.
		StringBuffer localeResource = new StringBuffer();		
		final String language = defaultLocale.getLanguage(); 
		final String country = defaultLocale.getCountry(); 
		final String extension = ".properties";
		
		localeResource.append(resourceName).append("_").append(language).append("_").append(country).append(extension); 
		try (InputStream in = this.getClass().getClassLoader().getResourceAsStream(localeResource.toString())) {
			return new PropertyResourceBundle(in);
		} catch (Exception  e) {
		}
		
		// Empties the buffer so the next candidate name is built from scratch.
		localeResource.setLength(0);
		localeResource.append(resourceName).append("_").append(language).append(extension); 
		try (InputStream in = this.getClass().getClassLoader().getResourceAsStream(localeResource.toString())) {
			return new PropertyResourceBundle(in);
		} catch (Exception e) {
		}
		
		localeResource.setLength(0);
		localeResource.append(resourceName).append(extension); 
		try (InputStream in = this.getClass().getClassLoader().getResourceAsStream(localeResource.toString())) {
			return new PropertyResourceBundle(in);
		} catch (Exception e) {
			System.out.println("Error cargando i18nResourcesAppPreloader.properties");
		}
		return null;
			
	}

	protected StackPane buildBackgroundLayer() {

		StackPane pane = new StackPane(); 
		ImageView splashBackground = getSplashBackground();
		// Taken from the image's local bounds, so the splash window takes the size of the
		// background picture.
		splashWidth = splashBackground.getBoundsInLocal().getWidth();
		splashHeight = splashBackground.getBoundsInLocal().getHeight();
		pane.getChildren().addAll(splashBackground);
		return pane;
	}
	
	protected Pane buildOvelayLayer() {

		VBox overlayPane = new VBox();
		overlayPane.setStyle("-fx-alignment: top-center; -fx-border-color:#7e93a2; -fx-border-width: 1px;");

		VBox logoPane = new VBox();
		ImageView splashLogo = getSplashLogo();
		 // Without a logo, the pane gets neither the image nor its padding style, but it can still
		 // receive the area name.
		 if (splashLogo!=null) {
			logoPane.setStyle(" -fx-alignment: top-center;-fx-padding: 32 0 20 0;");
			logoPane.getChildren().add(splashLogo);
		}
		 
		 // The area-name label is added only when a subclass supplies a name.
		 if (getAreaName()!=null) {
			 areaName = buildAreaNameLabel();
			 if (areaName!=null) {
				 logoPane.getChildren().add(areaName);
			 }
		 }
		 
		loadProgress = buildProgressBar();
		StackPane progressBarPane = new StackPane();
		progressBarPane.setStyle("-fx-pref-height: 65.0;-fx-max-height: 65.0;-fx-background-color:rgba(255,255,255,0.4);");
		
		VBox box = new VBox();
		box.setAlignment(Pos.CENTER);
		
		applicationName = buildApplicationNameLabel();
		applicationVersion = buildApplicationVersionLabel();
		
		box.getChildren().addAll(applicationName, applicationVersion);
		
		// In the 65-pixel strip, the name and version sit at top centre and the bar runs along the
		// bottom edge, both layered in one StackPane.
		progressBarPane.getChildren().addAll(box, loadProgress);
		StackPane.setAlignment(box, Pos.TOP_CENTER);
		StackPane.setAlignment(loadProgress, Pos.BOTTOM_LEFT);
		overlayPane.getChildren().addAll(logoPane, progressBarPane);
		
		return overlayPane;
	}
	
	
	protected Label buildAreaNameLabel() {
		Label areaName = new Label(getAreaName());
		Font font = new Font(areaName.getFont().getFamily(), 14);
		areaName.setFont(font);
		areaName.setStyle("-fx-text-fill: #1f1f1f;-fx-padding: 14 0 0 0;");
		return areaName;
	}
	
	protected Label buildApplicationNameLabel() {		
		String text = getApplicationName();
		// A null or empty name falls back to the bundle's LOADING_APPLICATION text.
		if (text==null || text.length()==0) {
			text = bundle.getString(I18nNaming.LOADING_APPLICATION); 
		}

		Label appName = new Label(text);
		Font font = Font.font("Trebuchet MS", FontPosture.REGULAR, 12);
		appName.setFont(font);
		appName.setStyle("-fx-text-fill: #797979;");		
		return appName;
	}
	
	protected Label buildApplicationVersionLabel() {
		Label appVer = new Label(getApplicationVersion());
		Font font = Font.font ("Trebuchet", FontWeight.BOLD, 14);
		appVer.setFont(font);
		appVer.setStyle("-fx-text-fill: #284868;");
		return appVer;
	}
	
	protected ProgressBar buildProgressBar() {
		// Anonymous subclass so that every skin created for this bar is the restyling
		// PreloaderProgressBarSkin.
		final ProgressBar progress = new ProgressBar() {
	        @Override
	        protected Skin<?> createDefaultSkin() {
	        	return new PreloaderProgressBarSkin(this);
	        }
			
		};
		
		progress.setStyle("-fx-indeterminate-bar-length: 65;-fx-indeterminate-bar-escape: true;-fx-indeterminate-bar-flip: true;-fx-indeterminate-bar-animation-time: 2;");
		// Follows the layout width so the bar spans the whole splash.
		progress.prefWidthProperty().bind(preloaderLayout.widthProperty());
		return progress;
	}
	
	protected Label buildProgressLabel() {
		return new Label(bundle.getString(I18nNaming.LOADING_APPLICATION));
	}
	
	protected String getAreaName() {
		return null;
	}
	
	protected String getApplicationName() {
		return null;
	}

	protected String getApplicationVersion() {
		return null;
	}
	
	protected String getProgressText() {
		// Returns the key itself, not the text looked up in a bundle.
		return I18nNaming.LOADING_APPLICATION;
	}
	
	protected ImageView getSplashBackground() {
		ImageView splashBackground=null;
		// If opening or decoding the overridable path throws, the default background path is
		// tried; null is returned when that also fails with an IOException.
		try (InputStream in = this.getClass().getClassLoader().getResourceAsStream(getBackgroundImageURL())) {
			splashBackground = new ImageView(new Image(in));
		} catch (Exception  ex) {
			URL imageBackground = this.getClass().getClassLoader().getResource(ImageNaming.IMAGE_BACKGROUND_PRELOADER);
			try (InputStream in = imageBackground.openStream()) {
				splashBackground = new ImageView(new Image(in)); 
			} catch (IOException e) {
			}
		}
		return splashBackground;
	}

	protected String getBackgroundImageURL() {
		return ImageNaming.IMAGE_BACKGROUND_PRELOADER;
	}
	
	protected ImageView getSplashLogo() {
		
		ImageView splashLogo=null;
		// Same fallback as for the background: the overridable path first, then the default logo
		// path.
		try (InputStream in = this.getClass().getClassLoader().getResourceAsStream(getLogoImageURL())) {
			splashLogo = new ImageView(new Image(in));
		} catch (Exception  ex) {
			URL imageLogo = this.getClass().getClassLoader().getResource(ImageNaming.IMAGE_LOGO_PRELOADER);
			try (InputStream in = imageLogo.openStream()) {
				splashLogo = new ImageView(new Image(in));
			} catch (IOException e) {
			}
		}
		return splashLogo;
	}

	protected String getLogoImageURL() {
		return ImageNaming.IMAGE_LOGO_PRELOADER;
	}
	
	
	protected StackPane getPreloaderLayout() {
		return this.preloaderLayout;
	}
	
	public void start(Stage stage) throws Exception {
		System.out.println("PreloaderFx::start();");
		
		decorateStage(stage);
		
		Rectangle2D bounds = Screen.getPrimary().getBounds();		
		Scene scene = new Scene(preloaderLayout);
		stage.setScene(scene);
		// A 1920 by 1080 screen at the origin with a 600 by 300 image puts the window at 660, 390.
		stage.setX(bounds.getMinX() + (bounds.getWidth()/ 2.0) - (splashWidth/ 2.0));
		stage.setY(bounds.getMinY() + (bounds.getHeight()/ 2.0)  - (splashHeight/ 2.0));
		stage.show();
		this.stage = stage;
		
	}
	
	/**
	 * Called by start before show, which matters because initStyle must be applied before the
	 * stage is first shown.
	 */
	protected void decorateStage(Stage stage) {
		
		// The leading slash makes these paths absolute on the classpath for
		// Class.getResourceAsStream, unlike the slash-free ClassLoader paths used elsewhere.
		try (InputStream in = FXPreloader.class.getResourceAsStream("/imx/favicon_AMIGA.png");
				InputStream in2x = FXPreloader.class.getResourceAsStream("/imx/favicon_AMIGA@2x.png")) {
			Image favicon = new Image(in);
			Image favicon2x = new Image(in2x);		
			stage.getIcons().addAll(favicon, favicon2x);
		} catch (IOException e) {
		}
		stage.initStyle(StageStyle.UNDECORATED);
	}
	
	
	public void handleProgressNotification(ProgressNotification pn) {
		System.out.println("PreloaderFx::handleProgressNotification(); progress = " + pn.getProgress());
		// Download progress is halved onto the first half of the bar, e.g. 0.6 shows as 0.3; a
		// value of exactly 1 leaves the bar as it is.
		if (pn.getProgress()!=1) {

			loadProgress.setProgress(pn.getProgress() / 2);
		}
	}
	
	
	@Override
	public boolean handleErrorNotification(ErrorNotification info) {
		System.out.println(info.getDetails());
		// Hides the splash so it does not stay over the error; the result is whatever the base
		// Preloader returns.
		stage.hide();
		return super.handleErrorNotification(info);
	}
	
	public void handleStateChangeNotification(StateChangeNotification evt) {
		System.out.println("PreloaderFx::handleStateChangeNotification(); state = " + evt.getType());
		// BEFORE_START arrives just before the application's start method, so the splash
		// disappears as the main window comes up.
		if (StateChangeNotification.Type.BEFORE_START == evt.getType()) {
			stage.hide();
		}
	}
	
	public void handleApplicationNotification(PreloaderNotification pn) {
		if (pn instanceof FXProgressNotificationLauncher) {
			double progress = ((FXProgressNotificationLauncher)pn).getProgress();
			System.out.println("PreloaderFx::handleApplicationNotification(); progress = " + progress);
	
			// Application progress p maps to 0.5 + p/2, e.g. 0.4 becomes 0.7, so the bar carries
			// on from where download progress ended.
			progress = 0.5 + progress/2;
			loadProgress.setProgress(progress);	
			
		} else if (pn instanceof StateChangeNotification) {
			StateChangeNotification stateNotification = (StateChangeNotification)pn;
			if (StateChangeNotification.Type.BEFORE_START==stateNotification.getType()) {
				stage.hide();
			} else if (StateChangeNotification.Type.BEFORE_INIT==stateNotification.getType()) {

				// BEFORE_INIT shows the window again after an earlier hide.
				stage.show();
				
			}
		}	
	}
	
	
	
	/**
	 * Progress bar skin that restyles the private bar and track nodes of
	 * {@link ProgressBarSkin} through reflection.
	 */
	protected class PreloaderProgressBarSkin extends ProgressBarSkin {
		public PreloaderProgressBarSkin(final ProgressBar control) {
			super(control);
			// The base skin rebuilds the bar and track when indeterminate changes: restyle them then.
			changeProgressCSS();
			control.indeterminateProperty().addListener((obs, oldValue, newValue) -> changeProgressCSS());
		}
		/**
		 * Each field is looked up and restyled in its own try, so a failure on bar still lets
		 * track be restyled; any failure leaves the default look.
		 */
		private final void changeProgressCSS() {
			try {
				// Reads the private field declared on ProgressBarSkin itself and opens it with
				// setAccessible so it can be read from this subclass instance.
				Field barField = ProgressBarSkin.class.getDeclaredField("bar");
				barField.setAccessible(true);
				StackPane bar = (StackPane) barField.get(this);
				
				bar.setStyle("-fx-background-position: right ;-fx-background-color: #7e93a2;-fx-background-insets: 0 0 0 0;-fx-background-radius: 0;-fx-padding:1.5 0 1.5 0;");
			} catch (Throwable e) {
			}
			
			try {
				Field trackField = ProgressBarSkin.class.getDeclaredField("track");
				trackField.setAccessible(true);
				StackPane track = (StackPane) trackField.get(this);
				track.setStyle("-fx-background-color:transparent; -fx-background-insets: 0; -fx-background-radius: 0; ");
			} catch (Throwable e) {
			}
		}
	}

}
