/*
 * Keeps a TCP connection to a fixed server over Netty and turns the JSON messages it receives into
 * EventBus events. initNetty builds a new event loop group and bootstrap. Its pipeline splits the
 * byte stream into whole JSON objects and ends in a fresh NettyUtil instance, which is also stored
 * in the static mDemoClientHandler. When the channel becomes active, that instance keeps the
 * context and sends the session bytes, and each decoded object then passes through channelRead. On
 * any pipeline exception the channel and its group are shut down and initNetty runs again, so the
 * connection is rebuilt from scratch.
 */
package com.mivoria.z1.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SecondEvent;

import de.greenrobot.event.EventBus;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.json.JsonObjectDecoder;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

public class NettyUtil extends ChannelInboundHandlerAdapter {

    private ChannelHandlerContext mCtx;
    private  static NettyUtil mDemoClientHandler;
    /**
     * Built once per handler instance from the stored sessionId, set between fixed hex bytes.
     * initChannel creates a new instance for each connection, so a reconnect picks up the
     * sessionId saved at that time. SharedpreferencesUtil.instans() must have run before the
     * instance is created.
     */
    private String seesion = "161a20" + SharedpreferencesUtil.get("sessionId", null) +"08";
    /**
     * Raw text of the last message read, shared by every instance and overwritten on each
     * channelRead.
     */
    public static  String RECEIVE_FROM_SEVICE;
    private static boolean isSendSessionId;



    public ChannelHandlerContext getCtx() {
        return mCtx;
    }

    /**
     * Blocks the calling thread until the connect attempt ends, whether it succeeded or failed.
     * The future's outcome is not checked here, so success shows only through channelActive.
     */
    public static void initNetty(){
        isSendSessionId = true;
        NioEventLoopGroup workerGroup = new NioEventLoopGroup();
        Bootstrap b = new Bootstrap();
        b.group(workerGroup);
        b.channel(NioSocketChannel.class);
        b.option(ChannelOption.TCP_NODELAY, true);
        b.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) throws Exception {
                // Idle times of zero turn off all three idle checks of this handler.
                ch.pipeline().addLast(new IdleStateHandler(0,0,0));
                // Cuts the incoming stream into one ByteBuf per complete top-level JSON object, so
                // channelRead never sees a partial message.
                ch.pipeline().addLast(new JsonObjectDecoder());
                mDemoClientHandler = new NettyUtil();
                ch.pipeline().addLast(mDemoClientHandler);
            }
        });

        // Connects asynchronously; the returned future completes when the attempt ends.
        ChannelFuture f = b.connect("203.0.113.10", 25533);

        try {
            f.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }


    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Only writer-idle events are logged. Other idle states and other user events are ignored,
        // and no event is passed further down the pipeline.
        if (evt instanceof IdleStateEvent){
            IdleStateEvent e = (IdleStateEvent)evt;
            switch (e.state()){
                case WRITER_IDLE:
                    Log.i("nettyUtil", "NettyUtil WRITER_IDLE");
                    break;
            }
        }
    }


    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // Stored so that getCtx callers can write to this channel later.
        mCtx = ctx;
        Log.i("nettyUtil", "DemoClientHandler channelActive()");
        // Sends the session bytes as the first message on every new connection. The buffer is
        // sized exactly to the byte count and taken from the channel's allocator, and Netty
        // releases it once it is written.
        byte[] bytes = BytesUtil.hexStringToBytes(seesion);
        ByteBuf b = ctx.alloc().buffer(bytes.length);
        b.writeBytes(bytes);
        ctx.writeAndFlush(b);
        // Cleared after the send; initNetty sets it again for the next connection.
        isSendSessionId = false;
        super.channelActive(ctx);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The decoder upstream delivers ByteBufs. The bytes are copied out and the buffer is
        // released here because this handler is the last one to use it.
        ByteBuf buffer = (ByteBuf)msg;
        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bytes);
        buffer.release();
        // Any "}{" in the text becomes ",", and the text is then parsed as UTF-8 JSON into
        // NettyEntity.
        RECEIVE_FROM_SEVICE = new String(bytes,"UTF-8").replace("}{",",");
        Log.i("nettyUtil","NettyUtil channelRead()"+RECEIVE_FROM_SEVICE);
        NettyEntity nettyEntity = JSON.parseObject(RECEIVE_FROM_SEVICE, NettyEntity.class);
        // cmdType picks the event: authAgree posts a NettyEntity holding only the infrared auth
        // field, studySuccess posts a fixed message, and airStatus posts the whole raw text. Any
        // other type posts nothing.
        if (nettyEntity.getCmdType().equals("authAgree")){
            EventBus.getDefault().post(new NettyEntity(nettyEntity.getAuthInfrared()));
        }
        if (nettyEntity.getCmdType().equals("studySuccess")){
            EventBus.getDefault().post(new SecondEvent("学习成功"));
        }
        if( nettyEntity.getCmdType().equals("airStatus")){
            EventBus.getDefault().post(new SecondEvent(RECEIVE_FROM_SEVICE));
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        System.out.println("异常退出catch到");
        ctx.close();
        // parent() is the NioEventLoopGroup created in initNetty. Shutting it down ends its
        // threads before initNetty makes a new group and connects again.
        ctx.channel().eventLoop().parent().shutdownGracefully();
        initNetty();

    }

}
