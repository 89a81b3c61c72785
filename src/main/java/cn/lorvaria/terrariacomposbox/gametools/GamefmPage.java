/*
 * Shows a searchable list of the ItemRegistry.Buff constants and returns the chosen one. loaddata
 * turns each constant into a BuffData holding its name and its index in values(), then keeps those
 * whose name contains the search text. A tap finishes with result code 320, carrying that index as
 * the byte "buf", the name as "bufname", and the POS the caller passed in.
 */
package cn.lorvaria.terrariacomposbox.gametools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.R;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GamefmPage extends Activity
{

	private ImageView imgback;
	public static int iid = 0;
	private EditText ed;
	private Button search;
	private ListView list;
	private TextView tvTitle;

	/**
	 * Rebuilt from scratch on every search; only the filtered copy reaches the adapter.
	 */
	private List<BuffData> listdata = new ArrayList<BuffData>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameitempage_1);
		loadview();
		loadlisten();
		// 载入附魔
		loaddata("");

	}

	private void loadview()
	{
		tvTitle = (TextView) findViewById(R.id.tv_title);
		imgback = (ImageView) findViewById(R.id.btn_back);
		ed = (EditText) findViewById(R.id.edit);
		search = (Button) findViewById(R.id.searchbtn);
		list = (ListView) findViewById(R.id.listview_comp);
		tvTitle.setText("附魔列表");
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3)
			{
				// getItemAtPosition goes through the adapter's getItem, so the row maps to the
				// filtered list, while buffposition keeps the full-list index. If the filter
				// leaves the constants at indexes 4 and 9, tapping the second row returns 9.
				BuffData data = (BuffData) list
						.getItemAtPosition(position);
				Intent i = new Intent();
				i.putExtra("POS", getIntent().getIntExtra("POS", -1));
				// The byte cast keeps only the low 8 bits of the index.
				i.putExtra("buf", (byte) data.getBuffposition());
				i.putExtra("bufname", data.getBuffname());
				setResult(320, i);
				finish();
			}
		});
	}

	private void loadlisten()
	{
		imgback.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				finish();

			}
		});

		ed.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

				loaddata(s.toString());
			}
		});
		search.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				loaddata(ed.getText().toString());
			}
		});
	}

	private void loaddata(String key)
	{
		// values() returns the constants in declaration order, so each index i equals that
		// constant's ordinal.
		final ItemRegistry.Buff[] bufs = ItemRegistry.Buff.values();

		listdata.clear();
		for (int i = 0; i < bufs.length; i++)
		{
			BuffData data = new BuffData();
			data.setBuffname(bufs[i].name());
			data.setBuffposition(i);
			listdata.add(data);
		}

		// A fresh list for each search, so the adapter from an earlier search keeps its own rows.
		List<BuffData> listdatasearch = new ArrayList<BuffData>();
		for (int i = 0; i < listdata.size(); i++)
		{
			// Matching is case-sensitive on the constant name, and the empty key matches all of
			// them.
			if (listdata.get(i).getBuffname().contains(key))
			{
				listdatasearch.add(listdata.get(i));

			}
		}
		GamefmPageAdapter adapter = new GamefmPageAdapter(
				getApplicationContext(), listdatasearch);
		list.setAdapter(adapter);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("GamefmPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("GamefmPage");
		MobclickAgent.onPause(GamefmPage.this);
		StatService.onPause(this);

	}
}
