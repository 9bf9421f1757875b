/*
 * Shared string keys, purchase item ids and request codes; VNA_NO_ADS and VNA_DONATE are the SKUs
 * Payment switches on, and ITEM_PURCHASE lists them in the order Payment.getIndex turns into
 * numbers.
 */
package cyralia.com.vna.common;

public class ConstantCommon {
    public static final String LOG_TAG = "devuser_devuser";
    public static final String NOTCH_OF_STATE = "NOTCH_OF_STATE";
    public static final String NOTCH_OPACITY = "NOTCH_OPACITY";
    public static final String NOTCH_DB = "NOTCH_DB";
    public static final String NOTCH_COLOR = "NOTCH_COLOR";
    public static final String NOTCH_SIZE = "NOTCH_SIZE";
    public static final String NOTCH_STYLE = "NOTCH_STYLE";
    public static final String NOTCH_MSG = "NOTCH_MSG";
    public static final String TOOL_PERMISSION = "TOOL_PERMISSION";

    public static final String VNA_NO_ADS = "noads";
    public static final String VNA_DONATE = "donate";

    /**
     * Order matters: "donate" sits at 0 and "noads" at 1, and Payment checks for index 1 to store
     * the no-ads flag.
     */
    public static String[] ITEM_PURCHASE = new String[]{"donate", "noads"};
    public static final int REQUEST_PERMISSION_OVERLAY_CODE = 12345;
    public static int REQUEST_PERMISSION_SERVICES = 12389;

}
