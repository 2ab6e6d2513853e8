/*
 * Holds the project's configuration tree and keeps several derived collections (area targets,
 * scenes, scene objects, GSM actions, maps) in step with it as sections are added, moved, replaced
 * and removed. Those collections are published as named variables in a VariableStore, and each
 * structural change fires the matching variable so that listening parameters are notified.
 * initialize must run before the edit methods, because it creates the lists and the tree model
 * they use. A platform change prunes unsupported content, getConfirmationMessages reports what a
 * platform would affect, and computeVersion derives the lowest KnxVersion from the features in
 * use.
 */
package app.address;

import app.ui.area.Area;
import app.config.AppConfig;
import app.config.ConfigApp;
import app.config.StringPair;
import app.i18n.Messages;
import app.log.DebugLog;
import app.model.ModelLoader;
import app.ui3.Platform;
import com.jalrerio.knxview.config.model.params.ParameterBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.tree.DefaultTreeModel;

public final class ProjectTree {
    /**
     * Root of the tree, taken from the loader's project section in initialize; null until then.
     */
    private ConfigNode projectNode;

    /**
     * Edits are made through this model so that Swing tree listeners hear of them; every edit
     * method other than insertNode calls it directly and so needs initialize to have run.
     */
    private DefaultTreeModel treeModel;

    /**
     * Per-kind section counts kept against platform limits: addSection increments them and
     * removeSection decrements them.
     */
    private SectionLimits sectionLimits;

    private Platform platform = Platform.HC1;

    private ModelLoader loader;
    private ConfigApp app;

    /**
     * A TreeSet finds nodes through its comparator, so a node must be taken out before anything
     * the comparator reads changes; moveChild does exactly that.
     */
    private Set areaTargets;
    /**
     * Unlike scenes and gsmActions, sceneObjs and maps start with no placeholder entry.
     */
    private List sceneObjs;
    private List scenes;
    private List gsmActions;
    private List maps;

    private Comparator areaTargetComparator = new SectionOrderComparator(this);
    private Comparator sceneObjComparator = new IndexComparator(this);

    private VariableStore variables;

    /**
     * projectNode and treeModel stay null until initialize builds them.
     */
    public ProjectTree(ConfigApp app, ModelLoader loader) {
        this.loader = loader;
        // The store's owner node is null here, so listeners are notified with a null node.
        this.variables = new VariableStore(null);
        // Starts on the default platform; later switches are passed on by setPlatform.
        this.sectionLimits = new SectionLimits(this.platform);
        this.app = app;
    }

    public final SectionLimits getSectionLimits() {
        return this.sectionLimits;
    }

    /**
     * variables.clear also drops every registered listener, because listeners live in the slots.
     * The setValue calls below therefore create fresh slots and notify no one.
     */
    public final void initialize() {
        this.sectionLimits.clearCounts();
        this.variables.clear();

        this.maps = new ArrayList();

        // The "none" section model is the first member, so the set is never empty.
        this.areaTargets = new TreeSet(this.areaTargetComparator);
        this.areaTargets.add(this.loader.getSectionModel("entityType.none"));
        this.variables.setValue("areaTargets", this.areaTargets);

        this.sceneObjs = new ArrayList();
        this.variables.setValue("sceneObjs", this.sceneObjs);
        this.scenes = new ArrayList();
        this.scenes.add(this.loader.getSectionModel("entityType.none"));
        this.variables.setValue("scenes", this.scenes);
        // Scenes start as not editable; computeVersion reads the scenes section's own editable
        // parameter, not this variable.
        this.variables.setValue("scenes.editable", Boolean.FALSE);
        this.gsmActions = new ArrayList();
        this.gsmActions.add(this.loader.getSectionModel("entityType.none"));
        this.variables.setValue("gsmActions", this.gsmActions);

        // Each configured feature key becomes a variable with the value true.
        for (String feature : AppConfig.featureKeys()) {
            DebugLog.debug("Feature '" + feature + "' enabled");
            this.variables.setValue(feature, true);
        }

        this.projectNode = null;
        // No tree model exists while the nodes are built; insertNode then inserts directly.
        this.treeModel = null;
        this.projectNode = this.loader.getSectionModel("sectionId.project");
        // The root is wrapped in a model only once it is complete, so later edits go through the
        // model and raise tree events.
        this.treeModel = new DefaultTreeModel(this.projectNode);
    }

