/*
 * Drives the world-saves page in Robolectric against a local content server fed a generated data
 * folder. setUp writes 25 random-byte world files, each with an articles.tsv row, newest first and
 * one day apart, plus three typeid=0 articles that the page's links open. Each test opens the page
 * with open(), which waits for the first 20 rows. Tests then reach rows by data index through
 * row() and btn(), and the footer through the header/footer adapter. They check the download, open
 * and delete buttons against files in the game's folder, along with paging, pull-down refresh, a
 * stopped server and the refusal toasts.
 */
package cn.lorvaria.terrariacomposbox;

import static cn.lorvaria.terrariacomposbox.TestSupport.await;
import static cn.lorvaria.terrariacomposbox.TestSupport.count;
import static cn.lorvaria.terrariacomposbox.TestSupport.drag;
import static cn.lorvaria.terrariacomposbox.TestSupport.findButton;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.gametools.WorldUpdatePage;
import cn.lorvaria.terrariacomposbox.util.StringUtils;
import cn.lorvaria.terrariacomposbox.view.DropDownListView;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** World saves page (WorldUpdatePage + WorldUpdateAdapter) over a data folder of 25 saves. */
@RunWith(RobolectricTestRunner.class)
public class WorldSavesTest {
	/**
	 * The package that installGame registers and that the open button's started intent must name.
	 */
	static final String GAME = "com.and.games505.TerrariaPaid";
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	File world;
	ContentServer server;
	ActivityController<WorldUpdatePage> ctl;
	DropDownListView list;
	/**
	 * The tests assume row i of the list shows saves.get(i), since a higher index has an older
	 * pubdate.
	 */
	final List<String[]> saves = new ArrayList<>(); // shorttitle, pubdate, file name

	@Before
	public void setUp() throws Exception {
		// A fresh, empty game folder, so no file left by an earlier test marks a save as already
		// downloaded.
		TestSupport.resetGameDir(true);
		File data = tmp.newFolder();
		world = new File(data, "files/world");
		world.mkdirs();
		new File(data, "files/img").mkdirs();
		// Copied as p.png because every save row names an image ending in /img/p.png; the first
		// test waits for that icon to load.
		Files.copy(new File("stubs/data/files/img/placeholder.png").toPath(), new File(data, "files/img/p.png").toPath());
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Seed 5 keeps the bytes the same each run; sizes grow by 997 per save, e.g. save 0 is
		// 3000 bytes and save 24 is 3000 + 997 * 24 = 26928, so no two files share a length.
		Random rnd = new Random(5);
		StringBuilder tsv = new StringBuilder();
		for (int i = 0; i < 25; i++) {
			// The pubdate is (i + 1) days before now, so save 0 is one day old and save 24 is 25
			// days old.
			String[] s = { "短" + i, f.format(new Date(System.currentTimeMillis() - (i + 1) * 86400000L)), "Save" + i + ".world" };
			byte[] b = new byte[3000 + 997 * i];
			rnd.nextBytes(b);
			Files.write(new File(world, s[2]).toPath(), b);
			saves.add(s);
			// Columns: id 5000 + i, typeid=32106, title, short title, image URL, pubdate, two text
			// fields, a download URL whose path ends in world/ plus the file name, and the body.
			tsv.append(5000 + i).append("\ttypeid=32106\t存档").append(i).append('\t').append(s[0])
					.append("\thttp://img1.boxmaker.example/img/p.png\t").append(s[1])
					.append("\td\tw\thttp://files.boxmaker.example/world/").append(s[2]).append("\t<p>b</p>\n");
		}
		// Each of these rows carries an author of the form 作者 + aid, which lets opensArticle tell
		// which article was opened.
		for (String aid : new String[] { "1879331", "1238279", "1470993" }) {
			tsv.append(aid).append("\ttypeid=0\tT").append(aid).append("\tt\t\t2026-01-01 00:00:00\td\t作者").append(aid).append("\t\t<p>x</p>\n");
		}
		Files.write(new File(data, "articles.tsv").toPath(), tsv.toString().getBytes("UTF-8"));
		// startServer also sets the JVM's proxy properties, which is how the page's HTTP requests
		// reach this server.
		server = TestSupport.startServer(data);
	}

	@After
	public void tearDown() {
		// Clears the proxy properties and deletes the game folder, so the next test starts with no
		// proxy and no saves.
		TestSupport.stopServer(server);
		TestSupport.resetGameDir(false);
	}

