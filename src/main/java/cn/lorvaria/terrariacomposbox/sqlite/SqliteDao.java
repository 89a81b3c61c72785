/*
 * Reads crafting rows from the hcb table of hcb.db, by type or by name substring, into TrlyData
 * lists ordered by id. The first open of the database runs HcbHelper.onCreate, which creates the
 * table and runs every statement in the hcb.sql asset, so the first query can be slow.
 */
package cn.lorvaria.terrariacomposbox.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.lorvaria.terrariacomposbox.data.TrlyData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 合成表数据库 (hcb.db)，首次打开时由 assets/hcb.sql 填入数据<br/>
 * type: 1 武器, 2 防具, 3 饰品, 4 工具
 */
public class SqliteDao {

	private static SqliteDao instance;
	private final HcbHelper helper;

	private SqliteDao(Context context) {
		helper = new HcbHelper(context.getApplicationContext());
	}

	public static synchronized SqliteDao getInstance(Context context) {
		if (instance == null) {
			instance = new SqliteDao(context);
		}
		return instance;
	}

	/** 某一类的合成数据 */
	public List<TrlyData> getHcbDatas(int type) {
		return query("type = ?", String.valueOf(type));
	}

	/** 名字中含有 name 的合成数据（不分类） */
	public List<TrlyData> queryNameDatas(String name) {
		// % 和 _ 按字面匹配
		return query("name LIKE ? ESCAPE '\\'", "%" + name.replace("\\", "\\\\")
				.replace("%", "\\%").replace("_", "\\_") + "%");
	}

	/**
	 * where comes only from the two callers above, and arg is bound as its single parameter; for
	 * example, queryNameDatas("50%") binds "%50\%%", which matches names containing the literal
	 * text 50%.
	 */
	private List<TrlyData> query(String where, String arg) {
		List<TrlyData> list = new ArrayList<TrlyData>();
		// ORDER BY id returns rows in the order hcb.sql inserted them, because id autoincrements.
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"SELECT name, material, station FROM hcb WHERE " + where
						+ " ORDER BY id", new String[] { arg });
		try {
			while (cursor.moveToNext()) {
				TrlyData data = new TrlyData();
				data.setName(cursor.getString(0));
				data.setMaterial(cursor.getString(1));
				data.setStation(cursor.getString(2));
				list.add(data);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static class HcbHelper extends SQLiteOpenHelper {

		private final Context context;

		HcbHelper(Context context) {
			super(context, "hcb.db", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE hcb (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, name TEXT, material TEXT, station TEXT)");
			// hcb.sql: 每行一条语句
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						context.getAssets().open("hcb.sql"), "UTF-8"));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						// Blank lines are skipped; a statement split across several lines would
						// fail in execSQL.
						if (line.trim().length() > 0) {
							db.execSQL(line);
						}
					}
				} finally {
					reader.close();
				}
			} catch (IOException e) {
				// The unchecked exception escapes onCreate, so the database is not marked as
				// created and the next open tries again.
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
