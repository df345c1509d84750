import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The community: friends' feed, hot topics (table huati), shared photos (table gxpic), news and
 * activities (table act, joins in actjoin). Comments on topics and photos are DetailApi's.
 */
public class CommunityApi {

	public static void register() {
		Server.route("app_hy_dynamic_url", CommunityApi::feed);
		Server.route("app_yx_ht_server_url", r -> Server.page(topics(), r));
		Server.route("app_yx_htdetail_server_url", CommunityApi::topic);
		Server.route("app_gx_photo_list_url", r -> Server.listPage(photos(), r));
		Server.route("app_gx_photo_url", CommunityApi::sharePhoto);
		Server.route("app_gx_photo_detail_url", CommunityApi::photo);
		Server.route("app_yx_zixunlist_server_url", CommunityApi::newsList);
		Server.route("app_yx_zudetail_server_url", CommunityApi::news);
		Server.route("app_yx_action_server_url", CommunityApi::actions);
		Server.route("app_yx_actdetail_server_url", CommunityApi::action);
		Server.route("app_yx_inaction_server_url", CommunityApi::join);
		Server.route("app_yx_gzact_server_url", CommunityApi::joined);
	}

	/** Newest first by the field, then by id. */
	static List<State.Rec> newest(String table, String field) {
		List<State.Rec> all = new ArrayList<>(State.all(table));
		all.sort(Comparator.comparing((State.Rec x) -> x.s(field)).thenComparingInt(x -> x.i("id")).reversed());
		return all;
	}

	/**
	 * uid, currentPage: what the users uid follows did, newest first: games they followed
	 * (dttype "game", id = game id) and activities they joined (dttype "action", id = activity
	 * id). Empty without a user.
	 */
	static Object feed(Server.Req r) {
		List<String[]> rows = new ArrayList<>();
		for (State.Rec f : State.where("friend", "uid", r.p("uid"))) {
			for (State.Rec gf : State.where("gamefollow", "uid", f.s("fid"))) {
				State.Rec g = State.game(gf.s("gameid"));
				if (g != null) {
					rows.add(new String[] { gf.s("time"), f.s("fid"), "game", g.s("id"), g.s("title") });
				}
			}
			for (State.Rec j : State.where("actjoin", "uid", f.s("fid"))) {
				State.Rec a = State.find("act", "id", j.s("actid"));
				if (a != null) {
					rows.add(new String[] { j.s("time"), f.s("fid"), "action", a.s("id"), a.s("title") });
				}
			}
		}
		rows.sort(Comparator.comparing((String[] x) -> x[0]).reversed());
		List<Object> items = new ArrayList<>();
		for (String[] x : rows) {
			items.add(UserApi.by(x[1], "dttype", x[2], "id", x[3], "dtname", x[4], "time", x[0]));
		}
		return Server.page(items, r);
	}

	/** A hot topic: {"id","title","intro","time","htimg"}. */
	static Map<String, Object> topicItem(State.Rec t) {
		return Server.obj("id", t.s("id"), "title", t.s("title"), "intro", t.s("intro"), "time", t.s("time"),
				"htimg", t.s("htimg"));
	}

	/** Hot topics, newest first. */
	static List<Object> topics() {
		List<Object> items = new ArrayList<>();
		for (State.Rec t : newest("huati", "time")) {
			items.add(topicItem(t));
		}
		return items;
	}

	/** htid: one hot topic, or a message for an unknown one. */
	static Object topic(Server.Req r) {
		State.Rec t = State.find("huati", "id", r.p("htid"));
		return t == null ? Server.code("1", "话题不存在") : topicItem(t);
	}

	/** A shared photo with its author, the list's item keys (gxid) plus "id". */
	static Map<String, Object> photoItem(State.Rec p) {
		return UserApi.by(p.s("uid"), "id", p.s("id"), "gxid", p.s("id"), "title", p.s("title"),
				"gxpic", p.s("gxpic"), "time", p.s("time"));
	}

	/** Shared photos, newest first. */
	static List<Object> photos() {
		List<Object> items = new ArrayList<>();
		for (State.Rec p : newest("gxpic", "time")) {
			items.add(photoItem(p));
		}
		return items;
	}

	/** id: one shared photo, or a message for an unknown one. */
	static Object photo(Server.Req r) {
		State.Rec p = State.find("gxpic", "id", r.p("id"));
		return p == null ? Server.code("1", "照片不存在") : photoItem(p);
	}

