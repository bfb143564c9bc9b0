/*
 * Maps text keys to English strings. The constructor fills one HashMap through put, and getString
 * looks a key up, returning the key itself when nothing is stored. A subclass for another language
 * calls put in its own constructor, which runs after this one, so its texts replace the English
 * ones for the same keys while untranslated keys keep English. getType and getLanguage say which
 * language a table is. Some texts carry Java format placeholders that callers fill with their own
 * arguments.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils.language;

import java.util.HashMap;

/**
 * The SDK's texts in English, by key; the other languages replace what they translate and keep
 * the rest. A key without a text gives the key itself.
 */
public class BaseLanguage {

    /**
     * Language codes that getType can report. English, the language of this class, is 0, and each
     * constant has a distinct value, so callers can switch on them.
     */
    public static final int TYPE_ENGLISH = 0;
    public static final int TYPE_SIMPLIFIED_CHINESE = 1;
    public static final int TYPE_TRADITIONAL_CHINESE = 2;
    public static final int TYPE_SPANISH = 3;
    public static final int TYPE_GERMAN = 4;
    public static final int TYPE_RUSSIAN = 5;

    /**
     * Table from key to text. A second put with the same key replaces the first, so the last put
     * wins.
     */
    private final HashMap<String, String> mStrings = new HashMap<>();

