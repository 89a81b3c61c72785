/*
 * Login screen: a click checks the two fields, login posts them as form parameters through Volley,
 * and on success the response handler saves uid and nickname and closes the screen. The title bar
 * is set up by AppManager.setUpTitleBar, and onResume and onPause pair the page-tracking calls of
 * two statistics SDKs.
 */
package cn.lorvaria.terrariacomposbox.usemanager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import cn.lorvaria.terrariacomposbox.MainApplication;
import cn.lorvaria.terrariacomposbox.R;
import cn.lorvaria.terrariacomposbox.util.AppManager;
import cn.lorvaria.terrariacomposbox.util.LogUtil;
import cn.lorvaria.terrariacomposbox.util.ToastUtils;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录，成功后把 uid、nickname 存入 SharedPreferences "terrariacomposbox"
 */
public class LoginActivity extends Activity {

	private static final String LOGIN_URL = "http://api.boxapp.example/index.php?m=User&a=login";

	private EditText etUsername;
	private EditText etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		AppManager.setUpTitleBar(this, "登录");
		etUsername = (EditText) findViewById(R.id.et_username);
		etPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The username is trimmed, but the password is kept exactly as typed.
				String username = etUsername.getText().toString().trim();
				String password = etPassword.getText().toString();
				if (username.length() == 0 || password.length() == 0) {
					ToastUtils.show(LoginActivity.this, "请输入用户名和密码");
				} else {
					login(username, password);
				}
			}
		});
	}

	private void login(final String username, final String password) {
		StringRequest request = new StringRequest(Method.POST, LOGIN_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// {"data":{"uid":7,"nickname":".."}} 或 {"data":0}
							JSONObject user = new JSONObject(response).optJSONObject("data");
							// optJSONObject returns null for a missing key or for a non-object
							// such as 0, and that is treated as bad credentials.
							if (user == null) {
								ToastUtils.show(LoginActivity.this, "用户名或密码错误");
								return;
							}
							// getInt throws JSONException if uid is missing; that is only logged,
							// and the screen stays open. A missing nickname is stored as an empty
							// string, and commit writes before finish runs.
							getSharedPreferences("terrariacomposbox", Context.MODE_PRIVATE).edit()
									.putInt("uid", user.getInt("uid"))
									.putString("nickname", user.optString("nickname"))
									.commit();
							ToastUtils.show(LoginActivity.this, "登录成功");
							finish();
						} catch (JSONException e) {
							LogUtil.error(e);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley error, including a non-2xx HTTP status, shows this network
						// message.
						ToastUtils.show(LoginActivity.this, "请检查网络是否连接正常");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", username);
				params.put("password", password);
				return params;
			}
		};
		// Volley delivers both listeners on the main thread, so they can show toasts and call
		// finish directly.
		MainApplication.queue.add(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
