/*
 * Stand-in for the election commission's backend, which can't be had here. A small working server
 * on 127.0.0.1 that serves the calls the ECT app makes (see Constants) from its own state in
 * memory: one officer's account and polling unit, seeded from seed.json beside this file. It
 * checks tokens and bodies like a backend would; nothing it answers is canned.
 * Alone: mvn -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.BackendStandIn -Dexec.args=8080
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves HTTP on the loopback address from one account, one unit and one survey read from
 * seed.json into memory; handle takes the object's lock for each request, and route dispatches on
 * method and path. POST /token checks a password grant and issues a random token, and every path
 * other than /token and confirmToken needs that token as a Bearer header or gets 401. Writes check
 * their body, then change the unit's UNITINFO in place; OpenVote must come before CloseVote. A
 * thrown Refusal becomes its status and JSON body, and other JSON or runtime errors become a 400.
 * reset reloads the seed and drops all tokens, and the accessors return the live objects.
 */
public class BackendStandIn {

    /**
     * An answer other than 200, with its JSON body.
     */
    static class Refusal extends RuntimeException {
        final int status;
        final String body;

        Refusal(int status, JSONObject body) {
            super(body.toString());
            this.status = status;
            this.body = body.toString();
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /**
     * Live tokens and the login each was issued to.
     */
    private final Map<String, String> tokens = new HashMap<>();
    private JSONObject account;
    private JSONObject unit;
    private JSONArray survey;

    public BackendStandIn(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn standIn = new BackendStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("ECT backend stand-in on " + standIn.url() + " (run the app with -Dect.backend=" + standIn.url() + ")");
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Back to the seeded state, with no token live.
     */
    public synchronized void reset() {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("seed.json")) {
            JSONObject seed = new JSONObject(read(in));
            account = seed.getJSONObject("account");
            unit = seed.getJSONObject("unit");
            survey = seed.getJSONArray("survey");
            tokens.clear();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stubs/backend/seed.json", e);
        }
    }

    public synchronized JSONObject account() {
        return account;
    }

    public synchronized JSONObject unit() {
        return unit;
    }

    public synchronized JSONArray survey() {
        return survey;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            answer = route(exchange, read(exchange.getRequestBody()));
        } catch (Refusal refusal) {
            status = refusal.status;
            answer = refusal.body;
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = refusal(400, "ExceptionMessage", "คำขอไม่ถูกต้อง: " + e.getMessage()).body;
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String route(HttpExchange exchange, String body) throws JSONException, IOException {
        String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        if (call.equals("POST /token")) {
            return token(form(body));
        }
        if (call.equals("POST /api/web/confirmToken")) {
            Map<String, String> form = form(body);
            if (!required(form, "username").equals(tokens.get(required(form, "token")))) {
                throw refusal(400, "ExceptionMessage", "token ไม่ถูกต้อง");
            }
            return done();
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : "";
        if (!tokens.containsKey(token)) {
            throw refusal(401, "Message", "Authorization has been denied for this request.");
        }
        JSONObject info = unit.getJSONObject("UNITINFO");
        switch (call) {
            case "GET /api/mobile/getUserInfo":
                return unit.toString();
            case "POST /api/mobile/setUserInfo":
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/json")) {
                    setUserInfo(new JSONObject(body), info);
                } else {
                    Map<String, String> form = form(body);
                    setName(required(form, "NAME"), required(form, "PHONE"), info);
                }
                return done();
            case "POST /api/mobile/setUnitEquipment":
                setUnitEquipment(new JSONObject(body), info);
                return done();
            case "POST /api/mobile/OpenVote":
                if (info.getBoolean("OPEN") || info.getBoolean("CLOSE")) {
                    throw refusal(400, "ExceptionMessage", "หน่วยนี้เปิดการลงคะแนนไปแล้ว");
                }
                Map<String, String> open = form(body);
                boolean full = Boolean.parseBoolean(required(open, "FIELD_33"));
                int missing = Integer.parseInt(required(open, "FIELD_14"));
                if (full ? missing != 0 : missing < 1 || missing > 9) {
                    throw refusal(400, "ExceptionMessage", "จำนวน กปน. ที่ขาดไม่ถูกต้อง");
                }
                info.put("FIELD_33", full).put("FIELD_14", missing).put("OPEN", true);
                return done();
            case "POST /api/mobile/CloseVote":
                if (!info.getBoolean("OPEN") || info.getBoolean("CLOSE")) {
                    throw refusal(400, "ExceptionMessage", "หน่วยนี้ยังไม่ได้เปิดการลงคะแนน หรือปิดไปแล้ว");
                }
                info.put("CLOSE", true);
                return done();
            case "POST /api/mobile/setUnitVoteScore":
                setUnitVoteScore(new JSONObject(body), info);
                return done();
            case "POST /api/mobile/setEmergencyCloseVote":
                setEmergencyCloseVote(new JSONObject(body), info);
                return done();
            case "GET /api/mobile/getUnitSurvey":
                return survey.toString();
            case "POST /api/mobile/setUnitSurvey":
                setUnitSurvey(new JSONArray(body));
                return done();
            case "POST /api/account/logout":
                tokens.remove(token);
                return done();
            default:
                throw refusal(404, "Message", "No HTTP resource was found that matches " + call);
        }
    }

    private String token(Map<String, String> form) throws JSONException {
        if (!"password".equals(form.get("grant_type")) || !account.getString("login").equals(form.get("username"))
                || !account.getString("password").equals(form.get("password"))) {
            throw new Refusal(400, new JSONObject().put("error", "invalid_grant")
                    .put("error_description", "The user name or password is incorrect."));
        }
        String token = new BigInteger(130, random).toString(32);
        tokens.put(token, account.getString("login"));
        return new JSONObject().put("access_token", token).put("token_type", "bearer")
                .put("msg", account.getString("msg")).put("login", account.getString("login")).toString();
    }

    /**
     * Form fields NAME and PHONE arrive through setName; JSON carries either NAME, PHONE and the
     * committee, or a UNITINFO object whose FIELD_ values are merged.
     */
    private void setUserInfo(JSONObject in, JSONObject info) throws JSONException {
        if (in.has("UNITINFO")) {
            JSONObject fields = in.getJSONObject("UNITINFO");
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.startsWith("FIELD_")) {
                    throw refusal(400, "ExceptionMessage", "ไม่รู้จัก " + key);
                }
                info.put(key, fields.get(key));
            }
            return;
        }
        JSONArray users = in.getJSONArray("user");
        int chairmen = 0;
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            int type = user.getInt("type");
            if (type == 1) {
                chairmen++;
                if (!user.getString("id_card").matches("\\d{13}")) {
                    throw refusal(400, "Message", "เลขประจำตัวประชาชนของประธานไม่ถูกต้อง");
                }
            }
            if (type < 1 || type > 2 || user.getString("name").isEmpty() || user.getString("last_name").isEmpty()) {
                throw refusal(400, "Message", "ข้อมูล กปน. คนที่ " + (i + 1) + " ไม่ครบถ้วน");
            }
            user.getString("phone"); // every entry carries a phone, even an empty one
        }
        if (chairmen != 1) {
            throw refusal(400, "Message", "ต้องมีประธาน กปน. หนึ่งคน");
        }
        setName(in.getString("NAME"), in.getString("PHONE"), info);
        unit.put("user", users);
    }

