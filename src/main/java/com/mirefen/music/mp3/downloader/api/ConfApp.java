/*
 * Holds the app configuration fetched through RetrofitArrayAPI.getConfApp: ad unit IDs, ad
 * switches, a search flag and a nested list of AdsItem entries. Gson fills the fields from the
 * snake_case JSON keys named in the annotations. The class also extends RealmObject, keyed by
 * slug, so the same object type can be persisted.
 */
package com.mirefen.music.mp3.downloader.api;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ConfApp extends RealmObject {

	@PrimaryKey
	@SerializedName("slug")
	private String slug;

	/**
	 * Nested JSON array of ad entries; as a RealmList, each AdsItem is stored as its own Realm
	 * object linked from this one.
	 */
	@SerializedName("adsItems")
	private RealmList<AdsItem> adsitems;

	@SerializedName("app_ad_intersial_id")
	private String appAdIntersialId;

	@SerializedName("app_ad_app_id")
	private String appAdAppId;

	/**
	 * Gson keeps field defaults for keys absent from the JSON, so a missing flag stays false and a
	 * missing ID string stays null.
	 */
	@SerializedName("app_ad")
	private boolean appAd;

	@SerializedName("app_custom_ad")
	private boolean appCustomAd;

	@SerializedName("app_ad_native_id")
	private String appAdNativeId;

	@SerializedName("app_ad_banner_id")
	private String appAdBannerId;

	@SerializedName("app_ad_reward_id")
	private String appAdRewardId;

	@SerializedName("main_search")
	private boolean mainSearch;

	public RealmList<AdsItem> getAdsitems() {
		return adsitems;
	}

	public void setAdsitems(RealmList<AdsItem> adsitems) {
		this.adsitems = adsitems;
	}

	public void setAppAdIntersialId(String appAdIntersialId){
		this.appAdIntersialId = appAdIntersialId;
	}

	public String getAppAdIntersialId(){
		return appAdIntersialId;
	}

	public void setAppAdAppId(String appAdAppId){
		this.appAdAppId = appAdAppId;
	}

	public String getAppAdAppId(){
		return appAdAppId;
	}

	public void setAppAd(boolean appAd){
		this.appAd = appAd;
	}

	public boolean isAppAd(){
		return appAd;
	}

	public void setAppCustomAd(boolean appCustomAd){
		this.appCustomAd = appCustomAd;
	}

	public boolean isAppCustomAd(){
		return appCustomAd;
	}

	public void setAppAdNativeId(String appAdNativeId){
		this.appAdNativeId = appAdNativeId;
	}

	public String getAppAdNativeId(){
		return appAdNativeId;
	}

	public void setAppAdBannerId(String appAdBannerId){
		this.appAdBannerId = appAdBannerId;
	}

	public String getAppAdBannerId(){
		return appAdBannerId;
	}

	public void setSlug(String slug){
		this.slug = slug;
	}

	public String getSlug(){
		return slug;
	}

	public void setMainSearch(boolean mainSearch){
		this.mainSearch = mainSearch;
	}

	public boolean isMainSearch(){
		return mainSearch;
	}

	public void setAppAdRewardId(String appAdRewardId){
		this.appAdRewardId = appAdRewardId;
	}

	public String getAppAdRewardId(){
		return appAdRewardId;
	}

	/**
	 * Lists every scalar field but leaves out adsitems, so logging a config does not print the ad
	 * entries.
	 */
	@Override
 	public String toString(){
		return 
			"ConfApp{" + 
			"app_ad_intersial_id = '" + appAdIntersialId + '\'' + 
			",app_ad_app_id = '" + appAdAppId + '\'' + 
			",app_ad = '" + appAd + '\'' + 
			",app_custom_ad = '" + appCustomAd + '\'' + 
			",app_ad_native_id = '" + appAdNativeId + '\'' + 
			",app_ad_banner_id = '" + appAdBannerId + '\'' + 
			",slug = '" + slug + '\'' + 
			",main_search = '" + mainSearch + '\'' + 
			",app_ad_reward_id = '" + appAdRewardId + '\'' + 
			"}";
		}
}