    public final DefaultTreeModel getTreeModel() {
        return this.treeModel;
    }
    public final ConfigNode getProjectNode() {
        return this.projectNode;
    }

    /**
     * With a model present, the insertion raises tree events; before that, parent.insert adds the
     * node silently. The index must lie between 0 and the parent's child count.
     */
    public final void insertNode(ConfigNode parent, ConfigNode node, int index) {
        if (this.treeModel == null) {
            parent.insert(node, index);
        } else {
            this.treeModel.insertNodeInto(node, parent, index);
        }
    }

    /**
     * Appends a new node of the parent's child section at the end of the parent, then registers it
     * in whichever derived list its key belongs to. The section limits and the parent's fireSaved
     * always run, whatever the key.
     */
    public final ConfigNode addSection(ConfigNode parent) {
        // The parent decides what kind of node is created, through its child section.
        ConfigNode node = new ConfigNode(parent.getChildSection());
        // Using the child count as the index appends the node after the last child.
        insertNode(parent, node, parent.getChildCount());

        String key = node.getKey();
        if (key.equals("sectionId.area")) {
            // An area is not kept in areaTargets; its polygon goes to the area editor of its
            // parent map, and the areaTargets variable is still fired.
            Area area = (Area) node.getParamValue("polygon");
            this.app.getAreaEditors().getEditor((ConfigNode) node.getParent()).addArea(area);
            this.variables.fireChange("areaTargets");
        } else if (key.equals("sectionId.map")) {
            // A map goes into both the map list and the area targets; it is added to the TreeSet
            // only after insertion, once it has a place in the tree to be ordered by.
            this.maps.add(node);
            this.areaTargets.add(node);
            this.variables.fireChange("areaTargets");
        } else if (key.equals("sectionId.zone")) {
            this.areaTargets.add(node);
            this.variables.fireChange("areaTargets");
        } else if (key.equals("sectionId.scene")) {
            this.scenes.add(node);
            this.variables.fireChange("scenes");
        } else if (key.equals("sectionId.sceneObj")) {
            this.sceneObjs.add(node);
            this.variables.fireChange("sceneObjs");
        } else if (key.equals("sectionId.gsmAction")) {
            this.gsmActions.add(node);
            this.variables.fireChange("gsmActions");
        }

        this.sectionLimits.increment(node);
        parent.fireSaved();
        return node;
    }

    /**
     * Inserting at the old node's index before removing it leaves the new node in exactly the old
     * slot. The derived lists and the section limits are not touched here.
     */
    public final void replaceNode(ConfigNode oldNode, ConfigNode newNode) {
        ConfigNode parent = (ConfigNode) oldNode.getParent();
        // parent.getIndex(oldNode) is the old node's slot; inserting there pushes the old node one
        // place to the right, ready for removal.
        this.treeModel.insertNodeInto(newNode, parent, parent.getIndex(oldNode));
        this.treeModel.removeNodeFromParent(oldNode);
        // Links are dropped only after the old node has left the tree.
        oldNode.dropLinks();
    }

    /**
     * True for the listed section keys and for any component key. The node's key must not be null,
     * because a null key reaches startsWith.
     */
    public static boolean isPlaceable(ConfigNode node) {
        String key = node.getKey();
        return "sectionId.map".equals(key)
            || "sectionId.zone".equals(key)
            || "sectionId.page".equals(key)
            || "sectionId.timerChannel".equals(key)
            || "sectionId.sceneObj".equals(key) || "sectionId.scene".equals(key) 
            || "sectionId.alarm".equals(key)
            || "sectionId.psimObj".equals(key)
            || "sectionId.doorStation".equals(key)
            || "sectionId.camera".equals(key)
            || key.startsWith("componentId.");
    }

    /**
     * True for a page itself or for any component.
     */
    public static boolean isPageSection(ConfigNode node) {
        String key = node.getKey();
        return "sectionId.page".equals(key)
                || key.startsWith("componentId.");
    }

