/*
 * Callback interface with one argumentless method, to_list_fragmnt, returning nothing.
 */
package com.lorvitia.fullhdvideoplayer;

public interface FragmenetCommunicator {
    public void to_list_fragmnt();
}
