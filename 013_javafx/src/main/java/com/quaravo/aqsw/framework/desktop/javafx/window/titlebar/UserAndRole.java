package com.quaravo.aqsw.framework.desktop.javafx.window.titlebar;

import com.quaravo.aqsw.framework.desktop.core.i18n.I18nResolver;
import com.quaravo.aqsw.framework.desktop.core.naming.ImageNaming;
import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.framework.desktop.core.session.Session;
import com.quaravo.aqsw.framework.desktop.core.session.SessionManager;
import com.quaravo.aqsw.framework.desktop.core.session.impersonation.UserImpersonation;
import com.quaravo.aqsw.framework.desktop.core.spring.BeansFactory;
import com.quaravo.aqsw.framework.desktop.javafx.application.configuration.ApplicationConf;
import com.quaravo.aqsw.framework.desktop.javafx.session.impersonation.UserImpersonationDialogPane;
import com.quaravo.aqsw.libjfxcomponents.base.image.ImageManager;
import com.quaravo.aqsw.libjfxcomponents.base.widget.dialog.custom.CustomDialog;
import com.quaravo.seguridad.sso.UserDetails;

import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.stage.Window;

/**
 * Componente que muestra el usuario y el rol en la barra de título
 */
public class UserAndRole extends HBox {

    /** Propiedad del usuario. */
    private final StringProperty user = new SimpleStringProperty();

    /** Propiedad del rol. */
    private final StringProperty role = new SimpleStringProperty();

    /** Lista de roles de la sesión. */
    private List<String> roleList;

    /** Tooltip del rol del usuario. */
    private Tooltip tooltip = null;

    /** Información del actual contexto de pantalla. */
    private final ScreenContext screenContext;

    /** Nombre de la clase de estilo por defecto. */
    private static final String DEFAULT_STYLE_CLASS = "user-and-role";

    /**
     * Constructor
     * 
     * @param screenContext
     *            Información del actual contexto de pantalla.
     */
    public UserAndRole(final ScreenContext screenContext) {
        // Must be assigned before initialize(), because configureLoggedAs reads screenContext
        // while the nodes are being built.
        this.screenContext = screenContext;
        initialize();
    }

    /**
     * Indica si el nombre de usuario va a ser mostrado.
     * 
     * @return true si el nombre de usuario va a ser mostrado, false si no se muestra el nombre
     *         usuario.
     */
    public boolean isShowUser() {
        // Configuration is looked up on every call, so it is not cached in this component.
        ApplicationConf appConfiguration = BeansFactory.getBean(ApplicationConf.class);
        return appConfiguration.isShowUser();
    }

    /**
     * Indica si el rol va a ser mostrado.
     * 
     * @return true si el rol va a ser mostrado, false si no se muestra el rol.
     */
    public boolean isShowRole() {
        ApplicationConf appConfiguration = BeansFactory.getBean(ApplicationConf.class);
        return appConfiguration.isShowRole();
    }

    /**
     * Refresca el usuario o el rol, según la configuración.
     */
    public void refresh() {
        ApplicationConf appConfiguration = BeansFactory.getBean(ApplicationConf.class);
        SessionManager sessionManager = BeansFactory.getBean(SessionManager.class);

        // User and role are each refreshed only when enabled in the configuration; a disabled part
        // keeps its last value.
        if (isShowUser()) {
            String userInfo = retrieveUser(sessionManager);
            // A null result keeps the previous user text rather than clearing it.
            if (userInfo != null) {
                setUser(userInfo);
            }
        }

        if (isShowRole()) {
            refreshRole(sessionManager.getSession());
        }
    }

    /**
     * Refresca el rol.
     * 
     * @param session
     *            Sesión.
     */
    protected void refreshRole(final Session session) {
        // The role list is kept in a field because createRoleTooltip reads it, so this must run
        // before buildUserRoleNode.
        roleList = (session != null) ? session.getRoles() : null;
        if (roleList != null) {
            int size = roleList.size();
            // One role is shown as is. Several show the first plus " ...", e.g. ["A", "B"] gives
            // "A ...". An empty or null list leaves the current role untouched.
            if (size == 1) {
                setRole(roleList.get(0));
            } else if (size > 1) {
                StringBuilder sb = new StringBuilder();
                sb.append(roleList.get(0));
                sb.append(" ...");
                setRole(sb.toString());
            }
        }
    }

