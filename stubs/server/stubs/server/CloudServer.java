/*
 * Stand-in for the app's cloud server (the .ashx calls of the account, gallery and share parts),
 * as handlers on a StandInServer. It keeps in memory what it is given: accounts, uploaded files
 * with their thumbnails, shares and share friends, and answers each call from that state. Sign-in
 * is a plain stand-in: it accepts the accounts registered here (by phone number or user name) and
 * hands out random tokens without '-'. SMS codes are made here and logged, as a server would send
 * them; smsCode() lets a test read the last one. ServerHost.ashx answers with this server's own
 * loopback host and port. Paths and parameter names are matched without case, as the app spells
 * them both ways.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Each request passes through handle: parse folds the query string and a JSON, url-encoded or
 * multipart body into one Request with lower-cased names, then answer runs under this object's
 * lock, so the maps and lists here see one request at a time. answer serves the token-free calls
 * first, then resolves the token and dispatches the rest. handle turns the result into the reply
 * by its type: null gives 404, bytes go as octet-stream, an Integer as a plain-text code, a
 * JsonObject as JSON, anything else as HTML. Directories are the first ten characters of a file's
 * create time.
 */
public class CloudServer {
    private static final int OK = 2000;
    private static final Set<String> JSON_REPLIES = Set.of("getuserprofile.ashx", "getdirectory.ashx", "getfiles.ashx",
            "uploadfile.ashx", "getshare.ashx", "sharefile.ashx", "getshareuser.ashx", "generatedatareport.ashx");

    private static class Account {
        String code, name, phone, password, region, alias = "", email = "";
        byte[] portrait;
    }

    private static class StoredFile {
        String uuid, owner, name, type, createTime, uploadTime, tag, isError, extend;
        byte[] bytes, thumbnail;
    }

    private static class Share {
        String key, owner, name, type, time;
        byte[] bytes, thumbnail;
        final Set<String> to = new LinkedHashSet<>();
    }

    private static class Friend {
        int id;
        String from, to, time;
    }

    /** A request's parameters (lower-case names) and uploaded files (part name to file name and bytes). */
    private static class Request {
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String get(String name) {
            return params.get(name.toLowerCase(Locale.ROOT));
        }
    }

    private final int port;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final List<Share> shares = new ArrayList<>();
    private final List<Friend> friends = new ArrayList<>();
    private int nextFriendId = 1;

    public CloudServer(StandInServer server) {
        this.port = server.port();
        server.route("/", this::handle);
    }

