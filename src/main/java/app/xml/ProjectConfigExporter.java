/*
 * Writes a tree of ConfigNode sections as nested XML through an XmlWriter. exportProject writes a
 * whole project, and exportPage writes one page or component. exportProject looks up each section
 * of the root by key in a fixed order and either writes it inline or hands it to an export method.
 * Each export method opens an element, writes its attributes from node parameters, descends into
 * child nodes and group objects, and closes the element. The helpers at the bottom turn parameter
 * values into attribute text: they map values through the inherited option tables, leave out
 * values equal to a default and scale numbers by editor type. The platform field is set early in
 * exportProject and read later in the same call.
 */
package app.xml;

import app.address.AddressNode;
import app.address.ConfigNode;
import app.address.GroupObject;
import app.address.KnxVersion;
import app.config.AppConfig;
import app.ui.area.Area;
import app.ui2.ImageData;
import app.ui3.Platform;

import com.jalrerio.knxview.config.model.params.ParameterScene;
import com.jalrerio.knxview.config.model.params.ParameterTelegram;
import com.jalrerio.knxview.config.util.MimeCodec;
import com.jalrerio.knxview.config.util.ResourceRegistry;

import java.awt.Point;
import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Takes from ConfigOptions the option tables (trueFalse, levels0to4 and the like), findText,
 * Option, and the timeFormat and dateFormat objects used in formatValue. endTag takes no name, so
 * every export method must pair each startTag with one endTag on every path through it. A
 * RuntimeException thrown partway leaves the Writer holding a partial document with elements still
 * open.
 */
public final class ProjectConfigExporter extends ConfigOptions {

    /**
     * Receives every start tag, attribute and end tag. Nesting comes only from the order of
     * startTag and endTag calls. Throughout the class, the attributes of an element are written
     * right after its startTag and before any child startTag.
     */
    private XmlWriter xml;
    /**
     * Turns ImageData into the location text written for background attributes; writeImage calls
     * register once per image it writes.
     */
    private ResourceRegistry imageResolver;

    /**
     * Set from the root's platform parameter at the start of the general section and read again
     * for the room thermostat sensor type. exportPage neither sets nor reads it.
     */
    private Platform platform;

    /**
     * Only wraps the Writer in a new XmlWriter; nothing is written until an export method runs.
     */
    public ProjectConfigExporter(Writer w, ResourceRegistry imageResolver) {
        this.xml = new XmlWriter(w);
        this.imageResolver = imageResolver;
    }

    /**
     * Writes one node without the surrounding config element. A page node becomes a section
     * element with allowEmpty true, so it appears even with no components and then has type
     * "undefined". A node whose key starts with componentId. becomes its component element. Any
     * other key produces no output.
     */
    public final void exportPage(ConfigNode page) throws IOException {

        String key = page.getKey();
        if (key.equals("sectionId.page")) {

            exportZoneComponents(page, true);

        } else if (key.startsWith("componentId.")) {
            exportComponent(page);
        }

    }

