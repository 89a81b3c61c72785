/*
 * Shows a four-tile menu: the first three tiles open NewsListPage with a fixed typeid and title,
 * and the fourth opens ZhuBoFragment only after the server has returned a non-empty "data" string.
 * onCreateView inflates the layout, runs a flip animation on API 14 and later, wires the tiles
 * through initView, then queues a request through setXYX whose response sets the data field and
 * the visibility of tile4 and label4. Clicks pass through ButtonClickAnimationUtil, and the
 * callback handed to it matches the clicked view against the tile fields by reference.
 */
package cn.lorvaria.terrariacomposbox.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.MainApplication;
import cn.lorvaria.terrariacomposbox.NewsListPage;
import cn.lorvaria.terrariacomposbox.R;
import cn.lorvaria.terrariacomposbox.ZhuBoFragment;
import cn.lorvaria.terrariacomposbox.util.ButtonClickAnimationUtil;
import cn.lorvaria.terrariacomposbox.util.StringUtils;
import cn.lorvaria.terrariacomposbox.util.SwitchAnimationUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment2 extends Fragment implements View.OnClickListener {
	private View view;
	private ImageView tile1, tile2, tile3, tile4;
	private TextView label2, label3, label4;
	private RequestQueue queue;
	/**
	 * Holds the "data" string from the response; it stays null until a response has been parsed.
	 */
	private String data;

	@Override
	public void onResume() {
		super.onResume();
		// StatService is told of each resume and pause so the page's visible time can be tracked.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container argument is not used and no layout params
		// come from it.
		view = View.inflate(getActivity(), R.layout.mainfragment2, null);

		// Uses the single queue kept on MainApplication rather than creating one per fragment.
		queue = MainApplication.queue;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			SwitchAnimationUtil util = new SwitchAnimationUtil();
			util.startAnimation(view,
					SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		// initView must run before setXYX because the response callback changes tile4's
		// visibility.
		initView();
		setXYX();
		return view;
	}

	private void initView() {
		tile1 = (ImageView) view.findViewById(R.id.iv_1);
		tile2 = (ImageView) view.findViewById(R.id.iv_2);
		tile3 = (ImageView) view.findViewById(R.id.iv_3);
		tile4 = (ImageView) view.findViewById(R.id.iv_4);
		tile1.setOnClickListener(this);
		tile2.setOnClickListener(this);
		tile3.setOnClickListener(this);
		tile4.setOnClickListener(this);
		label2 = (TextView) view.findViewById(R.id.tv_2);
		label3 = (TextView) view.findViewById(R.id.tv_3);
		label4 = (TextView) view.findViewById(R.id.tv_4);
		
		// When the UMENG_CHANNEL meta value equals one particular channel name, tiles 2 and 3 and
		// their labels are hidden; INVISIBLE keeps their space, so the other tiles do not move.
		// The null check comes first so equals is never called on null.
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null
                && StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("oppo")) {
            tile2.setVisibility(View.INVISIBLE);
            tile3.setVisibility(View.INVISIBLE);
            label2.setVisibility(View.INVISIBLE);
            label3.setVisibility(View.INVISIBLE);
        }
	}

	@Override
	public void onClick(View v) {
		// The tile action runs in the callback given to ButtonClickAnimationUtil, which receives
		// the view and compares it with each tile field in turn.
		ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {

			@Override
			public void onClick(View v) {
				if (v == tile1) {
					// Each tile reports its own MobclickAgent event name before starting its
					// screen.
					MobclickAgent.onEvent(getActivity(),
							"terrariacomposbox_pref9");
					Intent intent = new Intent(getActivity(),
							NewsListPage.class);
					// The first three tiles differ only in the typeid number, title and event
					// name; "type" is the literal string "typeid" in all three.
					intent.putExtra("typeid", 30234);
					intent.putExtra("title", "BOSS击杀");
					intent.putExtra("type", "typeid");
					startActivity(intent);
				} else if (v == tile2) {
					MobclickAgent.onEvent(getActivity(),
							"terrariacomposbox_pref10");
					Intent intent = new Intent(getActivity(),
							NewsListPage.class);
					intent.putExtra("typeid", 31712);
					intent.putExtra("title", "作品展示");
					intent.putExtra("type", "typeid");
					startActivity(intent);
				} else if (v == tile3) {
					MobclickAgent.onEvent(getActivity(),
							"terrariacomposbox_pref5");
					Intent intent = new Intent(getActivity(),
							NewsListPage.class);
					intent.putExtra("typeid", 30067);
					intent.putExtra("title", "热门攻略");
					intent.putExtra("type", "typeid");
					startActivity(intent);
				} else if (v == tile4) {
					// The fourth tile does nothing when the server sent an empty string, which
					// matches the response handler hiding the tile in that case.
					if (!data.equals("")) {
						Intent i = new Intent(getActivity(),
								ZhuBoFragment.class);
						i.putExtra("showtype", "视频站");
						startActivity(i);
					}

				}
			}
		});
	}

	private void setXYX() {
		// The channel meta value is appended as is; if it is null, string concatenation writes the
		// text "null" into the query.
		String url = "http://api.boxapp.example/index.php?m=h5&a=view&id=53&umengchannel="
				+ StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL");
		JsonObjectRequest jrequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						try {
							// getString throws JSONException when the key is absent; the catch
							// leaves data and both views as they were.
							data = response.getString("data");
							if (!data.equals("")) {
								tile4.setVisibility(View.VISIBLE);
							} else {
								tile4.setVisibility(View.GONE);
							}
							// label4 copies tile4's visibility, so both end up VISIBLE or both
							// GONE.
							label4.setVisibility(tile4.getVisibility());
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					// A failed request changes nothing, so tile4 and label4 keep the visibility
					// set in the layout.
					public void onErrorResponse(VolleyError error) {

					}
				});
		queue.add(jrequest);
	}

}
