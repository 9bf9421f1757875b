/*
 * Serves as the settings screen for an overlay drawn by MainServices. It keeps the on/off state,
 * style index, size, opacity and colour in PreferenceTool, and starts MainServices through one
 * shared Intent whose NOTCH_MSG extra names the preference key just written. onCreate sets up the
 * widgets, handles a "turnOff" launch extra, attaches the listeners and loads an interstitial.
 * onResume checks that MainServices is an enabled accessibility service: if it is, the service is
 * started; if not, the service is stopped and a guide dialog that cannot be cancelled is shown.
 * Purchases go through Payment and BillingManager, whose results come back in onSuccess and
 * onFail, and the stored "noads" value decides whether banner and interstitial ads appear.
 */
package cyralia.com.vna.notchremove;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.squareup.picasso.Picasso;

import cyralia.com.vna.adapter.StylesAdapter;
import cyralia.com.vna.common.BillingManager;
import cyralia.com.vna.common.BillingProvider;
import cyralia.com.vna.common.ConstantCommon;
import cyralia.com.vna.common.FunctionCommon;
import cyralia.com.vna.common.Payment;
import cyralia.com.vna.database.DatabaseTool;
import cyralia.com.vna.database.PreferenceTool;

import java.util.ArrayList;

/**
 * Implements Payment.OnCallback to receive purchase results, and BillingProvider so other code can
 * reach the same BillingManager this screen creates.
 */
public class MainActivity extends AppCompatActivity implements Payment.OnCallback, BillingProvider {

    private DatabaseTool mDataTool;
    private PreferenceTool mPreTool;
    private FrameLayout mFrmAdsView;
    private TextView mTxtBarApp, mTxtGeneral, mTxtOnOff, mTxtOnOff2, mTxtSettings, mTxtStyle, mTxtStyle2,
            mTxtSize, mTxtSize2, mTxtOpacity, mTxtOpacity2, mTxtColor, mTxtColor2,
            mTxtNoAds, mTxtNoAds2, mTxtSupport, mTxtRate, mTxtRate2, mTxtShare, mTxtShare2, mTxtMore, mTxtMore2,
            mTxtPolicy, mTxtPolicy2, mTxtDownload;
    private Switch mSwtOnOff;
    private SeekBar mSkbSize, mSkbOpacity;
    private ColorSeekBar mColorSeekBar;
    private View mView;
    private Typeface mTypeRoboto, mTypeBaseFutara;
    /**
     * Drawable resource ids for the styles. The stored NOTCH_STYLE value is an index into this
     * list, written by the style dialog and read by onLoadUI.
     */
    private ArrayList<Integer> mArrStyles;
    private StylesAdapter mAdapterStyle;
    private ImageView mImgStyle, mImgBarMoney, mImgDownload;
    private InterstitialAd mInterstitialAd;
    /**
     * One Intent for MainServices, reused by every start and stop. Extras written by onStartNotch
     * stay on it, so a later start without extras still carries the last NOTCH_MSG value.
     */
    private Intent mIntent;
    /**
     * The accessibility guide dialog, kept so onResume and a repeated request can dismiss it
     * before anything else is shown.
     */
    private Dialog mDialog;
    private Animation mZoomIn, mZoomOut, mZoomIn2, mZoomOut2;
    /**
     * Each flag is set once the user taps the matching image. The zoom listeners check it to stop
     * the endless in/out animation loop.
     */
    private boolean chkClick, chkDownload;
    private Payment mPayment;
    private BillingManager mBillingManager;
    private LinearLayout mLnlSettings, mLnlRate, mLnlNoAds, mLnlShare, mLnlMore, mLnlPolicy;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The custom bar must be inflated first, because onGetWidget looks up the bar's title and
        // money icon through mView.
        onActionBarCustom();
        onGetWidget();
        // Runs before onEventForWidget attaches the switch listener. Its setChecked(false)
        // therefore does not reach turnOnTurnOffNotch, which would flip the stored state back to
        // on.
        onTurnOffService();
        onEventForWidget();
        onAdsFullView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("asavin_asavin", "onResume");
        // Each return to the screen rechecks the accessibility setting, since the user may have
        // toggled the service in system settings while away.
        if (isAccessibilityEnabled()) {
            if (mDialog != null) mDialog.dismiss();
            // No extras are added here, so the service gets whatever NOTCH_MSG the shared intent
            // last carried, or none on a fresh launch.
            onStartNotch(null, null);
        } else {
            if (mIntent != null) {
                // While the accessibility entry is off, the service is stopped and the guide
                // dialog comes back on every resume until the entry is switched on.
                stopService(mIntent);
            }
            requestPermissionForAccessbility();
        }
        // Purchases are only queried once the billing client has reported an OK response code, so
        // the purchase state is refreshed each time the screen comes back.
        if (mBillingManager != null
                && mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponse.OK) {
            mBillingManager.queryPurchases();
        }

