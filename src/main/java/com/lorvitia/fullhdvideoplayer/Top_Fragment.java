/*
 * Home screen fragment with a single button that asks the host activity to show the video list.
 * The host must implement FragmenetCommunicator, because the click casts getActivity() to that
 * type.
 */
package com.lorvitia.fullhdvideoplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Start screen: one button that asks the activity for the video list.
 */
public class Top_Fragment extends Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.top_fragment, container, false);
        view.findViewById(R.id.list_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmenetCommunicator) getActivity()).to_list_fragmnt();
            }
        });
        return view;
    }
}
