/*
 * Stand-in for the cast backend (not available): the server behind http://api.castapp.example/,
 * which the app's Retrofit clients reach through the system property cast.api.server
 * (BaseUrlInterceptor). It runs on NanoHTTPD over a data folder:
 *   apps/<CATEGORY>/<id>.apk (+ optional <id>.json: name, description, packageName, version, icon, cover;
 *       icon and cover name a file beside the APK or are full URLs)   -> GET api/v1/apps?category=
 *   upgrade/<any>.apk + <any>.json (versionCode, version, type 1 suggest/2 manual/3 force, title,
 *       description, name, packageName, icon, optional md5 (else the APK's)); the highest versionCode is on offer
 *       -> GET api/v1/app/upgrade
 *   agreements/user.txt, agreements/privacy.txt                     -> GET api/v1/agreements/{user,privacy}
 *   ui-config.json                                                  -> GET api/v1/ui/config
 * Cast sessions (POST api/v1/cast/sessions; the phone's page api/v1/cast/sessions/<id> and its qr.png) and
 * private-cast pairs (POST api/v1/private-cast/pairs; the phone opens the pair URL the TV shows,
 * pair?tvId=&token= (scanned), and posts to it (confirmed, with its LAN address lanIp);
 * GET api/v1/private-cast/pairs/watch?tvId=&token=) live in memory. APKs and images are served from
 * files/<path under the data folder> with HTTP Range support. Every answer is the envelope
 * {code, msg, data}, code 0 on success.
 * GET / and GET line (the public-IP lookups, setting cast.ip.server) answer the caller's address.
 * Start: Backend b = new Backend(dataDir); b.start(); System.setProperty("cast.api.server", b.url());
 */
package castapp.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;

public final class Backend extends NanoHTTPD {
    private static final long SESSION_TTL_MS = 3L * 24 * 3600 * 1000;
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private final File dataDir;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Pair> pairs = new LinkedHashMap<>();

    static final class Session {
        String sessionId, title, hint, castCode, qrImageUrl, qrContent, deviceToken, expiresAt;
        transient String lanIp;
        transient Integer lanPort;
        transient long expiresMillis;
    }

    static final class Pair {
        String id, tvId, token, deviceName, clientLanIp;
        long expiresMillis;
        boolean scanned, confirmed;
    }

    public Backend(File dataDir) {
        super("127.0.0.1", 0);
        this.dataDir = dataDir;
    }

    /** The address to set as cast.api.server once started. */
    public String url() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    @Override
    public Response serve(IHTTPSession s) {
        try {
            Map<String, String> body = new HashMap<>();
            if (s.getMethod() == Method.POST) s.parseBody(body);
            String path = s.getUri().replaceAll("^/+|/+$", "");
            String base = "http://" + s.getHeaders().getOrDefault("host", "127.0.0.1:" + getListeningPort());
            boolean get = s.getMethod() == Method.GET;
            if (path.startsWith("files/") && get) return file(path.substring(6), s.getHeaders().get("range"));
            if (get && (path.isEmpty() || path.equals("line"))) return newFixedLengthResponse(s.getRemoteIpAddress());
            if (path.equals("pair")) return pairPage(param(s, "tvId"), param(s, "token"), !get, s.getRemoteIpAddress(), param(s, "lanIp"));
            if (path.startsWith("api/v1/cast/sessions/") && get) return sessionPage(path.substring(21));
            switch ((get ? "GET " : s.getMethod() + " ") + path) {
                case "POST api/v1/cast/sessions": return createSession(json(body), base);
                case "GET api/v1/app/upgrade": return upgrade(s.getHeaders().get("x-app-version-code"), base);
                case "GET api/v1/apps": return apps(param(s, "category"), base);
                case "GET api/v1/agreements/user": return text(new File(dataDir, "agreements/user.txt"));
                case "GET api/v1/agreements/privacy": return text(new File(dataDir, "agreements/privacy.txt"));
                case "GET api/v1/ui/config": return uiConfig();
                case "POST api/v1/private-cast/pairs": return registerPair(json(body));
                case "GET api/v1/private-cast/pairs/watch": return watchPair(param(s, "tvId"), param(s, "token"));
                default: return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no route " + path);
            }
        } catch (Exception e) {
            return envelope(500, String.valueOf(e), null);
        }
    }

    private Response createSession(JsonObject body, String base) {
        Session x = new Session();
        synchronized (sessions) {
            long now = System.currentTimeMillis();
            sessions.values().removeIf(old -> old.expiresMillis < now);
            do x.castCode = String.valueOf(100000 + random.nextInt(900000));
            while (sessions.values().stream().anyMatch(o -> o.castCode.equals(x.castCode)));
            x.sessionId = UUID.randomUUID().toString().replace("-", "");
            x.deviceToken = UUID.randomUUID().toString().replace("-", "");
            x.expiresMillis = now + SESSION_TTL_MS;
            x.expiresAt = iso(x.expiresMillis);
            x.lanIp = str(body, "lanIp");
            x.lanPort = body.has("lanPort") && !body.get("lanPort").isJsonNull() ? body.get("lanPort").getAsInt() : null;
            String name = str(body, "deviceName");
            x.title = name != null ? name : "Cast " + x.castCode;
            x.hint = "Scan with your phone, or enter code " + x.castCode;
            x.qrContent = base + "/api/v1/cast/sessions/" + x.sessionId;
            x.qrImageUrl = x.qrContent + "/qr.png";
            sessions.put(x.sessionId, x);
        }
        return envelope(0, "ok", gson.toJsonTree(x));
    }