    /**
     * A filter without a first value matches nothing. For example, filter "componentId.switch"
     * matches node "componentId.dimmer", but neither matches "componentId.hvac";
     * "componentId.hvac" still matches itself through the equality check above.
     */
    public static boolean matchesFilter(ConfigNode node, StringPair filter) {
        if (!filter.hasFirst()) {
          return false;
        }

        String filterKey = filter.getFirst();
        String nodeKey = node.getKey();
        if (nodeKey.equals(filterKey)) {
            return true;
        }
        // components are interchangeable, except for HVAC ones
        if ((filterKey.startsWith("componentId."))
                && (nodeKey.startsWith("componentId."))) {
            return !("componentId.hvac".equals(filterKey))
                    && !("componentId.hvac".equals(nodeKey));
        }
        return false;
    }

    /**
     * Maps and zones are removed from the area targets before the move and added back afterwards,
     * so that they are re-sorted under their new position; scene objects are re-sorted with
     * IndexComparator instead.
     */
    public final void moveChild(ConfigNode node, int toIndex) {
        String key = node.getKey();
        boolean isArea = ("sectionId.map".equals(key))
                || ("sectionId.zone".equals(key));
        if (isArea) {
            this.areaTargets.remove(node);
        }

        ConfigNode parent = (ConfigNode) node.getParent();
        // The child currently at toIndex is read before the removal shifts indices, so toIndex
        // must be below the child count. For example, moving A in [A, B, C] to index 2 picks C,
        // leaves [B, C] after removal and ends as [B, C, A].
        ConfigNode oldSibling = (ConfigNode) parent.getChildAt(toIndex);
        this.treeModel.removeNodeFromParent(node);
        this.treeModel.insertNodeInto(node, parent, toIndex);

        // Only the moved node and the displaced sibling have their positions reset.
        node.resetPosition();
        oldSibling.resetPosition();

        if (isArea) {
            this.areaTargets.add(node);
            this.variables.fireChange("areaTargets");
        } else if ("sectionId.sceneObj".equals(key)) {
            Collections.sort(this.sceneObjs, this.sceneObjComparator);
            this.variables.fireChange("sceneObjs");
        }
    }

    /**
     * The parent and the position (by which the area targets are ordered) are read before removal
     * because the node has neither afterwards. After the derived lists are updated, every
     * remaining sibling has its position reset to close the gap.
     */
    public final void removeSection(ConfigNode node) {
        ConfigNode parent = (ConfigNode) node.getParent();
        node.getPosition();
        this.treeModel.removeNodeFromParent(node);
        // After removal the node has no parent, so the branches below use the parent captured
        // earlier.
        node.dropLinks();

        String key = node.getKey();
        if (key.equals("sectionId.area")) {
            Area area = (Area) node.getParamValue("polygon");
            // Removing an area fires no variable, unlike adding one.
            this.app.getAreaEditors().getEditor(parent).removeArea(area);
        } else if (key.equals("sectionId.map")) {
            this.maps.remove(node);
            this.areaTargets.remove(node);
            this.variables.fireChange("areaTargets");
        } else if (key.equals("sectionId.zone")) {
            this.areaTargets.remove(node);
            this.variables.fireChange("areaTargets");
        } else if (key.equals("sectionId.scene")) {
            this.scenes.remove(node);
            this.variables.fireChange("scenes");
        } else if (key.equals("sectionId.sceneObj")) {
            this.sceneObjs.remove(node);
            this.variables.fireChange("sceneObjs");
        } else if (key.equals("sectionId.gsmAction")) {
            this.gsmActions.remove(node);
            this.variables.fireChange("gsmActions");
        }

        // The node is detached by now, so the parent is passed explicitly.
        this.sectionLimits.decrement(parent, node);
        parent.fireSaved();
        Enumeration children = parent.children();
        while (children.hasMoreElements()) {
            ((ConfigNode) children.nextElement()).resetPosition();
        }
    }

    /**
     * Maps and zones share the set, so both the key and the position must match. Looking up
     * ("sectionId.zone", 2) returns the zone whose position is 2. It throws rather than returning
     * null when nothing matches.
     */
    public final ConfigNode findAreaTarget(String key, int position) {
        for (Object object : this.areaTargets) {
            ConfigNode child = (ConfigNode) object;
            if (child.getKey().equals(key) && (position == child.getPosition())) {
                return child;
            }
        }
        throw new RuntimeException("Zone not found: " + position);
    }

