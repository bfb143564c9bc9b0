/*
 * Builds an InsufficientDialog over a UnityHost activity, with currency names set on
 * AuthCheckConfig so the messages can be compared as text. It calls show with several types: 1 and
 * 2 give silver messages, 4 a gold one, and -1 the fallback. Every button tap reaches the taps
 * list through the listener, and the final assertion checks the whole sequence, so a tap with a
 * wrong type or no callback shows up there.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testutil.UnityHost;

import static org.junit.Assert.assertEquals;

/** The short-balance prompt: its text and buttons per type of the send check. */
@RunWith(RobolectricTestRunner.class)
public class InsufficientDialogTest {

    @Test
    public void eachTypeSaysWhatIsShortAndLeadsOn() {
        Activity host = UnityHost.start();
        // Set before any show call, so the messages read Silver and Gold.
        AuthCheckConfig.getInstance(host).setSilverName("Silver");
        AuthCheckConfig.getInstance(host).setGoldName("Gold");
        InsufficientDialog prompt = new InsufficientDialog(host);
        List<String> taps = new ArrayList<>();
        prompt.setInsufficientDialogListener(new InsufficientDialog.InsufficientDialogListener() {
            @Override
            public void cancelBtnClick(int type) {
                taps.add("cancel " + type);
            }

            @Override
            public void confirmBtnClick(int type, boolean isGoldEnabled) {
                taps.add("confirm " + type + " " + isGoldEnabled);
            }
        });
        TextView message = prompt.findViewById(R.id.tv_insufficient_message);
        View confirm = prompt.findViewById(R.id.tv_insufficient_confirm);

        prompt.show(1, 20L, true);
        assertEquals("Not enough Silver.", message.getText().toString());
        // The second argument appears as the cost line.
        assertEquals("Cost: 20", ((TextView) prompt.findViewById(R.id.tv_insufficient_cost)).getText().toString());
        prompt.findViewById(R.id.tv_insufficient_cancel).performClick();
        // Cancel hides the prompt and reports type 1 to the listener.
        assertEquals(View.GONE, prompt.getVisibility());

        prompt.show(2, 20L, true);
        assertEquals("Not enough Silver. Send it with Gold instead?", message.getText().toString());
        // Recorded as "confirm 2 true".
        confirm.performClick();

        // Gold short: recharging needs payment, so without it the prompt only closes.
        prompt.show(4, 600L, false);
        assertEquals("Not enough Gold. Recharge now?", message.getText().toString());
        // With false as the third argument the confirm button is hidden, so type 4 adds nothing to
        // taps.
        assertEquals(View.GONE, confirm.getVisibility());
        prompt.show(3, 600L, true);
        // show makes the confirm button visible again when the flag is true, even after the
        // previous call hid it.
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();

        prompt.show(-1, 0L, true);
        // A type outside the cases above falls back to the generic balance string.
        assertEquals(host.getString(R.string.gss_res_insufficient_balance_string), message.getText().toString());
        assertEquals(List.of("cancel 1", "confirm 2 true", "confirm 3 true"), taps);
    }
}
