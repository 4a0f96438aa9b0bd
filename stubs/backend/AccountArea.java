// Stands in for the app's backend (no server of it can be had): accounts of the backend stand-in:
// login, name check, SMS codes (it stands in for the SMS gateway too: the code it "sends" is
// printed on the console), registration, profile completion, password reset, push settings.
// It also stands in for the operator who reviews new accounts: a completed profile is approved
// (status "2"); a test may set another status ("1", "-2", "-3") in the users table.
package backend;

import java.util.Map;
import java.util.Random;

public final class AccountArea implements Area {

	/**
	 * The account fields a login answers with (LoginModel.LOGIN_JSON_PARAMS but errorCode and errorMsg, which only
	 * a failure carries: the quoted-JSON readers drop any body holding the word "error").
	 */
	static final String[] ACCOUNT = { "accountLever", "balance", "channelId", "createDate", "currLatitude", "currLongitude",
			"currPnUserId", "expirationTime", "loginName", "mail", "mobile", "myFocusLine", "orderNum", "password", "paymentPwd",
			"portrait", "qq", "realName", "recommendCode", "sex", "status", "telephone", "userId", "userToken", "usertype",
			"verfiyResult" };
	/** An SMS code is good for ten minutes. */
	static final long SMS_LIFE = 10 * 60 * 1000L;

	private final Random random = new Random();

	@Override
	public void register(Router router, State state) {
		Map<String, Object> demo = State.rec("loginName", "13800000000", "password", "123456", "usertype", "3", "status", "2",
				"realName", "演示货主", "mobile", "13800000000", "companyName", "演示商贸", "address", "广州市天河区",
				"createDate", System.currentTimeMillis());
		state.insert("users", "userId", demo);

		router.on("login_for_vender_v3", this::login);
		router.on("check_username_v3", req -> Reply.result(req.state.userByName(req.str("loginName")) == null ? "1" : "0"));
		router.on("send_sms_v3", this::sendSms);
		router.on("register_v3", this::register);
		router.on("fulfil_venders_inf_v3", this::fulfilVenders);
		router.on("fulfil_personal_or_company_inf", this::fulfilPersonalOrCompany);
		router.on("reset_password", this::resetPassword);
		router.on("get_resource_owner", this::resourceOwner);
		router.on("my_account_info", req -> {
			Map<String, Object> u = req.caller();
			return u == null ? Reply.quotedScalar("error") : Reply.quotedJson(account(u, req.str("userToken")));
		});
		router.on("regiest_pn_device", req -> {
			Map<String, Object> u = req.caller();
			if (u == null) return Reply.quotedScalar("-1");
			if (req.has("channelId")) u.put("channelId", req.str("channelId"));
			if (req.has("pnUserId")) u.put("currPnUserId", req.str("pnUserId"));
			return Reply.quotedScalar("1");
		});
		router.on("config_for_pn_v3", this::configForPn);
		router.on("check_assistant_status", req -> {
			Map<String, Object> u = req.caller();
			return Reply.result(u != null && "1".equals(u.get("assistantStatus")) ? "1" : "0");
		});
	}

	/** The account as the app reads it, with the given token and the portrait as an absolute URL. */
	static Map<String, Object> account(Map<String, Object> user, String token) {
		Map<String, Object> a = State.pick(user, ACCOUNT);
		a.put("userToken", token);
		a.put("portrait", Views.url(Views.field(user, "portrait")));
		return a;
	}

	private Reply login(Request req) {
		Map<String, Object> u = req.state.userByName(req.str("loginName"));
		if (u == null || !req.str("password").equals(u.get("password"))) {
			return Reply.object(State.rec("status", "0", "errorCode", "1", "errorMsg", "用户名或密码错误"));
		}
		return Reply.result(account(u, req.state.issueToken((Integer) u.get("userId"))));
	}

	private Reply sendSms(Request req) {
		String phone = req.str("account");
		String type = req.str("msgType");
		boolean known = req.state.userByName(phone) != null;
		if (!phone.matches("1\\d{10}")) return Reply.result(State.rec("errorCode", "1", "errorMsg", "手机号码不正确"));
		if ("1".equals(type) && known) return Reply.result(State.rec("errorCode", "2", "errorMsg", "用户已存在"));
		if ("2".equals(type) && !known) return Reply.result(State.rec("errorCode", "3", "errorMsg", "用户不存在"));
		long now = System.currentTimeMillis();
		String code = String.format("%06d", random.nextInt(1000000));
		Map<String, Object> sms = State.rec("phoneNo", phone, "smsType", type, "code", code, "insertTime", now,
				"inDateTime", now + SMS_LIFE, "status", "1", "resultCode", "0");
		req.state.insert("sms", "smsId", sms);
		sms.put("sequenceNo", "SEQ" + now + sms.get("smsId"));
		System.out.println("[backend] SMS to " + phone + ": 验证码 " + code + " (sequenceNo " + sms.get("sequenceNo") + ")");
		return Reply.result(State.pick(sms, "inDateTime", "insertTime", "phoneNo", "resultCode", "sequenceNo", "smsId", "smsType", "status"));
	}

