/*
 * Tests the news list, ZiXunListActivity, and the article screen, ZiXunDetailActivity. A tap on a
 * grid item opens the article, which is built as one LinearLayout holding one child view per
 * paragraph, picture or loose text. The comments above the asserts show the HTML each article is
 * built from. child reads a text child of that layout. The failure test reuses the error and retry
 * helpers from ActionsActivityTest for both screens.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.ZiXunListBean;
import com.zenvinor.gamecenter_cn.R;

/** News: the list, then an article laid out from its HTML with its pictures. */
public class ZiXunListActivityTest extends AppTest {

	/** The text of the article's i-th laid-out child. */
	static String child(LinearLayout doc, int i) {
		// Only valid at text positions: a picture's position holds an ImageView, and the cast
		// would fail there.
		return ((TextView) doc.getChildAt(i)).getText().toString();
	}

	@Test
	public void newsListThenAnArticleLaidOutFromItsHtml() {
		ZiXunListActivity news = Robolectric.buildActivity(ZiXunListActivity.class, new Intent()).setup().get();
		GridView grid = (GridView) news.findViewById(R.id.mListView);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		assertEquals("赛车狂飙推出新赛道", ((ZiXunListBean) grid.getAdapter().getItem(0)).title);
		// The item's view is null, so the tap relies only on the position to pick the first
		// article.
		grid.performItemClick(null, 0, 0);
		ZiXunDetailActivity article = follow(news, ZiXunDetailActivity.class);
		LinearLayout body = (LinearLayout) article.findViewById(R.id.layout_article);
		// The article body gets a single child, the laid-out document, once its HTML has been
		// parsed.
		waitFor(() -> body.getChildCount() == 1);
		assertEquals("赛车狂飙推出新赛道", text(article, R.id.text_title));

		// <p>…</p><p align="center">…</p><p>…<br>…</p><img src="files/shot5a.png"><p>…</p>
		LinearLayout doc = (LinearLayout) body.getChildAt(0);
		// The five children are the three paragraphs, then the picture, then the last paragraph,
		// at indexes 0 to 4.
		assertEquals(5, doc.getChildCount());
		assertEquals("赛车狂飙今天推出了两条山路赛道。", child(doc, 0).trim());
		assertEquals("活动时间：五月全月", child(doc, 1));
		// Only the paragraph with align="center" gets centred gravity, and the others keep their
		// default.
		assertEquals(Gravity.CENTER, ((TextView) doc.getChildAt(1)).getGravity());
		assertNotEquals(Gravity.CENTER, ((TextView) doc.getChildAt(2)).getGravity());
		// The br inside the third paragraph becomes a line break in that paragraph's text, not a
		// separate view.
		assertEquals("第一周：山路赛\n第二周：城市赛", child(doc, 2).trim());
		assertEquals("新赛道的截图。", child(doc, 4));
		ImageView picture = (ImageView) doc.getChildAt(3);
		picture.performClick();
		Intent big = shadowOf(article).getNextStartedActivity();
		assertEquals(ViewBigPicActivity.class.getName(), big.getComponent().getClassName());
		// The picture's relative src is expanded against BASE_URL before it is passed to the big
		// picture screen.
		assertEquals(BaseApplication.BASE_URL + "files/shot5a.png", big.getStringExtra("picUrl"));
	}

	@Test
	public void failedFirstLoadsOfListAndArticleLeaveRetry() throws Exception {
		offline();
		ZiXunListActivity news = Robolectric.buildActivity(ZiXunListActivity.class, new Intent()).setup().get();
		// Waits for the list's failed first load to show its error state.
		ActionsActivityTest.failedToConnect(news);
		online();
		ActionsActivityTest.retry(news);
		GridView grid = (GridView) news.findViewById(R.id.mListView);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		assertEquals(View.GONE, news.findViewById(R.id.tv_error).getVisibility());

		grid.performItemClick(null, 0, 0);
		offline();
		// Clears earlier toasts, so that the article's failure is judged only on what the article
		// itself shows.
		ShadowToast.reset();
		ZiXunDetailActivity article = follow(news, ZiXunDetailActivity.class);
		ActionsActivityTest.failedToConnect(article);
		online();
		ActionsActivityTest.retry(article);
		// The title fills in only after the retry succeeds, and the error view is hidden by then.
		waitFor(() -> text(article, R.id.text_title).length() > 0);
		assertEquals(View.GONE, article.findViewById(R.id.tv_error).getVisibility());
	}

	@Test
	public void textBeforeAPictureAndAtTheEndOfAnArticleKeptWhole() {
		ZiXunListActivity news = Robolectric.buildActivity(ZiXunListActivity.class, new Intent()).setup().get();
		GridView grid = (GridView) news.findViewById(R.id.mListView);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// Opens the second article, whose picture sits inside a paragraph and whose last text lies
		// outside any paragraph.
		grid.performItemClick(null, 1, 1);
		ZiXunDetailActivity article = follow(news, ZiXunDetailActivity.class);
		LinearLayout body = (LinearLayout) article.findViewById(R.id.layout_article);
		waitFor(() -> body.getChildCount() == 1);

		// <p>新版本加入了果园。<img src="files/shot1b.png"></p>果树三天结一次果。
		LinearLayout doc = (LinearLayout) body.getChildAt(0);
		// The text before the picture, the picture and the trailing text each become one child, so
		// neither piece of text is lost.
		assertEquals(3, doc.getChildCount());
		assertEquals("新版本加入了果园。", child(doc, 0));
		assertEquals("果树三天结一次果。", child(doc, 2));
	}
}
