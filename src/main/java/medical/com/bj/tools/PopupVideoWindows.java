package medical.com.bj.tools;

import android.app.Activity;
import android.view.View.OnClickListener;

import medical.com.bj.R;

/**
 * 底部弹出窗口：录像或选择视频、音频
 */
public class PopupVideoWindows extends PopupPhotoWindows {
    public PopupVideoWindows(Activity context, OnClickListener itemsOnClick) {
        super(context, R.layout.popup_video, itemsOnClick, R.id.btn_record_video, R.id.btn_pick_video);
    }
}
