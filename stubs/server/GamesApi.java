import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Game lists: recommended, hot, categories, topics, search; download report and buying.
 * appItem() gives the AppBean shape other groups can reuse.
 */
public class GamesApi {

	public static void register() {
		Server.route("home_recommond_server_url", GamesApi::recommended);
		Server.route("app_yx_hot_server_url", GamesApi::hot);
		Server.route("app_category_server_url", GamesApi::categories);
		Server.route("class_list_sub_server_url", r -> inClass(r, NEWEST));
		Server.route("app_yx_lanmu_hot_server_url", r -> inClass(r, HOTTEST));
		Server.route("app_yx_zt_server_url", GamesApi::topics);
		Server.route("app_yx_zt_list_server_url", GamesApi::topic);
		Server.route("app_yx_addzt_server_url", GamesApi::followTopic);
		Server.route("app_yx_search_key_server_url", GamesApi::searchKeys);
		Server.route("app_yx_search_server_url", GamesApi::search);
		Server.route("app_yx_download_server_url", GamesApi::download);
		Server.route("app_yx_buy_game_url", GamesApi::buy);
	}

	/** Most downloads first. */
	static final Comparator<State.Rec> HOTTEST = Comparator.comparingInt((State.Rec g) -> -g.i("onclick"))
			.thenComparingInt(g -> g.i("id"));
	/** Newest first. */
	static final Comparator<State.Rec> NEWEST = Comparator.comparing((State.Rec g) -> g.s("newstime"))
			.thenComparingInt(g -> g.i("id")).reversed();

	/** Games that show in lists (not hidden). */
	public static List<State.Rec> listed() {
		List<State.Rec> out = new ArrayList<>();
		for (State.Rec g : State.all("game")) {
			if (!g.is("hidden", "1")) {
				out.add(g);
			}
		}
		return out;
	}

	/** The listed games of a category, in table order. */
	public static List<State.Rec> ofClass(String classid) {
		List<State.Rec> out = new ArrayList<>();
		for (State.Rec g : listed()) {
			if (g.is("classid", classid)) {
				out.add(g);
			}
		}
		return out;
	}

	/** The games a record's comma-joined "games" field names (a topic's, an activity's), those that exist. */
	public static List<State.Rec> named(State.Rec holder) {
		List<State.Rec> out = new ArrayList<>();
		for (String id : holder.list("games")) {
			State.Rec g = State.game(id);
			if (g != null) {
				out.add(g);
			}
		}
		return out;
	}

	public static boolean bought(String uid, String gameid) {
		return !uid.isEmpty() && State.find("buy", "uid", uid, "gameid", gameid) != null;
	}

	/** The price uid pays: 0 once bought. */
	public static double priceFor(State.Rec g, String uid) {
		return bought(uid, g.s("id")) ? 0 : g.d("price");
	}

	/** The filesize text, from the record or from the APK's length. */
	public static String fileSize(State.Rec g) {
		if (!g.s("filesize").isEmpty()) {
			return g.s("filesize");
		}
		try {
			byte[] apk = Server.readFile(g.s("flashurl"));
			return apk == null ? "" : Server.size(apk.length);
		} catch (IOException e) {
			return "";
		}
	}

	/** One game in the AppBean shape (Gson field names) as seen by uid. */
	public static Map<String, Object> appItem(State.Rec g, String uid) {
		State.Rec c = State.find("category", "classid", g.s("classid"));
		return Server.obj("id", g.i("id"), "title", g.s("title"), "titlepic", g.s("titlepic"),
				"icon", g.s("icon"), "filesize", fileSize(g), "version", g.s("version"),
				"versionname", g.s("versionname"), "pachagename", g.s("pachagename"),
				"price", priceFor(g, uid), "star", g.i("star"), "onclick", g.i("onclick"),
				"infopfen", g.i("infopfen"), "infopfennum", g.i("infopfennum"),
				"flashurl", g.s("flashurl"), "classid", g.s("classid"),
				"classname", c == null ? "" : c.s("classname"), "newstime", g.s("newstime"));
	}

	/** The requested page of these games as a list reply (items/currentPage/pageCount/totalCount). */
	public static Map<String, Object> appPage(List<State.Rec> games, Server.Req r) {
		return Server.page(items(games, r.p("uid")), r);
	}

	static List<Object> items(List<State.Rec> games, String uid) {
		List<Object> items = new ArrayList<>();
		for (State.Rec g : games) {
			items.add(appItem(g, uid));
		}
		return items;
	}

	/** uid, currentPage: games marked recommend=1. */
	static Object recommended(Server.Req r) {
		List<State.Rec> games = new ArrayList<>();
		for (State.Rec g : listed()) {
			if (g.is("recommend", "1")) {
				games.add(g);
			}
		}
		return appPage(games, r);
	}

	/** uid, currentPage: all games, most downloaded first. */
	static Object hot(Server.Req r) {
		List<State.Rec> games = listed();
		games.sort(HOTTEST);
		return appPage(games, r);
	}

	/** {"items":[{"classid","classname","total" (games in it),"classimg"}]}. */
	static Object categories(Server.Req r) {
		List<Object> items = new ArrayList<>();
		for (State.Rec c : State.all("category")) {
			items.add(Server.obj("classid", c.s("classid"), "classname", c.s("classname"),
					"total", String.valueOf(ofClass(c.s("classid")).size()), "classimg", c.s("classimg")));
		}
		return Server.obj("items", items);
	}