        // Reloads banner visibility and widget values from preferences. setChecked only notifies
        // the switch listener when the state actually changes, so a switch already matching the
        // stored flag does not toggle it again.
        onLoadUI();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.d("asavin_asavin", "onRestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the banner view and the billing connection created during setup.
        if (mAdView != null) mAdView.destroy();

        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: the activity is not finished here, and the rate
        // dialog's buttons move the task to the back instead.
        onShowRate();
    }

    private void onAdsView() {
        // Called from every onLoadUI, so each resume issues a new banner request, even when the
        // frame is hidden just afterwards.
        mAdView = findViewById(R.id.ad_view_main);
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    private void onAdsFullView() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showInterstitial() {
        // Does nothing until an ad has loaded. After a shown ad is closed, the listener requests
        // the next one so a later call can find a loaded ad.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }
    }

    private void onActionBarCustom() {
        // Passing only DISPLAY_SHOW_CUSTOM clears the other display options, so the bar shows just
        // custom_action_bar.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        mView = getSupportActionBar().getCustomView();
    }

    private void onGetWidget() {
        // Preferences and the style list must exist before the adapter below is built and before
        // onLoadUI runs at the end of this method.
        onInitData();
        mTxtDownload = findViewById(R.id.txt_main_download);
        mTxtGeneral = findViewById(R.id.txt_main_general);
        mTxtOnOff = findViewById(R.id.txt_main_on_off);
        mTxtOnOff2 = findViewById(R.id.txt_main_on_off_2);
        mTxtSettings = findViewById(R.id.txt_main_settings);
        mTxtStyle = findViewById(R.id.txt_main_style);
        mTxtStyle2 = findViewById(R.id.txt_main_style_2);
        mTxtSize = findViewById(R.id.txt_main_size);
        mTxtSize2 = findViewById(R.id.txt_main_size_2);
        mTxtOpacity = findViewById(R.id.txt_main_opacity);
        mTxtOpacity2 = findViewById(R.id.txt_main_opacity_2);
        mTxtColor = findViewById(R.id.txt_main_color);
        mTxtColor2 = findViewById(R.id.txt_main_color_2);
        mTxtSupport = findViewById(R.id.txt_main_support);
        mTxtNoAds = findViewById(R.id.txt_main_no_ads);
        mTxtNoAds2 = findViewById(R.id.txt_main_no_ads_2);
        mTxtRate = findViewById(R.id.txt_main_rate);
        mTxtRate2 = findViewById(R.id.txt_main_rate_2);
        mTxtShare = findViewById(R.id.txt_main_share);
        mTxtShare2 = findViewById(R.id.txt_main_share_2);
        mTxtMore = findViewById(R.id.txt_main_more);
        mTxtMore2 = findViewById(R.id.txt_main_more_2);
        mTxtPolicy = findViewById(R.id.txt_main_policy);
        mTxtPolicy2 = findViewById(R.id.txt_main_policy_2);
        mSwtOnOff = findViewById(R.id.swt_main_on_off);
        mSkbSize = findViewById(R.id.skb_main_size);
        mSkbOpacity = findViewById(R.id.skb_main_opacity);
        mColorSeekBar = findViewById(R.id.skb_main_color);
        mImgStyle = findViewById(R.id.img_main_select_style);
        mFrmAdsView = findViewById(R.id.frm_ad_view);
        mLnlSettings = findViewById(R.id.lnl_main_setting);
        mLnlRate = findViewById(R.id.lnl_main_rate);
        mLnlNoAds = findViewById(R.id.lnl_main_no_ads);
        mLnlShare = findViewById(R.id.lnl_main_share);
        mLnlMore = findViewById(R.id.lnl_main_more);
        mLnlPolicy = findViewById(R.id.lnl_main_policy);
        mTxtBarApp = mView.findViewById(R.id.txt_bar_app);
        mImgBarMoney = mView.findViewById(R.id.img_bar_money);
        mImgDownload = findViewById(R.id.img_main_download);

        mAdapterStyle = new StylesAdapter(this, mArrStyles);
        mIntent = new Intent(this, MainServices.class);

        mZoomIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        mZoomOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        mZoomIn2 = AnimationUtils.loadAnimation(this, R.anim.zoom_in_2);
        mZoomOut2 = AnimationUtils.loadAnimation(this, R.anim.zoom_out_2);

        chkClick = false;
        chkDownload = false;
        // The banner is cropped to the full screen width and half that in height; for example, a
        // 1080 px wide screen gives 1080 x 540.
        int iDisplayWidth = getResources().getDisplayMetrics().widthPixels;
        int iDisplayHeight = iDisplayWidth / 2;
        Picasso.with(this).load(R.drawable.z2_banner).centerCrop().resize(iDisplayWidth, iDisplayHeight).into(mImgDownload);

        // Start the animation
        mImgBarMoney.startAnimation(mZoomIn);
        // Each of these animations is chained to its reverse in onEventForWidget, forming a loop
        // that runs until the image is tapped.
        mImgDownload.startAnimation(mZoomIn2);

        // Init Google play item
        mPayment = new Payment(this, this);
        // Both Payment and BillingManager report back to this activity, and BillingManager also
        // receives mPayment to work with.
        mPayment.setmCallback(this);
        mBillingManager = new BillingManager(this, mPayment);
        mBillingManager.setmCallback(this);

        // The fonts are loaded from the app assets once and reused later for dialogs. BaseFutara
        // goes to the bar, section titles and dialog titles and buttons, and Roboto to the item
        // labels.
        mTypeBaseFutara = Typeface.createFromAsset(getAssets(), "fonts/BaseFutara.ttf");
        mTypeRoboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto.ttf");
        mTxtBarApp.setTypeface(mTypeBaseFutara);
        mTxtDownload.setTypeface(mTypeBaseFutara);
        mTxtGeneral.setTypeface(mTypeBaseFutara);
        mTxtOnOff.setTypeface(mTypeRoboto);
        mTxtSettings.setTypeface(mTypeBaseFutara);
        mTxtStyle.setTypeface(mTypeRoboto);
        mTxtSize.setTypeface(mTypeRoboto);
        mTxtOpacity.setTypeface(mTypeRoboto);
        mTxtColor.setTypeface(mTypeRoboto);
        mTxtSupport.setTypeface(mTypeBaseFutara);
        mTxtNoAds.setTypeface(mTypeRoboto);
        mTxtRate.setTypeface(mTypeRoboto);
        mTxtShare.setTypeface(mTypeRoboto);
        mTxtMore.setTypeface(mTypeRoboto);
        mTxtPolicy.setTypeface(mTypeRoboto);
        mTxtOnOff2.setTypeface(mTypeRoboto);
        mTxtNoAds2.setTypeface(mTypeRoboto);
        mTxtRate2.setTypeface(mTypeRoboto);
        mTxtShare2.setTypeface(mTypeRoboto);
        mTxtMore2.setTypeface(mTypeRoboto);
        mTxtPolicy2.setTypeface(mTypeRoboto);
        mTxtStyle2.setTypeface(mTypeRoboto);
        mTxtSize2.setTypeface(mTypeRoboto);
        mTxtOpacity2.setTypeface(mTypeRoboto);
        mTxtColor2.setTypeface(mTypeRoboto);

        // Runs before any listener is attached, so the setChecked and setProgress calls inside it
        // neither write preferences nor start the service during onCreate.
        onLoadUI();
    }

    private void onTurnOffService() {
        // Only an "id" extra equal to "turnOff" switches the overlay off at launch; a missing or
        // different value leaves the start unchanged.
        String strGetId = getIntent().getStringExtra("id");
        if (strGetId != null && strGetId.equals("turnOff")) {
            mSwtOnOff.setChecked(false);
            mPreTool.addBoolItem("NOTCH_OF_STATE", false);
            // The service is started with NOTCH_OF_STATE as the changed key, right after the false
            // value has been stored.
            onStartNotch("NOTCH_MSG", "NOTCH_OF_STATE");

            // The home screen is then brought forward and the notification removed, so the launch
            // ends outside this screen.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            onCancelNotification();
        }
    }

    private void onCancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification posted under id 101 with no tag; cancel only affects a
        // notification posted with that same id.
        notificationManager.cancel(101);
    }

