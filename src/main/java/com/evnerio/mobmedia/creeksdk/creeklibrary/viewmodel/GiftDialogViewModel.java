/*
 * Fetches the streamer's gift list, the user's item bag ("properties") and the coin balance
 * through asynchronous Retrofit calls, and publishes each outcome as a BaseModel in its own
 * LiveData. Errors produced locally use their own codes: -1 for a missing body or a rejected gift
 * list, -2 for transport failures, and -3 as the in-progress placeholder for balance. sendGift and
 * sendProperties deduct from the balance or item counts currently held in those LiveData values,
 * separately from the network calls made by sendGiftRequest and sendPropertiesRequest. streamList
 * records streams where gold may be spent once silver runs short, and onCleared cancels any calls
 * still held.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.DataApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BalanceBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BalanceBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.PropertiesBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.PropertyEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SendBeanBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SendGiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BehaviorControllerConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.GsonUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.download.DownloadTaskManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftDialogViewModel extends ViewModel {
    private static final String TAG = GiftDialogViewModel.class.getName();
    /**
     * Filled only by gift-list requests with userType 0, so other user types do not overwrite it.
     */
    private final MutableLiveData<BaseModel<GiftListEntity>> giftListLiveDataCache = new MutableLiveData<>();
    /**
     * Receives every gift-list outcome for any user type, including the -1 and -2 error models.
     */
    private final MutableLiveData<BaseModel<GiftListEntity>> giftListMutableLiveData = new MutableLiveData<>();
    private final MutableLiveData<BaseModel<PropertiesBean>> propertiesMutableLiveData = new MutableLiveData<>();
    private final MutableLiveData<BaseModel<SendGiftBean>> sendGiftResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<BaseModel<BalanceBean>> balanceLiveData = new MutableLiveData<>();

    /**
     * Each field keeps only the latest call of its kind so onCleared can cancel it; starting a new
     * request replaces the reference without cancelling the earlier call.
     */
    private Call<BaseModel<GiftListBean>> giftListCall;
    private Call<BaseModel<PropertiesBean>> propertiesCall;
    private Call<BaseModel<SendGiftBean>> sendGiftCall;
    private Call<BaseModel<Object>> sendGiftBagCall;
    private Call<BaseModel<BalanceBean>> baseModelCall;

    /**
     * Stream ids for which gold may be spent when the silver balance is insufficient
     */
    private final ArrayList<String> streamList = new ArrayList<>();

    /**
     * store streamId
     * @param streamId
     */
    public void addStreamId(String streamId){
        // Duplicates are kept, and sendGift removes one occurrence per gold spend, so adding the
        // same id twice permits two such spends.
        streamList.add(streamId);
    }

    private boolean isSkipTime(Context context) {
        return BehaviorControllerConfig.getInstance(context).isSkipTime();
    }

    /**
     * get balance
     * @return MutableLiveData<BaseModel < BalanceBean>>
     */

    public MutableLiveData<BaseModel<BalanceBean>> getBalanceLiveData() {
        return balanceLiveData;
    }

    /**
     * Gift list data cached from requests with user type 0
     *
     * @return MutableLiveData<BaseModel < GiftListEntity>>
     */
    public MutableLiveData<BaseModel<GiftListEntity>> getGiftListLiveDataCache() {
        return giftListLiveDataCache;
    }

    /**
     * to obtain the result of the gift list request
     *
     * @return MutableLiveData<BaseModel < GiftListEntity>>
     */
    public MutableLiveData<BaseModel<GiftListEntity>> getGiftListMutableLiveData() {
        return giftListMutableLiveData;
    }

    /**
     * to obtain properties
     *
     * @return MutableLiveData<BaseModel < PropertiesBean>>
     */
    public MutableLiveData<BaseModel<PropertiesBean>> getPropertiesMutableLiveData() {
        return propertiesMutableLiveData;
    }

    /**
     * Obtain the results of sending a gift
     *
     * @return MutableLiveData<BaseModel < SendGiftBean>>
     */
    public MutableLiveData<BaseModel<SendGiftBean>> getSendGiftResultLiveData() {
        return sendGiftResultLiveData;
    }

    @Override
    protected void onCleared() {
        // Canceled Retrofit calls still reach their onFailure callbacks; of those callbacks, only
        // sendPropertiesRequest's checks isCanceled.
        if (giftListCall != null) {
            giftListCall.cancel();
        }
        if (propertiesCall != null) {
            propertiesCall.cancel();
        }
        if (sendGiftCall != null) {
            sendGiftCall.cancel();
        }
        if (sendGiftBagCall != null) {
            sendGiftBagCall.cancel();
        }
        if (baseModelCall != null) {
            baseModelCall.cancel();
        }
        // Drops every gold-spend approval along with the ViewModel.
        streamList.clear();
    }

    /**
     * Get balance data
     *
     * @param context      Context
     * @param isComputeGps whether the game balance is included
     */
    public void requestBalanceData(Context context, boolean isComputeGps) {
        // Replaces whatever balance was published with a code -3 placeholder before the request
        // starts, so the previous balance stops being the current value while the fetch runs.
        BaseModel baseModel = new BaseModel();
        baseModel.setCode(-3);
        baseModel.setMessage("");
        setBalanceData(baseModel);
        BalanceBody body = new BalanceBody();
        body.setWithGameBalance(isComputeGps);
        // Stored so onCleared can cancel it; the token comes from GSSLib at call time.
        baseModelCall = RequestClient.getApi(AuthApi.class, context).getBalance(GSSLib.getAccessToken(), body);
        baseModelCall.enqueue(new Callback<BaseModel<BalanceBean>>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel<BalanceBean>> call, @NonNull Response<BaseModel<BalanceBean>> response) {
                // Timing is reported for every response: a request sent at 1000 ms and answered at
                // 1250 ms logs TotalCost = 250, and missing x-cost and x-logid headers log as "0"
                // and "".
                String xLogId = response.raw().header("x-logid", "");
                long cost = response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis();
                LoganHelper.DataStoreModuleReport("GetBalance",
                        " TotalCost = " + cost + ", x-cost = " + response.raw().header("x-cost", "0")
                                + ", x-logid = " + xLogId);
                // A non-2xx status only raises alarm 2003 and processing continues; Retrofit
                // leaves body() null for such responses, so they end in the -1 branch below.
                if(!response.isSuccessful()){
                    RequestUtils.sendAlarmRequest(context, 2003, "logId = " + xLogId);
                }
                if (response.body() == null) {
                    // An empty body becomes code -1 carrying the HTTP status message.
                    BaseModel baseModel = new BaseModel();
                    baseModel.setCode(-1);
                    baseModel.setMessage(response.message());
                    setBalanceData(baseModel);
                    LogHelper.e(TAG, response.message());
                    LoganHelper.w("FE_GetBalance_GetFailure->response.message(): " + response.message());
                    return;
                }
                // A parsed body is published unchanged, so the server's own code and message reach
                // observers.
                BaseModel<BalanceBean> baseModel = response.body();
                setBalanceData(baseModel);
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel<BalanceBean>> call, @NonNull Throwable t) {
                LoganHelper.w("FE_GetBalance_SendFailure->Throwable.getMessage(): " + t.getMessage());
                // Network or parse failures become code -2 with the exception message.
                BaseModel baseModel = new BaseModel();
                baseModel.setCode(-2);
                baseModel.setMessage(t.getMessage());
                setBalanceData(baseModel);
            }
        });

    }

    /**
     * API to obtain the gift list and create the gift list container
     *
     * @param context    Context
     * @param streamerId streamerId
     */
        public void requestGiftList(final Context context, final long streamerId) {
        // Defaults userType to 0, which also refreshes the cache LiveData and starts animation
        // downloads.
        requestGiftList(context, streamerId, 0);
    }

    /**
     * Requests the gift list for a streamer and user type
     *
     * @param context    Context
     * @param streamerId streamerId
     * @param userType   userType
     */
