/*
 * Builds two player files in the game's folder, each with 40 five-byte inventory slots from offset
 * 82: a two-byte little-endian item id, a two-byte count and a buff byte. It then drives the
 * editor's pages over them in Robolectric. setUp resets static state of GameMainPage and
 * ItemRegistry and reads the names in Items.txt. expected() decodes a file's bytes into the rows
 * the list should show, and awaitSlots waits until shown() reads the same rows from the list.
 * follow() starts the activity a page launched for a result and handBack() passes the finished
 * one's result back, which chains the main page, slot editor and item or buff picker; the Su
 * shadow limits how many root checks succeed.
 */
package cn.lorvaria.terrariacomposbox.gametools;

import static cn.lorvaria.terrariacomposbox.TestSupport.GAME_DIR;
import static cn.lorvaria.terrariacomposbox.TestSupport.idleUntil;
import static cn.lorvaria.terrariacomposbox.TestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.R;
import cn.lorvaria.terrariacomposbox.TestSupport;
import cn.lorvaria.terrariacomposbox.gametools.ItemRegistry.Buff;
import eu.chainfire.libsuperuser.Shell;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The save editor on player files of the test's own making in the game's folder
 * (/data/data/com.and.games505.TerrariaPaid/files/), read and written through the root shell.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveEditorTest {

	/**
	 * Both the byte offset of the first slot and the value put in GameMainPage.popflag; the txt70
	 * tab reads slots at offset 70 instead.
	 */
	static final int SLOTS = 82;
	final Map<Short, String> assetNames = new LinkedHashMap<>();
	File alice, bob;
	byte[] aliceBytes, bobBytes;

	@Before
	public void setUp() throws Exception {
		// These statics outlive a test in the same JVM; clearing them makes each test open on the
		// first player at offset 82 and build ItemRegistry anew, which awaitSlots waits for.
		ItemRegistry.instance = null;
		GameMainPage.position = 0;
		GameMainPage.popflag = SLOTS;
		BufferedReader r = new BufferedReader(new InputStreamReader(
				RuntimeEnvironment.getApplication().getAssets().open("Items.txt"), "UTF-8"));
		// Each line is id=name; the LinkedHashMap keeps file order, which decides the item the
		// edit test picks.
		for (String l; (l = r.readLine()) != null;) {
			String[] kv = l.split("=");
			assetNames.put(Short.parseShort(kv[0]), kv[1]);
		}
		r.close();
		List<Short> ids = new ArrayList<>(assetNames.keySet());
		// Adds negative registry keys until ids holds three more than Items.txt, so slots also
		// hold ids that only the registry can name.
		for (short k : new ItemRegistry(RuntimeEnvironment.getApplication()).basemap.keySet()) {
			if (k < 0 && ids.size() < assetNames.size() + 3) ids.add(k);
		}
		TestSupport.resetGameDir(true);
		// Seeds 7 and 11 give each player fixed and different bytes.
		aliceBytes = save(new Random(7), ids);
		bobBytes = save(new Random(11), ids);
		// The part before "-" is the player name the page shows, here "Alice B" with its space.
		alice = write("Alice B-1418223112.player", aliceBytes); // a space in the name
		bob = write("Bob-1418223113.player", bobBytes);
	}

	@After
	public void tearDown() {
		TestSupport.resetGameDir(false);
	}

	/** A few hundred bytes; 40 slots at 82 of item id, count, buff, the first slot without buff. */
	static byte[] save(Random rnd, List<Short> ids) {
		// 320 bytes: the slots span 82 to 82 + 40 * 5 = 282, and the rest stays random.
		byte[] b = new byte[320];
		rnd.nextBytes(b);
		for (int i = 0; i < 40; i++) {
			int at = SLOTS + i * 5;
			// Slot i starts at 82 + 5i; slot 1 at 87 has its id at 87–88, count at 89–90 and buff
			// at 91.
			le(b, at, ids.get(rnd.nextInt(ids.size())));
			le(b, at + 2, 1 + rnd.nextInt(999));
			// A buff index within the Buff values; slot 0 always gets byte 0.
			b[at + 4] = (byte) (i == 0 ? 0 : rnd.nextInt(Buff.values().length));
		}
		return b;
	}

	static void le(byte[] b, int at, int v) {
		// Low byte first; bits above the sixteenth are dropped.
		b[at] = (byte) v;
		b[at + 1] = (byte) (v >> 8);
	}

	static short le(byte[] b, int at) {
		// The low byte is masked to stop sign extension, while the high byte's sign carries into
		// the short: bytes 0x34, 0x12 read as 0x1234 and 0xFF, 0xFF as -1, which is how the
		// negative ids come back.
		return (short) ((b[at] & 0xff) | (b[at + 1] << 8));
	}

	static File write(String name, byte[] b) throws Exception {
		File f = new File(GAME_DIR, name);
		Files.write(f.toPath(), b);
		return f;
	}

	String name(short id) {
		// Items.txt names first, else the registry entry's iname.
		return assetNames.containsKey(id) ? assetNames.get(id) : ItemRegistry.instance.basemap.get(id).iname;
	}

	/** The 40 rows the file's bytes at off should show. */
	List<String> expected(byte[] b, int off) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < 40; i++) {
			int at = off + i * 5;
			short id = le(b, at);
			Buff buff = Buff.of(b[at + 4]);
			// Row text is the buff name (empty for Buff.__), the item name, the count and the
			// registry's iid in brackets, joined by spaces.
			out.add((buff == Buff.__ ? "" : buff.name()) + " " + name(id) + " " + le(b, at + 2) + " ("
					+ ItemRegistry.instance.basemap.get(id).iid + ")");
		}
		return out;
	}

	static List<String> rows(ListView l, int textId) {
		List<String> out = new ArrayList<>();
		ListAdapter a = l.getAdapter();
		// Asks the adapter for every position with no view to reuse, so rows off screen are read
		// too; with no adapter the list is empty.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(((TextView) a.getView(i, null, l).findViewById(textId)).getText().toString());
		}
		return out;
	}

	static List<String> shown(Activity p) {
		return rows((ListView) p.findViewById(R.id.bb_list), R.id.label);
	}

	void awaitSlots(final GameMainPage p, final byte[] b, final int off) throws Exception {
		// The wait's answer is ignored; the asserts after it fail with a clearer message and the
		// differing rows.
		idleUntil(() -> ItemRegistry.instance != null && expected(b, off).equals(shown(p)), 15000);
		assertNotNull("items never named", ItemRegistry.instance);
		assertEquals(expected(b, off), shown(p));
	}

	GameMainPage open(byte[] b) throws Exception {
		GameMainPage p = Robolectric.buildActivity(GameMainPage.class).setup().get();
		awaitSlots(p, b, SLOTS);
		return p;
	}

	static <T extends Activity> T follow(Activity from, Class<T> cls, Intent[] req) {
		// Keeps the request in req[0] so handBack can deliver the result against it.
		req[0] = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), req[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, req[0]).setup().get();
	}

	static void handBack(Activity to, Intent req, Activity from) {
		// The activity must have finished itself before its result is passed on.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(req, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void opensFirstPlayerAndNamesItsSlots() throws Exception {
		GameMainPage p = open(aliceBytes);
		assertEquals(alice.getName().split("-")[0], text(p, R.id.cd_edit));
	}

	@Test
	public void sectionTabReadsSlotsAtItsOffset() throws Exception {
		GameMainPage p = open(aliceBytes);
		// Offsets 70 and 82 must decode differently, or the tab check would pass without the tab
		// doing anything.
		assertNotEquals(expected(aliceBytes, 70), expected(aliceBytes, SLOTS));
		p.findViewById(R.id.txt70).performClick();
		awaitSlots(p, aliceBytes, 70);
	}

	@Test
	public void changeSaveSwitchesPlayerAndRemovesOne() throws Exception {
		GameMainPage p = open(aliceBytes);
		Intent[] req = new Intent[1];
		p.findViewById(R.id.cgcd_btn).performClick();
		GameChangeCDpage ch = follow(p, GameChangeCDpage.class, req);
		ListView cl = (ListView) ch.findViewById(R.id.listview_comp);
		List<String> names = Arrays.asList(alice.getName().split("-")[0], bob.getName().split("-")[0]);
		idleUntil(() -> rows(cl, R.id.cdname).size() == 2, 10000);
		assertEquals(names, rows(cl, R.id.cdname));
		// Picking row 1, Bob, and passing the result back must reload the main page on Bob's file.
		cl.performItemClick(null, 1, 1);
		handBack(p, req[0], ch);
		awaitSlots(p, bobBytes, SLOTS);
		assertEquals(names.get(1), text(p, R.id.cd_edit));

		p.findViewById(R.id.cgcd_btn).performClick();
		ch = follow(p, GameChangeCDpage.class, req);
		ListView cl2 = (ListView) ch.findViewById(R.id.listview_comp);
		idleUntil(() -> rows(cl2, R.id.cdname).size() == 2, 10000);
		// Bob's remove as drawn before Alice's goes
		View bobRow = cl2.getAdapter().getView(1, null, cl2);
		cl2.getAdapter().getView(0, null, cl2).findViewById(R.id.remove).performClick();
		// Polls the file for up to about 10 s without running the looper.
		for (int i = 0; alice.exists() && i < 1000; i++) Thread.sleep(10);
		assertFalse(alice.exists());
		Thread.sleep(300);
		// The ListView's own count must equal its adapter's, so the change was announced to the
		// list.
		assertEquals("rows the list was told of", cl2.getCount(), cl2.getAdapter().getCount());
		idleUntil(() -> rows(cl2, R.id.cdname).size() == 1, 10000);
		// Bob is now the first row but still the save being edited; the tab reloads his bytes.
		p.findViewById(R.id.txt70).performClick(); // Bob, now first, is still the save edited
		awaitSlots(p, bobBytes, 70);
		// The remove on the row drawn earlier must still delete Bob, not some other file.
		bobRow.findViewById(R.id.remove).performClick();
		idleUntil(() -> !bob.exists() && rows(cl2, R.id.cdname).isEmpty(), 10000);
		assertFalse(bob.exists());
		assertEquals(Collections.emptyList(), rows(cl2, R.id.cdname));
	}

	@Test
	public void editedSlotIsWrittenBackToThePlayerFile() throws Exception {
		GameMainPage p = open(aliceBytes);
		// Slot 1 starts at 82 + 5 = 87.
		int slot = 1, at = SLOTS + slot * 5;
		short id = le(aliceBytes, at), cnt = le(aliceBytes, at + 2);
		Intent[] edReq = new Intent[1], req = new Intent[1];
		((ListView) p.findViewById(R.id.bb_list)).performItemClick(null, slot, slot);
		GameInveditActivity ed = follow(p, GameInveditActivity.class, edReq);
		assertEquals(name(id), text(ed, R.id.wped));
		assertEquals(Buff.of(aliceBytes[at + 4]).name(), text(ed, R.id.fmed));
		assertEquals(String.valueOf(cnt), text(ed, R.id.sled));

		// another item of Items.txt, found by part of its name
		Map.Entry<Short, String> item = null;
		// The last Items.txt entry whose id differs from the slot's.
		for (Map.Entry<Short, String> e : assetNames.entrySet()) if (e.getKey() != id) item = e;
		// Drops the first character, so the filter must match part of a name, not just its start.
		String key = item.getValue().substring(1);
		ed.findViewById(R.id.wpxg).performClick();
		GameItemPage ip = follow(ed, GameItemPage.class, req);
		ListView il = (ListView) ip.findViewById(R.id.listview_comp);
		int all = il.getAdapter().getCount();
		((TextView) ip.findViewById(R.id.edit)).setText(key);
		// Read straight after setText, so the filter must already have narrowed the rows.
		List<String> found = rows(il, R.id.name);
		assertTrue(found.size() < all);
		for (String s : found) assertTrue(s, s.contains(key));
		int pick = found.indexOf(item.getValue() + " (" + item.getKey() + ")");
		il.performItemClick(null, pick, pick);
		handBack(ed, req[0], ip);
		assertEquals(item.getValue(), text(ed, R.id.wped));

		// another buff, found by its name
		Buff buff = Buff.values()[(Buff.of(aliceBytes[at + 4]).ordinal() % (Buff.values().length - 1)) + 1];
		ed.findViewById(R.id.fmxg).performClick();
		GamefmPage fp = follow(ed, GamefmPage.class, req);
		ListView fl = (ListView) fp.findViewById(R.id.listview_comp);
		((TextView) fp.findViewById(R.id.edit)).setText(buff.name());
		found = rows(fl, R.id.name);
		for (String s : found) assertTrue(s, s.contains(buff.name()));
		fl.performItemClick(null, found.indexOf(buff.name()), 0);
		handBack(ed, req[0], fp);
		assertEquals(buff.name(), text(ed, R.id.fmed));

		// Differs from cnt and stays within 1–999: 5 gives 6 and 999 gives 1.
		int newCnt = cnt % 999 + 1;
		((TextView) ed.findViewById(R.id.sled)).setText(String.valueOf(newCnt));
		ed.findViewById(R.id.sure).performClick();
		handBack(p, edReq[0], ed);
		// Only slot 1's five bytes may change: the new id, the new count and the buff's ordinal.
		byte[] want = aliceBytes.clone();
		le(want, at, item.getKey());
		le(want, at + 2, newCnt);
		want[at + 4] = (byte) buff.ordinal();
		// The file is written off the main thread, so this waits for its bytes before checking the
		// reloaded rows.
		idleUntil(() -> Arrays.equals(want, Files.readAllBytes(alice.toPath())), 15000);
		assertArrayEquals(want, Files.readAllBytes(alice.toPath()));
		awaitSlots(p, want, SLOTS);
	}

	@Test
	public void countMustBeDigitsAndIsCappedAt999() throws Exception {
		GameMainPage p = open(aliceBytes);
		int at = SLOTS;
		((ListView) p.findViewById(R.id.bb_list)).performItemClick(null, 0, 0);
		GameInveditActivity ed = follow(p, GameInveditActivity.class, new Intent[1]);
		TextView sled = (TextView) ed.findViewById(R.id.sled);
		// A count with a non-digit is refused with a toast and the editor stays open.
		sled.setText(le(aliceBytes, at + 2) + "a");
		ed.findViewById(R.id.sure).performClick();
		assertEquals("数量必须在0~999中选择", ShadowToast.getTextOfLatestToast());
		assertFalse(ed.isFinishing());

		// An over-cap count is accepted: result code 69, with slot 0's count in the INV bytes at
		// 84 set to 999 and ABSINV naming Alice's file.
		sled.setText(String.valueOf(1000 + le(aliceBytes, at + 2)));
		ed.findViewById(R.id.sure).performClick();
		assertEquals(69, shadowOf(ed).getResultCode());
		byte[] inv = shadowOf(ed).getResultIntent().getByteArrayExtra("INV");
		assertEquals(999, le(inv, at + 2));
		assertEquals(alice.getAbsolutePath(), shadowOf(ed).getResultIntent().getStringExtra("ABSINV"));
	}

	/** Root that says yes to the first grants checks only. */
	@Implements(Shell.SU.class)
	public static class Su {
		static int grants;

		@Implementation
		protected static boolean available() {
			// Post-decrement: with grants = 2, the first two calls answer true and every later one
			// false.
			return grants-- > 0;
		}
	}

	@Test
	@Config(shadows = Su.class)
	public void deniedRootClosesLoadAndSaveDialogs() throws Exception {
		// One grant lets the player list load, but reading the player's file is refused, so the
		// notice shows and no dialog stays open.
		Su.grants = 1; // the list is read, the player's file is not
		Robolectric.buildActivity(GameMainPage.class).setup();
		rootNoticeAndNoDialog();
		// Two grants open the page normally; none left means the write after the editor returns is
		// refused.
		Su.grants = 2;
		GameMainPage p = open(aliceBytes);
		Su.grants = 0;
		Intent[] req = new Intent[1];
		((ListView) p.findViewById(R.id.bb_list)).performItemClick(null, 0, 0);
		GameInveditActivity ed = follow(p, GameInveditActivity.class, req);
		ed.findViewById(R.id.sure).performClick();
		handBack(p, req[0], ed);
		rootNoticeAndNoDialog();
	}

	static void rootNoticeAndNoDialog() throws Exception {
		String no = RuntimeEnvironment.getApplication().getString(R.string.javatrans_rootejj);
		// Waits for the root notice toast with the latest dialog closed.
		idleUntil(() -> no.equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing(), 10000);
		assertEquals(no, ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void emptyFolderAndMissingGameAreSaid() throws Exception {
		// An empty folder and a missing folder must give two different empty texts.
		TestSupport.resetGameDir(true);
		assertEquals("无存档，请创建", emptyText());
		TestSupport.resetGameDir(false);
		assertEquals("泰拉瑞亚没有安装,请先下载安装", emptyText());
	}

	/** The page's empty text after a section tab reloads it, failing unless it is set on the UI thread. */
	private static String emptyText() throws Exception {
		GameMainPage p = Robolectric.buildActivity(GameMainPage.class).setup().get();
		TextView empty = p.findViewById(R.id.empty);
		// Waits for the first load's text, then clears it so the tab's reload has to set it again
		// while the watcher records the thread.
		idleUntil(() -> empty.length() > 0, 10000);
		empty.setText("");
		Thread[] setOn = { null };
		empty.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setOn[0] = Thread.currentThread();
			}

			public void afterTextChanged(Editable s) {
			}
		});
		p.findViewById(R.id.txt70).performClick();
		idleUntil(() -> empty.length() > 0, 10000);
		// The reload must set the text on the main looper's thread.
		assertSame(Looper.getMainLooper().getThread(), setOn[0]);
		assertTrue(shown(p).isEmpty());
		return empty.getText().toString();
	}
}
