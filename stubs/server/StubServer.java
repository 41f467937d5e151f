// Stand-in for the app's backend (http://mobile.example/ng/): answers every path the app calls from in-memory state seeded by stubs/server/seed.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

	interface Handler {
		Object on(Req r);
	}

	static class Req {
		final Map<String, String> p = new HashMap<String, String>();
		String uid;
		JsonObject member;

		String p(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		int i(String k, int d) {
			try {
				return Integer.parseInt(p(k).trim());
			} catch (NumberFormatException e) {
				return d;
			}
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final BigDecimal HUNDRED = new BigDecimal(100);
	static final List<String> COIN_TYPES = Arrays.asList("4", "5", "9", "14");
	static final String[] ADDRESS = { "firstName", "lastName", "mobiletele", "address", "postalcode", "isDefault", "province", "provinceName", "city", "cityName", "district", "districtName" };
	static final String[] SCHEDULE = { "startTime", "endTime", "remark", "remind", "scheduleName", "eventType", "status", "place", "repeat", "priority", "linkmanId", "loginUserNo" };
	/** Day one of the calendar's 28-day settlement months; 13 of them make a settlement year. */
	static final LocalDate PERIOD_BASE = LocalDate.of(2009, 10, 3);
	static final Map<String, Handler> ROUTES = new HashMap<String, Handler>();
	/** The whole state: the seed's lists, changed in place by the calls. */
	public static JsonObject db;
	/** userId -> current token. */
	public static final Map<String, String> sessions = new HashMap<String, String>();
	static HttpServer http;
	static ExecutorService pool;
	static int seq;

	public static synchronized void start(int port) {
		if (http != null)
			return;
		if (db == null)
			reset();
		try {
			http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.host", "127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/ng/", StubServer::handle);
		http.start();
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdown();
			http = null;
		}
	}

	public static synchronized void reset() {
		try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")), StandardCharsets.UTF_8)) {
			db = JsonParser.parseReader(in).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		sessions.clear();
		prepare();
	}

	public static void main(String[] args) {
		int port = Integer.getInteger("stub.port", 80);
		start(port);
		System.out.println("stand-in backend on http://127.0.0.1:" + port + "/ng/");
	}

	static void handle(HttpExchange x) throws IOException {
		byte[] body;
		int code = 200;
		String type = "text/plain; charset=UTF-8";
		try {
			Object out;
			synchronized (StubServer.class) {
				out = answer(x.getRequestURI().getRawPath().substring(4), x.getRequestURI().getRawQuery());
				if (out instanceof JsonElement)
					out = GSON.toJson((JsonElement) out);
			}
			if (out == null) {
				code = 404;
				body = new byte[0];
			} else if (out instanceof byte[]) {
				type = "image/png";
				body = (byte[]) out;
			} else {
				body = out.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			body = new byte[0];
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = x.getResponseBody()) {
			os.write(body);
		}
	}

	static Object answer(String path, String query) {
		if (path.startsWith("images/"))
			return path.endsWith(".png") ? png(path.substring(7)) : null;
		if (path.startsWith("mobileLogin/api/gettoken/")) {
			String[] a = path.split("/");
			return a.length == 5 ? login(dec(a[3]), dec(a[4])) : autherror("0");
		}
		Handler h = ROUTES.get(path);
		if (h == null)
			return null;
		Req r = new Req();
		if (query != null)
			for (String kv : query.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					r.p.put(kv.substring(0, i), dec(kv.substring(i + 1)));
			}
		r.uid = r.p.containsKey("userId") ? r.p("userId") : r.p("userCode");
		r.member = find("members", "userId", r.uid);
		String token = sessions.get(r.uid);
		if (r.member == null || token == null || !token.equals(r.p("token"))) {
			if (path.equals("mobileCart/api/getLogisticsByMobile"))
				return "[]";
			return autherror(r.member == null || token == null ? "2" : "1");
		}
		return h.on(r);
	}

	static Object login(String account, String password) {
		JsonObject m = find("members", "userId", account);
		if (m == null || !eq(m, "password", password))
			return autherror("0");
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(account, token);
		return obj("imageUrl", "http://mobile.example/ng/images", "token", token, "userId", account, "ername", s(m, "name"), "teamType", s(m, "teamType"), "cardType", s(m, "cardType"), "freezeStatus", "0", "companyCode", s(m, "companyCode"));
	}

	static JsonObject autherror(String n) {
		return obj("autherror", n);
	}

	static void on(String path, Handler h) {
		ROUTES.put(path, h);
	}

	static {
		// catalogue and cart
		on("mobileCart/api/getMoibleOrderTypeAndNums", r -> r.member.get("orderTypes").toString());
		on("mobileCart/api/getProductListType", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject c : list("categories"))
				if (list("products").stream().anyMatch(p -> eq(p, "orderType", r.p("orderType")) && eq(p, "cat", s(c, "CODE"))))
					out.add(c);
			return out;
		});
		on("mobileCart/api/getProductListNew", r -> {
			List<String> cats = Arrays.asList(r.p("categoryIds").split(","));
			return page(list("products").stream().filter(p -> match(p, "orderType", r) && (r.p("categoryIds").isEmpty() || cats.contains(s(p, "cat")))).map(StubServer::product), r);
		});
		on("mobileCart/api/addToCart", r -> {
			JsonObject p = find("products", "pttId", r.p("productId"));
			int qty = r.i("qty", 0);
			if (p == null || p.has("hidden") || qty < 1)
				return "0";
			String type = r.p("orderType").isEmpty() ? s(p, "orderType") : r.p("orderType");
			JsonObject c = mine(r, "carts").stream().filter(o -> eq(o, "orderType", type)).findFirst().orElse(null);
			if (c == null) {
				c = obj("scId", id(), "user", r.uid, "orderType", type, "isCheck", r.p("isCheck").isEmpty() ? "1" : r.p("isCheck"), "isShipments", r.p("isShipments").isEmpty() ? "0" : r.p("isShipments"));
				c.add("lines", new JsonArray());
				arr("carts").add(c);
			}
			JsonObject line = find(c.getAsJsonArray("lines"), "pttId", s(p, "pttId"));
			if (line == null) {
				line = obj("sclId", id(), "pttId", s(p, "pttId"), "qty", "0");
				c.getAsJsonArray("lines").add(line);
			}
			line.addProperty("qty", "" + (Integer.parseInt(s(line, "qty")) + qty));
			return "1";
		});
		on("mobileCart/api/getMobileCartNums", r -> "" + mine(r, "carts").stream().flatMap(c -> objs(c.getAsJsonArray("lines"))).mapToInt(l -> Integer.parseInt(s(l, "qty"))).sum());
		on("mobileCart/api/getCartOrderList", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject c : mine(r, "carts"))
				out.add(cartOrder(c, r.member));
			return out;
		});
		on("mobileCart/api/editCartpty", r -> {
			JsonObject l = mine(r, "carts").stream().map(c -> find(c.getAsJsonArray("lines"), "sclId", r.p("sclId"))).filter(x -> x != null).findFirst().orElse(null);
			if (l == null || r.i("qty", 0) < 1)
				return "0";
			l.addProperty("qty", "" + r.i("qty", 0));
			return "1";
		});
		on("mobileCart/api/deleCartproduct", r -> {
			JsonObject c = mineFind(r, "carts", "scId", r.p("scId"));
			JsonObject l = c == null ? null : find(c.getAsJsonArray("lines"), "sclId", r.p("sclId"));
			if (l == null)
				return "0";
			c.getAsJsonArray("lines").remove(l);
			if (c.getAsJsonArray("lines").size() == 0)
				arr("carts").remove(c);
			return "1";
		});
		on("mobileCart/api/editOrderCartStatus", r -> {
			JsonObject c = mineFind(r, "carts", "scId", r.p("scId"));
			if (c == null || !Arrays.asList("isCheck", "isShipments").contains(r.p("type")) || !Arrays.asList("0", "1").contains(r.p("editVale")))
				return "0";
			c.addProperty(r.p("type"), r.p("editVale"));
			return "1";
		});

		// checkout and orders
		on("jpoShoppingCartOrderListform/api/mobileEditCartOrderNew", r -> {
			if (checked(r).isEmpty())
				return tip("购物车中没有选中的订单，请先勾选要结算的订单");
			JsonObject out = new JsonObject();
			out.add("success", GSON.toJsonTree(new String[] { "1" }));
			return out;
		});
		on("jpoMemberOrderform/api/addJpoMemberOrder", r -> {
			JsonObject a = mineFind(r, "addresses", "fabId", r.p("fabId"));
			List<JsonObject> carts = checked(r);
			if (a == null)
				return tip("收货地址不存在，请重新选择");
			if (carts.isEmpty())
				return tip("购物车中没有选中的订单");
			JsonArray nos = new JsonArray();
			for (JsonObject c : carts) {
				JsonObject o = obj("moId", id(), "user", r.uid, "orderType", s(c, "orderType"), "status", "1", "isShipments", s(c, "isShipments"));
				JsonArray lines = new JsonArray();
				for (JsonObject l : objs(c.getAsJsonArray("lines")).collect(Collectors.toList()))
					lines.add(GSON.toJsonTree(new Object[] { s(l, "pttId"), Integer.parseInt(s(l, "qty")) }));
				o.add("lines", lines);
				fillOrder(o, r.member, a, System.currentTimeMillis());
				arr("orders").add(o);
				arr("carts").remove(c);
				nos.add(s(o, "memberOrderNo"));
			}
			JsonObject out = new JsonObject();
			out.add("memberOrderNo", nos);
			return out;
		});
		on("jpoMemberOrders/api/orderAll", r -> {
			long since = since(r.p("orderTime"));
			return page(mine(r, "orders").stream().filter(o -> s(o, "memberOrderNo").contains(r.p("memberOrderNo")) && Long.parseLong(s(o, "orderTime")) >= since
					&& match(o, "status", r) && match(o, "orderType", r) && match(o, "isShipments", r))
					.sorted(Comparator.comparing((JsonObject o) -> Long.parseLong(s(o, "orderTime"))).reversed()), r);
		});
		on("mobileCart/api/getLogisticsByMobile", r -> {
			JsonObject o = mineFind(r, "orders", "memberOrderNo", r.p("memberOrderNo"));
			JsonArray out = new JsonArray();
			if (o != null && eq(o, "status", "2") && o.has("postid")) {
				JsonObject t = obj("type", "ems", "postidMsg", "EMS：" + String.join("，", GSON.fromJson(o.get("postid"), String[].class)));
				t.add("postid", o.get("postid"));
				out.add(t);
			}
			return out;
		});

		// money
		on("mobilePay/api/getBalance", r -> s(r.member, "passbook"));
		on("mobileJjPay/api/getJjBalance", r -> s(r.member, "fund"));
		on("mobileCoinPay/api/getCoinBalance", r -> s(r.member, "coin"));
		on("jsysuser/api/getPassword", r -> ok(eq(r.member, pwKey(r), r.p("password"))));
		on("jsysuser/api/reSetPassword", r -> {
			if (!eq(r.member, pwKey(r), r.p("oldPassword")) || r.p("newPassword").isEmpty())
				return "0";
			r.member.addProperty(pwKey(r), r.p("newPassword"));
			return "1";
		});
		on("mobilePay/api/payOrder", r -> pay(r, BigDecimal.ZERO, BigDecimal.ZERO));
		on("mobileJjPay/api/payOrderByJj", r -> {
			BigDecimal jj = num(r.p("userNum"));
			return jj == null || jj.signum() <= 0 ? "0" : pay(r, jj, BigDecimal.ZERO);
		});
		on("mobileCoinPay/api/payOrderByCoin", r -> {
			BigDecimal[] c = coinSplit(r.member, payable(r));
			return c == null ? "0" : pay(r, BigDecimal.ZERO, c[1]);
		});
		on("mobileCoinPay/api/comCoinByOrder", r -> {
			BigDecimal[] c = coinSplit(r.member, payable(r));
			return c == null ? "0" : money(c[0]) + "," + c[1].multiply(HUNDRED).setScale(0, RoundingMode.DOWN);
		});
		on("mobileCoinPay/api/coinPayAuthority", r -> {
			JsonObject o = payable(r);
			return ok(o != null && COIN_TYPES.contains(s(o, "orderType")));
		});
		on("mobilePay/api/getBankbooks", r -> journals(r, "passbook"));
		on("mobileJjPay/api/getJjJournals", r -> journals(r, "fund"));
		on("mobileCoinPay/api/getCoinJournals", r -> journals(r, "coin"));
		on("JmiMember/api/saveJbdSendNote", r -> {
			BigDecimal amt = num(r.p("amount"));
			if (amt == null || amt.signum() <= 0 || !eq(r.member, "password2", r.p("password")) || amt.compareTo(num(s(r.member, "passbook"))) > 0)
				return "0";
			long now = System.currentTimeMillis();
			post(r.member, "passbook", "D", amt, "提现申请", now);
			arr("withdrawals").asList().add(0, withdrawal(r.uid, amt, now, "待审核"));
			return "1";
		});
		on("JmiMember/api/getJbdSendNote", r -> page(mine(r, "withdrawals").stream(), r));
		on("JbdBonus/api/getJbdMemberLinkCalcHist", r -> page(bonuses(r.member).stream(), r));
		on("JbdBonus/api/getJbdMemberLinkCalcHistDetail", r -> {
			List<JsonObject> months = bonuses(r.member);
			int i = months.stream().map(x -> s(x, "W_WEEK")).collect(Collectors.toList()).indexOf(r.p("wweek"));
			if (i < 0)
				return new JsonObject();
			JsonObject b = months.get(i);
			BigDecimal send = num(s(b, "SEND_MONEY")), gross = send.divide(new BigDecimal("0.95"), 2, RoundingMode.HALF_UP), franchise = gross.multiply(new BigDecimal("0.7")).setScale(2, RoundingMode.HALF_UP);
			return put(bonusMonths(r.member).get(i).getAsJsonObject().deepCopy(), "wweek", s(b, "W_WEEK"), "wyear", s(b, "W_YEAR"), "wmonth", s(b, "W_MONTH"), "userCode", r.uid,
					"petName", s(r.member, "name"), "name", s(r.member, "name"), "isstore", s(r.member, "isstore"), "cardType", s(r.member, "cardType"), "bounsMoney", money(gross),
					"franchiseMoney", money(franchise), "consumerAmount", money(gross.subtract(franchise)), "deductMoney", "0.00", "deductTax", money(gross.subtract(send)), "sendMoney", money(send));
		});

		// members
		on("JmiMember/api/getJmiMember", r -> obj("userCode", r.uid, "cardType", s(r.member, "cardType"), "petName", s(r.member, "name"), "recommendNo", s(r.member, "recommendNo"), "papertype", s(r.member, "papertype"),
				"papernumber", s(r.member, "papernumber"), "mobiletele", s(r.member, "mobiletele"), "province", s(r.member, "province"), "city", s(r.member, "city"), "district", s(r.member, "district"),
				"address", s(r.member, "address"), "isstore", s(r.member, "isstore")));
		on("JmiMember/api/saveNewJmiMember", r -> {
			String why = find("members", "userId", r.p("recommendNo")) == null ? "推荐人编号不存在" : find("members", "userId", r.p("linkNo")) == null ? "安置人编号不存在"
					: r.p("password").isEmpty() || !r.p("password").equals(r.p("password1Confirm")) ? "两次输入的登录密码不一致"
					: r.p("password2").isEmpty() || !r.p("password2").equals(r.p("password2Confirm")) ? "两次输入的高级密码不一致" : null;
			if (why != null)
				return obj("errorCode", "0", "message", why);
			String no = "" + (list("members").stream().mapToInt(x -> Integer.parseInt(s(x, "userId"))).max().getAsInt() + 1);
			JsonObject m = obj("userId", no, "password", r.p("password"), "password2", r.p("password2"), "name", r.p("firstName") + r.p("lastName"), "teamType", s(r.member, "teamType"),
					"cardType", "优惠顾客", "companyCode", s(r.member, "companyCode"), "linkNo", r.p("linkNo"), "recommendNo", r.p("recommendNo"), "created", LocalDate.now().toString(),
					"mobiletele", r.p("mobiletele"), "papertype", r.p("papertype"), "papernumber", r.p("papernumber"), "province", r.p("provinceName"), "city", r.p("cityName"),
					"district", "", "address", r.p("address"), "isstore", "0", "passbook", "0.00", "fund", "0.00", "coin", "0");
			m.add("orderTypes", GSON.toJsonTree(new int[] { 1 }));
			arr("members").add(m);
			db.getAsJsonObject("home").add(no, obj("nexLevel", "银级", "curReSal", "0", "needReSal", "100", "region", "0", "needRegion", "500", "bigRegion", "0", "needBigRegion", "1000",
					"Month_Group_Pv", "0", "multipleRegion", "0", "multipleLevel", "0", "system_Upgrade_Day", "0", "memberPV10", "", "memberFreeze", "", "memberFreeze1", "", "activeinfo", ""));
			return obj("errorCode", "1", "message", no);
		});
		on("JmiMember/api/getJmiLinkRefs", r -> tree(r, "linkNo"));
		on("JmiMember/api/getJmiRecommendRefs", r -> tree(r, "recommendNo"));

		// addresses
		on("JmiAddrBook/api/getJmiAddrBook", r -> jsonArray(mine(r, "addresses").stream()));
		on("JmiAddrBook/api/getDefaultJmiAddrBook", r -> {
			JsonObject a = mineFind(r, "addresses", "isDefault", "1");
			return a == null ? "" : obj("fabId", s(a, "fabId"), "firstName", s(a, "firstName"), "lastName", s(a, "lastName"), "phone", "", "mobiletele", s(a, "mobiletele"),
					"postalcode", s(a, "postalcode"), "email", "", "address", s(a, "address"), "building", "", "town", s(a, "district"), "city", s(a, "city"),
					"province", s(a, "province"), "district", s(a, "district"), "isDefault", "1");
		});
		on("JmiAddrBook/api/saveJmiAddrBook", r -> {
			JsonObject a = r.p("fabId").isEmpty() ? obj("fabId", id(), "user", r.uid) : mineFind(r, "addresses", "fabId", r.p("fabId"));
			if (a == null)
				return "0";
			for (String k : ADDRESS)
				a.addProperty(k, r.p(k));
			if (!arr("addresses").contains(a))
				arr("addresses").add(a);
			if (eq(a, "isDefault", "1"))
				setDefault(r, a);
			return "1";
		});
		on("JmiAddrBook/api/deleteJmiAddrBook", r -> ok(arr("addresses").remove(mineFind(r, "addresses", "fabId", r.p("fabId")))));
		on("JmiAddrBook/api/setDefaultJmiAddrBook", r -> ok(setDefault(r, mineFind(r, "addresses", "fabId", r.p("fabId")))));

		// messages, announcements, feedback
		on("loginform/api/showuserinfo", r -> {
			JsonObject h = db.getAsJsonObject("home").getAsJsonObject(r.uid).deepCopy();
			LocalDate ps = periodStart();
			long day = ChronoUnit.DAYS.between(PERIOD_BASE, LocalDate.now());
			put(h, "bdMonth", "" + (1 + day / 28 % 13), "bdWeek", "" + (1 + day % 28 / 7), "userName", s(r.member, "name"), "cardType", s(r.member, "cardType"), "level", s(r.member, "cardType"),
					"checkStime", ps.toString(), "checkEndTime", ps.plusDays(27).toString(),
					"notRead", "" + unreadAnnouncements(r).count(), "notReadMesSize", "" + mine(r, "messages").stream().filter(x -> !x.get("read").getAsBoolean()).count());
			return h;
		});
		on("amMessages/api/mobileMesCategory", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject c : list("msgCategories")) {
				JsonObject t = c.deepCopy();
				t.addProperty("unread_num", mine(r, "messages").stream().filter(x -> eq(x, "cat", s(c, "key")) && !x.get("read").getAsBoolean()).count());
				out.add(t);
			}
			return out;
		});
		on("amMessages/api/mobileSearchMessage", r -> {
			List<JsonObject> l = mine(r, "messages").stream().filter(x -> eq(x, "cat", r.p("mesCategory"))).collect(Collectors.toList());
			l.forEach(x -> x.addProperty("read", true));
			return jsonArray(l.stream());
		});
		on("amMessages/api/mobile/addMessage", r -> {
			if (find("msgCategories", "key", r.p("cry")) == null || r.p("subject").isEmpty() || r.p("cont").isEmpty())
				return "0";
			JsonObject x = obj("user", r.uid, "cat", r.p("cry"), "SUBJECT", r.p("subject"), "CONTENT", r.p("cont"), "REPLY_CONTENT", "", "ISSUE_TIME", "" + System.currentTimeMillis(), "REPLY_TIME", "", "SEND_ROUTE", "1");
			x.addProperty("STATUS", 0);
			x.addProperty("read", true);
			arr("messages").add(x);
			return "1";
		});
		on("announce/api/mobileAnnounce", r -> {
			String st = r.p("reply_status");
			return page(list("announcements").stream().filter(a -> st.equals("2") ? !isRead(a, r.uid) : !st.equals("3") || isRead(a, r.uid)), r);
		});
		on("announce/api/Announce/detailinfo", r -> {
			JsonObject a = find("announcements", "AANO", r.p("aaNo"));
			if (a == null)
				return "0";
			if (!isRead(a, r.uid))
				a.getAsJsonArray("read").add(r.uid);
			return "1";
		});
		on("inwSuggestionformPhone/api/suggesgionPhoneAdd", r -> {
			if (r.p("subject").isEmpty() || r.p("content").isEmpty() || r.p("content").length() > 1000)
				return "0";
			arr("feedback").add(obj("user", r.uid, "subject", r.p("subject"), "content", r.p("content"), "time", "" + System.currentTimeMillis()));
			return "1";
		});

		// schedules
		on("scheduleManages/api/getMobilePublicSchedules", r -> jsonArray(list("publicSchedules").stream().filter(x -> inRange(x, r))));
		on("scheduleManages/api/getMobileScheduleManages", r -> jsonArray(mine(r, "schedules").stream().filter(x -> inRange(x, r))));
		on("scheduleManageform/api/saveOrUpdateMobileScheduleManage", r -> {
			JsonObject x = r.p("id").isEmpty() ? obj("id", id(), "user", r.uid) : mineFind(r, "schedules", "id", r.p("id"));
			if (x == null || r.p("scheduleName").isEmpty() || r.p("startTime").isEmpty())
				return "0";
			for (String k : SCHEDULE)
				x.addProperty(k, r.p(k));
			if (!arr("schedules").contains(x))
				arr("schedules").add(x);
			return "1";
		});
		on("scheduleManageform/api/deleteMobileScheduleManage", r -> ok(arr("schedules").remove(mineFind(r, "schedules", "id", r.p("id")))));
	}

	// ---- seed preparation: dates from day offsets, derived order and journal fields

	static void prepare() {
		seq = 2000;
		for (String k : new String[] { "carts", "feedback" })
			if (!db.has(k))
				db.add(k, new JsonArray());
		for (JsonObject o : list("orders")) {
			JsonObject m = find("members", "userId", s(o, "user"));
			JsonObject a = list("addresses").stream().filter(x -> eq(x, "user", s(m, "userId")) && eq(x, "isDefault", "1")).findFirst().orElse(new JsonObject());
			fillOrder(o, m, a, at(o.get("day").getAsInt()));
		}
		List<JsonObject> js = list("journals");
		js.forEach(j -> j.addProperty("createTime", "" + at(j.get("day").getAsInt())));
		js.sort(Comparator.comparing((JsonObject j) -> Long.parseLong(s(j, "createTime"))).reversed());
		Map<String, BigDecimal> bal = new HashMap<String, BigDecimal>();
		for (JsonObject j : js) {
			String k = s(j, "user") + "/" + s(j, "acct");
			BigDecimal b = bal.computeIfAbsent(k, x -> num(s(find("members", "userId", s(j, "user")), s(j, "acct")))), amt = num(s(j, "amount"));
			journal(j, s(j, "user"), s(j, "acct"), s(j, "type"), amt, s(j, "notes"), Long.parseLong(s(j, "createTime")), b);
			bal.put(k, eq(j, "type", "C") ? b.subtract(amt) : b.add(amt));
		}
		db.add("journals", jsonArray(js.stream()));
		db.add("withdrawals", jsonArray(list("withdrawals").stream().sorted(Comparator.comparing((JsonObject w) -> w.get("day").getAsInt()).reversed())
				.map(w -> withdrawal(s(w, "user"), num(s(w, "amount")), at(w.get("day").getAsInt()), s(w, "status")))));
		for (JsonObject a : list("announcements"))
			put(a, "UNI_NO", "GG" + s(a, "AANO"), "CONTENT", "<h3>" + s(a, "SUBJECT") + "</h3><p>" + s(a, "SUBJECT") + "，详情请咨询客服热线400-000-0000。</p>");
		for (JsonObject x : list("messages")) {
			long t = at(x.get("day").getAsInt());
			put(x, "ISSUE_TIME", "" + t, "REPLY_TIME", s(x, "REPLY_CONTENT").isEmpty() ? "" : "" + (t + 3600000L));
		}
		LocalDate ps = periodStart();
		for (String k : new String[] { "publicSchedules", "schedules" })
			for (JsonObject x : list(k)) {
				LocalDate d = LocalDate.now().plusDays(x.get("day").getAsInt());
				while (d.isBefore(ps))
					d = d.plusDays(28);
				while (d.isAfter(ps.plusDays(27)))
					d = d.minusDays(28);
				put(x, "startTime", d.toString(), "endTime", d.plusDays(x.get("days").getAsInt()).toString());
				if (x.has("user"))
					x.addProperty("loginUserNo", s(x, "user"));
			}
	}

	/** Fills an order (moId, user, orderType, status, isShipments, lines [[pttId, qty]]) with the MemberOrdersBean fields. */
	static void fillOrder(JsonObject o, JsonObject m, JsonObject a, long time) {
		BigDecimal amount = BigDecimal.ZERO, pv = BigDecimal.ZERO;
		JsonArray list = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("lines")) {
			JsonObject p = find("products", "pttId", e.getAsJsonArray().get(0).getAsString());
			int q = e.getAsJsonArray().get(1).getAsInt();
			amount = amount.add(num(s(p, "price")).multiply(new BigDecimal(q)));
			pv = pv.add(num(s(p, "pv")).multiply(new BigDecimal(q)));
			list.add(obj("molId", id(), "productName", s(p, "name"), "productType", s(p, "cat"), "qty", "" + q, "price", s(p, "price"), "pv", s(p, "pv"), "coin", "0", "weight", "0", "volume", "0", "productConfigAmount", "0"));
		}
		boolean paid = eq(o, "status", "2");
		put(o, "memberOrderNo", "CN" + s(o, "moId"), "amount", money(amount), "pvAmt", money(pv), "orderTime", "" + time, "orderUserCode", s(m, "userId"), "userSpCode", s(m, "userId"),
				"submitUserCode", s(m, "userId"), "companyCode", s(m, "companyCode"), "countryCode", "CN", "teamCode", s(m, "teamType"), "isMobile", "1", "isPay", paid ? "1" : "0",
				"bdPeriod", new SimpleDateFormat("yyyyMM").format(new Date(time)), "checkTime", paid ? "" + (time + 86400000L) : "", "jjAmount", "0", "discountAmount", "0",
				"firstName", s(a, "firstName"), "lastName", s(a, "lastName"), "mobiletele", s(a, "mobiletele"), "postalcode", s(a, "postalcode"), "province", s(a, "province"),
				"city", s(a, "city"), "district", s(a, "district"), "town", s(a, "district"),
				"address", s(a, "provinceName") + s(a, "cityName") + s(a, "districtName") + s(a, "address"));
		o.add("jpoMemberOrderList", list);
		JsonArray fee = new JsonArray();
		fee.add(obj("mofId", id(), "detailType", "EMS", "feeType", "1", "fee", "0.00"));
		o.add("jpoMemberOrderFee", fee);
	}

	static JsonObject journal(JsonObject j, String uid, String acct, String type, BigDecimal amt, String notes, long time, BigDecimal balance) {
		put(j, "journalId", id(), "user", uid, "acct", acct, "userCode", uid, "companyCode", "CN", "createTime", "" + time, "dealDate", ymd(time), "notes", notes, "dealType", type,
				acct.equals("coin") ? "coin" : "money", amount(acct, amt), "balance", amount(acct, balance), "moneyType", "1");
		return j;
	}

	static JsonObject withdrawal(String uid, BigDecimal amt, long time, String status) {
		return obj("id", id(), "user", uid, "createNo", uid, "companyCode", "CN", "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)),
				"registerStatus", status, "remittanceMoney", money(amt), "fee", "0.00", "operaterCode", uid, "operaterTime", "" + time, "sendDate", "", "sendRemark", "",
				"sendLateCause", "", "sendLateRemark", "", "supplyTime", "", "reissueStatus", "0", "remittanceBNum", "");
	}

	// ---- handlers' helpers

	static Object page(Stream<? extends JsonElement> s, Req r) {
		int size = Math.max(1, r.i("pageSize", 8));
		return jsonArray(s.skip((long) (Math.max(1, r.i("pageNum", 1)) - 1) * size).limit(size));
	}

	static JsonObject product(JsonObject p) {
		String id = s(p, "pttId"), hidden = p.has("hidden") ? "1" : "0";
		JsonObject sale = obj("productName", s(p, "name"), "productNo", "P" + id, "productDesc", s(p, "desc"), "isHidden", hidden, "status", "1", "companyCode", "CN");
		sale.add("jpmProductSaleImageList", images(id));
		sale.add("jpmProduct", obj("productNo", "P" + id, "productName", s(p, "name"), "productCategory", s(p, "cat"), "productDesc", s(p, "desc")));
		JsonObject b = obj("pttId", id, "productName", s(p, "name"), "orderType", s(p, "orderType"), "price", s(p, "price"), "pv", s(p, "pv"), "productDesc", s(p, "desc"),
				"isHidden", hidden, "state", "1", "companyCode", "CN");
		b.add("jpmProductSaleNew", sale);
		return b;
	}

	/** Three images per product: [0] type 1, [1] type 3 (list and cart thumbnail), [2] type 2 (detail). */
	static JsonArray images(String id) {
		JsonArray a = new JsonArray();
		for (int n = 0; n < 3; n++)
			a.add(obj("imageId", id + n, "imageLink", "p" + id + "_" + n + ".png", "imageType", "" + "132".charAt(n), "imageOrder", "" + n, "status", "1"));
		return a;
	}

	static JsonObject cartOrder(JsonObject c, JsonObject m) {
		JsonObject b = obj("scId", s(c, "scId"), "companyCode", s(m, "companyCode"), "orderType", s(c, "orderType"), "teamType", s(m, "teamType"), "isShipments", s(c, "isShipments"),
				"isCheck", s(c, "isCheck"), "isMobile", "1");
		JsonArray ps = new JsonArray();
		objs(c.getAsJsonArray("lines")).forEach(l -> {
			JsonObject p = find("products", "pttId", s(l, "pttId"));
			JsonObject cp = obj("sclId", s(l, "sclId"), "scId", s(c, "scId"), "uniNo", "U" + s(p, "pttId"), "productNo", "P" + s(p, "pttId"), "productName", s(p, "name"),
					"productDesc", s(p, "desc"), "pttId", s(p, "pttId"), "orderType", s(c, "orderType"), "price", s(p, "price"), "pv", s(p, "pv"), "productStatus", "0", "qty", s(l, "qty"));
			cp.add("imageList", images(s(p, "pttId")));
			ps.add(cp);
		});
		b.add("cartProduct", ps);
		return b;
	}

	static List<JsonObject> checked(Req r) {
		return mine(r, "carts").stream().filter(c -> eq(c, "isCheck", "1")).collect(Collectors.toList());
	}

	static JsonObject tip(String msg) {
		JsonObject o = new JsonObject();
		o.add("提示", GSON.toJsonTree(new String[] { msg }));
		return o;
	}

	/** orderTime codes: "1" last month, "2" last 3 months, "3" last 6 months, "4" last year; anything else all. */
	static long since(String code) {
		int months = code.equals("1") ? 1 : code.equals("2") ? 3 : code.equals("3") ? 6 : code.equals("4") ? 12 : 0;
		return months == 0 ? 0 : LocalDate.now().minusMonths(months).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static String pwKey(Req r) {
		return r.p("passowrdType").equals("userPassword") ? "password" : "password2";
	}

	static JsonObject payable(Req r) {
		JsonObject o = mineFind(r, "orders", "moId", r.p("orderId"));
		return o != null && eq(o, "status", "1") ? o : null;
	}

	/** Points pay 100 per yuan, up to the whole amount, for order types 4, 5, 9, 14: {passbook part, points part in yuan}, or null. */
	static BigDecimal[] coinSplit(JsonObject m, JsonObject o) {
		if (o == null || !COIN_TYPES.contains(s(o, "orderType")))
			return null;
		BigDecimal amt = num(s(o, "amount")), yuan = num(s(m, "coin")).divide(HUNDRED, 2, RoundingMode.DOWN).min(amt);
		return yuan.signum() > 0 ? new BigDecimal[] { amt.subtract(yuan), yuan } : null;
	}

	/** Pays a payable order: jj from the fund, coinYuan from points, the rest from the passbook. */
	static String pay(Req r, BigDecimal jj, BigDecimal coinYuan) {
		JsonObject o = payable(r);
		if (o == null)
			return "0";
		BigDecimal book = num(s(o, "amount")).subtract(jj).subtract(coinYuan), coin = coinYuan.multiply(HUNDRED);
		if (book.signum() < 0 || num(s(r.member, "passbook")).compareTo(book) < 0 || num(s(r.member, "fund")).compareTo(jj) < 0 || num(s(r.member, "coin")).compareTo(coin) < 0)
			return "0";
		long now = System.currentTimeMillis();
		String notes = "订单支付 " + s(o, "memberOrderNo");
		post(r.member, "passbook", "D", book, notes, now);
		post(r.member, "fund", "D", jj, notes, now);
		post(r.member, "coin", "D", coin, notes, now);
		put(o, "status", "2", "isPay", "1", "checkTime", "" + now, "payByJj", money(jj), "jjAmount", money(jj), "payByCoin", amount("coin", coin), "discountAmount", money(coinYuan));
		return "1";
	}

	/** Books a journal line and changes the member's balance of acct (passbook, fund, coin). */
	static void post(JsonObject m, String acct, String type, BigDecimal amt, String notes, long time) {
		if (amt.signum() == 0)
			return;
		BigDecimal b = num(s(m, acct));
		b = type.equals("D") ? b.subtract(amt) : b.add(amt);
		m.addProperty(acct, amount(acct, b));
		arr("journals").asList().add(0, journal(new JsonObject(), s(m, "userId"), acct, type, amt, notes, time, b));
	}

	static Object journals(Req r, String acct) {
		String from = r.p("dealStartTime"), to = r.p("dealEndTime");
		return page(mine(r, "journals").stream().filter(j -> eq(j, "acct", acct) && (from.isEmpty() || s(j, "dealDate").compareTo(from) >= 0) && (to.isEmpty() || s(j, "dealDate").compareTo(to) <= 0)), r);
	}

	/** The member's bonus month records (sendMoney and the details), newest first; null when it has none. */
	static JsonArray bonusMonths(JsonObject m) {
		return db.getAsJsonObject("bonuses").getAsJsonArray(s(m, "userId"));
	}

	/** Bonus months, newest first: entry i of the seed's list is the month i+1 months ago. */
	static List<JsonObject> bonuses(JsonObject m) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonArray a = bonusMonths(m);
		for (int i = 0; a != null && i < a.size(); i++) {
			YearMonth ym = YearMonth.now().minusMonths(i + 1);
			out.add(obj("ID", "" + (i + 1), "ROWNUM_", "" + (i + 1), "USER_CODE", s(m, "userId"), "PET_NAME", s(m, "name"), "NAME", s(m, "name"), "COMPANY_CODE", s(m, "companyCode"),
					"CARD_TYPE", s(m, "cardType"), "STATUS", "1", "W_WEEK", ym.toString().replace("-", ""), "W_YEAR", "" + ym.getYear(), "W_MONTH", "" + ym.getMonthValue(),
					"f_week", ym.getYear() + "年" + ym.getMonthValue() + "月", "SEND_MONEY", s(a.get(i).getAsJsonObject(), "sendMoney"), "SEND_DATE_str", ym.plusMonths(1).atDay(10).toString()));
		}
		return out;
	}

	/** Element 0 is the member itself at curLayer, then those directly below it (by linkNo or recommendNo) at curLayer + 1. */
	static Object tree(Req r, String parent) {
		JsonObject top = find("members", "userId", r.p("userCode"));
		JsonArray out = new JsonArray();
		if (top == null)
			return out;
		int layer = r.i("curLayer", 0);
		out.add(node(top, layer));
		for (JsonObject c : list("members"))
			if (eq(c, parent, s(top, "userId")))
				out.add(node(c, layer + 1));
		return out;
	}

	static JsonObject node(JsonObject m, int layer) {
		return obj("USER_CODE", s(m, "userId"), "LINK_NO", s(m, "linkNo"), "RECOMMEND_NO", s(m, "recommendNo"), "LAYERID", "" + layer, "PET_NAME", s(m, "name"),
				"create_time_str", s(m, "created"), "card_type", s(m, "cardType"));
	}

	static boolean setDefault(Req r, JsonObject a) {
		if (a == null)
			return false;
		mine(r, "addresses").forEach(x -> x.addProperty("isDefault", x == a ? "1" : "0"));
		return true;
	}

	static boolean isRead(JsonObject a, String uid) {
		return a.getAsJsonArray("read").contains(new JsonPrimitive(uid));
	}

	static Stream<JsonObject> unreadAnnouncements(Req r) {
		return list("announcements").stream().filter(a -> !isRead(a, r.uid));
	}

	static boolean inRange(JsonObject x, Req r) {
		String d = s(x, "startTime"), from = r.p("startDate"), to = r.p("endDate");
		return (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0);
	}

	/** Start of the current 28-day settlement period, counted from PERIOD_BASE as the calendar does. */
	static LocalDate periodStart() {
		return PERIOD_BASE.plusDays(ChronoUnit.DAYS.between(PERIOD_BASE, LocalDate.now()) / 28 * 28);
	}

	// ---- small utilities

	static JsonArray arr(String k) {
		return db.getAsJsonArray(k);
	}

	static Stream<JsonObject> objs(JsonArray a) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		a.forEach(e -> l.add(e.getAsJsonObject()));
		return l.stream();
	}

	static List<JsonObject> list(String k) {
		return objs(arr(k)).collect(Collectors.toList());
	}

	static List<JsonObject> mine(Req r, String k) {
		return list(k).stream().filter(o -> eq(o, "user", r.uid)).collect(Collectors.toList());
	}

	static JsonObject mineFind(Req r, String k, String f, String v) {
		return mine(r, k).stream().filter(o -> eq(o, f, v)).findFirst().orElse(null);
	}

	static JsonObject find(String k, String f, String v) {
		return find(arr(k), f, v);
	}

	static JsonObject find(JsonArray a, String f, String v) {
		return objs(a).filter(o -> eq(o, f, v)).findFirst().orElse(null);
	}

	static JsonArray jsonArray(Stream<? extends JsonElement> s) {
		JsonArray a = new JsonArray();
		s.forEach(a::add);
		return a;
	}

	static String s(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
	}

	static boolean eq(JsonObject o, String k, String v) {
		return s(o, k).equals(v);
	}

	static boolean match(JsonObject o, String k, Req r) {
		return r.p(k).isEmpty() || eq(o, k, r.p(k));
	}

	static JsonObject obj(String... kv) {
		return put(new JsonObject(), kv);
	}

	static JsonObject put(JsonObject o, String... kv) {
		for (int i = 0; i < kv.length; i += 2)
			o.addProperty(kv[i], kv[i + 1]);
		return o;
	}

	static String ok(boolean b) {
		return b ? "1" : "0";
	}

	static String id() {
		return "" + (++seq);
	}

	static long at(int day) {
		return LocalDate.now().plusDays(day).atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static String ymd(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	static BigDecimal num(String v) {
		try {
			return new BigDecimal(v.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String amount(String acct, BigDecimal v) {
		return acct.equals("coin") ? v.setScale(0, RoundingMode.HALF_UP).toPlainString() : money(v);
	}

	static String dec(String v) {
		try {
			return URLDecoder.decode(v, "UTF-8");
		} catch (Exception e) {
			return v;
		}
	}

	/** A 32x32 PNG in one colour computed from the name. */
	static byte[] png(String name) {
		int h = name.hashCode(), w = 32, row = 1 + 3 * w;
		byte[] raw = new byte[w * row];
		for (int i = 0; i < raw.length; i++)
			if (i % row != 0)
				raw[i] = (byte) (80 + ((h >>> (8 * ((i % row - 1) % 3))) & 0xff) % 160);
		try {
			ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(raw);
			}
			DataOutputStream d = new DataOutputStream(out);
			d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(d, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0 });
			chunk(d, "IDAT", z.toByteArray());
			chunk(d, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 c = new CRC32();
		c.update(t);
		c.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) c.getValue());
	}
}
