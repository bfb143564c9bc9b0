/*
 * Parses danmaku XML from an InputStream data source into a Danmakus collection. The parser keeps
 * the split p attribute of the most recent d start tag and uses it at the first text event that
 * follows. An end tag discards it, so text outside a d element is never turned into a danmaku.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuFactory;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Reads Bilibili-format danmaku: &lt;d p="time(s),type,size,color,..."&gt;text&lt;/d&gt;. No data gives no
 * danmaku; the live room adds its danmaku as they come.
 */
public class BiliDanmukuParser extends BaseDanmakuParser {

    private final DanmakuFactory mFactory = new DanmakuFactory();

    @Override
    protected Danmakus parse() {
        Danmakus danmakus = new Danmakus();
        // A missing source, or one whose data is not an InputStream, gives an empty collection
        // rather than an error.
        if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) {
            return danmakus;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput((InputStream) mDataSource.data(), "UTF-8");
            String[] values = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "d".equals(parser.getName())) {
                    String p = parser.getAttributeValue(null, "p");
                    values = p == null ? null : p.split(",");
                } else if (event == XmlPullParser.TEXT && values != null && values.length >= 4) {
                    // A type the factory does not know returns null, and that element is skipped.
                    BaseDanmaku danmaku = mFactory.createDanmaku(Integer.parseInt(values[1]));
                    if (danmaku != null) {
                        // For example, p="12.5,1,25,16777215" gives time 12500 ms, type 1, size 25
                        // and colour 0xff000000|0xffffff, which is opaque white.
                        danmaku.setTime((long) (Float.parseFloat(values[0]) * 1000));
                        danmaku.textSize = Float.parseFloat(values[2]);
                        danmaku.textColor = (int) (0xff000000L | Long.parseLong(values[3]));
                        danmaku.text = parser.getText();
                        danmakus.addItem(danmaku);
                    }
                    // Clearing the values stops a second text event inside the same element from
                    // creating a duplicate.
                    values = null;
                } else if (event == XmlPullParser.END_TAG) {
                    values = null;
                }
            }
        } catch (Exception e) {
            // Any parse or number error ends the loop, and the danmaku added before it are still
            // returned.
            LoganHelper.w("FE_Danmaku_ParseError: " + e.getMessage());
        }
        return danmakus;
    }
}
