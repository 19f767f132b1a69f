/*
 * Inflates the fragment_call_log_new layout and returns it as the fragment's view, without
 * attaching it to the container and with no listeners, data or state of its own.
 */
package com.valbedor.slidetoanswer.callscreenos10.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbedor.slidetoanswer.callscreenos10.R;

public class FragmentCallLogNew extends Fragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_call_log_new, container, false);
        return rootView;
    }
}
