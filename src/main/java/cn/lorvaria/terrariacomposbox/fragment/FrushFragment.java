/*
 * Shows a list of TrlyData records for one type, read through SqliteDao, and lets the user switch
 * to a search by name. setArguments captures the type id, and onCreateView inflates the layout,
 * binds the views and then starts loading, so arguments must be set before the view is created.
 * comList is shared by the initial load and by the search watcher; each one replaces the list and
 * builds a fresh adapter. Page start and end are reported to two analytics libraries on resume and
 * pause.
 */
package cn.lorvaria.terrariacomposbox.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.terrariacomposbox.R;
import cn.lorvaria.terrariacomposbox.adapter.CompAdapter;
import cn.lorvaria.terrariacomposbox.data.TrlyData;
import cn.lorvaria.terrariacomposbox.sqlite.SqliteDao;
import cn.lorvaria.terrariacomposbox.util.MessageHandler;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FrushFragment extends Fragment {

	private int typeid;
	private Handler messageHandler;
	private SqliteDao sqliteDao;
	private View view;
	private ListView listView;
	private List<TrlyData> comList = new ArrayList<TrlyData>();
	private CompAdapter compAdapter;
	private ProgressBar proLoading;
	private RelativeLayout layoutNoresult;
	private EditText edit;
	private RelativeLayout edclick;

	@Override
	public void setArguments(Bundle args) {
		// Read here so that typeid is ready when initData runs; a bundle without "type" gives 0.
		typeid = args.getInt("type");
		super.setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.news_hcb_list, container, false);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		sqliteDao = SqliteDao.getInstance(getActivity());

		initView();
		initData();

		return view;
	}

	private void initView() {
		listView = (ListView) view.findViewById(R.id.listview_comp);
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout) view
				.findViewById(R.id.news_none_result_layout);
		edclick = (RelativeLayout) view.findViewById(R.id.ed_click);
		edit = (EditText) view.findViewById(R.id.edit);
	}

	private void initData() {
		Message message = Message.obtain();
		// The query and adapter setup travel as a HandlerMission in message.obj to a handler on
		// the main looper. The progress bar is hidden both when rows are found and when the
		// empty-result layout is shown.
		message.obj = new MessageHandler.HandlerMission() {

			@Override
			public void exec() {
				comList = sqliteDao.getHcbDatas(typeid);
				if (comList != null && comList.size() > 0) {
					compAdapter = new CompAdapter(getActivity(), comList,
							listView);
					listView.setAdapter(compAdapter);
				} else {
					layoutNoresult.setVisibility(View.VISIBLE);
				}
				proLoading.setVisibility(View.GONE);
			}
		};
		messageHandler.sendMessage(message);

		edclick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the placeholder swaps it for the real search field; nothing here brings
				// the placeholder back.
				edclick.setVisibility(View.GONE);
				edit.setFocusable(true);
				edit.setVisibility(View.VISIBLE);
			}
		});

		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each text change reruns the name query on the whole trimmed text and installs a
				// new adapter, so the results are never an incremental filter of the previous
				// ones.
				comList.clear();
				String name = edit.getText().toString().trim();
				comList = sqliteDao.queryNameDatas(name);
				compAdapter = new CompAdapter(getActivity(), comList, listView);
				listView.setAdapter(compAdapter);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FrushFragment");
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FrushFragment");
		StatService.onResume(this);
	}
}
