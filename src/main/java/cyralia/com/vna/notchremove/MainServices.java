/*
 * Runs a started service that draws a full-width strip across the top of the screen as a system
 * overlay window. While the strip is shown, it keeps a low-importance notification with an OFF
 * action. The first start inflates the layout and adds the window. After that, each start intent
 * carries a NOTCH_MSG extra naming one setting; the service reads that setting's current value
 * through PreferenceTool, applies it to the strip and calls updateViewLayout. The NOTCH_OF_STATE
 * preference decides whether the strip is visible, a landscape configuration hides it, and its
 * drawable styles come from the DatabaseTool list indexed by the NOTCH_STYLE value.
 */
package cyralia.com.vna.notchremove;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cyralia.com.vna.database.DatabaseTool;
import cyralia.com.vna.database.PreferenceTool;

import java.util.ArrayList;

public class MainServices extends Service {
    /**
     * Built once in onStartServiceHandle and passed again on every updateViewLayout call.
     */
    private WindowManager.LayoutParams mParamsNotch;
    private WindowManager mWindowManager;
    private LayoutInflater mInflater;
    /**
     * Root view added to the window manager. It stays null until the first start, and
     * onStartCommand uses that to tell a first start from later ones.
     */
    private LinearLayout mLnlMainServices;
    /**
     * Child view whose background, height and alpha the settings change.
     */
    private RelativeLayout mRllNotch;

