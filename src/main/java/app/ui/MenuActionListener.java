/*
 * Routes menu selections to the owner window by their action command string. Each known command
 * calls one owner method, and commands not listed are ignored.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuActionListener implements ActionListener
{
    private MainWindow owner;
    
    MenuActionListener
        (MainWindow owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed
        (ActionEvent event)
    {
        String command = event.getActionCommand();
        
        // Commands are matched by exact string, so the menu items must carry these same keys as
        // their action commands.
        if (command.equals("menu.project.import_addresses"))
        {
            owner.importAddresses();
        }

        else if (command.equals("menu.program.program"))
        {
            owner.uploadProject();
        }

        else if (command.equals("menu.program.physical_address"))
        {
            owner.programPhysicalAddress();
        }

        else if (command.equals("menu.program.install_login"))
        {
            owner.installLogin();
        }

        else if (command.equals("menu.program.firmware"))
        {
            owner.uploadFirmware();
        }
    }
}
