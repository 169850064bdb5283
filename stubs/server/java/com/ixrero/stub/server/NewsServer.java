// Stands in for the app's news server (the /app3 and /appAd APIs, pages, images and the update download), on 127.0.0.1 only.
// Replies are made per request from the form parameters, the data file news-data.json and what was stored in memory.
package com.ixrero.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public class NewsServer implements HttpHandler {
	private static final int PAGE = 10;
	private static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";
	private static final List<String> APIS = List.of("get_userkey", "channel_list3", "news_list", "del_news", "search", "get_keywords",
			"content", "vote", "collect", "collect_list", "upload_userinfo", "comment", "comment_list", "my_comment", "topic", "gift_list", "check_version");

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer http;
	private final String base;
	private final JsonObject data;
	private final List<JsonObject> news = new ArrayList<>(); // 全部新闻，最新在前
	private final Map<String, JsonObject> byId = new HashMap<>();
	private final List<JsonObject> comments = new ArrayList<>(); // 按发表先后
	private final Map<String, String> keys = new HashMap<>(); // imei -> userkey
	private final Map<String, List<String>> collects = new HashMap<>(); // userkey -> 收藏 id，最新在前
	private final Map<String, String[]> users = new HashMap<>(); // userkey -> {nickname, avatar}
	private final Map<String, Map<String, String>> votes = new HashMap<>(); // userkey -> content id -> option id
	private final Map<String, JsonArray> gifts = new HashMap<>(); // userkey -> 拆到的礼物
	private final Map<String, String> opened = new HashMap<>(); // userkey -> 最近拆红包的日期
	private int nextGift; // 数据文件里下一张未发出的卡
	private final Map<String, byte[]> images = new HashMap<>();
	private final byte[] apk;
	private int adHits;

	private NewsServer(int port, String dataJson) throws IOException {
		data = JsonParser.parseString(dataJson).getAsJsonObject();
		for (Map.Entry<String, JsonElement> ch : data.getAsJsonObject("news").entrySet()) {
			for (JsonElement e : ch.getValue().getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				o.addProperty("channel", ch.getKey());
				news.add(o);
				byId.put(str(o, "id"), o);
			}
		}
		news.sort((a, b) -> Long.compare(b.get("publish_time").getAsLong(), a.get("publish_time").getAsLong()));
		for (JsonElement e : data.getAsJsonArray("comments")) {
			comments.add(e.getAsJsonObject());
		}
		apk = new byte[data.getAsJsonObject("version").get("target_size").getAsInt()];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 31 + 7);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		http.createContext("/", this);
		http.start();
	}

	public static NewsServer start(int port) {
		try (InputStream in = NewsServer.class.getResourceAsStream("/news-data.json")) {
			return start(port, new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static NewsServer start(int port, String dataJson) {
		System.setProperty("java.awt.headless", "true");
		try {
			return new NewsServer(port, dataJson);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getUrl() {
		return base;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		NewsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("News server stand-in on " + s.getUrl());
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (path.equals("/appAd/startupScreen") || path.startsWith("/app3/") && APIS.contains(name)) {
				Object r = !name.equals("get_userkey") && p.getOrDefault("userkey", "").isEmpty() && path.startsWith("/app3/")
						? map("result_code", 1, "info", "缺少userkey") : api(name, p);
				send(ex, 200, JSON, gson.toJson(r).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/page/content/") && byId.containsKey(name)) {
				send(ex, 200, HTML, article(byId.get(name)));
			} else if (path.equals("/page/hongbao_info")) {
				send(ex, 200, HTML, html("红包说明", "<p>1. 每天可领取一次红包，奖品为话费卡或购物卡。</p><p>2. 中奖后可在“我的礼物”中查看卡号和卡密。</p><p>"
						+ esc(nick(p.getOrDefault("userkey", ""))) + "，您已获得 " + gifts(p.getOrDefault("userkey", "")).size() + " 份礼物。</p>"));
			} else if (path.equals("/act/hongbao")) {
				send(ex, 200, HTML, hongbao(p.getOrDefault("userkey", ""), "今天的红包等你来拆！"));
			} else if (path.equals("/act/hongbao/open") && !p.getOrDefault("userkey", "").isEmpty()) {
				send(ex, 200, HTML, hongbao(p.get("userkey"), openHongbao(p.get("userkey"))));
			} else if (path.equals("/page/ad")) {
				send(ex, 200, HTML, html(str(data, "ad_title"), "<p>下载新版，体验视频频道。</p>"));
			} else if (path.equals("/ad/count")) {
				adHits++;
				send(ex, 200, JSON, "{\"result_code\":0}".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/download/app.apk")) {
				String range = ex.getRequestHeaders().getFirst("Range");
				int from = range != null && range.matches("bytes=\\d+-") ? Math.min(apk.length, Integer.parseInt(range.replaceAll("\\D", ""))) : 0;
				if (range != null) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
				byte[] b = new byte[apk.length - from];
				System.arraycopy(apk, from, b, 0, b.length);
				send(ex, range == null ? 200 : 206, "application/vnd.android.package-archive", b);
			} else if (path.matches("/img/[\\w-]+\\.png")) {
				send(ex, 200, "image/png", images.computeIfAbsent(name, NewsServer::png));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object api(String name, Map<String, String> p) {
		String uk = p.getOrDefault("userkey", ""), id = p.getOrDefault("content_id", "");
		JsonObject item = byId.get(id);
		switch (name) {
		case "startupScreen":
			return map("result_code", 0, "ad_data", map("type", 1, "img", List.of(base + "/img/ad.png"), "title", str(data, "ad_title"),
					"click", base + "/page/ad", "count_off", List.of(base + "/ad/count")));
		case "get_userkey": {
			String imei = p.getOrDefault("imei", ""), key = keys.get(imei);
			if (key == null) {
				key = UUID.randomUUID().toString().replace("-", "");
				if (!imei.isEmpty()) keys.put(imei, key);
			}
			return map("result_code", 0, "result_data", map("userkey", key));
		}
		case "channel_list3":
			return map("result_code", 0, "result_data", data.get("channels"));
		case "news_list":
			return map("result_code", 0, "result_data", page(list(news, e -> str(e, "channel").equals(p.get("channel_id")), this::out), p));
		case "del_news":
			return map("result_code", 0, "result_data", data.get("withdrawn"));
		case "search": {
			String kw = p.getOrDefault("keyword", "");
			return map("result_code", 0, "result_data", page(list(news, e -> !kw.isEmpty() && str(e, "title").contains(kw), this::out), p));
		}
		case "get_keywords":
			return map("result_code", 0, "result_data", data.get("hot_words"));
		case "content": {
			if (item == null) return map("result_code", 2, "info", "内容不存在");
			JsonObject c = out(item);
			c.addProperty("content_url", base + "/page/content/" + id);
			c.addProperty("is_collect", collects(uk).contains(id) ? 1 : 0);
			if (!c.has("play_url")) c.addProperty("play_url", "");
			if (!c.has("pic_arrays")) c.add("pic_arrays", new JsonArray());
			c.add("data", gson.toJsonTree(options(item, uk)));
			return map("result_code", 0, "result_data", c);
		}
		case "vote": {
			String opt = p.getOrDefault("option_id", "");
			if (item == null || options(item, uk).stream().noneMatch(o -> o.get("id").equals(opt))) return map("result_code", "2", "info", "投票选项不存在");
			Map<String, String> mine = votes.computeIfAbsent(uk, k -> new HashMap<>());
			if (mine.containsKey(id)) return map("result_code", "1", "info", "您已投过票", "data", options(item, uk));
			mine.put(id, opt);
			return map("result_code", "0", "info", "投票成功", "data", options(item, uk));
		}
		case "collect": {
			String op = p.getOrDefault("op", "");
			if (item == null || !op.matches("[12]")) return map("result_code", "2", "info", item == null ? "内容不存在" : "参数错误");
			collects(uk).remove(id);
			if (op.equals("1")) collects(uk).add(0, id);
			return map("result_code", "0", "info", op.equals("1") ? "收藏成功" : "取消收藏成功");
		}
		case "collect_list": {
			List<JsonObject> l = list(collects(uk), e -> true, i -> out(byId.get(i)));
			l.forEach(o -> o.addProperty("img", url(str(o, "img")))); // 收藏页只认完整地址
			l.forEach(o -> o.addProperty("show_type", "img_news")); // 收藏页只把 img_news 行当新闻显示和打开
			return map("result_code", 0, "result_data", map("data", l));
		}
		case "upload_userinfo":
			users.put(uk, new String[] {p.getOrDefault("nickname", ""), p.getOrDefault("avatar", "")});
			return map("result_code", "0", "info", "上传成功");
		case "comment": {
			String text = p.getOrDefault("comment", "").trim();
			if (text.isEmpty()) return map("result_code", "1", "info", "评论内容不能为空");
			if (item == null) return map("result_code", "2", "info", "内容不存在");
			String[] u = users.getOrDefault(uk, new String[] {"", ""});
			JsonObject c = new JsonObject();
			c.addProperty("content_id", id);
			c.addProperty("userkey", uk);
			c.addProperty("nickname", nick(uk));
			c.addProperty("avatar", u[1].isEmpty() ? "/img/avatar.png" : u[1]);
			c.addProperty("location", "北京");
			c.addProperty("comment", text);
			c.addProperty("post_time", System.currentTimeMillis() / 1000);
			comments.add(c);
			return map("result_code", "0", "info", "评论成功");
		}
		case "comment_list":
			return map("result_code", "0", "result_data", page(list(newest(comments), e -> str(e, "content_id").equals(id),
					e -> map("avatar", url(str(e, "avatar")), "nickname", str(e, "nickname"), "location", str(e, "location"), "cdate", date(e),
							"comment", str(e, "comment"), "post_time", str(e, "post_time"))), p));
		case "my_comment":
			return map("result_code", 0, "result_data", page(list(newest(comments), e -> str(e, "userkey").equals(uk),
					e -> map("content_id", str(e, "content_id"), "content_title", str(byId.get(str(e, "content_id")), "title"),
							"comment", str(e, "comment"), "cdate", date(e), "post_time", str(e, "post_time"))), p));
		case "topic": {
			JsonObject t = data.getAsJsonObject("topics").getAsJsonObject(p.getOrDefault("topic_id", ""));
			if (t == null) return map("result_code", "2", "info", "专题不存在");
			List<JsonObject> items = new ArrayList<>();
			t.getAsJsonArray("items").forEach(e -> items.add(out(byId.get(e.getAsString()))));
			return map("result_code", "0", "result_data", map("title", str(t, "title"), "summary", str(t, "summary"), "img", str(t, "img"), "data", items));
		}
		case "gift_list":
			return map("result_code", 0, "result_data", gifts(uk));
		default: { // check_version
			JsonObject v = data.getAsJsonObject("version").deepCopy();
			v.addProperty("downloadUrl", url(str(v, "downloadUrl")));
			return v;
		}
		}
	}

	// 条目的对外副本：评论数为现有评论条数，地址补全
	private JsonObject out(JsonObject item) {
		JsonObject o = item.deepCopy();
		o.remove("votes");
		String id = str(item, "id");
		o.addProperty("comment_num", "" + list(comments, e -> str(e, "content_id").equals(id), e -> e).size());
		if (o.has("play_url")) o.addProperty("play_url", url(str(o, "play_url")));
		if (o.has("pic_arrays")) {
			JsonArray a = new JsonArray();
			o.getAsJsonArray("pic_arrays").forEach(e -> a.add(url(e.getAsString())));
			o.add("pic_arrays", a);
		}
		return o;
	}

	private List<Map<String, Object>> options(JsonObject item, String uk) {
		List<Map<String, Object>> l = new ArrayList<>();
		JsonArray opts = item.has("votes") ? item.getAsJsonArray("votes") : new JsonArray();
		String id = str(item, "id"), mine = votes.getOrDefault(uk, Map.of()).get(id);
		int[] n = new int[opts.size()];
		int total = 0;
		for (int i = 0; i < n.length; i++) {
			String oid = str(opts.get(i).getAsJsonObject(), "id");
			n[i] = opts.get(i).getAsJsonObject().get("vote_num").getAsInt();
			for (Map<String, String> v : votes.values()) if (oid.equals(v.get(id))) n[i]++;
			total += n[i];
		}
		for (int i = 0; i < n.length; i++) {
			JsonObject o = opts.get(i).getAsJsonObject();
			l.add(map("id", str(o, "id"), "option", str(o, "option"), "vote_num", n[i],
					"scale", total == 0 ? 0 : Math.round(n[i] * 1000.0 / total) / 1000.0, "is_vote", str(o, "id").equals(mine) ? 1 : 0));
		}
		return l;
	}

	private Map<String, Object> page(List<?> all, Map<String, String> p) {
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
		} catch (NumberFormatException ignored) {
		}
		int from = Math.min(all.size(), (page - 1) * PAGE);
		return map("cur_page", "" + page, "total_page", "" + Math.max(1, (all.size() + PAGE - 1) / PAGE),
				"data", new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE))));
	}

	private List<String> collects(String uk) {
		return collects.computeIfAbsent(uk, k -> new ArrayList<>());
	}

	private JsonArray gifts(String uk) {
		return gifts.computeIfAbsent(uk, k -> new JsonArray());
	}

	// 拆当天的红包：每人每天一次，发数据文件里的下一张卡
	private String openHongbao(String uk) {
		String today = date(System.currentTimeMillis() / 1000).substring(0, 10);
		if (today.equals(opened.get(uk))) return "今天的红包已经拆过了，明天再来吧！";
		JsonArray all = data.getAsJsonArray("gifts");
		if (nextGift >= all.size()) return "红包已经被抢完了，明天再来吧！";
		opened.put(uk, today);
		gifts(uk).add(all.get(nextGift++));
		return "恭喜您拆到一份礼物，卡号和卡密可在“我的礼物”中查看。";
	}

	private byte[] hongbao(String uk, String msg) {
		return html("抢红包", "<p>" + esc(nick(uk)) + "，" + msg + "</p>"
				+ "<form method=\"post\" action=\"/act/hongbao/open\"><input type=\"hidden\" name=\"userkey\" value=\"" + esc(uk)
				+ "\"><button type=\"submit\">拆红包</button></form>"
				+ "<button onclick=\"myObj.goInfo(1)\">红包说明</button> <button onclick=\"myObj.goInfo(2)\">我的礼物</button> "
				+ "<button onclick=\"myObj.goInfo(3)\">意见反馈</button>");
	}

	private String nick(String uk) {
		String n = users.getOrDefault(uk, new String[] {"", ""})[0];
		return n.isEmpty() ? "网友" + uk.substring(0, Math.min(4, uk.length())) : n;
	}

	private String url(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : base + path;
	}

	private byte[] article(JsonObject item) {
		StringBuilder b = new StringBuilder("<p>" + str(item, "from") + " " + date(item.get("publish_time").getAsLong()) + "</p>");
		b.append("<img src=\"").append(url(str(item, "img"))).append("\" width=\"100%\">");
		b.append("<p>").append(item.has("summary") ? str(item, "summary") : str(item, "title") + "。本文为新闻正文。").append("</p>");
		List<String> pics = new ArrayList<>();
		if (item.has("pic_arrays")) item.getAsJsonArray("pic_arrays").forEach(e -> pics.add(url(e.getAsString())));
		// 点图片用 App 的图片浏览打开，图片地址以 ||| 相连
		String all = String.join("|||", pics);
		pics.forEach(u -> b.append("<img src=\"").append(u).append("\" width=\"100%\" onclick=\"myObj.bigImage('").append(all).append("', this.src)\">"));
		return html(str(item, "title"), b.toString());
	}

	private static byte[] html(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
				+ "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] png(String name) {
		BufferedImage img = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(name.hashCode() & 0xffffff).brighter().getRGB();
		for (int y = 0; y < 40; y++) for (int x = 0; x < 60; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private static <T, R> List<R> list(List<T> from, Predicate<T> keep, Function<T, R> f) {
		List<R> l = new ArrayList<>();
		for (T t : from) if (keep.test(t)) l.add(f.apply(t));
		return l;
	}

	// 最新在前；同一秒发表的，后发的在前
	private static List<JsonObject> newest(List<JsonObject> l) {
		List<JsonObject> r = new ArrayList<>(l);
		Collections.reverse(r);
		r.sort((a, b) -> Long.compare(b.get("post_time").getAsLong(), a.get("post_time").getAsLong()));
		return r;
	}

	private static String date(JsonObject comment) {
		return date(comment.get("post_time").getAsLong());
	}

	private static String date(long seconds) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date(seconds * 1000));
	}

	private static String str(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String q = ex.getRequestURI().getRawQuery(), body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String s : ((q == null ? "" : q) + "&" + body).split("&")) {
			int i = s.indexOf('=');
			if (i > 0) p.put(dec(s.substring(0, i)), dec(s.substring(i + 1)));
		}
		return p;
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}
}
