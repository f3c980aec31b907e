/*
 * Runs a drawer screen that swaps fragments in a content frame, shows AdMob interstitials and
 * keeps a small audio bar in step with ForegroundService playback. onResume reads the shared
 * YourPreference flags. When "audio_status" is true it shows the bar, hands this activity to the
 * service, loads the current file's title and thumbnail from MediaStore at index "file_pos", and
 * starts a one-second timer for progress and time. The bar's buttons pause or resume the player,
 * or restart the service on the next index. Tapping the bar saves the position, stops the service
 * and opens MainActivity. The fragments and the service call back through the overridden interface
 * methods, and check_fragment lets Back return from the list to the top fragment.
 */
package com.lorvitia.fullhdvideoplayer;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Drawer extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,FragmenetCommunicator,UpdateController{
    TextView time_txt;
    ProgressDialog progressDialog;
    LinearLayout touch_layout;
    LinearLayout aud_cont_layout;
    ImageView image_title;
    ImageView play_pause_btn;
    /**
     * Reassigned by managedQuery in next_file and onResume, so the activity, not this code, closes
     * each cursor.
     */
    private Cursor videoCursor;
    TextView file_name_txt;
    private int videoColumnIndex;
     /**
      * Never assigned in this class; the fragments reach resetPlayer and IS_SERVICE_RUNNING as
      * static members of ForegroundService.
      */
     ForegroundService foregroundService;
    Button fire;
    ImageView next_file_btn;
    Intent service;
    /**
     * Last position in milliseconds read by the timer; while mediaPlayer is null it keeps its old
     * value, so the time text stays on the last reading.
     */
    int cur_poss = 0;
    /**
     * Created by update_cur_time and cancelled in onPause and when the bar is tapped.
     */
    Timer timer;
    InterstitialAd mInterstitialAd;
    YourPreference yourPreference;
    /**
     * Mirrors whether the player was last started or paused here, and is saved under "play".
     */
    boolean check_play =false;
    RoundCornerProgressBar progress1;
    String file_title;
    /**
     * 0 while Top_Fragment fills the frame, 1 after to_list_fragmnt shows First_Fragment;
     * onBackPressed branches on it.
     */
    int check_fragment=0;

    /**
     * Columns for the managedQuery calls; only _ID and TITLE are read back.
     */
    String[] videoProjection = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.TITLE};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The ad object must exist before displaySelectedScreen below, because that method calls
        // isLoaded on it.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intertitialads));
        // An interstitial is shown once per load, so a new one is requested as soon as the shown
        // one closes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // Code to be executed when the interstitial ad is closed.
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

            /*ad mob end*/

            /*progress1 bar*/

        progress1 = findViewById(R.id.progress_1);
        progress1.setProgressColor(Color.parseColor("#238ac6"));
        progress1.setProgressBackgroundColor(Color.parseColor("#0f364d"));
        progress1.setRadius(0);
        // Max 100 matches the percentage that update_cur_time passes to setProgress.
        progress1.setMax(100);
            /*progress1 bar*/
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Syncs the hamburger icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Puts Top_Fragment in the frame at start and resets check_fragment to 0.
        displaySelectedScreen(R.id.nav_menu1);

        aud_cont_layout=findViewById(R.id.aud_cont_layout);
        file_name_txt=findViewById(R.id.file_name_txt);
        image_title=findViewById(R.id.image_title);
        time_txt=findViewById(R.id.time_txt);
        play_pause_btn=findViewById(R.id.play_pause_btn);
        next_file_btn=findViewById(R.id.next_file_btn);
        touch_layout=findViewById(R.id.touch_layout);

        play_pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play_pause_cont();

            }
        });

        next_file_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next_file();
            }
        });

        touch_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service's current position is saved under "cur_pos" before resetPlayer runs
                // on the next lines.
                yourPreference.set_cur_pos("cur_pos", foregroundService.get_cur_t());

                if (timer != null) {
                    timer.cancel();
                }
                foregroundService.resetPlayer();

                service = new Intent(Drawer.this, ForegroundService.class);
                // The service is stopped only when the flag says it runs, and the flag is cleared
                // here too.
                if (foregroundService.IS_SERVICE_RUNNING) {
                    stopService(service);
                    foregroundService.IS_SERVICE_RUNNING = false;

                }

                // With "audio_status" false, the next onResume hides the audio bar.
                yourPreference.set_audio_player("audio_status",false);
                Intent player_intent = new Intent(Drawer.this, MainActivity.class);

                startActivity(player_intent);

            }

        });

    }

    @Override
    public void onBackPressed() {
        // Three cases in order: an open drawer is closed; with the list shown, Top_Fragment is put
        // back and check_fragment reset; otherwise the default Back runs.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (check_fragment==1){
            Fragment fragment = new Top_Fragment();
            if (fragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, fragment);
                    ft.commit();
                check_fragment=0;
            }

        }else if(check_fragment==0) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.drawer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

            // The settings action opens the same SettingsTimer screen as nav_menu4.
            Intent settings = new Intent(this, SettingsTimer.class);
            startActivity(settings);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // All drawer items go through displaySelectedScreen, which also closes the drawer.
        displaySelectedScreen(id);


        return true;
    }

    /**
     * Only nav_menu1 builds a fragment. nav_menu2 and nav_menu3 run the same store-opening code,
     * and nav_menu4 opens SettingsTimer and then shows a loaded interstitial. An id that matches
     * no case only closes the drawer.
     */
    private void displaySelectedScreen(int itemId) {

        //creating fragment object
        Fragment fragment = null;
        Intent set_int;

        //initializing the fragment object which is selected
        switch (itemId) {
            case R.id.nav_menu1:
                fragment = new Top_Fragment();
                check_fragment=0;
                break;
            case R.id.nav_menu2:
                // Tries the store app's market: scheme first and falls back to the web listing
                // when no app can handle it.
                Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store out of this back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.nav_menu3:
                uri = Uri.parse("market://details?id=" + this.getPackageName());
                goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.nav_menu4:
                set_int = new Intent(this, SettingsTimer.class);
                startActivity(set_int);
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;
        }



        //replacing the fragment
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.commit();
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

        }


        // Runs for every id, including the store and settings items that leave the frame
        // unchanged.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }
    /**
     * Does nothing while mediaPlayer is null. The icon always shows the next action, so pausing
     * shows the play icon, and the new state is persisted under "play".
     */
    public void play_pause_cont() {
        if (foregroundService.mediaPlayer != null) {
            if (foregroundService.mediaPlayer.isPlaying()) {
                foregroundService.mediaPlayer.pause();
                play_pause_btn.setImageResource(R.drawable.ic_media_play);
                check_play=false;
                yourPreference.set_play("play",check_play);
            } else {
                foregroundService.mediaPlayer.start();
                play_pause_btn.setImageResource(R.drawable.ic_media_pause);
                check_play=true;
                yourPreference.set_play("play",check_play);
            }
        }
    }

    /**
     * The guard needs the next index to stay below the stored "count", which First_Fragment sets
     * to the MediaStore row count. For example, with count 5, file_pos 3 moves to 4, while
     * file_pos 4 gives 5, which is not below 5, so the toast shows. On success it resets the
     * player, stores the new index with position 0, restarts the service and refreshes the bar's
     * title and thumbnail.
     */
    public void next_file() {

        if (yourPreference.get_position("file_pos")+1 < yourPreference.get_count("count")) {


            int cur_file = yourPreference.get_position("file_pos");
            int new_pos = cur_file + 1;

            foregroundService.resetPlayer();

            yourPreference.set_position("file_pos", new_pos);
            yourPreference.set_cur_pos("cur_pos",0);
             service = new Intent(Drawer.this, ForegroundService.class);



            if (foregroundService.IS_SERVICE_RUNNING) {
                stopService(service);
                foregroundService.IS_SERVICE_RUNNING = false;

            }

            // After the block above the flag is false, so this start runs whenever the guard
            // passed.
            if (!foregroundService.IS_SERVICE_RUNNING) {
                service.setAction("com.marothiatechs.foregroundservice.action.startforeground");
                foregroundService.IS_SERVICE_RUNNING = true;
                Bundle bundle = new Bundle();
                // The extras tell the service to start file new_pos from position 0, matching the
                // values just saved in YourPreference.
                bundle.putInt("cur_pos", 0);
                bundle.putInt("cur_file", new_pos);
                service.putExtras(bundle);

                startService(service);
            }
            // Uses no sort order, like the list query in First_Fragment, so index new_pos is
            // expected to name the same row the list showed.
            videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, null, null, null);
            videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int title_colmn = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);

            videoCursor.moveToPosition(new_pos);
            long video_id = videoCursor.getLong(videoColumnIndex);
            // This local file_title shadows the field, so the field keeps the value set in
            // onResume.
            String file_title = videoCursor.getString(title_colmn);

            // MICRO_KIND asks MediaStore for the small square thumbnail used in the bar.
            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().
                    getContentResolver(), video_id,
                    MediaStore.Video.Thumbnails.MICRO_KIND, null);
            image_title.setImageBitmap(bitmap);
            file_name_txt.setText(file_title);

        } else {
            Toast.makeText(this, "No More Vid Files", Toast.LENGTH_SHORT).show();
        }

    }

    @Override

    public void callback_name(String file_name) {
        file_name_txt.setText(file_name);
    }

    @Override
    public void call_back_thumb_id(long thumb_id) {
        // The service passes a MediaStore video id, and get_thumb turns it into the bar's micro
        // thumbnail.
        Bitmap vid_thumb = get_thumb(thumb_id);
        image_title.setImageBitmap(vid_thumb);
    }

    @Override
    public void set_pause() {
        // Called back when playback pauses, so the icon offers play again.
        play_pause_btn.setImageResource(R.drawable.ic_media_play);
    }
    @Override
    public void set_play() {
        play_pause_btn.setImageResource(R.drawable.ic_media_pause);
    }

    @Override
    public void hide_cont(){
        // Hides the bar without touching "audio_status", so the next onResume decides again.
        aud_cont_layout.setVisibility(View.GONE);
    }

    public Bitmap get_thumb(long video_id) {
        return MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().
                        getContentResolver(), video_id,
                MediaStore.Video.Thumbnails.MICRO_KIND, null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // yourPreference is first set here, and the click handlers built in onCreate rely on it
        // being set by the time they run.
        yourPreference = YourPreference.getInstance(this);

        boolean check_audio = yourPreference.get_audio_player("audio_status");

        Log.d("getcurpos", String.valueOf(yourPreference.get_position("file_pos")));
        if (check_audio) {

            aud_cont_layout.setVisibility(View.VISIBLE);

            foregroundService.check=false;
            // Passes this activity as the UpdateController whose callbacks set the name, thumbnail
            // and play icon.
            foregroundService.update_fnc(this);

            int cur_file=yourPreference.get_position("file_pos");

            videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, null, null, null);
            videoColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int title_colmn = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);

            // Indexes the unsorted MediaStore result by the stored list position, the same mapping
            // next_file uses.
            videoCursor.moveToPosition(cur_file);
            long video_id = videoCursor.getLong(videoColumnIndex);
            file_title = videoCursor.getString(title_colmn);
            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().
                    getContentResolver(), video_id,
                    MediaStore.Video.Thumbnails.MICRO_KIND, null);
            image_title.setImageBitmap(bitmap);
            file_name_txt.setText(file_title);
            // The pause icon is shown on entry; set_pause and set_play callbacks change it
            // afterwards.
            play_pause_btn.setImageResource(R.drawable.ic_media_pause);

            // onPause cancels the timer, so each resume with audio on starts one fresh timer.
            update_cur_time();

        }else if (!check_audio){
            aud_cont_layout.setVisibility(View.GONE);

        }


    }
    /**
     * Stops the bar's timer; onResume starts a new one while audio mode is on.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Schedules a task at once and then every 1000 ms on the Timer thread. Each tick posts to the
     * UI thread, because it changes views.
     */
    public void update_cur_time(){

        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                // The inner TimerTask is used only as the Runnable for runOnUiThread.
                Drawer.this.runOnUiThread(new TimerTask() {
                    public void run() {
                        if (foregroundService.mediaPlayer != null) {


                            cur_poss = foregroundService.get_cur_t();

                            // Multiplying by 1f forces float division; with ints, any position
                            // before the end would give 0. Example: 30000 ms of 120000 ms gives
                            // 25.0, shown as 25.
                            float per=((1f * foregroundService.get_cur_t())/foregroundService.mediaPlayer.getDuration())*100;
                            progress1.setProgress((int) per);
                            Log.d("adasdasdasdadsa", String.valueOf(per));
                            Log.d("adasdasdasdadsa", String.valueOf(foregroundService.mediaPlayer.getDuration()+"com"));
                            Log.d("adasdasdasdadsa", String.valueOf(foregroundService.get_cur_t())+"cur");


                        }
                        // Formats minutes:seconds with a trailing space. 125000 ms gives 2 minutes
                        // and 125-120=5 seconds, "02:05 "; minutes are not capped, so 3700000 ms
                        // gives "61:40 ".
                        time_txt.setText(String.format("%02d:%02d ",
                                TimeUnit.MILLISECONDS.toMinutes(cur_poss),
                                TimeUnit.MILLISECONDS.toSeconds(cur_poss) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(cur_poss))));
                    }
                });
            }
        },0,1000);
    }

    @Override
    public void to_list_fragmnt() {
        // Set before the swap so Back goes from the list to Top_Fragment; unlike
        // displaySelectedScreen, no interstitial is shown here.
        check_fragment=1;
        Fragment fragment = new First_Fragment();
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            ft.commit();

        }
    }



    private void requestNewInterstitial() {
        // Called at start and after every close; the builder adds a test device id to each
        // request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
}