public void requestGiftList(final Context context, final long streamerId, final long userType) {
        // The map is sent as the request parameters "streamerID" and "userType".
        HashMap map = new HashMap<>();
        map.put("streamerID", streamerId);
        map.put("userType", userType);
        giftListCall = RequestClient.getApi(DataApi.class, context).getGifts(map);
        giftListCall.enqueue(new Callback<BaseModel<GiftListBean>>() {
            @Override
            public void onResponse(Call<BaseModel<GiftListBean>> call, Response<BaseModel<GiftListBean>> response) {
                String xLogId = response.raw().header("x-logid", "");
                long cost = response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis();
                LoganHelper.DataStoreModuleReport("GetGifts",
                        " TotalCost = " + cost + ", x-cost = " + response.raw().header("x-cost", "0")
                                + ", x-logid = " + xLogId);
                LogHelper.i("GetGifts", response.message());
                BaseModel<GiftListBean> baseModel = response.body();
                // Success needs both server code 0 and non-null data; HTTP errors, non-zero server
                // codes and empty data all take the else branch.
                if (baseModel != null && baseModel.getCode() == 0 && baseModel.getData() != null) {
                    BaseModel<GiftListEntity> giftListEntityBaseModel = new BaseModel<>();
                    giftListEntityBaseModel.setData(new GiftListEntity());
                    // The gifts payload is round-tripped through JSON so it can be re-read as a
                    // HashMap from gift id to GiftBean, which downloadGiftAnimation looks up by
                    // id.
                    String jsonStr = new Gson().toJson(baseModel.getData().getGifts());
                    giftListEntityBaseModel.getData().giftsData = GsonUtils.json2Bean(jsonStr, new TypeToken<HashMap<String, GiftBean>>() {
                    }.getType());
                    giftListEntityBaseModel.getData().giftIds = baseModel.getData().getGift_ids();
                    giftListEntityBaseModel.getData().diyNum = baseModel.getData().getDiyNum();
                    giftListEntityBaseModel.getData().nums = baseModel.getData().getNums();
                    giftListEntityBaseModel.getData().v = baseModel.getData().getV();
                    // Published to the main LiveData before the cache, and both hold the same
                    // instance, so mutating one result mutates the other.
                    setGiftListData(giftListEntityBaseModel);
                    // Only userType 0 results are cached and trigger animation downloads.
                    if (userType == 0) {
                        giftListLiveDataCache.setValue(giftListEntityBaseModel);
                        downloadGiftAnimation(context, giftListEntityBaseModel.getData());
                    }
                    LoganHelper.DataStoreModuleReport("GetGifts", " SUCCESS: " + new Gson().toJson(response.body()));
                } else {
                    // The server's code and message are discarded here; observers get -1 with the
                    // HTTP message and alarm 2011 is sent with the log id.
                    BaseModel baseModel1 = new BaseModel();
                    baseModel1.setCode(-1);
                    baseModel1.setMessage(response.message());
                    setGiftListData(baseModel1);
                    LogHelper.e(TAG, response.message());
                    LoganHelper.w("FE_GiftList_GetFailure->response.message(): " + response.message());
                    RequestUtils.sendAlarmRequest(context, 2011, "xLogId="+xLogId);
                }
            }

            @Override
            public void onFailure(Call<BaseModel<GiftListBean>> call, Throwable t) {
                // Transport failures publish -2 and send no alarm, unlike the rejected-response
                // branch.
                BaseModel baseModel = new BaseModel();
                baseModel.setCode(-2);
                baseModel.setMessage(t.getMessage());
                LoganHelper.w("FE_GiftList_onFailure->: " + t.getMessage());
                LogHelper.i("GetGifts", t.getMessage());
                setGiftListData(baseModel);
            }
        });
    }


    /**
     * Walks giftIds in list order, looks each id up in giftsData, skips ids with no bean or with
     * an empty hash or gzip URL, and queues a download keyed by the hash for the rest.
     */
    private void downloadGiftAnimation(Context context, GiftListEntity giftListEntity) {
        if (giftListEntity == null || giftListEntity.giftIds == null || giftListEntity.giftsData == null) {
            return;
        }
        List<String> giftIds = giftListEntity.giftIds;
        for (String giftId : giftIds) {
            GiftBean giftBean = giftListEntity.giftsData.get(giftId);
            if (giftBean == null){
                continue;
            }
            String animHash = giftBean.getHash();
            String animUrl = giftBean.getGzip();
            if (TextUtils.isEmpty(animHash) || TextUtils.isEmpty(animUrl)) {
                continue;
            }
            DownloadTaskManage.getInstance(context).addDownloadTask(animHash, animUrl);
        }
    }


    /**
     * Requests the user's properties
     *
     * @param context Context
     */
    public void requestProperties(final Context context) {
        // Stored so onCleared can cancel it.
        propertiesCall = RequestClient.getApi(AuthApi.class, context).getProperties(GSSLib.getAccessToken());
        propertiesCall.enqueue(new Callback<BaseModel<PropertiesBean>>() {
            @Override
            public void onResponse(@NonNull Call<BaseModel<PropertiesBean>> call, @NonNull Response<BaseModel<PropertiesBean>> response) {
                long cost = response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis();
                LoganHelper.DataStoreModuleReport("GetProperties",
                        " TotalCost = " + cost + ", x-cost = " + response.raw().header("x-cost", "0")
                                + ", x-logid = " + response.raw().header("x-logid", ""));
                LogHelper.i("GetProperties", response.message());
                // An empty body, including any non-2xx response, becomes code -1; no alarm is sent
                // for this request.
                if (response.body() == null) {
                    BaseModel<PropertiesBean> baseModel = new BaseModel<>();
                    baseModel.setCode(-1);
                    baseModel.setMessage(response.message());
                    setPropertiesData(baseModel);
                    LogHelper.e(TAG, response.message());
                    LoganHelper.w("FE_GetProperties_onFailure->: null info" + response.message());
                    return;
                }
                // The parsed body is published as-is and sendProperties later deducts counts from
                // this same object.
                BaseModel<PropertiesBean> baseModel = response.body();
                setPropertiesData(baseModel);
                LoganHelper.DataStoreModuleReport("GetProperties", " SUCCESS: " + new Gson().toJson(response.body()));
            }

            @Override
            public void onFailure(@NonNull Call<BaseModel<PropertiesBean>> call, @NonNull Throwable t) {
                // Failures publish -2 with the exception message, which leaves sendProperties
                // unable to deduct until a successful fetch.
                BaseModel<PropertiesBean> baseModel = new BaseModel<>();
                baseModel.setCode(-2);
                baseModel.setMessage(t.getMessage());
                setPropertiesData(baseModel);
                LogHelper.i("GetProperties", t.getMessage());
                LoganHelper.w("FE_GetProperties_onFailure->: " + t.getMessage());
            }
        });
    }

    /**
     * The default gift related
     *
     * @param giftBean Send gifts
     * @param num      the quantity
     * @return -1 if no balance is available, otherwise the send state
     */
    public int sendGift(Context context, GiftBean giftBean, String streamId, long num) {
        // Deducts locally from the cached balance and returns a state: -1 balance unusable, 0
        // deducted, 1 silver short on a silver-only gift, 2 silver short but gold enough and the
        // stream not approved, 3 gold short on a gold-only gift, 4 both short. Example: silver 10,
        // gold 5, num 3, balances silver 25 and gold 20 give 30 > 25, so state 1, then 15 <= 20
        // returns 2 with nothing spent; after addStreamId for that stream, gold drops to 5 and 0
        // is returned.
        Long gold = giftBean.getGold();
        Long silver = giftBean.getSilver();
        int state = -1;
        BaseModel<BalanceBean> balanceBeanBaseModel = getBalanceLiveData().getValue();
        // Only a successful balance model is spent from, so the -3 placeholder and error models
        // return -1.
        if (balanceBeanBaseModel != null && balanceBeanBaseModel.isSuccess()) {
            BalanceBean balanceBean = balanceBeanBaseModel.getData();
            if (balanceBean == null) {
                return -1;
            }
            // Silver is tried first whenever the gift has a positive silver price.
            if (silver != null && silver > 0) {
                long giftSilver = silver * num;
                Long oldSliverBalance = balanceBean.getSilver();
                // The check is greater-or-equal, so an exact balance is spent down to zero.
                if (oldSliverBalance > giftSilver || oldSliverBalance == giftSilver) {
                    balanceBean.setSilver(oldSliverBalance - giftSilver);
                    // Re-publishes the same mutated object so observers see the lowered balance.
                    setBalanceData(balanceBeanBaseModel);
                    state=0;
                } else {
                    //Silver balance is insufficient
                    state=1;
                }
            }
            // Gold is only considered when silver did not already pay, so a gift priced in both
            // with enough silver costs only silver.
            if (gold!=null && gold > 0 && state!= 0) {
                long giftCoin = gold * num;
                Long oldCoinBalance = balanceBean.getGold();
                if (oldCoinBalance > giftCoin || oldCoinBalance == giftCoin) {
                    // Gold replaces missing silver only after addStreamId approved this stream;
                    // otherwise nothing is deducted and the caller gets 2.
                    if(state==1&& !streamList.contains(streamId)){//Silver is insufficient and the stream is not in the list
                        state=2;
                    }else{
                        // The approval is consumed by one spend; this branch also runs for
                        // gold-only gifts (state -1), removing an approval for the stream if one
                        // is present.
                        streamList.remove(streamId);
                        balanceBean.setGold(oldCoinBalance - giftCoin);
                        setBalanceData(balanceBeanBaseModel);
                        state=0;
                    }
                } else {
                    // 4 means silver was already short, 3 means the gift had only a gold price.
                    if(state==1){
                        state=4;
                    }else {
                        state=3;
                    }
                }
            }
            // A state still at -1 means neither price was positive, which counts as success (0)
            // with nothing deducted.
            return state==-1?0:state;
        }
        return -1;
    }


    /**
     * The default gift related
     *
     * @param giftBean Send gifts
     * @param num      the quantity
     * @return return
     */
    @Deprecated
    public boolean sendGift(GiftBean giftBean, long num) {
        // Older variant: tries silver then gold, returns true on the first deduction, and ignores
        // stream approvals; a null price here fails on unboxing instead of being skipped.
        Long gold = giftBean.getGold();
        Long silver = giftBean.getSilver();
        boolean result = false;
        BaseModel<BalanceBean> balanceBeanBaseModel = getBalanceLiveData().getValue();
        if (balanceBeanBaseModel != null && balanceBeanBaseModel.isSuccess()) {
            BalanceBean balanceBean = balanceBeanBaseModel.getData();
            if (balanceBean == null) {
                return false;
            }
            if (silver != 0) {
                long giftSilver = silver * num;
                Long oldSliverBalance = balanceBean.getSilver();
                if (oldSliverBalance > giftSilver || oldSliverBalance == giftSilver) {
                    balanceBean.setSilver(oldSliverBalance - giftSilver);
                    setBalanceData(balanceBeanBaseModel);
                    return true;
                }
            }
            if (gold != 0) {
                long giftCoin = gold * num;
                Long oldCoinBalance = balanceBean.getGold();
                if (oldCoinBalance > giftCoin || oldCoinBalance == giftCoin) {
                    balanceBean.setGold(oldCoinBalance - giftCoin);
                    setBalanceData(balanceBeanBaseModel);
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * API request to send a gift
     *
     * @param sendBeanBody SendBeanBody
     * @param context      Context
     */
    public void sendGiftRequest(final Context context, SendBeanBody sendBeanBody) {
        // Stored so onCleared can cancel it; the outcome goes only to sendGiftResultLiveData and
        // the local balance is not adjusted here.
        sendGiftCall = RequestClient.getApi(AuthApi.class, context).sendGift(GSSLib.getAccessToken(), sendBeanBody);
        sendGiftCall.enqueue(new Callback<BaseModel<SendGiftBean>>() {
            @Override
            public void onResponse(Call<BaseModel<SendGiftBean>> call, Response<BaseModel<SendGiftBean>> response) {
                String xLogId = response.raw().header("x-logid", "");
                long cost = response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis();
                LoganHelper.DataStoreModuleReport("SendGift",
                        " TotalCost = " + cost + ", x-cost = " + response.raw().header("x-cost", "0")
                                + ", x-logid = " + xLogId);
                // Non-2xx raises alarm 2005, then falls through to the empty-body branch since
                // Retrofit gives no body for errors.
                if (!response.isSuccessful()) {
                    RequestUtils.sendAlarmRequest(context, 2005, "xLogId = " + xLogId);
                }
                if (response.body() == null) {
                    BaseModel baseModel = new BaseModel();
                    baseModel.setCode(-1);
                    baseModel.setMessage(response.message());
                    setSendGiftResultData(baseModel);
                    LogHelper.e(TAG, response.message());
                    LoganHelper.w("FE_SendGift_SendFailure->response.message(): " + response.message());
                    return;
                }
                BaseModel<SendGiftBean> baseModel = response.body();
                setSendGiftResultData(baseModel);
                LoganHelper.w("FE_SendGift_SendSuccess->response.message(): " + response.message());
            }

            @Override
            public void onFailure(Call<BaseModel<SendGiftBean>> call, Throwable t) {
                LoganHelper.w("FE_SendGift_SendFailure->response.message(): " + t.getMessage());
                // Transport failure is published as -2, matching the other requests.
                BaseModel baseModel = new BaseModel();
                baseModel.setCode(-2);
                baseModel.setMessage(t.getMessage());
                setSendGiftResultData(baseModel);

            }
        });
    }

    /**
     * Release props, return true if successful, false otherwise
     *
     * @param propertyEntity PropertyEntity
     * @param num            the quantity
     * @return return
     */
    public boolean sendProperties(PropertyEntity propertyEntity, long num) {
        // Deducts num from the first bag entry whose gift id matches; a shortfall, no match, or an
        // unsuccessful properties model returns false with nothing changed. Example: count 5, num
        // 3 leaves 2 and returns true; num 6 returns false.
        String giftId = propertyEntity.getId();
        BaseModel<PropertiesBean> propertiesBeanBaseModel = propertiesMutableLiveData.getValue();
        if (propertiesBeanBaseModel != null && propertiesBeanBaseModel.isSuccess()) {
            PropertiesBean propertiesBean = propertiesBeanBaseModel.getData();
            if (propertiesBean == null) {
                return false;
            }
            List<PropertiesBean.PropertyBean> properties = propertiesBean.getProperties();
            for (PropertiesBean.PropertyBean bean : properties) {
                if (TextUtils.equals(bean.getGiftID(), giftId)) {
                    Long oldNum = bean.getNum();
                    // A count equal to num is allowed and leaves the item at zero.
                    if (oldNum < num) {
                        return false;
                    }
                    bean.setNum(oldNum - num);
                    // Re-posts the mutated model, the same as setPropertiesData would.
                    propertiesMutableLiveData.setValue(propertiesBeanBaseModel);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * API request to release items
     *
     * @param sendBeanBody SendBeanBody
     * @param context      Context
     */
    public void sendPropertiesRequest(final Context context, SendBeanBody sendBeanBody) {
        // Unlike the other requests, the result is not published to LiveData; failures are only
        // shown as a toast.
        sendGiftBagCall = RequestClient.getApi(AuthApi.class, context).sendGiftBag(GSSLib.getAccessToken(), sendBeanBody);
        sendGiftBagCall.enqueue(new Callback<BaseModel<Object>>() {
            @Override
            public void onResponse(Call<BaseModel<Object>> call, Response<BaseModel<Object>> response) {
                long cost = response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis();
                LoganHelper.DataStoreModuleReport("SendGiftBag",
                        " TotalCost = " + cost + ", x-cost = " + response.raw().header("x-cost", "0")
                                + ", x-logid = " + response.raw().header("x-logid", ""));
                // HTTP errors and empty bodies are treated alike and the toast shows the HTTP
                // status message.
                if (!response.isSuccessful() || response.body() == null) {
                    ToastUtils.toastShort(context, response.message());
                    LogHelper.e(TAG, response.message());
                    LoganHelper.w("FE_SendGiftBag_SendFailure->response.message(): " + response.message());
                }
            }

            @Override
            public void onFailure(Call<BaseModel<Object>> call, Throwable t) {
                // Calls canceled, for example by onCleared, end silently without a toast.
                if (call.isCanceled()) {
                    return;
                }
                LoganHelper.w("FE_SendGiftBag_SendFailure->response.message(): " + t.getMessage());
                ToastUtils.toastShort(context, t.getMessage());
            }
        });
    }

    /**
     * set balance
     *
     * @param balanceBaseModel BaseModel<BalanceBean>
     */
    public void setBalanceData(BaseModel<BalanceBean> balanceBaseModel) {
        // LiveData.setValue must run on the main thread; Retrofit delivers these callbacks there
        // on Android by default, and callers of sendGift and sendProperties must be on it too.
        balanceLiveData.setValue(balanceBaseModel);
    }

    /**
     * Sets the gift list data
     *
     * @param data return
     */
    public void setGiftListData(BaseModel<GiftListEntity> data) {
        // Receives every gift-list outcome; the userType 0 cache is set separately in
        // requestGiftList.
        giftListMutableLiveData.setValue(data);
    }

    /**
     * Setting the data
     *
     * @param propertiesBaseModel PropertiesBean
     */
    public void setPropertiesData(BaseModel<PropertiesBean> propertiesBaseModel) {
        propertiesMutableLiveData.setValue(propertiesBaseModel);
    }

    /**
     * Sets the send gift result data
     *
     * @param sendGiftBeanBaseModel SendGiftBean
     */
    public void setSendGiftResultData(BaseModel<SendGiftBean> sendGiftBeanBaseModel) {
        sendGiftResultLiveData.setValue(sendGiftBeanBaseModel);
    }

}