    /** The last SMS code sent to this phone number, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String newKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = parse(exchange);
        String path = exchange.getRequestURI().getPath().substring(1).toLowerCase(Locale.ROOT);
        Object answer;
        synchronized (this) {
            answer = answer(path, request);
        }
        if (answer == null) {
            StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
        } else if (answer instanceof byte[]) {
            StandInServer.reply(exchange, 200, "application/octet-stream", (byte[]) answer);
        } else if (answer instanceof Integer) {
            StandInServer.reply(exchange, 200, "text/plain", answer.toString().getBytes(StandardCharsets.UTF_8));
        } else if (answer instanceof JsonObject) {
            StandInServer.replyJson(exchange, answer.toString());
        } else {
            StandInServer.reply(exchange, 200, "text/html; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, Request r) {
        switch (path) {
            case "serverhost.ashx": {
                JsonObject o = new JsonObject();
                o.addProperty("host", "127.0.0.1");
                o.addProperty("port", String.valueOf(port));
                return o;
            }
            case "getverifycode.ashx":
                return sendCode(r.get("mode"), r.get("account"), r.get("region"));
            case "register.ashx":
                return register(r);
            case "resetuserpassword.ashx":
                return resetPassword(r.get("phone-number"), r.get("verify-code"), r.get("password"));
            case "login.ashx":
                return login(r.get("account"), r.get("password"));
            case "getusercode.ashx": {
                Account a = find(r.get("account"));
                JsonObject o = status(a == null ? 2202 : OK);
                if (a != null) o.addProperty("uuid", a.code);
                return o;
            }
            case "shareview.aspx":
                return page(r.get("key"));
            case "downloadsharefile.ashx": {
                Share s = share(r.get("key"));
                return s == null ? null : "thumbnail".equals(r.get("type")) ? s.thumbnail : s.bytes;
            }
        }
        Account user = tokens.get(r.get("token"));
        if (user == null) {
            // Not signed in: the binary calls answer nothing, the others code 2021 in their own style.
            if (path.equals("downloadfile.ashx") || path.equals("getuserportrait.ashx") || !path.endsWith(".ashx")) return null;
            return JSON_REPLIES.contains(path) ? status(2021) : (Object) 2021;
        }
        switch (path) {
            case "getuserprofile.ashx":
                return profile(user);
            case "getuserportrait.ashx":
                return user.portrait;
            case "setuserportrait.ashx":
                user.portrait = r.files.get("portrait");
                return user.portrait == null ? 2001 : OK;
            case "updateuserpwd.ashx":
                if (!user.password.equals(r.get("old-password"))) return 2013;
                user.password = r.get("new-password");
                return OK;
            case "updateuserprofile.ashx":
                user.name = r.get("name");
                user.alias = r.get("alias");
                user.email = r.get("email");
                return OK;
            case "getdirectory.ashx":
                return directories(user, r.get("user-code"), r.get("start-date-time"), r.get("end-date-time"));
            case "getfiles.ashx":
                return listFiles(user, r.get("user-code"), r.get("dir"));
            case "uploadfile.ashx":
                return upload(user, r);
            case "downloadfile.ashx": {
                StoredFile f = files.get(r.get("file-uuid"));
                if (f == null || !canSee(user, f.owner)) return null;
                return "thumbnail".equals(r.get("type")) ? f.thumbnail : f.bytes;
            }
            case "deletefile.ashx": {
                String uuid = r.get("file-uuid") != null ? r.get("file-uuid") : r.get("file-key");
                StoredFile f = files.get(uuid);
                if (f == null || !f.owner.equals(user.code)) return 3033;
                files.remove(uuid);
                return OK;
            }
            case "getshare.ashx":
                return listShares(user, "to-me".equals(r.get("type")));
            case "deleteshare.ashx": {
                Share s = share(r.get("key"));
                if (s == null) return 2001;
                if ("to-me".equals(r.get("type"))) {
                    s.to.remove(user.code);
                } else if (s.owner.equals(user.code)) {
                    shares.remove(s);
                } else {
                    return 2001;
                }
                return OK;
            }
            case "sharefile.ashx":
                return shareFile(user, r);
            case "getshareuser.ashx":
                return shareUsers(user);
            case "shareuser.ashx": {
                List<Account> to = recipients(r.get("ToUserAccount"));
                if (to == null) return 2012;
                for (Account a : to) addFriend(user, a);
                return OK;
            }
            case "deleteshareuser.ashx":
                friends.removeIf(f -> String.valueOf(f.id).equals(r.get("Id"))
                        && (f.from.equals(user.code) || f.to.equals(user.code)));
                return OK;
            case "generatedatareport.ashx":
                return report(user, r.get("sDateTime"), r.get("eDateTime"));
        }
        return null;
    }

    private static JsonObject status(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("status-code", code);
        return o;
    }

    private Account find(String account) {
        if (account == null) return null;
        for (Account a : accounts.values()) {
            if (account.equals(a.phone) || account.equals(a.name)) return a;
        }
        return null;
    }

    private int sendCode(String mode, String phone, String region) {
        if (phone == null || phone.isEmpty() || !("register".equals(mode) || "find".equals(mode))) return 2101;
        if ("register".equals(mode) && accounts.containsKey(phone)) return 2102;
        if ("find".equals(mode) && !accounts.containsKey(phone)) return 2103;
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("CloudServer SMS to +" + region + " " + phone + ": your code is " + code);
        return OK;
    }

    private int register(Request r) {
        String name = r.get("user-name"), phone = r.get("account"), password = r.get("password");
        if (name == null || phone == null || password == null || name.isEmpty() || phone.isEmpty() || password.isEmpty()) {
            return 2001;
        }
        if (r.get("captcha") == null || !r.get("captcha").equals(smsCodes.get(phone))) return 2002;
        if (accounts.containsKey(phone)) return 2003;
        if (find(name) != null) return 2004;
        smsCodes.remove(phone);
        Account a = new Account();
        a.code = String.format(Locale.ROOT, "U%05d", accounts.size() + 1);
        a.name = name;
        a.phone = phone;
        a.password = password;
        a.region = r.get("region");
        accounts.put(phone, a);
        return OK;
    }

    private int resetPassword(String phone, String code, String password) {
        Account a = phone == null ? null : accounts.get(phone);
        if (a == null) return 2202;
        if (code == null || !code.equals(smsCodes.get(phone))) return 2203;
        if (password == null || password.isEmpty()) return 2201;
        smsCodes.remove(phone);
        a.password = password;
        return OK;
    }

    private JsonObject login(String account, String password) {
        Account a = find(account);
        if (a == null) return status(2012);
        if (!a.password.equals(password)) return status(2013);
        String token = newKey();
        tokens.put(token, a);
        JsonObject o = status(OK);
        o.addProperty("token", token);
        return o;
    }

    private static JsonObject profile(Account a) {
        JsonObject p = new JsonObject();
        p.addProperty("code", a.code);
        p.addProperty("user-name", a.name);
        p.addProperty("alias", a.alias);
        p.addProperty("phone-number", a.phone);
        p.addProperty("email", a.email);
        p.addProperty("portrait", a.portrait == null ? "" : "GetUserPortrait.ashx");
        JsonObject o = status(OK);
        o.add("profile", p);
        return o;
    }

    /** A user sees their own files and those of users sharing with them or shared with. */
    private boolean canSee(Account user, String owner) {
        if (user.code.equals(owner)) return true;
        for (Friend f : friends) {
            if ((f.from.equals(user.code) && f.to.equals(owner)) || (f.to.equals(user.code) && f.from.equals(owner))) {
                return true;
            }
        }
        return false;
    }

