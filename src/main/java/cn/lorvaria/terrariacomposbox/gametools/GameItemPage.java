/*
 * Shows a searchable list of the items in ItemRegistry.instance.basemap and returns the chosen
 * one. Every text change, and the search button, rebuilds the filtered list skey and a new adapter
 * over it. A tap reads skey at the tapped position and finishes with result code 420, carrying ID,
 * name and the POS the caller passed in.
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
import java.util.Map;

public class GameItemPage extends Activity
{
	private ImageView imgback;
	public static int iid = 0;
	private EditText ed;
	private Button search;
	private ListView list;
	private TextView tvTitle;

	List<Map.Entry<Short, ItemRegistry.ItemEntry>> s;
	/**
	 * The filtered entries the adapter displays; the click handler indexes this same list, so its
	 * order must match the rows.
	 */
	List<Map.Entry<Short, ItemRegistry.ItemEntry>> skey = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameitempage_1);
		loadview();
		loadlisten();
		// 载入物品
		loaddata("");

	}

	private void loadview()
	{
		tvTitle = (TextView) findViewById(R.id.tv_title);
		imgback = (ImageView) findViewById(R.id.btn_back);
		ed = (EditText) findViewById(R.id.edit);
		search = (Button) findViewById(R.id.searchbtn);
		list = (ListView) findViewById(R.id.listview_comp);
		tvTitle.setText("物品列表");
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3)
			{
				Intent i = new Intent();
				// POS is only echoed back, as -1 if the caller sent none.
				i.putExtra("POS", getIntent().getIntExtra("POS", -1));
				i.putExtra("ID", skey.get(position).getValue().iid);
				i.putExtra("name", skey.get(position).getValue().iname);
				setResult(420, i);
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

				// Refilters on every edit, so the list follows typing without the search button.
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
		// Cleared in place and refilled, and then a new adapter is built over it.
		skey.clear();
		s = new ArrayList<>();
		// All entries are copied fresh on each call, in basemap's iteration order.
		s.addAll(ItemRegistry.instance.basemap.entrySet());
		for (int i = 0; i < s.size(); i++)
		{
			Map.Entry<Short, ItemRegistry.ItemEntry> va = s.get(i);
			// contains is case-sensitive, and the empty key from onCreate matches every item.
			if (va.getValue().iname.contains(key))
			{
				skey.add(va);
			}
		}
		// A new adapter over skey replaces the previous one on every search.
		GameItemPageAdapter adapter = new GameItemPageAdapter(
				getApplicationContext(), skey);
		list.setAdapter(adapter);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("GameItemPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("GameItemPage");
		MobclickAgent.onPause(GameItemPage.this);
		StatService.onPause(this);

	}
}
