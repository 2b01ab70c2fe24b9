/*
 * Builds the socket messages the SDK sends, one subclass per command. Each constructor takes its
 * command from Constants.CmdType and narrows it to short. It encodes the text content with
 * String.getBytes and passes both, with the user id, to SocketMessageProtocol. First-start,
 * activation, user-data, game-config and prop-exchange messages also pass a fixed Constants.MsgId.
 * Game and ad reports take that id from the caller, and the rest use the constructor without it.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.Constants;

import java.io.Serializable;

/**
 * Description: 消息枚举类
 */
public class SocketMessageEnums implements Serializable {

    /**
     * 心跳消息
     */
    public static class HeartBeatMsg extends SocketMessageProtocol implements Serializable {
        public HeartBeatMsg() {
            // The heartbeat carries user id 0 and an empty body; byte[0] gives a zero-length
            // payload rather than null.
            super((short) Constants.CmdType.HEART_BEAT, 0, new byte[0]);
        }
    }

    /**
     * 登陆消息
     */
    public static class LoginMsg extends SocketMessageProtocol implements Serializable {
        /**
         * 登陆消息构造方法
         *
         * @param userId  用户Id
         * @param content 登陆消息内容
         */
        public LoginMsg(int userId, String content) {
            // content must not be null: getBytes is called on it here, so a null throws
            // NullPointerException before the superclass constructor runs. getBytes uses the
            // platform default charset, which is UTF-8 on Android.
            super((short) Constants.CmdType.VERIFY_TOKEN, userId, content.getBytes());
        }
    }

    /**
     * SDK首次启动上报消息
     */
    public static class FirstStartReportMsg extends SocketMessageProtocol implements Serializable {
        /**
         * SDK首次启动上报消息的构造方法
         *
         * @param userId  用户Id
         * @param content 消息内容
         */

        public FirstStartReportMsg(int userId, String content) {
            // Command and message id are separate numbers, here 209 from CmdType with 10089 from
            // MsgId. The cast to short is lossless because every CmdType value lies between 100
            // and 214.
            super((short) Constants.CmdType.FIRST_START_REPORT, userId, Constants.MsgId.FIRST_START_REPORT, content.getBytes());
        }
    }

    /**
     * SDK激活上报消息
     */
     public static class ActiveReportMsg extends SocketMessageProtocol implements Serializable {
        /**
         * SDK激活上报消息的构造方法
         *
         * @param userId  用户Id
         * @param content 消息内容
         */

        public ActiveReportMsg(int userId, String content) {
            // CmdType.ACTIVE_REPORT (208) and MsgId.ACTIVE_REPORT (10088) share a name but not a
            // value, so each must be taken from its own interface.
            super((short) Constants.CmdType.ACTIVE_REPORT, userId, Constants.MsgId.ACTIVE_REPORT, content.getBytes());
        }
    }


    /**
     * SDK游戏上报消息
     */
    public static class GameReportMsg extends SocketMessageProtocol implements Serializable {

        /**
         * SDK游戏上报消息的构造方法
         *
         * @param userId  用户Id
         * @param contentID 消息ID
         * @param content 消息内容
         */

        public GameReportMsg(int userId,int contentID, String content) {
            // contentID is whatever the caller passes, not a fixed MsgId value.
            super((short) Constants.CmdType.GAME_REPORT, userId,contentID , content.getBytes());
        }
    }


    /**
     * SDK广告上报消息
     */
    public static class AdReportMsg extends SocketMessageProtocol implements Serializable {

        /**
         * SDK广告上报消息的构造方法
         *
         * @param userId  用户Id
         * @param contentID 消息ID
         * @param content 消息内容
         */

        public AdReportMsg(int userId,int contentID, String content) {
            super((short) Constants.CmdType.AD_REPORT, userId,contentID , content.getBytes());
        }
    }

    /**
     * 存档服务保存用户数据消息
     */
    public static class SaveUserInfoMsg extends SocketMessageProtocol implements Serializable {

        /**
         * 存档服务保存用户数据消息的构造方法
         *
         * @param userId  用户Id
         * @param content 消息内容
         */

        public SaveUserInfoMsg(int userId, String content) {
            // Uses the three-argument constructor, so no MsgId is passed; only command 204
            // distinguishes this message.
            super((short) Constants.CmdType.SAVE_USER_INFO, userId, content.getBytes());
        }
    }

    /**
     * 存档服务获取用户数据消息
     */
    public static class GetUserGameMsg extends SocketMessageProtocol implements Serializable {

        /**
         * 存档服务获取用户数据消息的构造方法
         *
         * @param userId  用户Id
         * @param content 消息内容
         */

        public GetUserGameMsg(int userId, String content) {
            // Pairs command 205 with MsgId.GET_USER_GAME_DATA; the body is still the caller's text
            // as bytes.
            super((short) Constants.CmdType.GET_USER_INFO, userId, Constants.MsgId.GET_USER_GAME_DATA, content.getBytes());
        }
    }

    /**
     * 存档服务保存游戏配置数据消息
     */
    public static class SaveGameConfigMsg extends SocketMessageProtocol implements Serializable {

        /**
         * 存档服务保存游戏配置数据消息的构造方法
         *
         * @param userId  用户Id
         * @param content 消息内容
         */

        public SaveGameConfigMsg(int userId, String content) {
            // Saving config, like saving user data, passes no MsgId, while GetUserGameMsg and
            // GetGameConfigMsg do.
            super((short) Constants.CmdType.SAVE_GAME_CONFIG, userId, content.getBytes());
        }
    }

    /**
     * 存档服务获取游戏配置数据消息
     */
    public static class GetGameConfigMsg extends SocketMessageProtocol implements Serializable {

        /**
         * 存档服务获取游戏配置数据消息的构造方法
         *
         * @param userId  用户Id
         * @param content 消息内容
         */

        public GetGameConfigMsg(int userId, String content) {
            super((short) Constants.CmdType.GET_GAME_CONFIG, userId, Constants.MsgId.GET_GAME_CONFIG_DATA, content.getBytes());
        }
    }

    /**
     * SDK礼包消息
     */
    public static class ExchangeGameProp extends SocketMessageProtocol implements Serializable {

        /**
         * 礼包消息的构造方法
         *
         * @param userId  用户Id
         * @param content 消息内容
         */
        public ExchangeGameProp(int userId, String content) {
            // Sends the user id and the text under command 210 with MsgId.EXCHANGE_GAME_PROP_DATA.
            super((short) Constants.CmdType.EXCHANGE_GAME_PROP, userId,Constants.MsgId.EXCHANGE_GAME_PROP_DATA, content.getBytes());
        }
    }

    /**
     * 停止计时消息
     */
    public static class stopOnlineTime extends SocketMessageProtocol implements Serializable {

        /**
         * 停止计时消息的构造方法
         *
         * @param userId  用户Id
         * @param content 消息内容
         */
        public stopOnlineTime(int userId, String content) {
            // This class and resumeOnlineTime below use commands 213 and 214 and pass no MsgId.
            super((short) Constants.CmdType.STOP_ONLINE_TIME, userId, content.getBytes());
        }
    }


    /**
     * 恢复计时消息
     */
    public static class resumeOnlineTime extends SocketMessageProtocol implements Serializable {

        /**
         * 恢复计时消息的构造方法
         *
         * @param userId  用户Id
         * @param content 消息内容
         */
        public resumeOnlineTime(int userId, String content) {
            // Mirrors stopOnlineTime except for the command, 214; content must be non-null here
            // too.
            super((short) Constants.CmdType.RESUME_ONLINE_TIME, userId, content.getBytes());
        }
    }

}
