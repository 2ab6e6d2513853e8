package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static app.ui.TestDialogs.onEdt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.address.ConfigNode;
import app.config.AppConfig;
import app.config.ConfigApp;
import app.dialog.AboutDialog;
import app.dialog.CountdownDialog;
import app.dialog.LicenseDialog;
import app.i18n.Messages;
import app.lang.Language;

/**
 * The program built behind the licence check (initialize() without showWindow()), under a
 * display (xvfb-run), with its settings in a temporary file.
 */
class AppStartTest {

    @TempDir
    static Path dir;
    static Path settings;
    static ConfigApp app;

    @BeforeAll
    static void start() throws Exception {
        settings = dir.resolve("settings.properties");
        Files.writeString(settings, "ui.language=en\n");
        System.setProperty("app.config.file", settings.toString());
        app = ConfigApp.getInstance();
        SwingUtilities.invokeAndWait(app::initialize);
    }

    @Test
    void projectTreeHoldsTheModelSections() {
        ConfigNode root = app.getProjectModel().getProjectNode();
        assertEquals("sectionId.project", root.getKey());
        assertEquals(root, app.getProjectModel().getTreeModel().getRoot());
        List<String> keys = new ArrayList<>();
        for (Enumeration e = root.children(); e.hasMoreElements();) {
            keys.add(((ConfigNode) e.nextElement()).getKey());
        }
        for (String key : new String[] { "sectionId.general", "sectionId.specialPages", "sectionId.timers",
                "sectionId.security", "sectionId.scenes", "sectionId.logic", "sectionId.pages", "sectionId.maps",
                "sectionId.email" }) {
            assertTrue(keys.contains(key), key + " in " + keys);
        }
        assertEquals(app.getAddressList().getTreeModel(), app.getWindow().addressTree.getModel());
        assertEquals(app.getProjectModel().getTreeModel(), app.getWindow().projectTree.getModel());
    }

    @Test
    void aKeyThatDoesNotMatchIsRefusedAndNotStored() throws Exception {
        SwingUtilities.invokeLater(app::showWindow);
        LicenseDialog license = waitFor(LicenseDialog.class);
        onEdt(() -> {
            ((JTextField) find(license, JTextField.class, 1)).setText("0123-4567 89AB");
            button(license, AppStartTest.text("dialog.accept")).doClick();
            return null;
        });
        CountdownDialog countdown = waitFor(CountdownDialog.class);
        // The notice waits: its only button is disabled while it counts down.
        assertFalse(onEdt(() -> find(countdown, AbstractButton.class, 0).isEnabled()));
        assertNull(AppConfig.getProperty("license.key"));
        assertNull(stored().getProperty("license.key"));
        assertFalse(app.getWindow().isVisible());
        onEdt(() -> {
            countdown.setVisible(false);
            return null;
        });
        waitUntil(() -> app.getWindow().isVisible());
    }

    @Test
    void featureSwitchSetsAndClearsTheFeatureKey() throws Exception {
        onEdt(() -> {
            SwingUtilities.invokeLater(menuItem(4, ShowWindowAction.class)::doClick);
            return null;
        });
        AboutDialog about = waitFor(AboutDialog.class);
        for (String input : new String[] { "sharedVars", "-sharedVars" }) {
            SwingUtilities.invokeLater(() -> about.getRootPane().getActionMap().get("featureDialog")
                    .actionPerformed(new ActionEvent(about, 0, null)));
            JDialog prompt = waitForOptionPane();
            onEdt(() -> {
                ((JTextField) find(prompt, JTextField.class, 0)).setText(input);
                button(prompt, javax.swing.UIManager.getString("OptionPane.okButtonText")).doClick();
                return null;
            });
            waitUntil(() -> !prompt.isShowing());
            if (input.startsWith("-")) {
                assertFalse(AppConfig.isSet("features.sharedVars"));
                assertNull(stored().getProperty("features.sharedVars"));
            } else {
                assertTrue(AppConfig.isSet("features.sharedVars"));
                assertEquals("1", stored().getProperty("features.sharedVars"));
                assertTrue(((List) AppConfig.featureKeys()).contains("features.sharedVars"));
            }
        }
        onEdt(() -> {
            about.setVisible(false);
            return null;
        });
    }