    private void onInitData() {
        mPreTool = new PreferenceTool(this);
        mDataTool = new DatabaseTool();
        // The style list is rebuilt from DatabaseTool on every creation of the activity.
        mArrStyles = mDataTool.createDataInit();
        // A value of -1 from getIntItem marks a first run. The defaults are then written once:
        // state on, style index 1, size 50, opacity 10. NOTCH_COLOR gets no default here.
        if (mPreTool.getIntItem("NOTCH_DB") == -1) {
            mPreTool.addIntItem("NOTCH_DB", 1);
            mPreTool.addBoolItem("NOTCH_OF_STATE", true);
            mPreTool.addIntItem("NOTCH_STYLE", 1);
            mPreTool.addIntItem("NOTCH_SIZE", 50);
            mPreTool.addIntItem("NOTCH_OPACITY", 10);
        }
    }

    /**
     * Shows the banner only when ads have not been removed and a network is available. After that
     * it copies the stored state into the switch, the settings' enabled state, style image and
     * seek bars.
     */
    private void onLoadUI() {
        // The ad is requested before the checks below, so it loads even when the frame ends up
        // hidden.
        onAdsView();
        // A "noads" value of -1 is treated throughout this class as ads not removed. Any other
        // value keeps the frame gone, network or not.
        if (mPreTool.getNoAds("noads") == -1) {
            if (FunctionCommon.isNetworkAvailable(this)) {
                mFrmAdsView.setVisibility(View.VISIBLE);
                Animation animationAds = AnimationUtils.loadAnimation(this, R.anim.silde_right);
                mFrmAdsView.startAnimation(animationAds);
            } else {
                mFrmAdsView.setVisibility(View.GONE);
            }
        } else {
            mFrmAdsView.setVisibility(View.GONE);
        }

        boolean bState = mPreTool.getBoolItem("NOTCH_OF_STATE");
        int iStyle = mPreTool.getIntItem("NOTCH_STYLE");
        int iSize = mPreTool.getIntItem("NOTCH_SIZE");
        int iOpacity = mPreTool.getIntItem("NOTCH_OPACITY");

        if (bState) {
            mSwtOnOff.setChecked(true);
        } else {
            mSwtOnOff.setChecked(false);
        }
        // The settings block is enabled only while the overlay is on, the same rule
        // turnOnTurnOffNotch applies.
        onEnableDisableView(mLnlSettings, bState);
        // iStyle is a list index; for example, the default 1 shows the second drawable in
        // mArrStyles.
        mImgStyle.setImageResource(mArrStyles.get(iStyle));
        mSkbSize.setProgress(iSize);
        mSkbOpacity.setProgress(iOpacity);
    }