	void open() throws Exception {
		ctl = Robolectric.buildActivity(WorldUpdatePage.class).setup();
		list = ctl.get().findViewById(R.id.listview);
		// Waits for the first page of 20 rows and for more than three child views, since the tests
		// touch rows 0 to 2.
		await(() -> count(list) == 20 && list.getChildCount() > 3, 15000);
	}

	View row(int i) {
		// Maps a data index to a child index by adding the headers and subtracting the first
		// visible position; with one header and nothing scrolled, row 0 is child 1. It only works
		// while row i is on screen.
		return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	View btn(int i, int id) {
		return row(i).findViewById(id);
	}

	Button footer() {
		// The footer is the adapter's last position; for a header or footer position,
		// HeaderViewListAdapter hands back the stored view rather than a new one.
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		View v = a.getView(a.getCount() - 1, null, list);
		return findButton(v);
	}

	@Test
	public void listsFirstPageAndMarksSavesInTheFolder() throws Exception {
		// A one-byte file with save 1's name; only row 1 should then hide download and show open
		// and delete, so presence goes by file name, not content.
		Files.write(new File(TestSupport.GAME_DIR, saves.get(1)[2]).toPath(), new byte[] { 1 });
		open();
		for (int i = 0; i < 3; i++) {
			String text = TestSupport.visibleTexts(row(i));
			assertTrue(text, text.contains(saves.get(i)[0]) && text.contains(StringUtils.friendly_time(saves.get(i)[1])));
			int dl = btn(i, R.id.download_btn_xiazai).getVisibility();
			assertEquals(i == 1, dl == View.GONE);
			assertEquals(i == 1, btn(i, R.id.download_btn_open).getVisibility() == View.VISIBLE);
			assertEquals(i == 1, btn(i, R.id.download_btn_delete).getVisibility() == View.VISIBLE);
		}
		await(() -> ((ImageView) btn(0, R.id.app_list_item_ico_img)).getDrawable() != null, 15000);
	}

	@Test
	public void footerPagesOnUntilNoNextAndPullDownReloadsPageOne() throws Exception {
		open();
		// One click loads the second page: 20 + 5 gives all 25 saves, and the footer switches to
		// its no-more text.
		footer().performClick();
		await(() -> count(list) == saves.size(), 15000);
		assertEquals("没有更多了", footer().getText().toString());
		// A click after the last page must load nothing; 800 ms of idling later the count is still
		// 25.
		footer().performClick();
		TestSupport.idleUntil(() -> false, 800);
		assertEquals(saves.size(), count(list));
		// A pull of 60 dp converted to pixels; the drag back down reloads page one, so the count
		// drops to 20 and the footer offers more again.
		float pull = 60 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
		drag(list, 5, 5 + pull);
		await(() -> count(list) == 20, 15000);
		assertEquals("加载更多", footer().getText().toString());
		// With the server down, the refresh request fails, and the header must still leave its
		// refreshing state.
		server.stop(); // a failed pull ends too
		drag(list, 5, 5 + pull);
		await(() -> !TestSupport.visibleTexts(list).startsWith("正在刷新"), 15000);
	}

	@Test
	public void stoppedServerShowsNoResultAndToast() throws Exception {
		// Stopped before the page starts, so the first load fails: the no-result layout shows, the
		// progress view hides and the network toast appears.
		server.stop();
		ctl = Robolectric.buildActivity(WorldUpdatePage.class).setup();
		WorldUpdatePage page = ctl.get();
		await(() -> page.findViewById(R.id.news_none_result_layout).getVisibility() == View.VISIBLE, 15000);
		assertEquals(View.GONE, page.findViewById(R.id.progress_list).getVisibility());
		assertEquals("请检查网络是否连接正常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadRefusedWithoutGameAndWithThreeSaves() throws Exception {
		// With three saves in the folder, the first click is refused because the game is not
		// installed and the second because of the three saves; 500 ms later the save is still
		// absent, so neither click downloaded it.
		for (int i = 0; i < 3; i++) {
			Files.write(new File(TestSupport.GAME_DIR, "Own" + i + ".world").toPath(), new byte[] { 1 });
		}
		open();
		btn(0, R.id.download_btn_xiazai).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("未安装"));
		TestSupport.installGame(GAME);
		btn(0, R.id.download_btn_xiazai).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("三个"));
		TestSupport.idleUntil(() -> false, 500);
		assertFalse(new File(TestSupport.GAME_DIR, saves.get(0)[2]).exists());
	}

