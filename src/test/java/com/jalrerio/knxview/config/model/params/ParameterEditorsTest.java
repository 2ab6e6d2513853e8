/*
 * Starts the configuration application once, refreshes it on the event thread, and then works the
 * editors of parameters in its project tree. These include number and text fields, a check box, a
 * text area, combo boxes, datapoint telegram editors and a scene table. Each test either changes
 * the Swing component and reads the parameter's value, or sets the value and reads the component.
 * The tests share one static application and project, and several of them add sections to it.
 * Counts checked later in a test therefore include what that test added earlier.
 */
package com.jalrerio.knxview.config.model.params;

import static app.ui.TestDialogs.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.address.ConfigNode;
import app.address.ProjectTree;
import app.config.ConfigApp;
import app.config.fields.DptEditorField;
import app.ui.TestDialogs;

/**
 * The parameter editors of the model's nodes: each shows the parameter's value and writes back
 * what is entered, as far as its rule (conversion, options, limits, editor type) lets it.
 */
class ParameterEditorsTest {

    /**
     * Both fields are static because start sets them once for every test; sections a test adds
     * stay in the project for the tests that run after it.
     */
    static ConfigApp app;
    static ProjectTree project;

    @BeforeAll
    static void start() throws Exception {
        app = TestDialogs.startApp();
        // onEdt runs the callable on the event thread and returns its result; null is returned
        // here because only the refresh matters.
        onEdt(() -> {
            app.refreshAll();
            return null;
        });
        project = app.getProjectModel();
    }

    static ConfigNode child(String key) {
        // Only direct children of the project node are looked up here; deeper sections are reached
        // with ConfigNodeFinder.
        return project.getProjectNode().getChildrenByKey().get(key);
    }

    static ConfigNode add(ConfigNode parent) {
        return project.addSection(parent);
    }

    /** Types into a formatted field as the user does and leaves it. */
    static void enter(ParameterBase p, String text) throws Exception {
        onEdt(() -> {
            // The value is read right after setText, with no focus change, so these assertions
            // need the editor to write back on the text change itself.
            JTextField field = (JTextField) p.getUI().getComponent();
            field.setText(text);
            return null;
        });
    }

    static String shown(ParameterBase p) throws Exception {
        // Any text component is accepted, so this works for every field the tests read back.
        return onEdt(() -> ((JTextComponent) p.getUI().getComponent()).getText());
    }

    @Test
    void numbersAreConvertedAndKeptInsideTheirLimits() throws Exception {
        ConfigNode general = child("sectionId.general");
        ParameterBase port = general.getParam("webServerPort");
        // the model's value is text; the editor shows and keeps a whole number
        assertEquals(80L, port.getValue());
        assertEquals("80", shown(port));
        // The typed text "8080" is stored as the whole number 8080L, not as text.
        enter(port, "8080");
        assertEquals(8080L, port.getValue());
        // 70000 is refused and the previous 8080 is kept; the value is not clamped to the field's
        // limit.
        enter(port, "70000");
        assertEquals(8080L, port.getValue());
        ParameterBase hysteresis = general.getParam("hysteresis");
        enter(hysteresis, "1.25");
        // This parameter keeps a fraction, so the typed "1.25" is stored as the Double 1.25.
        assertEquals(1.25, hysteresis.getValue());
        onEdt(() -> {
            // Setting the value from the model side, here as text, updates the shown field to
            // "443".
            port.setValue("443");
            return null;
        });
        assertEquals("443", shown(port));
    }

    @Test
    void textFieldsWriteBackAndAnEmptyValueDoesNotLoop() throws Exception {
        ConfigNode email = child("sectionId.email");
        ParameterBase host = email.getParam("smtpHost");
        enter(host, "localhost");
        assertEquals("localhost", host.getValue());
        onEdt(() -> {
            // Setting null twice must neither loop nor fail, and the field then shows an empty
            // text.
            host.setValue(null);
            host.setValue(null);
            return null;
        });
        assertEquals("", shown(host));
        ParameterBase to = email.getParam("emailTo");
        enter(to, "not an address");
        assertEquals("name@domain.com", to.getValue());
        enter(to, "me@example.com");
        assertEquals("me@example.com", to.getValue());
        ParameterBase code = child("sectionId.gsm").getParam("countryCode");
        // The country code is shown with a leading "+", but the stored value drops it, so "+49" is
        // kept as "49".
        assertEquals("+34", shown(code));
        enter(code, "+49");
        assertEquals("49", code.getValue());
    }

    @Test
    void aBooleanReadAsTextIsShownAndToggled() throws Exception {
        ParameterBase bell = child("sectionId.general").getParam("doorBell");
        // The check box is fetched once; later value changes must update this same component.
        JCheckBox box = onEdt(() -> (JCheckBox) bell.getUI().getComponent());
        onEdt(() -> {
            // a project file gives the value as text
            bell.setValue("true");
            return null;
        });
        assertTrue(box.isSelected());
        onEdt(() -> {
            // Clicking clears the box that the text "true" had set, and the value is written back
            // as Boolean.FALSE rather than as text.
            box.doClick();
            return null;
        });
        assertEquals(Boolean.FALSE, bell.getValue());
    }

    @Test
    void aTextAreaTakesTypingWithoutSettingItselfAgain() throws Exception {
        // A new notification section is added under the one found beneath the e-mail section, and
        // its text parameter is used.
        ConfigNode notification = add(ConfigNodeFinder.find(child("sectionId.email"), "sectionId.emailNotifications"));
        ParameterBase text = notification.getParam("text");
        // The component is a scroll pane, and the text area is its viewport's view.
        JTextArea area = onEdt(() -> (JTextArea) ((JScrollPane) text.getUI().getComponent()).getViewport().getView());
        onEdt(() -> {
            // Each of the two inserts reaches the value, giving "Alarm on"; the later
            // setValue("Reset") replaces the area's text in turn.
            area.getDocument().insertString(0, "Alarm", null);
            area.getDocument().insertString(5, " on", null);
            return null;
        });
        assertEquals("Alarm on", text.getValue());
        onEdt(() -> {
            text.setValue("Reset");
            return null;
        });
        assertEquals("Reset", area.getText());
    }

