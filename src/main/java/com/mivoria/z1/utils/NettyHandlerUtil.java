/*
 * Keeps one TCP client connection to a server, sends it a session message and heartbeats, and
 * turns each incoming JSON message into EventBus events. getInstance makes a new handler, reads
 * host and port from the stored "port" value, builds the Bootstrap once and connects on a new
 * thread. The pipeline adds whichever handler is in mDemoClientHandler at channel setup, so each
 * attempt's channel gets the handler that getInstance just made. Closed channels, reader timeouts
 * and failed connects all lead back to getInstance while isReConn is true, and closeCtx clears
 * that flag to stop the cycle.
 */
package com.mivoria.z1.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.database.entity.AirControlEvent;
import com.mivoria.z1.database.entity.BlindEvent;
import com.mivoria.z1.database.entity.ChangeVolumeEvent;
import com.mivoria.z1.database.entity.LearnEvent;
import com.mivoria.z1.database.entity.LearnFailEvent;
import com.mivoria.z1.database.entity.LockEvent;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.NewNettyEntity;
import com.mivoria.z1.database.entity.OnlineEvent;
import com.mivoria.z1.database.entity.PlugEvent;
import com.mivoria.z1.database.entity.SecondEvent;
import com.mivoria.z1.database.entity.ThirdEvent;
import com.mivoria.z1.database.entity.VoiceEvent;
import com.mivoria.z1.database.entity.VolumeEvent;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.YblLightEvent;
import com.mivoria.z1.database.entity.entity4.YblPanelControlEvent;
import com.mivoria.z1.database.entity.entity4.YblPanelEvent;
import com.mivoria.z1.database.entity.entitya2.KeyMatchEvent;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEvent;
import com.mivoria.z1.net.NetWorkUrl;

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

import java.util.concurrent.TimeUnit;

/**
 * TCP帮助类
 */
public class NettyHandlerUtil extends ChannelInboundHandlerAdapter {

    /**
     * Handler most recently made by getInstance; initChannel puts this instance into the new
     * pipeline, and closeCtx reaches the live context through it.
     */
    private static NettyHandlerUtil mDemoClientHandler;
    private ChannelHandlerContext mCtx;
    /**
     * Read once when the instance is made; it is the session sent in channelActive and in the
     * reply to a "getSession" message.
     */
    private String seesion = SharedpreferencesUtil.get("sessionId", null);
    private String newSeesion = SharedpreferencesUtil.get("sessionId", null);
    /**
     * Default host, replaced by initNettyMain when a stored "port" value holds a colon.
     */
    private static String host = "wss.smarthome.example";
    private static NioEventLoopGroup mGroup;
    /**
     * Default port, replaced from the stored value and again in doConnect when the test server is
     * selected.
     */
    private static int port = 25533;
    private static Bootstrap mBootstrap;
    /**
     * Raw text of the latest message, overwritten on every read.
     */
    public static String RECEIVE_FROM_SEVICE;
    private static Channel channel;
    private static boolean isSendSessionId = false;
    /**
     * Gates every automatic reconnect; getInstance sets it and closeCtx clears it.
     */
    private static boolean isReConn = true;

    /**
     * Every call builds a fresh handler and reruns init, and this is also the reconnect path used
     * by channelInactive and by the retry after a failed connect.
     */
    public static NettyHandlerUtil getInstance() {
        isReConn = true;
        mDemoClientHandler = new NettyHandlerUtil();
        initNettyMain();
        return mDemoClientHandler;
    }

