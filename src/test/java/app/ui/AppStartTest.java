/*
 * Builds the program once for the whole class and checks its start-up, menus, dialogs and saved
 * settings through the main window. Menu items that open modal dialogs are clicked with
 * invokeLater, the dialog is found with waitForDialog and answered with press, while reads and
 * direct changes go through onEdt. Persisted values are checked in two places: in the settings
 * file read by stored(), and in AppConfig, which picks up file changes only when AppConfig.load()
 * is called, as at a new start. The app and its settings file are shared, so the help, feature and
 * language tests change state the others see.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static app.ui.TestDialogs.all;
import static app.ui.TestDialogs.onEdt;
import static app.ui.TestDialogs.press;
import static app.ui.TestDialogs.waitForDialog;
import static app.ui.TestDialogs.waitUntil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.address.ConfigNode;
import app.address.ProjectTree;
import app.config.AppConfig;
import app.config.ConfigApp;
import app.dialog.AboutDialog;
import app.dialog.CountdownDialog;
import app.dialog.LicenseDialog;
import app.dialog.ResourceMonitorDialog;
import app.i18n.Messages;
import app.lang.Language;
import app.ui2.ImageData;
import app.ui3.Platform;

/**
 * The program built behind the licence check (initialize() without showWindow()), under a
 * display (xvfb-run), with its settings in a temporary file.
 */
class AppStartTest {

    static ConfigApp app;

    @BeforeAll
    static void start() throws Exception {
        // One app instance serves all tests in the class, so changes one test makes stay for the
        // next.
        app = TestDialogs.startApp();
    }

    @Test
    void projectTreeHoldsTheModelSections() {
        ConfigNode root = app.getProjectModel().getProjectNode();
        assertEquals("sectionId.project", root.getKey());
        // The tree model's root is the same project node that the model hands out.
        assertEquals(root, app.getProjectModel().getTreeModel().getRoot());
        List<String> keys = new ArrayList<>();
        for (Enumeration e = root.children(); e.hasMoreElements();) {
            keys.add(((ConfigNode) e.nextElement()).getKey());
        }
        // Only presence is checked, so further sections or another order still pass.
        for (String key : new String[] { "sectionId.general", "sectionId.specialPages", "sectionId.timers",
                "sectionId.security", "sectionId.scenes", "sectionId.logic", "sectionId.pages", "sectionId.maps",
                "sectionId.email" }) {
            assertTrue(keys.contains(key), key + " in " + keys);
        }
        // The window's address and project trees use models equal to the app's.
        assertEquals(app.getAddressList().getTreeModel(), app.getWindow().addressTree.getModel());
        assertEquals(app.getProjectModel().getTreeModel(), app.getWindow().projectTree.getModel());
    }

    @Test
    void aKeyThatDoesNotMatchIsRefusedAndNotStored() throws Exception {
        // showWindow first opens the modal licence dialog, so the call is posted and the dialog is
        // waited for.
        SwingUtilities.invokeLater(app::showWindow);
        LicenseDialog license = waitForDialog(LicenseDialog.class, null);
        // The second text field of the dialog takes the key.
        onEdt(() -> all(license, JTextField.class).get(1)).setText("0123-4567 89AB");
        press(license, text("dialog.accept"));
        CountdownDialog countdown = waitForDialog(CountdownDialog.class, null);
        // The notice waits: its only button is disabled while it counts down.
        assertFalse(onEdt(() -> all(countdown, AbstractButton.class).get(0).isEnabled()));
        // The refused key is neither in memory nor in the settings file, and the main window stays
        // hidden behind the notice.
        assertNull(AppConfig.getProperty("license.key"));
        assertNull(stored().getProperty("license.key"));
        assertFalse(app.getWindow().isVisible());
        onEdt(() -> {
            countdown.setVisible(false);
            return null;
        });
        // Hiding the countdown lets the start go on, so the window appears.
        waitUntil(() -> app.getWindow().isVisible());
    }

