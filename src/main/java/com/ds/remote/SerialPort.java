package com.ds.remote;

import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.InvalidParameterException;

/**
 * The serial line to a built-in IR chip (a tty device such as /dev/ttyS1). Opens the device for
 * reading and writing and hands out its streams. A device that does not exist gives an
 * IOException, one without read/write access a SecurityException and an unsupported baud rate an
 * InvalidParameterException, which is how SerialPortService tells the user to pick another port.
 * The line keeps the settings the system gave it; baudrate is checked and recorded.
 */
public class SerialPort {

    private static final String TAG = "SerialPort";
    private static final int[] BAUD_RATES = {1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200, 230400};

    private final File mDevice;
    private final int mBaudrate;
    private RandomAccessFile mFile;
    private FileInputStream mInputStream;
    private FileOutputStream mOutputStream;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        boolean supported = false;
        for (int rate : BAUD_RATES) {
            if (rate == baudrate) {
                supported = true;
                break;
            }
        }
        if (!supported) {
            throw new InvalidParameterException("unsupported baud rate " + baudrate);
        }
        if (device == null || !device.exists()) {
            throw new IOException("serial device not found: " + device);
        }
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no read/write access to " + device);
        }
        mDevice = device;
        mBaudrate = baudrate;
        mFile = new RandomAccessFile(device, "rw");
        FileDescriptor fd = mFile.getFD();
        mInputStream = new FileInputStream(fd);
        mOutputStream = new FileOutputStream(fd);
        Log.d(TAG, "opened " + device + " at " + baudrate + " baud, flags " + flags);
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    public int getBaudrate() {
        return mBaudrate;
    }

    /** Closes the device; a reader blocked in read() gets an IOException. */
    public void close() {
        try {
            if (mFile != null) {
                mFile.close();
            }
        } catch (IOException e) {
            Log.d(TAG, "close " + mDevice + ": " + e);
        }
        mFile = null;
    }
}
