/*
 * Covers the launcher StartPage and the screens its tiles lead to, against a ContentServer on
 * sample data. F1 and F2 are the two tile sets. tap clicks a tile and waits for the delayed
 * activity start, and list, opens, web and zhubo check the resulting intent, building the target
 * activity where its content matters. Other tests build NewsListPage and NewsDetailActivity from
 * such intents and compare their titles, paging and detail text with rows read from articles.tsv.
 * meta() edits the installed package's meta-data, so a test can switch the UMENG_CHANNEL value
 * that decides which tiles appear.
 */
package cn.lorvaria.terrariacomposbox;

import static cn.lorvaria.terrariacomposbox.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import cn.lorvaria.terrariacomposbox.gametools.GameMainPage;
import cn.lorvaria.terrariacomposbox.gametools.WorldUpdatePage;
import cn.lorvaria.terrariacomposbox.view.DropDownListView;
import com.android.volley.Request;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

/** The start and the home tiles, article lists, article detail, web pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private static final File DATA = new File("stubs/data");
	/**
	 * Containers of the first and the second tile set; tiles are looked up inside one of them
	 * because both sets reuse the same ids.
	 */
	private static final int F1 = R.id.layout_main_fragment, F2 = R.id.layout_main_fragment2;
	/**
	 * Ids shared by both sets; the second set's checks use only some of them.
	 */
	private static final int[] TILES = { R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6,
			R.id.iv_7, R.id.iv_8, R.id.iv_9 };
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ContentServer server;

	@After
	public void stop() {
		TestSupport.stopServer(server);
	}

	@Test
	public void startShowsBothTileSetsAndTheH5Answer() throws Exception {
		server = TestSupport.startServer();
		assertNotNull(h5Url()); // the sample data answers the manifest's channel with a url
		StartPage p = home();
		for (int i = 0; i < TILES.length; i++) {
			// Every tile of the first set must be shown; in the second set only tiles 1 to 4 (i
			// from 0 to 3) are required.
			assertTrue(tile(p, F1, TILES[i]).isShown() && (i > 3 || tile(p, F2, TILES[i]).isShown()));
		}
		// Tile 9 carries this icon only when an h5 url exists; the next test checks that it
		// differs when there is none.
		assertEquals(R.drawable.ic_15, res(tile(p, F1, R.id.iv_9)));
		labels(p, "存档修改\n地图存档\n", "名人解说\n小游戏\n", "BOSS击杀\n作品展示\n热门攻略\n视频站\n");
	}

	@Test
	public void everyTileOpensItsPageAfterThePress() throws Exception {
		server = TestSupport.startServer();
		StartPage p = home();
		// Each check pairs a tile with its target and extras; the last argument names the extra
		// that holds the numeric id.
		list(tap(p, F1, R.id.iv_1), 30061, "每日更新", "typeid");
		opens(tap(p, F1, R.id.iv_2), GameMainPage.class);
		opens(tap(p, F1, R.id.iv_3), WorldUpdatePage.class);
		list(tap(p, F1, R.id.iv_4), 4635, "新手指南", "arcenumid");
		opens(tap(p, F1, R.id.iv_5), HCBData.class);
		opens(tap(p, F1, R.id.iv_6), SuitWeaponPage.class);
		opens(tap(p, F1, R.id.iv_7), MapCollectPage.class);
		opens(tap(p, F1, R.id.iv_8), FamousCommentary.class);
		// Tile 9 opens the web container titled with its label and loading the url read from
		// h5.tsv for the current channel.
		web(tap(p, F1, R.id.iv_9), CordovaActivity.class, "小游戏", h5Url());
		list(tap(p, F2, R.id.iv_1), 30234, "BOSS击杀", "typeid");
		list(tap(p, F2, R.id.iv_2), 31712, "作品展示", "typeid");
		list(tap(p, F2, R.id.iv_3), 30067, "热门攻略", "typeid");
		zhubo(tap(p, F2, R.id.iv_4));
	}

	@Test
	public void withoutAnH5UrlTile9OpensTheVideoSite() throws Exception {
		server = TestSupport.startServer(tmp.newFolder()); // no h5.tsv: the answer's data is ""
		StartPage p = home();
		// Without a url, tile 9 changes its icon and the second set's fourth tile is hidden, as
		// the label lists below show.
		assertNotEquals(R.drawable.ic_15, res(tile(p, F1, R.id.iv_9)));
		assertEquals(View.GONE, tile(p, F2, R.id.iv_4).getVisibility());
		labels(p, "存档修改\n地图存档\n", "名人解说\n视频站\n", "BOSS击杀\n作品展示\n热门攻略\n");
		zhubo(tap(p, F1, R.id.iv_9));
	}

	@Test
	public void channelsChangeTheTiles() throws Exception {
		server = TestSupport.startServer();
		// The channel stays set in the shared meta-data for the rest of this test; each home()
		// builds a new StartPage that reads the current value.
		meta().putString("UMENG_CHANNEL", "lenovo");
		StartPage p = home();
		assertEquals(R.drawable.ic_13, res(tile(p, F1, R.id.iv_8)));
		labels(p, "存档修改\n地图存档\n", "应用合集\n视频站\n", "BOSS击杀\n作品展示\n热门攻略\n");
		opens(tap(p, F1, R.id.iv_8), PhoneassistCollection.class);

		meta().putString("UMENG_CHANNEL", "jifeng");
		p = home();
		assertEquals(R.drawable.ic_13, res(tile(p, F1, R.id.iv_8)));
		labels(p, "存档修改\n地图存档\n", "游戏推荐\n视频站\n", "BOSS击杀\n作品展示\n热门攻略\n");
		Intent i = tap(p, F1, R.id.iv_8);
		// The url is not fixed here, so only its scheme is checked before the web page must load
		// exactly that url.
		assertTrue(i.getStringExtra("weburl").startsWith("http"));
		web(i, GGWebActivity.class, "游戏推荐", i.getStringExtra("weburl"));

		meta().putString("UMENG_CHANNEL", "oppo");
		p = home();
		assertEquals(R.drawable.ic_11, res(tile(p, F1, R.id.iv_2)));
		assertEquals(R.drawable.ic_9, res(tile(p, F1, R.id.iv_3)));
		labels(p, "作品展示\n热门攻略\n", "名人解说\n视频站\n", "BOSS击杀\n");
		list(tap(p, F1, R.id.iv_2), 31712, "作品展示", "typeid");
		list(tap(p, F1, R.id.iv_3), 30067, "热门攻略", "typeid");
		// Under this channel, tiles 2 and 3 of the second set are INVISIBLE, which keeps their
		// space, rather than GONE.
		assertEquals(View.INVISIBLE, tile(p, F2, R.id.iv_2).getVisibility());
		assertEquals(View.INVISIBLE, tile(p, F2, R.id.iv_3).getVisibility());
	}

	@Test
	public void tileListsShowTheirTypeAndAnArticleOpensItsDetail() throws Exception {
		server = TestSupport.startServer();
		StartPage p = home();
		NewsListPage l = null;
		List<String[]> want = null;
		// Visits both list tiles of the first set; l and want keep the second one for the detail
		// step.
		for (int id : new int[] { R.id.iv_1, R.id.iv_4 }) {
			Intent i = tap(p, F1, id);
			// Builds the filter key from the intent, e.g. "typeid=30061" for tile 1, so the
			// expected rows are the ones of that type.
			want = rows(DATA, "articles.tsv", i.getStringExtra("type") + "=" + i.getIntExtra("typeid", 0));
			assertFalse(want.isEmpty());
			l = Robolectric.buildActivity(NewsListPage.class, i).setup().get();
			DropDownListView lv = l.findViewById(R.id.listview);
			await(() -> count(lv) > 0, 8000);
			assertEquals(titles(want), shown(lv));
			assertEquals(i.getStringExtra("title"), text(l, R.id.tv_title));
		}
		DropDownListView lv = l.findViewById(R.id.listview);
		// List positions include header views, so with one header and 5 articles the last article
		// is at position 5.
		int pos = lv.getHeaderViewsCount() + want.size() - 1; // the last article
		lv.performItemClick(null, pos, lv.getItemIdAtPosition(pos));
		String[] a = want.get(want.size() - 1);
		Intent d = shadowOf(l).getNextStartedActivity();
		opens(d, NewsDetailActivity.class);
		assertEquals(a[0], d.getStringExtra("aid"));
		NewsDetailActivity n = Robolectric.buildActivity(NewsDetailActivity.class, d).setup().get();
		// The writer text is filled when the detail request answers, so it marks the load as done.
		await(() -> text(n, R.id.tv_detail_writer).length() > 0, 8000);
		// Columns 2, 5 and 7 are the title, date and writer shown on the detail page.
		assertEquals(a[2] + a[5] + a[7], text(n, R.id.tv_detail_title) + text(n, R.id.tv_detail_date)
				+ text(n, R.id.tv_detail_writer));
		assertEquals(a[9], shadowOf((WebView) n.findViewById(R.id.wv_detail_body)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void footerAddsPagesUntilTheLastAndPullDownReloadsPageOne() throws Exception {
		// Writes 45 articles of type 777 into a fresh folder; the test then asserts that the first
		// page holds fewer than all of them.
		File dir = writeArticles(tmp.newFolder(), 777, 45);
		List<String> all = titles(rows(dir, "articles.tsv", "typeid=777"));
		server = TestSupport.startServer(dir);
		DropDownListView lv = listOf(777);
		await(() -> count(lv) > 0, 8000);
		int first = count(lv);
		assertTrue(first < all.size());
		assertEquals(all.subList(0, first), shown(lv));
		// The footer is the adapter's last view; the test reads the load-more state from this one
		// Button, so the adapter must return the same footer object each time.
		Button more = findButton(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv));
		// Each click must add rows, until the list holds every article.
		while (count(lv) < all.size()) {
			assertEquals("加载更多", more.getText().toString());
			int before = count(lv);
			more.performClick();
			await(() -> count(lv) > before, 8000);
		}
		assertEquals(all, shown(lv));
		// On the last page the footer text changes, and a further click adds nothing within 500
		// ms.
		assertNotEquals("加载更多", more.getText().toString());
		more.performClick();
		TestSupport.idleUntil(() -> false, 500);
		assertEquals(all.size(), count(lv));

		// The pull is sized in dp and converted to pixels: 60 dp is 120 px at density 2.
		float d = lv.getResources().getDisplayMetrics().density;
		drag(lv, 10, 10 + 60 * d);
		// A pull-down reload replaces the list with page one, so the count drops back to the first
		// page's size.
		await(() -> count(lv) == first, 8000);
		assertEquals(all.subList(0, first), shown(lv));
		assertEquals("加载更多", more.getText().toString());
	}

	@Test
	public void aTypeWithoutArticlesShowsTheNoResultLayout() throws Exception {
		server = TestSupport.startServer(tmp.newFolder());
		DropDownListView lv = listOf(777);
		// The no-result layout is a sibling of the list inside its parent.
		View none = ((View) lv.getParent()).findViewById(R.id.news_none_result_layout);
		await(() -> none.isShown(), 8000);
		assertEquals(0, count(lv));
		assertNull(ShadowToast.getLatestToast()); // an answer, not a network error
	}

	private static DropDownListView listOf(int typeid) {
		// Carries the same three extras a tile's intent carries, with type naming typeid as the
		// key.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsListPage.class).putExtra("typeid", typeid)
				.putExtra("title", "列表").putExtra("type", "typeid");
		return Robolectric.buildActivity(NewsListPage.class, i).setup().get().findViewById(R.id.listview);
	}

	private static List<String> titles(List<String[]> rows) {
		// Column 2 of an article row is its title.
		return rows.stream().map(r -> r[2]).collect(Collectors.toList());
	}

	/** The application's meta-data that StringUtils.getMetaValue reads. */
	private static Bundle meta() {
		Application app = RuntimeEnvironment.getApplication();
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
	}

	private static String h5Url() throws Exception {
		// Each h5.tsv line is channel TAB url; the first line for the current channel wins, and
		// null means no line matched.
		for (String l : Files.readAllLines(new File(DATA, "h5.tsv").toPath())) {
			String[] f = l.split("\t");
			if (f[0].equals(meta().getString("UMENG_CHANNEL"))) {
				return f[1];
			}
		}
		return null;
	}

	/** StartPage once its h5 requests have answered (Volley's queue holds none). */
	private static StartPage home() throws Exception {
		StartPage p = Robolectric.buildActivity(StartPage.class).setup().get();
		await(() -> {
			int[] n = { 0 };
			// The filter counts each pending request and, because n[0]++ < 0 is always false,
			// cancels none; the wait ends once the queue holds no request.
			MainApplication.queue.cancelAll((Request<?> r) -> n[0]++ < 0);
			return n[0] == 0;
		}, 8000);
		return p;
	}

	/** The home's shown tile labels: the first set with tiles 2-3 and 8-9 as given, then the second set. */
	private static void labels(Activity a, String tiles2And3, String tiles8And9, String second) {
		// Visible texts are newline-joined in layout order; the fixed labels of tiles 1 and 4 to 7
		// surround the two pairs that vary with the channel.
		assertEquals("每日更新\n" + tiles2And3 + "新手指南\n合成表\n套装武器\n地图收集\n" + tiles8And9,
				visibleTexts(a.findViewById(F1)));
		assertEquals(second, visibleTexts(a.findViewById(F2)));
	}

	private static ImageView tile(Activity a, int fragment, int id) {
		return a.findViewById(fragment).findViewById(id);
	}

	private static Intent tap(Activity a, int fragment, int id) throws Exception {
		tile(a, fragment, id).performClick();
		// Right after the click nothing has started yet.
		assertNull(shadowOf(a).peekNextStartedActivity()); // the press animation runs first
		// peek leaves the intent queued, so getNextStartedActivity can still take it.
		await(() -> shadowOf(a).peekNextStartedActivity() != null, 8000);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void opens(Intent i, Class<?> c) {
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	private static void list(Intent i, int typeid, String title, String type) {
		opens(i, NewsListPage.class);
		assertEquals(typeid, i.getIntExtra("typeid", 0));
		assertEquals(title, i.getStringExtra("title"));
		assertEquals(type, i.getStringExtra("type"));
	}

	private static void zhubo(Intent i) {
		// The video-site tile starts ZhuBoFragment as an activity component and passes the label
		// as showtype.
		opens(i, ZhuBoFragment.class);
		assertEquals("视频站", i.getStringExtra("showtype"));
	}

	private static void web(Intent i, Class<? extends Activity> c, String title, String url) {
		opens(i, c);
		assertEquals(title, i.getStringExtra("webtitle"));
		// Builds the page so that its title view and its WebView's last loaded url can be checked.
		Activity w = Robolectric.buildActivity(c, i).setup().get();
		assertEquals(title, text(w, R.id.tv_title));
		assertEquals(url, shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	private static List<String> shown(DropDownListView lv) {
		List<String> t = new ArrayList<>();
		for (int i = 0; i < count(lv); i++) {
			// i is an article index, shifted past the header views to an adapter position.
			View row = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
			t.add(((TextView) row.findViewById(R.id.tv_newsraiders_title)).getText().toString());
		}
		return t;
	}
}
