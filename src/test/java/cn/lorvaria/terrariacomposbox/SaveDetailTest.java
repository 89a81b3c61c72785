/*
 * Drives CundangDetailActivity as rows of WorldUpdatePage open it, against a ContentServer and
 * sample tables such as ding.tsv and users.tsv. up() resets the CollectDao singleton, starts the
 * server and resets the game folder, and down() undoes both. page() waits for the list to fill.
 * detail() records the row's NewsRaiders in save before clicking it, then builds the activity that
 * the click started. badge() reads the count shown beside a button. The tests cover vote counts,
 * collecting, voting, commenting after sign-in, sharing, and the download, open and delete cycle
 * of a save file.
 */
package cn.lorvaria.terrariacomposbox;

import static cn.lorvaria.terrariacomposbox.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import cn.lorvaria.terrariacomposbox.data.NewsRaiders;
import cn.lorvaria.terrariacomposbox.gametools.WorldUpdatePage;
import cn.lorvaria.terrariacomposbox.sqlite.CollectDao;
import cn.lorvaria.terrariacomposbox.usemanager.LoginActivity;
import cn.lorvaria.terrariacomposbox.view.BadgeView;
import cn.lorvaria.terrariacomposbox.util.StringUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import contentserver.ContentServer;

/** The world-save detail as a row of WorldUpdatePage opens it, on the stand-ins' sample data. */
@RunWith(RobolectricTestRunner.class)
public class SaveDetailTest {
	/**
	 * Game package that the open button is expected to launch once it is installed.
	 */
	static final String GAME = "com.and.games505.TerrariaPaid";
	static final File DATA = new File("stubs/data");
	ContentServer server;
	ListView list;
	NewsRaiders save; // the row last opened, as the page read it

