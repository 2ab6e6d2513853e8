/*
 * Edits one address node in a tree. When adding, the given node is the parent and the new child's
 * level comes from its address level; when editing, the node itself is changed. The constructor
 * fills a name field and a number field, proposing the first free number when none is set.
 * validateInput checks the number for range, the reserved 0 and duplicates among the parent's
 * children before the accept action closes the dialog. Callers then read getEnteredName and
 * getValue.
 */
package app.dialog;

import app.address.AddressLevel;
import app.address.AddressNode;
import app.i18n.Messages;
import app.ui.Dialogs;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Business logic for modifying an address node. -1 is used to indicate floating (not defined) number
 */
public final class AddressDialog extends BaseDialog {

  private JTextField nameField;
  private JTextField valueField;

  private AddressNode table;
  private AddressNode editedEntry;
  private AddressLevel group;

  /**
   * Number the dialog opened with, -1 when adding; validateInput uses it so an edited node may
   * keep its own number without being flagged as a duplicate.
   */
  private int originalNumber;

  /**
   * Add new or modify an existing one
   *
   * @param owner
   *          is frame
   * @param node
   *          is master (if adding) or child (if modifying)
   * @param adding
   *          is true when a child must be added
   */
  public AddressDialog(JFrame owner, AddressNode node, boolean adding) {

    super(owner, Messages.getString("addressDialog.title"));

    int number;
    String name;

    if (adding) {
      editedEntry = null;
      table = node;
      group = table.getAddressLevel().getChildLevel();
      name = Messages.getString("group." + group.getTypeName());
      number = -1;
    } else {
      editedEntry = node;
      table = editedEntry.getParentAddress();
      group = node.getAddressLevel();
      name = editedEntry.getGroupName();
      number = editedEntry.getAddress();
    }

    // Stored before the free-number search replaces -1, so when adding it still holds -1.
    originalNumber = number;

    if (number == -1) {
      number = findFreeNumber();
    }

    nameField = new JTextField(name);
    valueField = new JTextField(Integer.toString(number));

    JButton accept = new JButton(Messages.getString("dialog.accept"));
    accept.addActionListener(acceptAction);

    JButton cancel = new JButton(Messages.getString("dialog.cancel"));
    cancel.addActionListener(cancelAction);

    JPanel buttonBar = ButtonBarFactory.buildCenteredBar(accept, cancel);

    FormLayout layout = new FormLayout("right:max(pref;40dlu), 4dlu, fill:max(pref;80dlu):grow", "");

    DefaultFormBuilder builder = new DefaultFormBuilder(layout);

    builder.append(Messages.getString("addressDialog.name"), nameField);
    builder.append(Messages.getString("addressDialog.value"), valueField);

    JPanel mainPanel = new JPanel();
    mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    BorderLayout l = new BorderLayout();
    l.setVgap(20);

    mainPanel.setLayout(l);
    mainPanel.add(builder.getPanel(), BorderLayout.CENTER);
    mainPanel.add(buttonBar, BorderLayout.SOUTH);

    add(mainPanel);

    getRootPane().setDefaultButton(accept);

    bindCancelKey();
  }

  public final String getEnteredName() {

    return nameField.getText();
  }

  public final int getValue() {

    int ret;

    try {
      // Non-numeric text yields -1, the same marker used for an unset number.
      ret = Integer.parseInt(valueField.getText());
    } catch (NumberFormatException e) {
      ret = -1;
    }

    return ret;
  }

  private int findFreeNumber() {

    int number;
    int addr;
    int min;
    int max;

    number = 0;

    if (group.isLinkable()) {
      // Under a parent whose computed address is 0, a linkable level starts searching at 1 because
      // 0 is reserved there, matching the check in validateInput.
      number = (table.computeAddress() == 0) ? 1 : 0;
    }

    min = number;
    max = group.bitMask();

    // falls back to the highest number when every address is taken
    number = max;

    // Returns the first number from min up to the level's bit mask that has no existing child.
    // With mask 7, min 0 and children 0, 1 and 2, the result is 3; if 0 to 7 are all taken, it
    // stays at 7.
    for (addr = min; addr <= max; ++addr) {
      if (!table.hasChild(addr)) {
        number = addr;
        break;
      }
    }

    return number;
  }

  @Override
  protected final boolean validateInput() {

    boolean ok = true;
    int value;
    int address;
    int maxValue;

    try {
      value = Integer.parseInt(valueField.getText());
      maxValue = group.bitMask();

      if (value < 0 || value > maxValue) {
        Dialogs.showError(this, Messages.getString("addressDialog.outOfRange") + ": 0-" + maxValue);
        ok = false;
      } else {
        // check for reserved address 0

        if (value == 0 && table.computeAddress() == 0 && (group.isLinkable() || (editedEntry != null && editedEntry.hasNestedChildren()))) {
          Dialogs.showError(this, Messages.getString("addressDialog.reserved." + group.getDepth()));
          ok = false;
        } else {
          // check for duplicated address

          address = value;

          // When adding, originalNumber is -1, so any existing child with this number fails; when
          // editing node 5, entering 5 passes.
          if (originalNumber == address || !table.hasChild(address)) {
            // address ok
          } else {
            Dialogs.showError(this, Messages.getString("addressDialog.duplicated") + ": " + address);
            ok = false;
          }
        }
      }

    } catch (NumberFormatException e) {
      Dialogs.showError(this, Messages.getString("addressDialog.notInteger"));
      ok = false;
    }

    return ok;
  }
}
