package brasaria.android.statistics;

import android.os.Handler;
import android.os.Looper;

/**
 * Sends the heartbeat log every HeartBeat_Time while it runs.
 */
public class Brasaria_Statistics_heartBeat {
	public static final long HeartBeat_Time = 5 * 60 * 1000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mBeat = new Runnable() {
		public void run() {
			new Brasaria_Statistics_Mode().sendHeartBeatLog();
			mHandler.postDelayed(this, HeartBeat_Time);
		}
	};

	public void CreateStatisticsHeartBeat() {
		mHandler.removeCallbacks(mBeat);
		mHandler.postDelayed(mBeat, HeartBeat_Time);
	}

	public void DestroyStatisticsHeartBeat() {
		mHandler.removeCallbacks(mBeat);
	}
}