    public BaseLanguage() {
        // Keys match exactly, so asking for any other spelling or case falls back to returning the
        // key text.
        put("gss_gift_input_dlg_confirm", "OK");
        put("gss_gift_input_dlg_hint", "Enter an amount");
        // Several keys share the same English text, such as the dialog confirms that all read OK.
        // Each key is still separate, so a translation can give them different texts.
        put("gss_gift_pay_error_dlg_confirm", "OK");
        put("gss_gift_pay_error_dlg_content", "The payment failed. Please try again later.");
        put("gss_gift_pay_error_dlg_title", "Payment failed");
        put("gss_maintenance_dlg_confirm", "OK");
        put("gss_maintenance_dlg_title", "Under maintenance");
        put("gss_res_Mini_streamer", "Mini streamer");
        put("gss_res_anchor_offline_hint", "The streamer is offline");
        put("gss_res_anchor_shift_hint", "The streamer is switching, please wait");
        put("gss_res_authentication_error", "Authentication failed");
        put("gss_res_back_to_the_latest", "Back to the latest");
        put("gss_res_bag_list_tab", "Bag");
        put("gss_res_ban_consist_message", "permanently");
        // Positional placeholders: formatted with the arguments A, 10min and spam content, this
        // reads "A was muted for 10min, spam content".
        put("gss_res_ban_other_message", "%1$s was muted for %2$s, %3$s");
        // Two positional placeholders, one for the duration and one for the reason.
        put("gss_res_ban_owner_message", "You were muted for %1$s, %2$s");
        put("gss_res_ban_reason_deceptive_and_spam_content", "deceptive or spam content");
        put("gss_res_ban_reason_inappropriate_content", "inappropriate content");
        put("gss_res_ban_reason_political_content", "political content");
        put("gss_res_ban_reason_sexual_content", "sexual content");
        // These unit texts have no leading space, unlike the "ago" texts, so appending one to a
        // number gives, for example, "2h".
        put("gss_res_ban_time_hour", "h");
        put("gss_res_ban_time_minute", "min");
        put("gss_res_ban_time_second", "s");
        put("gss_res_barrage_bubble_string", "Bubble");
        put("gss_res_barrage_color_string", "Color");
        put("gss_res_barrage_position_string", "Position");
        put("gss_res_barrageswitch", "Danmaku");
        put("gss_res_barrageswitch_off", "Off");
        put("gss_res_barrageswitch_on", "On");
        put("gss_res_btn_submit_context", "Submit");
        put("gss_res_can_not_send_blank_message", "You can't send a blank message");
        put("gss_res_can_not_send_danmu_tip", "The message could not be sent");
        put("gss_res_channel_no_content", "No channels right now");
        put("gss_res_channel_off_hint", "This channel is offline");
        put("gss_res_chat_i_want_too", "Me too");
        put("gss_res_chat_interaction_common_string", "Say something...");
        put("gss_res_chat_interaction_default_string", "Chat with everyone");
        put("gss_res_coming_soon", "Coming soon");
        put("gss_res_connecting", "Connecting...");
        put("gss_res_continue_text_btn", "Continue");
        put("gss_res_create_payment_order_failed", "Could not create the order");
        put("gss_res_danmuku_close", "Danmaku off");
        put("gss_res_danmuku_open", "Danmaku on");
        put("gss_res_data_is_null", "No data");
        // The "ago" texts start with a space, so appending one to a number gives "3 days ago".
        // Singular and plural are separate keys, so the caller has to pick one.
        put("gss_res_day_ago", " day ago");
        put("gss_res_days_ago", " days ago");
        put("gss_res_deal_history", "Deal history");
        put("gss_res_delete", "Delete");
        put("gss_res_dialog_schedule_hint_context", "We will notify you when the stream starts");
        put("gss_res_dialog_schedule_notification_context", "Turn on notifications to get stream reminders");
        put("gss_res_dialog_schedule_title", "Schedule");
        put("gss_res_dialog_setting_title", "Settings");
        put("gss_res_email_input_hint_string", "Enter your email");
        put("gss_res_email_string", "Email");
        put("gss_res_error", "Something went wrong");
        put("gss_res_exit_dialog_not_available", "The live stream is not available now");
        put("gss_res_float_live_error_text", "Playback error");
        put("gss_res_float_live_offline_text", "The streamer is offline");
        put("gss_res_float_video_warning_string", "Playing in a small window");
        put("gss_res_follow_num", "followers");
        put("gss_res_follow_tv", "Follow");
        put("gss_res_followed_streamer", "Followed");
        // A single %s: formatted with 5, it reads "Available from level 5".
        put("gss_res_forbid_warning_string", "Available from level %s");
        put("gss_res_game_alert_string", "Game alert");
        put("gss_res_game_name_string", "Game");
        put("gss_res_game_setting_label_string", "Game");
        put("gss_res_game_setting_notification_string", "Game event notifications");
        put("gss_res_get_channel_error", "Could not load the channel");
        put("gss_res_get_live_error", "Could not load the live stream");
        put("gss_res_gif_load_error", "Could not load the stickers");
        put("gss_res_gif_res_empty", "No stickers");
        // Same single-placeholder pattern as the other level texts: formatted with 3, it reads
        // "Unlocks at mini streamer level 3".
        put("gss_res_gif_unlock_warning_string", "Unlocks at mini streamer level %s");
        put("gss_res_gift_beyond_max_alert", "That is more than the maximum");
        put("gss_res_gift_hide_all_visual_string", "Hide all gift effects");
        // Two %s placeholders are filled in argument order, so the first argument appears before
        // the second.
        put("gss_res_gift_hide_silver_msg_string", "Hide %s gift messages (%s gifts still show)");
        put("gss_res_gift_list_req_error_label", "Could not load the gifts");
        put("gss_res_gift_list_tab", "Gifts");
        put("gss_res_gift_setting_string", "Gift settings");
        put("gss_res_got_treasure_box_click_later_than_10", "The treasure box has expired");
        put("gss_res_got_treasure_box_click_too_early", "The treasure box is not ready yet");
        put("gss_res_guide_followed_string", "Followed");
        put("gss_res_guide_short_video_button", "Watch videos");
        put("gss_res_guide_short_video_content", "The streamer is offline. Watch the highlights!");
        put("gss_res_guide_warning_text", "Tap to watch");
        put("gss_res_highlights_string", "Highlights");
        put("gss_res_hour_ago", " hour ago");
        put("gss_res_hours_ago", " hours ago");
        // Lookups match this key only with exactly this spelling; any other spelling returns the
        // key itself instead of the text.
        put("gss_res_is_un_foloow_string", "Unfollow this streamer?");
        put("gss_res_join_channel_error", "Could not join the channel");
        put("gss_res_live_float_camera_lost_status", "The streamer's camera is off");
        put("gss_res_live_setting_anchor_inform_label", "Streamer live notifications");
        put("gss_res_live_setting_anchor_update_label", "Streamer video updates");
        put("gss_res_live_setting_barrage_alpha_label", "Opacity");
        put("gss_res_live_setting_barrage_font_label", "Font size");
        put("gss_res_live_setting_barrage_position_label", "Position");
        put("gss_res_live_setting_barrage_showed", "Show danmaku");
        put("gss_res_live_setting_barrage_speed_label", "Speed");
        put("gss_res_live_setting_label", "Settings");
        put("gss_res_live_setting_notification_title", "Live notifications");
        put("gss_res_live_setting_title", "Settings");
        put("gss_res_live_setting_video_notification_title", "Video notifications");
        put("gss_res_live_tab", "Live");
        put("gss_res_load_balance_failed", "Could not load the balance");
        put("gss_res_loading_retry", "Retry");
        put("gss_res_lottery_begin_string", "Lottery");
        put("gss_res_lottery_coming_string", "Coming");
        put("gss_res_lottery_coming_toast_string", "The lottery has not started yet");
        put("gss_res_lottery_join_string", "Join");
        put("gss_res_lottery_waiting_result_string", "Drawing...");
        put("gss_res_lottery_waiting_string", "Joined");
        put("gss_res_lottery_winners_string", "Winners");
        put("gss_res_minute_ago", " minute ago");
        put("gss_res_minutes_ago", " minutes ago");
        put("gss_res_more_highlights", "More highlights");
        put("gss_res_more_string", "More");
        put("gss_res_network_error", "Network error, please try again");
        put("gss_res_no_string", "No");
        put("gss_res_not_float_live_warn_text", "The small window is not available now");
        put("gss_res_perk_enable_des_string", "Show your entry effect when you join a room");
        put("gss_res_perk_enable_title_string", "Entry effects");
        put("gss_res_perk_own_effects_string", "My effects");
        put("gss_res_perk_settings_string", "Perk settings");
        put("gss_res_player_refresh_button", "Refresh");
        put("gss_res_profile", "Profile");
        put("gss_res_prop_list_req_empty_label", "Your bag is empty");
        put("gss_res_property_not_enough_string", "Not enough items");
        put("gss_res_report_dlg_instruction", "Please choose a reason");
        put("gss_res_report_edit_description", "Description");
        put("gss_res_report_edit_hint", "Tell us more (optional)");
        put("gss_res_report_item_exchange_issues", "Exchange issues");
        put("gss_res_report_item_gifting_issues", "Gifting issues");
        put("gss_res_report_item_leader_boards_issues", "Leaderboard issues");
        put("gss_res_report_item_live_stream_issues", "Live stream issues");
        put("gss_res_report_item_lottery_issues", "Lottery issues");
        put("gss_res_report_item_others_issues", "Other issues");
        put("gss_res_report_item_payment_issues", "Payment issues");
        put("gss_res_report_item_video_issues", "Video issues");
        put("gss_res_report_label", "Report");
        put("gss_res_report_submit", "Submit");
        put("gss_res_report_submit_success", "Thank you for your report");
        put("gss_res_report_video_child_abuse_issues", "Child abuse");
        put("gss_res_report_video_harmful_issues", "Harmful or dangerous acts");
        put("gss_res_report_video_hate_issues", "Hateful content");
        put("gss_res_report_video_sexually_issues", "Sexual content");
        put("gss_res_report_video_spam_issues", "Spam or misleading");
        put("gss_res_report_video_terrorism_issues", "Promotes terrorism");
        put("gss_res_report_video_title", "Report video");
        put("gss_res_report_video_violence_issues", "Violent content");
        put("gss_res_rtm_login_error", "Could not connect to the chat");
        // Formatted with A and 10, this reads "A reached level 10!"; the argument indexes fix the
        // order whatever order a translation uses.
        put("gss_res_rtm_system_user_upgrade_string", "%1$s reached level %2$s!");
        put("gss_res_send", "Send");
        put("gss_res_send_chat_message_very_frequently", "You are sending messages too fast");
        put("gss_res_send_gift_module", "Gifts are not available now");
        put("gss_res_send_out_string", "Send");
        put("gss_res_streamer_hot_video_replay", "Replay");
        put("gss_res_tag_live", "Chat");
        put("gss_res_tag_ranking", "Ranking");
        put("gss_res_tag_schedule", "Schedule");
        put("gss_res_toast_schedule_fail", "Could not follow, please try again");
        put("gss_res_toast_schedule_success", "Followed");
        put("gss_res_toast_un_schedule_fail", "Could not unfollow, please try again");
        put("gss_res_toast_un_schedule_success", "Unfollowed");
        put("gss_res_treasure_bag_claim", "Claim");
        put("gss_res_un_follow_string", "Unfollow");
        put("gss_res_unable_to_give_gifts", "Unable to send gifts");
        put("gss_res_unfollowed_streamer", "Unfollowed");
        put("gss_res_unlock_perk_warning_string", "Unlocks at level %s");
        put("gss_res_unlock_string", "Unlock");
        put("gss_res_unlocked_string", "Unlocked");
        put("gss_res_use_warning_string", "Not available at your level");
        // One %s: formatted with A, it reads "Clipped by A".
        put("gss_res_video_clipped_by", "Clipped by %s");
        put("gss_res_video_comment_empty", "No comments yet");
        put("gss_res_video_comment_title", "Comments");
        put("gss_res_video_empty", "No videos yet");
        put("gss_res_video_error", "Could not play the video");
        put("gss_res_video_list_btn", "Videos");
        put("gss_res_video_report_label", "Report");
        put("gss_res_video_tab", "Videos");
        put("gss_res_watch_all_live_string", "All live streams");
        put("gss_res_watch_home_live_string", "Watch live");
        // %1s is a width of one, not an argument index, so the first argument fills it. With A it
        // reads "A joined the channel"; a longer name is padded nowhere and not cut.
        put("gss_res_welcome_other_user_enter_channel", "%1s joined the channel");
        put("gss_res_write_a_comment", "Write a comment...");
        put("gss_res_yes_string", "Yes");
    }

    /**
     * Protected so that subclasses can add or replace texts. A null key or text is stored as
     * given, because HashMap accepts both.
     */
    protected void put(String key, String text) {
        mStrings.put(key, text);
    }

    /**
     * A subclass that does not override this reports English.
     */
    public int getType() {
        return TYPE_ENGLISH;
    }

    /**
     * A subclass that does not override this reports "en".
     */
    public String getLanguage() {
        return "en";
    }

    /**
     * An unknown key returns itself; for example, "gss_res_missing" gives "gss_res_missing". A key
     * stored with null text also gives the key, and a null key that was never stored gives null.
     */
    public String getString(String key) {
        String text = mStrings.get(key);
        return text == null ? key : text;
    }
}
