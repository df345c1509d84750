import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Game detail and its similar games; comments of every kind (game, huati, gxpic) and replies;
 * following games; deleting followed games, users or topics.
 */
public class DetailApi {

	public static void register() {
		Server.route("app_detail_server_url", DetailApi::detail);
		Server.route("app_detial_app_recommond_server_url", DetailApi::similar);
		Server.route("app_yx_conment_server_url", DetailApi::comments);
		Server.route("app_yx_reconment_server_url", DetailApi::postComment);
		Server.route("app_yx_gzgm_server_url", DetailApi::followGame);
		Server.route("app_yx_mygame_server_url", DetailApi::followedGames);
		Server.route("app_yx_dellist_server_url", DetailApi::deleteList);
	}

	/**
	 * uid, id: the game as uid sees it (AppBean keys) plus "flashsay", "morepic" [{"pic"}] and
	 * "gmstate" ("0" not followed, "1" followed, "2" no user); {"id":0} for an unknown game.
	 */
	static Object detail(Server.Req r) {
		State.Rec g = State.game(r.p("id"));
		if (g == null) {
			return Server.obj("id", 0, "message", "游戏不存在");
		}
		String uid = r.p("uid");
		List<Object> pics = new ArrayList<>();
		for (String pic : g.list("morepic")) {
			pics.add(Server.obj("pic", pic));
		}
		Map<String, Object> out = GamesApi.appItem(g, uid);
		out.put("flashsay", g.s("flashsay"));
		out.put("morepic", pics);
		out.put("gmstate", State.user(uid) == null ? "2"
				: State.find("gamefollow", "uid", uid, "gameid", g.s("id")) != null ? "1" : "0");
		return out;
	}

	/** id (classid), uid, currentPage: the listed games of that category. */
	static Object similar(Server.Req r) {
		return GamesApi.appPage(GamesApi.ofClass(r.p("id")), r);
	}

	/**
	 * currentPage, id (target), type (game, huati, gxpic): the target's comments, newest first,
	 * with the author's name and picture.
	 */
	static Object comments(Server.Req r) {
		List<State.Rec> found = State.where("comment", "type", r.p("type"), "yxid", r.p("id"));
		found.sort(Comparator.comparingInt((State.Rec c) -> c.i("plid")).reversed());
		List<Object> items = new ArrayList<>();
		for (State.Rec c : found) {
			items.add(UserApi.by(c.s("userid"), "plid", c.s("plid"), "classid", c.s("classid"),
					"saytext", c.s("saytext"), "saytime", c.s("saytime"), "sayip", c.s("sayip"),
					"zcnum", "0", "fdnum", "0"));
		}
		return Server.listPage(items, r);
	}

	/**
	 * id (target), uid, content, type, classid (the plid replied to) for a reply, and score (the
	 * stars a game's comment gives): stores the comment, addressed to the replied comment's author,
	 * else to the target's owner.
	 * {"code","message"}: "0" posted, "1" refused.
	 */
	static Object postComment(Server.Req r) {
		String uid = r.p("uid");
		String type = r.p("type");
		if (State.user(uid) == null) {
			return Server.code("1", "请先登录");
		}
		if (r.p("content").isEmpty()) {
			return Server.code("1", "评论内容不能为空");
		}
		if (!type.equals("game") && !type.equals("huati") && !type.equals("gxpic")) {
			return Server.code("1", "类型错误");
		}
		if (type.equals("game") && State.game(r.p("id")) == null) {
			return Server.code("1", "游戏不存在");
		}
		String touid = owner(type, r.p("id"));
		String replied = r.p("classid");
		if (!replied.isEmpty()) {
			State.Rec c = State.find("comment", "plid", replied);
			if (c == null) {
				return Server.code("1", "评论不存在");
			}
			touid = c.s("userid");
		}
		State.add("comment", "plid", State.nextId("comment", "plid"), "type", type, "yxid", r.p("id"),
				"classid", replied.isEmpty() ? "0" : replied, "userid", uid, "touid", touid.equals(uid) ? "" : touid,
				"saytext", r.p("content"), "saytime", State.now(), "sayip", "127.0.0.1", "read", "0",
				"score", r.p("score"));
		return Server.code("0", "评论成功");
	}

	/**
	 * The author ("uid") of a hot topic (table huati) or shared photo (table gxpic) by its "id";
	 * "" for a game, a topic (no author) or an unknown record.
	 */
	static String owner(String type, String id) {
		State.Rec t = type.equals("game") || id.isEmpty() ? null : State.find(type, "id", id);
		return t == null ? "" : t.s("uid");
	}

	/** uid, gmid, type ("" follow, "del" unfollow): {"code","message"}, "0" done. */
	static Object followGame(Server.Req r) {
		String uid = r.p("uid");
		String gmid = r.p("gmid");
		if (State.user(uid) == null) {
			return Server.code("1", "请先登录");
		}
		if (State.game(gmid) == null) {
			return Server.code("1", "游戏不存在");
		}
		return Server.follow(r, "gamefollow", "gameid", gmid);
	}

	/** uid, currentPage: the games uid follows, {"id","gameid","gmname","gmimg","filesize","star"}. */
	static Object followedGames(Server.Req r) {
		List<Object> items = new ArrayList<>();
		for (State.Rec f : State.where("gamefollow", "uid", r.p("uid"))) {
			State.Rec g = State.game(f.s("gameid"));
			if (g != null) {
				items.add(Server.obj("id", f.s("id"), "gameid", g.s("id"), "gmname", g.s("title"),
						"gmimg", g.s("icon"), "filesize", GamesApi.fileSize(g), "star", g.s("star")));
			}
		}
		return Server.listPage(items, r);
	}

	/**
	 * type (gm followed games, myuser followed users, zt followed topics), uid, id (comma-joined):
	 * removes those follows of uid. {"code","message"}: "0" done, "1" refused.
	 */
	static Object deleteList(Server.Req r) {
		String uid = r.p("uid");
		String[] table;
		switch (r.p("type")) {
		case "gm": table = new String[] { "gamefollow", "gameid" }; break;
		case "myuser": table = new String[] { "friend", "fid" }; break;
		case "zt": table = new String[] { "ztfollow", "ztid" }; break;
		default: return Server.code("1", "类型错误");
		}
		if (State.user(uid) == null) {
			return Server.code("1", "请先登录");
		}
		int n = 0;
		for (String id : r.p("id").split(",")) {
			if (!id.trim().isEmpty()) {
				n += State.remove(table[0], "uid", uid, table[1], id.trim());
			}
		}
		return n == 0 ? Server.code("1", "没有可删除的记录") : Server.code("0", "已删除" + n + "条");
	}
}
