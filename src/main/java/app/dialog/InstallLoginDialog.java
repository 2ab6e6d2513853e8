/*
 * Adds a new-login field and two new-password fields under the HTTP login fields. validateInput
 * checks login length and characters, then password length and characters, then that the
 * confirmation matches. It stops at the first failure with an error message, and only after all
 * pass does it defer to HttpDialog's own checks. On accept, the new login and password go into
 * static fields, so the next instance prefills its fields with them from initComponents.
 */
package app.dialog;

import app.address.AddressTree;
import app.i18n.Messages;
import app.ui.Dialogs;

import com.jgoodies.forms.builder.DefaultFormBuilder;

import java.awt.Frame;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Extends HTTP login dialog by additional fields for setting up a new login and password
 */
public final class InstallLoginDialog extends HttpDialog {

  /**
   * Shared by all instances and set only in onAccept, so a later dialog reopens with the last
   * accepted values.
   */
  private static String savedLogin = "";
  private static String savedPassword = "";

  private JTextField loginField;
  private JPasswordField newPasswordField;
  private JPasswordField confirmField;

  public InstallLoginDialog(Frame frame, String message) {

    super(frame, message);
  }

  @Override
  protected final void initComponents() {

    super.initComponents();
    loginField = new JTextField(savedLogin);
    newPasswordField = new JPasswordField(savedPassword);
    confirmField = new JPasswordField(savedPassword);
  }

  @Override
  protected final void addFields(DefaultFormBuilder builder) {

    super.addFields(builder);

    builder.appendSeparator();
    builder.append(Messages.getString("installLogin.newLogin"), loginField);
    builder.append(Messages.getString("installLogin.newPassword"), newPasswordField);
    builder.append(Messages.getString("installLogin.confirmPassword"), confirmField);
  }

  public final String getLogin() {

    return loginField.getText();
  }

  public final String getNewPassword() {

    return new String(newPasswordField.getPassword());
  }

  public final String getConfirmPassword() {

    return new String(confirmField.getPassword());
  }

  private static final int MIN_LOGIN_LENGTH = 4;
  private static final int MAX_LOGIN_LENGTH = 15;
  private static final int MIN_PASSWORD_LENGTH = 8;
  private static final int MAX_PASSWORD_LENGTH = 15;

  private static boolean isLengthInRange(String text, int min, int max) {

    // Text that AddressTree.isEmpty rejects counts as length 0 and so fails any positive minimum.
    int length = AddressTree.isEmpty(text) ? 0 : text.length();
    return length >= min && length <= MAX_LOGIN_LENGTH;
  }

  private static boolean isAsciiPrintable(String text) {

    boolean ok = true;

    // Rejects on the first character outside the printable range that ends at '~'. Values below 33
    // include space and control characters, so "my login" fails. An empty string passes here, but
    // the length check runs first.
    for (int i = 0, len = text.length(); i < len; ++i) {
      char c = text.charAt(i);

      if (c < 33 || c > '~') {
        ok = false;
        break;
      }
    }

    return ok;
  }

  /**
   * Returns false so callers can write return showError(...) as a failed validation in one step.
   */
  private boolean showError(String message) {

    Dialogs.showError(getOwner(), message);
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see app.dialog.HttpDialog#validateInput() */
  @Override
  protected final boolean validateInput() {

    String login = loginField.getText();

     if (!isLengthInRange(login, MIN_LOGIN_LENGTH, MAX_LOGIN_LENGTH)) {
       return showError(Messages.getString("installLogin.error.newLogin.length"));
     } 
     else if (!isAsciiPrintable(login)) {
       return showError(Messages.getString("installLogin.error.newLogin.chars"));
     }

    String newPassword = getNewPassword();

    if (! isLengthInRange(newPassword, MIN_PASSWORD_LENGTH, MAX_PASSWORD_LENGTH)) {
      return showError(Messages.getString("installLogin.error.newPassword.length"));
    }
    else if (! isAsciiPrintable(newPassword)) {
      return showError(Messages.getString("installLogin.error.newPassword.chars"));
    }
    
    String confirmPassword = getConfirmPassword();

    // Compared only after the new password passed both checks; "secret12" against "secret13" fails
    // here.
    if (AddressTree.isEmpty(confirmPassword) || ! confirmPassword.equals(newPassword)) {
      return showError(Messages.getString("installLogin.error.confirmLogin.match"));
    }

    return super.validateInput();
  }

  /*
   * (non-Javadoc)
   * 
   * @see app.dialog.BaseDialog#onAccept() */
  @Override
  protected final void onAccept() {

    super.onAccept();

    savedLogin = loginField.getText();
    savedPassword = getNewPassword();
  }
}
