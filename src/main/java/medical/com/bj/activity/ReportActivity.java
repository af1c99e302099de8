/*
 * Lets the user attach up to eight photos and four videos to a report and then upload them with an
 * id read from the "url" intent extra. Tapping an add slot records the slot number and view id,
 * opens a popup to choose camera or gallery, and starts an activity for result. onActivityResult
 * stores the returned Uri in photos or videos at slot minus one and draws a thumbnail into the
 * recorded view. Submitting converts the Uris to files and calls the report API on a background
 * thread, then posts the outcome back to the main thread. Success, the back key and the back
 * button all return to WebViewActivity and finish this screen.
 */
package medical.com.bj.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import medical.com.bj.MainApplication;
import medical.com.bj.R;
import medical.com.bj.api.AppApi;
import medical.com.bj.entity.ApiResult;
import medical.com.bj.tools.PopupPhotoWindows;
import medical.com.bj.tools.PopupVideoWindows;
import medical.com.bj.tools.SystemTools;
import medical.com.bj.tools.ToastUtil;
import medical.com.bj.tools.Tools;

/**
 * 举报
 */
public class ReportActivity extends Activity implements OnClickListener {
	/**
	 * The suffixes are used twice: once to build the capture file name and again in
	 * onActivityResult to rebuild that same name, so both uses must agree.
	 */
	private static final String IMG_SUFFIX = ".jpg";
	private static final String VIDEO_SUFFIX = ".mp4";
	private ProgressBar progressBar = null;

	private FrameLayout bgfl;
	private PopupPhotoWindows uploadPhotoWindow;
	private PopupVideoWindows uploadVideoWindow;

	/**
	 * Both directories are relative to external storage and are created on demand before each
	 * camera capture.
	 */
	private String localTempImgDir = "rep/img";
	private String localTempVideoDir = "rep/video";
	/**
	 * The timestamp is fixed when the activity is constructed, so every capture in this instance
	 * shares one prefix and names differ only by view id. For example, curTime 5000 and view id 7
	 * give "5000_7.jpg", and retaking in that slot reuses the same file.
	 */
	private long curTime = System.currentTimeMillis();
	/**
	 * The view id and the 1-based slot are always set together in onClick before a picker opens.
	 * They are the only link from an asynchronous result back to its slot, and the initial value 1
	 * matches no add view.
	 */
	private int curPhotoViewId = 1;
	private int curPhotoSlot = 1;
	private int curVideoViewId = 1;
	private int curVideoSlot = 1;
	/**
	 * Index is slot minus one, so a null entry means the slot is empty; photos holds 8 slots and
	 * videos holds 4.
	 */
	private Uri[] photos = new Uri[8];
	private Uri[] videos = new Uri[4];

	/**
	 * Falls back to 3 when no "url" extra is given; it is sent as the report id in submit.
	 */
	private int id = 3;
	private String urlReg = "";
	/**
	 * Passed as "loadUrl" to WebViewActivity after a successful upload.
	 */
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		// 参数载入
		urlReg = getIntent().getStringExtra("url");
		initParam();
		progressBar = (ProgressBar) findViewById(R.id.progressBar2);
		progressBar.setVisibility(View.GONE);
		bgfl = (FrameLayout) findViewById(R.id.overflow_rl);
		bgfl.setVisibility(View.GONE);
		// Any failure while installing the custom action bar only prints a stack trace, so the
		// screen still opens without that title.
		try {
			View customView = LayoutInflater.from(this).inflate(R.layout.actionbar_title_report,
					null);
			ActionBar actionBar = this.getActionBar();
			actionBar.setCustomView(customView);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setDisplayShowCustomEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 将finishActivity加入到数组, 用于关闭应用
		MainApplication.getInstance().addActivity(this);
	}

