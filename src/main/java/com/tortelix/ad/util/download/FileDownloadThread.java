package com.tortelix.ad.util.download;

import android.util.Log;

import com.tortelix.jhsdk.utils.HttpsURLConnectionHelp;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * 分块下载：第 threadId 块（从 1 起）为 [(threadId-1)*blockSize, threadId*blockSize-1]，按 Range 请求写入文件对应位置。
 * 出错时也置为完成，调用方据此结束等待。
 */
public class FileDownloadThread extends Thread {
    private static final String TAG = "FileDownloadThread";
    private final String downloadUrl;
    private final File file;
    private final int blockSize;
    private final int threadId;
    private volatile int downloadLength;
    private volatile boolean isCompleted;

    public FileDownloadThread(String downloadUrl, File file, int blockSize, int threadId) {
        this.downloadUrl = downloadUrl;
        this.file = file;
        this.blockSize = blockSize;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        long start = (long) blockSize * (threadId - 1);
        long end = (long) blockSize * threadId - 1;
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            URLConnection conn = downloadUrl.startsWith("https")
                    ? HttpsURLConnectionHelp.getHttpsConnection(downloadUrl)
                    : new URL(downloadUrl).openConnection();
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
            raf.seek(start);
            InputStream in = conn.getInputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                raf.write(buffer, 0, len);
                downloadLength += len;
            }
            in.close();
        } catch (Exception e) {
            Log.e(TAG, "block " + threadId + " of " + downloadUrl + " failed", e);
        } finally {
            isCompleted = true;
        }
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public int getDownloadLength() {
        return downloadLength;
    }
}
