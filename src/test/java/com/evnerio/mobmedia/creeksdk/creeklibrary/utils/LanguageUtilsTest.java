/*
 * Sets up GSSLib against CreekApiServer and re-initialises it with each language code to check
 * which string table LanguageUtils selects. The test checks that zh-TW, zh and de-DE map to their
 * own tables and that fr falls back to English. A key that no table holds comes back unchanged.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.InitBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.language.BaseLanguage;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CreekApiServer;

import static org.junit.Assert.assertEquals;

/** LanguageUtils picks the table of the game's language (init's "language") and falls back to English, then to the key. */
@RunWith(RobolectricTestRunner.class)
public class LanguageUtilsTest {
    private CreekApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new CreekApiServer();
        server.start(0);
        // BASE_URL gets a trailing slash, and the context is set before any init.
        GSSLib.BASE_URL = server.baseUrl() + "/";
        GSSLib.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call runs GSSLib.init again with a minimal JSON carrying only gameToken and language,
     * then returns the singleton.
     */
    private static LanguageUtils language(String language) {
        GSSLib.init(new Gson().fromJson("{\"gameToken\":\"t\",\"language\":\"" + language + "\"}", InitBean.class));
        return LanguageUtils.getInstance();
    }

    @Test
    public void tablesByLanguageWithEnglishThenTheKeyAsFallback() {
        LanguageUtils traditional = language("zh-TW");
        assertEquals(BaseLanguage.TYPE_TRADITIONAL_CHINESE, traditional.getType());
        assertEquals("Yes", traditional.getString("gss_res_yes_string"));
        assertEquals(BaseLanguage.TYPE_SIMPLIFIED_CHINESE, language("zh").getType());
        assertEquals(BaseLanguage.TYPE_GERMAN, language("de-DE").getType());
        // French has no table of its own, so the English type is used.
        LanguageUtils other = language("fr");
        assertEquals(BaseLanguage.TYPE_ENGLISH, other.getType());
        assertEquals("Yes", other.getString("gss_res_yes_string"));
        assertEquals("gss_res_no_such_text", other.getString("gss_res_no_such_text"));
    }
}
