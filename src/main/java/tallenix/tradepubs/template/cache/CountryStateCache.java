/*
 * Cache slot for country and state data under its own key. Entries expire once they are more than
 * three whole days old, as CacheBase measures it.
 */
package tallenix.tradepubs.template.cache;

import android.content.Context;

public class CountryStateCache extends CacheBase {

    private static final int CACHE_LENGTH_DAYS = 3;
    public static final String CACHE_NAME = "tallenix.country.state.cache";

    public CountryStateCache(Context context) {
        super(context);
    }

    @Override
    public String getCacheName() {
        return CACHE_NAME;
    }

    @Override
    public int getCacheLength() {
        return CACHE_LENGTH_DAYS;
    }
}
