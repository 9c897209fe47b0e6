// Stand-in for the printer maker's SDK (net.posprinter), not served: bound service whose binder
// talks to a network printer over TCP or to a USB printer through UsbManager.
package net.posprinter.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.TaskCallback;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PosprinterService extends Service {
    private static final String TAG = "PosprinterService";
    private final PrinterBinder binder = new PrinterBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private interface Step {
        void run() throws Exception;
    }

    private static class PrinterBinder extends Binder implements IMyBinder {
        private static final int TIMEOUT_MS = 3000;
        // A single worker keeps the tasks in call order; a task queued from inside a callback
        // runs right after the current one.
        private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "posprinter");
            t.setDaemon(true);
            return t;
        });
        private Socket socket;
        private UsbDeviceConnection usbConn;
        private UsbInterface usbIntf;
        private UsbEndpoint usbOut;

        private void post(final String what, final TaskCallback callback, final Step step) {
            worker.execute(() -> {
                boolean ok;
                try {
                    step.run();
                    ok = true;
                } catch (Exception e) {
                    Log.d(TAG, what + " failed: " + e);
                    ok = false;
                }
                if (ok) callback.OnSucceed();
                else callback.OnFailed();
            });
        }

        @Override
        public void ConnectNetPort(final String ip, final int port, TaskCallback callback) {
            post("ConnectNetPort " + ip + ":" + port, callback, () -> {
                closeAll();
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(ip, port), TIMEOUT_MS);
                } catch (IOException e) {
                    s.close();
                    throw e;
                }
                socket = s;
            });
        }

        @Override
        public void ConnectUsbPort(final Context context, final String usbPath, TaskCallback callback) {
            post("ConnectUsbPort " + usbPath, callback, () -> {
                closeAll();
                UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                UsbDevice device = null;
                for (UsbDevice d : manager.getDeviceList().values()) {
                    if (d.getDeviceName().equals(usbPath)) device = d;
                }
                if (device == null) throw new IOException("no USB device " + usbPath);
                UsbDeviceConnection conn = manager.openDevice(device);
                if (conn == null) throw new IOException("cannot open " + usbPath);
                for (int i = 0; i < device.getInterfaceCount(); i++) {
                    UsbInterface intf = device.getInterface(i);
                    for (int j = 0; j < intf.getEndpointCount(); j++) {
                        UsbEndpoint ep = intf.getEndpoint(j);
                        if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                                && ep.getDirection() == UsbConstants.USB_DIR_OUT
                                && conn.claimInterface(intf, true)) {
                            usbConn = conn;
                            usbIntf = intf;
                            usbOut = ep;
                            return;
                        }
                    }
                }
                conn.close();
                throw new IOException("no bulk OUT endpoint on " + usbPath);
            });
        }

        @Override
        public void WriteSendData(TaskCallback callback, final ProcessData processData) {
            post("WriteSendData", callback, () -> write(processData));
        }

        @Override
        public void writeDataByUSB(TaskCallback callback, final ProcessData processData) {
            post("writeDataByUSB", callback, () -> write(processData));
        }

        @Override
        public void DisconnectCurrentPort(TaskCallback callback) {
            post("DisconnectCurrentPort", callback, this::closeAll);
        }

        /** Writes to the open port: the socket, or else the USB printer's bulk OUT endpoint. */
        private void write(ProcessData processData) throws IOException {
            if (socket == null && usbConn == null) throw new IOException("not connected");
            for (byte[] data : processData.processDataBeforeSend()) {
                if (socket != null) {
                    socket.getOutputStream().write(data);
                    continue;
                }
                for (int off = 0; off < data.length; ) {
                    int n = usbConn.bulkTransfer(usbOut, data, off, Math.min(16384, data.length - off), TIMEOUT_MS);
                    if (n <= 0) throw new IOException("bulkTransfer returned " + n);
                    off += n;
                }
            }
            if (socket != null) socket.getOutputStream().flush();
        }

        private void closeAll() throws IOException {
            if (usbConn != null) {
                usbConn.releaseInterface(usbIntf);
                usbConn.close();
                usbConn = null;
            }
            if (socket != null) {
                Socket s = socket;
                socket = null;
                s.close();
            }
        }
    }
}
