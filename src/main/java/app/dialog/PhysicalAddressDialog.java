/*
 * Asks for a physical address in one text field prefilled with the given value, with accept and
 * cancel buttons; getAddress returns the raw text.
 */
package app.dialog;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;

import app.i18n.Messages;

public final class PhysicalAddressDialog extends BaseDialog
{
    private JTextField addressField;

    public PhysicalAddressDialog(JFrame owner, String address)
    {
        super(owner, Messages.getString("physicalAddress.title"));
        // A null address leaves the field empty.
        addressField = new JTextField(address);

        // Bind buttons and dialog to actions
        JButton acceptButton = new JButton(Messages.getString("dialog.accept"));
        acceptButton.addActionListener(acceptAction);

        JButton cancelButton = new JButton(Messages.getString("dialog.cancel"));
        cancelButton.addActionListener(cancelAction);

        JPanel buttonBar = ButtonBarFactory.buildCenteredBar(acceptButton,
                cancelButton);

        // Right-aligned labels at least 40dlu wide, a 4dlu gap, then a field at least 80dlu wide
        // that grows with the dialog.
        FormLayout layout = new FormLayout(
                "right:max(pref;40dlu), 4dlu, fill:max(pref;80dlu):grow", "");

        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.append(Messages.getString("physicalAddress.address"),
                addressField);

        JRootPane pane = getRootPane();
        pane.setLayout(new BorderLayout(0, 20));
        pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pane.add(builder.getPanel(), BorderLayout.CENTER);
        pane.add(buttonBar, BorderLayout.SOUTH);
        // Pressing Enter triggers accept.
        pane.setDefaultButton(acceptButton);

        bindCancelKey();
    }

    /**
     * Retrieve the physical address as entered by the user, without any
     * validation.
     */
    public final String getAddress()
    {
        // May be empty or malformed, so callers have to check the format themselves.
        return addressField.getText();
    }
}