    /**
     * Writes one config element whose children come in a fixed order: general, special-pages,
     * timers, security, scenes, logic-functions, zones, maps, gsm, door phones, shared-vars (only
     * when the feature flag is set), cameras and email. Each section is fetched by key from
     * getChildrenByKey, so the tree's child order does not matter. Most section nodes are
     * dereferenced right away, so a missing key makes a later call on null throw.
     */
    public final void exportProject(ConfigNode root, KnxVersion version) throws IOException {

        xml.startTag("config");
        {
            // The version text from KnxVersion.format is written before the general child opens,
            // so it stays an attribute of config.
            writeAttributeText("version", version.format());

            Map<String, ConfigNode> sections = root.getChildrenByKey();

            // The general node supplies comms, time, ui, thermostat and door bell settings. The
            // name, platform and every install flag are read from the root node instead.
            ConfigNode general = sections.get("sectionId.general");
            {
                xml.startTag("general");
                {

                    writeAttribute("name", root.getParamValue("name"));


                    // Finds the Platform by its stored full name and keeps it in the platform
                    // field. Its getName is needed later to recognise the platform-specific
                    // internal sensor type.
                    platform = Platform.findByFullName((String)(root.getParamValue("platform")));
                    writeAttributeText("platform", platform.getFullName());

                    xml.startTag("install");
                    // keepSettings goes through the falseTrue table into an attribute named
                    // resetSettings. It is left out when the mapped text equals "true".
                    writeMappedPropertyDefault(root, "keepSettings", falseTrue, "resetSettings", "true");
                    // keptSections is built only when keepSettings is true. It holds one letter
                    // per kept area, in the fixed order s, h, w, p, e, g, t, u, d, c. With only
                    // keepScenes and keepTimers true the value is "st". With every keep flag false
                    // it is an empty string, which is still written. Every flag is unboxed, so
                    // each must be present.
                    if ((Boolean)root.getParamValue("keepSettings")) {

                        String keptSections = "";
                        if ((Boolean)root.getParamValue("keepScenes"))
                            keptSections += "s";
                        if ((Boolean)root.getParamValue("keepHvac"))
                            keptSections += "h";
                        if ((Boolean)root.getParamValue("keepPasswords"))
                            keptSections += "w";
                        if ((Boolean)root.getParamValue("keepPsim"))
                            keptSections += "p";
                        if ((Boolean)root.getParamValue("keepEmail"))
                            keptSections += "e";
                        if ((Boolean)root.getParamValue("keepGsm"))
                            keptSections += "g";
                        if ((Boolean)root.getParamValue("keepTimers"))
                            keptSections += "t";
                        if ((Boolean)root.getParamValue("keepUISettings"))
                            keptSections += "u";
                        if ((Boolean)root.getParamValue("keepDoorPhone"))
                            keptSections += "d";
                        if ((Boolean)root.getParamValue("keepCameras"))
                            keptSections += "c";

                        writeAttributeText("keptSections", keptSections);
                    }
                    xml.endTag();

                    // Each comms attribute is left out when its parameter is missing or equals the
                    // listed default ("0" for startupDelay, "20" for both rates).
                    xml.startTag("comms");
                    writeDefaultedProperty(general, "startupDelay", "startupDelay", "0");
                    writeDefaultedProperty(general, "startupRate", "startupRate", "20");
                    writeDefaultedProperty(general, "sceneRate", "sceneRate", "20");
                    xml.endTag();

                    // The two rates are mapped through delayOptions and intervalOptions, and
                    // externalDateTime through yesNo into synchronize. The four date and time
                    // group objects are written only where a child exists under that key.
                    xml.startTag("time");
                    writeMappedPropertyDefault(general, "dateRate", delayOptions, "dateRate", "0");
                    writeMappedPropertyDefault(general, "timeRate", intervalOptions, "timeRate", "0");
                    writeMappedPropertyDefault(general, "externalDateTime", yesNo, "synchronize", "false");
                    exportObjProperty(general, "general.obj.date.o", "date-obj");
                    exportObjProperty(general, "general.obj.time.o", "time-obj");
                    exportObjProperty(general, "general.obj.date.i", "external-date-obj");
                    exportObjProperty(general, "general.obj.time.i", "external-time-obj");
                    xml.endTag();

                    // Language, long press, page names and the four level passwords are left out
                    // when they equal the listed defaults. webUserLogin, webUserPassword,
                    // webServerEnabled and a non-default port are always handed to the writer.
                    xml.startTag("ui");
                    writeDefaultedProperty(general, "language", "defaultLanguage", "es_ES");
                    writeDefaultedProperty(general, "longPress", "longPress", "100");
                    writeDefaultedProperty(general, "pageNames", "pageNames", "zones");
                    writeDefaultedProperty(general, "level1Password", "level1Password", "1111");
                    writeDefaultedProperty(general, "level2Password", "level2Password", "2222");
                    writeDefaultedProperty(general, "level3Password", "level3Password", "3333");
                    writeDefaultedProperty(general, "level4Password", "level4Password", "4444");
                    writeProperty(general, "webUserLogin", "webUserLogin");
                    writeProperty(general, "webUserPassword", "webUserPassword");
                    writeMappedProperty(general, "webServerEnabled", trueFalse, "webServerEnabled");
                    writeDefaultedProperty(general, "webServerPort", "webServerPort", "80");
                    xml.endTag();

                    // The room-thermostat element exists only when rtEnabled is true. Unboxing the
                    // Boolean requires rtEnabled to be present on the general node.
                    if ((Boolean)general.getParamValue("rtEnabled")) {
                        xml.startTag("room-thermostat");
                        {
                            writeProperty(general, "hysteresis", "hysteresis");
                            writeMappedProperty(general, "mMode", noneBitByteHc, "machineMode");
                            // A sensor type of "internal-" followed by the current platform's
                            // getName is reduced to "internal". For a platform named P,
                            // "internal-P" is written as "internal" and gets tempCorrection. A
                            // stored plain "internal" also gets tempCorrection. Any other value,
                            // including "internal-" with a different platform name, is written
                            // unchanged and gets no tempCorrection.
                            String sensorType = (String)general.getParamValue("sensorType");
                            if (("internal-" + platform.getName()).equals(sensorType))
                                sensorType = "internal";
                            writeAttributeText("sensorType", sensorType);
                            if ("internal".equals(sensorType)) {
                                writeProperty(general, "tempCorrection", "tempCorrection");
                            }
                            exportObjProperty(general, "general.roomThermostat.obj.activate", "activate-obj");
                            exportObjProperty(general, "general.roomThermostat.obj.targetTemp", "target-temp-obj");
                            exportObjProperty(general, "general.roomThermostat.obj.heatMode", "heat-mmode-obj");
                            exportObjProperty(general, "general.roomThermostat.obj.coolMode", "cool-mmode-obj");
                            exportObjProperty(general, "general.roomThermostat.obj.hcMode", "hc-mmode-obj");
                            exportObjProperty(general, "general.roomThermostat.obj.heat", "heat-obj");
                            exportObjProperty(general, "general.roomThermostat.obj.cool", "cool-obj");
                            exportObjProperty(general, "general.roomThermostat.obj.remoteTemp", "remote-temp-obj");
                            exportObjProperty(general, "general.roomThermostat.obj.internalTemp", "internal-temp-obj");
                        }
                        xml.endTag();
                    }

                    // The door-bell element and its single object are written only when the
                    // doorBell flag is true.
                    if ((Boolean)general.getParamValue("doorBell")) {
                        xml.startTag("door-bell");
                        exportObjProperty(general, "general.obj.doorBell", "door-bell-obj");
                        xml.endTag();
                    }

                }
                xml.endTag();
            }

            // The special-pages element holds two children: home, then special-pages-access.
            ConfigNode specialPages = sections.get("sectionId.specialPages");
            {
                xml.startTag("special-pages");
                {

                    xml.startTag("home");
                    {

                        // The home background is registered with imageResolver and written as its
                        // returned location; a null image writes no attribute.
                        writeImage("background", (ImageData)specialPages.getParamValue("homePageBg"));

                        writeMappedPropertyDefault(specialPages, "initSession", trueFalse, "initSession", "false");

                        // The gestures flag and the four direction objects are written
                        // independently. Direction objects that exist are exported even when
                        // gestures maps to its default "false".
                        writeMappedPropertyDefault(specialPages, "gestures", trueFalse, "gestures", "false");
                        exportObjProperty(specialPages, "specialPages.gestures.obj.u", "gesture-u-obj");
                        exportObjProperty(specialPages, "specialPages.gestures.obj.d", "gesture-d-obj");
                        exportObjProperty(specialPages, "specialPages.gestures.obj.l", "gesture-l-obj");
                        exportObjProperty(specialPages, "specialPages.gestures.obj.r", "gesture-r-obj");
                    }
                    xml.endTag();


                    // Each access level is mapped through levels0to4 by writeEnumProperty and left
                    // out when the mapped text is empty.
                    xml.startTag("special-pages-access");
                    {
                        writeEnumProperty(specialPages, "timersAccessLevel", "timers");
                        writeEnumProperty(specialPages, "securityAccessLevel", "security");
                        writeEnumProperty(specialPages, "settingsAccessLevel", "settings");
                        writeEnumProperty(specialPages, "userSettingsAccessLevel", "userSettings");
                        writeEnumProperty(specialPages, "installSettingsAccessLevel", "installSettings");
                        writeEnumProperty(specialPages, "sceneSettingsAccessLevel", "sceneSettings");
                        writeEnumProperty(specialPages, "psimSettingsAccessLevel", "psimSettings");
                        writeEnumProperty(specialPages, "emailSettingsAccessLevel", "emailSettings");
                        writeEnumProperty(specialPages, "gsmSettingsAccessLevel", "gsmSettings");
                    }
                    xml.endTag();

                }
                xml.endTag();
            }

            ConfigNode timers = sections.get("sectionId.timers");
            {
                exportTimers(timers);
            }

            // The security node has its own children map, from which both the alarms list and the
            // psim subsection are fetched by key.
            ConfigNode security = sections.get("sectionId.security");
            {
                xml.startTag("security");
                {

                    Map<String, ConfigNode> securitySections = security.getChildrenByKey();

                    exportAlarms(securitySections.get("sectionId.alarms"));

                    ConfigNode psim = securitySections.get("sectionId.psim");
                    {
                        xml.startTag("psim");

                        // The control object needs activateObj, and the day and night running
                        // objects need runningObjs. The psim-objs list between them is always
                        // written, even with no children.
                        if ((Boolean)psim.getParamValue("activateObj"))
                            exportObjProperty(psim, "psim.obj.activate", "control-obj");

                        exportPsimObjs(psim.getChildrenByKey().get("sectionId.psimObjs"));

                        if ((Boolean)psim.getParamValue("runningObjs")) {
                            exportObjProperty(psim, "psim.obj.dayRunning", "day-running-obj");
                            exportObjProperty(psim, "psim.obj.nightRunning", "night-running-obj");
                        }

                        xml.endTag();
                    }

                }
                xml.endTag();
            }

            ConfigNode scenes = sections.get("sectionId.scenes");
            {
                xml.startTag("scenes");
                {
                    // editable is unboxed and written as "true" or "false" on every export.
                    writeAttributeText("editable", Boolean.toString((Boolean)scenes.getParamValue("editable")));

                    // A null startupScene or the none entity writes no attribute. Otherwise the
                    // scene's position minus one is written. exportSceneDefs numbers its scene
                    // elements from 0 in child order, so the two line up when positions start at
                    // 1.
                    ConfigNode startupScene = (ConfigNode)scenes.getParamValue("startupScene");
                    if (startupScene != null && !startupScene.getKey().equals("entityType.none")) {
                        writeAttributeText("startupScene", String.valueOf(startupScene.getPosition()-1));
                    }

                    // control-obj is written only when the sceneControl group object exists. Its
                    // memorize attribute comes from the scenes node, not from the object, and is
                    // written before the object's size, flags and addresses.
                    GroupObject sceneControl = scenes.findChild("scenes.obj.sceneControl");
                    if (sceneControl != null) {
                        xml.startTag("control-obj");
                        {
                            writeMappedProperty(scenes, "remoteMemorize", trueFalse, "memorize");
                            exportObjDetails(sceneControl);
                        }
                        xml.endTag();
                    }

                    Map<String, ConfigNode> sceneSections = scenes.getChildrenByKey();

                    // Scene objects and scene definitions each number their elements from 0 with
                    // their own counter.
                    exportSceneObjs(sceneSections.get("sectionId.sceneObjs"));
                    exportSceneDefs(sceneSections.get("sectionId.sceneDefs"));
                }
                xml.endTag();
            }

            ConfigNode logic = sections.get("sectionId.logic");
            {
                // All logic functions are written as siblings directly inside logic-functions,
                // with no list element per kind, in the order gates, multiplexers, delayers,
                // comparators, converters, arithmetic.
                xml.startTag("logic-functions");

                Map<String, ConfigNode> logicSections = logic.getChildrenByKey();

                exportLogicGates(logicSections.get("sectionId.logicGates"));
                exportMultiplexers(logicSections.get("sectionId.multiplexers"));
                exportDelayers(logicSections.get("sectionId.delayers"));
                exportComparators(logicSections.get("sectionId.comparators"));
                exportConverters(logicSections.get("sectionId.converters"));
                exportArithmetic(logicSections.get("sectionId.arithmeticFuncs"));

                xml.endTag();
            }

            // The zones come from the section keyed sectionId.pages.
            ConfigNode zones = sections.get("sectionId.pages");
            {
                exportZones(zones);
            }

            ConfigNode maps = sections.get("sectionId.maps");
            {
                exportMaps(maps);
            }

            ConfigNode gsm = sections.get("sectionId.gsm");
            {
                // The gsm element's own attributes are written before its actions and
                // notifications open, so they stay on gsm.
                xml.startTag("gsm");
                {
                    writeMappedProperty(gsm, "enabled", trueFalse, "enabled");
                    writeProperty(gsm, "countryCode", "countryCode");
                    writeProperty(gsm, "trunkPrefix", "trunkPrefix");

                    Map<String, ConfigNode> gsmSections = gsm.getChildrenByKey();

                    exportGsmActions(gsmSections.get("sectionId.gsmActions"));
                    exportGsmNotifications(gsmSections.get("sectionId.gsmNotifications"));
                }
                xml.endTag();
            }

            ConfigNode doorPhones = sections.get("sectionId.doorPhone");
            {
                exportDoorPhones(doorPhones);
            }

            // The sharedVars node is fetched in every case but read only when AppConfig reports
            // features.sharedVars as set. Otherwise no shared-vars element appears at all.
            ConfigNode sharedVars = sections.get("sectionId.sharedVars");
            {
                if (AppConfig.isSet("features.sharedVars")) {
                    xml.startTag("shared-vars");
                    {
                        writeMappedProperty(sharedVars, "enabled", trueFalse, "enabled");
                        writeProperty(sharedVars, "ipAddress", "serverIpAddress");
                        writeProperty(sharedVars, "protocol", "serverProtocol");
                        exportSharedVarObjs(sharedVars.getChildrenByKey().get("sectionId.sharedVarObjs"));
                    }
                    xml.endTag();
                }
            }

            ConfigNode cameras = sections.get("sectionId.cameras");
            {
                exportCameras(cameras);
            }

            ConfigNode email = sections.get("sectionId.email");
            {
                // Email notifications are fetched before the email tag opens because their count
                // decides the enabled attribute.
                Map<String, ConfigNode> emailSections = email.getChildrenByKey();
                ConfigNode emailNotifications = emailSections.get("sectionId.emailNotifications");

                // enabled is derived from whether any notification child exists, not from a stored
                // flag. Zero children gives findText(trueFalse, false). The SMTP settings are
                // written in either case.
                boolean enabled = emailNotifications.getChildCount() > 0;
                xml.startTag("email");
                {
                    writeAttributeText("enabled", findText(trueFalse, enabled));

                    writeProperty(email, "smtpHost", "smtpHost");
                    writeProperty(email, "smtpPort", "smtpPort");
                    writeMappedProperty(email, "smtpAuth", trueFalse, "smtpAuth");
                    writeProperty(email, "smtpUsername", "smtpUsername");
                    writeProperty(email, "smtpPassword", "smtpPassword");
                    writeProperty(email, "smtpEncryption", "smtpEncryption");
                    writeProperty(email, "emailFrom", "emailFrom");
                    writeProperty(email, "emailTo", "emailTo");
                    exportEmailNotifications(emailNotifications);
                }
                xml.endTag();
            }
        }
        xml.endTag();
    }

    /**
     * Writes one channel element per child of the timers node, in child order, inside a timers
     * wrapper. Only channels whose mode is "commObj" get type, format, limits and value objects.
     * The enable object is tried for every channel.
     */
    private void exportTimers(ConfigNode node) throws IOException {
        xml.startTag("timers");
        {
            Enumeration iter = node.children();
            while (iter.hasMoreElements()) {
                ConfigNode channel = (ConfigNode)iter.nextElement();
                xml.startTag("channel");
                {
                    writeDefaultedProperty(channel, "name", "name", "");
                    writeMappedPropertyDefault(channel, "mode", controlModes, "mode", "");
                    // equals is called on the mode value itself, so every channel must carry a
                    // non-null mode parameter.
                    if (channel.getParamValue("mode").equals("commObj")) {
                        writeProperty(channel, "dpt", "type");
                        writeFormat(channel);

                        Object dpt = channel.getParamValue("dpt");
                        String dptStr = defaultString(dpt, "");
                        // DPT1 channels get no limits. Other types get writeLimits with extended
                        // false, so no Send variants of the limit attributes are written here.
                        if (dptStr != null && !dptStr.equals("DPT1")) {
                            writeLimits(channel, false);
                        }
                        // The three keys are tried in turn and all are tagged value-obj.
                        // exportObjTagged skips missing objects, so only the objects that exist
                        // produce elements.
                        exportObjProperty(channel, "attrib.object.id.accionamiento", "value-obj");
                        exportObjProperty(channel, "attrib.object.id.envio.valor.byte", "value-obj");
                        exportObjProperty(channel, "attrib.object.id.envio.valor.bytes", "value-obj");
                    }
                    exportObjProperty(channel, "attrib.object.id.habilitar.canal", "enable-obj");
                }
                xml.endTag();
            }
        }
        xml.endTag();
    }