    private boolean isAccessibilityEnabled() {
        // Stays 0 when the setting does not exist, which makes the method return false.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');

        // ENABLED_ACCESSIBILITY_SERVICES is a colon-separated list of component names. Only an
        // entry exactly equal to package/package.MainServices counts; for a package a.b that is
        // the entry a.b/a.b.MainServices.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            // A null list, such as when no service has ever been enabled, falls through to false.
            if (settingValue != null) {
                splitter.setString(settingValue);
                while (splitter.hasNext()) {
                    String accessabilityService = splitter.next();
                    String PACKAGE_NAME = getPackageName();
                    if (accessabilityService.equals(PACKAGE_NAME + "/" + PACKAGE_NAME +
                            ".MainServices")) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private void requestPermissionForAccessbility() {
        // Dismissing the previous instance keeps repeated resumes from stacking guide dialogs on
        // top of each other.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Dialog that cannot be cancelled
        mDialog = new Dialog(this) {
            // The empty cancel override ignores back presses and outside touches. The dialog only
            // closes through its button or through onResume once the service is enabled.
            @Override
            public void cancel() {
            }
        };
        // requestFeature has to be called before setContentView; the window refuses feature
        // requests once content has been added.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_guide_permission);
        mDialog.getWindow().getAttributes().windowAnimations = R.style.my_dialog_anim;

        Button btnYes = mDialog.findViewById(R.id.btn_guide_permission_ok);
        TextView txtTitle = mDialog.findViewById(R.id.txt_guide_permission_title);

        btnYes.setTypeface(mTypeBaseFutara);
        txtTitle.setTypeface(mTypeBaseFutara);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interstitial is only offered while ads have not been removed, the same check
                // every ad trigger in this class uses.
                if (mPreTool.getNoAds("noads") == -1) {
                    showInterstitial();
                }
                Intent goToSettings = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                // NO_HISTORY keeps the settings screen out of the back stack, and NEW_TASK lets it
                // open in its own task.
                goToSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                goToSettings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goToSettings);
                // The dialog closes after settings open; the next onResume decides whether it has
                // to appear again.
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    private void onEventForWidget() {
        mZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The loop is stopped by the flag, not by removing listeners: once chkClick is
                // true, the ending animation does not start its reverse.
                if (chkClick == false) {
                    mImgBarMoney.startAnimation(mZoomOut);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mZoomIn2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Same loop rule for the download image, controlled by chkDownload.
                if (chkDownload == false) {
                    mImgDownload.startAnimation(mZoomOut2);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mZoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (chkClick == false) {
                    mImgBarMoney.startAnimation(mZoomIn);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mZoomOut2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (chkDownload == false) {
                    mImgDownload.startAnimation(mZoomIn2);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mImgBarMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearAnimation stops the running half, and chkClick keeps the listeners from
                // restarting the loop. buyItem(0) is the purchase that onSuccess reports as
                // "Donate Success".
                mImgBarMoney.clearAnimation();
                chkClick = true;
                mBillingManager.buyItem(0);
            }
        });

        mImgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImgDownload.clearAnimation();
                chkDownload = true;
                // Opens the store page of another package through the same market-then-web
                // fallback used for rating.
                onGoToPackage("cyralia.com.vna.blackpinkwallpapers");
            }
        });

        // All five rows share one listener, which tells them apart by object identity.
        mLnlRate.setOnClickListener(mClickForLnl);
        mLnlNoAds.setOnClickListener(mClickForLnl);
        mLnlShare.setOnClickListener(mClickForLnl);
        mLnlMore.setOnClickListener(mClickForLnl);
        mLnlPolicy.setOnClickListener(mClickForLnl);

        mSwtOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // By the time this runs, the switch already shows its new state.
                // turnOnTurnOffNotch flips the stored flag and calls setChecked with that same
                // value, which does not fire this listener again.
                turnOnTurnOffNotch();
                if (mPreTool.getNoAds("noads") == -1) {
                    showInterstitial();
                }
            }
        });

        mSkbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("asavin_asavin", "Size process:" + progress);
                // An interstitial is shown only when progress equals exactly 80, whether set by
                // the user or by code. Every change is still stored and sent to the service.
                if (progress == 80) {
                    if (mPreTool.getNoAds("noads") == -1) {
                        showInterstitial();
                    }
                }
                mPreTool.addIntItem("NOTCH_SIZE", progress);
                // NOTCH_SIZE is named as the changed key so the size written just above goes out
                // with the restart.
                onStartNotch("NOTCH_MSG", "NOTCH_SIZE");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSkbOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("asavin_asavin", "Opacity process:" + progress);
                // Same pattern as the size bar, with the ad trigger at exactly 8.
                if (progress == 8) {
                    if (mPreTool.getNoAds("noads") == -1) {
                        showInterstitial();
                    }
                }
                mPreTool.addIntItem("NOTCH_OPACITY", progress);
                // NOTCH_OPACITY is named as the changed key for this restart.
                onStartNotch("NOTCH_MSG", "NOTCH_OPACITY");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mImgStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every tap, while the style adapter is created once
                // and shared.
                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_select_style);
                dialog.getWindow().getAttributes().windowAnimations = R.style.my_dialog_anim;

                TextView mTxtStyleTitle = dialog.findViewById(R.id.txt_select_icon_title);
                ListView mLstStyles = dialog.findViewById(R.id.lst_select_icon_display);

                mTxtStyleTitle.setTypeface(mTypeBaseFutara);

                mLstStyles.setAdapter(mAdapterStyle);
                mLstStyles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.d("asavin_asavin", "position:" + position);
                        if (mPreTool.getNoAds("noads") == -1) {
                            showInterstitial();
                        }
                        // The list position becomes NOTCH_STYLE, the same index onLoadUI uses to
                        // choose the image.
                        mImgStyle.setImageResource(mArrStyles.get(position));
                        mPreTool.addIntItem("NOTCH_STYLE", position);
                        onStartNotch("NOTCH_MSG", "NOTCH_STYLE");
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        mColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int position, int value, int color) {
                // The colour is only stored and sent while style index 0 is selected; with any
                // other style, moving the colour bar changes nothing.
                int iStyle = mPreTool.getIntItem("NOTCH_STYLE");
                Log.d("asavin_asavin", "color i2:" + color);
                if (iStyle == 0) {
                    mPreTool.addIntItem("NOTCH_COLOR", color);
                    onStartNotch("NOTCH_MSG", "NOTCH_COLOR");
                }
            }
        });
    }

    // define onClickListener for linear layout
    private View.OnClickListener mClickForLnl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mLnlRate) {
                onRateForApp();
            } else if (v == mLnlNoAds) {
                // Purchases are only started when the billing manager exists.
                if (mBillingManager != null) {
                    if (mPreTool.getNoAds("noads") == -1) {
                        // buyItem(1) is the purchase that onSuccess reports as "Removed Ads". Once
                        // "noads" holds a value other than -1, the row only shows a toast.
                        mBillingManager.buyItem(1);
                    } else {
                        Toast.makeText(MainActivity.this, "The ads has been removed. The function can not use", Toast.LENGTH_LONG).show();
                    }
                }
            } else if (v == mLnlShare) {
                onShareThisApp();
                // Sharing and the policy page also trigger an interstitial while ads are not
                // removed; rating and more apps do not.
                if (mPreTool.getNoAds("noads") == -1) {
                    showInterstitial();
                }
            } else if (v == mLnlMore) {
                onMoreApp();
            } else if (v == mLnlPolicy) {
                onPolicyForApp();
                if (mPreTool.getNoAds("noads") == -1) {
                    showInterstitial();
                }
            }
        }
    };

    // ** sub function for main function

    private void onEnableDisableView(View view, boolean enabled) {
        // Applies the flag to the view and then, depth first, to every descendant, so a whole
        // settings block follows one value.
        view.setEnabled(enabled);

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int idx = 0; idx < group.getChildCount(); idx++) {
                onEnableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * Go to app in google by package
     *
     * @param: String (Name of the package)
     */
    private void onGoToPackage(String namePackage) {
        // The market: scheme is tried first. If no activity handles it, ActivityNotFoundException
        // falls back to the web page for the same package.
        Uri uri = Uri.parse("market://details?id=" + namePackage);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + namePackage)));
        }
    }

    /**
     * Go to google play to rate.
     */
    private void onRateForApp() {
        // Same market-then-web fallback as onGoToPackage, applied to this app's own package name.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getPackageName())));
        }
    }

    /**
     * Share this application
     */
    private void onShareThisApp() {
        try {
            // ACTION_SEND with text/plain lets any text-sharing app receive the subject and link.
            // The chooser asks the user to pick one every time.
            Intent mItentShare = new Intent(Intent.ACTION_SEND);
            mItentShare.setType("text/plain");
            mItentShare.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String sAux = "\nLet me recommend you this application\n\n";
            // The link is built from this app's package name, so it follows the applicationId.
            sAux = sAux + "https://play.google.com/store/apps/details?id=" + this.getPackageName() + "\n\n";
            mItentShare.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(mItentShare, "Share via"));
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Show more apps by the developer
     */
    private void onMoreApp() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=Example Studio")));
    }

    /**
     * link for policy privacy of this app.
     */
    private void onPolicyForApp() {
        try {
            // If no app can open the page, the exception is caught and nothing is shown.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy"));
            startActivity(browserIntent);
        } catch (Exception e) {
        }
    }

    private void onShowRate() {
        // A new rate dialog is built on each back press.
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestFeature comes before setContentView, as in the other dialogs.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate_app);

        dialog.getWindow().getAttributes().windowAnimations = R.style.my_dialog_anim;

        TextView mTxtRateTitle = dialog.findViewById(R.id.txt_rate_title);
        TextView mTxtRateContent = dialog.findViewById(R.id.txt_rate_content);
        Button mBtnRateOk = dialog.findViewById(R.id.btn_rate_ok);
        Button mBtnRateLater = dialog.findViewById(R.id.btn_rate_later);

        mTxtRateTitle.setTypeface(mTypeBaseFutara);
        mTxtRateContent.setTypeface(mTypeRoboto);
        mBtnRateOk.setTypeface(mTypeBaseFutara);
        mBtnRateLater.setTypeface(mTypeBaseFutara);

        // ScrollingMovementMethod lets the message scroll when it is taller than its view.
        mTxtRateContent.setMovementMethod(new ScrollingMovementMethod());
        mTxtRateContent.setText("If you feel this app interesting and well-experienced, please rate us 5 stars for supporting us!\nFrom dev team with love :)");

        mBtnRateOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRateForApp();
                dialog.dismiss();
                // moveTaskToBack(true) sends the whole task to the background instead of
                // finishing, so the activity and its state stay alive.
                moveTaskToBack(true);
            }
        });

        mBtnRateLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The later button does the same without opening the store.
                moveTaskToBack(true);
            }
        });

        dialog.show();
    }

    // Start service and pass messenger to intent after start service
    private void onStartNotch(String messenger, String value) {
        // Extras are only added when both strings are non-null and non-empty. Because mIntent is
        // shared, putExtra replaces the earlier NOTCH_MSG value, and otherwise the old value
        // stays.
        if (messenger != null && value != null) {
            if (!messenger.equals("") && !value.equals(""))
                mIntent.putExtra(messenger, value);
        }

        // startService is called every time; a service that is already running receives the intent
        // again rather than being created anew.
        startService(mIntent);
    }

    // ON/Off Notch
    private void turnOnTurnOffNotch() {
        // The stored flag, not the switch, decides the direction; for example, a stored true leads
        // to off, false stored, and the settings block disabled.
        boolean bState = mPreTool.getBoolItem("NOTCH_OF_STATE");
        if (bState) {
            mSwtOnOff.setChecked(false);
            mPreTool.addBoolItem("NOTCH_OF_STATE", false);
            onEnableDisableView(mLnlSettings, false);
        } else {
            mSwtOnOff.setChecked(true);
            mPreTool.addBoolItem("NOTCH_OF_STATE", true);
            onEnableDisableView(mLnlSettings, true);
        }

        // The restart names NOTCH_OF_STATE as the changed key, after the new value has been saved.
        onStartNotch("NOTCH_MSG", "NOTCH_OF_STATE");
    }

    private void needPermissionDialog(final int requestCode) {
        // Forwards straight to requestPermission with the same request code.
        requestPermission(requestCode);
    }

    private void requestPermission(final int requestCode) {
        // Opens the system overlay permission page for this package, with the result coming back
        // to onActivityResult.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, requestCode);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from the overlay page, the page is opened again until the permission is
        // granted; after that the accessibility guide dialog follows.
        if (requestCode == ConstantCommon.REQUEST_PERMISSION_SERVICES) {
            if (!onCanDrawOverlays(this)) {
                needPermissionDialog(requestCode);
            } else {
                requestPermissionForAccessbility();
            }
        }
    }

    private static boolean onCanDrawOverlays(final Context context) {
        // Before Android M, overlay permission is granted at install time, so the check passes
        // without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return Settings.canDrawOverlays(context);
    }

    @Override
    public void onSuccess(int index) {
        // The toast is posted to the UI thread so it works whatever thread delivers the billing
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Index 1 reports the ad-removal purchase; every other index reports a donation.
                if (index == 1) {
                    Toast.makeText(MainActivity.this, "Removed Ads", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainActivity.this, "Donate Success", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onFail(int index) {
        // Shows the same failure toast whatever the index.
        Toast.makeText(this, "Donate Fail", Toast.LENGTH_LONG).show();
    }

    @Override
    public BillingManager getBillingManager() {
        // Returns the single BillingManager created in onGetWidget, which can be null if asked
        // before onCreate has run.
        return mBillingManager;
    }
}
