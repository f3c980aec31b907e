/*
 * Callbacks the foreground service uses to report title, thumbnail id, closing and play/pause
 * changes.
 */
package com.lorvitia.fullhdvideoplayer;

public interface UpdateController {
    public void callback_name(String name);
    public void call_back_thumb_id(long id);
    public void hide_cont();
    public void set_play();
    public void set_pause();
}
