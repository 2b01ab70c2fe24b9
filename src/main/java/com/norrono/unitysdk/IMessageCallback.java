/*
 * Receiver that UnityBridge's handler calls to deliver messages, script calls and releases by
 * function id.
 */
package com.norrono.unitysdk;

public interface IMessageCallback {
    void releaseFunction(int luaFlag);

    void sendMessageToLua(int funcId, String data);

    void callCScriptFunc(int funcId, String data);
}
