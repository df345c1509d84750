import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Launch and home endpoints: upgrade check, push poll and push news, adverts, info centre.
 */
public class HomeApi {

	public static void register() {
		Server.route("app_yx_upgrade_server_url", HomeApi::upgrade);
		Server.route("app_yx_push_message_server_url", HomeApi::pushMessage);
		Server.route("app_yx_ts_server_url", HomeApi::pushNews);
		Server.route("/yx_ts.php", HomeApi::pushNews);
		Server.route("app_yx_ad_server_url", r -> ads("banner", "首页广告"));
		Server.route("app_yx_adver_server_url", r -> ads("rank", "排行广告"));
		Server.route("app_yx_advert_server_url", HomeApi::welcomeAd);
		Server.route("app_yx_infocenter_server_url", HomeApi::infoCenter);
	}

	/**
	 * GET packagename, versioncode: {"items":[{"flag":"1",...newest version}]} when the server
	 * holds a newer version of that package, else {"items":[{"flag":"0",...}]}.
	 * POST comma-joined packagename, versioncode lists: a list page of the packages it holds newer.
	 */
	static Object upgrade(Server.Req r) {
		String[] pkgs = r.p("packagename").split(",");
		String[] codes = r.p("versioncode").split(",");
		List<Object> newer = new ArrayList<>();
		for (int i = 0; i < pkgs.length; i++) {
			State.Rec g = newest(pkgs[i].trim());
			if (g != null && g.i("version") > code(codes, i)) {
				newer.add(upgradeItem(g));
			}
		}
		if ("POST".equals(r.method)) {
			return Server.whole(newer);
		}
		if (!newer.isEmpty()) {
			return Server.obj("items", Server.list(newer.get(0)));
		}
		return Server.obj("items", Server.list(Server.obj("flag", "0", "packageName", pkgs[0].trim(),
				"pachagename", pkgs[0].trim(), "version", String.valueOf(code(codes, 0)))));
	}

	static int code(String[] codes, int i) {
		try {
			return i < codes.length ? Integer.parseInt(codes[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The game record with the highest version of a package, listed or not. */
	static State.Rec newest(String pkg) {
		State.Rec best = null;
		for (State.Rec g : State.where("game", "pachagename", pkg)) {
			if (best == null || g.i("version") > best.i("version")) {
				best = g;
			}
		}
		return pkg.isEmpty() ? null : best;
	}

	static Map<String, Object> upgradeItem(State.Rec g) {
		return Server.obj("flag", "1", "id", g.i("id"), "title", g.s("title"),
				"packageName", g.s("pachagename"), "pachagename", g.s("pachagename"),
				"version", g.s("version"), "versionname", g.s("versionname"),
				"flashurl", g.s("flashurl"), "icon", g.s("icon"), "filesize", GamesApi.fileSize(g));
	}

	/** No params: the newest push message, {"id","title","push_type","game_id","push_url","push_message","newstime"}; {"id":0} when none. */
	static Object pushMessage(Server.Req r) {
		State.Rec last = null;
		for (State.Rec p : State.all("push")) {
			if (last == null || p.i("id") > last.i("id")) {
				last = p;
			}
		}
		if (last == null) {
			return Server.obj("id", 0);
		}
		return Server.obj("id", last.i("id"), "title", last.s("title"), "push_type", last.i("push_type"),
				"game_id", last.s("game_id"), "push_url", last.s("push_url"),
				"push_message", last.s("push_message"), "newstime", last.i("newstime"));
	}

	/**
	 * The push news, newest first (yx_ts; also the message centre's list, yx_ts_list); newone=1 →
	 * only the newest. {"items":[{"id","title","newstime","elseurl","titlepic"}]}.
	 */
	static Object pushNews(Server.Req r) {
		List<State.Rec> news = new ArrayList<>(State.all("pushnews"));
		news.sort(Comparator.comparingInt((State.Rec n) -> n.i("id")).reversed());
		if ("1".equals(r.p("newone")) && news.size() > 1) {
			news = news.subList(0, 1);
		}
		List<Object> items = new ArrayList<>();
		for (State.Rec n : news) {
			items.add(Server.obj("id", n.s("id"), "title", n.s("title"), "newstime", n.s("newstime"),
					"elseurl", n.s("elseurl"), "titlepic", n.s("titlepic")));
		}
		return Server.obj("items", items);
	}

	/** {"interface_name","items":[{"id","titlepic","titleurl","gameid","interface_name"}]}. */
	static Object ads(String place, String name) {
		List<Object> items = new ArrayList<>();
		for (State.Rec a : State.where("ad", "place", place)) {
			items.add(Server.obj("id", a.i("id"), "titlepic", a.s("titlepic"), "titleurl", a.s("titleurl"),
					"gameid", a.i("gameid"), "interface_name", name));
		}
		return Server.obj("interface_name", name, "items", items);
	}

	/** {"advertpic"}; {} when there is no launch advert. */
	static Object welcomeAd(Server.Req r) {
		State.Rec a = State.find("ad", "place", "welcome");
		return a == null ? Server.obj() : Server.obj("advertpic", a.s("titlepic"));
	}

	/**
	 * uid → {"totalCount": unread comments addressed to uid, "signstate": "1" not signed in today
	 * (may sign), "0" signed in today}.
	 */
	static Object infoCenter(Server.Req r) {
		String uid = r.p("uid");
		int unread = 0;
		for (State.Rec c : State.where("comment", "touid", uid)) {
			if (!c.is("read", "1")) {
				unread++;
			}
		}
		boolean signed = State.user(uid) != null && State.find("sign", "uid", uid, "date", State.today()) != null;
		return Server.obj("totalCount", String.valueOf(State.user(uid) == null ? 0 : unread),
				"signstate", signed ? "0" : "1");
	}
}
