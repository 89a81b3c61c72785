/*
 * Checks the crafting screens against rows parsed from the bundled hcb.sql asset. setUp resets the
 * SqliteDao singleton and turns each matching INSERT tuple into a Row. The helpers expected and
 * shown then render the wanted rows and the displayed rows as the same 'name | material | station'
 * lines, so assertRows can compare them. The tests drive HCBData's category buttons and search
 * bar, and host a FrushFragment directly for an empty category. They idle the main looper after
 * each action so that queued work finishes before the list is read.
 */
package cn.lorvaria.terrariacomposbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lorvaria.terrariacomposbox.fragment.FrushFragment;
import cn.lorvaria.terrariacomposbox.sqlite.SqliteDao;

/** The crafting table (HCBData, FrushFragment, SqliteDao, CompAdapter) on the shipped hcb.sql rows. */
@RunWith(RobolectricTestRunner.class)
public class CraftingTest {

	/** One shipped row: type, then name, material, station. */
	private static final class Row {
		/**
		 * Numeric category taken from the first VALUES column; types() collects the distinct
		 * values.
		 */
		int type;
		/**
		 * Always three entries: name at 0, material at 1 and station at 2, with doubled quotes
		 * already undone.
		 */
		String[] cols;
	}

	/**
	 * Filled in file order, and expected keeps that order; assertRows compares line by line, so
	 * the adapter must list rows in the same order.
	 */
	private final List<Row> rows = new ArrayList<Row>();

	@Before
	public void setUp() throws Exception {
		// the singleton keeps the previous test's application and database
		Field f = SqliteDao.class.getDeclaredField("instance");
		// setAccessible lets the reflective write go through whatever access modifier the field
		// has.
		f.setAccessible(true);
		f.set(null, null);
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open("hcb.sql");
		// The \A delimiter matches only at the start of input, so next() returns the whole stream
		// as one token.
		String sql = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// Matches a single-quoted SQL string whose body is any run of non-quote characters or
		// doubled quotes; for 'a''b' the group captures a''b.
		String str = "'((?:[^']|'')*)'";
		// Picks up only tuples of one integer and three strings separated by ", "; any other
		// statement in the file does not match and is skipped.
		Matcher m = Pattern.compile("VALUES \\((\\d+), " + str + ", " + str + ", " + str + "\\)").matcher(sql);
		while (m.find()) {
			Row r = new Row();
			r.type = Integer.parseInt(m.group(1));
			r.cols = new String[3];
			for (int i = 0; i < 3; i++) {
				// Groups 2 to 4 hold the three strings; turning '' back into ' gives the stored
				// text, so a''b becomes a'b.
				r.cols[i] = m.group(i + 2).replace("''", "'");
			}
			rows.add(r);
		}
		// Without at least one parsed row, the expected text for every filter would be empty.
		assertTrue(rows.size() > 0);
	}

	private static void idle() {
		// Runs every task queued on the paused main looper, so work the screen posted finishes
		// before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private TreeSet<Integer> types() {
		// A TreeSet sorts and deduplicates the categories, so the array's index 0 is the smallest
		// type and last() is the largest.
		TreeSet<Integer> t = new TreeSet<Integer>();
		for (Row r : rows) {
			t.add(r.type);
		}
		return t;
	}

	/**
	 * A null type or null part means no filter on that field; part is a plain substring test, so
	 * quote, % and _ are matched literally here.
	 */
	private String expected(Integer type, String part) {
		StringBuilder sb = new StringBuilder();
		for (Row r : rows) {
			// The null check comes first, so the Integer is unboxed only when a type is given.
			if ((type == null || r.type == type) && (part == null || r.cols[0].contains(part))) {
				// Each kept row becomes "name | material | station\n", so the result ends in a
				// newline and is "" when nothing matches.
				sb.append(r.cols[0]).append(" | ").append(r.cols[1]).append(" | ").append(r.cols[2]).append('\n');
			}
		}
		return sb.toString();
	}