    /** Help > About, Ctrl+Shift+F: the feature is saved at once and takes effect at the next start. */
    @Test
    void aFeatureSwitchTakesEffectAtTheNextStart() throws Exception {
        onEdt(() -> {
            app.refreshAll();
            return null;
        });
        switchFeature("sharedVars");
        // The switch writes 1 to the file at once, but the in-memory settings keep the old value
        // until the next load.
        assertEquals("1", stored().getProperty("features.sharedVars"));
        assertFalse(AppConfig.isSet("features.sharedVars"));
        // the jobs of this session go on with the model they started with
        File file = Files.createTempFile(TestDialogs.settings.getParent(), "project", ".prj").toFile();
        // save runs only when archiveSize() is positive, because && stops at a false first
        // operand.
        assertTrue(onEdt(() -> ConfigApp.archiveSize() > 0 && app.save(file)));
        assertTrue(file.length() > 0);
        assertTrue(onEdt(() -> app.getProjectModel().getConfirmationMessages(Platform.findByFullName("hc2"))).isEmpty());

        // load() rereads the file as a new start would; the feature is now set and listed among
        // the feature keys.
        AppConfig.load();
        assertTrue(AppConfig.isSet("features.sharedVars"));
        assertTrue(((List) AppConfig.featureKeys()).contains("features.sharedVars"));
        // A leading minus switches the feature off, which removes the key from the file rather
        // than writing 0.
        switchFeature("-sharedVars");
        assertNull(stored().getProperty("features.sharedVars"));
        AppConfig.load();
        assertFalse(AppConfig.isSet("features.sharedVars"));
    }

    /** Project > Resource monitor: the counts and the size follow the project. */
    @Test
    void resourceMonitorFollowsTheProject() throws Exception {
        onEdt(() -> {
            app.refreshAll();
            return null;
        });
        // The monitor is opened afresh for each reading, so before and after come from separate
        // dialogs.
        List<Object> before = resourceFigures();
        onEdt(() -> {
            ProjectTree tree = app.getProjectModel();
            tree.addSection(tree.getProjectNode().getChildrenByKey().get("sectionId.pages"));
            // A page and a map are added; the map gets a random-pixel image so the archive grows
            // by a measurable amount.
            tree.addSection(tree.getProjectNode().getChildrenByKey().get("sectionId.maps")).setParamValue("image", noise());
            return null;
        });
        List<Object> after = resourceFigures();
        // maps and zones are the first two rows, the size (KB) the last
        assertEquals(List.of(0, 0), before.subList(0, 2));
        assertEquals(List.of(1, 1), after.subList(0, 2));
        // The size row is the archive size rounded up to whole kilobytes: 2049 bytes gives (2049 +
        // 1023) / 1024 = 3.
        assertEquals((ConfigApp.archiveSize() + 1023) / 1024, after.get(after.size() - 1));
        assertTrue((Integer) after.get(after.size() - 1) > (Integer) before.get(before.size() - 1));
    }

    @Test
    void showHelpIsKeptAndRestoredAtTheNextStart() throws Exception {
        MainWindow window = app.getWindow();
        // The check box state at the start is unknown, since other tests share the app, so the
        // test flips whatever it finds.
        JCheckBoxMenuItem item = onEdt(() -> helpItem(window));
        boolean shown = item.isSelected();
        onEdt(() -> {
            item.doClick();
            return null;
        });
        // The help panel is in the split pane exactly when the box is ticked, and the choice is
        // stored as true or false.
        assertEquals(!shown, window.detailSplitPane.getBottomComponent() != null);
        assertEquals(String.valueOf(!shown), stored().getProperty("ui.help.show"));

        AppConfig.load();
        // A second window built after load() must read the stored choice; it is disposed so only
        // the app's window stays.
        MainWindow next = onEdt(() -> new MainWindow(app));
        assertEquals(!shown, onEdt(() -> helpItem(next)).isSelected());
        assertEquals(!shown, next.detailSplitPane.getBottomComponent() != null);
        onEdt(() -> {
            next.dispose();
            return null;
        });

        // while it is shown, the help text follows the node selected in the project tree
        if (!item.isSelected()) {
            onEdt(() -> {
                item.doClick();
                return null;
            });
        }
        List<String> texts = new ArrayList<>();
        for (String key : new String[] { "sectionId.general", "sectionId.email" }) {
            texts.add(onEdt(() -> {
                ConfigNode node = app.getProjectModel().getProjectNode().getChildrenByKey().get(key);
                // The pane is read in the same onEdt call as the selection, so the help text must
                // update synchronously with it.
                window.projectTree.setSelectionPath(new TreePath(node.getPath()));
                JEditorPane pane = all(all(window.getContentPane(), HelpPanel.class).get(0), JEditorPane.class).get(0);
                return pane.getDocument().getText(0, pane.getDocument().getLength()).trim();
            }));
        }
        assertNotEquals(texts.get(0), texts.get(1));
        for (String shownText : texts) {
            // Each text must differ from the other and be a real help page: not empty, and not the
            // fallback that begins with No help for.
            assertFalse(shownText.isEmpty() || shownText.startsWith("No help for"), shownText);
        }
    }

