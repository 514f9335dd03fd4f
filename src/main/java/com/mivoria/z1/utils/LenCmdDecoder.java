/*
 * Frames a TCP byte stream in which each packet starts with a 2-byte length covering the bytes
 * after the header, and emits each payload as a byte array without the header. A header implying a
 * total outside 5..1024 bytes makes it skip one byte and resynchronise on the next call. An
 * incomplete packet leaves the reader index unchanged, so ByteToMessageDecoder waits for more
 * data.
 */
package com.mivoria.z1.utils;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/**
 * 自定义解码器：处理TCP长度和命令
 */
public class LenCmdDecoder extends ByteToMessageDecoder {

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf bufferIn, List<Object> out) throws Exception {

        // 1. 读取到数据不足2个字节，直接返回
        if (bufferIn.readableBytes() < 2) {
            return;
        }

        //2. 标记reader index指针的最初位置，方便重置
        int beginReaderIndex = bufferIn.readerIndex();


        //3. 获取首部数据, 并转换为int类型
        byte head0 = bufferIn.readByte();
        byte head1 = bufferIn.readByte();
        byte[] headers = new byte[2];
        headers[0] = head0;
        headers[1] = head1;
        String headStr = BytesUtil.bytesToHexString(headers);
        // The header value plus 2 for the header itself gives the full packet length; for example,
        // a value of 10 means a 12-byte packet carrying a 10-byte payload.
        int length = BytesUtil.hexToInt(headStr) + 2;

        //判断是否是合法的包
        if(length > 1024 || length < 5){
            // Advances one byte past the start instead of two, so the next attempt reads the
            // second header byte as the first byte of a new header.
            bufferIn.readerIndex(beginReaderIndex+1);
            Log.i("LenCmdDecoder========","LenCmdDecoder decode()"+BytesUtil.bytesToHexString(headers));
            return;
        }

        //4. 如果可读数据数量 < length，数据包一定不完整，重置reader index指针，直接返回
        if (bufferIn.readableBytes()+2 < length) {
            bufferIn.readerIndex(beginReaderIndex);
            return;
        }

        //5. 移动reader index指针，正式处理数据，为读做准备
        bufferIn.readerIndex(beginReaderIndex + length);

        //6. 截取[beginReaderIndex, length]范围内的数据包
        ByteBuf frame = bufferIn.slice(beginReaderIndex, length);
        // The retain and release around the copy leave the buffer's reference count as it was.
        frame.retain();
        //7. 读取业务数据
        byte[] receiveBytes = new byte[length];
        int number = length-2;
        byte[] readBytes =new byte[number];
        frame.readBytes(receiveBytes);
        frame.release();

        // Copies everything after the 2-byte header into the payload array.
        System.arraycopy(receiveBytes,2,readBytes,0,number);

        //8. 去掉2字节长度头，得到业务数据
        Log.i("LenCmdDecoder 收到数据命令： ", BytesUtil.bytesToHexString(readBytes));

        out.add(readBytes);
    }

}
