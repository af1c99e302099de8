package medical.com.bj.tools;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import medical.com.bj.R;

/**
 * 底部弹出窗口：拍照或从相册选择
 */
public class PopupPhotoWindows extends PopupWindow {
    public PopupPhotoWindows(Activity context, OnClickListener itemsOnClick) {
        this(context, R.layout.popup_photo, itemsOnClick, R.id.btn_take_photo, R.id.btn_pick_photo);
    }

    protected PopupPhotoWindows(Activity context, int layout, OnClickListener itemsOnClick, int... buttons) {
        super(context.getLayoutInflater().inflate(layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int button : buttons) {
            getContentView().findViewById(button).setOnClickListener(itemsOnClick);
        }
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }
}
