/*
 * Adds a CalendarEvent to the device calendar once calendar permissions are held, and passes
 * article sharing to ShareIntentHelper. addEvent keeps the event in a static field, then either
 * writes it at once or asks for permissions. The host activity must then pass its permission
 * result to onRequestPermissionsResult, which writes the stored event on a grant. On Android O and
 * later the event is inserted directly through the content resolver; on older versions an insert
 * intent opens a calendar app for the user to confirm.
 */
package com.galvimex.beinmaster.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.CalendarContract;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galvimex.beinmaster.MelsazaApplication;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.bo.smile.Article;
import com.galvimex.beinmaster.entity.CalendarEvent;

import java.util.TimeZone;

public class LongTapEventsHelper {
    /**
     * Request code given to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    public static final int CALENDAR_REQUEST_PERMISSION = 680;

    /**
     * Event waiting from the latest addEvent call, read by throwEvent both directly and after a
     * later permission grant, so a newer addEvent replaces it.
     */
    private static CalendarEvent mEvent;

    /**
     * A null content does nothing and keeps any earlier pending event. Below Android M,
     * permissions are granted at install, so the event is written at once.
     */
    public static void addEvent(CalendarEvent content, final Activity activity) {
        if (content != null) {
            mEvent = content;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final int checkPermissionResult1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR);
                final int checkPermissionResult2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR);
                // Both write and read access must be granted before writing directly.
                if (checkPermissionResult1 == PackageManager.PERMISSION_GRANTED && checkPermissionResult2 == PackageManager.PERMISSION_GRANTED) {
                    throwEvent(activity);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_CALENDAR)) {
                    // The rationale check looks only at WRITE_CALENDAR; the system prompt for both
                    // permissions appears only after the user taps OK.
                    final AlertDialog build = new AlertDialog.Builder(activity)
                            .setMessage(R.string.calendar_permission)
                            .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, CALENDAR_REQUEST_PERMISSION);
                                }
                            })
                            .show();
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, CALENDAR_REQUEST_PERMISSION);
                }
            } else {
                throwEvent(activity);
            }
        }
    }

    /**
     * Returns true only for the calendar request code when grantResults[0], the first permission
     * requested, was granted; a false result leaves handling to the caller.
     */
    public static boolean onRequestPermissionsResult(int requestCode, @NonNull int[] grantResults, Activity activity) {
        if (requestCode == CALENDAR_REQUEST_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                throwEvent(activity);
                return true;
            }
        }
        return false;
    }

    public static void shareContent(Context context, Article content) {
        ShareIntentHelper.startShare(context, content);
    }

    /**
     * Relies on mEvent having been set by addEvent before any call.
     */
    private static void throwEvent(Activity activity) {
        final ContentResolver resolver;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            resolver = MelsazaApplication.getInstance().getContentResolver();
            final ContentValues contentValues = new ContentValues();
            contentValues.put(CalendarContract.Events.CALENDAR_ID, 1);
            contentValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            // Times of zero or less count as unset and are left out; for example, an end time of 0
            // leaves DTEND absent.
            if (mEvent.getStartTime() > 0) {
                contentValues.put(CalendarContract.Events.DTSTART, mEvent.getStartTime());
            }

            if (mEvent.getEndTime() > 0) {
                contentValues.put(CalendarContract.Events.DTEND, mEvent.getEndTime());
            }
            contentValues.put(CalendarContract.Events.ALL_DAY, false);
            contentValues.put(CalendarContract.Events.TITLE, mEvent.getTitle());
            contentValues.put(CalendarContract.Events.DESCRIPTION, mEvent.getDescription());
            // insert returns null when the provider rejects the row, which leads to the failure
            // toast.
            if (resolver.insert(CalendarContract.Events.CONTENT_URI, contentValues) != null) {
                Toast.makeText(activity, activity.getString(R.string.title_added_calendar), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "Could not add the event to the calendar", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Older versions hand the same fields to an external calendar app as extras instead of
            // writing them directly.
            final Intent calendarIntent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
            if (mEvent.getStartTime() > 0) {
                calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, mEvent.getStartTime());
            }
            if (mEvent.getEndTime() > 0) {
                calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, mEvent.getEndTime());
            }
            calendarIntent.putExtra(CalendarContract.Events.ALL_DAY, false);
            calendarIntent.putExtra(CalendarContract.Events.TITLE, mEvent.getTitle());
            calendarIntent.putExtra(CalendarContract.Events.DESCRIPTION, mEvent.getDescription());
            // Without an app that handles the insert intent, startActivity throws, and a toast is
            // shown instead.
            try {
                activity.startActivity(calendarIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "You need to install Calender App", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
