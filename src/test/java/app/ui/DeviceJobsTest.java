/*
 * Checks the Program menu jobs end to end against two DeviceStub processes. The class launches
 * both with the current JDK, each on a free localhost port and with its own data folder. One runs
 * the project's platform and the other a platform that differs from it. Each case clicks a menu
 * item later on the event thread, fills the modal dialogs from the test thread through
 * TestDialogs, then checks the message shown and, where there is one, the file the device wrote.
 * All cases share the application singleton, both hosts and the other device's login, which sits
 * in mutable fields because one case changes it on the device and the cases run in no fixed order.
 */
package app.ui;

import static app.ui.TestDialogs.fillAndAccept;
import static app.ui.TestDialogs.message;
import static app.ui.TestDialogs.onEdt;
import static app.ui.TestDialogs.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.config.ConfigApp;
import app.dialog.HttpDialog;
import app.dialog.InstallLoginDialog;
import app.dialog.PhysicalAddressDialog;
import app.i18n.Messages;
import app.xml.ProjectArchive;

/**
 * The Program menu jobs against the device stand-in (stubs/DeviceStub.java), started here on free
 * localhost ports: one of the project's platform and one of another platform.
 */
class DeviceJobsTest {

    /**
     * Static, so one folder serves the whole class; each device process writes below its own
     * subfolder of it.
     */
    @TempDir
    static Path dir;
    static ConfigApp app;
    static Process device, otherDevice;
    static String host, otherHost;
    /**
     * Not final: after a login change succeeds these hold the new login, so a case that runs later
     * still reaches the other device.
     */
    static String otherUser = "admin", otherPassword = "secret12";

    @BeforeAll
    static void start() throws Exception {
        app = TestDialogs.startApp();
        String platform = app.getProjectModel().getPlatform().getFullName();
        device = startStub(dir.resolve("device"), platform);
        host = address(device);
        // Choosing hc2 when the project is hc1 and hc1 otherwise gives this device a platform that
        // never equals the project's; for example, a project on hc2 gets hc1.
        otherDevice = startStub(dir.resolve("other"), platform.equals("hc1") ? "hc2" : "hc1");
        otherHost = address(otherDevice);
    }

    @AfterAll
    static void stop() {
        // Only the processes are stopped here; the threads draining their output are daemons and
        // need no stop.
        device.destroy();
        otherDevice.destroy();
    }

    @Test
    void uploadReachesTheDeviceAndDecodesToTheProject() throws Exception {
        menu("menu.program.program");
        // The strings fill the dialog's text fields in order: host, user and password.
        fillAndAccept(waitForDialog(HttpDialog.class, null), host, "admin", "secret12");
        assertEquals(text("upload.success"), message());

        byte[] received = Files.readAllBytes(dir.resolve("device/project.prj"));
        ByteArrayOutputStream own = new ByteArrayOutputStream();
        // The current project is encoded again and both archives are decoded, so the comparison is
        // entry by entry, with each entry name as the failure message, rather than of raw archive
        // bytes.
        ProjectArchive.write(app.getProjectModel(), app.getAddressList(), own);
        Map<String, byte[]> expected = ProjectArchive.read(new ByteArrayInputStream(own.toByteArray()));
        Map<String, byte[]> got = ProjectArchive.read(new ByteArrayInputStream(received));
        assertEquals(expected.keySet(), got.keySet());
        for (String name : expected.keySet()) {
            assertArrayEquals(expected.get(name), got.get(name), name);
        }
        // the size checked before the upload is that of the encoded archive (CRC added)
        assertEquals(received.length + 4, ConfigApp.getSerializedSize());
    }

    @Test
    void firmwareBytesArriveUnchanged() throws Exception {
        byte[] firmware = new byte[300_000];
        // A fixed seed gives the same 300,000 bytes on each run.
        new Random(7).nextBytes(firmware);
        File file = Files.write(dir.resolve("panel.bin"), firmware).toFile();
        menu("menu.program.firmware");
        // The chooser is the first JFileChooser inside the first showing dialog that holds one.
        JFileChooser chooser = TestDialogs.all(waitForDialog(JDialog.class, JFileChooser.class), JFileChooser.class).get(0);
        // Selecting and approving on the event thread closes the chooser as its Open button would,
        // after which the upload dialog appears.
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
        fillAndAccept(waitForDialog(HttpDialog.class, null), host, "admin", "secret12");
        assertEquals(text("upload.success"), message());
        // The device stores the firmware under firmware/ with the chosen file's name.
        assertArrayEquals(firmware, Files.readAllBytes(dir.resolve("device/firmware/panel.bin")));
    }

