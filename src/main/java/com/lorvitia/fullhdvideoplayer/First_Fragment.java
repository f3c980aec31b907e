/*
 * Lists the device's videos in a support Fragment with a banner ad. The MediaStore query runs in
 * List_Task off the UI thread. onPreExecute creates song_list and shows a progress dialog,
 * doInBackground fills the list and stores the row count, and onPostExecute binds a SongAdapter
 * and closes the dialog. A tap stops the foreground service and resets its player, saves the
 * tapped index with position 0 and audio and full-screen modes off, and opens MainActivity.
 */
package com.lorvitia.fullhdvideoplayer;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class First_Fragment extends Fragment {
    ArrayList<Song> song_list;
    Intent service;
    ListView listView;
    View view;
    YourPreference yourPreference;
    /**
     * Created in onPreExecute and dismissed both in onPostExecute and in onDestroyView.
     */
    ProgressDialog pd;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.first_fragement, container,
                false);

        // The ads SDK is initialised with the banner id string before the banner loads its
        // request.
        MobileAds.initialize(getContext(),getResources().getString(R.string.banner_adid));

        AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        yourPreference = YourPreference.getInstance(getActivity());


        listView = view.findViewById(R.id.song_list);



        List_Task list_task=new List_Task();
        // execute() runs onPreExecute at once on this thread, so pd exists before onDestroyView
        // can run.
        list_task.execute();




        // The listener is set before any rows exist; taps can only arrive once onPostExecute has
        // set the adapter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {


                Drawer drawer = new Drawer();
                if (drawer.timer != null) {
                    drawer.timer.cancel();
                }
                ForegroundService.resetPlayer();

                service = new Intent(getActivity(), ForegroundService.class);
                if (ForegroundService.IS_SERVICE_RUNNING) {
                    getActivity().stopService(service);
                    ForegroundService.IS_SERVICE_RUNNING = false;

                }

                yourPreference.set_audio_player("audio_status", false);
                Intent player_intent = new Intent(getActivity(), MainActivity.class);

                yourPreference.set_position("file_pos", position);
                yourPreference.set_cur_pos("cur_pos", 0);
                // Also clears "screen", which FirstFragment does not do.
                yourPreference.set_full_screen("screen",false);

                startActivity(player_intent);
            }
        });


        return view;
    }

    /**
     * Called from doInBackground, so the query runs off the UI thread and appends to the list made
     * in onPreExecute.
     */
    public void getSongsList() {
        ContentResolver video_resolver = getActivity().getContentResolver();
        Uri video_uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor video_cursor = video_resolver.query(video_uri, null, null, null, null);
        if (video_cursor != null && video_cursor.moveToFirst()) {
            //get columns
            int id_colmn = video_cursor.getColumnIndex
                    (MediaStore.Video.Media._ID);
            int title_colmn = video_cursor.getColumnIndex
                    (MediaStore.Video.Media.TITLE);

            int dur_comn = video_cursor.getColumnIndex
                    (MediaStore.Video.Media.DURATION);

            //add songs to list
            do {

                long thisId = video_cursor.getLong(id_colmn);
                String thisTitle = video_cursor.getString(title_colmn);
                long dur = video_cursor.getLong(dur_comn);
                // The same total is stored once per row; with no rows this block is skipped and
                // any earlier "count" stays. Drawer.next_file uses it as the upper bound.
                int count = video_cursor.getCount();
                yourPreference.set_count("count", count);
                Log.d("countingfilenumbers", String.valueOf(count));


                // Rows are added in cursor order, and that order sets the positions later saved as
                // "file_pos".
                song_list.add(new Song(thisId, thisTitle, dur));
            }
            while (video_cursor.moveToNext());
        }
        if (video_cursor != null) {
            video_cursor.close();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pd.dismiss();
    }
    /**
     * An inner class, so it reaches song_list, listView and pd of the enclosing fragment.
     */
    class List_Task extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... params) {
            getSongsList();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after the query and dismisses the dialog opened in
            // onPreExecute. Once the fragment has left its activity, onDestroyView has closed it.
            if (getActivity() == null) {
                return;
            }
            SongAdapter songAdt = new SongAdapter(getActivity(), song_list);
            listView.setAdapter(songAdt);
            pd.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // The list is made here on the UI thread before doInBackground starts filling it.
            song_list = new ArrayList<Song>();

            pd=new ProgressDialog(getActivity());
            pd.setTitle("Loading Vid Files");
            pd.show();
        }
    }
}
