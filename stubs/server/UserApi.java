import java.security.SecureRandom;
import java.util.Map;

/**
 * Accounts and profiles: register, log in (email or Weibo/QQ openid), reset a forgotten password
 * with a code "mailed" to the server's log, the profile (info / edit / save), following users,
 * the location report and feedback. Users live in the "user" table, follows in "friend".
 */
public class UserApi {

	static final SecureRandom RANDOM = new SecureRandom();

	public static void register() {
		Server.route("app_yx_register_server_url", UserApi::registerUser);
		Server.route("app_yx_login_server_url", UserApi::login);
		Server.route("app_yx_oauth2_server_url", UserApi::oauth);
		Server.route("app_yx_find_psw_server_url", UserApi::findPassword);
		Server.route("app_yx_modify_psw_server_url", UserApi::modifyPassword);
		Server.route("app_yx_ucenter_server_url", UserApi::ucenter);
		Server.route("app_yx_addfriend_server_url", UserApi::addFriend);
		Server.route("app_yx_lnglat_server_url", UserApi::lnglat);
		Server.route("app_yx_feedback_server_url", UserApi::feedback);
	}

	/** The name a user logs in with: the email, or the openid for Weibo/QQ users. */
	static String username(State.Rec u) {
		return u.s("email").isEmpty() ? u.s("openid") : u.s("email");
	}

	/**
	 * A listed record by user uid: its key, value pairs plus the author's userid, username
	 * (email), nickname and userpic ("" for an unknown user).
	 */
	static Map<String, Object> by(String uid, Object... kv) {
		State.Rec u = State.user(uid);
		if (u == null) {
			u = new State.Rec();
		}
		Map<String, Object> m = Server.obj(kv);
		m.putAll(Server.obj("userid", uid, "username", u.s("email"), "nickname", u.s("nickname"),
				"userpic", u.s("userpic")));
		return m;
	}

	/**
	 * POST email, password, nickname, phone: code "0" with userid, username, nickname, userpic,
	 * message; code "1" with message when the email is taken or a field is missing.
	 */
	static Object registerUser(Server.Req r) {
		String email = r.p("email");
		if (email.isEmpty() || r.p("password").isEmpty() || r.p("nickname").isEmpty()) {
			return Server.code("1", "请填写邮箱、密码和昵称");
		}
		if (State.find("user", "email", email) != null) {
			return Server.code("1", "该邮箱已注册");
		}
		State.Rec u = State.add("user", "id", State.nextId("user", "id"), "email", email,
				"password", r.p("password"), "nickname", r.p("nickname"), "phone", r.p("phone"),
				"coins", 0, "points", 0, "userpic", "files/avatar0.png");
		return Server.obj("code", "0", "message", "注册成功", "userid", u.s("id"), "username", username(u),
				"nickname", u.s("nickname"), "userpic", u.s("userpic"));
	}

	/** POST email, password: code "0" with userid, username, message; else code "1" with message. */
	static Object login(Server.Req r) {
		State.Rec u = State.find("user", "email", r.p("email"));
		if (u == null || r.p("email").isEmpty() || !u.s("password").equals(r.p("password"))) {
			return Server.code("1", "邮箱或密码错误");
		}
		return Server.obj("code", "0", "message", "登录成功", "userid", u.s("id"), "username", username(u));
	}

	/**
	 * openid, nickname, type (1 QQ, 2 Weibo): the user of that account, created on first login;
	 * code, message, username, userid, nickname, userpic. code "1" without an openid.
	 */
	static Object oauth(Server.Req r) {
		String openid = r.p("openid");
		if (openid.isEmpty()) {
			return Server.code("1", "授权失败");
		}
		State.Rec u = State.find("user", "openid", openid, "otype", r.p("type"));
		if (u == null) {
			u = State.add("user", "id", State.nextId("user", "id"), "openid", openid, "otype", r.p("type"),
					"nickname", r.p("nickname"), "coins", 0, "points", 0, "userpic", "files/avatar0.png");
		}
		return Server.obj("code", "0", "message", "登录成功", "username", username(u), "userid", u.s("id"),
				"nickname", u.s("nickname"), "userpic", u.s("userpic"));
	}

