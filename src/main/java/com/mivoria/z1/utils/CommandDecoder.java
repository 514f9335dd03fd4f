/*
 * Splits a Netty byte stream into 15-byte command frames. A frame must start with 15, have 2 as
 * its second byte, and end with the XOR of the 14 bytes before it. Valid frames are emitted as
 * byte arrays. Any other leading byte is dropped one at a time until a frame lines up.
 */
package com.mivoria.z1.utils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public class CommandDecoder extends ByteToMessageDecoder {
    private static final byte COMMAND_LENGTH =15;
    private static final byte HEARTBEAT =-1;

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out)
            throws Exception {
        int count = in.readableBytes();
        // A single readable 0xFF byte is treated as a heartbeat: nothing is emitted and decoding
        // returns.
        if (count == 1 && in.getByte(0) == HEARTBEAT) {
            in.discardReadBytes();
            return;
        }
        // getByte(0) reads an absolute index, which works because discardReadBytes at the end of
        // each pass moves the next unread byte to index 0.
        while (count >= COMMAND_LENGTH) {
            byte value = in.getByte(0);
            if (value == COMMAND_LENGTH&&in.getByte(1)==2) {
                int checksum = in.getByte(0);
                // Starts from byte 0 and XORs bytes 1 through 13. The result must equal byte 14.
                for (int i = 1; i < value-1; i++) {
                    byte temp = in.getByte(i);
                    checksum ^= temp;
                }
                byte xor = (byte) checksum;
                if(xor==in.getByte(value-1)){
                    byte[]command=new byte[value];
                    in.readBytes(command,0,value);
                    out.add(command);
                }else{
                    // On a checksum mismatch only the first byte is dropped, so the search for a
                    // frame start resumes at the next byte.
                    in.readByte();
                }
            } else {
                in.readByte();
            }
            in.discardReadBytes();
            count = in.readableBytes();
        }
    }
}