    public final ConfigNode getScene(int index) {
        // entry 0 is the "none" placeholder
        return (ConfigNode) this.scenes.get(index + 1);
    }

    /**
     * No offset here, so index 0 returns the "none" placeholder, whereas getScene(0) returns the
     * first real scene.
     */
    public final ConfigNode getGsmAction(int index) {
        return (ConfigNode) this.gsmActions.get(index);
    }

    /**
     * Checks the current project against the given platform, not the stored one, and changes
     * nothing. Each message matches a pruning step in setPlatform, and an empty list means nothing
     * would be affected.
     */
    public final List getConfirmationMessages(Platform platform) {
        List messages = new ArrayList();

        Map children = this.projectNode.getChildrenByKey();
        ConfigNode pages = (ConfigNode) children.get("sectionId.pages");
        int pageCount = platform.getZonesMax();
        // Pages beyond the platform's zone limit would be removed; the limit is passed into the
        // message.
        if (pages.getChildCount() > pageCount) {
            messages.add(Messages.format("general.platform.confirmation.zones", Integer.valueOf(pageCount)));
        }

        ConfigNode maps = (ConfigNode) children.get("sectionId.maps");
        // Any map at all produces a message, whatever the platform, just as setPlatform clears
        // maps on every change.
        if (maps.getChildCount() > 0) {
            messages.add(Messages.getString("general.platform.confirmation.maps"));
        }

        ConfigNode specialPages = (ConfigNode) children.get("sectionId.specialPages");
        // Any home page background produces a message, because setPlatform clears it on every
        // change.
        if (specialPages.getParamValue("homePageBg") != null) {
            messages.add(Messages.getString("general.platform.confirmation.homePageBg"));
        }

        if (!platform.supportsDoorPhone()) {
            ConfigNode doorPhone = (ConfigNode) children.get("sectionId.doorPhone");
            ParameterBase type = doorPhone.getParam("type");
            Object value = type.getValue();
            // The door phone counts as in use if its type is set to something other than the first
            // option, or if it has any station.
            if (((value != null) && (!value.equals(type.getOptions().get(0))))
                    || (doorPhone.getChildCount() > 0)) {
                messages.add(Messages.getString("general.platform.confirmation.doorPhone"));
            }
        }

        ConfigNode general = (ConfigNode) children.get("sectionId.general");
        Boolean doorBell = (Boolean) general.getParamValue("doorBell");
        // Unboxing requires the doorBell parameter to be non-null.
        if ((doorBell) && (!platform.supportsDoorBell())) {
            messages.add(Messages.getString("general.platform.confirmation.doorBell"));
        }

        if (AppConfig.isSet("features.sharedVars")) {
            ConfigNode sharedVars = (ConfigNode) children.get("sectionId.sharedVars");
            ConfigNode sharedVarObjs = sharedVars.getChildrenByKey().get("sectionId.sharedVarObjs");
            Boolean vars = (Boolean) sharedVars.getParamValue("enabled");
            if ((vars) || (sharedVarObjs.getChildCount() > 0)) {
                if (!platform.hasSharedVars()) {
                    messages.add(Messages.getString("general.platform.confirmation.sharedVars"));
                }
            }
        }

        ConfigNode cameras = (ConfigNode) children.get("sectionId.cameras");
        if ((cameras.getChildCount() > 0) && (!platform.hasCameras())) {
            messages.add(Messages.getString("general.platform.confirmation.cameras"));
        }

        ConfigNode email = (ConfigNode) children.get("sectionId.email");
        // Any encryption value other than "none", null included, is reported when the platform
        // lacks SMTP encryption.
        if (!"none".equals(email.getParamValue("smtpEncryption"))) {
            if (!platform.supportsSmtpEncryption()) {
                messages.add(Messages.getString("general.platform.confirmation.encryption"));
            }
        }

        return messages;
    }

