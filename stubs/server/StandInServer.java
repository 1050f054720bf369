/* Stand-in for the game's servers (device registration, campaign codes, point upload): one small
 * HTTPS server on 127.0.0.1:443. stubs/hosts points their host names here; the key is made at build
 * time. Replies are computed from the posted multipart fields. */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

	public static final String REGISTER = "/cgi-bin/RagazzA3/uploader.cgi";
	public static final String CAMPAIGN_POINT = "/cgi-bin/RagazzA3/service/get_point.cgi";
	public static final String CAMPAIGN_REGISTER = "/cgi-bin/RagazzA3/service/register.cgi";
	public static final String SAVE_POINT = "/cgi-bin/RagazzA3/nph-savepoint.cgi";

	private static StandInServer running;

	public final HttpsServer https;

	/** Campaign code to points, from stubs/campaign_codes.txt. */
	private final Map<String, Integer> campaignCodes = new HashMap<String, Integer>();

	/** "code device" pairs already registered. */
	private final Set<String> usedCodes = new HashSet<String>();

	/** Device (IPATH) to the user id given at registration. */
	private final Map<String, String> users = new HashMap<String, String>();

	/** Device (IPATH) to the fields of its last point upload. */
	public final Map<String, Map<String, String>> savedPoints = new HashMap<String, Map<String, String>>();

	/**
	 * Starts the server once per process, with the key store given by the system property
	 * stub.keystore (default target/stub-server.jks).
	 */
	public static synchronized StandInServer start() throws Exception {
		if (running == null) running = new StandInServer(System.getProperty("stub.keystore", "target/stub-server.jks"));
		return running;
	}

	private StandInServer(String keyStore) throws Exception {
		for (String line : Files.readAllLines(Paths.get("stubs/campaign_codes.txt"))) {
			String[] f = line.trim().split("\\s+");
			if (f.length == 2 && !line.startsWith("#")) campaignCodes.put(f[0], Integer.valueOf(f[1]));
		}
		KeyStore ks = KeyStore.getInstance("JKS");
		InputStream in = new FileInputStream(keyStore);
		ks.load(in, "changeit".toCharArray());
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext(REGISTER, this::register);
		https.createContext(CAMPAIGN_POINT, this::campaignPoint);
		https.createContext(CAMPAIGN_REGISTER, this::campaignRegister);
		https.createContext(SAVE_POINT, this::savePoint);
		https.start();
	}

	/** Registration: replies "userId,password,memberFlag", the same user for the same device. */
	public synchronized void register(HttpExchange ex) throws IOException {
		Map<String, String> f = fields(ex);
		String device = f.get("IPATH");
		if (device == null || !"android".equals(f.get("TYPE"))) {
			reply(ex, 400, "");
			return;
		}
		if (!users.containsKey(device)) users.put(device, String.format("%08d", users.size() + 1));
		String user = users.get(device);
		String password = String.format("%04d", Math.abs(device.hashCode()) % 10000);
		reply(ex, 200, user + "," + password + ",0");
	}

	/** Campaign code: "0" unknown, "1" used by this device already, else its points. */
	public synchronized void campaignPoint(HttpExchange ex) throws IOException {
		Map<String, String> f = fields(ex);
		String code = f.get("service_code");
		if (!campaignCodes.containsKey(code)) {
			reply(ex, 200, "0");
		} else if (usedCodes.contains(code + " " + f.get("service_ipath"))) {
			reply(ex, 200, "1");
		} else {
			reply(ex, 200, String.valueOf(campaignCodes.get(code)));
		}
	}

	/** Marks a known code used by the device. */
	public synchronized void campaignRegister(HttpExchange ex) throws IOException {
		Map<String, String> f = fields(ex);
		String code = f.get("service_code");
		if (!campaignCodes.containsKey(code) || !usedCodes.add(code + " " + f.get("service_ipath"))) {
			reply(ex, 409, "");
		} else {
			reply(ex, 200, "");
		}
	}

	/** Point upload: kept per device when its numbers and lists are well formed. */
	public synchronized void savePoint(HttpExchange ex) throws IOException {
		Map<String, String> f = fields(ex);
		boolean valid = f.get("IPATH") != null
				&& String.valueOf(f.get("POINT")).matches("-?\\d+")
				&& String.valueOf(f.get("EXP")).matches("-?\\d+")
				&& String.valueOf(f.get("ITEMLIST")).matches("(\\d+\\$\\d+#)*")
				&& String.valueOf(f.get("QUEST")).matches("((\\d+(\\$\\d+){5})(#\\d+(\\$\\d+){5})*)?");
		if (valid) savedPoints.put(f.get("IPATH"), f);
		reply(ex, valid ? 200 : 400, "");
	}

	/** The parts of a multipart/form-data body, by name. */
	static Map<String, String> fields(HttpExchange ex) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(body);
		if (b < 0) return fields;
		String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "");
		for (String part : body.toString(StandardCharsets.UTF_8).split(boundary)) {
			int nameAt = part.indexOf("name=\"");
			int valueAt = part.indexOf("\r\n\r\n");
			if (nameAt < 0 || valueAt < 0) continue;
			String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
			String value = part.substring(valueAt + 4);
			fields.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
		}
		return fields;
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