    /** A malformed address is refused here and reaches no device; a good one is written. */
    @Test
    void physicalAddressIsReadAndWritten() throws Exception {
        // The address is read directly once, as the value each dialog must show while the device
        // still holds it.
        String current = app.readPhysicalAddress(host, "admin", "secret12");
        // The accepted entry comes last because current is not updated after it; its trailing
        // space is dropped, so the device then reports "1.2.3".
        for (String entered : new String[] { "1.1.256", "one.two", "1.2.3 " }) {
            menu("menu.program.physical_address");
            fillAndAccept(waitForDialog(HttpDialog.class, null), host, "admin", "secret12");
            PhysicalAddressDialog addressDialog = waitForDialog(PhysicalAddressDialog.class, null);
            assertEquals(current, addressDialog.getAddress());
            fillAndAccept(addressDialog, entered);
            boolean good = entered.equals("1.2.3 ");
            assertEquals(text(good ? "setAddress.success" : "setAddress.invalid"), message());
            // A refused entry must leave the device's address as it was.
            assertEquals(good ? "1.2.3" : current, app.readPhysicalAddress(host, "admin", "secret12"));
        }
    }

    @Test
    void loginChangesAndTheOldOneIsThenRefused() throws Exception {
        menu("menu.program.install_login");
        // Six fields: host, current user and password, then the new user, the new password and its
        // repetition.
        fillAndAccept(waitForDialog(InstallLoginDialog.class, null), otherHost, otherUser, otherPassword,
                "installer", "newpass12", "newpass12");
        assertEquals(text("changeLogin.success"), message());
        // The shared fields take the new login right after success, so later cases use it even if
        // a check below fails.
        String oldUser = otherUser, oldPassword = otherPassword;
        otherUser = "installer";
        otherPassword = "newpass12";

        // The read runs on a pool thread so this thread is free to wait for and close the message
        // it raises; after that the refused read yields null.
        CompletableFuture<String> refused = CompletableFuture.supplyAsync(
                () -> app.readPhysicalAddress(otherHost, oldUser, oldPassword));
        assertEquals(text("getAddress.unauthorized"), message());
        assertNull(refused.get());
        // The other device's address is unchanged by the login change and can be read with the new
        // login.
        assertEquals("1.1.1", app.readPhysicalAddress(otherHost, otherUser, otherPassword));
    }

    @Test
    void aWrongPasswordOrAStoppedDeviceGiveTheirMessages() throws Exception {
        menu("menu.program.program");
        fillAndAccept(waitForDialog(HttpDialog.class, null), host, "admin", "wrong");
        // The wrong password is refused at the firmware-information step, before any upload.
        assertEquals(text("getFwInfo.unauthorized"), message());

        int port;
        // Binding port 0 picks a free port, and closing the socket at once leaves nothing
        // listening there, so the connection fails and the I/O message is shown.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        menu("menu.program.program");
        fillAndAccept(waitForDialog(HttpDialog.class, null), "127.0.0.1:" + port, "admin", "secret12");
        assertEquals(text("getFwInfo.ioException"), message());
    }

    @Test
    void aProjectOfAnotherPlatformIsNotUploaded() throws Exception {
        menu("menu.program.program");
        fillAndAccept(waitForDialog(HttpDialog.class, null), otherHost, otherUser, otherPassword);
        // The platform mismatch is reported and no project file is written on that device.
        assertEquals(text("upload.project.platform"), message());
        assertFalse(Files.exists(dir.resolve("other/project.prj")));
    }

    // ---- helpers

    static String text(String key) {
        return Messages.getString(key);
    }

    /** Clicks the menu item of the given command, later on the event thread (its dialogs are modal). */
    static void menu(String command) throws Exception {
        // The search runs on the event thread; JMenu.getItem returns null for separators, hence
        // the null check.
        JMenuItem item = onEdt(() -> {
            MainWindow window = app.getWindow();
            for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++) {
                JMenu m = window.getJMenuBar().getMenu(i);
                for (int j = 0; j < m.getItemCount(); j++) {
                    if (m.getItem(j) != null && command.equals(m.getItem(j).getActionCommand())) {
                        return m.getItem(j);
                    }
                }
            }
            throw new AssertionError("no menu item " + command);
        });
        // invokeLater rather than onEdt, because the click opens a modal dialog and waiting for it
        // would block until that dialog closes.
        SwingUtilities.invokeLater(item::doClick);
    }

    static Process startStub(Path data, String platform) throws Exception {
        // Port 0 lets the device pick a free port, and the error stream is merged so a start
        // failure shows in the first line that address reads. The working folder comes from the
        // basedir property, or else the current folder, so the relative source path resolves.
        return new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/DeviceStub.java", "0", platform, "-login", "admin", "secret12", "-dir", data.toString())
                .directory(new File(System.getProperty("basedir", "."))).redirectErrorStream(true).start();
    }

    /** Reads the stand-in's first line for its port, then keeps reading its log. */
    static String address(Process stub) throws Exception {
        BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream()));
        String line = out.readLine();
        // String.valueOf turns a null line, from a process that ended without output, into "null",
        // so the match fails with that text instead of a NullPointerException.
        Matcher m = Pattern.compile("listening on (127\\.0\\.0\\.1:[0-9]+)").matcher(String.valueOf(line));
        if (!m.find()) {
            throw new AssertionError("stand-in did not start: " + line);
        }
        // The rest of the output is read and dropped so the process never blocks on a full pipe;
        // as a daemon the thread does not keep the JVM alive.
        Thread drain = new Thread(() -> out.lines().forEach(l -> { }));
        drain.setDaemon(true);
        drain.start();
        return m.group(1);
    }
}
