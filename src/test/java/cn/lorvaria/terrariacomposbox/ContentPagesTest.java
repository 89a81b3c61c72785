/*
 * Robolectric tests that drive the content screens against a local content server from
 * TestSupport, which is restarted or stopped mid-test to force failures. Each test waits with
 * await for loaded rows or images, then scrolls, drags or taps. It then checks counts, texts,
 * colours, visibility, toasts and the detail intent. Rows read with rows are compared by column: 0
 * the aid, 2 the title, 4 the litpic, 5 the publish time.
 */
package cn.lorvaria.terrariacomposbox;

import static cn.lorvaria.terrariacomposbox.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.*;

import cn.lorvaria.terrariacomposbox.adapter.PhoneassistAdapter;
import cn.lorvaria.terrariacomposbox.data.NewsRaiders;
import cn.lorvaria.terrariacomposbox.util.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

/** MapFragment grids, the video list, the name board and the app collection on the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {
	/**
	 * Tests that start the server without a folder compare against rows read from here.
	 */
	private static final File SAMPLE = new File("stubs/data");
	/**
	 * With 25 articles the first load shows 20, and scrolling on brings the other 5.
	 */
	private static final int PAGE = 20; // the code's pageSize
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ContentServer server;

	@After
	public void stop() {
		TestSupport.stopServer(server);
	}

	/**
	 * Multiplies dp into pixels for drags: 80dp at density 1.5 is 120px.
	 */
	private static float dp(Activity a) {
		return a.getResources().getDisplayMetrics().density;
	}

	/**
	 * Used as the sign that a row's image finished loading before its texts are checked.
	 */
	private static boolean hasBitmap(View row, int id) {
		return ((ImageView) row.findViewById(id)).getDrawable() instanceof BitmapDrawable;
	}

	// the child at adapter position p, null while it is not laid out
	private static View at(AdapterView<?> v, int p) {
		// getChildAt returns null out of range; with first visible 3, position 5 is child 2.
		return v.getChildAt(p - v.getFirstVisiblePosition());
	}

	// no header shows above the first row: only the divider is
	private static boolean headerHidden(ListView l) {
		// getHeaderViewsCount is the position of the first data row; a top within one divider
		// means the header takes no height.
		View first = at(l, l.getHeaderViewsCount());
		return first != null && first.getTop() <= l.getDividerHeight();
	}

	// drags the grid up until its last cell shows; lifting the finger reports the scroll state
	private static void toEnd(GridView grid) {
		// Capped at ten drags so a grid that never reaches its end cannot loop forever.
		for (int i = 0; i < 10 && grid.getLastVisiblePosition() < grid.getCount() - 1; i++) {
			drag(grid, grid.getHeight() - 5, 5);
		}
	}

	private static void tap(AdapterView<?> v, int p) {
		// Passes view, position and id as a real tap would, so the item click listener runs.
		v.performItemClick(at(v, p), p, v.getItemIdAtPosition(p));
	}

	// the detail screen started carries aid, title and litpic of row r
	private static void assertOpened(Activity a, String[] r) {
		// Takes the intent of the next activity the screen started.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(r[0], i.getStringExtra("aid"));
		assertEquals(r[2], i.getStringExtra("title"));
		assertEquals(r[4], i.getStringExtra("litpic"));
	}

	@Test
	public void mapGridShowsFirstPageScrollsToNextAndOpensDetail() throws Exception {
		File dir = writeArticles(tmp.newFolder(), 30064, 25);
		server = TestSupport.startServer(dir);
		List<String[]> items = rows(dir, "articles.tsv", "typeid=30064");
		Activity page = Robolectric.buildActivity(MapCollectPage.class).setup().get();
		GridView grid = (GridView) page.findViewById(R.id.grid_tongyong);
		// Waiting for the first image means the first page is bound, not just requested.
		await(() -> grid.getChildCount() > 0 && hasBitmap(grid.getChildAt(0), R.id.iv_pets_icon), 15000);
		assertEquals(PAGE, grid.getCount());
		assertEquals(items.get(0)[2], ((TextView) grid.getChildAt(0).findViewById(R.id.tv_pets_title)).getText().toString());
		View footer = page.findViewById(R.id.layout_loading);
		assertEquals(View.VISIBLE, footer.getVisibility());
		toEnd(grid);
		// After the short second page the loading footer is expected to be gone.
		await(() -> grid.getCount() == items.size() && footer.getVisibility() == View.GONE, 15000);
		for (int p = 0; p < items.size(); p++) {
			assertEquals(items.get(p)[0], ((NewsRaiders) grid.getItemAtPosition(p)).getAid());
		}
		// The new cells sit below the screen until another drag.
		drag(grid, grid.getHeight() - 5, 5); // the new cells below
		await(() -> grid.getLastVisiblePosition() == items.size() - 1, 15000);
		tap(grid, items.size() - 1);
		assertOpened(page, items.get(items.size() - 1));
	}

	@Test
	public void mapGridAsksEachPageOnceAndAFailedPageAgain() throws Exception {
		// 45 articles: two full pages of 20 and a third of 5.
		File dir = writeArticles(tmp.newFolder(), 30064, 2 * PAGE + 5);
		server = TestSupport.startServer(dir);
		List<String[]> items = rows(dir, "articles.tsv", "typeid=30064");
		Activity page = Robolectric.buildActivity(MapCollectPage.class).setup().get();
		GridView grid = (GridView) page.findViewById(R.id.grid_tongyong);
		await(() -> grid.getCount() == PAGE && grid.getChildCount() > 0, 15000);
		// With the server stopped the page-2 request fails, which the toast reports.
		server.stop();
		toEnd(grid);
		await(() -> "请检查网络是否连接正常".equals(ShadowToast.getTextOfLatestToast()), 15000);
		server = TestSupport.startServer(dir);
		// The first pass expects 40, the failed page asked again; the second expects 45. A page
		// requested twice would append its rows twice and overshoot n.
		for (int n : new int[] { 2 * PAGE, items.size() }) {
			toEnd(grid);
			drag(grid, grid.getHeight() - 5, 5); // at the end again before the page has come
			Thread.sleep(1000); // the answers wait for the main looper together
			await(() -> grid.getCount() == n, 15000);
		}
		// Every aid must match its row in order, so no page was skipped or repeated.
		for (int p = 0; p < items.size(); p++) {
			assertEquals(items.get(p)[0], ((NewsRaiders) grid.getItemAtPosition(p)).getAid());
		}
		assertEquals(View.GONE, page.findViewById(R.id.layout_loading).getVisibility());
	}

	@Test
	public void suitWeaponShowsItsCategoryAndEmptyCategoryShowsNoResult() throws Exception {
		// Three phases: the sample lists type 30065, a server without that type shows the
		// no-result layout, and a stopped server shows it too along with the network toast.
		server = TestSupport.startServer();
		List<String[]> items = rows(SAMPLE, "articles.tsv", "typeid=30065");
		Activity page = Robolectric.buildActivity(SuitWeaponPage.class).setup().get();
		GridView grid = (GridView) page.findViewById(R.id.grid_tongyong);
		await(() -> grid.getChildCount() == items.size(), 15000);
		for (String[] r : items) {
			assertTrue(visibleTexts(grid).contains(r[2]));
		}
		assertEquals(View.GONE, page.findViewById(R.id.layout_loading).getVisibility());
		server.stop();
		server = TestSupport.startServer(writeArticles(tmp.newFolder(), 30064, 1)); // no 30065 here
		Activity empty = Robolectric.buildActivity(SuitWeaponPage.class).setup().get();
		await(() -> empty.findViewById(R.id.pets_none_result_layout).getVisibility() == View.VISIBLE, 15000);
		assertEquals(View.GONE, empty.findViewById(R.id.grid_tongyong).getVisibility());
		server.stop();
		Activity off = Robolectric.buildActivity(SuitWeaponPage.class).setup().get();
		await(() -> off.findViewById(R.id.pets_none_result_layout).getVisibility() == View.VISIBLE, 15000);
		assertEquals(View.GONE, off.findViewById(R.id.loading_tishi).getVisibility());
		assertEquals("请检查网络是否连接正常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoListPagesByFooterRefreshesByPullAndOpensDetail() throws Exception {
		File dir = writeArticles(tmp.newFolder(), 30066, 25);
		server = TestSupport.startServer(dir);
		List<String[]> items = rows(dir, "articles.tsv", "typeid=30066");
		Activity page = Robolectric.buildActivity(FamousCommentary.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.listview);
		// Position 1 is the first data row, after the header at 0.
		await(() -> at(list, 1) != null && hasBitmap(at(list, 1), R.id.iv_newsraiders_video_start), 15000);
		assertEquals(PAGE + 2, list.getCount()); // header, a page, footer
		assertTrue(headerHidden(list));
		// A row reads the title, then friendly_time of column 5, each ending in a newline.
		assertEquals(items.get(0)[2] + "\n" + StringUtils.friendly_time(items.get(0)[5]) + "\n", visibleTexts(at(list, 1)));
		// 加载更多 at the bottom adds the next page
		list.setSelection(list.getCount() - 2);
		// setSelection on the last data row has brought the footer button into layout.
		await(() -> findText(list, "加载更多") != null, 15000);
		server.stop(); // a failed load gives the button back
		findText(list, "加载更多").performClick();
		await(() -> findText(list, "加载更多") != null, 15000);
		server = TestSupport.startServer(dir);
		findText(list, "加载更多").performClick();
		// The second click, after the restart, appends the remaining 5: 25 rows plus header and
		// footer.
		await(() -> list.getCount() == items.size() + 2, 15000);
		// Position p+1 holds item p, so position 25 holds the last of 25 items.
		assertEquals(items.get(items.size() - 1)[0], ((NewsRaiders) list.getItemAtPosition(items.size())).getAid());
		// back at the top, a pull over 50dp reloads page 1
		for (int i = 0; i < 10 && list.getFirstVisiblePosition() > 0; i++) {
			// Each drag moves down a screen, at most ten times, stopping once position 0 is first
			// visible.
			drag(list, 5, list.getHeight() - 5);
		}
		// Fixed-width fields make string order match time order within a year, such as 05-01
		// 09:00:00 before 05-01 10:00:00; before and the later format call bound the refresh time
		// shown.
		SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm:ss");
		String before = f.format(new Date());
		// 80dp passes the 50dp threshold and releases at once, so a refresh starts.
		drag(list, 5, 5 + 80 * dp(page));
		assertTrue(visibleTexts(list).startsWith("正在刷新"));
		// The reload replaces rather than appends: the count returns to one page plus two.
		await(() -> list.getCount() == PAGE + 2 && headerHidden(list), 15000);
		// a short pull, held, shows the header with the refresh time, centred and dark on the light page
		hold(list, 5, 5 + 30 * dp(page));
		// 30dp stays below the threshold and the finger stays down, so the header remains shown.
		await(() -> !headerHidden(list), 5000);
		assertTrue(visibleTexts(list).startsWith("下拉刷新\n更新于"));
		// The second header line without its three-character prefix is the time.
		String stamp = visibleTexts(list).split("\n")[1].substring(3);
		assertTrue(stamp.compareTo(before) >= 0 && stamp.compareTo(f.format(new Date())) <= 0);
		TextView t = (TextView) findText(list, "下拉刷新");
		int[] at = new int[2], lt = new int[2];
		t.getLocationInWindow(at);
		list.getLocationInWindow(lt);
		// Text midpoint in window coordinates: the view's x, its left padding, then the centre of
		// the first line's extent; it is compared to the list's centre within 1px.
		float mid = at[0] + t.getTotalPaddingLeft() + (t.getLayout().getLineLeft(0) + t.getLayout().getLineRight(0)) / 2;
		assertEquals(lt[0] + list.getWidth() / 2f, mid, 1);
		assertTrue(Color.luminance(t.getCurrentTextColor()) < 0.5f);
		drag(list, 5, 5); // lifted short of 50dp: hidden again, no refresh
		await(() -> headerHidden(list), 5000);
		await(() -> list.getChildCount() > 2, 15000);
		// Position 2 is item 1 because of the header.
		tap(list, 2);
		assertOpened(page, items.get(1));
	}

	@Test
	public void videoPullOnLastPageReloadsAndStoppedStandInShowsNoResult() throws Exception {
		server = TestSupport.startServer();
		// The count n+2 expected below is the sample rows plus header and footer in one load.
		int n = rows(SAMPLE, "articles.tsv", "typeid=30066").size();
		Activity page = Robolectric.buildActivity(FamousCommentary.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.listview);
		await(() -> list.getCount() == n + 2 && at(list, n + 1) != null, 15000);
		drag(list, 5, 5 + 80 * dp(page));
		assertTrue(visibleTexts(list).startsWith("正在刷新"));
		await(() -> headerHidden(list), 15000);
		// A pull on the only page reloads it without adding rows.
		assertEquals(n + 2, list.getCount());
		server.stop(); // the proxy setting still points at its port
		drag(list, 5, 5 + 80 * dp(page)); // a failed pull ends too
		await(() -> headerHidden(list), 15000);
		// A screen opened while the server is down shows the no-result layout, hides its progress
		// and shows the network toast.
		Activity off = Robolectric.buildActivity(FamousCommentary.class).setup().get();
		await(() -> off.findViewById(R.id.news_none_result_layout).getVisibility() == View.VISIBLE, 15000);
		assertEquals(View.GONE, off.findViewById(R.id.progress_list).getVisibility());
		assertEquals("请检查网络是否连接正常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nameBoardHighlightsTheChosenNameAndListsItsArticles() throws Exception {
		server = TestSupport.startServer();
		// The showtype extra becomes the title.
		Activity page = Robolectric.buildActivity(ZhuBoFragment.class, new Intent().putExtra("showtype", "视频站")).setup().get();
		assertEquals("视频站", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		String[] names = page.getResources().getStringArray(R.array.zhubo_names);
		GridView grid = (GridView) page.findViewById(R.id.grid_zb_names);
		ListView list = (ListView) page.findViewById(R.id.listview_zhubo);
		// Pass 0 checks the default choice; pass 1 taps the second name.
		for (int chosen = 0; chosen < 2; chosen++) {
			if (chosen > 0) {
				tap(grid, chosen);
			}
			// Each entry is label|typeid: the label is shown, and the typeid picks the articles.
			List<String[]> items = rows(SAMPLE, "articles.tsv", "typeid=" + names[chosen].split("\\|")[1]);
			int c = chosen;
			// The chosen name is coloured 0xFF27476E and the others white.
			await(() -> grid.getChildCount() == names.length && colour(grid, c) == 0xFF27476E
					&& list.getChildCount() == items.size() && visibleTexts(list).contains(items.get(0)[2]), 15000);
			for (int i = 0; i < names.length; i++) {
				assertEquals(names[i].split("\\|")[0], visibleTexts(grid.getChildAt(i)).trim());
				assertEquals(i == chosen ? 0xFF27476E : 0xFFFFFFFF, colour(grid, i));
			}
			for (String[] r : items) {
				assertTrue(visibleTexts(list).contains(r[2]));
			}
			if (chosen > 0) {
				// Here the list position equals the item index, as this list has no header row.
				tap(list, 1);
				assertOpened(page, items.get(1));
			}
		}
	}

	private static int colour(GridView grid, int i) {
		return ((TextView) grid.getChildAt(i).findViewById(R.id.name)).getCurrentTextColor();
	}

	@Test
	public void appCollectionListsAppsAndDownloadButtonOpensTheirUrl() throws Exception {
		server = TestSupport.startServer();
		// Unfiltered app rows: column 1 is the name, and columns 0 and 3 build the download url.
		List<String[]> apps = rows(SAMPLE, "apps.tsv", null);
		Activity page = Robolectric.buildActivity(PhoneassistCollection.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.listview_app);
		await(() -> list.getChildCount() == apps.size() && hasBitmap(list.getChildAt(apps.size() - 1), R.id.app_list_item_ico_img), 15000);
		for (int i = 0; i < apps.size(); i++) {
			assertTrue(visibleTexts(list.getChildAt(i)).startsWith(apps.get(i)[1] + "\n"));
		}
		String[] last = apps.get(apps.size() - 1);
		// The download button is expected to start a VIEW intent on the https url from
		// PhoneassistAdapter.getDownloadUrl.
		list.getChildAt(apps.size() - 1).findViewById(R.id.download_btn_xiazai).performClick();
		Intent i = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(PhoneassistAdapter.getDownloadUrl(Integer.parseInt(last[0]), last[3]), i.getDataString());
		assertEquals("https", i.getData().getScheme());
	}
}
