/*
 * Lists and edits the inventory slots of a game's saved player files, reading and writing them
 * through a root shell. onCreate wires the views, then loadroot checks for root on a worker
 * thread, getCD lists the save files, and getBb copies the chosen save into app storage, reads it
 * into buf and builds the shared ItemRegistry once. refresh then decodes 40 five-byte slots
 * starting at popflag + offset into listItemsbb, which the adapter shows. The numbered labels
 * change popflag and reload; a row tap hands buf and the save path to an editor activity; and
 * onActivityResult writes the returned bytes back over the save with root before reloading.
 * Launch, download, shortcut and notice-popup helpers sit around this flow.
 */
package cn.lorvaria.terrariacomposbox.gametools;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.terrariacomposbox.NewsDetailActivity;
import cn.lorvaria.terrariacomposbox.R;
import cn.lorvaria.terrariacomposbox.StartPage;
import cn.lorvaria.terrariacomposbox.data.GGData;
import cn.lorvaria.terrariacomposbox.dialog.Effectstype;
import cn.lorvaria.terrariacomposbox.dialog.NiftyDialogBuilder;
import cn.lorvaria.terrariacomposbox.gametools.ItemRegistry.Buff;
import cn.lorvaria.terrariacomposbox.gametools.ItemRegistry.ItemEntry;
import cn.lorvaria.terrariacomposbox.util.DownloadServices;
import cn.lorvaria.terrariacomposbox.util.LogUtil;
import cn.lorvaria.terrariacomposbox.util.MessageHandler;
import cn.lorvaria.terrariacomposbox.util.StringUtils;
import cn.lorvaria.terrariacomposbox.util.UpdateManager;
import cn.lorvaria.terrariacomposbox.view.IconButton;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import eu.chainfire.libsuperuser.Debug;
import eu.chainfire.libsuperuser.Shell;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Hosts the whole load, decode and write-back flow in one activity. buf, abs, ir, popflag and
 * offset are shared between worker threads and the UI thread, and every view update from a worker
 * is sent back through runOnUiThread.
 */
public class GameMainPage extends FragmentActivity {


	/**
	 * Same object as this, set in onCreate. Inner listeners use it where they need the activity as
	 * a Context, and the dialog builder uses it too.
	 */
	private GameMainPage mContext;
	/**
	 * Save files found by getCD. position indexes into this list to pick the save that getBb
	 * loads.
	 */
	ArrayList<Playerdata> listItems = new ArrayList<Playerdata>();
	/**
	 * Decoded inventory slots. refresh clears and refills this list, and the adapter built in
	 * getBb wraps this same object, so notifyDataSetChanged is enough to show the new rows.
	 */
	ArrayList<Item> listItemsbb = new ArrayList<Item>();
	private ListView list;
	private ItemArrayAdapter adapter;
	private ImageView btn_back;
	private IconButton btn_bbxg_jc;
	private EditText textview;
	private Button cgcd;
	private RelativeLayout activity_gamemain;

	/**
	 * Status text for no root, no save and game not installed. loadroot makes it the list's empty
	 * view when root is missing.
	 */
	private TextView empty;
	/**
	 * Preferences key that marks the first-run shortcut step in getAddShortCut as already done.
	 */
	public static final String cutflag = "CUT_FLAG";
	/**
	 * Bound to the main looper, so a message sent from getAddShortCut's background thread is
	 * handled on the UI thread by MessageHandler.
	 */
	private Handler messageHandler;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private IconButton btn_lin_start;
	/**
	 * Added to every byte index in refresh together with popflag. No code in this class changes it
	 * from 0, so the slot table here starts at popflag.
	 */
	public int offset = 0;

	/**
	 * Set in refresh when a slot id resolves to a registry entry with a different iid. Every
	 * refresh resets it to false first.
	 */
	boolean corrupt = false;
	/**
	 * Whole save file as read by getBb's worker thread. refresh decodes from it, and a row tap
	 * sends it as INV to the editor.
	 */
	byte[] buf;
	/**
	 * Absolute path of the loaded save in the game's data directory. It is sent as ABSINV so the
	 * edited bytes can be written back to the same place.
	 */
	String abs;
	/**
	 * Set to the ItemRegistry singleton after the file is read, so refresh can resolve slot ids
	 * through basemap.
	 */
	ItemRegistry ir;
	/**
	 * Save picked from listItems by position in getCD and passed to getBb.
	 */
	private Playerdata data;
	/**
	 * Static, so the chosen save index outlives this activity instance. getCD reads it and only
	 * prints the exception when it is past the end of the list.
	 */
	public static int position = 0;
	private NiftyDialogBuilder dialogBuilder;
	private Effectstype effect;
	/**
	 * Progress dialog opened by an offset label tap. loadroot cancels it once the root check is
	 * done, whether root is present or not.
	 */
	private ProgressDialog pdicjz;
	/**
	 * Download descriptor built by the dialog's download button and handed to DownloadServices.
	 */
	private GGData addata0 = null;

	/**
	 * Bitmap decoded from the extracted uwot.bmp asset. It is given to every ItemEntry built in
	 * getBb, so all rows share this one image.
	 */
	Bitmap wotimg;

