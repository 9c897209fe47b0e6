/*
 * Sends raw print bytes to a network printer over TCP in two steps. connetNet connects on a new
 * thread and stores the socket only on success. A later print takes that socket, writes the bytes
 * on the caller's thread and closes it. Each connection serves one print, so connetNet must
 * succeed before every print. The connetNet callback runs on its thread and the print callback on
 * the caller's.
 */
package com.cyvinex.third.xprint.thread;

import android.text.TextUtils;
import android.util.Log;

import com.cyvinex.third.xprint.PrintCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * 网络打印机连接：connetNet 在后台线程打开到打印机的 socket，print 通过该 socket 发送指令后关闭。
 */
public class DeviceConnFactoryManager {
    private final String TAG = "DeviceConnFactoryManager";
    /**
     * Milliseconds that connect waits before failing with a timeout.
     */
    private static final int CONNECT_TIMEOUT = 3000;
    /**
     * Marked volatile because the connect thread writes it and print reads it from another thread.
     */
    private volatile Socket socket = null;

    /**
     * 连接网络打印机，端口为空时使用 9100。结果在后台线程回调。
     */
    public void connetNet(final String ip, final String port, final PrintCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    // A non-numeric port such as "abc" throws NumberFormatException and goes
                    // through the same fail path as a refused connection.
                    int portNum = TextUtils.isEmpty(port) ? 9100 : Integer.parseInt(port, 10);
                    s.connect(new InetSocketAddress(ip, portNum), CONNECT_TIMEOUT);
                } catch (Exception e) {
                    doLog("打印机连接失败：" + ip + " " + e);
                    close(s);
                    callback.fail("打印失败：请检查打印机【" + ip + "】是否已开启");
                    return;
                }
                socket = s;
                callback.success();
            }
        }).start();
    }

    /**
     * 发送打印指令并关闭连接。
     */
    public void print(Vector<Byte> datas, PrintCallback callback) {
        Socket s = socket;
        // Taking and clearing the socket first makes a second print without a new connect fail
        // with "not connected" instead of writing to a closed socket.
        socket = null;
        if (s == null) {
            callback.fail("打印失败：打印机未连接");
            return;
        }
        byte[] bytes = new byte[datas.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = datas.get(i);
        }
        try {
            OutputStream out = s.getOutputStream();
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            doLog("打印数据发送失败：" + e);
            close(s);
            callback.fail("打印失败：数据发送异常【" + e.getMessage() + "】");
            return;
        }
        close(s);
        callback.success();
    }

    private void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void doLog(String msg) {
        Log.d(TAG, msg);
    }
}
