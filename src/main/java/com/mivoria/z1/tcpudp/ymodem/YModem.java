package com.mivoria.z1.tcpudp.ymodem;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * YModem (batch, CRC-16) sender for the gateway's firmware loader. It writes nothing itself: each
 * frame goes to {@link YModemListener#onDataReady} and every byte the receiver sends back is fed
 * in through {@link #onReceiveData}.
 * <p>
 * The exchange: the receiver asks with 'C'; block 0 (SOH, 128 bytes: file name, NUL, size in
 * decimal, NUL) goes out; after ACK and another 'C' the file follows in 1024-byte STX blocks (the
 * last one padded with 0x1A; a remainder of up to 128 bytes goes as an SOH block), each answered
 * by ACK, or NAK for a resend. Then EOT, repeated after a NAK until ACKed, and on the next 'C' an
 * empty block 0 ends the batch; its ACK is success. Each block carries its number, the number's
 * complement and the CRC-16/XMODEM of the data. Two CAN bytes from the receiver abort. A frame
 * unanswered for {@link #RESPONSE_TIMEOUT_MS} is sent again, up to {@link #MAX_RETRIES} times.
 */
public class YModem {

    private static final String TAG = "YModem";

    static final byte SOH = 0x01;
    static final byte STX = 0x02;
    static final byte EOT = 0x04;
    static final byte ACK = 0x06;
    static final byte NAK = 0x15;
    static final byte CAN = 0x18;
    static final byte CRC_REQUEST = 'C';
    static final byte PAD = 0x1A;

    public static long RESPONSE_TIMEOUT_MS = 10000;
    public static int MAX_RETRIES = 10;

    private enum State { IDLE, WAIT_START, WAIT_HEADER_ACK, WAIT_DATA_START, WAIT_DATA_ACK, WAIT_EOT_ACK, WAIT_FINAL_C, WAIT_END_ACK, DONE }

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "YModem-timer");
            t.setDaemon(true);
            return t;
        }
    });

    private final String filePath;
    private final String fileName;
    private final String md5;
    private final YModemListener listener;

    private byte[] fileData;
    private State state = State.IDLE;
    private int offset;          // bytes acknowledged so far
    private int blockNumber;     // number of the data block in flight (1-based, wraps at 256)
    private byte[] lastFrame;
    private int retries;
    private int canCount;
    private ScheduledFuture<?> timeout;

    private YModem(Builder builder) {
        this.filePath = builder.filePath;
        this.fileName = builder.fileName;
        this.md5 = builder.md5;
        this.listener = builder.listener;
    }

    public static class Builder {
        private String filePath;
        private String fileName;
        private String md5;
        private YModemListener listener;

        /** The file to send; a "file:" prefix ("file:/...", "file:///...") is accepted. */
        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /** The name block 0 announces; defaults to the file's own name. */
        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /** The expected MD5 (hex, any case) of the file; empty skips the check. */
        public Builder checkMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder callback(YModemListener listener) {
            this.listener = listener;
            return this;
        }

        public YModem build() {
            return new YModem(this);
        }
    }

    /**
     * Reads the file and checks its MD5, then waits for the receiver's 'C'. A missing file or a
     * wrong MD5 is reported through onFailed at once.
     */
    public synchronized void start() {
        cancelTimeout();
        try {
            File file = new File(stripScheme(filePath));
            fileData = readAll(file);
            if (md5 != null && !md5.trim().isEmpty()) {
                String actual = md5Hex(fileData);
                if (!actual.equalsIgnoreCase(md5.trim())) {
                    fail("MD5 mismatch: expected " + md5.trim() + ", file has " + actual);
                    return;
                }
            }
        } catch (IOException e) {
            fail("cannot read " + filePath + ": " + e.getMessage());
            return;
        }
        offset = 0;
        blockNumber = 0;
        retries = 0;
        canCount = 0;
        lastFrame = null;
        state = State.WAIT_START;
        Log.i(TAG, "ready to send " + announcedName() + " (" + fileData.length + " bytes), waiting for 'C'");
    }

    /** Stops the transfer without a report; later receiver bytes are ignored. */
    public synchronized void stop() {
        cancelTimeout();
        if (state != State.DONE) {
            state = State.IDLE;
        }
    }

    /** Feeds bytes from the receiver. Text before its first 'C' (a banner) is ignored. */
    public synchronized void onReceiveData(byte[] data) {
        if (data == null) {
            return;
        }
        for (byte b : data) {
            if (state == State.IDLE || state == State.DONE) {
                return;
            }
            handle(b);
        }
    }

    private void handle(byte b) {
        if (b == CAN) {
            if (++canCount >= 2) {
                fail("cancelled by receiver");
            }
            return;
        }
        canCount = 0;
        switch (state) {
            case WAIT_START:
                if (b == CRC_REQUEST) {
                    sendFrame(block(SOH, 0, headerPayload()));
                    state = State.WAIT_HEADER_ACK;
                }
                break;
            case WAIT_HEADER_ACK:
                if (b == ACK) {
                    cancelTimeout();
                    state = State.WAIT_DATA_START;
                } else if (b == NAK) {
                    // A 'C' still in flight from before block 0 is ignored; an unanswered header
                    // is resent by the timeout.
                    resend();
                }
                break;
            case WAIT_DATA_START:
                if (b == CRC_REQUEST) {
                    sendNextDataBlockOrEot();
                }
                break;
            case WAIT_DATA_ACK:
                if (b == ACK) {
                    offset += lastDataLength;
                    listener.onProgress(offset, fileData.length);
                    sendNextDataBlockOrEot();
                } else if (b == NAK) {
                    resend();
                }
                break;
            case WAIT_EOT_ACK:
                if (b == ACK) {
                    cancelTimeout();
                    state = State.WAIT_FINAL_C;
                } else if (b == NAK) {
                    sendFrame(new byte[]{EOT});
                }
                break;
            case WAIT_FINAL_C:
                if (b == CRC_REQUEST) {
                    sendFrame(block(SOH, 0, new byte[128]));
                    state = State.WAIT_END_ACK;
                }
                break;
            case WAIT_END_ACK:
                if (b == ACK) {
                    cancelTimeout();
                    state = State.DONE;
                    Log.i(TAG, "transfer complete");
                    listener.onSuccess();
                } else if (b == NAK) {
                    resend();
                }
                break;
            default:
                break;
        }
    }

    private int lastDataLength;

    private void sendNextDataBlockOrEot() {
        if (offset >= fileData.length) {
            sendFrame(new byte[]{EOT});
            state = State.WAIT_EOT_ACK;
            return;
        }
        int remaining = fileData.length - offset;
        int size = remaining <= 128 ? 128 : 1024;
        int len = Math.min(size, remaining);
        byte[] payload = new byte[size];
        System.arraycopy(fileData, offset, payload, 0, len);
        for (int i = len; i < size; i++) {
            payload[i] = PAD;
        }
        lastDataLength = len;
        blockNumber = (blockNumber + 1) & 0xFF;
        sendFrame(block(size == 1024 ? STX : SOH, blockNumber, payload));
        state = State.WAIT_DATA_ACK;
    }

    private byte[] headerPayload() {
        byte[] payload = new byte[128];
        byte[] name = announcedName().getBytes(StandardCharsets.US_ASCII);
        byte[] size = String.valueOf(fileData.length).getBytes(StandardCharsets.US_ASCII);
        int n = Math.min(name.length, 128 - size.length - 2);
        System.arraycopy(name, 0, payload, 0, n);
        System.arraycopy(size, 0, payload, n + 1, size.length);
        return payload;
    }

    private String announcedName() {
        if (fileName != null && !fileName.isEmpty()) {
            return fileName;
        }
        return new File(stripScheme(filePath)).getName();
    }

    /** header, number, ~number, payload, CRC-16 high byte, low byte. */
    static byte[] block(byte header, int number, byte[] payload) {
        byte[] frame = new byte[3 + payload.length + 2];
        frame[0] = header;
        frame[1] = (byte) number;
        frame[2] = (byte) (~number);
        System.arraycopy(payload, 0, frame, 3, payload.length);
        int crc = crc16(payload, 0, payload.length);
        frame[frame.length - 2] = (byte) (crc >> 8);
        frame[frame.length - 1] = (byte) crc;
        return frame;
    }

    /** CRC-16/XMODEM: polynomial 0x1021, initial value 0, no reflection. */
    static int crc16(byte[] data, int off, int len) {
        int crc = 0;
        for (int i = off; i < off + len; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }

    private void sendFrame(byte[] frame) {
        lastFrame = frame;
        retries = 0;
        listener.onDataReady(frame);
        armTimeout();
    }

    private void resend() {
        if (lastFrame == null) {
            return;
        }
        if (++retries > MAX_RETRIES) {
            fail("no answer after " + MAX_RETRIES + " retries");
            return;
        }
        listener.onDataReady(lastFrame);
        armTimeout();
    }

    private void armTimeout() {
        cancelTimeout();
        timeout = TIMER.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (YModem.this) {
                    if (state != State.IDLE && state != State.DONE) {
                        Log.i(TAG, "timeout in " + state + ", resending");
                        resend();
                    }
                }
            }
        }, RESPONSE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    private void cancelTimeout() {
        if (timeout != null) {
            timeout.cancel(false);
            timeout = null;
        }
    }

    private void fail(String reason) {
        cancelTimeout();
        state = State.DONE;
        Log.i(TAG, "failed: " + reason);
        if (listener != null) {
            listener.onFailed(reason);
        }
    }

    static String stripScheme(String path) {
        if (path == null) {
            return "";
        }
        if (path.startsWith("file:")) {
            path = path.substring(5).replaceFirst("^/+", "/");
        }
        return path;
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream((int) Math.max(16, file.length()));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte d : digest) {
                sb.append(String.format("%02x", d & 0xFF));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
