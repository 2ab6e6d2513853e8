package app.ui3;

import app.ui.IndexedMapHolder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

/**
 * Loads icons from class path resources.
 */
class IconLoader
{
	/**
	 * Array of strings with the names of icons sections.
	 */
	private static final String[] sectionNames =
	{
		"secLamp",
		"secBlind",
		"secAppliance",
		"secAppliance2",
		"secMusic",
		"secSprinkler",
		"secScene",
		"secTimers",
		"secSecurity",
		"secSecurity2",
		"secSecurity3",
		"secAlarm",
		"secAlarm2",
		"secAlarm3",
		"secComms",
		"secComms2",
		"secHvacCool",
		"secHvacHeat",
		"secHvacHeat2",
		"secWater",
		"secElectricity",
		"secHvacHeat3",
		"secHvacTemp",
		"secMisc",
		"sec1",
		"sec2",
		"sec3",
		"sec4",
		"sec5",
		"sec6",
		"sec7",
		"sec8"
	};

	/**
	 * Array of strings with the names of icons components.
	 */
	private static final String[] componentNames =
	{
		"icon1",
		"icon2",
		"icon3",
		"icon4",
		"icon5",
		"icon6",
		"icon7",
		"icon8",
		"icon9",
		"icon0",
		"ok",
		"cancel",
		"iconLampDec",
		"iconLampInc",
		"iconDeviceOff",
		"iconDeviceOn",
		"iconDeviceStandby",
		"iconDeviceSwitch",
		"iconSprinklerOn",
		"iconScene",
		"iconLampOff",
		"iconLampOn",
		"iconLampReg",
		"iconBlindMoveDown",
		"iconBlindMoveUp",
		"iconBlindStepDown",
		"iconBlindStepUp",
		"iconBlindUp",
		"iconBlindMiddle",
		"iconBlindDown",
		"iconUnforce",
		"iconLocked",
		"iconForceOff",
		"iconForceOn",
		"iconAlarmBurglar",
		"iconAlarmFire",
		"iconAlarmGasTank",
		"iconAlarmWater",
		"iconTimer",
		"iconTimer2",
		"iconHomeEnter",
		"iconHomeExit",
		"iconHomeIn",
		"iconHomeOut",
		"iconTempDec",
		"iconTempInc",
		"iconAudioDec",
		"iconAudioInc",
		"iconAudioOff",
		"iconAudioOn",
		"iconPlay",
		"iconPause",
		"iconStop",
		"iconMediaRec",
		"iconMediaEject",
		"iconMediaPrev",
		"iconMediaNext",
		"iconMediaRew",
		"iconMediaFF",
		"none",
		"arrowLeft",
		"arrowUp",
		"arrowDown",
		"arrowRight",
		"arrowRightFast",
		"arrowLeftFast",
		"arrow2Left",
		"arrow2Up",
		"arrow2Down",
		"arrow2Right"
	};

	/**
	 * The background color filled behind the section icons.
	 */
	private static final Color tintColor = new Color(0, 40, 110);

	/**
	 * Array of supported image suffixes.
	 */
	private static final String[] imageSuffixes =
	{
		".gif",
		".png"
	};

	/**
	 * Load the icons of a category from the class path and store them
	 * in a indexedMapHolder.
	 *
	 * @param		folder		where the icons are located
	 * @param		columns		of the grid the icons are chosen from
	 * @param		iconNames	with the names to load
	 * @return		a new indexedMapHolder with the icons bound to the names
	 */
	private static IndexedMapHolder loadIconSet (
		String folder,
		int columns,
		String[] iconNames
	)
	{
		// LinkedHashMap keeps the entries in the order of iconNames, so the order of sectionNames
		// and componentNames is the order later seen in the map.
		Map map = new LinkedHashMap();
		// A name with no resource under either suffix is still added, bound to null.
		for (String ref : iconNames)
			map.put(ref, loadIcon(folder + "/" + ref));
		return new IndexedMapHolder(map, columns);
	}

