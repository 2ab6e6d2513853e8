/*
 * Reads a project described in XML into the application's tree of ConfigNode sections.
 * importProject goes through the top-level sections in a fixed order. For each one it looks up the
 * matching section node by key and hands the element to a reader method. importComponent loads a
 * single page or component into a node that already exists. Readers create child nodes through the
 * shared ProjectTree, copy attributes into node parameters (optionally translated through
 * inherited option tables), and link group objects to nodes of the shared AddressTree. Page
 * backgrounds met along the way are collected for the caller to fetch afterwards.
 */
package app.xml;

import com.jalrerio.knxview.config.model.params.ParameterBase;
import com.jalrerio.knxview.config.model.params.ParameterScene;
import com.jalrerio.knxview.config.model.params.ParameterTelegram;
import com.jalrerio.knxview.config.util.MimeCodec;

import app.address.AddressNode;
import app.address.AddressTree;
import app.address.ConfigNode;
import app.address.GroupObject;
import app.address.KnxVersion;
import app.address.ProjectTree;
import app.ui.area.Area;
import app.config.AppConfig;
import app.config.ConfigApp;
import app.log.DebugLog;
import app.model.Parameter;
import app.ui3.Platform;

import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stateful importer bound to one project model and one address list. The option tables (trueFalse,
 * percentOptions and so on) and the time/date formats used here come from ConfigOptions.
 */
public final class ProjectImporter extends ConfigOptions {
	/**
	 * Project model that creates every new child section (addSection) and resolves numbered
	 * references to scenes, GSM actions and map/zone area targets.
	 */
	private ProjectTree objectFactory;
	/**
	 * Address list into which readGroupObject resolves numeric address ids, creating or finding
	 * the nodes that group objects are linked to.
	 */
	private AddressTree groupAddressTable;
	/**
	 * Maps a background attribute string from the XML to the parameter object that should later
	 * receive that image. A missing background puts a null key, which HashMap allows. Two pages
	 * naming the same background leave only the last parameter under that key.
	 */
	private Map pageBackgrounds; // current project backgrounds
	
	/**
	 * Takes the model and address list once. The backgrounds map starts empty and is not cleared
	 * by any method here, so reusing one importer for two imports keeps the entries of both.
	 */
	public ProjectImporter(ConfigApp appCfg) {
		this.objectFactory = appCfg.getProjectModel();
		this.groupAddressTable = appCfg.getAddressList();
		this.pageBackgrounds = new HashMap();
	}
	
	/**
	 * Imports one fragment into an existing node. A root tag of "section" is read as a page into
	 * parent. A tag listed in componentTypes is read as a component, with parent being that
	 * component's node. Any other root tag is ignored without error.
	 */
	public void importComponent(InputStream stream, ConfigNode parent) throws IOException {
		try {
			Document doc = Parameter.parseXml(stream);
			Element element = doc.getDocumentElement();
			String tag = element.getTagName();
			// For a page, parent is the page node itself, so its name, icon, layout and components
			// are overwritten in place.
			if ("section".equals(tag)) {
				readPage(parent, element);
			} else if (componentTypes.get(tag) != null) {
				// The key of a component node names its current type, for example
				// "componentId.lamp", and is compared with the id mapped from the XML tag.
				ConfigNode component = parent;
				String componentId = (String) componentTypes.get(element.getTagName());
				if (!componentId.equals(component.getKey())) {
					// changing the type replaces the node, so it is fetched again from its parent
					ConfigNode container = (ConfigNode) component.getParent();
					// The slot index is captured before the type change, while the old node is
					// still a child of container.
					int index = container.getIndex(component);
					component.setParamValue("type", componentId);
					component = (ConfigNode) container.getChildAt(index);
				} else {
					// Same type: parameters are reset so values from the previous content cannot
					// survive into the imported one.
					component.resetParams();
				}
				// component now carries the key matching the XML tag, which is what readComponent
				// dispatches on.
				readComponent(component, element);
			}
		} catch (IOException ex) {
			// IOExceptions from parsing pass through unchanged. Everything else, including the
			// RuntimeExceptions raised by readers for missing or invalid attributes, becomes one
			// checked IOException with the cause kept.
			throw ex;
		} catch (Exception ex) {
			throw new IOException("Error reading project", ex); // broad catch all
		}
	}
	
