/*
 * Shows the update screen before the game starts and drives a download with the help of Updater.
 * onCreate sets view positions in code from the screen size, hides all controls, then posts
 * message -1 after 100 ms. The handler's default branch either asks the user to confirm a large
 * update or starts the download at once. The download runs on a worker thread that reports back
 * through the same handler. Code 0 opens GameActivity and closes this screen and CakeShopActivity,
 * code 2 moves the progress bar, and codes 3 to 7 show an error text. showStart switches the
 * controls between three modes, and the buttons restart, quit or begin the download.
 */
package com.rendarex.update;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendarex.cakeshop.CakeShopActivity;

import java.math.BigDecimal;

import org.cocos2dx.lib.Cocos2dxBaseActivity;

public class UpdateActivity extends Cocos2dxBaseActivity {
	
	private static UpdateActivity sContext = null;
	private TextView mTextView = null;
	private ProgressBar mProgressBar = null;
	private Button mBtnReStart = null; // 再次尝试
	private Button mBtnLeft = null; // 退出
	private Button mBtnRight = null; // 下载
	private Updater mUpdater = null;
	public static long totalSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = UpdateActivity.this;
		// Layout and views are looked up by resource name at run time rather than through
		// generated R constants.
		setContentView(sContext.getResources().getIdentifier("game_update",
				"layout", sContext.getPackageName()));
		View view = getWindow().getDecorView();
		view.setBackgroundColor(0xFF000000);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int widthPixels = metric.widthPixels;
		int heightPixels = metric.heightPixels;
		
		ImageView imgViewLogo = (ImageView) findViewById(sContext.getResources()
				.getIdentifier("img_logo", "id", sContext.getPackageName()));
		android.widget.AbsoluteLayout.LayoutParams params = (android.widget.AbsoluteLayout.LayoutParams) imgViewLogo.getLayoutParams();
		// The logo fills the whole screen, so x and y work out to 0. On a 1280x720 screen, x = 640
		// - 640 = 0 and the size is 1280x720.
		params.width = widthPixels;
		params.height = heightPixels;
		params.x = widthPixels / 2 - (params.width / 2);
		params.y = heightPixels / 2 - (params.height / 2);
		imgViewLogo.setLayoutParams(params);
		
		Rect rectLogo = new Rect(params.x, params.y, params.x + params.width,
				params.y + params.height);
		
