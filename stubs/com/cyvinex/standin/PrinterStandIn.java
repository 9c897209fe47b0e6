// Stand-in for a network receipt printer (a device): a TCP server on 127.0.0.1 that keeps the
// bytes each connection sends, so printing code can run against it.
package com.cyvinex.standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class PrinterStandIn implements Closeable {
    private final ServerSocket server;
    private final List<byte[]> received = new ArrayList<>();

    /** Starts listening on 127.0.0.1 on a free port; see getPort(). */
    public PrinterStandIn() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            try {
                while (true) {
                    final Socket client = server.accept();
                    daemon(() -> readAll(client));
                }
            } catch (IOException closed) {
                // close() was called
            }
        });
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Bytes of each connection that has been closed by its client, in the order they closed. */
    public synchronized List<byte[]> received() {
        return new ArrayList<>(received);
    }

    /** Waits until n connections have closed or timeoutMs has passed; returns what arrived. */
    public synchronized List<byte[]> await(int n, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        for (long left = timeoutMs; received.size() < n && left > 0; left = end - System.currentTimeMillis()) {
            wait(left);
        }
        return new ArrayList<>(received);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void readAll(Socket client) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (Socket s = client; InputStream in = s.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) data.write(buf, 0, n);
        } catch (IOException e) {
            // connection reset: keep what arrived
        }
        synchronized (this) {
            received.add(data.toByteArray());
            notifyAll();
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "printer-standin");
        t.setDaemon(true);
        t.start();
    }
}
