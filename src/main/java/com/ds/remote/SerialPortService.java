/*
 * Opens the serial port named by Public.getCommName at Public.ComBaudrate and runs a background
 * reader that forwards each received chunk to a Handler as MESSAGE_ON_RECEIVED. start must run
 * before any data flows; stop interrupts the reader and closes the port, and the two are
 * synchronized against each other. SetHandler can redirect later messages because the reader reads
 * mHandler for each chunk.
 */
package com.ds.remote;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.mivoria.z1.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

public class SerialPortService {

    private Handler mHandler;
    private Context mContext;

    private SerialPort mSerialPort;
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    private ReadThread mReadThread;

    public SerialPortService(Context context, Handler handler) {
        mContext = context;

        // Setup the handler
        mHandler = handler;

    }

    public void SetHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Open failures are caught here: an I/O or parameter error shows an alert, and a
     * SecurityException is only printed. In each of these cases no reader is started.
     */
    public synchronized void start() {
        try {
            OpenSerialPort();
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();

            mReadThread = new ReadThread();
            mReadThread.start();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Public.ShowAlert("Error", mContext.getString(R.string.str_select_serial), mContext);
        } catch (InvalidParameterException e) {
            Public.ShowAlert("Error", mContext.getString(R.string.str_select_serial), mContext);
        }
    }

    public synchronized void stop() {
        if (mReadThread != null) {
            mReadThread.interrupt();
        }
        CloseSerialPort();
        mSerialPort = null;
    }

    /**
     * Does nothing when a port is already open, so a second call reuses the first port.
     */
    public void OpenSerialPort() throws SecurityException, IOException, InvalidParameterException {
        if (mSerialPort == null) {
            String com = Public.getCommName();
            Log.d("SerialPortService", "serial port : " + com);
            mSerialPort = new SerialPort(new File(com), Public.ComBaudrate, 0);
        }
    }


    public void CloseSerialPort() {
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
    }
    }


    private class ReadThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (!isInterrupted()) {
                if (mInputStream == null) return;
                // A new buffer per read lets the handler keep the posted array without the next
                // read overwriting it.
                byte[] buffer = new byte[1024];
                try {
                    int size = mInputStream.read(buffer);
                    if (size > 0) {
                        {
                            mHandler.obtainMessage(Public.MESSAGE_ON_RECEIVED, size, -1, buffer).sendToTarget();
                        }


                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read error ends this thread for good; only a new start creates another
                    // reader.
                    return;
                }
            }
        }
    }
}
