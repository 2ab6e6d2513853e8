/*
 * Asks for a URL, user name and password, prefilled from static defaults so that the last accepted
 * values carry over to later dialogs. The constructor calls initComponents to create the fields
 * and buttons, then addFields to lay them out, and both are overridable hooks that must keep that
 * order. onAccept copies the field text into the statics, and the static getters expose it to
 * other code.
 */
package app.dialog;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import app.config.AppConfig;
import app.i18n.Messages;

/**
 * HttpDialog
 */
public class HttpDialog extends BaseDialog
{
    private JTextField urlField;
    private JTextField userField;
    /**
     * Holds a JPasswordField; reading it through JTextField.getText returns the plain text.
     */
    private JTextField passwordField;

    private JButton acceptButton;
    private JButton cancelButton;
    private JPanel buttonBar;

    /**
     * Static, so the last accepted values prefill every later dialog for the rest of the session.
     * Only onAccept updates them. The first URL comes from the device.url setting when it is set.
     */
    private static String defaultUrl = AppConfig.getProperty("device.url") != null ? AppConfig.getProperty("device.url") : "192.168.0.100";
    private static String defaultUser = "";
    private static String defaultPassword = "";

    public HttpDialog(Frame owner, String message)
    {
        super(owner, Messages.getString("httpdialog.title"));

        // Must run before addFields and the button bar are used, since both read components
        // created here.
        initComponents();

        FormLayout layout = new FormLayout(
                "right:max(pref;50dlu), 4dlu, fill:max(pref;125dlu):grow", "");

        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        addFields(builder);
        // Ends the field rows and puts a paragraph gap before the optional message.
        builder.nextLine();
        builder.appendParagraphGapRow();

        if (message != null) {
            builder.nextLine();
            // The message spans 3 columns: the label column, the gap and the field column.
            builder.append(new JLabel(message, SwingConstants.CENTER), 3);
        }

        JRootPane pane = getRootPane();
        pane.setLayout(new BorderLayout(0, 20));
        pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pane.add(builder.getPanel(), BorderLayout.CENTER);
        pane.add(buttonBar, BorderLayout.SOUTH);
        // Pressing Enter triggers accept.
        pane.setDefaultButton(acceptButton);

        bindCancelKey();
    }

    protected void initComponents()
    {
        urlField = new JTextField(defaultUrl);
        // With the whole URL selected, typing replaces it at once.
        urlField.selectAll();

        userField = new JTextField(defaultUser);
        passwordField = new JPasswordField(defaultPassword);

        acceptButton = new JButton(Messages.getString("dialog.accept"));
        acceptButton.addActionListener(acceptAction);

        cancelButton = new JButton(Messages.getString("dialog.cancel"));
        cancelButton.addActionListener(cancelAction);

        buttonBar = ButtonBarFactory.buildCenteredBar(acceptButton,
                cancelButton);
    }

    /**
     * Adds all fields to the specified builder.
     */
    protected void addFields(DefaultFormBuilder builder)
    {
        builder.append(Messages.getString("httpdialog.url"), urlField);
        builder.append(Messages.getString("httpdialog.username"), userField);
        builder.append(Messages.getString("httpdialog.password"), passwordField);
    }

    /**
     * Returns the last accepted URL
     */
    public static String getDefaultUrl()
    {
        return defaultUrl;
    }

    /**
     * Returns the last accepted user name
     */
    public static String getDefaultUser()
    {
        return defaultUser;
    }

    /**
     * Returns the last accepted password
     */
    public static String getDefaultPassword()
    {
        return defaultPassword;
    }

    /**
     * Stores the entered values when the dialog is accepted.
     */
    @Override
    protected void onAccept()
    {
        // Nothing is checked; empty text is stored as given and prefills the next dialog.
        defaultUrl = urlField.getText();
        defaultUser = userField.getText();
        defaultPassword = passwordField.getText();
    }
}