    /**
     * Writes an alarms wrapper with one alarm element per child. Name and text are always passed
     * to the writer. The remaining settings are mapped and left out when they equal their
     * defaults.
     */
    private void exportAlarms(ConfigNode node) throws IOException {
        xml.startTag("alarms");
        {
            Enumeration iter = node.children();
            while (iter.hasMoreElements()) {
                ConfigNode alarm = (ConfigNode)iter.nextElement();
                xml.startTag("alarm");
                {
                    writeAttribute("name", alarm.getParamValue("name"));
                    writeAttribute("text", alarm.getParamValue("text"));

                    writeMappedPropertyDefault(alarm, "polarity", zeroOne, "polarity", "1");
                    writeMappedPropertyDefault(alarm, "sound", trueFalse, "sound", "true");
                    writeMappedPropertyDefault(alarm, "manualAck", trueFalse, "manualAck", "true");
                    writeMappedPropertyDefault(alarm, "sendOnAck", noneZeroOne, "sendOnAck", "none");
                    writeMappedPropertyDefault(alarm, "externalAck", optionalZeroOne, "externalAck", "none");
                    writeMappedProperty(alarm, "offRequired", trueFalse, "offRequired");
                    // reappearanceTime is considered only when offRequired is true, and is left
                    // out when delayMinutes maps the value to "0". offRequired itself is always
                    // written, so it must be present for the unboxing here.
                    if ((Boolean)alarm.getParamValue("offRequired")) {
                        writeMappedPropertyDefault(alarm, "reappearance", delayMinutes, "reappearanceTime", "0");
                    }

                    exportObjProperty(alarm, "alarm.obj.state", "state-obj");
                    exportObjProperty(alarm, "alarm.obj.ack", "ack-obj");
                    exportObjProperty(alarm, "alarm.obj.externalAck", "external-ack-obj");
                }
                xml.endTag();
            }
        }
        xml.endTag();
    }

    /**
     * Writes a psim-objs wrapper with one psim-obj per child. Each element carries name, day and
     * night flags, and the group object's details as attributes of psim-obj itself.
     */
    private void exportPsimObjs(ConfigNode node) throws IOException {
        xml.startTag("psim-objs");
        {
            Enumeration iter = node.children();
            while (iter.hasMoreElements()) {
                ConfigNode psimObj = (ConfigNode)iter.nextElement();
                xml.startTag("psim-obj");
                {
                    writeProperty(psimObj, "name", "name");

                    // Both flags come from one schedule key. day is true for the day and dayNight
                    // keys, and night for the night and dayNight keys. So dayNight gives
                    // day="true" night="true", and any other key gives two "false" attributes.
                    String schedule = (String)psimObj.getParamValue("psimObj.schedule");
                    boolean day = schedule.equals("psimObj.schedule.day") || schedule.equals("psimObj.schedule.dayNight");
                    boolean night = schedule.equals("psimObj.schedule.night") || schedule.equals("psimObj.schedule.dayNight");
                    writeAttributeText("day", Boolean.toString(day));
                    writeAttributeText("night", Boolean.toString(night));

                    // The node's first child must be its GroupObject. The cast and getChildAt(0)
                    // fail if it is not.
                    exportObjDetails((GroupObject)psimObj.getChildAt(0));
                }
                xml.endTag();
            }
        }
        xml.endTag();
    }

    /**
     * ids come from a counter starting at 0 in child order, not from getPosition. Removing or
     * moving a scene object renumbers every later one.
     */
    private void exportSceneObjs(ConfigNode node) throws IOException {
        xml.startTag("scene-objs");
        {
            int id = 0;

            Enumeration iter = node.children();
            while (iter.hasMoreElements()) {
                ConfigNode sceneObj = (ConfigNode)iter.nextElement();
                xml.startTag("scene-obj");
                {
                    writeAttributeText("id", Integer.toString(id));

                    writeProperty(sceneObj, "name", "name");
                    writeProperty(sceneObj, "dpt", "type");
                    writeMappedPropertyDefault(sceneObj, "format", percentOptions, "format", "");
                    // ignoreMemorize is mapped through falseTrue into the memorize attribute,
                    // which is left out when the mapped text is "true".
                    writeMappedPropertyDefault(sceneObj, "ignoreMemorize", falseTrue, "memorize", "true");

                    exportObjDetails((GroupObject)sceneObj.getChildAt(0));
                }
                xml.endTag();

                id++;
            }
        }
        xml.endTag();
    }

    /**
     * Writes one scene element per definition node, with ids counted from 0 in child order. Each
     * scene lists its included objects and values, and its excluded ones when there are any, as
     * comma-joined strings.
     */
    private void exportSceneDefs(ConfigNode node) throws IOException {
        xml.startTag("scene-defs");
        {
            int id = 0;

            Enumeration iter = node.children();
            while (iter.hasMoreElements()) {
                ConfigNode sceneDef = (ConfigNode)iter.nextElement();
                xml.startTag("scene");
                {
                    writeAttributeText("id", Integer.toString(id));

                    StringBuffer iObjs = new StringBuffer();
                    StringBuffer iValues = new StringBuffer();
                    StringBuffer niObjs = new StringBuffer();
                    StringBuffer niValues = new StringBuffer();

                    // Each entry of the ParameterScene goes either into the included pair of
                    // buffers or into the excluded pair. A comma is added to both buffers of a
                    // pair only when the pair already holds an entry, so objects and values stay
                    // aligned by position. With instance indices 4, 7 and 9 and only 7 excluded,
                    // objs is "4,9" and nobjs is "7".
                    ParameterScene definition = (ParameterScene)sceneDef.getParam("definition");
                    for (int i = 0; i < definition.getSize(); i++) {
                        boolean included = definition.isIncludedInScene(i);

                        StringBuffer iObjCurrent = included ? iObjs : niObjs;
                        StringBuffer iValuesCurrent = included ? iValues : niValues;

                        if (iObjCurrent.length() > 0) {
                            iObjCurrent.append(",");
                            iValuesCurrent.append(",");
                        }
                        iObjCurrent.append(Integer.toString(definition.getObjInstanceIndex(i)));
                        // Initial values go through formatScaled, so they must be Numbers. A value
                        // of 50 with editor type 8 gives 50*255/100 = "127.5".
                        iValuesCurrent.append(formatScaled((Number)definition.getInitialValue(i), definition.getEditorType(i)));
                    }

                    // name is written after the loop but still before any child tag, so it stays
                    // an attribute of scene. It is left out when missing or empty.
                    writeDefaultedProperty(sceneDef, "name", "name", "");
                    writeAttributeText("objs", iObjs.toString());
                    writeAttributeText("values", iValues.toString());
                    // nobjs and nvalues appear only when at least one entry was excluded. objs and
                    // values are always written, even as empty strings.
                    if (niObjs.length() > 0) {
                        writeAttributeText("nobjs", niObjs.toString());
                        writeAttributeText("nvalues", niValues.toString());
                    }
                }
                xml.endTag();

                id++;
            }
        }
        xml.endTag();
    }

    /**
     * Each child becomes a gate element; the caller provides the enclosing logic-functions. Every
     * group object whose key starts with the input prefix is written as its own input-obj, in the
     * order findChildrenByPrefix returns them.
     */
    private void exportLogicGates(ConfigNode node) throws IOException {

        Enumeration iter = node.children();
        while (iter.hasMoreElements()) {
            ConfigNode gate = (ConfigNode)iter.nextElement();
            xml.startTag("gate");
            {
                writeProperty(gate, "name", "name");
                writeMappedProperty(gate, "op", logicGates, "op");
                writeProperty(gate, "inputs", "inputs");
                writeMappedPropertyDefault(gate, "filter", noneOneZero, "filter", "none");
                writeMappedPropertyDefault(gate, "sendOnInput", trueFalse, "sendOnInput", "true");

                exportObjList(gate, "logicFunction.obj.input", "input-obj");
                exportObjProperty(gate, "logicFunction.obj.output", "output-obj");
                exportLockObj(gate, "logicFunction.obj.lock");
            }
            xml.endTag();
        }

    }

    /**
     * The op text from muxModes picks the tag. Text starting with "mux" gives a mux element and
     * anything else a demux element. The same text is also written as the op attribute. op must
     * map to non-null text because startsWith is called on it.
     */
    private void exportMultiplexers(ConfigNode node) throws IOException {

        Enumeration iter = node.children();
        while (iter.hasMoreElements()) {
            ConfigNode mux = (ConfigNode)iter.nextElement();

            String op = findText(muxModes, mux.getParamValue("op"));

            String tag = op.startsWith("mux") ? "mux" : "demux";
            xml.startTag(tag);
            {
                writeProperty(mux, "name", "name");
                writeAttributeText("op", op);
                writeAttribute("type", mux.getParamValue("dpt"));
                writeMappedPropertyDefault(mux, "sendOnControl", trueFalse, "sendOnControl", "false");

                exportObjList(mux, "logicFunction.obj.input", "input-obj");
                exportObjList(mux, "logicFunction.obj.output", "output-obj");

                // One-bit control objects are numbered control0-obj, control1-obj and so on, in
                // prefix-match order. Wider control objects are all tagged control-obj and do not
                // advance the counter. Two 1-bit objects and one wider object give control0-obj,
                // control1-obj and control-obj.
                int controlNumber = 0;
                List<GroupObject> control = mux.findChildrenByPrefix("mux.obj.control");
                for (GroupObject obj : control) {
                    int size = obj.getSize().getBitCount();
                    String id = size == 1 ? ("control" + controlNumber++ + "-obj") : "control-obj";
                    exportObjTagged(obj, id);
                }
                exportLockObj(mux, "logicFunction.obj.lock");
            }
            xml.endTag();
        }

    }

    /**
     * Each child becomes a comparator element. Its objs attribute is left out when it equals "2o",
     * which is also the layout in which no valueB constant is written.
     */
    private void exportComparators(ConfigNode node) throws IOException {

        Enumeration iter = node.children();
        while (iter.hasMoreElements()) {
            ConfigNode comparator = (ConfigNode)iter.nextElement();
            xml.startTag("comparator");
            {
                writeProperty(comparator, "name", "name");
                writeMappedPropertyDefault(comparator, "op", comparisons, "op", "");
                writeDefaultedProperty(comparator, "objs", "objs", "2o");
                writeProperty(comparator, "dpt", "type");
                writeMappedPropertyDefault(comparator, "format", percentOptions, "format", "");
                writeMappedPropertyDefault(comparator, "sendOnInput", trueFalse, "sendOnInput", "true");
                writeDefaultedProperty(comparator, "hysteresis", "hysteresis", "0");
                writeDefaultedProperty(comparator, "threshold", "threshold", "0");
                writeMappedPropertyDefault(comparator, "actionTrue", edgeOptions, "true", "1");
                writeMappedPropertyDefault(comparator, "actionFalse", edgeOptions, "false", "0");

                // valueB is written only for the "1o1c" layout. It goes through formatValue, so
                // DPT1 gives an integer, DPT10 and DPT11 go through the time and date formatters,
                // and other types are scaled by the parameter's own editor type.
                if ("1o1c".equals(comparator.getParamValue("objs"))) {
                    ParameterTelegram valueB = (ParameterTelegram)comparator.getParam("valueB");

                    Object dpt = comparator.getParamValue("dpt");
                    String dptStr = defaultString(dpt, "");
                    writeAttribute("valueB", formatValue(valueB.getValue(), dptStr, valueB.getEditorType()));
                }

                exportObjList(comparator, "comparator.obj.input", "input-obj");
                exportObjProperty(comparator, "logicFunction.obj.output", "output-obj");
                exportLockObj(comparator, "logicFunction.obj.lock");
            }
            xml.endTag();
        }

    }

