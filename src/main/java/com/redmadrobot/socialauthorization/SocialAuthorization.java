/*
 * Starts sign-in with Facebook, Twitter or VKontakte from a host Activity and passes the resulting
 * tokens to a Callback. Facebook and Twitter run through their SDK objects, and the two listener
 * fields read the tokens back from those objects on completion. VKontakte opens LoginActivity for
 * a result, so the host must forward its onActivityResult here; that method also hands every other
 * request code to the Facebook SDK.
 */
package com.redmadrobot.socialauthorization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebookRMR.android.DialogError;
import com.facebookRMR.android.Facebook;
import com.facebookRMR.android.FacebookError;
import com.twitter.android.Twitter;
import com.twitter.android.TwitterError;
import com.vkontakte.android.LoginActivity;

public class SocialAuthorization {

	/**
	 * These are static, so the last constructor or setter call wins for every instance. The
	 * Facebook object reads this value once in the constructor, so a later setFacebookAppId does
	 * not reach it.
	 */
	public static String FACEBOOK_APP_ID;
	public static String VKONTAKTE_APP_ID;
	public static String TWITTER_CONSUMER_KEY;
	public static String TWITTER_CONSUMER_SECRET;
	
	private Activity activity;
	private Callback callback;
	private Facebook fb;
	private Twitter twitter;
	
	private static final int REQUEST_VK_LOGIN = 901;
	
	/**
	 * Every method is an empty default, so a caller overrides only the networks it uses. Errors
	 * and cancellations are never forwarded here.
	 */
	public static class Callback {
		
		public void onFacebookAuthorized(String facebookToken) {}
		public void onTwitterAuthorized(String twitterToken, String twitterSecretToken) {}
		public void onVkontakteAuthorized(String vkontakteToken) {}
		
	}
	
	public SocialAuthorization(Activity activity, Callback callback, String facebookAppId, String vkontakteAppId) {
		FACEBOOK_APP_ID = facebookAppId;
		VKONTAKTE_APP_ID = vkontakteAppId;
		
		this.activity = activity;
		this.callback = callback;
		this.fb = new Facebook(FACEBOOK_APP_ID);
		this.twitter =  new Twitter();
	}
	
	public void setFacebookAppId(String id) {
		FACEBOOK_APP_ID = id;
	}
	
	public void setVKontakteAppId(String id) {
		VKONTAKTE_APP_ID = id;
	}
	
	public void setTwitterConsumerKey(String key) {
		TWITTER_CONSUMER_KEY = key;
	}
	
	public void setTwitterConsumerSecret(String key) {
		TWITTER_CONSUMER_SECRET = key;
	}
	
	public void authInFacebook() {
		fb.authorize(activity, fbListener);
	}
	
	/**
	 * Uses the static consumer key and secret as they stand at call time. The constructor does not
	 * set them, so the setters must run first.
	 */
	public void authInTwitter() {
		twitter.authorize(activity, TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET, twitterListener);
	}
	
	public void authInVkontakte() {
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		activity.startActivityForResult(intent, REQUEST_VK_LOGIN);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK under this request code reaches the callback, and any other result for it
		// is ignored. Every other request code goes to the Facebook SDK.
		if(requestCode == REQUEST_VK_LOGIN) {
			if(resultCode == Activity.RESULT_OK) {
				String token = data.getStringExtra("token");
				if(callback != null) {
					callback.onVkontakteAuthorized(token);
				}
				return;
			}
		} else {
			fb.authorizeCallback(requestCode, resultCode, data);
		}
	}

	private Facebook.DialogListener fbListener = new Facebook.DialogListener() {
		@Override
		public void onFacebookError(FacebookError e) {}
		@Override
		public void onError(DialogError e) {}
		@Override
		public void onComplete(Bundle values) {
			String fbToken = fb.getAccessToken();
			if(callback != null) {
				callback.onFacebookAuthorized(fbToken);
			}
		}
		@Override
		public void onCancel() {}
	};
	
	private Twitter.DialogListener twitterListener = new Twitter.DialogListener() {
		@Override
		public void onTwitterError(TwitterError e) {}
		@Override
		public void onError(com.twitter.android.DialogError e) {}
		@Override
		public void onComplete(Bundle values) {
			String twitterToken = twitter.getAccessToken();
			String twitterSecretToken = twitter.getSecretToken();
			if(callback != null) {
				callback.onTwitterAuthorized(twitterToken, twitterSecretToken);
			}			
		}
		@Override
		public void onCancel() {}
	};

}
