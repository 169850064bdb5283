package com.ixrero.thea.guo.utils;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

// 断点续传下载任务，通过 handler 通知进度与结果
public class VertionDownLoadThread extends Thread {
    DownFile file;
    Handler handler;
    public volatile boolean flag = true;// 是否继续下载，置为 false 即中断

    String downUrl;// 下载地址

    public VertionDownLoadThread(Handler handler, DownFile file, String downUrl) {
        this.file = file;
        this.handler = handler;
        this.downUrl = downUrl;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(downUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            RandomAccessFile raf = new RandomAccessFile(file.saveFile, "rwd");// 以同步写入方式打开文件
            // The Range header has to be set before the connection is opened, so that a restarted
            // download resumes at startPos and does not rewrite the file from the start.
            conn.setRequestProperty("Range", "bytes=" + file.startPos + "-");// 设置指定位置开始读写
            // A fileSize of 0 marks a first download. The size is then taken from the response's
            // content length.
            if (file.fileSize == 0)
                file.fileSize = conn.getContentLength();// 如果是初始化下载
            // ，获取文件的实际大小
            raf.seek(file.startPos);// 从该位置读写
            // An error status gives no stream; the status check below reports it as a failure.
            InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : null;

            byte[] buff = new byte[1024 * 4];// 设置缓存大小
            int length = 0;
            conn.connect();// 连接

            if (conn.getResponseCode() < 400) {// 判断响应信息是否正确
                // The loop ends when the stream is exhausted or when flag is cleared. Each chunk
                // advances startPos, so a later run with the same DownFile resumes after the last
                // byte written.
                while ((length = is.read(buff)) != -1 && flag) {
                    file.startPos += length;// 开始位置指针向前移
                    raf.write(buff, 0, length);// 向文件写数据
                    handler.sendEmptyMessage(1);// 通知进度
                }
            } else {
                handler.sendEmptyMessage(0);// 失败
            }
            conn.disconnect();// 断开
            if (is != null)
                is.close();
            raf.close();// 关闭
            // A download stopped by clearing flag, or refused by the server, never reports
            // completion (message 2).
            if (flag && is != null) {
                handler.sendEmptyMessage(2);// 下载完成
            }
        } catch (IOException e) {
            handler.sendEmptyMessage(3);// 读写错误

        } catch (Exception e) {
            handler.sendEmptyMessage(4);// 其他错误
        }
    }

}