	/** Takes the code sent to phone for msgType under msgKey; false if it is wrong, used or expired. */
	private static boolean takeCode(Request req, String phone, String type) {
		for (Map<String, Object> sms : req.state.rows("sms")) {
			if (sms.get("sequenceNo").equals(req.str("msgKey")) && sms.get("phoneNo").equals(phone) && sms.get("smsType").equals(type)
					&& sms.get("code").equals(req.str("msgCode")) && (Long) sms.get("inDateTime") >= System.currentTimeMillis()) {
				req.state.table("sms").remove(sms.get("smsId"));
				return true;
			}
		}
		return false;
	}

	private Reply register(Request req) {
		String name = req.str("loginName");
		if (req.state.userByName(name) != null) return Reply.result("-1");
		if (!req.has("password")) return Reply.object(State.rec("errorCode", "4", "errorMsg", "密码为空"));
		if (!takeCode(req, name, "1")) return Reply.object(State.rec("errorCode", "5", "errorMsg", "验证码错误或已过期"));
		Map<String, Object> u = State.rec("loginName", name, "password", req.str("password"), "usertype", req.str("usertype"),
				"status", "1", "mobile", name, "recommendCode", req.str("recommendCode"), "createDate", System.currentTimeMillis());
		req.state.insert("users", "userId", u);
		return Reply.result(u.get("userId"));
	}

	/** The reviewing operator: a profile with a role and a name is approved. */
	private static void review(Map<String, Object> u) {
		boolean named = !"".equals(u.getOrDefault("realName", "")) || !"".equals(u.getOrDefault("companyName", ""));
		if (!"".equals(u.getOrDefault("usertype", "")) && named) {
			u.put("status", "2");
			if ("1".equals(u.get("usertype"))) u.put("assistantStatus", "1");
		}
	}

	private static void copy(Request req, Map<String, Object> u, String param, String field) {
		if (req.has(param)) u.put(field, req.str(param));
	}

	private Reply fulfilVenders(Request req) {
		Map<String, Object> u = req.caller();
		if (u == null) return Reply.result("0");
		copy(req, u, "usertype", "usertype");
		copy(req, u, "name", "realName");
		copy(req, u, "companyName", "companyName");
		copy(req, u, "address", "address");
		copy(req, u, "portrait", "portrait");
		copy(req, u, "idCardPic", "idCardPic");
		copy(req, u, "idCardPic1", "idCardPic1");
		copy(req, u, "nameCardPic", "nameCardPic");
		review(u);
		return Reply.result("1");
	}

	private Reply fulfilPersonalOrCompany(Request req) {
		Map<String, Object> u = req.caller();
		if (u == null) return Reply.quotedScalar("error");
		copy(req, u, "usertype", "usertype");
		if ("2".equals(req.str("requestType"))) {
			copy(req, u, "name", "companyName");
			copy(req, u, "contacter", "realName");
		} else {
			copy(req, u, "name", "realName");
		}
		for (String k : new String[] { "idCardNo", "plateNo", "mobile", "telephone", "myCarLength", "myCarType", "address", "portrait",
				"idCardPic", "driverPic", "vehiclePic", "licensePic", "taxPic", "permitPic" }) {
			copy(req, u, k, k);
		}
		review(u);
		String token = req.state.userByToken(req.str("userToken")) == u ? req.str("userToken")
				: req.state.issueToken((Integer) u.get("userId"));
		return Reply.quotedJson(account(u, token));
	}

	private Reply resetPassword(Request req) {
		String name = req.str("loginName");
		Map<String, Object> u = req.state.userByName(name);
		if (u == null) return Reply.quotedScalar("-1");
		if (!takeCode(req, name, "2")) return Reply.quotedScalar("-2");
		u.put("password", req.str("password"));
		return Reply.quotedScalar("1");
	}

	/** The owner of a goods item (1), car (2), special line (3) or distribution notice (4). */
	private Reply resourceOwner(Request req) {
		String[] kinds = { "goods", "cars", "lines", "brokers" };
		int type = req.integer("sourceType", 0);
		if (type < 1 || type > kinds.length) return Reply.quotedScalar("error");
		Map<String, Object> item = req.state.table(kinds[type - 1]).get(req.integer("sourceId", -1));
		Map<String, Object> owner = item == null ? null : req.state.user(Integer.parseInt(String.valueOf(item.get("userId"))));
		if (owner == null) return Reply.quotedScalar("error");
		Map<String, Object> a = account(owner, "");
		a.put("password", "");
		return Reply.quotedJson(a);
	}

	private Reply configForPn(Request req) {
		Map<String, Object> u = req.state.user(req.integer("pnUser.userId", -1));
		if (u == null) u = req.caller();
		if (u == null) return Reply.result("-1");
		for (String k : new String[] { "pnSwitch", "pnBeginTime", "pnEndTime", "pnSwitchFullVehicle", "pnSwitchLessCarLoad", "source" }) {
			copy(req, u, "pnUser." + k, "pn." + k);
		}
		return Reply.result("1");
	}
}
