package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import app.config.ConfigApp;
import app.i18n.Messages;

/**
 * Drives the program's modal dialogs from a test thread (under xvfb-run).
 */
public final class TestDialogs {

    private TestDialogs() {
    }

    /** The settings file of the whole run, in one folder of its own. */
    public static Path settings;

    /** The application built behind the licence check, once per test JVM, in English. */
    public static ConfigApp startApp() throws Exception {
        ConfigApp app = ConfigApp.getInstance();
        if (app.getWindow() == null) {
            settings = Files.createTempDirectory("knxview-test").resolve("settings.properties");
            Files.writeString(settings, "ui.language=en\n");
            System.setProperty("app.config.file", settings.toString());
            SwingUtilities.invokeAndWait(app::initialize);
        }
        return app;
    }

    public static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !onEdt(condition); i++) {
            Thread.sleep(50);
        }
        if (!onEdt(condition)) {
            throw new AssertionError("timed out");
        }
    }

    /** The showing dialog of the given type (holding a component of the given type, if any), waited for. */
    public static <T extends JDialog> T waitForDialog(Class<T> type, Class<?> holding) throws Exception {
        AtomicReference<T> found = new AtomicReference<>();
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && (holding == null || !all((JDialog) w, holding).isEmpty())) {
                    found.set(type.cast(w));
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** Waits for a message dialog, closes it and returns its message. */
    public static String message() throws Exception {
        JDialog d = waitForDialog(JDialog.class, JOptionPane.class);
        return onEdt(() -> {
            String text = String.valueOf(all(d, JOptionPane.class).get(0).getMessage());
            d.setVisible(false);
            return text;
        });
    }

    /** Fills the text fields of a dialog in order (null keeps a field) and presses Accept. */
    public static void fillAndAccept(JDialog d, String... texts) throws Exception {
        onEdt(() -> {
            List<JTextComponent> fields = all(d, JTextComponent.class);
            for (int i = 0; i < texts.length; i++) {
                if (texts[i] != null) {
                    fields.get(i).setText(texts[i]);
                }
            }
            return null;
        });
        press(d, Messages.getString("dialog.accept"));
    }

    /** Clicks the button with the given text. */
    public static void press(Container root, String text) throws Exception {
        onEdt(() -> {
            for (AbstractButton b : all(root, AbstractButton.class)) {
                if (text.equals(b.getText())) {
                    b.doClick();
                    return null;
                }
            }
            throw new AssertionError("no button " + text);
        });
    }

    public static <T> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }
}
