/*
 * Fills a list with one row per Song: the title, and the duration in minutes and seconds. The list
 * is the caller's own object and is never copied, so changes to it show on the next redraw.
 */
package com.lorvitia.fullhdvideoplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * One row per Song: its title, and its duration as mm:ss.
 */
public class SongAdapter extends BaseAdapter {
    private ArrayList<Song> songs;
    private LayoutInflater songInf;

    public SongAdapter(Context c, ArrayList<Song> theSongs) {
        songs = theSongs;
        songInf = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The Song's own ID, not the row position.
        return songs.get(position).getID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new one is inflated only when none is offered.
        View songLay = convertView != null ? convertView : songInf.inflate(R.layout.song, parent, false);
        Song currSong = songs.get(position);
        long dur = currSong.get_dur();
        ((TextView) songLay.findViewById(R.id.song_title)).setText(currSong.getTitle());
        // For example, 125000 ms gives "02:05"; minutes are not wrapped into hours.
        ((TextView) songLay.findViewById(R.id.song_dur)).setText(String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(dur),
                TimeUnit.MILLISECONDS.toSeconds(dur) % 60));
        return songLay;
    }
}
