/*
 * Formats millisecond durations as clock-style strings, converts date strings to epoch
 * milliseconds and back, builds localized time-ago text, and compares two timestamps by local
 * calendar day. The methods are static and independent of one another. The string parsers return 0
 * when parsing throws ParseException, and each formatter creates a new SimpleDateFormat per call.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间戳转换操作
 */

public class TimeUtils {

    /**
     * Millisecond units shared by the duration formatters and isSameDay.
     */
    public static final long ONE_SECOND = 1000;
    public static final long ONE_MINUTES = 60000;
    public static final long ONE_HOUR = 3600000;
    public static final long ONE_DAY = 86400000;
    private static final String TAG = "TimeUtil";
    private static int[] temp = new int[10];

    /**
     * 播放时间格式化,含小数点
     *
     * @return 格式化后的时间串，[小时:]分钟:秒.十分之一秒
     */
    public static String durationFormat( long durationMs )
    {
        // Tenths are the hundreds digit of the milliseconds, truncated. For example 3723400 ms
        // gives tenths 4, seconds 3, minutes 2, hours 1, so 1:02:03.4, and 65300 ms gives 01:05.3.
        int tenths = (int)( durationMs / 100 % 10 );
        int duration = (int)( durationMs / ONE_SECOND );
        int seconds = duration % 60;
        int minutes = ( duration / 60 ) % 60;
        int hours = duration / 3600;
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter( mFormatBuilder, Locale.getDefault() );
        mFormatBuilder.setLength( 0 );
        // Hours appear only when nonzero and are not padded; below one hour the minutes are padded
        // to two digits.
        if( hours > 0 )
        {
            return mFormatter.format( "%d:%02d:%02d.%1d", hours, minutes, seconds, tenths ).toString();
        } else
        {
            return mFormatter.format( "%02d:%02d.%1d", minutes, seconds, tenths ).toString();
        }
    }

    /***
     * 评论时间转化成本地时间戳
     *
     * @param time 时间串
     */
    public static long formatCommentTimeStamp(String time)
    {
        long temp = 0;
        //服务端给的时间为UTC时间，客户端需要转换成本地时间
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

        try
        {
            // The text is read as UTC wall time; that instant is then printed as local wall time
            // and parsed back in the local zone, and the resulting milliseconds are returned.
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date gpsUTCDate = utcFormat.parse(time);
            long gpsTimeStamp = gpsUTCDate.getTime();

            inputFormat.setTimeZone(TimeZone.getDefault());
            Date parse = inputFormat.parse(inputFormat.format(gpsTimeStamp));
            temp = parse.getTime();

        } catch (ParseException e)
        {

            // A string not matching yyyy.MM.dd HH:mm:ss leaves the result at 0.
            e.printStackTrace();
        }

        return temp;
    }


    public static String formatDuration( long milliseconds )
    {
        return formatDuration( milliseconds, false );
    }

    public static String formatDuration( long milliseconds, boolean addHourBlock )
    {
        // Hours do not wrap at 24 and get a leading zero only below 10. For example 3725000 ms
        // gives 01:02:05, and 65000 ms gives 01:05, or 00:01:05 with addHourBlock.
        long hours = milliseconds / ONE_HOUR;
        long minutes = ( milliseconds / ONE_MINUTES ) % 60;
        long seconds = ( milliseconds / ONE_SECOND ) % 60;

        StringBuilder builder = new StringBuilder();

        if( hours > 0 || addHourBlock )
        {
            if( hours < 10 )
            {
                builder.append( '0' );
            }
            builder.append( hours ).append( ':' );
        }
        if( minutes < 10 )
        {
            builder.append( '0' );
        }
        builder.append( minutes ).append( ':' );
        if( seconds < 10 )
        {
            builder.append( '0' );
        }
        builder.append( seconds );

        return builder.toString();
    }

    public static String formatDurationWithDays( long milliseconds )
    {
        // Days are shown only when nonzero and unpadded, while hours always appear. For example
        // 90061000 ms, one day plus 1 h 1 min 1 s, gives 1:01:01:01.
        long days = milliseconds / ONE_DAY;
        long hours = ( milliseconds / ONE_HOUR ) % 24;
        long minutes = ( milliseconds / ONE_MINUTES ) % 60;
        long seconds = ( milliseconds / ONE_SECOND ) % 60;

        StringBuilder builder = new StringBuilder();

        if( days > 0 )
        {
            builder.append( days ).append( ":" );
        }
        if( hours < 10 )
        {
            builder.append( '0' );
        }
        builder.append( hours ).append( ':' );
        if( minutes < 10 )
        {
            builder.append( '0' );
        }
        builder.append( minutes ).append( ':' );
        if( seconds < 10 )
        {
            builder.append( '0' );
        }
        builder.append( seconds );

        return builder.toString();
    }