    /**
     * Each child becomes a delayer element. The delay base and the cancel-on-next behaviour are
     * mapped through timeSteps and cancelIgnore. delayFactor and type are written as stored. There
     * is exactly one input and one output key.
     */
    private void exportDelayers(ConfigNode node) throws IOException {

        Enumeration iter = node.children();
        while (iter.hasMoreElements()) {
            ConfigNode delayer = (ConfigNode)iter.nextElement();
            xml.startTag("delayer");
            {
                writeProperty(delayer, "name", "name");
                writeMappedProperty(delayer, "base", timeSteps, "delayBase");
                writeMappedProperty(delayer, "newEvent", cancelIgnore, "cancelOnNext");
                writeProperty(delayer, "factor", "delayFactor");
                writeProperty(delayer, "dpt", "type");

                exportObjProperty(delayer, "logicFunction.obj.input", "input-obj");
                exportObjProperty(delayer, "logicFunction.obj.output", "output-obj");
                exportLockObj(delayer, "logicFunction.obj.lock");
            }
            xml.endTag();
        }

    }

    /**
     * Each child becomes a converter element with two constants, value0 and value1. Both are
     * always written through formatScaled, so both parameters must hold Numbers.
     */
    private void exportConverters(ConfigNode node) throws IOException {

        Enumeration iter = node.children();
        while (iter.hasMoreElements()) {
            ConfigNode converter = (ConfigNode)iter.nextElement();
            xml.startTag("converter");
            {
                writeProperty(converter, "name", "name");
                writeProperty(converter, "dpt", "type");
                writeMappedPropertyDefault(converter, "format", percentOptions, "format", "");

                ParameterTelegram value0 = (ParameterTelegram)converter.getParam("value0");
                ParameterTelegram value1 = (ParameterTelegram)converter.getParam("value1");
                // Editor type 10 scales by 255/360, so a stored 90 is written as 90*255/360 =
                // "63.75". Editor types other than 8 and 10 are written as the number's own text.
                writeAttributeText("value0", formatScaled((Number)value0.getValue(), value0.getEditorType()));
                writeAttributeText("value1", formatScaled((Number)value1.getValue(), value1.getEditorType()));

                exportObjProperty(converter, "logicFunction.obj.input", "input-obj");
                exportObjProperty(converter, "logicFunction.obj.output", "output-obj");
                exportLockObj(converter, "logicFunction.obj.lock");
            }
            xml.endTag();
        }

    }

    /**
     * Has the same shape as exportComparators, with three differences: op is written without
     * mapping, no hysteresis, threshold or edge actions are written, and valueB for "1o1c" goes
     * straight to formatScaled. So valueB never gets the DPT1, time or date formatting that
     * formatValue applies.
     */
    private void exportArithmetic(ConfigNode node) throws IOException {
        Enumeration iter = node.children();
        while (iter.hasMoreElements()) {
            ConfigNode arithmetic = (ConfigNode)iter.nextElement();
            xml.startTag("arithmetic");
            {
                writeProperty(arithmetic, "name", "name");
                writeProperty(arithmetic, "op", "op");
                writeDefaultedProperty(arithmetic, "objs", "objs", "2o");
                writeProperty(arithmetic, "dpt", "type");
                writeMappedPropertyDefault(arithmetic, "format", percentOptions, "format", "");
                writeMappedPropertyDefault(arithmetic, "sendOnInput", trueFalse, "sendOnInput", "true");

                if ("1o1c".equals(arithmetic.getParamValue("objs"))) {
                    ParameterTelegram valueB = (ParameterTelegram)arithmetic.getParam("valueB");
                    writeAttributeText("valueB", formatScaled((Number)valueB.getValue(), valueB.getEditorType()));
                }

                exportObjList(arithmetic, "arithmetic.obj.input", "input-obj");
                exportObjProperty(arithmetic, "logicFunction.obj.output", "output-obj");
                exportLockObj(arithmetic, "logicFunction.obj.lock");
            }
            xml.endTag();
        }

    }

    /**
     * Writes lock-obj only when the lock group object exists. Its sendOnUnlock and lockValue
     * attributes are read from the parent function node and written before the object's own size,
     * flags and addresses.
     */
    private void exportLockObj(ConfigNode parent, String key) throws IOException {
        GroupObject lock = parent.findChild(key);
        if (lock != null) {
            xml.startTag("lock-obj");
            {
                writeMappedPropertyDefault(parent, "sendOnUnlock", trueFalse, "sendOnUnlock", "false");
                writeMappedPropertyDefault(parent, "lockValue", oneZero, "lockValue", "1");
                exportObjDetails(lock);
            }
            xml.endTag();
        }
    }

    /**
     * Each zone's id is its getPosition, the same number map areas write in zone-ref. Every child
     * of a zone is a section exported with allowEmpty false, so sections without components leave
     * nothing in the output.
     */
    private void exportZones(ConfigNode node) throws IOException {

        xml.startTag("zones");
        {

            Enumeration i = node.children();
            while (i.hasMoreElements()) {
                ConfigNode zone = (ConfigNode)i.nextElement();
                xml.startTag("zone");
                {
                    writeAttributeText("id", Integer.toString(zone.getPosition()));

                    writeAttribute("name", zone.getParamValue("name"));

                    Enumeration j = zone.children();
                    while (j.hasMoreElements()) {
                        ConfigNode section = (ConfigNode)j.nextElement();
                        exportZoneComponents(section, false);
                    }
                }
                xml.endTag();
            }
        }
        xml.endTag();
    }

    /**
     * Each map's id is its getPosition, which is what map-ref targets write. The background image
     * and name are attributes of map, followed by one reference element per area child.
     */
    private void exportMaps(ConfigNode node) throws IOException {

        xml.startTag("maps");
        {

            Enumeration i = node.children();
            while (i.hasMoreElements()) {
                ConfigNode map = (ConfigNode)i.nextElement();
                xml.startTag("map");
                {
                    writeAttributeText("id", Integer.toString(map.getPosition()));

                    writeAttribute("name", map.getParamValue("name"));

                    writeImage("background", (ImageData)map.getParamValue("image"));

                    Enumeration j = map.children();
                    while (j.hasMoreElements()) {
                        ConfigNode area = (ConfigNode)j.nextElement();

                        // The area's target picks the element. Null or the none entity gives
                        // empty-ref. A sectionId.map node gives map-ref and a sectionId.zone node
                        // gives zone-ref, each with the target's position. Any other key throws
                        // and leaves the map element open.
                        ConfigNode target = (ConfigNode)area.getParamValue("target");
                        if (target == null || target.getKey().equals("entityType.none")) {
                            xml.startTag("empty-ref");
                        } else if (target.getKey().equals("sectionId.map")) {
                            xml.startTag("map-ref");
                            writeAttributeText("map", String.valueOf(target.getPosition()));
                        } else if (target.getKey().equals("sectionId.zone")) {
                            xml.startTag("zone-ref");
                            writeAttributeText("zone", String.valueOf(target.getPosition()));
                        } else {
                            throw new RuntimeException("Unknown target: " + target);
                        }

                        // polygon and name are written on whichever reference element was opened
                        // above, and that element is closed by the single endTag that follows.
                        writeAttributeText("polygon", polygonToString((Area)area.getParamValue("polygon")));
                        writeProperty(area, "name", "name");
                        xml.endTag();
                    }
                }
                xml.endTag();
            }
        }
        xml.endTag();
    }

    /**
     * Joins the area's points as x,y pairs separated by " ; ". Points (10,20) and (30,40) give
     * "10,20 ; 30,40". An area with no points gives an empty string.
     */
    private static String polygonToString(Area area) {
        StringBuffer buf = new StringBuffer();
        int i = 0;
        for (Point p: area.getPoints()) {
            if (i++ > 0)
                buf.append(" ; ");
            buf.append(p.x).append(',').append(p.y);
        }
        return buf.toString();
    }

    /**
     * Writes a notifications wrapper inside email with one notification element per child. The
     * format attributes are skipped for DPT1. Each value object key is tried and tagged value-obj.
     */
    private void exportEmailNotifications(ConfigNode node) throws IOException {

        xml.startTag("notifications");
        {
            Enumeration i = node.children();
            while (i.hasMoreElements()) {
                ConfigNode notification = (ConfigNode)i.nextElement();
                xml.startTag("notification");
                {
                    writeProperty(notification, "name", "name");
                    writeProperty(notification, "dpt", "type");
                    if (!"DPT1".equals(notification.getParamValue("dpt"))) {
                        writeFormat(notification);
                    }

                    // The subject is encoded with MimeCodec.encodeHeader before being written. The
                    // cast requires subj to be a String. The body text is written as stored.
                    writeAttributeText("subj", MimeCodec.encodeHeader((String)notification.getParamValue("subj")));
                    writeAttribute("text", notification.getParamValue("text"));
                    writeMappedProperty(notification, "trigger", eventChange, "trigger");
                    exportObjProperty(notification, "notification.object.1bit", "value-obj");
                    exportObjProperty(notification, "notification.object.1byte", "value-obj");
                    exportObjProperty(notification, "notification.object.2bytes", "value-obj");
                }
                xml.endTag();
            }
        }
        xml.endTag();
    }

    /**
     * callAction is an attribute of the actions wrapper, so it is written before any action child.
     * It holds the referenced node's position and is skipped for null or the none entity.
     */
    private void exportGsmActions(ConfigNode node) throws IOException {

        xml.startTag("actions");
        {

            ConfigNode callAction = (ConfigNode)node.getParamValue("callAction");
            if (callAction != null && !callAction.getKey().equals("entityType.none")) {
                writeAttribute("callAction", callAction.getPosition());
            }

            Enumeration i = node.children();
            while (i.hasMoreElements()) {
                ConfigNode action = (ConfigNode)i.nextElement();
                xml.startTag("action");
                {
                    writeProperty(action, "name", "name");
                    writeProperty(action, "dpt", "type");
                    if (!"DPT1".equals(action.getParamValue("dpt"))) {
                        writeFormat(action);
                    }

                    writeAttribute("defaultValue", action.getParamValue("defaultValue"));
                    exportObjProperty(action, "gsmAction.object.1bit", "value-obj");
                    exportObjProperty(action, "gsmAction.object.1byte", "value-obj");
                    exportObjProperty(action, "gsmAction.object.2bytes", "value-obj");
                }
                xml.endTag();
            }
        }
        xml.endTag();
    }

    /**
     * Same layout as the email notifications but without a subject. These elements sit inside the
     * gsm element instead.
     */
    private void exportGsmNotifications(ConfigNode node) throws IOException {

        xml.startTag("notifications");
        {
            Enumeration i = node.children();
            while (i.hasMoreElements()) {
                ConfigNode notification = (ConfigNode)i.nextElement();
                xml.startTag("notification");
                {
                    writeProperty(notification, "name", "name");
                    writeProperty(notification, "dpt", "type");
                    if (!"DPT1".equals(notification.getParamValue("dpt"))) {
                        writeFormat(notification);
                    }

                    writeAttribute("text", notification.getParamValue("text"));
                    writeMappedProperty(notification, "trigger", eventChange, "trigger");
                    exportObjProperty(notification, "notification.object.1bit", "value-obj");
                    exportObjProperty(notification, "notification.object.1byte", "value-obj");
                    exportObjProperty(notification, "notification.object.2bytes", "value-obj");
                }
                xml.endTag();
            }
        }
        xml.endTag();
    }

