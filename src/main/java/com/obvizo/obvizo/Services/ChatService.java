package com.obvizo.obvizo.Services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obvizo.obvizo.Activity.TripDetailActivity;

import java.io.IOException;
import java.util.UUID;

/**
 * Opens a Bluetooth serial (RFCOMM) connection to one device and reports to the handler:
 * what=1 with arg1 the state (3 connected, 2 connecting, 0 none), what=4 with "device_name",
 * what=5 with "toast".
 */
public class ChatService {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    private final BluetoothAdapter adapter;
    private final Handler handler;
    private ConnectThread connectThread;

    public ChatService(Context context, Handler handler) {
        this.adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        this.handler = handler;
    }

    private void setState(int state) {
        handler.obtainMessage(TripDetailActivity.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    private void send(int what, String key, String value) {
        Message msg = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /** Drops any earlier attempt and connects to the device on a background thread. */
    public synchronized void connect(BluetoothDevice device, boolean secure) {
        if (connectThread != null) {
            connectThread.cancel();
        }
        connectThread = new ConnectThread(device, secure);
        connectThread.start();
        setState(STATE_CONNECTING);
    }

    /** Closes the connection or the attempt in progress. */
    public synchronized void stop() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        setState(STATE_NONE);
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private final boolean secure;
        private BluetoothSocket socket;

        ConnectThread(BluetoothDevice device, boolean secure) {
            this.device = device;
            this.secure = secure;
        }

        @Override
        public void run() {
            try {
                socket = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                        : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                // Discovery slows a connection down, so it is stopped first.
                adapter.cancelDiscovery();
                socket.connect();
            } catch (IOException e) {
                cancel();
                synchronized (ChatService.this) {
                    // An attempt that stop() or a newer connect() ended reports nothing.
                    if (connectThread != this) return;
                    connectThread = null;
                }
                send(TripDetailActivity.MESSAGE_TOAST, TripDetailActivity.TOAST, "Unable to connect device");
                setState(STATE_NONE);
                return;
            }
            setState(STATE_CONNECTED);
            send(TripDetailActivity.MESSAGE_DEVICE_NAME, TripDetailActivity.DEVICE_NAME, device.getName());
        }

        void cancel() {
            try {
                if (socket != null) socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
