/*
 * Hosts one ExoPlayer that plays a list of SongItems through a cache-backed HTTP data source, and
 * ties a media session and a playback notification to it. onCreate calls startPlayer with null,
 * which builds an initial, paused queue from stored history, the initial content table or the
 * built-in samples. Clients bind through LocalBinder and pass a new list to startPlayer, directly
 * or through getplayerInstance. That call releases any existing player and rebuilds the player,
 * session and notification wiring, so a player reference taken earlier goes stale. songItemsList
 * is read by the notification adapter, the queue navigator and the accessors, and its positions
 * are used as the player's window indices.
 */
package com.mirefen.music.mp3.downloader.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.Util;
import com.mirefen.music.mp3.downloader.R;
import com.mirefen.music.mp3.downloader.activity.MainActivity;
import com.mirefen.music.mp3.downloader.model.History;
import com.mirefen.music.mp3.downloader.model.SongItem;
import com.mirefen.music.mp3.downloader.model.TrackItem;
import com.mirefen.music.mp3.downloader.utils.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayerService extends Service {

  /**
   * Returned from onBind, so bound clients get this service instance itself.
   */
  private final IBinder mBinder = new AudioPlayerService.LocalBinder();
  /**
   * Replaced on each startPlayer call and set to null in onDestroy. The methods that read it need
   * startPlayer to have run, which onCreate does, and onDestroy not to have run yet.
   */
  private SimpleExoPlayer player;
  private MediaSessionCompat mediaSession;
  private MediaSessionConnector mediaSessionConnector;
  /**
   * The queue the player was prepared with; removeMediaPlaylistByIndex edits it while it plays.
   */
  private ConcatenatingMediaSource concatenatingMediaSource;
  private PlayerNotificationManager playerNotificationManager;
  /**
   * Entry i describes window i of the player; notification text, session queue entries and
   * currentSongList all read it by that index.
   */
  private ArrayList<SongItem> songItemsList;
  /**
   * Set only by the listener added for lists passed to startPlayer, on a track change or a seek;
   * it stays empty while the initial queue from onCreate plays.
   */
  private String songTitle = "";

  // Promoting to foreground keeps the service alive while playing in the background. When the
  // user dismisses the notification, the service stops itself; a new playlist's swap of the
  // notification does not stop it.
  private final PlayerNotificationManager.NotificationListener notificationListener =
      new PlayerNotificationManager.NotificationListener() {

        @Override
        public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
          // Called on every post whatever the value of ongoing, so the service remains in the
          // foreground even while playback is paused.
          startForeground(notificationId, notification);
        }

        @Override
        public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
          if (dismissedByUser) {
            stopSelf();
          }
        }
      };

  /**
   * Both branches call startPlayer, so each call builds a fresh player for songItems that starts
   * at startIndex and plays at once, and it returns that new player.
   */
  public SimpleExoPlayer getplayerInstance(ArrayList<SongItem> songItems, int startIndex) {
     if(player == null) {
       startPlayer(songItems, startIndex);
     }else {
       startPlayer(songItems, startIndex);
     }
    return player;
  }

  public SimpleExoPlayer getPlayer() {
    return player;
  }

  public SimpleExoPlayer getCurrentPlayerObject(){
    if(player==null)
      return null;
    else
      return player;
  }


  public String getTitleSongNowPlaying() {
    return songTitle;
  }

  /**
   * Returns the live list, not a copy; after startPlayer with a list, it is the very list the
   * caller passed in.
   */
  public ArrayList<SongItem> currentSongList(){
    if(songItemsList==null)
      return null;
    else
      return songItemsList;
  }

  /**
   * Window index in the current timeline, which is also the position of the playing item in
   * songItemsList.
   */
  public int currentIndexPosition (){
    return player.getCurrentWindowIndex();
  }

  /**
   * Takes Player.REPEAT_MODE_* values. This setting, like shuffle, belongs to the player object,
   * so it is lost when startPlayer builds a new player.
   */
  public void setRepeatMode(int repeatMode) {
    player.setRepeatMode(repeatMode);
  }
  public void setShuffleMode(boolean enabled) {
    player.setShuffleModeEnabled(enabled);
  }
  public int getRepeatMode() {
    return player.getRepeatMode();
  }
  public boolean getShuffleMode() {
    return player.getShuffleModeEnabled();
  }
  /**
   * Jumps to the start (0 ms) of window indexSeek, which must lie within the current queue.
   */
  public void seekToIndex(int indexSeek){
    player.seekTo(indexSeek, 0L);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Passing null selects the branch that loads the stored or default list and prepares it
    // paused; 0 starts at its first item.
    startPlayer(null, 0);
  }

  @Override
  public void onDestroy() {
    // The player is released first, and then the connector and the notification manager drop their
    // reference to it; the notification manager's setPlayer(null) also takes down the playback
    // notification.
    player.release();
    player = null;
    mediaSession.release();
    mediaSessionConnector.setPlayer(null);
    playerNotificationManager.setPlayer(null);
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // START_STICKY asks the system to recreate the service after it is killed; onCreate then
    // builds the initial queue again.
    return START_STICKY;
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return mBinder;
  }

  /**
   * Builds the whole playback stack for one queue. With null, it fills songItemsList from storage
   * or defaults and leaves playback paused; otherwise it tears down any existing stack and starts
   * songItems at once. startIx must be a valid index into the resulting list.
   */
  public void startPlayer(ArrayList<SongItem> songItems, int startIx) {

    // Reset first so the null branch fills an empty list; the other branch replaces it with the
    // caller's list.
    songItemsList = new ArrayList<>();

    if(songItems==null){
      player =
          new SimpleExoPlayer.Builder(
              /* context= */ this)
              .setTrackSelector(new DefaultTrackSelector(this))
              .build();

      // Both branches build the same chain: HTTP with the app's user agent and default timeouts,
      // under DefaultDataSourceFactory so file and content URIs work too, under the DownloadUtil
      // cache so bytes already cached are read locally.
      String userAgent = Util.getUserAgent(this, getString(R.string.app_name));
      // The HTTP source refuses redirects between http and https unless allowed, as it is here.
      DefaultHttpDataSource.Factory dataSourceFactory =
          new DefaultHttpDataSource.Factory()
              .setUserAgent(userAgent)
              .setConnectTimeoutMs(DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS)
              .setReadTimeoutMs(DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS)
              .setAllowCrossProtocolRedirects(true);

      DefaultDataSourceFactory defaultDataSourceFactory
          = new DefaultDataSourceFactory(this, null, dataSourceFactory);
      // FLAG_IGNORE_CACHE_ON_ERROR makes a failed cache read fall back to the upstream source
      // instead of failing playback.
      CacheDataSource.Factory cacheDataSourceFactory =
          new CacheDataSource.Factory()
              .setCache(DownloadUtil.getCache(this))
              .setUpstreamDataSourceFactory(defaultDataSourceFactory)
              .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

      // Source order: history if the query returns a list, else the initial content rows, else the
      // samples. A history list that is empty but not null gives an empty queue.
      List<History> historyList = DBHelper.getHistoryList();
      if(historyList==null){
        List<TrackItem> tcList = DBHelper.getInitialContentModel();
        if(tcList!=null && !tcList.isEmpty()) {
          for (TrackItem tctemp : tcList) {
            // Each item from the initial content gets the default drawable as its image, whatever
            // the row holds.
            SongItem songItem =
                new SongItem(
                    Uri.parse(tctemp.getDownloadLink()),
                    tctemp.getMediaId(), // Media Id
                    tctemp.getTrack(), // Track
                    tctemp.getArtist(), // Artist
                    "x", // Thumbnail image
                    Samples.getDefaultBitmapResource() // Fullsize image
                );
            songItemsList.add(songItem);
          }
        }else {
          // Each sample's drawable id goes in twice: as a string for the thumbnail and as the
          // image resource.
          for(Samples.Sample sampletmp : Samples.SAMPLES){
            songItemsList.add(new SongItem(sampletmp.uri,
                sampletmp.mediaId,
                sampletmp.title,
                sampletmp.description,
                String.valueOf(sampletmp.bitmapResource),
                sampletmp.bitmapResource ));
          }
        }

      }else {
        Log.e("ERRORDEBUG","value historylist = tidak null");
        for (History history : historyList) {
          // A history row's stored image id becomes only the thumbnail string; the image resource
          // passed is the default drawable.
          SongItem songItem =
              new SongItem(
                  Uri.parse(history.getUri()),
                  history.getMediaId(), // Media Id
                  history.getTitle(), // Track
                  history.getDescription(), // Artist
                  String.valueOf(history.getBitmapResource()), // Thumbnail image
                  Samples.getDefaultBitmapResource() // Fullsize image
              );
          songItemsList.add(songItem);
        }
      }


      // Prepares the queue without starting playback, so audio does not begin on its own when the
      // service is created.
      setupSourcesStart(cacheDataSourceFactory, songItemsList,startIx);

      // Named reference for the anonymous classes below, where this means the anonymous object
      // instead.
      final AudioPlayerService context = this;

      // Uses the same notification id and listener as any earlier manager, so the new notification
      // takes the old one's place.
      playerNotificationManager =
          new PlayerNotificationManager.Builder(
              /* context= */ this,
              C.PLAYBACK_NOTIFICATION_ID,
              C.PLAYBACK_CHANNEL_ID)
              .setChannelNameResourceId(R.string.playback_channel_name)
              .setNotificationListener(notificationListener)
              .setMediaDescriptionAdapter(
              new PlayerNotificationManager.MediaDescriptionAdapter() {
                @Override
                public String getCurrentContentTitle(Player player) {
                  return songItemsList.get(player.getCurrentWindowIndex()).getTitle();
                }

                @Nullable
                @Override
                public PendingIntent createCurrentContentIntent(Player player) {
                  // Tapping the notification opens MainActivity; requestCode 0 with
                  // FLAG_UPDATE_CURRENT reuses one pending intent.
                  Intent openPlayerIntent = new Intent(context, MainActivity.class);
                  return PendingIntent.getActivity(
                      /* context= */ context,
                      /* requestCode= */ 0,
                      openPlayerIntent,
                      PendingIntent.FLAG_UPDATE_CURRENT);
                }

                @Nullable
                @Override
                public String getCurrentContentText(Player player) {
                  return songItemsList.get(player.getCurrentWindowIndex()).getDescription();
                }

                @Nullable
                @Override
                public Bitmap getCurrentLargeIcon(
                    Player player, PlayerNotificationManager.BitmapCallback callback) {
                  // The bitmap is returned directly, so the asynchronous callback is never used.
                  return Samples.getBitmap(
                      /* context= */ context,
                      /* drawableResource= */ songItemsList.get(player.getCurrentWindowIndex()).getBitmapResource());
                }
              }).build();

      playerNotificationManager.setPlayer(player);

      // The session exposes the player to system media controls, and its token lets the
      // notification present itself as media playback for this session.
      mediaSession = new MediaSessionCompat(this, C.MEDIA_SESSION_TAG);
      mediaSession.setActive(true);

      playerNotificationManager.setMediaSessionToken(mediaSession.getSessionToken());

      mediaSessionConnector = new MediaSessionConnector(mediaSession);

      // TimelineQueueNavigator publishes the timeline as the session queue and handles skipping to
      // the next or previous item; entry i's description comes from item i.
      mediaSessionConnector.setQueueNavigator(
          new TimelineQueueNavigator(mediaSession) {
            @Override
            public MediaDescriptionCompat getMediaDescription(Player player, int windowIndex) {
              return Samples.getMediaDescriptionFromSongItem(context, songItemsList.get(windowIndex));
            }
          });

      mediaSessionConnector.setPlayer(player);
    }else {
      // Stores the caller's list itself, so later changes made to it by the caller show up in
      // titles and queue entries.
      songItemsList = songItems;
      // Tears down the previous stack before its fields are overwritten; otherwise the old player
      // would stay alive with nothing referring to it.
      if(player!=null){
        player.release();
        mediaSession.release();
        mediaSessionConnector.setPlayer(null);
        playerNotificationManager.setPlayer(null);
      }

      player =
          new SimpleExoPlayer.Builder(
              /* context= */ this)
              .setTrackSelector(new DefaultTrackSelector(this))
              .build();

      String userAgent = Util.getUserAgent(this, getString(R.string.app_name));
      DefaultHttpDataSource.Factory dataSourceFactory =
          new DefaultHttpDataSource.Factory()
              .setUserAgent(userAgent)
              .setConnectTimeoutMs(DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS)
              .setReadTimeoutMs(DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS)
              .setAllowCrossProtocolRedirects(true);

      DefaultDataSourceFactory defaultDataSourceFactory
          = new DefaultDataSourceFactory(this, null, dataSourceFactory);

      CacheDataSource.Factory cacheDataSourceFactory =
          new CacheDataSource.Factory()
              .setCache(DownloadUtil.getCache(this))
              .setUpstreamDataSourceFactory(defaultDataSourceFactory)
              .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

      // Unlike the initial queue, this one starts playing as soon as it is ready.
      setupSources(cacheDataSourceFactory, songItems,startIx);

      final AudioPlayerService context = this;

      playerNotificationManager =
          new PlayerNotificationManager.Builder(
              /* context= */ this,
              C.PLAYBACK_NOTIFICATION_ID,
              C.PLAYBACK_CHANNEL_ID)
              .setChannelNameResourceId(R.string.playback_channel_name)
              .setNotificationListener(notificationListener)
              .setMediaDescriptionAdapter(
              new PlayerNotificationManager.MediaDescriptionAdapter() {
                @Override
                public String getCurrentContentTitle(Player player) {
                  return songItems.get(player.getCurrentWindowIndex()).title;
                }

                @Nullable
                @Override
                public PendingIntent createCurrentContentIntent(Player player) {
                  Intent openPlayerIntent = new Intent(context, MainActivity.class);
                  return PendingIntent.getActivity(
                      /* context= */ context,
                      /* requestCode= */ 0,
                      openPlayerIntent,
                      PendingIntent.FLAG_UPDATE_CURRENT);
                }

                @Nullable
                @Override
                public String getCurrentContentText(Player player) {
                  return songItems.get(player.getCurrentWindowIndex()).description;
                }

                @Nullable
                @Override
                public Bitmap getCurrentLargeIcon(
                    Player player, PlayerNotificationManager.BitmapCallback callback) {
                  return Samples.getBitmap(
                      /* context= */ context,
                      /* drawableResource= */ songItems.get(player.getCurrentWindowIndex()).bitmapResource);
                }
              }).build();

      playerNotificationManager.setPlayer(player);

      mediaSession = new MediaSessionCompat(this, C.MEDIA_SESSION_TAG);
      mediaSession.setActive(true);

      playerNotificationManager.setMediaSessionToken(mediaSession.getSessionToken());

      mediaSessionConnector = new MediaSessionConnector(mediaSession);

      mediaSessionConnector.setQueueNavigator(
          new TimelineQueueNavigator(mediaSession) {
            @Override
            public MediaDescriptionCompat getMediaDescription(Player player, int windowIndex) {
              return Samples.getMediaDescriptionFromSongItem(context, songItems.get(windowIndex));
            }
          });

      mediaSessionConnector.setPlayer(player);

      // Keeps songTitle in step with the playing item; only this branch registers such a listener.
      player.addListener(new Player.Listener() {

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

        }

        @Override
        public void onTracksChanged(Tracks tracks) {
          // Fires when the playing item's tracks change, which includes advancing to the next song
          // on its own.
          songTitle = songItems.get(player.getCurrentWindowIndex()).title;
          Log.d("MAINDEBUG", "Playback track berganti dan nilainya = "+songTitle);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(PlaybackException error) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {
          // Only seeks are handled here; other transitions are left to onTracksChanged.
          if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            songTitle = songItems.get(player.getCurrentWindowIndex()).title;
            Log.d("MAINDEBUG", "Playback seek berganti nilainya = "+songTitle);
          }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }
      });
    }

  }

  /**
   * Wraps each item's URI in a progressive source over the cache-backed factory and adds them in
   * list order. Then it prepares the queue, seeks and sets the player to play when ready. An item
   * whose source cannot be created is logged and left out of the queue.
   */
  private void setupSources(CacheDataSource.Factory cacheDataSourceFactory, ArrayList<SongItem> songItems, int startIx) {

      concatenatingMediaSource = new ConcatenatingMediaSource();
      for (SongItem song: songItems) {
        try {
          ProgressiveMediaSource mediaSourcetmp =
              new ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                  .createMediaSource(MediaItem.fromUri(song.uri));
          concatenatingMediaSource.addMediaSource(mediaSourcetmp);
        }catch (Exception ex){
          Log.d("EXODEBUG","Error = "+ex.getLocalizedMessage());
        }
      }

      player.prepare(concatenatingMediaSource);
      // Starts at the beginning of window startIx, for example startIx 2 on a five-item list
      // begins at the third song at 0 ms.
      player.seekTo(startIx,0L);
      player.setPlayWhenReady(true);

  }


  /**
   * Does the same as setupSources but sets playWhenReady to false, so the queue waits paused until
   * a control starts it.
   */
  private void setupSourcesStart(CacheDataSource.Factory cacheDataSourceFactory, ArrayList<SongItem> songItems, int startIx) {

    concatenatingMediaSource = new ConcatenatingMediaSource();
    for (SongItem song: songItems) {
      try {
        ProgressiveMediaSource mediaSourcetmp =
            new ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                .createMediaSource(MediaItem.fromUri(song.uri));
        concatenatingMediaSource.addMediaSource(mediaSourcetmp);
      }catch (Exception ex){
        Log.d("EXODEBUG","Error = "+ex.getLocalizedMessage());
      }
    }

    player.prepare(concatenatingMediaSource);
    player.seekTo(startIx,0L);
    player.setPlayWhenReady(false);

  }

  /**
   * Passes a direct object reference, so it only serves clients in the same process.
   */
  public class LocalBinder extends Binder {
    public AudioPlayerService getService() {
      // Return this instance so clients can call public methods
      return AudioPlayerService.this;
    }
  }

  /**
   * Removes the source at indx from the live queue, so each later window moves down by one; indx
   * must be within the queue.
   */
  public void removeMediaPlaylistByIndex(int indx){
    concatenatingMediaSource.removeMediaSource(indx);
  }

}
