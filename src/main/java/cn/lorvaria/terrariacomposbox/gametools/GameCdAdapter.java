package cn.lorvaria.terrariacomposbox.gametools;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.R;

import eu.chainfire.libsuperuser.Shell;

import java.util.ArrayList;

/**
 * Lists save files. Each row shows the file name and a button that deletes that file through a
 * root shell.
 */
public class GameCdAdapter extends BaseAdapter {

	private ArrayList<Playerdata> listItems;// 存档数据集合
	private Activity context;
	private ListView list;

	public GameCdAdapter(Activity cont, ArrayList<Playerdata> datas,
			ListView list2) {
		// 获取传递进来的值
		context = cont;
		listItems = datas;
		this.list = list2;
	}

	@Override
	public int getCount() {
		return (listItems != null) ? listItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (listItems != null) ? listItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = View.inflate(context, R.layout.gamechangecd_item,
				null);
		TextView cdname = (TextView) view.findViewById(R.id.cdname);
		Button remove = (Button) view.findViewById(R.id.remove);

		// Only the text before the first '-' is shown. A name with no '-' is shown whole.
		cdname.setText(listItems.get(position).file.getName().split("-")[0]);

		// The save this row shows; positions move as other rows are removed.
		final Playerdata item = listItems.get(position);
		remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The root shell calls block, so they run off the UI thread. The row then leaves the
				// list, and the adapter is told, on the UI thread.
				new Thread(new Runnable() {

					@Override
					public void run() {

						Shell.SU.run("chmod 777 "+GameMainPage.shellQuote(item.file.getAbsolutePath()));
						Shell.SU.run("rm -f "+GameMainPage.shellQuote(item.file.getAbsolutePath()));

						context.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The editor's save number keeps to its save, or to the one before
								// it when its own goes; both pages list the folder in one order.
								if (listItems.indexOf(item) <= GameMainPage.position && GameMainPage.position > 0) {
									GameMainPage.position--;
								}
								listItems.remove(item);
								GameCdAdapter.this.notifyDataSetChanged();

							}
						});

					}
				}).start();
				
				GameCdAdapter.this.notifyDataSetChanged();

			}
		});

		return view;
	}

}
