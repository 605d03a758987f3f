/*
 * Stand-in for the bank's open-platform (OP) server, which cannot be had. It answers the app's
 * bank client (com.welmenix.bocma) over HTTP on 127.0.0.1: POST /op/{operation} with a compact
 * JSON body, answered with compact JSON {"msgcde":"","rtnmsg":"",...payload}. Its data comes from
 * a seed file (system property "welmenix.bank.seed", default "stubs/bank-seed.json") whose dates
 * are relative to the day the server starts. Test and development use only.
 */
package com.welmenix.stubs.bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BankServer {
    private static final int KEYWORD_PAGE = 500;

    private final HttpServer server;
    private final int port;

    // userId -> {"privateClientInfo":{..}}; cards live in mCards with their "userId"
    private final Map<String, JSONObject> mUsers = new LinkedHashMap<String, JSONObject>();
    private final List<JSONObject> mCards = new ArrayList<JSONObject>();
    private JSONArray mKeywords;
    private JSONArray mBranches;
    private JSONObject mVersion;
    private final Map<String, String> mSmsCodes = new HashMap<String, String>();
    private final List<JSONObject> mOrders = new ArrayList<JSONObject>();
    private final List<String> mUploads = new ArrayList<String>();
    private final Random mRandom = new Random();
    private int mSeq;

    /** A business error: answered as {"msgcde":code,"rtnmsg":message}. */
    private static class OpError extends RuntimeException {
        final String code;

        OpError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private BankServer(HttpServer server) throws IOException {
        this.server = server;
        this.port = server.getAddress().getPort();
        try {
            loadSeed();
        } catch (JSONException e) {
            throw new IOException("bad bank seed: " + e.getMessage(), e);
        }
    }

    public static BankServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final BankServer bank;
        try {
            bank = new BankServer(http);
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                bank.handle(exchange);
            }
        });
        http.start();
        System.out.println("[BankServer] listening on " + bank.getBaseUrl());
        return bank;
    }

    public int getPort() {
        return port;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + port;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String lastSmsCode(String userId, String cardNumber) {
        return mSmsCodes.get(userId + "|" + cardNumber);
    }

    /** The cashOrder requests taken so far, each with its "agreeNumber". */
    public synchronized List<JSONObject> orders() {
        return new ArrayList<JSONObject>(mOrders);
    }

    /** The trade descriptions received by keywordUpload. */
    public synchronized List<String> uploadedDescriptions() {
        return new ArrayList<String>(mUploads);
    }

    public static void main(String[] args) throws Exception {
        start(Integer.getInteger("welmenix.op.port", 8090));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/op/")) {
                String answer = answer(path.substring(4), new String(body, StandardCharsets.UTF_8));
                send(exchange, 200, "application/json; charset=UTF-8", answer);
            } else if (path.equals("/register")) {
                send(exchange, 200, "text/html; charset=UTF-8",
                        "<html><head><meta charset=\"UTF-8\"><title>注册</title></head>"
                        + "<body><p>网上银行注册（测试替身）</p></body></html>");
            } else {
                send(exchange, 404, "text/plain; charset=UTF-8", "not found");
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String text)
            throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized String answer(String operation, String body) {
        JSONObject resp = new JSONObject();
        try {
            JSONObject req;
            try {
                req = body.trim().length() == 0 ? new JSONObject() : new JSONObject(body);
            } catch (JSONException e) {
                throw new OpError("RQ0001", "请求报文格式错误");
            }
            resp.put("msgcde", "");
            resp.put("rtnmsg", "");
            operate(operation, req, resp);
        } catch (OpError e) {
            resp = new JSONObject();
            try {
                resp.put("msgcde", e.code);
                resp.put("rtnmsg", e.getMessage());
            } catch (JSONException ignored) {
                // keys and values are plain strings
            }
        } catch (JSONException e) {
            resp = new JSONObject();
            try {
                resp.put("msgcde", "SY0001");
                resp.put("rtnmsg", "系统错误：" + e.getMessage());
            } catch (JSONException ignored) {
                // keys and values are plain strings
            }
        }
        return resp.toString();
    }

    // ---------------------------------------------------------------- operations

    private void operate(String op, JSONObject req, JSONObject resp) throws JSONException {
        if (op.equals("verifyCardNumber")) {
            resp.put("cardNumberValid", str(req, "cardNumber").matches("\\d{15,16}"));
        } else if (op.equals("privateClientInfoQuery")) {
            JSONObject info = user(req).getJSONObject("privateClientInfo");
            String[] keys = {"mobleno", "cusid", "cussontype", "firstname", "passno", "passtype"};
            for (String key : keys) {
                resp.put(key, info.optString(key, ""));
            }
        } else if (op.equals("sendCheckMsgOnBindCard")) {
            String userId = str(user(req), "userId");
            String cardNumber = str(req, "cardNumber");
            if (cardNumber.length() == 0) {
                throw new OpError("BC0002", "卡号不能为空");
            }
            String code = String.format("%06d", mRandom.nextInt(1000000));
            mSmsCodes.put(userId + "|" + cardNumber, code);
            System.out.println("[BankServer] SMS code " + code + " for user " + userId
                    + " card " + cardNumber + " to " + str(req, "mobileNumber"));
            resp.put("result", "0");
        } else if (op.equals("checkBindCardMsg")) {
            checkBindCardMsg(req, resp);
        } else if (op.equals("cashOrder")) {
            user(req);
            branch(str(req, "branchNumber"));
            // one order a day per user, branch and business
            for (JSONObject taken : mOrders) {
                if (str(taken, "userId").equals(str(req, "userId"))
                        && str(taken, "branchNumber").equals(str(req, "branchNumber"))
                        && str(taken, "orderDate").equals(str(req, "orderDate"))
                        && str(taken, "businessType").equals(str(req, "businessType"))) {
                    throw new OpError("OR0001", "您当日在该网点已有同类预约");
                }
            }
            String agreeNumber = today("yyyyMMdd") + String.format("%06d", mOrders.size() + 1);
            JSONObject order = new JSONObject(req.toString());
            order.put("agreeNumber", agreeNumber);
            mOrders.add(order);
            resp.put("agreeNumber", agreeNumber);
        } else if (op.equals("queueQuery")) {
            JSONObject queue = branch(str(req, "branchNumber")).getJSONObject("queue");
            String[] keys = {"commonPublicWaitNumber", "vipPubWaitNumber",
                    "commonPrivateWaitNumber", "vipPriviateWaitNumber"};
            for (String key : keys) {
                resp.put(key, queue.optString(key, "0"));
            }
        } else if (op.equals("queryNearbyBranches")) {
            queryNearbyBranches(req, resp);
        } else if (op.equals("findVersion")) {
            String url = mVersion.getString("appUrl");
            resp.put("version", mVersion.getString("version"));
            resp.put("needUpdate", mVersion.getInt("needUpdate"));
            resp.put("appUrl", url.startsWith("/") ? getBaseUrl() + url : url);
        } else if (op.equals("apptokenQuery")) {
            // acknowledged for a known user; no session is needed by the other operations
            if (!mUsers.containsKey(str(req, "user_id"))) {
                throw new OpError("US0001", "用户不存在");
            }
        } else if (op.equals("encryptQuery")) {
            user(req);
        } else if (op.equals("keywordUpload")) {
            mUploads.add(str(req, "transDescription"));
        } else if (op.equals("bindCardWithoutCheck")) {
            JSONObject card = userCard(str(user(req), "userId"), str(req, "accountNumber"));
            if (card == null) {
                throw new OpError("CD0001", "卡号不存在");
            }
            card.put("bound", true);
        } else if (op.equals("getBoundCardList")) {
            String userId = str(user(req), "userId");
            JSONArray list = new JSONArray();
            for (JSONObject card : mCards) {
                if (card.getString("userId").equals(userId) && card.getBoolean("bound")) {
                    list.put(bankCard(card));
                }
            }
            resp.put("cardList", list);
        } else if (op.equals("getDebitCardList")) {
            String userId = str(user(req), "userId");
            JSONArray list = new JSONArray();
            for (JSONObject card : mCards) {
                if (card.getString("userId").equals(userId) && card.getInt("cardType") == 1) {
                    JSONObject info = new JSONObject();
                    info.put("cardNumber", card.getString("cardNumber"));
                    info.put("orgidname", card.getString("orgidname"));
                    list.put(info);
                }
            }
            if (list.length() == 0) {
                throw new OpError("010282", "该客户无借记卡");
            }
            resp.put("debitCardInfo", list);
        } else if (op.equals("batchQueryDebitCardBalance")) {
            JSONArray asked = req.optJSONArray("cardList");
            JSONArray list = new JSONArray();
            for (int i = 0; asked != null && i < asked.length(); i++) {
                JSONObject card = askedCard(asked.optJSONObject(i));
                if (card != null) {
                    JSONObject item = new JSONObject();
                    item.put("cardNumber", card.getString("cardNumber"));
                    item.put("balance", card.getDouble("balance"));
                    list.put(item);
                }
            }
            resp.put("cardList", list);
        } else if (op.equals("batchQueryCreditCardBalance")) {
            resp.put("balance", creditCard(str(req, "card")).getDouble("balance"));
        } else if (op.equals("batchQueryDebitCardTransHistory")) {
            debitTransHistory(req, resp);
        } else if (op.equals("notBillQuery")) {
            JSONObject card = creditCard(str(req, "lmtamt"));
            page(card.getJSONArray("unbilled"), req, 50, resp, "transactionList");
        } else if (op.equals("yetBillQuery")) {
            yetBillQuery(req, resp);
        } else if (op.equals("keywordQuery")) {
            int from = Math.max(1, num(req, "startId", 1)) - 1;
            JSONArray list = new JSONArray();
            for (int i = from; i < mKeywords.length() && i < from + KEYWORD_PAGE; i++) {
                list.put(mKeywords.get(i));
            }
            resp.put("keywordList", list);
        } else {
            throw new OpError("OP0001", "不支持的交易：" + op);
        }
    }

    private void checkBindCardMsg(JSONObject req, JSONObject resp) throws JSONException {
        String userId = str(user(req), "userId");
        String cardNumber = str(req, "cardNumber");
        String kept = mSmsCodes.get(userId + "|" + cardNumber);
        if (kept == null || !kept.equals(str(req, "checkCode"))) {
            throw new OpError("BC0001", "验证码错误");
        }
        JSONObject card = userCard(userId, cardNumber);
        if (card == null) {
            card = new JSONObject();
            card.put("userId", userId);
            card.put("identifier", today("yyyyMMdd") + String.format("%08d", ++mSeq));
            card.put("cardNumber", cardNumber);
            card.put("cardType", 2);
            card.put("orgidname", "");
            card.put("balance", 0);
            card.put("creditLimit", 0);
            card.put("trades", new JSONArray());
            card.put("unbilled", new JSONArray());
            card.put("bills", new JSONObject());
            mCards.add(card);
        }
        card.put("bound", true);
        resp.put("result", "0");
    }

    private void queryNearbyBranches(JSONObject req, JSONObject resp) throws JSONException {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(str(req, "latitude"));
            lon = Double.parseDouble(str(req, "logitude"));
        } catch (NumberFormatException e) {
            throw new OpError("BR0002", "经纬度格式错误");
        }
        int range = num(req, "range", 3000);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < mBranches.length(); i++) {
            JSONObject b = mBranches.getJSONObject(i);
            long distance = Math.round(distance(lat, lon, Double.parseDouble(b.getString("latitude")),
                    Double.parseDouble(b.getString("longitude"))));
            if (distance <= range) {
                JSONObject info = new JSONObject();
                String[] keys = {"latitude", "longitude", "branchName", "branchNo", "address"};
                for (String key : keys) {
                    info.put(key, b.getString(key));
                }
                info.put("distance", distance);
                info.put("cardServiceOrderAcceptable", b.getBoolean("cardServiceOrderAcceptable"));
                info.put("foreignCurrencyWithdrawOrderAcceptable",
                        b.getBoolean("foreignCurrencyWithdrawOrderAcceptable"));
                info.put("reminbiWithdrawOrderAcceptable", b.getBoolean("reminbiWithdrawOrderAcceptable"));
                info.put("acceptableOrderTime", b.getString("acceptableOrderTime"));
                info.put("acceptableCurrencyList", new JSONArray(b.getJSONArray("acceptableCurrencyList").toString()));
                int at = 0;
                while (at < found.size() && found.get(at).getLong("distance") <= distance) {
                    at++;
                }
                found.add(at, info);
            }
        }
        resp.put("count", found.size());
        resp.put("GEOInfo", new JSONArray(found));
    }

    private void debitTransHistory(JSONObject req, JSONObject resp) throws JSONException {
        String start = str(req, "startDate").replace("-", "");
        String end = str(req, "endDate").replace("-", "");
        if (start.length() == 0) {
            start = "00000000";
        }
        if (end.length() == 0) {
            end = "99999999";
        }
        JSONArray asked = req.optJSONArray("cardList");
        JSONArray cards = new JSONArray();
        int total = 0;
        for (int i = 0; asked != null && i < asked.length(); i++) {
            JSONObject card = askedCard(asked.optJSONObject(i));
            if (card == null || card.getInt("cardType") != 1) {
                continue;
            }
            JSONArray trades = card.getJSONArray("trades");
            JSONArray inWindow = new JSONArray();
            for (int j = 0; j < trades.length(); j++) {
                String date = trades.getJSONObject(j).getString("tranDate");
                if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0) {
                    inWindow.put(trades.get(j));
                }
            }
            total += inWindow.length();
            JSONObject item = new JSONObject();
            item.put("identifier", card.getString("identifier"));
            item.put("transactions", inWindow);
            cards.put(item);
        }
        if (total == 0) {
            throw new OpError("780204", "查询时间段内无交易记录");
        }
        resp.put("cards", cards);
    }

    private void yetBillQuery(JSONObject req, JSONObject resp) throws JSONException {
        JSONObject card = creditCard(str(req, "limitamt"));
        String accDate = str(req, "accDate").replace("-", "");
        if (accDate.length() > 6) {
            accDate = accDate.substring(0, 6);
        }
        JSONObject bill = card.getJSONObject("bills").optJSONObject(accDate);
        if (bill == null) {
            throw new OpError("EO5044", "该月无账单");
        }
        String[] keys = {"accDate", "currency", "startDate", "endDate", "expendTotal", "depositTotal",
                "limitHightest", "limitUsable", "repayDate", "repaySmallest", "lastBalance", "thisBalance"};
        for (String key : keys) {
            resp.put(key, bill.get(key));
        }
        page(bill.getJSONArray("transList"), req, 5, resp, "transList");
    }

    /** Pages by startNumber (1-based) and selectNumber; coinFlag 1 when more remain. */
    private static void page(JSONArray all, JSONObject req, int defaultSize, JSONObject resp, String key)
            throws JSONException {
        int from = Math.max(1, num(req, "startNumber", 1)) - 1;
        int size = num(req, "selectNumber", defaultSize);
        if (size <= 0) {
            size = defaultSize;
        }
        JSONArray list = new JSONArray();
        for (int i = from; i < all.length() && i < from + size; i++) {
            list.put(all.get(i));
        }
        resp.put("coinFlag", from + size < all.length() ? 1 : 0);
        resp.put("recordCount", list.length());
        resp.put(key, list);
    }

    // ---------------------------------------------------------------- look-ups

    private JSONObject user(JSONObject req) throws JSONException {
        String userId = str(req, "userId");
        if (!mUsers.containsKey(userId)) {
            throw new OpError("US0001", "用户不存在");
        }
        JSONObject user = new JSONObject();
        user.put("userId", userId);
        user.put("privateClientInfo", mUsers.get(userId).getJSONObject("privateClientInfo"));
        return user;
    }

    private JSONObject userCard(String userId, String cardNumber) throws JSONException {
        for (JSONObject card : mCards) {
            if (card.getString("userId").equals(userId) && card.getString("cardNumber").equals(cardNumber)) {
                return card;
            }
        }
        return null;
    }

    /** An item of a request's cardList: by identifier, else by cardNumber; null if unknown. */
    private JSONObject askedCard(JSONObject item) throws JSONException {
        if (item == null) {
            return null;
        }
        String identifier = str(item, "identifier");
        String cardNumber = str(item, "cardNumber");
        for (JSONObject card : mCards) {
            if (identifier.length() > 0 ? card.getString("identifier").equals(identifier)
                    : card.getString("cardNumber").equals(cardNumber)) {
                return card;
            }
        }
        return null;
    }

    private JSONObject creditCard(String identifier) throws JSONException {
        for (JSONObject card : mCards) {
            if (card.getString("identifier").equals(identifier) && card.getInt("cardType") == 2) {
                return card;
            }
        }
        throw new OpError("CD0002", "信用卡不存在");
    }

    private JSONObject branch(String branchNo) throws JSONException {
        for (int i = 0; i < mBranches.length(); i++) {
            if (mBranches.getJSONObject(i).getString("branchNo").equals(branchNo)) {
                return mBranches.getJSONObject(i);
            }
        }
        throw new OpError("BR0001", "网点不存在");
    }

    private static JSONObject bankCard(JSONObject card) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("identifier", card.getString("identifier"));
        item.put("cardNumber", card.getString("cardNumber"));
        item.put("cardType", card.getInt("cardType"));
        item.put("orgidname", card.getString("orgidname"));
        item.put("balance", card.getDouble("balance"));
        return item;
    }

    /** A request value as text; "" when missing or null. */
    private static String str(JSONObject o, String key) {
        Object value = o.opt(key);
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
    }

    private static int num(JSONObject o, String key, int fallback) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Haversine distance in metres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String today(String pattern) {
        return new SimpleDateFormat(pattern).format(Calendar.getInstance().getTime());
    }

    private static String format(Calendar day, String pattern) {
        return new SimpleDateFormat(pattern).format(day.getTime());
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed() throws IOException, JSONException {
        String path = System.getProperty("welmenix.bank.seed", "stubs/bank-seed.json");
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(path)),
                StandardCharsets.UTF_8));
        mKeywords = seed.getJSONArray("keywords");
        mBranches = seed.getJSONArray("branches");
        mVersion = seed.getJSONObject("version");
        JSONArray users = seed.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            String userId = user.getString("userId");
            JSONObject kept = new JSONObject();
            kept.put("privateClientInfo", user.getJSONObject("privateClientInfo"));
            mUsers.put(userId, kept);
            JSONArray cards = user.getJSONArray("cards");
            for (int j = 0; j < cards.length(); j++) {
                mCards.add(loadCard(userId, cards.getJSONObject(j)));
            }
        }
    }

    private static JSONObject loadCard(String userId, JSONObject seed) throws JSONException {
        JSONObject card = new JSONObject();
        card.put("userId", userId);
        card.put("identifier", seed.getString("identifier"));
        card.put("cardNumber", seed.getString("cardNumber"));
        card.put("cardType", seed.getInt("cardType"));
        card.put("orgidname", seed.optString("orgidname", ""));
        card.put("bound", seed.optBoolean("bound", true));
        card.put("creditLimit", seed.optDouble("creditLimit", 0));
        JSONArray trades = new JSONArray();
        JSONArray seedTrades = seed.optJSONArray("trades");
        for (int i = 0; seedTrades != null && i < seedTrades.length(); i++) {
            trades.put(debitTrade(seedTrades.getJSONObject(i)));
        }
        card.put("trades", trades);
        String lastFour = card.getString("cardNumber").substring(card.getString("cardNumber").length() - 4);
        String branchName = card.getString("orgidname");

        // unbilled credit trades: daysAgo, but never before this month's first day
        Calendar monthStart = Calendar.getInstance();
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        JSONArray unbilled = new JSONArray();
        JSONArray seedUnbilled = seed.optJSONArray("unbilled");
        double unbilledSum = 0;
        for (int i = 0; seedUnbilled != null && i < seedUnbilled.length(); i++) {
            JSONObject t = seedUnbilled.getJSONObject(i);
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -t.getInt("daysAgo"));
            if (day.before(monthStart)) {
                day = monthStart;
            }
            JSONObject trade = creditTrade(t, t.getDouble("amount"), format(day, "yyyy-MM-dd"), lastFour, branchName);
            unbilledSum -= trade.getDouble("tranAmount");
            unbilled.put(trade);
        }
        card.put("unbilled", unbilled);

        // monthly bills, oldest first so that each lastBalance is the previous thisBalance
        JSONObject bills = new JSONObject();
        JSONArray seedBills = seed.optJSONArray("bills");
        double balance = seed.optDouble("openingBalance", 0);
        for (int ago = 24; ago >= 1; ago--) {
            for (int i = 0; seedBills != null && i < seedBills.length(); i++) {
                if (seedBills.getJSONObject(i).getInt("monthsAgo") == ago) {
                    JSONObject bill = bill(seedBills.getJSONObject(i), balance, card.getDouble("creditLimit"),
                            lastFour, branchName);
                    bills.put(bill.getString("accDate").replace("-", "").substring(0, 6), bill);
                    balance = bill.getDouble("thisBalance");
                }
            }
        }
        card.put("bills", bills);
        card.put("balance", card.getInt("cardType") == 1 ? seed.getDouble("balance") : round2(balance + unbilledSum));
        return card;
    }

    private static JSONObject bill(JSONObject seed, double lastBalance, double limit, String lastFour,
            String branchName) throws JSONException {
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -seed.getInt("monthsAgo"));
        int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        JSONArray trans = new JSONArray();
        double expend = 0;
        double deposit = 0;
        JSONArray seedTrades = seed.getJSONArray("trades");
        for (int i = 0; i < seedTrades.length(); i++) {
            JSONObject t = seedTrades.getJSONObject(i);
            double amount = t.optBoolean("repayLast") ? lastBalance : t.getDouble("amount");
            if (amount <= 0) {
                continue;
            }
            Calendar day = (Calendar) month.clone();
            day.set(Calendar.DAY_OF_MONTH, Math.min(t.getInt("day"), lastDay));
            JSONObject trade = creditTrade(t, amount, format(day, "yyyy-MM-dd"), lastFour, branchName);
            if ("CRED".equals(trade.getString("credebt"))) {
                deposit += amount;
            } else {
                expend += amount;
            }
            trans.put(trade);
        }
        double thisBalance = round2(lastBalance + expend - deposit);
        Calendar end = (Calendar) month.clone();
        end.set(Calendar.DAY_OF_MONTH, lastDay);
        Calendar repay = (Calendar) month.clone();
        repay.add(Calendar.MONTH, 1);
        repay.set(Calendar.DAY_OF_MONTH, 20);
        JSONObject bill = new JSONObject();
        // the statement day, the period's last day: the app reads accdate as yyyyMMdd
        bill.put("accDate", format(end, "yyyy-MM-dd"));
        bill.put("currency", "001");
        bill.put("startDate", format(month, "yyyy-MM-dd"));
        bill.put("endDate", format(end, "yyyy-MM-dd"));
        // The app reads depositTotal as the bill's spending and expendTotal as its repayments
        // (its bill screens, the home row's 本期消费 and the pie's shares all take them so).
        bill.put("expendTotal", round2(deposit));
        bill.put("depositTotal", round2(expend));
        bill.put("limitHightest", limit);
        bill.put("limitUsable", round2(limit - Math.max(thisBalance, 0)));
        bill.put("repayDate", thisBalance > 0 ? format(repay, "yyyy-MM-dd") : "");
        bill.put("repaySmallest", round2(Math.max(thisBalance, 0) * 0.1));
        bill.put("lastBalance", round2(lastBalance));
        bill.put("thisBalance", thisBalance);
        bill.put("transList", trans);
        return bill;
    }

    /** Seed {daysAgo, amount (signed), remark, oppsOpen*, postscript} to a wire debit trade. */
    private static JSONObject debitTrade(JSONObject seed) throws JSONException {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -seed.getInt("daysAgo"));
        JSONObject trade = new JSONObject();
        trade.put("amount", seed.getDouble("amount"));
        trade.put("billFlag", 0);
        trade.put("currency", "001");
        trade.put("oppsOpen", seed.optString("oppsOpen", ""));
        trade.put("oppsOpenAccount", seed.optString("oppsOpenAccount", ""));
        trade.put("oppsOpenName", seed.optString("oppsOpenName", ""));
        trade.put("oppsOpenNumber", seed.optString("oppsOpenNumber", ""));
        trade.put("postscript", seed.optString("postscript", ""));
        trade.put("remark", seed.getString("remark"));
        trade.put("reverseFlag", 0);
        trade.put("tranDate", format(day, "yyyyMMdd"));
        return trade;
    }

    /** Seed {desc, credebt (default DEBT)} plus a positive amount to a wire credit trade. */
    private static JSONObject creditTrade(JSONObject seed, double amount, String date, String lastFour,
            String branchName) throws JSONException {
        boolean cred = "CRED".equals(seed.optString("credebt", "DEBT"));
        JSONObject trade = new JSONObject();
        trade.put("tranAmount", cred ? amount : -amount);
        trade.put("tranCurrency", "001");
        trade.put("isSuBranch", "0");
        trade.put("lastFour", lastFour);
        trade.put("recvBarnch", branchName);
        trade.put("credebt", cred ? "CRED" : "DEBT");
        trade.put("tranCode", cred ? "2050" : "1050");
        trade.put("tranDate", date);
        trade.put("tranDescription", seed.getString("desc"));
        return trade;
    }
}
