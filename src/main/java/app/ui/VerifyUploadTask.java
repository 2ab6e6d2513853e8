/*
 * Checks that the connected device fits the current project before uploading it. runTask fetches
 * firmware information, then compares the device's platform with the project's and the project's
 * computed version with the device's configuration. It uploads only when both match, and each
 * failure only sets a field. onComplete then reports the first problem found, in the order fetch
 * error, platform, version; otherwise the owner shows the upload result.
 */
package app.ui;

import javax.swing.JFrame;

import app.address.KnxVersion;
import app.address.ProjectTree;
import app.config.ConfigApp;
import app.i18n.Messages;
import app.ui2.ProgressWorker;
import app.ui3.Platform;
import installer.ErrorMessages;
import installer.FirmwareInfo;
import installer.InstallException;

final class VerifyUploadTask extends ProgressWorker
{
    private MainWindow owner;
    
    //== Instance fields.

    private String host;
    private String user;
    private String passwd;

    /**
     * Zero means the fetch went through; onComplete reports any other value as a
     * firmware-information error.
     */
    private int errorCode  = 0;
    private int uploadCode = 0;

    private boolean wrongPlatform;
    private boolean wrongVersion;
    
    private KnxVersion version;
    
    //== Constructors.

    VerifyUploadTask
        (
            MainWindow owner,
            JFrame parent, String title, String label, 
            String host, String user, String passwd
        )
    {
        super(parent, title, label);

        this.owner = owner;
        
        this.host   = host;
        this.user   = user;
        this.passwd = passwd;
    }

    //== ProgressWorker overrides.

    @Override
    protected final void runTask()
    {
        try
        {
            //-- Fetch info from device.

            FirmwareInfo info =
                ConfigApp.fetchData(host, user, passwd);

            //-- Make sure target platform matches.

            ProjectTree tree     = owner.project.getProjectModel();
            Platform    platform = tree.getPlatform();

            // The version is computed before the platform check and kept in a field, since
            // onComplete quotes its tool version when it is not compatible.
            version = tree.computeVersion();
            
            if (! platform.equals(info.getPlatform()))
            {
                wrongPlatform = true;
                return;
            }

            //-- Make sure device's firmware is recent enough.

            if (! version.isCompatibleWith(info.getConfig()))
            {
                wrongVersion = true;
                return;
            }
        }

        catch (InstallException ex)
        {
            // An exception skips the checks and the upload, and its code alone decides the
            // message.
            errorCode = ex.getCode();
            return;
        }
        
        //-- Upload the project.
        
        uploadCode = ConfigApp.uploadProject(host, user, passwd, publisher);
    }
    
    @Override
    protected final void onComplete()
    {
        if (errorCode != 0)
        {
            Dialogs.showError(
                owner, ErrorMessages.localizedError("getFwInfo", errorCode)
                );
        }
        else if (wrongPlatform)
        {
            Dialogs.showError(
                owner, Messages.getString("upload.project.platform")
                );
        }
        else if (wrongVersion)
        {
            Dialogs.showError(
                owner, Messages.format("upload.project.version", version.getToolVersion())
                );
        }
        else
        {
            owner.showResult("upload", uploadCode);
        }
    }
}