    /**
     * Null is rejected before any state changes. Area editors and variable are set first; pruning
     * runs only once a project is loaded.
     */
    public final void setPlatform(Platform platform) {
        if (platform == null) {
            throw new NullPointerException("Null parameter 'platform'");
        }

        this.platform = platform;
        this.app.getAreaEditors().setPlatform(platform);
        this.variables.setValue("platform", platform);

        // Before initialize there is no project, so only the platform is stored.
        if (this.projectNode != null) {
            Map projectChildren = this.projectNode.getChildrenByKey();

            if ((!platform.hasSharedVars()) && (AppConfig.isSet("features.sharedVars"))) {
                ConfigNode sharedVars = (ConfigNode) projectChildren.get("sectionId.sharedVars");
                ConfigNode sharedVarObjs = sharedVars.getChildrenByKey().get("sectionId.sharedVarObjs");
                sharedVarObjs.removeChildren();
            }

            if (!platform.hasCameras()) {
                ConfigNode cameras = (ConfigNode) projectChildren.get("sectionId.cameras");
                cameras.removeChildren();
            }

            if (!platform.supportsDoorPhone()) {
                ConfigNode doorPhone = (ConfigNode) projectChildren.get("sectionId.doorPhone");
                doorPhone.removeChildren();
                // The first option is the value that getConfirmationMessages treats as unused.
                doorPhone.setParamValue("type", doorPhone.getParam("type").getOptions().get(0));
            }

            if (!platform.supportsDoorBell()) {
                ((ConfigNode) projectChildren.get("sectionId.general")).setParamValue("doorBell", Boolean.FALSE);
            }

            if (!platform.supportsSmtpEncryption()) {
                ((ConfigNode) projectChildren.get("sectionId.email")).setParamValue("smtpEncryption", "none");
            }

            // The home page background is cleared on every platform change, not only for platforms
            // without it.
            ConfigNode specialPages = (ConfigNode) projectChildren.get("sectionId.specialPages");
            if (specialPages != null) {
                specialPages.setParamValue("homePageBg", null);
            }

            int zones = platform.getZonesMax();
            ConfigNode pages = (ConfigNode) projectChildren.get("sectionId.pages");
            // Removing through removeSection keeps the derived lists and limits in step. Each
            // removal shifts later pages down, so index "zones" is removed repeatedly: with 4
            // zones and 6 pages, index 4 is removed twice.
            while (pages.getChildCount() > zones) {
                removeSection((ConfigNode) pages.getChildAt(zones));
            }

            ConfigNode maps = (ConfigNode) projectChildren.get("sectionId.maps");
            // Maps are cleared whatever the new platform.
            maps.removeChildren();
        }

        // The section limits switch only after pruning has finished.
        this.sectionLimits.setPlatform(platform);
    }

    public final Platform getPlatform() {
        return this.platform;
    }