    /**
     * 将时间串转化为时间戳
     *
     * @param timestamp 时间串
     */
    public static long formatTimeStamp( String timestamp ) {
        long temp = 0;

        SimpleDateFormat inputFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );


        try {
            // Parsed in the default time zone; text not matching yyyy-MM-dd HH:mm:ss returns 0.
            temp = inputFormat.parse( timestamp ).getTime();

        } catch ( ParseException e )
        {
            e.printStackTrace();
        }

        return temp;
    }

    /**
     * 时间戳格式化为 yyyy-MM-dd
     */
    public static String formatTimeStamp( long time )
    {
        // Formatted in the default time zone; any exception leaves the empty string.
        String inTimestamp = "" ;
        Date date = null;
        try
        {
            date = new Date(time);
            SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd" );
            inTimestamp = format.format( date );
        } catch ( Exception e )
        {

        }
        return inTimestamp;
    }

    private static int approximately( int origin )
    {
        int result = 0;
        boolean hasThousands = false;
        if( origin >= 1000 )
        {
            hasThousands = true;
        }
        if( origin < 10 )
        {
            return origin;
        }
        for( int i = 0;i < temp.length;i++ )
        {
            temp[i] = origin % 10;
            origin = origin / 10;
        }

        for( int i = temp.length - 1;i >= 0;i-- )
        {
            if( temp[i] == 0 )
            {
                continue;
            }
            if( hasThousands && ( i - 1 ) >= 0 )
            {
                result = temp[i] * (int)Math.pow( 10, i ) + temp[i - 1] * (int)Math.pow( 10, i - 1 );
                break;
            } else
            {
                result = temp[i] * (int)Math.pow( 10, i );
                break;
            }
        }
        return result;
    }

    /*
     * 根据时间差(毫秒)，显示视频已经发表了多久了
     * */
    public static String getTimeString(long timestamp) {

        // 毫秒转分钟
        long time = timestamp / ONE_SECOND / 60;
        // time is in whole minutes; one minute or less, including zero and negative differences,
        // reads as 1 minute ago.
        if (time <= 1) {
            return "1"+ LanguageUtils.getInstance().getString("gss_res_minute_ago");
        } else if (time < 60) {
            return time + LanguageUtils.getInstance().getString("gss_res_minutes_ago");
        } else if (time < (2 * 60)) {
            // 60 to 119 minutes gives 1 with the singular hour text, while 150 minutes gives 2
            // with the plural text.
            return (time / 60) + LanguageUtils.getInstance().getString("gss_res_hour_ago");
        } else if (time < (24 * 60)) {
            return (time / 60) + LanguageUtils.getInstance().getString("gss_res_hours_ago");
        } else if (time < (48 * 60)) {
            return (time / (24 * 60)) + LanguageUtils.getInstance().getString("gss_res_day_ago");
        } else if (time < ( 30 * 24 * 60)) {
            return (time / (24 * 60)) + LanguageUtils.getInstance().getString("gss_res_days_ago");
        } else {
            // 30 days, which is 43200 minutes, or more gives an empty string.
            return "";
        }
    }

    /**
     * 判断两个时间戳是否为同一天
     * @param timestamp1 毫秒
     * @param timestamp2 毫秒
     */
    public static boolean isSameDay(long timestamp1,long timestamp2) {
        // Adding the zone offset at each instant turns it into local wall-clock milliseconds, so
        // dividing by ONE_DAY gives a local day index. For example, at UTC+8, 15:00 and 17:00 UTC
        // on the same UTC day become 23:00 and 01:00 local, so the result is false.
        long timestamp1Utc = timestamp1 + TimeZone.getDefault().getOffset(timestamp1);
        long indexDay1 = timestamp1Utc / ONE_DAY;

        long timestamp2Utc = timestamp2 + TimeZone.getDefault().getOffset(timestamp2);
        long indexDay2 = timestamp2Utc / ONE_DAY;
        return (indexDay1 == indexDay2);
    }
}
