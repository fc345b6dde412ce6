/*
 * Stand-in for the app's server: a small working replacement of the campus club backend
 * (https://www.campus-club.example/api/v1/<action>) on the JDK's own HTTP server. It answers every
 * action the app calls from state held in memory, seeded from seed.txt on the class path; it prints
 * each verification code it issues instead of sending an SMS, and serves seeded and uploaded images
 * back over GET under /files/. The app reaches it through -Dfreshman.server=baseUrl().
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    /** The app's property_key_sex_male text; any other sex is sent as female (2). */
    private static final String MALE = "男";
    private static final String API = "/api/v1/";
    /** Activities sent in full by a list; the rest go as bare ids, loaded through moreactivities. */
    private static final int PAGE = 3;
    private static final String DEFAULT_HEAD = "files/default_head.png";
    private static final String DEFAULT_POSTER = "files/default_poster.png";
    private static final Set<String> OPEN = Set.of("login", "getverifycode", "register", "resetpwd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static class User {
        public int id, collegeId, academyId;
        public String phone, password, nickname, sex = "", head;
    }

    public record Academy(int id, int collegeId, String name) {}

    public record ClubType(int id, String name, String image) {}

    public record Department(int id, String name) {}

    public static class Club {
        public int id, collegeId, typeId;
        public String name, logo, poster, introduce, structure;
        public final List<Department> departments = new ArrayList<>();
    }

    /** One user's relation to one club: status review, joined, refuse or quit, and the form sent. */
    public static class Application {
        public String status, name, qqNum, shortNum, joinType;
        public int departmentId, academyId, grade;
    }

    public static class Activity {
        public int id, ownerId, collegeId, clubId, limitNum;
        public String topic, poster, place, remarks, keyword1, keyword2, keyword3;
        public long createTime, startDate, endDate;
        public final Set<Integer> joiners = new LinkedHashSet<>();
        public final Set<Integer> voters = new HashSet<>();
    }

    /** A message that opens a thread, with its comments. */
    public static class Group {
        public int id, activityId, userId;
        public String content;
        public long time;
        public final Set<Integer> voters = new HashSet<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    public record Comment(int userId, int toUserId, String content, long time) {}

    public record Code(String type, String code) {}

    public record Report(int userId, int activityId, String reason) {}

    public record Suggestion(int userId, String text) {}

    /** Everything the server holds. Image fields keep paths such as "files/head1.png". */
    public static class State {
        public final Map<Integer, User> users = new LinkedHashMap<>();
        /** cid -> user id */
        public final Map<String, Integer> sessions = new HashMap<>();
        /** phone -> code issued and not yet used */
        public final Map<String, Code> codes = new HashMap<>();
        public final Map<Integer, String> colleges = new LinkedHashMap<>();
        public final List<Academy> academies = new ArrayList<>();
        public final List<ClubType> types = new ArrayList<>();
        public final Map<Integer, Club> clubs = new LinkedHashMap<>();
        /** club id -> user id -> application */
        public final Map<Integer, Map<Integer, Application>> applications = new HashMap<>();
        public final Map<Integer, Activity> activities = new LinkedHashMap<>();
        public final Map<Integer, Group> groups = new LinkedHashMap<>();
        public final List<Report> reports = new ArrayList<>();
        public final List<Suggestion> suggestions = new ArrayList<>();
        /** "files/<name>" -> bytes */
        public final Map<String, byte[]> files = new HashMap<>();
        int seq = 100;
    }

    /** An answer with success false; code 3020 sends the app back to login. */
    private static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Parameters of one request, from a url-encoded or a multipart body. */
    private static class Req {
        final Map<String, List<String>> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        String param(String key) {
            List<String> values = params.get(key);
            return values == null ? null : values.get(0);
        }

        void add(String key, String value) {
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    public final State state = new State();
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final String stamp = Long.toString(System.currentTimeMillis(), 36);

    public StubServer(int port) throws IOException {
        seed();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The verification code issued to this phone and not yet used, or null. */
    public synchronized String lastCode(String phone) {
        Code code = state.codes.get(phone);
        return code == null ? null : code.code();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("[StubServer] listening at " + server.baseUrl() + " (-Dfreshman.server=" + server.baseUrl() + ")");
        System.out.println("[StubServer] seeded account: 13800000000 / 123456");
    }

    //region HTTP
    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] out;
        int status = 200;
        String type = "application/json";
        if (path.startsWith(API)) {
            Object result;
            try {
                result = call(path.substring(API.length()), parse(ex.getRequestHeaders().getFirst("Content-Type"), body));
            } catch (Fail f) {
                result = obj("success", false, "code", f.code, "errorMessage", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                result = obj("success", false, "code", "5000", "errorMessage", "服务器错误");
            }
            out = json(result).getBytes(US_ASCII);
        } else if (state.files.containsKey(path.substring(1))) {
            out = state.files.get(path.substring(1));
            type = URLConnection.guessContentTypeFromName(path);
        } else {
            out = new byte[0];
            status = 404;
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Multipart bodies are split at each delimiter; chunks without a header block (the preamble,
     * what follows the closing delimiter) are skipped. Any other body is url-encoded.
     */
    private static Req parse(String contentType, byte[] body) {
        Req req = new Req();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).split(";")[0].replace("\"", "");
            // ISO-8859-1 maps bytes to chars one to one, so file contents survive the round trip.
            for (String chunk : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary), -1)) {
                if (chunk.startsWith("--")) chunk = chunk.substring(2);
                if (chunk.startsWith("\r\n")) chunk = chunk.substring(2);
                int split = chunk.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = chunk.substring(0, split);
                String content = chunk.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = attribute(head, "name");
                String fileName = attribute(head, "filename");
                if (name == null) continue;
                if (fileName != null) {
                    req.files.put(name, content.getBytes(ISO_8859_1));
                    req.fileNames.put(name, fileName);
                } else {
                    req.add(name, new String(content.getBytes(ISO_8859_1), UTF_8));
                }
            }
        } else {
            for (String pair : new String(body, UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                req.add(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), UTF_8));
            }
        }
        return req;
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
    //endregion

    //region Actions
    private Map<String, Object> call(String action, Req r) {
        User me = null;
        if (!OPEN.contains(action)) {
            Integer id = state.sessions.get(r.param("cid"));
            if (id == null || !String.valueOf(id).equals(r.param("userId")))
                throw new Fail("3020", "登录已失效，请重新登录");
            me = state.users.get(id);
        }
        long now = System.currentTimeMillis();
        switch (action) {
            case "getverifycode": {
                String phone = r.param("phone");
                boolean known = byPhone(phone) != null;
                if ("0".equals(r.param("type")) && known) throw new Fail("1004", "该手机号已注册");
                if ("1".equals(r.param("type")) && !known) throw new Fail("1005", "该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                state.codes.put(phone, new Code(r.param("type"), code));
                System.out.println("[StubServer] verification code for " + phone + ": " + code);
                return ok();
            }
            case "register":
            case "resetpwd": {
                String phone = r.param("phone");
                Code code = state.codes.get(phone);
                if (code == null || !code.type().equals(action.equals("register") ? "0" : "1")
                        || !code.code().equals(r.param("verifycode")))
                    throw new Fail("1003", "验证码错误");
                state.codes.remove(phone);
                User user = byPhone(phone);
                if (user == null) {
                    user = new User();
                    user.id = ++state.seq;
                    user.phone = phone;
                    state.users.put(user.id, user);
                }
                user.password = r.param("password");
                return ok();
            }
            case "login": {
                User user = byPhone(r.param("phone"));
                if (user == null || !user.password.equalsIgnoreCase(r.param("password")))
                    throw new Fail("1002", "手机号或密码错误");
                String cid = UUID.randomUUID().toString().replace("-", "");
                state.sessions.put(cid, user.id);
                Map<String, Object> result = ok("cid", cid, "id", "" + user.id, "token", "rc-" + user.id,
                        "sex", user.sex, "phone", user.phone);
                if (user.nickname != null) result.put("nickname", user.nickname);
                if (user.head != null) result.put("headImgUrl", url(user.head));
                if (user.collegeId != 0) {
                    result.put("collegeId", "" + user.collegeId);
                    result.put("collegeName", state.colleges.get(user.collegeId));
                }
                if (user.academyId != 0) {
                    result.put("academyId", "" + user.academyId);
                    result.put("academyName", academyName(user.academyId));
                }
                return result;
            }
            case "updatepwd":
                if (!me.password.equalsIgnoreCase(r.param("pwd"))) throw new Fail("1006", "原密码错误");
                me.password = r.param("newpwd");
                return ok();
            case "updateuserinfo":
                if (r.param("nickname") != null) me.nickname = r.param("nickname");
                if (r.param("sex") != null) me.sex = r.param("sex");
                if (r.param("collegeId") != null) me.collegeId = num(r.param("collegeId"));
                if (r.param("academyId") != null) me.academyId = num(r.param("academyId"));
                if (r.files.containsKey("image")) me.head = store(r.fileNames.get("image"), r.files.get("image"));
                return ok("headImgUrl", head(me));
            case "suggestion":
                state.suggestions.add(new Suggestion(me.id, decode(r.param("suggestion"))));
                return ok();
            case "collegelist": {
                List<Object> colleges = new ArrayList<>();
                state.colleges.forEach((id, name) -> colleges.add(obj("id", "" + id, "name", name)));
                return ok("colleges", colleges);
            }
            case "academylist": {
                List<Object> academies = new ArrayList<>();
                for (Academy a : state.academies)
                    if (a.collegeId() == num(r.param("id"))) academies.add(obj("id", "" + a.id(), "name", a.name()));
                return ok("academies", academies);
            }
            case "typelist": {
                List<Object> types = new ArrayList<>();
                for (ClubType t : state.types)
                    types.add(obj("id", "" + t.id(), "name", t.name(), "typeImgUrl", url(t.image())));
                return ok("types", types);
            }
            case "joinassociations":
            case "associationlist": {
                List<Object> clubs = new ArrayList<>();
                for (Club c : state.clubs.values()) {
                    Application a = applications(c.id).get(me.id);
                    if (action.equals("joinassociations") ? a != null && a.status.equals("joined")
                            : c.collegeId == num(r.param("collegeId")) && c.typeId == num(r.param("id")))
                        clubs.add(obj("associationId", c.id, "name", c.name, "logoUrl", url(c.logo)));
                }
                return ok("associations", clubs);
            }
            case "associationdetails": {
                Club c = club(r.param("id"));
                Application a = applications(c.id).get(me.id);
                List<Object> members = new ArrayList<>();
                for (User u : members(c)) members.add(obj("id", "" + u.id, "headImgUrl", head(u)));
                return ok("posterUrl", url(c.poster), "logoUrl", url(c.logo), "introduce", c.introduce,
                        "structure", c.structure, "status", a == null ? "" : a.status, "members", members);
            }
            case "assnstructure": {
                List<Object> departments = new ArrayList<>();
                for (Department d : club(r.param("id")).departments) departments.add(obj("id", "" + d.id(), "name", d.name()));
                return ok("structure", departments);
            }
            case "contracts": {
                List<Object> contracts = new ArrayList<>();
                for (User u : members(club(r.param("id")))) contracts.add(userJson(u));
                return ok("contracts", contracts);
            }
            case "joinassociation": {
                Club c = club(r.param("id"));
                Application a = applications(c.id).get(me.id);
                if (a != null && !a.status.equals("quit"))
                    throw new Fail("2101", a.status.equals("joined") ? "已经是该社团成员" : "已经提交过申请");
                a = new Application();
                a.status = "review";
                a.name = r.param("name");
                a.departmentId = num(r.param("departmentId"));
                a.academyId = num(r.param("academyId"));
                a.grade = num(r.param("grade"));
                a.qqNum = r.param("qqNum");
                a.shortNum = r.param("shortNum");
                a.joinType = r.param("type");
                applications(c.id).put(me.id, a);
                return ok();
            }
            case "activities": {
                List<Activity> list = new ArrayList<>();
                for (Activity a : state.activities.values())
                    if (a.collegeId == num(r.param("collegeId"))) list.add(a);
                Comparator<Activity> latest = Comparator.comparingLong((Activity a) -> a.createTime).reversed();
                list.sort("0".equals(r.param("type"))
                        ? Comparator.comparingInt((Activity a) -> a.voters.size()).reversed().thenComparing(latest) : latest);
                return page(list, me.id);
            }
            case "useractivities":
            case "historicalactivities": {
                List<Activity> list = new ArrayList<>();
                for (Activity a : state.activities.values())
                    if (action.equals("historicalactivities") ? a.clubId == num(r.param("id"))
                            : "0".equals(r.param("type")) ? a.ownerId == me.id : a.joiners.contains(me.id))
                        list.add(a);
                list.sort(Comparator.comparingLong((Activity a) -> a.createTime).reversed());
                return page(list, me.id);
            }
            case "moreactivities": {
                List<Object> list = new ArrayList<>();
                for (String id : r.params.getOrDefault("ids[]", List.of())) {
                    Activity a = state.activities.get(num(id));
                    if (a != null) list.add(activityJson(a, me.id));
                }
                return ok("activities", list);
            }
            case "activitydetails": {
                Activity a = activity(r.param("id"));
                List<Object> members = new ArrayList<>();
                for (int id : a.joiners) {
                    User u = state.users.get(id);
                    members.add(obj("id", "" + id, "nickname", orEmpty(u.nickname), "headImgUrl", head(u)));
                }
                Map<String, Object> result = activityJson(a, me.id);
                result.put("members", members);
                result.put("success", true);
                return result;
            }
            case "activitymembers": {
                List<Object> contracts = new ArrayList<>();
                for (int id : activity(r.param("id")).joiners) contracts.add(userJson(state.users.get(id)));
                return ok("contracts", contracts);
            }
            case "joinactivity": {
                Activity a = activity(r.param("id"));
                if ("1".equals(r.param("type"))) {
                    if (a.joiners.contains(me.id)) throw new Fail("2002", "已经参加了该活动");
                    if (a.limitNum > 0 && a.joiners.size() >= a.limitNum) throw new Fail("2003", "活动人数已满");
                    a.joiners.add(me.id);
                } else {
                    if (a.ownerId == me.id) throw new Fail("2004", "发起人不能退出活动");
                    if (!a.joiners.remove(me.id)) throw new Fail("2005", "尚未参加该活动");
                }
                return ok();
            }
            case "initactivity": {
                Activity a = new Activity();
                a.topic = orEmpty(r.param("topic"));
                a.startDate = Long.parseLong(r.param("startDate")) * 1000;
                a.endDate = Long.parseLong(r.param("endDate")) * 1000;
                if (a.topic.isEmpty() || a.endDate < a.startDate) throw new Fail("2006", "活动信息不完整");
                a.id = ++state.seq;
                a.ownerId = me.id;
                a.collegeId = r.param("collegeId") != null ? num(r.param("collegeId")) : me.collegeId;
                a.place = orEmpty(r.param("place"));
                a.remarks = orEmpty(r.param("remarks"));
                a.limitNum = num(r.param("limitNum"));
                a.keyword1 = orEmpty(r.param("keyword1"));
                a.keyword2 = orEmpty(r.param("keyword2"));
                a.keyword3 = orEmpty(r.param("keyword3"));
                a.poster = r.files.containsKey("poster") ? store(r.fileNames.get("poster"), r.files.get("poster")) : DEFAULT_POSTER;
                a.createTime = now;
                a.joiners.add(me.id);
                state.activities.put(a.id, a);
                return ok("id", a.id);
            }
            case "upvote": {
                Activity a = activity(r.param("id"));
                if (!a.voters.remove(me.id)) a.voters.add(me.id);
                return ok();
            }
            case "report":
                state.reports.add(new Report(me.id, activity(r.param("id")).id, decode(r.param("reason"))));
                return ok();
            case "getuserinfo": {
                User u = state.users.get(num(r.param("destinationUserId")));
                if (u == null) throw new Fail("2001", "用户不存在");
                return ok("nickname", orEmpty(u.nickname), "headImgUrl", head(u));
            }
            case "activitycomments": {
                Activity a = activity(r.param("activityId"));
                List<Group> groups = new ArrayList<>();
                for (Group g : state.groups.values()) if (g.activityId == a.id) groups.add(g);
                groups.sort(Comparator.comparingLong((Group g) -> g.time).reversed());
                List<Object> items = new ArrayList<>();
                for (Group g : groups) items.add(obj("item", groupJson(g, me.id)));
                return ok("items", items);
            }
            case "commentdetails":
                return ok("item", groupJson(group(r.param("messageGroupId")), me.id));
            case "initiatecomment": {
                Activity a = activity(r.param("activityId"));
                String content = decode(r.param("content"));
                if (num(r.param("messageGroupId")) == 0) {
                    Group g = new Group();
                    g.id = ++state.seq;
                    g.activityId = a.id;
                    g.userId = me.id;
                    g.content = content;
                    g.time = now;
                    state.groups.put(g.id, g);
                } else {
                    Group g = group(r.param("messageGroupId"));
                    if (g.activityId != a.id) throw new Fail("2007", "留言不存在");
                    g.comments.add(new Comment(me.id, num(r.param("toUserId")), content, now));
                }
                return ok();
            }
            case "upvotecomment": {
                Group g = group(r.param("commentId"));
                if (!g.voters.remove(me.id)) g.voters.add(me.id);
                return ok();
            }
            case "recentmessages": {
                List<Map<String, Object>> messages = new ArrayList<>();
                for (Activity a : state.activities.values()) {
                    if (!a.joiners.contains(me.id) && a.ownerId != me.id) continue;
                    // The newest message or comment of the activity.
                    Comment last = null;
                    for (Group g : state.groups.values()) {
                        if (g.activityId != a.id) continue;
                        if (last == null || g.time > last.time()) last = new Comment(g.userId, 0, g.content, g.time);
                        for (Comment c : g.comments) if (c.time() > last.time()) last = c;
                    }
                    if (last == null) continue;
                    User u = state.users.get(last.userId());
                    messages.add(obj("id", "" + a.id, "message", last.content(), "posterUrl", url(a.poster),
                            "sex", u.sex, "portrait", head(u), "userName", orEmpty(u.nickname), "sendTime", time(last.time())));
                }
                messages.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("sendTime")).reversed());
                return ok("messages", messages);
            }
            default:
                throw new Fail("404", "unknown action");
        }
    }

    /** The first PAGE activities in full, and the ids of all of them in order. */
    private Map<String, Object> page(List<Activity> list, int me) {
        List<Object> activities = new ArrayList<>();
        List<Object> ids = new ArrayList<>();
        for (Activity a : list) {
            if (activities.size() < PAGE) activities.add(activityJson(a, me));
            ids.add("" + a.id);
        }
        return ok("activities", activities, "ids", ids);
    }

    private Map<String, Object> activityJson(Activity a, int me) {
        User owner = state.users.get(a.ownerId);
        Club club = state.clubs.get(a.clubId);
        return obj("activityId", a.id, "topic", a.topic, "posterUrl", url(a.poster), "hot", a.voters.size(),
                "isVote", a.voters.contains(me), "joinNum", a.joiners.size(), "limitNum", a.limitNum,
                "place", a.place, "remarks", a.remarks, "isJoined", a.joiners.contains(me),
                "keyword1", a.keyword1, "keyword2", a.keyword2, "keyword3", a.keyword3,
                "createTime", time(a.createTime), "startDate", time(a.startDate), "endDate", time(a.endDate),
                "organizer", club == null ? "personal" : club.name, "ownerId", a.ownerId,
                "ownerHeadImgUrl", head(owner), "sex", owner.sex, "nickname", orEmpty(owner.nickname));
    }

    private Map<String, Object> groupJson(Group g, int me) {
        User author = state.users.get(g.userId);
        Map<String, Object> message = obj("messageGroupId", "" + g.id, "content", g.content,
                "timeInterval", ago(g.time), "isVote", g.voters.contains(me), "userId", "" + g.userId,
                "nickname", orEmpty(author.nickname), "portrait", head(author), "sex", MALE.equals(author.sex) ? 1 : 2,
                "academyName", academyName(author.academyId));
        List<Object> comments = new ArrayList<>();
        for (Comment c : g.comments)
            comments.add(obj("userId", "" + c.userId(), "nickname", orEmpty(state.users.get(c.userId()).nickname),
                    "timeInterval", ago(c.time()), "content", c.content(), "toUserId", c.toUserId()));
        return obj("message", List.of(message), "comments", comments);
    }

    private Map<String, Object> userJson(User u) {
        return obj("id", "" + u.id, "nickname", orEmpty(u.nickname), "headImgUrl", head(u), "sex", u.sex, "phone", u.phone);
    }
    //endregion

    //region State helpers
    private User byPhone(String phone) {
        for (User u : state.users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    private Activity activity(String id) {
        Activity a = state.activities.get(num(id));
        if (a == null) throw new Fail("2001", "活动不存在");
        return a;
    }

    private Club club(String id) {
        Club c = state.clubs.get(num(id));
        if (c == null) throw new Fail("2001", "社团不存在");
        return c;
    }

    private Group group(String id) {
        Group g = state.groups.get(num(id));
        if (g == null) throw new Fail("2007", "留言不存在");
        return g;
    }

    private Map<Integer, Application> applications(int clubId) {
        return state.applications.computeIfAbsent(clubId, k -> new LinkedHashMap<>());
    }

    private List<User> members(Club c) {
        List<User> members = new ArrayList<>();
        applications(c.id).forEach((id, a) -> {
            if (a.status.equals("joined")) members.add(state.users.get(id));
        });
        return members;
    }

    private String academyName(int id) {
        for (Academy a : state.academies) if (a.id() == id) return a.name();
        return "";
    }

    private String head(User u) {
        return url(u.head != null ? u.head : DEFAULT_HEAD);
    }

    private String url(String path) {
        return baseUrl() + path;
    }

    /** Keeps an upload under a path never used before, so the app's URL-keyed image cache never serves a stale one. */
    private String store(String name, byte[] bytes) {
        String path = "files/" + (++state.seq) + "-" + stamp + "-" + orEmpty(name).replaceAll("[^A-Za-z0-9._-]", "_");
        state.files.put(path, bytes);
        return path;
    }

    private static int num(String s) {
        return Integer.parseInt(s.trim());
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** For the fields the app URL-encodes itself before sending (content, reason, suggestion). */
    private static String decode(String s) {
        return s == null ? "" : URLDecoder.decode(s, UTF_8);
    }

    private static String time(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME);
    }

    private static int ago(long millis) {
        return (int) Math.max(0, (System.currentTimeMillis() - millis) / 1000);
    }
    //endregion

    //region Seed
    private void seed() throws IOException {
        long now = System.currentTimeMillis();
        image("default_head.png");
        image("default_poster.png");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(StubServer.class.getResourceAsStream("seed.txt"), UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                switch (f[0]) {
                    case "college":
                        state.colleges.put(num(f[1]), f[2]);
                        break;
                    case "academy":
                        state.academies.add(new Academy(num(f[1]), num(f[2]), f[3]));
                        break;
                    case "type":
                        state.types.add(new ClubType(num(f[1]), f[2], image(f[3])));
                        break;
                    case "club": {
                        Club c = new Club();
                        c.id = num(f[1]);
                        c.collegeId = num(f[2]);
                        c.typeId = num(f[3]);
                        c.name = f[4];
                        c.logo = image(f[5]);
                        c.poster = image(f[6]);
                        c.introduce = f[7];
                        c.structure = f[8];
                        state.clubs.put(c.id, c);
                        break;
                    }
                    case "department":
                        state.clubs.get(num(f[2])).departments.add(new Department(num(f[1]), f[3]));
                        break;
                    case "user": {
                        User u = new User();
                        u.id = num(f[1]);
                        u.phone = f[2];
                        u.password = f[3];
                        u.nickname = f[4];
                        u.sex = f[5];
                        u.collegeId = num(f[6]);
                        u.academyId = num(f[7]);
                        u.head = image(f[8]);
                        state.users.put(u.id, u);
                        break;
                    }
                    case "member": {
                        Application a = new Application();
                        a.status = f[3];
                        a.name = state.users.get(num(f[2])).nickname;
                        applications(num(f[1])).put(num(f[2]), a);
                        break;
                    }
                    case "activity": {
                        Activity a = new Activity();
                        a.id = num(f[1]);
                        a.ownerId = num(f[2]);
                        a.collegeId = num(f[3]);
                        a.clubId = num(f[4]);
                        a.topic = f[5];
                        a.poster = image(f[6]);
                        a.place = f[7];
                        a.remarks = f[8];
                        a.limitNum = num(f[9]);
                        a.keyword1 = f[10];
                        a.keyword2 = f[11];
                        a.keyword3 = f[12];
                        a.createTime = now - num(f[13]) * 3600000L;
                        a.startDate = now + num(f[14]) * 3600000L;
                        a.endDate = a.startDate + num(f[15]) * 3600000L;
                        a.joiners.add(a.ownerId);
                        state.activities.put(a.id, a);
                        break;
                    }
                    case "joiner":
                        state.activities.get(num(f[1])).joiners.add(num(f[2]));
                        break;
                    case "voter":
                        state.activities.get(num(f[1])).voters.add(num(f[2]));
                        break;
                    case "group": {
                        Group g = new Group();
                        g.id = num(f[1]);
                        g.activityId = num(f[2]);
                        g.userId = num(f[3]);
                        g.time = now - num(f[4]) * 60000L;
                        g.content = f[5];
                        state.groups.put(g.id, g);
                        break;
                    }
                    case "comment":
                        state.groups.get(num(f[1])).comments.add(new Comment(num(f[2]), num(f[3]), f[5], now - num(f[4]) * 60000L));
                        break;
                }
            }
        }
    }

    /** Loads a seeded PNG from the class path and returns its path under the server. */
    private String image(String name) throws IOException {
        String path = "files/" + name;
        if (!state.files.containsKey(path)) {
            try (InputStream in = StubServer.class.getResourceAsStream(name)) {
                state.files.put(path, in.readAllBytes());
            }
        }
        return path;
    }
    //endregion

    //region JSON
    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    private static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> map = obj(keyValues);
        map.put("success", true);
        return map;
    }

    /** Writes plain ASCII: every other character is escaped as \\uXXXX. */
    static String json(Object o) {
        if (o instanceof Map<?, ?> map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            map.forEach((k, v) -> j.add(json(k) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof Collection<?> list) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            list.forEach(v -> j.add(json(v)));
            return j.toString();
        }
        if (o instanceof String s) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            return b.append('"').toString();
        }
        return String.valueOf(o);
    }
    //endregion
}