    /**
     * Obtiene el usuario.
     * 
     * @param sessionManager
     *            Gestor de sesión.
     * @return El usuario
     */
    protected String retrieveUser(final SessionManager sessionManager) {
        // Returns null when there is no user session or it has no user details.
        Session session = sessionManager.getUserSession();
        UserDetails userDetails = (session != null) ? session.getUserDetails() : null;
        if (userDetails != null) {
            // Outside impersonation only the user-session login is shown.
            if (!sessionManager.isImpersonateMode()) {
                return userDetails.getLogin();
            } else {
                // In impersonation mode the text is "<session login> (<user-session login>)", e.g.
                // "x (y)". A session without details shows "-" in place of its login.
                Session loggedAsSession = sessionManager.getSession();
                StringBuilder builder = new StringBuilder();
                UserDetails loggedDetails = loggedAsSession.getUserDetails();
                if (loggedDetails != null) {
                    builder.append(loggedDetails.getLogin());
                } else {
                    builder.append("-");
                }
                builder.append(" (");
                builder.append(userDetails.getLogin());
                builder.append(")");
                return builder.toString();
            }
        }
        return null;
    }

    /**
     * Construcción del componente.
     */
    protected void initialize() {
        getStyleClass().add(DEFAULT_STYLE_CLASS);

        ApplicationConf appConfiguration = BeansFactory.getBean(ApplicationConf.class);
        SessionManager sessionManager = BeansFactory.getBean(SessionManager.class);
        Session session = sessionManager.getSession();

        // User
        Node userLogin = null;
        // The user node is built even when no user is found; its text is bound to the property, so
        // a later refresh() fills it in.
        if (isShowUser()) {
            String userInfo = retrieveUser(sessionManager);
            if (userInfo != null) {
                setUser(userInfo);
            }
            userLogin = buildUserLoginNode();
        }

        // Role
        Node userRole = null;
        if (isShowRole()) {
            // Role must be refreshed first, so that roleList is set before the tooltip is created
            // in buildUserRoleNode.
            refreshRole(session);
            userRole = buildUserRoleNode();
        }
        
        buildLayout(userLogin, userRole);
    }
    
    /**
     * Construye el layout de la barra de usuario/rol.
     * 
     * @param userLogin
     *            Campo usuario.
     * @param userRole
     *            Campo rol.
     */
    public void buildLayout(final Node userLogin, final Node userRole) {
        // Either node may be null. The separator is added only when both are present, so it never
        // sits at an edge.
        if (userLogin != null) {
            getChildren().add(userLogin);
        }
        if (userLogin != null && userRole != null) {
            Separator separator = new Separator(Orientation.VERTICAL);
            getChildren().add(separator);
        }
        if (userRole != null) {
            getChildren().add(userRole);
        }
    }

    /**
     * Construye el nodo gráfico para el usuario.
     * 
     * @return Nodo gráfico para el usuario.
     */
    protected Node buildUserLoginNode() {
        Label userLogin = new Label();
        userLogin.getStyleClass().addAll("title-label", "user");
        // The label is bound to the user property, so setUser and refresh() update it without
        // rebuilding the node.
        userLogin.textProperty().bind(userProperty());

        // Icono de usuario
        Image iconImg = ImageManager.getResourceImage(ImageNaming.getIconForSize(12, "user_login.png"));
        ImageView iconImgView = new ImageView(iconImg);
        iconImgView.setPreserveRatio(true);
        iconImgView.setSmooth(true);
        userLogin.setGraphic(iconImgView);

        configureLoggedAs(userLogin);

        return userLogin;
    }

