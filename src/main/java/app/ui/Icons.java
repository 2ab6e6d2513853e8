/*
 * Loads the application's icons from resources in the icons folder beside this class. Frame and
 * toolbar icons are loaded eagerly into public constants. Tree and layout icons are found through
 * two key-to-file maps and loaded lazily through a cache keyed by file name, so keys sharing a
 * file share one ImageIcon. A missing resource is logged and yields null instead of failing.
 */
package app.ui;

import java.awt.Image;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import app.address.ConfigNode;
import app.log.DebugLog;

public class Icons
{
    //== Public members.
    
    public static final Image frameIcon = loadIcon("frameIcon.png").getImage();

    /**
     * Each constant is null when its file is missing, because loadIcon logs and returns null
     * instead of throwing.
     */
    public static final Icon 
        deleteIcon = loadIcon("delete.gif"),
          newIcon = loadIcon("new.gif"),
         openIcon = loadIcon("open.gif"),
         saveIcon = loadIcon("save.gif"),
           upIcon = loadIcon("up.gif"),
         downIcon = loadIcon("down.gif"),
         copyIcon = loadIcon("copy.gif"),
        pasteIcon = loadIcon("paste.gif");

    public static final Icon aboutIcon = loadIcon("about.png");

    static
    {
        loadIcon("help.png");
    }
    
    //== Private members.

    private static Map sectionIcons;
    /**
     * Maps layout codes to icon file names.
     */
    private static Map layoutIcons;
    /**
     * Holds loaded icons by resource file name, filled on first request by loadCachedIcon.
     */
    private static Map iconCache = new HashMap();
    
    //== Static constructor.
    
