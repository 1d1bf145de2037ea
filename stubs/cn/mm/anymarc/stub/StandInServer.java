/*
 * Each request passes through the synchronized handle, which reads the query and any multipart
 * body, then serves stored work bytes for file/ and thumb/ paths, a text line for cert/, or
 * dispatches forWard calls on their parameter. A phone must get a code from sendSMS before login
 * accepts it and hands back a user with a token; every other call needs that token in both header
 * and query, plus a matching userId. uploadImage keeps bytes under a returned filePath, which
 * addWaterMark consumes into a Work whose ids come from the shared nextId counter. Copy counts
 * come from copies comparing later works' bytes.
 */
package cn.mm.anymarc.stub;

import cn.mm.anymarc.support.constraint.MobileConstraint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server, which cannot be had here: a small HTTP server on a loopback port
 * that answers the app's "forWard" calls from state it keeps in memory, and serves the files and
 * certificates whose urls it hands out. Card recognition, which no served package does, reads the
 * card's fields from the uploaded file's own text (lines such as name=...).
 */
public class StandInServer {
    public static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public final HttpServer server;
    public final String base;
    public final SecureRandom random = new SecureRandom();
    public final Map<String, String> codes = new HashMap<>();
    public final Map<String, Map<String, Object>> users = new HashMap<>();
    public final Map<String, byte[]> uploads = new HashMap<>();
    public final List<Work> works = new ArrayList<>();
    public long nextId = 1;

