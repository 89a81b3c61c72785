package cn.lorvaria.terrariacomposbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.nineoldandroids.animation.ValueAnimator;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import contentserver.ContentServer;

/**
 * Shared by the tests: the content-server stand-in behind the proxy setting and its data, waiting on the main
 * looper, and finding, reading and touching views.
 */
public class TestSupport {

	/** The game's folder that the code names. */
	public static final File GAME_DIR = new File("/data/data/com.and.games505.TerrariaPaid/files/");

	/** Registers a launcher activity for pkg in Robolectric's package manager, as if the game were installed. */
	public static void installGame(String pkg) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	/** Empties the game's folder (made anew) or removes it with make == false. */
	public static void resetGameDir(boolean make) {
		File[] files = GAME_DIR.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		GAME_DIR.delete();
		if (make) {
			GAME_DIR.mkdirs();
		}
	}

	/**
	 * Starts the stand-in on a free port over dataDir and points the JVM's proxy setting at it. Every screen test
	 * starts here, so it also drops animations an earlier test cut off: they stay in nineoldandroids' per-thread
	 * list and would stall new ones.
	 */
	public static ContentServer startServer(File dataDir) throws Exception {
		ValueAnimator.clearAllAnimations();
		ContentServer server = ContentServer.start(dataDir, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	public static ContentServer startServer() throws Exception {
		return startServer(new File("stubs/data"));
	}

	public static void stopServer(ContentServer server) {
		if (server != null) {
			server.stop();
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Runs the main looper, moving its clock on 10 ms a round (so animations end), until the condition holds or
	 * the deadline passes; returns the last answer.
	 */
	public static boolean idleUntil(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.call()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(10);
		}
	}

	/** Fails unless the condition holds within millis (see idleUntil). */
	public static void await(Callable<Boolean> condition, long millis) throws Exception {
		assertTrue(idleUntil(condition, millis));
	}

	/** Rows of dir's tab-separated file ('#' and blank lines skipped) whose column 1 is key (null: all). */
	public static List<String[]> rows(File dir, String file, String key) throws Exception {
		List<String[]> out = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(dir, file).toPath(), StandardCharsets.UTF_8)) {
			String[] r = line.split("\t", -1);
			if (!line.startsWith("#") && line.trim().length() > 0 && (key == null || r.length > 1 && r[1].equals(key))) {
				out.add(r);
			}
		}
		return out;
	}

	/** The first of rows(dir, file, null) whose column 0 is key (null: the first row); fails if there is none. */
	public static String[] row(File dir, String file, String key) throws Exception {
		for (String[] r : rows(dir, file, null)) {
			if (key == null || r[0].equals(key)) {
				return r;
			}
		}
		throw new AssertionError(key);
	}

	/** Writes n articles of typeid to dir's articles.tsv, with the placeholder image they name; returns dir. */
	public static File writeArticles(File dir, int typeid, int n) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 1; i <= n; i++) {
			b.append(7000 + i).append("\ttypeid=").append(typeid).append("\t条目").append(i).append("\t短").append(i)
					.append("\thttp://img1.boxmaker.example/img/placeholder.png\t2026-11-").append(10 + i % 18)
					.append(" 10:00:00\t说明\t编辑\t\t<p>x</p>\n");
		}
		Files.write(new File(dir, "articles.tsv").toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
		new File(dir, "files/img").mkdirs();
		Files.copy(new File("stubs/data/files/img/placeholder.png").toPath(), new File(dir, "files/img/placeholder.png").toPath());
		return dir;
	}

	/** The first shown TextView below root (root included) whose text is text, or null. */
	public static View findText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findText(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The first Button below v (v included), or null. */
	public static Button findButton(View v) {
		if (v instanceof Button) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				Button b = findButton(g.getChildAt(i));
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** A finger drag on v from y0 to y1: ten moves, held still, lifted (no fling); pulls a list down when y1 > y0. */
	public static void drag(View v, float y0, float y1) {
		long t = hold(v, y0, y1);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 620, MotionEvent.ACTION_UP, v.getWidth() / 3f, y1, 0));
	}

	/** The drag without the lift: the finger stays down at y1; returns the down time. */
	public static long hold(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 3f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, y1, 0));
		return t;
	}

	/** The list's rows without its headers and footers (0 before it has an adapter). */
	public static int count(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a == null ? 0 : a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The text of a's TextView id. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The resource id that an ImageView's drawable was made from. */
	public static int res(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	/** Every shown TextView's text below root, one a line. */
	public static String visibleTexts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