    @Test
    void showHelpIsKeptAndRestoredAtTheNextStart() throws Exception {
        MainWindow window = app.getWindow();
        JCheckBoxMenuItem item = onEdt(() -> helpItem(window));
        boolean shown = item.isSelected();
        onEdt(() -> {
            item.doClick();
            return null;
        });
        assertEquals(!shown, window.bottomSplitPane.getBottomComponent() != null);
        assertEquals(String.valueOf(!shown), stored().getProperty("ui.help.show"));

        AppConfig.load();
        MainWindow next = onEdt(() -> new MainWindow(app));
        assertEquals(!shown, onEdt(() -> helpItem(next)).isSelected());
        assertEquals(!shown, next.bottomSplitPane.getBottomComponent() != null);
        onEdt(() -> {
            next.dispose();
            return null;
        });
    }

    @Test
    void aLanguageChoiceIsSavedAndNeedsARestart() throws Exception {
        Language before = Language.getCurrent();
        Language other = before == Language.ENGLISH ? Language.SPANISH : Language.ENGLISH;
        SwingUtilities.invokeLater(onEdt(() -> menuItem(3, RebootCheckAction.class))::doClick);
        JDialog chooser = waitForOptionPane();
        onEdt(() -> {
            ((JComboBox) find(chooser, JComboBox.class, 0)).setSelectedItem(other);
            button(chooser, javax.swing.UIManager.getString("OptionPane.okButtonText")).doClick();
            return null;
        });
        JDialog info = waitForOptionPane();
        String message = onEdt(() -> String.valueOf(find(info, JOptionPane.class, 0) == null ? null
                : ((JOptionPane) find(info, JOptionPane.class, 0)).getMessage()));
        assertEquals(text("mainWindow.rebootNeeded"), message);
        onEdt(() -> {
            info.setVisible(false);
            return null;
        });
        assertEquals(other.getCode(), stored().getProperty("ui.language"));
        // The texts change only at the next start.
        assertEquals(text("menu.help"), onEdt(() -> app.getWindow().getJMenuBar().getMenu(4).getText()));
    }

    // ---- helpers

    static String text(String key) {
        return Messages.getString(key);
    }

    static Properties stored() throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(settings.toFile())) {
            p.load(in);
        }
        return p;
    }

    static JMenuItem menuItem(int menu, Class<?> action) {
        for (Component c : app.getWindow().getJMenuBar().getMenu(menu).getMenuComponents()) {
            if (c instanceof JMenuItem && action.isInstance(((JMenuItem) c).getAction())) {
                return (JMenuItem) c;
            }
        }
        throw new AssertionError("no menu item for " + action);
    }

    static JCheckBoxMenuItem helpItem(MainWindow window) {
        JMenu help = window.getJMenuBar().getMenu(4);
        for (Component c : help.getMenuComponents()) {
            if (c instanceof JCheckBoxMenuItem) {
                return (JCheckBoxMenuItem) c;
            }
        }
        throw new AssertionError("no Show help check box in the Help menu");
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (onEdt(condition)) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static <T extends Window> T waitFor(Class<T> type) throws Exception {
        AtomicReference<T> found = new AtomicReference<>();
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    found.set(type.cast(w));
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    static JDialog waitForOptionPane() throws Exception {
        AtomicReference<JDialog> found = new AtomicReference<>();
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JOptionPane.class, 0) != null) {
                    found.set((JDialog) w);
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /** The n-th component of a type, depth first. */
    static Component find(Container root, Class<?> type, int n) {
        List<Component> all = new ArrayList<>();
        collect(root, type, all);
        return all.size() > n ? all.get(n) : null;
    }

    static void collect(Container c, Class<?> type, List<Component> all) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                all.add(child);
            }
            if (child instanceof Container) {
                collect((Container) child, type, all);
            }
        }
    }

    static AbstractButton button(Container root, String text) {
        List<Component> all = new ArrayList<>();
        collect(root, AbstractButton.class, all);
        for (Component c : all) {
            if (((AbstractButton) c).getText() != null && ((AbstractButton) c).getText().startsWith(text)) {
                return (AbstractButton) c;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
