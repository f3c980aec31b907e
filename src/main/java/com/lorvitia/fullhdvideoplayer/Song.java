/*
 * Plain value holder for a media item's id, title and duration, all set once in the constructor.
 */
package com.lorvitia.fullhdvideoplayer;

public class Song {

    private long id;
    private String title;
    private long file_dur;


    public Song(long songID, String songTitle,long dur) {
        id=songID;
        title=songTitle;
        file_dur=dur;
    }
    public long getID(){return id;}
    public String getTitle(){return title;}
    public long get_dur(){return file_dur;}
}
