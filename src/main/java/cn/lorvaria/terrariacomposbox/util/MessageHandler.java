/*
 * Handler that runs a message's HandlerMission on the looper it was built with; a message carrying
 * any other obj is ignored.
 */
package cn.lorvaria.terrariacomposbox.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 在指定线程执行消息里携带的任务（msg.obj 为 HandlerMission） */
public class MessageHandler extends Handler {

	public interface HandlerMission {
		void exec();
	}

	public MessageHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof HandlerMission) {
			((HandlerMission) msg.obj).exec();
		}
	}
}