    /**
     * The element shape depends on the number of children. More than one gives a door-phones
     * wrapper carrying enabled and type, with one door-phone per child. Exactly one gives a single
     * door-phone element carrying enabled, type and the phone's own attributes. None writes
     * nothing.
     */
    private void exportDoorPhones(ConfigNode node) throws IOException {

        String type = (String)node.getParamValue("type");

        if (node.getChildCount() > 1) {

            xml.startTag("door-phones");
            {
                writeAttributeText("enabled", "true");
                writeAttributeText("type", type);

                Enumeration i = node.children();
                while (i.hasMoreElements()) {
                    // The door-phone tag is opened before nextElement is taken. hasMoreElements
                    // has already confirmed there is a child to fill it.
                    xml.startTag("door-phone");
                    {
                        ConfigNode doorPhone = (ConfigNode)i.nextElement();
                        exportDoorPhone(doorPhone, type);
                    }
                    xml.endTag();
                }
            }
            xml.endTag();

        } else if (node.getChildCount() == 1) {

            xml.startTag("door-phone");
            {
                writeAttributeText("enabled", "true");
                writeAttributeText("type", type);
                ConfigNode doorPhone = (ConfigNode)node.getChildAt(0);
                exportDoorPhone(doorPhone, type);
            }
            xml.endTag();
        }

    }

    /**
     * Writes one phone's attributes onto the element the caller has opened. The type string comes
     * from the parent node and selects the type-specific extras at the end.
     */
    private void exportDoorPhone(ConfigNode node, String type) throws IOException {

        // When hasSeparateCamIp is true, the camIpAddress parameter supplies the ipAddress
        // attribute; otherwise ipAddress does. The flag must be present for the unboxing.
        String ipAddressKey = ((Boolean)node.getParamValue("hasSeparateCamIp")).booleanValue()
            ? "camIpAddress" : "ipAddress";

        writeProperty(node, "name", "name");
        writeProperty(node, "sipUser", "sipUser");
        writeProperty(node, ipAddressKey, "ipAddress");
        writeProperty(node, "username", "username");
        writeProperty(node, "password", "password");

        writeProperty(node, "doorActions", "doorActions");

        // extraButton "door2" writes door2Enabled="true", "doorLamp" writes doorLampEnabled with
        // its time, and "none" writes door2Enabled="false". Any other value writes neither flag.
        String extraButton = (String)node.getParamValue("extraButton");
        if ("door2".equals(extraButton)) {
            writeAttributeText("door2Enabled", "true");
        } else if ("doorLamp".equals(extraButton)) {
            writeAttributeText("doorLampEnabled", "true");
            writeProperty(node, "doorLampTime", "doorLampTime");
        } else if ("none".equals(extraButton)) {
            writeAttributeText("door2Enabled", "false");
        }

        // For this door-phone type with an action setting of "new", the setting itself is written
        // along with two fixed paths as action1 and action2. Any other setting adds nothing.
        if ("mobotix-t24".equals(type)) {
            String mobotixActions = (String)node.getParamValue("mobotixActions");
            if ("new".equals(mobotixActions)) {
                writeAttributeText("mobotixActions", mobotixActions);
                writeAttributeText("action1", "/control/rcontrol?action=sigout&profile=~Door");
                writeAttributeText("action2", "/control/rcontrol?action=sigout&profile=~LightTimer");
            }
        }

        // For this type with videoEncoding "mjpeg", a nested attributes element holding one
        // name/value attribute element is added. It comes after all of the phone's own attributes
        // because it opens child tags.
        if ("2n-helios-ip-pro".equals(type) && "mjpeg".equals(node.getParamValue("videoEncoding"))) {
            xml.startTag("attributes");
            {
                xml.startTag("attribute");
                {
                    writeAttributeText("name", "HeliosMjpeg");
                    writeAttributeText("value", "true");
                }
                xml.endTag();
            }
            xml.endTag();
        }

    }

    /**
     * Writes a shared-var-objs wrapper with one element per child. Each carries name, remote id,
     * action and the mapped requestInitialState, plus the details of its first-child GroupObject
     * as attributes of the same element.
     */
    private void exportSharedVarObjs(ConfigNode node) throws IOException {
        xml.startTag("shared-var-objs");
        {
            Enumeration iter = node.children();
            while (iter.hasMoreElements()) {
                ConfigNode sharedVarObj = (ConfigNode)iter.nextElement();
                xml.startTag("shared-var-obj");
                {
                    writeProperty(sharedVarObj, "name", "name");
                    writeProperty(sharedVarObj, "remoteId", "remoteId");
                    writeProperty(sharedVarObj, "action", "action");
                    writeMappedProperty(sharedVarObj, "requestInitialState", trueFalse, "requestInitialState");

                    exportObjDetails((GroupObject)sharedVarObj.getChildAt(0));
                }
                xml.endTag();
            }
        }
        xml.endTag();
    }

    /**
     * Writes a cameras wrapper with one camera element per child. The attribute order is name,
     * manufacturer, model, aspect, channel, ipAddress, path, ports, then credentials.
     */
    private void exportCameras(ConfigNode node) throws IOException {

        xml.startTag("cameras");
        {

            Enumeration i = node.children();
            while (i.hasMoreElements()) {
                ConfigNode camera = (ConfigNode)i.nextElement();
                xml.startTag("camera");
                {
                    writeProperty(camera, "name", "name");
                    writeProperty(camera, "manufacturer", "manufacturer");

                    String model = null;
                    String aspect = null;
                    String path = null;

                    // Four manufacturer-specific model parameters are tried in turn, and the first
                    // non-null one wins. Only when all four are null is model-generic read,
                    // together with aspect and path. A camera with a specific model therefore
                    // never gets aspect or path.
                    model = (String)camera.getParamValue("model-axis");
                    if (model == null)
                        model = (String)camera.getParamValue("model-mobotix");
                    if (model == null)
                        model = (String)camera.getParamValue("model-grandstream");
                    if (model == null)
                        model = (String)camera.getParamValue("model-vivotek");
                    if (model == null) {
                        model = (String)camera.getParamValue("model-generic");
                        aspect = (String)camera.getParamValue("aspect");
                        path = (String)camera.getParamValue("path");
                    }
                    if (model != null)
                        writeAttributeText("model", model);
                    if (aspect != null)
                        writeAttributeText("aspect", aspect);

                    String channel = (String)camera.getParamValue("channel");
                    if (channel != null)
                        writeAttributeText("channel", channel);

                    writeProperty(camera, "ipAddress", "ipAddress");

                    if (path != null)
                        writeAttributeText("path", path);

                    // Each port is written only when its protocol flag is true and the port is
                    // non-null. Both flags are unboxed, so they must be present even when the port
                    // is not.
                    Object httpPort = camera.getParamValue("httpPort");
                    if (((Boolean)camera.getParamValue("httpProtocol")).booleanValue()) {
                        if (httpPort != null)
                            writeAttribute("httpPort", httpPort);
                    }

                    Object rtspPort = camera.getParamValue("rtspPort");
                    if (((Boolean)camera.getParamValue("rtspProtocol")).booleanValue()) {
                        if (rtspPort != null)
                            writeAttribute("rtspPort", rtspPort);
                    }

                    writeProperty(camera, "username", "username");
                    writeProperty(camera, "password", "password");
                }
                xml.endTag();
            }
        }
        xml.endTag();
    }

    /**
     * Opens the section element only when the first component is reached. The first component
     * decides the type: hvac when it is an hvac component, otherwise control plus a non-empty
     * layout. With no components, allowEmpty true still writes a section of type "undefined", and
     * allowEmpty false writes nothing. endTag runs only if the section was opened.
     */
    private void exportZoneComponents(ConfigNode section, boolean allowEmpty) throws IOException {
        boolean sectionWritten = false;

        Enumeration components = section.children();
        while (components.hasMoreElements()) {
            ConfigNode component = (ConfigNode)components.nextElement();

            // The section's attributes, including type, must be written before exportComponent
            // opens the first child element, which is why this runs inside the loop rather than
            // before it.
            if (!sectionWritten) {

                writeSection(section);

                // Only the first component is checked. A section whose first component is hvac
                // gets type hvac even if later components are not hvac.
                if (component.getKey().equals("componentId.hvac")) {
                    writeAttributeText("type", "hvac");
                } else {
                    writeAttributeText("type", "control");
                    writeAttributeDefault("layout", section.getParamValue("layout"), "");
                }

                sectionWritten = true;
            }

            exportComponent(component);
        }

        if (!sectionWritten && allowEmpty) {

            writeSection(section);
            writeAttributeText("type", "undefined");

            sectionWritten = true;
        }

        // sectionWritten is the only record that writeSection opened a tag. Closing without it
        // would end the enclosing zone element instead.
        if (sectionWritten) {
            xml.endTag();
        }
    }

    /**
     * Opens a section element and writes name, a non-empty icon and the mapped access level, but
     * leaves it open. The caller must add the type attribute and close it, as exportZoneComponents
     * does.
     */
    private void writeSection(ConfigNode node) throws IOException {
        xml.startTag("section");
        writeAttribute("name", node.getParamValue("name"));
        writeAttributeDefault("icon", node.getParamValue("icon"), "");
        writeEnumProperty(node, "accessLevel", "accessLevel");
    }

