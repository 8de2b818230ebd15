/*
 * Stand-in for the app's own JSON server, which can't be had here: a small working replacement on
 * loopback. It answers every call under /api/keguan/ with the JSON shapes of the app's data/
 * classes, keeps users, sessions (a cookie), favourites, wrong answers, notes, error reports and
 * comments in memory, and takes its question bank, types, guides, jobs, courses and version from
 * stub-data.json beside it. Start it alone with: mvn -q test-compile exec:java [-Dstub.port=PORT]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class StubServer {
	public static final String PATH = "/api/keguan/";

	static class User {
		String userid, username, password;
		Set<String> favs = new LinkedHashSet<>(), wrong = new LinkedHashSet<>();
		List<String> notes = new ArrayList<>(), errors = new ArrayList<>();
		int right;
	}

	final Gson gson = new Gson();
	final HttpServer http;
	final JsonObject data;
	final Map<String, String> paperNames = new HashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, User> sessions = new HashMap<>();
	final Map<String, JsonArray> comments = new HashMap<>();
	byte[] image;

	public StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		String base = "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
		try (InputStream in = StubServer.class.getResourceAsStream("/stub-data.json")) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${base}", base);
			data = gson.fromJson(text, JsonObject.class);
		}
		for (Map.Entry<String, JsonElement> types : data.getAsJsonObject("types").entrySet()) {
			for (JsonElement type : types.getValue().getAsJsonArray()) {
				paperNames.put(str(type, "id"), str(type, "name"));
			}
		}
		http.createContext(PATH, this::handle);
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.http.start();
		System.out.println("stub server: http://127.0.0.1:" + server.http.getAddress().getPort() + PATH);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		String call = ex.getRequestURI().getPath().substring(PATH.length());
		Map<String, String> p = params(ex.getRequestURI().getRawQuery());
		p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		User user = sessions.get(cookie(ex));
		if (call.equals("image.png")) {
			send(ex, "image/png", image());
			return;
		}
		if (call.equals("paihang")) {
			send(ex, "text/html; charset=utf-8", paihang().getBytes(StandardCharsets.UTF_8));
			return;
		}
		Object answer;
		try {
			answer = answer(ex, call, p, user);
		} catch (RuntimeException e) {
			answer = result(0, e.getMessage());
		}
		if (answer == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		send(ex, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	Object answer(HttpExchange ex, String call, Map<String, String> p, User user) {
		switch (call) {
		case "login": {
			User u = users.get(p.get("username"));
			if (u == null || !u.password.equals(p.get("password"))) {
				return result(0, "用户名或密码错误");
			}
			return login(ex, u);
		}
		case "register": {
			String phone = p.get("mobileno");
			if (phone == null || users.containsKey(phone)) {
				return result(0, "此手机号码已经注册过");
			}
			User u = new User();
			u.userid = String.valueOf(users.size() + 1);
			u.username = phone;
			u.password = p.get("password");
			users.put(phone, u);
			return login(ex, u);
		}
		case "check_phone":
			return users.containsKey(p.get("mobileno")) ? result(0, "此手机号码已经注册过") : result(1, "此手机号码还未注册");
		case "search_pwd": {
			User u = users.get(p.get("mobileno"));
			if (u == null) {
				return result(0, "此手机号码还未注册");
			}
			u.password = u.username.substring(u.username.length() - 6);
			return result(1, "密码已重置为手机号后6位");
		}
		case "version":
			return result(1, "", data.get("version"));
		case "get_type": {
			JsonElement types = data.getAsJsonObject("types").get(p.get("typeid"));
			return types == null ? result(0, "没有此类型") : result(1, "", types);
		}
		case "get_question": {
			JsonArray questions = questions(p.get("answer_id"));
			return questions == null ? result(0, "没有此试卷") : result(1, "", withFav(questions, user, null));
		}
		case "get_fdkc":
			return result(1, "", data.get("courses"));
		case "get_joblist":
			return result(1, "", list(data.getAsJsonArray("jobs")));
		case "get_job_content":
			return content(data.getAsJsonArray("jobs"), p.get("id"));
		case "get_lists": {
			JsonArray guides = data.getAsJsonObject("guides").getAsJsonArray(p.get("catid"));
			return guides == null ? result(0, "没有此栏目") : result(1, "", list(guides));
		}
		case "get_content": {
			JsonArray all = new JsonArray();
			for (Map.Entry<String, JsonElement> guides : data.getAsJsonObject("guides").entrySet()) {
				all.addAll(guides.getValue().getAsJsonArray());
			}
			return content(all, p.get("id"));
		}
		case "get_comment":
			return result(1, "", comments.getOrDefault(p.get("tid"), new JsonArray()));
		}
		// Every other call belongs to the logged-in user.
		if (user == null) {
			return result(0, "请先登录");
		}
		switch (call) {
		case "edit_pwd":
			if (!user.password.equals(p.get("oldpassword"))) {
				return result(0, "原密码错误");
			}
			user.password = p.get("password");
			return result(1, "密码修改成功");
		case "get_shiti_type": {
			Set<String> ids = "1".equals(p.get("type")) ? user.favs : user.wrong;
			JsonArray papers = new JsonArray();
			for (Map.Entry<String, JsonElement> paper : data.getAsJsonObject("questions").entrySet()) {
				int nums = withFav(paper.getValue().getAsJsonArray(), user, ids).size();
				if (nums > 0) {
					JsonObject row = new JsonObject();
					row.addProperty("id", paper.getKey());
					row.addProperty("name", paperNames.get(paper.getKey()));
					row.addProperty("nums", nums);
					papers.add(row);
				}
			}
			return result(1, "", papers);
		}
		case "get_cuoti":
		case "get_fav": {
			JsonArray questions = questions(p.get("typeid"));
			if (questions == null) {
				return result(0, "没有此试卷");
			}
			return result(1, "", withFav(questions, user, call.equals("get_fav") ? user.favs : user.wrong));
		}
		case "add_fav":
			user.favs.add(p.get("tid"));
			return result(1, "收藏成功");
		case "cancel_fav":
			user.favs.remove(p.get("tid"));
			return result(1, "已取消收藏");
		case "add_note":
			user.notes.add(p.get("content"));
			return result(1, "笔记已保存");
		case "add_error":
			user.errors.add(p.get("tid") + "|" + p.get("content"));
			return result(1, "纠错已提交");
		case "add_comment": {
			JsonObject comment = new JsonObject();
			comment.addProperty("username", user.username);
			comment.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			comment.addProperty("content", p.get("content"));
			comments.computeIfAbsent(p.get("tid"), k -> new JsonArray()).add(comment);
			return result(1, "评论成功", comment);
		}
		case "set_user_answer":
			for (String record : p.getOrDefault("answer_detail", "").split(",")) {
				String[] parts = record.split("\\|");
				if (parts.length == 3 && parts[2].equals("0")) {
					user.wrong.add(parts[0]);
				} else if (parts.length == 3 && parts[2].equals("1")) {
					user.right++;
				}
			}
			return result(1, "答案已保存");
		}
		return null;
	}

	JsonObject login(HttpExchange ex, User u) {
		String session = UUID.randomUUID().toString();
		sessions.put(session, u);
		ex.getResponseHeaders().add("Set-Cookie", "SESSID=" + session + "; Path=/");
		JsonObject user = new JsonObject();
		user.addProperty("userid", u.userid);
		user.addProperty("username", u.username);
		JsonObject answer = result(1, "登录成功", user);
		answer.addProperty("message", "登录成功");
		return answer;
	}

	JsonArray questions(String paper) {
		JsonElement questions = data.getAsJsonObject("questions").get(paper);
		return questions == null ? null : questions.getAsJsonArray();
	}

	/** Copies of the questions, each with the user's isfav; only those in keep when it is given. */
	JsonArray withFav(JsonArray questions, User user, Set<String> keep) {
		JsonArray out = new JsonArray();
		for (JsonElement q : questions) {
			String id = str(q, "id");
			if (keep == null || keep.contains(id)) {
				JsonObject copy = q.getAsJsonObject().deepCopy();
				copy.addProperty("isfav", user != null && user.favs.contains(id) ? "1" : "0");
				out.add(copy);
			}
		}
		return out;
	}

	/** The rows of a list without their content. */
	JsonArray list(JsonArray items) {
		JsonArray out = new JsonArray();
		for (JsonElement item : items) {
			JsonObject row = item.getAsJsonObject().deepCopy();
			row.remove("content");
			out.add(row);
		}
		return out;
	}

	JsonObject content(JsonArray items, String id) {
		for (JsonElement item : items) {
			if (str(item, "id").equals(id)) {
				JsonObject content = new JsonObject();
				content.add("content", item.getAsJsonObject().get("content"));
				return result(1, "", content);
			}
		}
		return result(0, "没有此内容");
	}

	String paihang() {
		List<User> ranking = new ArrayList<>(users.values());
		ranking.sort((a, b) -> b.right - a.right);
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>排行榜</title></head><body>"
				+ "<h3>排行榜</h3><table><tr><th>名次</th><th>用户</th><th>答对题数</th></tr>");
		for (int i = 0; i < ranking.size(); i++) {
			String name = ranking.get(i).username;
			html.append("<tr><td>").append(i + 1).append("</td><td>").append(name, 0, 3).append("****")
					.append(name.substring(name.length() - 4)).append("</td><td>").append(ranking.get(i).right).append("</td></tr>");
		}
		return html.append("</table></body></html>").toString();
	}

	byte[] image() throws IOException {
		if (image == null) {
			BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 96; x++) {
				for (int y = 0; y < 64; y++) {
					img.setRGB(x, y, 0x90A4AE);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			image = out.toByteArray();
		}
		return image;
	}

	static JsonObject result(int code, String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", code);
		answer.addProperty("msg", msg);
		return answer;
	}

	static JsonObject result(int code, String msg, JsonElement data) {
		JsonObject answer = result(code, msg);
		answer.add("data", data);
		return answer;
	}

	static String str(JsonElement object, String name) {
		JsonElement value = object.getAsJsonObject().get(name);
		return value == null ? "" : value.getAsString();
	}

	static String cookie(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
			for (String part : header.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("SESSID")) {
					return kv[1];
				}
			}
		}
		return null;
	}

	static Map<String, String> params(String raw) {
		Map<String, String> p = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return p;
	}

	static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
