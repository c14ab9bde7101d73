/*
 * Stand-in for the SDK maker's servers (not the real ones): one small HTTP server on one port that
 * serves the user (sign-in), billing, statistics and customer-service calls of this SDK. The service
 * desk answers a question through its own call, /service/answer.do. Start it with main (port, default 18080) or,
 * in tests, with start(0) for a free port.
 */
package brasaria.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Stub_Server {
	private final HttpServer mServer;

	/** User server: the accounts by name ({userId, userName, pwd, userType, phone}), the tokens, and the codes sent to phones. */
	public final Map<String, JSONObject> mAccounts = new ConcurrentHashMap<String, JSONObject>();
	/**
	 * In this stub the tokens, like the accounts, phone codes, questions, images and orders, live
	 * only in these in-memory maps. All of them are lost when the process ends, unlike a real
	 * server's stored accounts and orders.
	 */
	public final Map<String, String> mTokens = new ConcurrentHashMap<String, String>();
	public final Map<String, String> mPhoneCodes = new ConcurrentHashMap<String, String>();
	/** Customer service: the questions by id ({qId, uid, type, status 1 open / 2 answered / 3 closed, rows}) and the uploaded images. */
	public final Map<String, JSONObject> mQuestions = new ConcurrentHashMap<String, JSONObject>();
	public final Map<String, byte[]> mImages = new ConcurrentHashMap<String, byte[]>();
	/** Billing: the orders opened, by order id; an order is unpaid ("paid" false) until paid. */
	public final Map<String, JSONObject> mOrders = new ConcurrentHashMap<String, JSONObject>();
	/** Statistics: the packets received, and the strategy and valid logs answered. */
	public final List<JSONObject> mStatisticsPackets = new ArrayList<JSONObject>();
	public volatile int mLogType = 0;
	public volatile JSONObject mValidLogs = new JSONObject();

	private Brasaria_Stub_Server(int port) throws Exception {
		// This stub binds to the loopback address, so it answers only calls made on the same
		// machine, unlike the maker's servers, which the SDK reaches over the network.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/user/sdk/", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				user(exchange);
			}
		});
		mServer.createContext("/service/", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				service(exchange);
			}
		});
		mServer.createContext("/billing/webOffical/main.do", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				billing(exchange);
			}
		});
		mServer.createContext("/statistics/log.do", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				statistics(exchange);
			}
		});
		mServer.start();
	}

	public static Brasaria_Stub_Server start(int port) throws Exception {
		return new Brasaria_Stub_Server(port);
	}

	public static void main(String[] args) throws Exception {
		Brasaria_Stub_Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("stand-in server on " + server.getUrl());
	}

	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void billing(HttpExchange exchange) {
		try {
			Map<String, String> form = parseForm(readBody(exchange));
			if (!Brasaria_Statics.SecretDK.equals(form.get("dk"))) {
				reply(exchange, 403, "unknown dk");
				return;
			}
			JSONObject req = new JSONObject(DK_CreateSecret.DecryptByDESFromStringKey(form.get("jsonStr"), Brasaria_Statics.SecretKey));
			String interfaceId = req.getJSONObject("common").getString("interfaceId");
			JSONObject options = req.getJSONObject("options");
			JSONObject res = new JSONObject();
			JSONObject resOptions = new JSONObject();
			int reset;
			if ("0002".equals(interfaceId)) {	// open an order
				String propId = options.optString("propId");
				String price = options.optString("currencyPrice");
				if (propId.length() == 0) {
					reset = 21002;
				} else if (!price.matches("[1-9][0-9]*")) {
					reset = 21003;
				} else {
					String orderId = UUID.randomUUID().toString().replace("-", "");
					JSONObject order = new JSONObject(options.toString());
					order.put("orderId", orderId);
					// No call in this stub ever sets paid to true, so a query answers payCode 0
					// until a test changes the order in mOrders. On a real billing server, a
					// finished payment changes the order.
					order.put("paid", false);
					mOrders.put(orderId, order);
					resOptions.put("orderId", orderId);
					resOptions.put("chargeType", "1");
					resOptions.put("currencyPrice", price);
					resOptions.put("combinePrice", price);
					reset = 21000;
				}
			} else if ("0003".equals(interfaceId)) {	// query an order
				JSONObject order = mOrders.get(options.optString("orderId"));
				if (order == null) {
					reset = 21004;
				} else {
					resOptions.put("orderId", order.getString("orderId"));
					resOptions.put("payCode", order.optBoolean("paid") ? 1 : 0);
					reset = 21000;
				}
			} else {
				reset = 21001;
			}
			JSONObject common = new JSONObject();
			common.put("status", reset == 21000 ? 0 : 1);
			common.put("reset", reset);
			res.put("common", common);
			res.put("options", resOptions);
			reply(exchange, 200, DK_CreateSecret.EncryptByDESFromStringKey(res.toString(), Brasaria_Statics.SecretKey));
		} catch (Exception e) {
			reply(exchange, 400, "bad request: " + e);
		}
	}

	private void user(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.endsWith("/index.do")) {	// the user centre page
				String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
				String token = new JSONObject(query.substring(query.indexOf('=') + 1)).getString("tokenId");
				String name = mTokens.get(token);
				reply(exchange, name == null ? 403 : 200, "<html><body><h1>用户中心</h1><p>" + (name == null ? "请重新登录" : name) + "</p></body></html>");
				return;
			}
			JSONObject req = new JSONObject(readBody(exchange));
			JSONObject res = new JSONObject().put("status", 0);
			JSONObject account;
			if (path.endsWith("/tourist.do")) {
				String name = "guest" + (100000 + mAccounts.size());
				account = new JSONObject().put("userId", UUID.randomUUID().toString()).put("userName", name)
						.put("pwd", UUID.randomUUID().toString().substring(0, 8)).put("userType", 1).put("phone", "");
				mAccounts.put(name, account);
				login(res, account).getJSONObject("userInfo").put("pwd", account.getString("pwd"));
			} else if (path.endsWith("/login.do")) {
				account = mAccounts.get(req.optString("userName"));
				if (account == null || !account.getString("pwd").equals(req.optString("pwd"))) {
					res = fail(1001, "wrong account or password");
				} else {
					login(res, account);
				}
			} else if ((account = mAccounts.get(String.valueOf(mTokens.get(req.optString("tokenId"))))) == null) {
				res = fail(1002, "token is not valid");
			} else if (!req.optString("phone").matches("1[0-9]{10}")) {
				res = fail(1004, "bad phone");
			} else if (path.endsWith("/getCode.do")) {
				// This stub only stores the code in mPhoneCodes for a test to read and sends no
				// text message, whereas the real user server sends the code to the phone.
				mPhoneCodes.put(req.getString("phone"), String.format("%06d", (int) (Math.random() * 1000000)));
			} else if (path.endsWith("/bindMobile.do")) {
				if (!req.optString("code").equals(mPhoneCodes.get(req.getString("phone")))) {
					res = fail(1003, "wrong code");
				} else {
					mPhoneCodes.remove(req.getString("phone"));
					account.put("phone", req.getString("phone"));
				}
			} else {
				res = fail(1004, "unknown call");
			}
			reply(exchange, 200, res.toString());
		} catch (Exception e) {
			reply(exchange, 400, "bad request: " + e);
		}
	}

	private JSONObject login(JSONObject res, JSONObject account) throws Exception {
		String token = UUID.randomUUID().toString();
		mTokens.put(token, account.getString("userName"));
		res.put("tokenId", token);
		res.put("userInfo", new JSONObject().put("userId", account.getString("userId")).put("userName", account.getString("userName"))
				.put("userType", account.getInt("userType")).put("loginType", account.getInt("userType") == 1 ? "tourist" : "account")
				.put("phone", account.getString("phone")));
		return res;
	}

	private static JSONObject fail(int code, String desc) throws Exception {
		return new JSONObject().put("status", 1).put("reset", code).put("desc", desc);
	}

	private synchronized void service(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			String call = path.substring(path.lastIndexOf('/') + 1);
			if (path.startsWith("/service/image/")) {
				byte[] image = mImages.get(call);
				exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
				if (image != null) {
					exchange.getResponseBody().write(image);
				}
				exchange.close();
				return;
			}
			if (call.equals("index.do")) {	// the service page: the user's questions
				String uid = URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), "UTF-8").replace("uid=", "");
				StringBuilder page = new StringBuilder("<html><body><h1>客服中心</h1><button onclick=\"brasaria.submitQuestion()\">提交问题</button><ul>");
				for (JSONObject q : mQuestions.values()) {
					if (q.getString("uid").equals(uid)) {
						page.append("<li><a href=\"#\" onclick=\"brasaria.showReply('").append(q.getString("qId")).append("',")
								.append(q.getInt("status")).append(")\">").append(q.getJSONArray("rows").getJSONObject(0).getString("detail"))
								.append("</a></li>");
					}
				}
				reply(exchange, 200, page.append("</ul></body></html>").toString());
				return;
			}
			JSONObject req = new JSONObject(readBody(exchange));
			JSONObject res = new JSONObject().put("status", 0);
			JSONObject question = mQuestions.get(req.optString("qId"));
			if (call.equals("types.do")) {
				JSONArray types = new JSONArray();
				String[] names = { "充值问题", "账号问题", "其他问题" };
				for (int i = 0; i < names.length; i++) {
					types.put(new JSONObject().put("categoryName", names[i]).put("categoryId", "" + (i + 1)));
				}
				res.put("typeList", types);
			} else if (call.equals("submit.do")) {
				String detail = new String(Base64.getDecoder().decode(req.optString("describe")), "UTF-8");
				if (detail.trim().length() < 10 || !req.optString("type").matches("[1-3]")) {
					res = serviceFail("问题描述或类型不正确");
				} else {
					question = new JSONObject().put("qId", "Q" + (1000 + mQuestions.size())).put("uid", req.optString("uid"))
							.put("type", req.getString("type")).put("phone", req.optString("phone")).put("email", req.optString("email"))
							.put("status", 1).put("rows", new JSONArray());
					mQuestions.put(question.getString("qId"), question);
					addRow(res, question, 1, req.optString("roleName"), detail);
				}
			} else if (question == null) {
				res = serviceFail("问题不存在");
			} else if (call.equals("replies.do")) {
				res.put("repalyList", question.getJSONArray("rows"));
			} else if (question.getInt("status") == 3 && !call.equals("evaluate.do")) {	// a closed question's answer can still be rated
				res = serviceFail("问题已关闭");
			} else if (call.equals("add.do")) {
				addRow(res, question, 1, req.optString("roleName"),
						new String(Base64.getDecoder().decode(req.optString("describe")), "UTF-8"));
				question.put("status", 1);
			} else if (call.equals("answer.do")) {
				addRow(res, question, 2, "客服", req.getString("detail"));
				question.put("status", 2);
			} else if (call.equals("upload.do")) {
				JSONObject row = question.getJSONArray("rows").getJSONObject(Integer.parseInt(req.getString("index")));
				JSONArray images = req.getJSONArray("images");
				for (int i = 0; i < images.length() && i < 2; i++) {
					String name = question.getString("qId") + "-" + req.getString("index") + "-" + i + ".png";
					mImages.put(name, Base64.getDecoder().decode(images.getString(i)));
					row.put("url" + (i + 1), getUrl() + "/service/image/" + name);
				}
			} else if (call.equals("close.do")) {
				question.put("status", 3);
			} else if (call.equals("evaluate.do")) {
				JSONObject row = question.getJSONArray("rows").getJSONObject(Integer.parseInt(req.getString("index")));
				if (!"1".equals(row.getString("canComment"))) {
					res = serviceFail("该回复不能评价");
				} else {
					row.put("canComment", "0").put("isComment", "1").put("score", req.getString("score"));
				}
			} else {
				res = serviceFail("未知请求");
			}
			reply(exchange, 200, res.toString());
		} catch (Exception e) {
			reply(exchange, 400, "bad request: " + e);
		}
	}

	private static void addRow(JSONObject res, JSONObject question, int replayType, String roleName, String detail) throws Exception {
		JSONArray rows = question.getJSONArray("rows");
		String index = "" + rows.length();
		rows.put(new JSONObject().put("replayType", replayType).put("roleName", roleName).put("detail", detail)
				.put("replayTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()))
				.put("url1", "").put("url2", "").put("index", index).put("canComment", replayType == 2 ? "1" : "0").put("isComment", "0"));
		res.put("qId", question.getString("qId")).put("childId", index).put("index", index);
	}

	private static JSONObject serviceFail(String text) throws Exception {
		return new JSONObject().put("status", 1).put("reset", text);
	}

	private void statistics(HttpExchange exchange) {
		JSONObject res = new JSONObject();
		try {
			JSONObject req = new JSONObject(readBody(exchange));
			req.getJSONObject("data").getJSONArray("logs");
			synchronized (mStatisticsPackets) {
				mStatisticsPackets.add(req);
			}
			res.put("status", 0);
			res.put("logType", mLogType);
			res.put("validLogs", mValidLogs);
		} catch (Exception e) {
			res = new JSONObject(Map.of("status", 1));
		}
		reply(exchange, 200, res.toString());
	}

	private static String readBody(HttpExchange exchange) throws Exception {
		return new String(Brasaria_Go_Http.readAll(exchange.getRequestBody()), "UTF-8");
	}

	private static Map<String, String> parseForm(String body) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				form.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, int code, String body) {
		try {
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(code, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			exchange.close();
		}
	}
}
