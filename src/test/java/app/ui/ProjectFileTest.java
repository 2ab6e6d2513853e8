/*
 * Checks project file jobs through the application singleton. A project covering many kinds of
 * node is built on the event thread and rendered, together with the address list, into a text
 * dump. It is then saved, cleared and opened again, and the two dumps must match. Refused files
 * are opened the same way while the test thread waits for the message they raise, and the project
 * must not keep what they half-read. Copy and paste are checked through node values, links and
 * dumps of page slots, and each case builds its own project.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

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
import app.i18n.Messages;
import app.ui.area.Area;
import app.ui2.ImageData;
import com.jalrerio.knxview.config.model.params.ParameterBase;
import com.jalrerio.knxview.config.model.params.ParameterScene;

/**
 * File jobs: a project saved and opened again (one ZIP archive), files that are refused, and a
 * component copied into another page slot.
 */
class ProjectFileTest {

    /**
     * Static, so the saved project and the generated archives of all cases share one folder.
     */
    @TempDir
    static Path dir;
    static ConfigApp app;

    @BeforeAll
    static void start() throws Exception {
        app = TestDialogs.startApp();
    }

    /**
     * Looks a child up by its key; a missing key gives null.
     */
    static ConfigNode child(ConfigNode node, String key) {
        return node.getChildrenByKey().get(key);
    }