	/**
	 * Fills the project rooted at configNode from a full project document. Every top-level section
	 * is optional and absent ones leave their nodes untouched. Scenes are read before zones so
	 * scene buttons can refer to scenes by number. Zones are read before maps so map references to
	 * zones can be resolved.
	 */
	public void importProject(InputStream stream, ConfigNode configNode) throws IOException {
		try {
			Document doc = Parameter.parseXml(stream);
			// Section nodes indexed by key such as "sectionId.general". Each block below fetches
			// its target from here.
			Map children = configNode.getChildrenByKey();
			
			Element element = doc.getDocumentElement();
			// version is null when the root has no version attribute, and the check below receives
			// that null.
			String version = getAttributeOrDefault(element, "version", null);
			try {
				// A version later than the supported one stops the import. An
				// IllegalArgumentException raised by the check is reported as a bad version
				// instead. Both carry the version text.
				if (KnxVersion.isNewerThanLatest(version)) { // latest version?
					throw new XmlException("Later version " + version, version);
				}
			} catch (IllegalArgumentException e) {
				throw new XmlException("Bad version " + version, version);
			}
			
			Element child;
			ConfigNode target;
			
			// Passing false to findElement makes it return null for a missing element, so the
			// whole block is skipped.
			if ((child = Parameter.findElement(element, "general", false)) != null) {
				// Comms, time, ui, thermostat and door-bell settings go to the general section
				// node. Name, platform and install settings are written on configNode itself.
				target = (ConfigNode) children.get("sectionId.general");
				// General section: name, platform and install settings belong to the project node
				readAttribute(configNode, "name", child, "name", false, "");
				// Although flagged mandatory, platform has the default "hc1". readAttribute only
				// throws when the value is still null after applying the default, so a missing
				// platform never fails.
				readAttribute(configNode, "platform", child, "platform", true, "hc1");
				Element subChild;
				if ((subChild = Parameter.findElement(child, "install", false)) != null) {
					// The resetSettings attribute is converted through the falseTrue table rather
					// than copied. The keepSettings parameter must therefore come out as a Boolean
					// for the cast on the next line.
					readAttribute(configNode, "keepSettings", subChild, "resetSettings", false, "true", falseTrue);
					boolean keepSettings = (Boolean) configNode.getParamValue("keepSettings");
					// keptSections holds one letter per kept section
					if (keepSettings) {
						// Without keptSections the default "shwpltu" is used. Of the ten letters
						// tested below it turns on s, h, w, p, t and u, so scenes, HVAC,
						// passwords, psim, timers and UI settings are kept, while email, GSM, door
						// phone and cameras are not. When keepSettings is false none of the keep
						// flags are touched.
						String keptSections = getAttributeOrDefault(subChild, "keptSections", "shwpltu");
						configNode.setParamValue("keepScenes", Boolean.valueOf(keptSections.indexOf('s') != -1));
						configNode.setParamValue("keepHvac", Boolean.valueOf(keptSections.indexOf('h') != -1));
						configNode.setParamValue("keepPasswords", Boolean.valueOf(keptSections.indexOf('w') != -1));
						configNode.setParamValue("keepPsim", Boolean.valueOf(keptSections.indexOf('p') != -1));
						configNode.setParamValue("keepTimers", Boolean.valueOf(keptSections.indexOf('t') != -1));
						configNode.setParamValue("keepUISettings", Boolean.valueOf(keptSections.indexOf('u') != -1));
						configNode.setParamValue("keepEmail", Boolean.valueOf(keptSections.indexOf('e') != -1));
						configNode.setParamValue("keepGsm", Boolean.valueOf(keptSections.indexOf('g') != -1));
						configNode.setParamValue("keepDoorPhone", Boolean.valueOf(keptSections.indexOf('d') != -1));
						configNode.setParamValue("keepCameras", Boolean.valueOf(keptSections.indexOf('c') != -1));
					}
				}
				// Missing comms attributes fall back to a startup delay of 0 and rates of 20.
				if ((subChild = Parameter.findElement(child, "comms", false)) != null) {
					readAttribute(target, "startupDelay", subChild, "startupDelay", false, "0");
					readAttribute(target, "startupRate", subChild, "startupRate", false, "20");
					readAttribute(target, "sceneRate", subChild, "sceneRate", false, "20");
				}
				if ((subChild = Parameter.findElement(child, "time", false)) != null) {
					// Rate and synchronize values go through option tables, so the XML text is
					// replaced by the matching option value before storing.
					readAttribute(target, "dateRate", subChild, "dateRate", false, "0", delayOptions);
					readAttribute(target, "timeRate", subChild, "timeRate", false, "0", intervalOptions);
					readAttribute(target, "externalDateTime", subChild, "synchronize", false, "false", yesNo);
					// Each time-related object is optional. A missing tag leaves that group object
					// without addresses.
					readOptionalCommObject(target, subChild, "date-obj", "general.obj.date.o");
					readOptionalCommObject(target, subChild, "time-obj", "general.obj.time.o");
					readOptionalCommObject(target, subChild, "external-date-obj", "general.obj.date.i");
					readOptionalCommObject(target, subChild, "external-time-obj", "general.obj.time.i");
				}
				if ((subChild = Parameter.findElement(child, "ui", false)) != null) {
					// Missing UI attributes get defaults: the language code, four level passwords
					// 1111 to 4444, a long press of 100 and page names "zones".
					readAttribute(target, "language", subChild, "defaultLanguage", false, "es_ES");
					readAttribute(target, "level1Password", subChild, "level1Password", false, "1111");
					readAttribute(target, "level2Password", subChild, "level2Password", false, "2222");
					readAttribute(target, "level3Password", subChild, "level3Password", false, "3333");
					readAttribute(target, "level4Password", subChild, "level4Password", false, "4444");
					readAttribute(target, "longPress", subChild, "longPress", false, "100");
					readAttribute(target, "pageNames", subChild, "pageNames", false, "zones");
					// No default and not mandatory: a missing attribute keeps whatever the
					// parameter already holds.
					readAttribute(target, "webUserLogin", subChild, "webUserLogin", false);
					readAttribute(target, "webUserPassword", subChild, "webUserPassword", false);
					// A null default combined with a table means an absent attribute is skipped,
					// and a present one is translated through trueFalse.
					readAttribute(target, "webServerEnabled", subChild, "webServerEnabled", false, null, trueFalse);
					readAttribute(target, "webServerPort", subChild, "webServerPort", false);
				}
				if ((subChild = Parameter.findElement(child, "room-thermostat", false)) != null) {
					// The presence of the room-thermostat element alone enables the thermostat.
					// Its content is then read with four mandatory objects and a mandatory
					// hysteresis.
					target.setParamValue("rtEnabled", Boolean.valueOf(true));
					// A missing hysteresis throws a RuntimeException, which importProject's outer
					// catch turns into an IOException, aborting the import.
					readMandatoryAttribute(target, "hysteresis", subChild, "hysteresis");
					readAttribute(target, "mMode", subChild, "machineMode", false, "1bit", noneBitByteHc);
					// The plain value "internal" is made platform-specific by appending the model
					// platform's name. Any other sensor type is stored as written.
					String sensorType = getAttributeOrDefault(subChild, "sensorType", "internal");
					if (sensorType.equals("internal")) {
						Platform platform = objectFactory.getPlatform();
						sensorType = "internal-"+platform.getName();
					}
					target.setParamValue("sensorType", sensorType);
					readAttribute(target, "tempCorrection", subChild, "tempCorrection", false);
					// A missing activate, target, heat or cool object ends the import with an
					// error. The four machine-mode and remote temperature objects below may be
					// absent.
					readMandatoryCommObject(target, subChild, "activate-obj", "general.roomThermostat.obj.activate");
					readMandatoryCommObject(target, subChild, "target-temp-obj", "general.roomThermostat.obj.targetTemp");
					readMandatoryCommObject(target, subChild, "heat-obj", "general.roomThermostat.obj.heat");
					readMandatoryCommObject(target, subChild, "cool-obj", "general.roomThermostat.obj.cool");
					readOptionalCommObject(target, subChild, "heat-mmode-obj", "general.roomThermostat.obj.heatMode");
					readOptionalCommObject(target, subChild, "cool-mmode-obj", "general.roomThermostat.obj.coolMode");
					readOptionalCommObject(target, subChild, "hc-mmode-obj", "general.roomThermostat.obj.hcMode");
					readOptionalCommObject(target, subChild, "remote-temp-obj", "general.roomThermostat.obj.remoteTemp");
					// The internal temperature flag is set only when its element exists. The
					// mandatory read that follows therefore cannot fail for a missing tag.
					if (Parameter.findElement(subChild, "internal-temp-obj", false) != null) {
						target.setParamValue("internalTemp", Boolean.valueOf(true));
						readMandatoryCommObject(target, subChild, "internal-temp-obj", "general.roomThermostat.obj.internalTemp");
					}
				}
				if ((subChild = Parameter.findElement(child, "door-bell", false)) != null) {
					// As with the thermostat, the door-bell element's presence turns the feature
					// on, and its object is then required.
					target.setParamValue("doorBell", Boolean.valueOf(true));
					readMandatoryCommObject(target, subChild, "door-bell-obj", "general.obj.doorBell");
				}
			}
			
			if ((child = Parameter.findElement(element, "special-pages", false)) != null) {
				target = (ConfigNode) children.get("sectionId.specialPages");
				Element subChild;
				if ((subChild = Parameter.findElement(child, "home", false)) != null) {
					// A home element without background yields a null key in pageBackgrounds.
					String background = getAttributeOrDefault(subChild, "background", null);
					// The background is not loaded here. The homePageBg parameter is remembered so
					// the caller can assign the image once it is available.
					this.pageBackgrounds.put(background, target.getParam("homePageBg"));
					// Both flags default to "false" and are translated through trueFalse.
					readAttribute(target, "initSession", subChild, "initSession", false, "false", trueFalse);
					readAttribute(target, "gestures", subChild, "gestures", false, "false", trueFalse);
					readOptionalCommObject(target, subChild, "gesture-u-obj", "specialPages.gestures.obj.u");
					readOptionalCommObject(target, subChild, "gesture-d-obj", "specialPages.gestures.obj.d");
					readOptionalCommObject(target, subChild, "gesture-l-obj", "specialPages.gestures.obj.l");
					readOptionalCommObject(target, subChild, "gesture-r-obj", "specialPages.gestures.obj.r");
				}
				// Each access level is optional, defaults to the empty string and is translated
				// through levels0to4.
				if ((subChild = Parameter.findElement(child, "special-pages-access", false)) != null) {
					readAccessLevel(target, subChild, "timers", "timersAccessLevel");
					readAccessLevel(target, subChild, "security", "securityAccessLevel");
					readAccessLevel(target, subChild, "settings", "settingsAccessLevel");
					readAccessLevel(target, subChild, "userSettings", "userSettingsAccessLevel");
					readAccessLevel(target, subChild, "installSettings", "installSettingsAccessLevel");
					readAccessLevel(target, subChild, "sceneSettings", "sceneSettingsAccessLevel");
					readAccessLevel(target, subChild, "psimSettings", "psimSettingsAccessLevel");
					readAccessLevel(target, subChild, "emailSettings", "emailSettingsAccessLevel");
					readAccessLevel(target, subChild, "gsmSettings", "gsmSettingsAccessLevel");
				}
			}
			
			if ((child = Parameter.findElement(element, "scenes", false)) != null) {
				target = (ConfigNode) children.get("sectionId.scenes");
				// Boolean.valueOf is true only for "true" in any case. So editable "true" selects
				// "sequences", while any other text or a missing attribute selects "snapshots".
				String editable = getAttributeOrDefault(child, "editable", "false");
				target.setParamValue("model", Boolean.valueOf(editable).booleanValue() ? "sequences" : "snapshots");
				Element subChild;
				if ((subChild = Parameter.findElement(child, "control-obj", false)) != null) {
					// A control object switches remote execution on. Its group object is read as
					// mandatory, so a node without scenes.obj.sceneControl makes the import fail.
					target.setParamValue("remoteExecution", Boolean.valueOf(true));
					readAttribute(target, "remoteMemorize", subChild, "memorize", false, "false", trueFalse);
					readCommObject(target, subChild, "scenes.obj.sceneControl", true);
				}
				if ((subChild = Parameter.findElement(child, "scene-objs", false)) != null) {
					// The scene objects container is the first child, unless that child is a
					// GroupObject such as the scene control object, in which case it is the
					// second.
					ConfigNode sceneObjs = (ConfigNode) target.getChildAt(0);
					if (sceneObjs instanceof GroupObject) {
						sceneObjs = (ConfigNode) target.getChildAt(1);
					}
					readSceneObjects(sceneObjs, subChild); // import scene GroupObjects
				}
				if ((subChild = Parameter.findElement(child, "scene-defs", false)) != null) {
					// Scene definitions always go into the section's last child.
					readScenes((ConfigNode) target.getLastChild(), subChild);
				}
				String startupScene;
				// Read after scene-defs so the scene nodes it refers to already exist. A
				// non-numeric value throws NumberFormatException, reported as an IOException.
				if ((startupScene = Parameter.getAttributeValue(child, "startupScene")) != null) {
					target.setParamValue("startupScene", objectFactory.getScene(Integer.parseInt(startupScene)));
				}
			}
			
			if ((child = Parameter.findElement(element, "zones", false)) != null) {
				target = (ConfigNode) children.get("sectionId.pages");
				// Each zone becomes a new child of the pages section, with its pages below it.
				readZones(target, child);
			}

			if ((child = Parameter.findElement(element, "maps", false)) != null) {
				target = (ConfigNode) children.get("sectionId.maps");
				// Maps are read after zones, so zone references inside maps can be resolved by
				// number.
				readMaps(target, child);
			}

			if ((child = Parameter.findElement(element, "security", false)) != null) {
				// The security section's own children hold alarms and presence simulation, each
				// read only when its element is present.
				target = (ConfigNode) children.get("sectionId.security");
				Map securityChildren = target.getChildrenByKey();
				Element subChild;
				if ((subChild = Parameter.findElement(child, "alarms", false)) != null) {
					readAlarms((ConfigNode) securityChildren.get("sectionId.alarms"), subChild);
				}
				if ((subChild = Parameter.findElement(child, "psim", false)) != null) {
					readPsim((ConfigNode) securityChildren.get("sectionId.psim"), subChild);
				}
			}

			if ((child = Parameter.findElement(element, "logic-functions", false)) != null) {
				target = (ConfigNode) children.get("sectionId.logic");
				readLogicFunctions(target, child);
			}
			
			if ((child = Parameter.findElement(element, "timers", false)) != null) {
				target = (ConfigNode) children.get("sectionId.timers");
				readTimers(target, child);
			}
			
			if ((child = Parameter.findElement(element, "email", false)) != null) {
				target = (ConfigNode) children.get("sectionId.email");
				// SMTP settings are all required except smtpAuth, which is also flagged mandatory
				// and is translated through trueFalse.
				readMandatoryAttribute(target, "smtpHost", child, "smtpHost");
				readMandatoryAttribute(target, "smtpPort", child, "smtpPort");
				// With a null default, a missing smtpAuth throws, just like the
				// readMandatoryAttribute calls around it.
				readAttribute(target, "smtpAuth", child, "smtpAuth", true, null, trueFalse);
				readMandatoryAttribute(target, "smtpUsername", child, "smtpUsername");
				readMandatoryAttribute(target, "smtpPassword", child, "smtpPassword");
				readMandatoryAttribute(target, "smtpEncryption", child, "smtpEncryption");
				readMandatoryAttribute(target, "emailFrom", child, "emailFrom");
				readMandatoryAttribute(target, "emailTo", child, "emailTo");
				Map emailChildren = target.getChildrenByKey();
				Element subChild;
				if ((subChild = Parameter.findElement(child, "notifications", false)) != null) {
					readEmailNotifications((ConfigNode) emailChildren.get("sectionId.emailNotifications"), subChild);
				}
			}
			
			if ((child = Parameter.findElement(element, "gsm", false)) != null) {
				target = (ConfigNode) children.get("sectionId.gsm");
				// enabled is translated through trueFalse only when present. Country code and
				// trunk prefix are copied as text.
				readAttribute(target, "enabled", child, "enabled", false, null, trueFalse);
				readAttribute(target, "countryCode", child, "countryCode", false);
				readAttribute(target, "trunkPrefix", child, "trunkPrefix", false);
				Map gsmChildren = target.getChildrenByKey();
				Element subChild;
				if ((subChild = Parameter.findElement(child, "actions", false)) != null) {
					readGsmActions((ConfigNode) gsmChildren.get("sectionId.gsmActions"), subChild);
				}
				if ((subChild = Parameter.findElement(child, "notifications", false)) != null) {
					readGsmNotifications((ConfigNode) gsmChildren.get("sectionId.gsmNotifications"), subChild);
				}
			}
			
			// door-phones section with several door phones...
			if ((child = Parameter.findElement(element, "door-phones", false)) != null) {
				target = (ConfigNode) children.get("sectionId.doorPhone");
				readDoorPhones(target, child);
			// ...or a single door-phone section
			} else if ((child = Parameter.findElement(element, "door-phone", false)) != null) {
				target = (ConfigNode) children.get("sectionId.doorPhone");
				// Boolean.parseBoolean returns false for null or any text other than "true", so a
				// missing enabled attribute imports nothing from the single door-phone form.
				String enabled = Parameter.getAttributeValue(child, "enabled");
				if (Boolean.parseBoolean(enabled)) {
					readMandatoryAttribute(target, "type", child, "type");
					// The single form writes its type on the section and its other settings on one
					// new child, matching the layout that readDoorPhones produces.
					ConfigNode doorPhone = objectFactory.addSection(target);
					readDoorPhone(doorPhone, child);
				}
			}
			
			// Without the sharedVars feature flag, a shared-vars element in the file is ignored.
			if (AppConfig.isSet("features.sharedVars")) {
				if ((child = Parameter.findElement(element, "shared-vars", false)) != null) {
					target = (ConfigNode) children.get("sectionId.sharedVars");
					readSharedVars(target, child);
				}
			}
			
			if ((child = Parameter.findElement(element, "cameras", false)) != null) {
				target = (ConfigNode) children.get("sectionId.cameras");
				// Each camera element becomes one new child of the cameras section.
				readCameras(target, child);
			}
			
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new IOException("Error reading project", ex); // broad catch all
		}
	}
	
	// Utilities
	
	private void readSceneObjects(ConfigNode parent, Element element) {
		// Each scene-obj element creates one scene object section under parent, in document order.
		List list = Parameter.findElements(element, "scene-obj");
		Iterator it = list.iterator();
		Element child;
		while(it.hasNext()) {
			child = (Element)it.next();
			// addSection yields the new node with its parameter set and group object child, which
			// are filled below.
			ConfigNode sceneObj = objectFactory.addSection(parent);
			readMandatoryAttribute(sceneObj, "dpt", child, "type");
			readAttribute(sceneObj, "name", child, "name", false);
			// The memorize attribute, default "true", is translated through falseTrue and stored
			// as ignoreMemorize.
			readAttribute(sceneObj, "ignoreMemorize", child, "memorize", false, "true", falseTrue);
			String format = Parameter.getAttributeValue(child, "format");
			// An absent or empty format keeps the node's existing format. Otherwise the text is
			// translated through percentOptions.
			if (!AddressTree.isEmpty(format)) {
				sceneObj.setParamValue("format", findValue(percentOptions, format));
			}
			// The first child of a scene object is its group object, which receives flags and
			// addresses.
			GroupObject go = (GroupObject)sceneObj.getChildAt(0);
			readGroupObject(go, child);
		}
	}
	
