package com.quaravo.aqsw.framework.desktop.javafx.screen;

import com.quaravo.aqsw.framework.desktop.core.screen.context.ScreenContext;
import com.quaravo.aqsw.libjfxcomponents.base.pane.dock.DockNode;
import com.quaravo.aqsw.libjfxcomponents.base.pane.dock.DockPane;
import com.quaravo.aqsw.libjfxcomponents.base.pane.dock.DockPos;

import javafx.scene.Node;
import javafx.scene.layout.VBox;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Base para visualiser una pantalla con
 * un panel filtros, una área competo de informaciòn y demás áreas laterales
 * con cualquier estructura de contenidos
 * </p>
 */
public abstract class DockableFXFilterScreen extends AbstractFXScreen {

    private static final Logger LOGGER = LoggerFactory
            .getLogger(DockableFXFilterScreen.class);

    public static double ANCHOR_PANE_INSET = 4.0;

    /**
     * Constructor.
     *
     * @param screenContext
     */
    public DockableFXFilterScreen(final ScreenContext screenContext) {
        super(screenContext);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public final Node doCreateContent(final ScreenContext screenContext) {
        // All side docks are built before the main content, so subclass callbacks run in the order
        // left, right, top, bottom, main.
        final DockPane dockPane = new DockPane();
        DockNode leftDock = getLeftDock(screenContext);
        DockNode rightDock = getRightDock(screenContext);
        DockNode topDock = getTopDock(screenContext);
        DockNode bottomDock = getBottomDock(screenContext);
        Node contentNode = doCreateMainContent(screenContext);
        // A null main content leaves the centre empty. The main dock is docked first and has no
        // title bar.
        if (contentNode != null) {
            DockNode mainDock = new DockNode(contentNode);
            mainDock.setDockTitleBar(null);
            mainDock.setPrefSize(100.0, 100.0);
            mainDock.dock(dockPane, DockPos.CENTER);
        }

        // Sides whose callback returned null are skipped, so any combination of the four sides may
        // be present.
        if (leftDock != null) {
            leftDock.dock(dockPane, DockPos.LEFT);
        }

        if (rightDock != null) {
            rightDock.dock(dockPane, DockPos.RIGHT);
        }

        if (topDock != null) {
            topDock.dock(dockPane, DockPos.TOP);
        }

        if (bottomDock != null) {
            bottomDock.dock(dockPane, DockPos.BOTTOM);
        }
        return dockPane;
    }

    public DockNode getLeftDock(final ScreenContext screenContext) {
        // The DockNode is created before the callback so the subclass can configure it inside
        // doCreateLeftContent. The empty VBox is only a placeholder until setContents replaces it.
        // A null result throws the node away and leaves the side out. The same pattern applies to
        // right, top and bottom.
        DockNode leftDock = new DockNode(new VBox());
        leftDock.setPrefSize(100.0, 100.0);
        Node contents = doCreateLeftContent(screenContext, leftDock);
        if (contents != null) {
            leftDock.setContents(contents);
        } else {
            return null;
        }
        return leftDock;
    }

    public DockNode getRightDock(final ScreenContext screenContext) {
        DockNode rightDock = new DockNode(new VBox());
        rightDock.setPrefSize(100.0, 100.0);
        Node contents = doCreateRightContent(screenContext, rightDock);
        if (contents != null) {
            rightDock.setContents(contents);
        } else {
            return null;
        }
        return rightDock;
    }

    public DockNode getTopDock(final ScreenContext screenContext) {
        DockNode topDock = new DockNode(new VBox());
        topDock.setPrefSize(100.0, 100.0);
        Node contents = doCreateTopContent(screenContext, topDock);
        if (contents != null) {
            topDock.setContents(contents);
        } else {
            return null;
        }
        return topDock;
    }

    public DockNode getBottomDock(final ScreenContext screenContext) {
        DockNode bottomDock = new DockNode(new VBox());
        bottomDock.setPrefSize(100.0, 100.0);
        Node contents = doCreateBottomContent(screenContext, bottomDock);
        if (contents != null) {
            bottomDock.setContents(contents);
        } else {
            return null;
        }
        return bottomDock;
    }

    /**
     * @param screenContext
     * @param dockNode
     * @return Node donde se construirá el dock izquierdo de la pantalla
     */
    public abstract Node doCreateLeftContent(ScreenContext screenContext, DockNode dockNode);

    /**
     * @param screenContext
     * @param dockNode
     * @return Node donde se construirá el dock derecho de la pantalla
     */
    public abstract Node doCreateRightContent(ScreenContext screenContext, DockNode dockNode);

    /**
     * @param screenContext
     * @param dockNode
     * @return Node donde se construirá el dock Superior de la pantalla
     */
    public abstract Node doCreateTopContent(ScreenContext screenContext, DockNode dockNode);

    /**
     * @param screenContext
     * @param dockNode
     * @return Node donde se construirá el dock Inferior de la pantalla
     */
    public abstract Node doCreateBottomContent(ScreenContext screenContext, DockNode dockNode);

    /**
     * @param screenContext
     * @return Node donde se construirá el dock Central de la pantalla
     */
    public abstract Node doCreateMainContent(ScreenContext screenContext);

}