	/**
	 * email: "mails" a six-digit reset code by writing it to the server's log; code "1" and
	 * message when sent, code "0" and message for an unknown email.
	 */
	static Object findPassword(Server.Req r) {
		State.Rec u = State.find("user", "email", r.p("email"));
		if (u == null || r.p("email").isEmpty()) {
			return Server.code("0", "该邮箱未注册");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		u.set("resetcode", code);
		Server.log.println("mail to " + u.s("email") + ": reset code " + code);
		return Server.code("1", "验证码已发送到邮箱");
	}

	/** POST email, code, new_pwd: code 1 and message when the code fits, else code 0. */
	static Object modifyPassword(Server.Req r) {
		State.Rec u = State.find("user", "email", r.p("email"));
		if (u == null || r.p("code").isEmpty() || !r.p("code").equals(u.s("resetcode"))) {
			return Server.code("0", "验证码错误");
		}
		if (r.p("new_pwd").length() < 6) {
			return Server.code("0", "密码至少6位");
		}
		u.set("password", r.p("new_pwd"));
		u.remove("resetcode");
		return Server.code("1", "密码已修改");
	}

	/**
	 * type "info" (uid, fid): the profile of fid, or of uid when fid is empty: userid, userstate
	 * ("0" uid does not follow fid, "1" follows, "2" own profile or not logged in), userpic,
	 * username, nickname, money (points), price (coins, own profile only); an unknown user gives no JSON.
	 * type "edit" (uid): userid, userpic, email, phone, oicq, nickname, address.
	 * no type, with nickname (uid, nickname, phone, oicq, address): saves them; code, message.
	 */
	static Object ucenter(Server.Req r) {
		String uid = r.p("uid");
		if ("edit".equals(r.p("type"))) {
			State.Rec u = State.user(uid);
			if (u == null) {
				return Server.code("1", "用户不存在");
			}
			return Server.obj("userid", u.s("id"), "userpic", u.s("userpic"), "email", u.s("email"),
					"phone", u.s("phone"), "oicq", u.s("oicq"), "nickname", u.s("nickname"),
					"address", u.s("address"));
		}
		if (!r.has("type") && r.has("nickname")) {
			State.Rec u = State.user(uid);
			if (u == null) {
				return Server.code("1", "用户不存在");
			}
			if (r.p("nickname").isEmpty()) {
				return Server.code("1", "昵称不能为空");
			}
			for (String k : new String[] { "nickname", "phone", "oicq", "address" }) {
				u.set(k, r.p(k));
			}
			return Server.code("0", "保存成功");
		}
		String fid = r.p("fid");
		State.Rec u = State.user(fid.isEmpty() ? uid : fid);
		if (u == null) {
			return "null";
		}
		String state = fid.isEmpty() || fid.equals(uid) || State.user(uid) == null ? "2"
				: State.find("friend", "uid", uid, "fid", fid) != null ? "1" : "0";
		Map<String, Object> out = Server.obj("userid", u.s("id"), "userstate", state, "userpic", u.s("userpic"),
				"username", username(u), "nickname", u.s("nickname"), "money", u.s("points"));
		if (u.s("id").equals(uid)) {
			out.put("price", u.s("coins"));
		}
		return out;
	}

	/** uid, fid, type ("" follow, "del" unfollow): code "0" and message, else code "1". */
	static Object addFriend(Server.Req r) {
		String uid = r.p("uid");
		String fid = r.p("fid");
		if (State.user(uid) == null || State.user(fid) == null || uid.equals(fid)) {
			return Server.code("1", "用户不存在");
		}
		return Server.follow(r, "friend", "fid", fid);
	}

	/** uid, lng, lat: stores the user's location; code "0" and message, code "1" for no user. */
	static Object lnglat(Server.Req r) {
		String uid = r.p("uid");
		if (State.user(uid) == null) {
			return Server.code("1", "用户不存在");
		}
		State.remove("location", "uid", uid);
		State.add("location", "uid", uid, "lng", r.p("lng"), "lat", r.p("lat"), "time", State.now());
		return Server.code("0", "位置已更新");
	}

	/** POST email, content: code "1" when stored, code "0" for an empty text. */
	static Object feedback(Server.Req r) {
		if (r.p("content").isEmpty()) {
			return Server.code("0", "反馈内容不能为空");
		}
		State.add("feedback", "email", r.p("email"), "content", r.p("content"), "time", State.now());
		return Server.code("1", "感谢您的反馈");
	}
}