		// 进度条
		mProgressBar = (ProgressBar) findViewById(sContext.getResources().getIdentifier("pro_update", "id", sContext.getPackageName()));
		android.widget.AbsoluteLayout.LayoutParams params_prog = (android.widget.AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
		// The bar is centred horizontally with its top 50 px below the screen centre. On a 720 px
		// high screen, y = 360 + 50 = 410.
		params_prog.x = widthPixels / 2 - (params_prog.width / 2);
		params_prog.y = heightPixels / 2 + 50;
		mProgressBar.setLayoutParams(params_prog);
		mProgressBar.setProgress(0);

		Rect rectProg = new Rect(params_prog.x, params_prog.y, params_prog.x + params_prog.width,
				params_prog.y + params_prog.height);
		
		LinearLayout lineLayText = (LinearLayout) findViewById(sContext.getResources()
				.getIdentifier("lay_update", "id", sContext.getPackageName()));
		android.widget.AbsoluteLayout.LayoutParams params_lineText = (android.widget.AbsoluteLayout.LayoutParams) lineLayText.getLayoutParams();
		params_lineText.width = widthPixels;
		params_lineText.x = 0;
		// The text row spans the full width just under the bar, 10 px below its bottom edge.
		params_lineText.y = rectProg.bottom + 10;
		lineLayText.setLayoutParams(params_lineText);
		
		// Serves as a percentage scale until a progress message supplies DOWNLOAD_TOTAL_SIZE,
		// which replaces it with a byte count.
		mProgressBar.setMax(100);
		mTextView = (TextView) findViewById(sContext.getResources().getIdentifier(
				"txt_update", "id", sContext.getPackageName()));
		mTextView.setText("");

		LinearLayout lineLay = (LinearLayout) findViewById(sContext.getResources()
				.getIdentifier("lay_btn", "id", sContext.getPackageName()));
		android.widget.AbsoluteLayout.LayoutParams params_line = (android.widget.AbsoluteLayout.LayoutParams) lineLay.getLayoutParams();
		params_line.width = widthPixels;
		params_line.x = 0;
		// Both button rows sit 100 px under the bar at the same spot. showStart makes only one
		// row's buttons visible at a time.
		params_line.y = rectProg.bottom + 100;
		lineLay.setLayoutParams(params_line);
		
		mBtnReStart = (Button) findViewById(sContext.getResources().getIdentifier(
				"btn_start", "id", sContext.getPackageName()));
		mBtnReStart.setOnClickListener(new ButtonClick());
		
		lineLay = (LinearLayout) findViewById(sContext.getResources()
				.getIdentifier("lay_btn_other", "id", sContext.getPackageName()));
		params_line = (android.widget.AbsoluteLayout.LayoutParams) lineLay.getLayoutParams();
		params_line.width = widthPixels;
		params_line.x = 0;
		params_line.y = rectProg.bottom + 100;
		lineLay.setLayoutParams(params_line);
		
		mBtnLeft = (Button) findViewById(sContext.getResources().getIdentifier(
				"btn_left", "id", sContext.getPackageName()));
		mBtnLeft.setOnClickListener(new ButtonClick());
		mBtnRight = (Button) findViewById(sContext.getResources().getIdentifier(
				"btn_right", "id", sContext.getPackageName()));
		mBtnRight.setOnClickListener(new ButtonClick());

		// Must run after every button and the bar have been looked up, since it touches all of
		// them.
		showStart(-1);
		
		mUpdater = new Updater(this);
		// Message -1 matches no case, so it goes to the default branch, which makes the
		// confirm-or-download decision.
		mHandler.sendEmptyMessageDelayed(-1, 100);
	}
	
	/**
	 * A message may carry any mix of these keys. Total and downloaded sizes arrive as long values
	 * and are cast to int for the ProgressBar.
	 */
	private void onDownloadProgress(Bundle data) {
		if (data.containsKey("DOWNLOAD_FILE")) {
			mTextView.setText(sContext.getResources().getIdentifier(
					"update_file_assert", "string", sContext.getPackageName()));
		}
		if (data.containsKey("DOWNLOAD_TOTAL_SIZE")) {
			mProgressBar.setMax((int) data.getLong("DOWNLOAD_TOTAL_SIZE"));
		}
		if (data.containsKey("DOWN_LOAD_SIZE")) {
			int proVal = (int) data.getLong("DOWN_LOAD_SIZE");
			mProgressBar.setProgress(proVal);
		}
	}