	/**
	 * Create new icons of the given size, filled with the given color and
	 * with the original icons drawn centered on them.
	 *
	 * @param		iconSet		with the icons to be drawn
	 * @param		width		in pixels of the desired icons
	 * @param		height		in pixels of the desired icons
	 * @param		tintColor	to fill the background with
	 * @return		a new indexedMapHolder with the icons bound to the names
	 */
	private static IndexedMapHolder tintIcons (
		IndexedMapHolder iconSet,
		int width,
		int height,
		Color tintColor
	)
	{
		Map map = new LinkedHashMap();
		// Every value must be a non-null ImageIcon, as the cast and the size calls below require;
		// the loop keeps the source key order.
		for (Map.Entry entry : (Set<Map.Entry>)iconSet.getMap().entrySet())
		{
			Object key = entry.getKey();
			ImageIcon icon = (ImageIcon)entry.getValue();
			BufferedImage image = new BufferedImage(
				width,
				height,
				BufferedImage.TYPE_INT_ARGB
			);
			Graphics g = image.getGraphics();
			g.setColor(tintColor);
			// The fill is opaque, so the result has no transparent pixels: transparent areas of
			// the source icon show the tint color.
			g.fillRect(0, 0, width, height);
			// Integer centering: a 32 pixel icon on a 48 pixel width gives x = 8; an icon larger
			// than the target gives a negative offset and is clipped on both sides.
			int x = (width - icon.getIconWidth()) / 2;
			int y = (height - icon.getIconHeight()) / 2;
			// A null observer is enough here because ImageIcon has already finished loading the
			// image.
			g.drawImage(icon.getImage(), x, y, null);
			g.dispose();
			map.put(key, new ImageIcon(image));
		}
		// The tinted set keeps the column count of the source set.
		return new IndexedMapHolder(map, iconSet.getColumns());
	}
	
	/**
	 * Load the icon from the specified resource name. It can be a gif or png
	 * image. The full name, including extension, must consist of 'name'+suffix
	 * 
	 * @param		name	the name of the icon without extension
	 * @return		a new ImageIcon loaded from one of supported formats, or
	 * 				null if none is found
	 */
	private static ImageIcon loadIcon (String name)
	{
		ImageIcon icon = null;
		for (String suffix : imageSuffixes)
		{
			// A name without a leading slash resolves relative to this class's package, so folder
			// hc1 means app/ui3/hc1. Suffixes are tried in array order, so a .gif wins over a .png
			// of the same name.
			URL url = IconLoader.class.getResource(name + suffix);
			if (url != null)
			{
				icon = new ImageIcon(url, null);
				break;
			}
		}
		return icon;
	}
	
	/**
	 * Find an image from its suffix and filename. The suffix is inserted
	 * before the extension of the name.
	 * 
	 * @param		suffix		to use to create the full name
	 * @param		name		of the resource
	 * @return		the image or null if not found
	 */
	static Image findImage (String suffix, String name)
	{
		// Only the last dot counts: "a.b.png" with suffix "hc2-l" becomes "a.b_hc2-l.png", and
		// "logo" becomes "logo_hc2-l".
		int lastDot = name.lastIndexOf('.');
		String whole;
		if (lastDot < 0) // no extension
		{
			whole = name + "_" + suffix;
		}
		else
		{
			whole =
				name.substring(0, lastDot) +
				"_" +
				suffix +
				name.substring(lastDot);
		}
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		URL url = IconLoader.class.getResource(whole);
		// Toolkit.getImage returns without loading the pixels; they are loaded when the image is
		// first drawn or queried.
		return url != null ? toolkit.getImage(url) : null;
	}
	
	/**
	 * Load all the icons of all categories and store them in a map.
	 * The icons must be in the specified folder. The section icons are
	 * redrawn on a background of the default tint color.
	 *
	 * @param		folder		to where the icons are located
	 * @param		width		in pixels of the section icons
	 * @param		height		in pixels of the section icons
	 * @return		a new map with the category names bound to indexedMapHolders
	 */
	static Map buildIconSets (String folder, int width, int height)
	{
		Map allIconSets = new HashMap();
		// Sections are loaded, then redrawn at width by height on tintColor; components keep their
		// own size.
		IndexedMapHolder icons = tintIcons(
			loadIconSet(folder, 8, sectionNames),
			width,
			height,
			tintColor
		);
		allIconSets.put("sections", icons);
		allIconSets.put("components", loadIconSet(folder, 10, componentNames));
		return allIconSets;
	}
}
