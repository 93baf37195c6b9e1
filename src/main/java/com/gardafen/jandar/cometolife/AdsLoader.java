/*
 * Reads an ad display pattern from the shared config map and uses it to place a banner at the top
 * of a screen and to show full-screen interstitials from several ad networks. The pattern is split
 * on "___", and each character of a segment is a company code compared against the Global
 * constants. appLoadInterstitial picks the first interstitial from segment 0. When a network
 * reports failure or no fill, its callback calls loadnShowNextInterstitial, which walks segment 2
 * in rotation while the shared retry budget in Global lasts. Later calls rely on the fields set in
 * the constructor, the pattern and the StartApp ad object.
 */
package com.gardafen.jandar.cometolife;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;
import com.gardafen.jandar.cricapp.R;
import com.ltad.qumw225880.AdConfig;
import com.ltad.qumw225880.AdConfig.AdType;
import com.ltad.qumw225880.Main;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

public class AdsLoader {
	
	private Context context=null;
	/**
	 * Kept in a field so the AdMob banner made in loadBannerOfCompany stays referenced after that
	 * method returns.
	 */
	private AdView bannerAddView;
	/**
	 * Held in a field because the load listener built in showInterstitial calls show() on it; each
	 * AdMob interstitial request overwrites it.
	 */
	private InterstitialAd interstitial;
	// "___"-separated: [0] first interstitial, [1] banners (list screen, other screens), [2] interstitial fallback rotation
	private String addDisplayPattern="";
	private StartAppAd startAppAd;
	/**
	 * Set by the AirPush interstitial branch and read by its close callback to remove the 360
	 * banner that branch started.
	 */
	private Main airPushMain;
	/**
	 * True between starting an AirPush 360 banner and the first close callback, so the banner is
	 * removed at most once.
	 */
	private boolean active360Banner=false;
	
	public AdsLoader(Context context) {
		
		// Every step shares one catch, so a failure such as a non-numeric AirPush app id is only
		// logged, and the steps after it are skipped.
		try {
		this.context=context;
		addDisplayPattern=Global.configParamsM.get(Global.ADD_DISPLAY_PATTERN);
		startAppAd=new StartAppAd(context);
		// The AirPush app id and key are looked up in the config map under key names taken from
		// string resources.
		AdConfig.setAppId(Integer.parseInt(Global.configParamsM.get(context.getResources().getString(R.string.airpush_appid))));
		AdConfig.setApiKey(Global.configParamsM.get(context.getResources().getString(R.string.airpush_apikey)));
		AppLovinSdk.initializeSdk(context);
		} catch (Exception e) {
			Log.d("AdsLoader", e.getMessage());
		}
	}

	/**
	 * Picks the banner company from segment 1 of the pattern: its first character on
	 * ListViewActivity screens, its second on all others. Example: pattern "2___13___345" gives
	 * company 1 on the list screen and 3 elsewhere.
	 */
	public void loadBannerAdd(RelativeLayout mainLayout,ListView listView,Activity activity) {
		try {
			if (addDisplayPattern!=null) {
				String[] addPatterns=addDisplayPattern.split("___");
				if (addPatterns!=null&&addPatterns.length>=2&&addPatterns[1]!=null&&addPatterns[1].trim().length()>0) {
					// Stays -1 when the needed character is missing or not a digit, for example a
					// one-character segment on a non-list screen, and is then passed on unchanged.
					int currBannerAdd=-1; 
					try {
						if (activity instanceof ListViewActivity) {
							currBannerAdd=Integer.parseInt(""+(addPatterns[1].trim().charAt(0)));
							} else {
							currBannerAdd=Integer.parseInt(""+(addPatterns[1].trim().charAt(1)));
						} 	
					} catch (Exception exin) {
						Log.d("AdsLoader", exin.getMessage());
					}
					loadBannerOfCompany(mainLayout, listView, activity, currBannerAdd);
				}
			}
		} catch (Exception e) {
			Log.d("AdsLoader", e.getMessage());
		}
	}
	
