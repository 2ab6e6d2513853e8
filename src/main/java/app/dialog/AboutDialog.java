package app.dialog;

import app.address.AddressTree;
import app.i18n.Messages;
import app.ui.Icons;
import app.binding.ActionBinder;
import app.config.AppConfig;

import com.jalrerio.knxview.config.AppInfo;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * Shows a general description of the app
 */
public final class AboutDialog extends BaseDialog {

  public AboutDialog(JFrame frame) {

    super(frame, Messages.getString("aboutDialog.title"));

    FeatureDialogAction featureAction = new FeatureDialogAction(this);

    // Ctrl+Shift+F is bound to FeatureDialogAction under the name "featureDialog". It fires anywhere in
    // the focused window.
    KeyStroke k = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK);

    // The input map ties the keystroke to a name and the action map ties that name to the action;
    // both must use the same "featureDialog" string or the key does nothing.
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(k, "featureDialog");
    getRootPane().getActionMap().put("featureDialog", featureAction);

    JLabel appIcon = new JLabel(Icons.aboutIcon);
    // The link's href is only "#", so clicking it does nothing by itself; what happens is left to
    // the hyperlink listener added below.
    JEditorPane info = ActionBinder.createHtmlPane("<html><b>" + AppInfo.NAME + " " + AppInfo.VERSION + "</b><br>" + Messages.getString("app.description")
        + "<br>" + "<br>" + "<b><a href=\"#\">" + "www.vendor.example" + "</a></b><br>" + "<br>" + "<br>" + Messages.getString("app.copyright") + "<br>" + "</html>");

    info.addHyperlinkListener(new WebsiteLinkListener(this));

    info.setBackground(Color.white);
    info.setBorder(BorderFactory.createEmptyBorder(8, 16, 8, 16));

    JButton closeButton = new JButton(Messages.getString("dialog.accept"));
    closeButton.addActionListener(acceptAction);

    JPanel headerPanel = new JPanel();
    headerPanel.setLayout(new BorderLayout());
    headerPanel.setBackground(Color.white);
    headerPanel.add(appIcon, BorderLayout.WEST);
    headerPanel.add(info, BorderLayout.EAST);
    headerPanel.add(new JSeparator(), BorderLayout.SOUTH);

    JPanel panelButtons = ButtonBarFactory.buildCenteredBar(closeButton);
    panelButtons.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BorderLayout());
    mainPanel.add(headerPanel, BorderLayout.NORTH);
    mainPanel.add(panelButtons, BorderLayout.SOUTH);

    bindCancelKey();

    getContentPane().add(mainPanel);

    // pack sizes the dialog to its content before it is centred on the frame, so the position uses
    // the final size.
    pack();
    setLocationRelativeTo(frame);
  }

  /**
   * Asks for a feature name; a leading '-' clears the feature, otherwise it is set to "1"
   */
  static void showFeatureDialog(AboutDialog dialog) {

    String name = JOptionPane.showInputDialog(dialog, Messages.getString("aboutDialog.featureName"),
        Messages.getString("aboutDialog.features"), JOptionPane.QUESTION_MESSAGE);

    if (!AddressTree.isEmpty(name)) {
      // A leading '-' means disable: "-beta" stores null for "beta", while "beta" stores "1". Only
      // text that AddressTree.isEmpty does not reject reaches this point.
      boolean disable = name.charAt(0) == '-';

      if (disable) {
        name = name.substring(1);
      }

      AppConfig.setFeature(name, disable ? null : "1");
    }
  }
}
