/*
 * Home grid of nine image tiles, each of which opens another screen; some icons, labels and
 * targets are chosen at runtime. onCreateView inflates the layout, binds the tiles, applies
 * per-channel overrides from the UMENG_CHANNEL manifest value and then sends a network request
 * whose answer may turn tile 9 into a web mini-game link. Every click first goes through a button
 * animation helper, and then one callback dispatches on which tile was pressed. Tile 8 reads from,
 * which initView sets. Tiles 2 and 3 repeat the channel check when clicked, and tile 9 reads data
 * and url, which the response fills in.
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

import cn.lorvaria.terrariacomposbox.CordovaActivity;
import cn.lorvaria.terrariacomposbox.FamousCommentary;
import cn.lorvaria.terrariacomposbox.GGWebActivity;
import cn.lorvaria.terrariacomposbox.HCBData;
import cn.lorvaria.terrariacomposbox.MainApplication;
import cn.lorvaria.terrariacomposbox.MapCollectPage;
import cn.lorvaria.terrariacomposbox.NewsListPage;
import cn.lorvaria.terrariacomposbox.PhoneassistCollection;
import cn.lorvaria.terrariacomposbox.R;
import cn.lorvaria.terrariacomposbox.SuitWeaponPage;
import cn.lorvaria.terrariacomposbox.ZhuBoFragment;
import cn.lorvaria.terrariacomposbox.gametools.GameMainPage;
import cn.lorvaria.terrariacomposbox.gametools.WorldUpdatePage;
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

public class MainFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is reported only to StatService here; this fragment makes no MobclickAgent
        // page calls.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private View contain;
	private ImageView tile1;
	private ImageView tile2;
	private ImageView tile3;
	private ImageView tile4;
	private ImageView tile5;
	private ImageView tile6;
	private ImageView tile7;
	private ImageView tile8;
	private ImageView tile9;
	private TextView label2, label3, label8, label9;
	private RequestQueue queue;
	/**
	 * Stays 0 unless initView matched a channel; 1 and 2 select the two alternate targets for tile
	 * 8, and anything else keeps the commentary page.
	 */
	private int from;
	private String url;
	/**
	 * Raw text of the response's data field. It is null before any answer, after a request error
	 * and when parsing fails, and it decides where tile 9 goes.
	 */
	private String data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contain = View.inflate(getActivity(), R.layout.mainfragment, null);
		// Uses the request queue held statically by MainApplication instead of creating one for
		// each fragment.
		queue = MainApplication.queue;
		// The flip animation is applied only on API 14 and later; older devices show the grid
		// without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			SwitchAnimationUtil util = new SwitchAnimationUtil();
			util.startAnimation(contain, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		initView();
		// Must run after initView, because the response handler writes into tile9 and label9.
		setXYX();
		return contain;
	}

	private void initView() {
		tile1 = (ImageView) contain.findViewById(R.id.iv_1);
		tile2 = (ImageView) contain.findViewById(R.id.iv_2);
		tile3 = (ImageView) contain.findViewById(R.id.iv_3);
		tile4 = (ImageView) contain.findViewById(R.id.iv_4);
		tile5 = (ImageView) contain.findViewById(R.id.iv_5);
		tile6 = (ImageView) contain.findViewById(R.id.iv_6);
		tile7 = (ImageView) contain.findViewById(R.id.iv_7);
		tile8 = (ImageView) contain.findViewById(R.id.iv_8);
		tile9 = (ImageView) contain.findViewById(R.id.iv_9);
		tile1.setOnClickListener(this);
		tile2.setOnClickListener(this);
		tile3.setOnClickListener(this);
		tile4.setOnClickListener(this);
		tile5.setOnClickListener(this);
		tile6.setOnClickListener(this);
		tile7.setOnClickListener(this);
		tile8.setOnClickListener(this);
		tile9.setOnClickListener(this);
		label2 = (TextView) contain.findViewById(R.id.tv_2);
		label3 = (TextView) contain.findViewById(R.id.tv_3);
		label8 = (TextView) contain.findViewById(R.id.tv_8);
		label9 = (TextView) contain.findViewById(R.id.tv_9);

		// Each channel check fetches the meta value twice and compares it with a fixed name. The
		// value is one string, so at most one check can match; with no match, from stays 0 and the
		// default tiles remain.
		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null
                && StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("jifeng")) {
            // Both alternate channels give tile 8 the same icon but different labels, and from
            // records which target onClick should open.
            tile8.setImageResource(R.drawable.ic_13);
            label8.setText("游戏推荐");
            from = 1;
        }

		if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null
                && StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("lenovo")) {
            tile8.setImageResource(R.drawable.ic_13);
            label8.setText("应用合集");
            from = 2;
        }

        if (StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null
                && StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("oppo")) {
            // For this channel, tiles 2 and 3 become news-list entries, and onClick repeats the
            // same check to route them.
            tile2.setImageResource(R.drawable.ic_11);
            tile3.setImageResource(R.drawable.ic_9);
            label2.setText("作品展示");
            label3.setText("热门攻略");
        }
	}

	@Override
	public void onClick(final View v) {

		// The real dispatch runs inside the ClickAnimation callback passed to
		// ButtonClickAnimationUtil. The inner v is compared by identity with the bound tile
		// fields, and a view that matches none of them does nothing.
		ButtonClickAnimationUtil.animateClickView(v,
				new ButtonClickAnimationUtil.ClickAnimation() {

					@Override
					public void onClick(View v) {
                        if (v == tile1) {
                            MobclickAgent.onEvent(getActivity(), "terrariacomposbox_pref1");
                            Intent intent = new Intent(getActivity(),
                                    NewsListPage.class);
                            // NewsListPage receives a category number, a title and a type that
                            // names which kind of id typeid holds; tile 4 sends arcenumid instead.
                            intent.putExtra("typeid", 30061);
                            intent.putExtra("title", "每日更新");
                            intent.putExtra("type", "typeid");
                            startActivity(intent);
                        } else if (v == tile2) {
                            MobclickAgent.onEvent(getActivity(), "terrariacomposbox_pref2");

                            // Same channel test as in initView, so the click target matches the
                            // relabelled tile; other channels open the game tools page.
                            if (StringUtils
                            .getMetaValue(getActivity(), "UMENG_CHANNEL") != null
                            && StringUtils.getMetaValue(getActivity(),
                            "UMENG_CHANNEL").equals("oppo")) {
                                Intent intent = new Intent(getActivity(), NewsListPage.class);
                                intent.putExtra("typeid", 31712);
                                intent.putExtra("title", "作品展示");
                                intent.putExtra("type", "typeid");
                                startActivity(intent);
                            } else {
                                startActivity(new Intent(getActivity(), GameMainPage.class));
                            }
                        } else if (v == tile3) {
                            MobclickAgent.onEvent(getActivity(), "terrariacomposbox_pref3");

                            if (StringUtils
                            .getMetaValue(getActivity(), "UMENG_CHANNEL") != null
                            && StringUtils.getMetaValue(getActivity(),
                            "UMENG_CHANNEL").equals("oppo")) {
                                Intent intent = new Intent(getActivity(), NewsListPage.class);
                                intent.putExtra("typeid", 30067);
                                intent.putExtra("title", "热门攻略");
                                intent.putExtra("type", "typeid");
                                startActivity(intent);
                            } else {
                                startActivity(new Intent(getActivity(), WorldUpdatePage.class));
                            }
                        } else if (v == tile4) {
                            MobclickAgent.onEvent(getActivity(), "terrariacomposbox_pref4");
                            Intent intent = new Intent(getActivity(), NewsListPage.class);
                            intent.putExtra("typeid", 4635);
                            intent.putExtra("title", "新手指南");
                            intent.putExtra("type", "arcenumid");
                            startActivity(intent);
                        } else if (v == tile5) {
                            // Unlike the other tiles, tile 5 logs no analytics event.
                            startActivity(new Intent(getActivity(), HCBData.class));

                        } else if (v == tile6) {
                            MobclickAgent.onEvent(getActivity(), "terrariacomposbox_pref6");
                            startActivity(new Intent(getActivity(), SuitWeaponPage.class));
                        } else if (v == tile7) {
                            MobclickAgent.onEvent(getActivity(), "terrariacomposbox_pref7");
                            startActivity(new Intent(getActivity(), MapCollectPage.class));
                        } else if (v == tile8) {
                            MobclickAgent.onEvent(getActivity(), "terrariacomposbox_pref8");
                            // from was fixed in initView: 1 opens a web page for game
                            // recommendations, 2 opens the app collection screen, and any other
                            // value opens the commentary page.
                            if (from == 1) {
                                Intent intent = new Intent(getActivity(), GGWebActivity.class);
                                intent.putExtra("webtitle", "游戏推荐");
                                intent.putExtra("weburl", "http://h5game.gfan.com/html.php?gid=7");
                                startActivity(intent);
                            } else if (from == 2) {
                                startActivity(new Intent(getActivity(), PhoneassistCollection.class));
                            } else {
                                startActivity(new Intent(getActivity(), FamousCommentary.class));
                            }
                        } else if (v == tile9) {
                            MobclickAgent.onEvent(getActivity(), "terrariacomposbox_pref20");
                            // data is still null until the request has answered
                            if (data != null && !data.equals("")) {
                                Intent intent = new Intent(getActivity(), CordovaActivity.class);
                                intent.putExtra("webtitle", "小游戏");
                                intent.putExtra("weburl", url);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), ZhuBoFragment.class);
                                intent.putExtra("showtype", "视频站");
                                startActivity(intent);
                            }
                        }
					}
				});

	}

    /**
     * Asks the server for a mini-game entry for this channel and, if one is offered, switches tile
     * 9 to it. The channel value is appended to the query, which gives the text null when the meta
     * value is missing. With a null body, JsonObjectRequest sends a GET. The error listener
     * ignores failures, so data stays null and tile 9 keeps its default target.
     */
    private void setXYX() {

        String netUrl = "http://api.example/index.php?m=h5&a=view&id=53&umengchannel="
                + StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL");
        JsonObjectRequest request = new JsonObjectRequest(netUrl, null,
                new Response.Listener<JSONObject>() {


                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString also returns the JSON text of an object value, so an
                            // object here gives a non-empty string; a missing data key throws and
                            // lands in the catch.
                            data = response.getString("data");
                            // For example, data of "" leaves tile 9 unchanged, while an object
                            // with a url entry stores that url and relabels the tile.
                            if (!data.equals("")) {
                                JSONObject js = response.getJSONObject("data");
                                url = js.getString("url");
                                tile9.setImageResource(R.drawable.ic_15);
                                label9.setText("小游戏");
                            }

                        } catch (JSONException e) {
                            // Reset so that onClick falls back to the video page. This also covers
                            // data being non-empty text that is not an object, and an object that
                            // lacks url.
                            data = null;
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {


                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        // The queue sends the request asynchronously and calls the listeners later, so tile 9 may
        // change after the grid is already on screen.
        queue.add(request);
    }
}