    // lowest version able to run every feature the project uses
    public final KnxVersion computeVersion() {
        // The version starts at V1_5 and is only ever raised through max, so the checks can run in
        // any order. For example, a door bell plus one generic camera gives max(V1_7, V1_9, V1_11)
        // = V1_11.
        KnxVersion version = KnxVersion.V1_5;
        Map children = this.projectNode.getChildrenByKey();

        ConfigNode general = (ConfigNode) children.get("sectionId.general");
        // Boolean parameters are unboxed directly here and below, so each must hold a non-null
        // value.
        if ((Boolean) general.getParamValue("rtEnabled")) {
            String sensorType = (String) general.getParamValue("sensorType");
            // The default sensor is "internal-" followed by the current platform's name; any other
            // sensor type needs V1_6.
            String defaultSensorType = "internal-" + this.platform.getName();
            if (!defaultSensorType.equals(sensorType)) {
                version = version.max(KnxVersion.V1_6);
            }

            Object mMode = general.getParamValue("mMode");
            if ("1bit_hc".equals(mMode)) {
                version = version.max(KnxVersion.V1_14);
            }
        }

        if ((Boolean) general.getParamValue("doorBell")) {
            version = version.max(KnxVersion.V1_7);
        }

        Object language = general.getParamValue("language");
        if ("ca".equals(language)) {
            version = version.max(KnxVersion.V1_10);
        }

        Object pageNames = general.getParamValue("pageNames");
        if ("sections".equals(pageNames)) {
            version = version.max(KnxVersion.V1_12);
        }

        Number webServerPort = (Number) general.getParamValue("webServerPort");
        // Any web server port other than 80 needs V1_12.
        if (webServerPort.intValue() != 80) {
            version = version.max(KnxVersion.V1_12);
        }

        ConfigNode specialPages = (ConfigNode) children.get("sectionId.specialPages");
        Boolean gesturesEnabled = (Boolean) specialPages.getParamValue("gestures");
        if (gesturesEnabled) {
            version = version.max(KnxVersion.V1_14);
        }

        ConfigNode pages = (ConfigNode) children.get("sectionId.pages");
        int pageCount = pages.getChildCount();
        // Walks pages, then their sections, then the components within each section.
        for (int i = 0; i < pageCount; ++i) {
            ConfigNode page = (ConfigNode) pages.getChildAt(i);

            int sectionCount = page.getChildCount();
            for (int j = 0; j < sectionCount; ++j) {
                ConfigNode section = (ConfigNode) page.getChildAt(j);

                int componentCount = section.getChildCount();
                for (int k = 0; k < componentCount; ++k) {
                    ConfigNode component = (ConfigNode) section.getChildAt(k);
                    String key = component.getKey();

                    if ("componentId.hvac".equals(key)) {
                        String type = (String) component.getParamValue("type");
                        if (("hc".equals(type)) || ("intesis".equals(type))
                                || (("irsc".equals(type)) && ("new".equals(component.getParamValue("version-irsc"))))) {
                            version = version.max(KnxVersion.V1_12);
                        }

                        if (("hc".equals(type)) 
                                && ("1bit_hc".equals(component.getParamValue("mMode")))) {
                            version = version.max(KnxVersion.V1_14);
                        }                            
                    } else if ("componentId.color".equals(key)) {
                        version = version.max(KnxVersion.V1_7);
                    }
                }
            }
        }

        ConfigNode scenes = (ConfigNode) children.get("sectionId.scenes");
        if ((Boolean) scenes.getParamValue("editable")){
            version = version.max(KnxVersion.V1_10);
        }

        ConfigNode security = (ConfigNode) children.get("sectionId.security");
        Map securityChildren = security.getChildrenByKey();
        ConfigNode psim = (ConfigNode) securityChildren.get("sectionId.psim");
        if ((Boolean) psim.getParamValue("runningObjs")) {
            version = version.max(KnxVersion.V1_9);
        }

        ConfigNode logic = (ConfigNode) children.get("sectionId.logic");
        Map logicChildren = logic.getChildrenByKey();
        ConfigNode converters = (ConfigNode) logicChildren.get("sectionId.converters");
        ConfigNode arithmeticFuncs = (ConfigNode) logicChildren.get("sectionId.arithmeticFuncs");
        // Any converter or arithmetic function at all needs V1_14.
        if ((converters.getChildCount() != 0) || (arithmeticFuncs.getChildCount() != 0)) {
        	version = version.max(KnxVersion.V1_14);
        }
        
        ConfigNode comparators = (ConfigNode) logicChildren.get("sectionId.comparators");

        int comparatorCount = comparators.getChildCount();
        for (int i = 0; i < comparatorCount; ++i) {
            ConfigNode comparator = (ConfigNode) comparators.getChildAt(i);
            String op = (String) comparator.getParamValue("op");
            String dpt = (String) comparator.getParamValue("dpt");
            // Any one of these comparator settings needs V1_14: less-than, less-or-equal, DPT10,
            // DPT11, or the "1o1c" object layout.
            if (("lt".equals(op)) || ("le".equals(op))
                    || ("DPT10".equals(dpt)) || ("DPT11".equals(dpt))
                    || ("1o1c".equals(comparator.getParamValue("objs")))) {
                version = version.max(KnxVersion.V1_14);
            }
        }

        ConfigNode email = (ConfigNode) children.get("sectionId.email");
        Map emailChildren = email.getChildrenByKey();
        ConfigNode emailNotifications = (ConfigNode) emailChildren.get("sectionId.emailNotifications");
        if (emailNotifications.getChildCount() != 0) {
            version = version.max(KnxVersion.V1_12);
        }

        ConfigNode doorPhone = (ConfigNode) children.get("sectionId.doorPhone");
        String doorPhoneType = (String) doorPhone.getParamValue("type");
        int doorPhoneChildCount = doorPhone.getChildCount();
        // More than one station needs V1_13 whatever the door phone type. With no stations, this
        // block adds nothing.
        if (doorPhoneChildCount > 1) {
            version = version.max(KnxVersion.V1_13);
        } else if (doorPhoneChildCount == 1) {
            // The encoding and the actions are settings of the door phone itself, the only child.
            ConfigNode station = (ConfigNode) doorPhone.getChildAt(0);
            if (("baudisch".equals(doorPhoneType))
                    || (("2n-helios-ip-pro".equals(doorPhoneType)) && ("mjpeg".equals(station.getParamValue("videoEncoding"))))) {
                version = version.max(KnxVersion.V1_13);
            } else if (("robin-sv".equals(doorPhoneType)) || ("alphatech".equals(doorPhoneType))
                    || ("tcs-avu-ip".equals(doorPhoneType)) || ("behnke".equals(doorPhoneType))
                    || (("mobotix-t24".equals(doorPhoneType)) && ("new".equals(station.getParamValue("mobotixActions"))))) {
                version = version.max(KnxVersion.V1_12);
            } else if ("2n-helios-ip-basic".equals(doorPhoneType)) {
                version = version.max(KnxVersion.V1_11);
            } else {
                version = version.max(KnxVersion.V1_6);
            }
        }

        // This check applies to any number of stations; the first station with HTTP door actions
        // is enough.
        if (("alphatech".equals(doorPhoneType)) || ("tcs-avu-ip".equals(doorPhoneType))) {
            for (int i = 0; i < doorPhoneChildCount; ++i) {
                ConfigNode child = (ConfigNode) doorPhone.getChildAt(i);
                if ("http".equals(child.getParamValue("doorActions"))) {
                    version = version.max(KnxVersion.V1_14);
                    break;
                }
            }
        }

        ConfigNode cameras = (ConfigNode) children.get("sectionId.cameras");
        int nCameras = cameras.getChildCount();
        if (nCameras != 0) {
            // Any camera needs V1_9.
            version = version.max(KnxVersion.V1_9);

            for (int i = 0; i < nCameras; ++i) {
                ConfigNode camera = (ConfigNode) cameras.getChildAt(i);
                String manufacturer = (String) camera.getParamValue("manufacturer");

                // The loop stops at the first camera that needs V1_11, because no camera check
                // here raises the version any higher.
                if ("generic".equals(manufacturer)) {
                    version = version.max(KnxVersion.V1_11);
                    break;
                }
                if ("vivotek".equals(manufacturer)) {
                    version = version.max(KnxVersion.V1_11);
                    break;
                }
                if ("mobotix".equals(manufacturer)) {
                    if ("t24m".equals(camera.getParamValue("model-mobotix"))) {
                        version = version.max(KnxVersion.V1_11);
                        break;
                    }
                }
                if ("axis".equals(manufacturer)) {
                    if ("m1011".equals(camera.getParamValue("model-axis"))) {
                        version = version.max(KnxVersion.V1_11);
                        break;
                    }
                }
            }
        }

        // Shared variables count only when the feature is configured and the section is enabled.
        if (AppConfig.isSet("features.sharedVars")) {
            ConfigNode sharedVars = (ConfigNode) children.get("sectionId.sharedVars");
            if ((Boolean) sharedVars.getParamValue("enabled")) {
                version = version.max(KnxVersion.V1_8);
            }
        }

        return version;
    }

    /**
     * A listener is registered only when a source is given, but the current value is returned in
     * both cases; an unknown name gives null.
     */
    public final Object watchVariable(String name, ParameterBase source, String key) {
        if (source != null) {
            this.variables.addListener(name, source, key);
        }

        return getVariable(name);
    }

    public final Object getVariable(String name) {
        return this.variables.getValue(name);
    }

    public final void setVariable(String name, Object value) {
        this.variables.setValue(name, value);
    }
}
