/*
 * Toggle action that shows or hides the bottom help area of the controller's detail split pane. It
 * keeps the choice in the "ui.help.show" setting.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import app.config.AppConfig;

/**
 * Show help panel
 */
final class ShowHelpAction extends BoundAction {

    private MainWindow controller;

    ShowHelpAction(MainWindow controller, String actionKey) {
        super(controller, actionKey);

        this.controller = controller;
        // The initial checked state comes from the saved setting.
        putValue(Action.SELECTED_KEY, AppConfig.getBoolean("ui.help.show"));
    }

    public final void actionPerformed(ActionEvent ev) {
        // A null selected value counts as hidden.
        boolean visible = Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
        controller.detailSplitPane.setBottomVisible(visible);
        AppConfig.setProperty("ui.help.show", visible);
    }

}