    private void setName(String name, String phone, JSONObject info) throws JSONException {
        if (name.trim().isEmpty() || !phone.matches("\\d{9,10}")) {
            throw refusal(400, "Message", "ชื่อหรือเบอร์โทรศัพท์ไม่ถูกต้อง");
        }
        unit.put("NAME", name).put("PHONE", phone);
        info.put("FIELD_16", now());
    }

    private void setUnitEquipment(JSONObject in, JSONObject info) throws JSONException {
        int voters = count(in, "FIELD_01");
        if (voters > count(in, "FIELD_03")) {
            throw refusal(400, "ExceptionMessage", "จำนวนผู้มีสิทธิมากกว่าจำนวนบัตรที่ได้รับ");
        }
        int box = in.getJSONObject("FIELD_09").getInt("ID");
        int storage = in.getJSONObject("FIELD_10").getInt("ID");
        if (box < 301 || box > 303 || storage < 401 || storage > 404
                || storage == 404 && in.getString("FIELD_23").trim().isEmpty()) {
            throw refusal(400, "ExceptionMessage", "ประเภทหีบหรือสถานที่เก็บรักษาไม่ถูกต้อง");
        }
        count(in, "FIELD_12");
        count(in, "FIELD_13");
        for (String key : new String[]{"FIELD_01", "FIELD_03", "FIELD_09", "FIELD_10", "FIELD_12", "FIELD_13", "FIELD_23"}) {
            info.put(key, in.get(key));
        }
        for (String key : new String[]{"FIELD_29", "FIELD_30", "FIELD_31"}) {
            info.put(key, in.getBoolean(key));
        }
        info.put("FIELD_17", now());
    }