    /**
     * Picks the element by component key, and unknown keys produce no output. Several kinds throw
     * a RuntimeException for an unexpected mode or option value. An exception thrown after the tag
     * has opened leaves it unclosed.
     */
    private void exportComponent(ConfigNode component) throws IOException {

        String key = component.getKey();

        if (key.equals("componentId.undefined")) {
            xml.startTag("empty-control");
            {
                writeAttribute("name", component.getParamValue("name"));
            }
            xml.endTag();
        } else if (key.equals("componentId.indicator")) {
            xml.startTag("indicator");
            {
                exportComponentCommon(component);

                // An indicator writes every child group object, as returned by getChildrenByName,
                // as value-obj, after the common type, name, status and limit attributes.
                Map<String, GroupObject> children = component.getChildrenByName();
                for (GroupObject child : children.values()) {
                    exportObjTagged(child, "value-obj");
                }
            }
            xml.endTag();
        } else if (key.equals("componentId.pushButton")) {
            xml.startTag("push-button");
            {
                exportComponentCommon(component);

                // Every value attribute of a push button is formatted for its dpt through
                // writeTypedValue. A missing dpt gives an empty string, which matches none of
                // DPT1, DPT10 or DPT11, so the value's own text is written.
                Object dpt = component.getParamValue("dpt");
                String dptStr = defaultString(dpt, "");

                String mode = (String)component.getParamValue("mode");
                if ("single".equals(mode)) {

                    writeAttributeText("mode", "single");
                    writeTypedValue("value", dptStr, component.getParamValue("value"));

                } else if ("flank".equals(mode)) {

                    writeAttributeText("mode", "flank");
                    writeTypedValue("pressValue", dptStr, component.getParamValue("pressValue"));
                    writeTypedValue("releaseValue", dptStr, component.getParamValue("releaseValue"));

                } else if ("press".equals(mode)) {

                    writeAttributeText("mode", "press");
                    writeTypedValue("shortPressValue", dptStr, component.getParamValue("shortPressValue"));
                    writeTypedValue("longPressValue", dptStr, component.getParamValue("longPressValue"));

                } else if ("options".equals(mode)) {

                    writeAttributeText("mode", "options");
                    writeMappedProperty(component, "optionType", textIcon, "options");

                } else if ("toggle".equals(mode)) {

                    // Toggle mode writes no literal mode. The mode attribute comes from the toggle
                    // parameter mapped through toggleModes.
                    writeMappedProperty(component, "toggle", toggleModes, "mode");

                } else {
                    throw new RuntimeException("Invalid push button mode: " + mode);
                }

                // The value objects are written after the mode attributes and before any option
                // children, so they are elements that come before the options.
                Map<String, GroupObject> children = component.getChildrenByName();
                for (GroupObject child : children.values()) {
                    exportObjTagged(child, "value-obj");
                }

                // The option list depends only on whether an options parameter exists, not on the
                // mode. Its count is parsed from the parameter's text and the per-option
                // parameters are numbered from 1. A count of 3 with optionType "text" writes three
                // option elements from text1/value1 to text3/value3. An optionType other than text
                // or icon writes no options.
                Object options = component.getParamValue("options");
                if (options != null) {
                    String optionType = (String)component.getParamValue("optionType");
                    int count = Integer.parseInt(options.toString());
                    for (int i = 0; i < count; i++) {
                        if ("text".equals(optionType)) {
                            xml.startTag("option");
                            {
                                writeAttributeDefault("text", component.getParamValue("text" + (1+i)), "");
                                writeTypedValue("value", dptStr, component.getParamValue("value" + (1+i)));
                            }
                            xml.endTag();
                        } else if ("icon".equals(optionType)) {
                            xml.startTag("option");
                            {
                                writeAttributeDefault("icon", component.getParamValue("icon" + (1+i)), "");
                                writeTypedValue("value", dptStr, component.getParamValue("value" + (1+i)));
                            }
                            xml.endTag();
                        }
                    }
                }
            }
            xml.endTag();
        } else if (key.equals("componentId.lamp")) {

            // A lamp is "simple" unless a dim or value object exists. In that case longPress must
            // be "direct" or "dialog", and any other value throws before the lamp tag opens.
            GroupObject dimmer = component.findChild("lamp.obj.dim");
            GroupObject value = component.findChild("lamp.obj.value");

            String mode = "simple";
            if (dimmer != null || value != null) {
                String longPress = (String)component.getParamValue("longPress");
                if ("direct".equals(longPress)) {
                    mode = "direct";
                } else if ("dialog".equals(longPress)) {
                    mode = "dialog";
                } else {
                    throw new RuntimeException("Invalid option: " + longPress);
                }
            }

            xml.startTag("lamp");
            {
                writeAttribute("name", component.getParamValue("name"));
                writeAttributeText("mode", mode);
                exportObjProperty(component, "attrib.variable.value.conmutacion", "switch-obj");
                // exportObjTagged skips null, so a lamp without a dimmer or value object just
                // omits that element.
                exportObjTagged(dimmer, "dimmer-obj");
                exportObjTagged(value, "value-obj");
                exportObjProperty(component, "lamp.obj.switchStatus", "switch-status-obj");
                exportObjProperty(component, "lamp.obj.valueStatus", "value-status-obj");
            }
            xml.endTag();
        } else if (key.equals("componentId.blind")) {
            xml.startTag("blind");
            {
                writeAttribute("name", component.getParamValue("name"));
                exportObjProperty(component, "blind.obj.move", "move-obj");
                exportObjProperty(component, "blind.obj.step", "step-obj");
                exportObjProperty(component, "blind.obj.value", "value-obj");
                exportObjProperty(component, "blind.obj.upStatus", "up-status-obj");
                exportObjProperty(component, "blind.obj.downStatus", "down-status-obj");
                exportObjProperty(component, "blind.obj.valueStatus", "value-status-obj");
            }
            xml.endTag();
        } else if (key.equals("componentId.hvac")) {
            // The stored type is written through hvacModes, while the raw type string drives every
            // branch below.
            xml.startTag("hvac");
            {
                String type = (String)component.getParamValue("type");
                writeAttributeText("type", findText(hvacModes, type));

                // model stays 0 except for the model-numbered type, where four known model strings
                // map to 1 through 4. An unknown model string is still written but keeps 0, so the
                // fan and vane switches below fall to their default cases and write empty strings.
                int model = 0;
                if ("intesis".equals(type)) {
                    String modelIntesis = (String)component.getParamValue("model-intesis");
                    writeAttributeText("model", modelIntesis);
                    if ("ME-AC-KNX-1i".equals(modelIntesis)) {
                        model = 1;
                    } else if ("PA-AC-KNX-1i".equals(modelIntesis)) {
                        model = 2;
                    } else if ("DK-AC-KNX-1i".equals(modelIntesis)) {
                        model = 3;
                    } else if ("DK-RC-KNX-1".equals(modelIntesis)) {
                        model = 4;
                    }
                } else if ("irsc".equals(type)) {
                    // The other model-specific type writes its version attribute unless it is
                    // missing or equals "old".
                    writeDefaultedProperty(component, "version-irsc", "version", "old");
                }

                // The four type families set thermostat and machine mode attributes differently. A
                // type outside them throws before any hvac objects are written.
                boolean isStandard = "standard".equals(type);
                boolean isHcOrFancoil = "hc".equals(type) || "fancoil".equals(type);
                boolean isIrscOrMitsubishi = "mitsubishi".equals(type) || "irsc".equals(type);
                if (isStandard) {

                    writeMappedProperty(component, "tMode", noneBitByte, "thermostatMode");
                    writeAttributeText("machineMode", "none");

                } else if (isHcOrFancoil) {

                    // The machine-mode letters follow a fixed order: a, h, c, v, d. A heat/cool or
                    // fancoil unit with only auto and cool enabled gets machineModes="ac". All
                    // five flags are unboxed, so each must be present.
                    String modes = "";
                    if ((Boolean)component.getParamValue("mModeAuto"))
                        modes += "a";
                    if ((Boolean)component.getParamValue("mModeHeat"))
                        modes += "h";
                    if ((Boolean)component.getParamValue("mModeCool"))
                        modes += "c";
                    if ((Boolean)component.getParamValue("mModeVent"))
                        modes += "v";
                    if ((Boolean)component.getParamValue("mModeDry"))
                        modes += "d";
                    writeMappedProperty(component, "tMode", noneBitByte, "thermostatMode");
                    writeMappedProperty(component, "mMode", noneBitByteHc, "machineMode");
                    writeAttributeText("machineModes", modes);

                } else if (isIrscOrMitsubishi) {

                    // This family always writes the same three attributes and reads no mode flags.
                    writeAttributeText("thermostatMode", "none");
                    writeAttributeText("machineMode", "1byte");
                    writeAttributeText("machineModes", "ahdcv");

                } else if ("intesis".equals(type)) {

                    // vent and heat are always available unless the model makes them selectable
                    boolean ventSelectable = model == 1 || model == 2;
                    // Only models 1 and 2 let the user turn vent off, and only model 2 lets the
                    // user turn heat off. Model 1 with mModeVent false gives "acdh". Model 3 gives
                    // "acdvh" whatever the flags say, because neither mode can be turned off
                    // there.
                    boolean heatSelectable = model == 2;
                    String modes = "acd";
                    if (!ventSelectable || (Boolean)component.getParamValue("mModeVent")) {
                        modes += "v";
                    }
                    if (!heatSelectable || (Boolean)component.getParamValue("mModeHeat")) {
                        modes += "h";
                    }
                    // The two plus modes are added as p and q whenever their flags are set, for
                    // every model.
                    if ((Boolean)component.getParamValue("mModeHeatPlus"))
                        modes += "p";
                    if ((Boolean)component.getParamValue("mModeCoolPlus"))
                        modes += "q";
                    writeAttributeText("thermostatMode", "none");
                    writeAttributeText("machineMode", "1byte");
                    writeAttributeText("machineModes", modes);

                } else {
                    throw new RuntimeException("Unknown type: " + type);
                }


                // The first type gets fixed fan-speed and vane strings. Of the remaining types,
                // only the model-numbered one writes these attributes, and only for the features
                // whose flags are set.
                if ("mitsubishi".equals(type)) {
                    writeAttributeText("fanSpeeds", "al12h");
                    writeAttributeText("vanePos", "ah123vs");

                } else if ("intesis".equals(type)) {

                    // Model 1 uses the stored fanSpeeds text plus "a" when fanSpeedsAuto is set,
                    // so "123" with auto gives "123a". Model 4 uses the stored text alone. Models
                    // 2 and 3 use a fixed string.
                    if ((Boolean)component.getParamValue("fanSpeed")) {
                        String modes = "";
                        switch (model) {
                        case 1:
                            modes = (String)component.getParamValue("fanSpeeds");
                            if ((Boolean)component.getParamValue("fanSpeedsAuto"))
                                modes += "a";
                            break;
                        case 2:
                            modes = "12345a";
                            break;
                        case 3:
                            modes = "12345a";
                            break;
                        case 4:
                            modes = (String)component.getParamValue("fanSpeeds");
                            break;
                        default:
                            break;
                        }
                        writeAttributeText("fanSpeeds", modes);
                    }

                    // For model 1 the vane string is the stored positions, then "s", then "a" if
                    // vanePositionsAuto is set, so "123" with auto gives "123sa". Models 2 to 4
                    // use fixed strings.
                    if ((Boolean)component.getParamValue("vanePos")) {
                        String modes = "";
                        switch (model) {
                        case 1:
                            String vanePositions = (String)component.getParamValue("vanePositions");
                            modes = vanePositions + "s";
                            if ((Boolean)component.getParamValue("vanePositionsAuto"))
                                modes += "a";
                            break;
                        case 2:
                            modes = "12345a";
                            break;
                        case 3:
                            modes = "st";
                            break;
                        case 4:
                            modes = "12345s";
                            break;
                        default:
                            break;
                        }
                        writeAttributeText("vanePos", modes);
                    }

                    // Horizontal vane positions are defined only for models 2 and 3. Any other
                    // model with vanePosH set gets an empty vanePosH attribute.
                    if ((Boolean)component.getParamValue("vanePosH")) {
                        String modes = "";
                        switch (model) {
                        case 2:
                            modes = "12345a";
                            break;
                        case 3:
                            modes = "st";
                            break;
                        default:
                            break;
                        }
                        writeAttributeText("vanePosH", modes);
                    }
                }

                // The target temperature bounds are left out when missing or empty.
                writeDefaultedProperty(component, "maxTargetTemp", "maxTargetTemp", "");
                writeDefaultedProperty(component, "minTargetTemp", "minTargetTemp", "");


                // The model-numbered type always writes alwaysEnabled="true". For other types, the
                // parameter must be the String "true", and the cast requires any stored value to
                // be a String.
                if ("intesis".equals(type) || "true".equals((String)component.getParamValue("alwaysEnabled"))) {
                    writeAttributeText("alwaysEnabled", "true");
                }

                // The whole hvac object list is tried for every hvac type, and only objects that
                // exist produce elements. The io and o variants share a tag, such as activate-obj
                // and mmode-obj.
                exportObjProperty(component, "hvac.obj.activate.io", "activate-obj");
                exportObjProperty(component, "hvac.obj.activate.o", "activate-obj");
                exportObjProperty(component, "hvac.obj.activate.i", "activate-status-obj");
                exportObjProperty(component, "hvac.obj.tMode", "tmode-obj");
                exportObjProperty(component, "hvac.obj.tMode.comfort", "comfort-tmode-obj");
                exportObjProperty(component, "hvac.obj.tMode.standby", "standby-tmode-obj");
                exportObjProperty(component, "hvac.obj.tMode.economy", "economy-tmode-obj");
                exportObjProperty(component, "hvac.obj.tMode.protect", "protect-tmode-obj");
                exportObjProperty(component, "hvac.obj.targetTemp", "target-temp-obj");
                exportObjProperty(component, "hvac.obj.currentTemp", "current-temp-obj");
                exportObjProperty(component, "hvac.obj.mMode.auto", "auto-mmode-obj");
                exportObjProperty(component, "hvac.obj.mMode.heat", "heat-mmode-obj");
                exportObjProperty(component, "hvac.obj.mMode.cool", "cool-mmode-obj");
                exportObjProperty(component, "hvac.obj.mMode.dry", "dry-mmode-obj");
                exportObjProperty(component, "hvac.obj.mMode.vent", "vent-mmode-obj");
                exportObjProperty(component, "hvac.obj.mMode.hc", "hc-mmode-obj");
                exportObjProperty(component, "hvac.obj.mMode.io", "mmode-obj");
                exportObjProperty(component, "hvac.obj.mMode.o", "mmode-obj");
                exportObjProperty(component, "hvac.obj.mMode.i", "mmode-status-obj");
                exportObjProperty(component, "hvac.obj.mMode.heatPlus.o", "heat-plus-mmode-obj");
                exportObjProperty(component, "hvac.obj.mMode.heatPlus.i", "heat-plus-mmode-status-obj");
                exportObjProperty(component, "hvac.obj.mMode.coolPlus.o", "cool-plus-mmode-obj");
                exportObjProperty(component, "hvac.obj.mMode.coolPlus.i", "cool-plus-mmode-status-obj");
                exportObjProperty(component, "hvac.obj.fanSpeedPct.io", "fan-speed-obj");
                exportObjProperty(component, "hvac.obj.fanSpeed.o", "fan-speed-obj");
                exportObjProperty(component, "hvac.obj.fanSpeed.i", "fan-speed-status-obj");
                exportObjProperty(component, "hvac.obj.fanSpeedAuto.o", "fan-speed-auto-obj");
                exportObjProperty(component, "hvac.obj.fanSpeedAuto.i", "fan-speed-auto-status-obj");
                exportObjProperty(component, "hvac.obj.vane.o", "vane-obj");
                exportObjProperty(component, "hvac.obj.vane.i", "vane-status-obj");
                exportObjProperty(component, "hvac.obj.vanePos.o", "vane-pos-obj");
                exportObjProperty(component, "hvac.obj.vanePos.i", "vane-pos-status-obj");
                exportObjProperty(component, "hvac.obj.vaneAuto.o", "vane-auto-obj");
                exportObjProperty(component, "hvac.obj.vaneAuto.i", "vane-auto-status-obj");
                exportObjProperty(component, "hvac.obj.vaneSwing.o", "vane-swing-obj");
                exportObjProperty(component, "hvac.obj.vaneSwing.i", "vane-swing-status-obj");
                exportObjProperty(component, "hvac.obj.vaneHPos.o", "vaneh-pos-obj");
                exportObjProperty(component, "hvac.obj.vaneHPos.i", "vaneh-pos-status-obj");
                exportObjProperty(component, "hvac.obj.vaneHAuto.o", "vaneh-auto-obj");
                exportObjProperty(component, "hvac.obj.vaneHAuto.i", "vaneh-auto-status-obj");
                exportObjProperty(component, "hvac.obj.vaneHSwing.o", "vaneh-swing-obj");
                exportObjProperty(component, "hvac.obj.vaneHSwing.i", "vaneh-swing-status-obj");
            }
            xml.endTag();
        } else if (key.equals("componentId.regulation")) {
            exportRegulation(component);
        } else if (key.equals("componentId.numberKeypad")) {
            exportNumberKeypad(component);
        } else if (key.equals("componentId.textKeypad")) {
            exportTextKeypad(component);
        } else if (key.equals("componentId.sceneButton")) {
            xml.startTag("scene-button");
            {
                writeAttribute("name", component.getParamValue("name"));
                // The referenced scene is written as its position minus one, the same numbering
                // used for startupScene. A null or none reference writes no id.
                ConfigNode scene = (ConfigNode)component.getParamValue("attrib.parameter.id.escena.asociada");
                if (scene != null && !scene.getKey().equals("entityType.none")) {
                    writeAttributeText("id", String.valueOf(scene.getPosition()-1));
                }
                writeMappedPropertyDefault(component, "memorize", trueFalse, "memorize", "true");
            }
            xml.endTag();
        } else if (key.equals("componentId.forcedButton")) {
            xml.startTag("forced-button");
            {
                writeAttribute("name", component.getParamValue("name"));

                // The status must be "text" or "icon". Each of the four state texts or icons is
                // written only when non-empty, and any other status throws.
                String status = (String)component.getParamValue("status");
                if ("text".equals(status)) {
                    writeAttributeText("status", "text");
                    writeAttributeDefault("textUnforcedOff", component.getParamValue("textUnforcedOff"), "");
                    writeAttributeDefault("textUnforcedOn", component.getParamValue("textUnforcedOn"), "");
                    writeAttributeDefault("textForcedOff", component.getParamValue("textForcedOff"), "");
                    writeAttributeDefault("textForcedOn", component.getParamValue("textForcedOn"), "");
                } else if ("icon".equals(status)) {
                    writeAttributeText("status", "icon");
                    writeAttributeDefault("iconUnforcedOff", component.getParamValue("iconUnforcedOff"), "");
                    writeAttributeDefault("iconUnforcedOn", component.getParamValue("iconUnforcedOn"), "");
                    writeAttributeDefault("iconForcedOff", component.getParamValue("iconForcedOff"), "");
                    writeAttributeDefault("iconForcedOn", component.getParamValue("iconForcedOn"), "");
                } else {
                    throw new RuntimeException("Unexpected option: " + status);
                }

                exportObjProperty(component, "attrib.variable.value.conmutacion", "switch-obj");
                exportObjProperty(component, "attrib.object.id.accionamiento.forzado", "forced-obj");
            }
            xml.endTag();
        } else if (key.equals("componentId.color")) {
            // The color control writes one element per red, green and blue value and status object
            // that exists.
            xml.startTag("color-control");
            {
                writeAttribute("name", component.getParamValue("name"));

                exportObjProperty(component, "color.obj.rValue", "r-value-obj");
                exportObjProperty(component, "color.obj.gValue", "g-value-obj");
                exportObjProperty(component, "color.obj.bValue", "b-value-obj");
                exportObjProperty(component, "color.obj.rValueStatus", "r-value-status-obj");
                exportObjProperty(component, "color.obj.gValueStatus", "g-value-status-obj");
                exportObjProperty(component, "color.obj.bValueStatus", "b-value-status-obj");
            }
            xml.endTag();
        }
    }

