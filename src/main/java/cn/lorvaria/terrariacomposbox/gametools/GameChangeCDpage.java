/*
 * Lists the game's .player save files through a root shell and lets the user pick one. onCreate
 * finds the views and wires the listeners, then loadroot's worker thread checks for su and either
 * shows a no-root toast or posts getCD to the UI thread. getCD fills listItems, which
 * GameCdAdapter shares and shrinks when a save is deleted. A tap stores the row index in
 * GameMainPage.position and finishes with result code 80.
 */
package cn.lorvaria.terrariacomposbox.gametools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.terrariacomposbox.R;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import eu.chainfire.libsuperuser.Debug;
import eu.chainfire.libsuperuser.Shell;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GameChangeCDpage extends Activity
{

	private ListView list;
	/**
	 * The same object is handed to GameCdAdapter, which removes deleted saves from it.
	 */
	ArrayList<Playerdata> listItems = new ArrayList<Playerdata>();
	private ImageView back;
	ProgressDialog pd;
	/**
	 * Set on the worker thread in loadroot; true when su is unavailable.
	 */
	public Boolean noRoot = false;
	private TextView empty;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamechangecd);
		loadview();
		loadlisten();


		loadroot();

	}

	private void loadview()
	{
		back = (ImageView) findViewById(R.id.btn_back);
		list = (ListView) findViewById(R.id.listview_comp);
		empty = (TextView) findViewById(R.id.empty);
	}

	private void loadlisten()
	{
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Rows follow the order of listItems, so the tapped row is also the save's index
				// in that list.
				GameMainPage.position = position;
				setResult(80);
				finish();
			}
		});
	}

	private void getCD()
	{
		File f = new File("/data/data/com.and.games505.TerrariaPaid/files/");
		if (f.exists() && f.isDirectory())
		{

			Log.d("trace", "bad...");
			// getCD runs on the UI thread, so libsuperuser's sanity checks are turned off only
			// around this blocking su call.
			Debug.setSanityChecksEnabled(false);
			List<String> str = Shell.SU
					.run("ls /data/data/com.and.games505.TerrariaPaid/files/*.player");
			Debug.setSanityChecksEnabled(true);

			for (String s : str)
			{
				try
				{
					// The name is what lies between the last slash and the final 18 characters: a
					// 25-character last segment gives 7 characters, while 18 or fewer make p >= q
					// and the name "* Unknown *".
					int p = s.lastIndexOf("/") + 1;
					int q = s.length() - 18;
					if (p >= q)
					{
						listItems.add(new Playerdata(new File(s), "* Unknown *"));
						continue;
					}
					listItems.add(new Playerdata(new File(s), s.substring(p, q)));
				} catch (Throwable e)
				{
					listItems.add(new Playerdata(new File(s), "* Unknown *"));
				}
			}

			if (listItems.size() > 0)
			{
			
				// An adapter is set only when at least one save was found.
				list.setAdapter(new GameCdAdapter(GameChangeCDpage.this, listItems,
						list));
			} else
			{
				
				// With no saves there is no adapter, and the text asks the user to create a save.
				empty.setText("无存档，请创建");
			}
		} else
		{
			Log.d("trace", "FAK");
			Log.d("trace", f.exists() + " " + f.canRead() + " " + f.canWrite()
					+ " " + f.setReadOnly());
			showToast();
		}
	}

	private void showToast()
	{
		empty.setText("泰拉瑞亚没有安装,请先下载安装");
	}

	private void loadroot()
	{
		pd = ProgressDialog.show(GameChangeCDpage.this, "读取列表", "等待中....", true);
		pd.setCancelable(true);
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					// available() blocks while su is requested, which is why this runs on the
					// worker thread.
					noRoot = !Shell.SU.available();
					Log.d("roottest", "is root beroken? " + noRoot);

					if (noRoot)
					{
						GameChangeCDpage.this.runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								Toast
										.makeText(
												GameChangeCDpage.this
														.getApplicationContext(),
												GameChangeCDpage.this
														.getString(R.string.javatrans_rootejj),
												Toast.LENGTH_LONG).show();

								// No adapter exists in this branch, so the empty text is what the
								// list shows.
								list.setEmptyView(empty);
							}
						});

					} else
					{
						GameChangeCDpage.this.runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								getCD();

							}
						});

					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				// Reached after either branch and after a caught exception.
				pd.dismiss();
			}
		}).start();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("GameChangeCDpage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("GameChangeCDpage");
		MobclickAgent.onPause(GameChangeCDpage.this);
		StatService.onPause(this);

	}

}
