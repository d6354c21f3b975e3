package com.ly.statistics.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ly.statistics.entity.ClickEntity;
import com.ly.statistics.entity.ClickQueue;
import com.ly.statistics.entity.TaskEntity;
import com.ly.statistics.model.ClickModel;
import com.ly.statistics.util.LogUtils;

// 上传事件的线程
public class ClickThread extends Thread {

    private static final String TAG = ClickThread.class.getSimpleName();

    private final int SLEEP_TIME = 1000; // 线程休眠时间

    private ClickQueue mClickQueue;

    private ClickModel mClickModel;

    private boolean isStop;

    private Context mContext;

    public ClickThread(Context context) {
        isStop = false;
        mContext = context;

        mClickQueue = ClickQueue.getInstance();
        mClickModel = new ClickModel();
    }

    @Override
    public void run() {
        // The thread holds its own monitor for the whole loop. wait() releases it, so notifyThread
        // can get the lock and wake this thread.
        synchronized (this) {
            // isStop is checked only between tasks. Setting it does not wake a waiting thread, and
            // once the loop exits, tasks still in the queue stay there.
            while (!isStop) {
                TaskEntity taskEntity = mClickQueue.getTaskEntity();
                if (taskEntity != null) {
                    // Type 1 saves a ClickEntity and type 2 uploads the stored events. Any other
                    // type is removed from the queue and ignored.
                    switch (taskEntity.getType()) {
                        case 1: // 逻辑处理：添加事件
                            mClickModel.addClick(mContext, (ClickEntity) taskEntity.getObj());
                            LogUtils.i(TAG, ((ClickEntity) taskEntity.getObj()).getEventId() + " " + ((ClickEntity) taskEntity.getObj()).getActionTime());
                            break;
                        case 2: // 逻辑处理：上传数据
                            mClickModel.uploadClickList(mContext);
                            break;
                        default:
                            break;
                    }
                } else {
                    try {
                        this.wait(); // 队列为空时等待新任务，释放本对象的锁
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void setStop(boolean istop) {
        isStop = istop;
    }

    // 收到上传信号时上传事件
    private Handler mHanler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages with what == 2 start an upload; other messages are ignored.
            if (msg.what == 2) { // 上传事件
                mClickModel.uploadClickList(mContext);
            }
        }

    };

}