    static
    {
        //-- Map section ids to icon resources.
        
        sectionIcons = new HashMap();

        sectionIcons.put("sectionId.project",          "project.gif");
        sectionIcons.put("sectionId.general",          "general.gif");
        sectionIcons.put("sectionId.specialPages",     "specialPages.gif");
        sectionIcons.put("sectionId.general",          "general.gif");
        sectionIcons.put("sectionId.pages",            "pages.gif");
        sectionIcons.put("sectionId.maps",             "maps.gif");
        sectionIcons.put("sectionId.scenes",           "scenes.gif");
        sectionIcons.put("sectionId.timers",           "timers.gif");
        sectionIcons.put("sectionId.timerChannel",     "timer.gif");
        sectionIcons.put("sectionId.security",         "security.gif");
        sectionIcons.put("sectionId.logic",            "logic.gif");
        sectionIcons.put("sectionId.zone",             "zone.gif");
        sectionIcons.put("sectionId.page",             "page.gif");
        sectionIcons.put("sectionId.map",              "map.gif");
        sectionIcons.put("sectionId.area",             "area.gif");
        sectionIcons.put("sectionId.sceneDefs",        "sceneDefs.gif");
        sectionIcons.put("sectionId.alarm",            "alarm.gif");
        sectionIcons.put("sectionId.alarms",           "alarms.gif");
        sectionIcons.put("sectionId.psim",             "presenceSimulation.gif");
        sectionIcons.put("sectionId.psimObjs",         "presenceSimulationObjs.gif");
        sectionIcons.put("sectionId.psimObj",          "presenceSimulationObj.gif");
        sectionIcons.put("sectionId.logicGates",       "gates.gif");
        sectionIcons.put("sectionId.logicGate",        "gate.gif");
        sectionIcons.put("sectionId.multiplexers",     "muxes.gif");
        sectionIcons.put("sectionId.multiplexer",      "mux.gif");
        sectionIcons.put("sectionId.delayers",         "delays.gif");
        sectionIcons.put("sectionId.delayer",          "delay.gif");
        sectionIcons.put("sectionId.comparators",      "comparators.gif");
        sectionIcons.put("sectionId.comparator",       "comparator.gif");
        sectionIcons.put("sectionId.converters",       "converters.gif");
        sectionIcons.put("sectionId.converter",        "converter.gif");
        sectionIcons.put("sectionId.arithmeticFuncs",  "arithmeticFuncs.gif");
        sectionIcons.put("sectionId.arithmeticFunc",   "arithmeticFunc.gif");
        sectionIcons.put("sectionId.sceneObjs",        "sceneObjs.gif");
        sectionIcons.put("sectionId.sceneObj",         "sceneObj.gif");
        sectionIcons.put("sectionId.scene",            "scene.gif");
        sectionIcons.put("sectionId.email",            "email.gif");
        sectionIcons.put("sectionId.emailNotifications",   "emailNotifications.gif");
        sectionIcons.put("sectionId.emailNotification",    "emailNotification.gif");
        sectionIcons.put("sectionId.gsm",                  "gsm.gif");
        sectionIcons.put("sectionId.gsmActions",           "gsmActions.gif");
        sectionIcons.put("sectionId.gsmAction",            "gsmAction.gif");
        sectionIcons.put("sectionId.gsmNotifications",     "gsmNotifications.gif");
        sectionIcons.put("sectionId.gsmNotification",      "gsmNotification.gif");
        sectionIcons.put("sectionId.doorPhone",        "doorPhone.gif");
        sectionIcons.put("sectionId.sharedVars",       "sharedVars.gif");
        sectionIcons.put("sectionId.sharedVarObjs",    "sharedVarsObjs.gif");
        sectionIcons.put("sectionId.sharedVarObj",     "sharedVarsObj.gif");
        sectionIcons.put("sectionId.cameras",          "cameras.gif");
        sectionIcons.put("sectionId.camera",           "camera.gif");
        sectionIcons.put("sectionId.doorStation",      "doorStation.gif");

        sectionIcons.put("entityType.obj", "commObj.gif");

        // Every componentId key reuses component.gif, so the cache loads that file once and all
        // these keys get the same instance.
        sectionIcons.put("componentId.blind",          "component.gif");
        sectionIcons.put("componentId.forcedButton",   "component.gif");
        sectionIcons.put("componentId.hvac",           "component.gif");
        sectionIcons.put("componentId.indicator",      "component.gif");
        sectionIcons.put("componentId.lamp",           "component.gif");
        sectionIcons.put("componentId.numberKeypad",   "component.gif");
        sectionIcons.put("componentId.pushButton",     "component.gif");
        sectionIcons.put("componentId.regulation",     "component.gif");
        sectionIcons.put("componentId.sceneButton",    "component.gif");
        sectionIcons.put("componentId.textKeypad",     "component.gif");
        sectionIcons.put("componentId.color",          "component.gif");
        sectionIcons.put("componentId.undefined",      "component.gif");

        // External and main groups share groupAddresses1.gif, and both internal keys share
        // internalAddresses.gif.
        sectionIcons.put("group.root",          "addresses.gif");
        sectionIcons.put("group.externals",     "groupAddresses1.gif"); 
        sectionIcons.put("group.internals",     "internalAddresses.gif"); 
        sectionIcons.put("group.main",          "groupAddresses1.gif"); 
        sectionIcons.put("group.intermediate",  "groupAddresses2.gif"); 
        sectionIcons.put("group.external",      "groupAddresses3.gif"); 
        sectionIcons.put("group.internal",      "internalAddresses.gif");

        //-- Map layout codes to icon resources.
        
        layoutIcons = new HashMap();

        // Each code maps to layout plus the code, for example 2x3 to layout2x3.png; hvac is the
        // one named differently.
        layoutIcons.put("1x1", "layout1x1.png");
        layoutIcons.put("1x2", "layout1x2.png");
        layoutIcons.put("1x3", "layout1x3.png");
        layoutIcons.put("1x4", "layout1x4.png");
        layoutIcons.put("2x1", "layout2x1.png");
        layoutIcons.put("2x2", "layout2x2.png");
        layoutIcons.put("2x3", "layout2x3.png");
        layoutIcons.put("2x4", "layout2x4.png");

        layoutIcons.put("hvac", "layoutHvac.png");
    }
    
    //== Static methods.

    private static ImageIcon loadCachedIcon(String resource)
    {
        // A stored null reads back the same as an absent entry, so a missing resource is looked up
        // again on each request.
        ImageIcon icon = (ImageIcon) iconCache.get(resource);
        if (icon == null)
        {
            icon = loadIcon(resource);
            iconCache.put(resource, icon);
        }

        return icon;
    }
    
    /**
     * Returns null when the code is unmapped or its file is missing; repeated calls for one code
     * return the same cached instance.
     */
    public static ImageIcon layoutIcon
        (String layoutId)
    {
        String resource = (String) layoutIcons.get(layoutId);
        return
            (resource == null) ? null : loadCachedIcon(resource);
    }
    
    /**
     * Looks the icon up by the node's key, for example a node keyed componentId.lamp gets
     * component.gif, the same instance as every other componentId key.
     */
    public static ImageIcon sectionIcon
        (ConfigNode section)
    {
        String resource = (String) sectionIcons.get(section.getKey());
        return
            (resource == null) ? null : loadCachedIcon(resource);
    }

    private static ImageIcon loadIcon
        (String resource)
    {
        // A relative name resolves against this class's package, so the file is read from the
        // icons folder under app/ui on the classpath.
        URL     url  = Icons.class.getResource("icons/" + resource);
        Icon    icon = null;

        if (url != null)
        {
            icon = new ImageIcon(url, null);
        }
        else
        {
            DebugLog.debug("Icon resource not found: " + resource);
        }
        
        // The variable holds either a new ImageIcon or null, so the cast back cannot fail.
        return (ImageIcon) icon;
    }
}
