package com.jalsaria.nativesubprocess;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.FileObserver;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowFileObserver;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WatchDogTest.ShadowStartedObserver.class)
public class WatchDogTest {
    /** Remembers the observer that was started, to hand it the event that the platform would. */
    @Implements(FileObserver.class)
    public static class ShadowStartedObserver extends ShadowFileObserver {
        static volatile FileObserver started;
        @RealObject
        FileObserver real;

        @Override
        @Implementation
        protected synchronized void startWatching() throws IOException {
            super.startWatching();
            started = real;
        }
    }

    @Test
    public void whenTheParentIsGoneTheWatchDogBroadcastsAndExits() throws Exception {
        assertTrue(ShadowLog.getLogsForTag("Subprocess").get(0).msg.contains(WatchDog.class.getName()));
        Process parent = new ProcessBuilder("sleep", "60").start();
        Thread subprocess = new Thread(() -> {
            try {
                Subprocess.main(new String[] {WatchDog.class.getName(), String.valueOf(parent.pid())});
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        subprocess.start();
        for (int i = 0; i < 100 && ShadowStartedObserver.started == null; i++) {
            Thread.sleep(50);
        }
        parent.destroy();
        parent.waitFor();
        ShadowStartedObserver.started.onEvent(FileObserver.CLOSE_NOWRITE, null);
        subprocess.join(5000);

        assertFalse(subprocess.isAlive());
        assertTrue(ShadowLog.getLogsForTag("DOG").stream().anyMatch(log -> log.msg.contains(
                "Broadcasting: broadcast --user 0 -a com.garredor.weiqing.UserPresentReceiver -f 32")));
    }
}
