/*
 * Runs a foreground service that mirrors the shared MediaPlayerHelper state in an ongoing
 * notification with play, pause, next and cancel buttons. Button taps come back as intents to this
 * same service, and onStartCommand turns them into player calls. Player state reaches the service
 * through an observer: the first PLAYING state builds the notification, starts the foreground
 * state and takes a Wi-Fi lock, and later states edit one shared RemoteViews and re-post it. The
 * notification field doubles as the "shown" flag, so most updates do nothing until it is set and
 * again after removeNotification clears it.
 */
package com.zalralor.mediaplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.devpackage.home.HomeActivity;
import com.zalralor.devpackage.music.MusicDetailActivity;
import com.zalralor.framework.AbstractService;
import com.zalralor.ga.GATrackingHelper;
import com.zalralor.helpers.App;
import com.zalralor.helpers.L;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.UrlUtils;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import net.manageapps.app_97309.R;

public class MediaPlayerNotificationService extends AbstractService {
	public static final String TAG = MediaPlayerNotificationService.class.getName();
    /**
     * Created only in createNotification; buildNotification and clearNotification use it, so they
     * depend on that having run first.
     */
    private NotificationCompat.Builder mBuilder;
	private MediaPlayerHelper mediaPlayerHelper;
	private NotificationManager notificationMan;
	private Notification notification;
	/**
	 * One RemoteViews is reused for every rebuild, so button visibility set earlier persists
	 * unless overwritten.
	 */
	private RemoteViews notificationPlayer;
	public static final String ACTION_PAUSE = "com.zalralor.devpackage.ACTION_PAUSE";
	public static final String ACTION_PLAY = "com.zalralor.devpackage.ACTION_PLAY";
	public static final String ACTION_CANCEL = "com.zalralor.devpackage.ACTION_CANCEL";
	public static final String ACTION_NEXT = "com.zalralor.devpackage.ACTION_NEXT";
	private MediaPlayerObserverImpl observer = new MediaPlayerObserverImpl();
    private WifiManager.WifiLock wifiLock;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayerHelper = MediaPlayerHelper.getInstance();
		// Paired with the unregister in onDestroy so the helper stops calling into a dead service.
		mediaPlayerHelper.registerObserver(observer);
		notificationMan = (NotificationManager) App.get().getSystemService(NOTIFICATION_SERVICE);
		L.d(TAG, "onCreate()");
	}
	
	@Override
	public void onDestroy() {
		removeNotification();
		mediaPlayerHelper.unRegisterObserver(observer);
		stopSelf();
        super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY lets the system restart the service with a null intent, which this check
		// covers.
		if (intent != null) {
			String action = intent.getAction();
		
			if (ACTION_PLAY.equals(action)) {
				// togglePlay flips state, so the guard keeps a repeated tap from pausing; tracking
				// counts only real starts.
				if (!mediaPlayerHelper.isPlaying()) {
					mediaPlayerHelper.togglePlay();
					GATrackingHelper.trackPlayTrack();
				}
			}
			else if (ACTION_PAUSE.equals(action)) {
				if (mediaPlayerHelper.isPlaying()) {
					mediaPlayerHelper.togglePlay();
				}
			}
			else if (ACTION_NEXT.equals(action)) {
				mediaPlayerHelper.playNextItem();
			}
			else if (ACTION_CANCEL.equals(action)) {
				// Cancel pauses and drops the notification but leaves the service running and the
				// observer registered.
				mediaPlayerHelper.pause();
				removeNotification();
			}
		}
        return START_STICKY;
	}
	
	private void showPlay() {
		// Only edits the views; callers must call updateNotification for the change to show.
		if (notificationPlayer != null) {
			notificationPlayer.setViewVisibility(R.id.pause_button, View.GONE);
			notificationPlayer.setViewVisibility(R.id.play_button, View.VISIBLE);
		}
	}
	
	private void showPause() {
		if (notificationPlayer != null) {
			notificationPlayer.setViewVisibility(R.id.play_button, View.GONE);
			notificationPlayer.setViewVisibility(R.id.pause_button, View.VISIBLE);
		}
	}
	
	/**
	 * Contextually builds notification
	 */
	private void buildNotification() {
		// Reads the current item, so it needs one to be set.
		DataRow currentItem = mediaPlayerHelper.getCurrentPlayingItem();
		String guid = currentItem.getValue(R.string.K_GUID);
		String songTitle = currentItem.getValue(R.string.K_TITLE);
		String artist = currentItem.getValue(R.string.K_ARTIST);
		String thumbUrl = UrlUtils.getListImageUrl(currentItem);
		
		CharSequence tickerText = buildTickerText(artist, songTitle);
		
		mBuilder.setTicker(tickerText);
        mBuilder.setContent(buildNotificationPlayer(artist, songTitle, thumbUrl));
        
        Intent notificationIntent;
        // A stored flag picks the screen opened by tapping the notification.
        if (prefMan.getBoolean("has_music_section")) {
        	notificationIntent = new Intent(this, MusicDetailActivity.class);
        }
        else {
        	notificationIntent = new Intent(this, HomeActivity.class);
        }
        notificationIntent.putExtra("guid", guid);
        notificationIntent.putExtra("artist", artist);
        notificationIntent.putExtra("song", songTitle);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        // With request code 0 and FLAG_UPDATE_CURRENT, every rebuild reuses one PendingIntent and
        // replaces its extras, so a tap opens the song now playing.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(contentIntent);
        
        notification = mBuilder.build();
	}
	
	private void clearNotification() {
        // Shows a loading placeholder; the null URL skips the image load.
        mBuilder.setContent(buildNotificationPlayer("", getString(R.string.loading), null));
        notification = mBuilder.build();
		updateNotification();
	}
	
	private String buildTickerText(String artist, String songTitle) {
		// Builds text like the now_playing string followed by " Song - Artist".
		return Strings.build(getResources().getString(R.string.now_playing),
    			" ", songTitle, " ", "-", " ", artist);
	}
	
	private RemoteViews buildNotificationPlayer(String artist, String songTitle, String thumbUrl) {

		if (notificationPlayer == null) {
			notificationPlayer = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_player);
		}
        // Change text by using SetTextViewText(int viewId, CharSequence text)
		notificationPlayer.setTextViewText(R.id.track, songTitle);
        notificationPlayer.setTextViewText(R.id.artist, artist);
        // The default icon is set first so the previous song's art does not stay while the new one
        // loads.
        notificationPlayer.setImageViewResource(R.id.thumbnail, R.drawable.notification_icon);
        if (!Utils.isEmpty(thumbUrl)) {
        	// Glide loads asynchronously; when the bitmap arrives it is put into the shared views
        	// and re-posted, which does nothing if the notification was removed meanwhile.
        	Glide.with(getApplicationContext())
	        	.load(thumbUrl)
	        	.asBitmap()
	        	.centerCrop()
	        	.skipMemoryCache(true)
	        	.error(Utils.getPlaceholderId())
	        	.diskCacheStrategy(DiskCacheStrategy.ALL)
	        	.into(new SimpleTarget<Bitmap>() {
	        		@Override
	        		public void onResourceReady(Bitmap resource,
	        				GlideAnimation<? super Bitmap> glideAnimation) {
	        			notificationPlayer.setImageViewBitmap(R.id.thumbnail, resource);
	        			updateNotification();
	        		}
	        	});
        }
        
        // Button state is derived from the player here, so every rebuild corrects it.
        if (mediaPlayerHelper.isPlaying()) {
        	showPause();
        }
        else {
        	showPlay();
        }
        
        // Next only makes sense with more than one playlist item.
        if (mediaPlayerHelper.getPlaylistCount() > 1) {
        	notificationPlayer.setViewVisibility(R.id.next_button, View.VISIBLE);
        }
        else {
        	notificationPlayer.setViewVisibility(R.id.next_button, View.GONE);
        }
        
        // Set Play Button intent
        Intent playIntent = new Intent(this, MediaPlayerNotificationService.class);
        playIntent.setAction(ACTION_PLAY);
        // All four PendingIntents share request code 0, but their different actions make them
        // distinct, so each button keeps its own target.
        PendingIntent playPendingIntent = PendingIntent.getService(this, 0, playIntent, 0);
        notificationPlayer.setOnClickPendingIntent(R.id.play_button, playPendingIntent);

        // Set Pause Button intent
        Intent pauseIntent = new Intent(this, MediaPlayerNotificationService.class);
        pauseIntent.setAction(ACTION_PAUSE);
        PendingIntent pausePendingIntent = PendingIntent.getService(this, 0, pauseIntent, 0);
        notificationPlayer.setOnClickPendingIntent(R.id.pause_button, pausePendingIntent);
        
        // Set Next Button intent
        Intent nextIntent = new Intent(this, MediaPlayerNotificationService.class);
        nextIntent.setAction(ACTION_NEXT);
        PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextIntent, 0);
        notificationPlayer.setOnClickPendingIntent(R.id.next_button, nextPendingIntent);
        
        // Set Cancel Button intent
        Intent closeIntent = new Intent(this, MediaPlayerNotificationService.class);
        closeIntent.setAction(ACTION_CANCEL);
        PendingIntent closePendingIntent = PendingIntent.getService(this, 0, closeIntent, 0);
        notificationPlayer.setOnClickPendingIntent(R.id.cancel_button, closePendingIntent);
        
		return notificationPlayer;
	}
	
	/**
	 * Contextually builds notification
	 */
	private void createNotification() {
		try {
			mBuilder = new NotificationCompat.Builder(this);
	        mBuilder.setSmallIcon(R.drawable.notification_icon);
	        mBuilder.setWhen(System.currentTimeMillis());
	        mBuilder.setOngoing(true);
	
	        buildNotification();
	        
	        // TAG.hashCode() is the single id used by notify and cancel too, so updates replace
	        // this notification instead of adding one.
	        startForeground(TAG.hashCode(), notification);
	
	        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	        // Keeps Wi-Fi awake while streaming; the isHeld check avoids taking it twice.
	        wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "mediaPlayerServiceLock");
	        if (!wifiLock.isHeld()) {
		        wifiLock.acquire();
	        }
		}
		catch (Exception e) {
			// If the failure happens before buildNotification finishes, notification stays null
			// and the next PLAYING state tries again.
			L.e(TAG, "Error in createNotification", e);
		}
	}
	
	private void removeNotification() {
		stopForeground(true);
		notificationMan.cancel(TAG.hashCode());
		// Clearing the field makes the next PLAYING state rebuild from scratch.
		notification = null;
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
	}
	
	private void updateNotification() {
		if (notification != null) {
			notificationMan.notify(TAG.hashCode(), notification);
		}
	}
	
	private class MediaPlayerObserverImpl extends MediaPlayerObserverAdapter {
		
		@Override
		public void handleStateChanged(MediaPlayerStates playerState) {
			L.d(TAG, "********* New Play State " + playerState.toString());
			switch (playerState) {
				case PLAYING:
					makeControlsForPlayingState();
					break;
				case LOADING:
					makeControlsForLoadingState();
					break;
				case PAUSED:
				// Paused, completed and idle all look the same: the play button shows.
				case COMPLETED:
				case IDLE:
					makeControlsForPausedState();
					break;
				case REFRESH_TITLE:
					updatePlayerContent(false);
					break;
				case DESTROYED:
					// Destroyed swaps in the loading placeholder rather than removing the
					// notification.
					updatePlayerContent(true);
					break;
				case SHOW_NEXT:
					showNextControls();
					break;
				case HIDE_NEXT:
					hideNextControls();
					break;
				default:
					// Any other state is treated as loading.
					makeControlsForLoadingState();
					break;
			}
		}
		
		private void hideNextControls() {
			if (notificationPlayer != null) {
				notificationPlayer.setViewVisibility(R.id.next_button, View.GONE);
				updateNotification();
			}
		}
		
		private void showNextControls() {
			if (notificationPlayer != null) {
				notificationPlayer.setViewVisibility(R.id.next_button, View.VISIBLE);
				updateNotification();
			}
		}
		
		private void updatePlayerContent(boolean isDestroyed) {
			// Nothing to update until a notification has been created.
			if (notification != null) {
				if (isDestroyed) {
					clearNotification();
				}
				else {
					buildNotification();
					updateNotification();
				}
			}
		}
		
		private void makeControlsForLoadingState() {
			// Loading and destroyed share the placeholder view.
			updatePlayerContent(true);
		}
		
		private void makeControlsForPausedState() {
			if (notification != null) {
				showPlay();
				updateNotification();
			}
		}
		
		private void makeControlsForPlayingState() {
			// The first PLAYING state creates everything; later ones refresh the existing
			// notification.
			if (notification == null) {
				createNotification();
			}
			else {
				showPause();
				updatePlayerContent(false);
			}
		}

		@Override
		public void handleNetworkStateChanged(boolean isNetworkUp) {
			// The Play button is set and posted first, then the notification is removed; both
			// happen whether the network went up or down.
			makeControlsForPausedState();
			removeNotification();
		}

	}

}
