/*
 * Shows a full-screen dialog listing regions that the user must pick from: back press closes the
 * owning activity and setCancelable(false) blocks the usual dismissal paths. Callers use
 * show(FragmentManager, listener), which stores the listener and adds the fragment at once;
 * tapping a row passes that region to the listener and then dismisses. The rows are every Regions
 * value except a fixed excluded set, in declaration order, and the layout is inflated after a
 * locale is chosen from the device language.
 */
package com.galvimex.beinmaster.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.api.init.Regions;
import com.galvimex.beinmaster.helpers.locale.LocaleHelper;

import java.util.HashSet;
import java.util.Locale;

public class ChooseRegionFragment extends DialogFragment
{
    private OnRegionSelectedListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Back press finishes the owner activity instead of dismissing, so the choice cannot be
        // skipped while staying on the screen.
        return new Dialog(getActivity(), R.style.ChoesDialogStyle)
        {
            @Override
            public void onBackPressed()
            {
                getOwnerActivity().finish();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Uses the device language, except that "th" falls back to "en"; the locale is set before
        // the layout is inflated.
        if (!Locale.getDefault().getLanguage().equals("th"))
        {
            LocaleHelper.setLocale(getActivity(), Locale.getDefault().getLanguage());
        }
        else
        {
            LocaleHelper.setLocale(getActivity(), "en");
        }
        return inflater.inflate(R.layout.dialog_choose_region, container);
    }

    @Override
    public void onResume()
    {
        // Forces the dialog window to fill the screen in both directions on every resume, whatever
        // size the dialog style gives.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);
        final ListView listView = view.findViewById(android.R.id.list);
        // The list shows its own RegionsAdapter instance while clicks read from this one; both are
        // built the same way, so a position maps to the same region in each.
        final RegionsAdapter adapter = new RegionsAdapter();
        listView.setAdapter(new RegionsAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // With no listener a tap does nothing and the dialog stays open, since dismiss
                // only runs after the callback.
                if (listener != null)
                {
                    listener.onRegionSelected(adapter.getItem(position));
                    dismiss();
                }
            }
        });
    }

    /**
     * commitNowAllowingStateLoss adds the dialog immediately, even after the activity has saved
     * its state; any failure is printed and logged to Crashlytics instead of being thrown to the
     * caller.
     */
    public void show(FragmentManager fragmentManager, OnRegionSelectedListener listener)
    {
        try
        {
            this.listener = listener;
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, ChooseRegionFragment.class.getSimpleName());
            ft.commitNowAllowingStateLoss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public interface OnRegionSelectedListener
    {
        void onRegionSelected(Regions region);
    }

    private class RegionsAdapter extends BaseAdapter
    {
        Regions[] data;
        LayoutInflater inflater;

        /**
         * Example: if Regions had 10 values, the 7 excluded here would leave an array of 3, filled
         * in enum order. The array size is correct because every excluded entry is a Regions value
         * and the HashSet holds each entry once.
         */
        RegionsAdapter()
        {
            final Regions[] source = Regions.values();
            HashSet<Regions> ignored = new HashSet<>();
            ignored.add(Regions.MENA);
            ignored.add(Regions.SPAIN);
            ignored.add(Regions.OTHERS);
            ignored.add(Regions.INDONESIA);
            ignored.add(Regions.HONGKONG);
            ignored.add(Regions.PHILIPPINES);
            ignored.add(Regions.MALAYSIA);
            this.data = new Regions[source.length - ignored.size()];
            int index = 0;
            for (Regions region : source)
            {
                if (!ignored.contains(region))
                {
                    data[index] = region;
                    index++;
                }
            }
            this.inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount()
        {
            return data.length;
        }

        @Override
        public Regions getItem(int position)
        {
            return data[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses a recycled row when the list offers one and inflates only when none is given.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_choose_region, parent, false);
            }

            final TextView textView = convertView.findViewById(android.R.id.text1);
            textView.setText(getItem(position).getTextName());
            return convertView;
        }
    }
}
