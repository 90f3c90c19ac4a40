/*
 * Static Android helpers with no state of their own. One maps the default display's pixel width to
 * a fixed negative offset, and the other scans every network the connectivity service reports to
 * say whether a Wi-Fi or mobile one is connected.
 */
package info.myapp.allemailaccess.model;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;
import android.view.WindowManager;

import com.pelririx.logging.sdk.ALog;

public class Utils {
    /**
     * Checks the bands from the widest down and returns the first one the width reaches: a
     * 1080-wide display gives -150, 900 gives -100 and 480 gives -70.
     */
    public static int getScreenBasedOffset(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The offset depends on the screen width
        int width = size.x;

        if (width >= 1080) {
            return -150;
        } else if (width >= 720) {
            return -100;
        } else {
            return -70;
        }
    }

    /**
     * Type names are compared without regard to case, and only entries named WIFI or MOBILE count,
     * so a connected network of any other type leaves the result false.
     */
    public static boolean isInternetConnected(Context context) {
        boolean WIFI = false;

        boolean MOBILE = false;
        ConnectivityManager CM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);


        NetworkInfo[] networkInfo = CM.getAllNetworkInfo();
        for (NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected()) {
                    WIFI = true;
                    System.out.println("WIFI CONNECTION AVAILABLE");
                } else {
                    System.out.println("WIFI CONNECTION NOT AVAILABLE");
                }
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected()) {
                    MOBILE = true;
                    System.out.println("MOBILE INTERNET CONNECTION AVAILABLE");
                } else {
                    System.out.println("MOBILE INTERNET CONNECTION NOT AVAILABLE");
                }

        }

        ALog.INSTANCE.v("", "Connection avail WIFI : " + WIFI + "\nMobile : " + MOBILE);

        // Either flag is enough; if the array is empty, both stay false.
        return WIFI || MOBILE;
    }


}
