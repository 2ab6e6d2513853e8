/*
 * Defines the three fixed display platforms (hc1, and hc2 in two sizes), each reading its limits,
 * feature flags and pixel density from a properties resource under keys prefixed by its name. The
 * first constructor run also loads that resource once and builds the shared icon sets through
 * IconLoader, which every platform then serves. Lookups return the first matching entry of
 * PLATFORMS, and images are found by putting the platform's full name into a resource name.
 */
package app.ui3;

import app.address.AddressTree;
import app.log.DebugLog;
import app.ui.IndexedMapHolder;

import java.awt.Image;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class Platform
{
	public static final Platform HC1 =
		new Platform("hc1", null, 320, 240);

	private static Platform HC2 =
		new Platform("hc2", null, 800, 480);

	private static Platform HC2_LANDSCAPE =
		new Platform("hc2", "l", 800, 600);

	/**
	 * Both hc2 entries share the name "hc2", so only their variant tells them apart in the lookups
	 * below.
	 */
	private static Platform[] PLATFORMS = new Platform[]
	{
		HC1,
		HC2,
		HC2_LANDSCAPE
	};

	private String name;
	private String variant;

	private int maxSizeKb;

	private boolean doorPhoneSupported;
	private boolean doorBellSupported;
	private boolean smtpEncryptionSupported;

	private int sharedVarsMax;
	private int zonesMax;
	private int mapsMax;
	private int camerasMax;
	private int doorStationsMax;

	private int width;
	private int height;

	private int pixelDensity;

	private static Map iconSets;

	private static Properties properties;

	private Platform (String name, String variant, int width, int height)
	{
		// the platform definitions are loaded when the first platform is created
		if (properties == null)
		{
			InputStream in = Platform.class
				.getResourceAsStream("platforms.properties");
			if (in != null)
			{
				try
				{
					properties = new Properties();
					properties.load(in);
					// Section icon size always comes from the hc1 keys, and the icons from the hc1
					// folder, whichever platform triggers the load.
					int sectionWidth = Integer.parseInt(
						properties.getProperty("hc1.ui.sectionIcon.width"));
					int sectionHeight = Integer.parseInt(
						properties.getProperty("hc1.ui.sectionIcon.height"));
					iconSets = IconLoader.buildIconSets(
						"hc1",
						sectionWidth,
						sectionHeight);
				}
				catch (Exception ex)
				{
					DebugLog.error("Cannot load platform definitions");
					DebugLog.logException(ex);
				}
				finally
				{
					try { in.close(); } catch (Exception ex) { }
				}
			}
		}

		this.name = name;
		this.variant = variant;

		this.width = width;
		this.height = height;

		// Keys ignore the variant, so both hc2 entries get identical limits; a missing integer key
		// makes parseInt throw, while a missing boolean key parses as false.
		this.maxSizeKb = Integer.parseInt(
			properties.getProperty(name + ".project.maxSizeKb"));

		this.doorPhoneSupported = Boolean.parseBoolean(
			properties.getProperty(name + ".doorPhone.supported"));

		this.doorBellSupported = Boolean.parseBoolean(
			properties.getProperty(name + ".doorBell.supported"));

		this.smtpEncryptionSupported = Boolean.parseBoolean(
			properties.getProperty(name + ".smtpEncryption.supported"));

		this.sharedVarsMax = Integer.parseInt(
			properties.getProperty(name + ".sharedVars.max"));

		this.zonesMax = Integer.parseInt(
			properties.getProperty(name + ".zones.max"));

		this.mapsMax = Integer.parseInt(
			properties.getProperty(name + ".maps.max"));

		this.camerasMax = Integer.parseInt(
			properties.getProperty(name + ".cameras.max"));

		this.doorStationsMax = Integer.parseInt(
			properties.getProperty(name + ".doorStations.max"));

		this.pixelDensity = Integer.parseInt(
			properties.getProperty(name + ".display.pixelDensity"));
	}

	public final String getName()
	{
		return name;
	}

	public final String getFullName()
	{
		// For example, HC2_LANDSCAPE gives "hc2-l" and HC1 gives "hc1".
		return variant == null
			? name
			: (name + "-" + variant);
	}

	public static Platform findByFullName (String fullName)
	{
		for (Platform p : PLATFORMS)
			if (p.getFullName().equals(fullName))
				return p;
		return null;
	}

	public static Platform findByNameAndVariant (String name, String variant)
	{
		for (Platform p : PLATFORMS)
		{
			if (p.name.equals(name))
			{
				// A platform with no variant matches only an argument that AddressTree.isEmpty
				// also accepts, so ("hc2", null) yields HC2 and ("hc2", "l") yields HC2_LANDSCAPE.
				if (AddressTree.isEmpty(p.variant)
					? AddressTree.isEmpty(variant)
					: p.variant.equals(variant))
				{
					return p;
				}
			}
		}
		return null;
	}

	@Override
	public String toString()
	{
		return getFullName();
	}

	public final int getMaxSizeKb()
	{
		return maxSizeKb;
	}

	public final boolean supportsDoorPhone()
	{
		return doorPhoneSupported;
	}

	public final boolean supportsDoorBell()
	{
		return doorBellSupported;
	}

	public final boolean hasSharedVars()
	{
		// Zero or a negative maximum means the feature is absent.
		return sharedVarsMax > 0;
	}

	public final boolean hasCameras()
	{
		return camerasMax > 0;
	}

	public final boolean supportsSmtpEncryption()
	{
		return smtpEncryptionSupported;
	}

	public final int getZonesMax()
	{
		return zonesMax;
	}

	public final int getMapsMax()
	{
		return mapsMax;
	}

	public final int getSharedVarsMax()
	{
		return sharedVarsMax;
	}

	public final int getCamerasMax()
	{
		return camerasMax;
	}

	public final int getDoorStationsMax()
	{
		return doorStationsMax;
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	public final int getWidthUnits()
	{
		// Integer division drops any remainder; with a density of 2, an 800 pixel width gives 400
		// units.
		return width / pixelDensity;
	}

	public final int getHeightUnits()
	{
		return height / pixelDensity;
	}

	public final float getScale()
	{
		// The reciprocal of the density, so a density of 2 scales by 0.5.
		return 1f / (float)pixelDensity;
	}
	
	public final Image getImage (String name)
	{
		// The full name goes before the extension, so "bg.png" on hc2-l looks up "bg_hc2-l.png".
		return IconLoader.findImage(getFullName(), name);
	}

	public static IndexedMapHolder getIconSet (String category)
	{
		// IconLoader fills only "sections" and "components"; any other category returns null.
		return (IndexedMapHolder)iconSets.get(category);
	}
}
