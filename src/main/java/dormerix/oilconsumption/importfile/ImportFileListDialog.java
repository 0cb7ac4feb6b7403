/*
 * Lets the user browse external storage for a fuel-record .csv or maintenance .txt file, then
 * import it for one car or delete it with a long press. onCreate picks the starting folder. Each
 * listing then runs GetFilesThread → showFileList on the UI thread → ListThread → LoadListView,
 * which fills the shared showfiles list in the background and binds it to the dialog's list.
 * Tapping a folder repeats that path. Tapping a file asks for confirmation, parses it with
 * parseGasrecordFile or parseMaintenanceFile, and passes the result to the database classes, with
 * maintenance results carried in the records and items fields.
 */
package dormerix.oilconsumption.importfile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.StringTokenizer;

import dormerix.oilconsumption.AbstractActivity;
import dormerix.oilconsumption.R;
import dormerix.oilconsumption.common.Util;
import dormerix.oilconsumption.db.Car;
import dormerix.oilconsumption.db.CarDB;
import dormerix.oilconsumption.db.GasRecord;
import dormerix.oilconsumption.db.GasRecordDB;
import dormerix.oilconsumption.db.MaintenanceDB;
import dormerix.oilconsumption.db.MaintenanceRecord;
import dormerix.oilconsumption.ranking.UploadThread;

public class ImportFileListDialog extends AbstractActivity {

    /**
     * Values of the "FILETYPE" intent extra. The chosen type decides the starting subfolder, which
     * extension is listed, the confirmation message and which parser runs.
     */
    public static int FILETYPE_GASRECORD = 1;
    public static int FILETYPE_MAINTENANCE = 2;
    /**
     * When a "Version:" header carries this number, the fuel parser skips three leading lines
     * instead of two and expects 7 or 8 columns per row instead of 5 or 6.
     */
    public static final int GASRECORD_VERSION = 2;

    /**
     * Car the imported rows are tied to, read from the "CARID" extra; it stays -1 if the extra is
     * missing.
     */
    private long carid = -1;
    private int filetype = FILETYPE_GASRECORD;

    /**
     * The file-list dialog now on screen; showFileList dismisses it before showing the next one,
     * so only one listing is open at a time.
     */
    private AlertDialog ad;

    /**
     * Entries of the current listing in display order, rebuilt by LoadListView on a background
     * thread and indexed by list position in the click and long-click listeners.
     */
    private ArrayList<File> showfiles;

    /**
     * Output of parseMaintenanceFile that the confirm handler reads: entry i of items holds the
     * free-text lines of the block that became entry i of records.
     */
    ArrayList<MaintenanceRecord> records;
    ArrayList<ArrayList<String>> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Intent intent = this.getIntent();
        carid = intent.getLongExtra("CARID", -1);
        filetype = intent
                .getIntExtra("FILETYPE", FILETYPE_GASRECORD);

        // Without a storage root there is nothing to browse, so the activity closes right after
        // the toast.
        File sdcardRoot = Util.checkSDCard();
        if (sdcardRoot == null) {
            Toast.makeText(this, R.string.error_nosdcard, Toast.LENGTH_SHORT)
                    .show();
            finish();
            return;
        }

        // The starting folder is the app directory under the storage root plus "/csv" for fuel
        // records or "/txt" for maintenance; if that folder does not exist, browsing starts at the
        // storage root itself.
        String extDir = "";
        if (filetype == FILETYPE_GASRECORD)
            extDir = "/csv";
        else if (filetype == FILETYPE_MAINTENANCE)
            extDir = "/txt";
        String defaultdirStr = sdcardRoot.getPath() + "/"
                + getString(R.string.gasgogolook_directory) + extDir;
        File defaultdir = new File(defaultdirStr);
        if (!defaultdir.exists()) {
            defaultdir = sdcardRoot;
        }