	/**
	 * Result of the latest root check in loadroot, written from its worker thread.
	 */
	public Boolean noRoot = false;
	private TextView txt70;
	private TextView txt71;
	private TextView txt72;
	private TextView txt73;
	private TextView txt74;
	private TextView txt75;
	private TextView txt76;
	private TextView txt77;
	private TextView txt78;
	private TextView txt79;
	private TextView txt80;
	private TextView txt81;
	private TextView txt82;
	private TextView txt83;
	private TextView txt84;
	private TextView txt85;
	private TextView txt86;
	private TextView txt87;
	private TextView txt88;
	private TextView txt89;
	private TextView txt90;
	private TextView txt91;
	private TextView txt92;
	private TextView txt93;
	private TextView txt94;
	private TextView txt95;
	private TextView txt96;
	private TextView txt97;
	private TextView txt98;
	public static boolean iscard = true;
	public boolean interceptFlag = false;
	/**
	 * Base byte index of the first slot in buf. Each offset label sets it to its own number, 70 to
	 * 98. It is static, so it outlives the activity. The default 82 matches txt82 being the label
	 * highlighted in setBbPy.
	 */
	public static int popflag = 82;
	/**
	 * Carries the launcher query result from getAddShortCut's thread to the mission it posts.
	 */
	private Boolean flag = false;
	/**
	 * Limits the notice popup to the first focus gain of this activity instance.
	 */
	private boolean isFirstShow = true;
	boolean is2CallBack = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here. preferences must be loaded before onWindowFocusChanged can read
		// them. setUpMenu must find list, empty and textview before loadroot's thread can reach
		// getCD and getBb. initView and setBbPy only wire buttons and labels.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamemain);
		mContext = this;

		messageHandler = new MessageHandler(Looper.getMainLooper());
		// Private preferences file shared by the shortcut flag and the vernotice switch read in
		// onWindowFocusChanged.
		preferences = mContext.getSharedPreferences("terrariacomposbox",
				Context.MODE_PRIVATE);
		editor = preferences.edit();

		setUpMenu();