	// 解析地址传递过来的参数
	private void initParam() {
		if (!Tools.isEmpty(urlReg)) {
			// The id value and url each run to the next "&" or the end.
			// For example "id=12&url=abc" gives id 12 and url "abc". With no extra, id stays 3 and
			// url stays empty.
			int p = urlReg.indexOf("id=");
			int pe = urlReg.indexOf("&", p);
			if (pe < 0) {
				pe = urlReg.length();
			}
			// The "&" search starts at the key's own position, so an "&" that belongs to an
			// earlier parameter is not taken as the end of this value.
			id = Tools.stringToInt(urlReg.substring(p + 3, pe));
			int p1 = urlReg.indexOf("url=");
			int p1e = urlReg.indexOf("&", p1);
			if (p1e < 0) {
				p1e = urlReg.length();
			}
			url = urlReg.substring(p1 + 4, p1e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		// Add cases record the slot and view id and then open a popup. Delete cases null the array
		// entry and restore the placeholder drawable, sj_08 for photos and sj_09 for videos.
		switch (v.getId()) {
		case R.id.report_back: {
			// This intent carries no "loadUrl", unlike the one sent after a successful submit.
			Intent intent = new Intent(this, WebViewActivity.class);
			startActivity(intent);
			this.finish();
			break;
		}
		// 图片
		case R.id.add_pic_1:
			curPhotoSlot = 1;
			curPhotoViewId = v.getId();
			clickOpenPhoto();
			break;
		case R.id.del_pic_1: {
			photos[0] = null;
			ImageView imageView = (ImageView) findViewById(R.id.add_pic_1);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.sj_08));
			break;
		}
		case R.id.add_pic_2:
			curPhotoSlot = 2;
			curPhotoViewId = v.getId();
			clickOpenPhoto();
			break;
		case R.id.del_pic_2: {
			photos[1] = null;
			ImageView imageView = (ImageView) findViewById(R.id.add_pic_2);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.sj_08));
			break;
		}
		case R.id.add_pic_3:
			curPhotoSlot = 3;
			curPhotoViewId = v.getId();
			clickOpenPhoto();
			break;
		case R.id.del_pic_3: {
			photos[2] = null;
			ImageView imageView = (ImageView) findViewById(R.id.add_pic_3);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.sj_08));
			break;
		}
		case R.id.add_pic_4:
			curPhotoSlot = 4;
			curPhotoViewId = v.getId();
			clickOpenPhoto();
			break;
		case R.id.del_pic_4: {
			photos[3] = null;
			ImageView imageView = (ImageView) findViewById(R.id.add_pic_4);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.sj_08));
			break;
		}
		case R.id.add_pic_5:
			curPhotoSlot = 5;
			curPhotoViewId = v.getId();
			clickOpenPhoto();
			break;
		case R.id.del_pic_5: {
			photos[4] = null;
			ImageView imageView = (ImageView) findViewById(R.id.add_pic_5);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.sj_08));
			break;
		}
		case R.id.add_pic_6:
			curPhotoSlot = 6;
			curPhotoViewId = v.getId();
			clickOpenPhoto();
			break;
		case R.id.del_pic_6: {
			photos[5] = null;
			ImageView imageView = (ImageView) findViewById(R.id.add_pic_6);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.sj_08));
			break;
		}
		case R.id.add_pic_7:
			curPhotoSlot = 7;
			curPhotoViewId = v.getId();
			clickOpenPhoto();
			break;
		case R.id.del_pic_7: {
			photos[6] = null;
			ImageView imageView = (ImageView) findViewById(R.id.add_pic_7);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.sj_08));
			break;
		}
		case R.id.add_pic_8:
			curPhotoSlot = 8;
			curPhotoViewId = v.getId();
			clickOpenPhoto();
			break;
		case R.id.del_pic_8: {
			photos[7] = null;
			ImageView imageView = (ImageView) findViewById(R.id.add_pic_8);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.sj_08));
			break;
		}
		// 视频
		case R.id.add_video_1:
			curVideoSlot = 1;
			curVideoViewId = v.getId();
			clickOpenVideo();
			break;
		case R.id.del_video_1: {
			videos[0] = null;
			ImageView imageView = (ImageView) findViewById(R.id.add_video_1);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.sj_09));
			break;
		}
		case R.id.add_video_2:
			curVideoSlot = 2;
			curVideoViewId = v.getId();
			clickOpenVideo();
			break;
		case R.id.del_video_2: {
			videos[1] = null;
			ImageView imageView = (ImageView) findViewById(R.id.add_video_2);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.sj_09));
			break;
		}
		case R.id.add_video_3:
			curVideoSlot = 3;
			curVideoViewId = v.getId();
			clickOpenVideo();
			break;
		case R.id.del_video_3: {
			videos[2] = null;
			ImageView imageView = (ImageView) findViewById(R.id.add_video_3);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.sj_09));
			break;
		}
		case R.id.add_video_4:
			curVideoSlot = 4;
			curVideoViewId = v.getId();
			clickOpenVideo();
			break;
		case R.id.del_video_4: {
			videos[3] = null;
			ImageView imageView = (ImageView) findViewById(R.id.add_video_4);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.sj_09));
			break;
		}
		// 提交按钮
		case R.id.report_submit:
			// Submission starts only when at least one array passes the Tools.isEmpty check;
			// otherwise a toast asks for media.
			if (checkUploadNotEmpty()) {
				submit();
			} else {
				ToastUtil.show(this, "请选择要上传的图片、音频或视频");
			}
			break;
		default:
			break;
		}
	}

	private boolean checkUploadNotEmpty() {
		// The result comes from Tools.isEmpty applied to each array and is true when either array
		// is judged non-empty.
		if (!Tools.isEmpty(videos) || !Tools.isEmpty(photos)) {
			return true;
		}
		return false;
	}

	private void submit() {
		// The overlay and progress bar stay visible until message 1 reaches the handler field, on
		// both the success and the failure path.
		bgfl.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		// This handler is created on the main thread, because submit runs from onClick, so posted
		// runnables run on the UI thread.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				try {
					// Null slots are passed to getFromUris as they are, so removed or never-filled
					// slots stay in both arrays.
					final File[] photosF = SystemTools.getFromUris(getApplicationContext(), photos);
					final File[] videosF = SystemTools.getFromUris(getApplicationContext(), videos);
					final ApiResult apiResult = AppApi.getInstance().reportImgsAndVideos(id, photosF,
							videosF);
					handler.post(new Runnable() {
						public void run() {
							if (apiResult != null && apiResult.isResults()) {
								ToastUtil.show(getApplicationContext(), "举报成功");
								// 刷新网页
								Intent it = new Intent();
								it.putExtra("loadUrl", url);
								it.setClass(getApplication(), WebViewActivity.class);
								startActivity(it);
								ReportActivity.this.finish();
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
							} else {
								ToastUtil.show(getApplicationContext(), "举报失败");
							}
							// 隐藏进度遮罩
							Message msg = new Message();
							msg.what = 1;
							ReportActivity.this.handler.sendMessage(msg);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						public void run() {
							ToastUtil.show(getApplicationContext(), "举报失败");
							ReportActivity.this.handler.sendEmptyMessage(1);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Created during field initialisation on the main thread's looper. Only what == 1 is handled,
	 * and it hides both the overlay and the progress bar.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 1:
					bgfl.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		}

	};

	private void clickOpenPhoto() {
		// A new popup is built on each tap and anchored at bottom centre of R.id.main; its buttons
		// report to photoOnClick.
		uploadPhotoWindow = new PopupPhotoWindows(this, photoOnClick);
		// 显示窗口
		uploadPhotoWindow.showAtLocation((View) this.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	private void clickOpenVideo() {
		uploadVideoWindow = new PopupVideoWindows(this, videoOnClick);
		// 显示窗口
		uploadVideoWindow.showAtLocation((View) this.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	// 为弹出窗口实现监听类
	private OnClickListener photoOnClick = new OnClickListener() {

		// The popup is dismissed first. Take-photo maps to the camera (1) and pick-photo to the
		// gallery (2), and any other id also falls through to the camera.
		public void onClick(View v) {
			uploadPhotoWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				addPhoto(1);
				break;
			case R.id.btn_pick_photo:
				addPhoto(2);
				break;
			default:
				addPhoto(1);
				break;
			}
		}
	};
	private OnClickListener videoOnClick = new OnClickListener() {

		// The way numbers are reversed compared with photos: record goes to 2 (camera) and pick
		// goes to 1 (gallery). Any other id only dismisses the popup.
		public void onClick(View v) {
			uploadVideoWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_record_video:
				addVideo(2);
				break;
			case R.id.btn_pick_video:
				addVideo(1);
				break;
			default:
				break;
			}
		}
	};

	private void addPhoto(int way) {
		switch (way) {
		case 1:
			savePhotoLocal();
			break;
		case 2: {
			// 添加本地图片
			Intent intent = new Intent();
			// Request code 2 marks a gallery photo in onActivityResult.
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 2);
			break;
		}
		default:
			break;
		}

	}

	private void addVideo(int way) {
		switch (way) {
		case 1: {
			// 添加本地
			Intent intent = new Intent();
			// Request code 3 marks a picked video in onActivityResult, which then resolves it
			// through the media store.
			intent.setType("video/*;audio/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 3);

			break;
		}
		case 2:
			saveVideoLocal();
			break;
		default:
			break;
		}
	}

	private void savePhotoLocal() {
		try {
			// The camera app is given a file Uri through EXTRA_OUTPUT and writes the picture
			// there; onActivityResult rebuilds the same path for request code 1.
			File dir = new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String localTempImgFileName = curTime + "_" + curPhotoViewId + IMG_SUFFIX;
			File f = new File(dir, localTempImgFileName);// localTempImgDir和localTempImageFileName是自己定义的名字
			Uri uri = Uri.fromFile(f);
			intent.putExtra("orientation", 0); // 照片默认方向
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException ex) {
			ToastUtil.show(this, "未找到存储空间");
			return;
		}
	}

	private void saveVideoLocal() {
		try {
			// This mirrors savePhotoLocal using the video directory and request code 4. Here any
			// exception is only printed.
			File dir = new File(Environment.getExternalStorageDirectory() + "/" + localTempVideoDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			String localTempVideoFileName = curTime + "_" + curVideoViewId + VIDEO_SUFFIX;
			File f = new File(dir, localTempVideoFileName);// localTempVideoDir和localTempVideoFileName是自己定义的名字
			Uri uri = Uri.fromFile(f);
			intent.putExtra("orientation", 0); // 默认方向
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip every case and leave the slots unchanged. The request
		// codes are 1 for camera photo, 2 for gallery photo, 3 for picked video and 4 for recorded
		// video.
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = null;
			switch (requestCode) {
			case 1:
				// Must match the name built in savePhotoLocal, since curTime and curPhotoViewId have
				// not changed since the capture started.
				String localTempImgFileName = curTime + "_" + curPhotoViewId + IMG_SUFFIX;
				File f = new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir
						+ "/" + localTempImgFileName);
				try {
					// insertImage copies the captured file into the media store and returns a
					// content Uri string; that content Uri is stored, not the file path. A missing
					// file throws FileNotFoundException and leaves the slot unchanged.
					uri = Uri
							.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
									f.getAbsolutePath(), null, null));
					// showPhoto handles its own errors, so the slot on the next line is filled
					// even when the thumbnail cannot be drawn.
					showPhoto(uri);
					photos[curPhotoSlot - 1] = uri;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// The picker returns a content Uri, which is stored directly.
				uri = data.getData();
				Log.e("uri", uri.toString());
				showPhoto(uri);
				photos[curPhotoSlot - 1] = uri;
				break;
			case 3:
				uri = data.getData();
				showVideo(uri, 1);
				videos[curVideoSlot - 1] = uri;
				break;
			case 4:
				String localTempVideoFileName = curTime + "_" + curVideoViewId + VIDEO_SUFFIX;
				File videoFile = new File(Environment.getExternalStorageDirectory() + "/" + localTempVideoDir
						+ "/" + localTempVideoFileName);
				try {
					// Uri.parse on a plain absolute path yields a Uri whose getPath returns that
					// path, which is what showVideo type 2 reads.
					uri = Uri.parse(videoFile.getAbsolutePath());
					showVideo(uri, 2);
					videos[curVideoSlot - 1] = uri;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		// super is called for every request code and result, after the slot handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The image is opened through the content resolver, so both content Uris and media store Uris
	 * work here. The full bitmap is decoded before it is reduced to the thumbnail.
	 */
	private void showPhoto(Uri uri) {
		try {
			ContentResolver cr = this.getContentResolver();

			InputStream in = cr.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			ImageView imageView = null;
			// The ImageView is found by the stored view id, so curPhotoViewId must still be set from
			// the last add tap.
			switch (curPhotoViewId) {
			case R.id.add_pic_1:
				imageView = (ImageView) findViewById(R.id.add_pic_1);
				break;
			case R.id.add_pic_2:
				imageView = (ImageView) findViewById(R.id.add_pic_2);
				break;
			case R.id.add_pic_3:
				imageView = (ImageView) findViewById(R.id.add_pic_3);
				break;
			case R.id.add_pic_4:
				imageView = (ImageView) findViewById(R.id.add_pic_4);
				break;
			case R.id.add_pic_5:
				imageView = (ImageView) findViewById(R.id.add_pic_5);
				break;
			case R.id.add_pic_6:
				imageView = (ImageView) findViewById(R.id.add_pic_6);
				break;
			case R.id.add_pic_7:
				imageView = (ImageView) findViewById(R.id.add_pic_7);
				break;
			case R.id.add_pic_8:
				imageView = (ImageView) findViewById(R.id.add_pic_8);
				break;
			default:
				break;
			}
			// extractThumbnail scales and centre-crops the bitmap to 120 by 120 pixels before it
			// is set on the slot view.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 120, 120);// 获取缩略图
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type 1 means a content Uri, which is resolved to a file path through the media store. Type 2
	 * means a Uri built from a file path, whose getPath is used directly.
	 */
	private void showVideo(Uri uri, int type) {
		String filepath = "";
		try {
			if (type == 1) {
				filepath = uri2filePath(uri);
			} else {
				filepath = uri.getPath();
			}
			Log.d("filepath=", filepath);
			MediaMetadataRetriever media = new MediaMetadataRetriever();
			media.setDataSource(filepath);
			Bitmap bitmap = media.getFrameAtTime();
			// The retriever is released before any UI work. Errors in resolving the path or
			// reading the frame are only printed, and the slot is still filled by the caller.
			media.release();

			ImageView imageView = null;
			switch (curVideoViewId) {
			case R.id.add_video_1:
				imageView = (ImageView) findViewById(R.id.add_video_1);
				break;
			case R.id.add_video_2:
				imageView = (ImageView) findViewById(R.id.add_video_2);
				break;
			case R.id.add_video_3:
				imageView = (ImageView) findViewById(R.id.add_video_3);
				break;
			case R.id.add_video_4:
				imageView = (ImageView) findViewById(R.id.add_video_4);
				break;
			default:
				break;
			}
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);// 设置视频缩略图
			} else {
				// When no frame can be read, the placeholder image stays and only a toast is
				// shown.
				ToastUtil.show(this, "获取视频缩略图失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String uri2filePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to this activity's lifecycle. The path is read from the
		// data column of the first row.
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(index);
		return path;
	}

	@Override
	public void onBackPressed() {
		// The default back behaviour is replaced: back opens WebViewActivity without a "loadUrl"
		// extra and then finishes this activity.
		Intent it = new Intent(this, WebViewActivity.class);
		startActivity(it);
		this.finish();
	}

	// 响应统计
	@Override
	public void onResume() {
		// Paired with the call in onPause so the analytics session is opened and closed for each
		// visible period.
		super.onResume();
		// 友盟响应时间统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟响应时间统计
		MobclickAgent.onPause(this);
	}

}
