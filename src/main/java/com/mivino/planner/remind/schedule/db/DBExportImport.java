/*
 * Backs up and restores the app's SQLite database by copying its file between the app's private
 * database path and one fixed file on external storage. exportDb copies remind.db out to that
 * file. restoreDb first checks that the backup exists and opens as an SQLite database with an
 * events table. It then shows a confirmation dialog and copies the backup over the live database
 * only if the user confirms. Both directions require mounted external storage, checked by
 * SdIsPresent, share copyFile for the byte copy, and report every outcome to the user through
 * toasts.
 */
package com.mivino.planner.remind.schedule.db;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivino.planner.remind.schedule.R;
import com.mivino.planner.remind.schedule.a_DarkTheme;
import com.mivino.planner.remind.schedule.a_Preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Class used to backup and restore the SQLite Database
 *
 */
public class DBExportImport {

    public static final String APP_NAME = "Business Calendar Free";
    /**
     * This name is resolved through context.getDatabasePath both as the export source and as the
     * restore destination.
     */
    public static final String DATABASE_NAME = "remind.db";
    public static final String TAG = DBExportImport.class.getName();
    /**
     * checkDbIsValid queries this table, so a backup file without it is rejected.
     */
    public static final String DATABASE_TABLE = "events";
    public static final String PACKAGE_NAME = "com.mivino.planner.remind.schedule";
    //database directory on sdcard
    protected static final File DATABASE_DIRECTORY = new File(Environment.getExternalStorageDirectory(),
            "Business Calendar Free");

    public static final String IMPORT_FILE_NAME = "Business Calendar";

    /**
     * This is the same path exportDb builds for its target, so the file an export writes is
     * exactly the file a restore reads.
     */
    protected static final File IMPORT_FILE =
            new File(DATABASE_DIRECTORY, IMPORT_FILE_NAME + ".db");

    /**
     * Exports the SQLite database used by this application
     * to the sdcard
     *
     * @param context calling activity's context
     * @return true if export performed successfully<br />
     * false if export failed
     */
    public static boolean exportDb(Context context) {
        //check for sdcard
        if (!DBExportImport.SdIsPresent()) {
            Toast.makeText(context, R.string.no_sdcard_detected, Toast.LENGTH_LONG).show();
            // It returns before creating any directory or touching the database.
            return false;        //sdcard not found, return false
        }

        // The source is the app's private copy of remind.db.
        File from = context.getDatabasePath(DATABASE_NAME);
        File to = new File(DATABASE_DIRECTORY, IMPORT_FILE_NAME + ".db");
         /*
         * Check to see if the database directory exists, if not, create it
         */
        if (!DATABASE_DIRECTORY.exists()) {
            // The mkdirs result is ignored; if the directory still does not exist, createNewFile
            // below throws IOException and the failure toast is shown.
            DATABASE_DIRECTORY.mkdirs();
        }

        /* Copy the file */
        try {
            // If a previous backup already exists, createNewFile just returns false, and
            // copyFile's FileOutputStream then truncates and overwrites it.
            to.createNewFile();
            DBExportImport.copyFile(from, to);
            Toast.makeText(context, R.string.LBackupSucc, Toast.LENGTH_LONG).show();
        } catch (IOException io) {
            io.printStackTrace();
            Toast.makeText(context, R.string.LBackupFailed, Toast.LENGTH_LONG).show();
            return false;

        }
        // True is reached only after copyFile finished without throwing.
        return true;
    }

