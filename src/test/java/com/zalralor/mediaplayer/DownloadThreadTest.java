package com.zalralor.mediaplayer;

import android.os.Handler;
import android.os.Looper;

import com.zalralor.LocalHttp;
import com.zalralor.helpers.App;
import com.zalralor.models.DataRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadThreadTest {
    final AtomicInteger calls = new AtomicInteger();

    DownloadThread download(String url) throws Exception {
        DataRow song = new DataRow();
        song.put("music_url", url);
        song.put("guid", "g1");
        DownloadThread thread = new DownloadThread(App.get(), new Handler(Looper.getMainLooper()), song, calls::incrementAndGet);
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return thread;
    }

    @Test
    public void downloadsTheSongToTheCacheAndCallsBackOnce() throws Exception {
        DownloadThread thread = download(LocalHttp.serve("/song.mp3", new byte[400000]) + "/song.mp3");
        assertTrue(thread.isDone());
        assertEquals(1, calls.get());
        assertEquals(new File(App.get().getCacheDir(), "livestream/g1.mp3").getAbsolutePath(), thread.getPath());
        assertEquals(400000, new File(thread.getPath()).length());
        FileDescriptor fd = thread.getFd();
        assertTrue(fd.valid());
        assertEquals(0, new FileInputStream(fd).read());
    }

    @Test
    public void shortDownloadCallsBackWhenWholeAndFailedNever() throws Exception {
        String base = LocalHttp.serve("/short.mp3", new byte[1000]);
        DownloadThread thread = download(base + "/short.mp3");
        assertEquals(1000, new File(thread.getPath()).length());
        assertEquals(1, calls.get());
        assertTrue(download(base + "/missing.mp3").isDone());
        assertEquals(1, calls.get());
    }
}