	/**
	 * POST uid, title, file part gxpic: stores the picture (served under files/) and the share.
	 * {"code","message"}: "0" shared, "1" refused (no user, no text, no picture).
	 */
	static Object sharePhoto(Server.Req r) {
		byte[] pic = r.files.get("gxpic");
		if (State.user(r.p("uid")) == null) {
			return Server.code("1", "请先登录");
		}
		if (r.p("title").isEmpty()) {
			return Server.code("1", "请填写分享内容");
		}
		if (pic == null || pic.length == 0) {
			return Server.code("1", "请选择照片");
		}
		int id = State.nextId("gxpic", "id");
		String path = Server.putFile("gx" + id + ".jpg", pic);
		State.add("gxpic", "id", id, "uid", r.p("uid"), "title", r.p("title"), "gxpic", path, "time", State.now());
		return Server.code("0", "分享成功");
	}

	/** currentPage: news, newest first: {"id","title","titlepic"}. */
	static Object newsList(Server.Req r) {
		List<Object> items = new ArrayList<>();
		for (State.Rec n : newest("news", "time")) {
			items.add(Server.obj("id", n.s("id"), "title", n.s("title"), "titlepic", n.s("titlepic")));
		}
		return Server.listPage(items, r);
	}

	/** id: {"id","title","titlepic","content" (HTML, image src relative to base_url)}. */
	static Object news(Server.Req r) {
		State.Rec n = State.find("news", "id", r.p("id"));
		if (n == null) {
			return Server.code("1", "资讯不存在");
		}
		return Server.obj("id", n.s("id"), "title", n.s("title"), "titlepic", n.s("titlepic"),
				"content", n.s("content"));
	}

	/** currentPage: activities, newest first, with how many joined: {"id","title","usercount","time","actimg"}. */
	static Object actions(Server.Req r) {
		List<Object> items = new ArrayList<>();
		for (State.Rec a : newest("act", "time")) {
			items.add(Server.obj("id", a.s("id"), "title", a.s("title"),
					"usercount", String.valueOf(State.count("actjoin", "actid", a.s("id"))),
					"time", a.s("time"), "actimg", a.s("actimg")));
		}
		return Server.listPage(items, r);
	}

	/**
	 * uid, actid, currentPage: the activity {"id","title","intro","time","actimg","actstate" ("1"
	 * uid joined, else "0")} and, in the same object, the page of its games (list keys).
	 */
	static Object action(Server.Req r) {
		State.Rec a = State.find("act", "id", r.p("actid"));
		if (a == null) {
			Map<String, Object> none = Server.whole(new ArrayList<>());
			none.put("message", "活动不存在");
			return none;
		}
		Map<String, Object> out = Server.obj("id", a.s("id"), "title", a.s("title"), "intro", a.s("intro"),
				"time", a.s("time"), "actimg", a.s("actimg"),
				"actstate", joined(r.p("uid"), a.s("id")) ? "1" : "0");
		out.putAll(GamesApi.appPage(GamesApi.named(a), r));
		return out;
	}

	static boolean joined(String uid, String actid) {
		return State.find("actjoin", "uid", uid, "actid", actid) != null;
	}

	/** id, uid: counts uid in. {"code","message"}: "0" joined, "1" refused (no user or activity, already in). */
	static Object join(Server.Req r) {
		String uid = r.p("uid");
		String id = r.p("id");
		if (State.user(uid) == null) {
			return Server.code("1", "请先登录");
		}
		if (State.find("act", "id", id) == null) {
			return Server.code("1", "活动不存在");
		}
		if (joined(uid, id)) {
			return Server.code("1", "已经参加过了");
		}
		State.add("actjoin", "uid", uid, "actid", id, "time", State.now());
		return Server.code("0", "报名成功");
	}

	/** uid, currentPage: the activities uid joined: {"aid","title","img","intro"}. */
	static Object joined(Server.Req r) {
		List<Object> items = new ArrayList<>();
		for (State.Rec j : State.where("actjoin", "uid", r.p("uid"))) {
			State.Rec a = State.find("act", "id", j.s("actid"));
			if (a != null) {
				items.add(Server.obj("aid", a.s("id"), "title", a.s("title"), "img", a.s("actimg"),
						"intro", a.s("intro")));
			}
		}
		return Server.listPage(items, r);
	}
}
