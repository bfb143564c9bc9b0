/*
 * Reports analytics events from CMS views back to the host through the callback registered with
 * KGCMS. Every event method follows the same path: it fetches the current callback from the KGCMS
 * singleton and returns silently if none is set. Otherwise it builds a JSON object from "bi" with
 * an event name and event-specific fields, wraps it with KGCMSError.None.toJSONObj and invokes the
 * callback directly on the calling thread. The class keeps no state beyond its lazily created
 * single instance, so events are neither queued nor retried when no callback exists.
 */
package com.lorlabex.cms.utils;

import com.lorlabex.cms.KGCMS;
import com.lorlabex.cms.KGCMSConfig;
import com.lorlabex.cms.KGCMSError;
import com.lorlabex.cms.OnCMSCallback;
import com.lorlabex.tools.JsonUtil;

import org.json.JSONObject;

public class BiUtil {
    /**
     * The single instance; it is read and written only through get().
     */
    private static BiUtil biUtil;

    private BiUtil() {
    }

    /**
     * Double-checked creation: the unlocked null check skips locking once the instance exists, and
     * the re-check inside the lock stops two threads that both saw null from each constructing
     * one.
     */
    public static BiUtil get() {
        if (biUtil == null) {
            synchronized (BiUtil.class) {
                if (biUtil == null) {
                    biUtil = new BiUtil();
                }
            }
        }
        return biUtil;
    }

