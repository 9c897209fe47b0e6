// Stand-in for the network tools library (com.stealthcopter.networktools), not served: pings an address on a
// background thread with InetAddress.isReachable (which itself falls back to a TCP echo-port connect, a refusal
// counting as reachable, when ICMP is not permitted) and reports each try's time in ms.
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;

import java.io.IOException;
import java.net.InetAddress;

public class Ping {

    public interface PingListener {
        void onResult(PingResult pingResult);

        void onFinished(PingStats pingStats);

        void onError(Exception e);
    }

    private final String address;
    private int timeOutMillis = 1000;
    private int times = 1;

    private Ping(String address) {
        this.address = address;
    }

    public static Ping onAddress(String address) {
        return new Ping(address);
    }

    public Ping setTimeOutMillis(int timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    public Ping setTimes(int times) {
        this.times = times;
        return this;
    }

    public Ping doPing(final PingListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InetAddress inet;
                try {
                    inet = InetAddress.getByName(address);
                } catch (IOException e) {
                    listener.onError(e);
                    return;
                }
                PingStats stats = new PingStats();
                stats.address = inet.getHostAddress();
                float total = 0;
                for (int i = 0; i < times; i++) {
                    PingResult result = new PingResult(inet.getHostAddress());
                    long start = System.nanoTime();
                    try {
                        // Each try only calls InetAddress.isReachable, while the library's Ping
                        // first runs the system ping command and falls back to isReachable only
                        // when that fails, so reachability and times here can differ from the
                        // library's.
                        result.isReachable = inet.isReachable(timeOutMillis);
                    } catch (IOException e) {
                        result.error = e.toString();
                    }
                    result.timeTaken = (System.nanoTime() - start) / 1000000f;
                    stats.noPings++;
                    if (result.isReachable) {
                        int ok = (int) (stats.noPings - stats.packetsLost);
                        total += result.timeTaken;
                        stats.minTimeTaken = ok == 1 ? result.timeTaken : Math.min(stats.minTimeTaken, result.timeTaken);
                        stats.maxTimeTaken = Math.max(stats.maxTimeTaken, result.timeTaken);
                        stats.averageTimeTaken = total / ok;
                    } else {
                        stats.packetsLost++;
                    }
                    listener.onResult(result);
                }
                listener.onFinished(stats);
            }
        }).start();
        return this;
    }
}