	/** id (classid), uid, currentPage: the category's games in the given order. */
	static Object inClass(Server.Req r, Comparator<State.Rec> order) {
		List<State.Rec> games = ofClass(r.p("id"));
		games.sort(order);
		return appPage(games, r);
	}

	/** currentPage: {"currentPage","pageCount","totalCount","items":[{"ztid","ztname","ztimg"}]}. */
	static Object topics(Server.Req r) {
		List<Object> items = new ArrayList<>();
		for (State.Rec t : State.all("topic")) {
			items.add(Server.obj("ztid", t.s("ztid"), "ztname", t.s("ztname"), "ztimg", t.s("ztimg")));
		}
		return Server.page(items, r);
	}

	/**
	 * uid, ztid (currentPage optional; without it all games on one page): topic header
	 * {"ztstate" ("0" not followed, "1" followed, "2" no user),"ztid","ztname","intro","ztimg"}
	 * plus the list keys with the topic's games.
	 */
	static Object topic(Server.Req r) {
		State.Rec t = State.find("topic", "ztid", r.p("ztid"));
		if (t == null) {
			Map<String, Object> none = Server.whole(new ArrayList<>());
			none.put("message", "专题不存在");
			return none;
		}
		String uid = r.p("uid");
		String state = State.user(uid) == null ? "2"
				: State.find("ztfollow", "uid", uid, "ztid", t.s("ztid")) != null ? "1" : "0";
		List<State.Rec> games = named(t);
		Map<String, Object> out = Server.obj("ztstate", state, "ztid", t.s("ztid"), "ztname", t.s("ztname"),
				"intro", t.s("intro"), "ztimg", t.s("ztimg"));
		out.putAll(r.has("currentPage") ? appPage(games, r) : Server.whole(items(games, uid)));
		return out;
	}

	/** uid, ztid, type ("" follow, "del" unfollow): {"code","message"}, "0" done. */
	static Object followTopic(Server.Req r) {
		String uid = r.p("uid");
		String ztid = r.p("ztid");
		if (State.user(uid) == null) {
			return Server.code("1", "请先登录");
		}
		if (State.find("topic", "ztid", ztid) == null) {
			return Server.code("1", "专题不存在");
		}
		return Server.follow(r, "ztfollow", "ztid", ztid);
	}

	/** currentPage: hot keywords, most searched first: list keys with items [{"title"}]. */
	static Object searchKeys(Server.Req r) {
		List<State.Rec> keys = new ArrayList<>(State.all("keyword"));
		keys.sort(Comparator.comparingInt((State.Rec k) -> -k.i("count")));
		List<Object> items = new ArrayList<>();
		for (State.Rec k : keys) {
			items.add(Server.obj("title", k.s("title")));
		}
		return Server.page(items, r.page(), 10);
	}

	/**
	 * keywords, uid, currentPage: games whose title or category name holds the keywords
	 * (case-insensitive); a first-page search counts the keyword.
	 */
	static Object search(Server.Req r) {
		String kw = r.p("keywords");
		List<State.Rec> games = new ArrayList<>();
		if (!kw.isEmpty()) {
			if (r.page() == 1) {
				State.Rec k = State.find("keyword", "title", kw);
				if (k == null) {
					State.add("keyword", "title", kw, "count", 1);
				} else {
					k.set("count", k.i("count") + 1);
				}
			}
			String low = kw.toLowerCase();
			for (State.Rec g : listed()) {
				State.Rec c = State.find("category", "classid", g.s("classid"));
				if (g.s("title").toLowerCase().contains(low)
						|| c != null && c.s("classname").toLowerCase().contains(low)) {
					games.add(g);
				}
			}
		}
		return appPage(games, r);
	}

	/** gameid, uid: counts a download (onclick + 1): {"code":"1","message","onclick"}. */
	static Object download(Server.Req r) {
		State.Rec g = State.game(r.p("gameid"));
		if (g == null) {
			return Server.code("0", "游戏不存在");
		}
		g.set("onclick", g.i("onclick") + 1);
		Map<String, Object> out = Server.code("1", "下载已记录");
		out.put("onclick", g.i("onclick"));
		return out;
	}

	/**
	 * uid, gameid, price (the server's own price counts): takes the price from the user's coins.
	 * {"code","message"}: "0" bought (or already owned / free), "1" no user or game, "2" not
	 * enough coins.
	 */
	static Object buy(Server.Req r) {
		String uid = r.p("uid");
		State.Rec u = State.user(uid);
		State.Rec g = State.game(r.p("gameid"));
		if (u == null) {
			return Server.code("1", "请先登录");
		}
		if (g == null) {
			return Server.code("1", "游戏不存在");
		}
		double price = priceFor(g, uid);
		if (price <= 0) {
			return Server.code("0", "已拥有该游戏");
		}
		if (u.d("coins") < price) {
			return Server.code("2", "金币不足");
		}
		u.set("coins", u.d("coins") - price);
		State.add("buy", "uid", uid, "gameid", g.s("id"), "time", State.now());
		Map<String, Object> out = Server.code("0", "购买成功");
		out.put("coins", u.d("coins"));
		return out;
	}
}