    /**
     * Encodes a blank w by h RGB picture as PNG in memory and reads it back as ImageData, so the
     * value set on a node is one the program itself read.
     */
    static ImageData image(int w, int h) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
        ImageData image = ImageData.read(new ByteArrayInputStream(png.toByteArray()), true);
        // A name is set because the picture comes from memory, not from a named file.
        image.setName("picture.png");
        return image;
    }

    /**
     * On hc2: a zone with a page of components, linked addresses, a scene, a logic gate, a demux
     * before a mux, a camera with RTSP only, an e-mail notification, a map with a background and an area.
     */
    static ConfigNode[] buildProject() {
        // Each build starts with refreshAll, the same call savedProjectOpensEqual uses to clear
        // the built project before opening the saved one.
        app.refreshAll();
        ProjectTree tree = app.getProjectModel();
        AddressTree addresses = app.getAddressList();
        ConfigNode root = tree.getProjectNode();
        root.setParamValue("name", "Casa");
        root.setParamValue("platform", "hc2");
        // resolveAddress takes a group path, the address and, after a tab, its name, and returns
        // the address node; "int/5" is an address of another form.
        AddressNode hall = addresses.resolveAddress("Luces.Planta baja.1/2/3\tSalón");
        AddressNode kitchen = addresses.resolveAddress("Luces.Planta baja.1/2/4\tCocina");
        AddressNode internal = addresses.resolveAddress("int/5\tInterna");

        ConfigNode zone = tree.addSection(child(root, "sectionId.pages"));
        zone.setParamValue("name", "Planta");
        ConfigNode page = tree.addSection(zone);
        page.setParamValue("name", "Luces");
        // The 2x2 layout gives the page four slots, which the copy case relies on.
        page.setParamValue("layout", "2x2");
        ((ConfigNode) page.getChildAt(0)).setParamValue("type", "componentId.lamp");
        // The slot is read again after its type is set, so lamp is whatever node slot 0 holds now.
        ConfigNode lamp = (ConfigNode) page.getChildAt(0);
        lamp.setParamValue("name", "Lámpara");
        lamp.setParamValue("status", "1bit");
        // The hall address links to the value object and the kitchen address to the status object;
        // the kitchen address is linked again below, so one address serves two objects.
        app.linkItems(hall, lamp.findChild("attrib.variable.value.conmutacion"));
        app.linkItems(kitchen, lamp.findChild("lamp.obj.switchStatus"));
        ((ConfigNode) page.getChildAt(1)).setParamValue("type", "componentId.blind");
        ((ConfigNode) page.getChildAt(1)).setParamValue("name", "Persiana");

        ConfigNode scenes = child(root, "sectionId.scenes");
        ConfigNode switchObj = tree.addSection(child(scenes, "sectionId.sceneObjs"));
        switchObj.setParamValue("name", "Luz");
        switchObj.setParamValue("dpt", "DPT1");
        ConfigNode dimObj = tree.addSection(child(scenes, "sectionId.sceneObjs"));
        dimObj.setParamValue("name", "Regulación");
        dimObj.setParamValue("dpt", "DPT5");
        dimObj.setParamValue("format", "100");
        // The first child of the second scene object is its group object.
        app.linkItems(kitchen, (GroupObject) dimObj.getChildAt(0));
        ConfigNode scene = tree.addSection(child(scenes, "sectionId.sceneDefs"));
        scene.setParamValue("name", "Noche");
        ParameterScene definition = (ParameterScene) scene.getParam("definition");
        // The reset clears any earlier inclusion, then only index 1, the second scene object, is
        // part of the scene, with 40 as its initial value.
        definition.resetIncludedInScene();
        definition.setIncludedInScene(1);
        definition.setInitialValue(1, Integer.valueOf(40));
        // The startup scene is given as the scene node itself.
        scenes.setParamValue("startupScene", scene);

        ConfigNode gate = tree.addSection(child(child(root, "sectionId.logic"), "sectionId.logicGates"));
        gate.setParamValue("name", "Puerta");
        gate.setParamValue("op", "or");
        app.linkItems(internal, gate.findChild("logicFunction.obj.output"));
        ConfigNode muxes = child(child(root, "sectionId.logic"), "sectionId.multiplexers");
        // The demux is added before the mux, so their order must also survive saving and opening.
        tree.addSection(muxes).setParamValue("op", "demux2");
        tree.addSection(muxes).setParamValue("op", "mux4");
        ConfigNode camera = tree.addSection(child(root, "sectionId.cameras"));
        camera.setParamValue("httpProtocol", Boolean.FALSE);
        camera.setParamValue("rtspProtocol", Boolean.TRUE);

        // a notification with its own number format
        ConfigNode mail = tree.addSection(child(child(root, "sectionId.email"), "sectionId.emailNotifications"));
        // The notification's number format is set through its two attribute values, which the dump
        // shows as a Double and a Long.
        mail.setParamValue("dpt", "DPT9");
        mail.setParamValue("attrib.variable.id.ganancia", Double.valueOf(2.5));
        mail.setParamValue("attrib.variable.id.decimales", Long.valueOf(2));
        mail.setParamValue("subj", "Alarma");

        ConfigNode map = tree.addSection(child(root, "sectionId.maps"));
        map.setParamValue("name", "Plano");
        // buildProject declares no checked exceptions, so a failure to make a picture becomes an
        // AssertionError.
        try {
            map.setParamValue("image", image(4, 3));
            child(root, "sectionId.specialPages").setParamValue("homePageBg", image(2, 2));
        }
        catch (Exception e) {
            throw new AssertionError(e);
        }
        ConfigNode area = tree.addSection(map);
        area.setParamValue("name", "Zona");
        // The area targets the zone and gets a three-point polygon, added straight to the
        // polygon's point list.
        area.setParamValue("target", zone);
        ((Area) area.getParamValue("polygon")).getPoints().addAll(Arrays.asList(new Point(1, 2), new Point(3, 2), new Point(3, 1)));
        // The page and its lamp are returned for the copy case.
        return new ConfigNode[] { page, lamp };
    }

    /** Every node with its shown parameter values (and their types), links, flags, and the address list. */
    static String dump() {
        // The tree comes first, then one export line per leaf address.
        StringBuilder out = new StringBuilder();
        dump(app.getProjectModel().getProjectNode(), "", out);
        for (Object entry : app.getAddressList().getLeafAddresses()) {
            out.append(((ExportEntry) entry).toExportLine()).append('\n');
        }
        return out.toString();
    }

    static void dump(ConfigNode node, String indent, StringBuilder out) {
        // Each line holds the node's key and its string form, then its visible parameters.
        out.append(indent).append(node.getKey()).append(" [").append(node).append("]");
        for (Iterator it = node.iterator(); it.hasNext();) {
            ParameterBase param = (ParameterBase) it.next();
            if (!param.isVisible()) {
                continue; // a hidden parameter is not part of the project
            }
            Object value = param.getValue();
            out.append(' ').append(param.getId()).append('=');
            // Pictures are written as their bytes, areas as their points, and other values with
            // their class name, so a value that comes back as another type, for example Integer
            // instead of Long, shows as a difference.
            if (value instanceof ImageData) {
                out.append("image:").append(Arrays.toString(((ImageData) value).getData()));
            }
            else if (value instanceof Area) {
                out.append(((Area) value).getPoints());
            }
            else if (value != null) {
                out.append(value).append(':').append(value.getClass().getSimpleName());
            }
            // A scene parameter also lists, for each index, whether it is included and its initial
            // value.
            if (param instanceof ParameterScene) {
                ParameterScene scene = (ParameterScene) param;
                for (int i = 0; i < scene.getSize(); i++) {
                    out.append(" [").append(scene.isIncludedInScene(i)).append(' ').append(scene.getInitialValue(i)).append(']');
                }
            }
        }
        // Group objects add their links and flag string, so a link lost on opening shows in the
        // dump.
        if (node instanceof GroupObject) {
            out.append(" links=").append(((GroupObject) node).getLinks()).append(" flags=").append(((GroupObject) node).getFlagsString());
        }
        out.append('\n');
        // Children are written one space deeper than their parent.
        for (int i = 0; i < node.getChildCount(); i++) {
            dump((ConfigNode) node.getChildAt(i), indent + " ", out);
        }
    }

    /** Opens the file as the Open action does (on the event thread); a message shown meanwhile is returned after the result. */
    static Object[] open(File file, boolean expectMessage) throws Exception {
        // The job runs by invokeLater, not onEdt, because opening a refused file shows a modal
        // message on the event thread and this thread must be free to close it.
        FutureTask<Boolean> job = new FutureTask<>(() -> app.openProject(file));
        SwingUtilities.invokeLater(job);
        // The message is awaited before the result, since the job cannot finish while the message
        // is open; the 20-second limit turns a hang into a failure.
        String message = expectMessage ? TestDialogs.message() : null;
        return new Object[] { job.get(20, TimeUnit.SECONDS), message };
    }

    @Test
    void savedProjectOpensEqual() throws Exception {
        // Building and dumping happen in one event-thread call, so the dump sees the project
        // exactly as built.
        String before = TestDialogs.onEdt(() -> {
            buildProject();
            return dump();
        });
        File file = dir.resolve("house.prj").toFile();
        assertTrue(TestDialogs.onEdt(() -> app.save(file)));

        // The cleared project must differ, so the equality after opening shows the file restored
        // the project.
        String empty = TestDialogs.onEdt(() -> {
            app.refreshAll();
            return dump();
        });
        assertNotEquals(before, empty);

        // A good file shows no message, so none is waited for.
        assertEquals(Boolean.TRUE, open(file, false)[0]);
        assertEquals(before, TestDialogs.onEdt(ProjectFileTest::dump));
    }

    @Test
    void fileThatIsNoProjectIsRefused() throws Exception {
        String before = TestDialogs.onEdt(() -> {
            buildProject();
            return dump();
        });

        // not an archive: refused with a message, and the project stays as it was
        File text = dir.resolve("notes.prj").toFile();
        Files.writeString(text.toPath(), "just some text\n");
        Object[] result = open(text, true);
        assertEquals(Boolean.FALSE, result[0]);
        // Formatting the message with an empty detail gives its fixed opening; the shown message
        // must begin with it, and the full text becomes the failure message.
        assertTrue(((String) result[1]).startsWith(Messages.format("project.error.open", "")), (String) result[1]);
        assertEquals(before, TestDialogs.onEdt(ProjectFileTest::dump));

        // an archive from a later version: its version is shown
        result = open(archive("<config version=\"9.0\"/>"), true);
        assertEquals(Boolean.FALSE, result[0]);
        assertEquals(Messages.format("project.error.version", "9.0"), result[1]);

        // an archive that fails half-way: no half-read project is left
        result = open(archive("<config version=\"1.5\"><zones><zone name=\"z\"><section type=\"bad\" icon=\"i\"/></zone></zones></config>"), true);
        assertEquals(Boolean.FALSE, result[0]);
        assertEquals(0, TestDialogs.onEdt(() -> child(app.getProjectModel().getProjectNode(), "sectionId.pages").getChildCount()));
    }

    static File archive(String config) throws Exception {
        // createTempFile gives each archive a distinct name in the folder.
        File file = File.createTempFile("bad", ".prj", dir.toFile());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // The archive holds a single config.xml entry, written as UTF-8.
            zip.putNextEntry(new ZipEntry("config.xml"));
            zip.write(config.getBytes("UTF-8"));
            zip.closeEntry();
        }
        return file;
    }

    @Test
    void copiedComponentPastesIntoAnotherSlot() throws Exception {
        TestDialogs.onEdt(() -> {
            ConfigNode[] built = buildProject();
            ConfigNode page = built[0];
            MainWindow window = app.getWindow();
            // The lamp in slot 0 is copied and pasted onto slot 3, whose type was never set.
            window.copyNode(built[1]);
            window.pasteNode((ConfigNode) page.getChildAt(3));

            ConfigNode pasted = (ConfigNode) page.getChildAt(3);
            // The pasted slot becomes a lamp with the same values and links to the same addresses;
            // a link prints as its last address part and its name.
            assertEquals("componentId.lamp", pasted.getKey());
            assertEquals("Lámpara", pasted.getParamValue("name"));
            assertEquals("1bit", pasted.getParamValue("status"));
            assertEquals("[3 Salón]", pasted.findChild("attrib.variable.value.conmutacion").getLinks().toString());
            assertEquals("[4 Cocina]", pasted.findChild("lamp.obj.switchStatus").getLinks().toString());
            // The page keeps four slots and the original lamp stays in slot 0, so paste copies
            // rather than moves.
            assertEquals(4, page.getChildCount());
            assertEquals(built[1], page.getChildAt(0));

            // pasted onto a component of the same type, no earlier value survives
            pasted.setParamValue("name", "Otra");
            // Turning the dim option on adds the dim object, which is then linked; the paste below
            // must remove both.
            pasted.setParamValue("dimmerObj", Boolean.TRUE);
            app.linkItems(app.getAddressList().resolveAddress("int/6\tDim"), pasted.findChild("lamp.obj.dim"));
            window.pasteNode(pasted);
            // Pasting onto a lamp keeps the same node in slot 3 and resets its values to the
            // copied ones.
            assertEquals(pasted, page.getChildAt(3));
            assertEquals("Lámpara", pasted.getParamValue("name"));
            assertEquals(Boolean.FALSE, pasted.getParamValue("dimmerObj"));
            assertEquals(null, pasted.findChild("lamp.obj.dim"));

            // a page pasted onto a page whose slots hold the same types: each slot is an exact copy
            ConfigNode other = app.getProjectModel().addSection((ConfigNode) page.getParent());
            other.setParamValue("layout", "2x2");
            ((ConfigNode) other.getChildAt(0)).setParamValue("type", "componentId.lamp");
            ConfigNode otherLamp = (ConfigNode) other.getChildAt(0);
            otherLamp.setParamValue("dimmerObj", Boolean.TRUE);
            otherLamp.setParamValue("valueObj", Boolean.TRUE);
            app.linkItems(app.getAddressList().resolveAddress("int/7\tOtra"), otherLamp.findChild("attrib.variable.value.conmutacion"));
            window.copyNode(page);
            window.pasteNode(other);
            // Each slot is compared through its dump, which covers key, values, links and child
            // nodes.
            for (int i = 0; i < page.getChildCount(); i++) {
                StringBuilder copied = new StringBuilder(), original = new StringBuilder();
                dump((ConfigNode) other.getChildAt(i), "", copied);
                dump((ConfigNode) page.getChildAt(i), "", original);
                assertEquals(original.toString(), copied.toString());
            }
            return null;
        });
    }
}
