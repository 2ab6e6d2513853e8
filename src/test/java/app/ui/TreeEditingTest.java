/*
 * Checks editing of the project tree and the address tree through MainWindow's actions, popups,
 * key bindings, dialogs and drop handlers. Most steps run inside one onEdt call. An action that
 * opens a modal dialog is started with invokeLater, and the dialog is then driven from the test
 * thread through TestDialogs while waitUntil polls for the change it makes. Each case begins with
 * refreshAll. The ESF case changes the address list's level count, and it is set back to 3 after
 * the class because the whole run shares the application.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.address.AddressNode;
import app.address.AddressTree;
import app.address.ConfigNode;
import app.address.ExportEntry;
import app.address.GroupObject;
import app.address.ProjectTree;
import app.config.ConfigApp;
import app.dialog.AddressDialog;
import app.ui3.Platform;

/**
 * Editing both trees: limits and moves in the project tree, creating, editing and deleting
 * addresses, the ESF import and linking addresses to group objects.
 */
class TreeEditingTest {

    /**
     * Holds the ESF files the import case writes.
     */
    @TempDir
    static Path dir;
    static ConfigApp app;
    /**
     * The window is read once; its trees and actions are used directly.
     */
    static MainWindow window;

    @BeforeAll
    static void start() throws Exception {
        app = TestDialogs.startApp();
        window = app.getWindow();
    }

    @AfterAll
    static void threeLevels() throws Exception {
        TestDialogs.onEdt(() -> {
            // Later classes share the application, so the three-level address form is restored
            // here.
            app.getAddressList().setLevels(3);
            return null;
        });
    }

    static ConfigNode child(ConfigNode node, String key) {
        return node.getChildrenByKey().get(key);
    }

    static void select(ExpandableTree tree, ConfigNode node) {
        // The selection path is built from the node's own path, root first.
        tree.setSelectionPath(new TreePath(node.getPath()));
    }

