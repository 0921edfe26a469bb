/*
 * Shows an undecorated splash window while a JavaFX application starts, built from a background
 * image, an optional logo and area name, application name and version labels, and a restyled
 * progress bar. init loads the localized bundles and builds the scene graph in order. The
 * background layer comes first: it records the splash size and becomes the root whose width the
 * progress bar binds to. The overlay is built after it. start centers that root on the primary
 * screen and keeps the stage so the notification handlers can hide or show it. Progress fills the
 * bar in two halves: loading notifications cover 0 to 0.5, and FXProgressNotificationLauncher
 * notifications cover 0.5 to 1.
 */
package com.quaravo.aqsw.libjfxcomponents.preloader;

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
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class FXPreloaderTest extends Preloader {

	/**
	 * Set at the end of start; the error and state handlers hide or show this stage.
	 */
	Stage stage;
	
	private StackPane preloaderLayout = new StackPane();
	
	private ProgressBar loadProgress;
	
	private Label progressText;
	
	private Label areaName;
	
	private Label applicationName;
	
	private Label applicationVersion;
	
	/**
	 * Measured from the background image bounds in buildBackgroundLayer and used by start to
	 * center the window; stays 0 if that layer is replaced by the plain fallback pane.
	 */
	private double splashWidth = 0;

	private double splashHeight = 0;
	
	private ResourceBundle bundle;

	protected ResourceBundle appBundle;
	
    @Override
    public void init() {
    	System.out.println("Init preloader........");

		// Bundles must be loaded before the layers are built, because buildApplicationNameLabel
		// reads bundle for its fallback text.
		Locale defaultLocale = Locale.getDefault();
		
		bundle = loadResource(defaultLocale, "i18nResourcesPreloader");
		appBundle = loadResource(defaultLocale, "i18nResourcesAppPreloader");
		
    	// Reassigning the field before buildOvelayLayer matters: buildProgressBar binds its width
    	// to whatever preloaderLayout holds at that moment.
    	preloaderLayout = buildBackgroundLayer();
    	if (preloaderLayout == null) {
    		preloaderLayout = new StackPane();
    		preloaderLayout.setPrefSize(350, 165);	 
    	}
    	
    	Pane overlayPane = buildOvelayLayer();
    	if (overlayPane != null) {
    		preloaderLayout.getChildren().add(overlayPane);
    	}
    	
    }
    
    /**
     * Tries the most specific file first, then drops the country, then the language. For example,
     * locale es_ES and "i18nResourcesPreloader" tries i18nResourcesPreloader_es_ES.properties,
     * then i18nResourcesPreloader_es.properties, then i18nResourcesPreloader.properties. Any
     * exception while opening or parsing moves on to the next name, and null is returned when all
     * three fail.
     */
    protected ResourceBundle loadResource(Locale defaultLocale, String resourceName){
		StringBuffer localeResource = new StringBuffer();

		localeResource.append(resourceName)
			.append("_")
			.append(defaultLocale.getLanguage())
			.append("_")
			.append(defaultLocale.getCountry())
			.append(".properties");
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(localeResource.toString())) {
			return new PropertyResourceBundle(in);
		} catch (Exception e){
			// Clears the buffer so the shorter name is built from scratch rather than appended to
			// the failed one.
			localeResource.setLength(0);
			localeResource.append(resourceName)
				.append("_")
				.append(defaultLocale.getLanguage())
				.append(".properties");
			try (InputStream in = getClass().getClassLoader().getResourceAsStream(localeResource.toString())) {
				return new PropertyResourceBundle(in);
			} catch (Exception e1){
				localeResource.setLength(0);
				localeResource.append(resourceName)
					.append(".properties");
				
				
				try (InputStream in = getClass().getClassLoader().getResourceAsStream(localeResource.toString())) {
					return new PropertyResourceBundle(in);
				} catch (Exception e2){
					System.out.println("Error cargando i18nResourcesAppPreloader.properties");
				}
			}
		}
		
		return null;
    }
    
    protected StackPane buildBackgroundLayer(){
    	StackPane pane = new StackPane();
    	
    	// Image bounds give the splash its natural size, so the window takes the dimensions of the
    	// background picture.
    	ImageView splashBackground = getSplashBackground();
    	splashWidth = splashBackground.getBoundsInLocal().getWidth();
    	splashHeight = splashBackground.getBoundsInLocal().getHeight();
    	
    	pane.getChildren().addAll(splashBackground);
    	    	
    	return pane;
    }
    
    protected Pane buildOvelayLayer(){
    	
    	// Stacks the logo block above a 55-pixel translucent white strip holding the name and
    	// version, centered at the top, and the progress bar at the bottom left.
    	VBox overlayPane = new VBox();
    	overlayPane.setStyle("-fx-alignment: top-center;");
		
		VBox logoPane = new VBox();

		ImageView splashLogo = getSplashLogo();
		
		if (splashLogo != null){
			logoPane.setStyle(" -fx-alignment: top-center;-fx-padding: 34 0 17 0;");
			logoPane.getChildren().add(splashLogo);
		}
		
		// getAreaName returns null here, so the area label appears only when a subclass supplies a
		// name.
		if (getAreaName() != null){
			areaName = buildAreaNameLabel();
			
			if (areaName != null){
				logoPane.getChildren().add(areaName);
			}
		}
		
		loadProgress = buildProgressBar();

		StackPane progressBarPane = new StackPane();
		progressBarPane.setStyle("-fx-pref-height: 55.0;-fx-max-height: 55.0;-fx-background-color:rgba(255,255,255,0.8);");
	
		VBox box = new VBox();
		box.setAlignment(Pos.CENTER);
		applicationName = buildApplicationNameLabel();
		applicationVersion = buildApplicationVersionLabel();
		box.getChildren().addAll(applicationName,applicationVersion);


		progressBarPane.getChildren().addAll(box,loadProgress);
		StackPane.setAlignment(box, Pos.TOP_CENTER);
		StackPane.setAlignment(loadProgress, Pos.BOTTOM_LEFT);
		overlayPane.getChildren().addAll(logoPane, progressBarPane);
    	
    	return overlayPane;
    }

    protected Label buildAreaNameLabel(){
		Label areaName = new Label(getAreaName());
    	System.out.println("Cargar fuente para el AreaName");
		
    	// Keeps the label's default font family and only changes the size; the name and version
    	// labels do the same with 18 and 16.
    	Font font = new Font(areaName.getFont().getFamily(), 14);
		areaName.setFont(font);
		areaName.setStyle("-fx-text-fill: #1f1f1f;-fx-padding: 14 0 0 0;");
		
    	System.out.println("Creado el AreaName");
    	
    	return areaName;
    }

    protected Label buildApplicationNameLabel(){
    	String text = getApplicationName();
    	// Falls back to the bundle's LOADING_APPLICATION text when no name is given or it is
    	// empty.
    	if (text == null || text.length() == 0){
    		text = bundle.getString("LOADING_APPLICATION");
    	}
		Label appName = new Label(text);
    	System.out.println("Cargar fuente para el NameLabel");
		
    	Font font = new Font(appName.getFont().getFamily(), 18);
		appName.setFont(font);
		appName.setStyle("-fx-text-fill: #3d4e66;");
		
    	System.out.println("Creado el NameLabel");
    	
    	return appName;
    }

    protected Label buildApplicationVersionLabel(){
		Label appVer = new Label(getApplicationVersion());
    	System.out.println("Cargar fuente para el VersionLabel");
		
    	Font font = new Font(appVer.getFont().getFamily(), 16);
		appVer.setFont(font);
		appVer.setStyle("-fx-text-fill: #595757;");
		
    	System.out.println("Creado el VersionLabel");
    	
    	return appVer;
    }
    
    protected ProgressBar buildProgressBar(){
		// Overriding createDefaultSkin is how the custom skin gets installed, so its restyling
		// runs when the control is first skinned.
		ProgressBar progress = new ProgressBar() {

			@Override
			protected Skin<?> createDefaultSkin() {
				return new PreloaderProgressBarSkin(this);
			}
			
		};
		progress.setStyle("-fx-indeterminate-bar-length: 60;-fx-indeterminate-bar-escape: true;-fx-indeterminate-bar-flip: true;-fx-indeterminate-bar-animation-time: 2;");
		// Binding makes the bar span the full splash width and follow it if the root resizes.
		progress.prefWidthProperty().bind(preloaderLayout.widthProperty());
    	
    	return progress;
    }
    
    protected Label buildProgressLabel(){
		Label pText = new Label(bundle.getString("LOADING_APPLICATION"));
		
		return pText;
    }
    
    protected String getAreaName(){
    	return null;
    }

    protected String getApplicationName(){
    	return null;
    }

    protected String getApplicationVersion(){
    	return null;
    }
    
    protected String getProgressText(){
    	return "LOADING_APPLICATION";
    }
	
    protected ImageView getSplashBackground(){
    	System.out.println("Cargando SplashBackground image");
    	
    	ImageView splashBackground = null;
    	
    	// Any failure loading the overridable path falls back to the ImageNaming default. If that
    	// also throws an IOException, the result stays null.
    	try (InputStream in = getClass().getClassLoader().getResourceAsStream(getBackgroundImageURL())) {
    		splashBackground = new ImageView(new Image(in));
    	} catch (Exception ex){
    		URL imageBackground = getClass().getClassLoader().getResource(ImageNaming.IMAGE_BACKGROUND_PRELOADER);
			try (InputStream in = imageBackground.openStream()) {
	    		splashBackground = new ImageView(new Image(in));
			} catch (IOException e) {
			}
    	}
    	
    	return splashBackground;
    }
    
    /**
     * Subclasses override this to supply a different background; the catch in getSplashBackground
     * then falls back to this default.
     */
    protected String getBackgroundImageURL(){
    	return ImageNaming.IMAGE_BACKGROUND_PRELOADER;
    }
    
    /**
     * Same two-step loading as getSplashBackground. A null result just leaves the logo out of the
     * overlay.
     */
    protected ImageView getSplashLogo(){
    	System.out.println("Cargando SplashLogo image");
    	ImageView splashLogo = null;
    	
    	try (InputStream in = getClass().getClassLoader().getResourceAsStream(getLogoImageURL())) {
    		splashLogo = new ImageView(new Image(in));
    	} catch (Exception ex){
    		URL imageLogo = getClass().getClassLoader().getResource(ImageNaming.IMAGE_LOGO_PRELOADER);
			try (InputStream in = imageLogo.openStream()) {
				splashLogo = new ImageView(new Image(in));
			} catch (IOException e) {
			}
    	}
    	
    	return splashLogo;
    }
    
    protected String getLogoImageURL(){
    	return ImageNaming.IMAGE_LOGO_PRELOADER;
    }
	
    @Override
    public void start(Stage stage) throws Exception {
    	System.out.println("PreloaderFx::start();");

    	stage.initStyle(StageStyle.UNDECORATED);
        Rectangle2D bounds = Screen.getPrimary().getBounds();
        Scene scene = new Scene(preloaderLayout);
        stage.setScene(scene);
        // Centers on the primary screen. For example, a 1920-pixel-wide screen at x 0 with a
        // 350-pixel splash gives 960 - 175 = 785.
        stage.setX(bounds.getMinX() + bounds.getWidth()/2 - splashWidth/2);
        stage.setY(bounds.getMinY() + bounds.getHeight()/2 - splashHeight/2);
	    stage.show();
	    this.stage = stage;
    }
    
    @Override
	public void handleProgressNotification(ProgressNotification pn) {
  		System.out.println("PreloaderFx::handleProgressNotification(); progress = " + pn.getProgress());
    	
    	// Loading progress is halved so it fills only the first half of the bar. For example, 0.4
    	// shows as 0.2. A value of exactly 1 is ignored, so the bar does not drop back to 0.5 when
    	// loading ends.
    	if (pn.getProgress() != 1){
    		loadProgress.setProgress(pn.getProgress() / 2);
    	}
	}

    @Override
    public boolean handleErrorNotification(ErrorNotification info) {
    	System.out.println(info.getDetails());
    	// Hides the splash before the default error handling runs, so it does not stay over an
    	// error display.
    	stage.hide();
    	
        return super.handleErrorNotification(info);
    }
    
      @Override
      public void handleStateChangeNotification(StateChangeNotification evt) {
      	System.out.println("PreloaderFx::handleStateChangeNotification(); state = " + evt.getType());
  		
      	if(StateChangeNotification.Type.BEFORE_START == evt.getType()) {
              stage.hide();
      	}
      }

      @Override
      public void handleApplicationNotification(PreloaderNotification pn) {
    	  
          if (pn instanceof FXProgressNotificationLauncher) {
              double progress = ((FXProgressNotificationLauncher) pn).getProgress();
         	  System.out.println("PreloaderFx::handleApplicationNotification(); progress = "+progress);
        	  
              // Maps application progress onto the second half of the bar. For example, 0.6
              // becomes 0.5 + 0.3 = 0.8.
              progress = 0.5d + ((progress) / 2);
  	          loadProgress.setProgress(progress);
          } else if (pn instanceof StateChangeNotification) {
      		StateChangeNotification stateNotification = (StateChangeNotification) pn;
  			if (StateChangeNotification.Type.BEFORE_START == stateNotification.getType()) {
 	            stage.hide();            	    	
  			}else if (StateChangeNotification.Type.BEFORE_INIT == stateNotification.getType()){
	            stage.show();            	    	  				
  			}
          }

       }

      protected class PreloaderProgressBarSkin extends ProgressBarSkin{

		public PreloaderProgressBarSkin(ProgressBar control) {
			super(control);
			// The base skin rebuilds the bar and track when indeterminate changes: restyle them then.
			changeProgressCSS();
			control.indeterminateProperty().addListener((obs, oldValue, newValue) -> changeProgressCSS());
		}
		
	    /**
	     * Reads the base skin's private bar and track panes by reflection. It gives the bar a flat
	     * blue-grey fill and makes the track transparent. Each step ignores any failure
	     * separately, so an unavailable field leaves that part with its default style.
	     */
	    private final void changeProgressCSS() {
	        try {
	            Field barField = ProgressBarSkin.class.getDeclaredField("bar");
	            barField.setAccessible(true);
	            StackPane bar = (StackPane) barField.get(this);
	            bar.setStyle("-fx-background-position: right ;-fx-background-color: #a4b9c7;-fx-background-insets: 0 0 0 0;-fx-background-radius: 0;-fx-padding:3.5 0 3.5 0;");
	        } catch (Throwable ex) {	}
	        try {
	            Field trackField = ProgressBarSkin.class.getDeclaredField("track");
	            trackField.setAccessible(true);
	            StackPane track = (StackPane) trackField.get(this);
	            track.setStyle("-fx-background-color:transparent; -fx-background-insets: 0; -fx-background-radius: 0; ");
	        } catch (Throwable ex) {}
	    }

		  
      }
      
}
