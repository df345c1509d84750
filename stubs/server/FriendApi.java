import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Friends, messages, sign-in and gifts: follow lists (friend: uid follows fid), followed topics,
 * user search by nickname or phone, users near me (location), comments addressed to me, push news,
 * daily sign-in (sign) and the points gift shop (gift, giftorder).
 */
public class FriendApi {

	/** Points a daily sign-in earns. */
	static final int SIGN_POINTS = 10;

	public static void register() {
		Server.route("app_yx_friends_server_url", r -> people(r, "uid", "fid"));
		Server.route("app_yx_gzme_server_url", r -> people(r, "fid", "uid"));
		Server.route("app_yx_myzt_server_url", FriendApi::myTopics);
		Server.route("app_hy_search_url", FriendApi::searchNickname);
		Server.route("app_hy_phone_search_url", FriendApi::searchPhone);
		Server.route("app_yx_friends_distance_server_url", FriendApi::nearby);
		Server.route("app_yx_conment_info_server_url", FriendApi::commentsToMe);
		Server.route("app_yx_infotime_server_url", FriendApi::readMessages);
		Server.route("app_yx_ts_list_server_url", HomeApi::pushNews);
		Server.route("app_yx_sign_server_url", FriendApi::sign);
		Server.route("app_yx_sign_list_server_url", FriendApi::signList);
		Server.route("app_yx_hgift_server_url", FriendApi::gift);
	}

	/** A follow-list row of user u: {"fid","userid","fname","userpic"}. */
	static Map<String, Object> person(State.Rec u) {
		return Server.obj("fid", u.s("id"), "userid", u.s("id"), "fname", u.s("nickname"), "userpic", u.s("userpic"));
	}

	/**
	 * uid, currentPage: the users at the other end of uid's friend records, where uid is the
	 * record's field "mine" (uid: whom uid follows; fid: who follows uid).
	 */
	static Object people(Server.Req r, String mine, String theirs) {
		List<Object> items = new ArrayList<>();
		for (State.Rec f : State.where("friend", mine, r.p("uid"))) {
			State.Rec u = State.user(f.s(theirs));
			if (u != null) {
				items.add(person(u));
			}
		}
		return Server.listPage(items, r);
	}

	/** uid, currentPage: the topics uid follows {"ztid","userid","ztname","ztimg"}. */
	static Object myTopics(Server.Req r) {
		List<Object> items = new ArrayList<>();
		for (State.Rec f : State.where("ztfollow", "uid", r.p("uid"))) {
			State.Rec t = State.find("topic", "ztid", f.s("ztid"));
			if (t != null) {
				items.add(Server.obj("ztid", t.s("ztid"), "userid", f.s("uid"), "ztname", t.s("ztname"),
						"ztimg", t.s("ztimg")));
			}
		}
		return Server.listPage(items, r);
	}

	/** A search row of user u: {"userid","username","userpic","nickname","phone"}. */
	static Map<String, Object> found(State.Rec u) {
		return UserApi.by(u.s("id"), "phone", u.s("phone"));
	}

	/** nickname, currentPage: users whose nickname holds the text; none for an empty text. */
	static Object searchNickname(Server.Req r) {
		String text = r.p("nickname");
		List<Object> items = new ArrayList<>();
		for (State.Rec u : State.all("user")) {
			if (!text.isEmpty() && u.s("nickname").contains(text)) {
				items.add(found(u));
			}
		}
		return Server.listPage(items, r);
	}

	/** phone ("n1,n2,..."), currentPage: the registered users with one of these phone numbers. */
	static Object searchPhone(Server.Req r) {
		List<String> phones = Arrays.asList(r.p("phone").split(","));
		List<Object> items = new ArrayList<>();
		for (State.Rec u : State.all("user")) {
			if (!u.s("phone").isEmpty() && phones.contains(u.s("phone"))) {
				items.add(found(u));
			}
		}
		return Server.listPage(items, r);
	}

