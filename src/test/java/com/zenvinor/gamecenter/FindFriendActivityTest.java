/*
 * Drives the friend-finding screens end to end against the test server: search by nickname, and a
 * search by the phone numbers in the device contacts. ContactsProvider stands in for the contacts
 * provider, and contacts() must fill and register it before a contacts screen opens. open() starts
 * FindFriendActivity as user "1" and follows one of its rows to the screen under test.
 * fullFirstPage() chains login, registration of players and a search, so later tests begin from
 * ten rows with more to come. The last test holds page 2 of a search on a raw socket, so a reply
 * can be made to arrive after a newer search.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvinor.gamecenter.bean.SearchFriendListBean;
import com.zenvinor.gamecenter_cn.R;

public class FindFriendActivityTest extends AppTest {

	/** The phone's contacts provider: contacts (_id, display_name) and their phone numbers. */
	public static class ContactsProvider extends ContentProvider {
		/**
		 * Shared by every instance and every test; contacts() clears it first, so one test's
		 * people never reach the next. Each entry holds exactly one number.
		 */
		static final List<String[]> PEOPLE = new ArrayList<>(); // id, name, number

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The phone-number URI of the contacts provider has the path "/data/phones"; every
			// other URI is answered as the contacts table.
			boolean phones = uri.getPath().startsWith("/data/phones");
			MatrixCursor c = new MatrixCursor(phones ? new String[] { Phone.CONTACT_ID, Phone.NUMBER }
					: new String[] { Contacts._ID, Contacts.DISPLAY_NAME });
			for (String[] p : PEOPLE) {
				// Contact queries list everyone and ignore the selection. Phone queries keep only
				// the person whose id matches the selection with its spaces removed, so
				// "contact_id = 3" becomes "contact_id=3" and returns the one row for id "3".
				if (!phones) {
					c.addRow(new Object[] { p[0], p[1] });
				} else if (selection.replace(" ", "").equals(Phone.CONTACT_ID + "=" + p[0])) {
					c.addRow(new Object[] { p[0], p[2] });
				}
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Opens a FindFriendActivity row's screen as the row does. */
	static <T extends Activity> T open(int row, Class<T> screen) {
		// The "userid" extra "1" matches the user the tests log in as; setup() takes the activity
		// through create, start and resume before the row is followed.
		FindFriendActivity find = Robolectric.buildActivity(FindFriendActivity.class,
				new Intent().putExtra("userid", "1")).setup().get();
		return follow(find, row, screen);
	}

	static void contacts(String[]... people) {
		// Entries are added in argument order, and that order is the order the contacts cursor
		// returns them.
		ContactsProvider.PEOPLE.clear();
		for (String[] p : people) {
			ContactsProvider.PEOPLE.add(p);
		}
		// Registering under the contacts authority sends the screen's resolver queries for
		// contacts and phones to ContactsProvider. An empty call leaves a provider with no rows,
		// which noContactsShowsTheDialog relies on.
		Robolectric.buildContentProvider(ContactsProvider.class).create("com.android.contacts");
	}

	@Test
	public void byNicknameEmptyRefusedResultOpensProfile() {
		login("1");
		SearchFriendActivity a = open(R.id.layout_search_friend, SearchFriendActivity.class);
		// With the field still empty, the click only shows the hint toast, checked on the next
		// line.
		a.findViewById(R.id.btnSearch).performClick();
		assertEquals(a.getString(R.string.search_friend_hint), ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.editSearch)).setText("小");
		a.findViewById(R.id.btnSearch).performClick();
		ListView list = (ListView) a.findViewById(R.id.listSearchResult);
		// The nickname search is asynchronous, so the test polls until the adapter exists and
		// holds the two matches.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("小白", ((SearchFriendListBean) list.getAdapter().getItem(1)).nickname);
		assertEquals(View.GONE, a.findViewById(R.id.tv_error).getVisibility());
		// Position 1 is the second result; the profile opened must be that user's id, "3".
		list.performItemClick(null, 1, 1);
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals(MyCenterOtherActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("3", profile.getStringExtra("userid"));
	}

	@Test
	public void fromContactsMatchesRegisteredPhones() {
		login("1");
		// Four contacts, one a landline; only two of the numbers are expected to be registered, so
		// the list waits for two rows.
		contacts(new String[] { "1", "老王", "13800000002" }, new String[] { "2", "座机", "010-12345678" },
				new String[] { "3", "小李", "13900000000" }, new String[] { "4", "阿白", "13800000003" });
		SearchFriendPhotonumActivity a = open(R.id.layout_search_photonum, SearchFriendPhotonumActivity.class);
		ListView list = (ListView) a.findViewById(R.id.listSearchResult);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// A contacts row shows the contact's name with the matched number in brackets.
		assertEquals("老王(13800000002)", rowText(list, 0, R.id.tv_user_nickname));
		assertEquals(View.GONE, a.findViewById(R.id.tv_error).getVisibility());
		list.performItemClick(null, 1, 1);
		assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("userid"));
	}

	/** A nickname nobody has, and contacts with no registered number: 用户不存在 and no rows. */
	@Test
	public void searchesThatFindNobodySayTheUserDoesNotExist() {
		login("1");
		SearchFriendActivity a = open(R.id.layout_search_friend, SearchFriendActivity.class);
		((EditText) a.findViewById(R.id.editSearch)).setText("没有这个人");
		a.findViewById(R.id.btnSearch).performClick();
		ListView list = (ListView) a.findViewById(R.id.listSearchResult);
		// The check is only that an adapter exists, because an empty search still sets one; its
		// count must then be zero.
		waitFor(() -> rows(list) != null);
		assertEquals(0, rows(list).getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_error).getVisibility());
		assertEquals("用户不存在", text(a, R.id.tv_error));

		// One contact whose number is expected to be unregistered, so the contacts search also
		// comes back empty.
		contacts(new String[] { "1", "小李", "13900000000" });
		SearchFriendPhotonumActivity b = open(R.id.layout_search_photonum, SearchFriendPhotonumActivity.class);
		ListView found = (ListView) b.findViewById(R.id.listSearchResult);
		waitFor(() -> rows(found) != null);
		assertEquals(0, rows(found).getCount());
		assertEquals(View.VISIBLE, b.findViewById(R.id.tv_error).getVisibility());
		assertEquals("用户不存在", text(b, R.id.tv_error));
	}

	@Test
	public void noContactsShowsTheDialog() {
		login("1");
		contacts();
		SearchFriendPhotonumActivity a = open(R.id.layout_search_photonum, SearchFriendPhotonumActivity.class);
		// Polls until the latest alert dialog carries the load-failure message; the dialog may
		// appear after the screen opens.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && a.getString(R.string.load_contacts_failure)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// With no contacts there is no search, so the list never gets an adapter.
		assertNull(((ListView) a.findViewById(R.id.listSearchResult)).getAdapter());
	}

	/** Registers n users on the server: 玩家1, 玩家2... with the phones 13700000001, 13700000002... */
	static void players(int n) throws Exception {
		for (int i = 1; i <= n; i++) {
			// For i = 1 this registers p1, nickname 玩家1 (URL-encoded as UTF-8) and phone
			// 13700000001; %08d pads i to eight digits after 137.
			served(String.format("http://updates.example/game_english/yx_register.php?email=p%d@example.com"
					+ "&password=123456&nickname=%s&phone=137%08d", i, URLEncoder.encode("玩家" + i, "UTF-8"), i));
		}
	}

	static void search(Activity a, String nickname) {
		((EditText) a.findViewById(R.id.editSearch)).setText(nickname);
		a.findViewById(R.id.btnSearch).performClick();
	}

	/** Registers 11 players and searches 玩家 as user 1: the first page shows ten of them. */
	static SearchFriendActivity fullFirstPage() throws Exception {
		login("1");
		players(11);
		SearchFriendActivity a = open(R.id.layout_search_friend, SearchFriendActivity.class);
		search(a, "玩家");
		ListView list = (ListView) a.findViewById(R.id.listSearchResult);
		// Eleven players match 玩家, but a page holds ten, so exactly ten rows mean the first page
		// has arrived.
		waitFor(() -> rows(list) != null && rows(list).getCount() == 10);
		return a;
	}

	/** A full first page, by nickname and from contacts: the loading row under it opens nothing. */
	@Test
	public void loadingRowUnderAFullPageOpensNothing() throws Exception {
		SearchFriendActivity a = fullFirstPage();
		ListView list = (ListView) a.findViewById(R.id.listSearchResult);
		// Position 10 is the row after the ten results, where the next page loads; a click there
		// must start nothing.
		list.performItemClick(null, 10, 10);
		assertNull(shadowOf(a).getNextStartedActivity());

		String[][] people = new String[11][];
		for (int i = 1; i <= 11; i++) {
			// The same eleven phones as players(11) in fullFirstPage, so the contacts search also
			// fills a first page of ten.
			people[i - 1] = new String[] { String.valueOf(i), "玩家" + i, String.format("137%08d", i) };
		}
		contacts(people);
		SearchFriendPhotonumActivity b = open(R.id.layout_search_photonum, SearchFriendPhotonumActivity.class);
		ListView found = (ListView) b.findViewById(R.id.listSearchResult);
		waitFor(() -> rows(found) != null && rows(found).getCount() == 10);
		found.performItemClick(null, 10, 10);
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	/** A new search while the next page of the last one is on its way: that page, coming late, is dropped. */
	@Test
	public void lateNextPageOfAnEarlierSearchIsDropped() throws Exception {
		SearchFriendActivity a = fullFirstPage();
		ListView list = (ListView) a.findViewById(R.id.listSearchResult);
		// holding() gives the socket that receives the next request; page 2 is accepted on it and
		// answered by hand.
		try (ServerSocket hold = holding()) {
			// Without a timeout, accept() would block forever if scrolling sent no request; after
			// 20 seconds it throws and fails the test.
			hold.setSoTimeout(20000);
			// Scrolling to the end sends the page-2 request, which accept() then picks up.
			HomeTabs.scrollToEnd(list);
			try (Socket page2 = hold.accept()) {
				online();
				// The new search runs while page 2 of the 玩家 search is still unanswered on the
				// held socket.
				search(a, "小");
				waitFor(() -> rows(list).getCount() == 2);
				// Now page 2 of the first search comes back, as the server answers it.
				String url = new BufferedReader(new InputStreamReader(page2.getInputStream(), "UTF-8")).readLine().split(" ")[1];
				byte[] body = served(url);
				OutputStream out = page2.getOutputStream();
				// A complete response with an exact Content-Length and Connection: close, so the
				// client can read the whole body and then see the end of the stream.
				out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
						+ body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				out.write(body);
				// Reading until the client closes keeps this side from closing the socket before
				// the client has taken the response.
				while (page2.getInputStream().read() != -1) {
				}
			}
		}
		// Called with a condition that is already true, it returns at once; the asserts that
		// follow then check that the late page added no rows.
		waitFor(() -> true);
		assertEquals(2, rows(list).getCount());
		assertEquals("小白", ((SearchFriendListBean) list.getAdapter().getItem(1)).nickname);
	}

}
