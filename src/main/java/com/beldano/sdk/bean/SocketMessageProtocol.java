/*
 * Encodes and decodes one length-prefixed socket frame in big-endian order. encode writes the
 * length of everything after the prefix, then cmd, userId, msgId and body; read consumes exactly
 * one frame in that order, leaving the stream at the next frame.
 */
package com.beldano.sdk.bean;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * Description: socket 消息帧，大端序：长度(int，其后字节数) + cmd(short) + userId(int) + msgId(int) + 消息体
 */
public class SocketMessageProtocol implements Serializable {
    /**
     * 2 bytes of cmd plus 4 of userId plus 4 of msgId.
     */
    private static final int HEAD_LENGTH = 10;

    private final short cmd;
    private final int userId;
    private final int msgId;
    private final byte[] body;

    public SocketMessageProtocol(short cmd, int userId, byte[] body) {
        // msgId defaults to 0.
        this(cmd, userId, 0, body);
    }

    public SocketMessageProtocol(short cmd, int userId, int msgId, byte[] body) {
        this.cmd = cmd;
        this.userId = userId;
        this.msgId = msgId;
        this.body = body;
    }

    public byte[] encode() {
        // The array is 4 bytes longer than the stored length to hold the prefix itself: a 6-byte
        // body stores 16 and yields 20 bytes.
        return ByteBuffer.allocate(4 + HEAD_LENGTH + body.length).putInt(HEAD_LENGTH + body.length)
                .putShort(cmd).putInt(userId).putInt(msgId).put(body).array();
    }

    /**
     * 从流中读出一帧
     */
    public static SocketMessageProtocol read(DataInputStream in) throws IOException {
        // Body size is the stated length minus the header; a length below 10 gives a negative size
        // and throws.
        byte[] body = new byte[in.readInt() - HEAD_LENGTH];
        short cmd = in.readShort();
        int userId = in.readInt();
        int msgId = in.readInt();
        // Blocks until the whole body arrives, or throws EOFException if the stream ends first.
        in.readFully(body);
        return new SocketMessageProtocol(cmd, userId, msgId, body);
    }

    public short getCmd() {
        return cmd;
    }

    public int getMsgId() {
        return msgId;
    }

    public byte[] getBody() {
        return body;
    }
}