    /** The phone's page for a session (its QR content), or that QR as a PNG. */
    private Response sessionPage(String rest) throws Exception {
        boolean png = rest.endsWith("/qr.png");
        Session x;
        synchronized (sessions) {
            x = sessions.get(png ? rest.substring(0, rest.length() - 7) : rest);
        }
        if (x == null || x.expiresMillis < System.currentTimeMillis()) return page(Response.Status.NOT_FOUND, "This code has expired.");
        if (png) {
            BitMatrix m = new QRCodeWriter().encode(x.qrContent, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int i = 0; i < m.getWidth(); i++) for (int j = 0; j < m.getHeight(); j++) img.setRGB(i, j, m.get(i, j) ? 0xFF000000 : 0xFFFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(out.toByteArray()), out.size());
        }
        String tv = x.lanIp != null && x.lanPort != null ? "http://" + x.lanIp + ":" + x.lanPort + "/" : null;
        return page(Response.Status.OK, "<h1>" + esc(x.title) + "</h1><p>Cast code: " + x.castCode + "</p>"
                + (tv != null ? "<p><a href=\"" + esc(tv) + "\">Open the TV</a></p>" : ""));
    }

    private Response upgrade(String currentCode, String base) throws IOException {
        File[] apks = new File(dataDir, "upgrade").listFiles((d, n) -> n.endsWith(".apk"));
        JsonObject best = null;
        File bestApk = null;
        for (File apk : apks == null ? new File[0] : apks) {
            JsonObject meta = meta(apk);
            if (meta.has("versionCode") && (best == null || meta.get("versionCode").getAsLong() > best.get("versionCode").getAsLong())) {
                best = meta;
                bestApk = apk;
            }
        }
        if (best == null) return envelope(0, "no upgrade", null);
        // An app that tells its version code is offered nothing (type 0) unless the entry is newer.
        if (currentCode != null && Long.parseLong(currentCode.trim()) >= best.get("versionCode").getAsLong()) best.addProperty("type", 0);
        best.addProperty("appPath", base + "/files/upgrade/" + enc(bestApk.getName()));
        best.addProperty("size", bestApk.length());
        if (!best.has("md5")) best.addProperty("md5", md5(bestApk));
        if (best.has("icon")) best.addProperty("icon", link(bestApk, str(best, "icon"), base));
        return envelope(0, "ok", best);
    }

    private Response apps(String category, String base) throws IOException {
        if (category == null || !category.matches("[A-Za-z0-9_-]+")) return envelope(400, "bad category", null);
        File[] apks = new File(dataDir, "apps/" + category).listFiles((d, n) -> n.endsWith(".apk"));
        JsonArray list = new JsonArray();
        if (apks != null) Arrays.sort(apks);
        for (File apk : apks == null ? new File[0] : apks) {
            JsonObject meta = meta(apk), app = new JsonObject();
            String id = apk.getName().substring(0, apk.getName().length() - 4);
            app.addProperty("id", id);
            app.addProperty("name", meta.has("name") ? str(meta, "name") : id);
            for (String k : new String[]{"description", "version", "packageName"}) if (meta.has(k)) app.add(k, meta.get(k));
            app.addProperty("size", apk.length());
            if (meta.has("icon")) app.addProperty("iconUrl", link(apk, str(meta, "icon"), base));
            if (meta.has("cover")) app.addProperty("coverUrl", link(apk, str(meta, "cover"), base));
            app.addProperty("downloadUrl", base + "/files/apps/" + category + "/" + enc(apk.getName()));
            app.addProperty("updatedAt", iso(apk.lastModified()));
            list.add(app);
        }
        return envelope(0, "ok", list);
    }

    private Response uiConfig() throws IOException {
        File f = new File(dataDir, "ui-config.json");
        return f.isFile() ? envelope(0, "ok", JsonParser.parseString(read(f))) : envelope(404, "no ui config", null);
    }

