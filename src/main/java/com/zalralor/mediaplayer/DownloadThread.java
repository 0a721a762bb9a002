/*
 * Streams the current item's music URL into a cache file named after the item's GUID, and posts a
 * callback on the given handler once enough bytes are on disk or the download ends. The
 * constructor creates the connection and the file path, so both exist before start() runs the copy
 * loop on this thread. Another thread may call done() at any time to stop writing, and the player
 * reads the partly written file through getPath() or getFd().
 */
package com.zalralor.mediaplayer;

import android.content.Context;
import android.os.Handler;

import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Strings;
import com.zalralor.models.DataRow;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLConnection;

import net.manageapps.app_97309.R;

/**
 * Thread used for downloading the song
 */
public class DownloadThread extends Thread
{
    public static final String TAG = DownloadThread.class.getName();
    public static final String SAVE_DIR = "/livestream";
    // bytes downloaded before the callback is posted
    public static final int BUFFER_BEFORE_PLAY = 160000;


    private long currPos;
    /**
     * Volatile because done() is called from other threads while run() loops; the loop checks it
     * before every chunk.
     */
    private volatile boolean done = false;
    private boolean notified = false;
    private Runnable callback;
    private Context context;
    private DataRow item;
    private String fileName;
    private URLConnection connection;
    private File file, dir;
    private Handler handler;


    public DownloadThread(Context context, Handler handler, DataRow item, Runnable callback) {
        // Names the thread from TAG so it can be found in thread dumps and logs.
        super(Strings.build(TAG, "->", "constructor"));
        this.callback = callback;
        this.context = context;
        this.item = item;
        this.handler = handler;

        HttpClient httpClient = HttpClient.get();
        // Only the connection object is made here; the input stream is opened in run(), so the
        // network read happens off the caller's thread.
        connection = httpClient.makeUrlConnection(
                item.getValue(R.string.K_MUSIC_URL));
        // Must run before start(), because run() opens the file this sets.
        buildFileName();
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Try-with-resources closes both streams on every exit, including the break and any
        // exception.
        try (FileOutputStream output = new FileOutputStream(file);
             InputStream is = connection.getInputStream()) {
            byte[] buffer = new byte[1024];
            int numRead;
            while ((numRead = is.read(buffer)) != -1) {
                if (!done) {
                    output.write(buffer, 0, numRead);
                    currPos += numRead;
                    // The callback is posted at most once, one second after at least 160000 bytes
                    // have been written. With full 1024-byte reads, that happens on the 157th
                    // chunk (160768 bytes). A shorter song is posted once it has arrived whole.
                    if (currPos >= BUFFER_BEFORE_PLAY) {
                        if (!notified) {
                            handler.postDelayed(callback, 1000);
                            notified = true;
                        }
                    }
                }
                else {
                    // Once stopped, the rest of the stream is left unread.
                    break;
                }
            }
            // A download stopped through done() never posts the callback here, and neither does
            // one that throws.
            if (!done && !notified) {
                handler.postDelayed(callback, 1000);
                notified = true;
            }
        }
        catch (Exception e) {
            L.e(TAG, "", e);
        }
        // Runs on every exit, so isDone() turns true after completion, a stop or a failure alike.
        done();
    }

    public void buildFileName() {
        // The same GUID always maps to the same file, so a new download of that item truncates the
        // earlier copy.
        fileName = item.getValue(R.string.K_GUID) + ".mp3";
        dir = new File(context.getCacheDir() + SAVE_DIR);
        dir.mkdirs();
        file = new File(dir.getAbsolutePath(), fileName);
    }

    public void done() {
        done = true;
    }

    public boolean isDone() {
        return done;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    /**
     * Returns null if the file cannot be opened; the descriptor sees only what has been written so
     * far.
     */
    public FileDescriptor getFd(){
        FileDescriptor fd = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            fd = fis.getFD();
        }
        catch (Exception e) {
            L.e(TAG, "", e);
        }
        return fd;
    }
}