    private static void initNettyMain() {
        // With no stored session nothing connects and no retry is scheduled.
        if (SharedpreferencesUtil.get("sessionId", null).isEmpty()) {
            return;
        }
        if (!SharedpreferencesUtil.get("port", null).isEmpty() && SharedpreferencesUtil.get("port", null).contains(":")) {
            String sPort = SharedpreferencesUtil.get("port", null);
            String host = sPort.substring(0, sPort.lastIndexOf(":"));
            String port = sPort.substring(sPort.lastIndexOf(":") + 1, sPort.length());
            NettyHandlerUtil.host = host;
            NettyHandlerUtil.port = Integer.parseInt(port);
            Log.i("nettyUtil", NettyHandlerUtil.host + ":" + NettyHandlerUtil.port);
        } else {
            Log.i("nettyUtilE", NettyHandlerUtil.host + ":" + NettyHandlerUtil.port);
        }
        // Builds the Bootstrap only on the first call; later calls reuse it.
        initNettynew();
        // The connect runs on its own thread, and any exception there is printed and dropped.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    doConnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * 初始化TCP相关参数
     */
    private static void initNettynew() {
        // Keeps the existing group and bootstrap, so pipeline settings only take effect once per
        // process.
        if (mBootstrap != null) return;
        isSendSessionId = true;
        mGroup = new NioEventLoopGroup();
        mBootstrap = new Bootstrap();
        mBootstrap
                .group(mGroup)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) throws Exception {
                        // Fires READER_IDLE after 150 s with no reads and WRITER_IDLE after 150 s
                        // with no writes; userEventTriggered handles both.
                        ch.pipeline().
                                addLast(new IdleStateHandler(150, 150, 0));
                        // The decoder comes first so that channelRead receives a String, as the
                        // cast there requires.
                        ch.pipeline().addLast(new JsonMessageDecoder());
                        ch.pipeline().addLast(mDemoClientHandler);
                    }
                });
    }

    /**
     * 建立TCP连接
     */
    private static void doConnect() {
        //断线重连判断
        if (SharedpreferencesUtil.get("sessionId", null).isEmpty()) {
            return;
        }
        // An active channel means no second connection is opened.
        if (channel != null && channel.isActive()) {
            return;
        }
        // On the test server this port overrides the stored one for the rest of the process.
        if (NetWorkUrl.getSERVER().equals(NetWorkUrl.SERVER_TEST)) {
            port = 30533;
        }
        // Asynchronous; the listener runs on the event loop once the attempt ends.
        ChannelFuture future = mBootstrap.connect(host, port);
        future.addListener(new ChannelFutureListener() {

            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    channel = future.channel();
                    Log.i("nettyUtil", "Connect to server successfully!");
                } else {
                    // A failed attempt is retried after 5 s by a full getInstance, unless closeCtx
                    // has cleared isReConn in the meantime.
                    future.channel().eventLoop().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isReConn) {
                                getInstance();
                            }
                        }
                    }, 5, TimeUnit.SECONDS);
                }
            }
        });
    }

    /**
     * 初始化
     */
    public static void initNetty() {
        // Only sets the flag and logs; it opens no connection.
        isSendSessionId = true;
        Log.i("nettyUtil", "NettyHandlerUtil initNetty()呵呵");
    }

    /**
     * 关闭连接
     */
    public static void closeCtx() {
        // Closing runs on a background thread, and errors are printed.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mDemoClientHandler == null) return;
                    ChannelHandlerContext ctx = mDemoClientHandler.getCtx();
                    // Cleared before closing so that the channelInactive fired by the close does
                    // not call getInstance.
                    isReConn = false;
                    // channel is only set after a successful connect; if it is null the exception
                    // is caught here, but isReConn is already false.
                    channel.close();
                    ctx.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * json判断
     */
    public final static boolean isJSONValid(String test) {
        // Valid means the text parses as a JSON object or, failing that, as a JSON array; text
        // that fails both returns false.
        try {
            JSONObject.parseObject(test);
        } catch (JSONException ex) {
            try {
                JSONObject.parseArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null until channelActive runs for this instance.
     */
    public ChannelHandlerContext getCtx() {
        return mCtx;
    }

    @Override
    public void userEventTriggered(final ChannelHandlerContext ctx, Object evt) throws Exception {
        // Only idle events are handled; other user events are not passed on down the pipeline.
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            switch (e.state()) {
                // Nothing read for the reader timeout closes the channel, which fires
                // channelInactive and so a reconnect.
                case READER_IDLE:
                    Log.i("TAG", "NettyHandlerUtil userEventTriggered()" + "我重连了");
                    ctx.close();
                    break;
                // Writing a heartbeat resets the writer timer, so it is sent about every 150 s
                // while nothing else is written.
                case WRITER_IDLE:
                    Log.i("TAG", "NettyHandlerUtil userEventTriggered()" + "我问一下有没有心跳");
                    NewNettyEntity entity = new NewNettyEntity();
                    entity.setType("heartbeat");
                    // getBytes uses the platform default charset.
                    byte[] bs = JSONObject.toJSONString(entity).getBytes();
                    ByteBuf buf = ctx.alloc().buffer(bs.length);
                    buf.writeBytes(bs);
                    ctx.writeAndFlush(buf);
                    break;
            }
        }
    }

    /**
     * 初始化
     *
     * @param ctx
     * @throws Exception
     */
    @Override
    public void channelActive(final ChannelHandlerContext ctx) throws Exception {
        // Stored so that getCtx and closeCtx can reach this channel.
        mCtx = ctx;
        Log.i("nettyUtil", "DemoClientHandler channelActive()" + seesion);
        // A session shorter than 10 characters sends nothing, and this return also skips
        // super.channelActive.
        if (seesion.length() < 10) return;
        NewNettyEntity entity = new NewNettyEntity();
        entity.setType("session");
        NewNettyEntity.ContextBean contextBean1 = new NewNettyEntity.ContextBean();
        contextBean1.setSession(seesion);
        entity.setContext(contextBean1);
        byte[] bss = JSONObject.toJSONString(entity).getBytes();
        ByteBuf bufs = ctx.alloc().buffer(bss.length);
        bufs.writeBytes(bss);
        // Sends the same session message that the "getSession" branch of channelRead sends.
        ctx.writeAndFlush(bufs);
        isSendSessionId = false;
        super.channelActive(ctx);
    }

    /**
     * 关闭重连
     *
     * @param ctx
     * @throws Exception
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // The static channel field still holds this closed, inactive channel, so the next
        // doConnect goes past its isActive check.
        super.channelInactive(ctx);
        ctx.close();
        Log.i("nettyUtil", "链接关闭的方法");
        if (isReConn) {
            getInstance();
        }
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
        try {
            // The cast relies on the decoder producing Strings; anything else throws and is caught
            // at the end.
            RECEIVE_FROM_SEVICE = (String) msg;
            Log.i("nettyUtil", "NettyHandlerUtil channelRead()" + RECEIVE_FROM_SEVICE);
            //可能收到了错误信息
            if (!isJSONValid(RECEIVE_FROM_SEVICE)) return;
            // The checks below are separate ifs, so one message can post several events; e.g.
            // cmdType "converter485Search" posts both a YblLightEvent and a YblPanelEvent.
            NettyEntity jsonEntity = JSON.parseObject(RECEIVE_FROM_SEVICE, NettyEntity.class);

            // If getType or getCmdType returns null, equals throws, the catch below ends handling
            // of this message, and the later checks are skipped.
            if (jsonEntity.getType().equals("getSession")) {
                //想要获取sessionID
                NewNettyEntity entity = new NewNettyEntity();
                entity.setType("session");
                NewNettyEntity.ContextBean contextBean = new NewNettyEntity.ContextBean();
                // Answers with the stored session even when it is shorter than 10 characters,
                // unlike channelActive.
                contextBean.setSession(seesion);
                entity.setContext(contextBean);
                byte[] bs = JSONObject.toJSONString(entity).getBytes();
                ByteBuf buf = ctx.alloc().buffer(bs.length);
                buf.writeBytes(bs);
                ctx.writeAndFlush(buf);
                isSendSessionId = false;
            }

            if (jsonEntity.getCmdType().equals("scenePanelKey")) {
                EventBus.getDefault().post(new YblPanelControlEvent(RECEIVE_FROM_SEVICE));
            }

            if (jsonEntity.getCmdType().equals("yblLightSearch") || jsonEntity.getCmdType().equals("clothesHangerSearch") || jsonEntity.getCmdType().equals("converter485Search")) {
                EventBus.getDefault().post(new YblLightEvent(RECEIVE_FROM_SEVICE));
            }

            if (jsonEntity.getCmdType().equals("yblSearchEnd")) {
                EventBus.getDefault().post(new YblLightEvent("搜索完成"));
            }
            if (jsonEntity.getCmdType().equals("yblSceneSearch") || jsonEntity.getCmdType().equals("converter485Search") || jsonEntity.getType().equals("study_return")) {
                EventBus.getDefault().post(new YblPanelEvent(RECEIVE_FROM_SEVICE));
            }
            //获取授权遥控码
            if (jsonEntity.getCmdType().equals("authAgree")) {
                // Posts a NettyEntity built from the authInfrared field, not the raw text.
                EventBus.getDefault().post(new NettyEntity(jsonEntity.getAuthInfrared()));
            }
            //学习遥控码返回信息
            if (jsonEntity.getCmdType().equals("studySuccess")) {
                // Passes on the first cmds entry when there is one, otherwise a fixed text.
                if (jsonEntity.getCmds() != null && jsonEntity.getCmds().size() > 0) {
                    String s1 = jsonEntity.getCmds().get(0);
                    EventBus.getDefault().post(new SecondEvent(s1));
                } else {
                    EventBus.getDefault().post(new SecondEvent("学习成功"));
                }
            }

            //学习遥控码返回信息，学习失败
            if (jsonEntity.getCmdType().equals("studyFailed")) {
                EventBus.getDefault().post(new LearnFailEvent("学习失败"));
            }

            //空调控制，设备状态
            if (jsonEntity.getCmdType().equals("airStatus")) {
                EventBus.getDefault().post(new AirControlEvent(RECEIVE_FROM_SEVICE));
            }
            // Three cmdType values and the type "status_changed" all lead to the same event
            // carrying the raw text.
            if (jsonEntity.getCmdType().equals("appControll") || jsonEntity.getCmdType().equals("voiceControll") || jsonEntity.getCmdType().equals("chatMessage") || jsonEntity.getType().equals("status_changed")) {
                EventBus.getDefault().post(new AppControlEvent(RECEIVE_FROM_SEVICE));
            }

            //判断是否在线或者离线
            if (jsonEntity.getType().equals("online")) {
                // Carries only the isOnline value from the message context.
                EventBus.getDefault().post(new OnlineEvent(jsonEntity.getContext().getIsOnline()));
            }
            if (jsonEntity.getCmdType().equals("voiceLight")) {
                EventBus.getDefault().post(new VoiceEvent("灯语音成功"));
            }
            if (jsonEntity.getCmdType().equals("voiceBlind")) {
                EventBus.getDefault().post(new BlindEvent("窗帘语音成功"));
            }
            if (jsonEntity.getCmdType().equals("voicePlug")) {
                EventBus.getDefault().post(new PlugEvent("插座语音成功"));
            }

            //儿童锁返回
            if (jsonEntity.getCmdType().equals("deviceChildContolOpen")) {
                EventBus.getDefault().post(new LockEvent("打开成功"));
            }
            if (jsonEntity.getCmdType().equals("deviceChildContolClose")) {
                EventBus.getDefault().post(new LockEvent("关闭成功"));
            }
            if (jsonEntity.getCmdType().equals("deviceVoiceOpen")) {
                EventBus.getDefault().post(new VolumeEvent("打开成功"));
            }
            if (jsonEntity.getCmdType().equals("deviceVoiceClose")) {
                EventBus.getDefault().post(new VolumeEvent("关闭成功"));
            }
            if (jsonEntity.getCmdType().equals("deviceVoiceChange")) {
                EventBus.getDefault().post(new ChangeVolumeEvent("音量改变成功"));
            }
            if (jsonEntity.getCmdType().equals("studyReady")) {
                EventBus.getDefault().post(new LearnEvent("正在学习"));
            }
            //A2搜索状态获取
            if (jsonEntity.getCmdType().equals("A2Loading")) {
                EventBus.getDefault().post(new LoadEvent(RECEIVE_FROM_SEVICE));
            }
            if (jsonEntity.getCmdType().equals("safetyWran")) {
                EventBus.getDefault().post(new ThirdEvent("报警"));
            }
            if (jsonEntity.getCmdType().equals("safetyVoiceSuccess")) {
                EventBus.getDefault().post(new SafeVoiceEvent("安防语音"));
            }
            if (jsonEntity.getCmdType().equals("keyMatchSuccess")) {
                // Posts the parsed entity itself rather than the raw text.
                EventBus.getDefault().post(new KeyMatchEvent(jsonEntity));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发生异常时，关闭连接并重新连接
     *
     * @param ctx
     * @param cause
     * @throws Exception
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, final Throwable cause) throws Exception {
        Log.i("nettyUtil", "Netty异常退出catch到" + cause.toString());
        // Closing fires channelInactive, which reconnects while isReConn is set.
        ctx.close();
        cause.printStackTrace();
    }
}
