/*
 * Wraps one private SharedPreferences file that every screen and the service read and write. Each
 * setter commits with apply, so a later getter sees the new value at once while the disk write
 * finishes in the background. Keys are chosen by the callers, and the same key must be used for
 * writing and reading.
 */
package com.lorvitia.fullhdvideoplayer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SharedPreferences store that every screen and the service share. Each value is kept under
 * the key its caller passes; a value never stored reads as 0 or false.
 */
public class YourPreference {
    private SharedPreferences sharedPreferences;

    private YourPreference(Context context) {
        // All instances open the file "YourPreference" in private mode.
        sharedPreferences = context.getSharedPreferences("YourPreference", Context.MODE_PRIVATE);
    }

    /**
     * Android keeps one SharedPreferences object per name, so every instance reads and writes the
     * same values.
     */
    public static YourPreference getInstance(Context context) {
        // Builds a new wrapper on every call; no instance is cached.
        return new YourPreference(context);
    }

    /** Playback position in milliseconds. */
    public void set_cur_pos(String key, int cur_pos) {
        // Callers use the key "cur_pos".
        sharedPreferences.edit().putInt(key, cur_pos).apply();
    }

    public int get_cur_pos(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    /** Row of the video query. */
    public void set_position(String key, int position) {
        // Callers use the key "file_pos".
        sharedPreferences.edit().putInt(key, position).apply();
    }

    public int get_position(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    /** Number of videos the list showed. */
    public void set_count(String key, int count) {
        sharedPreferences.edit().putInt(key, count).apply();
    }

    public int get_count(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    /** Whether audio mode is on. */
    public void set_audio_player(String key, boolean audio_player) {
        sharedPreferences.edit().putBoolean(key, audio_player).apply();
    }

    public boolean get_audio_player(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void set_play(String key, boolean play) {
        sharedPreferences.edit().putBoolean(key, play).apply();
    }

    /** The player's full-screen mode. */
    public void set_full_screen(String key, boolean full_screen) {
        sharedPreferences.edit().putBoolean(key, full_screen).apply();
    }

    public boolean get_full_screen(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    /** Whether the video timer is on. */
    public void set_switch(String key, boolean on) {
        sharedPreferences.edit().putBoolean(key, on).apply();
    }

    public boolean get_switch(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    /** Video timer in seconds. */
    public void set_timer(String key, int seconds) {
        sharedPreferences.edit().putInt(key, seconds).apply();
    }

    public int get_timer(String key) {
        return sharedPreferences.getInt(key, 0);
    }
}