	/**
	 * Each branch adds its network's banner to mainLayout, aligned to the top and centred, then
	 * sets the list's top padding to 50dp so the banner does not cover the first rows. A code that
	 * matches no branch adds nothing. listView is used in every branch, and any exception here
	 * reaches loadBannerAdd, which logs it.
	 */
	private void loadBannerOfCompany(RelativeLayout mainLayout,ListView listView,Activity activity,int adCompany) {
		
		if (adCompany==Global.STARTAPP) {
			Banner 	startAppBanner=new Banner(context);
     	    RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
     	    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);	
     	    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
     	    mainLayout.addView(startAppBanner, layoutParams);
     	    StartAppAd.showSlider(activity);
     	    final float scale = context.getResources().getDisplayMetrics().density;
     	    // Converts 50dp to pixels, rounded to nearest: at density 2.625, 50 × 2.625 = 131.25,
     	    // plus 0.5 is 131.75, cast to 131.
     	    int pixels = (int) (50 * scale + 0.5f);
     	    // Only the top padding changes; left, right and bottom keep their current values.
     	    listView.setPadding(listView.getPaddingLeft(), pixels, listView.getPaddingRight(), listView.getPaddingBottom());
		} else 	if (adCompany==Global.ADMOB){
			bannerAddView = new AdView(context);
			bannerAddView.setAdSize(AdSize.SMART_BANNER);
			bannerAddView.setAdUnitId(Global.configParamsM.get(
					context.getResources().getString(R.string.admob_banner)));
			RelativeLayout.LayoutParams adParams1 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			adParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			adParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mainLayout.addView(bannerAddView, adParams1);
			AdRequest adRequest = new AdRequest.Builder().build();
			bannerAddView.loadAd(adRequest);
			final float scale = context.getResources().getDisplayMetrics().density;
	 	    int pixels = (int) (50 * scale + 0.5f);
	 	    listView.setPadding(listView.getPaddingLeft(), pixels, listView.getPaddingRight(), listView.getPaddingBottom());
		} else if (adCompany==Global.FACEBOOK) {
			// The placement id comes from the config map; the fixed 320x50 size matches the 50dp
			// padding set below.
			com.facebook.ads.AdView facebookAdView=new com.facebook.ads.AdView(context, Global.configParamsM.get(context.getResources().getString(R.string.facebook_placementid)),com.facebook.ads.AdSize.BANNER_320_50);
			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
     	    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);	
     	    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
     	    mainLayout.addView(facebookAdView, layoutParams);
     	    facebookAdView.loadAd();
     	    final float scale = context.getResources().getDisplayMetrics().density;
	 	    int pixels = (int) (50 * scale + 0.5f);
	 	    listView.setPadding(listView.getPaddingLeft(), pixels, listView.getPaddingRight(), listView.getPaddingBottom());
		} else if (adCompany==Global.REVMOB) {
			// A RevMob session is started with this activity on every call before its banner is
			// created.
			final RevMob revmob = RevMob.start(activity);
			RevMobBanner revMobBanner=revmob.createBanner(activity);
			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
     	    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);	
     	    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
     	    mainLayout.addView(revMobBanner, layoutParams);
     	    final float scale = context.getResources().getDisplayMetrics().density;
	 	    int pixels = (int) (50 * scale + 0.5f);
	 	    listView.setPadding(listView.getPaddingLeft(), pixels, listView.getPaddingRight(), listView.getPaddingBottom());
		} else if (adCompany==Global.AIRPUSH) {
			// The AirPush banner is configured and its load started before it is added to the
			// layout.
			com.ltad.qumw225880.AdView banner = new com.ltad.qumw225880.AdView(activity);  
			banner.setBannerType("inappad");
			banner.setBannerAnimation("fade");
			banner.showMRinInApp(false);
			banner.loadAd();
			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
     	    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);	
     	    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
     	    mainLayout.addView(banner, layoutParams);	
     	   final float scale = context.getResources().getDisplayMetrics().density;
 	 	   int pixels = (int) (50 * scale + 0.5f);
 	 	   listView.setPadding(listView.getPaddingLeft(), pixels, listView.getPaddingRight(), listView.getPaddingBottom());
		}
	}
	
	/**
	 * Shows the first interstitial, chosen by the first character of segment 0. The StartApp
	 * slider is shown before it, whichever company is chosen.
	 */
	public void appLoadInterstitial(Activity activity) {
		try {
			if (addDisplayPattern!=null) {
				String[] addPatterns=addDisplayPattern.split("___");
				if (addPatterns!=null&&addPatterns.length>=1&&addPatterns[0]!=null&&addPatterns[0].trim().length()>0) {
				// Segment 0 is checked non-empty after trimming, so charAt(0) succeeds and only
				// the digit parse can fail.
				char currInsrtialAdd='Z';
				int addCompany;
				try {
					currInsrtialAdd=addPatterns[0].trim().charAt(0);
					addCompany=Integer.parseInt(""+currInsrtialAdd);
					} catch (Exception exin) {
						// non-digit codes select a company by their character value (e.g. 'A' = 65)
						addCompany=currInsrtialAdd;
						Log.d("AdsLoader", exin.getMessage());
					}
				StartAppAd.showSlider(activity);
				showInterstitial(activity, addCompany);
				}
			}
		} catch (Exception e) {
			Log.d("AdsLoader", e.getMessage());
		}
	}

	/**
	 * Called from the failure callbacks in showInterstitial to try the next company in segment 2.
	 * Each call spends one unit of Global.MAX_AD_RETRIES before checking it, even when the pattern
	 * is missing. With a budget of 3, three calls go ahead and the fourth and later calls do
	 * nothing.
	 */
	public void loadnShowNextInterstitial(Activity activity) {
		
		Global.MAX_AD_RETRIES--;
		
		try {
			if (addDisplayPattern!=null&&Global.MAX_AD_RETRIES>=0) {
				String[] addPatterns=addDisplayPattern.split("___");
				
				if (addPatterns!=null&&addPatterns.length>=3&&addPatterns[2]!=null&&addPatterns[2].trim().length()>0) {
				char currInsrtialAdd='Z';
				int addCompany;
				try {
				// The shared pointer is post-incremented and taken modulo the segment length, so
				// successive calls cycle through it. For segment "345", pointers 0, 1, 2, 3 pick
				// '3', '4', '5', '3'. The pointer lives in Global, so it continues across
				// AdsLoader instances.
				currInsrtialAdd=addPatterns[2].trim().charAt(Global.CURRENT_INTERSTITIAL_POINTER++%(addPatterns[2].trim().length()));
				addCompany=Integer.parseInt(""+currInsrtialAdd);
				} catch (Exception exin) {
					addCompany=currInsrtialAdd;
					Log.d("AdsLoader", exin.getMessage());
				}
				showInterstitial(activity, addCompany);
				}
			}
		} catch (Exception e) {
			Log.d("AdsLoader", e.getMessage());
		}
	}
	
	/**
	 * Starts a full-screen ad from the given company and shows it once the network reports it is
	 * ready. Most branches call loadnShowNextInterstitial on failure, which can re-enter this
	 * method with the next company until the retry budget runs out. A code that matches no branch
	 * does nothing.
	 */
	private void showInterstitial(Activity activity,int adCompany) {
		
		if (adCompany==Global.ADMOB) {
			// The load listener reads the field, so it shows whichever AdMob interstitial was
			// stored there last.
			interstitial = new InterstitialAd(context);
			interstitial.setAdUnitId(Global.configParamsM.get(
					context.getResources().getString(R.string.admob_intersetitial)));
			AdRequest adRequest1 = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest1);
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					interstitial.show();
				}
			});
		} else 	if (adCompany==Global.FACEBOOK) {
			// Uses the same config placement id as the Facebook banner; only onError and
			// onAdLoaded act.
			final com.facebook.ads.InterstitialAd facebookInterstitialAd=new com.facebook.ads.InterstitialAd(activity, Global.configParamsM.get(context.getResources().getString(R.string.facebook_placementid)));
			facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
				
				@Override
				public void onInterstitialDismissed(Ad arg0) {
				}
				
				@Override
				public void onInterstitialDisplayed(Ad arg0) {
				}
				
				@Override
				public void onError(com.facebook.ads.Ad arg0, AdError arg1) {
					loadnShowNextInterstitial(activity);
				}
				
				@Override
				public void onAdLoaded(Ad arg0) {
					facebookInterstitialAd.show();
				}
				
				@Override
				public void onAdClicked(Ad arg0) {
				}
			});
			facebookInterstitialAd.loadAd();
		} else 	if (adCompany==Global.STARTAPP) {
			// Reuses the single StartApp ad object created in the constructor, and moves on to the
			// next company if no ad is received.
			startAppAd.loadAd(new AdEventListener() {
				
				@Override
				public void onReceiveAd(com.startapp.android.publish.Ad arg0) {
					startAppAd.showAd();
				}
				
				@Override
				public void onFailedToReceiveAd(com.startapp.android.publish.Ad arg0) {
					loadnShowNextInterstitial(activity);
				}
			});
		} else if	(adCompany==Global.REVMOB) {
			// Of the RevMob callbacks, only onRevMobAdNotReceived acts, moving on to the next
			// company; showFullscreen is requested right after the session starts.
			final RevMob revmob = RevMob.startWithListener(activity, new RevMobAdsListener() {
				
				@Override
				public void onRevMobSessionNotStarted(String arg0) {
				}
				
				@Override
				public void onRevMobSessionIsStarted() {
				}
				
				@Override
				public void onRevMobEulaWasRejected() {
				}
				
				@Override
				public void onRevMobEulaWasAcceptedAndDismissed() {
				}
				
				@Override
				public void onRevMobEulaIsShown() {
				}
				
				@Override
				public void onRevMobAdReceived() {
				}
				
				@Override
				public void onRevMobAdDisplayed() {
				}
				
				@Override
				public void onRevMobAdDismiss() {
				}
				
				@Override
				public void onRevMobAdClicked() {
				}
				
				@Override
				public void onRevMobAdNotReceived(String arg0) {
					loadnShowNextInterstitial(activity);
				}
			});
			revmob.showFullscreen(activity);
		} else if (adCompany==Global.MOBILECORE) {
			// No listener is given, so a MobileCore failure does not move on to another company.
			MobileCore.showInterstitial(activity, null);
		} else if (adCompany==Global.AIRPUSH) {
			// The listener is registered on AdConfig before the ads start. onAdError and
			// noAdListener both move on to the next company, and onCloseListener removes the 360
			// banner.
			AdConfig.setAdListener(new com.ltad.qumw225880.AdListener() {
				
				@Override
				public void onIntegrationError(String arg0) {
				}
				
				@Override
				public void onCloseListener() {
					// Checking and clearing the flag makes removal happen once per started banner,
					// even if close is reported again.
					if (active360Banner) {
						active360Banner=false;
						airPushMain.remove360BannerAd(activity);
					}
				}
				
				@Override
				public void onAdShowing() {
				}
				
				@Override
				public void onAdLoadingListener() {
				}
				
				@Override
				public void onAdLoadedListener() {
				}
				
				@Override
				public void onAdExpandedListner() {
				}
				
				@Override
				public void onAdError(String arg0) {
					loadnShowNextInterstitial(activity);
				}
				
				@Override
				public void onAdClosed() {
				}
				
				@Override
				public void onAdClickedListener() {
				}
				
				@Override
				public void onAdCached(AdType arg0) {
				}
				
				@Override
				public void noAdListener() {
					loadnShowNextInterstitial(activity);			
				}
			});
			// A new Main is created on each AirPush call and kept in airPushMain so the close
			// callback removes this call's 360 banner.
			airPushMain=new Main(activity);
			airPushMain.start360BannerAd(activity);
			active360Banner=true;
			airPushMain.startInterstitialAd(AdType.smartwall);
		} else if  (adCompany==Global.LEADBOLT) {
			// The module is first loaded into the cache, and is loaded for display only when
			// onModuleCached fires; onModuleFailed moves on to the next company.
			AppTracker.startSession(context, Global.configParamsM.get(context.getResources().getString(R.string.leadbolt_apikey)));
			AppTracker.setModuleListener(new AppModuleListener() {
				
				@Override
				public void onModuleLoaded(String arg0) {
				}
				
				@Override
				public void onModuleFailed(String arg0, String arg1, boolean arg2) {
					loadnShowNextInterstitial(activity);
				}
				
				@Override
				public void onModuleClosed(String arg0) {
				}
				
				@Override
				public void onModuleClicked(String arg0) {
				}
				
				@Override
				public void onModuleCached(String arg0) {
					AppTracker.loadModule(context,"inapp");	
				}
				
				@Override
				public void onMediaFinished(boolean arg0) {
				}
			});
			AppTracker.loadModuleToCache(context, "inapp");
		} else	if (adCompany==Global.APPLOVIN) {
				// Nothing is loaded here: an AppLovin ad is shown only if one is already ready,
				// otherwise control goes straight to the next company.
				if(AppLovinInterstitialAd.isAdReadyToDisplay(activity))
				{
					AppLovinInterstitialAd.show(activity); 
				} else {
					loadnShowNextInterstitial(activity);
				}
		}	
	}
}