    @Test
    void selectsListTheirConditionalOptionsAndTheAreaTargetSet() throws Exception {
        // A map is added, then an area inside it, whose target parameter lists its choices in a
        // combo box.
        ConfigNode map = add(child("sectionId.maps"));
        ConfigNode area = add(map);
        ParameterBase target = area.getParam("target");
        JComboBox combo = onEdt(() -> (JComboBox) target.getUI().getComponent());
        // "none" and the map, from a set
        assertEquals(2, combo.getModel().getSize());
        // Index 0 is "none", so the map is the first real choice at index 1.
        assertEquals(map, combo.getModel().getElementAt(1));
        onEdt(() -> {
            combo.setSelectedIndex(1);
            return null;
        });
        assertEquals(map, target.getValue());
        // Adding a page grows the same combo model from 2 to 3 entries without fetching it again,
        // so the list follows the project as it changes.
        add(child("sectionId.pages"));
        assertEquals(3, combo.getModel().getSize());
        ParameterBase mode = child("sectionId.general").getParam("mMode");
        // Options are returned as a list in their declared order.
        assertEquals(List.of("none", "1bit", "1byte", "1bit_hc"), mode.getOptions());
    }

    @Test
    void aTelegramEditorFollowsTheDatapointTypeAndFormat() throws Exception {
        ConfigNode logic = child("sectionId.logic");
        // A converter is added under the converters section found inside the logic section.
        ConfigNode converter = add(ConfigNodeFinder.find(logic, "sectionId.converters"));
        ParameterTelegram value = (ParameterTelegram) converter.getParam("value0");
        DptEditorField field = onEdt(() -> (DptEditorField) value.getUI().getComponent());
        // DPT5 in percent: 0..100, scaled on export
        assertEquals(8, value.getEditorType());
        assertEquals(8, field.getType());
        assertEquals(0L, value.getValue());
        enter(value, "150");
        // 150 lies outside 0..100 and is refused, so the value stays 0.
        assertEquals(0L, value.getValue());
        enter(value, "40");
        assertEquals(40L, value.getValue());
        onEdt(() -> {
            // Changing the format to "360" changes the field type to 10 and resets the value to 0,
            // after which 270 is accepted.
            converter.setParamValue("format", "360");
            return null;
        });
        assertEquals(10, field.getType());
        assertEquals(0L, value.getValue());
        enter(value, "270");
        assertEquals(270L, value.getValue());
        onEdt(() -> {
            // Switching the datapoint type to DPT9 resets the value to the Double 0.0 and allows a
            // negative fraction.
            converter.setParamValue("dpt", "DPT9");
            return null;
        });
        assertEquals(0.0, value.getValue());
        enter(value, "-12.5");
        assertEquals(-12.5, value.getValue());
        // an editor that allows no null starts at its type's default
        assertEquals(0L, onEdt(() -> new DptEditorField(false, true).getValue()));
    }

    @Test
    void aSceneDefinitionTakesItsObjectsInOrOutAndTheirValues() throws Exception {
        ConfigNode scenes = child("sectionId.scenes");
        ConfigNode objects = ConfigNodeFinder.find(scenes, "sectionId.sceneObjs");
        add(objects);
        // Two scene objects are added; only the second one is given DPT5 with format "100".
        ConfigNode blind = add(objects);
        blind.setParamValue("dpt", "DPT5");
        blind.setParamValue("format", "100");
        ConfigNode scene = add(ConfigNodeFinder.find(scenes, "sectionId.sceneDefs"));
        ParameterScene definition = (ParameterScene) scene.getParam("definition");
        JTable table = onEdt(() -> (JTable) ((JScrollPane) definition.getUI().getComponent()).getViewport().getView());
        // The table has one row for each of the two scene objects.
        assertEquals(2, table.getRowCount());
        // The second object's DPT5 and format "100" give editor type 8, as in the converter test.
        assertEquals(8, definition.getEditorType(1));
        onEdt(() -> {
            // Column 0 takes whether an object is in the scene, and column 2 takes its initial
            // value; both are written through the table as an edit would be.
            table.setValueAt(Boolean.FALSE, 0, 0);
            table.setValueAt(40L, 1, 2);
            return null;
        });
        assertFalse(definition.isIncludedInScene(0));
        assertTrue(definition.isIncludedInScene(1));
        assertEquals(40L, definition.getInitialValue(1));
        // a new datapoint type resets that object's value
        blind.setParamValue("dpt", "DPT1");
        // Changing the second object's datapoint type to DPT1 resets its initial value and sets
        // its editor type to 1.
        assertEquals(0, definition.getInitialValue(1));
        assertEquals(1, definition.getEditorType(1));
    }

    /** Finds a descendant by key. */
    static final class ConfigNodeFinder {
        /**
         * The search is depth-first, checking a node before its children in child order; it
         * returns the first match, or null if nothing matches.
         */
        static ConfigNode find(ConfigNode node, String key) {
            if (node.getKey().equals(key))
                return node;
            for (int i = 0; i < node.getChildCount(); i++) {
                // Every child is cast to ConfigNode, so the tree must hold only ConfigNode
                // children.
                ConfigNode found = find((ConfigNode) node.getChildAt(i), key);
                if (found != null)
                    return found;
            }
            return null;
        }
    }
}
