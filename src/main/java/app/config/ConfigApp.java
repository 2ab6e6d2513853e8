package app.config;

import app.address.AddressNode;
import app.address.AddressTree;
import app.address.ConfigNode;
import app.address.GroupObject;
import app.address.AreaEditorCache;
import app.address.ProjectTree;
import app.dialog.CountdownDialog;
import app.dialog.LicenseDialog;
import app.i18n.Messages;
import app.lang.Language;
import app.log.DebugLog;
import app.model.ModelLoader;
import app.ui.MainWindow;
import app.ui2.ProgressPublisher;
import app.ui3.Platform;
import app.ui.Dialogs;
import app.xml.ProjectArchive;
import app.xml.XmlException;
import com.jalrerio.knxview.config.ActivationKey;
import com.jalrerio.knxview.config.util.BinUtils;
import installer.AddressClient;
import installer.DeviceInfoClient;
import installer.FirmwareInfo;
import installer.FirmwareUploader;
import installer.InstallException;
import installer.LoginClient;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * The application: settings, model, project and address trees, and the main window.
 */
public final class ConfigApp {
	/** The setting that keeps the activation key; only a key that matches is stored. */
	static final String LICENSE_KEY = "license.key";
	/** Seconds the not-activated notice waits before it can be closed. */
	private static final int COUNTDOWN_SECONDS = 10;

	private static ConfigApp instance;

	ModelLoader loader;
	AreaEditorCache areaEditors;
	ProjectTree projectModel;
	AddressTree addressList;
	MainWindow window;
	private boolean refreshing;

	private ConfigApp() {
	}

	public static synchronized ConfigApp getInstance() {
		if (instance == null) {
			instance = new ConfigApp();
		}
		return instance;
	}

	/**
	 * Loads settings, language and model, builds a new project and the main window. The window is
	 * shown by showWindow.
	 */
	public void initialize() {
		AppConfig.load();
		if (AppConfig.getProperty("ui.language") == null) {
			MainWindow.chooseLanguage(null);
		}
		Language.applyLanguage();

		loader = new ModelLoader("model.xml");
		loader.addListener("platform", new PlatformChangeHandler(this));
		loader.addListener("image", new NodeImageUpdater(this));
		loader.addListener("emailTest", new EmailTestRunner(this));
		loader.addListener("componentType", new ComponentTypeChanger(this));
		loader.addListener("pageLayout", new PageLayoutUpdater(this));
		loader.addListener("scenesEditable", new ScenesEditableUpdater(this));

		areaEditors = new AreaEditorCache();
		areaEditors.setPlatform(Platform.HC1);

		refreshing = true;
		try {
			projectModel = new ProjectTree(this, loader);
			addressList = new AddressTree(loader);
			addressList.build();
			projectModel.initialize();
		}
		finally {
			refreshing = false;
		}

		window = new MainWindow(this);
		window.loadModels();
	}

	/**
	 * Checks the licence, then shows the main window.
	 */
	public void showWindow() {
		checkLicense();
		window.setVisible(true);
	}

	/**
	 * Without a stored key that matches, asks for one; a key is stored only when it matches. When
	 * none matches, a notice says this copy is not activated; it can be closed once its countdown ends.
	 */
	private void checkLicense() {
		ActivationKey key;
		try {
			key = new ActivationKey(null);
		}
		catch (IllegalStateException e) {
			DebugLog.error(e.getMessage());
			key = null;
		}
		boolean activated = key != null && key.matches(AppConfig.getProperty(LICENSE_KEY));
		if (!activated && key != null) {
			LicenseDialog dialog = new LicenseDialog(window, key.getSystemHash());
			dialog.showDialog();
			if (!dialog.isCancelled()) {
				String entered = dialog.getActivationKey();
				activated = key.matches(entered);
				if (activated) {
					AppConfig.setProperty(LICENSE_KEY, entered);
				}
			}
		}
		if (!activated) {
			new CountdownDialog(window, Messages.getString("license.unactivated.title"),
					Messages.getString("license.unactivated.text"), COUNTDOWN_SECONDS).showDialog();
		}
	}

