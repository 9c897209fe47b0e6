// Stand-in for the network tools library (com.stealthcopter.networktools), not served: summary of a ping run (times in ms).
package com.stealthcopter.networktools.ping;

public class PingStats {
    public String address;
    public long noPings;
    public long packetsLost;
    public float averageTimeTaken;
    public float minTimeTaken;
    public float maxTimeTaken;
}