	/**
	 * Builds one scene per element from parallel comma lists. Entry i of objs pairs with entry i
	 * of values, so objs "2,5" with values "10,20" gives object 2 the value 10 and object 5 the
	 * value 20. Objects in nobjs receive an initial value without being included in the scene.
	 */
	private void readScenes(ConfigNode parent, Element element) {
		List list = Parameter.findElements(element, "scene");
		Iterator it = list.iterator();
		Element child;
		while(it.hasNext()) {
			child = (Element)it.next();
			ConfigNode scene = objectFactory.addSection(parent);
			scene.setParamValue("name", Parameter.getAttributeValue(child, "name"));
			ParameterScene ps = (ParameterScene) scene.getParam("definition");
			// Inclusion marks are cleared first, so only objects listed in this element end up
			// included.
			ps.resetIncludedInScene();
			String objs = Parameter.getAttributeValue(child, "objs");
			// The limit -1 keeps trailing empty entries. "3,,5" splits into three items, and the
			// empty one is skipped by the length check below.
			String[] objArray = objs.split(",", -1);
			String values = Parameter.getAttributeValue(child, "values");
			String[] valArray = values.split(",", -1);
			for (int i=0; i<objArray.length; i++) {
				objArray[i] = objArray[i].trim();
				if (objArray[i].length() != 0) {
					Integer objNum = Integer.valueOf(objArray[i]);
					ps.setIncludedInScene(objNum.intValue());
					// The value is parsed with the included object's editor type. With editor type
					// 8, "255" becomes 100.
					Object value = parseScaledNumber(valArray[i].trim(), ps.getEditorType(objNum.intValue()));
					ps.setInitialValue(objNum.intValue(), value);
				}
			}
			// nobjs is optional. When present, its values are parsed the same way, but
			// setIncludedInScene is not called for them.
			String noobjs = Parameter.getAttributeValue(child, "nobjs");
			if (noobjs != null) {
				String[] nobjArray = noobjs.split(",", -1);
				String nvalues = Parameter.getAttributeValue(child, "nvalues");
				String[] nvalArray = nvalues.split(",", -1);
				for (int i=0; i<nobjArray.length; i++) {
					nobjArray[i] = nobjArray[i].trim();
					if (nobjArray[i].length() != 0) {
						Integer objNum = Integer.valueOf(nobjArray[i]);
						Object value = parseScaledNumber(nvalArray[i].trim(), ps.getEditorType(objNum.intValue()));
						ps.setInitialValue(objNum.intValue(), value);
					}
				}
			}
		}
	}
	
	/**
	 * Each zone element creates a zone with its name, and each section element inside it creates a
	 * page under that zone, in document order.
	 */
	private void readZones(ConfigNode parent, Element element) {
		List list = Parameter.findElements(element, "zone");
		Iterator it = list.iterator();
		Element child;
		while(it.hasNext()) {
			child = (Element)it.next();
			ConfigNode zone = objectFactory.addSection(parent);
			zone.setParamValue("name", Parameter.getAttributeValue(child, "name"));
			Iterator sections = Parameter.findElements(child, "section").iterator();
			while(sections.hasNext()) {
				Element section = (Element)sections.next();
				// The new page node is handed to readPage, which then fills its existing component
				// slots.
				ConfigNode page = objectFactory.addSection(zone);
				readPage(page, section);
			}
		}
	}

	/**
	 * Reads page settings, then fills the page's existing child slots with components in XML
	 * order. The layout is chosen by type: control pages take the layout attribute, while hvac and
	 * undefined pages use their type name.
	 */
	private void readPage(ConfigNode parent, Element element) {
		readAttribute(parent, "name", element, "name", false);
		readMandatoryAttribute(parent, "icon", element, "icon");
		// Any page type other than control, hvac or undefined, including a missing one, aborts
		// with "Invalid type".
		String pageType = Parameter.getAttributeValue(element, "type");
		String layout;
		if ("control".equals(pageType)) {
			layout = Parameter.getAttributeValue(element, "layout");
		} else if ("hvac".equals(pageType)) {
			layout = "hvac";
		} else if ("undefined".equals(pageType)) {
			layout = "undefined";
		} else {
			// This exception becomes an IOException in the public import methods.
			throw new RuntimeException("Invalid type: "+pageType);
		}
		parent.setParamValue("layout", layout);
		// The page's accessLevel attribute is stored in its accessLevel parameter.
		readAccessLevel(parent, element, "accessLevel", "accessLevel");
		
		// index advances only for recognized component tags. Other child elements are passed over
		// without using a slot, so the n-th known component fills child n.
		int index = 0;
		String compName;
		ConfigNode component;
		// The "*" pattern returns every child element. They are filtered here through
		// componentTypes.
		List list = Parameter.findElements(element, "*");
		Iterator it = list.iterator();
		while(it.hasNext()) {
			Element child = (Element)it.next();
			compName = child.getTagName();
			String componentId = (String) componentTypes.get(compName);
			if (componentId != null) {
				// The slot must already exist on the page, since components are written into
				// children rather than added.
				component = (ConfigNode)parent.getChildAt(index);
				// For an hvac layout, or a child that already has the type, the child is kept and
				// its parameters are reset, so no earlier values survive. For other types the type
				// is set and the slot is fetched again, because setting the type replaces the node.
				if (layout.equals("hvac") || componentId.equals(component.getKey())) {
					component.resetParams();
				} else {
					component.setParamValue("type", componentId);
					component = (ConfigNode)parent.getChildAt(index);
				}
				readComponent(component, child);
				// The index is incremented only after a component has been read, so unknown tags
				// never leave gaps.
				index++;
			}
		}
	}
	
	// XML tag name -> component id
	private static final Map componentTypes;
	static {
		// Builds the fixed mapping from XML tag names to component keys. It is used by
		// importComponent and readPage to recognize components and by the type comparison that
		// decides whether a node must be replaced.
		Map aux;
		(aux = new HashMap()).put("empty-control", "componentId.undefined");
		aux.put("indicator", "componentId.indicator");
		aux.put("push-button", "componentId.pushButton");
		aux.put("number-keypad", "componentId.numberKeypad");
		aux.put("lamp", "componentId.lamp");
		aux.put("blind", "componentId.blind");
		aux.put("forced-button", "componentId.forcedButton");
		aux.put("regulation", "componentId.regulation");
		aux.put("text-keypad", "componentId.textKeypad");
		aux.put("scene-button", "componentId.sceneButton");
		aux.put("color-control", "componentId.color");
		aux.put("hvac", "componentId.hvac");
		// Wrapped as unmodifiable so the shared static table cannot be altered at runtime.
		componentTypes = Collections.unmodifiableMap(aux);
	}
	
