/*
 * Downloads a URL on a new background thread and streams the response body into a file inside the
 * given folder. The file takes its name from the last segment of the URL path. Progress is
 * reported to the listener as a whole percentage, and only when the server gives a length. After
 * the last byte is written the listener gets onDownloadSuccess. Any exception, including a non-200
 * status, goes to onDownloadFailed instead. Every listener call runs on the download thread, not
 * the caller's thread.
 */
package com.veldadex.tv.servers.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载工具：在后台线程下载文件
 */
public class DownLoadUtils {
    private static DownLoadUtils downloadUtil;

    /**
     * Lazy singleton: the instance is created on the first call and reused after that; it holds no
     * per-download state.
     */
    public static DownLoadUtils get() {
        if (downloadUtil == null) {
            downloadUtil = new DownLoadUtils();
        }
        return downloadUtil;
    }

    /**
     * @param url      下载链接
     * @param dir      保存的文件夹，文件名取链接的最后一段
     * @param listener 下载监听
     */
    public void download(final String url, final File dir, final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL link = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) link.openConnection();
                    // A status other than 200 is turned into an IOException, so it takes the same
                    // onDownloadFailed path as a network error.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    long total = conn.getContentLength();
                    String path = link.getPath();
                    File file = new File(dir, path.substring(path.lastIndexOf('/') + 1));
                    is = conn.getInputStream();
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[2048];
                    int len;
                    long sum = 0;
                    // Starting at -1 makes the first chunk always notify, even if it rounds to 0%.
                    int progress = -1;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        //长度未知时不报进度，进度变化时才通知
                        if (total > 0 && sum * 100 / total != progress) {
                            // The arithmetic stays in long so sum * 100 cannot overflow int. For
                            // example, with total 4096 and sum 2048, progress is 2048 * 100 / 4096
                            // = 50.
                            progress = (int) (sum * 100 / total);
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    listener.onDownloadFailed(e);
                } finally {
                    // Runs on success and on failure; a stream that was never opened is still null
                    // and is skipped.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);
    }
}
