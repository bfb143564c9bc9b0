/*
 * Routes calls from page JavaScript into native code. A WebView calls callNativeWithCallback with
 * a module name, function name, JSON parameter string and callback string, and the method logs the
 * call, then picks a per-module handler by comparing the module name. Each handler compares the
 * function name and passes the raw parameters and callback to one method of the JavascriptCallback
 * set through setJavascriptCallback, whose methods all default to doing nothing. The ShortVideo
 * route can also fall back to a BusinessFunctionBridge registered by module name in a map shared
 * across instances. Module or function names that match nothing are ignored, and the page gets no
 * reply.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.RankIntroBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JavascriptInter {

    private Context mContext;

    /**
     * Null until setJavascriptCallback runs. Every route checks it before use, so requests that
     * arrive earlier are dropped, and a later set replaces the receiver for all following
     * requests.
     */
    private JavascriptCallback mJavascriptCallback;

    private static final String GSS_BOX_GRAB_MODULE_NAME = "Gss_box_grab";
    private static final String GSS_MINI_GAME_MODULE_NAME = "minigame";
    private static final String EVENT_MODULE_NAME = "Event";
    private static final String GSS_RANK_INFO_MODULE_NAME = "Gss_rank_info";
    private static final String GSS_SCHEDULE_MODULE_NAME = "Gss_schedule";
    private static final String GSS_SHOE_FUNCTION = "modalShow";
    private static final String GSS_TOAST_SHOW_FUNCTION = "toastShow";
    private static final String GSS_WEB_CLOSE_FUNCTION = "webClose";
    private static final String GSS_WEB_HIDE_FUNCTION = "webHide";
    private static final String GSS_LOGAN_FUNCTION = "loganSend";

    private static final String GSS_USER_CENTER_MODULE_NAME = "userCenter";


    public static final String EVENT_MINIGAME_TYPE = "minigame_show";

    private static final String GSS_SUBSCRIBE_MODULE_NAME = "Subscribe";

    private static final String GSS_SUBSCRIBE_GET_LIVE_STATUS = "GetStatus";

    private static final String GSS_SUBSCRIBE_STATE_CHANGE_STATUS = "StateChange";

    public static final String EVENT_SUBSCRIBE_STATUS_CHANGE_TYPE = "Subscribe_Status_Change";

    private static final String GSS_WEB_OPEN_FUNCTION = "webOpen";

    private static final String GSS_WEB_CLOSE_LOADING_FUNCTION = "CloseLoading";


    /**
     * Static, so bridges registered through any instance are seen by every instance. A second
     * registration under the same module name replaces the first.
     */
    private static final HashMap<String, BusinessFunctionBridge> moduleFunctions = new HashMap<>();

    public JavascriptInter(Context context) {
        mContext = context;
    }

    /**
     * Can be called again at any time. Passing null makes every route stop forwarding, because
     * each call into the receiver is guarded by a null check.
     */
    public void setJavascriptCallback(JavascriptCallback callback) {
        mJavascriptCallback = callback;
    }


    /**
     * The annotation is what lets a WebView expose this method to page script on current Android
     * versions. The page gets no return value, so any answer from the native side must go back
     * through the callback string, which is passed along unchanged.
     */
    @JavascriptInterface
    public void callNativeWithCallback(String moduleName, final String functionName, final String parameters, final String callback) {
        // All logging and routing happen inside the lambda handed to ThreadPool.runOnUi, not
        // directly in the method the page invoked.
        ThreadPool.runOnUi(() -> {
            // Every request is reported with all four arguments before routing, including requests
            // that match no module.
            LoganHelper.DataStoreModuleReport("WebView_JavascriptInter", "moduleName =" + moduleName +
                    ", functionName =" + functionName +
                    ", parameters= " + parameters +
                    ", function=" + callback);
            // TextUtils.equals accepts null on either side, so a null module name simply fails
            // each comparison. Lottery, GameBox and RTM all share lotteryModuleFunction, so those
            // three modules accept the same two function names.
            if (TextUtils.equals(GSS_BOX_GRAB_MODULE_NAME, moduleName)) {
                // 模块交互
                functionName(functionName, parameters, callback);

            } else if (TextUtils.equals(EVENT_MODULE_NAME, moduleName)) {
                eventFunctionName(functionName, parameters, callback);
            } else if (TextUtils.equals(GSS_RANK_INFO_MODULE_NAME, moduleName)) {
                rankfunctionName(functionName, parameters, callback);
            } else if (TextUtils.equals(GSS_SCHEDULE_MODULE_NAME, moduleName)) {
                scheduleFunctionName(functionName, parameters, callback);
            }else if (TextUtils.equals(GSS_COMMON_MODULE, moduleName)){
                commonModuleFunction(functionName, parameters, callback);
            }else if (TextUtils.equals(GSS_VIDEO_MODULE_NAME, moduleName)){
                shortVideoModuleFunction(functionName, parameters, callback);
            }else if (TextUtils.equals(GSS_LOTTERY_MODULE, moduleName)){
                lotteryModuleFunction(functionName, parameters, callback);
            }else if (TextUtils.equals(GSS_GAME_BOX_MODULE, moduleName)){
                lotteryModuleFunction(functionName, parameters, callback);
            }else if (TextUtils.equals(GSS_SLIVER_TASK_MODULE, moduleName)){
                sliverTaskModuleFunction(functionName, parameters, callback);
            }
            else if (TextUtils.equals(GSS_FLOW_INFO, moduleName)){
                flowInfoModule(functionName, parameters, callback);
            }else if (TextUtils.equals(GSS_SUBSCRIBE_MODULE_NAME, moduleName)) {
                subscribeFunctionName(functionName, parameters, callback);
            } else if (TextUtils.equals(GSS_GAME_RTM_MODULE, moduleName)){
                lotteryModuleFunction(functionName, parameters, callback);
            }else if (TextUtils.equals(GSS_USER_CENTER_MODULE_NAME, moduleName)) {
                userProfileFunctionName(functionName, parameters, callback);
            }
            else if(TextUtils.equals(GSS_MINI_GAME_MODULE_NAME,moduleName)){
                miniGameMoudeleFunction(functionName, parameters, callback);
            }
        });

    }

    private static final String GSS_COMMON_MODULE = "Common";

    /**
     * Handles the Common module. loganSend writes a log line taken from the page, and each of the
     * other five names forwards to one JavascriptCallback method.
     */
    private void commonModuleFunction(String functionName, final String parameters, String callback){
        if (TextUtils.equals(functionName, GSS_LOGAN_FUNCTION)) {
            //webView 写入日志
            if (!TextUtils.isEmpty(parameters)) {
                try {
                    // Null or empty parameters never reach this parse. For input such as
                    // {"logan":"abc"} the value abc is written. A missing "logan" key or malformed
                    // JSON raises JSONException, which is printed, and nothing is logged.
                    JSONObject jsonObject = new JSONObject(parameters);
                    LoganHelper.w(jsonObject.getString("logan"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(functionName, GSS_SHOE_FUNCTION)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.alert(parameters, callback);
            }
        } else if (TextUtils.equals(functionName, GSS_TOAST_SHOW_FUNCTION)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.toast(parameters, callback);
            }
        } else if (TextUtils.equals(functionName, GSS_WEB_CLOSE_FUNCTION)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.closeWebView(parameters, callback);
            }
        } else if (TextUtils.equals(functionName, GSS_WEB_HIDE_FUNCTION)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.webHide(parameters, callback);
            }
        } else if (TextUtils.equals(functionName, GSS_WEB_OPEN_FUNCTION)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.openModule(parameters, callback);
            }
        } else if (TextUtils.equals(functionName, GSS_WEB_CLOSE_LOADING_FUNCTION)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.closeLoading(parameters, callback);
            }
        }
    }

    private static final String TAP_TO_CONTINUE_FUNCTION_NAME = "tapToContinue";

    /**
     * Handles Gss_box_grab. tapToContinue and getParameter are the only names acted on.
     */
    private void functionName(String functionName, final String parameters, String callback) {
        if (TextUtils.equals(functionName, TAP_TO_CONTINUE_FUNCTION_NAME)) {

            if (mJavascriptCallback != null) {
                mJavascriptCallback.tapToContinue(parameters, callback);
            }


        } else if (TextUtils.equals(functionName, GET_PARAMETER_FUNCTION_NAME)) {

            if (mJavascriptCallback != null) {
                mJavascriptCallback.getParameter(parameters, callback);
            }
        }
    }

    private static final String ADD_EVENT_LISTENER_FUNCTION_NAME = "addEventListener";
    private static final String REMOVE_EVENT_LISTENER_FUNCTION_NAME = "removeEventListener";

    /**
     * Forwards the page's listener registration and removal requests. The parameters are not
     * inspected here, so the receiver decides what identifies a listener.
     */
    private void eventFunctionName(String functionName, final String parameters, String callback) {
        if (TextUtils.equals(functionName, ADD_EVENT_LISTENER_FUNCTION_NAME)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.addEventListener(parameters, callback);
            }
        } else if (TextUtils.equals(functionName, REMOVE_EVENT_LISTENER_FUNCTION_NAME)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.removeEventListener(parameters, callback);
            }
        }
    }

    private static final String GET_PARAMETER_FUNCTION_NAME = "getParameter";

    /**
     * Handles Gss_rank_info. For explanation, the parameters are turned into a RankIntroBean by
     * GsonUtils.json2Bean, and only its title and text reach showIntroDlg; the callback string is
     * not used on that path.
     */
    private void rankfunctionName(String functionName, final String parameters, String callback) {

        if (TextUtils.equals(functionName, GET_PARAMETER_FUNCTION_NAME)) {

            if (mJavascriptCallback != null) {
                mJavascriptCallback.getParameter(parameters, callback);
            }

        } else if (TextUtils.equals(functionName, GSS_INTRODUCTION_DLG_SHOW)) {

            if (mJavascriptCallback != null) {

                // Parsing happens only when a receiver is set, so without one the JSON is never
                // read.
                RankIntroBean intrBean = GsonUtils.json2Bean(parameters, RankIntroBean.class);

                mJavascriptCallback.showIntroDlg(intrBean.getTitle(), intrBean.getText());
            }

        }
    }

    /**
     * Holds the same string as GET_PARAMETER_FUNCTION_NAME, but on the schedule route it leads to
     * scheduleParameterCallback rather than getParameter.
     */
    private static final String SCHEDULE_PARAMETER_FUNCTION_NAME = "getParameter";

    private void scheduleFunctionName(String functionName, final String parameters, String callback) {
        // Checked once up front instead of in each branch. The effect is the same, since the
        // schedule route has a single branch.
        if (mJavascriptCallback == null) {
            return;
        }

        if (TextUtils.equals(SCHEDULE_PARAMETER_FUNCTION_NAME, functionName)) {
            // 预约页面的发起的请求
            mJavascriptCallback.scheduleParameterCallback(parameters, callback);
        }
    }

    private static final String GSS_VIDEO_INPUT_FUNCTION = "showInput";
    private static final String GSS_VIDEO_MODULE_NAME = "ShortVideo";

    /**
     * Handles ShortVideo. showInput and getParameter are handled here first, and any other
     * function name goes to the bridge registered under ShortVideo, if one exists.
     */
    private void shortVideoModuleFunction(String functionName, final String parameters, String callback) {
        if (TextUtils.equals(functionName, GSS_VIDEO_INPUT_FUNCTION)) {
            if (mJavascriptCallback != null) {
                mJavascriptCallback.showInputDialog(parameters, callback);
            }
        }  else if (TextUtils.equals(functionName, GET_PARAMETER_FUNCTION_NAME)) {

            if (mJavascriptCallback != null) {
                mJavascriptCallback.getParameter(parameters, callback);
            }

        } else if (moduleFunctions.get(GSS_VIDEO_MODULE_NAME) != null) {
            // Names that reach this branch are passed to the registered bridge unchanged, together
            // with the parameters and callback. With no bridge registered they are dropped.
            moduleFunctions.get(GSS_VIDEO_MODULE_NAME).callNativeWithCallback(functionName, parameters, callback);
        }
    }

    private static final String GSS_SLIVER_TASK_MODULE = "Gss_task_info";
    /**
     * 钱包H5页面的逻辑
     */
    private void sliverTaskModuleFunction(String functionName, final String parameters, String callback) {

        // getParameter is the only function this module answers.
        if (TextUtils.equals(functionName, GET_PARAMETER_FUNCTION_NAME)) {

            if (mJavascriptCallback != null) {
                mJavascriptCallback.getParameter(parameters, callback);
            }

        }
    }

    private static final String GSS_LOTTERY_MODULE = "Lottery";
    private static final String GSS_GAME_BOX_MODULE = "GameBox";
    private static final String GSS_GAME_RTM_MODULE = "RTM";
    /**
     * 宝箱相关游戏
     */
    private void lotteryModuleFunction(String functionName, final String parameters, String callback) {

        // 返回 web页面抽奖所需的参数
        if (TextUtils.equals(GET_PARAMETER_FUNCTION_NAME, functionName)) {

            if (mJavascriptCallback != null) {
                mJavascriptCallback.getParameter(parameters, callback);
            }
        }

        // Checked with a separate if rather than else-if. The two names differ, so at most one
        // branch runs per call.
        if ("sendRTMMessage".equals(functionName)) {
            // rtm 消息重发
            if (mJavascriptCallback != null) {
                mJavascriptCallback.rtm(parameters, callback);
            }
        }
    }

    private static final String GSS_FLOW_INFO = "Gss_flow_info";
    /**
     * 礼物流水的请求
     */
    private void flowInfoModule(String functionName, final String parameters, String callback) {

        // Like Gss_task_info, this module answers only getParameter.
        if (TextUtils.equals(GET_PARAMETER_FUNCTION_NAME, functionName)) {

            if (mJavascriptCallback != null) {
                mJavascriptCallback.getParameter(parameters, callback);
            }
        }
    }

    /**
     * Subscribe maps GetStatus onto the shared getParameter receiver and StateChange onto
     * scheduleEventCallback.
     */
    private void subscribeFunctionName(String functionName, final String parameters, String callback) {
        if (mJavascriptCallback == null) {
            return;
        }
        // Eight other module names route getParameter to this same receiver method without passing
        // the module name. The receiver can tell them apart only from the parameters or the
        // callback.
        if (TextUtils.equals(functionName, GSS_SUBSCRIBE_GET_LIVE_STATUS)) {
            mJavascriptCallback.getParameter(parameters, callback);
        } else if (TextUtils.equals(functionName, GSS_SUBSCRIBE_STATE_CHANGE_STATUS)) {
            mJavascriptCallback.scheduleEventCallback(parameters, callback);
        }
    }

    private static final String GSS_USER_CENTRE_OPEN_URL_FUNCTION = "openUrl";

    /**
     * Only openUrl is acted on. The callback string is dropped, because userProfileOpenModule
     * takes only the parameters.
     */
    private void userProfileFunctionName(String functionName, String infoString, String callback) {
        if (mJavascriptCallback == null) {
            return;
        }
        if (TextUtils.equals(functionName, GSS_USER_CENTRE_OPEN_URL_FUNCTION)) {
            mJavascriptCallback.userProfileOpenModule(infoString);
        }
    }

    /******************** 小游戏相关  ***************************************************/

    private static final String GSS_GAME_OVER_FUNCTION = "gameOver";

    private static final String GSS_GAME_START_FUNCTION = "gameStart";

    private static final String GSS_OPEN_GIFT_LIST_FUNCTION = "openGiftList";

    private static final String GSS_SEND_GIFT_FUNCTION = "sendGift";

    /**
     * 小游戏相关，王中王游戏 和 砸金蛋游戏  两款游戏JS 部分
     */
    private void miniGameMoudeleFunction(String functionName, final String parameters, String callback) {

        // One null check covers all four game functions.
        if(mJavascriptCallback == null) return;

        if (TextUtils.equals(functionName, GSS_OPEN_GIFT_LIST_FUNCTION)) {//礼物列表

            mJavascriptCallback.openGiftListModule(parameters, callback);

        } else if(TextUtils.equals(functionName, GSS_SEND_GIFT_FUNCTION)){ // 砸金蛋
            mJavascriptCallback.sendGiftModule(parameters, callback);
        }  else if(TextUtils.equals(functionName, GSS_GAME_START_FUNCTION)){ // 游戏开始
            mJavascriptCallback.gameStartCallback(parameters, callback);
        }else if (TextUtils.equals(functionName, GSS_GAME_OVER_FUNCTION)){ //游戏结束
            mJavascriptCallback.gameOverCallback(parameters, callback);
        }
    }

    private static final String GSS_INTRODUCTION_DLG_SHOW = "explanation";

    /**
     * Registration is keyed by module name. Within this class only the ShortVideo route reads the
     * map, and only for function names it does not handle itself.
     */
    public void addModuleFunction(String moduleName, BusinessFunctionBridge function) {
        moduleFunctions.put(moduleName, function);
    }

    /**
     * Removing a name that was never registered leaves the map unchanged.
     */
    public void removeModuleFunction(String moduleName) {
        moduleFunctions.remove(moduleName);
    }


    /**
     * Implemented by code that registers through addModuleFunction. It receives the function name,
     * JSON parameters and callback exactly as the page sent them.
     */
    public interface BusinessFunctionBridge {
        /**
         * @param parameters json 格式
         * @param callback     回调
         */
        void callNativeWithCallback(String functionName, String parameters, String callback);
    }

    /**
     * JavaScript 接口 h5 和大模块的交互
     */
    public interface JavascriptCallback {
        // alert 弹框
        default void alert(String parameters, String callback) {
        }

        // 需要在 onActivityResult 回调的js类型：获取到 嵌入到网页里的Native 控件的 相关参数
        default void getParameter(String parameters, String callback) {
        }

        //webView 中 addEventListener
        default void addEventListenerCallback() {
        }

        //webView 中 addEventListener
        default void addEventListener(String parameters, String callback) {
        }

        //webView 中 removeEventListener
        default void removeEventListener(String parameters, String callback) {
        }

        //退出当前页面
        default void closeWebView(String parameters, final String callback) {
        }

        //显示toast
        default void toast(String parameters, String callback) {
        }

        // 十指点击，游戏开始&& 宝箱开始
        default void tapToContinue(String parameters, String callback) {
        }

        // 展示排行弹框
        default void showIntroDlg(String title, String testImage) {
        }

        // 预约页面的调用
        default void scheduleParameterCallback(String parameters, String callback) {
        }

        // 预约状态变化
        default void scheduleEventCallback(String parameters, String callback) {
        }

        // 显示输入框
        default void showInputDialog(String parameters, String callback) {
        }

        // webView发起rtm消息
        default void rtm(String parameters, String callback) {
        }

        // webView webView收起或隐藏
        default void webHide(String parameters, String callback) {
        }

        // webView 打开模块 主要是H5 活动
        default void openModule(String parameters, String callback) {
        }

        // webView 关闭loading
        default void closeLoading(String parameters, String callback) {
        }

        // game开始
        default void gameStartCallback(String parameters, String callback) {
        }

        //游戏结束
        default void gameOverCallback(String parameters, String callback) {
        }

        // 礼物列表
        default void openGiftListModule(String parameters, String callback) {
        }

        // 砸金蛋
        default void sendGiftModule(String parameters, String callback) {
        }

        // userProfile
        default void userProfileOpenModule(String parameters) {
        }

    }

}
