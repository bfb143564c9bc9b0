/*
 * Handles server pushes for an RTM connection. Every push handler logs the message under one
 * shared lock, and only plain broadcast, peer-to-peer and room messages are passed on to the
 * registered Callback listeners. Kickouts and connection closes are reported through LoganHelper
 * along with the client's ids. The relogin hooks decide whether the SDK may reconnect, allowing it
 * only within a retry ceiling and while GSSLib reports video or audio streaming. After a relogin
 * they write the login flags on the shared GssRTMClient and re-enter the room on success.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.rtm;

import android.util.Log;

import com.fpnn.sdk.ErrorCode;
import com.solrilor.RTMPushProcessor;
import com.solrilor.RTMStruct;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class RTMQuestProcessor extends RTMPushProcessor {


    private static final String TAG = RTMQuestProcessor.class.getSimpleName();
    /**
     * Compared with > in reloginWillStart, so a relogin count of 20 is still allowed and 21 is
     * refused.
     */
    private final int DEFAULT_RELOGIN_MAX_COUNT = 20;

    /**
     * Internal tags chosen by the push handlers and switched on in handleEvent. They only need to
     * stay distinct; the +1 and +2 offsets give room 4097, broadcast 4098 and peer-to-peer 4099.
     */
    private final int CALLBACK_TYPE_ROOM = 4097;
    private final int CALLBACK_TYPE_BROADCAST = CALLBACK_TYPE_ROOM + 1;
    private final int CALLBACK_TYPE_P2P = CALLBACK_TYPE_ROOM + 2;

    /**
     * May be null if the constructor received null, and every use below checks for that before
     * touching the client.
     */
    private final GssRTMClient mClient;
    /**
     * Private lock that serializes the push handlers, rtmConnectClose and sessionClosed. Listeners
     * run while it is held, so a slow listener delays every other push; the relogin hooks do not
     * take it.
     */
    private final Object mInterlock;

    /**
     * Used as a concurrent set, with the value 0 carrying no meaning. Adding the same listener
     * twice keeps one entry, and iteration tolerates adds and removes made during a dispatch
     * without ConcurrentModificationException.
     */
    private final ConcurrentHashMap<Callback, Integer> mRtmCallbackMap = new ConcurrentHashMap<>();

    public RTMQuestProcessor(GssRTMClient client){
        mClient = client;
        mInterlock = new Object();
    }

    private void log(String s) {
        LogHelper.i(TAG, s);
    }

    public void pushAudio(RTMStruct.RTMMessage rtmMessage){
        synchronized (mInterlock){

        }
    }

    @Override
    public void kickout(){
        synchronized (mInterlock){
            log("Received kickout.");
            if (mClient != null) {
                LoganHelper.RTMModuleReport("Kickout","Spid: " + mClient.getSpid()  + ", Suid: " + mClient.getSUid() + "Received kickout.");
            }
        }
    }

    @Override
    public void kickoutRoom(long roomId){
        synchronized (mInterlock){
            log("Kickout from room "+ roomId);
            if (mClient != null) {
                LoganHelper.RTMModuleReport("Kickout","Spid: " + mClient.getSpid()  + ", Suid: " + mClient.getSUid() + "Kickout from room "+ roomId);
            }
        }
    }

    @Override
    public void pushBroadcastChat(RTMStruct.RTMMessage rtmMessage){
        // Chat, command and file pushes, here and below, are only logged and never reach the
        // listeners. The chat variants call translatedInfo.toString(), so they require
        // translatedInfo to be non-null.
        synchronized (mInterlock){
            log(String.format("Receive  pushBroadcastChat: from %d, mid: %d, attrs: %s, translateinfo:%s", rtmMessage.fromUid , rtmMessage.messageId, rtmMessage.attrs, rtmMessage.translatedInfo.toString()));
        }
    }

    @Override
    public void pushBroadcastCmd(RTMStruct.RTMMessage rtmMessage){
        synchronized (mInterlock){
            log(String.format("Receive pushBroadcastCmd: from %d, mid: %d, attrs: %s, message: %s", rtmMessage.fromUid , rtmMessage.messageId, rtmMessage.attrs, rtmMessage.stringMessage));
        }
    }

    @Override
    public void pushBroadcastFile(RTMStruct.RTMMessage rtmMessage){
        synchronized (mInterlock){
            log(String.format("Receive pushBroadcastFile: from %d, mtype\uff1a%d, mid: %d, attrs: %s, message: %s", rtmMessage.fromUid , rtmMessage.messageType, rtmMessage.messageId, rtmMessage.attrs, rtmMessage.stringMessage));
        }
    }

    @Override
    public void pushBroadcastMessage(RTMStruct.RTMMessage rtmMessage){
        synchronized (mInterlock){
            // Binary payloads are logged by length and text ones by content; for example, a
            // 128-byte binary message logs messageLength: 128. Dispatch to the listeners follows
            // in either case.
            if (rtmMessage.binaryMessage != null)
                log(String.format("Receive pushBroadcastMessage: from %d, type: %d, mid: %d, attrs: %s, messageLength: %s", rtmMessage.fromUid, rtmMessage.messageType, rtmMessage.messageId, rtmMessage.attrs, rtmMessage.binaryMessage.length));
            else
                log(String.format("Receive pushBroadcastMessage: from %d, type: %d, mid: %d, attrs: %s, message: %s", rtmMessage.fromUid, rtmMessage.messageType, rtmMessage.messageId, rtmMessage.attrs, rtmMessage.stringMessage));
            onCallbackEvent(CALLBACK_TYPE_BROADCAST, rtmMessage);
        }
    }

    @Override
    public void pushChat(RTMStruct.RTMMessage rtmMessage){
        synchronized (mInterlock){
            log(String.format("Receive  pushChat: from %d, mid: %d, attrs: %s, translateinfo:%s", rtmMessage.fromUid , rtmMessage.messageId, rtmMessage.attrs, rtmMessage.translatedInfo.toString()));
        }
    }

    @Override
    public void pushCmd(RTMStruct.RTMMessage rtmMessage){
        synchronized (mInterlock){
            log(String.format("Receive pushCmd: from %d, mid: %d, attrs: %s, message: %s", rtmMessage.fromUid , rtmMessage.messageId, rtmMessage.attrs, rtmMessage.stringMessage));
        }
    }

    @Override
    public void pushFile(RTMStruct.RTMMessage rtmMessage){
        synchronized (mInterlock){
            log(String.format("Receive pushFile: from %d, mtype\uff1a%d, mid: %d, attrs: %s, message: %s", rtmMessage.fromUid , rtmMessage.messageType, rtmMessage.messageId, rtmMessage.attrs, rtmMessage.stringMessage));
        }
    }

    @Override
    public void pushGroupChat(RTMStruct.RTMMessage rtmMessage){
        synchronized (mInterlock){
            log(String.format("Receive  pushGroupChat: from %d, inGroupId:%d, mid: %d, attrs: %s, translateinfo:%s", rtmMessage.fromUid , rtmMessage.toId, rtmMessage.messageId, rtmMessage.attrs, rtmMessage.translatedInfo.toString()));
        }
    }

    @Override
    public void pushGroupCmd(RTMStruct.RTMMessage rtmMessage){
        synchronized (mInterlock){
            log(String.format("Receive pushGroupCmd: from %d, groupId:%d\uff0cmid: %d, attrs: %s, message: %s", rtmMessage.fromUid , rtmMessage.toId, rtmMessage.messageId, rtmMessage.attrs, rtmMessage.stringMessage));
        }
    }

    @Override
    public void pushGroupFile(RTMStruct.RTMMessage rtmMessage){
        synchronized (mInterlock){
            log(String.format("Receive pushGroupFile: from %d, groupId:%d\uff0cmtype\uff1a%d, mid:%d, attrs: %s, message: %s", rtmMessage.fromUid , rtmMessage.toId, rtmMessage.messageType, rtmMessage.messageId, rtmMessage.attrs, rtmMessage.stringMessage));
        }
    }

    @Override
    public void pushGroupMessage(RTMStruct.RTMMessage rtmMessage){
        synchronized (mInterlock){
            // Group messages are logged but not dispatched, since there is no group callback type.
            if (rtmMessage.binaryMessage != null) {
                log(String.format("Receive pushGroupMessage: from %d, in group: %d, type: %d, mid: %d, attrs: %s, messageLength: %s", rtmMessage.fromUid, rtmMessage.toId, rtmMessage.messageType, rtmMessage.messageId, rtmMessage.attrs, rtmMessage.binaryMessage.length));
            } else {
                log(String.format("Receive pushGroupMessage: from %d, in group: %d, type: %d, mid: %d, attrs: %s, message: %s", rtmMessage.fromUid, rtmMessage.toId, rtmMessage.messageType, rtmMessage.messageId, rtmMessage.attrs, rtmMessage.stringMessage));
            }
        }
    }

    @Override
    public void pushMessage(RTMStruct.RTMMessage rtmMessage){
        synchronized (mInterlock){
            if (rtmMessage.binaryMessage != null)
                log(String.format("Receive pushMessage: from %d, type: %d, mid: %d, attrs: %s, messageLength: %s", rtmMessage.fromUid , rtmMessage.messageType, rtmMessage.messageId, rtmMessage.attrs, rtmMessage.binaryMessage.length));
            else
                log(String.format("Receive pushMessage: from %d, type: %d, mid: %d, attrs: %s, message: %s", rtmMessage.fromUid , rtmMessage.messageType, rtmMessage.messageId, rtmMessage.attrs, rtmMessage.stringMessage));
            onCallbackEvent(CALLBACK_TYPE_P2P, rtmMessage);
        }
    }

    @Override
    public void pushRoomChat(RTMStruct.RTMMessage rtmMessage){
        synchronized (mInterlock){
            log(String.format("Receive  pushRoomChat: from %d, inRoomId:%d, mid: %d, attrs: %s, translateinfo:%s", rtmMessage.fromUid , rtmMessage.toId, rtmMessage.messageId, rtmMessage.attrs, rtmMessage.translatedInfo.toString()));
        }
    }

    @Override
    public void pushRoomCmd(RTMStruct.RTMMessage rtmMessage){
        synchronized (mInterlock){
            log(String.format("Receive pushRoomCmd: from %d, groupId:%d\uff0cmid: %d, attrs: %s, message: %s", rtmMessage.fromUid , rtmMessage.toId, rtmMessage.messageId, rtmMessage.attrs, rtmMessage.stringMessage));
        }
    }

    @Override
    public void pushRoomFile(RTMStruct.RTMMessage rtmMessage){
        synchronized (mInterlock){
            log(String.format("Receive pushRoomFile: from %d, groupId:%d\uff0cmtype\uff1a%d,mid: %d, attrs: %s, message: %s", rtmMessage.fromUid , rtmMessage.toId, rtmMessage.messageType, rtmMessage.messageId, rtmMessage.attrs, rtmMessage.stringMessage));
        }
    }

    @Override
    public void pushRoomMessage(RTMStruct.RTMMessage rtmMessage){
        synchronized (mInterlock){
            if (rtmMessage.binaryMessage != null) {
                log(String.format("Receive pushRoomMessage: from %d, in room: %d, type: %d, mid: %d, attrs: %s, messageLength: %s", rtmMessage.fromUid, rtmMessage.toId, rtmMessage.messageType, rtmMessage.messageId, rtmMessage.attrs, rtmMessage.binaryMessage.length));
            } else {
                log(String.format("Receive pushRoomMessage: from %d, in room: %d, type: %d, mid: %d, attrs: %s, message: %s", rtmMessage.fromUid, rtmMessage.toId, rtmMessage.messageType, rtmMessage.messageId, rtmMessage.attrs, rtmMessage.stringMessage));
            }
            onCallbackEvent(CALLBACK_TYPE_ROOM, rtmMessage);
        }
    }

    /**
     * Not an SDK override; it logs and reports the close without changing any client state.
     */
    public void rtmConnectClose(int uid){
        synchronized (mInterlock) {
            log("RTM Connect Close.");
            LoganHelper.RTMModuleReport("rtmConnectClose","RTM Connection Closed. by uid = " + uid);
        }
    }

    /**
     * Unlike the push handlers, this does not take mInterlock. answer must be non-null, since its
     * error info is read before any check.
     */
    @Override
    public void reloginCompleted(long pid, boolean reloginAck, RTMStruct.RTMAnswer answer, int reloginCount){
        log("uid: " + pid + " relogin over, result: " + answer.getErrInfo() + ", relogin times: " + reloginCount);
        // On success, enterRoom runs first and the flags are reset after it, so during that call
        // mRetryCount, mLoginSuccess and mRTMStatus still hold their earlier values.
        if (answer.errorCode == ErrorCode.FPNN_EC_OK.value()) {
            log("uid: " + pid + " after relogin, enter room");
            LoganHelper.RTMModuleReport("Login","RetryEnterRoom_uid: " + pid + " after relogin, enter room");
            //ask for enter room
            if (mClient != null) {
                mClient.enterRoom();
                mClient.mRetryCount = 0;
                mClient.mLoginSuccess = true;
                mClient.mRTMStatus = GssRTMClient.RTMStatus.LOGIN_SUCCESS;
            }
        } else {
            log("uid: " + pid + " relogin failure->errorCode: " + answer.errorCode + ", errorMsg: " + answer.errorMsg);
            LoganHelper.RTMModuleReport("Login","ReloginCompletedFailure->errorCode: " + answer.errorCode + ", errorMsg: " + answer.errorMsg);
            if (mClient != null) {
                mClient.mLoginSuccess = false;
                mClient.mRTMStatus = GssRTMClient.RTMStatus.LOGIN_FAILURE;
            }
        }
    }

    /**
     * Logs its argument as an error code and does nothing else.
     */
    public void sessionClosed(int uid){
        synchronized (mInterlock){
            log("Session closed by error code: " + uid);
        }
    }

    //result:   The RTM will reconnect  if result is true. Otherwise , no reconnect.
    @Override
    public boolean reloginWillStart(long pid, RTMStruct.RTMAnswer answer, int reloginCount){
        log("uid: " + pid + " start to relogin" + " - times: " + reloginCount + ", result: " + answer.getErrInfo());
        LoganHelper.RTMModuleReport("Login","StartToRelogin->errorCode: " + answer.errorCode + ", errorMsg: " + answer.errorMsg + ", reloginCount: " + reloginCount);

        // The ceiling is checked before the streaming status, so a count of 21 returns false even
        // during video. With a count of 3, the answer is true only when GSSLib reports video or
        // audio, and false for any other status.
        if(reloginCount > DEFAULT_RELOGIN_MAX_COUNT){
            LoganHelper.RTMModuleReport("Login","Relogin Count exceeded: " + reloginCount);
            return false;
        }

        if ((GSSLib.getCurrentStreamingStatus() == GSSLib.StreamingStatus.GSS_StreamingStatus_Video) || (GSSLib.getCurrentStreamingStatus() == GSSLib.StreamingStatus.GSS_StreamingStatus_Audio)){
            //Only relogin while video or audio streaming is active.
            return true;
        }else {
            return false;
        }
    }

    /**
     * Registers a listener for room, broadcast and peer-to-peer pushes. A null listener makes the
     * put throw NullPointerException, because ConcurrentHashMap rejects null keys.
     */
    public void addCallback(Callback callback) {

        mRtmCallbackMap.put(callback, 0);
    }

    /**
     * Removing a listener that was never added does nothing. A listener removed during a dispatch
     * may or may not still receive the message being dispatched.
     */
    public void removeCallback(Callback callback) {
        mRtmCallbackMap.remove(callback);
    }

    /**
     * An exception thrown by a callback is logged and dispatch continues with the remaining
     * callbacks in the map's iteration order. That order is not the order of registration.
     */
    @SuppressWarnings("ConstantConditions")
    private void onCallbackEvent(int callbackType, RTMStruct.RTMMessage message) {
        // The outer catch logs anything thrown outside a single listener call, such as by the
        // iterator, and ends that dispatch.
        try {

            Iterator<Callback> iterator = mRtmCallbackMap.keySet().iterator();

            while (iterator.hasNext()) {

                Callback callback = iterator.next();

                if (callback == null) {

                    iterator.remove();

                    continue;
                }

                try {
                    handleEvent(callbackType, message, callback);
                } catch (Exception e) {
                    Log.e("RTM_QUEST", "onEvent: " + e.toString());
                }
            }
        } catch (Exception e) {
            Log.e("RTM_QUEST", "onEvent: " + e.toString());
        }
    }

    /**
     * Routes the tag to one Callback method; an unknown tag matches no case and is ignored.
     */
    private void handleEvent(int type, RTMStruct.RTMMessage data, Callback callback) {
        if (callback != null) {
            switch (type) {
                case CALLBACK_TYPE_BROADCAST:
                    callback.setPushBroadcastMessage(data);
                    break;
                case CALLBACK_TYPE_P2P:
                    callback.setPushP2PMessage(data);
                    break;
                case CALLBACK_TYPE_ROOM:
                    callback.setPushRoomMessage(data);
                    break;
            }
        }
    }

    /**
     * Listener for the three dispatched message kinds. Each method is called while mInterlock is
     * held and receives the same message object as every other listener, so changes one listener
     * makes to it are visible to listeners called later.
     */
    public interface Callback {
        void setPushRoomMessage(RTMStruct.RTMMessage rtmMessage);
        void setPushP2PMessage(RTMStruct.RTMMessage rtmMessage);
        void setPushBroadcastMessage(RTMStruct.RTMMessage rtmMessage);
    }
}