    private static String dirOf(StoredFile f) {
        return f.createTime.substring(0, 10);
    }

    private JsonObject directories(Account user, String owner, String start, String end) {
        if (owner == null || start == null || end == null) return status(3002);
        if (!canSee(user, owner)) return status(3001);
        Set<String> dirs = new LinkedHashSet<>();
        for (StoredFile f : files.values()) {
            if (f.owner.equals(owner) && f.createTime.compareTo(start) >= 0 && f.createTime.compareTo(end) <= 0) {
                dirs.add(dirOf(f));
            }
        }
        JsonArray array = new JsonArray();
        dirs.stream().sorted().forEach(array::add);
        JsonObject o = status(OK);
        o.add("directory", array);
        return o;
    }

    private static JsonObject describe(StoredFile f) {
        JsonObject o = new JsonObject();
        o.addProperty("file-name", f.name);
        o.addProperty("uuid", f.uuid);
        o.addProperty("searcher-tag", f.tag);
        o.addProperty("create-time", f.createTime);
        o.addProperty("last-upload-time", f.uploadTime);
        o.addProperty("file-type", f.type);
        o.addProperty("dir", dirOf(f));
        o.addProperty("is_error", f.isError);
        o.addProperty("extend-json", f.extend);
        return o;
    }

    private JsonObject listFiles(Account user, String owner, String dir) {
        if (owner == null || dir == null) return status(3002);
        if (!canSee(user, owner)) return status(3001);
        JsonArray array = new JsonArray();
        for (StoredFile f : files.values()) {
            if (f.owner.equals(owner) && dirOf(f).equals(dir)) array.add(describe(f));
        }
        JsonObject o = status(OK);
        o.add("files", array);
        return o;
    }

    private JsonObject upload(Account user, Request r) {
        byte[] bytes = r.files.get("filestream");
        String created = r.get("CreateDateTime");
        if (bytes == null || r.get("FileType") == null || created == null || created.length() < 10) return status(3032);
        StoredFile f = files.get(r.get("UUID"));
        if (f == null || !f.owner.equals(user.code)) {
            f = new StoredFile();
            f.uuid = UUID.randomUUID().toString();
            f.owner = user.code;
            files.put(f.uuid, f);
        }
        f.name = r.fileNames.get("filestream");
        f.type = r.get("FileType");
        f.createTime = created;
        f.uploadTime = now();
        f.tag = r.get("Search_Tag") == null ? "" : r.get("Search_Tag");
        f.isError = r.get("Is_Error") == null ? "" : r.get("Is_Error");
        f.extend = r.get("Extend") == null ? "" : r.get("Extend");
        f.bytes = bytes;
        f.thumbnail = r.files.get("thumbnailstream");
        JsonObject o = status(OK);
        o.addProperty("uuid", f.uuid);
        o.add("file", describe(f));
        return o;
    }

    private Share share(String key) {
        for (Share s : shares) {
            if (s.key.equals(key)) return s;
        }
        return null;
    }

    private JsonObject listShares(Account user, boolean toMe) {
        JsonArray array = new JsonArray();
        for (int i = shares.size() - 1; i >= 0; i--) {
            Share s = shares.get(i);
            if (toMe ? s.to.contains(user.code) : s.owner.equals(user.code)) {
                JsonObject o = new JsonObject();
                o.addProperty("file-name", s.name);
                o.addProperty("file-type", s.type);
                o.addProperty("share-time", s.time);
                o.addProperty("key", s.key);
                if (toMe) o.addProperty("from-user", byCode(s.owner).name);
                array.add(o);
            }
        }
        JsonObject o = status(OK);
        o.add("data", array);
        return o;
    }

    private Account byCode(String code) {
        for (Account a : accounts.values()) {
            if (a.code.equals(code)) return a;
        }
        return null;
    }

    /** The accounts of a '#'-joined list, or null if one is not registered. */
    private List<Account> recipients(String joined) {
        List<Account> list = new ArrayList<>();
        if (joined == null || joined.isEmpty()) return list;
        for (String account : joined.split("#")) {
            Account a = find(account);
            if (a == null) return null;
            list.add(a);
        }
        return list;
    }

