/*
 * Lists the device's videos in a framework Fragment (android.app.Fragment). onCreateView queries
 * MediaStore on the calling thread, fills song_list and binds it to a SongAdapter. A tap stops the
 * foreground service and resets its player, then saves the tapped index with position 0 and audio
 * mode off, and opens MainActivity to play it.
 */
package com.lorvitia.fullhdvideoplayer;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class FirstFragment extends Fragment {
    ArrayList<Song> song_list;
    Intent service;

    ListView listView;
    View view;
    YourPreference yourPreference;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_first, container,
                false);
        yourPreference = YourPreference.getInstance(getActivity());


        listView = view.findViewById(R.id.song_list);
        // A new list for each view creation, so a recreated view does not repeat entries.
        song_list = new ArrayList<Song>();

        // The query finishes before the adapter is made, so the list is complete when first shown.
        getSongsList();



        SongAdapter songAdt = new SongAdapter(getActivity(), song_list);
        listView.setAdapter(songAdt);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id){


                Drawer drawer=new Drawer();
                if(drawer.timer!=null) {
                    drawer.timer.cancel();
                }
                // Resets the player before the service stop below, and before MainActivity starts.
                ForegroundService.resetPlayer();

                service = new Intent(getActivity(), ForegroundService.class);
                if (ForegroundService.IS_SERVICE_RUNNING) {
                    getActivity().stopService(service);
                    ForegroundService.IS_SERVICE_RUNNING = false;

                }

                // With "audio_status" false, Drawer hides its audio bar on the next onResume.
                yourPreference.set_audio_player("audio_status",false);
                Intent player_intent=new Intent(getActivity(),MainActivity.class);

                // The list row index is saved as the file index; Drawer reads it back as a row
                // position in an unsorted MediaStore query.
                yourPreference.set_position("file_pos",position);
                yourPreference.set_cur_pos("cur_pos",0);

                startActivity(player_intent);
            }
        });





        return view;
    }
    /**
     * Adds a Song for each video and logs its DATA path under "songpath". A null or empty cursor
     * adds nothing.
     */
    public void getSongsList(){
        ContentResolver video_resolver = getActivity().getContentResolver();
        Uri video_uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // A null projection returns all columns, which is why DURATION can be read below without
        // being listed.
        Cursor video_cursor = video_resolver.query(video_uri, null, null, null, null);
        if(video_cursor != null && video_cursor.moveToFirst()){
            //get columns
            int id_colmn = video_cursor.getColumnIndex
                    (MediaStore.Video.Media._ID);
            int title_colmn = video_cursor.getColumnIndex
                    (MediaStore.Video.Media.TITLE);
            int path_colmn = video_cursor.getColumnIndex
                    (MediaStore.Video.Media.DATA);

            // add each video and log its path
            do {

                long thisId = video_cursor.getLong(id_colmn);
                String thisTitle = video_cursor.getString(title_colmn);
                String thisPath = video_cursor.getString(path_colmn);

                Log.d("songpath",thisPath);
                // The DURATION column index is looked up again on every row, while the other
                // columns are looked up once above.
                song_list.add(new Song(thisId, thisTitle, video_cursor.getLong(video_cursor.getColumnIndex(MediaStore.Video.Media.DURATION))));
            }
            while (video_cursor.moveToNext());
        }
        if (video_cursor != null) {
            video_cursor.close();
        }
    }
}