	/**
	 * Shows the bar and the retry button, then runs Updater.update off the main thread. An
	 * exception thrown there is only logged, and no message is sent from this catch.
	 */
	private void startDownload() {
		showStart(1);
		new Thread(new Runnable() {
			public void run() {
				try {
					Log.e("Updater", "default-----------------------UpdateActivity--handleMessage--what:");
					mUpdater.update(mHandler);
				} catch (Exception e) {
					Log.e("Updater", "default-----------------------UpdateActivity--update error:");
				}
			}
		}).start();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper. Messages posted by the download thread therefore update views on the main thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Update finished: opens the game, then finishes both this activity and the launcher
			// CakeShopActivity.
			case 0:
				mUpdater = null;
				mTextView.setText(sContext.getResources().getIdentifier(
						"update_no_error", "string", sContext.getPackageName()));
				Intent intent = new Intent(UpdateActivity.this, GameActivity.class);
				startActivity(intent);
				UpdateActivity.this.finish();
				CakeShopActivity.finishMe();
				break;
			case 2:
				onDownloadProgress(msg.getData());
				break;
			// Codes 3 to 7 only replace the status text. The buttons stay as they are, so the
			// retry button shown by startDownload remains available.
			case 3:
				mTextView.setText(sContext.getResources().getIdentifier(
						"update_network", "string", sContext.getPackageName()));
				break;
			case 4:
				mTextView.setText(sContext.getResources().getIdentifier(
						"update_no_compatible", "string", sContext.getPackageName()));
				break;
			case 5:
				mTextView.setText(sContext.getResources().getIdentifier(
						"update_parse_local_data", "string", sContext.getPackageName()));
				break;
			case 6:
				mTextView.setText(sContext.getResources().getIdentifier(
						"update_parse_remote_data", "string", sContext.getPackageName()));
				break;
			case 7:
				mTextView.setText(sContext.getResources().getIdentifier(
						"update_download_file", "string", sContext.getPackageName()));
				break;
			// Handles the initial -1 and any code without its own case. CakeShopActivity.totalSize
			// is read as bytes.
			default:
				// 更新包超过6MB时先询问用户,否则直接下载
				float size1 = (float) (CakeShopActivity.totalSize / 1024.0 / 1024.0);
				if(size1 > 6.0)
				{
					showStart(0);
					String strSize = sContext.getString(sContext.getResources().getIdentifier(
							"update_file_size", "string", sContext.getPackageName()));
					BigDecimal bigDecimal = new BigDecimal(size1);
					// Rounds to two decimals, half up, for display. For example, 6.4567 becomes
					// 6.46, and the message reads update_file_size + "6.46" +
					// update_file_size_end.
					float sizes = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
					strSize = strSize + String.valueOf(sizes);
					strSize = strSize + sContext.getString(sContext.getResources().getIdentifier(
							"update_file_size_end", "string", sContext.getPackageName()));
					mTextView.setText(strSize);
				} else {
					startDownload(); // 开始下载
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The launch is requested before the process is killed, so the system can bring
	 * CakeShopActivity up again in a fresh process.
	 */
	private void restartApp() {
		Intent i = new Intent(this, CakeShopActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		Process.killProcess(Process.myPid());
	}
	
	/**
	 * -1 hides everything, 1 shows the progress bar with the retry button, and any other value
	 * shows the quit and download buttons without the bar.
	 */
	private void showStart(int isShow) {
		if (isShow == -1) {
			mBtnReStart.setClickable(false);
			mBtnReStart.setVisibility(View.INVISIBLE);
			mBtnLeft.setClickable(false);
			mBtnLeft.setVisibility(View.INVISIBLE);
			mBtnRight.setClickable(false);
			mBtnRight.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		} else if (isShow == 1) {
			mProgressBar.setVisibility(View.VISIBLE);
			mBtnReStart.setClickable(true);
			mBtnReStart.setVisibility(View.VISIBLE);
			mBtnLeft.setClickable(false);
			mBtnLeft.setVisibility(View.INVISIBLE);
			mBtnRight.setClickable(false);
			mBtnRight.setVisibility(View.INVISIBLE);
		} else {
			mProgressBar.setVisibility(View.INVISIBLE);
			mBtnReStart.setClickable(false);
			mBtnReStart.setVisibility(View.INVISIBLE);
			mBtnLeft.setClickable(true);
			mBtnLeft.setVisibility(View.VISIBLE);
			mBtnRight.setClickable(true);
			mBtnRight.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Button ids are resolved by name on every click and compared with the clicked view's id. A
	 * view matching none of the three ids does nothing.
	 */
	class ButtonClick implements View.OnClickListener {
		public void onClick(View v) {
			int id = v.getId();
			int startId = sContext.getResources().getIdentifier(
					"btn_start", "id", sContext.getPackageName());
			int leftId = sContext.getResources().getIdentifier(
					"btn_left", "id", sContext.getPackageName());
			int rightId = sContext.getResources().getIdentifier(
					"btn_right", "id", sContext.getPackageName());
			if (id == startId) {
				sContext.restartApp();
			} else if (id == leftId) {
				// Quit closes the launcher activity as well as this one.
				CakeShopActivity.finishMe();
				sContext.finish();
			} else if (id == rightId) {
				sContext.startDownload(); // 开始下载
			}
		}
	}
}
