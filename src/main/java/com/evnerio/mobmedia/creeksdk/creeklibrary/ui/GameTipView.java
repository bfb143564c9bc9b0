/*
 * Shows at most one floating tip holding a SmallGameWebView over a root ViewGroup, using the first
 * entry of the list passed to showInfo; a null or empty list hides the tip. The tip layout is
 * inflated and added to the root once, then reused. Its web area is sized in dp from the bean and
 * centred where two ConstraintLayout guidelines cross, placed at fractions of the root's size and
 * pulled inward so the area stays inside. When a GameButton is set, a web view it has already
 * cached for the same URL without its query is reused; otherwise a new one is created and loaded.
 * setGameButton must be called before the first tip, because the holder keeps the button it was
 * built with.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.GamePositionBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.GameSizeBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.GameTipBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GameWebViewInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.gamebutton.GameButton;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏提示view
 */
public class GameTipView {

    private ViewGroup rootView;
    private GameButton mGameButton;

    private GameTipHolder gameTipHolder;

    public GameTipView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    /**
     * The holder and its view are created on the first tip, and later tips update the same holder.
     * The root's width and height are read at this moment, so a root not yet laid out gives 0.
     */
    private void addView(GameTipBean gameTipBean) {
        if (gameTipHolder == null) {
            View item = LayoutInflater.from(rootView.getContext()).inflate(R.layout.gss_res_game_tip_layout, null);
            gameTipHolder = new GameTipHolder(item,
                    mGameButton
            );
            rootView.addView(item);
        }
        gameTipHolder.showInfo(gameTipBean,rootView.getWidth(),rootView.getHeight());
        gameTipHolder.item.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the tip; the holder and its web view stay attached for the next showInfo.
     */
    public void clearInfoData(){
        if(gameTipHolder!=null){
            gameTipHolder.item.setVisibility(View.GONE);
        }
    }

    public GameButton getGameButton() {
        return mGameButton;
    }

    public void setGameButton(GameButton gameButton) {
        mGameButton = gameButton;
    }

    public void showInfo(List<GameTipBean> infoList) {
        if (rootView == null) {
            return;
        }
        // Only the first bean is shown; any further entries are ignored.
        if (infoList != null && infoList.size() >= 1) {
            addView(infoList.get(0));
        }else{
            if(gameTipHolder!=null){
                gameTipHolder.item.setVisibility(View.GONE);
            }
        }
    }

    private static class GameTipHolder {
        private View item;
        private final Guideline horizontalLayout;
        private final Guideline verticalLayout;
        private final FrameLayout gameInfoWeb;
        private GameButton mGameButton;

        /**
         * The button is captured here, so a later setGameButton on GameTipView does not reach a
         * holder that already exists.
         */
        public GameTipHolder(View item, GameButton gameButton) {
            this.item = item;
            this.mGameButton = gameButton;
            horizontalLayout = item.findViewById(R.id.guide_line_horizontal_layout);
            verticalLayout = item.findViewById(R.id.guide_line_vertical_layout);
            gameInfoWeb = item.findViewById(R.id.web_game_info_tip_layout);
        }

        /**
         * These parameters are handed to the page through getParameterJson. On JSONException the
         * partly filled object is returned.
         */
        private JSONObject getGameBoxParameterJson() {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("token", GSSLib.getAccessToken());
                jsonObject.put("language", GSSLib.getLanguage());
                jsonObject.put("suid", String.valueOf(GSSLib.getsSUid()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        public void showInfo(GameTipBean gameTipBean,int rootWidth,int rootHeight) {
            GamePositionBean gamePositionBean = gameTipBean.getPosition();
            GameSizeBean gameSizeBean = gameTipBean.getSize();
            String htmlUrl = gameTipBean.getHtmlUrl();

            // x and y are fractions of the root's width and height, while w and h are in dp and
            // are converted to pixels.
            float gpX = gamePositionBean.getX();
            float gpY = gamePositionBean.getY();
            int gsH = (int) gameSizeBean.getH();
            int gsHp = Utils.dp2px(item.getContext(), gsH);
            int gsW = (int) gameSizeBean.getW();
            int gsWp = Utils.dp2px(item.getContext(), gsW);

            // margHorizontalPercent is the space left of the centre point and
            // margHorizontalPercentHalf the space right of it; the vertical pair is the space
            // above and below.
            float margHorizontalPercent = rootWidth * gpX;
            float margHorizontalPercentHalf = rootWidth - margHorizontalPercent;

            float margVerticalPercent = rootHeight * gpY;
            float margVerticalPercentHalf = rootHeight - margVerticalPercent;
            // If half the height does not fit below the centre, or else above it, the centre is
            // moved so that edge touches the root's edge. Example: root height 1000 px, y 0.95 and
            // area height 200 px give 50 px below; since 100 < 200, y becomes 1 - 100/1000 = 0.9.
            // Bottom is checked first, so an area taller than the root is aligned to the bottom.
            if (margVerticalPercentHalf * 2 < gsHp) {
                gpY = 1 - (gsHp / 2f) / rootHeight;
            }else if (margVerticalPercent * 2 < gsHp) {
                gpY = (gsHp / 2f) / rootHeight;
            }
            // The same rule applies horizontally, with the right edge checked before the left.
            if (margHorizontalPercentHalf * 2 < gsWp) {
                gpX = 1 - (gsWp / 2f) / rootWidth;
            }else if (margHorizontalPercent * 2 < gsWp) {
                gpX = (gsWp / 2f) / rootWidth;
            }


            ConstraintLayout.LayoutParams cl = (ConstraintLayout.LayoutParams) gameInfoWeb.getLayoutParams();
            cl.width = gsWp;
            cl.height = gsHp;
            // Centred on the crossing of the two guidelines.
            cl.topToTop = cl.bottomToBottom = R.id.guide_line_horizontal_layout;
            cl.startToStart = cl.endToEnd = R.id.guide_line_vertical_layout;
            gameInfoWeb.setLayoutParams(cl);
            horizontalLayout.setGuidelinePercent(gpY);
            verticalLayout.setGuidelinePercent(gpX);

            if(mGameButton == null){
                return;
            }
            // The cache is matched on the URL without its query string, so pages differing only in
            // query share one cached view. A newly created view loads the full URL.
            String urlWS;
            if (htmlUrl.contains("?")) {
                urlWS = htmlUrl.substring(0, htmlUrl.indexOf("?"));
            } else {
                urlWS = htmlUrl;
            }
            boolean contains = false;
            SmallGameWebView smallGameWebView = null;
            for (SmallGameWebView gameWebView : mGameButton.getCacheWeb()) {
                if (gameWebView != null) {
                    if (urlWS.equals(gameWebView.getUrlName())) {
                        contains = true;
                        smallGameWebView = gameWebView;
                        break;
                    }
                }
            }
            if (!contains) {
                smallGameWebView = new SmallGameWebView(item.getContext());
                smallGameWebView.loadPage(htmlUrl);
            }
            // Web views left in the container are released unless they are the one about to be
            // shown or belong to the button's cache, which stay alive for reuse.
            for (int i = gameInfoWeb.getChildCount() - 1; i >= 0; i--) {
                View child = gameInfoWeb.getChildAt(i);
                if (child instanceof SmallGameWebView && child != smallGameWebView
                        && !mGameButton.getCacheWeb().contains(child)) {
                    ((SmallGameWebView) child).release();
                }
            }
            gameInfoWeb.removeAllViews();
            // The interface is replaced on each show. Closing releases the view, hides the tip,
            // empties the container and removes the view from the button's cache. webHide only
            // hides the tip, closeLoading hides the view's close_web child, and the other
            // callbacks do nothing.
            smallGameWebView.setWebViewInfoInterface(new GameWebViewInterface() {
                @Override
                public void closeLoading(SmallGameWebView smallGameWebView, String data) {
                    if (smallGameWebView != null) {
                        smallGameWebView.getClose_web().setVisibility(View.GONE);
                    }
                }

                @Override
                public void closeWebView(SmallGameWebView smallGameWebView, String s, String data) {
                    if (smallGameWebView != null) {
                        smallGameWebView.release();
                    }
                    if (item != null) {
                        item.setVisibility(View.GONE);
                    }
                    if (gameInfoWeb != null) {
                        gameInfoWeb.removeAllViews();
                    }
                    if (mGameButton != null && smallGameWebView != null && mGameButton.getCacheWeb() != null) {
                        mGameButton.getCacheWeb().remove(smallGameWebView);
                    }
                }

                @Override
                public JSONObject getParameterJson(SmallGameWebView smallGameWebView, String data) {
                    return getGameBoxParameterJson();
                }

                @Override
                public void gameH5(SmallGameWebView smallGameWebView, String method, String ext) {

                }

                @Override
                public void rtm(SmallGameWebView smallGameWebView, String method, String ext) {

                }

                @Override
                public void showToast(SmallGameWebView smallGameWebView, String message) {

                }

                @Override
                public void showDialog(SmallGameWebView smallGameWebView, String data, String backEvent, String backEventSuccess, String backEventCancel, String ext) {

                }

                @Override
                public void openModuleView(int type, String ext) {

                }

                @Override
                public void webHide(SmallGameWebView smallGameWebView, String method, String ext) {
                    if (item != null) {
                        item.setVisibility(View.GONE);
                    }
                }
            });
            gameInfoWeb.addView(smallGameWebView);
        }
    }
}
