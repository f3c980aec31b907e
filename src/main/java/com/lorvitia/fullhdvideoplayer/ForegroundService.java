/*
 * Plays a device video's audio in the background as a foreground service with a custom
 * notification that has play/pause, next and close buttons. onCreate loads every external
 * MediaStore video into a static cursor, and onStartCommand dispatches on the intent action: start
 * builds a player at a saved file index and position, play toggles it, next advances the index
 * stored in YourPreference, and stop tears the service down. The player, cursor and registered
 * UpdateController are public static fields. Every lookup moves the cursor to its row before
 * reading, because the cursor is left wherever the last lookup put it.
 */
package com.lorvitia.fullhdvideoplayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

public class ForegroundService extends Service {

    public static final String LOG_TAG = "mynotification";
    /**
     * Null until setMediaPlayer runs and again after resetPlayer; showNotification and
     * play_pause_not call it without a null check, so a player must exist when they run.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Row positions in this cursor are the file indices used throughout, such as the saved
     * "file_pos"; it is closed in onDestroy.
     */
    public static Cursor videoCursor;
    /**
     * Scratch value that each lookup overwrites with the column it is about to read.
     */
    public static int videoColumnIndex;
    public static boolean IS_SERVICE_RUNNING = false;
    /**
     * Set by update_fnc; send_data, hide_main_cont and play_pause_not call it directly, so a
     * controller must be registered before the next, play or stop actions arrive.
     */
    public static UpdateController updateController;
    Drawer drawer;
    public static boolean check = false;
    public static RemoteViews views;

