// Stand-in for the printer maker's SDK (net.posprinter), not served: lists attached USB devices.
package net.posprinter.utils;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class PosPrinterDev {
    /** Device names (the paths ConnectUsbPort takes) of all attached USB devices; empty when none. */
    public static List<String> GetUsbPathNames(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        List<String> names = new ArrayList<>();
        for (UsbDevice device : manager.getDeviceList().values()) {
            names.add(device.getDeviceName());
        }
        return names;
    }
}