    private void addFriend(Account from, Account to) {
        for (Friend f : friends) {
            if (f.from.equals(from.code) && f.to.equals(to.code)) return;
        }
        Friend f = new Friend();
        f.id = nextFriendId++;
        f.from = from.code;
        f.to = to.code;
        f.time = now();
        friends.add(f);
    }

    private JsonObject shareFile(Account user, Request r) {
        List<Account> to = recipients(r.get("ToUserAccount"));
        if (to == null) return status(2012);
        Share s = r.get("Key") != null ? share(r.get("Key")) : null;
        boolean created = s == null;
        if (created) {
            s = new Share();
            if (r.get("FileUUID") != null) {
                StoredFile f = files.get(r.get("FileUUID"));
                if (f == null || !f.owner.equals(user.code)) return status(3033);
                s.name = f.name;
                s.bytes = f.bytes;
                s.thumbnail = f.thumbnail;
            } else if (r.files.get("filestream") != null) {
                s.name = r.fileNames.get("filestream");
                s.bytes = r.files.get("filestream");
                s.thumbnail = r.files.get("thumbnailstream");
            } else {
                return status(2001);
            }
            s.key = newKey();
            s.owner = user.code;
            s.type = r.get("FileType");
            s.time = now();
            shares.add(s);
        } else if (!s.owner.equals(user.code)) {
            return status(2001);
        }
        for (Account a : to) {
            s.to.add(a.code);
            addFriend(user, a);
        }
        JsonObject o = status(OK);
        if (created) {
            o.addProperty("file-name", s.name);
            o.addProperty("file-type", s.type);
            o.addProperty("share-time", s.time);
            o.addProperty("key", s.key);
        }
        return o;
    }

    private JsonObject shareUsers(Account user) {
        JsonArray from = new JsonArray();
        JsonArray to = new JsonArray();
        for (Friend f : friends) {
            boolean toMe = f.to.equals(user.code);
            if (!toMe && !f.from.equals(user.code)) continue;
            Account other = byCode(toMe ? f.from : f.to);
            JsonObject o = new JsonObject();
            o.addProperty("Id", f.id);
            o.addProperty("phone-number", other.phone);
            o.addProperty("user-code", other.code);
            o.addProperty("user-name", other.name);
            o.addProperty("date-time", f.time);
            (toMe ? from : to).add(o);
        }
        JsonObject o = status(OK);
        o.add("from", from);
        o.add("to", to);
        return o;
    }

    /** Correct and error pictures of the user's files per month within the range. */
    private JsonObject report(Account user, String start, String end) {
        if (start == null || end == null) return status(3002);
        Map<String, int[]> months = new TreeMap<>();
        int correct = 0, error = 0;
        for (StoredFile f : files.values()) {
            if (!f.owner.equals(user.code) || f.createTime.compareTo(start) < 0 || f.createTime.compareTo(end) > 0) continue;
            int[] counts = months.computeIfAbsent(f.createTime.substring(0, 7), k -> new int[2]);
            boolean isError = "y".equals(f.isError);
            counts[isError ? 1 : 0]++;
            if (isError) error++; else correct++;
        }
        JsonArray detail = new JsonArray();
        for (Map.Entry<String, int[]> e : months.entrySet()) {
            JsonObject m = new JsonObject();
            m.addProperty("month", e.getKey());
            m.addProperty("c-count", e.getValue()[0]);
            m.addProperty("e-count", e.getValue()[1]);
            detail.add(m);
        }
        JsonObject source = new JsonObject();
        source.addProperty("user-code", user.code);
        source.addProperty("user-name", user.name);
        source.addProperty("correct-count", correct);
        source.addProperty("error-count", error);
        source.add("detail-source", detail);
        JsonArray sources = new JsonArray();
        sources.add(source);
        JsonObject o = status(OK);
        o.add("data-source", sources);
        return o;
    }

    /** The page a share link opens: the file's name and thumbnail, and a link to the file. */
    private String page(String key) {
        Share s = share(key);
        if (s == null) return null;
        String name = s.name.replace("&", "&amp;").replace("<", "&lt;");
        return "<html><body><h1>" + name + "</h1><img src=\"downloadsharefile.ashx?type=thumbnail&key=" + key
                + "\"><p><a href=\"downloadsharefile.ashx?type=file&key=" + key + "\">" + name + "</a></p></body></html>";
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request r = new Request();
        addQuery(r, exchange.getRequestURI().getRawQuery());
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            body = out.toByteArray();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return r;
        }
        if (type.startsWith("application/json")) {
            JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet().forEach(e ->
                    r.params.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().getAsString()));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            addQuery(r, new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        return r;
    }

    private static void addQuery(Request r, String query) {
        if (query == null) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            r.params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(Request r, byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name").toLowerCase(Locale.ROOT);
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                r.fileNames.put(name, fileName);
                r.files.put(name, content);
            } else {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) i = headers.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int from = i + name.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
