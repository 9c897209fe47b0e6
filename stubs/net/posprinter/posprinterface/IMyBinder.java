// Stand-in for the printer maker's SDK (net.posprinter), not served: the printer service's binder API.
package net.posprinter.posprinterface;

import android.content.Context;

/**
 * One port (network socket or USB device) is open at a time. Tasks run one after another on a
 * background thread and report through the TaskCallback on that thread. WriteSendData and
 * writeDataByUSB both write to whichever port is open.
 */
public interface IMyBinder {
    void ConnectNetPort(String ip, int port, TaskCallback callback);

    void ConnectUsbPort(Context context, String usbPath, TaskCallback callback);

    void WriteSendData(TaskCallback callback, ProcessData processData);

    void writeDataByUSB(TaskCallback callback, ProcessData processData);

    void DisconnectCurrentPort(TaskCallback callback);
}