    @Test
    void aLanguageChoiceIsSavedAndNeedsARestart() throws Exception {
        Language before = Language.getCurrent();
        // Any language other than English switches to English, and English switches to Spanish, so
        // the choice always differs from the current one.
        Language other = before == Language.ENGLISH ? Language.SPANISH : Language.ENGLISH;
        SwingUtilities.invokeLater(onEdt(() -> menuItem(3, ChooseLanguageAction.class))::doClick);
        JDialog chooser = waitForDialog(JDialog.class, JOptionPane.class);
        onEdt(() -> all(chooser, JComboBox.class).get(0)).setSelectedItem(other);
        press(chooser, UIManager.getString("OptionPane.okButtonText"));
        // The program answers with the restart notice and stores the language code in the settings
        // file.
        assertEquals(text("mainWindow.rebootNeeded"), TestDialogs.message());
        assertEquals(other.getCode(), stored().getProperty("ui.language"));
        // The texts change only at the next start.
        assertEquals(text("menu.help"), onEdt(() -> app.getWindow().getJMenuBar().getMenu(4).getText()));
    }

    // ---- helpers

    static String text(String key) {
        return Messages.getString(key);
    }

    static Properties stored() throws Exception {
        // Reads the settings file itself, bypassing AppConfig, so a test sees exactly what was
        // written to disk.
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(TestDialogs.settings.toFile())) {
            p.load(in);
        }
        return p;
    }

    static JMenuItem menuItem(int menu, Class<?> action) {
        // Returns the first item of the menu at that index whose action is of the given class;
        // separators fail the JMenuItem check, and no match fails the test with the class named.
        for (Component c : app.getWindow().getJMenuBar().getMenu(menu).getMenuComponents()) {
            if (c instanceof JMenuItem && action.isInstance(((JMenuItem) c).getAction())) {
                return (JMenuItem) c;
            }
        }
        throw new AssertionError("no menu item for " + action);
    }

    static JCheckBoxMenuItem helpItem(MainWindow window) {
        // Menu 4 is the Help menu; its first check box item is taken as Show help.
        JMenu help = window.getJMenuBar().getMenu(4);
        for (Component c : help.getMenuComponents()) {
            if (c instanceof JCheckBoxMenuItem) {
                return (JCheckBoxMenuItem) c;
            }
        }
        throw new AssertionError("no Show help check box in the Help menu");
    }

    /** Help > About, then Ctrl+Shift+F and the feature name, as the user enters them. */
    static void switchFeature(String input) throws Exception {
        SwingUtilities.invokeLater(onEdt(() -> menuItem(4, ShowAboutAction.class))::doClick);
        AboutDialog about = waitForDialog(AboutDialog.class, null);
        // Runs the dialog's featureDialog action directly instead of sending Ctrl+Shift+F; it is
        // posted because it opens a modal prompt.
        SwingUtilities.invokeLater(() -> about.getRootPane().getActionMap().get("featureDialog")
                .actionPerformed(new ActionEvent(about, 0, null)));
        JDialog prompt = waitForDialog(JDialog.class, JOptionPane.class);
        onEdt(() -> all(prompt, JTextField.class).get(0)).setText(input);
        press(prompt, UIManager.getString("OptionPane.okButtonText"));
        // Waits for the prompt to close so the feature is written before About is hidden.
        waitUntil(() -> !prompt.isShowing());
        onEdt(() -> {
            about.setVisible(false);
            return null;
        });
    }

    /** Opens Project > Resource monitor and reads its count column, row by row. */
    static List<Object> resourceFigures() throws Exception {
        // Menu 1 holds the resource monitor item; the click is posted since the dialog is modal.
        SwingUtilities.invokeLater(onEdt(() -> menuItem(1, ShowResourceMonitorAction.class))::doClick);
        ResourceMonitorDialog monitor = waitForDialog(ResourceMonitorDialog.class, null);
        return onEdt(() -> {
            JTable table = all(monitor, JTable.class).get(0);
            List<Object> counts = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++) {
                // Column 1 holds the counts; the dialog is hidden before returning, so the next
                // call opens it again.
                counts.add(table.getValueAt(row, 1));
            }
            monitor.setVisible(false);
            return counts;
        });
    }

    /** A map image of random pixels, which does not compress. */
    static ImageData noise() throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // A fixed seed gives the same pixels on every run.
        Random random = new Random(3);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // The image is encoded as PNG in memory and read back through ImageData, then named for
        // the map parameter.
        ImageData data = ImageData.read(new ByteArrayInputStream(png.toByteArray()), true);
        data.setName("noise.png");
        return data;
    }
}
