// MagazineServer: a stand-in for the magazine's servers, for local runs and tests.
//
// It answers the requests the app sends (the section feeds, articles, horoscopes, videos, login,
// comments, follows and push registrations) on 127.0.0.1 port 80, by path, whatever the host
// name; a hosts file (stubs/hosts) points the app's host names here. Every reply is composed from
// the plain data files in stubs/server/data; pictures are small solid-colour PNGs made at the
// size named in their URL. What the app writes (comments, follows, registrations) is kept in
// memory only, and GET /stub/state lists it as tab-separated lines for tests. GET
// /stub/fail?path=P makes the next request for path P fail with an empty 503, as a network fault.
//
// Run from the project folder: java stubs/server/MagazineServer.java

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class MagazineServer {

	/** Host of the picture, video and ad tag URLs in the replies (one of the app's hosts). */
	static final String HOST = "http://feeds.news-app.example";
	static final Path DATA = Path.of("stubs/server/data");
	/** Videos per page of videosallsub.aspx. */
	static final int VIDEO_PAGE = 10;
	/** Size of the commenters' pictures. */
	static final String AVATAR = "48x48";
	static final DateTimeFormatter COMMENT_DATE = DateTimeFormatter.ofPattern("M/d/yyyy h:mm:ss a", Locale.US);
	static final Pattern PICTURE = Pattern.compile("/pic/([\\w-]+)/(\\d+)x(\\d+)\\.png");
	static final Pattern VIDEO = Pattern.compile("/video/(\\d+)\\.mp4");
	static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8";

	/** One picture of an article; sizes are "WIDTHxHEIGHT", small is null when there is none. */
	record Picture(String key, String big, String small) {}
	record Article(String id, String section, String sub, boolean featured, String title,
			List<Picture> pictures, String followId, String followName, String text) {}
	record Sign(String name, String dates, String brief, String money, String love,
			String monthDate, String monthText, String manText) {}
	record Video(String id, String cat, boolean featured, String title, String picture, String adTag) {}
	record User(String id, String user, String pass, String first, String last, String email) {}
	record Comment(String date, String userId, String name, String text) {}

	/** Section name to its sub-section arrays, each {array name, thumbnail field}. */
	static final Map<String, List<String[]>> sections = new LinkedHashMap<>();
	static final Map<String, Article> articles = new LinkedHashMap<>();
	static final List<Sign> signs = new ArrayList<>();
	static final List<Video> videos = new ArrayList<>();
	static final List<User> users = new ArrayList<>();
	/** Article id to its comments, newest first. */
	static final Map<String, List<Comment>> comments = new ConcurrentHashMap<>();
	/** What the app wrote, one tab-separated line each, in arrival order. */
	static final List<String> recorded = Collections.synchronizedList(new ArrayList<>());
	/** Paths whose next request fails. */
	static final Set<String> failing = ConcurrentHashMap.newKeySet();

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		load();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", MagazineServer::handle);
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		System.out.println("MagazineServer: listening on 127.0.0.1:80");
	}

	// ---- the store ----

	/**
	 * The tab-separated lines of a data file, leaving out blank lines and lines starting with #.
	 * A first column "A-B" stands for one line per number from A to B, with # in the other
	 * columns replaced by 1, 2, 3 ...
	 */
	static List<String[]> rows(String file) throws IOException {
		List<String[]> out = new ArrayList<>();
		for (String line : Files.readAllLines(DATA.resolve(file), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\t", -1);
			String[] range = f[0].split("-");
			if (range.length != 2) {
				out.add(f);
				continue;
			}
			int from = Integer.parseInt(range[0]), to = Integer.parseInt(range[1]);
			for (int n = from; n <= to; n++) {
				String[] g = new String[f.length];
				g[0] = String.valueOf(n);
				for (int i = 1; i < f.length; i++) g[i] = f[i].replace("#", String.valueOf(n - from + 1));
				out.add(g);
			}
		}
		return out;
	}

	static void load() throws IOException {
		for (String[] r : rows("sections.tsv")) {
			List<String[]> subs = new ArrayList<>();
			for (String s : r[1].split(" ")) subs.add(s.split(":"));
			sections.put(r[0], subs);
		}
		for (String[] r : rows("articles.tsv")) {
			List<Picture> pictures = new ArrayList<>();
			String[] sizes = r[5].equals("-") ? new String[0] : r[5].split(" ");
			for (int i = 0; i < sizes.length; i++) {
				String[] bigSmall = sizes[i].split("/");
				pictures.add(new Picture("a" + r[0] + "-" + (i + 1), bigSmall[0], bigSmall[1].equals("-") ? null : bigSmall[1]));
			}
			String[] writer = r[6].equals("-") ? new String[] {"0", ""} : r[6].split(":", 2);
			articles.put(r[0], new Article(r[0], r[1], r[2], r[3].equals("y"), r[4], pictures, writer[0], writer[1], r[7]));
		}
		for (String[] r : rows("horoscopes.tsv")) signs.add(new Sign(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7]));
		for (String[] r : rows("videos.tsv")) videos.add(new Video(r[0], r[1], r[2].equals("y"), r[3], r[4], r[5]));
		for (String[] r : rows("users.tsv")) users.add(new User(r[0], r[1], r[2], r[3], r[4], r[5]));
		for (String[] r : rows("comments.tsv")) {
			comments.computeIfAbsent(r[0], k -> Collections.synchronizedList(new ArrayList<>()))
					.add(new Comment(r[1], r[2], r[3], r[4]));
		}
	}

	// ---- requests ----

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			Map<String, String> body = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String section = path.endsWith(".aspx") ? path.substring(1, path.length() - 5) : "";
			Matcher picture = PICTURE.matcher(path), video = VIDEO.matcher(path);
			if (failing.remove(path)) {
				send(ex, 503, TEXT, "");
			} else if (sections.containsKey(section)) {
				send(ex, 200, JSON, sectionFeed(section));
			} else if (picture.matches()) {
				send(ex, 200, "image/png", png(picture.group(1), Integer.parseInt(picture.group(2)), Integer.parseInt(picture.group(3))));
			} else if (video.matches() && videos.stream().anyMatch(v -> v.id().equals(video.group(1)))) {
				send(ex, 200, "video/mp4", ("stand-in video " + video.group(1) + "\n").getBytes(StandardCharsets.UTF_8));
			} else {
				switch (path) {
					case "/Article.aspx" -> {
						// An unknown id gets an empty reply, which the app reads as no article.
						Article a = articles.get(query.get("Id"));
						send(ex, 200, JSON, a == null ? "" : article(a));
					}
					case "/Horoscope.aspx" -> send(ex, 200, JSON, horoscope("Horoscope", s -> obj("brj_name", s.name(),
							"brj_desc", s.dates(), "dai_brief", s.brief(), "dai_dollar", s.money(), "dai_love", s.love())));
					case "/AbrajMonthly.aspx" -> send(ex, 200, JSON, horoscope("MonthlySigns", s -> obj("brj_name", s.name(),
							"month_date", s.monthDate() + " 12:00:00 AM", "month_txt", s.monthText())));
					case "/horoscope-men.aspx" -> send(ex, 200, JSON, horoscope("HoroscopeMan", s -> obj("brj_name", s.name(),
							"man_txt", s.manText())));
					case "/videosallmain.aspx" -> send(ex, 200, JSON, videoGallery(query.getOrDefault("cat_id", "0")));
					case "/videosallsub.aspx" -> send(ex, 200, JSON, videoPage(query.getOrDefault("cat_id", "0"), number(query.get("index"), 0)));
					case "/PostComments.aspx" -> send(ex, 200, JSON, commentPage(query.get("id"),
							number(query.get("index"), 0), number(query.get("pagesize"), 100)));
					case "/CommentOnPost.aspx" -> send(ex, 200, TEXT, addComment(body));
					case "/login-mobile.aspx" -> send(ex, 200, TEXT, login(body.get("user"), body.get("pass")));
					case "/gcm/register.php" -> send(ex, 200, TEXT, keep(body, "register", "reg_id"));
					case "/gcm/follow.php" -> send(ex, 200, TEXT, keep(body, "follow", "reg_id", "follow_id"));
					case "/stub/state" -> send(ex, 200, TEXT, state());
					case "/stub/fail" -> {
						failing.add(query.get("path"));
						send(ex, 200, TEXT, "1");
					}
					default -> send(ex, 404, TEXT, "");
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, TEXT, "");
		}
	}

	/** The section's featured articles as Mou5tarat, then one array of rows per sub-section. */
	static String sectionFeed(String section) {
		StringBuilder sb = new StringBuilder("{\"Mou5tarat\":");
		sb.append(arr(articles.values().stream().filter(a -> a.section().equals(section) && a.featured())
				.map(a -> obj("Id", a.id(), "Title", a.title(), "BigImage", mainPicture(a))).toList()));
		for (String[] sub : sections.get(section)) {
			sb.append(',').append(q(sub[0])).append(':');
			sb.append(arr(articles.values().stream().filter(a -> a.section().equals(section) && a.sub().equals(sub[0]))
					.map(a -> obj("Id", a.id(), "Title", a.title(), sub[1], thumbnail(a))).toList()));
		}
		return sb.append('}').toString();
	}

	/** The first landscape picture, or the first one when none is wider than high. */
	static String mainPicture(Article a) {
		for (Picture p : a.pictures()) {
			String[] wh = p.big().split("x");
			if (Integer.parseInt(wh[0]) > Integer.parseInt(wh[1])) return pictureUrl(p.key(), p.big());
		}
		Picture first = a.pictures().get(0);
		return pictureUrl(first.key(), first.big());
	}

	/** The first picture's small image, or its big one when it has none. */
	static String thumbnail(Article a) {
		Picture first = a.pictures().get(0);
		return pictureUrl(first.key(), first.small() == null ? first.big() : first.small());
	}

	static String article(Article a) {
		List<String> pictures = new ArrayList<>();
		for (Picture p : a.pictures()) {
			String[] big = p.big().split("x");
			String[] small = p.small() == null ? new String[] {"", ""} : p.small().split("x");
			pictures.add(obj("SmallImage", p.small() == null ? null : pictureUrl(p.key(), p.small()),
					"SmallImageWidth", small[0], "SmallImageHeigh", small[1],
					"BigImage", pictureUrl(p.key(), p.big()), "BigImageWidth", big[0], "BigImageHeight", big[1]));
		}
		String content = obj("pos_title", a.title(), "pos_txt", a.text(), "followID", a.followId(),
				"followName", a.followName(), "CurrentURL", "http://www.magazine.example/readArt.aspx?Id=" + a.id());
		return "{\"pictures\":" + arr(pictures) + ",\"Content\":" + arr(List.of(content)) + "}";
	}

	/** The twelve signs in reverse order of the app's spinner, under the given name. */
	static String horoscope(String name, java.util.function.Function<Sign, String> fields) {
		List<String> list = new ArrayList<>(signs.stream().map(fields).toList());
		Collections.reverse(list);
		return "{" + q(name) + ":" + arr(list) + "}";
	}

	static List<Video> category(String cat) {
		return videos.stream().filter(v -> cat.equals("0") || v.cat().equals(cat)).toList();
	}

	static String video(Video v) {
		return obj("Id", v.id(), "videoUrl", HOST + "/video/" + v.id() + ".mp4", "title", v.title(),
				"image2", pictureUrl("v" + v.id(), v.picture()), "PreRollTag", HOST + "/ads/" + v.adTag() + ".xml");
	}

	/** The featured videos of a category ("0" = all). */
	static String videoGallery(String cat) {
		return "{\"Data\":" + arr(category(cat).stream().filter(Video::featured).map(MagazineServer::video).toList()) + "}";
	}

	/** Page index of a category's videos; past the last page, an entry without Id marks the end. */
	static String videoPage(String cat, int index) {
		List<Video> all = category(cat);
		int from = Math.min(index * VIDEO_PAGE, all.size()), to = Math.min(from + VIDEO_PAGE, all.size());
		List<String> page = all.subList(from, to).stream().map(MagazineServer::video).toList();
		return "{\"Data1\":" + arr(page.isEmpty() ? List.of(obj("Message", "no more videos")) : page) + "}";
	}

	static String commentPage(String articleId, int index, int pageSize) {
		List<Comment> all = new ArrayList<>(comments.getOrDefault(articleId, List.of()));
		int from = Math.min(index * pageSize, all.size()), to = Math.min(from + pageSize, all.size());
		return "{\"Data\":" + arr(all.subList(from, to).stream().map(c -> obj("Picture", pictureUrl("u" + c.userId(), AVATAR),
				"com_fullname", c.name(), "com_txt", c.text(), "com_add_date", c.date())).toList()) + "}";
	}

	/** "0" when a field is missing or empty, else the comment goes first in its article's list. */
	static String addComment(Map<String, String> f) {
		for (String name : List.of("pos_id", "usr_id", "fullname", "email", "txt")) {
			if (f.getOrDefault(name, "").isBlank()) return "0";
		}
		comments.computeIfAbsent(f.get("pos_id"), k -> Collections.synchronizedList(new ArrayList<>()))
				.add(0, new Comment(LocalDateTime.now().format(COMMENT_DATE), f.get("usr_id"), f.get("fullname"), f.get("txt")));
		recorded.add(String.join("\t", "comment", f.get("pos_id"), f.get("usr_id"), f.get("fullname"), f.get("email"), f.get("txt")));
		return "1";
	}

	static String login(String user, String pass) {
		for (User u : users) {
			if (u.user().equals(user) && u.pass().equals(pass)) return String.join("&", u.id(), u.first(), u.last(), u.email());
		}
		return "0";
	}

	/** Records "kind" and the named fields as one line; "0" when one of them is missing or empty. */
	static String keep(Map<String, String> f, String kind, String... names) {
		List<String> line = new ArrayList<>(List.of(kind));
		for (String name : names) {
			if (f.getOrDefault(name, "").isBlank()) return "0";
			line.add(f.get(name));
		}
		recorded.add(String.join("\t", line));
		return "1";
	}

	static String state() {
		synchronized (recorded) {
			StringBuilder sb = new StringBuilder();
			for (String line : recorded) sb.append(line.replaceAll("[\r\n]", " ")).append('\n');
			return sb.toString();
		}
	}

	// ---- pictures ----

	static String pictureUrl(String key, String size) {
		return HOST + "/pic/" + key + "/" + size + ".png";
	}

	/** A PNG of the given size (at most 1024 on a side) in one colour that the key decides. */
	static byte[] png(String key, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(Math.max(1, Math.min(width, 1024)), Math.max(1, Math.min(height, 1024)), BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((key.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---- HTTP and JSON helpers ----

	/** Decodes "a=1&b=2" (application/x-www-form-urlencoded, UTF-8); null gives an empty map. */
	static Map<String, String> form(String s) {
		Map<String, String> map = new HashMap<>();
		if (s == null || s.isEmpty()) return map;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	static int number(String s, int fallback) {
		try {
			return Math.max(0, Integer.parseInt(s));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A JSON object of string members from name, value pairs; a null value is written as null. */
	static String obj(String... nameValues) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < nameValues.length; i += 2) {
			if (i > 0) sb.append(',');
			sb.append(q(nameValues[i])).append(':').append(nameValues[i + 1] == null ? "null" : q(nameValues[i + 1]));
		}
		return sb.append('}').toString();
	}

	static String arr(List<String> items) {
		return "[" + String.join(",", items) + "]";
	}

	/** A JSON string literal. */
	static String q(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			switch (c) {
				case '"' -> sb.append("\\\"");
				case '\\' -> sb.append("\\\\");
				case '\n' -> sb.append("\\n");
				case '\t' -> sb.append("\\t");
				default -> sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
		}
		return sb.append('"').toString();
	}
}