	/**
	 * Dispatches on the node's key, which already matches the XML tag because callers set the type
	 * first. A key matching none of the branches reads nothing.
	 */
	private void readComponent(ConfigNode component, Element element) {
		String componentId = component.getKey();
		 // An empty control only carries a required name.
		 if (componentId.equals("componentId.undefined")) {
			readMandatoryAttribute(component, "name", element, "name");
		} else if (componentId.equals("componentId.indicator")) {
			readValueComponent(component, element);
		} else if (componentId.equals("componentId.pushButton")) {
			readValueComponent(component, element);
			ParameterBase modeParam = component.getParam("mode");
			// Indicator, regulation and keypads reuse readValueComponent alone. The push button
			// adds a mode and one or more command values, parsed by the dpt that
			// readValueComponent stored.
			String mode = Parameter.getAttributeValue(element, "mode");
			// Single mode leaves the mode parameter at its reset value and stores only "value".
			// Every other accepted mode sets the mode parameter explicitly.
			if ("single".equals(mode)) {
				// command value
				readPushButtonValue(component, "value", element, "value");
			} else if ("flank".equals(mode)) {
				// command press/release value
				modeParam.setValue("flank");
				readPushButtonValue(component, "pressValue", element, "pressValue");
				readPushButtonValue(component, "releaseValue", element, "releaseValue");
			} else if ("press".equals(mode)) {
				// command short/long press value
				modeParam.setValue("press");
				readPushButtonValue(component, "shortPressValue", element, "shortPressValue");
				readPushButtonValue(component, "longPressValue", element, "longPressValue");
			} else if ("options".equals(mode)) {
				// command value + text/icon
				modeParam.setValue("options");
				// The options attribute is required and translated through textIcon. The raw text
				// is read again below to decide whether each option takes a text or an icon.
				readAttribute(component, "optionType", element, "options", true, null, textIcon);
				String optionType = Parameter.getAttributeValue(element, "options");
				List list = Parameter.findElements(element, "option");
				int optionCount;
				// Between 2 and 4 option elements are accepted. For example, 1 or 5 options abort
				// the import.
				if ((optionCount = list.size()) < 2 || optionCount > 4) {
					throw new RuntimeException("Invalid number of options: "+optionCount);
				}
				// The option count is stored as text, for example "3".
				component.setParamValue("options", String.valueOf(optionCount));
				Iterator it = list.iterator();
				// The counter is reused as a 1-based suffix, so the options fill value1, value2
				// and so on, along with text1 or icon1.
				optionCount = 1;
				while (it.hasNext()) {
					Element child = (Element)it.next();
					readPushButtonValue(component, "value"+optionCount, child, "value");
					if ("text".equals(optionType)) {
						readAttribute(component, "text"+optionCount, child, "text", false, "");
					} else if ("icon".equals(optionType)) {
						readAttribute(component, "icon"+optionCount, child, "icon", false, "");
					}
					optionCount++;
				}
			} else if ("toggleState".equals(mode)) {
				// Both toggle variants share the "toggle" mode. The toggle parameter tells them
				// apart: "state" or "last".
				modeParam.setValue("toggle");
				component.setParamValue("toggle", "state");
			} else if ("toggleLast".equals(mode)) {
				modeParam.setValue("toggle");
				component.setParamValue("toggle", "last");
			} else {
				throw new RuntimeException("Invalid mode: "+mode);
			}
		} else if (componentId.equals("componentId.lamp")) {
			readMandatoryAttribute(component, "name", element, "name");
			// Counts the dimmer and value objects found. Only when at least one exists is the
			// long-press mode read.
			int validObjCount = 0; // dimmer or value objects found
			readMandatoryCommObject(component, element, "switch-obj", "attrib.variable.value.conmutacion");
			Element child;
			//  > dimmer object
			if ((child = Parameter.findElement(element, "dimmer-obj", false)) != null) {
				validObjCount++;
				component.setParamValue("dimmerObj", Boolean.valueOf(true));
				readCommObject(component, child, "lamp.obj.dim", true);
			}
			//  > value object
			if ((child = Parameter.findElement(element, "value-obj", false)) != null) {
				validObjCount++;
				component.setParamValue("valueObj", Boolean.valueOf(true));
				readCommObject(component, child, "lamp.obj.value", true);
			}
			// switch (status)
			if ((child = Parameter.findElement(element, "switch-status-obj", false)) != null) {
				// If both status elements are present, the value status below runs later and
				// leaves status as "1byte".
				component.setParamValue("status", "1bit");
				readCommObject(component, child, "lamp.obj.switchStatus", true);
			}
			// dimmer or value (status)
			if ((child = Parameter.findElement(element, "value-status-obj", false)) != null) {
				component.setParamValue("status", "1byte");
				readCommObject(component, child, "lamp.obj.valueStatus", true);
			}
			// A lamp with only a switch object ends here, without requiring a mode attribute.
			if (validObjCount == 0) {
				// without dimmer or value object there is no long press mode
				return; 
			}
			// With a dimmer or value object, the mode must be "direct" or "dialog". Anything else,
			// including a missing mode, throws.
			String longPressMode = Parameter.getAttributeValue(element, "mode");
			ParameterBase longAction = component.getParam("longPress");
			if ("direct".equals(longPressMode)) {
				longAction.setValue("direct");
			} else if ("dialog".equals(longPressMode)) {
				longAction.setValue("dialog");
			} else {
				throw new RuntimeException("Unexpected mode: "+longPressMode);
			}
		} else if (componentId.equals("componentId.blind")) {
			readMandatoryAttribute(component, "name", element, "name");
			readMandatoryCommObject(component, element, "move-obj", "blind.obj.move");
			readMandatoryCommObject(component, element, "step-obj", "blind.obj.step");
			Element child;
			if ((child = Parameter.findElement(element, "value-obj", false)) != null) {
				component.setParamValue("valueObj", Boolean.valueOf(true));
				readCommObject(component, child, "blind.obj.value", true);
			}
			// An up-status object makes the down-status object mandatory. Both are needed for
			// 1-bit status.
			if ((child = Parameter.findElement(element, "up-status-obj", false)) != null) {
				component.setParamValue("status", "1bit");
				readCommObject(component, child, "blind.obj.upStatus", true);
				readMandatoryCommObject(component, element, "down-status-obj", "blind.obj.downStatus");
			}
			// As for lamps, a value-status object set after up-status overrides status to "1byte".
			if ((child = Parameter.findElement(element, "value-status-obj", false)) != null) {
				component.setParamValue("status", "1byte");
				readCommObject(component, child, "blind.obj.valueStatus", true);
			}
		} else if (componentId.equals("componentId.hvac")) {
			// The HVAC type is required and translated through hvacModes. The thermostat mode
			// defaults to "none".
			readAttribute(component, "type", element, "type", true, null, hvacModes);
			readAttribute(component, "tMode", element, "thermostatMode", false, "none", noneBitByte);
			readAttribute(component, "version-irsc", element, "version", false);
			String aux;
			if ((aux = Parameter.getAttributeValue(element, "model")) != null) {
				component.setParamValue("model-intesis", aux);
			}
			// A missing machineMode or "none" leaves mMode as it is. The three accepted values are
			// copied unchanged, and any other value throws.
			if ((aux = Parameter.getAttributeValue(element, "machineMode")) != null && !"none".equals(aux)) {
				String mMode;
				if ("1bit".equals(aux)) {
					mMode = "1bit";
				} else if ("1byte".equals(aux)) {
					mMode = "1byte";
				} else if ("1bit_hc".equals(aux)) {
					mMode = "1bit_hc";
				} else {
					throw new RuntimeException("Invalid machineMode value: "+aux);
				}
				component.setParamValue("mMode", mMode);
			}
			// Each letter in machineModes switches on one mode. For example, "ahc" sets auto, heat
			// and cool true and the other four false. A missing attribute turns all seven off.
			String mModes = getAttributeOrDefault(element, "machineModes", "");
			component.setParamValue("mModeAuto", Boolean.valueOf(mModes.indexOf('a') != -1));
			component.setParamValue("mModeHeat", Boolean.valueOf(mModes.indexOf('h') != -1));
			component.setParamValue("mModeCool", Boolean.valueOf(mModes.indexOf('c') != -1));
			component.setParamValue("mModeVent", Boolean.valueOf(mModes.indexOf('v') != -1));
			component.setParamValue("mModeDry", Boolean.valueOf(mModes.indexOf('d') != -1));
			component.setParamValue("mModeHeatPlus", Boolean.valueOf(mModes.indexOf('p') != -1));
			component.setParamValue("mModeCoolPlus", Boolean.valueOf(mModes.indexOf('q') != -1));
			// Activate
			Element child;
			// Both activate targets are read from the same element without being mandatory, so
			// whichever exists in the node receives the addresses.
			if ((child = Parameter.findElement(element, "activate-obj", false)) != null) {
				component.setParamValue("activate", Boolean.valueOf(true));
				readCommObject(component, child, "hvac.obj.activate.io", false);
				readCommObject(component, child, "hvac.obj.activate.o", false);
				readAttribute(component, "alwaysEnabled", element, "alwaysEnabled", false);
			}
			// Target temp
			if ((child = Parameter.findElement(element, "target-temp-obj", false)) != null) {
				component.setParamValue("targetTemp", Boolean.valueOf(true));
				readCommObject(component, child, "hvac.obj.targetTemp", false);
				readAttribute(component, "maxTargetTemp", element, "maxTargetTemp", false);
				readAttribute(component, "minTargetTemp", element, "minTargetTemp", false);
			}
			// Current temp
			if ((child = Parameter.findElement(element, "current-temp-obj", false)) != null) {
				component.setParamValue("currentTemp", Boolean.valueOf(true));
				readCommObject(component, child, "hvac.obj.currentTemp", false);
			}			
			// fanSpeed
			if (Parameter.findElement(element, "fan-speed-obj", false) != null) {
				// The fan speed feature depends on the object's presence. The fanSpeeds text is
				// passed through stripChars with "a", and whether it contains 'a' sets
				// fanSpeedsAuto.
				component.setParamValue("fanSpeed", Boolean.valueOf(true));
				if ((aux = Parameter.getAttributeValue(element, "fanSpeeds")) != null) {
					// The speeds parameter is only written when a fanSpeeds attribute exists.
					// Otherwise the node's existing value stays.
					component.setParamValue("fanSpeeds", AddressTree.stripChars(aux, "a"));
					component.setParamValue("fanSpeedsAuto", Boolean.valueOf(aux.indexOf('a') != -1));
				}
			}
			// vanePosition
			if (Parameter.findElement(element, "vane-pos-obj", false) != null ||
				Parameter.findElement(element, "vane-auto-obj", false) != null ||
				Parameter.findElement(element, "vane-swing-obj", false) != null) {
				// Any of the three vane objects enables vane position. The vanePos attribute is
				// passed through stripChars with "ast", and its 'a' sets the automatic flag.
				component.setParamValue("vanePos", Boolean.valueOf(true));
				if ((aux = Parameter.getAttributeValue(element, "vanePos")) != null) {
					component.setParamValue("vanePositions", AddressTree.stripChars(aux, "ast"));
					component.setParamValue("vanePositionsAuto", Boolean.valueOf(aux.indexOf('a') != -1));
				}
			}
			// vanePositionH
			if (Parameter.findElement(element, "vaneh-pos-obj", false) != null ||
				Parameter.findElement(element, "vaneh-auto-obj", false) != null ||
				Parameter.findElement(element, "vaneh-swing-obj", false) != null) {
				// Horizontal vane only gets the enable flag. Its objects are read with the other
				// optional objects below.
				component.setParamValue("vanePosH", Boolean.valueOf(true));
			}
			// COMM OBJS
			readOptionalCommObject(component, element, "tmode-obj", "hvac.obj.tMode");
			readOptionalCommObject(component, element, "comfort-tmode-obj", "hvac.obj.tMode.comfort");
			readOptionalCommObject(component, element, "standby-tmode-obj", "hvac.obj.tMode.standby");
			readOptionalCommObject(component, element, "economy-tmode-obj", "hvac.obj.tMode.economy");
			readOptionalCommObject(component, element, "protect-tmode-obj", "hvac.obj.tMode.protect");
			readOptionalCommObject(component, element, "auto-mmode-obj", "hvac.obj.mMode.auto");
			readOptionalCommObject(component, element, "heat-mmode-obj", "hvac.obj.mMode.heat");
			readOptionalCommObject(component, element, "cool-mmode-obj", "hvac.obj.mMode.cool");
			readOptionalCommObject(component, element, "dry-mmode-obj", "hvac.obj.mMode.dry");
			readOptionalCommObject(component, element, "vent-mmode-obj", "hvac.obj.mMode.vent");
			readOptionalCommObject(component, element, "hc-mmode-obj", "hvac.obj.mMode.hc");
			// mmode-obj is offered to both the io and the o target, and the same happens for
			// fan-speed-obj below. A target the node lacks reads nothing, so the one defined for
			// this HVAC type receives the addresses.
			readOptionalCommObject(component, element, "mmode-obj", "hvac.obj.mMode.io");
			readOptionalCommObject(component, element, "mmode-obj", "hvac.obj.mMode.o");
			readOptionalCommObject(component, element, "mmode-status-obj", "hvac.obj.mMode.i");
			readOptionalCommObject(component, element, "cool-plus-mmode-obj", "hvac.obj.mMode.coolPlus.o");
			readOptionalCommObject(component, element, "cool-plus-mmode-status-obj", "hvac.obj.mMode.coolPlus.i");
			readOptionalCommObject(component, element, "heat-plus-mmode-obj", "hvac.obj.mMode.heatPlus.o");
			readOptionalCommObject(component, element, "heat-plus-mmode-status-obj", "hvac.obj.mMode.heatPlus.i");
			// fanSpeed
			readOptionalCommObject(component, element, "fan-speed-obj", "hvac.obj.fanSpeedPct.io");
			readOptionalCommObject(component, element, "fan-speed-obj", "hvac.obj.fanSpeed.o");
			readOptionalCommObject(component, element, "fan-speed-status-obj", "hvac.obj.fanSpeed.i");
			readOptionalCommObject(component, element, "fan-speed-auto-obj", "hvac.obj.fanSpeedAuto.o");
			readOptionalCommObject(component, element, "fan-speed-auto-status-obj", "hvac.obj.fanSpeedAuto.i");
			// vanePosition/vanePositionH
			readOptionalCommObject(component, element, "vane-obj", "hvac.obj.vane.o");
			readOptionalCommObject(component, element, "vane-status-obj", "hvac.obj.vane.i");
			readOptionalCommObject(component, element, "vane-pos-obj", "hvac.obj.vanePos.o");
			readOptionalCommObject(component, element, "vane-pos-status-obj", "hvac.obj.vanePos.i");
			readOptionalCommObject(component, element, "vane-auto-obj", "hvac.obj.vaneAuto.o");
			readOptionalCommObject(component, element, "vane-auto-status-obj", "hvac.obj.vaneAuto.i");
			readOptionalCommObject(component, element, "vane-swing-obj", "hvac.obj.vaneSwing.o");
			readOptionalCommObject(component, element, "vane-swing-status-obj", "hvac.obj.vaneSwing.i");
			readOptionalCommObject(component, element, "vaneh-pos-obj", "hvac.obj.vaneHPos.o");
			readOptionalCommObject(component, element, "vaneh-pos-status-obj", "hvac.obj.vaneHPos.i");
			readOptionalCommObject(component, element, "vaneh-auto-obj", "hvac.obj.vaneHAuto.o");
			readOptionalCommObject(component, element, "vaneh-auto-status-obj", "hvac.obj.vaneHAuto.i");
			readOptionalCommObject(component, element, "vaneh-swing-obj", "hvac.obj.vaneHSwing.o");
			readOptionalCommObject(component, element, "vaneh-swing-status-obj", "hvac.obj.vaneHSwing.i");
			// activate-status-obj
			readOptionalCommObject(component, element, "activate-status-obj", "hvac.obj.activate.i");
		} else if (componentId.equals("componentId.regulation")) {
			readValueComponent(component, element);
		}  else if (componentId.equals("componentId.numberKeypad")) {
		    readValueComponent(component, element);
			// The four limit parameters are read only when minSend is present. Each may still be
			// missing individually.
			String minSend = Parameter.getAttributeValue(element, "minSend");
			if (minSend != null) {
				component.setParamValue("limits", Boolean.valueOf(true));
				readAttribute(component, "attrib.parameter.id.limite.inferior", element, "minSend", false);
				readAttribute(component, "attrib.parameter.id.limite.superior", element, "maxSend", false);
				readAttribute(component, "attrib.parameter.id.texto.error.inferior", element, "underflowTextSend", false);
				readAttribute(component, "attrib.parameter.id.texto.error.superior", element, "overflowTextSend", false);
		    }
		}  else if (componentId.equals("componentId.textKeypad")) {
		    readValueComponent(component, element);
		}  else if (componentId.equals("componentId.sceneButton")) {
			// A scene button's name is optional. Its id is a scene number resolved through the
			// model, so scenes must have been imported first.
			String aux;
			if ((aux = Parameter.getAttributeValue(element, "name")) != null) {
				component.setParamValue("name", aux);
			}
			if ((aux = Parameter.getAttributeValue(element, "id")) != null) {
				component.setParamValue("attrib.parameter.id.escena.asociada", objectFactory.getScene(Integer.parseInt(aux)));
			}
			// memorize defaults to "true" and is translated through trueFalse.
			readAttribute(component, "memorize", element, "memorize", false, "true", trueFalse);
		} else if (componentId.equals("componentId.forcedButton")) {
			// A forced button needs a name, a status style, and both switch and forced objects.
			readMandatoryAttribute(component, "name", element, "name");
			// Despite the variable name, this is the status style. Text mode makes its four texts
			// optional, while icon mode requires all four icons.
			String mode = Parameter.getAttributeValue(element, "status");
			ParameterBase status = component.getParam("status");
			if ("text".equals(mode)) {
				readAttribute(component, "textUnforcedOff", element, "textUnforcedOff", false);
				readAttribute(component, "textUnforcedOn", element, "textUnforcedOn", false);
				readAttribute(component, "textForcedOff", element, "textForcedOff", false);
				readAttribute(component, "textForcedOn", element, "textForcedOn", false);
				status.setValue("text");
			} else if ("icon".equals(mode)) {
				readMandatoryAttribute(component, "iconUnforcedOff", element, "iconUnforcedOff");
				readMandatoryAttribute(component, "iconUnforcedOn", element, "iconUnforcedOn");
				readMandatoryAttribute(component, "iconForcedOff", element, "iconForcedOff");
				readMandatoryAttribute(component, "iconForcedOn", element, "iconForcedOn");
				status.setValue("icon");
			} else {
				throw new RuntimeException("Invalid status value: "+mode);
			}
			// Required objects are read after the status, so a bad status value is reported before
			// a missing object.
			readMandatoryCommObject(component, element, "switch-obj", "attrib.variable.value.conmutacion");
			readMandatoryCommObject(component, element, "forced-obj", "attrib.object.id.accionamiento.forzado");
		}  else if (componentId.equals("componentId.color")) {
			// All six colour objects are optional. The status flag is set if any of the three
			// status objects is present.
			readMandatoryAttribute(component, "name", element, "name");
			// any r/g/b status object enables the value status objects
			if (Parameter.findElement(element, "r-value-status-obj", false) != null ||
				Parameter.findElement(element, "g-value-status-obj", false) != null ||
				Parameter.findElement(element, "b-value-status-obj", false) != null) {
				component.setParamValue("valueStatusObjs", Boolean.valueOf(true));
			}
			readOptionalCommObject(component, element, "r-value-obj", "color.obj.rValue");
			readOptionalCommObject(component, element, "g-value-obj", "color.obj.gValue");
			readOptionalCommObject(component, element, "b-value-obj", "color.obj.bValue");
			readOptionalCommObject(component, element, "r-value-status-obj", "color.obj.rValueStatus");
			readOptionalCommObject(component, element, "g-value-status-obj", "color.obj.gValueStatus");
			readOptionalCommObject(component, element, "b-value-status-obj", "color.obj.bValueStatus");
		}
	}
	
