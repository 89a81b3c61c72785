/*
 * Edits one inventory slot of a save. The caller passes the slot's item ID, count, buff byte and
 * display texts, plus the whole inventory bytes and their path. The item and buff buttons open
 * GameItemPage or GamefmPage, and their results replace iid and name or buf. The confirm button
 * writes the selection into the slot's five bytes and returns the array and path under result code
 * 69.
 */
package cn.lorvaria.terrariacomposbox.gametools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.terrariacomposbox.R;
import cn.lorvaria.terrariacomposbox.util.ToastUtils;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;

public class GameInveditActivity extends Activity
{

	private ImageView btnBack;
	private TextView txwp, txfm;
	private Button wpxg, fmxg, slxg, sure;
	private EditText txsl;

	String buff, name;
	/**
	 * Current selection: these start from the intent and are replaced by picker results and the
	 * count field before being written.
	 */
	short cnt, iid;
	byte buf;
	List<Map.Entry<Short, ItemRegistry.ItemEntry>> s;
	String abs;
	/**
	 * The whole inventory byte array from the intent; one slot is overwritten in place, and the
	 * array is sent back.
	 */
	byte[] bufone;
	private Intent it;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameinvediactivity);
		it = getIntent();
		iid = it.getShortExtra("ID", (short) 0);
		cnt = it.getShortExtra("CNT", (short) 0);
		buf = it.getByteExtra("BUF", (byte) 0);
		buff = it.getStringExtra("buff");
		name = it.getStringExtra("name");
		bufone = it.getByteArrayExtra("INV");
		abs = it.getStringExtra("ABSINV");
		loadview();
		loadlisten();
	}

	private void loadview()
	{
		wpxg = (Button) findViewById(R.id.wpxg);
		txwp = (TextView) findViewById(R.id.wped);
		txwp.setText(it.getStringExtra("name"));

		fmxg = (Button) findViewById(R.id.fmxg);
		txfm = (TextView) findViewById(R.id.fmed);

		txfm.setText(it.getStringExtra("buff"));
		slxg = (Button) findViewById(R.id.slxg);
		txsl = (EditText) findViewById(R.id.sled);
		txsl.setText(cnt + "");
		sure = (Button) findViewById(R.id.sure);
		btnBack = (ImageView) findViewById(R.id.btn_back);
	};

	private void loadlisten()
	{
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		wpxg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MobclickAgent.onEvent(GameInveditActivity.this,
						"terrariacomposbox_h6");
				Intent i = new Intent(getApplicationContext(),
						GameItemPage.class);
				i.putExtra("POS", getIntent().getIntExtra("POS", -1));
				// Both pickers share request code 110; onActivityResult tells them apart by result
				// code, 420 for an item and 320 for a buff.
				startActivityForResult(i, 110);
			}
		});
		fmxg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MobclickAgent.onEvent(GameInveditActivity.this,
						"terrariacomposbox_h7");
				Intent i = new Intent(getApplicationContext(),
						GamefmPage.class);
				i.putExtra("POS", getIntent().getIntExtra("POS", -1));
				startActivityForResult(i, 110);
			}
		});

		sure.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// isNumeric rejects a minus sign, so no negative count gets through, but empty
				// text passes.
				if (isNumeric(txsl.getText().toString()))
				{

					// Each slot takes five bytes starting at offset GameMainPage.popflag: the ID
					// low and high bytes, the count low and high bytes, then the buff byte. Slot 3
					// fills popflag+15 to popflag+19.
					int pos = getIntent().getIntExtra("POS", 0);
					ByteBuffer bb = ByteBuffer.allocate(2);

					// Little-endian puts the low byte first: ID 300 (0x012C) becomes 0x2C, then
					// 0x01.
					bb.order(ByteOrder.LITTLE_ENDIAN);
					bb.putShort(iid);

					bufone[pos * 5 + GameMainPage.popflag + 0] = bb.get(0);
					bufone[pos * 5 + GameMainPage.popflag + 1] = bb.get(1);
					// Resets the position to 0 so the count's putShort reuses the same two bytes
					// instead of overflowing the 2-byte buffer.
					bb.clear();
					try
					{
						// Empty text, or a digit string beyond the short range such as 70000,
						// throws here and becomes 999.
						cnt = Short.valueOf(txsl.getText().toString());
					} catch (Exception e)
					{
						cnt = 999;
					}
					if (cnt > 999)
					{
						cnt = 999;
					}

					if (cnt < 0)
					{
						cnt = 0;
					}
					bb.putShort(cnt);
					bufone[pos * 5 + GameMainPage.popflag + 2] = bb.get(0);
					bufone[pos * 5 + GameMainPage.popflag + 3] = bb.get(1);
					bufone[pos * 5 + GameMainPage.popflag + 4] = buf;
					Intent i = new Intent();
					i.putExtra("INV", bufone);
					i.putExtra("ABSINV", getIntent().getStringExtra("ABSINV"));

					setResult(69, i);
					finish();
					return;

				} else
				{

					ToastUtils.show(
							getApplicationContext(),
							"数量必须在0~999中选择");
					return;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);

		// A picker closed by its back button sets neither code, so data, which may then be null,
		// is not read and the fields stay as they were.
		switch (resultCode)
		{
			case 320 :

				buf = data.getByteExtra("buf", (byte) 0);
				txfm.setText(data.getStringExtra("bufname"));

				break;
			case 420 :
				name = data.getStringExtra("name");
				txwp.setText(name);
				iid = data.getShortExtra("ID", (short) 0);

				break;
		}
	}

	public void close(View v)
	{
		setResult(RESULT_OK);

		finish();
	}

	public void save(View v)
	{
		Intent i = new Intent();
		i.putExtra("POS", getIntent().getIntExtra("POS", -1));


		// A missing item or a zero count clears the whole slot: ID, count and buff all go back as
		// 0.
		if (iid == 0 || cnt == 0)
		{
			i.putExtra("ID", (short) 0);
			i.putExtra("CNT", (short) 0);
			i.putExtra("BUF", (byte) 0);

		} else
		{
			i.putExtra("ID", iid);
			i.putExtra("CNT", cnt);
			i.putExtra("BUF", buf);

		}
		setResult(420, i);

		finish();
	}

	public static boolean isNumeric(String str)
	{
		// Scans from the last character down; an empty string makes no pass and returns true.
		for (int i = str.length(); --i >= 0;)
		{
			if (!Character.isDigit(str.charAt(i)))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("GameInveditActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("GameInveditActivity");
		MobclickAgent.onPause(GameInveditActivity.this);
		StatService.onPause(this);
	}
}