    private PreferenceTool mSpDatabase;
    private DatabaseTool mDataTool;
    /**
     * Style drawable ids by index; this is the same list object the DatabaseTool field holds.
     */
    private ArrayList<Integer> mArrStyles;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSpDatabase = new PreferenceTool(this);
        mDataTool   = new DatabaseTool();
        // Filled here so that style lookups in onStartCommand find the list ready.
        mArrStyles  = mDataTool.createDataInit();
    }

    /**
     * Posts or replaces notification 101, the same id cancelNotification removes. From Android O
     * on, a notification needs a channel, so the channel is created first; creating it again with
     * the same id does not add a second channel.
     */
    public void showNotification(Context context, String title, String body, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int notificationId = 101;
        String channelId = "channelId";
        String channelName = "channelName";
        int importance = NotificationManager.IMPORTANCE_LOW;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The OFF action opens MainActivity with the extra id=turnOff. FLAG_CANCEL_CURRENT drops
        // any earlier pending intent for the same request, so the newest extras are the ones used.
        Intent mIntentNoti = new Intent(this, MainActivity.class);
        mIntentNoti.putExtra("id", "turnOff");
        PendingIntent turnOffPendingIntent = PendingIntent.getActivity(this, 0, mIntentNoti, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.img_notch_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .addAction(0,"OFF", turnOffPendingIntent);

        // Tapping the notification body launches the given intent through a task stack, apart from
        // the OFF action's intent.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);

        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);
        notificationManager.notify(notificationId, mBuilder.build());
    }

    public void cancelNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(101);
    }

    /**
     * Must run before any NOTCH_MSG is handled, since every branch there uses the window manager,
     * the root view and mRllNotch set here.
     */
    private void onStartServiceHandle(){
        mWindowManager      = (WindowManager) getSystemService(WINDOW_SERVICE);
        mInflater           = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mLnlMainServices    = (LinearLayout) mInflater.inflate(R.layout.services_main, null);

        mRllNotch = mLnlMainServices.findViewById(R.id.rll_tool_service);

        int LAYOUT_FLAG;
        int FLAG_CUTOUT;
        // TYPE_APPLICATION_OVERLAY is the overlay window type allowed from Android O on; older
        // versions use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            FLAG_CUTOUT = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }else{
            FLAG_CUTOUT = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        // Full width, height from content. FLAG_NOT_FOCUSABLE keeps the strip from taking key
        // focus and lets touches outside it reach the windows behind.
        mParamsNotch = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                FLAG_CUTOUT
                        | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                // SHORT_EDGES lets the window extend into the display cutout area on Android P and
                // later, so the strip can cover the notch region instead of being placed below it.
                mParamsNotch.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }


        mParamsNotch.gravity = Gravity.TOP;

        try{
            // If adding fails, the error is only printed and the view stays unattached.
            mWindowManager.addView(mLnlMainServices, mParamsNotch);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // The notification is posted even when the strip is about to be hidden; onStartCommand
        // cancels it right afterwards in that case.
        showNotification(this,"Notch Remove", "Notch Remove (Notch Style)", new Intent(this, MainActivity.class) );
    }

    /**
     * Hides the strip without removing the window, so onTurnOnServices can show it again with the
     * same parameters.
     */
    private void onTurnOffServices(){
        try{
            if(mLnlMainServices != null) {
                mLnlMainServices.setVisibility(View.GONE);
                mLnlMainServices.invalidate();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    private void onTurnOnServices(){
        try{
            if(mLnlMainServices != null) {
                mLnlMainServices.setVisibility(View.VISIBLE);
                mLnlMainServices.invalidate();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("devtag_devtag","Start Services");
        // The first start of this service instance builds the overlay before any message is applied
        // to it, and hides it at once while the saved state is off.
        if(mLnlMainServices == null) {
            onStartServiceHandle();
            if (!mSpDatabase.getBoolItem("NOTCH_OF_STATE")) {
                onTurnOffServices();
                cancelNotification();
            }
        }
        if(intent != null) {
            // A start with no extras, or with no NOTCH_MSG, leaves the message empty, and it then
            // matches no branch.
            Bundle bundle = intent.getExtras();
            String strMessage = "";
            if (bundle != null) {
                strMessage = bundle.getString("NOTCH_MSG", "");
            }

            /** Select On/Off Services*/
            if(strMessage.equals("NOTCH_OF_STATE")){
                // The message only signals that something changed. The new on/off value comes from
                // preferences, so the sender must save it before sending the intent.
                boolean flagNotchStart = mSpDatabase.getBoolItem("NOTCH_OF_STATE");
                if (!flagNotchStart) {
                    onTurnOffServices();
                    cancelNotification();
                    Log.d("devtag_devtag","Off Services");
                } else {
                    onTurnOnServices();
                    showNotification(this,"Notch Remove", "Notch Remove (Notch Style)", new Intent(this, MainActivity.class) );
                    Log.d("devtag_devtag","On Services");
                }
            }
            /** Select Notch Styles*/
            if(strMessage.equals("NOTCH_STYLE")) {
                Log.d("devtag_devtag", "NOTCH_STYLE");
                try {
                    // An unset style reads as -1, so get throws and the empty catch leaves the
                    // strip as it was. A stored index of 5 shows the drawable at list position 5.
                    int iStyleNotch = mSpDatabase.getIntItem("NOTCH_STYLE");
                    if (mArrStyles.size() == 0) {
                        mArrStyles = mDataTool.createDataInit();
                    }
                    mRllNotch.setBackgroundResource(mArrStyles.get(iStyleNotch));
                    mWindowManager.updateViewLayout(mLnlMainServices, mParamsNotch);
                } catch (Exception ex) {

                }
            }

            /** Select Notch Size*/
            if(strMessage.equals("NOTCH_SIZE")) {
                Log.d("devtag_devtag", "NOTCH_SIZE");
                // The height is taken in pixels. An unset value of -1 equals
                // ViewGroup.LayoutParams.MATCH_PARENT, so the strip then takes the full height its
                // parent allows.
                int iSizeNotch = mSpDatabase.getIntItem("NOTCH_SIZE");
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        iSizeNotch
                );
                mRllNotch.setLayoutParams(layoutParams);
                mWindowManager.updateViewLayout(mLnlMainServices, mParamsNotch);
            }

            /** Select Notch Opacity*/
            if(strMessage.equals("NOTCH_OPACITY")){
                Log.d("devtag_devtag","NOTCH_OPACITY");
                int iOpacityNotch = mSpDatabase.getIntItem("NOTCH_OPACITY");
                // The stored value is in tenths: 7 gives alpha 0.7, and 10 gives a fully opaque
                // 1.0.
                mRllNotch.setAlpha(0.1f * iOpacityNotch);
                mWindowManager.updateViewLayout(mLnlMainServices, mParamsNotch);
            }

            /** Select Notch Color*/
            if(strMessage.equals("NOTCH_COLOR")) {
                Log.d("devtag_devtag", "NOTCH_COLOR");
                int iColorNotch = mSpDatabase.getIntItem("NOTCH_COLOR");
                int iStyleNotch = mSpDatabase.getIntItem("NOTCH_STYLE");
                // Style index 0 means a plain background color. Any other index replaces the
                // background with that style's drawable, so the stored color shows only with style
                // 0.
                if(iStyleNotch == 0) {
                    mRllNotch.setBackgroundColor(iColorNotch);
                }else{
                    if (mArrStyles.size() == 0) {
                        mArrStyles = mDataTool.createDataInit();
                    }
                    mRllNotch.setBackgroundResource(mArrStyles.get(iStyleNotch));
                }
                mWindowManager.updateViewLayout(mLnlMainServices, mParamsNotch);
            }
        }
        // Only the first start of this service instance returns the base class's default; every
        // later start returns START_NOT_STICKY.
        if(startId == 1) {
            return super.onStartCommand(intent, flags, startId);
        }else{
            return START_NOT_STICKY;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // removeView throws when the view was never added, as happens when addView failed;
            // this is printed and ignored.
            mWindowManager.removeView(mLnlMainServices);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only while the strip exists and is switched on, so a switched-off strip stays
        // hidden after a rotation. Landscape hides the strip, and any other orientation shows it.
        if(mLnlMainServices != null && mSpDatabase.getBoolItem("NOTCH_OF_STATE")) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mLnlMainServices.setVisibility(View.GONE);
            } else {
                mLnlMainServices.setVisibility(View.VISIBLE);
            }
        }
    }
}