    /**
     * Restore the SQLite database from
     * the sdcard
     *
     * @param context calling activity's context
     * @return true if the restore confirmation dialog was shown<br />
     * false if restore could not be started
     */
    public static boolean restoreDb(final Context context) {
        //check for sdcard
        if (!DBExportImport.SdIsPresent()) {
            Toast.makeText(context, R.string.no_sdcard_detected, Toast.LENGTH_LONG).show();
            return false;        //sdcard not found, return false
        }

        final File from = IMPORT_FILE;
        final File to = context.getDatabasePath(DATABASE_NAME);

        // A missing backup and an invalid backup both return false before any dialog is built.
        if (!from.exists()) {
            Toast.makeText(context, R.string.no_backup_files_were_found, Toast.LENGTH_LONG).show();
            return false;
        } else if (!checkDbIsValid(from, context)) {
            return false;
        } else {
            final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
            dialog.setContentView(R.layout.dialog);
            // Being cancelable lets the back button dismiss the dialog, which, like the No button,
            // leaves the database untouched.
            dialog.setCancelable(true);
            //set up dialog
            final Resources resources = context.getResources();
            TextView title = dialog.findViewById(R.id.title);
            TextView tvdialogText = dialog.findViewById(R.id.tvmessagedialogtext);
            Button ok = dialog.findViewById(R.id.bmessageDialogYes);
            Button cancel = dialog.findViewById(R.id.bmessageDialogNo);
            title.setText(R.string.restore);
            tvdialogText.setText(resources.getString(R.string.restormessage_title) + " " + resources.getString(R.string.confirm_message));
            ok.setText(resources.getString(R.string.yes));
            cancel.setText(resources.getString(R.string.no));
            // The copy runs later, inside this click handler, after restoreDb has already returned
            // true. So the return value only means the dialog was shown, not that the restore
            // succeeded.
            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing first closes the dialog before the synchronous file copy runs on
                    // the UI thread.
                    dialog.dismiss();
                    try {
                        // This is normally a no-op, because the database file already exists;
                        // copyFile then overwrites its contents.
                        to.createNewFile();
                        DBExportImport.copyFile(from, to);
                        Toast.makeText(context, R.string.LRestoreSucc, Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        Toast.makeText(context, R.string.LRestoreFailed, Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The dark theme is applied only after all texts and listeners are set, recoloring the
            // title, body, divider and both buttons.
            if (a_Preferences.getIsDarkTheme(context)) {
                a_DarkTheme darkTheme = a_Preferences.getDarkTheme(context);
                title.setTextColor(darkTheme.getTitleColor());
                title.setBackgroundColor(darkTheme.getHeaderColor());
                LinearLayout titleLayout = dialog.findViewById(R.id.title_layout);
                titleLayout.setBackgroundColor(darkTheme.getHeaderColor());
                LinearLayout root_layout = dialog.findViewById(R.id.layout_root);
                root_layout.setBackgroundColor(darkTheme.getBackgroundColor());
                View line_view = dialog.findViewById(R.id.line_view);
                line_view.setBackgroundColor(darkTheme.getBackgroundColor());
                tvdialogText.setTextColor(darkTheme.getTextColor());
                // SRC_IN paints the header color only where the button background drawable is
                // opaque, so the button keeps its shape while taking the theme color.
                PorterDuffColorFilter headerFilter = new PorterDuffColorFilter(darkTheme.getHeaderColor(), PorterDuff.Mode.SRC_IN);
                ok.getBackground().setColorFilter(headerFilter);
                cancel.getBackground().setColorFilter(headerFilter);
                ok.setTextColor(darkTheme.getMainButtonTextColor());
                cancel.setTextColor(darkTheme.getMainButtonTextColor());
            }
            dialog.show();

            return true;
        }
    }

    /**
     * Tests the passed database file to confirm that it is a proper SQLite
     * database
     *
     * @param dataFile file containing SQLite database
     * @param context  calling activity's context
     * @return true if passed file is a valid SQLite database
     */
    protected static boolean checkDbIsValid(File dataFile, Context context) {
        // The handle starts as null so that the finally block closes it only if openDatabase
        // succeeded.
        SQLiteDatabase db = null;
        try {
            // Opening read-only means validating a backup never modifies it.
            db = SQLiteDatabase.openDatabase(dataFile.getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);

            // Only whether the query succeeds matters; no rows are read. A file without an events
            // table, or one that is not SQLite at all, throws here and lands in a catch block
            // below.
            Cursor cur = db.query(true, DATABASE_TABLE, null, null,
                    null, null, null, null, null);
            cur.close();
            return true;
        } catch (IllegalArgumentException ei) {
            Log.d(TAG, "Database valid but not the right type");
            Toast.makeText(context, R.string.no_backup_files_were_found, Toast.LENGTH_LONG).show();
            ei.printStackTrace();
            return false;
        } catch (SQLiteException es) {
            Log.d(TAG, "Database file is invalid.");
            Toast.makeText(context, R.string.no_backup_files_were_found, Toast.LENGTH_LONG).show();
            es.printStackTrace();
            return false;
        } catch (Exception e) {
            Log.d(TAG, "checkDbIsValid encountered an exception");
            Toast.makeText(context, R.string.no_backup_files_were_found, Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return false;
        } finally {
            // This runs on every path, including the successful return, so the opened database is
            // always released.
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Copy the source file to the destination
     *
     * @param source file to read from
     * @param destination file to write to
     * @throws IOException if the copy fails
     */
    public static void copyFile(File source, File destination) throws IOException {
        // The source channel is opened outside the try block, so a missing source file throws
        // straight to the caller before any destination is opened.
        FileChannel src = new FileInputStream(source).getChannel();
        FileChannel dst = null;
        try {
            dst = new FileOutputStream(destination).getChannel();
            // One transferTo call copies from position 0 for the current size of the source.
            src.transferTo(0, src.size(), dst);
        } catch (IOException e) {
            // The exception is rethrown unchanged so that exportDb and the restore click handler
            // can show their failure toasts.
            throw e;
        } finally {
            if (src != null) {
                src.close();
            }
            if (dst != null) {
                dst.close();
            }
        }
    }

    /**
     * Checks if the SD card is currently present and writable
     *
     * @return true if SD is present and writable
     */
    public static boolean SdIsPresent() {
        // This is true only for the exact state MEDIA_MOUNTED. A read-only mount reports
        // MEDIA_MOUNTED_READ_ONLY and returns false, so restore also refuses storage that it would
        // only need to read.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
