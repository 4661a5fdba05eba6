/*
 * Groups the permission names and request codes used when asking for location and phone-call
 * permissions at run time; the context passed in is stored, but nothing in this class reads it.
 */
package tallenix.tradepubs.template.helpers;

import android.Manifest;
import android.content.Context;

public class PermissionHelper
{
    private Context context;
    public PermissionHelper(){}
    public PermissionHelper(Context context)
    {
        this.context = context;
    }

    // region Constants
    public static final String[] LOCATION_PERMS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    public static final String[] CALL_PERM = {
            Manifest.permission.CALL_PHONE
    };
    public static final int LOCATION_REQUEST = 1300;
    public static final int CALL_REQUEST = 1400;
    // endregion
}