    /**
     * Reports a completed share from the browser view under a fixed event name, always with status
     * "Success". Title, image, URL and position go into a nested object that is stored as its JSON
     * text, so the receiver must parse shareMessage a second time.
     */
    public void browserShareResult(String title, String image, String url, String position, String shareId, String channel) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "anniversary_share_done_event");
            JsonUtil.put(data, "shareId", shareId);
            JsonUtil.put(data, "channel", channel);
            JsonUtil.put(data, "status", "Success");
            JSONObject shareMessage = new JSONObject();
            JsonUtil.put(shareMessage, "Title", title);
            JsonUtil.put(shareMessage, "Image", image);
            JsonUtil.put(shareMessage, "URL", url);
            JsonUtil.put(shareMessage, "Position", position);
            JsonUtil.put(data, "shareMessage", shareMessage.toString());
            // The payload is wrapped as KGCMSError.None, so the host receives it as a success
            // result whatever the event describes.
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Reports a click on the anniversary image collection, carrying only the URL that was opened.
     */
    public void clickAnniversaryImageCollection(String openUrl) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "anniversary_popup_set_event");
            JsonUtil.put(data, "openUrl", openUrl);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Unlike browserShareResult, the caller supplies the event name and no channel or status is
     * added; the share fields are packed into the same string-encoded shareMessage.
     */
    public void clickBrowserShare(String event, String title, String image, String url, String position, String shareId) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", event);
            JsonUtil.put(data, "shareId", shareId);
            JSONObject shareMessage = new JSONObject();
            JsonUtil.put(shareMessage, "Title", title);
            JsonUtil.put(shareMessage, "Image", image);
            JsonUtil.put(shareMessage, "URL", url);
            JsonUtil.put(shareMessage, "Position", position);
            JsonUtil.put(data, "shareMessage", shareMessage.toString());
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Reports a finished share from a CMS page; this shareMessage has no Position key.
     */
    public void clickCmsShare(String title, String image, String url, String shareId, String channel) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "channel", channel);
            // A null shareId is sent as an empty string, so the key is always present with a
            // string value.
            JsonUtil.put(data, "shareId", shareId == null ? "" : shareId);
            JsonUtil.put(data, "event", "share_done_event");
            JSONObject shareMessage = new JSONObject();
            JsonUtil.put(shareMessage, "Title", title);
            JsonUtil.put(shareMessage, "Image", image);
            JsonUtil.put(shareMessage, "URL", url);
            JsonUtil.put(data, "shareMessage", shareMessage.toString());
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Sends nothing but the event name supplied by the caller.
     */
    public void clickCmsTabView(String event) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", event);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Reports a click on a rotating news item with its id and title at the top level of the
     * payload.
     */
    public void clickNewsLoop(String articleTitle, String articleId) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "information_rotation_click_event");
            JsonUtil.put(data, "articleId", articleId);
            JsonUtil.put(data, "articleTitle", articleTitle);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Reports a gift purchase click. The window and gift fields, with quantity passed as a string,
     * are nested in a "message" value that holds the nested object's JSON text.
     */
    public void clickPayForGift(String windowTitle, String windowId, String giftId, String quantity) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "pay_for_gift_event");
            JSONObject message = new JSONObject();
            JsonUtil.put(message, "windowTitle", windowTitle);
            JsonUtil.put(message, "windowId", windowId);
            JsonUtil.put(message, "giftId", giftId);
            JsonUtil.put(message, "quantity", quantity);
            JsonUtil.put(data, "message", message.toString());
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Here message is the caller's own string, put unchanged beside position rather than built
     * from fields as in clickPayForGift.
     */
    public void clickPayForPersonalizedGift(String position, String message) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "pay_for_personalized_gift");
            JsonUtil.put(data, "position", position);
            JsonUtil.put(data, "message", message);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Reports a button press in a pop window with its label and link type.
     */
    public void clickPopWindowButton(String btnText, String linkType) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "pop_window_click_event");
            JsonUtil.put(data, "btnText", btnText);
            JsonUtil.put(data, "linkType", linkType);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Same shape as clickPayForGift, with articleId in place of quantity and its own fixed event
     * name.
     */
    public void clickStrategy(String windowTitle, String windowId, String giftId, String articleId) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "click_strategy_event");
            JSONObject message = new JSONObject();
            JsonUtil.put(message, "windowTitle", windowTitle);
            JsonUtil.put(message, "windowId", windowId);
            JsonUtil.put(message, "giftId", giftId);
            JsonUtil.put(message, "articleId", articleId);
            JsonUtil.put(data, "message", message.toString());
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Reports a refresh press after a web error; position is passed through unchanged and matches
     * the key used by webLoadFailed.
     */
    public void clickWebErrorRefresh(String position) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "web_error_refresh");
            JsonUtil.put(data, "position", position);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * One of the events with no payload beyond its fixed name; it pairs with
     * openAnniversaryWindow.
     */
    public void closeAnniversaryWindow() {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "anniversary_close_event");
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Sends the fixed event "close_event"; compare closePopupWindow, which sends "close".
     */
    public void closeCmsWindow() {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "close_event");
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }

    }

    /**
     * Sends source, page URL and title under snake_case keys, the same keys openGameActivity
     * sends.
     */
    public void closeGameActivity(String source, String pageUrl, String pageTitle) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "game_activity_close");
            JsonUtil.put(data, "source", source);
            JsonUtil.put(data, "page_url", pageUrl);
            JsonUtil.put(data, "page_title", pageTitle);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Builds the base with JsonUtil.put("type", "bi") rather than putType, as openGoldActivity and
     * the three probability methods also do; entry and track key are passed through.
     */
    public void closeGoldActivity(String entry, String trackKey) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.put("type", "bi");
            JsonUtil.put(data, "event", "gold_activity_click_close");
            JsonUtil.put(data, "entry", entry);
            JsonUtil.put(data, "track_key", trackKey);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * The caller chooses the event name; the display and in-app product fields use snake_case
     * keys.
     */
    public void closeIapSucceedWindow(String event, String displayId, String displayName, String iapProductId) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", event);
            JsonUtil.put(data, "display_id", displayId);
            JsonUtil.put(data, "display_name", displayName);
            JsonUtil.put(data, "iap_product_id", iapProductId);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Pairs with openLotteryView; both carry only the caller's track key.
     */
    public void closeLotteryView(String trackKey) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "lottery_close");
            JsonUtil.put(data, "track_key", trackKey);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Unlike the lottery and gold methods, track_key here is read from the current KGCMS config
     * rather than taken as an argument.
     */
    public void closePopWindow(String popupId) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        KGCMSConfig config = KGCMS.getInstance().getConfig();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "popup_window_close");
            JsonUtil.put(data, "popup_id", popupId);
            JsonUtil.put(data, "track_key", config.trackKey);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Differs from closePopWindow only in the event name, "close" instead of "popup_window_close";
     * openPopupWindow sends the matching "popup" event with the same keys.
     */
    public void closePopupWindow(String popupId) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        KGCMSConfig config = KGCMS.getInstance().getConfig();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "close");
            JsonUtil.put(data, "track_key", config.trackKey);
            JsonUtil.put(data, "popup_id", popupId);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * The probability events share one shape: goto_id and track_key under a fixed camelCase event
     * name.
     */
    public void closeProbability(String gotoId, String trackKey) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.put("type", "bi");
            JsonUtil.put(data, "event", "closeProbability");
            JsonUtil.put(data, "goto_id", gotoId);
            JsonUtil.put(data, "track_key", trackKey);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Reports a game activity page that failed to load; unlike the open and close events, no
     * page_title key is sent.
     */
    public void loadGameActivityFailed(String pageUrl, String source) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "game_activity_load_error");
            JsonUtil.put(data, "source", source);
            JsonUtil.put(data, "page_url", pageUrl);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Marks the anniversary window opening; pairs with closeAnniversaryWindow.
     */
    public void openAnniversaryWindow() {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "anniversary_open_event");
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * page_title is always sent empty, so the payload has the same keys as closeGameActivity,
     * which supplies a real title.
     */
    public void openGameActivity(String source, String pageUrl) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "game_activity_open");
            JsonUtil.put(data, "source", source);
            JsonUtil.put(data, "page_url", pageUrl);
            JsonUtil.put(data, "page_title", "");
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Reports a gift window opening along with the source the caller passes.
     */
    public void openGiftWindow(String source) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "gift_window_open");
            JsonUtil.put(data, "source", source);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Counterpart to closeGoldActivity, with event "gold_activity_click_open" and the same keys.
     */
    public void openGoldActivity(String entry, String trackKey) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.put("type", "bi");
            JsonUtil.put(data, "event", "gold_activity_click_open");
            JsonUtil.put(data, "entry", entry);
            JsonUtil.put(data, "track_key", trackKey);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Reports the lottery view opening, carrying the caller's track key.
     */
    public void openLotteryView(String trackKey) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "lottery_open");
            JsonUtil.put(data, "track_key", trackKey);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Sends no payload beyond the fixed event name.
     */
    public void openPersonalizedGiftView() {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "personalized_gift_open");
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Reports a popup opening; as in both close methods, track_key comes from the KGCMS config.
     */
    public void openPopupWindow(String popupId) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        KGCMSConfig config = KGCMS.getInstance().getConfig();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "popup");
            JsonUtil.put(data, "track_key", config.trackKey);
            JsonUtil.put(data, "popup_id", popupId);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Reports the probability view opening, with the same keys as closeProbability.
     */
    public void openProbability(String gotoId, String trackKey) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.put("type", "bi");
            JsonUtil.put(data, "event", "openProbability");
            JsonUtil.put(data, "goto_id", gotoId);
            JsonUtil.put(data, "track_key", trackKey);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Error variant of openProbability; it is still wrapped as KGCMSError.None, so only the event
     * name tells the host that it failed.
     */
    public void openProbabilityError(String gotoId, String trackKey) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.put("type", "bi");
            JsonUtil.put(data, "event", "openProbabilityError");
            JsonUtil.put(data, "goto_id", gotoId);
            JsonUtil.put(data, "track_key", trackKey);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * The caller picks the event name, and status is attached only when that name is
     * "save_picture_done_event". For example, that event with status "fail" carries "fail", while
     * any other event leaves status out even if one is passed. equals is called on the literal, so
     * a null event simply skips status.
     */
    public void savePicture(String event, String position, String status) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", event);
            JsonUtil.put(data, "position", position);
            if ("save_picture_done_event".equals(event)) {
                JsonUtil.put(data, "status", status);
            }
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }

    /**
     * Reports a web page load failure under the same position key that clickWebErrorRefresh uses.
     */
    public void webLoadFailed(String position) {
        OnCMSCallback onCMSCallback = KGCMS.getInstance().getKGCMSCallback();
        if (onCMSCallback != null) {
            JSONObject data = JsonUtil.putType("bi");
            JsonUtil.put(data, "event", "web_load_failed");
            JsonUtil.put(data, "position", position);
            onCMSCallback.onCMSCallback(KGCMSError.None.toJSONObj(data));
        }
    }
}
