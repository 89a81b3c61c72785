/*
 * Lists downloadable world saves as NewsRaiders rows, each with download, open-game and delete
 * buttons. The shared dataList holds the save file names already in the game's files directory.
 * getView marks an item checked when the last segment of its download URL is in that list, and the
 * checked flag decides which buttons show. A download runs on a new thread: it runs chmod on the
 * target through the su shell and then starts an HttpUtils download into rootPath, and success
 * adds the name to dataList. A delete removes the file through su, then on the UI thread takes the
 * name out of dataList and resets the row. Each row's ViewHolder records the item it shows, so
 * callbacks that arrive late leave a reused row alone.
 */
package cn.lorvaria.terrariacomposbox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.CundangDetailActivity;
import cn.lorvaria.terrariacomposbox.MainApplication;
import cn.lorvaria.terrariacomposbox.R;
import cn.lorvaria.terrariacomposbox.data.NewsRaiders;
import cn.lorvaria.terrariacomposbox.util.StringUtils;
import cn.lorvaria.terrariacomposbox.util.ToastUtils;
import cn.lorvaria.terrariacomposbox.view.NumberProgressBar;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import eu.chainfire.libsuperuser.Shell;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WorldUpdateAdapter extends BaseAdapter {
	private List<NewsRaiders> list;
	private Activity context;
	/**
	 * This starting list is replaced by the constructor's argument. That list is shared with the
	 * caller, and its size is what the three-save limit and the "cundangsize" extra count.
	 */
	private List<String> dataList = new ArrayList<String>();
	private LayoutInflater inflater;
	private HttpUtils http;
	/**
	 * This is an absolute path inside another app's private data, which is why every file
	 * operation on it goes through Shell.SU.
	 */
	private String rootPath = "/data/data/com.and.games505.TerrariaPaid/files/";

	public WorldUpdateAdapter(Activity context, final List<NewsRaiders> list, final List<String> dataList, final ListView listView) {
		this.context = context;
		this.list = list;
		this.dataList = dataList;
		this.http = new HttpUtils();
		this.inflater = LayoutInflater.from(context);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView reports id -1 for header and footer rows, so taps on them do nothing.
				if (id != -1) {
					NewsRaiders newsRaiders;
					// Subtracts one header, so position 2 with a header opens list index 1.
					if (listView.getHeaderViewsCount() == 0) {
						newsRaiders = list.get(position);
					} else {
						newsRaiders = list.get(position - 1);
					}
					Intent intent = new Intent(WorldUpdateAdapter.this.context, CundangDetailActivity.class);
					intent.putExtra("aid", newsRaiders.getAid());
					intent.putExtra("times", StringUtils.friendly_time(newsRaiders.getPubdate()));
					intent.putExtra("title", newsRaiders.getTitle());
					intent.putExtra("litpic", newsRaiders.getLitpic());
					intent.putExtra("shotitle", newsRaiders.getShortTitle());
					intent.putExtra("descrption", newsRaiders.getDesc());
					intent.putExtra("writer", newsRaiders.getWriter());
					intent.putExtra("downios", newsRaiders.getDownios());
					// The extra carries the number of saves present when the row is tapped, not a
					// per-item value.
					intent.putExtra("cundangsize", dataList.size());
					intent.putExtra("ischeck", newsRaiders.isIscheck());
					WorldUpdateAdapter.this.context.startActivity(intent);
				}

			}
		});
	}

	@Override
	public int getCount() {
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (list != null) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Wraps a path in single quotes so the root shell treats it as one literal argument
	private static String shellQuote(String path) {
		// Example: it's.world becomes 'it'\''s.world', which closes the quote, adds an escaped quote
		// and reopens.
		return "'" + path.replace("'", "'\\''") + "'";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view without a tag gets its child views looked up once and stored as the tag, so later
		// binds read them from the holder.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_world_update_item, null);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.app_list_item_ico_img);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.app_list_item_name_text1);
			holder.tvDate = (TextView) convertView.findViewById(R.id.app_list_item_name_text2);
			holder.tvText = (TextView) convertView.findViewById(R.id.app_list_item_name_text3);
			holder.progressBar = (NumberProgressBar) convertView.findViewById(R.id.progress_bar);
			holder.btnDownload = (Button) convertView.findViewById(R.id.download_btn_xiazai);
			holder.btnOpen = (Button) convertView.findViewById(R.id.download_btn_open);
			holder.btnDelete = (Button) convertView.findViewById(R.id.download_btn_delete);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final NewsRaiders news = list.get(position);
		holder.txtTitle.setText(news.getShortTitle());
		if (news.getLitpic() != null) {
			MainApplication.IMAGE_CACHE.get(news.getLitpic(), holder.ivIcon);
		}
		holder.tvDate.setText(StringUtils.friendly_time(news.getPubdate()));
		// A row shown for another item starts from the idle labels.
		if (holder.news != news) {
			holder.btnDownload.setText("下载");
			holder.btnDelete.setText("删除");
		}
		holder.news = news;
		// A final copy so the listeners and download callbacks can capture it. They change its
		// views only while the row still shows this item.
		final ViewHolder holder1 = holder;
		String fileName = null;
		// Takes the last path segment of the download URL, so ".../saves/World1.world" gives
		// "World1.world". This is also the file name on disk.
		if (news.getDownios().split("/")[news.getDownios().split("/").length - 1] != null) {
			fileName = news.getDownios().split("/")[news.getDownios().split("/").length - 1];
		}
		// This only ever sets the checked flag to true. The flag goes back to false only in the
		// delete path, so a checked item stays checked until it is deleted.
		for (String filename : dataList) {
			if (fileName == null) {
				break;
			}
			if (filename.equals(fileName)) {
				news.setIscheck(true);
				break;
			}
		}

		// 下载存档
		holder.btnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null launch intent means the game package is not installed, so nothing is
				// downloaded.
				Intent it = context.getPackageManager().getLaunchIntentForPackage("com.and.games505.TerrariaPaid");
				if (it == null) {
					ToastUtils.show(context, "您当前未安装泰拉瑞亚游戏，请先去游戏狗手游助手下载最新版泰拉瑞亚安装", 3500);
				} else {
					// The limit is checked against dataList at click time. With three names
					// already present, for example, the download is refused until one is deleted.
					if (dataList.size() >= 3) {
						ToastUtils.show(context, "您当前游戏中存档已存在三个或者三个以上，故无法下载使用，请删除游戏中您需要替换的存档!", 3500);
					} else {
						// The button label doubles as the busy flag. Only the idle label starts a
						// download, and it changes before the worker thread starts.
						if (holder1.btnDownload.getText().equals("下载")) {
							holder1.btnDownload.setText("下载中");
							new Thread(new Runnable() {

								@Override
								public void run() {
									// 获取文件名字
									final String fileName = news.getDownios().split("/")[news.getDownios().split("/").length - 1];
									final String savePath = rootPath + fileName;
									// Shell.SU.run waits for the su shell to finish, so it runs on
									// this worker thread and not on the UI thread.
									Shell.SU.run("chmod 777 " + shellQuote(savePath));
									http.download(news.getDownios(), savePath, true, true, new RequestCallBack<File>() {
										@Override
										public void onStart() {
											if (holder1.news != news) {
												return;
											}
											holder1.progressBar.setVisibility(View.VISIBLE);
											holder1.btnDownload.setText("下载中");
										}

										@Override
										public void onLoading(long total, long current, boolean isUploading) {
											if (holder1.news != news) {
												return;
											}
											// Current is multiplied by 100 in long arithmetic
											// before the division, so large files don't overflow.
											// For example, 512 of 2048 bytes gives 25. An unknown
											// or zero total shows 0 rather than dividing by zero.
											if (total > 0) {
												holder1.progressBar.setProgress((int) (current * 100 / total));
											} else {
												holder1.progressBar.setProgress(0);
											}
										}

										@Override
										public void onFailure(HttpException error, String msg) {
											// The toast shows even if the row now displays another
											// item. Resetting the label to the idle text lets the
											// user start the download again.
											ToastUtils.show(context, "下载失败,存档不存在或者文件损坏或者您的设备未root故无法下载使用!", 3000);
											if (holder1.news != news) {
												return;
											}
											holder1.progressBar.setVisibility(View.GONE);
											holder1.btnDownload.setText("下载");
										}

										@Override
										public void onSuccess(ResponseInfo<File> responseInfo) {
											// The name is added before the row check, so the save
											// count stays right even after scrolling. On the next
											// bind, the loop above finds the name and marks the
											// item checked.
											dataList.add(fileName);
											if (holder1.news != news) {
												return;
											}
											holder1.btnDownload.setVisibility(View.GONE);
											holder1.progressBar.setVisibility(View.GONE);
											holder1.btnOpen.setVisibility(View.VISIBLE);
											holder1.btnDelete.setVisibility(View.VISIBLE);
											holder1.tvText.setVisibility(View.VISIBLE);
										}
									});
								}
							}).start();
						} else {
							ToastUtils.show(context, "不要再点我了，正在下载中...");
						}
					}

				}

			}
		});
		// 打开游戏
		holder.btnOpen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The open button starts the game from its launch intent, or shows a toast when
				// the game is not installed.
				Intent it = context.getPackageManager().getLaunchIntentForPackage("com.and.games505.TerrariaPaid");
				if (it == null) {
					ToastUtils.show(context, "您当前未安装泰拉瑞亚，故无法下载存档，请先去游戏狗手游助手下载安装", 3500);
				} else {
					context.startActivity(it);
				}
			}
		});
		// 删除存档
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// As with download, the label text is the busy flag, so a second tap during a
				// delete only shows a toast.
				if (holder1.btnDelete.getText().equals("删除")) {
					holder1.btnDelete.setText("删除中");
					new Thread(new Runnable() {

						@Override
						public void run() {
							final String fileName_ = news.getDownios().split("/")[news.getDownios().split("/").length - 1];
							final String savePath_ = rootPath + fileName_;
							Shell.SU.run("chmod 777 " + shellQuote(savePath_));
							// The -f flag keeps rm quiet when the file is already gone, so the
							// list entry is still removed below.
							Shell.SU.run("rm -f " + shellQuote(savePath_));
							// The list entry and the views change on the UI thread, which also
							// reads the list. The slot is free before the row resets.
							context.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									dataList.remove(fileName_);
									news.setIscheck(false);
									if (holder1.news != news) {
										return;
									}
									holder1.btnDownload.setVisibility(View.VISIBLE);
									holder1.btnDownload.setText("下载");
									holder1.progressBar.setVisibility(View.GONE);
									holder1.btnOpen.setVisibility(View.GONE);
									holder1.btnDelete.setVisibility(View.GONE);
									holder1.btnDelete.setText("删除");
									holder1.tvText.setVisibility(View.GONE);
								}
							});
						}
					}).start();

				} else {
					ToastUtils.show(context, "不要再点我了，正在删除中...");
				}

			}
		});
		// Every bind sets all five views' visibility from the checked flag, because a recycled row
		// may still show another item's state.
		if (news.isIscheck()) {
			holder.btnDownload.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.btnOpen.setVisibility(View.VISIBLE);
			holder.btnDelete.setVisibility(View.VISIBLE);
			holder.tvText.setVisibility(View.VISIBLE);
		} else {
			holder.btnDownload.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.btnOpen.setVisibility(View.GONE);
			holder.btnDelete.setVisibility(View.GONE);
			holder.tvText.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds one row's views, stored as the row's tag. It also records the item the row shows,
	 * which the download and delete callbacks compare against before touching the views.
	 */
	private class ViewHolder {

		ImageView ivIcon;
		Button btnOpen;
		TextView tvText;
		TextView txtTitle;
		TextView tvDate;
		Button btnDelete;
		Button btnDownload;
		NumberProgressBar progressBar;
		NewsRaiders news;// the item the row shows now

	}
}