	public ProjectTree getProjectModel() {
		return projectModel;
	}

	public AddressTree getAddressList() {
		return addressList;
	}

	public MainWindow getWindow() {
		return window;
	}

	public AreaEditorCache getAreaEditors() {
		return areaEditors;
	}

	/**
	 * True while the models are rebuilt: inserted nodes are not expanded, selection is skipped
	 * and the platform change is not confirmed.
	 */
	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * A new project: a fresh project tree and an empty address tree.
	 */
	public void refreshAll() {
		refreshing = true;
		try {
			newModels();
		}
		finally {
			refreshing = false;
		}
		window.loadModels();
	}

	/** A fresh project tree and an empty address tree; the caller sets refreshing. */
	private void newModels() {
		areaEditors.clear();
		areaEditors.setPlatform(Platform.HC1);
		addressList.build();
		projectModel.initialize();
	}

	/**
	 * Writes the project archive (ProjectArchive) to the file; a failure is shown and gives false.
	 */
	public boolean save(File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			ProjectArchive.write(projectModel, addressList, out);
			return true;
		}
		catch (Exception e) {
			DebugLog.logException(e);
			Dialogs.showError(window, Messages.format("project.error.save", e.toString()));
			return false;
		}
		finally {
			try { out.close(); } catch (Exception ex) { }
		}
	}

	/**
	 * Reads a project archive into a fresh project. A file that cannot be read is shown with its
	 * error and gives false; the current project stays when the file is no project at all, and a
	 * fresh one replaces a half-read project.
	 */
	public boolean openProject(File file) {
		Map<String, byte[]> entries;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			entries = ProjectArchive.read(in);
		}
		catch (IOException e) {
			showOpenError(e);
			return false;
		}
		finally {
			try { in.close(); } catch (Exception ex) { }
		}
		refreshing = true;
		try {
			newModels();
			ProjectArchive.load(entries, this);
		}
		catch (Exception e) {
			refreshing = false;
			refreshAll();
			showOpenError(e);
			return false;
		}
		finally {
			refreshing = false;
		}
		window.loadModels();
		return true;
	}

	private void showOpenError(Exception e) {
		DebugLog.logException(e);
		String text;
		if (e instanceof XmlException) {
			text = Messages.format("project.error.version", ((XmlException) e).getDetail());
		}
		else {
			text = Messages.format("project.error.open", e.getMessage());
		}
		Dialogs.showError(window, text);
	}

	/**
	 * Reads an ESF file (ISO-8859-1): a header line, then one "Main.Middle.Sub<TAB>name<TAB>..."
	 * line per address.
	 */
	public void importAddresses(File esf, boolean replace) {
		if (replace) {
			addressList.clearNodes();
		}
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(esf), "ISO-8859-1"));
			// The first line is the header.
			String line = in.readLine();
			while ((line = in.readLine()) != null) {
				if (line.trim().length() > 0) {
					// A malformed line (no name, missing address parts) is skipped; the rest is read.
					try {
						addressList.resolveAddress(line);
					}
					catch (RuntimeException e) {
						DebugLog.error("Address line skipped: " + line);
					}
				}
			}
		}
		catch (IOException e) {
			DebugLog.logException(e);
		}
		finally {
			try { in.close(); } catch (Exception ex) { }
		}
	}

	/**
	 * Links an address and a group object on both sides, once.
	 */
	public void linkItems(AddressNode address, GroupObject object) {
		if (!object.containsLink(address)) {
			object.addLink(address);
			address.addGroupObject(object);
			object.fireSaved();
			address.fireSaved();
		}
	}

	public void showNode(ConfigNode node) {
		window.selectInTree(node);
	}

	public static int getSerializedSize() {
		return archiveSize();
	}

	/**
	 * The byte count of the project as uploaded; -1 when it cannot be made.
	 */
	public static int archiveSize() {
		try {
			return serializeProject().length;
		}
		catch (IOException e) {
			DebugLog.logException(e);
			return -1;
		}
	}

	/** The file name the project is uploaded under. */
	private static final String CONFIG_NAME = "config.bin";
	/** The key the upload is encoded with (BinUtils). */
	private static final byte[] CONFIG_KEY = "<config-key>".getBytes();

	/**
	 * The project archive that Save writes, encoded for the device.
	 */
	static byte[] serializeProject() throws IOException {
		ConfigApp app = getInstance();
		ByteArrayOutputStream archive = new ByteArrayOutputStream();
		ProjectArchive.write(app.projectModel, app.addressList, archive);
		ByteArrayOutputStream encoded = new ByteArrayOutputStream();
		BinUtils.encode(new ByteArrayInputStream(archive.toByteArray()), encoded, CONFIG_KEY);
		return encoded.toByteArray();
	}

	/**
	 * Sends the project to the device (GET probe, then POST /install/autoconfig); returns the HTTP
	 * or internal result code.
	 */
	public static int uploadProject(String host, String user, String password, ProgressPublisher publisher) {
		byte[] data;
		try {
			data = serializeProject();
		}
		catch (IOException e) {
			DebugLog.logException(e);
			return 1102;
		}
		FirmwareUploader uploader = new FirmwareUploader(host);
		uploader.setCredentials(user, password);
		uploader.setListener(publisher);
		return uploader.uploadConfig(CONFIG_NAME, data);
	}

	/**
	 * Reads the device's firmware info; any code but 200, or an answer without readable info, is
	 * thrown.
	 */
	public static FirmwareInfo fetchData(String host, String user, String password) throws InstallException {
		DeviceInfoClient client = new DeviceInfoClient(host);
		client.setCredentials(user, password);
		int code = client.fetchInfo();
		if (code != 200) {
			throw new InstallException(code);
		}
		FirmwareInfo info = client.getInfo();
		// The project version is compared with config, which must be major.minor.
		if (info == null || !info.getConfig().matches("[0-9]+\\.[0-9]+")) {
			throw new InstallException(1201);
		}
		return info;
	}

	/**
	 * Sends a firmware file to the device (GET probe, then POST /install/autofirmware).
	 */
	public static int uploadFile(String host, String user, String password, File file, ProgressPublisher publisher) {
		FirmwareUploader uploader = new FirmwareUploader(host);
		uploader.setCredentials(user, password);
		uploader.setListener(publisher);
		return uploader.uploadFirmware(file);
	}

	/**
	 * Reads the device's physical address; on failure the error is shown and null returned.
	 */
	public String readPhysicalAddress(String host, String user, String password) {
		AddressClient client = new AddressClient(host);
		client.setCredentials(user, password);
		int code = client.fetchAddress();
		if (code != 200) {
			window.showResult("getAddress", code);
			return null;
		}
		return client.getAddress().trim();
	}

	/**
	 * Writes the physical address (area.line.device: 0-15, 0-15, 0-255) to the device and shows
	 * the result; a malformed one is shown as an error and not sent.
	 */
	public void writePhysicalAddress(String host, String user, String password, String address) {
		String[] parts = address.trim().split("\\.");
		if (!address.trim().matches("[0-9]{1,2}\\.[0-9]{1,2}\\.[0-9]{1,3}") || Integer.parseInt(parts[0]) > 15
				|| Integer.parseInt(parts[1]) > 15 || Integer.parseInt(parts[2]) > 255) {
			Dialogs.showError(window, Messages.getString("setAddress.invalid"));
			return;
		}
		AddressClient client = new AddressClient(host);
		client.setCredentials(user, password);
		window.showResult("setAddress", client.pushAddress(address.trim()));
	}

	/**
	 * Changes the device's installer login and shows the result.
	 */
	public void installLogin(String host, String user, String password, String newLogin, String newPassword) {
		LoginClient client = new LoginClient(host);
		client.setCredentials(user, password);
		window.showResult("changeLogin", client.changeLogin(newLogin, newPassword));
	}
}