    /**
     * Always passes editor type -1. Apart from DPT1, DPT10 and DPT11, the value is therefore
     * written as its own text with no percent or degree scaling.
     */
    private void writeTypedValue(String attr, String dpt, Object value) throws IOException {
        writeAttribute(attr, formatValue(value, dpt, -1));
    }

    /**
     * Writes a regulation element with the common attributes and every child group object as
     * value-obj. The number and text keypad exporters below write the same content under their own
     * tags.
     */
    private void exportRegulation(ConfigNode component) throws IOException {

        xml.startTag("regulation");
        {
            exportComponentCommon(component);

            Map<String, GroupObject> children = component.getChildrenByName();
            for (GroupObject child: children.values()) {
                exportObjTagged(child, "value-obj");
            }
        }
        xml.endTag();
    }

    /**
     * Same content as exportRegulation, under the number-keypad tag.
     */
    private void exportNumberKeypad(ConfigNode component) throws IOException {

        xml.startTag("number-keypad");
        {
            exportComponentCommon(component);

            Map<String, GroupObject> children = component.getChildrenByName();
            for (GroupObject child: children.values()) {
                exportObjTagged(child, "value-obj");
            }
        }
        xml.endTag();
    }

    /**
     * Same content as exportRegulation, under the text-keypad tag.
     */
    private void exportTextKeypad(ConfigNode component) throws IOException {

        xml.startTag("text-keypad");
        {
            exportComponentCommon(component);

            Map<String, GroupObject> children = component.getChildrenByName();
            for (GroupObject child: children.values()) {
                exportObjTagged(child, "value-obj");
            }
        }
        xml.endTag();
    }

    /**
     * Writes the type, name, status and optional limit attributes shared by indicators, push
     * buttons, regulations and keypads. The stored status picks one of three written status values
     * (text, icon, bar; any other status gives none) and decides which extra attributes follow.
     */
    private void exportComponentCommon(ConfigNode component) throws IOException {

        writeAttribute("type", component.getParamValue("dpt"));
        writeAttribute("name", component.getParamValue("name"));

        // Fixed text and fixed icon write their value even when empty. The switched icon and text
        // states are left out when empty. bar and number add format attributes. freeText, date and
        // time add nothing beyond status="text".
        String status = (String)component.getParamValue("status");
        String type = "none";
        boolean limits = false;
        if ("fixedText".equals(status)) {
            type = "text";
            Object text = component.getParamValue("attrib.variable.value.texto");
            writeAttributeText("text", defaultString(text, ""));
        } else if ("fixedIcon".equals(status)) {
            type = "icon";
            Object icon = component.getParamValue("attrib.parameter.id.icono");
            writeAttributeText("icon", defaultString(icon, ""));
        } else if ("bar".equals(status)) {
            type = "bar";
            limits = true;
            writeFormat(component);
        } else if ("freeText".equals(status)) {
            type = "text";
        } else if ("date".equals(status)) {
            type = "text";
        } else if ("time".equals(status)) {
            type = "text";
        } else if ("icon".equals(status)) {
            type = "icon";
            writeAttributeIfChanged("iconOn", defaultString(component.getParamValue("attrib.parameter.id.icono.on"), ""), "");
            writeAttributeIfChanged("iconOff", defaultString(component.getParamValue("attrib.parameter.id.icono.off"), ""), "");
        } else if ("text".equals(status)) {
            type = "text";
            writeAttributeIfChanged("textOn", defaultString(component.getParamValue("attrib.parameter.id.texto.on"), ""), "");
            writeAttributeIfChanged("textOff", defaultString(component.getParamValue("attrib.parameter.id.texto.off"), ""), "");
        } else if ("number".equals(status)) {
            type = "text";
            writeFormat(component);
        }

        writeAttributeText("status", type);

        // bar always gets limits. Any status also gets them when the limits parameter is true, and
        // only then in extended form. bar with limits false writes min and max only. number with
        // limits true writes min and max plus the Send copies.
        Boolean hasLimits = (Boolean)component.getParamValue("limits");
        if (hasLimits != null && hasLimits.booleanValue())
            limits = true;

        if (limits)
            writeLimits(component, hasLimits != null && hasLimits.booleanValue());

    }