    private Response registerPair(JsonObject body) {
        Pair p = new Pair();
        p.tvId = str(body, "tvId");
        p.token = str(body, "token");
        if (p.tvId == null || p.token == null) return envelope(400, "tvId and token are required", null);
        p.deviceName = str(body, "deviceName");
        int ttl = body.has("ttlSec") && body.get("ttlSec").getAsInt() > 0 ? body.get("ttlSec").getAsInt() : 180;
        p.expiresMillis = System.currentTimeMillis() + ttl * 1000L;
        p.id = UUID.randomUUID().toString().replace("-", "");
        synchronized (pairs) {
            // A TV has one pair at a time: its earlier ones are dropped.
            pairs.values().removeIf(old -> old.tvId.equals(p.tvId));
            pairs.put(p.id, p);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pairId", p.id);
        data.addProperty("expiresAt", iso(p.expiresMillis));
        return envelope(0, "ok", data);
    }

    private Response watchPair(String tvId, String token) {
        JsonObject data = new JsonObject();
        synchronized (pairs) {
            Pair p = pair(tvId, token);
            if (p == null) return envelope(404, "no such pair", null);
            data.addProperty("pairId", p.id);
            data.addProperty("scanned", p.scanned);
            data.addProperty("confirmed", p.confirmed);
            data.addProperty("clientLanIp", p.clientLanIp);
            data.addProperty("valid", System.currentTimeMillis() < p.expiresMillis);
        }
        return envelope(0, "ok", data);
    }

    /**
     * The phone's pair page: opening it marks the pair scanned, posting to it confirms it. The phone's
     * LAN address is the lanIp it posts (the page's app reads it), else the address it comes from.
     */
    private Response pairPage(String tvId, String token, boolean confirm, String phone, String lanIp) {
        String name;
        synchronized (pairs) {
            Pair p = pair(tvId, token);
            if (p == null || System.currentTimeMillis() >= p.expiresMillis) return page(Response.Status.NOT_FOUND, "This pairing code has expired.");
            p.scanned = true;
            p.clientLanIp = lanIp != null && !lanIp.isBlank() ? lanIp.trim() : phone;
            p.confirmed |= confirm;
            name = p.deviceName == null ? "the TV" : p.deviceName;
        }
        return page(Response.Status.OK, confirm ? "<p>Paired with " + esc(name) + ". You can cast now.</p>"
                : "<p>Pair this phone with " + esc(name) + "?</p><form method=\"post\" action=\"/pair?tvId=" + esc(tvId) + "&amp;token=" + esc(token)
                + "\"><button type=\"submit\">Confirm</button></form>");
    }

    private Pair pair(String tvId, String token) {
        return pairs.values().stream().filter(o -> o.tvId.equals(tvId) && o.token.equals(token)).findFirst().orElse(null);
    }

    /** A file of apps/ or upgrade/, whole or the part a Range header asks for. */
    private Response file(String rel, String range) throws IOException {
        File root = dataDir.getCanonicalFile(), f = new File(root, rel).getCanonicalFile();
        String apps = new File(root, "apps").getPath() + File.separator, upgrade = new File(root, "upgrade").getPath() + File.separator;
        if (!(f.getPath().startsWith(apps) || f.getPath().startsWith(upgrade)) || !f.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no file " + rel);
        }
        String mime = f.getName().endsWith(".apk") ? APK_MIME : getMimeTypeForFile(f.getName());
        long len = f.length(), start = 0, end = len - 1;
        boolean partial = range != null && range.startsWith("bytes=");
        if (partial) {
            String[] r = range.substring(6).split("-", 2);
            start = Long.parseLong(r[0].trim());
            if (r.length > 1 && !r[1].trim().isEmpty()) end = Math.min(end, Long.parseLong(r[1].trim()));
            if (start >= len || start > end) {
                Response res = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                res.addHeader("Content-Range", "bytes */" + len);
                return res;
            }
        }
        InputStream in = new FileInputStream(f);
        in.skip(start);
        Response res = newFixedLengthResponse(partial ? Response.Status.PARTIAL_CONTENT : Response.Status.OK, mime, in, end - start + 1);
        if (partial) res.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + len);
        res.addHeader("Accept-Ranges", "bytes");
        return res;
    }

    private Response text(File f) throws IOException {
        return f.isFile() ? envelope(0, "ok", gson.toJsonTree(read(f))) : envelope(404, "no text " + f.getName(), null);
    }

    private Response envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", o.toString());
    }

    private static Response page(Response.Status status, String html) {
        return newFixedLengthResponse(status, MIME_HTML, "<!doctype html><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">" + html);
    }

    /** The json beside an APK (same name), or an empty object. */
    private static JsonObject meta(File apk) throws IOException {
        File f = new File(apk.getParentFile(), apk.getName().replaceAll("\\.apk$", ".json"));
        return f.isFile() ? JsonParser.parseString(read(f)).getAsJsonObject() : new JsonObject();
    }

    /** A full URL as it stands; a file name beside the APK as its files/ URL. */
    private String link(File apk, String value, String base) {
        if (value == null || value.contains("://")) return value;
        String dir = apk.getParentFile().getAbsolutePath().substring(dataDir.getAbsolutePath().length()).replace(File.separatorChar, '/');
        return base + "/files" + dir + "/" + enc(value);
    }

    private static String md5(File f) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject json(Map<String, String> body) {
        String text = body.get("postData");
        return text == null || text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String param(IHTTPSession s, String key) {
        java.util.List<String> v = s.getParameters().get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static String iso(long millis) {
        return Instant.ofEpochSecond(millis / 1000).toString();
    }

    private static String enc(String name) {
        return java.net.URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
