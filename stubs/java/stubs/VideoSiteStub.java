/*
 * Stand-in for the video site and its APIs, which no run or test may reach: the
 * tiktok-scraper7.p.rapidapi.com API, the `apiHost` V1 and V2 detail endpoints, www.tiktok.com's
 * item detail API, trend list (/node/share/discover) and video pages, the vm.tiktok.com /
 * vt.tiktok.com short links, and the media files (video, sound, cover) they point to. Every answer
 * is computed from the request and the made-up catalogue in stubs/data (catalogue.json and media/);
 * media URLs in answers point at this server. Hosts the app code hard-codes reach it through
 * stubs.HostRouting, which sends the asked host as X-Original-Host.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VideoSiteStub {

    static final String RAPID_HOST = "tiktok-scraper7.p.rapidapi.com";
    private static final String SITE = "https://www.tiktok.com";

    private static final Pattern VIDEO_PAGE = Pattern.compile("^/@([^/]+)/video/(\\d+)/?$");
    /** m.tiktok.com's older page form, answered in place (no redirect): only its canonical link names the video. */
    private static final Pattern MOBILE_PAGE = Pattern.compile("^/v/(\\d+)\\.html$");
    private static final Pattern VIDEO_IN_URL = Pattern.compile("/video/(\\d+)");
    private static final Pattern SHORT_LINK = Pattern.compile("^/([A-Za-z0-9]+)/?$");
    private static final Pattern SHORT_URL =
            Pattern.compile("^(?:https?://)?(?:vm|vt)\\.tiktok\\.com/([A-Za-z0-9]+)/?(?:[?#].*)?$");
    private static final Pattern MEDIA = Pattern.compile("^/media/([A-Za-z0-9_-][A-Za-z0-9._-]*)$");
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, JsonObject> videos = new LinkedHashMap<>();
    private final Map<String, JsonObject> sounds = new LinkedHashMap<>();
    private final Map<String, JsonObject> authors = new LinkedHashMap<>();
    private final Map<String, String> shortCodes = new LinkedHashMap<>();
    private final JsonObject trends;
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());

    /**
     * Test switches, system properties so they are one per JVM (see HostRouting): {@link #FAILING} lists
     * services (rapid, v1, v2, item, page, short) that answer as for a video they do not have;
     * {@link #RAPID_KEY} is a subscriber key the rapid API accepts.
     */
    public static final String FAILING = "stubs.failing";
    public static final String RAPID_KEY = "stubs.rapidKey";
    private final HttpServer server;
    private final ExecutorService executor;

    private VideoSiteStub(int port) throws IOException {
        JsonObject catalogue = JsonParser.parseString(
                new String(readData("catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : catalogue.getAsJsonArray("sounds")) {
            sounds.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : catalogue.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            videos.put(str(v, "id"), v);
            JsonObject author = v.getAsJsonObject("author");
            authors.putIfAbsent(str(author, "uniqueId"), author);
            for (JsonElement code : v.getAsJsonArray("shortCodes")) {
                shortCodes.put(code.getAsString(), str(v, "id"));
            }
        }
        trends = catalogue.getAsJsonObject("trends");

        // The server binds only to the loopback address, on the given port or, with 0, on any free
        // one, so answers are reachable only from this machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "video-site-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on any free port of 127.0.0.1. */
    public static VideoSiteStub start() {
        return start(0);
    }

    public static VideoSiteStub start(int port) {
        try {
            return new VideoSiteStub(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The services asked since the last call, in order, e.g. [rapid, v1]; the log is then emptied. */
    public List<String> takeAsked() {
        synchronized (asked) {
            List<String> copy = new ArrayList<>(asked);
            asked.clear();
            return copy;
        }
    }

    /** Logs a request to this service; true when the FAILING switch names it. */
    private boolean down(String service) {
        asked.add(service);
        // The FAILING switch has no counterpart on the real services: a listed service still logs
        // the request, then answers exactly as if the catalogue lacked the video, so a test can
        // make one source fail while the others keep working.
        return Arrays.asList(System.getProperty(FAILING, "").split(",")).contains(service);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Manual runs: {@code java stubs.VideoSiteStub [port]}. */
    public static void main(String[] args) {
        VideoSiteStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Video site stand-in on " + stub.baseUrl() + " serving " + stub.videos.keySet());
    }

    // ---------------------------------------------------------------- routing

    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final String location;

        Reply(int status, String contentType, byte[] body, String location) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.location = location;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Reply reply;
            String method = exchange.getRequestMethod();
            if (!method.equals("GET") && !method.equals("HEAD")) {
                reply = text(405, "Method Not Allowed");
            } else {
                reply = route(exchange);
            }
            send(exchange, reply, method.equals("HEAD"));
        } catch (RuntimeException e) {
            send(exchange, text(500, "Internal Server Error: " + e), false);
        } finally {
            exchange.close();
        }
    }

    private Reply route(HttpExchange exchange) {
        Headers headers = exchange.getRequestHeaders();
        String host = askedHost(headers);
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());

        Matcher m = MEDIA.matcher(path);
        if (path.startsWith("/media/")) {
            return m.matches() ? media(m.group(1)) : text(404, "Not Found");
        }
        if (RAPID_HOST.equals(host) || (host == null && headers.containsKey("X-RapidAPI-Host"))) {
            return rapidApi(path, query, headers.getFirst("X-RapidAPI-Key"));
        }
        if (path.matches("^/api/item/detail/?$")) {
            return itemDetail(query.get("itemId"));
        }
        if (path.matches("^/node/share/discover/?$")) {
            return discover(query);
        }
        m = VIDEO_PAGE.matcher(path);
        if (m.matches()) {
            return videoPage(m.group(2));
        }
        m = MOBILE_PAGE.matcher(path);
        if (m.matches()) {
            return videoPage(m.group(1));
        }
        if (path.matches("^/aweme/v1/aweme/detail/?$")) {
            return awemeDetail(query.get("aweme_id"), false);
        }
        if (path.matches("^/aweme/v1/feed/?$")) {
            return awemeDetail(query.get("aweme_id"), true);
        }
        m = SHORT_LINK.matcher(path);
        boolean shortHost = "vm.tiktok.com".equals(host) || "vt.tiktok.com".equals(host);
        if (m.matches() && (shortHost || host == null)) {
            return shortLink(m.group(1));
        }
        return text(404, "Not Found");
    }

    /** The host the client asked for: X-Original-Host from HostRouting, else Host unless it is this loopback. */
    private static String askedHost(Headers headers) {
        String host = headers.getFirst("X-Original-Host");
        if (host == null) {
            host = headers.getFirst("Host");
            if (host != null) {
                host = host.replaceFirst(":\\d+$", "");
            }
        }
        if (host == null) {
            return null;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("127.0.0.1") || host.equals("localhost") || host.equals("[::1]") ? null : host;
    }

    // ---------------------------------------------------------------- endpoints

    /**
     * tiktok-scraper7: GET /?url=<video link or id>&hd=1 with X-RapidAPI-Key. Answers as RapidAPI does
     * to a missing or placeholder key (401 with a message); otherwise {code:0,data:{...}} or
     * {code:-1,msg} when the link names no catalogue video.
     */
    private Reply rapidApi(String path, Map<String, String> query, String key) {
        boolean down = down("rapid");
        if (key == null || key.isBlank()) {
            return json(401, message("Missing RapidAPI application key. Go to https://docs.rapidapi.com/docs/keys to learn how to get your API application key."));
        }
        // Unlike RapidAPI, which checks a key against its subscriptions, any non-blank key is
        // accepted here unless it starts with YOUR_ (case-insensitive, after trimming) and differs
        // from the RAPID_KEY property.
        if (!key.equals(System.getProperty(RAPID_KEY)) && key.trim().toUpperCase(Locale.ROOT).startsWith("YOUR_")) {
            return json(401, message("Invalid API key. Go to https://docs.rapidapi.com/docs/keys for more info."));
        }
        if (!path.equals("/")) {
            return json(404, message("Endpoint '" + path + "' does not exist"));
        }
        JsonObject video = down ? null : videos.get(idFromLink(query.get("url")));
        JsonObject answer = new JsonObject();
        if (video == null) {
            answer.addProperty("code", -1);
            answer.addProperty("msg", "Url parsing is failed! Please check url.");
            return json(200, answer);
        }
        String id = str(video, "id");
        JsonObject author = video.getAsJsonObject("author");
        JsonObject sound = soundOf(video);
        long size = mediaSize(str(video, "video"));
        boolean hd = "1".equals(query.get("hd"));

        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("title", str(video, "description"));
        data.addProperty("cover", mediaUrl(str(video, "cover")));
        data.addProperty("origin_cover", mediaUrl(str(video, "cover")));
        data.addProperty("duration", video.get("duration").getAsInt());
        data.addProperty("play", mediaUrl(str(video, "video")));
        // The watermarked, plain and HD links differ only by a query string that route ignores,
        // since route matches on the path alone. All three therefore serve the same bytes, and
        // size, wm_size and hd_size are equal, unlike the real API, where these are separate
        // renditions.
        data.addProperty("wmplay", mediaUrl(str(video, "video")) + "?watermark=1");
        data.addProperty("size", size);
        data.addProperty("wm_size", size);
        if (hd) {
            data.addProperty("hdplay", mediaUrl(str(video, "video")) + "?quality=hd");
            data.addProperty("hd_size", size);
        }
        data.addProperty("music", mediaUrl(str(sound, "file")));
        JsonObject musicInfo = new JsonObject();
        musicInfo.addProperty("id", str(sound, "id"));
        musicInfo.addProperty("title", str(sound, "title"));
        musicInfo.addProperty("play", mediaUrl(str(sound, "file")));
        musicInfo.addProperty("cover", mediaUrl(str(sound, "cover")));
        musicInfo.addProperty("author", str(sound, "author"));
        musicInfo.addProperty("original", sound.get("original").getAsBoolean());
        musicInfo.addProperty("duration", sound.get("duration").getAsInt());
        data.add("music_info", musicInfo);
        data.addProperty("create_time", video.get("createTime").getAsLong());
        JsonObject a = new JsonObject();
        a.addProperty("id", str(author, "uid"));
        a.addProperty("unique_id", str(author, "uniqueId"));
        a.addProperty("nickname", str(author, "nickname"));
        a.addProperty("avatar", mediaUrl(str(author, "avatar")));
        data.add("author", a);

        answer.addProperty("code", 0);
        answer.addProperty("msg", "success");
        answer.add("data", data);
        return json(200, answer);
    }

    /**
     * apiHost: /aweme/v1/aweme/detail/?aweme_id=<id> gives {aweme_detail:{...}} (V2);
     * /aweme/v1/feed/?aweme_id=<id> gives {aweme_detail:[{...}]} (V1, a one-video list).
     * Unknown id: status_code 2053 and aweme_detail null; no id: 400.
     */
    private Reply awemeDetail(String id, boolean asList) {
        boolean down = down(asList ? "v1" : "v2");
        JsonObject answer = new JsonObject();
        if (id == null || !DIGITS.matcher(id).matches()) {
            answer.addProperty("status_code", 5);
            answer.addProperty("status_msg", "Invalid parameters");
            return json(400, answer);
        }
        JsonObject video = down ? null : videos.get(id);
        if (video == null) {
            answer.addProperty("status_code", 2053);
            answer.addProperty("status_msg", "This video is unavailable");
            answer.add("aweme_detail", JsonNull.INSTANCE);
            return json(200, answer);
        }
        JsonObject author = video.getAsJsonObject("author");
        JsonObject sound = soundOf(video);

        JsonObject detail = new JsonObject();
        detail.addProperty("aweme_id", id);
        detail.addProperty("desc", str(video, "description"));
        detail.addProperty("create_time", video.get("createTime").getAsLong());
        JsonObject a = new JsonObject();
        a.addProperty("uid", str(author, "uid"));
        a.addProperty("unique_id", str(author, "uniqueId"));
        a.addProperty("nickname", str(author, "nickname"));
        a.add("avatar_thumb", urlList(str(author, "avatar")));
        detail.add("author", a);
        JsonObject music = new JsonObject();
        music.addProperty("id", str(sound, "id"));
        music.addProperty("title", str(sound, "title"));
        music.addProperty("author", str(sound, "author"));
        music.add("play_url", urlList(str(sound, "file")));
        music.add("cover_thumb", urlList(str(sound, "cover")));
        music.addProperty("duration", sound.get("duration").getAsInt());
        detail.add("music", music);
        JsonObject v = new JsonObject();
        JsonObject playAddr = urlList(str(video, "video"));
        playAddr.addProperty("data_size", mediaSize(str(video, "video")));
        v.add("play_addr", playAddr);
        v.add("cover", urlList(str(video, "cover")));
        v.addProperty("duration", video.get("duration").getAsInt() * 1000);
        detail.add("video", v);

        answer.addProperty("status_code", 0);
        if (asList) {
            JsonArray list = new JsonArray();
            list.add(detail);
            answer.add("aweme_detail", list);
        } else {
            answer.add("aweme_detail", detail);
        }
        return json(200, answer);
    }

    /** www.tiktok.com/api/item/detail/?itemId=<id>: {statusCode:0,itemInfo:{itemStruct:{...}}}; unknown id 404. */
    private Reply itemDetail(String id) {
        boolean down = down("item");
        JsonObject answer = new JsonObject();
        if (id == null || !DIGITS.matcher(id).matches()) {
            answer.addProperty("statusCode", 10201);
            answer.addProperty("statusMsg", "invalid itemId");
            return json(400, answer);
        }
        JsonObject video = down ? null : videos.get(id);
        if (video == null) {
            answer.addProperty("statusCode", 10204);
            answer.addProperty("statusMsg", "item doesn't exist");
            return json(404, answer);
        }
        JsonObject author = video.getAsJsonObject("author");
        JsonObject sound = soundOf(video);

        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("desc", str(video, "description"));
        item.addProperty("createTime", video.get("createTime").getAsLong());
        JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.addProperty("duration", video.get("duration").getAsInt());
        v.addProperty("ratio", "720p");
        v.addProperty("format", "mp4");
        v.addProperty("cover", mediaUrl(str(video, "cover")));
        v.addProperty("playAddr", mediaUrl(str(video, "video")));
        v.addProperty("downloadAddr", mediaUrl(str(video, "video")) + "?download=1");
        item.add("video", v);
        JsonObject a = new JsonObject();
        a.addProperty("id", str(author, "uid"));
        a.addProperty("uniqueId", str(author, "uniqueId"));
        a.addProperty("nickname", str(author, "nickname"));
        a.addProperty("avatarThumb", mediaUrl(str(author, "avatar")));
        item.add("author", a);
        JsonObject music = new JsonObject();
        music.addProperty("id", str(sound, "id"));
        music.addProperty("title", str(sound, "title"));
        music.addProperty("authorName", str(sound, "author"));
        music.addProperty("playUrl", mediaUrl(str(sound, "file")));
        music.addProperty("coverThumb", mediaUrl(str(sound, "cover")));
        music.addProperty("original", sound.get("original").getAsBoolean());
        item.add("music", music);

        JsonObject itemInfo = new JsonObject();
        itemInfo.add("itemStruct", item);
        answer.addProperty("statusCode", 0);
        answer.add("itemInfo", itemInfo);
        return json(200, answer);
    }

    /**
     * www.tiktok.com/node/share/discover[?noUser=1][&userCount=n]: body[] = users (cardItem type 1),
     * hashtags (type 2), music (type 3), as base.project.ui.trend.TrendUpdate reads them, each {exploreList:[{cardItem:{type,id,cover,title,subTitle,
     * description,link,extraInfo}}]}; music extraInfo.playUrl is a one-element list of the sound URL.
     */
    private Reply discover(Map<String, String> query) {
        boolean noUser = "1".equals(query.get("noUser"));
        int userCount = Integer.MAX_VALUE;
        if (query.get("userCount") != null && DIGITS.matcher(query.get("userCount")).matches()) {
            userCount = Integer.parseInt(query.get("userCount"));
        }

        JsonArray users = new JsonArray();
        if (!noUser) {
            for (JsonElement e : trends.getAsJsonArray("users")) {
                if (users.size() >= userCount) {
                    break;
                }
                JsonObject u = e.getAsJsonObject();
                JsonObject author = authors.get(str(u, "uniqueId"));
                JsonObject extra = new JsonObject();
                extra.addProperty("userId", str(author, "uid"));
                extra.addProperty("fans", u.get("followers").getAsLong());
                extra.addProperty("likes", u.get("likes").getAsLong());
                extra.addProperty("verified", u.get("verified").getAsBoolean());
                users.add(card(1, str(author, "uid"), mediaUrl(str(author, "avatar")),
                        str(author, "uniqueId"), str(author, "nickname"), str(u, "signature"),
                        SITE + "/@" + str(author, "uniqueId"), extra));
            }
        }

        JsonArray tags = new JsonArray();
        for (JsonElement e : trends.getAsJsonArray("hashtags")) {
            JsonObject t = e.getAsJsonObject();
            long views = t.get("views").getAsLong();
            JsonObject extra = new JsonObject();
            extra.addProperty("views", views);
            tags.add(card(2, str(t, "id"), mediaUrl(str(t, "cover")), str(t, "name"),
                    compact(views) + " views", str(t, "description"),
                    SITE + "/tag/" + str(t, "name"), extra));
        }

        JsonArray music = new JsonArray();
        for (JsonElement e : trends.getAsJsonArray("sounds")) {
            JsonObject s = sounds.get(str(e.getAsJsonObject(), "id"));
            if (s == null) {
                continue;
            }
            long posts = e.getAsJsonObject().get("posts").getAsLong();
            JsonObject extra = new JsonObject();
            JsonArray playUrl = new JsonArray();
            playUrl.add(mediaUrl(str(s, "file")));
            extra.add("playUrl", playUrl);
            extra.addProperty("musicId", str(s, "id"));
            extra.addProperty("posts", posts);
            extra.addProperty("duration", s.get("duration").getAsInt());
            extra.addProperty("original", s.get("original").getAsBoolean());
            music.add(card(3, str(s, "id"), mediaUrl(str(s, "cover")), str(s, "title"), str(s, "author"),
                    compact(posts) + " videos",
                    SITE + "/music/" + str(s, "title").replaceAll("[^A-Za-z0-9]+", "-") + "-" + str(s, "id"),
                    extra));
        }

        JsonArray body = new JsonArray();
        body.add(section(users));
        body.add(section(tags));
        body.add(section(music));
        JsonObject answer = new JsonObject();
        answer.addProperty("statusCode", 0);
        answer.add("body", body);
        return json(200, answer);
    }

    /** www.tiktok.com/@user/video/<id> and m.tiktok.com/v/<id>.html: HTML whose canonical link names the catalogue author; unknown id 404. */
    private Reply videoPage(String id) {
        JsonObject video = down("page") ? null : videos.get(id);
        if (video == null) {
            return html(404, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>TikTok</title></head>"
                    + "<body><p>Couldn't find this video (" + escape(id) + ").</p></body></html>");
        }
        JsonObject author = video.getAsJsonObject("author");
        String canonical = SITE + "/@" + str(author, "uniqueId") + "/video/" + id;
        String page = "<!DOCTYPE html>\n<html lang=\"en\"><head><meta charset=\"utf-8\">\n"
                + "<title>" + escape(str(video, "title")) + " | " + escape(str(author, "nickname")) + " | TikTok</title>\n"
                + "<link rel=\"canonical\" href=\"" + escape(canonical) + "\">\n"
                + "<meta property=\"og:url\" content=\"" + escape(canonical) + "\">\n"
                + "<meta property=\"og:title\" content=\"" + escape(str(video, "title")) + "\">\n"
                + "<meta property=\"og:description\" content=\"" + escape(str(video, "description")) + "\">\n"
                + "<meta property=\"og:image\" content=\"" + escape(mediaUrl(str(video, "cover"))) + "\">\n"
                + "</head><body><main>\n"
                + "<h1>" + escape(str(author, "nickname")) + " (@" + escape(str(author, "uniqueId")) + ")</h1>\n"
                + "<p>" + escape(str(video, "description")) + "</p>\n"
                + "<video src=\"" + escape(mediaUrl(str(video, "video"))) + "\" poster=\""
                + escape(mediaUrl(str(video, "cover"))) + "\"></video>\n"
                + "</main></body></html>\n";
        return html(200, page);
    }

    /** vm./vt.tiktok.com/<code>/: 301 to the video page on this server (same protocol, so HttpURLConnection follows). */
    private Reply shortLink(String code) {
        String id = down("short") ? null : shortCodes.get(code);
        if (id == null) {
            return text(404, "Not Found");
        }
        String user = str(videos.get(id).getAsJsonObject("author"), "uniqueId");
        String location = baseUrl() + "/@" + user + "/video/" + id + "?_r=1";
        return new Reply(301, "text/html; charset=utf-8",
                ("<a href=\"" + escape(location) + "\">Moved Permanently</a>.").getBytes(StandardCharsets.UTF_8),
                location);
    }

    /** /media/<name>: the placeholder file's bytes with a Content-Type by extension; unknown name 404. */
    private Reply media(String name) {
        byte[] bytes = readDataOrNull("media/" + name);
        if (bytes == null) {
            return text(404, "Not Found");
        }
        String type;
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".mp4")) {
            type = "video/mp4";
        } else if (lower.endsWith(".mp3")) {
            type = "audio/mpeg";
        } else if (lower.endsWith(".png")) {
            type = "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            type = "image/jpeg";
        } else {
            type = "application/octet-stream";
        }
        return new Reply(200, type, bytes, null);
    }

    // ---------------------------------------------------------------- helpers

    /** Video id named by a link: ".../video/<digits>", a vm./vt. short link of the catalogue, or bare digits. */
    private String idFromLink(String link) {
        if (link == null || link.isBlank()) {
            return null;
        }
        link = link.trim();
        Matcher m = VIDEO_IN_URL.matcher(link);
        if (m.find()) {
            return m.group(1);
        }
        m = SHORT_URL.matcher(link);
        if (m.matches()) {
            return shortCodes.get(m.group(1));
        }
        return DIGITS.matcher(link).matches() ? link : null;
    }

    private JsonObject soundOf(JsonObject video) {
        JsonObject sound = sounds.get(str(video, "sound"));
        if (sound == null) {
            throw new IllegalStateException("catalogue: video " + str(video, "id") + " names no known sound");
        }
        return sound;
    }

    private JsonObject urlList(String mediaName) {
        JsonObject o = new JsonObject();
        o.addProperty("uri", mediaName);
        JsonArray list = new JsonArray();
        list.add(mediaUrl(mediaName));
        o.add("url_list", list);
        return o;
    }

    private static JsonObject card(int type, String id, String cover, String title, String subTitle,
                                   String description, String link, JsonObject extraInfo) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("id", id);
        item.addProperty("cover", cover);
        item.addProperty("title", title);
        item.addProperty("subTitle", subTitle);
        item.addProperty("description", description);
        item.addProperty("link", link);
        item.add("extraInfo", extraInfo);
        JsonObject wrapper = new JsonObject();
        wrapper.add("cardItem", item);
        return wrapper;
    }

    private static JsonObject section(JsonArray exploreList) {
        JsonObject o = new JsonObject();
        o.add("exploreList", exploreList);
        JsonObject pageState = new JsonObject();
        pageState.addProperty("hasMore", false);
        o.add("pageState", pageState);
        return o;
    }

    /** 182000 → "182K", 5400000000 → "5.4B". */
    private static String compact(long n) {
        String[] units = {"", "K", "M", "B"};
        double value = n;
        int unit = 0;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        String s = String.format(Locale.ROOT, "%.1f", value);
        if (s.endsWith(".0")) {
            s = s.substring(0, s.length() - 2);
        }
        return s + units[unit];
    }

    private String mediaUrl(String name) {
        return baseUrl() + "/media/" + URLEncoder.encode(name, StandardCharsets.UTF_8);
    }

    private long mediaSize(String name) {
        byte[] bytes = readDataOrNull("media/" + name);
        if (bytes == null) {
            throw new IllegalStateException("catalogue: missing media file " + name);
        }
        return bytes.length;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.putIfAbsent(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Reply json(int status, JsonObject body) {
        return new Reply(status, "application/json; charset=utf-8",
                gson.toJson(body).getBytes(StandardCharsets.UTF_8), null);
    }

    private static Reply html(int status, String body) {
        return new Reply(status, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8), null);
    }

    private static Reply text(int status, String body) {
        return new Reply(status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8), null);
    }

    private static void send(HttpExchange exchange, Reply reply, boolean head) throws IOException {
        Headers out = exchange.getResponseHeaders();
        out.set("Content-Type", reply.contentType);
        if (reply.location != null) {
            out.set("Location", reply.location);
        }
        if (head) {
            out.set("Content-Length", Integer.toString(reply.body.length));
            exchange.sendResponseHeaders(reply.status, -1);
            return;
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply.body);
        }
    }

    // ---------------------------------------------------------------- data files

    /** A data file from the classpath (stubs/data is a test resource directory), else from stubs/data on disk. */
    static byte[] readData(String name) {
        byte[] bytes = readDataOrNull(name);
        if (bytes == null) {
            throw new IllegalStateException("stub data file not found: " + name);
        }
        return bytes;
    }

    private static byte[] readDataOrNull(String name) {
        try {
            ClassLoader loader = VideoSiteStub.class.getClassLoader();
            if (loader != null) {
                try (InputStream in = loader.getResourceAsStream(name)) {
                    if (in != null) {
                        return in.readAllBytes();
                    }
                }
            }
            File file = new File(System.getProperty("stubs.data", "stubs/data"), name);
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
