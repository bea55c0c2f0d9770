// Stand-in for the app's backend server (not part of the repo): a small working replacement that
// answers every DBUtil method, the HttpUtils.Post methods and the uploadImage multipart upload
// from the seed stubs/server/data.json, kept in memory and changed as the calls imply.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Every request is one POST to the base URL with {"type","method","flag","data":{...}}; every reply is
 * {"code": "0" or "1", "msg": text, "data": object|array|string}. uploadImage comes as multipart
 * (part "data" = that envelope, part "file" = the file). GET /files/NAME serves uploaded files and the
 * seed's pictures in stubs/server/files/.
 */
public class StubServer {

    private static final DateTimeFormatter D8 = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final String[] ACC = {"fwf", "服务费", "jhjl", "激活奖励", "tx", "提现", "kk", "扣款"};
    private static final String[] CATEGORY = {"", "日结服务费奖励", "日结激活奖励", "增值业务奖励", "团队阶梯激活奖励",
            "兑换券变现", "拓新服务奖励", "押金返现奖励", "月新增激活奖励"};

    private final HttpServer http;
    private final String baseUrl;
    private final Path dir;
    private final String seed;
    private final Random random = new Random();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> checkedPhones = new HashSet<>();
    private JSONObject db;
    private int seq;

    /** A failed call: the reply gets code "1" and this message. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String msg) {
            super(msg);
        }
    }

    private StubServer(int port, Path dir) throws Exception {
        this.dir = dir;
        this.seed = new String(Files.readAllBytes(dir.resolve("data.json")), StandardCharsets.UTF_8);
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = a free port); the seed is read from stubs/server (or -Dstubserver.dir). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, Paths.get(System.getProperty("stubserver.dir", "stubs/server")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stubserver listening on " + server.url() + " (seed " + server.dir.toAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    /** The base URL, "http://127.0.0.1:PORT/", for Global.sServerUrl. */
    public String url() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** Puts the state back to the seed: users, agents, bills... as in data.json; uploads and SMS codes gone. */
    public synchronized void reset() {
        try {
            db = new JSONObject(seed);
            LocalDate today = LocalDate.now();
            for (String table : new String[]{"bills", "incomes", "messages", "orders"}) {
                for (JSONObject o : all(table)) {
                    o.put("date", today.plusDays(o.optInt("day")).format(D8));
                    o.remove("day");
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad seed data.json", e);
        }
        uploads.clear();
        codes.clear();
        checkedPhones.clear();
        seq = 0;
    }

    /** The last SMS code GetCode made for this phone (the stand-in's SMS gateway also prints it). */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex);
                return;
            }
            byte[] body = readAll(ex);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JSONObject envelope;
            byte[] file = null;
            String fileName = "";
            if (type.startsWith("multipart/")) {
                Map<String, String> fields = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                parseMultipart(body, type, fields, files);
                String data = fields.containsKey("data") ? fields.get("data") : "{}";
                envelope = new JSONObject(data);
                if (!envelope.has("method")) {
                    envelope = new JSONObject().put("method", "uploadImage").put("data", new JSONObject(fields));
                }
                if (!files.isEmpty()) {
                    fileName = files.keySet().iterator().next();
                    file = files.get(fileName);
                }
            } else {
                envelope = new JSONObject(new String(body, StandardCharsets.UTF_8));
            }
            Object d = envelope.opt("data");
            JSONObject data = d instanceof JSONObject ? (JSONObject) d
                    : d instanceof String && ((String) d).trim().startsWith("{") ? new JSONObject((String) d) : new JSONObject();
            String method = envelope.optString("method");
            Object result;
            synchronized (this) {
                result = call(method, data, fileName, file);
            }
            reply(ex, "0", "成功", result);
        } catch (Fail f) {
            reply(ex, "1", f.getMessage(), "");
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, "1", "服务器错误：" + e, "");
        }
    }

    private void reply(HttpExchange ex, String code, String msg, Object data) throws IOException {
        String text;
        try {
            text = new JSONObject().put("code", code).put("msg", msg).put("data", data).toString();
        } catch (Exception e) {
            text = "{\"code\":\"1\",\"msg\":\"\",\"data\":\"\"}";
        }
        send(ex, 200, "application/json; charset=utf-8", text.replace("{base}", baseUrl).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.startsWith("/files/") ? path.substring(7) : "";
        byte[] bytes;
        synchronized (this) {
            bytes = uploads.get(name);
        }
        Path onDisk = dir.resolve("files").resolve(name);
        if (bytes == null && !name.isEmpty() && !name.contains("..") && Files.isRegularFile(onDisk)) {
            bytes = Files.readAllBytes(onDisk);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = name.toLowerCase(Locale.US);
        send(ex, 200, lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? "image/jpeg" : "application/octet-stream", bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    /** Splits a multipart/form-data body: parts with a filename go to files (by file name), the rest to fields. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> fields, Map<String, byte[]> files) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        if (boundary.contains(";")) {
            boundary = boundary.substring(0, boundary.indexOf(';'));
        }
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                files.put(fileName, bytes);
            } else if (name != null) {
                fields.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerParam(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- methods

    private Object call(String m, JSONObject d, String fileName, byte[] file) throws Exception {
        switch (m) {
            case "findMemUserByNameAndPwd": return login(s(d, "phone"), s(d, "pwd"));
            case "GetVersion": {
                JSONObject v = db.getJSONObject("versions").optJSONObject(s(d, "type"));
                if (v == null) throw new Fail("没有版本信息");
                return obj("version", s(v, "version"), "url", s(v, "url"), "store", v.optJSONObject("store").toString());
            }
            case "GetPaper": return paper(agent(s(d, "agent")));
            case "GetMyWallet": {
                JSONObject c = company(s(agent(s(d, "agent")), "company"));
                return obj("product", obj("type", s(c, "type"), "name", s(c, "name")).toString());
            }
            case "GetMyWalletInfo": return walletInfo(agent(s(d, "agent")));
            case "GetImage": {
                JSONArray out = new JSONArray();
                for (JSONObject b : all("banners")) out.put(obj("img", s(b, "img"), "href", s(b, "href"), "name", s(b, "name")));
                if (out.length() == 0) throw new Fail("没有广告图片");
                return out;
            }
            case "ProveName": return proveName(user(s(d, "phone")), s(d, "name"), s(d, "idCard"));
            case "GetBusinessData": return businessData(agent(s(d, "agent")));
            case "GetMessageList": return messages(s(d, "phone"), s(d, "type"));
            case "GetChildList": {
                JSONArray out = new JSONArray();
                for (JSONObject c : children(s(agent(s(d, "agent")), "agent"))) {
                    out.put(obj("agent", s(c, "agent"), "agentName", s(c, "agentName"), "phone", s(c, "phone"), "TcCode", tcodeOf(c)));
                }
                return out;
            }
            case "GetAgentDealCount": {
                List<JSONObject> team = subtree(agent(s(d, "agent")));
                return resultRows(team, team.size() - 1);
            }
            case "GetAgentResultList": {
                JSONObject a = agent(s(d, "agent"));
                return resultRows(Collections.singletonList(a), children(s(a, "agent")).size());
            }
            case "GetChildInfo": {
                JSONArray out = new JSONArray();
                for (JSONObject c : children(s(agent(s(d, "agent")), "agent"))) {
                    out.put(obj("agent", s(c, "agent"), "agentName", s(c, "agentName"), "phone", s(c, "phone")));
                }
                return out;
            }
            case "GetDirectChildInfo": return directChildInfo(agent(s(d, "agent")), s(d, "childAgent"));
            case "GetChildAgentInfo": {
                JSONObject a = agent(s(d, "agent"));
                JSONObject price = a.optJSONObject("price");
                return obj("agent", s(a, "agent"), "agentName", s(a, "agentName"), "phone", s(a, "phone"),
                        "posCount", String.valueOf(posCount(a)), "price", (price == null ? new JSONObject() : price).toString());
            }
            case "GetReturnMoney": {
                JSONObject a = agent(s(d, "agent"));
                return obj("money", money(balance(a, "2")), "monthMoney", money(balance(a, "8")),
                        "teamRewardMoney", money(balance(a, "4")), "cashReturn", money(balance(a, "7")));
            }
            case "GetDealMoney": {
                JSONObject a = agent(s(d, "agent"));
                return obj("money", money(balance(a, "1") + balance(a, "3")));
            }
            case "GetRichMoney": {
                JSONObject a = agent(s(d, "agent"));
                return obj("voucherMoney", money(balance(a, "5")), "awardMoney", money(balance(a, "6")));
            }
            case "GetProveInfo": {
                JSONObject u = user(s(d, "phone"));
                if (s(u, "cardName").isEmpty()) throw new Fail("未实名认证");
                JSONObject r = pick(u, "cardName", "cardId", "bankId", "bankName", "bankAddress", "zfb", "type",
                        "bankFront", "cardBack", "cardFront", "cardHand");
                return r.put("msg", "1".equals(s(u, "prove")) ? "已认证" : "");
            }
            case "GetMoneyAble": return obj("money", money(balance(agent(s(d, "agent")), s(d, "type"))));
            case "Pay": return pay(d);
            case "GetReturnInfo": return returnInfo(agent(s(d, "agent")), s(d, "tenant"), s(d, "actType"));
            case "GetPromoteInfo": return promoteInfo(agent(s(d, "agent")));
            case "GetCode": {
                String phone = s(d, "phone");
                if (!phone.matches("1[3-9]\\d{9}")) throw new Fail("手机号格式错误");
                String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                codes.put(phone, code);
                checkedPhones.remove(phone);
                System.out.println("[stubserver SMS] code for " + phone + ": " + code);
                return "验证码已发送";
            }
            case "CheckCode": {
                String phone = s(d, "phone");
                if (!codeMatches(phone, s(d, "code"))) throw new Fail("验证码错误");
                checkedPhones.add(phone);
                return "验证成功";
            }
            case "AddUser": return addUser(s(d, "phone"), s(d, "pwd"), s(d, "superPhone"));
            case "ForgetPwd": {
                JSONObject u = user(s(d, "phone"));
                if (!codeMatches(s(d, "phone"), s(d, "code"))) throw new Fail("验证码错误");
                if (s(d, "pwd").isEmpty()) throw new Fail("密码不能为空");
                u.put("pwd", s(d, "pwd"));
                codes.remove(s(d, "phone"));
                return "密码修改成功";
            }
            case "ResetPwd": {
                JSONObject u = user(s(d, "phone"));
                if (s(d, "pwd").isEmpty()) throw new Fail("密码不能为空");
                u.put("pwd", s(d, "pwd"));
                return "密码修改成功";
            }
            case "AddCompany": return addCompany(user(s(d, "phone")), s(d, "companyId"), s(d, "tcode"));
            case "GetCompanyList": {
                String phone = s(user(s(d, "phone")), "phone");
                JSONArray out = new JSONArray();
                for (JSONObject c : all("companies")) {
                    if (agentOf(phone, s(c, "id")) == null) out.put(obj("id", s(c, "id"), "name", s(c, "name"), "type", s(c, "type")));
                }
                return out;
            }
            case "GetIncomeList": return incomes(agent(s(d, "agent")), s(d, "type"));
            case "GetOrderList": return orders(agent(s(d, "agent")), s(d, "type"));
            case "GetPosList": {
                JSONArray t = agent(s(d, "agent")).optJSONArray("terminals");
                return t == null ? new JSONArray() : new JSONArray(t.toString());
            }
            case "SendPos": return sendPos(agent(s(d, "agent")), s(d, "orderNo"), s(d, "sns"));
            case "IssuePos": {
                JSONObject a = agent(s(d, "agent"));
                movePos(a, ally(a, s(d, "toAgent")), strings(new JSONArray(s(d, "sns"))));
                return "下发成功";
            }
            case "TakeBackPos": {
                JSONObject a = agent(s(d, "agent"));
                movePos(ally(a, s(d, "fromAgent")), a, strings(new JSONArray(s(d, "sns"))));
                return "回收成功";
            }
            case "GetSysConfig": return db.getJSONObject("sysConfig");
            case "ChangePrice": {
                JSONObject a = agent(s(d, "agent"));
                JSONObject child = agent(s(d, "childAgent"));
                if (!s(a, "agent").equals(s(child, "parent"))) throw new Fail("只能修改直属下级的政策");
                JSONObject price;
                try {
                    price = new JSONObject(s(d, "price"));
                } catch (Exception e) {
                    throw new Fail("政策数据格式错误");
                }
                child.put("price", price);
                return "修改成功";
            }
            case "myAccountInfo": return accountInfo(d, false);
            case "myAccountAnalysis": return accountInfo(d, true);
            case "myProfitSingle": return profitSingle(d);
            case "uploadImage": {
                JSONObject u = user(s(d, "phone"));
                if (file == null || file.length == 0) throw new Fail("没有上传文件");
                String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".png";
                String name = "up" + (++seq) + ext.replaceAll("[^.A-Za-z0-9]", "");
                uploads.put(name, file);
                String url = "{base}files/" + name;
                u.put("6".equals(s(d, "type")) ? "openId" : "userHeaderImage", url);
                return obj("path", url);
            }
            default:
                throw new Fail("未知方法：" + m);
        }
    }

    private JSONObject login(String phone, String pwd) throws Exception {
        JSONObject u = find("users", "phone", phone);
        if (u == null) throw new Fail("用户不存在");
        if (!s(u, "pwd").equals(pwd)) throw new Fail("密码错误");
        u.put("token", Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime()));
        JSONObject r = pick(u, "phone", "prove", "openId", "tcode", "userHeaderImage", "name", "token", "role", "isWare");
        // product: [{"name": company name, "type": company type, "agents": [{"agent", "agentName"}]}]
        JSONArray product = new JSONArray();
        for (JSONObject c : all("companies")) {
            JSONArray agents = new JSONArray();
            for (JSONObject a : all("agents")) {
                if (phone.equals(s(a, "phone")) && s(c, "id").equals(s(a, "company"))) {
                    agents.put(obj("agent", s(a, "agent"), "agentName", s(a, "agentName")));
                }
            }
            if (agents.length() > 0) product.put(obj("name", s(c, "name"), "type", s(c, "type"), "agents", agents));
        }
        return r.put("product", product.toString());
    }

    private JSONObject paper(JSONObject a) throws Exception {
        JSONObject p = a.optJSONObject("paper");
        JSONObject r = new JSONObject();
        String[] keys = {"vCurrentStep", "vCurrentSetStep", "vcValidDate", "vNextStep", "vNextSetStep", "vnValidDate", "issuePosBool", "takeBackPosBool"};
        String[] dflt = {"V1", "V1", "0", "V1", "V1", "0", "0", "0"};
        for (int i = 0; i < keys.length; i++) {
            String v = s(p, keys[i]);
            r.put(keys[i], v.isEmpty() ? dflt[i] : v);
        }
        return r;
    }

    private JSONObject walletInfo(JSONObject a) throws Exception {
        double able = 0;
        for (int c = 1; c <= 8; c++) able += balance(a, String.valueOf(c));
        double paidOut = 0;
        for (JSONObject b : all("bills")) {
            if (s(a, "agent").equals(s(b, "agent")) && "tx".equals(s(b, "acc"))) paidOut += num(s(b, "money"));
        }
        // total income = what is still in the wallet plus what has been withdrawn
        return obj("money", money(able + paidOut), "able", money(able), "cashState", db.getJSONObject("cashState").toString());
    }

    private String proveName(JSONObject u, String name, String idCard) throws Exception {
        if (name.isEmpty()) throw new Fail("请输入真实姓名");
        if (idCard.length() != 15 && idCard.length() != 18) throw new Fail("身份证号格式错误");
        u.put("prove", "1").put("name", name).put("cardName", name).put("cardId", idCard);
        for (JSONObject a : all("agents")) {
            // agents opened before verification carry the phone as their name
            if (s(u, "phone").equals(s(a, "phone")) && s(u, "phone").equals(s(a, "agentName"))) a.put("agentName", name);
        }
        return "实名认证成功";
    }

    private JSONObject businessData(JSONObject a) throws Exception {
        String month = LocalDate.now().format(D8).substring(0, 6);
        List<JSONObject> team = subtree(a);
        double teamMoney = 0;
        int teamTenants = 0;
        for (JSONObject t : team) {
            teamMoney += monthSum(t, month)[0];
            teamTenants += length(t, "tenants");
        }
        double[] own = monthSum(a, month);
        return obj("agentCount", String.valueOf(children(s(a, "agent")).size()),
                "tenantCount", String.valueOf(length(a, "tenants")),
                "agentDealMoney", money(teamMoney),
                "agentAgentCount", String.valueOf(team.size() - 1),
                "agentTenantCount", String.valueOf(teamTenants),
                "dealMoney", money(own[0]),
                "dealCount", String.valueOf((int) own[1]),
                "posCount", String.valueOf(posCount(a)));
    }

    /** [money, deal count] of the agent's daily deals in the month yyyyMM. */
    private double[] monthSum(JSONObject a, String month) throws Exception {
        double[] r = new double[2];
        JSONArray days = a.optJSONArray("days");
        for (int i = 0; days != null && i < days.length(); i++) {
            JSONArray day = days.getJSONArray(i);
            if (LocalDate.now().plusDays(day.getInt(0)).format(D8).startsWith(month)) {
                r[0] += day.getDouble(1);
                r[1] += day.getInt(2);
            }
        }
        return r;
    }

    /** Daily rows (newest first) summed over the given agents: date yyyyMMdd, money, dealCount, tenantCount, inWebTenantCount, agentCount. */
    private JSONArray resultRows(List<JSONObject> agents, int agentCount) throws Exception {
        TreeMap<String, double[]> byDate = new TreeMap<>(Collections.reverseOrder());
        int tenants = 0;
        for (JSONObject a : agents) {
            tenants += length(a, "tenants");
            JSONArray days = a.optJSONArray("days");
            for (int i = 0; days != null && i < days.length(); i++) {
                JSONArray day = days.getJSONArray(i);
                double[] acc = byDate.computeIfAbsent(LocalDate.now().plusDays(day.getInt(0)).format(D8), k -> new double[3]);
                acc[0] += day.getDouble(1);
                acc[1] += day.getInt(2);
                acc[2] += day.getInt(3);
            }
        }
        JSONArray out = new JSONArray();
        int later = 0;
        for (Map.Entry<String, double[]> e : byDate.entrySet()) {
            double[] acc = e.getValue();
            out.put(obj("date", e.getKey(), "money", money(acc[0]), "dealCount", String.valueOf((int) acc[1]),
                    "tenantCount", String.valueOf((int) acc[2]), "inWebTenantCount", String.valueOf(Math.max(0, tenants - later)),
                    "agentCount", String.valueOf(agentCount)));
            later += (int) acc[2];
        }
        return out;
    }

    private JSONArray messages(String phone, String type) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject msg : all("messages")) {
            if (phone.equals(s(msg, "phone")) && type.equals(s(msg, "type"))) list.add(msg);
        }
        sortByDate(list, true);
        JSONArray out = new JSONArray();
        for (JSONObject msg : list) {
            out.put(obj("id", s(msg, "id"), "title", s(msg, "title"), "content", s(msg, "content"),
                    "time", dateTime(s(msg, "date"), s(msg, "time")), "status", s(msg, "status"), "type", type));
        }
        return out;
    }

    private JSONArray directChildInfo(JSONObject a, String childAgent) throws Exception {
        JSONObject of = childAgent.isEmpty() ? a : agent(childAgent);
        if (!subtree(a).contains(of)) throw new Fail("无权查看该代理商");
        JSONArray out = new JSONArray();
        for (JSONObject c : children(s(of, "agent"))) {
            out.put(obj("childAgent", s(c, "agent"), "childAgentName", s(c, "agentName"), "TcCode", tcodeOf(c), "childAgentPhone", s(c, "phone")));
        }
        return out;
    }

    private JSONObject pay(JSONObject d) throws Exception {
        JSONObject a = agent(s(d, "agent"));
        JSONObject u = user(s(d, "phone"));
        String type = s(d, "type");
        if (!s(u, "phone").equals(s(a, "phone"))) throw new Fail("代理商与用户不符");
        if (!"1".equals(s(u, "prove"))) throw new Fail("请先完成实名认证");
        if (!s(d, "name").equals(s(u, "cardName"))) throw new Fail("真实姓名与实名认证姓名不一致！");
        if (!s(d, "idCard").equals(s(u, "cardId"))) throw new Fail("身份证号与实名认证信息不一致！");
        if (s(d, "account").isEmpty()) throw new Fail("请输入支付宝账号！");
        if (!type.matches("[1-8]")) throw new Fail("提现类型错误");
        String key = type.equals("2") ? "jhr" : type.equals("4") ? "jht" : type.equals("5") ? "dhq"
                : type.equals("6") ? "txfw" : type.equals("7") || type.equals("8") ? "yjfx" : "";
        if (!key.isEmpty() && "0".equals(s(db.getJSONObject("cashState"), key))) throw new Fail("数据正在维护，暂时关闭提现功能");
        double amount = num(s(d, "money"));
        double able = balance(a, type);
        if (amount < 20) throw new Fail("最低提现金额不能小于20元！");
        if (amount > able + 1e-9) throw new Fail("提现金额不可大于可提余额！");
        JSONObject bal = a.optJSONObject("balance");
        if (bal == null) a.put("balance", bal = new JSONObject());
        bal.put(type, money(able - amount));
        JSONObject cfg = db.getJSONObject("sysConfig");
        double fee = Math.round((amount * num(s(cfg, "paidRate")) + num(s(cfg, "txRate"))) * 100) / 100.0;
        LocalDateTime now = LocalDateTime.now();
        String bizNo = "TX" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (++seq);
        db.getJSONArray("bills").put(obj("bizNo", bizNo, "agent", s(a, "agent"), "acc", "tx",
                "date", now.format(D8), "time", now.format(DateTimeFormatter.ofPattern("HHmmss")),
                "money", money(amount), "fee", money(fee), "cat", type, "account", s(d, "account"), "txStatus", "0"));
        return obj("bizNo", bizNo, "money", money(amount), "fee", money(fee), "trueMoney", money(Math.max(0, amount - fee)),
                "able", money(able - amount));
    }

    private JSONObject returnInfo(JSONObject a, String tenant, String actType) throws Exception {
        for (JSONObject i : all("incomes")) {
            if (s(a, "agent").equals(s(i, "agent")) && i.optInt("kind") == 1 && tenant.equals(s(i, "tenant"))
                    && actType.equals(s(i, "type"))) {
                JSONObject t = tenant(tenant);
                return obj("date", s(i, "date"), "money", money(num(s(i, "money"))), "tenantName", s(t, "name"),
                        "companyName", s(a, "agentName"), "sn", s(t, "sn"), "type", stepLabel(actType));
            }
        }
        throw new Fail("没有找到该收益记录");
    }

    private JSONObject promoteInfo(JSONObject a) throws Exception {
        List<JSONObject> kids = children(s(a, "agent"));
        int valid = 0;
        for (JSONObject c : kids) {
            JSONObject owner = find("users", "phone", s(c, "phone"));
            if (owner != null && "1".equals(s(owner, "prove"))) valid++;
        }
        double reward = 0;
        for (JSONObject i : all("incomes")) {
            if (s(a, "agent").equals(s(i, "agent")) && i.optInt("kind") == 6) reward += num(s(i, "money"));
        }
        return obj("Sum", String.valueOf(kids.size()), "validSum", String.valueOf(valid), "money", money(reward));
    }

    private String addUser(String phone, String pwd, String superPhone) throws Exception {
        if (!phone.matches("1[3-9]\\d{9}")) throw new Fail("手机号格式错误");
        if (find("users", "phone", phone) != null) throw new Fail("该手机号已注册");
        if (find("users", "phone", superPhone) == null) throw new Fail("上级手机号不存在");
        if (!checkedPhones.contains(phone)) throw new Fail("请先验证短信验证码");
        if (pwd.isEmpty()) throw new Fail("密码不能为空");
        String tcode;
        do {
            tcode = "V" + (100000 + random.nextInt(900000));
        } while (find("users", "tcode", tcode) != null);
        db.getJSONArray("users").put(obj("phone", phone, "pwd", pwd, "name", "", "prove", "3", "openId", "", "tcode", tcode,
                "userHeaderImage", "", "role", "2", "isWare", "0", "superPhone", superPhone));
        checkedPhones.remove(phone);
        codes.remove(phone);
        return "注册成功";
    }

    private JSONObject addCompany(JSONObject u, String companyId, String tcode) throws Exception {
        JSONObject c = find("companies", "id", companyId);
        if (c == null) throw new Fail("产品不存在");
        if (tcode.isEmpty()) throw new Fail("请输入推荐码");
        String phone = s(u, "phone");
        if (agentOf(phone, companyId) != null) throw new Fail("您已开通该产品");
        JSONObject inviter = null;
        for (JSONObject x : all("users")) {
            if (tcode.equalsIgnoreCase(s(x, "tcode"))) inviter = x;
        }
        if (inviter == null) throw new Fail("推荐码不存在");
        JSONObject parent = agentOf(s(inviter, "phone"), companyId);
        if (parent == null) throw new Fail("推荐人未开通该产品");
        String code;
        int n = 1;
        do {
            code = "A" + companyId + String.format(Locale.US, "%03d", n++);
        } while (find("agents", "agent", code) != null);
        String name = s(u, "name").isEmpty() ? phone : s(u, "name");
        JSONObject price = parent.optJSONObject("price");
        db.getJSONArray("agents").put(obj("agent", code, "agentName", name, "phone", phone, "company", companyId,
                "parent", s(parent, "agent"), "price", new JSONObject(price == null ? "{}" : price.toString())));
        return obj("agent", code, "agentName", name);
    }

    private JSONArray incomes(JSONObject a, String kind) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject i : all("incomes")) {
            if (s(a, "agent").equals(s(i, "agent")) && kind.equals(s(i, "kind"))) list.add(i);
        }
        sortByDate(list, true);
        JSONArray out = new JSONArray();
        for (JSONObject i : list) {
            String date = s(i, "date");
            int k = i.optInt("kind");
            JSONObject t = tenant(s(i, "tenant"));
            JSONObject r = obj("id", s(i, "id"), "date", k == 4 || k == 6 || k == 7 ? dash(date) : date,
                    "datetime", dateTime(date, s(i, "time")), "money", money(num(s(i, "money"))), "type", s(i, "type"),
                    "tenant", s(i, "tenant"), "tenantName", s(t, "name"), "voucher", s(i, "voucher"));
            if (!s(i, "sourceType").isEmpty()) r.put("sourceType", s(i, "sourceType")).put("sourceData", s(t, "name"));
            if (!s(i, "from").isEmpty()) {
                JSONObject from = agent(s(i, "from"));
                r.put("activateDate", dash(date)).put("billStatus", s(i, "billStatus")).put("agentName", s(from, "agentName"))
                        .put("TcCode", tcodeOf(from)).put("posNum", s(i, "posNum")).put("actPosNum", s(i, "actPosNum"));
            }
            out.put(r);
        }
        return out;
    }

    private JSONArray orders(JSONObject a, String type) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : all("orders")) {
            if (s(a, "agent").equals(s(o, "seller")) && type.equals(s(o, "type"))) list.add(o);
        }
        sortByDate(list, true);
        JSONArray out = new JSONArray();
        for (JSONObject o : list) {
            JSONObject buyer = find("agents", "agent", s(o, "buyer"));
            out.put(obj("id", s(o, "id"), "type", s(o, "type"), "goodsName", s(o, "goodsName"), "agent", s(o, "buyer"),
                    "agentName", s(buyer, "agentName"), "price", s(o, "price"), "num", s(o, "num"),
                    "createTime", dateTime(s(o, "date"), s(o, "time")), "payType", s(o, "payType"), "payStatus", s(o, "payStatus")));
        }
        return out;
    }

    private JSONObject ally(JSONObject a, String code) throws Exception {
        JSONObject child = find("agents", "agent", code);
        if (child == null || !s(a, "agent").equals(s(child, "parent"))) throw new Fail("只能与直属盟友调拨机具");
        return child;
    }

    /** Moves the chosen SNs from one agent's terminals to another's. */
    private void movePos(JSONObject from, JSONObject to, List<String> chosen) throws Exception {
        if (chosen.isEmpty()) throw new Fail("请选择机具");
        List<String> stock = strings(from.optJSONArray("terminals"));
        for (String sn : chosen) {
            if (!stock.contains(sn)) throw new Fail("机具" + sn + "不属于" + s(from, "agentName"));
        }
        stock.removeAll(chosen);
        from.put("terminals", new JSONArray(stock));
        List<String> theirs = strings(to.optJSONArray("terminals"));
        theirs.addAll(chosen);
        to.put("terminals", new JSONArray(theirs));
    }

    private String sendPos(JSONObject a, String orderNo, String sns) throws Exception {
        JSONObject o = find("orders", "id", orderNo);
        if (o == null || !s(a, "agent").equals(s(o, "seller"))) throw new Fail("订单不存在");
        if (!"待发货".equals(s(o, "payStatus"))) throw new Fail("该订单不是待发货状态");
        List<String> chosen = new ArrayList<>();
        if (sns.startsWith("[")) {
            JSONArray arr = new JSONArray(sns);
            for (int i = 0; i < arr.length(); i++) chosen.add(arr.getString(i).trim());
        } else {
            for (String sn : sns.split(",")) if (!sn.trim().isEmpty()) chosen.add(sn.trim());
        }
        if (chosen.isEmpty()) throw new Fail("请选择要发货的机具");
        int count = (int) num(s(o, "num"));
        if (chosen.size() != count) throw new Fail("该订单需发货" + count + "台，已选" + chosen.size() + "台");
        movePos(a, agent(s(o, "buyer")), chosen);
        o.put("payStatus", "已发货").put("sns", new JSONArray(chosen));
        return "发货成功";
    }

    private JSONObject accountInfo(JSONObject d, boolean totals) throws Exception {
        JSONObject a = agent(s(d, "agent"));
        String productType = s(d, "productType");
        boolean sameCompany = productType.isEmpty() || productType.equals(s(company(s(a, "company")), "type"));
        String start = s(d, "startTime").replace("-", "");
        String end = s(d, "endTime").replace("-", "");
        Set<String> acc = new HashSet<>(strings(new JSONArray(s(d, "accType").isEmpty() ? "[]" : s(d, "accType"))));
        boolean any = acc.isEmpty() || acc.contains("all");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : all("bills")) {
            String date = s(b, "date");
            if (sameCompany && s(a, "agent").equals(s(b, "agent")) && (start.isEmpty() || date.compareTo(start) >= 0)
                    && (end.isEmpty() || date.compareTo(end) <= 0) && (any || acc.contains(s(b, "acc")))) {
                rows.add(b);
            }
        }
        sortByDate(rows, !"asc".equals(s(d, "order")));
        if (totals) {
            double sum = 0;
            for (JSONObject b : rows) sum += num(s(b, "money"));
            return obj("orderCount", String.valueOf(rows.size()), "orderSum", money(sum));
        }
        int limit = Math.max(1, (int) num(s(d, "limit").isEmpty() ? "10" : s(d, "limit")));
        int page = Math.max(1, (int) num(s(d, "page").isEmpty() ? "1" : s(d, "page")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) list.put(billRow(rows.get(i)));
        return obj("totalCount", String.valueOf(rows.size()), "totalPage", String.valueOf((rows.size() + limit - 1) / limit),
                "currPage", String.valueOf(page), "list", list);
    }

    private JSONObject billRow(JSONObject b) throws Exception {
        String acc = s(b, "acc");
        JSONObject t = tenant(s(b, "tenant"));
        JSONObject a = find("agents", "agent", s(b, "agent"));
        boolean fwf = acc.equals("fwf");
        return obj("bizNo", s(b, "bizNo"), "sysId", s(b, "bizNo"), "agent", s(b, "agent"),
                "productType", s(company(s(a, "company")), "type"), "mType", accLabel(acc),
                "date", s(b, "date"), "time", s(b, "time"), "money", money(num(s(b, "money"))),
                "fee", money(num(s(b, "fee"))), "standStep", s(b, "standStep"), "tenant", s(b, "tenant"),
                "tenant_name", s(t, "name"), "sourceType", fwf ? "来源商户：" : "", "sourceData", fwf ? s(t, "name") : "",
                "txStatus", acc.equals("tx") ? s(b, "txStatus") : "");
    }

    /** One bill's detail: the union of the keys the four detail screens read. */
    private JSONObject profitSingle(JSONObject d) throws Exception {
        JSONObject b = find("bills", "bizNo", s(d, "bizNo"));
        if (b == null || (!s(d, "agent").isEmpty() && !s(d, "agent").equals(s(b, "agent")))) throw new Fail("账单不存在");
        JSONObject a = agent(s(b, "agent"));
        JSONObject t = tenant(s(b, "tenant"));
        String acc = s(b, "acc");
        double money = num(s(b, "money"));
        double dealMoney = num(s(b, "dealMoney"));
        JSONObject r = billRow(b);
        r.put("trade_time", dateTime(s(b, "date"), s(b, "time")))
                .put("tenantName", s(t, "name")).put("tenant_num", s(b, "tenant")).put("sn", s(t, "sn")).put("terminal", s(t, "sn"))
                .put("deal_method", s(b, "method")).put("deal_money", money(dealMoney)).put("tenant_fee", money(dealMoney * 0.006))
                .put("agent_name", s(a, "agentName")).put("agent_fee", money(money)).put("agent_rate", s(b, "rate"))
                .put("company_name", s(a, "agentName"))
                .put("jlType", acc.equals("tx") ? CATEGORY[(int) num(s(b, "cat"))] : acc.equals("jhjl") ? stepLabel(s(b, "standStep")) : "")
                .put("jlCon", s(b, "con"))
                .put("trueMoney", money(Math.max(0, money - num(s(b, "fee")))))
                .put("band_id", s(b, "account"))
                .put("accType", s(b, "reason"));
        if (acc.equals("kk")) r.put("agent", s(a, "agentName"));
        return r;
    }

    // ---------------------------------------------------------------- state helpers

    private List<JSONObject> all(String table) throws Exception {
        JSONArray arr = db.getJSONArray(table);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) list.add(arr.getJSONObject(i));
        return list;
    }

    private JSONObject find(String table, String key, String value) throws Exception {
        for (JSONObject o : all(table)) {
            if (!value.isEmpty() && value.equals(s(o, key))) return o;
        }
        return null;
    }

    private JSONObject user(String phone) throws Exception {
        JSONObject u = find("users", "phone", phone);
        if (u == null) throw new Fail("用户不存在");
        return u;
    }

    private JSONObject agent(String code) throws Exception {
        JSONObject a = find("agents", "agent", code);
        if (a == null) throw new Fail("代理商不存在");
        return a;
    }

    private JSONObject company(String id) throws Exception {
        JSONObject c = find("companies", "id", id);
        return c == null ? new JSONObject() : c;
    }

    private JSONObject agentOf(String phone, String companyId) throws Exception {
        for (JSONObject a : all("agents")) {
            if (phone.equals(s(a, "phone")) && companyId.equals(s(a, "company"))) return a;
        }
        return null;
    }

    private List<JSONObject> children(String code) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : all("agents")) {
            if (code.equals(s(a, "parent"))) list.add(a);
        }
        return list;
    }

    /** The agent and everyone below it. */
    private List<JSONObject> subtree(JSONObject a) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        list.add(a);
        for (int i = 0; i < list.size(); i++) list.addAll(children(s(list.get(i), "agent")));
        return list;
    }

    private JSONObject tenant(String id) throws Exception {
        for (JSONObject a : all("agents")) {
            JSONArray ts = a.optJSONArray("tenants");
            for (int i = 0; ts != null && i < ts.length(); i++) {
                if (!id.isEmpty() && id.equals(s(ts.getJSONObject(i), "id"))) return ts.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    private String tcodeOf(JSONObject a) throws Exception {
        JSONObject owner = find("users", "phone", s(a, "phone"));
        return s(owner, "tcode");
    }

    private boolean codeMatches(String phone, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone));
    }

    /** Stock terminals plus the terminals placed with its merchants. */
    private static int posCount(JSONObject a) {
        return length(a, "terminals") + length(a, "tenants");
    }

    private static double balance(JSONObject a, String category) {
        return num(s(a.optJSONObject("balance"), category));
    }

    private static int length(JSONObject o, String key) {
        JSONArray arr = o.optJSONArray(key);
        return arr == null ? 0 : arr.length();
    }

    private static List<String> strings(JSONArray arr) throws Exception {
        List<String> list = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) list.add(arr.getString(i));
        return list;
    }

    private static void sortByDate(List<JSONObject> list, boolean newestFirst) {
        Comparator<JSONObject> c = Comparator.comparing(o -> o.optString("date") + o.optString("time"));
        list.sort(newestFirst ? c.reversed() : c);
    }

    private static String accLabel(String acc) {
        for (int i = 0; i < ACC.length; i += 2) {
            if (ACC[i].equals(acc)) return ACC[i + 1];
        }
        return acc;
    }

    private static String stepLabel(String step) {
        switch (step) {
            case "0": return "押金奖励";
            case "1": return "第一阶段达标";
            case "2": return "第二阶段达标";
            case "3": return "第三阶段达标";
            case "4": return "第四阶段达标";
            case "100": return "伪激活扣款";
            default: return "激活达标";
        }
    }

    /** Value as a trimmed String, "" when missing or null. */
    private static String s(JSONObject o, String key) {
        return o == null || o.isNull(key) ? "" : o.optString(key, "").trim();
    }

    private static JSONObject pick(JSONObject from, String... keys) throws Exception {
        JSONObject r = new JSONObject();
        for (String k : keys) r.put(k, s(from, k));
        return r;
    }

    private static JSONObject obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double v) {
        String r = String.format(Locale.US, "%.2f", v);
        return r.equals("-0.00") ? "0.00" : r;
    }

    /** yyyyMMdd -> yyyy-MM-dd */
    private static String dash(String d8) {
        return d8.length() == 8 ? d8.substring(0, 4) + "-" + d8.substring(4, 6) + "-" + d8.substring(6) : d8;
    }

    /** yyyyMMdd + HHmmss -> yyyy-MM-dd HH:mm:ss */
    private static String dateTime(String d8, String t6) {
        String t = t6.length() == 6 ? t6.substring(0, 2) + ":" + t6.substring(2, 4) + ":" + t6.substring(4) : "00:00:00";
        return dash(d8) + " " + t;
    }
}
