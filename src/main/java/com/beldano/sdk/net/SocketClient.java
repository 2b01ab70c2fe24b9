/*
 * Keeps one long-lived game socket for the logged-in user. Connecting, writing and closing all run
 * on the single executor thread, and each connection gets its own reader thread for incoming
 * frames. Every connection first sends the login message, and a 30-second heartbeat write brings
 * back a dropped connection while loginMsg is set. Replies are matched to callbacks by a
 * "cmd:msgId" key and handed over in send order. A kick message stops the client, then shows a
 * toast and logs out on the main thread.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.SocketMessageEnums;
import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.ui.present.LoginPresent;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ToastUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Description: 游戏数据长连接。登录后连接并发送登录消息，定时心跳(断开时重连)，
 * 应答按命令与 Constants.MsgId 交给发送时的回调，收到踢出消息时提示并登出
 */
public class SocketClient {
    private static final String TAG = Constants.LogTag.TAG_SDK_SOCKET;
    /**
     * Delay is counted from the end of the previous heartbeat write, so time spent reconnecting
     * pushes the next beat back.
     */
    private static final int HEART_BEAT_SECONDS = 30;
    /**
     * 连接与发送都在这一个线程上
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor();
    /**
     * Keyed by "cmd:msgId"; each queue is filled on caller threads and polled on reader threads,
     * hence the concurrent types.
     */
    private static final Map<String, Queue<Answer>> ANSWERS = new ConcurrentHashMap<>();
    private static Socket socket;
    private static DataOutputStream out;
    /**
     * Non-null between start and stop; write reconnects only while it is set.
     */
    private static SocketMessageProtocol loginMsg;
    /**
     * Null means no heartbeat is scheduled, so a repeated start does not schedule a second one.
     */
    private static ScheduledFuture<?> heartBeat;

    /**
     * 应答回调，在主线程执行
     */
    public interface Answer {
        void onAnswer(String result);
    }

    /**
     * 登录成功后调用：连接、发送登录消息并开始心跳
     */
    public static void start(int userId, String loginContent) {
        EXECUTOR.execute(() -> {
            // Replaced on every start, so later reconnects log in with the latest user.
            loginMsg = new SocketMessageEnums.LoginMsg(userId, loginContent);
            connect();
            if (heartBeat == null) {
                // Goes through write, so a heartbeat after a drop reconnects first; the first beat
                // fires 30 seconds after start.
                heartBeat = EXECUTOR.scheduleWithFixedDelay(() -> write(new SocketMessageEnums.HeartBeatMsg()),
                        HEART_BEAT_SECONDS, HEART_BEAT_SECONDS, TimeUnit.SECONDS);
            }
        });
    }

    public static void send(SocketMessageProtocol msg) {
        EXECUTOR.execute(() -> write(msg));
    }

    /**
     * 发送并把命令与 msgId 都相同的应答交给 answer（游戏上报的 msgId 由游戏指定，可能与之相同）；
     * 同时等待的多个 answer 按发送顺序依次接收应答；未发出的消息不再等待应答
     */
    public static void send(SocketMessageProtocol msg, Answer answer) {
        // Registered before the write is queued, so a fast reply already finds it. Example: two
        // sends with cmd 5 and msgId 7 share key "5:7", and the first reply goes to the first
        // answer.
        Queue<Answer> waiting = ANSWERS.computeIfAbsent(msg.getCmd() + ":" + msg.getMsgId(), k -> new ConcurrentLinkedQueue<>());
        waiting.add(answer);
        EXECUTOR.execute(() -> {
            // A failed write removes its answer, so that answer cannot take a later reply meant
            // for another sender.
            if (!write(msg)) {
                waiting.remove(answer);
            }
        });
    }

    /**
     * 登出时断开并停止心跳
     */
    public static void stop() {
        EXECUTOR.execute(() -> {
            // Cleared before close so no queued write can reconnect afterwards.
            loginMsg = null;
            if (heartBeat != null) {
                heartBeat.cancel(false);
                heartBeat = null;
            }
            close();
        });
    }

    private static void connect() {
        // The old reader then fails, and its cleanup sees a different socket and leaves the new
        // one open.
        close();
        if (Kits.Empty.check(Constants.SOCKET_ADDRESS)) {
            Constants.SOCKET_ADDRESS = Kits.Package.getAppMetaData("AW_SOCKET_ADDRESS");
        }
        String address = Constants.SOCKET_ADDRESS;
        try {
            int colon = address.lastIndexOf(':');
            Socket s = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
            socket = s;
            out = new DataOutputStream(s.getOutputStream());
            // The login frame must be the first one on each connection.
            out.write(loginMsg.encode());
            out.flush();
            // The reader keeps its own socket so its cleanup can tell whether it is still current.
            new Thread(() -> read(s), TAG).start();
        } catch (Exception e) {
            LogTool.w(TAG, "connect " + address + " failed: " + e);
            close();
        }
    }

    private static boolean write(SocketMessageProtocol msg) {
        if (out == null && loginMsg != null) {
            connect();
        }
        if (out == null) {
            LogTool.w(TAG, "not connected, drop cmd " + msg.getCmd());
            return false;
        }
        try {
            out.write(msg.encode());
            out.flush();
            return true;
        } catch (IOException e) {
            LogTool.w(TAG, "send failed: " + e);
            close();
            return false;
        }
    }

    private static void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                // Blocks until one whole frame arrives; a closed socket or end of stream ends the
                // loop with an IOException.
                SocketMessageProtocol msg = SocketMessageProtocol.read(in);
                String result = new String(msg.getBody(), StandardCharsets.UTF_8);
                LogTool.w(TAG, "cmd " + msg.getCmd() + " msgId " + msg.getMsgId() + ": " + result);
                if (msg.getCmd() == Constants.CmdType.KICK_USER_OFF) {
                    // Queued on the executor, where it closes the socket; this loop then fails and
                    // exits.
                    stop();
                    MainLooper.getInstance().post(() -> {
                        if (!Kits.Empty.check(result)) {
                            ToastUtil.toast(result);
                        }
                        LoginPresent.handleLogout();
                    });
                } else {
                    Queue<Answer> waiting = ANSWERS.get(msg.getCmd() + ":" + msg.getMsgId());
                    // Takes the oldest waiting answer; a reply with no waiter is only logged.
                    Answer answer = waiting == null ? null : waiting.poll();
                    if (answer != null) {
                        MainLooper.getInstance().post(() -> answer.onAnswer(result));
                    }
                }
            }
        } catch (IOException e) {
            LogTool.w(TAG, "closed: " + e);
        }
        // Runs on the executor, which owns socket and out, and closes only if no newer connection
        // replaced s.
        EXECUTOR.execute(() -> {
            if (socket == s) {
                close();
            }
        });
    }

    /**
     * Can be called when already closed; the fields are reset even if closing throws.
     */
    private static void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                LogTool.w(TAG, "close: " + e);
            }
        }
        socket = null;
        out = null;
    }
}
