/*
 * Checks the project model's triggers by setting parameter values as the UI would, then reading
 * the resulting tree, platform and project variables. Before each test it calls
 * TestDialogs.startApp() and refreshAll(), and it reads sections by key from the project node's
 * children. Changes that raise a confirmation are posted with invokeLater and answered through the
 * dialog; all other changes and reads go through onEdt.
 */
package app.config;

import static app.ui.TestDialogs.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;


import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.address.ConfigNode;
import app.address.ProjectTree;
import app.ui.TestDialogs;
import app.ui3.Platform;

/**
 * The model's triggers: the platform select asks before it prunes the project, a component's type
 * replaces the component, a page's layout gives its slots, and the scenes' model sets
 * "scenes.editable".
 */
class TriggersTest {

    ConfigApp app;
    ProjectTree project;

    @BeforeEach
    void start() throws Exception {
        app = TestDialogs.startApp();
        onEdt(() -> {
            app.refreshAll();
            return null;
        });
        project = app.getProjectModel();
    }

    ConfigNode child(String key) {
        return project.getProjectNode().getChildrenByKey().get(key);
    }

    /** Picks the platform as the user does and answers the confirmation with the given button. */
    void choosePlatform(String platform, String answer) throws Exception {
        // Posted rather than run with onEdt because the change opens a modal question, which the
        // test thread then finds and answers.
        SwingUtilities.invokeLater(() -> project.getProjectNode().setParamValue("platform", platform));
        TestDialogs.press(TestDialogs.waitForDialog(JDialog.class, JOptionPane.class), answer);
        // The empty onEdt round trip lets the event thread finish handling the answer before the
        // caller reads the model.
        onEdt(() -> null);
    }

    @Test
    void aPlatformChangeIsConfirmedOrRevertedOnCancel() throws Exception {
        // A map section gives the platform change something to lose, so a question is asked.
        onEdt(() -> project.addSection(child("sectionId.maps")));

        choosePlatform("hc2", UIManager.getString("OptionPane.cancelButtonText"));
        // Cancel keeps HC1 and puts the select's value back to hc1; the map section keeps its one
        // child.
        assertSame(Platform.HC1, project.getPlatform());
        assertEquals("hc1", project.getProjectNode().getParamValue("platform"));
        assertEquals(1, child("sectionId.maps").getChildCount());

        choosePlatform("hc2", UIManager.getString("OptionPane.okButtonText"));
        assertEquals("hc2", project.getPlatform().getFullName());
        assertEquals(0, child("sectionId.maps").getChildCount());

        // nothing to lose: switched back without a question
        onEdt(() -> {
            project.getProjectNode().setParamValue("platform", "hc1");
            return null;
        });
        assertSame(Platform.HC1, project.getPlatform());
    }

    /** What the question lists as lost is gone after OK, and a removed zone is no area target. */
    @Test
    void aPlatformChangePrunesWhatItAnnounces() throws Exception {
        // Builds a project on hc2 with a door phone type, a door bell, SSL mail and ten extra
        // pages, which together give four confirmation messages for HC1.
        onEdt(() -> {
            project.getProjectNode().setParamValue("platform", "hc2");
            ConfigNode doorPhone = child("sectionId.doorPhone");
            doorPhone.setParamValue("type", "mobotix-t24");
            project.addSection(doorPhone);
            child("sectionId.general").setParamValue("doorBell", Boolean.TRUE);
            child("sectionId.email").setParamValue("smtpEncryption", "ssl");
            for (int i = 0; i < 10; i++) {
                project.addSection(child("sectionId.pages"));
            }
            return null;
        });
        assertEquals(4, project.getConfirmationMessages(Platform.HC1).size());

        choosePlatform("hc1", UIManager.getString("OptionPane.okButtonText"));
        assertSame(Platform.HC1, project.getPlatform());
        // After OK nothing is left to announce, and each setting made above is back at none or
        // false.
        assertEquals(List.of(), project.getConfirmationMessages(Platform.HC1));
        assertEquals("none", child("sectionId.doorPhone").getParamValue("type"));
        assertEquals(Boolean.FALSE, child("sectionId.general").getParamValue("doorBell"));
        assertEquals("none", child("sectionId.email").getParamValue("smtpEncryption"));
        // "none" and the 8 zones that stay
        assertEquals(9, ((Set) project.getVariable("areaTargets")).size());
    }

    @Test
    void aComponentTypeReplacesTheComponentInItsSlot() throws Exception {
        // The inner addSection result is the node the outer call adds to, and the outer result is
        // the node used as the page.
        ConfigNode page = onEdt(() -> project.addSection(project.addSection(child("sectionId.pages"))));
        onEdt(() -> {
            page.setParamValue("layout", "2x2");
            return null;
        });
        // A 2x2 layout gives four slots, each an undefined component until a type is set; index 2
        // is the third slot.
        assertEquals(4, page.getChildCount());
        ConfigNode slot = (ConfigNode) page.getChildAt(2);
        assertEquals("componentId.undefined", slot.getKey());

        onEdt(() -> {
            slot.setParamValue("type", "componentId.lamp");
            return null;
        });
        ConfigNode lamp = (ConfigNode) page.getChildAt(2);
        assertEquals("componentId.lamp", lamp.getKey());
        assertEquals("componentId.lamp", lamp.getParamValue("type"));
        // The type change builds a new node in the same slot instead of changing the old one, and
        // the tree model returns the new node.
        assertNotEquals(slot, lamp);
        assertEquals(4, page.getChildCount());
        assertSame(lamp, project.getTreeModel().getChild(page, 2));

        // a smaller layout keeps the first slots, hvac has one hvac component
        onEdt(() -> {
            page.setParamValue("layout", "1x3");
            return null;
        });
        assertEquals(3, page.getChildCount());
        // Shrinking to three slots keeps indexes 0 to 2, so the lamp survives.
        assertSame(lamp, page.getChildAt(2));
        onEdt(() -> {
            page.setParamValue("layout", "hvac");
            return null;
        });
        assertEquals(1, page.getChildCount());
        assertEquals("componentId.hvac", ((ConfigNode) page.getChildAt(0)).getKey());
    }

    @Test
    void theScenesModelSetsScenesEditable() throws Exception {
        ConfigNode scenes = child("sectionId.scenes");
        assertEquals(Boolean.FALSE, project.getVariable("scenes.editable"));
        onEdt(() -> {
            scenes.setParamValue("model", "sequences");
            return null;
        });
        // Choosing the sequences model both sets the project variable and gives the scenes node an
        // editable parameter set to true.
        assertEquals(Boolean.TRUE, project.getVariable("scenes.editable"));
        assertNotNull(scenes.getParam("editable"));
        assertTrue((Boolean) scenes.getParamValue("editable"));
    }
}
