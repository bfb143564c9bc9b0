/*
 * Keeps one process-wide RTMClient session and moves it through init, login, room entry, messaging
 * and shutdown. init stores the context and login callback, fills in defaults for user id, token
 * and end point, then initClient builds the client on the thread pool and goes straight into
 * login. Login and setRoomId can finish in either order: whichever runs second calls enterRoom.
 * Room, peer and gift messages are sent on the pool and report through callbacks. bye leaves,
 * closes the connection and hands off to release, which drops the singleton. Fields such as
 * mClient, mRoomId and mRTMStatus are shared between the caller's thread and pool tasks.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.rtm;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fpnn.sdk.ErrorCode;
import com.solrilor.RTMClient;
import com.solrilor.RTMStruct;
import com.solrilor.UserInterface.IRTMEmptyCallback;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GssRTMClient {
    private static final String TAG = GssRTMClient.class.getSimpleName();
    private long mSUid;
    private String mSToken = "";
    private String mEndPoint = "";
    private Context mContext;
    private RTMClient mClient;
    private long mSpid;

    /**
     * Lifecycle marker that each step overwrites with its latest outcome. For example,
     * LOGIN_FAILURE stays set after the last retry fails, and RELEASE is set before the close task
     * runs.
     */
    enum RTMStatus {
        IDLE, INIT, INIT_FAILURE, LOGIN_SUCCESS, LOGIN_FAILURE, SET_ROOM_ID, ENTER_ROOM_SUCCESS, ENTER_ROOM_FAILURE, LEAVE_ROOM, RELEASE
    }

    RTMStatus mRTMStatus = RTMStatus.IDLE;

    private long mRoomId;
    private RTMQuestProcessor mRTMQuestProcessor;
    private IRTMEmptyCallback mLoginCallback;
    private IRTMEmptyCallback mEnterRoomCallback;

    /**
     * Counts retries, not attempts. Tracing three failing logins: mRetryCount goes from 0 to 1 and
     * then to 2, and the third failure sees 2 < 2 as false. So at most three login calls are made
     * before the callback gets the failure answer.
     */
    public static final int LOGIN_MAX_RETRY_COUNT = 2;
    /**
     * Reset to 0 on a successful login and in bye, so a later login cycle gets the full retry
     * budget again.
     */
    int mRetryCount = 0;
    boolean mLoginSuccess = false;
    /**
     * Holds the answer of the most recent login attempt; this is the object passed to the login
     * callback once login settles.
     */
    private RTMStruct.RTMAnswer mLoginAnswer;
    /**
     * Set by setRoomId and cleared by bye. A successful login calls enterRoom only when this flag
     * is true and mRoomId is positive.
     */
    private boolean mIsSetRoomId = false;

    private static final String DISPATCH_END_POINT = "rtm-nx-front.ilivedata.com:13325";

    private static final long SPID = 80000095L;

    private static final long LOGIN_UID = 10000L;

    private static final long ROOM_ID = 9999L;
    private static final String STOKEN = "YOUR_RTM_STOKEN";

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private GssRTMClient() {

    }

    private static GssRTMClient sInstance;

    /**
     * The second null check runs inside the class lock, so two threads racing on the first call
     * still create one instance. release sets sInstance to null, so the next call after a bye
     * returns a fresh object with default fields that must be configured again.
     */
    public static GssRTMClient getInstance() {
        if (sInstance == null) {
            synchronized (GssRTMClient.class) {
                if (sInstance == null) {
                    sInstance = new GssRTMClient();
                }
            }
        }

        return sInstance;
    }

    /**
     * Runs on the pool: creates the quest processor and then the client, attaches an error
     * recorder, logs the setup time and starts login with the callback stored by init. An
     * IllegalArgumentException during setup sets INIT_FAILURE, and then neither login nor the
     * login callback runs.
     */
    private void initClient() {
        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                try {
                    long startCost = SystemClock.elapsedRealtime();

                    mRTMStatus = RTMStatus.INIT;
                    // The processor must exist first because the RTMClient constructor takes it as
                    // its handler. An existing processor or client is reused, so end point, pid
                    // and uid changes only take effect on a new client.
                    if (mRTMQuestProcessor == null) {
                        mRTMQuestProcessor = new RTMQuestProcessor(GssRTMClient.this);
                    }

                    if (mClient == null && mRTMQuestProcessor != null) {
                        mClient = new RTMClient(mEndPoint, mSpid, mSUid, mRTMQuestProcessor,
                                mContext);
                    }

                    // A new recorder is attached on every initClient call, even when the client
                    // itself was reused.
                    RTMErrorRecorder recorder = new RTMErrorRecorder();
                    mClient.setErrorRecoder(recorder);
                    long endCost = SystemClock.elapsedRealtime();
                    long totalCost = endCost - startCost;

                    LogHelper.i(TAG, "RTMClient : " + totalCost);

                    LoganHelper.RTMModuleReport("Init", "Success");

                    LoganHelper.DataStoreModuleReport("Init", " TotalCost = " + totalCost);

                    // Called from a pool thread; login then queues its own pool task for the
                    // blocking login call.
                    login(mLoginCallback);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    log("initClient: init failure");

                    LoganHelper.RTMModuleReport("Init", "Error: Exception-->"+e.getMessage());

                    mRTMStatus = RTMStatus.INIT_FAILURE;
                }
            }
        });
    }

    private void log(String logInfo) {
        LogHelper.i(TAG, logInfo);
    }

    /**
     * When there is no client, login fails at once on the caller's thread and calls the callback
     * with a null answer. Otherwise the synchronous mClient.login runs on the pool, and the
     * callback receives the answer on that pool thread.
     */
    private void login(IRTMEmptyCallback callback) {
        final long starttime = SystemClock.elapsedRealtime();


        if (mClient == null) {
            log("login: RTMClient is null");
            LoganHelper.RTMModuleReport("Login", "Error: ClientIsNull");
            mRTMStatus = RTMStatus.LOGIN_FAILURE;
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }


        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {

                // mSToken is read when the task runs, so a retry uses whatever token is current at
                // that moment.
                RTMStruct.RTMAnswer loginAnswer = mClient.login(mSToken);
                mLoginAnswer = loginAnswer;

                log("login: answer.errorCode = " + loginAnswer.errorCode);

                long endtime = SystemClock.elapsedRealtime();

                LogHelper.i(TAG, "RTMLogin Api: " + (endtime - starttime));

                LoganHelper.w("RTMLogin User-" + mSUid +"login req TotalCost =  " + (endtime - starttime));


                if (loginAnswer.errorCode == ErrorCode.FPNN_EC_OK.value()) {

                    log("User: " + mSUid + " login successfully");
                    LoganHelper.RTMModuleReport("Login", "Success: User-" +mSUid);

                    mRetryCount = 0;
                    mLoginSuccess = true;
                    mRTMStatus = RTMStatus.LOGIN_SUCCESS;

                    // This covers setRoomId having been called before login finished. In the other
                    // order, setRoomId sees mLoginSuccess and enters the room itself.
                    if (mRoomId > 0 && mIsSetRoomId) {
                        enterRoom();
                    }
                } else {
                    log("login: Pid = " + mSpid + ", Uid: " + mSUid + ", Endpoint: " + mEndPoint
                            + " login failure->errorCode: " + loginAnswer.errorCode
                            + ", errorMsg: " + loginAnswer.errorMsg);

                    LoganHelper.RTMModuleReport("Login", "Error:  Pid = " + mSpid + ",Uid: " + mSUid + ", Endpoint: " + mEndPoint + "LoginFailure->errorCode: " + loginAnswer.errorCode+ ", errorMsg: " + loginAnswer.errorMsg);

                    mLoginSuccess = false;
                    mRTMStatus = RTMStatus.LOGIN_FAILURE;

                    if (mRetryCount < LOGIN_MAX_RETRY_COUNT) {
                        mRetryCount++;
                        // Each retry runs as a new pool task with the same callback, and the retry
                        // reports the answer.
                        login(callback);
                        return;
                    }
                }

                // A failure answer here is final: the retries are spent.
                if (callback != null) {
                    callback.onResult(mLoginAnswer);
                }
            }
        });
    }


    /**
     * Marks RELEASE, then on the pool closes the connection and clears mClient, mContext and
     * sInstance. After that, getInstance builds a new object and init must be called again.
     */
    private void release() {
        mRTMStatus = RTMStatus.RELEASE;
        LoganHelper.w("FE_RTM_Release");

        if (mClient == null) {
            log("release: RTMClient is null");
            LoganHelper.w("FE_RTM_ClientIsNull");
            return;
        }

        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                if (mClient != null){
                    mClient.closeRTM();
                    LoganHelper.w("FE_RTM_ConnectClose");
                }

                mClient = null;
                mContext = null;
                sInstance = null;
            }
        });
    }

    /**
     * The state and callbacks are cleared synchronously, before the pool task runs. Any pending
     * enter or leave task that checks mEnterRoomCallback afterwards finds it null and reports
     * nothing. With no client, it returns after the reset without calling release, so sInstance
     * survives.
     */
    public void bye() {
        mRTMStatus = RTMStatus.LEAVE_ROOM;
        mRetryCount = 0;
        mLoginSuccess = false;
        mIsSetRoomId = false;

        mLoginCallback = null;
        mEnterRoomCallback = null;
        // Clearing the processor makes the next initClient on this instance build a new one.
        mRTMQuestProcessor = null;
        mLoginAnswer = null;


        if (mClient == null) {
            log("bye: RTMClient is null");
            LoganHelper.RTMModuleReport("LeaveRoom", "Error: RTMClient is null");
            return;
        }

        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                if (mClient != null){
                    mClient.bye();
                    log("RTM_Client bye");

                    mClient.closeRTM();

                    LoganHelper.RTMModuleReport("LeaveRoom", "Success: Bye");
                }

                release();
            }
        });
    }

    /**
     * Uses the room id current when the task runs, and sends the answer to the callback stored by
     * setRoomId. With no client, it only records ENTER_ROOM_FAILURE and calls no callback.
     */
    public void enterRoom() {

        if (mClient == null) {
            log("enterRoom: RTMClient is null");
            LoganHelper.RTMModuleReport("EnterRoom", "ERROR: ClientIsNull");
            mRTMStatus = RTMStatus.ENTER_ROOM_FAILURE;
            return;
        }

        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                RTMStruct.RTMAnswer answer = mClient.enterRoom(mRoomId);
                log("enterRoom: answer.errorCode = " + answer.errorCode);

                if (answer.errorCode == ErrorCode.FPNN_EC_OK.value()) {
                    log("User: " + mSUid + " success to enter room: " + mRoomId);
                    LoganHelper.RTMModuleReport("EnterRoom", "Success: User-" + mSUid+"SuccessToEnterRoom-"+mRoomId);

                    mRTMStatus = RTMStatus.ENTER_ROOM_SUCCESS;
                } else {
                    log("User: " + mSUid + " enter room: " + mRoomId + " failure->errorCode: " + answer.errorCode
                            + ", errorMsg: " + answer.errorMsg);
                    LoganHelper.RTMModuleReport("EnterRoom", "ERROR::  Pid = " + mSpid + ",Uid: " + mSUid + ", Endpoint: " + mEndPoint + " enter room: "+ mRoomId + mEndPoint + "enterRoom -> errorCode: " + answer.errorCode+ ", errorMsg: " + answer.errorMsg);

                    mRTMStatus = RTMStatus.ENTER_ROOM_FAILURE;
                }

                if (mEnterRoomCallback != null) {
                    mEnterRoomCallback.onResult(answer);
                }
            }
        });
    }

    public String getEndPoint() {
        return mEndPoint;
    }

    public RTMQuestProcessor getRTMQuestProcessor() {
        return mRTMQuestProcessor;
    }

    public String getSToken() {
        return mSToken;
    }

    public long getSUid() {
        return mSUid;
    }

    public long getSpid() {
        return mSpid;
    }

    /**
     * The setters for uid, token, end point and spid must be called before this. init only reads
     * those values, and initClient passes them into the client. A uid of 0 becomes LOGIN_UID, and
     * an empty token or end point gets its default. mSpid has no fallback and stays 0 if never
     * set.
     */
    public void init(Context context, IRTMEmptyCallback loginCallback) {
        this.mContext = context;

        // Missing user id, token or end point fall back to the defaults
        if (mSUid <= 0) {
            log("init: user id <= 0");
            LoganHelper.RTMModuleReport("Init", "Error: UserIDLessZero");
            mSUid = LOGIN_UID;
        }

        if (TextUtils.isEmpty(mSToken)) {
            log("init: token is null");
            LoganHelper.RTMModuleReport("Init", "Error: TokenIsNull");
            mSToken = STOKEN;
        }

        if (TextUtils.isEmpty(mEndPoint)) {
            log("init: end point is null");
            LoganHelper.RTMModuleReport("Init", "Error: EndPointIsNull");
            mEndPoint = DISPATCH_END_POINT;
        }

        mLoginCallback = loginCallback;

        initClient();
    }

    /**
     * Reflects the last login outcome only: true after a successful attempt, false after a failed
     * one or a bye.
     */
    public boolean isLogin() {
        return mLoginSuccess;
    }

    /**
     * Skipped when no room is set. On success mRoomId is reset to 0, so a second call returns
     * early. The status becomes LEAVE_ROOM whether or not the leave succeeded. The answer goes to
     * the enter-room callback, so that callback sees both enter and leave results.
     */
    public void leaveRtmRoom() {

        if (mClient == null) {
            log("leaveRtmRoom: RTMClient is null");
            LoganHelper.RTMModuleReport("leaveRtmRoom", "ERROR: ClientIsNull");
            mRTMStatus = RTMStatus.LEAVE_ROOM;
            return;
        }

        if (mRoomId <= 0){
            return;
        }

        // A bye right after (the UI closing) releases mClient on the pool meanwhile.
        final RTMClient client = mClient;
        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                RTMStruct.RTMAnswer answer = client.leaveRoom(mRoomId);
                log("leaveRtmRoom: answer.errorCode = " + answer.errorCode);

                if (answer.errorCode == ErrorCode.FPNN_EC_OK.value()) {
                    log("User: " + mSUid + " success to leaveRtmRoom room: " + mRoomId);
                    LoganHelper.RTMModuleReport("leaveRtmRoom", "Success: User-" + mSUid+"SuccessToleaveRtmRoom-"+mRoomId);

                    mRTMStatus = RTMStatus.LEAVE_ROOM;
                    mRoomId = 0;
                } else {
                    log("User: " + mSUid + " leaveRtmRoom room: " + mRoomId + " failure->errorCode: " + answer.errorCode
                            + ", errorMsg: " + answer.errorMsg);
                    LoganHelper.RTMModuleReport("leaveRtmRoom", "ERROR::  Pid = " + mSpid + ",Uid: " + mSUid + ", Endpoint: " + mEndPoint + " enter room: "+ mRoomId + mEndPoint + "enterRoom -> errorCode: " + answer.errorCode+ ", errorMsg: " + answer.errorMsg);

                    mRTMStatus = RTMStatus.LEAVE_ROOM;
                }

                if (mEnterRoomCallback != null) {
                    mEnterRoomCallback.onResult(answer);
                }
            }
        });
    }

    /**
     * Measures round trips by timing addDebugLog calls, one every 500 ms on the worker. Failed
     * calls add no sample but still schedule the next call, so the loop runs until `times`
     * successful samples exist. reportRTT then averages and clears them. Example with times = 3:
     * samples of 40, 60 and 50 ms are gathered, the fourth call sees size 3 >= 3 and reports 50.
     * The loop ends quietly if mClient becomes null.
     */
    public void requestRTT(final int times) {
        if (mClient == null) {
            return;
        }

        // Checked before sending, so the call that finds the quota met reports instead of sampling
        // again.
        if (rttResults.size() >= times) {
            reportRTT();
            return;
        }

        // The wall-clock start is captured per call, and the callback closes over it, so each
        // sample times exactly one request.
        final long startTime = System.currentTimeMillis();
        mClient.addDebugLog(new IRTMEmptyCallback() {
            @Override
            public void onResult(RTMStruct.RTMAnswer info) {
                if (info.errorCode == ErrorCode.FPNN_EC_OK.value()) {
                    long stopTime = System.currentTimeMillis();
                    rttResults.add(stopTime - startTime);
                }

                ThreadPool.postOnWorkerDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestRTT(times);
                    }
                }, 500);
            }
        }, "", "");
    }

    /**
     * Message type bytes sent with each message. sendGiftMessage always uses the gift type, while
     * the game senders take the type from their caller.
     */
    public static final byte MESSAGE_TYPE_CHAT_MESSAGE = 0x42;
    public static final byte MESSAGE_TYPE_STICKER_MESSAGE = 0x43;
    public static final byte MESSAGE_TYPE_GIFT_MESSAGE = 0x49;
    public static final byte MESSAGE_TYPE_GAME_BOX_MESSAGE = 0x34;
    public static final byte MESSAGE_TYPE_GAME_SEND_MESSAGE = 0x35;
    public static final byte MESSAGE_TYPE_GAME_SEND_MESSAGE9 = 0x3b;
    public static final byte MESSAGE_TYPE_GAME_BUTTON_MESSAGE = 0x39;

    public static final byte MESSAGE_TYPE_COMPLEX_MESSAGE = 99;
    public static final byte MESSAGE_TYPE_LOTTERY_MESSAGE = 0x58;

    public static final int MESSAGE_GAME_BUTTON_SUB_CACHE = 1;
    public static final int MESSAGE_GAME_BUTTON_SUB_CLEAR = 2;
    public static final int MESSAGE_GAME_BUTTON_SUB_TIP = 3;
    public static final int MESSAGE_GAME_BUTTON_SUB_WEB = 4;
    public static final int MESSAGE_GAME_BUTTON_SUB_GAME_OVER = 5;

    private String mAttrsMsg;

    /**
     * Uses the instance's mAttrsMsg as the attributes string.
     */
    public void sendGiftMessage(final IRTMEmptyCallback callback, final String giftMsg) {
        sendGiftMessage(callback, giftMsg, mAttrsMsg);
    }

    /**
     * With no client, it returns without calling the callback. mRoomId is read when the task runs,
     * so a room change queued just before is picked up.
     */
    public void sendGiftMessage(final IRTMEmptyCallback callback, final String giftMsg, final String attrsMsg) {
        if (mClient == null) {
            log("sendGiftMessage: RTMClient is null");
            LoganHelper.w("FE_RTM_ClientIsNull");
            return;
        }

        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                RTMStruct.RTMAnswer answer = mClient.sendRoomMessage(mRoomId, MESSAGE_TYPE_GIFT_MESSAGE, giftMsg, attrsMsg);
                log("sendGiftMessage: answer.errorCode = " + answer.errorCode);

                if (answer.errorCode == ErrorCode.FPNN_EC_OK.value()) {
                    log("User: " + mSUid + " success to send gift message: " + giftMsg);
                    LoganHelper.w("FE_RTM_User-" + mSUid + "SentGiftMessageSuccessfully");
                } else {
                    log("User: " + mSUid + " send gift messsage failure->errorCode: " + answer.errorCode
                            + ", errorMsg: " + answer.errorMsg);
                    LoganHelper.w("FE_RTM_User-" + mSUid+"SentGiftMessageFailure->errorCode: "+ answer.errorCode+ ", errorMsg: " + answer.errorMsg);
                }

                if (callback != null) {
                    callback.onResult(answer);
                }
            }
        });
    }

    /**
     * Reduces the RTM answer to a boolean: true only when the error code equals FPNN_EC_OK.
     */
    public interface SendRTMMessageCallback {
        void onResult(boolean success);
    }

    /**
     * Sends to the current room with a caller-chosen type byte. The callback fires on the pool
     * thread before logging and is never called when there is no client.
     */
    public void sendGameMessageRoom(final String message, final byte mType, final String attrsMsg,
                                  final SendRTMMessageCallback callbackFunction) {
        if (mClient == null) {
            log("sendGiftMessage: RTMClient is null");
            LoganHelper.w("FE_RTM_ClientIsNull");
            return;
        }

        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                RTMStruct.RTMAnswer answer = mClient.sendRoomMessage(mRoomId, mType, message, attrsMsg);
                log("sendGiftMessage: answer.errorCode = " + answer.errorCode);

                if (answer.errorCode == ErrorCode.FPNN_EC_OK.value()) {
                    if (callbackFunction != null) {
                        callbackFunction.onResult(true);
                    }
                    log("User: " + mSUid + " success to send gift message: " + message);
                    LoganHelper.w("FE_RTM_User-" + mSUid + "SentGiftMessageSuccessfully");
                } else {
                    if (callbackFunction != null) {
                        callbackFunction.onResult(false);
                    }
                    log("User: " + mSUid + " send gift messsage failure->errorCode: " + answer.errorCode
                            + ", errorMsg: " + answer.errorMsg);
                    LoganHelper.w("FE_RTM_User-" + mSUid+"SentGiftMessageFailure->errorCode: "+ answer.errorCode+ ", errorMsg: " + answer.errorMsg);
                }
            }
        });
    }

    /**
     * Sends point-to-point to toUid through sendMessage instead of a room message, with the same
     * callback rules as the room sender.
     */
    public void sendGameMessageP2P(final long toUid,final String message, final byte mType, final String attrsMsg,
                                    final SendRTMMessageCallback callbackFunction) {
        if (mClient == null) {
            log("sendGiftMessage: RTMClient is null");
            LoganHelper.w("FE_RTM_ClientIsNull");
            return;
        }

        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                RTMStruct.RTMAnswer answer = mClient.sendMessage(toUid, mType, message, attrsMsg);
                log("sendGiftMessage: answer.errorCode = " + answer.errorCode);

                if (answer.errorCode == ErrorCode.FPNN_EC_OK.value()) {
                    if (callbackFunction != null) {
                        callbackFunction.onResult(true);
                    }
                    log("User: " + mSUid + " success to send gift message: " + message);
                    LoganHelper.w("FE_RTM_User-" + mSUid + "SentGiftMessageSuccessfully");
                } else {
                    if (callbackFunction != null) {
                        callbackFunction.onResult(false);
                    }
                    log("User: " + mSUid + " send gift messsage failure->errorCode: " + answer.errorCode
                            + ", errorMsg: " + answer.errorMsg);
                    LoganHelper.w("FE_RTM_User-" + mSUid+"SentGiftMessageFailure->errorCode: "+ answer.errorCode+ ", errorMsg: " + answer.errorMsg);
                }
            }
        });
    }

    /**
     * It only affects a client created after this call. An existing mClient keeps the end point it
     * was built with until release.
     */
    public void setEndPoint(String mEndPoint) {
        this.mEndPoint = mEndPoint;
    }

    /**
     * A room id of 0 or below is replaced with ROOM_ID, so mRoomId is always positive afterwards;
     * for example, setRoomId(0, cb) stores 9999. The enter-room callback is replaced on every
     * call, and entry waits for login when login has not yet succeeded.
     */
    public void setRoomId(long roomId, IRTMEmptyCallback enterRoomCallback) {
        this.mRoomId = roomId;
        this.mEnterRoomCallback = enterRoomCallback;

        if (mRoomId <= 0) {
            log("setRoomId: room id <= 0");
            LoganHelper.w("FE_RTM_InvalidRoomIDError");
            mRoomId = ROOM_ID;;
        }

        mIsSetRoomId = true;
        mRTMStatus = RTMStatus.SET_ROOM_ID;

        if (mLoginSuccess) {
            enterRoom();
        } else {
            log("login step not completed before enter room, wait to login callback");
            LoganHelper.w("FE_RTM_SetRoomIdWaitToLoginCallback");
        }
    }

    /**
     * login reads this at run time, so a new token applies to the next attempt or retry on the
     * existing client.
     */
    public void setSToken(String mToken) {
        this.mSToken = mToken;
    }

    public void setSUid(long mSUid) {
        this.mSUid = mSUid;
    }

    public void setSpid(long mSpid) {
        this.mSpid = mSpid;
    }

    /**
     * Filled by the requestRTT callbacks and drained by reportRTT. It is not reset by bye; release
     * drops the whole instance instead.
     */
    private ArrayList<Long> rttResults = new ArrayList<Long>();

    /**
     * Averages with integer division, for example samples of 10 and 15 ms give 25 / 2 = 12. The
     * list is cleared before the request so the next round starts empty. The result goes to the
     * AuthApi sendRTT endpoint through Retrofit, and both success and failure responses are
     * ignored.
     */
    private void reportRTT() {
        long total = 0;
        for (Long value : rttResults) {
            total += value;
        }

        long average = total / rttResults.size();
        rttResults.clear();

        HashMap<String, Long> paramMap = new HashMap<>();
        paramMap.put("rtt", average);

        RequestClient.getApi(AuthApi.class, mContext).sendRTT(paramMap)
                .enqueue(new Callback<BaseModel<Object>>() {
                    @Override
                    public void onResponse(Call<BaseModel<Object>> call, Response<BaseModel<Object>> response) {
                    }

                    @Override
                    public void onFailure(Call<BaseModel<Object>> call, Throwable t) {
                    }
                });
    }


    /**
     * Uses the context stored by init. After release clears mContext, that is the context passed
     * along.
     */
    private void toastShort(String msg) {
        ToastUtils.toastShort(mContext, msg);
    }
}