        // The root path travels with every listing so showFileList can tell when to leave out the
        // previous-page button.
        GetFilesThread thread = new GetFilesThread(defaultdir,
                sdcardRoot.getPath());
        thread.start();
    }

    /**
     * Holds a folder to show and the storage root path; run only posts showFileList to the UI
     * thread, where the dialog and its views are built.
     */
    private class GetFilesThread extends Thread {
        File directory; // 所在目錄
        String rootpath; // SDCARD的根目錄

        GetFilesThread(File directory, String rootpath) {
            this.directory = directory;
            this.rootpath = rootpath;
        }

        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFileList(directory, rootpath);
                }
            });
        }
    }

    /**
     * Rebuilds the browsing dialog for one folder: the title shows the folder path, cancel or Back
     * finishes the whole activity, and the list starts in its loading state. ListThread fills the
     * list later, so the listeners attached here index showfiles only after LoadListView has
     * rebuilt it.
     */
    private void showFileList(final File directory, final String rootpath) {
        if (ad != null)
            ad.dismiss();

        LayoutInflater inflater = LayoutInflater.from(this);
        View fileListView = inflater.inflate(R.layout.import_filelistdialog,
                null);

        FileListViewHolder holder = new FileListViewHolder();
        holder.ll_loading = (LinearLayout) fileListView
                .findViewById(R.id.ll_loading);
        // The loading panel is shown first; onPostExecute hides it once the folder has been read.
        holder.ll_loading.setVisibility(View.VISIBLE);
        holder.iv_loading = (ImageView) fileListView
                .findViewById(R.id.iv_loading_animate);
        holder.lv_filelist = (ListView) fileListView
                .findViewById(R.id.lv_filelist);
        holder.tv_hint = (TextView) fileListView
                .findViewById(R.id.tv_filelist_hint);

        // 建立選單
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(directory.getPath());

        // Path strings are compared, so at the root the button is left out and browsing cannot
        // climb above the storage root through it; below the root it lists the parent folder.
        if (!directory.getPath().equals(rootpath)) {
            adb.setPositiveButton(R.string.previous_page,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GetFilesThread thread = new GetFilesThread(
                                    directory.getParentFile(), rootpath);
                            thread.start();
                        }
                    });
        }
        adb.setNegativeButton(R.string.common_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        // Returning true for every key consumes all key events on the dialog; only Back does
        // anything, and it closes the activity.
        adb.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return true;
            }
        });
        adb.setView(fileListView);

        // 透過執行緒來更新選單內容
        ad = adb.show();
        ListThread thread = new ListThread(directory, holder);
        thread.start();
        holder.lv_filelist.setOnItemClickListener(select_listener);
        holder.lv_filelist.setOnItemLongClickListener(select_longclick);
    }

    /**
     * Starts the loading animation and launches LoadListView, both posted to the UI thread, where
     * the views are touched and the AsyncTask is started.
     */
    class ListThread extends Thread {
        FileListViewHolder holder;
        File directory;

        ListThread(File directory, FileListViewHolder holder) {
            this.holder = holder;
            this.directory = directory;
        }

        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    holder.iv_loading.setBackgroundResource(R.drawable.progress_image);
                    AnimationDrawable animation = (AnimationDrawable) holder.iv_loading
                            .getBackground();
                    animation.start();
                    new LoadListView(holder, directory).execute();
                }
            });
        }
    }

    /**
     * Lists one folder off the UI thread and binds the result. doInBackground builds showfiles and
     * an adapter; onPostExecute swaps the loading panel for the list, or for the empty hint when
     * nothing matched.
     */
    class LoadListView extends AsyncTask<Void, Void, Void> {
        File directory;
        ImportFileArrayAdapter adapter;
        FileListViewHolder holder;

        LoadListView(FileListViewHolder holder, File directory) {
            this.directory = directory;
            this.holder = holder;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // listFiles returns null for an unreadable path or one that is not a folder, which
            // leaves the new list empty.
            showfiles = new ArrayList<File>();
            // File ordering compares path strings, so folders and matching files are mixed in one
            // name order rather than folders first.
            File[] files = directory.listFiles();

            // 當有檔案或目錄在directory中時，則依名稱排序
            if (files != null && files.length > 0)
                Arrays.sort(files);

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // Every subfolder is kept whatever it holds, so the user can step into it.
                    if (files[i].isDirectory())
                        showfiles.add(files[i]);
                    else if (files[i].isFile()) {
                        // only show files with the .csv or .txt extension matching the file type.
                        int dotIndex = files[i].getName().lastIndexOf(".");
                        if (dotIndex >= 0) {
                            String extension = files[i].getName().substring(
                                    dotIndex);
                            extension = extension.toLowerCase();
                            if (filetype == FILETYPE_GASRECORD
                                    && extension.equals(".csv"))
                                showfiles.add(files[i]);
                            else if (filetype == FILETYPE_MAINTENANCE
                                    && extension.equals(".txt"))
                                showfiles.add(files[i]);
                        }
                    }
                }
            }
            // When nothing matched, adapter stays null; onPostExecute then binds null and shows
            // the hint instead.
            if (showfiles.size() != 0)
                adapter = new ImportFileArrayAdapter(ImportFileListDialog.this,
                        0, showfiles);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Here the list view is hidden and the hint text shown; the null adapter bound just
            // after leaves no rows.
            if (showfiles.size() == 0) {
                holder.tv_hint.setVisibility(View.VISIBLE);
                holder.lv_filelist.setVisibility(View.GONE);
            }
            holder.ll_loading.setVisibility(View.GONE);
            holder.lv_filelist.setAdapter(adapter);
        }
    }

    /**
     * Tapping a folder checks the storage root again before listing, because its path sets the
     * previous-page limit; if storage is gone, only a toast appears and the listing stays. Tapping
     * a file opens the import confirmation.
     */
    private AdapterView.OnItemClickListener select_listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int position,
                long index) {
            File file = showfiles.get(position);
            if (file.isDirectory()) {
                File sdcardRoot = Util.checkSDCard();
                if (sdcardRoot == null) {
                    Toast.makeText(ImportFileListDialog.this, R.string.error_nosdcard,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                GetFilesThread thread = new GetFilesThread(file,
                        sdcardRoot.getPath());
                thread.start();
            } else {
                showImportConfirmDialog(file);
            }
        }
    };

    /**
     * Only files can be removed. Returning true marks the long press as handled; folders return
     * false and get no delete prompt.
     */
    private AdapterView.OnItemLongClickListener select_longclick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> av, View v, int position,
                long index) {
            File file = showfiles.get(position);
            boolean result = false;
            if (file.isFile()) {
                showRemoveConfirmDialog(file);
                result = true;
            }
            return result;
        }
    };

    /**
     * Turns "year/month/day" text into local-midnight epoch milliseconds. It returns -1 when the
     * text does not split into exactly three '/' parts or a part is not an integer. The month is
     * made zero-based for Calendar, so month text 12 becomes index 11. The Calendar from
     * getInstance is lenient by default, so out-of-range numbers such as day 32 roll into the next
     * month instead of failing.
     */
    private long parseDateString(String dStr) {
        long result = -1;
        ArrayList<String> token = new ArrayList<String>();
        token.clear();
        StringTokenizer st = new StringTokenizer(dStr, "/");
        while (st.hasMoreTokens())
            token.add(st.nextToken());

        if (token.size() == 3) {
            try {
                int year = Integer.parseInt(token.get(0));
                int month = Integer.parseInt(token.get(1)) - 1;
                int day = Integer.parseInt(token.get(2));
                // Zeroing hour, minute, second and millisecond drops the current time of day that
                // getInstance starts with, so the same date text always gives the same value.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, day);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                result = c.getTimeInMillis();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Reads a fuel CSV into gasrecordlist and stops with a toast and false at the first bad row.
     * Rows added before that stay in the list, but the caller stores nothing unless true comes
     * back.
     */
    private boolean parseGasrecordFile(File file,
            ArrayList<GasRecord> gasrecordlist) {
        boolean result = true;
        try (FileInputStream fileIS = new FileInputStream(file)) {
            BufferedReader buf = new BufferedReader(new InputStreamReader(
                    fileIS));
            String readString = new String();
            long line = 1;
            int version = 1;
            while ((readString = buf.readLine()) != null) {
                // The first line is never treated as data. It counts as a header only when longer
                // than 8 characters and starting with "Version:": "Version:2" gives version 2, a
                // non-numeric tail falls back to 1, and any other first line leaves the default 1.
                if (line == 1) {
                    if (readString.length() < 9) {
                        line++;
                        continue;
                    }
                    String prefix = readString.substring(0, 8);
                    if (prefix.equals("Version:")) {
                        String versionText = readString.substring(8, readString.length());
                        try {
                            version = Integer.parseInt(versionText);
                        } catch (Exception e) {
                            version = 1;
                        }
                        line++;
                        continue;
                    } else {
                        line++;
                        continue;
                    }
                }
                if (version == 1) {
                    if (line < 3) {
                        line++;
                        continue;
                    }
                } else if (version == GASRECORD_VERSION) {
                    if (line < 4) {
                        line++;
                        continue;
                    }
                }

                ArrayList<String> token = new ArrayList<String>();
                token.clear();
                // StringTokenizer drops empty fields, so ",," yields no token and later columns
                // shift left, and a note that holds a comma adds a column.
                StringTokenizer st = new StringTokenizer(readString, ",");
                while (st.hasMoreTokens())
                    token.add(st.nextToken());

                // Version 1 rows need 5 or 6 columns and version 2 rows need 7 or 8; the extra
                // column in each is the optional note.
                int tokensize = token.size();
                if (version == 1) {
                    if (tokensize != 5 && tokensize != 6) {
                        Toast.makeText(
                                this,
                                getString(R.string.import_fail)
                                        + ": "
                                        + getString(R.string.import_fail_reason2),
                                Toast.LENGTH_SHORT).show();
                        result = false;
                        break;
                    }
                } else if (version == GASRECORD_VERSION) {
                    if (tokensize != 7 && tokensize != 8) {
                        Toast.makeText(
                                this,
                                getString(R.string.import_fail)
                                        + ": "
                                        + getString(R.string.import_fail_reason2),
                                Toast.LENGTH_SHORT).show();
                        result = false;
                        break;
                    }
                }

                // Column 0 is the date and columns 1 to 3 are mileage, litres and price per litre;
                // neither version reads column 4.
                long date = parseDateString(token.get(0));
                if (date == -1) {
                    Toast.makeText(
                            this,
                            getString(R.string.import_fail)
                                    + ": "
                                    + getString(R.string.import_fail_reason2),
                            Toast.LENGTH_SHORT).show();
                    result = false;
                    break;
                }
                double mileage = 0.0;
                double litre = 0.0;
                double price_per_litre = 0.0;
                try {
                    mileage = Double.parseDouble(token.get(1));
                    litre = Double.parseDouble(token.get(2));
                    price_per_litre = Double.parseDouble(token.get(3));
                } catch (Exception e) {
                    Toast.makeText(
                            this,
                            getString(R.string.import_fail)
                                    + ": "
                                    + getString(R.string.import_fail_reason2),
                            Toast.LENGTH_SHORT).show();
                    result = false;
                    break;
                }
                GasRecord gasrecord = null;
                // Version 1 rows get 0.0 and 100.0 as the last two constructor values; version 2
                // reads those from columns 5 and 6. The note is the last column when present,
                // otherwise empty.
                if (version == 1) {
                    String note = "";
                    if (tokensize == 6)
                        note = token.get(5);
                    gasrecord = new GasRecord(-1, carid, litre, mileage, date,
                            price_per_litre, note, 0, 0.0, 100.0);
                } else if (version == GASRECORD_VERSION) {
                    double paidamount = 0.0;
                    double afterp = 100.0;
                    try {
                        paidamount = Double.parseDouble(token.get(5));
                        afterp = Double.parseDouble(token.get(6));
                    } catch (Exception e) {
                        Toast.makeText(
                                this,
                                getString(R.string.import_fail)
                                        + ": "
                                        + getString(R.string.import_fail_reason2),
                                Toast.LENGTH_SHORT).show();
                        result = false;
                        break;
                    }
                    String note = "";
                    if (tokensize == 8)
                        note = token.get(7);
                    gasrecord = new GasRecord(-1, carid, litre, mileage, date,
                            price_per_litre, note, 0, paidamount, afterp);
                }
                gasrecordlist.add(gasrecord);
                line++;
            }
        } catch (Exception e) {
            // Open and read errors end here with the reason1 message; row errors above use reason2
            // instead.
            result = false;
            Toast.makeText(
                    this,
                    getString(R.string.import_fail) + ": "
                            + getString(R.string.import_fail_reason1),
                    Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    private boolean parseMaintenanceFile(File file) {
        boolean result = true;
        records = new ArrayList<MaintenanceRecord>();
        items = new ArrayList<ArrayList<String>>();
        // Labels come from string resources, so a file parses only when its label text matches the
        // current resources exactly.
        String nameLabel = getString(R.string.maintenance_name_show);
        String dateLabel = getString(R.string.maintenance_date);
        String itemLabel = getString(R.string.maintenance_item_show);
        String costLabel = getString(R.string.cost_title);
        String mileageLabel = getString(R.string.mileage);

        ArrayList<String> tmp_items = new ArrayList<String>();
        String tmp_name = "";
        long tmp_date = 0;
        try (FileInputStream fileIS = new FileInputStream(file)) {
            boolean isInNewLog = false;
            BufferedReader buf = new BufferedReader(new InputStreamReader(
                    fileIS));
            String readString = new String();
            long line = 1;
            double tmp_cost = 0.0;
            double tmp_mileage = 0.0;
            while ((readString = buf.readLine()) != null) {
                if (line < 2) {
                    line++;
                    continue;
                }

                // A blank line closes the open block; the record and its item lines are appended
                // together, which keeps the two lists aligned by index.
                if (readString.length() == 0 && isInNewLog) {
                    isInNewLog = false;
                    records.add(new MaintenanceRecord(-1, carid, tmp_date,
                            tmp_name, tmp_cost, tmp_mileage));
                    items.add(tmp_items);
                    line++;
                    continue;
                }

                ArrayList<String> token = new ArrayList<String>();
                token.clear();
                // Splitting on ':' gives two tokens only for lines with one colon and text on both
                // sides; a value holding another colon gives three tokens and is kept as item
                // text.
                StringTokenizer st = new StringTokenizer(readString, ":");
                while (st.hasMoreTokens())
                    token.add(st.nextToken());

                int tokensize = token.size();
                if (tokensize == 2) {
                    // A name line opens a new block and starts a fresh item list; date, cost and
                    // mileage lines are applied only while a block is open.
                    if (token.get(0).equals(nameLabel)) {
                        isInNewLog = true;
                        tmp_name = token.get(1);
                        tmp_items = new ArrayList<String>();
                    } else if (token.get(0).equals(dateLabel)) {
                        if (isInNewLog) {
                            long dateLong = parseDateString(token.get(1));
                            // A bad date aborts the whole import with false; records gathered so
                            // far stay in the fields, but the caller stores nothing.
                            if (dateLong == -1) {
                                Toast.makeText(
                                        this,
                                        getString(R.string.import_fail)
                                                + ": "
                                                + getString(R.string.import_fail_reason2),
                                        Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            tmp_date = dateLong;
                        }
                    } else if (token.get(0).equals(costLabel)) {
                        if (isInNewLog) {
                            tmp_cost = 0.0;
                            // Unparsable cost or mileage is kept as 0.0 instead of failing the
                            // import; parseDouble ignores surrounding spaces, so " 12" reads as
                            // 12.
                            try {
                                tmp_cost = Double.parseDouble(token.get(1));
                            } catch (Exception e) {
                            }
                        }
                    } else if (token.get(0).equals(mileageLabel)) {
                        if (isInNewLog) {
                            tmp_mileage = 0.0;
                            try {
                                tmp_mileage = Double.parseDouble(token.get(1));
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        if (isInNewLog)
                            tmp_items.add(readString);
                    }
                } else if (tokensize == 1) {
                    // A line equal to the item heading label is skipped. Other single-token lines,
                    // such as a label with nothing after its colon, become item text.
                    if (readString.equals(itemLabel)) {
                        line++;
                        continue;
                    } else {
                        if (isInNewLog)
                            tmp_items.add(readString);
                    }
                } else {
                    if (isInNewLog)
                        tmp_items.add(readString);
                }
                line++;
            }
            // The end of the file closes the last block as a blank line would.
            if (isInNewLog) {
                records.add(new MaintenanceRecord(-1, carid, tmp_date,
                        tmp_name, tmp_cost, tmp_mileage));
                items.add(tmp_items);
            }
        } catch (Exception e) {
            Toast.makeText(
                    this,
                    getString(R.string.import_fail) + ": "
                            + getString(R.string.import_fail_reason1),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        // Also fails when the file holds no block.
        if (records.size() == 0 || records.size() != items.size()) {
            result = false;
            Toast.makeText(
                    this,
                    getString(R.string.import_fail) + ": "
                            + getString(R.string.import_fail_reason2),
                    Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * Asks before importing, then parses and stores on confirmation, all on the UI thread. A
     * failed parse has already shown its toast and leaves this activity and its listing open for
     * another choice.
     */
    private void showImportConfirmDialog(final File selectedFile) {
        // This local builder shadows the ad field, so the file-list dialog stays open underneath.
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        if (filetype == FILETYPE_GASRECORD)
            ad.setMessage(getString(R.string.import_gasrecord_confirm));
        else if (filetype == FILETYPE_MAINTENANCE)
            ad.setMessage(getString(R.string.import_maintenance_confirm));
        ad.setPositiveButton(R.string.common_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (filetype == FILETYPE_GASRECORD) {
                            ArrayList<GasRecord> gasrecordlist = new ArrayList<GasRecord>();
                            gasrecordlist.clear();
                            if (parseGasrecordFile(selectedFile, gasrecordlist)) {
                                // The batch is stored only after the whole file parsed without
                                // error.
                                GasRecordDB.storeGasRecordBatchForImport(
                                        ImportFileListDialog.this,
                                        gasrecordlist);
                                
                                // After a stored fuel import, an upload starts only when auto
                                // upload is on and user name, email and account type in the app
                                // preferences are all non-empty.
                                SharedPreferences pref = getSharedPreferences(
                                        "PREF_GASCONSUMPTION", MODE_PRIVATE);
                                boolean autoupload = pref
                                        .getBoolean("PREF_AUTOUPLOAD", false);
                                String username = pref.getString("PREF_USERNAME",
                                        "");
                                String email = pref.getString("PREF_EMAIL", "");
                                String accounttype = pref.getString(
                                        "PREF_ACCOUNTTYPE", "");
                                if (autoupload && username.length() > 0
                                        && email.length() > 0
                                        && accounttype.length() > 0) {
                                    Car car = CarDB.getCarById(
                                            ImportFileListDialog.this, carid);
                                    UploadThread thread = new UploadThread(
                                            ImportFileListDialog.this, null,
                                            username, email, accounttype, car,
                                            true);
                                    thread.start();
                                }
                                
                                Toast.makeText(ImportFileListDialog.this,
                                        R.string.import_succ, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else if (filetype == FILETYPE_MAINTENANCE) {
                            // records and items were just rebuilt by this parse and are passed on
                            // together for the car.
                            if (parseMaintenanceFile(selectedFile)) {
                                MaintenanceDB.importMaintenanceFile(ImportFileListDialog.this,
                                        carid, records, items);
                                Toast.makeText(ImportFileListDialog.this,
                                        R.string.import_succ, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    }
                });
        ad.setNegativeButton(R.string.common_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        ad.show();
    }

    /**
     * Deletes the file after confirmation and lists its parent folder again; a failed delete only
     * shows a toast and keeps the current listing.
     */
    private void showRemoveConfirmDialog(final File selectedFile) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        String msg = getString(R.string.common_remove_confirm1)
                + selectedFile.getName()
                + getString(R.string.exportfile_remove_confirm2);
        ad.setMessage(msg);
        ad.setPositiveButton(R.string.common_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!selectedFile.delete()) {
                            Toast.makeText(ImportFileListDialog.this,
                                    R.string.remove_fail, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            File sdcardRoot = Util.checkSDCard();
                            String rootpath = sdcardRoot.getPath();
                            GetFilesThread thread = new GetFilesThread(
                                    selectedFile.getParentFile(), rootpath);
                            thread.start();
                        }
                    }
                });
        ad.setNegativeButton(R.string.common_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        ad.show();
    }

    /**
     * Views of one inflated list layout, passed from showFileList through ListThread to
     * LoadListView so the background result lands in the dialog that asked for it.
     */
    private class FileListViewHolder {
        LinearLayout ll_loading;
        ImageView iv_loading;
        ListView lv_filelist;
        TextView tv_hint;
    }
}
