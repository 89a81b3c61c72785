/*
 * Exercises GameMainPage against a local ContentServer that each test starts on a data folder. It
 * covers launching an installed game, the no-game dialog and its three actions, the download
 * service, the update check and the one-time notice popup. open starts the server before building
 * the activity, so the requests the page makes during setup are answered from that folder;
 * tearDown stops the server. Dialogs and popups are located through Robolectric's shadows and
 * driven by tapping the views that hold given texts. idleUntil polls until an asynchronous result
 * appears or its timeout passes.
 */
package cn.lorvaria.terrariacomposbox;

import static cn.lorvaria.terrariacomposbox.TestSupport.findText;
import static cn.lorvaria.terrariacomposbox.TestSupport.idleUntil;
import static cn.lorvaria.terrariacomposbox.TestSupport.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.lorvaria.terrariacomposbox.data.GGData;
import cn.lorvaria.terrariacomposbox.dialog.NiftyDialogBuilder;
import cn.lorvaria.terrariacomposbox.gametools.GameMainPage;
import cn.lorvaria.terrariacomposbox.util.DownloadServices;
import contentserver.ContentServer;

/** GameMainPage: start or download the game, the update check, the notice popup and the guide link. */
@RunWith(RobolectricTestRunner.class)
public class GamePageTest {
	/**
	 * Default sample data; files under its files/ subfolder answer download url paths, as the byte
	 * comparisons below rely on.
	 */
	static final File DATA = new File("stubs/data");
	/**
	 * Download url written into update.properties; with an empty folder behind the server,
	 * fetching it is expected to fail.
	 */
	static final String NEW_APK = "http://files.boxmaker.example/apk/new.apk";
	/**
	 * Package names of the two game builds; tests install them one at a time to see which one the
	 * start button launches.
	 */
	static final String PAID = "com.and.games505.TerrariaPaid", FREE = "com.and.games505.Terraria";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set by open or by a test's own startServer call, and stopped in tearDown.
	 */
	ContentServer server;
	Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		TestSupport.stopServer(server);
	}

	ActivityController<GameMainPage> open(File data) throws Exception {
		// The server starts before the activity, so requests issued during setup reach it.
		server = TestSupport.startServer(data);
		return Robolectric.buildActivity(GameMainPage.class).setup();
	}

	static void tap(View root, String text) {
		// Fails with the wanted text as its message when no view holds it.
		View v = findText(root, text);
		assertNotNull(text, v);
		v.performClick();
	}

	/** Taps the start button with no game installed; returns the shown NiftyDialogBuilder. */
	NiftyDialogBuilder noGameDialog(GameMainPage page) throws Exception {
		// With no game installed, the click is expected to show a NiftyDialogBuilder.
		page.findViewById(R.id.btn_lin_start).performClick();
		// Scans every dialog shown so far and returns the first one still showing, which skips
		// dialogs from earlier steps that were dismissed.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof NiftyDialogBuilder && d.isShowing()) {
				return (NiftyDialogBuilder) d;
			}
		}
		// fail throws, so the null return below is never reached.
		fail("no dialog");
		return null;
	}

	/** Opens the started NewsDetailActivity and checks it shows the stand-in's article for aid. */
	void checkDetail(Intent started, String aid) throws Exception {
		assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(aid, started.getStringExtra("aid"));
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, started).setup().get();
		final WebView web = (WebView) detail.findViewById(R.id.wv_detail_body);
		// articles.tsv row keyed by aid; column 9 is compared with the body HTML, and columns 2
		// and 5 with the title and date.
		String[] row = row(DATA, "articles.tsv", aid);
		// The body loads only after the detail request answers, so this polls up to 5 seconds for
		// a loadDataWithBaseURL call.
		assertTrue(idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 5000));
		assertEquals(row[9], shadowOf(web).getLastLoadDataWithBaseURL().data);
		// Title and date must appear as consecutive visible texts joined by a newline.
		assertTrue(TestSupport.visibleTexts(detail.getWindow().getDecorView()).contains(row[2] + "\n" + row[5]));
	}

	@Test
	public void startButtonLaunchesInstalledGamePaidFirst() throws Exception {
		TestSupport.installGame(FREE);
		GameMainPage page = open(DATA).get();
		View start = page.findViewById(R.id.btn_lin_start);
		start.performClick();
		// getNextStartedActivity consumes the intent, so the next check sees only the second
		// click's launch.
		assertEquals(FREE, shadowOf(page).getNextStartedActivity().getComponent().getPackageName());
		// Once both builds are installed, the second click must launch the paid one instead of the
		// free one.
		TestSupport.installGame(PAID);
		start.performClick();
		assertEquals(PAID, shadowOf(page).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void noGameDialogFlipsInAndLaterCloses() throws Exception {
		GameMainPage page = open(DATA).get();
		NiftyDialogBuilder d = noGameDialog(page);
		View root = d.getWindow().getDecorView();
		final View main = d.findViewById(R.id.nifty_main);
		// A single idle starts the entry animation; the dialog is then mid-flip with a negative
		// rotation.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(main.getRotationX() < 0); // Flipv turns the dialog in about its X axis
		// Waits until the animation ends with the dialog flat and fully opaque.
		assertTrue(idleUntil(() -> main.getRotationX() == 0 && main.getAlpha() == 1, 5000));
		String texts = TestSupport.visibleTexts(root);
		// Each of these four texts must be a complete entry of the newline-joined visible texts,
		// hence the appended "\n"; the next check only needs the message to contain its phrase.
		for (String t : new String[] { "温馨提示", "下载必看", "立即下载", "以后再说" }) {
			assertTrue(t, texts.contains(t + "\n"));
		}
		assertTrue(texts.contains("下载安装"));
		tap(root, "以后再说");
		assertFalse(d.isShowing());
		// The dismiss button closes the dialog and starts nothing.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void mustReadOpensTheArticle() throws Exception {
		GameMainPage page = open(DATA).get();
		NiftyDialogBuilder d = noGameDialog(page);
		// This button closes the dialog and opens a fixed article, which checkDetail compares with
		// its articles.tsv row.
		tap(d.getWindow().getDecorView(), "下载必看");
		assertFalse(d.isShowing());
		checkDetail(shadowOf(page).getNextStartedActivity(), "1332931");
	}

	@Test
	public void downloadNowFetchesTheApkAndOffersInstall() throws Exception {
		GameMainPage page = open(DATA).get();
		NiftyDialogBuilder d = noGameDialog(page);
		tap(d.getWindow().getDecorView(), "立即下载");
		assertFalse(d.isShowing());
		// The download runs in a started service rather than an activity.
		Intent started = shadowOf(page).getNextStartedService();
		assertEquals(DownloadServices.class.getName(), started.getComponent().getClassName());
		GGData gg = (GGData) started.getSerializableExtra("addata");
		// The path of the apk url, placed under DATA/files, locates the file the server sends, for
		// the byte comparison at the end.
		File served = new File(DATA, "files" + Uri.parse(gg.getUrl()).getPath());
		assertTrue(served.isFile());
		// Robolectric records a startService intent without running the service, so the test
		// builds it by hand; startCommand(0, 1) passes flags 0 and startId 1.
		Robolectric.buildService(DownloadServices.class, started).create()
				.startCommand(0, 1).get();
		// A one-slot array lets the lambda store the intent it finds, since a lambda can only
		// capture effectively final locals.
		Intent[] install = new Intent[1];
		// The install intent is started from the application, so it is read from the application's
		// shadow, polling for up to 10 seconds.
		assertTrue(idleUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File got = new File(install[0].getData().getPath());
		// The saved apk may sit under the parent of the app's external files dir or under its
		// internal files dir.
		assertTrue(got.getPath().startsWith(app.getExternalFilesDir(null).getParent())
				|| got.getPath().startsWith(app.getFilesDir().getPath()));
		// The saved file must equal the served one byte for byte.
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(got.toPath()));
	}

	@Test
	public void failedDownloadLeavesNoFileAndSaysSo() throws Exception {
		// An empty folder leaves the server nothing to send for NEW_APK.
		server = TestSupport.startServer(tmp.newFolder());
		GGData gg = new GGData();
		gg.setUrl(NEW_APK);
		Robolectric.buildService(DownloadServices.class, new Intent(app, DownloadServices.class)
				.putExtra("addata", gg)).create().startCommand(0, 1);
		assertTrue(idleUntil(() -> "下载失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
		// A failed download offers no install.
		assertNull(shadowOf(app).getNextStartedActivity());
		File dir = app.getExternalFilesDir(null).getParentFile();
		// Walks the whole app storage tree; any file named after the url's last segment, such as a
		// partial download left behind, fails the test.
		assertFalse(Files.walk(dir.toPath()).anyMatch(f -> f.endsWith(Uri.parse(NEW_APK).getLastPathSegment())));
	}

	/**
	 * Writes an update.properties for the server to answer the update check with; its versionCode,
	 * compared with the installed one, decides whether a dialog appears.
	 */
	File updateData(int versionCode) throws Exception {
		File dir = tmp.newFolder();
		Files.write(new File(dir, "update.properties").toPath(), Arrays.asList("versionCode=" + versionCode,
				"versionName=9.8", "url=" + NEW_APK, "content=新版说明"),
				StandardCharsets.UTF_8);
		return dir;
	}

	/** The shown AlertDialog other than the save loader's ProgressDialog. */
	static AlertDialog updateDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialog extends AlertDialog, so it has to be excluded explicitly.
			if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing()) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	int manifestVersion() throws Exception {
		// versionCode of the app under test as the package manager reports it.
		return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
	}

	@Test
	public void newerVersionIsOfferedForDownload() throws Exception {
		// One above the installed versionCode, so the served version is newer.
		GameMainPage page = open(updateData(manifestVersion() + 1)).get();
		assertTrue(idleUntil(() -> updateDialog() != null, 5000));
		AlertDialog d = updateDialog();
		String texts = TestSupport.visibleTexts(d.getWindow().getDecorView());
		// The dialog must show the versionName and content from update.properties.
		assertTrue(texts, texts.contains("9.8") && texts.contains("新版说明"));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		Intent started = shadowOf(page).getNextStartedService();
		assertEquals(DownloadServices.class.getName(), started.getComponent().getClassName());
		// The service receives the url from update.properties.
		assertEquals(NEW_APK, ((GGData) started.getSerializableExtra("addata")).getUrl());
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		// An equal versionCode must not count as an update.
		open(updateData(manifestVersion()));
		final String url = app.getString(R.string.updateurl);
		// the answer is in Volley's cache before it is handed to the page
		assertTrue(idleUntil(() -> MainApplication.queue.getCache().get(url) != null, 5000));
		// Idles a further 300 ms with a condition that never holds, so a dialog the page would
		// show has time to appear before the test asserts that none did.
		idleUntil(() -> false, 300);
		assertNull(updateDialog());
	}

	@Test
	public void guideOpensTheArticle() throws Exception {
		GameMainPage page = open(DATA).get();
		page.findViewById(R.id.btn_bbxg_jc).performClick();
		checkDetail(shadowOf(page).getNextStartedActivity(), "1216153");
	}

	PopupWindow focusedNotice(ActivityController<GameMainPage> c) {
		// The notice is shown when the window gains focus.
		c.windowFocusChanged(true);
		// Null when no popup has been shown in this test.
		return shadowOf(app).getLatestPopupWindow();
	}

	@Test
	public void noticeShowsOnceAndLinksTheApk() throws Exception {
		ActivityController<GameMainPage> c = open(DATA);
		PopupWindow p = focusedNotice(c);
		assertTrue(p != null && p.isShowing());
		c.windowFocusChanged(false);
		// Losing and regaining focus shows no new popup; the latest one is still p.
		assertSame(p, focusedNotice(c));
		p.getContentView().findViewById(R.id.btn_download).performClick();
		assertFalse(p.isShowing());
		Intent view = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The download button starts a VIEW intent whose path the server can serve from
		// DATA/files.
		assertTrue(new File(DATA, "files" + view.getData().getPath()).isFile());
		// A second page built in the same test shows a new notice of its own, which its cancel
		// button closes.
		PopupWindow q = focusedNotice(Robolectric.buildActivity(GameMainPage.class).setup());
		assertNotSame(p, q);
		q.getContentView().findViewById(R.id.btn_cancel).performClick();
		assertFalse(q.isShowing());
	}

	@Test
	public void noticeStaysAwayForAnzhiOrWhenTurnedOff() throws Exception {
		// Edits the installed package's meta-data in place; the page reads its channel from there.
		android.os.Bundle meta = shadowOf(app.getPackageManager())
				.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		String channel = meta.getString("UMENG_CHANNEL");
		meta.putString("UMENG_CHANNEL", "anzhi");
		// With the channel set to this value, no popup appears.
		assertNull(focusedNotice(open(DATA)));
		// Restores the channel so that the next check isolates the preference.
		meta.putString("UMENG_CHANNEL", channel);
		// With vernotice written as false in the terrariacomposbox preferences, a fresh page also
		// shows no notice.
		app.getSharedPreferences("terrariacomposbox", 0).edit().putBoolean("vernotice", false).commit();
		assertNull(focusedNotice(Robolectric.buildActivity(GameMainPage.class).setup()));
	}
}