    public static class Work {
        public long fileId;
        public long waterId;
        public long userId;
        public String name;
        public byte[] bytes;
        public Date createDate;
    }

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/publicApp/";
        server.createContext("/publicApp/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StandInServer stub = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(stub.base);
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/publicApp/".length());
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> values = query(exchange.getRequestURI().getRawQuery());
        byte[] file = null;
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            file = multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), values);
        }
        if (path.startsWith("file/") || path.startsWith("thumb/")) {
            Work work = work(Long.parseLong(path.substring(path.indexOf('/') + 1)));
            reply(exchange, work == null ? 404 : 200, "image/jpeg", work == null ? new byte[0] : work.bytes);
            return;
        }
        if (path.startsWith("cert/")) {
            reply(exchange, 200, "text/plain; charset=utf-8", ("certificate of work " + path.substring(5)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!path.equals("forWard")) {
            reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String parameter = String.valueOf(values.get("parameter"));
        Map<String, Object> result = new LinkedHashMap<>();
        if (parameter.equals("sendSMS")) {
            String phone = values.get("phoneNum");
            if (new MobileConstraint().check(phone) != null) {
                result.put("result", 0);
            } else {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                result.put("result", 1);
                result.put("code", code);
            }
            json(exchange, result);
            return;
        }
        if (parameter.equals("login")) {
            String phone = values.get("phoneNum");
            String code = codes.get(phone);
            if (code == null || !code.equals(values.get("encode"))) {
                result.put("validate", 0);
                result.put("message", code == null ? "请先获取验证码" : "验证码错误");
            } else {
                if (!users.containsKey(phone)) {
                    Map<String, Object> user = new LinkedHashMap<>();
                    user.put("userId", nextId++);
                    user.put("identification", 0);
                    user.put("token", UUID.randomUUID().toString());
                    users.put(phone, user);
                }
                result.put("validate", 1);
                result.put("userInfo", users.get(phone));
            }
            json(exchange, result);
            return;
        }
        Map<String, Object> user = null;
        for (Map<String, Object> u : users.values()) {
            String token = exchange.getRequestHeaders().getFirst("token");
            if (u.get("token").equals(token) && token.equals(values.get("token"))
                    && String.valueOf(u.get("userId")).equals(values.get("userId"))) {
                user = u;
            }
        }
        if (user == null) {
            reply(exchange, 401, "text/plain", new byte[0]);
            return;
        }
        long userId = (Long) user.get("userId");
        switch (parameter) {
            case "uploadImage": {
                String filePath = "upload/" + (nextId++) + "/" + values.get("filename");
                uploads.put(filePath, file);
                result.put("flag", 1);
                result.put("filePath", filePath);
                break;
            }
            case "addWaterMark": {
                byte[] bytes = uploads.remove(values.get("filePath"));
                if (bytes == null || ImageIO.read(new ByteArrayInputStream(bytes)) == null) {
                    result.put("flag", 0);
                    result.put("msg", bytes == null ? "文件不存在" : "无法识别的图片");
                    break;
                }
                Work work = new Work();
                work.fileId = nextId++;
                work.waterId = nextId++;
                work.userId = userId;
                work.name = values.get("filePath").substring(values.get("filePath").lastIndexOf('/') + 1);
                work.bytes = bytes;
                work.createDate = new Date();
                works.add(work);
                result.put("flag", 1);
                result.put("name", work.name);
                result.put("url", base + "file/" + work.fileId);
                break;
            }
            case "delWaterFile":
                works.remove(work(Long.parseLong(values.get("fileId"))));
                result.put("flag", 1);
                break;
            case "searchFileApp": {
                List<Map<String, Object>> data = new ArrayList<>();
                List<Work> own = new ArrayList<>();
                for (Work work : works) {
                    if (work.userId == userId) own.add(0, work);
                }
                int from = Integer.parseInt(values.get("limitCount"));
                int to = Math.min(own.size(), from + Integer.parseInt(values.get("count")));
                for (Work work : own.subList(Math.min(from, to), to)) {
                    data.add(file(work));
                }
                result.put("totalCount", own.size());
                result.put("data", data);
                break;
            }
            case "countTortNum":
            case "getUserInfoByUserId": {
                int selfTotal = 0, tort = 0, selfTort = 0;
                for (Work work : works) {
                    int copies = copies(work).size();
                    tort += copies;
                    if (work.userId == userId) {
                        selfTotal++;
                        selfTort += copies;
                    }
                }
                result.put("totalCount", works.size());
                result.put("totalTortNum", tort);
                result.put("selfTotalCount", selfTotal);
                result.put("selfTortCount", selfTort);
                break;
            }
            case "tortNum": {
                Work work = work(Long.parseLong(values.get("fileId")));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Work copy : work == null ? new ArrayList<Work>() : copies(work)) {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("website", base + "file/" + copy.fileId);
                    info.put("websiteDes", "user " + copy.userId + ", " + copy.name);
                    info.put("imageUrl", base + "thumb/" + copy.fileId);
                    list.add(info);
                }
                result.put("flag", work == null ? 0 : 1);
                result.put("fileList", list);
                result.put("tortNum", list.size());
                break;
            }
            case "uploadIdentify": {
                Map<String, String> card = new LinkedHashMap<>();
                for (String line : new String(file == null ? new byte[0] : file, StandardCharsets.UTF_8).split("\n")) {
                    int at = line.indexOf('=');
                    if (at > 0 && line.substring(0, at).matches("\\w+")) {
                        card.put(line.substring(0, at), line.substring(at + 1).trim());
                    }
                }
                result.put("flag", card.isEmpty() ? 0 : 1);
                if (!card.isEmpty()) result.put("body", card);
                break;
            }
            case "verifyIdentify": {
                String name = values.get("name");
                String num = values.get("num");
                if (name == null || name.isEmpty() || num == null || num.length() != 18) {
                    result.put("flag", 0);
                    result.put("msg", "姓名或身份证号码有误");
                } else {
                    user.put("identification", 2);
                    user.put("name", name);
                    result.put("flag", 1);
                }
                break;
            }
            case "searchIDCard":
                boolean verified = ((Integer) user.get("identification")) >= 2;
                result.put("flag", verified ? 1 : 0);
                if (verified) result.put("name", user.get("name"));
                break;
            case "getCertUrl":
                result.put("flag", 1);
                result.put("url", base + "cert/" + values.get("waterId"));
                break;
            default:
                reply(exchange, 404, "text/plain", new byte[0]);
                return;
        }
        json(exchange, result);
    }

    public Work work(long fileId) {
        for (Work work : works) {
            if (work.fileId == fileId) return work;
        }
        return null;
    }

    /**
     * Later uploads of the same bytes by other users.
     */
    public List<Work> copies(Work original) {
        List<Work> list = new ArrayList<>();
        for (Work work : works) {
            if (work.fileId > original.fileId && work.userId != original.userId && Arrays.equals(work.bytes, original.bytes)) {
                list.add(work);
            }
        }
        return list;
    }

    public Map<String, Object> file(Work work) {
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("fileId", work.fileId);
        file.put("waterId", work.waterId);
        file.put("fileUrl", base + "file/" + work.fileId);
        file.put("thuFileUrl", base + "thumb/" + work.fileId);
        file.put("createDate", work.createDate);
        return file;
    }

    public static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    /**
     * Puts the form fields into values, the file's name under "filename", and returns the file.
     */
    public static byte[] multipart(byte[] body, String boundary, Map<String, String> values) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                values.put("filename", headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                values.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void json(HttpExchange exchange, Object result) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