    /**
     * Writes one element per group object whose key starts with the prefix, all with the same tag,
     * in list order. No match writes nothing.
     */
    private void exportObjList(ConfigNode parent, String key, String id) throws IOException {
        List<GroupObject> objs = parent.findChildrenByPrefix(key);
        for (Iterator<GroupObject> i = objs.iterator(); i.hasNext();) {
            exportObjTagged(i.next(), id);
        }
    }

    /**
     * Looks up a single group object by exact key and writes it under the given tag. A missing
     * object writes nothing.
     */
    private void exportObjProperty(ConfigNode parent, String key, String id) throws IOException {
        exportObjTagged(parent.findChild(key), id);
    }

    /**
     * Null objects are skipped here, which is what lets callers try many optional keys without
     * checking each one.
     */
    private void exportObjTagged(GroupObject obj, String id) throws IOException {
        if (obj != null) {
            xml.startTag(id);
            exportObjDetails(obj);
            xml.endTag();
        }
    }

    /**
     * Writes the object's size, flags and linked addresses as attributes of whatever element is
     * currently open. Links are joined with commas in getLinks order, and internal ones get an "i"
     * before the start address. With no links, the addresses attribute is left out.
     */
    private void exportObjDetails(GroupObject obj) throws IOException {
        writeAttributeText("size", obj.getSize().getId());
        writeAttributeText("flags", obj.getFlagsString());

        int i = 0;
        StringBuffer addresses = new StringBuffer();
        for (AddressNode address : obj.getLinks()) {
            if (i++ > 0)
                addresses.append(",");
            if (address.isInternal())
                addresses.append("i");
            addresses.append(address.getStartAddress());
        }
        writeAttributeIfChanged("addresses", addresses.toString(), "");
    }

    /**
     * Converts the value with toString, but passes null straight through to the XmlWriter instead
     * of skipping it.
     */
    private void writeAttribute(String attribute, Object value) throws IOException {
        xml.writeAttribute(attribute, defaultString(value, null));
    }

    /**
     * Passes the string to the XmlWriter unchanged.
     */
    private void writeAttributeText(String attribute, String value) throws IOException {
        xml.writeAttribute(attribute, value);
    }

    /**
     * Converts the value to text, then writes it only when it is non-null and differs from the
     * default.
     */
    private void writeAttributeDefault(String attribute, Object value, String defaultValue) throws IOException {
        writeAttributeIfChanged(attribute, defaultString(value, null), defaultValue);
    }

    /**
     * Skips null and values equal to the default. For example, a gain of "1.0" or an offset of "0"
     * is never written.
     */
    private void writeAttributeIfChanged(String attribute, String value, String defaultValue) throws IOException {
        if (value != null && !value.equals(defaultValue))
            writeAttributeText(attribute, value);
    }

    /**
     * Writes the parameter's text under the attribute name, with no default and with null passed
     * through.
     */
    private void writeProperty(ConfigNode node, String param, String attribute) throws IOException {
        writeAttribute(attribute, node.getParamValue(param));
    }

    /**
     * Like writeProperty, but skips a missing value and one equal to the default.
     */
    private void writeDefaultedProperty(ConfigNode node, String param, String attribute, String defaultValue) throws IOException {
        writeAttributeDefault(attribute, node.getParamValue(param), defaultValue);
    }

    /**
     * Writes the text the option table gives for the stored value, with no default check.
     */
    private void writeMappedProperty(ConfigNode node, String param, Option[] options, String attribute) throws IOException {
        writeAttributeText(attribute, findText(options, node.getParamValue(param)));
    }

    /**
     * Writes the mapped text unless it is null or equals the default.
     */
    private void writeMappedPropertyDefault(ConfigNode node, String param, Option[] options, String attribute, String defaultValue) throws IOException {
        String value = findText(options, node.getParamValue(param));
        writeAttributeIfChanged(attribute, value, defaultValue);
    }

    /**
     * Registers the image with imageResolver and writes the returned location. A null image writes
     * nothing and registers nothing.
     */
    private void writeImage(String attribute, ImageData image) throws IOException {
        if (image != null) {
            String location = imageResolver.register(image);
            writeAttributeText(attribute, location);
        }
    }

    /**
     * Access levels are mapped through levels0to4 and left out when the mapped text is empty.
     */
    private void writeEnumProperty(ConfigNode node, String param, String attribute) throws IOException {
        writeMappedPropertyDefault(node, param, levels0to4, attribute, "");
    }

    /**
     * Writes gain, offset, decimal pattern and suffix for the node's value format. For DPT5 with
     * format "100", "255" or "360", fixed constants are used and the format is also written as the
     * fixed attribute. Any other case reads the four attrib.variable parameters and writes no
     * fixed attribute.
     */
    private void writeFormat(ConfigNode node) throws IOException {
        String format = defaultString(node.getParamValue("format"), "");

        Object dpt = node.getParamValue("dpt");
        String dptStr = defaultString(dpt, "");
        boolean isDpt5 = dptStr != null && dptStr.equals("DPT5");

        // DPT5 with format "255" passes gain "1.0", offset "0", decimals "0" and an empty suffix.
        // All four equal their defaults, so only the fixed attribute can appear.
        if (isDpt5 && format.equals("100")) {
            writeFormatSpec(node, "0.39215686274509803", "0", "0", "%");
        } else if (isDpt5 && format.equals("255")) {
            writeFormatSpec(node, "1.0", "0", "0", "");
        } else if (isDpt5 && format.equals("360")) {
            writeFormatSpec(node, "1.41176470588235294", "0", "0", "º");
        } else {

            // The four values come from the ganancia, offset, decimales and unidad parameters, and
            // a missing one becomes an empty string. null is passed as the node so writeFormatSpec
            // skips the fixed attribute.
            Object ganancia = node.getParamValue("attrib.variable.id.ganancia");
            String gainStr = defaultString(ganancia, "");

            Object offset = node.getParamValue("attrib.variable.id.offset");
            String offsetStr = defaultString(offset, "");

            Object decimales = node.getParamValue("attrib.variable.id.decimales");
            String decimalsStr = defaultString(decimales, "");

            Object unidad = node.getParamValue("attrib.variable.id.unidad");
            String unitStr = defaultString(unidad, "");

            writeFormatSpec(null, gainStr, offsetStr, decimalsStr, unitStr);
        }
    }

    /**
     * Each part is left out when it equals its default: "1.0" for gain, "0" for offset, "#" for
     * the pattern and "" for the suffix. Decimals "0" give the pattern "#" and so write nothing.
     */
    private void writeFormatSpec(ConfigNode node, String gain, String offset, String decimals, String suffix) throws IOException {
        if (node != null)
            writeMappedPropertyDefault(node, "format", percentOptions, "fixed", "");
        writeAttributeIfChanged("gain", gain, "1.0");
        writeAttributeIfChanged("offset", offset, "0");
        writeAttributeIfChanged("format", formatPattern(decimals), "#");
        writeAttributeIfChanged("suffix", suffix, "");
    }

    /**
     * Writes min, max and the underflow and overflow texts, each only when non-empty. Extended
     * mode repeats the same four values under Send names, so both sets always match.
     */
    private void writeLimits(ConfigNode component, boolean extended) throws IOException {

        Object min = component.getParamValue("attrib.parameter.id.limite.inferior");
        String minStr = defaultString(min, "");
        writeAttributeIfChanged("min", minStr, "");

        Object max = component.getParamValue("attrib.parameter.id.limite.superior");
        String maxStr = defaultString(max, "");
        writeAttributeIfChanged("max", maxStr, "");

        Object underflow = component.getParamValue("attrib.parameter.id.texto.error.inferior");
        String underflowStr = defaultString(underflow, "");
        writeAttributeIfChanged("underflowText", underflowStr, "");

        Object overflow = component.getParamValue("attrib.parameter.id.texto.error.superior");
        String overflowStr = defaultString(overflow, "");
        writeAttributeIfChanged("overflowText", overflowStr, "");

        if (extended) {
            writeAttributeIfChanged("minSend", minStr, "");
            writeAttributeIfChanged("maxSend", maxStr, "");
            writeAttributeIfChanged("underflowTextSend", underflowStr, "");
            writeAttributeIfChanged("overflowTextSend", overflowStr, "");
        }

    }

    /**
     * Builds a decimal pattern from a digit count. "2" gives "#.##". "0", an empty string or any
     * non-numeric text gives "#", because a failed parse is caught and the plain pattern returned.
     */
    private static String formatPattern(String decimals) {
        String pattern = "#";
        try {
            int p = Integer.parseInt(decimals);
            if (p != 0) {
                pattern += "." + "################################".substring(0, p);
            }
        } catch (NumberFormatException e) {
        }
        return pattern;
    }

    /**
     * Returns the default for null and the value's toString otherwise, so an empty string passes
     * through as empty, not as the default.
     */
    private static String defaultString(Object value, String defaultValue) {
        if (value == null)
            return defaultValue;
        return value.toString();
    }

    /**
     * DPT1 values are cast to Number and written as their int value, so 1.0 becomes 1. DPT10 and
     * DPT11 go through the inherited time and date formatters. Editor type -1 means the value's
     * own text. Any other editor type goes through formatScaled.
     */
    private static Object formatValue(Object value, String dpt, int editorType) {
        if (dpt.equals("DPT1")) {
            return ((Number)value).intValue();
        } else if (dpt.equals("DPT10")) {
            return timeFormat.format(value);
        } else if (dpt.equals("DPT11")) {
            return dateFormat.format(value);
        } else if (editorType == -1) {
            return value.toString();
        } else {
            return formatScaled((Number)value, editorType);
        }
    }

    /**
     * Uses the value's int part, so 50.7 with editor type 8 becomes 50*255/100 = "127.5", and the
     * result is float text. Any other editor type writes String.valueOf of the original number,
     * which keeps its fraction.
     */
    private static String formatScaled(Number value, int editorType) {
        // editor types 8 and 10 hold percent and degree values, which are scaled to 0..255
        switch (editorType) {
        case 8:
            return String.valueOf(value.intValue() * 255f / 100f);
        case 10:
            return String.valueOf(value.intValue() * 255f / 360f);
        default:
            return String.valueOf(value);
        }
    }

}
