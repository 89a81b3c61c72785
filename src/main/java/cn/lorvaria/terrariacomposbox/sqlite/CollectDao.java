/*
 * Stores favourited articles in the collect table of collect.db through one shared CollectHelper.
 * Each method gets the database from the helper when called, so the table is created on first use.
 * Queries copy each row into a CollectData, saves write one row, and delete removes rows by aid.
 */
package cn.lorvaria.terrariacomposbox.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.lorvaria.terrariacomposbox.data.CollectData;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏数据库 (collect.db)
 */
public class CollectDao {

	private static CollectDao instance;
	private final CollectHelper helper;

	private CollectDao(Context context) {
		// Only the application context reaches the helper, so the singleton does not keep the
		// context it was given.
		helper = new CollectHelper(context.getApplicationContext());
	}

	public static synchronized CollectDao getInstance(Context context) {
		if (instance == null) {
			instance = new CollectDao(context);
		}
		return instance;
	}

	/** 某篇文章的收藏（未收藏时为空列表） */
	public List<CollectData> queryCollectData(int aid) {
		List<CollectData> list = new ArrayList<CollectData>();
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"SELECT aid, title, shorttitle, description, pubdate, litpic, arcurl FROM collect WHERE aid = ?",
				new String[] { String.valueOf(aid) });
		try {
			// Column indexes follow the order of the SELECT list; if the same aid was saved twice,
			// this returns two items.
			while (cursor.moveToNext()) {
				CollectData data = new CollectData();
				data.setAid(cursor.getInt(0));
				data.setTitle(cursor.getString(1));
				data.setShortTitle(cursor.getString(2));
				data.setDesc(cursor.getString(3));
				data.setPubdate(cursor.getString(4));
				data.setLitpic(cursor.getString(5));
				data.setArcurl(cursor.getString(6));
				list.add(data);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void saveCollectData(CollectData data) {
		ContentValues values = new ContentValues();
		values.put("aid", data.getAid());
		values.put("title", data.getTitle());
		values.put("shorttitle", data.getShortTitle());
		values.put("description", data.getDesc());
		values.put("pubdate", data.getPubdate());
		values.put("litpic", data.getLitpic());
		values.put("arcurl", data.getArcurl());
		// A plain insert with no unique constraint, so saving the same aid again adds a duplicate
		// row; delete later removes all of them.
		helper.getWritableDatabase().insert("collect", null, values);
	}

	public void delete(int aid) {
		helper.getWritableDatabase().delete("collect", "aid = ?",
				new String[] { String.valueOf(aid) });
	}

	private static class CollectHelper extends SQLiteOpenHelper {

		CollectHelper(Context context) {
			super(context, "collect.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// desc 是 SQL 关键字，列名用 description
			db.execSQL("CREATE TABLE collect (aid INTEGER, title TEXT, shorttitle TEXT, description TEXT, pubdate TEXT, litpic TEXT, arcurl TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