    /** Runs the action bound to the key in the tree, as a key press while it has focus does. */
    static void key(ExpandableTree tree, int code, int modifiers) {
        // The action bound to the key stroke in the tree's input map is run directly, so neither
        // focus nor a real key event is needed.
        Object name = tree.getInputMap().get(KeyStroke.getKeyStroke(code, modifiers));
        tree.getActionMap().get(name).actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, null));
    }

    static List<String> names(ConfigNode parent) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            ConfigNode node = (ConfigNode) parent.getChildAt(i);
            // Position and name, for example "2 B", so a move shows in both.
            names.add(node.getPosition() + " " + node.getParamValue("name"));
        }
        return names;
    }

    /** The leaf addresses as "address line<TAB>name", as an export writes them. */
    static List<String> leaves() {
        List<String> lines = new ArrayList<>();
        for (Object entry : app.getAddressList().getLeafAddresses()) {
            // Only the first two tab fields, the address line and the name, are kept.
            String[] fields = ((ExportEntry) entry).toExportLine().split("\t");
            lines.add(fields[0] + "\t" + fields[1]);
        }
        return lines;
    }

    /** The Config > Options item of the given action. */
    static JMenuItem levels(Class<?> action) {
        // The fourth menu's first entry is taken as the Options submenu; items are matched by
        // action class, so the lookup does not depend on the menu text.
        JMenu options = (JMenu) window.getJMenuBar().getMenu(3).getMenuComponent(0);
        for (Component item : options.getMenuComponents()) {
            if (action.isInstance(((JMenuItem) item).getAction())) {
                return (JMenuItem) item;
            }
        }
        throw new AssertionError("no item " + action.getSimpleName());
    }

    static File esf(String... lines) throws Exception {
        File file = File.createTempFile("addresses", ".esf", dir.toFile());
        // A first line "Casa" precedes the given lines, and the text is written as ISO-8859-1 so
        // each accented letter is one byte.
        Files.write(file.toPath(), ("Casa\n" + String.join("\n", lines) + "\n").getBytes(StandardCharsets.ISO_8859_1));
        return file;
    }

    /** The group object of a new timer channel. */
    static GroupObject timerObject() {
        ProjectTree tree = app.getProjectModel();
        // A new timer section's first child is a group object, used as a link target.
        ConfigNode timer = tree.addSection(child(tree.getProjectNode(), "sectionId.timers"));
        return (GroupObject) timer.getChildAt(0);
    }

    @Test
    void addChildIsRefusedAtThePlatformMaximum() throws Exception {
        TestDialogs.onEdt(() -> {
            app.refreshAll();
            ProjectTree tree = app.getProjectModel();
            // The cleared project is on HC1, whose limits the checks below rely on.
            assertSame(Platform.HC1, tree.getPlatform());
            ConfigNode root = tree.getProjectNode();
            ConfigNode zones = child(root, "sectionId.pages");
            select(window.projectTree, zones);
            // zones added from the children table (no new selection): the popup still refuses one more
            for (int i = 0; i < Platform.HC1.getZonesMax(); i++) {
                assertTrue(window.createProjectPopup(zones).getComponent(0).isEnabled());
                window.addNodeToProject(zones);
            }
            assertEquals(Platform.HC1.getZonesMax(), zones.getChildCount());
            // At the maximum the popup disables that item even though the selection never changed.
            assertFalse(window.createProjectPopup(zones).getComponent(0).isEnabled());

            // pages are counted per zone: 8 in one zone, the next zone still takes one
            ConfigNode zone = (ConfigNode) zones.getChildAt(0);
            // Eight pages fill the first zone, which then refuses another, while the second zone,
            // still empty, takes one.
            select(window.projectTree, zone);
            for (int i = 0; i < 8; i++) {
                assertTrue(window.addChildAction.isEnabled());
                window.addChildAction.actionPerformed(null);
            }
            assertFalse(window.addChildAction.isEnabled());
            select(window.projectTree, (ConfigNode) zones.getChildAt(1));
            assertTrue(window.addChildAction.isEnabled());

            // a platform without cameras (its limit is 0) refuses the first one
            select(window.projectTree, child(root, "sectionId.cameras"));
            // HC1's camera limit is 0, so adding is refused with no camera present.
            assertFalse(window.addChildAction.isEnabled());

            // the children of a page cannot be deleted; a page can
            select(window.projectTree, (ConfigNode) zone.getChildAt(0).getChildAt(0));
            // A component slot of a page cannot be deleted; selecting the page afterwards leaves
            // it selected for the Delete step below.
            assertFalse(window.deleteProjectNodeAction.isEnabled());
            select(window.projectTree, (ConfigNode) zone.getChildAt(0));
            assertTrue(window.deleteProjectNodeAction.isEnabled());
            return null;
        });

        // Delete asks first; after it the zone takes a page again
        SwingUtilities.invokeLater(() -> key(window.projectTree, KeyEvent.VK_DELETE, 0));
        TestDialogs.press(TestDialogs.waitForDialog(JDialog.class, JOptionPane.class), UIManager.getString("OptionPane.okButtonText"));
        ConfigNode zone = TestDialogs.onEdt(() -> (ConfigNode) child(app.getProjectModel().getProjectNode(), "sectionId.pages").getChildAt(0));
        // Deleting one of the zone's eight pages leaves seven; the count is polled because the
        // deletion happens on the event thread after the confirmation.
        TestDialogs.waitUntil(() -> zone.getChildCount() == 7);
        TestDialogs.onEdt(() -> {
            select(window.projectTree, zone);
            assertTrue(window.addChildAction.isEnabled());
            return null;
        });
    }

    @Test
    void movesStopAtTheFirstAndLastPlace() throws Exception {
        TestDialogs.onEdt(() -> {
            app.refreshAll();
            ProjectTree tree = app.getProjectModel();
            ConfigNode zones = child(tree.getProjectNode(), "sectionId.pages");
            for (String name : new String[] { "A", "B", "C" }) {
                // Three zones named A, B and C are added; names shows them with their 1-based
                // positions.
                tree.addSection(zones).setParamValue("name", name);
            }
            ConfigNode first = (ConfigNode) zones.getChildAt(0);
            ConfigNode last = (ConfigNode) zones.getChildAt(2);

            select(window.projectTree, first);
            assertFalse(window.moveNodeUpAction.isEnabled());
            assertTrue(window.moveNodeDownAction.isEnabled());
            // Ctrl+Up on the first zone, and Ctrl+Down on the last below, change nothing.
            key(window.projectTree, KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK);
            assertEquals(List.of("1 A", "2 B", "3 C"), names(zones));

            select(window.projectTree, last);
            assertFalse(window.moveNodeDownAction.isEnabled());
            key(window.projectTree, KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK);
            assertEquals(List.of("1 A", "2 B", "3 C"), names(zones));

            // Ctrl+Up on C swaps it with B and the selection follows C, so the next Ctrl+Up moves
            // it to the top, where moving up is disabled.
            key(window.projectTree, KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK);
            assertEquals(List.of("1 A", "2 C", "3 B"), names(zones));
            assertSame(last, window.projectTree.getLastSelectedPathComponent());
            key(window.projectTree, KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK);
            assertEquals(List.of("1 C", "2 A", "3 B"), names(zones));
            assertFalse(window.moveNodeUpAction.isEnabled());
            return null;
        });
    }

    @Test
    void addressesAreCreatedEditedAndDeleted() throws Exception {
        AddressNode externals = TestDialogs.onEdt(() -> {
            app.refreshAll();
            // The first child of the address tree root is the group the new address goes into.
            AddressNode group = (AddressNode) ((AddressNode) app.getAddressList().getTreeModel().getRoot()).getChildAt(0);
            select(window.addressTree, group);
            return group;
        });
        // The create action opens a modal AddressDialog, so it runs later on the event thread.
        SwingUtilities.invokeLater(() -> window.createAddressAction.actionPerformed(null));
        // Name "Luces" and address "2" give a node shown as "2 Luces".
        TestDialogs.fillAndAccept(TestDialogs.waitForDialog(AddressDialog.class, null), "Luces", "2");
        TestDialogs.waitUntil(() -> externals.getChildCount() == 1);
        AddressNode main = (AddressNode) externals.getChildAt(0);
        assertEquals("2 Luces", main.toString());

        // Enter edits the selected address
        TestDialogs.onEdt(() -> {
            select(window.addressTree, main);
            return null;
        });
        SwingUtilities.invokeLater(() -> key(window.addressTree, KeyEvent.VK_ENTER, 0));
        TestDialogs.fillAndAccept(TestDialogs.waitForDialog(AddressDialog.class, null), "Iluminación", "3");
        TestDialogs.waitUntil(() -> "Iluminación".equals(main.getGroupName()));
        assertEquals("3/*", main.getAddressString());
        assertSame(main, externals.getChildAt(0));

        // Delete asks first
        SwingUtilities.invokeLater(() -> key(window.addressTree, KeyEvent.VK_DELETE, 0));
        // Pressing OK in the confirmation removes the selected address.
        TestDialogs.press(TestDialogs.waitForDialog(JDialog.class, JOptionPane.class), UIManager.getString("OptionPane.okButtonText"));
        TestDialogs.waitUntil(() -> externals.getChildCount() == 0);
    }

    @Test
    void esfImportAddsOrReplaces() throws Exception {
        // Three-level lines: a group path, the address and, after tabs, a name and further fields.
        File threeLevels = esf("Luces.Planta baja.1/0/1\tSalón\tEIS 1 'Switching' (1 Bit)\tLow",
                "Luces.Planta baja.1/0/2\tCocina\tEIS 1 'Switching' (1 Bit)\tLow");
        // Of these five lines only 1/0/3 and 1/0/5 are read; the others, lacking a tab, an address
        // part and a group path, are skipped.
        File broken = esf("Luces.Planta baja.1/0/3\tPasillo", "Luces.Planta baja.1/0/4 no name", "Luces.Planta baja.1/0\tShort",
                "1/0/6\tNo groups", "Luces.Planta baja.1/0/5\tBaño");
        File twoLevels = esf("Persianas.2/17\tDormitorio\tEIS 1 'Switching' (1 Bit)\tLow");
        TestDialogs.onEdt(() -> {
            app.refreshAll();
            AddressTree addresses = app.getAddressList();
            // The list starts at two levels; replacing it with a three-level file switches it to
            // three.
            addresses.setLevels(2);
            app.importAddresses(threeLevels, true);
            assertEquals(3, addresses.getLevels());
            assertEquals(List.of("Luces.Planta baja.1/0/1\tSalón", "Luces.Planta baja.1/0/2\tCocina"), leaves());
            GroupObject object = timerObject();
            // (1 << 11) | 1 is 2048 + 1 = 2049, which in three-level form is 1/0/1, the address
            // named Salón, as the link check below shows.
            app.linkItems(addresses.findOrCreateNode((1 << 11) | 1), object);

            // adding keeps what is there; malformed lines are skipped, the rest is read
            app.importAddresses(broken, false);
            // Adding the broken file and then the first file again keeps each existing address
            // once and keeps the link.
            app.importAddresses(threeLevels, false);
            assertEquals(List.of("Luces.Planta baja.1/0/1\tSalón", "Luces.Planta baja.1/0/2\tCocina",
                    "Luces.Planta baja.1/0/3\tPasillo", "Luces.Planta baja.1/0/5\tBaño"), leaves());
            assertEquals("[1 Salón]", object.getLinks().toString());

            // Config > Options > 2 levels keeps the names and the links
            levels(TwoLevelAddressesAction.class).doClick();
            // In two-level form the middle group name is dropped from the path and 2049 shows as
            // 1/1; back at three levels it shows as 1/0/1 again.
            assertEquals("Luces.1/1\tSalón", leaves().get(0));
            assertEquals("1/1", object.getLinks().get(0).getAddressString());
            levels(ThreeLevelAddressesAction.class).doClick();
            assertEquals("1/0/1", object.getLinks().get(0).getAddressString());

            // replacing drops the old addresses and their links; a 2-level file gives 2 levels
            app.importAddresses(twoLevels, true);
            // Replacing with a two-level file sets two levels, leaves only its address and removes
            // the old link from the timer object.
            assertEquals(2, addresses.getLevels());
            assertEquals(List.of("Persianas.2/17\tDormitorio"), leaves());
            assertTrue(object.getLinks().isEmpty());
            return null;
        });
    }

    @Test
    void linkMadeTwiceStaysOne() throws Exception {
        TestDialogs.onEdt(() -> {
            app.refreshAll();
            AddressNode address = app.getAddressList().resolveAddress("Luces.Planta baja.1/0/1\tSalón");
            GroupObject object = timerObject();
            // Both paths are expanded so getPathBounds returns their rows' bounds.
            window.projectTree.makeVisible(new TreePath(object.getPath()));
            window.addressTree.makeVisible(new TreePath(address.getPath()));
            Rectangle onObject = window.projectTree.getPathBounds(new TreePath(object.getPath()));
            Rectangle onAddress = window.addressTree.getPathBounds(new TreePath(address.getPath()));

            // an address dropped on the object, then the object dropped on the address
            assertTrue(new ProjectTreeDropHandler(window, window.projectTree, AddressNode.class).dropData(address, onObject.getLocation()));
            assertTrue(new AddressTreeDropHandler(window, window.addressTree, GroupObject.class).dropData(object, onAddress.getLocation()));
            assertEquals(List.of(address), object.getLinks());
            assertEquals(List.of(object), address.getChildren());
            return null;
        });
    }
}