    /**
     * Configura la lógica necesaria para mostrar el diálogo de impersonación si procede.
     * 
     * @param node
     *            Nodo sobre el que se aplica la configuración.
     */
    protected void configureLoggedAs(final Node node) {
        // Click handling and its style are added only when impersonation is supported and this is
        // the initial screen; otherwise the label has no click action.
        UserImpersonation userImpersonation = BeansFactory.getBean(UserImpersonation.class);
        // Si esta soportada y estamos en la pantalla inicial
        if (userImpersonation.isImpersonateSupported() && screenContext.isInitialScreen()) {

            // Agregamos el estilo de la label
            node.getStyleClass().addAll("loggedas-title-label");

            node.setOnMouseClicked(event -> {
                I18nResolver i18nResolver = BeansFactory.getBean(I18nResolver.class);
                // The dialog owner is the window holding the clicked label.
                Window w = ((Node) event.getSource()).getScene().getWindow();
                CustomDialog dialog = new CustomDialog(w,
                        i18nResolver.getMessage("userimpersonation.title"));
                dialog.setMaximizable(false);
                // Añadir delegación de usuario
                UserImpersonationDialogPane userDelegationDialogPane =
                        new UserImpersonationDialogPane();
                dialog.setDialogPane(userDelegationDialogPane);

                dialog.showAndWait();
            });
        }
    }

    /**
     * Construye el nodo gráfico para el rol.
     * 
     * @return Nodo gráfico para el rol.
     */
    protected Node buildUserRoleNode() {
        HBox box = new HBox();
        box.getStyleClass().add(DEFAULT_STYLE_CLASS);

        Label roleLabel = new Label();
        roleLabel.getStyleClass().addAll("title-label", "role");

        // Internacionalización del label Rol
        I18nResolver i18nResolver = BeansFactory.getBean(I18nResolver.class);

        StringBuilder sb = new StringBuilder();
        // The label text is the translated "DESKFRAMEW.role" message followed by a colon.
        sb.append(i18nResolver.getMessage("DESKFRAMEW.role"));
        sb.append(":");
        roleLabel.setText(sb.toString());

        Label userRole = new Label();
        userRole.getStyleClass().addAll("title-label", "role");
        userRole.textProperty().bind(roleProperty());

        // The tooltip is built once from the current roleList; refreshRole does not update it, so
        // later role changes do not reach the tooltip.
        tooltip = createRoleTooltip();
        Tooltip.install(userRole, tooltip);

        box.getChildren().addAll(roleLabel, userRole);
        return box;
    }

    /**
     * Property usuario.
     * 
     * @return Property usuario.
     */
    public final StringProperty userProperty() {
        return user;
    }

    /**
     * Usuario.
     * 
     * @return Usuario
     */
    public final String getUser() {
        return userProperty().get();
    }

    /**
     * Establece el valor del usuario.
     * 
     * @param user
     *            Nuevo Usuario.
     */
    public final void setUser(final String user) {
        userProperty().set(user);
    }

    /**
     * Property role.
     * 
     * @return Property role.
     */
    public final StringProperty roleProperty() {
        return role;
    }

    /**
     * Role.
     * 
     * @return Role.
     */
    public final String getRole() {
        return roleProperty().get();
    }

    /**
     * Establece el valor del rol.
     * 
     * @param role
     *            Nuevo rol.
     */
    public final void setRole(final String role) {
        roleProperty().set(role);
    }

    /**
     * Devuelve el tooltip del rol.
     * 
     * @return Tooltip del rol.
     */
    public Tooltip getTooltip() {
        return tooltip;
    }

    /**
     * Crea el tooltip para el rol.
     * 
     * @return Tooltip con el rol o roles del usuario.
     */
    private Tooltip createRoleTooltip() {

        Tooltip roleTooltip = new Tooltip();
        StringBuilder sb = new StringBuilder();
        // A null role list gives a tooltip with empty text.
        if (roleList != null) {
            int size = roleList.size();
            if (size == 1) {
                sb.append(roleList.get(0));
            } else {
                // Roles are joined by a newline and a space, e.g. ["A", "B", "C"] gives "A\n B\n
                // C". An empty list gives empty text.
                for (int i = 0; i < size; i++) {
                    sb.append(roleList.get(i));
                    if (i < size - 1) {
                        sb.append("\n ");
                    }
                }
            }
        }

        roleTooltip.setText(sb.toString());

        return roleTooltip;
    }

}
