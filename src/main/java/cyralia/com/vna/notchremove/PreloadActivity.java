/*
 * Shows a splash screen while making sure the app may draw overlays, then opens MainActivity after
 * a two-second delay. If the permission flag is already saved, the check is skipped. Otherwise, on
 * Android M and later, the user is sent to the overlay settings screen until the permission is
 * granted, and the flag is saved once it is. An interstitial ad starts loading at creation and is
 * shown on leaving only when the noads preference is unset and the ad has already finished
 * loading.
 */
package cyralia.com.vna.notchremove;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import cyralia.com.vna.common.ConstantCommon;
import cyralia.com.vna.database.PreferenceTool;

public class PreloadActivity extends AppCompatActivity {
    /** Init TextView*/
    private TextView        mTxtApp, mTxtDev;

    /** Init Typeface*/
    private Typeface        mTypeBaseFutara, mTypeRoboto;

    private PreferenceTool  mPreTool;

    /** Init Interstitial*/
    private InterstitialAd  mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preload);

        mPreTool = new PreferenceTool(this);
        // Once the flag is saved, later launches go straight to the delay without checking the
        // system setting again.
        if(!mPreTool.onGetPermission()) {
            onCheckPermissionOverlay();
        }else{
            new PreloadAsync().execute();
        }

        /** Function Init*/
        onInitSetUp();
        onAdsFullView();
    }

    /**
     * Below Android M the flag is never saved, so this check runs on every launch but always moves
     * on at once.
     */
    private void onCheckPermissionOverlay(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If the permission is already granted on M or later, it is saved and the launch goes
            // on as after a grant.
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // The result comes back in onActivityResult, which checks the permission again.
                startActivityForResult(intent, ConstantCommon.REQUEST_PERMISSION_OVERLAY_CODE);
            }else{
                mPreTool.onSavePermission(true);
                new PreloadAsync().execute();
            }
        }else{
            new PreloadAsync().execute();
        }
    }

    private void onInitSetUp(){
        // Runs after the branch above has already started the delay or the settings screen; the
        // delayed step does not touch these views.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        /** CreateTypeface*/
        mTypeBaseFutara = Typeface.createFromAsset(getAssets(),"fonts/BaseFutara.ttf");
        mTypeRoboto     = Typeface.createFromAsset(getAssets(),"fonts/Roboto.ttf");
        /** SetText*/
        mTxtApp     = findViewById(R.id.txt_pre_app);
        mTxtDev     = findViewById(R.id.txt_pre_dev);
        /** SetFont*/
        mTxtApp.setTypeface(mTypeBaseFutara);
        mTxtDev.setTypeface(mTypeBaseFutara);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case ConstantCommon.REQUEST_PERMISSION_OVERLAY_CODE:
                // Only Android M and later send this request, so canDrawOverlays is available
                // here. If the permission is still missing, the user is sent back to the settings
                // screen, and the splash does not move on until it is granted.
                if (!Settings.canDrawOverlays(this)) {
                    onCheckPermissionOverlay();
                }else{
                    mPreTool.onSavePermission(true);
                    new PreloadAsync().execute();
                }
                break;
        }
    }
    /** Creat FullView Ads*/
    private void onAdsFullView(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Display FullView Ads*/
    private void showInterstitial(){
        // An ad that has not finished loading when the delay ends is skipped, not waited for.
        if (mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
            // Set after show; it loads a new ad once this one is closed.
            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }
    }

    private class PreloadAsync extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // MainActivity starts and this activity finishes before any ad is shown.
            startActivity(new Intent(PreloadActivity.this, MainActivity.class));
            finish();
            // getNoAds returns -1 only while the noads key is unset.
            if(mPreTool.getNoAds("noads") == -1) {
                showInterstitial();
            }
            super.onPostExecute(aBoolean);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try{
                // The only work is the fixed two-second delay; the result is null, and
                // onPostExecute does not use it.
                Thread.sleep(2000);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }
    }
}