	/** The rows the list shows, drawn by its adapter: name | material | station (each as its view holds it). */
	private static String shown(View root) {
		ListView list = (ListView) root.findViewById(R.id.listview_comp);
		ListAdapter adapter = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		// A null adapter yields "", the same as an adapter with no rows.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row view for each position,
			// whatever the ListView has laid out.
			View row = adapter.getView(i, null, list);
			sb.append(((TextView) row.findViewById(R.id.tv_comp_name)).getText()).append(" | ");
			sb.append(((TextView) row.findViewById(R.id.tv_comp_material)).getText()).append(" | ");
			sb.append(((TextView) row.findViewById(R.id.tv_comp_station)).getText()).append('\n');
		}
		return sb.toString();
	}

	/** Compares shown rows with the expected ones, allowing the adapter's label before material and station. */
	private static void assertRows(String want, String got) {
		// The -1 limit keeps trailing empty strings: "a\n" splits into ["a", ""], and "" splits
		// into [""], so two empty lists compare equal.
		String[] w = want.split("\n", -1), g = got.split("\n", -1);
		assertEquals(got, w.length, g.length);
		for (int i = 0; i < w.length; i++) {
			// Splits on " | " with the same -1 limit, so empty columns still count toward the
			// length.
			String[] wc = w[i].split(" \\| ", -1), gc = g[i].split(" \\| ", -1);
			assertEquals(got, wc.length, gc.length);
			for (int c = 0; c < wc.length; c++) {
				// The name must match exactly, but later columns only need to end with the
				// expected text, so a shown value with a prefix before "wood" passes for "wood";
				// each failure message carries the whole shown list.
				assertTrue(got, c == 0 ? gc[c].equals(wc[c]) : gc[c].endsWith(wc[c]));
			}
		}
	}

	private static View fragmentView(FragmentActivity a) {
		// Reads whichever fragment currently sits in hcb_container, so after a category switch it
		// returns the new fragment's view.
		return a.getSupportFragmentManager().findFragmentById(R.id.hcb_container).getView();
	}

	@Test
	public void opensOnFirstCategoryAndEachButtonListsItsRows() {
		HCBData a = Robolectric.buildActivity(HCBData.class).setup().get();
		idle();
		View v = fragmentView(a);
		Integer[] types = types().toArray(new Integer[0]);
		// A hidden progress bar together with a hidden no-result layout means loading finished
		// with rows.
		assertEquals(View.GONE, v.findViewById(R.id.progress_list).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.news_none_result_layout).getVisibility());
		assertRows(expected(types[0], null), shown(v));

		// The category buttons are the children of the weapon button's parent, and the count check
		// ties child i to types[i].
		ViewGroup buttons = (ViewGroup) a.findViewById(R.id.btn_hcb_weapon).getParent();
		assertEquals(types.length, buttons.getChildCount());
		// Walking from the last button to the first makes even the first click switch away from
		// the category shown at start.
		for (int i = types.length - 1; i >= 0; i--) {
			buttons.getChildAt(i).performClick();
			idle();
			// Re-read after each click, because the container may now hold a different fragment.
			v = fragmentView(a);
			assertEquals(View.GONE, v.findViewById(R.id.progress_list).getVisibility());
			assertRows(expected(types[i], null), shown(v));
		}
	}

	/** A part of a name that names in more than one category hold, but not every name. */
	private String sharedPart() {
		// Tries every single character of every name, in row order, and returns the first one
		// found in names of at least two categories but not in every name, so searching for it
		// crosses categories and still leaves some rows out.
		for (Row r : rows) {
			for (int i = 0; i < r.cols[0].length(); i++) {
				String part = r.cols[0].substring(i, i + 1);
				TreeSet<Integer> in = new TreeSet<Integer>();
				int n = 0;
				for (Row o : rows) {
					if (o.cols[0].contains(part)) {
						in.add(o.type);
						n++;
					}
				}
				if (in.size() > 1 && n < rows.size()) {
					return part;
				}
			}
		}
		// Reached only if no single character qualifies.
		throw new AssertionError("no shared part in the shipped names");
	}

	/**
	 * Tapping the bar hides it and shows the edit field, whose text then drives the search.
	 */
	private static EditText openSearch(View v) {
		View bar = v.findViewById(R.id.ed_click);
		EditText edit = (EditText) v.findViewById(R.id.edit);
		bar.performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.VISIBLE, edit.getVisibility());
		return edit;
	}

	@Test
	public void searchBarListsRowsWhoseNameHoldsTheTypedPart() {
		HCBData a = Robolectric.buildActivity(HCBData.class).setup().get();
		idle();
		View v = fragmentView(a);
		EditText edit = openSearch(v);
		String part = sharedPart();
		edit.setText(part);
		idle();
		assertRows(expected(null, part), shown(v));
		// a longer part narrows the list; the adapter holds the new rows, not the cleared ones
		String name = expected(null, part).split(" \\| ")[0];
		edit.setText(name);
		idle();
		assertRows(expected(null, name), shown(v));
	}

	@Test
	public void searchTakesQuotePercentAndUnderscoreLiterally() {
		HCBData a = Robolectric.buildActivity(HCBData.class).setup().get();
		idle();
		View v = fragmentView(a);
		EditText edit = openSearch(v);
		String first = rows.get(0).cols[0];
		// Each typed string must act as a plain substring, the way expected uses contains: "_"
		// lists only names holding an underscore, and "%" plus the first name without its first
		// letter matches only names that literally contain that text.
		for (String typed : new String[] { "'", "%", "_", first + "'", "%" + first.substring(1), "_" + first.substring(1) }) {
			edit.setText(typed);
			idle();
			assertRows(expected(null, typed), shown(v));
		}
	}

	@Test
	public void categoryWithoutRowsShowsNoResultLayout() {
		// A bare FragmentActivity with the crafting layout hosts the fragment, so the category is
		// set only by the bundle.
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.setContentView(R.layout.activity_hcb_data);
		FrushFragment fragment = new FrushFragment();
		Bundle bundle = new Bundle();
		// One above the largest shipped type, so no parsed row can belong to it.
		bundle.putInt("type", types().last() + 1);
		fragment.setArguments(bundle);
		a.getSupportFragmentManager().beginTransaction().replace(R.id.hcb_container, fragment).commit();
		idle();
		View v = fragmentView(a);
		assertEquals(View.VISIBLE, v.findViewById(R.id.news_none_result_layout).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.progress_list).getVisibility());
		// An empty string means the adapter is absent or holds no rows.
		assertEquals("", shown(v));
	}
}
