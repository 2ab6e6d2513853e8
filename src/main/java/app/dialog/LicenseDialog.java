/*
 * Shows the license text above a read-only system id and an activation key field, with accept and
 * cancel buttons. Hyperlinks in the HTML text go to LicenseLinkListener, which gets this dialog
 * and the system id. After the dialog closes, callers read the typed key through getActivationKey,
 * which cleans it first.
 */
package app.dialog;

import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;

import app.address.AddressTree;
import app.i18n.Messages;
import app.binding.ActionBinder;

public final class LicenseDialog extends BaseDialog
{
    private JTextField systemIdField;
    private JTextField activationKeyField;
    private JButton acceptButton;
    private JButton cancelButton;

    public LicenseDialog(JFrame owner, String systemId)
    {
        super(owner, Messages.getString("license.title"));

        systemIdField = new JTextField(systemId);
        // The system id is shown so it can be copied, but it cannot be edited.
        systemIdField.setEditable(false);
        activationKeyField = new JTextField();

        CellConstraints cc = new CellConstraints();
        // One column. Rows 1, 3, 5, 7 and 9 hold the text, the two labels and the two fields; the
        // even rows are gaps of 10, 1, 6 and 1 dlu, and a last 3 dlu row pads the bottom.
        FormLayout layout = new FormLayout("fill:pref:grow", "pref, 10dlu, "
                + "pref, 1dlu, pref, 6dlu, pref, 1dlu, pref, 3dlu");
        JPanel mainPanel = new JPanel(layout);

        JEditorPane textPane = ActionBinder.createHtmlPane(Messages
                .getString("license.text"));
        // Needs the system id so the link handling can use it.
        textPane.addHyperlinkListener(new LicenseLinkListener(this, systemId));

        mainPanel.add(textPane, cc.xy(1, 1));
        mainPanel.add(new JLabel(Messages.getString("license.systemId")),
                cc.xy(1, 3));
        mainPanel.add(systemIdField, cc.xy(1, 5));
        mainPanel.add(new JLabel(Messages.getString("license.activationKey")),
                cc.xy(1, 7));
        mainPanel.add(activationKeyField, cc.xy(1, 9));

        acceptButton = new JButton(Messages.getString("dialog.accept"));
        acceptButton.addActionListener(acceptAction);

        cancelButton = new JButton(Messages.getString("dialog.cancel"));
        cancelButton.addActionListener(cancelAction);

        JPanel buttonBar = ButtonBarFactory.buildCenteredBar(acceptButton,
                cancelButton);

        JRootPane pane = getRootPane();
        pane.setLayout(new BorderLayout(0, 20));
        pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pane.add(mainPanel, BorderLayout.CENTER);
        pane.add(buttonBar, BorderLayout.SOUTH);

        validate();
        getRootPane().setDefaultButton(acceptButton);
        bindCancelKey();
        setResizable(false);
    }

    /**
     * Retrieve the activation key entered by the user, without dashes and
     * spaces
     */
    public final String getActivationKey()
    {
        // Example: " AB-12 34 " becomes "AB1234"; trim then removes any remaining leading or
        // trailing whitespace such as tabs.
        String key = AddressTree.stripChars(activationKeyField.getText(), "- ")
                .trim();
        return key;
    }
}
