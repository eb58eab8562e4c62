// Stand-in server: user accounts (seeded from data/accounts.json) and each account's word book,
// kept in memory while the server runs: sign-in, sign-up, third-party sign-in and the word-book
// sync (categories with their words, and memo levels).
package stubserver;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

final class Accounts {
    private static final class User {
        String auth, password, uid;
        final Map<Integer, Category> categories = new LinkedHashMap<>();
        final Map<String, String> memo = new LinkedHashMap<>();
        int memoVer;
    }

    private static final class Category {
        String name = "", time = "", deleted;
        int ver;
        final Map<String, String> words = new LinkedHashMap<>();
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private int nextUid = 10001, nextCategory = 1;

    Accounts(File dataDir) throws IOException {
        for (Object o : Json.list(Json.load(dataDir, "accounts.json"))) {
            Map<String, Object> a = Json.obj(o);
            register(Json.str(a.get("auth")), Json.str(a.get("password")));
        }
    }

    synchronized String register(String auth, String password) {
        if (auth.isEmpty() || password.isEmpty()) return error("EMPTY_FIELD");
        if (users.containsKey(auth)) return error("USER_EXISTS");
        User u = new User();
        u.auth = auth;
        u.password = password;
        u.uid = String.valueOf(nextUid++);
        users.put(auth, u);
        return ok(u);
    }

    synchronized String login(String auth, String password) {
        if (auth.isEmpty() || password.isEmpty()) return error("EMPTY_FIELD");
        User u = users.get(auth);
        if (u == null) return error("USER_NOT_FOUND");
        return password.equals(u.password) ? ok(u) : error("PASSWORD_ERROR");
    }

    /** Third-party sign-in: the provider's openid is trusted; the account "provider:openid" is made on first use. */
    synchronized String thirdParty(String provider, String openid) {
        if (!provider.matches("qzone|weibo|renren") || openid.isEmpty()) return error("EMPTY_FIELD");
        String auth = provider + ":" + openid;
        User u = users.get(auth);
        if (u == null) {
            u = new User();
            u.auth = auth;
            u.uid = String.valueOf(nextUid++);
            users.put(auth, u);
        }
        return ok(u);
    }

    private static String ok(User u) {
        StringBuilder b = new StringBuilder(StubServer.XML_HEAD + "<result><status>OK</status>");
        StubServer.tag(b, "uid", u.uid);
        StubServer.tag(b, "auth", u.auth);
        return b.append("</result>").toString();
    }

    private static String error(String msg) {
        return StubServer.XML_HEAD + "<result><status>ERROR</status><msg>" + msg + "</msg></result>";
    }

    /**
     * Word-book pull: applies the client's categories (new, renamed, deleted, words added "time|0" or
     * removed "time|1") and memo levels to the account, then answers with the account's whole book.
     * A category the client made (negative id) gets a server id, sent back as scb_id under its old key.
     */
    synchronized String syncScb(String auth, String postdata) {
        User u = users.get(auth);
        Map<String, Object> in;
        try {
            in = Json.obj(Json.parse(postdata));
        } catch (RuntimeException e) {
            in = null;
        }
        if (u == null || in == null) return "{\"scb\":{\"status\":\"ERROR\"},\"memo\":{\"status\":\"ERROR\"}}";

        Map<String, Object> result = new LinkedHashMap<>();
        Map<Integer, String> renamed = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : Json.obj(in.get("scb")).entrySet()) {
            int id;
            try { id = Integer.parseInt(e.getKey().trim()); } catch (NumberFormatException x) { continue; }
            Map<String, Object> c = Json.obj(e.getValue());
            String deleted = Json.str(c.get("deleted_at"));
            Category cat = u.categories.get(id);
            if (!deleted.isEmpty() && !"0".equals(deleted)) {
                if (id < 0 || cat == null) {
                    result.put(e.getKey(), Json.map("deleted_at", deleted));
                } else {
                    cat.deleted = deleted;
                    cat.words.clear();
                    cat.ver++;
                }
                continue;
            }
            if (cat != null && cat.deleted != null) continue;
            if (cat == null || id < 0) {
                int newId = id < 0 ? nextCategory++ : id;
                nextCategory = Math.max(nextCategory, newId + 1);
                cat = new Category();
                u.categories.put(newId, cat);
                if (id < 0) renamed.put(newId, e.getKey());
            }
            boolean changed = false;
            String name = Json.str(c.get("name")), time = Json.str(c.get("nupdated_at"));
            if (!name.isEmpty() && !name.equals(cat.name)) { cat.name = name; changed = true; }
            if (!time.isEmpty()) cat.time = time;
            for (Map.Entry<String, Object> w : c.entrySet()) {
                String v = Json.str(w.getValue());
                int bar = v.indexOf('|');
                if (!w.getKey().matches("\\d+") || bar <= 0) continue;
                cat.words.put(w.getKey(), v.endsWith("|1") ? v : v.substring(0, bar));
                changed = true;
            }
            if (changed) cat.ver++;
        }
        for (Map.Entry<Integer, Category> e : u.categories.entrySet()) {
            Category cat = e.getValue();
            Map<String, Object> o = new LinkedHashMap<>();
            if (cat.deleted != null) {
                o.put("deleted_at", cat.deleted);
            } else {
                if (renamed.containsKey(e.getKey())) o.put("scb_id", String.valueOf(e.getKey()));
                o.put("ver", String.valueOf(cat.ver));
                if (!cat.name.isEmpty()) o.put("name", cat.name);
                if (!cat.time.isEmpty()) o.put("nupdated_at", cat.time);
                o.putAll(cat.words);
            }
            result.put(renamed.getOrDefault(e.getKey(), String.valueOf(e.getKey())), o);
        }

        boolean changed = false;
        for (Map.Entry<String, Object> e : Json.obj(in.get("memo")).entrySet()) {
            String v = Json.str(e.getValue());
            if (e.getKey().matches("\\d+") && v.indexOf('|') > 0 && !v.equals(u.memo.get(e.getKey()))) {
                u.memo.put(e.getKey(), v);
                changed = true;
            }
        }
        if (changed) u.memoVer++;
        Map<String, Object> memo = new LinkedHashMap<>();
        memo.put("ver", String.valueOf(u.memoVer));
        memo.putAll(u.memo);

        return Json.write(Json.map("scb", Json.map("status", "OK", "result", result), "memo", Json.map("status", "OK", "result", memo)));
    }

    /** Word-book push: the detail line of each requested uwid ("uwid.uwid..."), from the word set. */
    synchronized String syncWords(String auth, String postdata, WordSet words) {
        if (!users.containsKey(auth)) return "{\"status\":\"ERROR\",\"msg\":\"USER_NOT_FOUND\"}";
        Map<String, Object> result = new LinkedHashMap<>();
        for (String id : postdata.split("\\.")) {
            WordSet.Word w = words.byId(id);
            if (w != null) result.put(id.trim(), WordSet.detailLine(w));
        }
        return Json.write(Json.map("status", "OK", "result", result));
    }
}
