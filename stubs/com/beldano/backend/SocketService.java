package com.beldano.backend;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in back end, socket part: stands for the service behind com.beldano.sdk.net.SocketClient
 * (game data and reports), which is not rebuilt. Frames are big-endian: int length of what
 * follows, short cmd, int userId, int msgId, body (UTF-8 text). The first frame must be the login
 * (cmd 201) carrying the token (plain, or JSON {"token":…}); each answer carries the request's cmd
 * and msgId. Command numbers are those of Constants.CmdType.
 */
final class SocketService {
    static final int HEART_BEAT = 100;
    static final int VERIFY_TOKEN = 201;
    static final int GAME_REPORT = 202;
    static final int AD_REPORT = 203;
    static final int SAVE_USER_INFO = 204;
    static final int GET_USER_INFO = 205;
    static final int SAVE_GAME_CONFIG = 206;
    static final int GET_GAME_CONFIG = 207;
    static final int ACTIVE_REPORT = 208;
    static final int FIRST_START_REPORT = 209;
    static final int EXCHANGE_GAME_PROP = 210;
    static final int KICK_USER_OFF = 212;
    static final int STOP_ONLINE_TIME = 213;
    static final int RESUME_ONLINE_TIME = 214;

    private static final int HEAD_LENGTH = 10;
    private static final int MAX_FRAME = 1 << 20;

    private final BackEnd backEnd;
    private final ServerSocket server;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();

    SocketService(BackEnd backEnd, InetAddress address, int port) throws IOException {
        this.backEnd = backEnd;
        this.server = new ServerSocket(port, 50, address);
        Thread accept = new Thread(this::acceptLoop, "backend-socket");
        accept.setDaemon(true);
        accept.start();
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Session s : sessions) {
            s.close();
        }
    }

    int kick(int accountId, String message) {
        int n = 0;
        for (Session s : sessions) {
            if (s.account != null && s.account.id == accountId) {
                s.write(KICK_USER_OFF, 0, message == null ? "" : message);
                n++;
            }
        }
        return n;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Session s = new Session(socket);
                sessions.add(s);
                Thread t = new Thread(s::run, "backend-socket-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    System.out.println("[back end stand-in] socket accept failed: " + e);
                }
            }
        }
    }

    private final class Session {
        final Socket socket;
        final DataOutputStream out;
        volatile BackEnd.Account account;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int length = in.readInt();
                    if (length < HEAD_LENGTH || length > MAX_FRAME) {
                        break;
                    }
                    short cmd = in.readShort();
                    in.readInt(); // userId: the SDK sends 0; the login decides the account
                    int msgId = in.readInt();
                    byte[] body = new byte[length - HEAD_LENGTH];
                    in.readFully(body);
                    if (!answer(cmd, msgId, new String(body, StandardCharsets.UTF_8))) {
                        break;
                    }
                }
            } catch (EOFException e) {
                // the client closed
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    System.out.println("[back end stand-in] socket session ended: " + e);
                }
            }
            close();
        }

        /**
         * @return false to close the session
         */
        boolean answer(int cmd, int msgId, String body) {
            if (account == null) {
                if (cmd != VERIFY_TOKEN) {
                    write(cmd, msgId, BackEnd.result(401, "请先发送登录消息", null));
                    return false;
                }
                try {
                    account = backEnd.socketLogin(body);
                } catch (RuntimeException e) {
                    write(cmd, msgId, BackEnd.result(errorCode(e), e.getMessage(), null));
                    return false;
                }
                backEnd.setOnline(account, true);
                write(cmd, msgId, BackEnd.result(200, "success", null));
                return true;
            }
            switch (cmd) {
                case HEART_BEAT:
                    write(cmd, msgId, "");
                    break;
                case VERIFY_TOKEN:
                    write(cmd, msgId, BackEnd.result(200, "success", null));
                    break;
                case GAME_REPORT:
                case AD_REPORT:
                case ACTIVE_REPORT:
                case FIRST_START_REPORT:
                    backEnd.report(account, cmd, msgId, body);
                    write(cmd, msgId, BackEnd.result(200, "success", null));
                    break;
                case SAVE_USER_INFO:
                    backEnd.saveUserGameData(account, body);
                    write(cmd, msgId, BackEnd.result(200, "success", null));
                    break;
                case GET_USER_INFO:
                    write(cmd, msgId, backEnd.userGameData(account));
                    break;
                case SAVE_GAME_CONFIG:
                    write(cmd, msgId, backEnd.saveGameConfig(body));
                    break;
                case GET_GAME_CONFIG:
                    write(cmd, msgId, backEnd.gameConfig(body));
                    break;
                case EXCHANGE_GAME_PROP:
                    write(cmd, msgId, backEnd.exchange(account, body));
                    break;
                case STOP_ONLINE_TIME:
                    backEnd.setOnline(account, false);
                    write(cmd, msgId, BackEnd.result(200, "success", null));
                    break;
                case RESUME_ONLINE_TIME:
                    backEnd.setOnline(account, true);
                    write(cmd, msgId, BackEnd.result(200, "success", null));
                    break;
                default:
                    write(cmd, msgId, BackEnd.result(400, "unknown cmd " + cmd, null));
            }
            return true;
        }

        synchronized void write(int cmd, int msgId, String body) {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            byte[] frame = ByteBuffer.allocate(4 + HEAD_LENGTH + bytes.length).putInt(HEAD_LENGTH + bytes.length)
                    .putShort((short) cmd).putInt(account == null ? 0 : account.id).putInt(msgId).put(bytes).array();
            try {
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (sessions.remove(this) && account != null) {
                boolean other = false;
                for (Session s : sessions) {
                    other |= s.account != null && s.account.id == account.id;
                }
                if (!other) {
                    backEnd.setOnline(account, false);
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private static int errorCode(RuntimeException e) {
        return e instanceof BackEnd.Answer ? ((BackEnd.Answer) e).code : 400;
    }
}