	//
	
	private static void readPushButtonValue(ConfigNode parent, String paramName, Element element,	String attrName) {
		// push button value, parsed by the node's dpt
		String dptValue = (String) parent.getParamValue("dpt");
		// The dpt parameter must already be set. The push-button branch calls readValueComponent
		// first, which stores it from the type attribute.
		String value;
		// Unlike most attributes, a missing command value always throws, and the message names the
		// missing attribute.
		if ((value = Parameter.getAttributeValue(element, attrName)) == null) {
			throw new RuntimeException("Push button value Attribute not found: "+attrName);
		}
		// Passing the editor type -1 means numeric push-button values are stored as Double and never
		// rescaled.
		parent.setParamValue(paramName, parseValue(value, dptValue, -1));
	}

	/**
	 * Reads name, dpt, status display, texts, icons, number format and exactly one value object.
	 * It is used by indicators, push buttons, regulation and both keypads.
	 */
	private void readValueComponent(ConfigNode parent, Element element) {
		// Shared by indicator, push button, regulation and keypads
		readMandatoryAttribute(parent, "name", element, "name");
		// The type attribute is stored as the dpt parameter and also selects the text status
		// below.
		String dptValue  = Parameter.getAttributeValue(element, "type");
		parent.setParamValue("dpt", dptValue);
		// The status attribute chooses how the value is shown. "none", or a missing attribute,
		// only writes a debug line and keeps the reset status.
		String status = Parameter.getAttributeValue(element, "status");
		ParameterBase statusParam = parent.getParam("status");
		if ("bar".equals(status)) {
			statusParam.setValue("bar");
		} else if ("icon".equals(status)) {
			// Icon status becomes "fixedIcon" when an icon attribute exists, and "icon" otherwise.
			statusParam.setValue(Parameter.getAttributeValue(element, "icon") != null ? "fixedIcon" : "icon");
		} else if ("text".equals(status)) {
			String value;
			// Text status picks by content: a fixed text attribute first, then the dpt decides.
			// For example, DPT1 shows text, DPT9 a number, DPT16 free text, DPT11 a date and DPT10
			// a time.
			if ((value = Parameter.getAttributeValue(element, "text")) != null) {
				statusParam.setValue("fixedText");
			} else if (dptValue.equals("DPT1")) {
				statusParam.setValue("text");
			} else if (dptValue.equals("DPT5") || dptValue.equals("DPT6") ||
					dptValue.equals("DPT7") || dptValue.equals("DPT8") ||
					dptValue.equals("DPT9") || dptValue.equals("DPT12") ||
					dptValue.equals("DPT13") || dptValue.equals("DPT14")) {
				statusParam.setValue("number");
			} else if (dptValue.equals("DPT4") || dptValue.equals("DPT16")) {
				statusParam.setValue("freeText");
			} else if (dptValue.equals("DPT11")) {
				statusParam.setValue("date");
			} else if (dptValue.equals("DPT10")) {
				statusParam.setValue("time");
			} else {
				// A text status with any other dpt aborts the import.
				throw new RuntimeException("Check this!");
			}
		} else if ("none".equals(status)) {
			DebugLog.debug("'None' status for: "+this.toString());
		} else {
			DebugLog.debug("No status for: "+this.toString());
		}
		// Texts and icons are copied only when present. Absent ones keep their reset values.
		readAttribute(parent, "attrib.parameter.id.texto.on", element, "textOn", false);
		readAttribute(parent, "attrib.parameter.id.texto.off", element, "textOff", false);
		readAttribute(parent, "attrib.variable.value.texto", element, "text", false);
		readAttribute(parent, "attrib.parameter.id.icono.off", element, "iconOff", false);
		readAttribute(parent, "attrib.parameter.id.icono.on", element, "iconOn", false);
		readAttribute(parent, "attrib.parameter.id.icono", element, "icon", false);
		// Format, gain, offset, unit, decimals and limits are shared with timers and notifications
		// through readNumberFormat.
		readNumberFormat(parent, element);
		// exactly one value object must be filled
		Element valueObj = Parameter.findElement(element, "value-obj", true);
		// The one value-obj element is offered to five targets. readCommObject returns 1 only when
		// the node has that group object, so the sum counts how many of the five this component
		// type defines.
		int validObjs = 0;
		// Each call here is non-mandatory, so a target missing from the node adds 0 instead of
		// throwing.
		validObjs += readCommObject(parent, valueObj, "attrib.variable.value.conmutacion", false);
		validObjs += readCommObject(parent, valueObj, "attrib.variable.value.numerico", false);
		validObjs += readCommObject(parent, valueObj, "attrib.variable.value.texto", false);
		validObjs += readCommObject(parent, valueObj, "attrib.variable.value.hora", false);
		validObjs += readCommObject(parent, valueObj, "attrib.variable.value.fecha", false);
		// A sum other than 1 means the node type defines none, or several, of these value objects.
		// Either case aborts the import.
		if (validObjs != 1) {
			throw new RuntimeException("Object was not filled.");
		}
	}

	//

	private void readMaps(ConfigNode parent, Element element) {
		// Works in two passes. The first creates every map node and records its background. The
		// second creates the areas, so references between maps work even for maps later in the
		// file.
		List list = Parameter.findElements(element, "map");
		Iterator it = list.iterator();
		Element child;
		while(it.hasNext()) {
			child = (Element)it.next();
			// Each map element becomes a new map node with its name.
			ConfigNode map = objectFactory.addSection(parent);
			map.setParamValue("name", Parameter.getAttributeValue(child, "name"));
			// The map's image parameter is registered under the background name for the caller to
			// fill later.
			String background = Parameter.getAttributeValue(child, "background");
			this.pageBackgrounds.put(background, map.getParam("image"));
		}
		// Pairs the i-th map element with the parent's i-th child. This matches only when the maps
		// section started empty, so the first pass's nodes sit from position 0.
		int index = 0;
		ConfigNode map;
		it = list.iterator();
		while(it.hasNext()) {
			child = (Element)it.next();
			// Maps are fetched again by position, because the first pass kept no references to the
			// nodes it created.
			map = (ConfigNode)parent.getChildAt(index);
			List refs = Parameter.findElements(child, "*");
			Iterator refIt = refs.iterator();
			Element ref;
			while (refIt.hasNext()) {
				ref = (Element)refIt.next();
				String tagName = ref.getNodeName();
				// Each reference tag creates one area. Other child tags are ignored.
				if ("map-ref".equals(tagName) || "zone-ref".equals(tagName) || "empty-ref".equals(tagName)) {
					ConfigNode area = objectFactory.addSection(map);
					// reference to a map or a zone; may have neither
					String tgt = Parameter.getAttributeValue(ref, "map");
					// A map attribute takes precedence, and zone is looked at only when map is
					// absent. An empty-ref usually has neither, leaving the target unset.
					boolean isMap = true;
					if (tgt == null) {
						tgt = Parameter.getAttributeValue(ref, "zone");
						isMap = false;
					}
					// Numbers are resolved within "sectionId.map" or "sectionId.zone". A
					// non-numeric value throws NumberFormatException.
					if (tgt != null) {
						Integer targetNumber = Integer.parseInt(tgt);
						String sectionId = "sectionId." + (isMap ? "map" : "zone");
						area.setParamValue("target", objectFactory.findAreaTarget(sectionId, targetNumber.intValue()));
					}
					// The polygon is edited through its own point list, which is emptied first so
					// only the imported points remain.
					Area polygon = (Area) area.getParamValue("polygon");
					String values = Parameter.getAttributeValue(ref, "polygon");
					List coordinates = polygon.getPoints();
					coordinates.clear();
					if (!AddressTree.isEmpty(values)) {
						// Points are separated by ';' and coordinates by ','. For example,
						// "10,20;30,40" yields (10,20) and (30,40). A point with one coordinate
						// throws.
						String[] valArray = values.split(";");
						for (int i=0; i<valArray.length; i++) {
							String[] coords = valArray[i].split(",");
							int x = Integer.parseInt(coords[0].trim());
							int y = Integer.parseInt(coords[1].trim());
							coordinates.add(new Point(x, y));
						}
					}
					// The area name is optional.
					readAttribute(area, "name", ref, "name", false);
				}
			}
			index++;
		}
	}

	//
	
	private void readAlarms(ConfigNode parent, Element element) {
		// Each alarm element becomes one alarm node. Name and text are required, and the other
		// settings fall back to defaults translated through option tables.
		List list = Parameter.findElements(element, "alarm");
		Iterator it = list.iterator();
		Element child;
		while (it.hasNext()) {
			child = (Element)it.next();
			ConfigNode alarm = objectFactory.addSection(parent);
			readMandatoryAttribute(alarm, "name", child, "name");
			readMandatoryAttribute(alarm, "text", child, "text");
			// Defaults: sound on, polarity 1, manual acknowledgement on, no external
			// acknowledgement and no send on acknowledgement.
			readAttribute(alarm, "sound", child, "sound", false, "true", trueFalse);
			readAttribute(alarm, "polarity", child, "polarity", false, "1", zeroOne);
			readAttribute(alarm, "manualAck", child, "manualAck", false, "true", trueFalse);
			readAttribute(alarm, "externalAck", child, "externalAck", false, "none", optionalZeroOne);
			readAttribute(alarm, "sendOnAck", child, "sendOnAck", false, "none", noneZeroOne);
			// reappearance must be read before offRequired, whose default depends on it.
			readAttribute(alarm, "reappearance", child, "reappearanceTime", false, "0", delayMinutes);
			// If the translated reappearance value is "never", offRequired defaults to "false".
			// For any other reappearance it defaults to "true". An explicit attribute overrides
			// either default.
			readAttribute(alarm, "offRequired", child, "offRequired", false, "never".equals(alarm.getParamValue("reappearance")) ? "false" : "true", trueFalse);
			// All three alarm objects are optional.
			readOptionalCommObject(alarm, child, "state-obj", "alarm.obj.state");
			readOptionalCommObject(alarm, child, "ack-obj", "alarm.obj.ack");
			readOptionalCommObject(alarm, child, "external-ack-obj", "alarm.obj.externalAck");
		}
	}

