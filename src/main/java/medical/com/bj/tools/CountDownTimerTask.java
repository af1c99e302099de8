package medical.com.bj.tools;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.TimerTask;

/**
 * 验证码倒计时：每秒发送消息2（ctime为剩余秒数），结束时发送消息1
 */
public class CountDownTimerTask extends TimerTask {
    private static final int SECONDS = 60;
    private final Handler handler;

    public CountDownTimerTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        for (int left = SECONDS - 1; left > 0; left--) {
            SystemClock.sleep(1000);
            Message msg = handler.obtainMessage(2);
            msg.getData().putInt("ctime", left);
            handler.sendMessage(msg);
        }
        SystemClock.sleep(1000);
        handler.sendEmptyMessage(1);
    }
}
