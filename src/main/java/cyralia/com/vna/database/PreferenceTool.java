/*
 * Wraps one private SharedPreferences file that holds a saved overlay-permission flag plus int and
 * boolean items under caller-chosen keys. Each write is committed synchronously before the method
 * returns.
 */
package cyralia.com.vna.database;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceTool {
    private SharedPreferences mSharePreferences;
    /**
     * Made once in the constructor and reused by onSavePermission and addNoAds, while the add*Item
     * methods make a fresh editor for each write.
     */
    private SharedPreferences.Editor mEditor;
    public PreferenceTool(Context ctx) {
        // The file name and the permission key are the same string.
        mSharePreferences   = ctx.getSharedPreferences("TOOL_PERMISSION", ctx.MODE_PRIVATE);
        mEditor             = mSharePreferences.edit();
    }
    public void onSavePermission(Boolean flagPermission){
        mEditor.putBoolean("TOOL_PERMISSION", flagPermission);
        mEditor.commit();
    }
    public Boolean onGetPermission(){
        return mSharePreferences.getBoolean("TOOL_PERMISSION", false);
    }
    public void addIntItem(String key, int value){
        SharedPreferences.Editor editor = mSharePreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    public void addBoolItem(String key, boolean value){
        SharedPreferences.Editor editor = mSharePreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    public int getIntItem(String key){
        // A missing key reads as -1, and getBoolItem reads a missing key as false.
        return mSharePreferences.getInt(key, -1);
    }
    public Boolean getBoolItem(String key){
        return mSharePreferences.getBoolean(key, false);
    }
    public void addNoAds(String noAds, int value){
        mEditor.putInt(noAds, value);
        mEditor.commit();
    }
    public int getNoAds(String noAds){
        return mSharePreferences.getInt(noAds, -1);
    }
}
