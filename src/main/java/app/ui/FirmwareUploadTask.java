/*
 * Runs a firmware upload under a progress display. runTask passes the connection details, the file
 * and the inherited publisher to ConfigApp.uploadFile and keeps the returned code. onComplete then
 * hands that code to the owner's result reporting under the upload key.
 */
package app.ui;

import java.io.File;

import javax.swing.JFrame;

import app.config.ConfigApp;
import app.ui2.ProgressWorker;

/**
 * Uploads a firmware file with a progress display, then reports the resulting code.
 */
final class FirmwareUploadTask extends ProgressWorker
{
    private MainWindow owner;
    
    //== Instance fields.

    private String host;
    private String user;
    private String passwd;
    private File   firmwareFile;
    
    /**
     * Carries the upload result from runTask to onComplete; it stays 0 until runTask stores the
     * code.
     */
    private int    errorCode = 0;
    
    //== Constructors.

    FirmwareUploadTask
        (
            MainWindow owner,
            JFrame parent, String title, String label, 
            String host, String user, String passwd, File firmwareFile
        )
    {
        super(parent, title, label);

        this.owner = owner;
        
        this.host   = host;
        this.user   = user;
        this.passwd = passwd;
        
        this.firmwareFile = firmwareFile;
    }

    //== ProgressWorker overrides.

    @Override
    protected final void runTask()
    {
        errorCode = ConfigApp.uploadFile(host, user, passwd, firmwareFile, publisher);
    }

    @Override
    protected final void onComplete()
    {
        owner.showResult("upload", errorCode);
    }
}
