// Stand-in for every server the app calls (*.example hosts and the two translators' hosts, mapped to
// 127.0.0.1 by stubs/hosts): plain HTTP on one port, answering each route from the files in
// stubs/server/data. Start it in-process with StubServer.start(port, dataDir), or from the command
// line: java -Djdk.net.hosts.file=stubs/hosts -cp CLASSES stubserver.StubServer [port=80] [dataDir=stubs/server/data]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    private static final String JSON = "application/json; charset=utf-8", XML = "text/xml; charset=utf-8";
    private static final long SESSION_MILLIS = 2 * 3600 * 1000L;

    final WordSet words;
    final PackBuilder packs;
    final Accounts accounts;
    private final Map<String, Object> update, recommend;
    private final List<Object> daily, hotWords;
    private final Set<String> cids = ConcurrentHashMap.newKeySet();
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> feedback = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, Object>> crashReports = Collections.synchronizedList(new ArrayList<>());
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService pool;

    /** Loads the data and builds the packs; start() also binds the port. */
    StubServer(File dataDir) throws IOException {
        words = new WordSet(dataDir);
        packs = new PackBuilder(words, dataDir);
        accounts = new Accounts(dataDir);
        update = Json.obj(Json.load(dataDir, "update.json"));
        recommend = Json.obj(Json.load(dataDir, "recommend.json"));
        daily = Json.list(Json.load(dataDir, "daily.json"));
        hotWords = Json.list(Json.load(dataDir, "hotwords.json"));
    }

    /**
     * Starts the server on port of the address that the app's host names resolve to
     * (127.0.0.1 through stubs/hosts), many requests at once.
     */
    public static StubServer start(int port, File dataDir) throws IOException {
        StubServer s = new StubServer(dataDir);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.lexicon.example"), port), 64);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Feedback received (target=feedback): target, message, contact, version, cid, time. */
    public List<Map<String, Object>> feedback() { return feedback; }

    /** Crash reports received (target=errrpt). */
    public List<Map<String, Object>> crashReports() { return crashReports; }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        StubServer s = start(port, new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("stub server on " + s.http.getAddress());
    }

    // ------------------------------------------------------------------ transport

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        final boolean ranged;

        Reply(int code, String type, byte[] body, boolean ranged) {
            this.code = code; this.type = type; this.body = body; this.ranged = ranged;
        }
    }

    private static Reply text(String type, String body) { return new Reply(200, type, body.getBytes(StandardCharsets.UTF_8), false); }

    private static Reply file(String type, byte[] body) { return new Reply(200, type, body, true); }

    private static final Reply NOT_FOUND = new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8), false);

    private void handle(HttpExchange ex) {
        try {
            Reply r;
            try {
                r = route(ex.getRequestURI().getPath(), params(ex));
            } catch (RuntimeException e) {
                r = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8), false);
            }
            send(ex, r);
        } catch (IOException e) {
            // the client went away (header-only reads, cancelled downloads)
        } finally {
            ex.close();
        }
    }

    /** Parameters from the query string and, for a form POST, from the body; UTF-8, '+' as space. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        // the request line arrives as ISO-8859-1; bytes of unencoded UTF-8 text are put back together
        if (raw != null) parse(new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 0) parse(new String(body, StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parse(String s, Map<String, String> p) {
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                v = URLDecoder.decode(v, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // a stray '%' in unencoded text: keep it as sent
            }
            if (!k.isEmpty()) p.putIfAbsent(k, v);
        }
    }

    /** Sends the reply with its real length; file replies honour "Range: bytes=N-" with 206. */
    private static void send(HttpExchange ex, Reply r) throws IOException {
        int code = r.code, from = 0, to = r.body.length - 1, len = r.body.length;
        ex.getResponseHeaders().set("Content-Type", r.type);
        String range = ex.getRequestHeaders().getFirst("Range");
        if (r.ranged) {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            Matcher m = range == null ? null : Pattern.compile("\\s*bytes\\s*=\\s*(\\d+)\\s*-\\s*").matcher(range);
            if (m != null && m.matches()) {
                from = Integer.parseInt(m.group(1));
                if (from >= len) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                code = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
            }
        }
        int n = to - from + 1;
        ex.sendResponseHeaders(code, n > 0 ? n : -1);
        if (n > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.body, from, n);
            }
        }
    }

    // ------------------------------------------------------------------ routes

    private Reply route(String path, Map<String, String> q) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (path) {
        case "/cdict.php":
            return text(JSON, "g".equals(q.get("m")) ? words.suggest(q.get("q")) : words.lookup(q.get("q")));
        case "/mp3.php": {
            WordSet.Word w = words.find(q.get("q"));
            return w == null || !w.ec ? NOT_FOUND : file("audio/mpeg", PackBuilder.clip(w.item, true));
        }
        case "/getcid.php": {
            String cid;
            do { cid = String.format("%016x", random.nextLong()); } while (!cids.add(cid));
            return text(XML, XML_HEAD + "<result><status>OK</status><cid>" + cid + "</cid></result>");
        }
        case "/update.php":
            return text(XML, updateXml());
        case "/cikubao.php":
            return text(XML, packs.listXml());
        case "/recommend/recommend.php":
            return text(XML, recommendXml());
        case "/daily/study.php":
            return text(JSON, dailyJson(q.get("day")));
        case "/feedback.php":
            return text(XML, feedback(q));
        case "/scb/sync.php":
            return sync(q);
        case "/rthirduser":
            return text(XML, accounts.thirdParty(v(q, "provider"), v(q, "openid")));
        case "/ajax/v2/toolkit.ashx": {
            String id = "TK" + System.currentTimeMillis() / 1000 + "*" + String.format("%08x", random.nextInt());
            sessions.put(id, System.currentTimeMillis());
            return text("application/javascript; charset=utf-8", "var _mstConfig={appId:\"" + id.replace("*", "\\x2a") + "\",rootURL:\"/\"}");
        }
        case "/V2/Ajax.svc/TranslateArray":
            return text("application/javascript; charset=utf-8", translateArray(q));
        case "/translate":
            return text(XML, youdao(q));
        default:
        }
        if (path.startsWith("/cikubao/files/")) {
            PackBuilder.Pack p = packs.file(name);
            return p == null ? NOT_FOUND : file("application/octet-stream", p.data);
        }
        if (path.startsWith("/phone/files/") && name.equals(update.get("apk")))
            return file("application/vnd.android.package-archive", Media.apk(name, Json.str(update.get("version"))));
        if (path.startsWith("/recommend/img/")) {
            for (Object o : Json.list(recommend.get("items")))
                if (name.equals(Json.obj(o).get("picture") + ".png")) return file("image/png", Media.png(name));
            return NOT_FOUND;
        }
        if (path.startsWith("/api/article/hotwords_for_win8/") && name.matches("\\d{1,4}"))
            return text(JSON, hotWords(Integer.parseInt(name)));
        if (path.startsWith("/api/article/img/")) {
            for (Object o : hotWords)
                if (name.equals(Json.obj(o).get("id") + ".png")) return file("image/png", Media.png(name));
            return NOT_FOUND;
        }
        if (path.startsWith("/daily/sound/")) {
            byte[] clip = dailySound(name);
            return clip == null ? NOT_FOUND : file("audio/mpeg", clip);
        }
        return NOT_FOUND;
    }

    private static String v(Map<String, String> q, String k) {
        String s = q.get(k);
        return s == null ? "" : s.trim();
    }

    static void tag(StringBuilder b, String name, String text) {
        b.append('<').append(name).append('>')
         .append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
         .append("</").append(name).append('>');
    }

    private String updateXml() {
        StringBuilder b = new StringBuilder(XML_HEAD + "<update><status>OK</status>");
        tag(b, "time", String.valueOf(System.currentTimeMillis() / 1000));
        tag(b, "version", Json.str(update.get("version")));
        tag(b, "downloadurl", "http://dl.wordbook.example/phone/files/" + Json.str(update.get("apk")));
        for (Object c : Json.list(update.get("contents"))) tag(b, "content", Json.str(c));
        return b.append("</update>").toString();
    }

    private String recommendXml() {
        StringBuilder b = new StringBuilder(XML_HEAD + "<recommends><status>OK</status>");
        tag(b, "id", Json.str(recommend.get("id")));
        for (Object o : Json.list(recommend.get("items"))) {
            Map<String, Object> item = Json.obj(o);
            String file = Json.str(item.get("file"));
            b.append("<recommend>");
            tag(b, "name", Json.str(item.get("name")));
            tag(b, "version", Json.str(item.get("version")));
            tag(b, "picture", "http://client.lexicon.example/recommend/img/" + item.get("picture") + ".png");
            for (String k : new String[] {"size", "summary", "detail", "developer"}) tag(b, k, Json.str(item.get(k)));
            tag(b, "downloadurl", "http://client.lexicon.example/recommend/" + (file.isEmpty() ? "more.html" : "files/" + file));
            tag(b, "number", Json.str(item.get("number")));
            b.append("</recommend>");
        }
        return b.append("</recommends>").toString();
    }

    /** Hot-word articles, the first min(n, available), each with its picture URL. */
    String hotWords(int n) {
        List<Object> list = new ArrayList<>();
        for (Object o : hotWords.subList(0, Math.min(n, hotWords.size()))) {
            Map<String, Object> a = Json.map();
            a.putAll(Json.obj(o));
            a.put("image", "http://api.wordbook.example/api/article/img/" + a.get("id") + ".png");
            list.add(a);
        }
        return Json.write(Json.map("status", "OK", "list", list));
    }

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private Map<String, Object> dailyItem(LocalDate d) {
        return d.isAfter(LocalDate.now()) ? null : Json.obj(daily.get(Math.floorMod(d.toEpochDay(), daily.size())));
    }

    /** The day's item (picked from the pool by date), with absolute sound URLs; a future or bad date is an error. */
    private String dailyJson(String day) {
        LocalDate d;
        try { d = LocalDate.parse(day == null ? "" : day.trim()); } catch (RuntimeException e) { d = null; }
        Map<String, Object> item = d == null ? null : dailyItem(d);
        if (item == null) return "{\"status\":\"ERROR\"}";
        String base = "http://api.studyapp.example/daily/sound/" + d.format(DAY);
        Map<String, Object> sentence = Json.map();
        sentence.putAll(Json.obj(item.get("sentence")));
        sentence.put("sound", base + "_s.mp3");
        List<Object> listen = new ArrayList<>();
        int k = 1;
        for (Object o : Json.list(item.get("listen"))) {
            Map<String, Object> l = Json.map();
            l.putAll(Json.obj(o));
            l.put("sound", base + "_l" + k++ + ".mp3");
            listen.add(l);
        }
        return Json.write(Json.map("status", "OK", "sentence", sentence, "listen", listen, "test", item.get("test")));
    }

    /** The clip of a daily sentence or listening line, "yyyyMMdd_s.mp3" or "yyyyMMdd_lN.mp3". */
    private byte[] dailySound(String name) {
        Matcher m = Pattern.compile("(\\d{8})_(s|l(\\d+))\\.mp3").matcher(name);
        if (!m.matches()) return null;
        Map<String, Object> item;
        try { item = dailyItem(LocalDate.parse(m.group(1), DAY)); } catch (RuntimeException e) { return null; }
        if (item == null) return null;
        String en;
        if (m.group(3) == null) {
            en = Json.str(Json.obj(item.get("sentence")).get("en"));
        } else {
            List<Object> listen = Json.list(item.get("listen"));
            int k = Integer.parseInt(m.group(3));
            if (k < 1 || k > listen.size()) return null;
            en = Json.str(Json.obj(listen.get(k - 1)).get("en"));
        }
        return Media.mp3(en, Math.min(100, 20 + en.length()));
    }

    /** Feedback (target=feedback) and crash reports (target=errrpt) are kept; an empty message is refused. */
    private String feedback(Map<String, String> q) {
        String target = v(q, "target");
        if (v(q, "message").isEmpty() || !target.matches("feedback|errrpt"))
            return XML_HEAD + "<result><status>ERROR</status><msg>EMPTY_MESSAGE</msg></result>";
        Map<String, Object> f = Json.map("target", target, "message", q.get("message"), "contact", v(q, "contact"),
            "version", v(q, "version"), "cid", v(q, "cid"), "time", String.valueOf(System.currentTimeMillis() / 1000));
        ("errrpt".equals(target) ? crashReports : feedback).add(f);
        return XML_HEAD + "<result><status>OK</status></result>";
    }

    private Reply sync(Map<String, String> q) {
        String action = v(q, "action");
        switch (action) {
        case "login":
            return text(XML, accounts.login(v(q, "auth"), v(q, "password")));
        case "register":
            return text(XML, accounts.register(v(q, "auth"), v(q, "password")));
        case "status":
            return text(XML, XML_HEAD + "<result><status>OK</status></result>");
        case "syncScb":
            return text(JSON, accounts.syncScb(v(q, "auth"), v(q, "postdata")));
        case "syncWords":
            return text(JSON, accounts.syncWords(v(q, "auth"), v(q, "postdata"), words));
        default:
            return text(XML, XML_HEAD + "<result><status>ERROR</status><msg>UNKNOWN_ACTION</msg></result>");
        }
    }

    /** Translator (array form): needs a live session id from toolkit.ashx; answers as JSONP. */
    private String translateArray(Map<String, String> q) {
        String callback = q.getOrDefault("oncomplete", "?");
        Long issued = sessions.get(v(q, "appid"));
        if (issued == null || System.currentTimeMillis() - issued > SESSION_MILLIS)
            return callback + "(\"ArgumentException: invalid appId\");";
        // The whole texts array is read as one string with only its outer bracket and quotes
        // stripped, so a single result comes back however many texts are sent; the public
        // TranslateArray returns one result per text.
        String texts = v(q, "texts").replaceAll("^\\[\\s*\"?|\"?\\s*]$", "");
        String from = v(q, "from");
        String out = words.translate(texts, v(q, "to").startsWith("zh"));
        return callback + "(" + Json.write(List.of(Json.map("From", from, "TranslatedText", out))) + ");";
    }

    /** Translator (plain form): EN2CN / CN2EN, guessed from the text when no type is given. */
    private String youdao(Map<String, String> q) {
        String text = v(q, "i"), type = v(q, "type");
        if (text.isEmpty()) return XML_HEAD + "<response errorCode=\"20\"></response>";
        boolean toChinese = type.isEmpty() ? !text.matches("(?s).*[\\u4e00-\\u9fff].*") : "EN2CN".equals(type);
        StringBuilder b = new StringBuilder(XML_HEAD + "<response errorCode=\"0\">");
        tag(b, "translation", words.translate(text, toChinese));
        return b.append("</response>").toString();
    }
}