	/**
	 * Reads presence simulation. The activate object and the running objects go on parent, while
	 * each psim-obj becomes a child of parent's first child.
	 */
	private void readPsim(ConfigNode parent, Element element) {
		// The first child holds the individual simulated objects.
		ConfigNode psims = (ConfigNode)parent.getChildAt(0);
		Element child;
		// A control object switches activation on, and its group object is then mandatory.
		if ((child = Parameter.findElement(element, "control-obj", false)) != null) {
			parent.setParamValue("activateObj", Boolean.valueOf(true));
			readCommObject(parent, child, "psim.obj.activate", true);
		}
		if ((child = Parameter.findElement(element, "psim-objs", false)) != null) {
			List list = Parameter.findElements(child, "psim-obj");
			Iterator it = list.iterator();
			Element psimObj;
			while(it.hasNext()) {
				psimObj = (Element)it.next();
				ConfigNode psim = objectFactory.addSection(psims);
				readMandatoryAttribute(psim, "name", psimObj, "name");
				// "1B" becomes 1byte and "1b" becomes 1bit. Other sizes leave the parameter
				// unchanged.
				String size = Parameter.getAttributeValue(psimObj, "size");
				if (size.equals("1B")) {
					psim.setParamValue("size", "1byte");
				} else if (size.equals("1b")) {
					psim.setParamValue("size", "1bit");
				}
				// day and night are translated through trueFalse and unboxed as booleans, so the
				// table must yield a Boolean.
				boolean day = (Boolean) findValue(trueFalse, Parameter.getAttributeValue(psimObj, "day"));
				boolean night = (Boolean) findValue(trueFalse, Parameter.getAttributeValue(psimObj, "night"));
				String key;
				// Both set gives dayNight, and night alone gives night. Every other case,
				// including neither, falls back to day.
				if (day && night) {
					key = "psimObj.schedule.dayNight";
				} else if (night) {
					key = "psimObj.schedule.night";
				} else {
					key = "psimObj.schedule.day";
				}
				psim.setParamValue("psimObj.schedule", key);
				// Each psim child's first child is its group object.
				GroupObject go = (GroupObject)psim.getChildAt(0);
				readGroupObject(go, psimObj);
			}
		}
		// day/night running objects are enabled together
		if ((Parameter.findElement(element, "day-running-obj", false) != null) || 
			(Parameter.findElement(element, "night-running-obj", false) != null)) {
			// One flag covers both running objects, even if only one element exists.
			parent.setParamValue("runningObjs", Boolean.valueOf(true));
			// Both objects are read as non-mandatory, so a node lacking either target skips it
			// instead of failing.
			readCommObject(parent, Parameter.findElement(element, "day-running-obj", false), "psim.obj.dayRunning", false);
			readCommObject(parent, Parameter.findElement(element, "night-running-obj", false), "psim.obj.nightRunning", false);
		}
	}
	
	/**
	 * Fills six kinds of logic functions, each into its own child section, in this order: gates,
	 * multiplexers, delayers, comparators, converters and arithmetic functions. Within each kind,
	 * nodes are created in document order.
	 */
	private void readLogicFunctions(ConfigNode parent, Element element) {
		ConfigNode target;
		// The logic section's children are looked up by key, for example "sectionId.logicGates".
		Map container = parent.getChildrenByKey();
		// gates
		target = (ConfigNode) container.get("sectionId.logicGates");
		// Gate elements anywhere among the direct children, in document order.
		List list = Parameter.findElements(element, "gate");
		Iterator it = list.iterator();
		Element child;
		while(it.hasNext()) {
			child = (Element)it.next();
			ConfigNode gate = objectFactory.addSection(target);
			// The gate operation is required and translated through logicGates. The filter
			// defaults to "none".
			readAttribute(gate, "op", child, "op", true, null, logicGates);
			readAttribute(gate, "filter", child, "filter", false, "none", noneOneZero);
			readAttribute(gate, "sendOnInput", child, "sendOnInput", false, "true", trueFalse);
			// inputs is required in practice. A missing or non-numeric value throws in parseInt.
			// It is stored normalized, so "03" becomes "3".
			String value = Parameter.getAttributeValue(child, "inputs");
			Integer count = Integer.parseInt(value);
			gate.setParamValue("inputs", count.toString());
			List comm = Parameter.findElements(child, "input-obj");
			// The i-th input-obj element fills the i-th group object whose key starts with the
			// input prefix. More elements than group objects throw NoSuchElementException.
			Iterator groupObjects = gate.findChildrenByPrefix("logicFunction.obj.input").iterator();
			for (int i = 0; i<comm.size(); i++) {
				GroupObject go = (GroupObject)groupObjects.next();
				this.readGroupObject(go, (Element)comm.get(i));
			}
			// Output elements pair with output group objects in the same positional way.
			comm = Parameter.findElements(child, "output-obj");
			groupObjects = gate.findChildrenByPrefix("logicFunction.obj.output").iterator();
			for (int i = 0; i<comm.size(); i++) {
				GroupObject go = (GroupObject)groupObjects.next();
				this.readGroupObject(go, (Element)comm.get(i));
			}
			// Name and the optional lock object are read last, after all group objects.
			this.readNameAndLock(gate, child);
		}
		// multiplexers
		target = (ConfigNode) container.get("sectionId.multiplexers");
		// mux and demux elements are read in document order, so each keeps its place in the list
		list = Parameter.findElements(element, "*");
		// Removing non-mux tags from the full child list keeps mux and demux elements interleaved
		// exactly as in the file.
		for (it = list.iterator(); it.hasNext();) {
			String tag = ((Element)it.next()).getTagName();
			if (!tag.equals("mux") && !tag.equals("demux")) {
				it.remove();
			}
		}
		// A fresh iterator walks the filtered list.
		it = list.iterator();
		while(it.hasNext()) {
			child = (Element)it.next();
			ConfigNode mux = objectFactory.addSection(target);
			// The op attribute, translated through muxModes, distinguishes mux from demux. A dpt
			// is required.
			readAttribute(mux, "op", child, "op", true, null, muxModes);
			readMandatoryAttribute(mux, "dpt", child, "type");
			readAttribute(mux, "sendOnControl", child, "sendOnControl", false, "false", trueFalse);
			List comm = Parameter.findElements(child, "input-obj");
			Iterator groupObjects = mux.findChildrenByPrefix("logicFunction.obj.input").iterator();
			for (int i = 0; i<comm.size(); i++) {
				GroupObject go = (GroupObject)groupObjects.next();
				this.readGroupObject(go, (Element)comm.get(i));
			}
			comm = Parameter.findElements(child, "output-obj");
			groupObjects = mux.findChildrenByPrefix("logicFunction.obj.output").iterator();
			for (int i = 0; i<comm.size(); i++) {
				GroupObject go = (GroupObject)groupObjects.next();
				this.readGroupObject(go, (Element)comm.get(i));
			}
			// Control objects are gathered as control-obj first, then control0-obj, then
			// control1-obj, and fill the control group objects in that order.
			comm = Parameter.findElements(child, "control-obj");
			comm.addAll(Parameter.findElements(child, "control0-obj"));
			comm.addAll(Parameter.findElements(child, "control1-obj"));
			// Group objects matched by the "mux.obj.control" key prefix.
			groupObjects = mux.findChildrenByPrefix("mux.obj.control").iterator();
			for (int i = 0; i<comm.size(); i++) {
				GroupObject go = (GroupObject)groupObjects.next();
				this.readGroupObject(go, (Element)comm.get(i));
			}
			// Name and lock are read once the group objects are set, as for every logic function.
			this.readNameAndLock(mux, child);
		}
		// delayers
		target = (ConfigNode) container.get("sectionId.delayers");
		// Delay base and factor are required. Only the first input-obj and the first output-obj
		// are used, and a delayer without either throws IndexOutOfBoundsException.
		list = Parameter.findElements(element, "delayer");
		it = list.iterator();
		while(it.hasNext()) {
			child = (Element)it.next();
			ConfigNode delayer = objectFactory.addSection(target);
			// The base goes through timeSteps, while the factor is copied as text.
			readAttribute(delayer, "base", child, "delayBase", true, null, timeSteps);
			readAttribute(delayer, "factor", child, "delayFactor", true, null);
			readAttribute(delayer, "newEvent", child, "cancelOnNext", false, "false", ProjectImporter.cancelIgnore);
			readMandatoryAttribute(delayer, "dpt", child, "type");
			List comm = Parameter.findElements(child, "input-obj");
			// The input and output group objects are mandatory on the node, so a node lacking them
			// aborts the import.
			readCommObject(delayer, (Element)comm.get(0), "logicFunction.obj.input", true);
			comm = Parameter.findElements(child, "output-obj");
			readCommObject(delayer, (Element)comm.get(0), "logicFunction.obj.output", true);
			this.readNameAndLock(delayer, child);
		}
		// comparators
		target = (ConfigNode) container.get("sectionId.comparators");
		// A comparator compares two objects by default ("2o"). With "1o1c" the second operand is
		// the constant valueB.
		list = Parameter.findElements(element, "comparator");
		it = list.iterator();
		while(it.hasNext()) {
			child = (Element)it.next();
			ConfigNode comparator = objectFactory.addSection(target);
			readAttribute(comparator, "op", child, "op", true, null, comparisons);
			// objs must be read before the "1o1c" test below, which depends on it.
			readAttribute(comparator, "objs", child, "objs", false, "2o");
			readMandatoryAttribute(comparator, "dpt", child, "type");
			readAttribute(comparator, "format", child, "format", false, "", percentOptions);
			readAttribute(comparator, "sendOnInput", child, "sendOnInput", false, "true", trueFalse);
			readAttribute(comparator, "hysteresis", child, "hysteresis", false, "0");
			readAttribute(comparator, "threshold", child, "threshold", false, "0");
			readAttribute(comparator, "actionTrue", child, "true", false, "1", edgeOptions);
			readAttribute(comparator, "actionFalse", child, "false", false, "0", edgeOptions);
			// valueB is parsed by the comparator's dpt and the parameter's editor type. For
			// example, DPT10 goes through the time format.
			if ("1o1c".equals(comparator.getParamValue("objs"))) { 
				String dpt = (String) comparator.getParamValue("dpt");
				String aux = Parameter.getAttributeValue(child, "valueB");
				ParameterTelegram param = (ParameterTelegram)comparator.getParam("valueB");
				// A missing valueB reaches parseValue as null and fails there.
				param.setValue(parseValue(aux, dpt, param.getEditorType()));
			}
			// Inputs use the comparator-specific key prefix, and outputs the generic
			// logic-function one.
			List comm = Parameter.findElements(child, "input-obj");
			Iterator groupObjects = comparator.findChildrenByPrefix("comparator.obj.input").iterator();
			for (int i = 0; i<comm.size(); i++) {
				GroupObject go = (GroupObject)groupObjects.next();
				this.readGroupObject(go, (Element)comm.get(i));
			}
			comm = Parameter.findElements(child, "output-obj");
			groupObjects = comparator.findChildrenByPrefix("logicFunction.obj.output").iterator();
			for (int i = 0; i<comm.size(); i++) {
				GroupObject go = (GroupObject)groupObjects.next();
				this.readGroupObject(go, (Element)comm.get(i));
			}
			this.readNameAndLock(comparator, child);
		}
		// converters
		target = (ConfigNode) container.get("sectionId.converters");
		// Each converter needs a dpt. Its two constants value0 and value1 are parsed with the
		// editor type of their parameters.
		list = Parameter.findElements(element, "converter");
		it = list.iterator();
		while(it.hasNext()) {
			child = (Element)it.next();
			ConfigNode converter = objectFactory.addSection(target);
			readMandatoryAttribute(converter, "dpt", child, "type");
			readAttribute(converter, "format", child, "format", false, "", percentOptions);
			ParameterTelegram param0 = (ParameterTelegram)converter.getParam("value0");
			ParameterTelegram param1 = (ParameterTelegram)converter.getParam("value1");
			String aux = Parameter.getAttributeValue(child, "value0");
			// Parsing uses parseScaledNumber. With editor type 8, "128" becomes 50.
			param0.setValue(parseScaledNumber(aux, param0.getEditorType()));
			aux = Parameter.getAttributeValue(child, "value1");
			param1.setValue(parseScaledNumber(aux, param1.getEditorType()));
			List comm = Parameter.findElements(child, "input-obj");
			readCommObject(converter, (Element)comm.get(0), "logicFunction.obj.input", true);
			comm = Parameter.findElements(child, "output-obj");
			readCommObject(converter, (Element)comm.get(0), "logicFunction.obj.output", true);
			this.readNameAndLock(converter, child);
		}
		// arithmetic functions
		target = (ConfigNode) container.get("sectionId.arithmeticFuncs");
		// The arithmetic op is copied as text without a table. Its objs default of "2o" and the
		// "1o1c" constant case work as for comparators.
		list = Parameter.findElements(element, "arithmetic");
		it = list.iterator();
		while(it.hasNext()) {
			child = (Element)it.next();
			ConfigNode arithmetic = objectFactory.addSection(target);
			readMandatoryAttribute(arithmetic, "op", child, "op");
			readAttribute(arithmetic, "objs", child, "objs", false, "2o");
			readMandatoryAttribute(arithmetic, "dpt", child, "type");
			readAttribute(arithmetic, "format", child, "format", false, "", percentOptions);
			readAttribute(arithmetic, "sendOnInput", child, "sendOnInput", false, "true", trueFalse);
			// With one object and one constant, valueB is parsed by editor type only, not by dpt.
			if ("1o1c".equals(arithmetic.getParamValue("objs"))) {
				ParameterTelegram param = (ParameterTelegram)arithmetic.getParam("valueB");
				String valueB = Parameter.getAttributeValue(child, "valueB");
				param.setValue(parseScaledNumber(valueB, param.getEditorType()));
			}
			List comm = Parameter.findElements(child, "input-obj");
			// Inputs fill the "arithmetic.obj.input" group objects by position.
			Iterator groupObjects = arithmetic.findChildrenByPrefix("arithmetic.obj.input").iterator();
			for (int i = 0; i<comm.size(); i++) {
				GroupObject go = (GroupObject)groupObjects.next();
				this.readGroupObject(go, (Element)comm.get(i));
			}
			comm = Parameter.findElements(child, "output-obj");
			// Only the first output-obj is used, and its group object is mandatory.
			readCommObject(arithmetic, (Element)comm.get(0), "logicFunction.obj.output", true);
			this.readNameAndLock(arithmetic, child);
		}
	}
	
