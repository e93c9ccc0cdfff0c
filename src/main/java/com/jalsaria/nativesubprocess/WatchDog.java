package com.jalsaria.nativesubprocess;

import android.os.Environment;
import android.os.FileObserver;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * 让子进程持续监测主进程是否存在，如果发现主进程不存在了，那么执行一些指令。
 */
public class WatchDog extends Subprocess {

	private File mFile;
	private String mPath;
	private FileObserver mFileObserver;
	private volatile boolean mExitFlag = false;

	@Override
	public void runOnSubprocess() {

		System.out.println("子进程在运行");
		int pid = getParentPid();
		mPath = "/proc/" + pid;
		mFile = new File(mPath);
		System.out.println("pid是" + pid);
		Log.i("PID", "pid是" + pid);
		Log.i("PID", "pid是" + pid);
		Log.i("PID", "pid是" + pid);

		String parentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VoipAPI/" + "IsWatching"
				+ "/";
		Log.i("PID", "parentPath是" + parentPath);

		File parentPathFile = new File(parentPath);
		if (!parentPathFile.exists()) {
			parentPathFile.mkdir();
		}

		if (parentPathFile.exists()) {
			System.out.println("已创建该目录");
		}

		for (int i = 0; i < 5; i++) {
			String isWatchingDirPath = parentPath + i + "/";
			File isWatchingDir = new File(isWatchingDirPath);
			Log.i("PID", "isWatchingDir是" + isWatchingDir);
			if (!isWatchingDir.exists()) {
				isWatchingDir.mkdir();

				// Only one observer is ever created, so later iterations that find a missing
				// directory create it and delete it straight away.
				if (mFileObserver == null) {
					Log.e("DOG", "create() pid:" + pid);

					// The parent's /proc entry is watched for CLOSE_NOWRITE, which fires whenever
					// it is read and closed; each such event is the cue to check whether the
					// parent still exists.
					mFileObserver = new MyFileObserver(mPath, FileObserver.CLOSE_NOWRITE);
					mFileObserver.startWatching();
					// Blocks this thread, polling once a second, until the observer sets
					// mExitFlag; an interrupt also ends the wait.
					holdMainThread();
					mFileObserver.stopWatching();
				}

				// The numbered directory exists only while the watch above runs.
				isWatchingDir.delete();

				Log.e("DOG", "exit() pid:" + pid);

			}

		}

	}

	private void holdMainThread() {
		try {
			while (!mExitFlag) {
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
		}
	}

	private void doSomething() {
		try {
			Log.i("bug", "重开linphoneService");
			String cmd = "am broadcast --user 0 -a com.garredor.weiqing.UserPresentReceiver -f 32";
			Process process = Runtime.getRuntime().exec(cmd);
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;
			String result = "";

			while ((line = br.readLine()) != null) {
				result += line + "\n";
			}
			br.close();
			process.waitFor();

			Log.e("DOG", "pid: " + getParentPid() + "\treturn: " + result);
		} catch (Exception e) {
			Log.e("DOG", "err:" + e.getMessage());
		}
	}

	private final class MyFileObserver extends FileObserver {

		private final Object mWaiter = new Object();

		public MyFileObserver(String path, int mask) {
			super(path, mask);
		}

		@Override
		public void onEvent(int event, String path) {
			if ((event & FileObserver.CLOSE_NOWRITE) == FileObserver.CLOSE_NOWRITE) {
				try {
					synchronized (mWaiter) {
						// Nothing notifies mWaiter, so this is a fixed 3-second pause before
						// checking whether /proc/<pid> is gone.
						mWaiter.wait(3000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 这里判断是父进程Destroy了
				if (!mFile.exists()) {

					Log.i("PID", "父进程不存在了");
					System.out.println("父进程不存在了");

					// doSomething
					Log.i("bug", "执行whatdog的方法");
					WatchDog.this.doSomething();
					stopWatching();
					// Releases holdMainThread so runOnSubprocess can remove its directory and
					// return.
					mExitFlag = true;
				}
			}
		}

	}
}