		// Starts the app update check, using the update address from string resources.
		UpdateManager.getUpdateManager().checkAppUpdate(GameMainPage.this,
				false, getString(R.string.updateurl));
		initView();
		setBbPy();
		// First load, using the current popflag. The root check and the save listing run off the
		// UI thread.
		loadroot();
	}

	/**
	 * Binds the 29 offset labels txt70 to txt98. Every label's listener does the same four things
	 * in order. It shows a non-cancelable progress dialog, sets popflag to the label's number,
	 * paints only itself in the highlight colour 0xFF27476E and the others white, and calls
	 * loadroot so the save is read again and decoded from the new start index.
	 */
	private void setBbPy() {
		txt70 = (TextView) findViewById(R.id.txt70);
		txt71 = (TextView) findViewById(R.id.txt71);
		txt72 = (TextView) findViewById(R.id.txt72);
		txt73 = (TextView) findViewById(R.id.txt73);
		txt74 = (TextView) findViewById(R.id.txt74);
		txt75 = (TextView) findViewById(R.id.txt75);
		txt76 = (TextView) findViewById(R.id.txt76);
		txt77 = (TextView) findViewById(R.id.txt77);
		txt78 = (TextView) findViewById(R.id.txt78);
		txt79 = (TextView) findViewById(R.id.txt79);
		txt80 = (TextView) findViewById(R.id.txt80);
		txt81 = (TextView) findViewById(R.id.txt81);
		txt82 = (TextView) findViewById(R.id.txt82);
		txt83 = (TextView) findViewById(R.id.txt83);
		txt84 = (TextView) findViewById(R.id.txt84);
		txt85 = (TextView) findViewById(R.id.txt85);
		txt86 = (TextView) findViewById(R.id.txt86);
		txt87 = (TextView) findViewById(R.id.txt87);
		txt88 = (TextView) findViewById(R.id.txt88);
		txt89 = (TextView) findViewById(R.id.txt89);
		txt90 = (TextView) findViewById(R.id.txt90);
		txt91 = (TextView) findViewById(R.id.txt91);
		txt92 = (TextView) findViewById(R.id.txt92);
		txt93 = (TextView) findViewById(R.id.txt93);
		txt94 = (TextView) findViewById(R.id.txt94);
		txt95 = (TextView) findViewById(R.id.txt95);
		txt96 = (TextView) findViewById(R.id.txt96);
		txt97 = (TextView) findViewById(R.id.txt97);
		txt98 = (TextView) findViewById(R.id.txt98);
		// All labels start white except txt82, which matches popflag's initial value of 82.
		txt70.setTextColor(Color.WHITE);
		txt71.setTextColor(Color.WHITE);
		txt72.setTextColor(Color.WHITE);
		txt73.setTextColor(Color.WHITE);
		txt74.setTextColor(Color.WHITE);
		txt75.setTextColor(Color.WHITE);
		txt76.setTextColor(Color.WHITE);
		txt77.setTextColor(Color.WHITE);
		txt78.setTextColor(Color.WHITE);
		txt79.setTextColor(Color.WHITE);
		txt80.setTextColor(Color.WHITE);
		txt81.setTextColor(Color.WHITE);
		txt82.setTextColor(0xFF27476E);
		txt83.setTextColor(Color.WHITE);
		txt84.setTextColor(Color.WHITE);
		txt85.setTextColor(Color.WHITE);
		txt86.setTextColor(Color.WHITE);
		txt87.setTextColor(Color.WHITE);
		txt88.setTextColor(Color.WHITE);
		txt89.setTextColor(Color.WHITE);
		txt90.setTextColor(Color.WHITE);
		txt91.setTextColor(Color.WHITE);
		txt92.setTextColor(Color.WHITE);
		txt93.setTextColor(Color.WHITE);
		txt94.setTextColor(Color.WHITE);
		txt95.setTextColor(Color.WHITE);
		txt96.setTextColor(Color.WHITE);
		txt97.setTextColor(Color.WHITE);
		txt98.setTextColor(Color.WHITE);
		// Pattern shared by every label listener below. The dialog is kept in pdicjz so loadroot's
		// worker thread can cancel it after the root check.
		txt70.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				// Example: with popflag 70 and offset 0, slot 0 reads its id from bytes 70 and 71,
				// its count from bytes 72 and 73, and its buff from byte 74. Slot 1 starts at byte
				// 75.
				popflag = 70;
				txt70.setTextColor(0xFF27476E);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				// Reloads from disk rather than only calling refresh, so buf is also read again
				// from the current save.
				loadroot();
			}
		});
		txt71.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 71;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(0xFF27476E);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt72.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 72;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(0xFF27476E);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt73.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 73;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(0xFF27476E);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt74.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 74;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(0xFF27476E);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt75.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 75;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(0xFF27476E);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt76.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 76;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(0xFF27476E);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt77.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 77;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(0xFF27476E);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt78.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 78;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(0xFF27476E);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt79.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 79;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(0xFF27476E);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt80.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 80;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(0xFF27476E);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt81.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 81;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(0xFF27476E);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt82.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 82;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(0xFF27476E);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt83.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 83;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(0xFF27476E);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt84.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 84;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(0xFF27476E);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt85.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 85;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(0xFF27476E);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt86.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 86;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(0xFF27476E);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt87.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 87;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(0xFF27476E);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt88.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 88;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(0xFF27476E);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt89.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 89;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(0xFF27476E);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt90.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 90;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(0xFF27476E);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt91.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 91;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(0xFF27476E);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt92.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 92;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(0xFF27476E);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt93.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 93;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(0xFF27476E);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt94.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 94;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(0xFF27476E);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt95.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 95;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(0xFF27476E);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt96.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 96;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(0xFF27476E);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt97.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				popflag = 97;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(0xFF27476E);
				txt98.setTextColor(Color.WHITE);
				loadroot();
			}
		});
		txt98.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdicjz = ProgressDialog.show(GameMainPage.this, "",
						"重新设定中。。。", true);
				pdicjz.setCancelable(false);
				// Highest start index. With popflag 98, the last slot (i = 39) ends at byte 98 +
				// 195 + 4 = 297. If buf is shorter than that, the tail slots throw inside refresh
				// and are skipped.
				popflag = 98;
				txt70.setTextColor(Color.WHITE);
				txt71.setTextColor(Color.WHITE);
				txt72.setTextColor(Color.WHITE);
				txt73.setTextColor(Color.WHITE);
				txt74.setTextColor(Color.WHITE);
				txt75.setTextColor(Color.WHITE);
				txt76.setTextColor(Color.WHITE);
				txt77.setTextColor(Color.WHITE);
				txt78.setTextColor(Color.WHITE);
				txt79.setTextColor(Color.WHITE);
				txt80.setTextColor(Color.WHITE);
				txt81.setTextColor(Color.WHITE);
				txt82.setTextColor(Color.WHITE);
				txt83.setTextColor(Color.WHITE);
				txt84.setTextColor(Color.WHITE);
				txt85.setTextColor(Color.WHITE);
				txt86.setTextColor(Color.WHITE);
				txt87.setTextColor(Color.WHITE);
				txt88.setTextColor(Color.WHITE);
				txt89.setTextColor(Color.WHITE);
				txt90.setTextColor(Color.WHITE);
				txt91.setTextColor(Color.WHITE);
				txt92.setTextColor(Color.WHITE);
				txt93.setTextColor(Color.WHITE);
				txt94.setTextColor(Color.WHITE);
				txt95.setTextColor(Color.WHITE);
				txt96.setTextColor(Color.WHITE);
				txt97.setTextColor(Color.WHITE);
				txt98.setTextColor(0xFF27476E);
				loadroot();
			}
		});

	}

	/**
	 * Wires the help, back and launch buttons. None of these touch buf or the slot list.
	 */
	private void initView() {
		activity_gamemain = (RelativeLayout) findViewById(R.id.activity_gamemain);
		btn_lin_start = (IconButton) findViewById(R.id.btn_lin_start);
		btn_back = (ImageView) findViewById(R.id.strategy_detail_back_img);
		btn_bbxg_jc = (IconButton) findViewById(R.id.btn_bbxg_jc);
		// Opens an article screen, passing a fixed aid, a title and a picture address under the
		// bundle keys aid, title and litpic.
		btn_bbxg_jc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GameMainPage.this,
						NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("aid", "1216153");
				bundle.putString("title", "泰拉瑞亚盒子修改功能使用方法介绍");
				bundle.putString(
						"litpic",
						"http://img1.boxmaker.example/2015/07/07/269-150FG135340-51.jpg");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Launch tries the first game package, then the second. The download dialog appears only
		// when neither package has a launch intent.
		btn_lin_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends an analytics event before trying to launch.
				MobclickAgent.onEvent(GameMainPage.this,"terrariacomposbox_h1");
				PackageManager packageManager = getPackageManager();
				Intent it = packageManager
						.getLaunchIntentForPackage("com.and.games505.TerrariaPaid");
				Intent it1 = packageManager
						.getLaunchIntentForPackage("com.and.games505.Terraria");
				if (it != null) {
					startActivity(it);
				} else if (it1 != null) {
					startActivity(it1);
				} else {
					// The builder instance is kept in dialogBuilder so each button listener can
					// dismiss the same dialog.
					dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
					effect = Effectstype.Flipv;
					dialogBuilder
							.withIcon(
									mContext.getResources().getDrawable(
											R.drawable.float_icon))
							.withTitle("温馨提示")
							.withTitleColor("#FFFFFF")
							.withDividerColor("#11000000")
							.withMessage("您当前未安装最新版泰拉瑞亚游戏无法启动，是否现在下载安装？")
							.withMessageColor("#666666")
							.isCancelableOnTouchOutside(false)
							.withDuration(700)
							.withEffect(effect)
							.withButton0Text("下载必看")
							.withButton1Text("立即下载")
							.withButton2Text("以后再说")
							.setButton0Click(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Opens a help article with the same three bundle keys, then
									// closes the dialog.
									Intent intent = new Intent(mContext,
											NewsDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("aid", "1332931");
									bundle.putString("title", "泰拉瑞亚安卓卡机无OBB解决方法攻略");
									bundle.putString(
											"litpic",
											"http://img1.boxmaker.example/2015/09/02/269-150Z21210090.jpg");
									intent.putExtras(bundle);
									startActivity(intent);
									dialogBuilder.dismiss();
								}
							})
							.setButton1Click(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Hands a GGData carrying the APK address and a display name
									// to DownloadServices under the addata extra. The service does
									// the actual download.
									addata0 = new GGData();
									addata0.setUrl("http://wap1.boxmaker.example/big/game/yizhi/324922/terraria_an.apk");
									addata0.setName("泰拉瑞亚");
									Intent regIntent = new Intent(
											GameMainPage.this,
											DownloadServices.class);
									regIntent.putExtra("addata", addata0);
									startService(regIntent);
									dialogBuilder.dismiss();
								}
							})
							.setButton2Click(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogBuilder.dismiss();
								}
							}).show();
				}
			}
		});
	}

	/**
	 * Adapter over listItemsbb. It keeps the same list object it was given, so refresh can change
	 * that list and only needs to call notifyDataSetChanged.
	 */
	public class ItemArrayAdapter extends ArrayAdapter<Item> {
		private final Context context;
		private final ArrayList<Item> values;

		public ItemArrayAdapter(Context context, ArrayList<Item> values) {
			super(context, R.layout.list_items, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.list_items, parent, false);
			TextView textView = (TextView) rowView.findViewById(R.id.label);
			ImageView imageView = (ImageView) rowView.findViewById(R.id.logo);
			Item it = values.get(position);
			if (it != null) {
				// A slot whose entry is null shows the missing-item string and "???" in place of
				// the id. Its image stays the layout default.
				if (it.item == null) {
					textView.setText((it.buffs == Buff.__ ? "" : it.buffs
							.toString())
							+ " "
							+ GameMainPage.this
									.getString(R.string.javatrans_missingno)
							+ " "
							+ it.cnt
							+ " "
							+ "("
							+ "???"
							+ ")");
				} else {
					textView.setText((it.buffs == Buff.__ ? "" : it.buffs
							.toString())
							+ " "
							+ it.item.iname
							+ " "
							+ it.cnt
							+ " "
							+ "("
							+ it.item.iid
							+ ")");
					// Only entries that have a bitmap set the image. Without one, the layout's
					// default image stays.
					if (it.item.img != null) {
						imageView.setImageBitmap(it.item.img);
					}
				}
			}
			return rowView;
		}
	}

	/**
	 * One decoded slot. It holds the resolved registry entry, which is null when none was found,
	 * the raw signed 16-bit count, and the buff.
	 */
	public class Item {
		public ItemEntry item;
		public short cnt;
		public Buff buffs;

		public Item(ItemEntry item, short cnt, Buff buffs) {
			this.item = item;
			this.cnt = cnt;
			this.buffs = buffs;
		}
	}

	private int ipos = -1;

	/**
	 * Decodes 40 slots of 5 bytes each from buf. Slot i starts at i*5 + popflag + offset. Bytes 0
	 * and 1 hold a little-endian id, bytes 2 and 3 a little-endian count, and byte 4 the buff
	 * passed to Buff.of. This must run on the UI thread because it ends with notifyDataSetChanged;
	 * getBb posts it there.
	 */
	public void refresh(boolean force) {
		corrupt = false;
		listItemsbb.clear();
		for (int i = 0; i < 40; i++) {
			// Each slot has its own try block, so one bad slot does not stop the rest. Any
			// exception drops only that slot, so the list can hold fewer than 40 rows.
			try {
				ByteBuffer bb = ByteBuffer.allocate(2);
				// Example: bytes 0x17 then 0x01 give the short 0x0117 = 279, because LITTLE_ENDIAN
				// puts the first byte in the low half.
				bb.order(ByteOrder.LITTLE_ENDIAN);
				bb.put(buf[(i * 5) + popflag + offset]);
				bb.put(buf[(i * 5 + 1) + popflag + offset]);
				// getShort(0) reads by absolute index, so the position left by the two puts does
				// not matter. clear() then resets the position so the next two puts start again at
				// index 0.
				short iid = bb.getShort(0);
				bb.clear();
				bb.put(buf[(i * 5 + 2) + popflag + offset]);
				bb.put(buf[(i * 5 + 3) + popflag + offset]);
				// Counts above 32767 come out negative, because short is signed.
				short cnt = bb.getShort(0);
				// An id that is not in basemap gives null, the next line then throws, and the
				// catch turns that into a skipped slot.
				ItemEntry ier = ir.basemap.get(iid);
				// A mismatch only sets corrupt and logs. The slot is still added with the entry
				// that was found.
				if (ier.iid != iid) {
					corrupt = true;
					Log.e("disc", "loaded "
							+ String.format("%04X", iid)
							+ ", got "
							+ String.format("%04X", ier.iid)
							+ ", plus iid is "
							+ String.format("%02X", buf[(i * 5 + 90) + offset])
							+ String.format("%02X", buf[(i * 5 + 89) + offset]));
				}
				// Buff.of maps the raw byte. A row tap later sends this buff's name and ordinal to
				// the editor.
				listItemsbb.add(new Item(ier, cnt, Buff.of(buf[(i * 5 + 4)
						+ popflag + offset])));
			} catch (Exception e) {
			}
		}
		// adapter already exists here. getBb creates it on the UI thread before starting the
		// worker thread that posts this call.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Runs on loadroot's worker thread. It lists *.player files in the game's data directory
	 * through the root shell, names each file from its path, then loads the save at position. If
	 * nothing is found, it shows the empty message instead.
	 */
	private void getCD() { // 获取存档
		listItems.clear();
		File f = new File("/data/data/com.and.games505.TerrariaPaid/files/");
		// This check uses ordinary file access. When it does not see the directory, the
		// not-installed text is shown and nothing is listed.
		if (!f.exists() || !f.isDirectory()) {
			showToast();
			return;
		}
		// Sanity checks are turned off only for this one Shell.SU.run call and are turned back on
		// right after it.
		Debug.setSanityChecksEnabled(false);
		List<String> files = Shell.SU
				.run("ls /data/data/com.and.games505.TerrariaPaid/files/*.player");
		Debug.setSanityChecksEnabled(true);
		// Each output line is taken as a path. The name runs from just after the last '/' to 18
		// characters before the end. Example: a 30-character path whose last '/' is at index 9
		// gives p = 10 and q = 12, so the name is characters 10 and 11. If p >= q, or substring
		// throws, the name is "* Unknown *".
		for (String s : files) {
			try {
				int p = s.lastIndexOf("/") + 1;
				int q = s.length() - 18;
				if (p < q) {
					listItems.add(new Playerdata(new File(s), s.substring(p, q)));
				} else {
					listItems.add(new Playerdata(new File(s), "* Unknown *"));
				}
			} catch (Throwable e) {
				listItems.add(new Playerdata(new File(s), "* Unknown *"));
			}
		}
		// listItems.get(position) throws when position is past the end. The catch only prints the
		// error, so no save is loaded in that case.
		if (listItems.size() > 0) {
			try {
				data = listItems.get(position);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Puts the part of the file name before the first '-' into the edit box,
						// then starts loading. getBb is called from this UI-thread runnable, so
						// its own UI steps run right away.
						textview.setText(listItems.get(position).file.getName()
								.split("-")[0]);
						getBb(data);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Shown through the empty view when the listing finds no save files.
					empty.setText("无存档，请创建");
				}
			});
		}
	}

	/**
	 * Must be called on the UI thread. It creates the adapter, extracts the two assets if they are
	 * missing, and shows a blocking dialog. A worker thread then checks root, builds the
	 * ItemRegistry singleton once, copies the save to temp.bin with root, reads it into buf and
	 * posts refresh. The dialog is dismissed on each exit path of the thread, including after an
	 * exception.
	 */
	private void getBb(final Playerdata player) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new adapter over the same listItemsbb replaces the old one on each load.
				adapter = new ItemArrayAdapter(GameMainPage.this, listItemsbb);
				list.setAdapter(adapter);
			}
		});
		final File data = GameMainPage.this.getApplicationContext()
				.getFilesDir();
		final File items = new File(data, "Items.txt");
		// force is false, so an existing file is kept and each asset is copied only on first use.
		extractifnex(items, "Items.txt", false);
		final File wotfile = new File(data, "uwot.bmp");
		extractifnex(wotfile, "uwot.bmp", false);
		final ProgressDialog pdi = ProgressDialog.show(GameMainPage.this,
				getString(R.string.javatrans_dialog_loader),
				getString(R.string.javatrans_werk), true);
		pdi.setCancelable(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The root check is repeated here because getBb runs its own worker thread.
					// Without root, it shows the message, closes the dialog and stops before any
					// file work.
					if (!Shell.SU.available()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										GameMainPage.this.getApplicationContext(),
										getString(R.string.javatrans_rootejj),
										Toast.LENGTH_LONG).show();
							}
						});
						pdi.dismiss();
						return;
					}

					wotimg = BitmapFactory.decodeFile(wotfile.getAbsolutePath());
					// The registry is built only when the singleton is null, so Items.txt is read
					// once per process. Later loads reuse the map even if the file has changed.
					if (ItemRegistry.instance == null) {
						ItemRegistry.instance = new ItemRegistry(
								getApplicationContext());
						Map<Short, ItemEntry> itemmap = new HashMap<Short, ItemEntry>();
						// Id 0 gets the missing-item name, so slots holding id 0 resolve to a real
						// entry instead of null.
						itemmap.put((short) 0, ItemRegistry.instance.new ItemEntry(
								(short) 0, getString(R.string.javatrans_item_missingno),
								wotimg));
						try {
							BufferedReader bufferedReader = new BufferedReader(
									new FileReader(new File(
											GameMainPage.this
													.getApplicationContext()
													.getFilesDir(), "Items.txt")));
							// Each line is split on '='. tmpp[0] must parse as a short, and
							// tmpp[1] is the name. A line that fails to parse or has no '='
							// throws, and the Throwable catch ends the whole read, keeping the
							// entries already added.
							while (true) {
								String line = bufferedReader.readLine();
								if (line == null) {
									break;
								}
								String[] tmpp = line.split("=");
								Log.i("devlog", tmpp.toString());
								// Example: the line "12=Name" stores key 12 with the name "Name".
								// A later line with the same id replaces the earlier entry,
								// because HashMap.put overwrites.
								short s = Short.parseShort(tmpp[0]);
								itemmap.put(
										s,
										ItemRegistry.instance.new ItemEntry(s,
												tmpp[1], wotimg));
							}
							bufferedReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Throwable err) {
							err.printStackTrace();
						}
						// MapSorter's sort is given an ascending key comparison, and its result is
						// merged into basemap with putAll.
						ItemRegistry.instance.basemap.putAll(new MapSorter<Short, ItemRegistry.ItemEntry>(
										itemmap) {
									@Override
									// 排序
									public int compare(Short key1,
											ItemEntry val1, Short key2,
											ItemEntry val2) {
										return key1.compareTo(key2);
									}
								}.sort());
					}
					// temp.bin in app storage is removed first, so its existence after the copy
					// shows that cat produced output.
					File t = new File(GameMainPage.this
							.getApplicationContext().getFilesDir(), "temp.bin");
					if (t.exists()) {
						t.delete();
					}
					// The save path is wrapped by shellQuote, so spaces or quotes in the file name
					// stay a single argument to cat.
					Shell.SU.run("cat " + shellQuote(player.file.getAbsolutePath()) + " > "
							+ t.getAbsolutePath());
					// If the root copy left no file, a toast reports it and the thread stops after
					// dismissing the dialog.
					if (!t.exists()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										GameMainPage.this
												.getApplicationContext(),
										"目标存档不存在", Toast.LENGTH_LONG).show();
							}
						});
						pdi.dismiss();
						return;
					}
					// The copy was made by the root shell, so its mode is opened up before this
					// process reads it with normal file streams.
					Shell.SU.run("chmod 777 " + t.getAbsolutePath());
					DataInputStream fis = new DataInputStream(
							new FileInputStream(t));
					// The buffer is sized from t.length() and filled by one read call.
					byte[] dat = new byte[(int) t.length()];
					fis.read(dat);
					fis.close();

					// buf, abs and ir are assigned here on the worker thread, before refresh,
					// which reads them, is posted to the UI thread.
					buf = dat;
					abs = player.file.getAbsolutePath();
					ir = ItemRegistry.instance;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refresh(true);
						}
					});
				} catch (Throwable e) {
					e.printStackTrace();
				}
				pdi.dismiss();
			}
		}).start();
	}

	/**
	 * Despite its name, this only sets the empty view's text. The update is posted to the UI
	 * thread because getCD calls it from a worker thread.
	 */
	private void showToast() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				empty.setText("泰拉瑞亚没有安装,请先下载安装");
			}
		});
	}

	/**
	 * Entry point for every load and reload: onCreate, each offset label, and both handled
	 * activity results call it. On a worker thread it checks root. Without root, it shows the
	 * message, makes empty the list's empty view and cancels pdicjz. With root, it cancels pdicjz
	 * and calls getCD on the same thread.
	 */
	private void loadroot() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Stored in a field so other code can see the outcome of the most recent
					// check.
					noRoot = !Shell.SU.available();
					if (noRoot) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										GameMainPage.this
												.getApplicationContext(),
										getString(R.string.javatrans_rootejj),
										Toast.LENGTH_LONG).show();
								list.setEmptyView(empty);
								if (pdicjz != null) {
									pdicjz.cancel();
								}
							}
						});
					} else {
						// Cancelled before getCD, so the label dialog is gone before getBb opens
						// its own loading dialog.
						if (pdicjz != null) {
							pdicjz.cancel();
						}
						getCD();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Finds the list, empty view and save-name box used by the loaders, and wires the change-save
	 * button and row taps.
	 */
	private void setUpMenu() {
		empty = (TextView) findViewById(R.id.empty);
		list = (ListView) findViewById(R.id.bb_list);
		textview = (EditText) findViewById(R.id.cd_edit);
		cgcd = (Button) findViewById(R.id.cgcd_btn);
		cgcd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(GameMainPage.this,"terrariacomposbox_h4");
				// Request code 80. onActivityResult reloads only when that screen returns with
				// result code 80.
				startActivityForResult(new Intent(getApplicationContext(),
						GameChangeCDpage.class), 80);
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long rowId) {
				MobclickAgent.onEvent(GameMainPage.this,"terrariacomposbox_h5");
				// getItemAtPosition returns the Item at that row. pos matches the slot index only
				// when no slot was skipped in refresh.
				Item i = (Item) list.getItemAtPosition(pos);
				// The editor gets the slot's id, list position, count, buff name and ordinal, the
				// item name, the whole file bytes and the save path. A write happens only when it
				// returns INV and ABSINV with result code 69 for request 56.
				Intent it = new Intent(getApplicationContext(),
						GameInveditActivity.class);
				it.putExtra("ID", i.item.iid);
				it.putExtra("POS", pos);
				it.putExtra("CNT", i.cnt);
				it.putExtra("buff", i.buffs.toString());
				it.putExtra("BUF", (byte) i.buffs.ordinal());
				it.putExtra("name", i.item.iname);
				it.putExtra("INV", buf);
				it.putExtra("ABSINV", abs);
				startActivityForResult(it, 56);
			}
		});
	}

	/**
	 * Copies an asset into f in 1 KB chunks when f is missing or force is true. Errors are only
	 * printed, and whatever was already written stays on disk.
	 */
	private void extractifnex(File f, String assetName, boolean force) {
		if (!f.exists() || force) {
			try {
				AssetManager asm = getApplicationContext().getAssets();
				InputStream fis = asm.open(assetName);
				DataOutputStream fos = new DataOutputStream(
						new FileOutputStream(f.getAbsoluteFile()));
				int len;
				byte[] buf = new byte[1024];
				// read returns -1 at the end of the stream, which ends the loop. A read of 0 bytes
				// would also end it.
				while ((len = fis.read(buf)) > 0) {
					fos.write(buf, 0, len);
				}
				fos.close();
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Joins lines with '\n' between them and none at the end. An empty list gives an empty string.
	 * Example: [a, b] becomes "a\nb".
	 */
	private static String joinList(List<String> lines) {
		StringBuilder sb = new StringBuilder();
		Iterator<String> i = lines.iterator();
		if (i.hasNext()) {
			sb.append(i.next());
			while (i.hasNext()) {
				sb.append('\n');
				sb.append(i.next());
			}
			return sb.toString();
		}
		return "";
	}

	// Wraps a path in single quotes so the root shell treats it as one argument
	static String shellQuote(String path) {
		// Each quote inside the path becomes close-quote, escaped quote, reopen-quote, so it's
		// becomes 'it'\''s'. A null path becomes 'null' through String.valueOf.
		return "'" + String.valueOf(path).replace("'", "'\\''") + "'";
	}

	/**
	 * Request 56 with result 69 means the editor returned changed bytes. A worker thread with root
	 * writes INV to saev.bin, copies it over the ABSINV path with cat, sets that file's mode and
	 * posts loadroot. Request 80 with result 80 only reloads. Any other combination does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent dataIntent) {
		if (requestCode == 56) {
			if (resultCode == 69) {
				final ProgressDialog pdi = ProgressDialog.show(
						GameMainPage.this, getString(R.string.javatrans_dialog_save),
						getString(R.string.javatrans_werk), true);
				pdi.setCancelable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Root is checked again here because this write runs on its own
							// thread. Without root, it shows the message and closes the dialog
							// without writing anything.
							if (!Shell.SU.available()) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.javatrans_rootejj),
												Toast.LENGTH_LONG).show();
									}
								});
								pdi.dismiss();
								return;
							}
							// The old staging file is removed first, so only the bytes written
							// next end up in it.
							File f = new File(getApplicationContext()
									.getFilesDir(), "saev.bin");
							if (f.exists()) {
								f.delete();
							}
							BufferedOutputStream bos = new BufferedOutputStream(
									new FileOutputStream(f));
							// The whole file image from the editor is written, not just one slot,
							// so the save is replaced byte for byte.
							bos.write(dataIntent.getByteArrayExtra("INV"));
							bos.flush();
							bos.close();
							// The copy goes through the root shell because the target lives in the
							// game's data directory. Only the target path is quoted.
							Shell.SU.run("cat " + f.getAbsolutePath() + " > "
									+ shellQuote(dataIntent.getStringExtra("ABSINV")));
							Shell.SU.run("chmod 777 "
									+ shellQuote(dataIntent.getStringExtra("ABSINV")));
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The reload is posted to the UI thread, and it reads back the
									// file just written. The save dialog is dismissed right after.
									loadroot();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
						pdi.dismiss();
					}
				}).start();
			}
		} else if (requestCode == 80 && resultCode == 80) {
			// This already runs on the UI thread, so the post only queues loadroot behind the
			// current work.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadroot();
				}
			});
		}
	}

	/**
	 * Runs only on the first run, as marked by cutflag in preferences. It waits 3 seconds on a
	 * background thread, queries the launcher for an existing shortcut, and posts a mission that
	 * adds one when none was found. The flag is saved before the thread starts, so a failed
	 * attempt is not retried.
	 */
	private void getAddShortCut() {
		boolean isFirstIn;
		String flagString = preferences.getString(cutflag, "");
		if ("".equals(flagString)) {
			// commit writes the flag synchronously before the thread is started.
			preferences.edit().putString(cutflag, "terrariacomposbox").commit();
			isFirstIn = true;
		} else {
			isFirstIn = false;
		}

		if (isFirstIn) {
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						LogUtil.error(e);
					}
					// flag is written here and read inside exec, so the query result reaches the
					// handler's thread through this field.
					flag = isShortCutAdded();
					Message message = Message.obtain();
					message.obj = new MessageHandler.HandlerMission() {
						@Override
						public void exec() {
							if (!flag) {
								addShortCut();
							}
						}
					};
					messageHandler.sendMessage(message);
				}
			}.start();
		}
	}

	/**
	 * Queries the launcher favorites provider for a row titled with this app's name. The authority
	 * depends on SDK level, with the older launcher used below FROYO. A null cursor or zero rows
	 * gives false.
	 */
	public boolean isShortCutAdded() {
		boolean isInstallShortcut = false;

		final ContentResolver cr = getContentResolver();
		String AUTHORITY;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			AUTHORITY = "com.android.launcher.settings";
		} else {
			AUTHORITY = "com.android.launcher2.settings";
		}

		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/favorites?notify=true");

		// The selection "title=?" is bound to the app name, so only an exact title match counts.
		Cursor c = cr.query(CONTENT_URI, new String[] { "title",
				"iconResource" },
				"title=?", new String[] { getString(R.string.app_name) }, null);

		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}

		return isInstallShortcut;
	}

	/**
	 * Broadcasts the launcher install-shortcut action with the app name, an icon chosen from the
	 * channel meta value, duplicate set to false, and an intent that starts StartPage as a
	 * launcher entry.
	 */
	public void addShortCut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getResources().getString(R.string.app_name));
		Intent.ShortcutIconResource iconRes;
		// A null channel value picks the default icon. Only the one value compared here selects
		// the other icon.
		if (StringUtils.getMetaValue(this, "UMENG_CHANNEL") != null
				&& StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals(
						"anzhi")) {
			iconRes = Intent.ShortcutIconResource.fromContext(
					getApplicationContext(), R.drawable.icon_anzhi_tlry140);
		} else {
			iconRes = Intent.ShortcutIconResource.fromContext(
					getApplicationContext(), R.drawable.icon);
		}
		// 快捷方式的图标
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		shortcut.putExtra("duplicate", false); // 不允许重复创建
		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		// These launcher flags make the shortcut behave like the app's launcher icon when it
		// resets or brings back the task.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setClass(this, StartPage.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainIntent);
		sendBroadcast(shortcut);
	}

	/**
	 * Shows the notice popup at most once per activity instance, on the first focus gain. It also
	 * requires that the channel meta value is absent or differs from the one checked, and that the
	 * vernotice preference is true, which is its default.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (StringUtils.getMetaValue(this, "UMENG_CHANNEL") == null
					|| !StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals(
							"anzhi")) {
				if (preferences.getBoolean("vernotice", true)) {
					if (isFirstShow) {
						// Waiting for focus means activity_gamemain is attached to a window, which
						// showAtLocation needs for its window token.
						new PopupWindows(GameMainPage.this, activity_gamemain);
						isFirstShow = false;
					}
				}
			}
		}

	}

	/**
	 * The constructor shows the popup itself. It inflates the notice layout, starts its animation,
	 * fills the parent, and displays at the bottom. The download button opens the APK address with
	 * a VIEW intent, and both buttons dismiss the popup.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.popupwindows_notice, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fanzhuan));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A non-null background, together with the focusable and outside-touchable flags
			// below, lets outside touches and back close the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
			Button btn_download = (Button) view.findViewById(R.id.btn_download);
			btn_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri
							.parse("http://pc1.boxmaker.example/big/game/yizhi/324922/terraria_an.apk");
					intent.setData(content_url);
					// Any app that can handle the address opens it. The popup then closes.
					startActivity(intent);
					dismiss();
				}
			});

			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * Page-start and resume calls to both analytics SDKs. They pair with the page-end and pause
	 * calls in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GameMainPage"); // 统计页面
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		// Closes the page and session timing started in onResume for both analytics SDKs.
		super.onPause();
		MobclickAgent.onPageEnd("GameMainPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
