package cn.lorvaria.terrariacomposbox;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.nineoldandroids.animation.ValueAnimator;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import contentserver.ContentServer;

/** Shared by the tests: the content-server stand-in behind the proxy setting, and waiting on the main looper. */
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
