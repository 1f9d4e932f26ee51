package com.galvimex.beinmaster.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvimex.beinmaster.R;

/**
 * A page with only a message, e.g. when there is no connection.
 */
public class EmptyFragment extends Fragment {

    private static final String ARG_MESSAGE = "arg_message";

    public static EmptyFragment newInstance(String message) {
        EmptyFragment fragment = new EmptyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty, container, false);
        ((TextView) view.findViewById(R.id.empty_message)).setText(getArguments() != null ? getArguments().getString(ARG_MESSAGE) : null);
        return view;
    }
}
