/*
 * Opens a TCP link to a device at a given IP, sends it a probe byte over and over until it
 * answers, then passes every received chunk as raw bytes to a YModem object. initNetty stores the
 * IP and the YModem, builds the Bootstrap on the first call only, and connects; each new channel
 * gets its own handler, stored statically so sendBleMsg2Server and closeCtx write through the
 * newest one. On activation a thread sends "d" every 100 ms until a reply contains "Waiting" or
 * 200 sends are done. A failed connect or a closed link only posts a SolidUpEvent and is never
 * retried.
 */
package com.mivoria.z1.utils;

import android.util.Log;

import com.mivoria.z1.database.entity.SolidUpEvent;
import com.mivoria.z1.tcpudp.ymodem.YModem;

import de.greenrobot.event.EventBus;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

/**
 * TCP帮助类
 */
public class NettyHandlerUtilTry extends ChannelInboundHandlerAdapter {

    /**
     * Replaced in initChannel for each new channel, so sends and closes go to the most recently
     * set up connection.
     */
    private static NettyHandlerUtilTry mDemoClientHandler;
    private ChannelHandlerContext mCtx;
    /**
     * Set by every initNetty call; the port never changes.
     */
    private static String host = "";
    private static int port = 8899;
    public static String RECEIVE_FROM_SEVICE;
    private static Bootstrap bootstrap;
    private static Channel channel;
    /**
     * Static, so each initNetty call redirects all later reads to the new YModem.
     */
    private static YModem mYModem;
    /**
     * Volatile because channelRead writes it on the event loop while the probe thread reads it.
     */
    volatile boolean isFirst = true;
    /**
     * Counts probe sends for this handler; reset to 0 after the final "a".
     */
    private int i = 0;


    /**
     * 初始化
     */
    public static void initNetty(YModem mmYModem, String ip) {
        // Set before connecting, so a reused bootstrap still dials the new address.
        host = ip;
        mYModem = mmYModem;
        if (bootstrap != null) {
            doConnect();
        } else {
            NioEventLoopGroup group = new NioEventLoopGroup();
            bootstrap = new Bootstrap();
            bootstrap
                    .group(group)
                    .channel(NioSocketChannel.class)
                    .option(ChannelOption.TCP_NODELAY, true)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) throws Exception {
                            //心跳时间
                            ch.pipeline().addLast(new IdleStateHandler(0, 10, 0));
                            // A new handler per channel means isFirst and i start fresh on each
                            // connection.
                            mDemoClientHandler = new NettyHandlerUtilTry();
                            ch.pipeline().addLast(mDemoClientHandler);
                        }
                    });
            doConnect();
        }
    }

    /**
     * 建立TCP连接
     */
    private static void doConnect() {
        // Asynchronous, with no retry; a failure only posts a SolidUpEvent.
        ChannelFuture future = bootstrap.connect(host, port);
        future.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    channel = future.channel();
                    Log.i("nettyUtil", "Connect to server successfully!");
                } else {
                    Log.i("nettyUtil", "Failed to connect to server, try connect after 5s");
                    EventBus.getDefault().post(new SolidUpEvent("连接失败"));
                }
            }
        });
    }

    /**
     * 发送消息给服务器
     */
    public static void sendBleMsg2Server(final byte[] msg) {
        Log.i("nettyUtil", "NettyManager sendBleMsg2Server()" + BytesUtil.bytesToHexString(msg));
        // Returns quietly before any channel is set up; a null context, before channelActive,
        // throws and is caught below.
        if (mDemoClientHandler == null) return;
        try {
            ChannelHandlerContext ctx = mDemoClientHandler.getCtx();
            ByteBuf buf = ctx.alloc().buffer(msg.length);
            buf.writeBytes(msg);
            ctx.writeAndFlush(buf);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 关闭连接
     */
    public static void closeCtx() {
        // Does nothing if no channel or context exists yet.
        if (mDemoClientHandler == null) return;
        ChannelHandlerContext ctx = mDemoClientHandler.getCtx();
        if (ctx == null) return;
        ctx.close();
    }

    public ChannelHandlerContext getCtx() {
        return mCtx;
    }

    @Override
    public void channelActive(final ChannelHandlerContext ctx) throws Exception {
        mCtx = ctx;
        super.channelActive(ctx);
        // Sends at most 200 probes 100 ms apart (about 20 s), stopping as soon as isFirst turns
        // false; e.g. a "Waiting" reply after 3 s ends it after about 30 sends. If all 200 go out
        // unanswered, "a" is sent once.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (i < 200) {
                    if (isFirst) {
                        // Goes through the static handler, which is this one unless another
                        // channel has been set up since.
                        sendBleMsg2Server("d".getBytes());
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    } else {
                        return;
                    }
                    i++;
                }
                if (isFirst) {
                    sendBleMsg2Server("a".getBytes());
                    i = 0;
                }
            }
        });
        thread.start();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        ctx.close();
        Log.i("nettyUtil", "链接关闭的方法");
        // Only reports the drop; nothing reconnects.
        EventBus.getDefault().post(new SolidUpEvent("连接断开"));
    }

    /**
     * 解析数据
     *
     * @param ctx
     * @param msg
     * @throws Exception
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // No decoder sits in front, so msg arrives as a raw ByteBuf.
        ByteBuf buf = (ByteBuf) msg;
        byte[] dst = new byte[buf.readableBytes()];
        //把数据读入到数组
        buf.readBytes(dst);
        // Released after copying because this handler does not pass it on.
        buf.release();
        // Joins back-to-back JSON objects, e.g. {"x":1}{"y":2} becomes {"x":1,"y":2}; this text is
        // only logged and searched, not sent to YModem.
        RECEIVE_FROM_SEVICE = new String(dst, "UTF-8").replace("}{", ",");
        Log.i("nettyUtil", "NettyHandlerUtil channelRead()" + RECEIVE_FROM_SEVICE);
        //包含关系
        if (RECEIVE_FROM_SEVICE.indexOf("Waiting") != -1) {

            Log.i("nettyUtil", "NettyHandlerUtil channelRead()" + "存在包含关系，因为返回的值不等于-1");
            isFirst = false;
        }
        // YModem receives the raw bytes, unchanged by the replace above.
        mYModem.onReceiveData(dst);
    }

    /**
     * 心跳机制
     *
     * @param ctx
     * @param evt
     * @throws Exception
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            switch (e.state()) {
                case WRITER_IDLE:
                    break;
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Only logs; the channel stays open.
        Log.i("nettyUtil", "异常退出catch到" + cause.getMessage());
    }
}