	/**
	 * Reads the optional name and lock object shared by all logic functions. A lock element
	 * enables the lock and defaults sendOnUnlock to false and lockValue to 1.
	 */
	private void readNameAndLock(ConfigNode parent, Element element) {
		readAttribute(parent, "name", element, "name", false);
		// the lock object is optional
		Element child;
		// The lock settings are read from the lock-obj element itself, not from the function
		// element.
		if ((child = Parameter.findElement(element, "lock-obj", false)) != null) {
			parent.setParamValue("lockObj", Boolean.valueOf(true));
			readAttribute(parent, "sendOnUnlock", child, "sendOnUnlock", false, "false", trueFalse);
			readAttribute(parent, "lockValue", child, "lockValue", false, "1", oneZero);
			readCommObject(parent, child, "logicFunction.obj.lock", true);
		}
	}
	
	/**
	 * Each channel element becomes one timer channel. Its mode is required, and only commObj mode
	 * reads a dpt, a number format and value objects.
	 */
	private void readTimers(ConfigNode parent, Element element) {
		List list = Parameter.findElements(element, "channel");
		Iterator it = list.iterator();
		Element child;
		while(it.hasNext()) {
			child = (Element)it.next();
			ConfigNode channel = objectFactory.addSection(parent);
			readAttribute(channel, "name", child, "name", false);
			// The mode is translated through controlModes before the comparison below.
			readAttribute(channel, "mode", child, "mode", true, null, controlModes);
			Element subChild;
			// The comparison uses the translated value, so "commObj" here is the option value, not
			// necessarily the XML text.
			if (channel.getParamValue("mode").equals("commObj")) {
				String dpt = Parameter.getAttributeValue(child, "type");
				channel.setParamValue("dpt", dpt);
				// Format for limits
				if (!"DPT1".equals(dpt)) {
					readNumberFormat(channel, child);
				}
				// The value object is offered to three targets. Whichever ones the channel node
				// defines receive the addresses.
				if ((subChild = Parameter.findElement(child, "value-obj", false)) != null) {
					readCommObject(channel, subChild, "attrib.object.id.accionamiento", false);
					readCommObject(channel, subChild, "attrib.object.id.envio.valor.byte", false);
					readCommObject(channel, subChild, "attrib.object.id.envio.valor.bytes", false);
				}
			}
			// An enable object turns the channel enable on, and its group object is then
			// mandatory.
			if ((subChild = Parameter.findElement(child, "enable-obj", false)) != null) {
				channel.setParamValue("attrib.parameter.id.habilitar.canal", Boolean.valueOf(true));
				readCommObject(channel, subChild, "attrib.object.id.habilitar.canal", true);
			}
		} 
	}
	
	/**
	 * Each notification element becomes one e-mail notification. Name, dpt and text are required,
	 * the number format is shared, and the subject is decoded as a MIME header before storing.
	 */
	private void readEmailNotifications(ConfigNode parent, Element element) {
		List list = Parameter.findElements(element, "notification");
		Iterator it = list.iterator();
		Element child;
		while (it.hasNext()) {
			child = (Element)it.next();
			ConfigNode notification = objectFactory.addSection(parent);
			readMandatoryAttribute(notification, "name", child, "name");
			readMandatoryAttribute(notification, "dpt", child, "type");
			readNumberFormat(notification, child);
			readMandatoryAttribute(notification, "text", child, "text");
			// Flagged mandatory, but the "" default means a missing trigger never throws. The
			// value is translated through eventChange.
			readAttribute(notification, "trigger", child, "trigger", true, "", eventChange);
			try {
				// A missing subject decodes the empty string.
				notification.setParamValue("subj", MimeCodec.decodeHeader(getAttributeOrDefault(child, "subj", "")));
			} catch (UnsupportedEncodingException e) {
				// An UnsupportedEncodingException from decoding is wrapped, and the public import
				// method then reports it as an IOException.
				throw new RuntimeException(e);
			}
			Element valueObj;
			// The value object is optional. When present it fills the notification's first child.
			if ((valueObj = Parameter.findElement(child, "value-obj", false)) != null) {
				GroupObject go = (GroupObject)notification.getChildAt(0);
				readGroupObject(go, valueObj);
			}
		}
	}

	/**
	 * Creates one GSM action per element with dpt, number format and a default value. It then
	 * resolves the call action, which refers to an action by number.
	 */
	private void readGsmActions(ConfigNode parent, Element element) {
		List list = Parameter.findElements(element, "action");
		Iterator it = list.iterator();
		Element child;
		while (it.hasNext()) {
			child = (Element)it.next();
			ConfigNode action = objectFactory.addSection(parent);
			// Unlike e-mail notifications, the name is optional here.
			readAttribute(action, "name", child, "name", false);
			readMandatoryAttribute(action, "dpt", child, "type");
			readNumberFormat(action, child);
			// Stays 0.0 if the attribute is missing or not a number. For example, "abc" or no
			// attribute both give 0.0.
			double defaultValue = 0.0;
			try {
				// Any exception is swallowed, including the one raised for a null attribute.
				defaultValue = new Double(Parameter.getAttributeValue(child, "defaultValue")).doubleValue();
			} catch (Exception e) {
				// a missing or unparsable value leaves 0.0
			}
			action.setParamValue("defaultValue", Double.valueOf(defaultValue));
			Element valueObj;
			if ((valueObj = Parameter.findElement(child, "value-obj", false)) != null) {
				GroupObject go = (GroupObject)action.getChildAt(0);
				readGroupObject(go, valueObj);
			}
		}
		Integer value;
		// Resolved only after all actions exist, so the number can refer to any action in this
		// element.
		if ((value = Parameter.getIntAttribute(element, "callAction")) != null) {
			parent.setParamValue("callAction", this.objectFactory.getGsmAction(value.intValue()));
		}
	}

	/**
	 * Same shape as the e-mail notifications, except that the name is optional, the trigger is not
	 * mandatory and there is no subject.
	 */
	private void readGsmNotifications(ConfigNode parent, Element element) {
		List list = Parameter.findElements(element, "notification");
		Iterator it = list.iterator();
		Element child;
		while (it.hasNext()) {
			child = (Element)it.next();
			ConfigNode notification = objectFactory.addSection(parent);
			// A missing name keeps the node's default.
			readAttribute(notification, "name", child, "name", false);
			readMandatoryAttribute(notification, "dpt", child, "type");
			readNumberFormat(notification, child);
			readMandatoryAttribute(notification, "text", child, "text");
			readAttribute(notification, "trigger", child, "trigger", false, "", eventChange);
			Element valueObj;
			if ((valueObj = Parameter.findElement(child, "value-obj", false)) != null) {
				GroupObject go = (GroupObject)notification.getChildAt(0);
				readGroupObject(go, valueObj);
			}
		}
	}

	/**
	 * Reads the multi-phone form. A missing or non-true enabled skips everything, including the
	 * type. Otherwise the type goes on the section and each door-phone element becomes a child.
	 */
	private void readDoorPhones(ConfigNode parent, Element element) {
		String enabled = Parameter.getAttributeValue(element, "enabled");
		// Boolean.parseBoolean treats null and any text other than "true" as false.
		if (!Boolean.parseBoolean(enabled)) {
			return;
		}
		// The type is required once door phones are enabled.
		readMandatoryAttribute(parent, "type", element, "type");
		// Only door-phone elements directly inside door-phones are read, in document order.
		List list = Parameter.findElements(element, "door-phone");
		Iterator it = list.iterator();
		while(it.hasNext()) {
			Element child = (Element)it.next();
			ConfigNode doorPhone = objectFactory.addSection(parent);
			readDoorPhone(doorPhone, child);
		}
	}

	/**
	 * Copies the connection, credentials and action settings of one door phone. Two boolean
	 * attributes select the extra button, and an optional attributes list can switch video
	 * encoding.
	 */
	private void readDoorPhone(ConfigNode parent, Element element) {
		readAttribute(parent, "name", element, "name", false);
		readAttribute(parent, "sipUser", element, "sipUser", false);
		readAttribute(parent, "ipAddress", element, "ipAddress", false);
		// The camera address is filled from the same ipAddress attribute.
		readAttribute(parent, "camIpAddress", element, "ipAddress", false); // camera uses the same address
		readAttribute(parent, "username", element, "username", false);
		readAttribute(parent, "password", element, "password", false);
		readAttribute(parent, "doorActions", element, "doorActions", false);
		// This actions setting defaults to "old" when the attribute is missing.
		readAttribute(parent, "mobotixActions", element, "mobotixActions", false, "old");
		readAttribute(parent, "action1", element, "action1", false);
		readAttribute(parent, "action2", element, "action2", false);
		// DOM getAttribute returns the empty string for a missing attribute, so parseBoolean gives
		// false and the lamp settings are skipped.
		if (Boolean.parseBoolean(element.getAttribute("doorLampEnabled"))) {
			parent.setParamValue("extraButton", "doorLamp");
			readAttribute(parent, "doorLampTime", element, "doorLampTime", false);
		}
		// If both extra buttons are enabled, door2 wins because it is written last. doorLampTime
		// still stays set.
		if (Boolean.parseBoolean(element.getAttribute("door2Enabled"))) {
			parent.setParamValue("extraButton", "door2");
		}
		// Attributes
		Element child;
		// Only one attribute name is recognized, and only a true value changes the video encoding.
		// Every other attribute entry is ignored.
		if ((child = Parameter.findElement(element, "attributes", false)) != null) {
			Iterator it = Parameter.findElements(child, "attribute").iterator();
			Element attribute;
			while(it.hasNext()) {
				attribute = (Element)it.next();
				String paramName = attribute.getAttribute("name");
				String value = attribute.getAttribute("value");
				// A false or unknown value leaves videoEncoding at its current value.
				if ("HeliosMjpeg".equals(paramName)) {
					if (Boolean.parseBoolean(value)) {
						parent.setParamValue("videoEncoding", "mjpeg");
					}
				}
			}
		}
	}
	
	/**
	 * Reads the shared-variable server settings and then one child per shared-var-obj, each with
	 * its own group object.
	 */
	private void readSharedVars(ConfigNode parent, Element element) {
		readAttribute(parent, "enabled", element, "enabled", false, null, trueFalse);
		readAttribute(parent, "ipAddress", element, "serverIpAddress", false);
		readAttribute(parent, "protocol", element, "serverProtocol", false);
		Map container = parent.getChildrenByKey();
		// Shared variable objects live in a child section, looked up by key.
		ConfigNode target = (ConfigNode) container.get("sectionId.sharedVarObjs");
		Element child;
		if ((child = Parameter.findElement(element, "shared-var-objs", false)) != null) {
			List list = Parameter.findElements(child, "shared-var-obj");
			Iterator it = list.iterator();
			while(it.hasNext()) {
				Element sharedVarObj = (Element)it.next();
				ConfigNode sharedVar = objectFactory.addSection(target);
				readAttribute(sharedVar, "name", sharedVarObj, "name", false);
				readAttribute(sharedVar, "remoteId", sharedVarObj, "remoteId", false);
				readAttribute(sharedVar, "action", sharedVarObj, "action", false);
				readAttribute(sharedVar, "requestInitialState", sharedVarObj, "requestInitialState", false, "false", trueFalse);
				String size = Parameter.getAttributeValue(sharedVarObj, "size");
				// The size parameter keeps its default when the attribute is missing.
				if (size != null) {
					sharedVar.setParamValue("size", size);
				}
				// The first child of each shared variable is its group object.
				ConfigNode comms = (ConfigNode)sharedVar.getChildAt(0);
				readGroupObject((GroupObject)comms, sharedVarObj);
			}
		}
	}

