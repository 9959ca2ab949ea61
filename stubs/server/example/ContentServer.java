/*
 * Stand-in for the app's content server (content.example, and mobileapp.example for the hash
 * check), which cannot be had here. It serves:
 *   data/<table>  the data files of a folder, in the formats of res/raw;
 *   data/hash     one "table,hash" line per data file: the MD5 of its bytes, taken at start, the way
 *                 res/raw/hash is made, so unchanged data reads as unchanged;
 *   photos/<size>/<dir>/<name>  a small placeholder PNG for each photo row of its objects_photos
 *                 file (dir is the owner type's first letter and owner id, name the photo id and
 *                 extension), under the folder that CommonUtil.getPhotosUrlDir names.
 * StubServer puts it behind an HTTP proxy port, so requests keep the real host in their URL.
 */
package example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class ContentServer implements HttpHandler {

	private final File dataDir;
	private final Map<String, String> hashes = new TreeMap<String, String>();
	private final Set<String> photos = new HashSet<String>();

	public ContentServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		File[] files = dataDir.listFiles();
		if (files == null) {
			throw new IOException("No data folder " + dataDir);
		}
		for (File file : files) {
			if (file.isFile() && !"hash".equals(file.getName())) {
				hashes.put(file.getName(), md5(Files.readAllBytes(file.toPath())));
			}
		}
		File photoRows = new File(dataDir, "objects_photos");
		if (photoRows.isFile()) {
			for (String line : Files.readAllLines(photoRows.toPath(), StandardCharsets.UTF_8)) {
				String[] field = line.split(",");
				if (field.length >= 6) {
					photos.add(field[2].charAt(0) + field[1] + "/" + field[0] + field[5]);
				}
			}
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		String type = "text/plain; charset=utf-8";
		if (path.equals("/data/hash")) {
			StringBuilder lines = new StringBuilder();
			for (Map.Entry<String, String> hash : hashes.entrySet()) {
				lines.append(hash.getKey()).append(',').append(hash.getValue()).append('\n');
			}
			body = lines.toString().getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/data/")) {
			File file = new File(dataDir, path.substring("/data/".length()));
			if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
		} else if (path.startsWith("/photos/")) {
			String[] part = path.split("/");
			if (part.length == 5 && photos.contains(part[3] + "/" + part[4])) {
				body = placeholder(Integer.parseInt(part[2]), part[3] + "/" + part[4]);
				type = "image/png";
			}
		}
		StubServer.respond(exchange, body == null ? 404 : 200, type, body == null ? new byte[0] : body);
	}

	/** A plain picture in a colour of its own, a third as high as wide. */
	private static byte[] placeholder(int width, String name) throws IOException {
		BufferedImage image = new BufferedImage(width, width / 3, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String md5(byte[] data) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
