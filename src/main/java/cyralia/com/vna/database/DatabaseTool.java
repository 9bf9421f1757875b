/*
 * Builds the ordered list of drawable resource ids that the notch overlay offers as styles. A
 * position in the list is the style index saved under the NOTCH_STYLE preference and looked up by
 * MainServices. The list is an instance field: createDataInit fills it and hands out the field
 * itself, so the caller and this object share one list.
 */
package cyralia.com.vna.database;

import cyralia.com.vna.notchremove.R;

import java.util.ArrayList;

public class DatabaseTool {
    /**
     * Starts empty, and createDataInit depends on that so that each indexed add lands at the end.
     */
    ArrayList<Integer> mArrStyles = new ArrayList<Integer>();
    /**
     * Each add passes an index equal to the list's current size only while filling an empty list,
     * so one call on a new instance gives 58 entries at positions 0 to 57. On a list that already
     * holds entries, the same indices insert the new ids ahead of the old ones instead of
     * replacing them, and the size grows by 58 on each call.
     */
    public ArrayList<Integer> createDataInit(){
        // Position 0 holds remove_notch_23 and position 22 holds remove_notch_01, so a position
        // does not match the number in a drawable's name. Saved style indices follow the position.
        mArrStyles.add(0, R.drawable.remove_notch_23);
        mArrStyles.add(1, R.drawable.remove_notch_02);
        mArrStyles.add(2, R.drawable.remove_notch_03);
        mArrStyles.add(3, R.drawable.remove_notch_04);
        mArrStyles.add(4, R.drawable.remove_notch_05);
        mArrStyles.add(5, R.drawable.remove_notch_06);
        mArrStyles.add(6, R.drawable.remove_notch_07);
        mArrStyles.add(7, R.drawable.remove_notch_08);
        mArrStyles.add(8, R.drawable.remove_notch_09);
        mArrStyles.add(9, R.drawable.remove_notch_10);
        mArrStyles.add(10, R.drawable.remove_notch_11);
        mArrStyles.add(11, R.drawable.remove_notch_12);
        mArrStyles.add(12, R.drawable.remove_notch_13);
        mArrStyles.add(13, R.drawable.remove_notch_14);
        mArrStyles.add(14, R.drawable.remove_notch_15);
        mArrStyles.add(15, R.drawable.remove_notch_16);
        mArrStyles.add(16, R.drawable.remove_notch_17);
        mArrStyles.add(17, R.drawable.remove_notch_18);
        mArrStyles.add(18, R.drawable.remove_notch_19);
        mArrStyles.add(19, R.drawable.remove_notch_20);
        mArrStyles.add(20, R.drawable.remove_notch_21);
        mArrStyles.add(21, R.drawable.remove_notch_22);
        mArrStyles.add(22, R.drawable.remove_notch_01);
        mArrStyles.add(23, R.drawable.remove_notch_24);
        mArrStyles.add(24, R.drawable.remove_notch_25);
        mArrStyles.add(25, R.drawable.remove_notch_26);
        mArrStyles.add(26, R.drawable.remove_notch_27);
        mArrStyles.add(27, R.drawable.remove_notch_28);
        mArrStyles.add(28, R.drawable.remove_notch_29);
        mArrStyles.add(29, R.drawable.remove_notch_30);
        mArrStyles.add(30, R.drawable.remove_notch_31);
        mArrStyles.add(31, R.drawable.remove_notch_32);
        mArrStyles.add(32, R.drawable.remove_notch_33);
        mArrStyles.add(33, R.drawable.remove_notch_34);
        mArrStyles.add(34, R.drawable.remove_notch_35);
        mArrStyles.add(35, R.drawable.remove_notch_36);
        mArrStyles.add(36, R.drawable.remove_notch_37);
        mArrStyles.add(37, R.drawable.remove_notch_38);
        mArrStyles.add(38, R.drawable.remove_notch_39);
        mArrStyles.add(39, R.drawable.remove_notch_40);
        mArrStyles.add(40, R.drawable.remove_notch_41);
        mArrStyles.add(41, R.drawable.remove_notch_42);
        mArrStyles.add(42, R.drawable.remove_notch_43);
        mArrStyles.add(43, R.drawable.remove_notch_44);
        mArrStyles.add(44, R.drawable.remove_notch_45);
        mArrStyles.add(45, R.drawable.remove_notch_46);
        mArrStyles.add(46, R.drawable.remove_notch_47);
        mArrStyles.add(47, R.drawable.remove_notch_48);
        mArrStyles.add(48, R.drawable.remove_notch_49);
        mArrStyles.add(49, R.drawable.remove_notch_50);
        mArrStyles.add(50, R.drawable.remove_notch_51);
        mArrStyles.add(51, R.drawable.remove_notch_52);
        mArrStyles.add(52, R.drawable.remove_notch_53);
        mArrStyles.add(53, R.drawable.remove_notch_54);
        mArrStyles.add(54, R.drawable.remove_notch_55);
        mArrStyles.add(55, R.drawable.remove_notch_56);
        mArrStyles.add(56, R.drawable.remove_notch_57);
        mArrStyles.add(57, R.drawable.remove_notch_58);
        // Returns the field itself, so later changes through either reference show in both.
        return  mArrStyles;
    }
}
