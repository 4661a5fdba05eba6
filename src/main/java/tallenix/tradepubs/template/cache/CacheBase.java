/*
 * Keeps expiring strings, with a lifetime counted in days, in a private SharedPreferences file,
 * under a key each subclass supplies through getCacheName. commitToCache stores today's date, a
 * separator and the data as one string. getFromCache splits that string, parses the date, and
 * returns the data only while its age in whole days does not exceed getCacheLength; otherwise it
 * returns null. isStoredInCacheAndNotExpired checks that the key exists and then does that same
 * read.
 */
package tallenix.tradepubs.template.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public abstract class CacheBase {
    private static String CACHE_PREFERENCE_NAME = "sandhillscachepreferences";
    //junk data text to separate the date from the actual data
    private static String SPLIT_SEPERATOR = "(|*-o_o-*|)";
    private static final String DEFAULT_DATE_FORMAT = "E, MMM dd yyyy";
    Context context;

    public abstract String getCacheName();
    public abstract int getCacheLength();

    public CacheBase(Context context) {
        this.context = context;
    }

    /**
     * Removes the key from the preferences object passed in, which may not be this cache's own
     * file.
     */
    public void removeDataFromCache(SharedPreferences sharedPreferences) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(getCacheName());

        editor.commit();
    }

    public boolean isStoredInCacheAndNotExpired() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(CACHE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.contains(getCacheName()) && getFromCache() != null;
    }

    public void commitToCache(String data) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(CACHE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String fullData = getTodaysDate() + SPLIT_SEPERATOR + data;
        editor.putString(getCacheName(), fullData);
        editor.commit();
    }

    private String getTodaysDate() {
        Date currentDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
        return dateFormat.format(currentDate);
    }

    public String getFromCache() {

        SharedPreferences sharedPreferences = context.getSharedPreferences(CACHE_PREFERENCE_NAME, Context.MODE_PRIVATE);

        String combined = sharedPreferences.getString(getCacheName(), "");

        // The separator is always split through Pattern.quote because it contains regex
        // metacharacters. A missing key reads as an empty string, which splits into one piece and
        // yields null. Data committed as an empty string also yields null, since split drops the
        // trailing empty piece.
        if (combined.split(Pattern.quote(SPLIT_SEPERATOR)).length == 1)
        {
            return null;
        }

        String dateString = combined.split(Pattern.quote(SPLIT_SEPERATOR))[0];
        String data = combined.split(Pattern.quote(SPLIT_SEPERATOR))[1];

        Date whenCachedDate;

        SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
        try {
            whenCachedDate = dateFormat.parse(dateString);
        } catch (ParseException e) {
            //the stored date could not be read, so we still need to fetch new data
            return null;
        }

        if (whenCachedDate == null) {
            //no usable date, so we have to go get data
            return null;
        } else {

            // With a length of 3, data written at any hour of day D parses as midnight of D. It
            // expires once four full days have passed since that midnight, because daysBetween
            // truncates and only a difference above 3 counts as expired.
            int difference = Math.abs(daysBetween(whenCachedDate, new Date()));
            if (difference > getCacheLength()) {
                //the cached data has expired, so we have to go get data
                return null;
            }
        }
        //then we can return this data
        return data;
    }

    public int daysBetween(Date d1, Date d2){
        return (int)((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
    }
}
