/*
 * Keeps a TCP connection to a host on port 8899 that retries until it succeeds, and feeds every
 * received chunk to a YModem instance. getInstance records host and YModem on each call, but only
 * the first call builds the Bootstrap and starts connecting; later calls change which host a
 * reconnect uses and which YModem receives data. A failed connect is retried every 5 seconds on
 * the event loop, and a dropped channel reconnects at once. Each read is stored as GBK text in
 * NettyHandlerUtilTry.RECEIVE_FROM_SEVICE and passed as raw bytes to the YModem.
 */
package com.mivoria.z1.tcpudp;

import android.util.Log;

import com.mivoria.z1.tcpudp.ymodem.YModem;
import com.mivoria.z1.utils.NettyHandlerUtilTry;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.util.concurrent.TimeUnit;

public class NettyManagerSolid {
    public static final ChannelGroup channelGroup = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

    protected static String TAG = "NettyManagerSolid";

    private static String host;
    private static YModem mYModem;
    private static Channel channel = null;
    private static int port = 8899;

    private Bootstrap mBootstrap;
    private NioEventLoopGroup mGroup;
    private INettyReadDataListener mReadDataListener;
    private static NettyClientHandler mNettyClientHandler;

    private static NettyManagerSolid nettyManager;

    public static NettyManagerSolid getInstance(final String ip, final YModem yModem) {

        // Set before the null check, so they take effect even when the instance already exists.
        host = ip;
        mYModem = yModem;
        if (nettyManager == null) {

            synchronized (NettyManagerSolid.class) {
                if (nettyManager == null) {
                    nettyManager = new NettyManagerSolid();
                    nettyManager.onCreate();
                }
            }


        }
        return nettyManager;
    }


    /**
     * Counts the 100 ms waits in channelActive; never reset, so only the first activation waits.
     */
    private int i = 0;


    public void setReadDataListener(INettyReadDataListener listener) {
        this.mReadDataListener = listener;
    }

    private void onCreate() {
        mGroup = new NioEventLoopGroup();
        mBootstrap = new Bootstrap();
        mBootstrap.group(mGroup).channel(NioSocketChannel.class).option(ChannelOption.TCP_NODELAY, true)
                .handler(new ChannelInitializer<SocketChannel>() {
                    protected void initChannel(SocketChannel ch) throws Exception {
                        ch.pipeline().addLast(new IdleStateHandler(0, 30, 0));
                        mNettyClientHandler = new NettyClientHandler();
                        ch.pipeline().addLast(mNettyClientHandler);
                    }
                });

        doConnect();
    }

    protected void doConnect() {
        ChannelFutureListener connectedListener = new ChannelFutureListener() {

            public void operationComplete(ChannelFuture futureListener) throws Exception {
                if (futureListener.isSuccess()) {//建立连接成功
                    channel = futureListener.channel();
                    Log.i(TAG, "Connect to server successfully!");
                } else {
                    Log.i(TAG, "Failed to connect to server, try connect after 5s");

                    // Scheduled on the failed channel's event loop, which belongs to mGroup, so
                    // retries continue every 5 seconds until one succeeds.
                    futureListener.channel().eventLoop().schedule(new Runnable() {
                        @Override
                        public void run() {
                            doConnect();
                        }
                    }, 5, TimeUnit.SECONDS);
                }
            }
        };
        mBootstrap.connect(host, port).addListener(connectedListener);
    }

    private class NettyClientHandler extends ChannelInboundHandlerAdapter {
        private ChannelHandlerContext mCtx;
        private long last_send_time = 0;

        public ChannelHandlerContext getCtx() {
            return mCtx;
        }

        // 空闲事件在此被吞掉，不再向后传递
        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            if (evt instanceof IdleStateEvent) {
                IdleStateEvent e = (IdleStateEvent) evt;
                e.state();
            }
        }

        //client-->server
        public NettyClientHandler() {

        }

        //点亮后
        @Override
        public void channelActive(ChannelHandlerContext ctx) {

            mCtx = ctx;
            try {
                super.channelActive(ctx);
                Log.i(TAG, "Netty通道已经激活成功" + mCtx.channel().remoteAddress());
                // Sleeps 30 times 100 ms, about 3 seconds, on the event loop thread, so other work
                // on that loop waits meanwhile.
                while (i < 30) {
                    i++;
                    Thread.sleep(100);
                }


            } catch (Exception e) {
                Log.i(TAG, "激活netty连接失败");
            }

        }

        //断线后
        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {

            super.channelInactive(ctx);
            ctx.close();
            Log.i(TAG, "链接关闭的方法");
            // Reconnects on every drop, at once and with no switch to turn it off, unlike the
            // 5-second retry after a failed connect.
            doConnect();


        }


        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            ByteBuf buf = (ByteBuf) msg;
            // The bytes are copied out before release, since the buffer must not be read after it
            // is released.
            byte[] bytes = new byte[buf.readableBytes()];
            buf.readBytes(bytes);
            buf.release();
            // Objects sent back to back are joined with a comma, e.g. {"a":1}{"b":2} becomes
            // {"a":1,"b":2}; the static field holds only the latest chunk.
            NettyHandlerUtilTry.RECEIVE_FROM_SEVICE = new String(bytes, "GBK").replace("}{", ",");

            Log.i(TAG, "NettyHandlerUtil channelRead()" + NettyHandlerUtilTry.RECEIVE_FROM_SEVICE);
            // The raw bytes, not the decoded text, go to the YModem set by the latest getInstance.
            mYModem.onReceiveData(bytes);
        }


        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            Log.i(TAG, "Netty异常退出catch到");
            // Closing leads to channelInactive, which reconnects.
            ctx.close();
        }
    }


}
