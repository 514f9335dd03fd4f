/*
 * Keeps one TCP connection from the app to a host on port 8899 and writes hex-encoded commands to
 * it, reporting link state through EventBus LocalControlEvent ("1" on connect, "0" on drop or
 * error) and the Constans.isLocalControl flag. getInstance records the host and calls onCreate,
 * which builds the Bootstrap once and connects unless the current channel is active. Each new
 * channel gets a fresh NettyClientHandler in a static field; sendBleMsg2Server writes through its
 * context and closeCtx closes it with reconnection switched off. Inbound data is discarded, and a
 * drop reconnects only while isReConn is true.
 */
package com.mivoria.z1.tcpudp;

import android.util.Log;

import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.BytesUtil;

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
import io.netty.util.ReferenceCountUtil;

public class NettyManager {
    protected static String TAG = "NettyManager";
    private static String host;
    private static Channel channel = null;
    private static int port = 8899;
    /**
     * Volatile because closeCtx clears it on its own thread while channelInactive reads it on the
     * event loop.
     */
    private static volatile boolean isReConn = true;
    private Bootstrap mBootstrap;
    private NioEventLoopGroup mGroup;
    private int times = 0;
    /**
     * Replaced in initChannel for every new connection, so it refers to the latest channel's
     * handler; null until the first channel is set up.
     */
    private static NettyClientHandler mNettyClientHandler;

    private static NettyManager nettyManager;

    /**
     * The first call builds the manager with its event loop group; each call connects. host, channel and
     * the handler are static, so the latest call decides where sendBleMsg2Server writes.
     */
    public static NettyManager getInstance(String ip) {
        host = ip;
        isReConn = true;
        if (nettyManager == null) {
            nettyManager = new NettyManager();
        }
        nettyManager.onCreate();
        return nettyManager;
    }

    public static void sendBleMsg2Server(String order) {
        Log.i(TAG, "NettyManager sendBleMsg2Server()" + order);
        if (mNettyClientHandler == null) return;

        try {

            // mCtx is set only in channelActive, so a call after channel setup but before
            // activation gets null, and the resulting exception is caught and printed.
            ChannelHandlerContext ctx = mNettyClientHandler.getCtx();
            byte[] sendByte = BytesUtil.hexStringToBytes(order);
            // The buffer is sized to the converted bytes; writeAndFlush passes ownership to Netty,
            // which releases it after writing.
            ByteBuf buf = ctx.alloc().buffer(sendByte.length);
            buf.writeBytes(sendByte);
            ctx.writeAndFlush(buf);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void closeCtx() {
        // Closing triggers channelInactive, which with isReConn false posts "0" and clears the
        // flag but does not reconnect.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mNettyClientHandler == null) return;
                    // isReConn stays false, so a drop is not reconnected, until the next getInstance.
                    isReConn = false;
                    mNettyClientHandler.getCtx().close();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }).start();

    }


    private void onCreate() {
        initNetty();
        doConnect();
    }

    private void initNetty() {
        // Only the first call builds the group and Bootstrap; later getInstance calls reuse them
        // and only connect.
        if (mBootstrap != null) return;
        mGroup = new NioEventLoopGroup();
        mBootstrap = new Bootstrap();
        mBootstrap.group(mGroup).channel(NioSocketChannel.class).option(ChannelOption.TCP_NODELAY, true)
                .handler(new ChannelInitializer<SocketChannel>() {
                    protected void initChannel(SocketChannel ch) throws Exception {
                        // Fires a writer-idle event after 30 seconds without writes; the handler
                        // ignores it.
                        ch.pipeline().addLast(new IdleStateHandler(0, 30, 0));
                        mNettyClientHandler = new NettyClientHandler();
                        ch.pipeline().addLast(mNettyClientHandler);
                    }
                });
    }

    protected void doConnect() {
        // A failed attempt is not retried by the listener below; only a later getInstance or
        // channelInactive calls doConnect again.
        if (channel != null && channel.isActive()) {
            return;
        }
        ChannelFutureListener connectedListener = new ChannelFutureListener() {

            public void operationComplete(ChannelFuture futureListener) throws Exception {
                if (futureListener.isSuccess()) {
                    times++;
                    channel = futureListener.channel();
                    Log.i(TAG, "Connect to server successfully!");
                    EventBus.getDefault().post(new LocalControlEvent("1"));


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

        //client-->server
        public NettyClientHandler() {

        }

        //点亮后
        @Override
        public void channelActive(ChannelHandlerContext ctx) {

            mCtx = ctx;
            try {
                super.channelActive(ctx);
                Constans.isLocalControl = true;
                Log.i(TAG, "Netty通道已经激活成功" + mCtx.channel().remoteAddress());

            } catch (Exception e) {
                Log.i(TAG, "激活netty连接失败");
                Constans.isLocalControl = false;
            }

        }

        //断线后
        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {

            super.channelInactive(ctx);
            ctx.close();
            // The drop is posted and the flag cleared before reconnecting, so listeners see "0"
            // before the next "1" from a new connect.
            EventBus.getDefault().post(new LocalControlEvent("0"));
            Constans.isLocalControl = false;
            Log.i(TAG, "链接关闭的方法");
            if (isReConn)
                doConnect();


        }

        // 空闲事件在此被吞掉，不再向后传递
        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            if (evt instanceof IdleStateEvent) {
                IdleStateEvent e = (IdleStateEvent) evt;
                e.state();
            }
        }


        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            // Every inbound message is released and dropped, so this connection is used only for
            // sending.
            ReferenceCountUtil.release(msg);
        }

        //exceptionCaught() 抛出Netty运行时异常或用户自定义抛出的异常
        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {

            EventBus.getDefault().post(new LocalControlEvent("0"));
            final Channel channelCtx = ctx.channel();
            if (!channelCtx.isActive()) {
                System.out.println("SimpleClient:" + channelCtx.remoteAddress() + "异常");
            }
            cause.printStackTrace();
            // Closing an active channel leads to channelInactive, which reconnects while isReConn
            // is true.
            ctx.close();

        }
    }

}
