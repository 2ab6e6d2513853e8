/*
 * DeviceStub: a STAND-IN for the touch-panel device, for trying and testing the Program menu jobs
 * on this PC only. It is not the device's software and does no KNX work; it keeps what it is sent
 * and answers from that.
 *
 * It serves the device's install HTTP interface on 127.0.0.1 only:
 *   GET  /install/getFwInfo                  firmware info (XML, header "Content-Type: text/xml")
 *   POST /install/getAddress                 current physical address (text a.l.d)
 *   POST /install/setAddress                 form field "address" (a.l.d, 0-15.0-15.0-255)
 *   POST /install/changeLogin                form fields "login", "password" (the new login holds from then on)
 *   GET  /install/autoconfig, autofirmware   upload probe (200)
 *   POST /install/autoconfig                 multipart project upload: decoded with the project key,
 *                                            CRC checked, archive checked, kept
 *   POST /install/autofirmware               multipart firmware upload: bytes kept unchanged
 * Every request needs Basic authentication with the current login (401 with a challenge otherwise).
 *
 * Start:  java stubs/DeviceStub.java PORT [hc1|hc2|hc2-l] [-login USER PASSWORD] [-dir DIR]
 *   PORT 0 takes a free port. Defaults: hc2, login admin / admin, no DIR.
 *   It prints "DeviceStub listening on 127.0.0.1:PORT" when ready. With -dir, the last project
 *   upload is written to DIR/project.prj (the decoded archive) and each firmware to DIR/firmware/NAME.
 */

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class DeviceStub {

	/** The key the program encodes the project upload with (BinUtils). */
	static final byte[] CONFIG_KEY = "<config-key>".getBytes(StandardCharsets.ISO_8859_1);

	static final String FIRMWARE_VERSION = "2.3.1";
	/** Highest project configuration version the stand-in takes. */
	static final String CONFIG_VERSION = "1.14";

	private final String platform;
	private final String platformVariant;
	private final File dir;
	private String login;
	private String password;
	private String address = "1.1.1";

	DeviceStub(String platform, String variant, String login, String password, File dir) {
		this.platform = platform;
		this.platformVariant = variant;
		this.login = login;
		this.password = password;
		this.dir = dir;
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.out.println("usage: java stubs/DeviceStub.java PORT [hc1|hc2|hc2-l] [-login USER PASSWORD] [-dir DIR]");
			System.exit(1);
		}
		int port = Integer.parseInt(args[0]);
		String platform = "hc2", variant = "", login = "admin", password = "admin";
		File dir = null;
		for (int i = 1; i < args.length; i++) {
			if (args[i].equals("-login")) {
				login = args[++i];
				password = args[++i];
			} else if (args[i].equals("-dir")) {
				dir = new File(args[++i]);
			} else {
				String[] p = args[i].split("-", 2);
				platform = p[0];
				variant = p.length > 1 ? p[1] : "";
			}
		}
		DeviceStub stub = new DeviceStub(platform, variant, login, password, dir);
		ServerSocket server = new ServerSocket();
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		System.out.println("DeviceStub listening on 127.0.0.1:" + server.getLocalPort()
			+ " (platform " + platform + (variant.isEmpty() ? "" : "-" + variant) + ", login " + login + ")");
		System.out.flush();
		while (true) {
			Socket socket = server.accept();
			// The program keeps its connections open, so each one gets its own thread.
			Thread t = new Thread(() -> stub.serve(socket));
			t.setDaemon(true);
			t.start();
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				String requestLine = readLine(in);
				if (requestLine == null)
					return;
				if (requestLine.isEmpty())
					continue;
				String[] rl = requestLine.split(" ");
				Map<String, String> headers = new HashMap<>();
				String line;
				while ((line = readLine(in)) != null && !line.isEmpty()) {
					int c = line.indexOf(':');
					if (c > 0)
						headers.put(line.substring(0, c).trim().toLowerCase(Locale.ROOT), line.substring(c + 1).trim());
				}
				int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
				byte[] body = in.readNBytes(length);
				String method = rl[0], path = rl.length > 1 ? rl[1] : "/";
				Response r = handle(method, path, headers, body);
				System.out.println(method + " " + path + " -> " + r.code);
				System.out.flush();
				r.write(out);
				if ("close".equalsIgnoreCase(headers.get("connection")))
					return;
			}
		} catch (IOException e) {
			// connection dropped
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			b.write(c);
		if (c == -1 && b.size() == 0)
			return null;
		String s = b.toString(StandardCharsets.ISO_8859_1);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	static final class Response {
		final int code;
		final String reason, contentType;
		final byte[] body;
		final Map<String, String> extra = new LinkedHashMap<>();

		Response(int code, String reason, String contentType, String body) {
			this.code = code;
			this.reason = reason;
			this.contentType = contentType;
			this.body = body.getBytes(StandardCharsets.ISO_8859_1);
		}

		void write(OutputStream out) throws IOException {
			StringBuilder h = new StringBuilder("HTTP/1.1 " + code + " " + reason + "\r\n");
			// Header names exactly so: the program compares "Content-Type" case-sensitively.
			h.append("Content-Type: ").append(contentType).append("\r\n");
			h.append("Content-Length: ").append(body.length).append("\r\n");
			for (Map.Entry<String, String> e : extra.entrySet())
				h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
			h.append("\r\n");
			out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
			out.write(body);
			out.flush();
		}
	}

	private static Response text(int code, String reason, String text) {
		return new Response(code, reason, "text/plain; charset=ISO-8859-1", text);
	}

	private synchronized Response handle(String method, String path, Map<String, String> headers, byte[] body) {
		if (!authorized(headers.get("authorization"))) {
			Response r = text(401, "Unauthorized", "login required");
			r.extra.put("WWW-Authenticate", "Basic realm=\"install\"");
			return r;
		}
		boolean get = method.equals("GET"), post = method.equals("POST");
		switch (path) {
			case "/install/getFwInfo":
				if (!get)
					break;
				return new Response(200, "OK", "text/xml", "<fwInfo version=\"" + FIRMWARE_VERSION + "\" config=\""
					+ CONFIG_VERSION + "\" platform=\"" + platform + "\" platformVariant=\"" + platformVariant + "\"/>");
			case "/install/getAddress":
				if (!post)
					break;
				return text(200, "OK", address);
			case "/install/setAddress": {
				if (!post)
					break;
				String a = form(body).get("address");
				if (a == null || !validAddress(a))
					return text(400, "Bad Request", "bad address");
				address = a;
				return text(200, "OK", "ok");
			}
			case "/install/changeLogin": {
				if (!post)
					break;
				Map<String, String> f = form(body);
				String l = f.get("login"), p = f.get("password");
				if (l == null || l.isEmpty() || p == null || p.isEmpty())
					return text(400, "Bad Request", "login and password needed");
				login = l;
				password = p;
				return text(200, "OK", "ok");
			}
			case "/install/autoconfig":
			case "/install/autofirmware":
				if (get)
					return text(200, "OK", "ready");
				if (post)
					return upload(path.endsWith("autoconfig"), headers.get("content-type"), body);
				break;
			default:
				return text(404, "Not Found", "not found");
		}
		return text(405, "Method Not Allowed", "method not allowed");
	}

	private boolean authorized(String header) {
		if (header == null || !header.startsWith("Basic "))
			return false;
		String pair;
		try {
			pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.ISO_8859_1);
		} catch (IllegalArgumentException e) {
			return false;
		}
		return pair.equals(login + ":" + password);
	}

	private static Map<String, String> form(byte[] body) {
		Map<String, String> m = new HashMap<>();
		for (String kv : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
			int e = kv.indexOf('=');
			if (e > 0)
				m.put(URLDecoder.decode(kv.substring(0, e), StandardCharsets.ISO_8859_1),
					URLDecoder.decode(kv.substring(e + 1), StandardCharsets.ISO_8859_1));
		}
		return m;
	}

	private static boolean validAddress(String a) {
		String[] p = a.split("\\.", -1);
		if (p.length != 3)
			return false;
		int[] max = {15, 15, 255};
		for (int i = 0; i < 3; i++) {
			if (!p[i].matches("[0-9]{1,3}") || Integer.parseInt(p[i]) > max[i])
				return false;
		}
		return true;
	}

	// ---------------------------------------------------------------- uploads

	private Response upload(boolean config, String contentType, byte[] body) {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0)
			return text(400, "Bad Request", "multipart expected");
		byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
		// the first part, whatever its name
		int start = indexOf(body, boundary, 0);
		int headEnd = start < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
		int end = headEnd < 0 ? -1 : indexOf(body, ("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), headEnd);
		if (end < 0)
			return text(400, "Bad Request", "no file part");
		String partHeaders = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
		byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
		try {
			if (config) {
				byte[] archive = decode(data);
				checkArchive(archive);
				if (dir != null) {
					dir.mkdirs();
					Files.write(new File(dir, "project.prj").toPath(), archive);
				}
				System.out.println("project archive received: " + archive.length + " bytes");
			} else {
				String name = "firmware.bin";
				int f = partHeaders.indexOf("filename=\"");
				if (f >= 0)
					name = new File(partHeaders.substring(f + 10, partHeaders.indexOf('"', f + 10))).getName();
				if (dir != null) {
					File fw = new File(dir, "firmware");
					fw.mkdirs();
					Files.write(new File(fw, name).toPath(), data);
				}
				System.out.println("firmware received: " + name + ", " + data.length + " bytes");
			}
		} catch (IOException e) {
			System.out.println("upload refused: " + e.getMessage());
			return text(400, "Bad Request", e.getMessage());
		}
		return text(200, "OK", "ok");
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (data[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** XOR with feedback under CONFIG_KEY, then the CRC32 of the data in its last 4 bytes (little-endian). */
	static byte[] decode(byte[] coded) throws IOException {
		byte[] plain = new byte[coded.length];
		int prev = 0;
		for (int i = 0; i < coded.length; i++) {
			plain[i] = (byte) (prev ^ coded[i] ^ CONFIG_KEY[i % CONFIG_KEY.length]);
			prev = coded[i];
		}
		int n = plain.length - 4;
		if (n < 0)
			throw new IOException("Invalid data format");
		CRC32 crc = new CRC32();
		crc.update(plain, 0, n);
		int sum = (plain[n] & 0xFF) | (plain[n + 1] & 0xFF) << 8 | (plain[n + 2] & 0xFF) << 16 | (plain[n + 3] & 0xFF) << 24;
		if (sum != (int) crc.getValue())
			throw new IOException("Invalid CRC");
		return java.util.Arrays.copyOf(plain, n);
	}

	/** The archive must be a ZIP holding the configuration XML, of a version this device takes. */
	private static void checkArchive(byte[] archive) throws IOException {
		String version = null;
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
			ZipEntry e;
			while ((e = zip.getNextEntry()) != null) {
				byte[] content = zip.readAllBytes();
				if (version == null && e.getName().toLowerCase(Locale.ROOT).endsWith(".xml")) {
					try {
						Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
							.parse(new ByteArrayInputStream(content)).getDocumentElement();
						if (root.getTagName().equals("config"))
							version = root.getAttribute("version");
					} catch (Exception ex) {
						throw new IOException("unreadable XML " + e.getName());
					}
				}
			}
		}
		if (version == null)
			throw new IOException("no configuration XML in the archive");
		String[] v = version.split("\\."), d = CONFIG_VERSION.split("\\.");
		if (!version.matches("[0-9]+\\.[0-9]+") || !v[0].equals(d[0]) || Integer.parseInt(v[1]) > Integer.parseInt(d[1]))
			throw new IOException("configuration version " + version + " not supported");
		System.out.println("configuration version " + version);
	}
}
