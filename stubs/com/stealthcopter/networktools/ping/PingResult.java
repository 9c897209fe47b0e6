// Stand-in for the network tools library (com.stealthcopter.networktools), not served: result of one ping try.
// Plain fields only (host address as a String), so Gson can serialise it.
package com.stealthcopter.networktools.ping;

public class PingResult {
    public String address;
    public boolean isReachable;
    public float timeTaken;
    public String error;

    public PingResult(String address) {
        this.address = address;
    }
}
