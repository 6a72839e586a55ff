/*
 * STAND-IN: a small working replacement for the app's back end, which cannot be had: the config server,
 * the update files, the log server, the security/authentication service, the esup service, the map service
 * (layers, tiles, features, change sessions) and the crowdsourcing (Criterion) service. Used by the tests and by the start commands (README).
 * The notification service's MQTT broker is moquette, run in memory on the address of setting.root.mqtt (1883).
 *
 * It serves only the operations the app calls, each doing the real work on the data it keeps: seed data
 * from stubs/server/seed.json (or -Dstandin.seed=<file>) read at start, writes kept in memory.
 * It listens on 127.0.0.1 ports 80 and 5959; a JVM hosts file (stubs/hosts, -Djdk.net.hosts.file=...)
 * maps the host names the app uses to 127.0.0.1. One handler tree serves both ports, dispatching by path.
 * New operations are added as more handler methods registered in routes().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class StandInServer {
    private static final int[] PORTS = {80, 5959};
    private static final String CONFIG_ROOT = "/ConfigServer/ConfigService.svc/JSON/";
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String EMPTY_UUID = "00000000-0000-0000-0000-000000000000";
    /** One term of a task where clause: [and] Field='value' ('' is a quote inside the value). */
    private static final Pattern WHERE_TERM = Pattern.compile("(?i)(and\\s+)?(\\w+)\\s*=\\s*'((?:[^']|'')*)'\\s*");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static boolean started;

    /** One operation: a request in, a reply out. */
    interface Op {
        Reply handle(Req req) throws Exception;
    }

    static final class Req {
        String method, path, rest, cookieHeader, authorization;
        String query;
        byte[] body;

        JsonObject json() {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (!e.isJsonObject()) throw new HttpError(400, "a JSON object is expected");
            return e.getAsJsonObject();
        }
    }

    static final class Reply {
        int status = 200;
        String type = JSON_TYPE;
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        static Reply json(Object o) {
            Reply r = new Reply();
            r.body = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply of(int status, String type, byte[] body) {
            Reply r = new Reply();
            r.status = status;
            r.type = type;
            r.body = body;
            return r;
        }
    }

    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A logged-in session, found by its .ASPXAUTH cookie. */
    static final class Session {
        JsonObject user;
        String key, deviceId;
        JsonObject esupSession;
    }

    /** A resource of the security service. */
    static final class Res {
        String guid, name, path, parent;
        int level, type;
    }

    private final Map<String, Op> routes = new HashMap<>();
    private final Map<String, Op> prefixRoutes = new LinkedHashMap<>();
    private final JsonObject seed;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Res> resources = new LinkedHashMap<>();
    private final Map<String, byte[]> sketches = new HashMap<>();
    private final List<JsonObject> logs = new ArrayList<>();
    private final Map<String, List<JsonObject>> zipSessions = new HashMap<>();
    private static final List<JsonObject> ARCHIVE_LOG = new ArrayList<>();
    private static final List<Map<String, String>> DOWNLOAD_FORMS = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private List<JsonObject> notifications;
    private io.moquette.broker.Server broker;
    private long lastMessageTime;
    /** The tracking seed's positions are minutes before this time. */
    private final long trackingStart = System.currentTimeMillis();

    private StandInServer(JsonObject seed) {
        this.seed = seed;
        addTree(seed.getAsJsonObject("resources"), null, 0);
        String tree = GSON.toJson(seed.get("resources"));
        for (Map.Entry<String, JsonElement> set : seed.getAsJsonObject("config").getAsJsonObject("sets").entrySet())
            if (set.getValue().isJsonObject() && !set.getValue().getAsJsonObject().has("setting.resources"))
                set.getValue().getAsJsonObject().addProperty("setting.resources", tree);
        for (String code : seed.getAsJsonObject("parcels").keySet())
            if (isNosaziCode(code)) sketches.put(code, sketch(code));
        routes();
    }

    /** Registers every operation under the path it is called at; service paths come from the served config. */
    private void routes() {
        routes.put(CONFIG_ROOT + "GetConfigs", this::getConfigs);
        routes.put(CONFIG_ROOT + "GetConfig", this::getConfig);
        routes.put("/esup-logs/", this::esupLogs);
        for (String path : seed.getAsJsonObject("updates").keySet())
            if (path.startsWith("/")) routes.put(path, this::updateFile);
        for (Map.Entry<String, JsonElement> set : seed.getAsJsonObject("config").getAsJsonObject("sets").entrySet()) {
            if (!set.getValue().isJsonObject()) continue;
            JsonObject c = set.getValue().getAsJsonObject();
            String auth = pathOf(c, "setting.root.authentication"), sec = pathOf(c, "setting.root.security");
            String esup = pathOf(c, "setting.root.esup"), crowd = pathOf(c, "setting.root.crowdsourcing");
            routes.put(auth + "Login", this::login);
            routes.put(sec + "CheckOtherUserLogin", this::checkOtherUserLogin);
            routes.put(sec + "GetUser", this::getUser);
            routes.put(sec + "GetResources", this::getResources);
            routes.put(sec + "GetResourcesInLevel", this::getResourcesInLevel);
            routes.put(sec + "AddResource", this::addResource);
            routes.put(sec + "AddResourceWithParent", this::addResource);
            routes.put(sec + "GetUserResourcePermissionsWithParent", this::getUserResourcePermissionsWithParent);
            routes.put(esup + "AddSession", this::addSession);
            routes.put(pathOf(c, "setting.root.task") + "GetNewTask", this::getNewTask);
            // map library hosts: Google road tiles and place pages (MapActivity), the layers' point service (map2 MapFragment)
            prefixRoutes.put("/vt/", this::googleTile);
            routes.put("/maps", this::googlePlace);
            for (JsonElement l : map().getAsJsonArray("layers"))
                if (str(l.getAsJsonObject(), "MapServiceUrl") != null) routes.put(pathOf(l.getAsJsonObject(), "MapServiceUrl") + "/json/GetExtendedCenterPoin", this::getExtendedCenterPoin);
            // pano service: GetPanoDataInLayers at setting.root.pano and at the viewer's Tehran service; tiles and previews at its capture server
            routes.put(pathOf(c, "setting.root.pano") + "GetPanoDataInLayers", this::getPanoDataInLayers);
            routes.put(pathOf(seed.getAsJsonObject("pano"), "service") + "GetPanoDataInLayers", this::getPanoDataInLayers);
            routes.put(pathOf(seed.getAsJsonObject("pano"), "provider") + "PanoSphereProvider.ashx", this::panoSphereProvider);
            // notification service (messages), with the user search of the private messages
            String notifications = pathOf(c, "setting.root.notifications");
            routes.put(notifications + "GetHistoricalNotificationsInTopic", this::getHistoricalNotificationsInTopic);
            routes.put(notifications + "SaveNotification", this::saveNotification);
            routes.put(sec + "SearchUsersPaging", this::searchUsersPaging);
            // task steps (task service; security GetUser is above), report viewer, building police service
            routes.put(pathOf(c, "setting.root.task") + "GetTaskInfo", this::getTaskInfo);
            routes.put(pathOf(c, "setting.root.task") + "AddComments", this::addComments);
            routes.put(pathOf(c, "setting.root.task") + "AssignTask", this::assignTask);
            routes.put(pathOf(c, "setting.root.task") + "GetTaskListForSendToBackResult", this::getTaskListForSendToBack);
            routes.put(pathOf(c, "setting.root.task") + "SendToBack", this::sendToBack);
            routes.put(pathOf(c, "setting.root.task") + "Interactive", this::interactive);
            routes.put(pathOf(c, "setting.root.task") + "CreateTask", this::createTask);
            routes.put(pathOf(c, "setting.root.task") + "ChangeTaskExtendedProp", this::changeTaskExtendedProp);
            routes.put(pathOf(c, "setting.root.report.viewer"), this::reportViewer);
            routes.put(pathOf(c, "setting.root.police") + "GetSealedOperationList_JustSealed", this::getSealedOperationList);
            routes.put(pathOf(c, "setting.root.police") + "CheckIsConfirmLastSealedOrder", this::checkIsConfirmLastSealedOrder);
            routes.put(pathOf(c, "setting.root.police.kartabl") + "SendKartabl", this::sendKartabl);
            // archive (esup Utils.showArchive / showArchive2)
            routes.put(pathOf(c, "setting.root.scjson") + "GetArchiveBizCode", this::getArchiveBizCode);
            prefixRoutes.put(pathOf(c, "setting.root.archive") + "getimages/", this::getImages);
            routes.put(pathOf(c, "setting.root.archive.image"), this::archiveImage);
            routes.put(pathOf(c, "setting.root.archive.download_file"), this::downloadFile);
            routes.put(pathOf(c, "setting.root.new.archive") + "ArchiveLog", this::archiveLog);
            // tracking service (its resources go under the esup app's, so a user's permissions name them)
            String tracking = pathOf(c, "setting.root.tracking");
            routes.put(tracking + "GetFinalLocationsInTopic", this::getFinalLocationsInTopic);
            routes.put(tracking + "GetLocations", this::getLocations);
            routes.put(tracking + "GetUserLinePaths", this::getUserLinePaths);
            routes.put(tracking + "GetDayliMilage", this::getDayliMilage);
            String trackingParent = str(seed.getAsJsonObject("tracking"), "resourcesParent");
            for (JsonElement r : seed.getAsJsonObject("tracking").getAsJsonArray("resources"))
                addTree(r.getAsJsonObject(), trackingParent, resources.get(trackingParent).level + 1);
            // map tools: search service, user places, routing
            routes.put(pathOf(c, "setting.root.search"), this::search);
            routes.put(pathOf(c, "setting.root.map") + "GetUserPlace", this::getUserPlace);
            routes.put(pathOf(c, "setting.root.map") + "AddUserPlace", this::addUserPlace);
            routes.put(pathOf(c, "setting.root.map") + "DeleteUserPlace", this::deleteUserPlace);
            routes.put(pathOf(c, "setting.root.map") + "SolveRoute", this::solveRoute);
            // map service (layers, tiles, features, change sessions)
            String map = pathOf(c, "setting.root.map");
            routes.put(map + "GetMapProfile", this::getMapProfile);
            routes.put(map + "GetLayerCharts", this::getLayerCharts);
            routes.put(map + "GetLayerList", this::getLayerList);
            routes.put(map + "GetLayerExtendFieldHeader", this::getLayerExtendFieldHeader);
            routes.put(map + "GetDomainInfo", this::getDomainInfo);
            routes.put(map + "GetExtendedProp", this::getExtendedProp);
            routes.put(map + "SaveFeature", this::saveFeature);
            routes.put(map + "MapFind", this::mapFind);
            routes.put(map + "Tile", this::tile);
            routes.put(map + "CreateAccessWktLayerSession", this::createAccessWktLayerSession);
            routes.put(map + "GetSessions", this::getSessions);
            routes.put(map + "GetKeyStyle", this::getKeyStyle);
            routes.put(map + "GetMapService_SessionWorkflowLog", this::getSessionWorkflowLog);
            routes.put(map + "MapService_SessionChangeState", this::sessionChangeState);
            routes.put(map + "GetMapService_SaveVersiningChange", this::saveVersioningChange);
            prefixRoutes.put(pathOf(c, "setting.root.map.layer.legend"), this::legend);
            routes.put(crowd + "GetZabeteh", this::getZabeteh);
            routes.put(crowd + "GetZabeteh_DetailsAndChideman", this::getZabetehDetailsAndChideman);
            prefixRoutes.put(pathOf(c, "setting.root.esupURL"), this::koroki);
        }
    }

    // ---------------------------------------------------------------- start

    /** Starts the stand-in once; returns at once if it runs already (also when another class loader bound the ports). */
    public static synchronized void start() {
        if (started) return;
        System.setProperty("java.awt.headless", "true");
        // send headers and body without Nagle's delay: the app reads some replies with a 10 ms timeout (FrontActivity)
        if (System.getProperty("sun.net.httpserver.nodelay") == null) System.setProperty("sun.net.httpserver.nodelay", "true");
        List<HttpServer> bound = new ArrayList<>();
        try {
            for (int port : PORTS) bound.add(HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64));
        } catch (BindException e) {
            for (HttpServer h : bound) h.stop(0);
            started = true;
            System.err.println("stand-in: ports " + Arrays.toString(PORTS) + " are taken; taking it that the stand-in runs already");
            return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        StandInServer s;
        try {
            s = new StandInServer(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("standin.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException | RuntimeException e) {
            for (HttpServer h : bound) h.stop(0);
            throw new IllegalStateException("stand-in: cannot load its seed (-Dstandin.seed, else stubs/server/seed.json)", e);
        }
        for (HttpServer h : bound) {
            h.createContext("/", s::exchange);
            h.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in");
                t.setDaemon(true);
                return t;
            }));
            h.start();
        }
        s.startBroker();
        started = true;
        System.err.println("stand-in: listening on 127.0.0.1 ports " + Arrays.toString(PORTS));
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    private void exchange(HttpExchange ex) throws IOException {
        long t0 = System.nanoTime();
        Reply reply;
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            req.query = ex.getRequestURI().getRawQuery();
            req.cookieHeader = ex.getRequestHeaders().getFirst("Cookie");
            req.authorization = ex.getRequestHeaders().getFirst("Authorization");
            req.body = readAll(ex.getRequestBody());
            Op op = routes.get(req.path);
            if (op == null)
                for (Map.Entry<String, Op> p : prefixRoutes.entrySet())
                    if (req.path.startsWith(p.getKey())) {
                        op = p.getValue();
                        req.rest = req.path.substring(p.getKey().length());
                    }
            if (op == null) throw new HttpError(404, "no such operation: " + req.path);
            synchronized (this) {
                reply = op.handle(req);
            }
        } catch (HttpError e) {
            reply = error(e.status, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(e instanceof IllegalStateException || e instanceof UnsupportedOperationException
                    || e instanceof com.google.gson.JsonParseException ? 400 : 500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head ? -1 : reply.body.length == 0 ? -1 : reply.body.length);
        if (!head && reply.body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
        }
        ex.close();
        System.err.println("stand-in: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status
                + " (" + (System.nanoTime() - t0) / 1000 + " us)");
    }

    private static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", message);
        Reply r = Reply.json(o);
        r.status = status;
        return r;
    }

    private static void requireMethod(Req req, String method) {
        if (!method.equals(req.method)) throw new HttpError(405, req.method + " not allowed; use " + method);
    }

    // ---------------------------------------------------------------- config server, update files, log server

    private JsonObject configList(String app) {
        JsonObject lists = seed.getAsJsonObject("config").getAsJsonObject("lists");
        return app != null && lists.has(app) ? lists.getAsJsonObject(app) : lists.getAsJsonObject("*");
    }

    /** {app, version} -> GetConfigsResult: a JSON string of {display name: config id} for that app. */
    private Reply getConfigs(Req req) {
        requireMethod(req, "POST");
        JsonObject result = new JsonObject();
        result.addProperty("GetConfigsResult", GSON.toJson(configList(str(req.json(), "app"))));
        return Reply.json(result);
    }

    /** {app, version, id} -> GetConfigResult: a JSON string of that config's key/value map, or null if the app has no such config. */
    private Reply getConfig(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        String id = str(body, "id");
        boolean offered = false;
        for (Map.Entry<String, JsonElement> e : configList(str(body, "app")).entrySet())
            offered |= e.getValue().isJsonPrimitive() && e.getValue().getAsString().equals(id);
        JsonObject sets = seed.getAsJsonObject("config").getAsJsonObject("sets");
        JsonObject result = new JsonObject();
        result.add("GetConfigResult", offered && sets.has(id) ? new JsonPrimitive(GSON.toJson(sets.get(id))) : JsonNull.INSTANCE);
        return Reply.json(result);
    }

    /** GET an update file: the released version name as its only line. */
    private Reply updateFile(Req req) {
        requireMethod(req, "GET");
        String version = seed.getAsJsonObject("updates").get(req.path).getAsString();
        return Reply.of(200, "text/plain; charset=utf-8", (version + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Stores a log document (201 {"ok":true}); needs the log server's Basic auth. */
    private Reply esupLogs(Req req) {
        JsonObject cfg = seed.getAsJsonObject("logServer");
        String expected = "Basic " + Base64.getEncoder().encodeToString((str(cfg, "username") + ":" + str(cfg, "password")).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(req.authorization)) {
            Reply r = error(401, "unauthorized");
            r.headers.put("WWW-Authenticate", "Basic realm=\"esup-logs\"");
            return r;
        }
        requireMethod(req, "POST");
        JsonObject doc = req.json();
        String id = UUID.randomUUID().toString();
        doc.addProperty("_id", id);
        doc.addProperty("_received", System.currentTimeMillis());
        logs.add(doc);
        JsonObject ok = new JsonObject();
        ok.addProperty("ok", true);
        ok.addProperty("id", id);
        Reply r = Reply.json(ok);
        r.status = 201;
        return r;
    }

    // ---------------------------------------------------------------- authentication and security

    /** {username, password (both encrypted), customCredential "<key>#Mobile<deviceId>", isPersistent} -> true + .ASPXAUTH cookie. */
    private Reply login(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        String credential = str(body, "customCredential");
        JsonObject failure = new JsonObject();
        failure.addProperty("IsLoginned", false);
        if (credential == null || credential.indexOf('#') < 6) {
            failure.addProperty("ErrorMessage", "customCredential is missing or malformed");
            return Reply.json(failure);
        }
        String key = credential.substring(0, credential.indexOf('#'));
        String rest = credential.substring(credential.indexOf('#') + 1);
        JsonObject user;
        try {
            String username = decrypt(str(body, "username"), "SfSLbf", key);
            String password = decrypt(str(body, "password"), key.substring(0, 6), key);
            user = findUser("UserName", username);
            if (user == null || !password.equals(str(user, "Password"))) {
                failure.addProperty("ErrorMessage", "نام کاربری یا رمز عبور اشتباه است");
                return Reply.json(failure);
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            failure.addProperty("ErrorMessage", "the credentials cannot be decrypted");
            return Reply.json(failure);
        }
        if (!user.get("Enabled").getAsBoolean()) {
            failure.addProperty("ErrorMessage", "حساب کاربری غیر فعال است");
            return Reply.json(failure);
        }
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02X", b));
        Session s = new Session();
        s.user = user;
        s.key = key;
        s.deviceId = rest.startsWith("Mobile") ? rest.substring("Mobile".length()) : rest;
        sessions.put(token.toString(), s);
        Reply r = Reply.json(true);
        r.headers.put("Set-Cookie", ".ASPXAUTH=" + token + "; path=/");
        return r;
    }

    /** The session of the request's .ASPXAUTH cookie; when the body carries a signature, it must be this user's. */
    private Session session(Req req, JsonObject body) {
        Session s = null;
        if (req.cookieHeader != null)
            for (String part : req.cookieHeader.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(".ASPXAUTH")) s = sessions.get(kv[1].trim());
            }
        if (s == null) throw new HttpError(401, "not logged in (no valid .ASPXAUTH cookie)");
        if (body != null && body.has("signature") && body.get("signature").isJsonObject()) {
            JsonObject sig = body.getAsJsonObject("signature");
            String seq = str(sig, "sequenceId");
            boolean same;
            try {
                same = str(s.user, "UserName").equalsIgnoreCase(decrypt(str(sig, "UserName"), "SfSLbf", seq))
                        && str(s.user, "Password").equals(decrypt(str(sig, "Password"), seq.substring(0, 6), seq));
            } catch (GeneralSecurityException | RuntimeException e) {
                same = false;
            }
            if (!same) throw new HttpError(401, "the signature is not this session's user");
        }
        return s;
    }

    /** {pUserName, pSessionID} -> {"User": user with Groups and Roles}. */
    private Reply checkOtherUserLogin(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        Session s = session(req, body);
        if (!str(s.user, "UserName").equalsIgnoreCase(str(body, "pUserName")) || !s.key.equalsIgnoreCase(str(body, "pSessionID")))
            throw new HttpError(403, "pUserName/pSessionID are not those of this session");
        JsonObject result = new JsonObject();
        result.add("User", userJson(s.user));
        return Reply.json(result);
    }

    /** {userGuid} -> {"User": user or null}. */
    private Reply getUser(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        session(req, body);
        JsonObject user = findUser("GUID", str(body, "userGuid"));
        JsonObject result = new JsonObject();
        result.add("User", user == null ? JsonNull.INSTANCE : userJson(user));
        return Reply.json(result);
    }

    /** {parentGuid, resourceType, signature} -> [resource]: the parent's children of that type. */
    private Reply getResources(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        session(req, body);
        String parent = str(body, "parentGuid");
        int type = body.has("resourceType") ? body.get("resourceType").getAsInt() : 0;
        JsonArray list = new JsonArray();
        for (Res r : resources.values())
            if (r.parent != null && r.parent.equalsIgnoreCase(parent) && r.type == type) list.add(resJson(r));
        return Reply.json(list);
    }

    /** {parentGuid (empty UUID = any), nodeLevel, signature} -> [resource] at that level. */
    private Reply getResourcesInLevel(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        session(req, body);
        String parent = str(body, "parentGuid");
        int level = body.has("nodeLevel") ? body.get("nodeLevel").getAsInt() : 0;
        JsonArray list = new JsonArray();
        for (Res r : resources.values())
            if (r.level == level && (parent == null || EMPTY_UUID.equals(parent) || parent.equalsIgnoreCase(r.parent))) list.add(resJson(r));
        return Reply.json(list);
    }

    /**
     * AddResource {pNewResourceList, pParentGuid (absent = top level), signature, checkDublicate, CheckFromNamePath} and
     * AddResourceWithParent {pNewResourceList, pParent (added first when new), ...} -> [the resources added].
     * A GUID that exists is never added again; checkDublicate also skips a name the parent has already,
     * CheckFromNamePath a name+path that exists.
     */
    private Reply addResource(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        session(req, body);
        String parent = str(body, "pParentGuid");
        if (body.has("pParent") && body.get("pParent").isJsonObject()) {
            JsonObject p = body.getAsJsonObject("pParent");
            parent = str(p, "GUID");
            if (parent == null) throw new HttpError(400, "pParent has no GUID");
            if (!resources.containsKey(parent.toLowerCase())) putResource(p, null);
        }
        if (parent != null && !resources.containsKey(parent.toLowerCase())) throw new HttpError(400, "no such parent: " + parent);
        boolean checkName = bool(body, "checkDublicate") || bool(body, "checkDudlicate"), checkPath = bool(body, "CheckFromNamePath");
        JsonArray added = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("pNewResourceList")) {
            JsonObject o = e.getAsJsonObject();
            String guid = str(o, "GUID"), name = str(o, "Name");
            boolean skip = guid == null || resources.containsKey(guid.toLowerCase());
            for (Res r : resources.values())
                skip |= checkName && name != null && name.equals(r.name) && eq(parent, r.parent)
                        || checkPath && name != null && name.equals(r.name) && eq(str(o, "ResourcePath"), r.path);
            if (!skip) added.add(resJson(putResource(o, parent)));
        }
        return Reply.json(added);
    }

    /**
     * {userGUID, parentResource, signature, defaultAuthorized} -> [permission] for the parent resource and every resource under it.
     * A resource's permission is its own entries for the user, the user's groups and roles, else the nearest ancestor's, else defaultAuthorized.
     */
    private Reply getUserResourcePermissionsWithParent(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        Session s = session(req, body);
        JsonObject user = findUser("GUID", str(body, "userGUID"));
        if (user == null) throw new HttpError(400, "no such user");
        if (user != s.user && !s.user.get("IsAdmin").getAsBoolean()) throw new HttpError(403, "only an admin reads another user's permissions");
        List<String> principals = principals(user);
        boolean byDefault = bool(body, "defaultAuthorized");
        JsonArray list = new JsonArray();
        String parent = str(body, "parentResource");
        for (Res r : resources.values()) {
            if (!isUnder(r, parent)) continue;
            Boolean own = decision(r.guid, principals), found = own;
            for (Res a = r; found == null && a.parent != null; ) {
                a = resources.get(a.parent);
                found = decision(a.guid, principals);
            }
            JsonObject p = new JsonObject();
            p.addProperty("Authorized", found == null ? byDefault : found);
            p.addProperty("CanDelegate", false);
            p.addProperty("Guid", UUID.nameUUIDFromBytes((str(user, "GUID") + r.guid).getBytes(StandardCharsets.UTF_8)).toString());
            p.addProperty("IsGranted", Boolean.TRUE.equals(own));
            p.addProperty("IsRevoked", Boolean.FALSE.equals(own));
            p.addProperty("PermissionTypeStr", own != null ? "Explicit" : found != null ? "Inherited" : "Default");
            p.add("Resource", resJson(r));
            list.add(p);
        }
        return Reply.json(list);
    }

    /** {PSession, PUserId, PURGs:[{A,B,C,D,...}]} -> true when the session, the user and every URG (user/group/role) belong to the caller. */
    private Reply addSession(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        Session s = session(req, body);
        boolean ok = s.key.equalsIgnoreCase(str(body, "PSession")) && str(s.user, "GUID").equalsIgnoreCase(str(body, "PUserId"));
        List<String> principals = principals(s.user);
        JsonArray urgs = body.has("PURGs") && body.get("PURGs").isJsonArray() ? body.getAsJsonArray("PURGs") : new JsonArray();
        for (JsonElement e : urgs) {
            JsonObject u = e.getAsJsonObject();
            ok &= s.key.equalsIgnoreCase(str(u, "B")) && str(u, "C") != null && principals.contains(str(u, "C").toLowerCase());
        }
        if (ok) s.esupSession = body;
        return Reply.json(ok);
    }

    // ---------------------------------------------------------------- task service (the esup cartable)

    /**
     * {PAssingUser, PtaskState, PFrom, PTo, PStrWhere} -> [task]: the user's tasks in that state (EumTaskStatus) that the
     * where clause selects, rows PFrom..PTo (1-based) of them, each with its RowNumber and TotalRow (how many match).
     * The where clause is terms Field='value' joined by "and", compared as SQL Server does (case-insensitive);
     * it may start with "and", as the cartable appends it to the service's own condition.
     */
    private Reply getNewTask(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        Session s = session(req, body);
        String user = str(body, "PAssingUser");
        if (!str(s.user, "GUID").equalsIgnoreCase(user) && !s.user.get("IsAdmin").getAsBoolean())
            throw new HttpError(403, "only an admin reads another user's tasks");
        int state = body.get("PtaskState").getAsInt(), from = body.get("PFrom").getAsInt(), to = body.get("PTo").getAsInt();
        JsonArray rows = seed.getAsJsonObject("tasks").getAsJsonArray("rows");
        List<String[]> where = whereTerms(str(body, "PStrWhere"));
        for (String[] term : where) {
            boolean known = false;
            for (JsonElement e : rows) known |= e.getAsJsonObject().has(term[0]);
            if (!known) throw new HttpError(400, "Invalid column name '" + term[0] + "'");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : rows) {
            JsonObject t = e.getAsJsonObject();
            boolean match = user.equalsIgnoreCase(str(t, "AssingTo")) && t.get("EumTaskStatus").getAsInt() == state;
            for (String[] term : where) match &= term[1].equalsIgnoreCase(str(t, term[0]));
            if (match) found.add(t);
        }
        JsonArray page = new JsonArray();
        for (int row = Math.max(from, 1); row <= Math.min(to, found.size()); row++) {
            JsonObject t = found.get(row - 1).deepCopy();
            t.addProperty("RowNumber", row);
            t.addProperty("TotalRow", found.size());
            page.add(t);
        }
        return Reply.json(page);
    }

    /** The terms of a where clause as {field, value}; empty for none. */
    static List<String[]> whereTerms(String where) {
        List<String[]> terms = new ArrayList<>();
        String text = where == null ? "" : where.trim();
        Matcher m = WHERE_TERM.matcher(text);
        for (int at = 0; at < text.length(); at = m.end()) {
            m.region(at, text.length());
            if (!m.lookingAt() || m.group(1) == null && !terms.isEmpty())
                throw new HttpError(400, "Incorrect syntax in the where clause near '" + text.substring(at) + "'");
            terms.add(new String[]{m.group(2), m.group(3).replace("''", "'")});
        }
        return terms;
    }

    // ---------------------------------------------------------------- notification service (messages) and MQTT broker

    /**
     * Starts the MQTT broker (moquette, in memory) on the host and port of the served config's setting.root.mqtt.
     * A client logs in with its user name and the session's .ASPXAUTH token as password.
     */
    private void startBroker() {
        java.net.URI url = java.net.URI.create(str(seed.getAsJsonObject("config").getAsJsonObject("sets").getAsJsonObject("standin"), "setting.root.mqtt"));
        java.util.Properties p = new java.util.Properties();
        p.setProperty("host", url.getHost());
        p.setProperty("port", String.valueOf(url.getPort()));
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        // a first CONNECT in a test JVM loads (and instruments) the broker's classes: give it more than the 10 s default
        p.setProperty("netty.channel_timeout.seconds", "60");
        io.moquette.broker.Server b = new io.moquette.broker.Server();
        try {
            b.startServer(new io.moquette.broker.config.MemoryConfig(p), null, null, (clientId, username, password) -> {
                synchronized (this) {
                    Session s = password == null ? null : sessions.get(new String(password, StandardCharsets.UTF_8));
                    return s != null && str(s.user, "UserName").equalsIgnoreCase(username);
                }
            }, null);
            broker = b;
            System.err.println("stand-in: MQTT broker on " + url);
        } catch (Exception e) {
            b.stopServer();
            System.err.println("stand-in: no MQTT broker on " + url + " (" + e + "); taking it that one runs already");
        }
    }

    /** The stored notifications: the seed's messages at first, then each one saved. */
    private List<JsonObject> notifications() {
        if (notifications != null) return notifications;
        notifications = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonObject("messages").getAsJsonArray("rows")) {
            JsonObject m = e.getAsJsonObject(), n = new JsonObject();
            JsonObject user = findUser("GUID", str(m, "user"));
            n.addProperty("UserId", str(user, "GUID"));
            n.addProperty("UserFullName", str(user, "FirstName") + " " + str(user, "LastName") + " (" + str(user, "UserName") + ")");
            n.addProperty("SystemId", "com.garmeria.messaging");
            n.addProperty("EventId", "com.garmeria.messaging.events.message");
            JsonArray data = new JsonArray();
            JsonObject text = new JsonObject();
            text.addProperty("Key", "message");
            text.addProperty("Value", str(m, "text"));
            data.add(text);
            n.add("EventData", data);
            notifications.add(schedule(n, str(m, "topic"), java.time.Instant.parse(str(m, "at")).toEpochMilli()));
        }
        return notifications;
    }

    /** Gives the notification a new Id and its ScheduledMessage (on the topic, at the time) in EventData. */
    private JsonObject schedule(JsonObject n, String topic, long time) {
        String id = UUID.randomUUID().toString();
        n.addProperty("Id", id);
        n.addProperty("CreationDateTime", "/Date(" + time + ")/");
        JsonObject message = new JsonObject();
        message.addProperty("Id", UUID.randomUUID().toString());
        message.addProperty("NotificationId", id);
        message.addProperty("CreationDateTime", "/Date(" + time + ")/");
        message.addProperty("DeliveryType", "1");
        message.addProperty("Address", topic);
        JsonArray data = new JsonArray();
        if (n.has("EventData") && n.get("EventData").isJsonArray())
            for (JsonElement e : n.getAsJsonArray("EventData"))
                if (!"ScheduledMessage".equals(str(e.getAsJsonObject(), "Key"))) data.add(e);
        JsonObject scheduled = new JsonObject();
        scheduled.addProperty("Key", "ScheduledMessage");
        scheduled.addProperty("Value", GSON.toJson(message));
        data.add(scheduled);
        n.add("EventData", data);
        return n;
    }

    /** The notification's ScheduledMessage, or null. */
    private static JsonObject scheduledMessage(JsonObject n) {
        if (n.has("EventData") && n.get("EventData").isJsonArray())
            for (JsonElement e : n.getAsJsonArray("EventData"))
                if ("ScheduledMessage".equals(str(e.getAsJsonObject(), "Key")))
                    return JsonParser.parseString(str(e.getAsJsonObject(), "Value")).getAsJsonObject();
        return null;
    }

    /** ms of a WCF date "/Date(ms)/" or "/Date(ms+hhmm)/". */
    private static long msDate(String date) {
        Matcher m = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/").matcher(date == null ? "" : date);
        if (!m.matches()) throw new HttpError(400, "not a /Date(ms)/ date: " + date);
        return Long.parseLong(m.group(1));
    }

    /** An MQTT topic filter: the topic itself, or ending in "#" for that level and every one below it. */
    static boolean topicMatches(String filter, String topic) {
        if (!filter.endsWith("#")) return filter.equals(topic);
        String prefix = filter.substring(0, filter.length() - 1);
        return topic.startsWith(prefix) || prefix.endsWith("/") && topic.equals(prefix.substring(0, prefix.length() - 1));
    }

    /** {topic, to, count} -> the topic's notifications scheduled before "to", newest first, at most count. */
    private Reply getHistoricalNotificationsInTopic(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        session(req, body);
        String topic = str(body, "topic");
        long to = msDate(str(body, "to"));
        int count = body.get("count").getAsInt();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : notifications()) {
            JsonObject m = scheduledMessage(n);
            if (topic != null && topicMatches(topic, str(m, "Address")) && msDate(str(m, "CreationDateTime")) < to) found.add(n);
        }
        found.sort((a, b) -> Long.compare(msDate(str(scheduledMessage(b), "CreationDateTime")), msDate(str(scheduledMessage(a), "CreationDateTime"))));
        JsonArray page = new JsonArray();
        for (JsonObject n : found.subList(0, Math.min(Math.max(count, 0), found.size()))) page.add(n);
        JsonObject result = new JsonObject();
        result.add("GetHistoricalNotificationsInTopicResult", page);
        return Reply.json(result);
    }

    /**
     * {notification} -> its new Id. The topic is the Address of the ScheduledMessage the sender gives; the stand-in
     * schedules it now, stores it and publishes it (JSON) on that topic.
     */
    private Reply saveNotification(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        session(req, body);
        if (!body.has("notification") || !body.get("notification").isJsonObject()) throw new HttpError(400, "no notification");
        JsonObject n = body.getAsJsonObject("notification");
        JsonObject m = scheduledMessage(n);
        String topic = str(m, "Address");
        if (topic == null || topic.isEmpty() || topic.contains("#") || topic.contains("+")) throw new HttpError(400, "no topic (ScheduledMessage.Address)");
        lastMessageTime = Math.max(System.currentTimeMillis(), lastMessageTime + 1);
        notifications().add(schedule(n, topic, lastMessageTime));
        byte[] payload = GSON.toJson(n).getBytes(StandardCharsets.UTF_8);
        io.moquette.broker.Server b = broker;
        if (b != null)
            java.util.concurrent.CompletableFuture.runAsync(() -> b.internalPublish(io.netty.handler.codec.mqtt.MqttMessageBuilders.publish().topicName(topic).retained(false)
                    .qos(io.netty.handler.codec.mqtt.MqttQoS.AT_LEAST_ONCE).payload(io.netty.buffer.Unpooled.wrappedBuffer(payload)).build(), "stand-in"));
        JsonObject result = new JsonObject();
        result.addProperty("SaveNotificationResult", str(n, "Id"));
        return Reply.json(result);
    }

    /**
     * {pUser, PageIndex, PageSize} -> {"UserList": page of users}: the user of pUser.GUID, else those whose user name,
     * first or last name contains pUser's UserName, FirstName or LastName.
     */
    private Reply searchUsersPaging(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        session(req, body);
        JsonObject q = body.getAsJsonObject("pUser");
        String guid = str(q, "GUID");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            boolean match = guid != null && guid.equalsIgnoreCase(str(u, "GUID"));
            for (String k : new String[]{"UserName", "FirstName", "LastName"})
                for (String f : new String[]{"UserName", "FirstName", "LastName"})
                    match |= guid == null && str(q, k) != null && !str(q, k).isEmpty() && str(u, f).toLowerCase().contains(str(q, k).toLowerCase());
            if (match) found.add(u);
        }
        int size = body.get("PageSize").getAsInt(), from = body.get("PageIndex").getAsInt() * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, found.size()); i++) page.add(userJson(found.get(i)));
        JsonObject result = new JsonObject();
        result.add("UserList", page);
        return Reply.json(result);
    }

    // ---------------------------------------------------------------- task steps (task service), report viewer, building police

    /** {PNidTask} -> ClsTaskInfo: the task, its state and workflow, who it may go to, its comments, forms and reports. */
    private Reply getTaskInfo(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        session(req, body);
        JsonObject row = taskRowById(str(body, "PNidTask"));
        if (row == null) throw new HttpError(404, "no task " + str(body, "PNidTask"));
        return Reply.json(taskInfoOf(row));
    }

    /** {PComments:{Comments, NidProc, NidUser, UserName}} -> the stored comment; an empty comment is refused. */
    private Reply addComments(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        Session s = session(req, body);
        JsonObject c = body.getAsJsonObject("PComments");
        if (str(c, "Comments") == null || str(c, "Comments").trim().isEmpty()) throw new HttpError(400, "Comments is empty");
        if (!str(s.user, "GUID").equalsIgnoreCase(str(c, "NidUser"))) throw new HttpError(403, "NidUser is not this session's user");
        if (procRows(str(c, "NidProc")).isEmpty()) throw new HttpError(404, "no process " + str(c, "NidProc"));
        return Reply.json(addTaskComment(str(c, "NidProc"), s.user, str(c, "UserName"), str(c, "Comments")));
    }

    /** {PTaskAssignment:{Comments, NidTask, NidUserRole, ...}} -> the assignment; NidTask is the empty UUID when refused. */
    private Reply assignTask(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        Session s = session(req, body);
        JsonObject a = body.getAsJsonObject("PTaskAssignment").deepCopy();
        JsonObject row = myOpenTask(s, str(a, "NidTask"));
        JsonObject to = findUser("GUID", str(a, "NidUserRole"));
        if (row == null || to == null || !taskState(row).getAsJsonArray("users").contains(new JsonPrimitive(str(to, "GUID")))) {
            a.addProperty("NidTask", EMPTY_UUID);
            return Reply.json(a);
        }
        row.addProperty("AssingTo", str(to, "GUID"));
        row.addProperty("AssingToUserName", str(to, "UserName"));
        if (str(a, "Comments") != null && !str(a, "Comments").trim().isEmpty())
            addTaskComment(str(row, "NidProc"), s.user, null, str(a, "Comments"));
        return Reply.json(a);
    }

    /** {PnidProc, PStateName} -> [Task]: the process's closed tasks at the states that state may send back to. */
    private Reply getTaskListForSendToBack(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        session(req, body);
        List<JsonObject> rows = procRows(str(body, "PnidProc"));
        if (rows.isEmpty()) throw new HttpError(404, "no process " + str(body, "PnidProc"));
        JsonObject state = workflowOf(rows.get(0)).getAsJsonObject("states").getAsJsonObject(str(body, "PStateName"));
        JsonArray list = new JsonArray();
        for (JsonObject r : rows)
            if (state != null && r.get("EumTaskStatus").getAsInt() == 1 && state.getAsJsonArray("back").contains(new JsonPrimitive(taskStateName(r))))
                list.add(dtoTask(r));
        return Reply.json(list);
    }

    /** {PObj:{Comments, NidTask, NidUser, StateToBack: a task of the back list, UserName}} -> PObj, NidBack = the new task; NidTask empty when refused. */
    private Reply sendToBack(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        Session s = session(req, body);
        JsonObject o = body.getAsJsonObject("PObj").deepCopy();
        JsonObject row = myOpenTask(s, str(o, "NidTask"));
        JsonObject to = o.has("StateToBack") ? taskRowById(str(o.getAsJsonObject("StateToBack"), "NidTask")) : null;
        JsonObject holder = to == null ? null : findUser("GUID", str(to, "AssingTo"));
        if (row == null || holder == null || !str(to, "NidProc").equalsIgnoreCase(str(row, "NidProc")) || to.get("EumTaskStatus").getAsInt() != 1
                || !taskState(row).getAsJsonArray("back").contains(new JsonPrimitive(taskStateName(to)))) {
            o.addProperty("NidTask", EMPTY_UUID);
            return Reply.json(o);
        }
        JsonObject next = nextTask(row, s.user, taskStateName(to), holder, str(to, "ProcBookmark"));
        if (str(o, "Comments") != null && !str(o, "Comments").trim().isEmpty())
            addTaskComment(str(row, "NidProc"), s.user, str(o, "UserName"), str(o, "Comments"));
        o.addProperty("NidBack", str(next, "NidTask"));
        return Reply.json(o);
    }

    /**
     * {PNidTask, PBookmark, PResult} -> InteractiveMessage: where the task's state leads. A question (MessageType 2) names its
     * bookmark; asked again with that bookmark and an answer id, it goes on to that answer's next question or state. A state
     * gives MessageType 0 with its title and its users as the receivers; Result.BookMark is then the state's name.
     */
    private Reply interactive(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        Session s = session(req, body);
        JsonObject row = myOpenTask(s, str(body, "PNidTask"));
        if (row == null) throw new HttpError(403, "not an open task of this user");
        JsonObject node = taskState(row).getAsJsonObject("next");
        JsonObject asked = node == null || str(body, "PBookmark") == null ? null : question(node, str(body, "PBookmark"));
        if (asked != null) {
            node = null;
            for (JsonElement a : asked.getAsJsonArray("Answers"))
                if (a.getAsJsonObject().get("Id").getAsInt() == body.get("PResult").getAsInt()) node = a.getAsJsonObject().getAsJsonObject("next");
        }
        if (node == null) throw new HttpError(400, "no next step here");
        JsonObject message = new JsonObject(), result = new JsonObject(), reply = new JsonObject();
        message.addProperty("StateGuid", str(workflowOf(row), "NidWorkflowDeff"));
        if (node.has("Question")) {
            JsonObject q = new JsonObject();
            JsonArray answers = new JsonArray();
            for (JsonElement e : node.getAsJsonArray("Answers")) {
                JsonObject a = new JsonObject();
                a.add("<AnswerId>k__BackingField", e.getAsJsonObject().get("Id"));
                a.add("<Answer>k__BackingField", e.getAsJsonObject().get("Answer"));
                answers.add(a);
            }
            q.addProperty("BookmarkName", str(node, "Bookmark"));
            q.addProperty("Question", str(node, "Question"));
            q.add("AnswerList", answers);
            message.addProperty("MessageType", 2);
            message.add("Question", q);
            result.addProperty("BookMark", str(node, "Bookmark"));
        } else {
            JsonObject target = workflowOf(row).getAsJsonObject("states").getAsJsonObject(str(node, "to"));
            JsonObject assign = new JsonObject();
            JsonArray receivers = new JsonArray();
            for (JsonElement g : target.getAsJsonArray("users")) {
                JsonObject u = findUser("GUID", g.getAsString()), r = new JsonObject();
                r.addProperty("Id", str(u, "GUID"));
                r.addProperty("Title", str(u, "FirstName") + " " + str(u, "LastName"));
                r.addProperty("UserGroup", 0);
                receivers.add(r);
            }
            assign.addProperty("PercentOfWorkflow", 0);
            assign.addProperty("SenderType", "User");
            assign.addProperty("TaskTitel", str(target, "Titel"));
            assign.addProperty("TaskType", 0);
            assign.add("SelectUserGroup", receivers);
            assign.add("TaskPerFormer", new JsonArray());
            assign.add("TaskReport", new JsonArray());
            message.addProperty("MessageType", 0);
            message.add("AssingTask", assign);
            result.addProperty("BookMark", str(node, "to"));
        }
        result.addProperty("NidProc", str(row, "NidProc"));
        result.add("Result", body.get("PResult"));
        reply.add("Message", message);
        reply.addProperty("Nidtask", str(row, "NidTask"));
        reply.add("Result", result);
        return Reply.json(reply);
    }

    /** {PtaskToUser:{NidTaskForClose, WorkflowStateName, Task:{AssingTo, ProcBookmark, ...}}} -> closes that task, opens the next one. */
    private Reply createTask(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        Session s = session(req, body);
        JsonObject p = body.getAsJsonObject("PtaskToUser"), t = p.getAsJsonObject("Task");
        JsonObject row = myOpenTask(s, str(p, "NidTaskForClose"));
        JsonObject holder = findUser("GUID", str(t, "AssingTo"));
        JsonObject reply = new JsonObject(), errors = new JsonObject();
        JsonArray bizErrors = new JsonArray();
        errors.add("BizErrors", bizErrors);
        errors.add("Requirements", new JsonArray());
        reply.add("ErrorResult", errors);
        String state = str(p, "WorkflowStateName");
        if (row == null) bizErrors.add(bizError("TaskClosed", "کار باز نیست یا متعلق به کاربر نیست"));
        else if (!workflowOf(row).getAsJsonObject("states").has(state)) bizErrors.add(bizError("NoState", "مرحله " + state + " در این گردش کار نیست"));
        else if (holder == null) bizErrors.add(bizError("NoUser", "گیرنده یافت نشد"));
        if (bizErrors.size() > 0) return Reply.json(reply);
        JsonObject next = nextTask(row, s.user, state, holder, str(t, "ProcBookmark"));
        reply.addProperty("NidTaskForClose", str(row, "NidTask"));
        reply.addProperty("WorkflowStateName", state);
        reply.addProperty("NidTask", str(next, "NidTask"));
        return Reply.json(reply);
    }

    /** {PropName, PropTitle, PropValue, PropType}: kept on the open task of the process that SendKartabl gave PropValue for. */
    private Reply changeTaskExtendedProp(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        session(req, body);
        for (JsonElement e : seed.getAsJsonObject("police").getAsJsonArray("kartabl"))
            if (str(e.getAsJsonObject(), "SendKartabl_Value").equals(str(body, "PropValue")))
                for (JsonObject r : procRows(str(e.getAsJsonObject(), "NidProc")))
                    if (r.get("EumTaskStatus").getAsInt() == 0) {
                        if (!r.has("ExtendedProps")) r.add("ExtendedProps", new JsonArray());
                        r.getAsJsonArray("ExtendedProps").add(body);
                        return Reply.json(true);
                    }
        throw new HttpError(404, "no process was sent to the police cartable with " + str(body, "PropValue"));
    }

    /** GET ?ReportPath=<ReportUrl>&ReportParameter=NidProc;..,District;..,TokenKey;..,NIdUser;.. -> the report's page for that process. */
    private Reply reportViewer(Req req) {
        requireMethod(req, "GET");
        Map<String, String> q = params(req.query), params = new HashMap<>();
        for (String kv : q.getOrDefault("ReportParameter", "").split(","))
            if (kv.contains(";")) params.put(kv.substring(0, kv.indexOf(';')), kv.substring(kv.indexOf(';') + 1));
        List<JsonObject> rows = procRows(params.get("NidProc"));
        JsonObject report = null;
        for (JsonObject r : rows)
            for (JsonElement e : workflowOf(r).getAsJsonArray("reports"))
                if (str(e.getAsJsonObject(), "ReportUrl").equals(q.get("ReportPath"))) report = e.getAsJsonObject();
        if (report == null) throw new HttpError(404, "no report " + q.get("ReportPath") + " for process " + params.get("NidProc"));
        JsonObject p = rows.get(0);
        String html = "<html><head><meta charset=\"utf-8\"><title>" + str(report, "ReportTitel") + "</title></head><body><h1>"
                + str(report, "ReportTitel") + "</h1><p>" + str(p, "WorkflowTitel") + " " + str(p, "NidWorkItem") + "</p><p>"
                + str(p, "BizCode") + " " + str(p, "ProcRequester") + "</p><p>District " + params.get("District") + "</p></body></html>";
        return Reply.of(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** {pNidProc} -> {SealedOperationList, ErrorResult}: the process's sealing operations; a BizError when it has none. */
    private Reply getSealedOperationList(Req req) {
        requireMethod(req, "POST");
        String proc = str(req.json(), "pNidProc");
        JsonArray sealed = sealedOperations(proc);
        JsonObject reply = new JsonObject(), errors = new JsonObject();
        JsonArray bizErrors = new JsonArray();
        if (sealed.size() == 0) bizErrors.add(bizError("NotSealed", "پرونده پلمب نشده است"));
        errors.add("BizErrors", bizErrors);
        reply.add("SealedOperationList", sealed);
        reply.add("ErrorResult", errors);
        return Reply.json(reply);
    }

    /** {pNidProc} -> the process's open task info with an ErrorResult: a BizError unless its last sealing order is confirmed. */
    private Reply checkIsConfirmLastSealedOrder(Req req) {
        requireMethod(req, "POST");
        String proc = str(req.json(), "pNidProc");
        JsonArray sealed = sealedOperations(proc);
        JsonObject reply = new JsonObject();
        for (JsonObject r : procRows(proc))
            if (r.get("EumTaskStatus").getAsInt() == 0) reply = taskInfoOf(r);
        JsonObject errors = new JsonObject();
        JsonArray bizErrors = new JsonArray();
        if (sealed.size() == 0 || !bool(sealed.get(sealed.size() - 1).getAsJsonObject(), "Confirmed"))
            bizErrors.add(bizError("NotConfirmed", "آخرین دستور پلمب تایید نشده است"));
        errors.add("BizErrors", bizErrors);
        reply.add("ErrorResult", errors);
        return Reply.json(reply);
    }

    /** {pDistrict, pNidProc, pUser:{UserGuid}, pDtoWorkflowData:{StateName, WorkflowGuid}} -> {FormulaErrorCode 1, SendKartabl_Value} once kept. */
    private Reply sendKartabl(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json(), data = body.getAsJsonObject("pDtoWorkflowData");
        JsonObject open = null;
        for (JsonObject r : procRows(str(body, "pNidProc")))
            if (r.get("EumTaskStatus").getAsInt() == 0) open = r;
        JsonObject reply = new JsonObject(), errors = new JsonObject();
        JsonArray bizErrors = new JsonArray();
        if (open == null || !str(open, "BizCode").split("-")[0].equals(str(body, "pDistrict"))
                || !taskStateName(open).equals(str(data, "StateName")) || !str(workflowOf(open), "NidWorkflowDeff").equalsIgnoreCase(str(data, "WorkflowGuid")))
            bizErrors.add(bizError("NoTask", "پرونده در این منطقه و مرحله یافت نشد"));
        else if (findUser("GUID", str(body.getAsJsonObject("pUser"), "UserGuid")) == null)
            bizErrors.add(bizError("NoUser", "کاربر یافت نشد"));
        String value = bizErrors.size() == 0 ? UUID.randomUUID().toString() : "";
        if (bizErrors.size() == 0) {
            JsonObject sent = body.deepCopy();
            sent.addProperty("NidProc", str(body, "pNidProc"));
            sent.addProperty("SendKartabl_Value", value);
            seed.getAsJsonObject("police").getAsJsonArray("kartabl").add(sent);
        }
        errors.add("BizErrors", bizErrors);
        reply.addProperty("FormulaErrorCode", bizErrors.size() == 0 ? 1 : 0);
        reply.addProperty("SendKartabl_Value", value);
        reply.add("ErrorResult", errors);
        return Reply.json(reply);
    }

    private JsonObject taskRowById(String nidTask) {
        for (JsonElement e : seed.getAsJsonObject("tasks").getAsJsonArray("rows"))
            if (e.getAsJsonObject().get("NidTask").getAsString().equalsIgnoreCase(nidTask)) return e.getAsJsonObject();
        return null;
    }

    /** The task when it is open and the session user's, else null. */
    private JsonObject myOpenTask(Session s, String nidTask) {
        JsonObject row = taskRowById(nidTask);
        return row != null && row.get("EumTaskStatus").getAsInt() == 0 && str(s.user, "GUID").equalsIgnoreCase(str(row, "AssingTo")) ? row : null;
    }

    private List<JsonObject> procRows(String nidProc) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonObject("tasks").getAsJsonArray("rows"))
            if (e.getAsJsonObject().get("NidProc").getAsString().equalsIgnoreCase(nidProc)) rows.add(e.getAsJsonObject());
        return rows;
    }

    private JsonObject workflowOf(JsonObject row) {
        return seed.getAsJsonObject("workflows").getAsJsonObject(str(row, "WorkflowTitel"));
    }

    /** The task's state: its WorkflowStateName, else the state of its workflow titled as the task. */
    private String taskStateName(JsonObject row) {
        if (str(row, "WorkflowStateName") != null) return str(row, "WorkflowStateName");
        for (Map.Entry<String, JsonElement> e : workflowOf(row).getAsJsonObject("states").entrySet())
            if (str(e.getValue().getAsJsonObject(), "Titel").equals(str(row, "TaskTitel"))) return e.getKey();
        throw new IllegalStateException("task " + str(row, "NidTask") + " is at no state of its workflow");
    }

    private JsonObject taskState(JsonObject row) {
        return workflowOf(row).getAsJsonObject("states").getAsJsonObject(taskStateName(row));
    }

    /** The question node with that bookmark at or below node, or null. */
    private static JsonObject question(JsonObject node, String bookmark) {
        if (!node.has("Question")) return null;
        if (bookmark.equals(str(node, "Bookmark"))) return node;
        for (JsonElement a : node.getAsJsonArray("Answers")) {
            JsonObject found = question(a.getAsJsonObject().getAsJsonObject("next"), bookmark);
            if (found != null) return found;
        }
        return null;
    }

    /** Closes the task and opens the process's next task at that state for the holder. */
    private JsonObject nextTask(JsonObject row, JsonObject by, String state, JsonObject holder, String bookmark) {
        String[] now = jalaliNow();
        row.addProperty("EumTaskStatus", 1);
        row.addProperty("TaskCloseDate", now[0]);
        row.addProperty("TaskCloseTime", now[1]);
        JsonObject next = new JsonObject();
        for (String k : new String[]{"NidProc", "NidWorkItem", "WorkflowTitel", "StartDate", "Starttime", "ProcRequester", "ProcInitiatorName", "BizCode", "TaskArea"})
            next.add(k, row.get(k));
        next.addProperty("NidTask", UUID.randomUUID().toString());
        next.addProperty("AssingTo", str(holder, "GUID"));
        next.addProperty("AssingToUserName", str(holder, "UserName"));
        next.addProperty("EumTaskStatus", 0);
        next.addProperty("IsOpen", false);
        next.addProperty("TaskTitel", str(workflowOf(row).getAsJsonObject("states").getAsJsonObject(state), "Titel"));
        next.addProperty("WorkflowStateName", state);
        next.addProperty("ProcBookmark", bookmark);
        next.addProperty("TaskStartDate", now[0]);
        next.addProperty("CreatedBy", str(by, "GUID"));
        next.addProperty("CreatedByName", str(by, "FirstName") + " " + str(by, "LastName"));
        seed.getAsJsonObject("tasks").getAsJsonArray("rows").add(next);
        return next;
    }

    private JsonObject dtoTask(JsonObject row) {
        JsonObject t = new JsonObject();
        for (String k : new String[]{"NidTask", "NidProc", "AssingTo", "AssingToUserName", "CreatedBy", "CreatedByName", "EumTaskStatus", "IsOpen",
                "ProcBookmark", "TaskArea", "TaskTitel", "TaskStartDate", "TaskCloseDate", "TaskCloseTime"})
            if (row.has(k)) t.add(k, row.get(k));
        t.addProperty("WorkflowStateName", taskStateName(row));
        return t;
    }

    private JsonObject taskInfoOf(JsonObject row) {
        JsonObject wf = workflowOf(row), state = taskState(row), info = new JsonObject();
        String stateName = taskStateName(row), wfId = str(wf, "NidWorkflowDeff");
        JsonObject states = new JsonObject(), instance = new JsonObject(), props = new JsonObject();
        states.addProperty("NidWorkflowDeff", wfId);
        states.addProperty("SenderType", "User");
        states.addProperty("StateType", str(state, "StateType"));
        states.addProperty("Titel", str(state, "Titel"));
        states.addProperty("WorkflowStateName", stateName);
        JsonArray assignment = new JsonArray(), back = new JsonArray(), funcs = new JsonArray(), comments = new JsonArray();
        for (JsonElement g : state.getAsJsonArray("users")) {
            JsonObject u = findUser("GUID", g.getAsString());
            if (str(u, "GUID").equalsIgnoreCase(str(row, "AssingTo"))) continue;
            JsonObject a = new JsonObject();
            a.addProperty("NidAssign", assignment.size() + 1);
            a.addProperty("NidUser", str(u, "GUID"));
            a.addProperty("NidWorkflowDeff", wfId);
            a.addProperty("UserName", str(u, "UserName"));
            a.addProperty("UserRoleType", 0);
            a.addProperty("WorkflowStateName", stateName);
            assignment.add(a);
        }
        for (JsonElement b : state.getAsJsonArray("back")) {
            JsonObject o = new JsonObject();
            o.add("WorkflowStateName", b);
            back.add(o);
        }
        if (state.has("RunBuiltInFunc"))
            for (JsonElement f : state.getAsJsonArray("RunBuiltInFunc")) {
                JsonObject o = new JsonObject();
                o.add("FuncName", f);
                o.addProperty("Nid", funcs.size() + 1);
                o.addProperty("WorkflowStateName", stateName);
                funcs.add(o);
            }
        for (JsonElement c : seed.getAsJsonArray("taskComments"))
            if (str(c.getAsJsonObject(), "NidProc").equalsIgnoreCase(str(row, "NidProc"))) comments.add(c);
        for (String k : new String[]{"BizCode", "NidProc", "NidWorkItem", "WorkflowTitel", "ProcRequester", "ProcInitiatorName", "StartDate"})
            instance.add(k, row.get(k));
        instance.add("StartTime", row.get("Starttime"));
        instance.add("ProcArea", row.get("TaskArea"));
        instance.addProperty("NidWorkflowDeff", wfId);
        props.add("PropList", row.has("ExtendedProps") ? row.get("ExtendedProps") : new JsonArray());
        info.add("ApprovalTask", new JsonArray());
        info.add("AssingTaskDef", new JsonArray());
        info.add("BackStates", back);
        info.add("Comments", comments);
        info.add("DtoTask", dtoTask(row));
        info.add("ExtendedProp", props);
        info.add("FormPerformer", wf.get("forms"));
        info.add("ReportPerformer", wf.get("reports"));
        info.add("RunBuiltInFunc", funcs);
        info.add("StatesInfo", states);
        info.add("TaskAssignment", assignment);
        info.add("WorkflowInstance", instance);
        return info;
    }

    private JsonObject addTaskComment(String nidProc, JsonObject user, String userName, String text) {
        String[] now = jalaliNow();
        JsonArray all = seed.getAsJsonArray("taskComments");
        JsonObject c = new JsonObject();
        c.addProperty("NidComments", all.size() + 1);
        c.addProperty("NidProc", nidProc);
        c.addProperty("Comments", text);
        c.addProperty("CommentsDate", now[0]);
        c.addProperty("CommentsTime", now[1]);
        c.addProperty("NidUser", str(user, "GUID"));
        c.addProperty("UserName", userName != null ? userName : str(user, "FirstName") + " " + str(user, "LastName"));
        all.add(c);
        return c;
    }

    private JsonArray sealedOperations(String nidProc) {
        JsonObject sealed = seed.getAsJsonObject("police").getAsJsonObject("sealed");
        return nidProc != null && sealed.has(nidProc.toLowerCase()) ? sealed.getAsJsonArray(nidProc.toLowerCase()) : new JsonArray();
    }

    private static JsonObject bizError(String key, String title) {
        JsonObject e = new JsonObject();
        e.addProperty("ErrorAction", 0);
        e.addProperty("ErrorKey", key);
        e.addProperty("ErrorTitel", title);
        return e;
    }

    /** Today's Jalali (Persian calendar) date yyyy/MM/dd and the time HH:mm. */
    static String[] jalaliNow() {
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        int gy = now.getYear(), gm = now.getMonthValue(), gd = now.getDayOfMonth();
        int[] monthDays = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + monthDays[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30, jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        return new String[]{String.format("%04d/%02d/%02d", jy, jm, jd), String.format("%02d:%02d", now.getHour(), now.getMinute())};
    }

    // ---------------------------------------------------------------- archive

    /** GET ?pNosaziCode=&pCI_ArchiveGroup=&DeviceId=&ProfileId= -> {"GetArchiveBizCodeResult": {ArchiveBizCode, NosaziCode}, or null for a code without an archive}. */
    private Reply getArchiveBizCode(Req req) {
        requireMethod(req, "GET");
        session(req, null);
        String code = params(req.query).get("pNosaziCode");
        JsonObject codes = seed.getAsJsonObject("archive").getAsJsonObject("codes"), result = new JsonObject();
        if (code == null || !codes.has(code.trim())) {
            result.add("GetArchiveBizCodeResult", JsonNull.INSTANCE);
        } else {
            JsonObject r = new JsonObject();
            r.addProperty("ArchiveBizCode", codes.get(code.trim()).getAsString());
            r.addProperty("NosaziCode", code.trim());
            result.add("GetArchiveBizCodeResult", r);
        }
        return Reply.json(result);
    }

    /** GET getimages/<archiveBizCode>/<domain>/<profileId>/<deviceId> -> [{NidFile, Title}]: the archive's files ([] for an unknown code). */
    private Reply getImages(Req req) {
        requireMethod(req, "GET");
        session(req, null);
        String[] parts = req.rest.split("/");
        if (parts.length != 4) throw new HttpError(400, "expected getimages/<archiveBizCode>/<domain>/<profileId>/<deviceId>");
        JsonObject files = seed.getAsJsonObject("archive").getAsJsonObject("files");
        return Reply.json(files.has(parts[0]) ? files.get(parts[0]) : new JsonArray());
    }

    /** GET ?FName=<NidFile>&ZoomLevel=<n>&BizCode=<nosazi or archive code>&DomainName= -> PNG of the file, 128*n px wide (full size, 1024, for n <= 0). */
    private Reply archiveImage(Req req) {
        requireMethod(req, "GET");
        Map<String, String> q = params(req.query);
        JsonObject file = archiveFile(q.get("BizCode"), q.get("FName"));
        int zoom = Integer.parseInt(q.getOrDefault("ZoomLevel", "1")), width = zoom <= 0 ? 1024 : 128 * zoom;
        return Reply.of(200, "image/png", picture(file, width));
    }

    /**
     * POST form {FNames (comma separated NidFiles), BizCode (archive code), NIdUser, UserName, DomainName} -> the session id of a zip
     * of those files (text); GET ?SessionID= -> that zip (each file full size as <NidFile>.png).
     */
    private Reply downloadFile(Req req) throws IOException {
        if ("GET".equals(req.method)) {
            List<JsonObject> files = zipSessions.get(params(req.query).get("SessionID"));
            if (files == null) throw new HttpError(404, "no such download session");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (JsonObject f : files) {
                    zip.putNextEntry(new ZipEntry(str(f, "NidFile") + ".png"));
                    zip.write(picture(f, 1024));
                    zip.closeEntry();
                }
            }
            return Reply.of(200, "application/zip", out.toByteArray());
        }
        requireMethod(req, "POST");
        Map<String, String> q = params(new String(req.body, StandardCharsets.UTF_8));
        synchronized (DOWNLOAD_FORMS) {
            DOWNLOAD_FORMS.add(q);
        }
        List<JsonObject> files = new ArrayList<>();
        for (String name : q.getOrDefault("FNames", "").split(","))
            files.add(archiveFile(q.get("BizCode"), name.trim()));
        String id = UUID.randomUUID().toString().replace("-", "");
        zipSessions.put(id, files);
        return Reply.of(200, "text/plain; charset=utf-8", id.getBytes(StandardCharsets.UTF_8));
    }

    /** POST {pArchiveLog:[{BizCode, Eum_LogActionType, NIdLog, NIdUser, NidCategory, NidFile, UserName}], pNidCategory} -> true; stores each line (NIdLog given when empty). */
    private Reply archiveLog(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        Session s = session(req, body);
        for (JsonElement e : body.getAsJsonArray("pArchiveLog")) {
            JsonObject line = e.getAsJsonObject().deepCopy();
            if (!str(s.user, "GUID").equalsIgnoreCase(str(line, "NIdUser"))) throw new HttpError(403, "NIdUser is not this session's user");
            if (EMPTY_UUID.equals(str(line, "NIdLog"))) line.addProperty("NIdLog", UUID.randomUUID().toString());
            synchronized (ARCHIVE_LOG) {
                ARCHIVE_LOG.add(line);
            }
        }
        return Reply.json(true);
    }

    /** The archive log lines stored so far (what a later log read of the archive service would give). */
    public static List<JsonObject> archiveLogLines() {
        synchronized (ARCHIVE_LOG) {
            return new ArrayList<>(ARCHIVE_LOG);
        }
    }

    /** The zip download forms posted so far. */
    public static List<Map<String, String>> downloadForms() {
        synchronized (DOWNLOAD_FORMS) {
            return new ArrayList<>(DOWNLOAD_FORMS);
        }
    }

    /** The file NidFile of the archive of bizCode (a nosazi code or an archive code); 404 when it is not there. */
    private JsonObject archiveFile(String bizCode, String nidFile) {
        JsonObject archive = seed.getAsJsonObject("archive"), codes = archive.getAsJsonObject("codes");
        String code = bizCode != null && codes.has(bizCode) ? codes.get(bizCode).getAsString() : bizCode;
        if (code != null && archive.getAsJsonObject("files").has(code))
            for (JsonElement e : archive.getAsJsonObject("files").getAsJsonArray(code))
                if (str(e.getAsJsonObject(), "NidFile").equals(nidFile)) return e.getAsJsonObject();
        throw new HttpError(404, "no file " + nidFile + " in the archive of " + bizCode);
    }

    /** A plain placeholder PNG of a file, width x 3/4 width, in its NidFile's colour. */
    private static byte[] picture(JsonObject file, int width) {
        BufferedImage img = new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(str(file, "NidFile").hashCode() * 0x9E3779B1 & 0xFFFFFF));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- pano service (captures, their tiles and previews)

    /**
     * {lng, lat, layers[]} -> {Feature: the capture of those layers nearest to the point within pano.maxDistance metres
     * (null when none), with its Distance; Features: the nearest capture of each other layer there; PanoProvider: the
     * server of its tiles; Xml: null (the app asks fillxml=false)}.
     */
    private Reply getPanoDataInLayers(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        List<Integer> layers = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("layers")) layers.add(e.getAsInt());
        JsonObject feature = nearestCapture(body.get("lng").getAsDouble(), body.get("lat").getAsDouble(), layers, true);
        JsonArray features = new JsonArray();
        List<Integer> seen = new ArrayList<>(layers);
        for (JsonObject other; feature != null && (other = nearestCapture(feature.get("CenterX").getAsDouble(),
                feature.get("CenterY").getAsDouble(), seen, false)) != null; seen.add(other.get("LayerId").getAsInt()))
            features.add(other);
        JsonObject result = new JsonObject();
        result.add("Feature", feature);
        result.add("Features", features);
        result.addProperty("PanoProvider", str(seed.getAsJsonObject("pano"), "provider"));
        result.add("Xml", JsonNull.INSTANCE);
        return Reply.json(result);
    }

    /** The capture nearest to lng/lat within pano.maxDistance metres whose layer is (in) or is not (!in) one of layers; null if none. */
    private JsonObject nearestCapture(double lng, double lat, List<Integer> layers, boolean in) {
        JsonObject pano = seed.getAsJsonObject("pano"), best = null;
        double bestDistance = pano.get("maxDistance").getAsDouble();
        for (JsonElement e : pano.getAsJsonArray("captures")) {
            JsonObject c = e.getAsJsonObject();
            double x = Math.toRadians(c.get("CenterX").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            double d = 6371008.8 * Math.hypot(x, Math.toRadians(c.get("CenterY").getAsDouble() - lat));
            if (layers.contains(c.get("LayerId").getAsInt()) == in && d <= bestDistance) {
                best = c.deepCopy();
                best.addProperty("Distance", d);
                bestDistance = d;
            }
        }
        return best;
    }

    /**
     * GET ?cd=&preview=true -> the capture's preview, 256x128; ?cd=&x=&y=&z= -> its tile x,y at zoom z (0..2: 1, 2x1 and
     * 4x2 tiles of the 2:1 sphere, 512x256 at zoom 0, 512x512 above). Plain PNG placeholders in the capture's colour.
     */
    private Reply panoSphereProvider(Req req) throws IOException {
        requireMethod(req, "GET");
        Map<String, String> q = params(req.query);
        String cd = q.get("cd");
        boolean known = false;
        for (JsonElement e : seed.getAsJsonObject("pano").getAsJsonArray("captures")) known |= e.getAsJsonObject().get("cd").getAsString().equals(cd);
        if (!known) throw new HttpError(404, "no capture " + cd);
        int w = 256, h = 128;
        if (!"true".equals(q.get("preview"))) {
            int x = Integer.parseInt(q.get("x")), y = Integer.parseInt(q.get("y")), z = Integer.parseInt(q.get("z"));
            if (z < 0 || z > 2 || x < 0 || x >= 1 << z || y < 0 || y >= 1 << Math.max(z - 1, 0)) throw new HttpError(404, "no tile " + x + "," + y + "," + z);
            w = 512;
            h = z == 0 ? 256 : 512;
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(captureColour(cd)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Reply.of(200, "image/png", out.toByteArray());
    }

    /** A capture's colour: its hash turned round the hue circle by the golden ratio, so that neighbouring captures (cd 1 apart) differ. */
    public static int captureColour(String cd) {
        return Color.HSBtoRGB((float) (cd.hashCode() * 0.618034 % 1), 0.6f, 0.9f);
    }

    // ---------------------------------------------------------------- map service (layers, tiles, features, change sessions)

    /** One term of a map where clause: [and] Field = 'v' | Field like N'%v%' | Field in(a,b). */
    private static final Pattern MAP_TERM = Pattern.compile("(?i)\\s*(and\\s+)?(\\w+)\\s*(?:(=|like)\\s*N?'((?:[^']|'')*)'|in\\s*\\(([^)]*)\\))\\s*");
    /** Access sessions of CreateAccessWktLayerSession: id -> the users and groups it was made for. */
    private final Map<String, List<String>> accessSessions = new HashMap<>();

    private JsonObject map() {
        return seed.getAsJsonObject("map");
    }

    private JsonObject mapLayer(int id) {
        for (JsonElement e : map().getAsJsonArray("layers"))
            if (e.getAsJsonObject().get("ID").getAsInt() == id) return e.getAsJsonObject();
        throw new HttpError(400, "no such layer: " + id);
    }

    /** The GUIDs in a list such as 'guid','guid'. */
    private static List<String> idList(String ids) {
        List<String> list = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) if (!id.replace("'", "").trim().isEmpty()) list.add(id.replace("'", "").trim().toLowerCase());
        return list;
    }

    private List<JsonObject> layersOf(List<String> principals) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : map().getAsJsonArray("layers"))
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("Principals"))
                if (principals.contains(p.getAsString().toLowerCase()) && !list.contains(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        return list;
    }

    /** Whether the feature meets every term of the where clause (SQL Server's case-insensitive compare; like with %). */
    static boolean mapWhere(JsonObject f, String where) {
        String text = where == null ? "" : where.trim();
        Matcher m = MAP_TERM.matcher(text);
        boolean match = true;
        for (int at = 0; at < text.length(); at = m.end()) {
            m.region(at, text.length());
            if (!m.lookingAt()) throw new HttpError(400, "Incorrect syntax in the where clause near '" + text.substring(at) + "'");
            String field = m.group(2).equalsIgnoreCase("LayerId") ? "LayerId" : m.group(2);
            if (!f.has(field)) throw new HttpError(400, "Invalid column name '" + m.group(2) + "'");
            String value = f.get(field).isJsonNull() ? "" : f.get(field).getAsString();
            if (m.group(5) != null) {
                boolean in = false;
                for (String v : m.group(5).split(",")) in |= v.trim().replace("'", "").equalsIgnoreCase(value);
                match &= in;
            } else if (m.group(3).equalsIgnoreCase("like")) {
                StringBuilder re = new StringBuilder("(?is)");
                for (String part : m.group(4).replace("''", "'").split("%", -1)) re.append(Pattern.quote(part)).append(".*");
                match &= value.matches(re.substring(0, re.length() - 2));
            } else match &= m.group(4).replace("''", "'").equalsIgnoreCase(value);
        }
        return match;
    }

    /** The features that meet the where clause and meet (intersect) one of the WKTs, if any are given. */
    private List<JsonObject> features(String where, JsonArray wkts, Integer layer) throws com.vividsolutions.jts.io.ParseException {
        com.vividsolutions.jts.io.WKTReader reader = new com.vividsolutions.jts.io.WKTReader();
        List<com.vividsolutions.jts.geom.Geometry> shapes = new ArrayList<>();
        if (wkts != null) for (JsonElement w : wkts) shapes.add(reader.read(w.getAsString()));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : map().getAsJsonArray("features")) {
            JsonObject f = e.getAsJsonObject();
            if (layer != null && f.get("LayerId").getAsInt() != layer || !mapWhere(f, where)) continue;
            boolean meets = shapes.isEmpty();
            for (com.vividsolutions.jts.geom.Geometry s : shapes) meets |= s.intersects(reader.read(str(f, "Wkt")));
            if (meets) found.add(f);
        }
        return found;
    }

    /** {PNidUser} -> the user's map profile, or null. */
    private Reply getMapProfile(Req req) {
        JsonObject body = req.json();
        session(req, body);
        for (JsonElement e : map().getAsJsonArray("profiles"))
            if (str(e.getAsJsonObject(), "NidUser").equalsIgnoreCase(str(body, "PNidUser"))) return Reply.json(e);
        return Reply.json(JsonNull.INSTANCE);
    }

    /** {} -> the layer groups. */
    private Reply getLayerCharts(Req req) {
        session(req, req.json());
        return Reply.json(map().get("charts"));
    }

    /** {PNidUserOrGroup: "'guid','guid'"} -> the layers listed to any of them; an api key alone (map2) needs no login. */
    private Reply getLayerList(Req req) {
        JsonObject body = req.json();
        if (!map().getAsJsonArray("apiKeys").contains(new JsonPrimitive(str(body, "PNidUserOrGroup").replace("'", "").toLowerCase())))
            session(req, body);
        JsonArray list = new JsonArray();
        for (JsonObject layer : layersOf(idList(str(body, "PNidUserOrGroup")))) {
            JsonObject l = layer.deepCopy();
            l.remove("Principals");
            list.add(l);
        }
        return Reply.json(list);
    }

    /** {PlayerId} -> the layer's extended fields. */
    private Reply getLayerExtendFieldHeader(Req req) {
        JsonObject body = req.json();
        session(req, body);
        JsonElement fields = map().getAsJsonObject("fields").get(String.valueOf(mapLayer(body.get("PlayerId").getAsInt()).get("ID").getAsInt()));
        return Reply.json(fields == null ? new JsonArray() : fields);
    }

    /** {PNidDomain} -> the domain and its values, or null. */
    private Reply getDomainInfo(Req req) {
        JsonObject body = req.json();
        session(req, body);
        JsonElement domain = map().getAsJsonObject("domains").get(str(body, "PNidDomain").toLowerCase());
        return Reply.json(domain == null ? JsonNull.INSTANCE : domain);
    }

    /**
     * {PNIdSession, PLayerId, PStrWktList, PFrom, Pto, PWhere} -> the layer's features (rows PFrom..Pto, 1-based) that meet
     * the where clause and the WKTs; a domain field shows its domain value.
     */
    private Reply getExtendedProp(Req req) throws Exception {
        JsonObject body = req.json();
        session(req, body);
        int layer = mapLayer(body.get("PLayerId").getAsInt()).get("ID").getAsInt();
        List<JsonObject> found = features(str(body, "PWhere"), body.getAsJsonArray("PStrWktList"), layer);
        JsonArray page = new JsonArray();
        for (int row = Math.max(body.get("PFrom").getAsInt(), 1); row <= Math.min(body.get("Pto").getAsInt(), found.size()); row++) {
            JsonObject f = found.get(row - 1).deepCopy();
            for (JsonElement h : map().getAsJsonObject("fields").getAsJsonArray(String.valueOf(layer))) {
                JsonObject domain = map().getAsJsonObject("domains").getAsJsonObject(String.valueOf(str(h.getAsJsonObject(), "NidDomain")).toLowerCase());
                String field = str(h.getAsJsonObject(), "FeildName");
                if (domain != null && f.has(field))
                    for (JsonElement v : domain.getAsJsonArray("Domain_Values"))
                        if (str(v.getAsJsonObject(), "DomainKey").equals(str(f, field))) f.add(field, v.getAsJsonObject().get("DomainValue"));
            }
            f.addProperty("RowNumber", row);
            f.addProperty("TotalRow", found.size());
            page.add(f);
        }
        return Reply.json(page);
    }

    /** {PFeature: {GUID, LayerID, GeogWKT, LayerExtendFields:[{FeildName, Status: value}]}} -> the feature; its values are stored (a new GUID adds a feature). */
    private Reply saveFeature(Req req) {
        JsonObject body = req.json();
        session(req, body);
        JsonObject feature = body.getAsJsonObject("PFeature");
        JsonObject layer = mapLayer(feature.get("LayerID").getAsInt());
        if (!bool(layer, "AllowEdit")) throw new HttpError(403, "the layer is not editable");
        JsonObject stored = null;
        for (JsonElement e : map().getAsJsonArray("features"))
            if (str(e.getAsJsonObject(), "GUID").equalsIgnoreCase(str(feature, "GUID"))) stored = e.getAsJsonObject();
        if (stored == null) {
            stored = new JsonObject();
            stored.addProperty("GUID", str(feature, "GUID"));
            stored.add("LayerId", layer.get("ID"));
            stored.addProperty("Wkt", str(feature, "GeogWKT"));
            for (JsonElement h : map().getAsJsonObject("fields").getAsJsonArray(layer.get("ID").getAsString())) stored.add(str(h.getAsJsonObject(), "FeildName"), JsonNull.INSTANCE);
            map().getAsJsonArray("features").add(stored);
        }
        JsonArray fields = map().getAsJsonObject("fields").getAsJsonArray(layer.get("ID").getAsString());
        for (JsonElement e : feature.getAsJsonArray("LayerExtendFields")) {
            JsonObject value = e.getAsJsonObject();
            if (fields.contains(fieldOf(fields, str(value, "FeildName"))) && !bool(fieldOf(fields, str(value, "FeildName")), "IsReadOnly"))
                stored.add(str(value, "FeildName"), value.get("Status"));
        }
        feature.add("ErrorResult", JsonNull.INSTANCE);
        return Reply.json(feature);
    }

    private static JsonObject fieldOf(JsonArray fields, String name) {
        for (JsonElement f : fields) if (str(f.getAsJsonObject(), "FeildName").equals(name)) return f.getAsJsonObject();
        return null;
    }

    /** {PWKt: [wkt], PBuffer, PWhere, Pfrom, Pto} -> the features that meet the where clause and contain (meet) one of the WKTs. */
    private Reply mapFind(Req req) throws Exception {
        JsonObject body = req.json();
        session(req, body);
        List<JsonObject> found = features(str(body, "PWhere"), body.getAsJsonArray("PWKt"), null);
        JsonArray list = new JsonArray();
        com.vividsolutions.jts.io.WKTReader reader = new com.vividsolutions.jts.io.WKTReader();
        for (int row = Math.max(body.get("Pfrom").getAsInt(), 1); row <= Math.min(body.get("Pto").getAsInt(), found.size()); row++) {
            JsonObject f = found.get(row - 1);
            com.vividsolutions.jts.geom.Geometry g = reader.read(str(f, "Wkt"));
            JsonObject r = new JsonObject();
            r.addProperty("Guid", str(f, "GUID"));
            r.add("LayerID", f.get("LayerId"));
            r.add("FarsiName", mapLayer(f.get("LayerId").getAsInt()).get("FarsiName"));
            r.addProperty("Code", str(f, "Code"));
            r.addProperty("Name", str(f, "Code"));
            r.addProperty("WKT", str(f, "Wkt"));
            r.addProperty("CenterX", g.getCentroid().getX());
            r.addProperty("CenterY", g.getCentroid().getY());
            r.addProperty("Area", g.getArea());
            list.add(r);
        }
        return Reply.json(list);
    }

    /** GET Tile?x=&y=&z=&LayerIds=&r=md5((z+x+y)+"0123456789abcdef") -> a plain 256 px placeholder tile; 403 when r is not that key. */
    private Reply tile(Req req) throws Exception {
        requireMethod(req, "GET");
        Map<String, String> q = params(req.query);
        int x = Integer.parseInt(q.get("x")), y = Integer.parseInt(q.get("y")), z = Integer.parseInt(q.get("z"));
        JsonObject layer = mapLayer(Integer.parseInt(q.get("LayerIds")));
        if (!tileKey(z, x, y).equals(q.get("r"))) throw new HttpError(403, "wrong tile key");
        if (z < layer.get("MinTileZoom").getAsInt() || z > layer.get("MaxTileZoom").getAsInt()) throw new HttpError(404, "no tile at zoom " + z);
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        if (layer.has("Color")) { // a feature layer: one square in the layer's colour, clear around it for the layers below
            g.setColor(new Color((int) Long.parseLong(str(layer, "Color").substring(1), 16), true));
            g.fillRect(64, 64, 128, 128);
        } else { // the base map: the whole tile, with its edge
            g.setColor(new Color(0xE8E4D8));
            g.fillRect(0, 0, 256, 256);
            g.setColor(Color.LIGHT_GRAY);
            g.drawRect(0, 0, 255, 255);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Reply.of(200, "image/png", out.toByteArray());
    }

    /** The key GenericTileSource puts in r=: the md5 of the number z+x+y followed by "0123456789abcdef". */
    static String tileKey(int z, int x, int y) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(((z + x + y) + "0123456789abcdef").getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** GET Legend/<image> -> the legend of the layer whose ImageUrl it is (the app asks for it in lower case). */
    private Reply legend(Req req) {
        requireMethod(req, "GET");
        for (JsonElement e : map().getAsJsonArray("layers"))
            if (req.rest.equalsIgnoreCase(str(e.getAsJsonObject(), "ImageUrl"))) return Reply.of(200, "image/png", sketch(str(e.getAsJsonObject(), "ImageUrl")));
        throw new HttpError(404, "no such legend: " + req.rest);
    }

    /** {PNidUserOrNidGroup: "'guid','guid'"} -> the id of a new access session for them. */
    private Reply createAccessWktLayerSession(Req req) {
        String id = UUID.randomUUID().toString();
        accessSessions.put(id, idList(str(req.json(), "PNidUserOrNidGroup")));
        return Reply.json(id);
    }

    /** {PFrom, Pto, PStrWhere, PNidAccessSession} -> the change sessions of the layers the access session may see, rows after PFrom up to Pto. */
    private Reply getSessions(Req req) {
        JsonObject body = req.json();
        List<String> principals = accessSessions.get(str(body, "PNidAccessSession"));
        if (principals == null) throw new HttpError(400, "no such access session");
        List<JsonObject> layers = layersOf(principals);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : map().getAsJsonArray("sessions"))
            if (layers.contains(mapLayer(e.getAsJsonObject().get("NidLayer").getAsInt())) && mapWhere(e.getAsJsonObject(), str(body, "PStrWhere"))) found.add(e.getAsJsonObject());
        JsonArray page = new JsonArray();
        for (int row = body.get("PFrom").getAsInt() + 1; row <= Math.min(body.get("Pto").getAsInt(), found.size()); row++) {
            JsonObject s = found.get(row - 1).deepCopy();
            s.remove("Logs");
            s.add("LayerCaption", mapLayer(s.get("NidLayer").getAsInt()).get("FarsiName"));
            s.addProperty("RowNumber", row);
            s.addProperty("TotalRow", found.size());
            page.add(s);
        }
        return Reply.json(page);
    }

    private JsonObject changeSession(String id) {
        for (JsonElement e : map().getAsJsonArray("sessions"))
            if (str(e.getAsJsonObject(), "NidSession").equalsIgnoreCase(id)) return e.getAsJsonObject();
        throw new HttpError(400, "no such session: " + id);
    }

    /** {PNidKey: layer id} -> the layer's key style (its ConfirmCount). */
    private Reply getKeyStyle(Req req) {
        JsonObject layer = mapLayer(Integer.parseInt(str(req.json(), "PNidKey")));
        JsonObject style = new JsonObject();
        style.addProperty("NidStyle", layer.get("ID").getAsString());
        style.add("ConfirmCount", layer.get("ConfirmCount"));
        return Reply.json(style);
    }

    /** {PNidSession} -> the session's workflow log. */
    private Reply getSessionWorkflowLog(Req req) {
        return Reply.json(changeSession(str(req.json(), "PNidSession")).get("Logs"));
    }

    /** {PnidSession, PLog} -> the log, added to the session, whose state becomes the log's action; only the action the last log names next is taken. */
    private Reply sessionChangeState(Req req) {
        JsonObject body = req.json();
        JsonObject s = changeSession(str(body, "PnidSession")), log = body.getAsJsonObject("PLog");
        JsonArray logs = s.getAsJsonArray("Logs");
        JsonObject last = logs.get(logs.size() - 1).getAsJsonObject();
        if (!eq(str(log, "Action"), str(last, "NextAction")) && !"Reject".equals(str(log, "Action")))
            throw new HttpError(400, "the session waits for " + str(last, "NextAction") + ", not " + str(log, "Action"));
        log.addProperty("Id", last.get("Id").getAsInt() + 1);
        for (String count : new String[]{"AddCount", "UpdateCount", "DeleteCount"}) log.add(count, last.get(count));
        logs.add(log);
        s.addProperty("Status", str(log, "Action"));
        s.addProperty("StatusCaption", str(log, "ActionTitel"));
        return Reply.json(log);
    }

    /** {PNidSession} -> the versioning log of the session's changes, saved on the last confirmation its log waits for: its state becomes Versioned. */
    private Reply saveVersioningChange(Req req) {
        JsonObject s = changeSession(str(req.json(), "PNidSession"));
        JsonArray logs = s.getAsJsonArray("Logs");
        JsonObject last = logs.get(logs.size() - 1).getAsJsonObject(), log = last.deepCopy();
        if (str(last, "NextAction") == null) throw new HttpError(400, "the session waits for no confirmation");
        log.addProperty("Id", last.get("Id").getAsInt() + 1);
        log.addProperty("NidLog", UUID.randomUUID().toString());
        log.addProperty("Action", str(last, "NextAction"));
        log.addProperty("ActionTitel", str(last, "NextActionCaption"));
        log.add("NextAction", JsonNull.INSTANCE);
        log.add("NextActionCaption", JsonNull.INSTANCE);
        logs.add(log);
        s.addProperty("Status", "Versioned");
        s.addProperty("StatusCaption", "ثبت نهایی");
        return Reply.json(new JsonObject());
    }

    // ---------------------------------------------------------------- tracking service

    /** The seed's tracks, each (a user's device) with its topic Tracking/<user>/<device>. */
    private List<JsonObject> tracks() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonObject("tracking").getAsJsonArray("tracks")) {
            JsonObject t = e.getAsJsonObject();
            t.addProperty("Topic", "Tracking/" + str(t, "UserId") + "/" + str(t, "DeviceId"));
            list.add(t);
        }
        return list;
    }

    /** A track's positions as {time (ms), lat, lng}, oldest first. */
    private List<double[]> positions(JsonObject track) {
        List<double[]> list = new ArrayList<>();
        for (JsonElement e : track.getAsJsonArray("points")) {
            JsonArray p = e.getAsJsonArray();
            list.add(new double[]{trackingStart - p.get(0).getAsLong() * 60000, p.get(1).getAsDouble(), p.get(2).getAsDouble()});
        }
        list.sort((a, b) -> Double.compare(a[0], b[0]));
        return list;
    }

    private static String utc(double time) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date((long) time));
    }

    private static long fromUtc(JsonObject body, String key) {
        String text = str(body, key);
        if (text == null) throw new HttpError(400, key + " is missing");
        return java.time.Instant.parse(text).toEpochMilli();
    }

    /** Metres between two {time, lat, lng} (haversine). */
    static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]), dLng = Math.toRadians(b[2] - a[2]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** {topic} -> {GetFinalLocationsInTopicResult: [location]}: the last position of each track under the topic. */
    private Reply getFinalLocationsInTopic(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        session(req, body);
        String topic = str(body, "topic") == null ? "" : str(body, "topic");
        JsonArray list = new JsonArray();
        for (JsonObject t : tracks()) {
            List<double[]> ps = positions(t);
            if (!str(t, "Topic").startsWith(topic) || ps.isEmpty()) continue;
            double[] last = ps.get(ps.size() - 1);
            JsonObject l = new JsonObject();
            for (String k : new String[]{"Topic", "UserId", "UserName", "FirstName", "LastName", "JobLocationName", "AllowDomains", "DeviceId"})
                l.add(k, t.get(k));
            l.addProperty("LocationId", UUID.nameUUIDFromBytes((str(t, "Topic") + (long) last[0]).getBytes(StandardCharsets.UTF_8)).toString());
            l.addProperty("CreationDateTime", "/Date(" + (long) last[0] + ")/");
            l.addProperty("Lat", last[1]);
            l.addProperty("Lng", last[2]);
            JsonObject data = new JsonObject();
            data.add("AppName", t.get("AppName"));
            data.add("AppVersion", t.get("AppVersion"));
            l.add("Data", data);
            list.add(l);
        }
        JsonObject result = new JsonObject();
        result.add("GetFinalLocationsInTopicResult", list);
        return Reply.json(result);
    }

    /** {topics, from, to} -> {results: [{topic, locations: [{ts, lat, lng}]}]}: each topic's positions from..to, oldest first. */
    private Reply getLocations(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        session(req, body);
        long from = fromUtc(body, "from"), to = fromUtc(body, "to");
        JsonArray results = new JsonArray();
        for (JsonElement topic : body.getAsJsonArray("topics")) {
            JsonArray locations = new JsonArray();
            for (JsonObject t : tracks())
                if (str(t, "Topic").equals(topic.getAsString()))
                    for (double[] p : positions(t))
                        if (p[0] >= from && p[0] <= to) {
                            JsonObject l = new JsonObject();
                            l.addProperty("ts", utc(p[0]));
                            l.addProperty("lat", p[1]);
                            l.addProperty("lng", p[2]);
                            locations.add(l);
                        }
            JsonObject r = new JsonObject();
            r.add("topic", topic);
            r.add("locations", locations);
            results.add(r);
        }
        JsonObject result = new JsonObject();
        result.add("results", results);
        return Reply.json(result);
    }

    /** {userId, deviceId, from, to} -> {results: [{date, coordinates: [[lng, lat]]}]}: that device's positions from..to, one path per UTC day. */
    private Reply getUserLinePaths(Req req) {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        session(req, body);
        long from = fromUtc(body, "from"), to = fromUtc(body, "to");
        Map<String, JsonArray> days = new java.util.TreeMap<>();
        for (JsonObject t : tracks())
            if (str(t, "UserId").equalsIgnoreCase(str(body, "userId")) && str(t, "DeviceId").equals(str(body, "deviceId")))
                for (double[] p : positions(t))
                    if (p[0] >= from && p[0] <= to) {
                        JsonArray point = new JsonArray();
                        point.add(p[2]);
                        point.add(p[1]);
                        days.computeIfAbsent(utc(p[0]).substring(0, 10) + "T00:00:00.000Z", d -> new JsonArray()).add(point);
                    }
        JsonArray results = new JsonArray();
        for (Map.Entry<String, JsonArray> day : days.entrySet()) {
            JsonObject path = new JsonObject();
            path.addProperty("date", day.getKey());
            path.add("coordinates", day.getValue());
            results.add(path);
        }
        JsonObject result = new JsonObject();
        result.add("results", results);
        return Reply.json(result);
    }

    /**
     * {type: monthly | weekly | daily} -> {results: [{totalDailyMilage (metres), info: [{UserName, domain}]}]}: per user with positions in
     * the last 30, 7 or 1 day(s), the distance between consecutive positions of each of the user's devices in that time.
     */
    private Reply getDayliMilage(Req req) {
        requireMethod(req, "POST");
        String type = str(req.json(), "type");
        int days = "monthly".equals(type) ? 30 : "weekly".equals(type) ? 7 : "daily".equals(type) ? 1 : -1;
        if (days < 0) throw new HttpError(400, "type is monthly, weekly or daily");
        long from = System.currentTimeMillis() - days * 86400000L;
        Map<String, double[]> metres = new LinkedHashMap<>();
        Map<String, JsonObject> users = new HashMap<>();
        for (JsonObject t : tracks()) {
            double[] last = null;
            for (double[] p : positions(t)) {
                if (p[0] < from) continue;
                users.put(str(t, "UserId"), t);
                metres.computeIfAbsent(str(t, "UserId"), u -> new double[1])[0] += last == null ? 0 : metres(last, p);
                last = p;
            }
        }
        JsonArray results = new JsonArray();
        for (Map.Entry<String, double[]> m : metres.entrySet()) {
            JsonObject info = new JsonObject();
            info.add("UserName", users.get(m.getKey()).get("UserName"));
            info.add("domain", users.get(m.getKey()).get("AllowDomains"));
            JsonArray infos = new JsonArray();
            infos.add(info);
            JsonObject r = new JsonObject();
            r.addProperty("totalDailyMilage", Math.round(m.getValue()[0] * 10) / 10.0);
            r.add("info", infos);
            results.add(r);
        }
        JsonObject result = new JsonObject();
        result.add("results", results);
        return Reply.json(result);
    }

    // ---------------------------------------------------------------- map library hosts (Google tiles and place pages, the layers' point service)

    /** The name=value pairs of a query (or of the part of a path that GoogleTileProvider writes as one), decoded. */
    static Map<String, String> params(String query) {
        Map<String, String> q = new HashMap<>();
        for (String kv : (query == null ? "" : query).split("&"))
            if (kv.indexOf('=') > 0)
                q.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), StandardCharsets.UTF_8));
        return q;
    }

    /** GET mt0.google.com/vt/[lyrs=y]&x=&y=&z= -> a plain 256 px placeholder tile; 404 outside the zoom's tile range. */
    private Reply googleTile(Req req) throws Exception {
        requireMethod(req, "GET");
        Map<String, String> q = params(req.rest);
        int x = Integer.parseInt(q.get("x")), y = Integer.parseInt(q.get("y")), z = Integer.parseInt(q.get("z"));
        if (z < 0 || z > 22 || x < 0 || y < 0 || x >= 1 << z || y >= 1 << z) throw new HttpError(404, "no tile " + z + "/" + x + "/" + y);
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // Google's tile server sends rendered map or satellite pictures, but every tile here is
        // one flat colour with a grey one-pixel edge, the same for each x, y and z. The colour is
        // greenish when lyrs=y and pale otherwise, so a map shows where tiles loaded but nothing
        // of the ground.
        g.setColor(new Color("y".equals(q.get("lyrs")) ? 0x8FA37E : 0xF2EFE9));
        g.fillRect(0, 0, 256, 256);
        g.setColor(Color.LIGHT_GRAY);
        g.drawRect(0, 0, 255, 255);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Reply.of(200, "image/png", out.toByteArray());
    }

    /** GET maps?q=code -> a place page whose cacheResponse([[[altitude, lng, lat], ...]]) holds the centre of the feature with that code (none: no cacheResponse). */
    private Reply googlePlace(Req req) throws Exception {
        requireMethod(req, "GET");
        String code = params(req.query).get("q");
        StringBuilder page = new StringBuilder("<html><head><title>").append(code).append("</title></head><body>");
        // Only the seed's map features are looked up, by their Code compared as a whole and
        // ignoring case, with any quote in q doubled so the where clause still parses. Google Maps
        // searches places for any text, but here every query that is not such a code gets a page
        // without a cacheResponse script.
        for (JsonObject f : features(code == null ? "Code = ''" : "Code = '" + code.replace("'", "''") + "'", null, null)) {
            com.vividsolutions.jts.geom.Point c = new com.vividsolutions.jts.io.WKTReader().read(str(f, "Wkt")).getCentroid();
            page.append("<script>cacheResponse([[[1000,").append(c.getX()).append(',').append(c.getY()).append("],[0,0,0],[1024,768],13.1]]);</script>");
            break;
        }
        return Reply.of(200, "text/html; charset=UTF-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** {PLayerId, StrFields: "F1,F2"} -> the layer's features as [{OBJECTID, Caption: their StrFields' values, Location: "x y" of the centre}]. */
    private Reply getExtendedCenterPoin(Req req) throws Exception {
        requireMethod(req, "POST");
        JsonObject body = req.json();
        JsonArray list = new JsonArray();
        for (JsonObject f : features(null, null, mapLayer(body.get("PLayerId").getAsInt()).get("ID").getAsInt())) {
            com.vividsolutions.jts.geom.Point c = new com.vividsolutions.jts.io.WKTReader().read(str(f, "Wkt")).getCentroid();
            List<String> caption = new ArrayList<>();
            for (String field : String.valueOf(str(body, "StrFields")).split(","))
                if (f.has(field.trim())) caption.add(str(f, field.trim()));
            JsonObject p = new JsonObject();
            p.add("OBJECTID", f.get("OBJECTID"));
            p.addProperty("Caption", String.join(" - ", caption));
            p.addProperty("Location", c.getX() + " " + c.getY());
            list.add(p);
        }
        return Reply.json(list);
    }

    // ---------------------------------------------------------------- map tools (search service, user places, routing)

    /**
     * GET ?q=&pagesize=&pagenumber= (0-based, as SearchFragment counts pages) -> {Total, Result: [{Item: {Value, GroupName, WKT,
     * Location: {lat, lon}}, SearchScore}]}: the map features one of whose keywords (field values) holds every word of q.
     */
    private Reply search(Req req) throws Exception {
        requireMethod(req, "GET");
        Map<String, String> q = params(req.query);
        String[] words = q.getOrDefault("q", "").trim().toLowerCase().split("\\s+");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : map().getAsJsonArray("features")) {
            String value = null;
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                if (field.getKey().equals("GUID") || field.getKey().equals("LayerId") || field.getKey().equals("Wkt") || field.getValue().isJsonNull()) continue;
                boolean all = !words[0].isEmpty();
                for (String w : words) all &= field.getValue().getAsString().toLowerCase().contains(w);
                if (all && value == null) value = field.getValue().getAsString();
            }
            if (value == null) continue;
            JsonObject f = e.getAsJsonObject();
            com.vividsolutions.jts.geom.Point c = new com.vividsolutions.jts.io.WKTReader().read(str(f, "Wkt")).getCentroid();
            JsonObject item = new JsonObject(), location = new JsonObject(), hit = new JsonObject();
            item.addProperty("Value", value);
            item.add("GroupName", mapLayer(f.get("LayerId").getAsInt()).get("FarsiName"));
            item.addProperty("WKT", str(f, "Wkt"));
            location.addProperty("lat", c.getY());
            location.addProperty("lon", c.getX());
            item.add("Location", location);
            hit.add("Item", item);
            hit.addProperty("SearchScore", (double) words.length);
            found.add(hit);
        }
        int size = Integer.parseInt(q.getOrDefault("pagesize", "20")), from = Integer.parseInt(q.getOrDefault("pagenumber", "0")) * size;
        JsonObject reply = new JsonObject();
        reply.addProperty("Total", found.size());
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + size, found.size()); i++) page.add(found.get(i));
        reply.add("Result", page);
        return Reply.json(reply);
    }

    private JsonArray userPlaces() {
        return seed.getAsJsonObject("userPlaces").getAsJsonArray("places");
    }

    /** {PNidAccount, PFrom, Pto} -> that account's places, rows PFrom..Pto (1-based). */
    private Reply getUserPlace(Req req) {
        JsonObject body = req.json();
        session(req, body);
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement e : userPlaces()) if (eq(str(e.getAsJsonObject(), "NidAccount"), str(body, "PNidAccount"))) found.add(e);
        JsonArray page = new JsonArray();
        for (int row = Math.max(body.get("PFrom").getAsInt(), 1); row <= Math.min(body.get("Pto").getAsInt(), found.size()); row++) page.add(found.get(row - 1));
        return Reply.json(page);
    }

    /** {PDto: UserPlace} -> [the place], stored under a new NidPlace with today's date. */
    private Reply addUserPlace(Req req) {
        JsonObject body = req.json();
        session(req, body);
        JsonObject place = body.getAsJsonObject("PDto");
        if (str(place, "NidAccount") == null || str(place, "WKT") == null) throw new HttpError(400, "a place needs NidAccount and WKT");
        place.addProperty("NidPlace", UUID.randomUUID().toString());
        place.addProperty("CreateDate", java.time.LocalDate.now().toString());
        place.addProperty("CreateTime", java.time.LocalTime.now().withNano(0).toString());
        userPlaces().add(place);
        JsonArray reply = new JsonArray();
        reply.add(place);
        return Reply.json(reply);
    }

    /** {PNidPlace} -> true when the place was there and is removed. */
    private Reply deleteUserPlace(Req req) {
        JsonObject body = req.json();
        session(req, body);
        for (int i = 0; i < userPlaces().size(); i++)
            if (eq(str(userPlaces().get(i).getAsJsonObject(), "NidPlace"), str(body, "PNidPlace"))) {
                userPlaces().remove(i);
                return Reply.json(true);
            }
        return Reply.json(false);
    }

    /**
     * {PRoutParam: {StartPoint: {X: lng, Y: lat}, EndPoint}} -> the route along the street grid: east-west from the start, then
     * north-south to the end, as RouteWKT, with its Length in metres.
     */
    private Reply solveRoute(Req req) {
        JsonObject body = req.json();
        session(req, body);
        JsonObject route = body.getAsJsonObject("PRoutParam");
        double sx = route.getAsJsonObject("StartPoint").get("X").getAsDouble(), sy = route.getAsJsonObject("StartPoint").get("Y").getAsDouble();
        double ex = route.getAsJsonObject("EndPoint").get("X").getAsDouble(), ey = route.getAsJsonObject("EndPoint").get("Y").getAsDouble();
        route.addProperty("RouteWKT", "LINESTRING (" + sx + " " + sy + ", " + ex + " " + sy + ", " + ex + " " + ey + ")");
        route.addProperty("Length", metres(sy, sx, sy, ex) + metres(sy, ex, ey, ex));
        return Reply.json(route);
    }

    /** The great-circle distance in metres (haversine, earth radius 6378137 m). */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6378137 * Math.asin(Math.sqrt(a));
    }

    // ---------------------------------------------------------------- crowdsourcing (Criterion)

    /** {pCode} -> {"GetZabetehResult": the code's criteria, or null when the service has no data for it}. */
    private Reply getZabeteh(Req req) {
        requireMethod(req, "POST");
        JsonObject parcel = parcel(str(req.json(), "pCode"));
        JsonObject result = new JsonObject();
        if (parcel == null) {
            result.add("GetZabetehResult", JsonNull.INSTANCE);
        } else {
            JsonObject r = parcel.deepCopy();
            r.remove("Chideman");
            result.add("GetZabetehResult", r);
        }
        return Reply.json(result);
    }

    /** {pCode} -> {ErrorResult{BizErrors,Requirements}, ZabetehDetails, ZabetehChideman{Base_FrontList,Base_UsingList}} (not wrapped). */
    private Reply getZabetehDetailsAndChideman(Req req) {
        requireMethod(req, "POST");
        String code = str(req.json(), "pCode");
        JsonObject parcel = parcel(code);
        JsonObject errors = new JsonObject();
        JsonArray bizErrors = new JsonArray();
        errors.add("BizErrors", bizErrors);
        errors.add("Requirements", new JsonArray());
        JsonArray details = new JsonArray();
        JsonObject chideman = new JsonObject();
        if (parcel == null) {
            JsonObject e = new JsonObject();
            e.addProperty("ErrorKey", isNosaziCode(code) ? "NoData" : "BadCode");
            e.addProperty("ErrorTitel", isNosaziCode(code) ? "پیش آمدگی برای این کد ثبت نگردیده" : "کد نوسازی نامعتبر است");
            bizErrors.add(e);
            chideman.add("Base_FrontList", new JsonArray());
            chideman.add("Base_UsingList", new JsonArray());
        } else {
            for (JsonElement e : parcel.getAsJsonArray("ZabetehDetails")) {
                JsonObject z = e.getAsJsonObject(), d = new JsonObject();
                d.addProperty("CI_Zabeteh", z.has("CI_Zabeteh") ? z.get("CI_Zabeteh").getAsInt() : details.size() + 1);
                d.addProperty("ZabetehTitle", str(z, "ZabetehType"));
                d.addProperty("ValueZabeteh", Double.parseDouble(str(z, "ValueZabeteh")));
                d.addProperty("ValueZabetehComments", str(z, "ValueZabetehComments"));
                d.addProperty("Comments", str(z, "DetailsComments"));
                details.add(d);
            }
            chideman = parcel.getAsJsonObject("Chideman").deepCopy();
        }
        JsonObject result = new JsonObject();
        result.add("ErrorResult", errors);
        result.add("ZabetehDetails", details);
        result.add("ZabetehChideman", chideman);
        return Reply.json(result);
    }

    /** GET <esupURL><code>.png -> the code's sketch (koroki), 404 for a code without data. */
    private Reply koroki(Req req) {
        requireMethod(req, "GET");
        String code = req.rest.endsWith(".png") ? req.rest.substring(0, req.rest.length() - 4) : null;
        byte[] png = code == null ? null : sketches.get(code);
        if (png == null) throw new HttpError(404, "no sketch for " + req.rest);
        return Reply.of(200, "image/png", png);
    }

    private JsonObject parcel(String code) {
        JsonObject parcels = seed.getAsJsonObject("parcels");
        return isNosaziCode(code) && parcels.has(code.trim()) ? parcels.getAsJsonObject(code.trim()) : null;
    }

    /** A nosazi code: 7 numeric parts separated by '-'. */
    static boolean isNosaziCode(String code) {
        return code != null && code.trim().matches("\\d+(-\\d+){6}");
    }

    /** A 64x64 PNG: the code's hash colour with a parcel outline. */
    private static byte[] sketch(String code) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = new Color(code.hashCode() & 0xFFFFFF);
        g.setColor(c);
        g.fillRect(0, 0, 64, 64);
        g.setColor(new Color(~c.getRGB() & 0xFFFFFF));
        g.setStroke(new BasicStroke(3));
        int h = Math.abs(code.hashCode());
        g.drawPolygon(new int[]{8, 56 - h % 9, 56, 8 + h % 7}, new int[]{8, 8 + h % 11, 56, 56 - h % 5}, 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- data helpers

    private void addTree(JsonObject node, String parent, int level) {
        Res r = new Res();
        r.guid = str(node, "Id").toLowerCase();
        r.name = str(node, "Name");
        r.path = str(node, "Path");
        r.parent = parent;
        r.level = level;
        resources.put(r.guid, r);
        if (node.has("Children"))
            for (JsonElement c : node.getAsJsonArray("Children")) addTree(c.getAsJsonObject(), r.guid, level + 1);
    }

    private Res putResource(JsonObject o, String parent) {
        Res r = new Res();
        r.guid = str(o, "GUID").toLowerCase();
        r.name = str(o, "Name");
        r.parent = parent == null ? null : parent.toLowerCase();
        r.level = parent == null ? 0 : resources.get(r.parent).level + 1;
        r.path = str(o, "ResourcePath") != null ? str(o, "ResourcePath") : r.parent;
        r.type = o.has("ResourceType") && !o.get("ResourceType").isJsonNull() ? o.get("ResourceType").getAsInt() : 0;
        resources.put(r.guid, r);
        return r;
    }

    private boolean isUnder(Res r, String ancestor) {
        for (Res a = r; a != null; a = a.parent == null ? null : resources.get(a.parent))
            if (a.guid.equalsIgnoreCase(ancestor)) return true;
        return false;
    }

    /** true = granted, false = revoked (a revoke wins), null = no entry at this resource for these principals. */
    private Boolean decision(String resource, List<String> principals) {
        Boolean d = null;
        for (JsonElement e : seed.getAsJsonObject("permissions").getAsJsonArray("entries")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "resource").equalsIgnoreCase(resource) && principals.contains(str(p, "principal").toLowerCase()))
                d = Boolean.FALSE.equals(d) ? d : Boolean.valueOf(p.get("grant").getAsBoolean());
        }
        return d;
    }

    private static List<String> principals(JsonObject user) {
        List<String> list = new ArrayList<>();
        list.add(str(user, "GUID").toLowerCase());
        for (String k : new String[]{"Groups", "Roles"})
            for (JsonElement g : user.getAsJsonArray(k)) list.add(g.getAsString().toLowerCase());
        return list;
    }

    private JsonObject findUser(String field, String value) {
        for (JsonElement e : seed.getAsJsonArray("users"))
            if (value != null && value.equalsIgnoreCase(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        return null;
    }

    /** The user as the app's contracts.User reads it: no password; Groups and Roles as [{GUID, Name}]. */
    private JsonObject userJson(JsonObject user) {
        JsonObject u = user.deepCopy();
        u.remove("Password");
        for (String k : new String[]{"Groups", "Roles"}) {
            JsonArray named = new JsonArray();
            for (JsonElement g : user.getAsJsonArray(k))
                for (JsonElement d : seed.getAsJsonArray(k.toLowerCase()))
                    if (str(d.getAsJsonObject(), "GUID").equalsIgnoreCase(g.getAsString())) named.add(d);
            u.add(k, named);
        }
        return u;
    }

    private static JsonObject resJson(Res r) {
        JsonObject o = new JsonObject();
        o.add("AppVersion", JsonNull.INSTANCE);
        o.addProperty("GUID", r.guid);
        o.add("Icon", JsonNull.INSTANCE);
        o.addProperty("Name", r.name);
        o.addProperty("NodeLevel", r.level);
        o.addProperty("ResourcePath", r.path);
        o.addProperty("ResourceType", r.type);
        return o;
    }

    private static String pathOf(JsonObject config, String key) {
        try {
            return new URL(str(config, key)).getPath();
        } catch (Exception e) {
            throw new IllegalStateException("config value " + key + " is not a URL", e);
        }
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- the app's credential encryption (CryptoUtil.encrypt)

    /** AES/CBC/PKCS5Padding; AES key = first 16 bytes of SHA-256(passphrase + key), IV = MD5(key); Base64. */
    private static Cipher cipher(int mode, String passphrase, String key) throws GeneralSecurityException {
        byte[] aes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest((passphrase + key).getBytes(StandardCharsets.UTF_8)), 16);
        byte[] iv = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(aes, "AES"), new IvParameterSpec(iv));
        return c;
    }

    public static String encrypt(String text, String passphrase, String key) throws GeneralSecurityException {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, passphrase, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String base64, String passphrase, String key) throws GeneralSecurityException {
        return new String(cipher(Cipher.DECRYPT_MODE, passphrase, key).doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