    YourPreference yourPreference;
    Notification status;
    TextView title;
    public ForegroundService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        yourPreference=YourPreference.getInstance(this);
        String[] videoProjection = {MediaStore.Video.Media._ID,MediaStore.Video.Media.DATA,MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.TITLE};
        // With no selection and no sort order, the query returns every external video in the
        // provider's default order.
        videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, null, null, null);
    }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            if (intent.getAction().equals("com.marothiatechs.foregroundservice.action.startforeground")) {//Strting The Player For The First Time..
                if(intent.getExtras()!=null) {
                    // Bundle.getInt returns 0 for a missing key, so an absent extra starts the
                    // first file from its beginning.
                    int cur_pos = intent.getExtras().getInt("cur_pos");
                    int cur_file = intent.getExtras().getInt("cur_file");
                    setMediaPlayer(cur_file, cur_pos);
                    // A restart (Drawer.next_file) runs the stopped instance's onDestroy first,
                    // which turns audio mode off: a new start turns it back on.
                    yourPreference.set_audio_player("audio_status",true);
                    Log.d("currrrrrr", String.valueOf(cur_file));
                }
                showNotification();
            }

            else if (intent.getAction().equals("com.marothiatechs.foregroundservice.action.play")) {//Play/Pause Button On The Notification Clicked
                Log.i(LOG_TAG, "Clicked Play");
                play_pause_not();
                showNotification();
            }
               else if (intent.getAction().equals("com.marothiatechs.foregroundservice.action.next")) {//Next Button On The Notification Clicked
                    int cur_file=yourPreference.get_position("file_pos");
                    // Clearing the saved position means a later resume of the new file starts at 0
                    // ms instead of the old file's offset.
                    yourPreference.set_cur_pos("cur_pos",0);
                    get_file_name(cur_file);
                    next_file();
                    // Runs even when next_file only shows the end-of-list toast, in which case it
                    // reports the unchanged current file.
                    send_data();
                    Log.i(LOG_TAG, "Clicked Next");
            }
             else if (intent.getAction().equals("com.marothiatechs.foregroundservice.action.stopforeground")) {//Close Button On The Notification Clicked
                     // The controller is told to hide first, while the service still exists;
                     // stopSelf then leads to onDestroy, which releases the player and closes the
                     // cursor.
                     hide_main_cont();
                    stopForeground(true);
                    stopSelf();
            }
        // The system does not recreate the service after killing it, so playback does not resume
        // on its own.
        return START_NOT_STICKY;
    }

    public void start_notification(){

    }

    private void updateNotification() {

    }

    /**
     * Rebuilds the whole RemoteViews on each call, so the play icon, title and thumbnail always
     * match the current player state and saved "file_pos".
     */
    public void showNotification() {
        // Using RemoteViews to bind custom layouts into Notification
         views = new RemoteViews(getPackageName(), R.layout.status_bar);
         views.setViewVisibility(R.id.status_bar_album_art,View.VISIBLE);


        // Main activity intent
        Intent notificationIntent = new Intent(this, Drawer.class);
        notificationIntent.setAction("com.marothiatechs.foregroundservice.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);


        // Play intent
        Intent playIntent = new Intent(this, ForegroundService.class);
        playIntent.setAction("com.marothiatechs.foregroundservice.action.play");
        // All three service PendingIntents share request code 0 but stay distinct because their
        // actions differ, and actions take part in intent matching.
        PendingIntent pplayIntent = PendingIntent.getService(this, 0, playIntent, 0);

        // Next intent
        Intent nextIntent = new Intent(this, ForegroundService.class);
        nextIntent.setAction("com.marothiatechs.foregroundservice.action.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0, nextIntent, 0);

        // Close(Stop) intent
        Intent closeIntent = new Intent(this, ForegroundService.class);
        closeIntent.setAction("com.marothiatechs.foregroundservice.action.stopforeground");
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0, closeIntent, 0);

        // Attach intents to the views
        views.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        views.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        views.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

        // set album art
        Bitmap bitmap= get_thumb();
        views.setImageViewBitmap(R.id.status_bar_album_art,bitmap);

        // The button shows pause while playing, so a tap sends the play action, which pauses.
        if(mediaPlayer.isPlaying()) {
            views.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
        }
        else{
            views.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
        }
        int cur_file=yourPreference.get_position("file_pos");
        String file_title=get_file_name(cur_file);
        views.setTextViewText(R.id.status_bar_track_name,file_title);
        status = new Notification.Builder(this).build();
        status.contentView = views;
        status.flags = Notification.FLAG_ONGOING_EVENT;
        status.icon = R.drawable.ic_launcher;
        status.contentIntent = pendingIntent;
        // Reusing id 101 on every call replaces the existing notification instead of adding
        // another.
        startForeground(101, status);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released before the cursor is closed, and "audio_status" is cleared so the
        // rest of the app sees audio mode as off.
        resetPlayer();
        videoCursor.close();
        yourPreference=YourPreference.getInstance(this);
        yourPreference.set_audio_player("audio_status",false);
    }

    //-------------------------------------------------MEDIA PLAYER FUNCTIONS------------------------------------------------------------------------------------------------

    public static  void setMediaPlayer(int cur_file, int cur_pos) {
        // Prepares synchronously and seeks only after start, so playback resumes at cur_pos
        // milliseconds. A file that can't be opened or prepared leaves the new player unstarted.
        mediaPlayer = new MediaPlayer();
        // get_path also moves the shared cursor to the row cur_file.
        String file_name=get_path(cur_file);
        try {
            mediaPlayer.setDataSource(file_name);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mediaPlayer.start();
        mediaPlayer.seekTo(cur_pos);
    }

    /**
     * Does nothing when no player exists; nulling the field afterwards lets a second call do
     * nothing as well.
     */
    public static void resetPlayer() {
        if(mediaPlayer != null)
        {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Moves the cursor to row file_pos and returns that row's DATA column, which setMediaPlayer
     * uses as the data source path.
     */
    public static String  get_path(int file_pos){
        videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        videoCursor.moveToPosition(file_pos);
        return videoCursor.getString(videoColumnIndex);
    }

    /**
     * Same cursor walk as get_path, but it reads the TITLE column shown in the notification and
     * sent to the controller.
     */
    public static String get_file_name(int cur_file){
        int title_colmn=videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
        videoCursor.moveToPosition(cur_file);
        return videoCursor.getString(title_colmn);
    }

    /**
     * MediaPlayer reports the current position in milliseconds.
     */
    public static int get_cur_t(){
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * The bound comes from the stored "count", not the cursor's row count; with file_pos 3 and
     * count 5, 4 < 5 so file 4 starts at 0 ms, while at file_pos 4 the check is 5 < 5 and only a
     * toast is shown.
     */
    public void next_file(){
        if(yourPreference.get_position("file_pos")+1<yourPreference.get_count("count")) {
            int cur_file = yourPreference.get_position("file_pos");
            int new_pos = cur_file + 1;
            // The old player is released before a new one is created, so two players never exist
            // at once.
            resetPlayer();
            setMediaPlayer(new_pos, 0);
            yourPreference.set_position("file_pos", new_pos);
            showNotification();
        }
        else{
            Toast.makeText(ForegroundService.this,"No More Vid Files",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Looks up the current file's MediaStore _ID and asks MediaStore for its MINI_KIND thumbnail.
     */
    public Bitmap get_thumb()
    {   int cur_file=yourPreference.get_position("file_pos");
        videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        videoCursor.moveToPosition(cur_file);
        long video_id = videoCursor.getLong(videoColumnIndex);
        return MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), video_id, MediaStore.Video.Thumbnails.MINI_KIND, null);

    }

    /**
     * Only one controller is kept; a later call replaces the earlier one.
     */
    public static void update_fnc(UpdateController up_con){
         updateController=up_con;
    }

    /**
     * Reports the title and MediaStore _ID of the saved "file_pos" file, so the receiver can load
     * its own thumbnail.
     */
    public void send_data(){
        int cur_file = yourPreference.get_position("file_pos");
        String file_title=get_file_name(cur_file);
        updateController.callback_name(file_title);
        long thumb_id=get_thumb_id(cur_file);
        updateController.call_back_thumb_id(thumb_id);
    }

    public long get_thumb_id(int file_pos){
        videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        videoCursor.moveToPosition(file_pos);
        return videoCursor.getLong(videoColumnIndex);
    }
    public void hide_main_cont(){
        updateController.hide_cont();
    }


    /**
     * Toggles playback and tells the controller the new state; the caller redraws the notification
     * afterwards so its icon follows the change.
     */
    public void play_pause_not(){
        if(mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            updateController.set_pause();
        }
        else{
            mediaPlayer.start();
            updateController.set_play();
        }

    }


}
