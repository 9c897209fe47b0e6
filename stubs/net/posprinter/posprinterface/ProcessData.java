// Stand-in for the printer maker's SDK (net.posprinter), not served: supplies the command byte arrays to send.
package net.posprinter.posprinterface;

import java.util.List;

public interface ProcessData {
    List<byte[]> processDataBeforeSend();
}
