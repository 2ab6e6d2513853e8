package app.xml;

import app.address.AddressTree;
import app.address.ExportEntry;
import app.address.ProjectTree;
import app.config.ConfigApp;
import app.ui2.ImageData;

import com.jalrerio.knxview.config.model.params.ParameterBase;
import com.jalrerio.knxview.config.util.ImageChooser;
import com.jalrerio.knxview.config.util.ResourceRegistry;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A project file (.prj) is one ZIP archive: the configuration XML (UTF-8), each image the exporter
 * registered under its registered name, and the address list, one export line per address. The
 * upload sends this archive encoded with BinUtils.
 */
public final class ProjectArchive {

	/** The configuration XML entry. */
	public static final String CONFIG_ENTRY = "config.xml";
	/** The address list entry (UTF-8, one ExportEntry line per address). */
	public static final String ADDRESSES_ENTRY = "addresses.txt";

	private ProjectArchive() {
	}

	/**
	 * Writes the project archive of the given trees to out. The stream is finished but not closed.
	 */
	public static void write(ProjectTree project, AddressTree addresses, OutputStream out) throws IOException {
		// The configuration is made first, so the images it registers are known.
		ResourceRegistry images = new ResourceRegistry();
		ByteArrayOutputStream config = new ByteArrayOutputStream();
		Writer writer = new OutputStreamWriter(config, "UTF-8");
		new ProjectConfigExporter(writer, images).exportProject(project.getProjectNode(), project.computeVersion());
		writer.flush();

		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry(CONFIG_ENTRY));
		config.writeTo(zip);
		zip.closeEntry();

		for (Iterator it = images.entries().iterator(); it.hasNext();) {
			Map.Entry image = (Map.Entry) it.next();
			zip.putNextEntry(new ZipEntry((String) image.getKey()));
			ImageChooser.saveImage((ImageData) image.getValue(), zip);
			zip.closeEntry();
		}

		zip.putNextEntry(new ZipEntry(ADDRESSES_ENTRY));
		Writer lines = new OutputStreamWriter(zip, "UTF-8");
		for (Iterator it = addresses.getLeafAddresses().iterator(); it.hasNext();) {
			lines.write(((ExportEntry) it.next()).toExportLine());
			lines.write("\r\n");
		}
		lines.flush();
		zip.closeEntry();
		zip.finish();
	}

	/**
	 * Reads every entry of an archive into memory, by name. A stream that holds no configuration
	 * entry is not a project and is refused.
	 */
	public static Map<String, byte[]> read(InputStream in) throws IOException {
		Map<String, byte[]> entries = new HashMap<String, byte[]>();
		ZipInputStream zip = new ZipInputStream(in);
		ZipEntry entry;
		while ((entry = zip.getNextEntry()) != null) {
			entries.put(entry.getName(), zip.readAllBytes());
		}
		if (entries.get(CONFIG_ENTRY) == null) {
			throw new IOException("No project configuration found");
		}
		return entries;
	}

	/**
	 * Loads read entries into the application's (fresh) project: the address lines first, then
	 * the configuration, then each background image the configuration names.
	 */
	public static void load(Map<String, byte[]> entries, ConfigApp app) throws IOException {
		byte[] addresses = entries.get(ADDRESSES_ENTRY);
		if (addresses != null) {
			AddressTree list = app.getAddressList();
			BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(addresses), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.length() > 0) {
					try {
						list.resolveAddress(line);
					} catch (RuntimeException e) {
						throw new IOException("Bad address line: " + line, e);
					}
				}
			}
		}

		ProjectImporter importer = new ProjectImporter(app);
		importer.importProject(new ByteArrayInputStream(entries.get(CONFIG_ENTRY)), app.getProjectModel().getProjectNode());

		for (Iterator it = importer.getPageBackgrounds().entrySet().iterator(); it.hasNext();) {
			Map.Entry background = (Map.Entry) it.next();
			String name = (String) background.getKey();
			// a null name stands for "no background"
			if (name != null) {
				byte[] data = entries.get(name);
				if (data == null) {
					throw new IOException("Image not found: " + name);
				}
				ImageData image = ImageData.read(new ByteArrayInputStream(data), true);
				image.setName(name);
				((ParameterBase) background.getValue()).setValue(image);
			}
		}
	}
}
