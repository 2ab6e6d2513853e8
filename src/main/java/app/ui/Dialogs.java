/*
 * Wraps standard Swing message, confirmation and file dialogs with localized titles and texts. One
 * file chooser is shared by every call and is set once to single-file selection. chooseFile refits
 * its filter and starting folder each time and saves the folder of an approved choice in the
 * application config, so the next dialog opens there. The validation helpers report problems
 * through showError and answer with a boolean.
 */
package app.ui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import app.config.AppConfig;
import app.i18n.Messages;

public final class Dialogs
{
    /**
     * Shared across calls, so the chooser keeps state such as the last selected file between
     * dialogs.
     */
    private static JFileChooser fileChooser = new JFileChooser();
    
    static
    {
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    }

    public static void showError
        (Component parent, String text)
    {
        JOptionPane.showMessageDialog
            (parent, text, Messages.getString("dialog.error"), JOptionPane.ERROR_MESSAGE);
    }

    public static void showInfo
        (Component parent, String text)
    {
        JOptionPane.showMessageDialog
            (parent, text, Messages.getString("dialog.info"), JOptionPane.INFORMATION_MESSAGE);
    }

    public static boolean confirmOkCancel
        (Component parent, String text)
    {
        // Closing the dialog without pressing a button returns CLOSED_OPTION, so only an explicit
        // OK yields true.
        return
        JOptionPane.showConfirmDialog(
            parent, text, Messages.getString("dialog.confirm"), JOptionPane.OK_CANCEL_OPTION
            ) == JOptionPane.OK_OPTION;
    }

    public static boolean confirmYesNo
        (Component parent, String text)
    {
        return
        JOptionPane.showConfirmDialog(
            parent, text, Messages.getString("dialog.confirm"), JOptionPane.YES_NO_OPTION
            ) == JOptionPane.YES_OPTION;
    }

    public static File chooseFile
        (Component parent, int mode, String extension)
    {
        //-- Set up filter.

        String desc = Messages.getString("filechooser.desc." + extension);

        // Resetting leaves only the accept-all filter, which drops the filter added by the
        // previous call; the description key is built from the extension, for example
        // filechooser.desc.xml for xml.
        fileChooser.resetChoosableFileFilters();
        fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(desc, extension));

        //-- Set up dir.

        String path = AppConfig.getProperty("ui.last_folder");
        if (path != null)
        {
            fileChooser.setCurrentDirectory(new File(path));
        }

        //-- Run filechooser. Return if cancelled.
        
        int status = JFileChooser.CANCEL_OPTION;

        // Any mode other than open or save leaves status at CANCEL_OPTION, so the method returns
        // null without showing a dialog.
        if (mode == JFileChooser.OPEN_DIALOG)
        {
            status = fileChooser.showOpenDialog(parent);
        }
        else if (mode == JFileChooser.SAVE_DIALOG)
        {
            status = fileChooser.showSaveDialog(parent);
        }
        
        if (status != JFileChooser.APPROVE_OPTION)
        {
            return null;
        }

        //-- Remember dir.

        AppConfig.setProperty(
            "ui.last_folder", fileChooser.getCurrentDirectory().getAbsolutePath()
            );

        //-- Retrieve file.

        File file = fileChooser.getSelectedFile();

        //-- If saving and the file has no extension, add one.

        if (mode == JFileChooser.SAVE_DIALOG)
        {
            String name = file.getName();
            // Any dot in the name counts as an extension: with extension xml, report becomes
            // report.xml, while report.v2 and report.txt are kept as typed.
            int pos = name.lastIndexOf('.');
            if (pos == -1)
            {
                file = new File(file.getParent(), name + '.' + extension);
            }
        }

        return file;
    }

    public static boolean validateFileExists
        (Component parent, File file)
    {
        if (! file.exists())
        {
            showError(parent, Messages.getString("file.error.does_not_exist"));
            return false;
        }
        else if (file.isDirectory())
        {
            showError(parent, Messages.getString("file.error.is_directory"));
            return false;
        }

        return true;
    }

    public static boolean confirmOverwrite
        (Component parent, File file)
    {
        // A missing file needs no confirmation, so the user is asked only when it already exists.
        if (! file.exists())
        {
            return true;
        }

        return
        confirmYesNo(parent, Messages.getString("file.warning.exists"));
    }
}