	/**
	 * Each camera element becomes one camera. The manufacturer value selects which model parameter
	 * receives the model attribute, and "generic" also reads path and aspect.
	 */
	private void readCameras(ConfigNode parent, Element element) {
		List list = Parameter.findElements(element, "camera");
		Iterator it = list.iterator();
		Element child;
		while(it.hasNext()) {
			child = (Element)it.next();
			ConfigNode camera = objectFactory.addSection(parent);
			readAttribute(camera, "name", child, "name", false);
			readAttribute(camera, "manufacturer", child, "manufacturer", false);
			String manufacturer = (String)camera.getParamValue("manufacturer");
			// The manufacturer is compared after readAttribute stored it, so a missing attribute
			// compares the previous parameter value.
			if ("axis".equals(manufacturer)) {
				readAttribute(camera, "model-axis", child, "model", false);
			} else if ("mobotix".equals(manufacturer)) {
				readAttribute(camera, "model-mobotix", child, "model", false);
			} else if ("grandstream".equals(manufacturer)) {
				readAttribute(camera, "model-grandstream", child, "model", false);
			} else if ("vivotek".equals(manufacturer)) {
				readAttribute(camera, "model-vivotek", child, "model", false);
			} else if ("generic".equals(manufacturer)) {
				readAttribute(camera, "model-generic", child, "model", false);
				readAttribute(camera, "path", child, "path", false);
				readAttribute(camera, "aspect", child, "aspect", false);
			} else {
				// An unrecognized manufacturer, including null, aborts the import.
				throw new RuntimeException("Unknown manufacturer: "+manufacturer);
			}
			// Address, credentials and channel are optional. Ports are read only for enabled
			// protocols.
			readAttribute(camera, "ipAddress", child, "ipAddress", false);
			// A protocol is on when the XML holds its port, which is written only then.
			boolean httpEnabled = child.hasAttribute("httpPort");
			// For example, a camera with rtspPort but no httpPort gets httpProtocol false and
			// rtspProtocol true.
			camera.setParamValue("httpProtocol", Boolean.valueOf(httpEnabled));
			if (httpEnabled) {
				readAttribute(camera, "httpPort", child, "httpPort", false);
			}
			boolean rtspEnabled = child.hasAttribute("rtspPort");
			camera.setParamValue("rtspProtocol", Boolean.valueOf(rtspEnabled));
			if (rtspEnabled) {
				readAttribute(camera, "rtspPort", child, "rtspPort", false);
			}
			readAttribute(camera, "username", child, "username", false);
			readAttribute(camera, "password", child, "password", false);
			readAttribute(camera, "channel", child, "channel", false);
		}
	}

	//
	
	private void readMandatoryCommObject(ConfigNode parent, Element element, String tagName, String target) {
		// Only the XML tag is required here. A node that lacks the target group object still
		// counts as found, because readOptionalCommObject returns true once the tag exists.
		if (!readOptionalCommObject(parent, element, tagName, target)) {
			throw new RuntimeException("Mandatory comm object not found in XML");
		}
	}
	
	/**
	 * Returns false only when the tag is missing. When it is present, the object is read as
	 * non-mandatory and the result of readCommObject is not used.
	 */
	private boolean readOptionalCommObject(ConfigNode parent, Element element, String tagName, String target) {
		Element child;
		if ((child = Parameter.findElement(element, tagName, false)) != null) {
			readCommObject(parent, child, target, false);
		} else {  
			return false;
		}
		return true;
	}
	
	/**
	 * Returns 1 when the node has the target group object and it was read, or 0 when it is absent
	 * and not mandatory. An absent mandatory object throws instead.
	 */
	private int readCommObject(ConfigNode parent, Element element, String target, boolean mandatory) {
		// The target is a group object key within parent, such as "lamp.obj.dim".
		GroupObject go = parent.findChild(target);
		if (go != null) {
			readGroupObject(go, element);
		} else if (mandatory) {
			throw new RuntimeException("Mandatory comms object not found: "+target);
		} else {
			return 0;
		}
		return 1;
	}
	
	/**
	 * Sets flags and links a group object to its addresses in both directions. Addresses are a
	 * comma list of numeric ids, where an 'i' prefix marks an internal address. For example,
	 * "12,i3" links address node 12 and internal node 3.
	 */
	private void readGroupObject(GroupObject groupObject, Element element) {
		// The flags are set even when there are no addresses, and a missing flags attribute passes
		// null.
		groupObject.setFlags(Parameter.getAttributeValue(element, "flags"));
		String addresses = Parameter.getAttributeValue(element, "addresses");
		// A missing or empty addresses attribute leaves the object without links.
		if (!AddressTree.isEmpty(addresses)) {
			String[] entries = addresses.split(",");
			AddressNode node;
			for (int i=0; i<entries.length; i++) {
				String item = entries[i];
				boolean isInternal = false;
				// Only a leading lowercase 'i' marks an internal id. The rest must parse as an
				// integer, or NumberFormatException aborts the import.
				if (item.startsWith("i")) {
					// internal address
					isInternal = true;
					item = item.substring(1);
				}
				// Ids are not trimmed, so "12, 13" fails on the space before 13.
				int id = Integer.parseInt(item);
				if (isInternal) {
					// Internal ids come from internalNode. Ordinary ids come from
					// findOrCreateNode, which supplies the node for an id during import.
					node = this.groupAddressTable.internalNode(null, id);
				} else {
					node = this.groupAddressTable.findOrCreateNode(id);
				}
				// The link is recorded on both sides, so the address node also knows its group
				// objects.
				groupObject.addLink(node);
				node.addGroupObject(groupObject);
			}
		}
	}
	
	/**
	 * Thin wrapper: an optional access level with "" as default, translated through levels0to4.
	 */
	private void readAccessLevel(ConfigNode parent, Element element, String attrName, String paramName) {
		readAttribute(parent, paramName, element, attrName, false, "", levels0to4);
	}
	
	/**
	 * Reads number formatting. The fixed attribute selects a format through percentOptions. A null
	 * or "free" format also reads gain, offset, suffix and decimals. Limits and their error texts
	 * are read in every case.
	 */
	private void readNumberFormat(ConfigNode parent, Element element) {
		readAttribute(parent, "format", element, "fixed", false, "", percentOptions);
		String aux = (String) parent.getParamValue("format");
		// Fixed formats skip gain, offset, suffix and decimals, which keep their current values.
		if (aux == null || aux.equals("free")) {
			readAttribute(parent, "attrib.variable.id.ganancia", element, "gain", false, "1.0");
			readAttribute(parent, "attrib.variable.id.offset", element, "offset", false, "0");
			readAttribute(parent, "attrib.variable.id.unidad", element, "suffix", false, "");
			int decimals = 0;
			// The decimals come from the '#' characters right after the first '.' in the format
			// pattern. For example, "#.##" gives 2, "#" gives 0, and "0.00" gives 0 because only
			// '#' is counted.
			aux = getAttributeOrDefault(element, "format", "#");
			int index = aux.indexOf('.');
			if (index != -1) {
				// there is a decimal part in pattern
				int len = aux.length();
				// Pre-increment skips the '.', then counts consecutive '#' until another character
				// or the end of the pattern.
				while (++index < len && aux.charAt(index) == '#') {
					decimals++;
				}
			}
			parent.setParamValue("attrib.variable.id.decimales", String.valueOf(decimals));
		}
		// Limits and error texts are optional and are copied as text.
		readAttribute(parent, "attrib.parameter.id.limite.inferior", element, "min", false);
		readAttribute(parent, "attrib.parameter.id.limite.superior", element, "max", false);
		readAttribute(parent, "attrib.parameter.id.texto.error.inferior", element, "underflowText", false);
		readAttribute(parent, "attrib.parameter.id.texto.error.superior", element, "overflowText", false);
	}
	
	//
	
	private void readMandatoryAttribute(ConfigNode parent, String paramName, Element element,	String attrName) {
		// A required attribute with no default and no table. A missing value throws, naming the
		// attribute.
		readAttribute(parent, paramName, element, attrName, true, null, null);
	}

	/**
	 * Delegates with no default and no table, so a missing attribute leaves the parameter
	 * unchanged.
	 */
	private void readAttribute(ConfigNode parent, String paramName, Element element, String attrName, boolean mandatory) {
		readAttribute(parent, paramName, element, attrName, false, null, null);
	}
	
	/**
	 * Same, with a default used when the attribute is missing, and no table translation.
	 */
	private void readAttribute(ConfigNode parent, String paramName, Element element, String attrName, boolean mandatory, String defaultValue) {
		readAttribute(parent, paramName, element, attrName, mandatory, defaultValue, null);
	}
	
	/**
	 * The XML value wins, then the default. If both are null, the method throws when mandatory and
	 * otherwise leaves the parameter untouched. A non-null result is stored as is, or translated
	 * through the table when one is given.
	 */
	private void readAttribute(ConfigNode parent, String paramName, Element element, String attrName, boolean mandatory, String defaultValue, Option[] optionsTab) {
		// Direct name paramName->(XML)attrName association
	    String xmlValue;
		// A default of "" counts as present, so it is written to the parameter and passed through
		// the table.
		if ((xmlValue = getAttributeOrDefault(element, attrName, defaultValue)) != null) {
			parent.setParamValue(paramName, optionsTab == null ? xmlValue : findValue(optionsTab, xmlValue));
		} else {
			// Mandatory failures throw RuntimeExceptions, which the public methods report as
			// IOExceptions.
			if (mandatory) {
				throw new RuntimeException("Attribute not found: "+attrName);
			}
		}
	}
	
	/**
	 * Returns the attribute value, or alternate when getAttributeValue yields null. alternate may
	 * itself be null.
	 */
	private static String getAttributeOrDefault(final Element element, String attrName, final String alternate) {
		String value;
		if ((value = Parameter.getAttributeValue(element, attrName)) == null) {
			value = alternate;
		}
		return value;
	}
	
	//
	
	public final Map getPageBackgrounds() {
		// Returns the field itself, not a copy, so changes made by the caller are seen by later
		// imports on this instance.
		return this.pageBackgrounds;
	}
	
	/**
	 * DPT10 and DPT11 go through the time and date formats, and DPT16 and DPT4 stay as raw text.
	 * Other DPTs become a Double when editorType is -1, or a scaled number otherwise. Only
	 * ParseException is converted here, so a NumberFormatException passes up unchanged.
	 */
	private static Object parseValue(String data, String dpt, int editorType) {
		// timeFormat and dateFormat are inherited formats. Their ParseException becomes a
		// RuntimeException naming both the value and the dpt.
		try {
			if (dpt.equals("DPT10")) {
				return timeFormat.parseObject(data);
			} else if (dpt.equals("DPT11")) {
				return dateFormat.parseObject(data);
			} else if (dpt.equals("DPT16") || dpt.equals("DPT4")) {
				return data;
			} else if (editorType == -1) {
				// For example, "12.5" with editor type -1 becomes the Double 12.5.
				return new Double(data);
			} else {
				return parseScaledNumber(data, editorType);
			}
		} catch (ParseException e) {
			throw new RuntimeException("Cannot parse value "+data+" as "+dpt);
		}
	}
	
	/**
	 * Converts text to a number by editor type. Types 8 and 10 return a rounded Integer, and any
	 * other type returns an exact BigDecimal. Null or non-numeric text throws.
	 */
	private static Number parseScaledNumber(String data, int editorType) {
		// editor types 8 and 10 rescale a 0-255 value to 0-100 and 0-360
		switch (editorType) {
		// Type 8: "128" gives 128*100/255, about 50.2, rounded to 50, and "255" gives 100.
		case 8:
			return Integer.valueOf(Math.round(Float.valueOf(data).floatValue() * 100 / 255));
		case 10:
			return Integer.valueOf(Math.round(Float.valueOf(data).floatValue() * 360 / 255));
		// For example, "21.5" becomes BigDecimal 21.5 without rounding. Type 10 before it maps
		// "128" to about 180.7, rounded to 181.
		default:
			return new BigDecimal(data);
		}
	}
	
}