	@Before
	public void up() throws Exception {
		java.lang.reflect.Field f = CollectDao.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null); // the singleton holds the previous test's application
		server = startServer();
		// The game folder is reset here and again in down, so files from one test do not reach the
		// next.
		resetGameDir(true);
	}

	@After
	public void down() {
		stopServer(server);
		resetGameDir(false);
	}

	void page() throws Exception {
		Activity p = Robolectric.buildActivity(WorldUpdatePage.class).setup().get();
		list = p.findViewById(R.id.listview);
		// Waits until the list holds more entries than its header views, that is, at least one
		// loaded row.
		await(() -> list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount(), 8000);
	}

	<T extends Activity> T start(Activity from, Class<T> cls) {
		// Takes the intent the activity started, checks its target class and builds that activity
		// from it.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	CundangDetailActivity detail(int row) {
		// row is a data index; adding the header count gives the list position.
		int pos = row + list.getHeaderViewsCount();
		// save is read before the click, so tests can compare the detail with what the page
		// loaded.
		save = (NewsRaiders) list.getAdapter().getItem(pos);
		list.performItemClick(null, pos, list.getAdapter().getItemId(pos));
		return start((Activity) list.getContext(), CundangDetailActivity.class);
	}

	static void waitToast(String text) throws Exception {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()), 8000);
	}

	static String badge(View target) { // the BadgeView shown beside target, or null
		ViewGroup g = (ViewGroup) target.getParent();
		// Only the sibling right after target counts, and only when it is a shown BadgeView; a
		// hidden or absent badge gives null.
		View b = g.getChildAt(g.indexOfChild(target) + 1);
		return b instanceof BadgeView && b.isShown() ? ((TextView) b).getText().toString() : null;
	}

	@Test
	public void showsEachSaveWithTheServersVotes() throws Exception {
		page();
		// Row count without the header and footer views.
		for (int r = 0; r < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); r++) {
			CundangDetailActivity d = detail(r);
			// v[1] and v[2] are the stored up and down counts for this save's aid.
			String[] v = row(DATA, "ding.tsv", save.getAid());
			View up = d.findViewById(R.id.btn_ding), down = d.findViewById(R.id.btn_cai);
			ImageView icon = d.findViewById(R.id.iv_cd_icon);
			// Waits for the icon, and for each badge to be shown exactly when its count is not
			// "0".
			await(() -> icon.getDrawable() != null && (badge(up) != null) == !v[1].equals("0")
					&& (badge(down) != null) == !v[2].equals("0"), 8000);
			String shown = visibleTexts(d.getWindow().getDecorView());
			// Each field, with the publish time formatted by friendly_time, must appear among the
			// visible texts.
			for (String s : new String[] { save.getShortTitle(), save.getTitle(), save.getWriter(), save.getDesc(),
					StringUtils.friendly_time(save.getPubdate()) })
				assertTrue(s + " in " + shown, shown.contains(s));
			// A zero count shows no badge and the plain icon; any other count shows its number and
			// the highlighted icon.
			assertEquals(v[1].equals("0") ? null : v[1], badge(up));
			assertEquals(v[2].equals("0") ? null : v[2], badge(down));
			assertEquals(v[1].equals("0") ? R.drawable.content_ding : R.drawable.content_ding_cur, res(up));
			assertEquals(v[2].equals("0") ? R.drawable.content_cai : R.drawable.content_cai_cur, res(down));
		}
	}

	@Test
	public void collectStoresTheSaveUntilTappedAgain() throws Exception {
		page();
		CollectDao dao = CollectDao.getInstance(RuntimeEnvironment.getApplication());
		detail(0).findViewById(R.id.strategy_detail_collect_img).performClick();
		// The stored record is looked up by the numeric aid.
		int aid = Integer.parseInt(save.getAid());
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(save.getTitle(), dao.queryCollectData(aid).get(0).getTitle());
		// Reopening the detail shows the collected icon, so the state comes from the stored
		// record.
		View star = detail(0).findViewById(R.id.strategy_detail_collect_img);
		assertEquals(R.drawable.icon_collected, res(star));
		star.performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		// A second tap removes the record and restores the plain icon.
		assertTrue(dao.queryCollectData(aid).isEmpty());
		assertEquals(R.drawable.icon_collect, res(star));
	}

	@Test
	public void upCountsEachTapDownOnlyOnce() throws Exception {
		page();
		CundangDetailActivity d = detail(0);
		String[] v = row(DATA, "ding.tsv", save.getAid());
		// Expected badges after one vote each: stored counts 3 and 0 become "4" and "1".
		String good = "" + (Integer.parseInt(v[1]) + 1), bad = "" + (Integer.parseInt(v[2]) + 1);
		View up = d.findViewById(R.id.btn_ding), down = d.findViewById(R.id.btn_cai);
		// Waits for the stored up count, so the click below starts from a known value.
		await(() -> v[1].equals(badge(up)), 8000);
		up.performClick();
		waitToast("顶赞成功");
		assertEquals(good, badge(up));
		down.performClick();
		waitToast("踩踏成功");
		// A repeated down vote is refused with a toast, and the count stays one above the stored
		// one.
		down.performClick();
		waitToast("请脚下留情，不能重复踩踏!");
		assertEquals(bad, badge(down));
		// A fresh detail page reads the new counts back from the server.
		CundangDetailActivity again = detail(0);
		await(() -> good.equals(badge(again.findViewById(R.id.btn_ding))), 8000);
		assertEquals(bad, badge(again.findViewById(R.id.btn_cai)));
	}

	/**
	 * Opens the comment popup from the given button, types the text and taps send; callers check
	 * whether the popup stayed open.
	 */
	PopupWindow send(CundangDetailActivity d, int button, String text) {
		d.findViewById(button).performClick();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) p.getContentView().findViewById(R.id.et_topic_value)).setText(text);
		p.getContentView().findViewById(R.id.btn_topic_send).performClick();
		return p;
	}

	@Test
	public void commentAsksForSignInThenShowsInDetailAndList() throws Exception {
		page();
		CundangDetailActivity d = detail(0);
		String text = "存档很好玩 " + System.nanoTime();
		// Four characters are refused: the popup stays open, a toast asks for more, and no
		// activity starts.
		assertTrue(send(d, R.id.tv_text_write, text.substring(0, 4)).isShowing());
		assertEquals("评论最少5个字哦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(d).getNextStartedActivity());
		send(d, R.id.tv_text_write, text);
		// A valid comment without sign-in starts LoginActivity.
		LoginActivity login = start(d, LoginActivity.class);
		// As used below, user[0] is the uid, user[1] the name and user[2] the password.
		String[] user = row(DATA, "users.tsv", null);
		View go = login.findViewById(R.id.btn_login);
		EditText name = login.findViewById(R.id.et_username), pass = login.findViewById(R.id.et_password);
		name.setText(user[1]);
		go.performClick();
		// Sending a name without a password is refused before any request.
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		pass.setText(user[2] + "x");
		go.performClick();
		waitToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		pass.setText(user[2]);
		go.performClick();
		// A successful sign-in finishes the activity and stores the uid in the terrariacomposbox
		// preferences.
		await(login::isFinishing, 8000);
		assertEquals(Integer.parseInt(user[0]), login.getSharedPreferences("terrariacomposbox", 0).getInt("uid", -1));
		// Once signed in, sending closes the popup.
		assertFalse(send(d, R.id.btn_write_pinglun, text).isShowing());
		ListView shown = d.findViewById(R.id.listview_comment_list);
		await(() -> shown.isShown() && shown.getAdapter() != null
				&& visibleTexts(shown.getAdapter().getView(0, null, shown)).contains(text), 8000);
		// The comment badge shows the number of comments in the detail list.
		assertEquals("" + shown.getAdapter().getCount(), badge(d.findViewById(R.id.btn_pinglun)));
		// Both the comment button and the more button open CommentListActivity; only the second
		// one's list is checked.
		d.findViewById(R.id.btn_pinglun).performClick();
		start(d, CommentListActivity.class);
		d.findViewById(R.id.btn_comment_more).performClick();
		ListView all = start(d, CommentListActivity.class).findViewById(R.id.listview_comment);
		await(() -> all.getAdapter() != null && all.getAdapter().getCount() == shown.getAdapter().getCount(), 8000);
		assertTrue(visibleTexts(all.getAdapter().getView(0, null, all)).contains(text));
	}

	@Test
	public void shareHandsTheChosenPlatformTheWebPage() throws Exception {
		page();
		detail(0).findViewById(R.id.strategy_detail_share_img).performClick();
		// The share board is the latest AlertDialog, with one item per platform in this order.
		ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		List<String> names = new ArrayList<>();
		for (SHARE_MEDIA m : new SHARE_MEDIA[] { SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE })
			names.add(m.name());
		assertEquals(names.toString(), Arrays.toString(board.getItems()));
		// Picks the third platform on the board.
		board.clickOnItem(2);
		waitToast(" 分享成功啦");
		// The first ShareAction log line records the platform and the url, and none of its fields
		// may print as null.
		String log = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
		assertTrue(log, log.startsWith("share to " + names.get(2) + ": url=http") && !log.contains("null"));
	}

	@Test
	public void downloadOpenAndDeleteInTheGamesFolder() throws Exception {
		// Three existing .world files in the folder make the download refuse with a limit toast
		// once the game is installed.
		for (int i = 0; i < 3; i++) Files.write(new File(GAME_DIR, "own" + i + ".world").toPath(), new byte[] { 1 });
		page();
		CundangDetailActivity d = detail(0);
		Button dl = d.findViewById(R.id.download_btn_xiazai);
		dl.performClick();
		// Before the game is installed, the download is refused.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("未安装"));
		installGame(GAME);
		dl.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("三个"));
		// Emptying the folder and reopening the page lets the download go ahead.
		resetGameDir(true);
		page();
		d = detail(0);
		// The saved file is named after the last segment of the path of the save's download url.
		String path = new URL(save.getDownios()).getPath();
		File got = new File(GAME_DIR, new File(path).getName());
		// The bytes the server sends for that path, for comparison with the saved file.
		byte[] served = Files.readAllBytes(new File("stubs/data/files" + path).toPath());
		View open = d.findViewById(R.id.download_btn_open), del = d.findViewById(R.id.download_btn_delete);
		dl = d.findViewById(R.id.download_btn_xiazai);
		for (int round = 0; round < 2; round++) { // a second round: the buttons work again after a delete
			assertTrue(dl.isShown() && !open.isShown());
			dl.performClick();
			await(() -> open.isShown() && del.isShown(), 8000);
			assertArrayEquals(served, Files.readAllBytes(got.toPath()));
			assertFalse(dl.isShown());
			// Delete removes the file and brings the download button back.
			del.performClick();
			Button b = dl;
			await(() -> b.isShown() && !del.isShown(), 8000);
			assertFalse(got.exists());
		}
		// After one more download, open launches the game package.
		dl.performClick();
		await(open::isShown, 8000);
		open.performClick();
		assertEquals(GAME, shadowOf(d).getNextStartedActivity().getComponent().getPackageName());
		page(); // the row marks a save already in the folder
		CundangDetailActivity again = detail(0);
		// On reopening, the open button shows and the download button is hidden.
		assertTrue(again.findViewById(R.id.download_btn_open).isShown());
		assertFalse(again.findViewById(R.id.download_btn_xiazai).isShown());
	}
}
