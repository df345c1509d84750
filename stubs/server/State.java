import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's in-memory state: named tables of records (user, game, category, topic, ad, ...),
 * seeded from data.txt and changed by the endpoints. Every endpoint runs while holding the
 * State.class lock (see Server.serve).
 *
 * data.txt: one record a line, "table | key=value | key=value ...", '#' starts a comment line.
 * Lists inside a value are comma-joined (e.g. games=1,2,3).
 */
public class State {

	/** One record: string fields, "" when absent. */
	public static class Rec extends LinkedHashMap<String, String> {
		private static final long serialVersionUID = 1L;

		public String s(String k) {
			String v = get(k);
			return v == null ? "" : v;
		}

		public int i(String k) {
			return (int) d(k);
		}

		public double d(String k) {
			try {
				return Double.parseDouble(s(k).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public boolean is(String k, String v) {
			return s(k).equals(v);
		}

		/** Stores v as text (whole numbers without ".0"). */
		public Rec set(String k, Object v) {
			put(k, v instanceof Number ? Server.num(((Number) v).doubleValue()) : v == null ? "" : String.valueOf(v));
			return this;
		}

		/** A comma-joined field as a list. */
		public List<String> list(String k) {
			List<String> l = new ArrayList<>();
			for (String x : s(k).split(",")) {
				if (!x.trim().isEmpty()) {
					l.add(x.trim());
				}
			}
			return l;
		}
	}

	static final Map<String, List<Rec>> TABLES = new LinkedHashMap<>();

	public static synchronized void load(File data) throws IOException {
		TABLES.clear();
		int n = 0;
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\\|");
			Rec r = new Rec();
			for (int i = 1; i < parts.length; i++) {
				String f = parts[i].trim();
				int eq = f.indexOf('=');
				if (eq > 0) {
					r.put(f.substring(0, eq).trim(), f.substring(eq + 1).trim());
				}
			}
			all(parts[0].trim()).add(r);
			n++;
		}
		Server.log.println("state: " + n + " records " + TABLES.keySet());
	}

	/** The live list of a table (created empty when new). */
	public static synchronized List<Rec> all(String table) {
		return TABLES.computeIfAbsent(table, t -> new ArrayList<>());
	}

	/** Records whose fields equal the given key, value pairs. */
	public static synchronized List<Rec> where(String table, String... kv) {
		List<Rec> out = new ArrayList<>();
		for (Rec r : all(table)) {
			if (matches(r, kv)) {
				out.add(r);
			}
		}
		return out;
	}

	/** The first matching record, or null. */
	public static synchronized Rec find(String table, String... kv) {
		for (Rec r : all(table)) {
			if (matches(r, kv)) {
				return r;
			}
		}
		return null;
	}

	public static synchronized int count(String table, String... kv) {
		return where(table, kv).size();
	}

	/** Appends a record made of key, value pairs. */
	public static synchronized Rec add(String table, Object... kv) {
		Rec r = new Rec();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			r.set(String.valueOf(kv[i]), kv[i + 1]);
		}
		all(table).add(r);
		return r;
	}

	/** Removes the matching records; returns how many. */
	public static synchronized int remove(String table, String... kv) {
		int n = 0;
		for (Iterator<Rec> it = all(table).iterator(); it.hasNext();) {
			if (matches(it.next(), kv)) {
				it.remove();
				n++;
			}
		}
		return n;
	}

	/** One more than the largest numeric value of the field in the table. */
	public static synchronized int nextId(String table, String field) {
		int max = 0;
		for (Rec r : all(table)) {
			max = Math.max(max, r.i(field));
		}
		return max + 1;
	}

	/** The user with this id, or null (also for ""). */
	public static Rec user(String uid) {
		return uid == null || uid.isEmpty() ? null : find("user", "id", uid);
	}

	/** The game with this id, or null. */
	public static Rec game(String id) {
		return id == null || id.isEmpty() ? null : find("game", "id", id);
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static boolean matches(Rec r, String[] kv) {
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (!r.s(kv[i]).equals(kv[i + 1])) {
				return false;
			}
		}
		return true;
	}
}