    private void setUnitVoteScore(JSONObject in, JSONObject info) throws JSONException {
        int good = count(in, "FIELD_05");
        JSONArray scores = in.getJSONArray("CANDIDATES_SCORE");
        JSONArray candidates = unit.getJSONArray("CANDIDATES_SCORE");
        Map<String, Integer> byId = new HashMap<>();
        int sum = 0;
        for (int i = 0; i < scores.length(); i++) {
            int score = count(scores.getJSONObject(i), "SCORE");
            byId.put(scores.getJSONObject(i).getString("ID"), score);
            sum += score;
        }
        for (int i = 0; i < candidates.length(); i++) {
            if (!byId.containsKey(candidates.getJSONObject(i).getString("ID"))) {
                throw refusal(400, "ExceptionMessage", "ไม่มีคะแนนของผู้สมัครหมายเลข " + candidates.getJSONObject(i).getInt("NUMBER"));
            }
        }
        if (byId.size() != candidates.length() || sum != good) {
            throw refusal(400, "ExceptionMessage", "คะแนนรวมไม่เท่ากับจำนวนบัตรดี");
        }
        for (int i = 0; i < candidates.length(); i++) {
            candidates.getJSONObject(i).put("SCORE", byId.get(candidates.getJSONObject(i).getString("ID")));
        }
        info.put("FIELD_05", good).put("FIELD_06", count(in, "FIELD_06")).put("FIELD_07", count(in, "FIELD_07"))
                .put("FIELD_26", in.getString("FIELD_26")).put("FIELD_18", now());
    }

    private void setEmergencyCloseVote(JSONObject in, JSONObject info) throws JSONException {
        JSONObject cause = in.getJSONObject("FIELD_11");
        int id = cause.getInt("ID");
        String detail = in.getString("FIELD_24");
        if (id < 501 || id > 504 || cause.getString("NAME").isEmpty() || id == 504 && detail.trim().isEmpty()) {
            throw refusal(400, "ExceptionMessage", "สาเหตุการงดลงคะแนนไม่ถูกต้อง");
        }
        info.put("FIELD_11", cause).put("FIELD_24", detail).put("FIELD_19", now());
    }

    /**
     * Takes the "selected" flag of each answer, matched by question and answer ID.
     */
    private void setUnitSurvey(JSONArray in) throws JSONException {
        Map<String, JSONObject> answers = new HashMap<>();
        for (int i = 0; i < survey.length(); i++) {
            JSONObject question = survey.getJSONObject(i);
            JSONArray list = question.getJSONArray("answer");
            for (int j = 0; j < list.length(); j++) {
                answers.put(question.getInt("ID") + "/" + list.getJSONObject(j).getInt("ID"), list.getJSONObject(j));
            }
        }
        Map<JSONObject, Boolean> chosen = new HashMap<>();
        for (int i = 0; i < in.length(); i++) {
            JSONObject question = in.getJSONObject(i);
            JSONArray list = question.getJSONArray("answer");
            for (int j = 0; j < list.length(); j++) {
                JSONObject answer = answers.get(question.getInt("ID") + "/" + list.getJSONObject(j).getInt("ID"));
                if (answer == null) {
                    throw refusal(400, "ExceptionMessage", "ไม่มีคำตอบนี้ในแบบสอบถาม");
                }
                chosen.put(answer, list.getJSONObject(j).getBoolean("selected"));
            }
        }
        for (Map.Entry<JSONObject, Boolean> entry : chosen.entrySet()) {
            entry.getKey().put("selected", entry.getValue());
        }
    }

    private static int count(JSONObject in, String key) throws JSONException {
        int value = in.getInt(key);
        if (value < 0) {
            throw refusal(400, "ExceptionMessage", key + " ต้องไม่ติดลบ");
        }
        return value;
    }

    private static Refusal refusal(int status, String key, String message) {
        try {
            return new Refusal(status, new JSONObject().put(key, message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String required(Map<String, String> form, String key) {
        String value = form.get(key);
        if (value == null) {
            throw refusal(400, "ExceptionMessage", "ไม่มี " + key);
        }
        return value;
    }

    private static String done() {
        return "{\"Message\":\"OK\"}";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    private static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