	@Test
	public void downloadOpenAndDeleteASave() throws Exception {
		TestSupport.installGame(GAME);
		open();
		File saved = new File(TestSupport.GAME_DIR, saves.get(0)[2]);
		// Two rounds check that a save can be downloaded again after its delete.
		for (int round = 0; round < 2; round++) {
			btn(0, R.id.download_btn_xiazai).performClick();
			boolean barShown = false;
			long end = System.currentTimeMillis() + 15000;
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			// Runs one main-looper task at a time, instead of idling, so the short spell in which
			// the progress bar shows is caught between tasks; it sleeps while the download works
			// off the looper.
			while (btn(0, R.id.download_btn_open).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
				if (looper.isIdle()) Thread.sleep(5); else looper.runOneTask();
				barShown |= btn(0, R.id.progress_bar).getVisibility() == View.VISIBLE;
			}
			assertTrue(barShown);
			assertEquals(View.VISIBLE, btn(0, R.id.download_btn_delete).getVisibility());
			assertEquals(View.GONE, btn(0, R.id.download_btn_xiazai).getVisibility());
			assertArrayEquals(Files.readAllBytes(new File(world, saves.get(0)[2]).toPath()), Files.readAllBytes(saved.toPath()));
			btn(0, R.id.download_btn_open).performClick();
			// The open button must start an activity in the game's package.
			Intent started = shadowOf(ctl.get()).getNextStartedActivity();
			assertEquals(GAME, started.getComponent().getPackageName());
			btn(0, R.id.download_btn_delete).performClick();
			await(() -> btn(0, R.id.download_btn_xiazai).getVisibility() == View.VISIBLE, 15000);
			assertFalse(saved.exists());
			assertEquals(View.GONE, btn(0, R.id.download_btn_open).getVisibility());
		}
	}

	@Test
	public void aDownloadChangesOnlyTheRowOfItsSave() throws Exception {
		TestSupport.installGame(GAME);
		open();
		View first = row(0);
		btn(0, R.id.download_btn_xiazai).performClick();
		// Scrolls up by the list's height while the download runs; the same row view stays a child
		// of the list and shows another save.
		drag(list, list.getHeight() - 5, 5); // its row scrolls away and shows another save before the answer
		assertSame(list, first.getParent());
		File saved = new File(TestSupport.GAME_DIR, saves.get(0)[2]);
		// Lengths tell the download's end apart because no two saves share a size.
		await(() -> saved.length() == new File(world, saves.get(0)[2]).length(), 15000);
		TestSupport.idleUntil(() -> false, 500);
		// The finished download must not change whichever save a recycled row now shows: every
		// visible download button still shows download.
		for (int i = 0; i < list.getChildCount(); i++) {
			Button b = list.getChildAt(i).findViewById(R.id.download_btn_xiazai);
			assertTrue(b == null || b.getVisibility() == View.VISIBLE && b.getText().toString().equals("下载"));
		}
		// Scrolls back to the top, where row 0 must now show open, since its file is in the
		// folder.
		while (list.getFirstVisiblePosition() > 0) {
			drag(list, 5, list.getHeight() - 5);
		}
		await(() -> btn(0, R.id.download_btn_open).getVisibility() == View.VISIBLE, 15000);
	}

	@Test
	public void rootNoticeAndArticleLinks() throws Exception {
		open();
		// Window focus brings up the root notice; its download button closes it and opens article
		// 1879331.
		ctl.windowFocusChanged(true);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.btn_download).performClick();
		assertFalse(pop.isShowing());
		opensArticle("1879331");
		// Focus lost and regained must not show a new popup: the latest popup is still the same
		// one.
		ctl.windowFocusChanged(false).windowFocusChanged(true);
		assertSame(pop, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		ctl.get().findViewById(R.id.btn_cundang_jiaochen).performClick();
		opensArticle("1238279");
		ctl.get().findViewById(R.id.btn_tougao).performClick();
		opensArticle("1470993");
	}

	void opensArticle(String aid) throws Exception {
		// Checks that the page started NewsDetailActivity with the aid extra, then starts it and
		// waits for that article's author from the server.
		Intent it = shadowOf(ctl.get()).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(aid, it.getStringExtra("aid"));
		NewsDetailActivity d = Robolectric.buildActivity(NewsDetailActivity.class, it).setup().get();
		await(() -> ("作者" + aid).equals(((TextView) d.findViewById(R.id.tv_detail_writer)).getText().toString()), 15000);
	}
}
