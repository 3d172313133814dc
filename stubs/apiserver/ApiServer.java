package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's API server: a JDK HttpServer on a loopback port that answers the paths
 * the DAOs post to, from the JSON files beside it. Times in the files are offsets in seconds from
 * the moment the server starts. Start: java apiserver.ApiServer [port] [data dir].
 */
public class ApiServer implements HttpHandler {
    private static final int PAGE_SIZE = 3;

    private final long mStartTime = System.currentTimeMillis() / 1000;
    private final List<JSONObject> mGroups = new ArrayList<JSONObject>();
    private final Map<Integer, JSONObject> mBets = new HashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> mBetGroups = new HashMap<Integer, JSONObject>();
    private final List<JSONObject> mRecords = new ArrayList<JSONObject>();
    private final JSONObject mAdverts;
    private final JSONObject mLabels;
    private final Map<String, JSONObject> mVideos = new HashMap<String, JSONObject>();
    private final JSONArray mReports = new JSONArray();

    private ApiServer(File dataDir) throws Exception {
        mAdverts = read(dataDir, "adverts.json");
        mLabels = read(dataDir, "labels.json");
        for (Object video : read(dataDir, "videos.json").getJSONArray("videos")) {
            mVideos.put(((JSONObject) video).getString("id"), (JSONObject) video);
        }
        for (Object group : read(dataDir, "guesses.json").getJSONArray("groups")) {
            JSONObject g = (JSONObject) group;
            g.put("end_time", mStartTime + g.getLongValue("end_offset"));
            mGroups.add(g);
            for (Object bet : g.getJSONArray("bet_list")) {
                JSONObject b = (JSONObject) bet;
                b.put("bet_end_time", mStartTime + b.getLongValue("end_offset"));
                mBets.put(b.getInteger("bet_info_id"), b);
                mBetGroups.put(b.getInteger("bet_info_id"), g);
            }
        }
        Collections.sort(mGroups, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return a.getIntValue("sort") - b.getIntValue("sort");
            }
        });
        for (Object record : read(dataDir, "records.json").getJSONArray("records")) {
            JSONObject r = (JSONObject) record;
            r.put("create_time", mStartTime + r.getLongValue("create_offset"));
            mRecords.add(r);
        }
    }

    public static HttpServer start(int port, File dataDir) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new ApiServer(dataDir));
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File dir = new File(args.length > 1 ? args[1] : "stubs/apiserver");
        HttpServer server = start(port, dir);
        System.out.println("API stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static JSONObject read(File dir, String name) throws Exception {
        return JSON.parseObject(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    @Override
    public void handle(HttpExchange exchange) {
        int code = 200;
        Object reply;
        try {
            String path = exchange.getRequestURI().getPath();
            int rest = path.indexOf("/service/rest");
            if (rest >= 0) {
                path = path.substring(rest + "/service/rest".length());
            }
            Map<String, String> params = form(exchange.getRequestBody());
            synchronized (this) {
                reply = route(path, params);
            }
            if (reply == null) {
                code = 404;
                reply = message("unknown path " + path);
            }
        } catch (IllegalArgumentException e) {
            code = 400;
            reply = message(e.getMessage());
        } catch (Exception e) {
            code = 500;
            reply = message(String.valueOf(e));
        }
        try {
            byte[] body = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(code, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }

    private Object route(String path, Map<String, String> params) {
        if ("/guess/list".equals(path)) {
            return data(guessList(params));
        } else if ("/guess/bet".equals(path)) {
            return placeBet(params);
        } else if ("/guess/my_info".equals(path)) {
            return data(myInfo(params.get("params[user_id]")));
        } else if ("/guess/my_records".equals(path)) {
            return data(myRecords(params.get("params[user_id]")));
        } else if ("/system/time".equals(path)) {
            return data(now());
        } else if ("/advert/list".equals(path)) {
            return data(mAdverts.getJSONArray(params.get("params[mode]")));
        } else if ("/label/list".equals(path)) {
            return data(mLabels.getJSONArray(params.get("params[alias]")));
        } else if ("/video/info".equals(path)) {
            return data(video(params.get("params[id]")));
        } else if ("/video/parse".equals(path) || "/video/error".equals(path)) {
            JSONObject report = new JSONObject();
            report.put("path", path);
            report.put("params", params);
            mReports.add(report);
            return "/video/error".equals(path) ? message("ok") : data(workerParse(params.get("params[id]")));
        } else if ("/video/reports".equals(path)) {
            return data(mReports);
        }
        return null;
    }

    private JSONObject video(String id) {
        JSONObject video = mVideos.get(id);
        if (video == null) {
            throw new IllegalArgumentException("视频不存在");
        }
        JSONObject out = copy(video);
        out.remove("worker_urls");
        return out;
    }

    /**
     * The worker's own addresses for the video, as parse mode "101"; "goweb" when it has none.
     */
    private JSONObject workerParse(String id) {
        JSONObject video = video(id);
        JSONObject result = new JSONObject();
        JSONObject urls = mVideos.get(id).getJSONObject("worker_urls");
        result.put("type", urls == null ? "goweb" : "videoInfo");
        if (urls != null) {
            video.put("video_urls", urls);
            video.put("parse_type", "101");
            result.put("videoInfo", video);
        }
        return result;
    }

    private long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * No direction or sort 0: the first page of guesses still to end. "old": the page just before
     * the given sort; "new": the page just after it.
     */
    private JSONArray guessList(Map<String, String> params) {
        int sort = parseInt(params.get("params[sort]"), 0);
        String direction = sort == 0 ? "" : params.get("params[direction]");
        List<JSONObject> picked = new ArrayList<JSONObject>();
        for (JSONObject g : mGroups) {
            int s = g.getIntValue("sort");
            if ("old".equals(direction) ? s < sort : "new".equals(direction) ? s > sort : g.getLongValue("end_time") >= now()) {
                picked.add(g);
            }
        }
        if (picked.isEmpty() && (direction == null || direction.isEmpty())) {
            picked.addAll(mGroups);
        }
        int from = "old".equals(direction) ? Math.max(0, picked.size() - PAGE_SIZE) : 0;
        JSONArray page = new JSONArray();
        for (JSONObject g : picked.subList(from, Math.min(picked.size(), from + PAGE_SIZE))) {
            JSONObject out = copy(g);
            for (Object bet : out.getJSONArray("bet_list")) {
                JSONObject b = (JSONObject) bet;
                long left = Math.max(0, b.getLongValue("bet_end_time") - now());
                b.put("bet_left_time", left);
                if (b.getIntValue("status") == 0 && left == 0) {
                    b.put("status", 5);
                }
            }
            page.add(out);
        }
        return page;
    }

    private JSONObject placeBet(Map<String, String> params) {
        String user = params.get("params[user_id]");
        if (user == null || user.isEmpty()) {
            throw new IllegalArgumentException("请先登录");
        }
        JSONObject bet = mBets.get(parseInt(params.get("params[bet_info_id]"), -1));
        if (bet == null) {
            throw new IllegalArgumentException("竞猜不存在");
        }
        int optionId = parseInt(params.get("params[bet_option_id]"), -1);
        JSONObject option = null;
        for (Object o : bet.getJSONArray("options")) {
            if (((JSONObject) o).getIntValue("bet_option_id") == optionId) {
                option = (JSONObject) o;
            }
        }
        if (option == null) {
            throw new IllegalArgumentException("选项不存在");
        }
        if (bet.getIntValue("status") != 0 || bet.getLongValue("bet_end_time") <= now()) {
            throw new IllegalArgumentException("该竞猜已封盘");
        }
        int score = parseInt(params.get("params[bet_score]"), 0);
        if (score <= 0) {
            throw new IllegalArgumentException("投注金额无效");
        }
        JSONObject record = new JSONObject();
        record.put("user_id", user);
        record.put("bet_info_id", bet.getInteger("bet_info_id"));
        record.put("bet_option_id", optionId);
        record.put("bet_score", score);
        record.put("create_time", now());
        record.put("result_status", "2");
        mRecords.add(record);
        bet.put("bet_user_count", bet.getIntValue("bet_user_count") + 1);
        return message("投注成功");
    }

    private JSONObject myInfo(String user) {
        int win = 0;
        int lose = 0;
        int count = 0;
        for (JSONObject r : mRecords) {
            if (r.getString("user_id").equals(user)) {
                count++;
                win += "0".equals(r.getString("result_status")) ? 1 : 0;
                lose += "1".equals(r.getString("result_status")) ? 1 : 0;
            }
        }
        JSONObject info = new JSONObject();
        info.put("win_count", win);
        info.put("lose_count", lose);
        info.put("bet_count", count);
        return info;
    }

    /**
     * The user's bets, newest first, grouped under their guess.
     */
    private JSONArray myRecords(String user) {
        Map<Integer, JSONObject> groups = new LinkedHashMap<Integer, JSONObject>();
        for (int i = mRecords.size() - 1; i >= 0; i--) {
            JSONObject r = mRecords.get(i);
            if (!r.getString("user_id").equals(user)) {
                continue;
            }
            JSONObject bet = mBets.get(r.getInteger("bet_info_id"));
            JSONObject g = mBetGroups.get(r.getInteger("bet_info_id"));
            JSONObject group = groups.get(g.getInteger("bet_group_id"));
            if (group == null) {
                group = new JSONObject();
                group.put("name", g.getString("name"));
                group.put("relate_type", g.getIntValue("related_type"));
                group.put("record_list", new JSONArray());
                groups.put(g.getInteger("bet_group_id"), group);
            }
            JSONObject option = new JSONObject();
            for (Object o : bet.getJSONArray("options")) {
                if (((JSONObject) o).getIntValue("bet_option_id") == r.getIntValue("bet_option_id")) {
                    option.put("name", ((JSONObject) o).getString("name"));
                    option.put("rate", ((JSONObject) o).getString("rate"));
                }
            }
            option.put("bet_score", r.getIntValue("bet_score"));
            option.put("create_time", r.getLongValue("create_time"));
            JSONObject item = new JSONObject();
            item.put("name", bet.getString("title"));
            item.put("result_status", r.getString("result_status"));
            item.put("result_score", r.getString("result_score"));
            item.put("bet_option", option);
            group.getJSONArray("record_list").add(item);
        }
        return new JSONArray(new ArrayList<Object>(groups.values()));
    }

    private static JSONObject copy(JSONObject o) {
        return JSON.parseObject(o.toJSONString());
    }

    private static JSONObject data(Object data) {
        JSONObject reply = new JSONObject();
        reply.put("data", data);
        return reply;
    }

    private static JSONObject message(String msg) {
        JSONObject reply = new JSONObject();
        reply.put("msg", msg);
        return reply;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static Map<String, String> form(InputStream in) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