	/** Metres between two lng/lat points (great circle). */
	static long metres(State.Rec a, State.Rec b) {
		double la1 = Math.toRadians(a.d("lat")), la2 = Math.toRadians(b.d("lat"));
		double dla = la2 - la1, dlo = Math.toRadians(b.d("lng") - a.d("lng"));
		double h = Math.sin(dla / 2) * Math.sin(dla / 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/**
	 * uid, currentPage: the other users with a known location, nearest first
	 * {"userid","fname","distance" (metres),"userpic"}; none while uid's own location is unknown.
	 */
	static Object nearby(Server.Req r) {
		String uid = r.p("uid");
		State.Rec me = State.find("location", "uid", uid);
		List<State.Rec> others = new ArrayList<>();
		for (State.Rec l : State.all("location")) {
			if (me != null && !l.is("uid", uid) && State.user(l.s("uid")) != null) {
				others.add(l);
			}
		}
		others.sort(Comparator.comparingLong((State.Rec l) -> metres(me, l)));
		List<Object> items = new ArrayList<>();
		for (State.Rec l : others) {
			State.Rec u = State.user(l.s("uid"));
			items.add(Server.obj("userid", u.s("id"), "fname", u.s("nickname"), "distance", metres(me, l),
					"userpic", u.s("userpic")));
		}
		return Server.listPage(items, r);
	}

	/**
	 * uid: the comments and replies addressed to uid, newest first. A reply (classid = the plid it
	 * answers) carries its text in "reply" and the answered comment's text in "saytext".
	 */
	static Object commentsToMe(Server.Req r) {
		List<State.Rec> mine = State.where("comment", "touid", r.p("uid"));
		mine.sort(Comparator.comparing((State.Rec c) -> c.s("saytime")).reversed());
		List<Object> items = new ArrayList<>();
		for (State.Rec c : mine) {
			State.Rec answered = c.s("classid").isEmpty() ? null : State.find("comment", "plid", c.s("classid"));
			items.add(UserApi.by(c.s("userid"), "plid", c.s("plid"), "classid", c.s("classid"), "type", c.s("type"),
					"yxid", c.s("yxid"), "saytime", c.s("saytime"),
					"saytext", answered == null ? c.s("saytext") : answered.s("saytext"),
					"reply", answered == null ? "" : c.s("saytext"),
					"zcnum", String.valueOf(c.i("zcnum")), "fdnum", String.valueOf(c.i("fdnum"))));
		}
		return Server.whole(items);
	}

	/** uid: the message centre was opened; the comments addressed to uid count as read. */
	static Object readMessages(Server.Req r) {
		String uid = r.p("uid");
		if (State.user(uid) == null) {
			return Server.code("1", "请先登录");
		}
		for (State.Rec c : State.where("comment", "touid", uid)) {
			c.set("read", "1");
		}
		return Server.code("0", State.now());
	}

	/** uid: signs in for today, once a day, earning SIGN_POINTS points. */
	static Object sign(Server.Req r) {
		String uid = r.p("uid");
		State.Rec u = State.user(uid);
		if (u == null) {
			return Server.code("1", "请先登录");
		}
		if (State.find("sign", "uid", uid, "date", State.today()) != null) {
			return Server.code("1", "今天已经签到过了");
		}
		State.add("sign", "uid", uid, "date", State.today());
		u.set("points", u.i("points") + SIGN_POINTS);
		return Server.code("0", "签到成功，积分+" + SIGN_POINTS);
	}

	/** type "list", uid: the days uid signed in, newest first {"date","username"}. */
	static Object signList(Server.Req r) {
		String uid = r.p("uid");
		State.Rec u = State.user(uid);
		List<State.Rec> days = State.where("sign", "uid", uid);
		days.sort(Comparator.comparing((State.Rec s) -> s.s("date")).reversed());
		List<Object> items = new ArrayList<>();
		for (State.Rec s : days) {
			items.add(Server.obj("date", s.s("date"), "username", u == null ? "" : u.s("nickname")));
		}
		return Server.whole(items);
	}

	/** type "list" (currentPage) | "detail" (uid, gid) | "finish" (uid, gid, phone, oicq, address). */
	static Object gift(Server.Req r) {
		switch (r.p("type")) {
		case "detail":
			return giftDetail(r);
		case "finish":
			return giftFinish(r);
		default:
			List<Object> items = new ArrayList<>();
			for (State.Rec g : State.all("gift")) {
				items.add(Server.obj("id", g.s("id"), "money", g.s("money"), "giftname", g.s("giftname"),
						"giftpic", g.s("giftpic")));
			}
			return Server.listPage(items, r);
		}
	}

	/** uid, gid: the gift and the user's contact fields. */
	static Object giftDetail(Server.Req r) {
		State.Rec u = State.user(r.p("uid"));
		State.Rec g = State.find("gift", "id", r.p("gid"));
		if (u == null || g == null) {
			return Server.code("1", u == null ? "请先登录" : "礼品不存在");
		}
		return Server.obj("userid", u.s("id"), "email", u.s("email"), "phone", u.s("phone"), "oicq", u.s("oicq"),
				"address", u.s("address"), "id", g.s("id"), "money", g.s("money"), "giftname", g.s("giftname"),
				"giftpic", g.s("giftpic"), "introduce", g.s("introduce"));
	}

	/** uid, gid, phone, oicq, address: redeems the gift for its price in points. */
	static Object giftFinish(Server.Req r) {
		State.Rec u = State.user(r.p("uid"));
		State.Rec g = State.find("gift", "id", r.p("gid"));
		if (u == null || g == null) {
			return Server.code("1", u == null ? "请先登录" : "礼品不存在");
		}
		if (u.i("points") < g.i("money")) {
			return Server.code("1", "积分不足");
		}
		u.set("points", u.i("points") - g.i("money"));
		State.add("giftorder", "uid", u.s("id"), "gid", g.s("id"), "phone", r.p("phone"), "oicq", r.p("oicq"),
				"address", r.p("address"), "time", State.now());
		return Server.code("0", "兑换成功，剩余积分" + u.s("points"));
	}
}
