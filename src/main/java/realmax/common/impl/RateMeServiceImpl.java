/*
 * Decides when to ask the user to rate the app and shows that request as a dialog. init loads the
 * stored evaluation count, distinct-day count, last open date and don't-show flag through
 * SettingService. markEvaluate and markOpened bump those values and write each change back at
 * once, so the fields and the stored settings stay in step. showRateMeDialog tests the counters
 * and, when they pass, builds a dialog whose buttons send tracker events and may set the
 * don't-show flag for good. init must run before any other method, because the others use the
 * context and services it sets.
 */
package realmax.common.impl;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.realmax.calc.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import realmax.ServiceFactory;
import realmax.calc.settings.SettingService;
import realmax.common.RateMeService;
import realmax.common.TrackerService;

public class RateMeServiceImpl implements RateMeService {
    /**
     * Keys under which the counters, the flag and the last open date are stored in SettingService;
     * the last constant is the tracker category used for every dialog event.
     */
    public static final String OPEN_DATE_COUNT = "OPEN_DATE_COUNT";
    public static final String EVALUATE_COUNT = "EVALUATE_COUNT";
    public static final String RATE_ME_DONT_SHOW = "RATE_ME_DONT_SHOW";
    public static final String LAST_OPENED_DATE = "LAST_OPENED_DATE";
    public static final String RATE_ME_DIALOG_TRACK = "RateMeDialog";



    private SettingService settingService;
    private TrackerService trackerService;
    private Context context;
    private int evaluateCount;
    /**
     * This initializer is replaced by the stored value in init.
     */
    private boolean rateMeDontShow = false;
    /**
     * Stays null until markOpened runs for the first time ever.
     */
    private Date lastOpenedDate;
    /**
     * Counts distinct calendar days with an open, not the number of opens.
     */
    private int openedDateCount;

    @Override
    public void init(final Context context) {
        this.context = context;
        settingService = ServiceFactory.getService(SettingService.class);
        // The defaults apply on first run, when nothing has been stored yet.
        evaluateCount = settingService.readObject(EVALUATE_COUNT, int.class, 0);
        rateMeDontShow = settingService.readObject(RATE_ME_DONT_SHOW, boolean.class, false);
        lastOpenedDate = settingService.readObject(LAST_OPENED_DATE, Date.class, null);
        openedDateCount = settingService.readObject(OPEN_DATE_COUNT, int.class, 0);
        trackerService = ServiceFactory.getTrackerService();
    }

    @Override
    public void markEvaluate() {
        // Once the user has picked "never" or "ok", counting stops, because the dialog can no
        // longer be shown.
        if (rateMeDontShow) return;

        // Pre-increment, so the stored value equals the updated field: a count of 10 is saved as
        // 11.
        settingService.saveObject(EVALUATE_COUNT, ++evaluateCount);
    }

    @Override
    public void markOpened() {
        if (rateMeDontShow) return;

        // Formatting both dates as year-month-day compares calendar days, not moments. Two opens
        // on the same day count once, while opens at 23:59 and at 00:01 the next day count twice.
        SimpleDateFormat formatter = new SimpleDateFormat( "yyyyMMdd");

        // A null date means no open was ever recorded, so the first open always counts.
        if (lastOpenedDate == null || !formatter.format(lastOpenedDate).equals(formatter.format(new Date()))) {
            lastOpenedDate = new Date();
            settingService.saveObject(LAST_OPENED_DATE, lastOpenedDate);
            settingService.saveObject(OPEN_DATE_COUNT, ++openedDateCount);
        }
    }

    @Override
    public boolean showRateMeDialog(DialogInterface.OnDismissListener listener) {
        // The flag is read in init and set by the dialog's "never" and "ok" choices.
        if (rateMeDontShow) return false;

        // Only after more than 10 evaluations on more than 3 different days
        if (evaluateCount > 10 && openedDateCount > 3) {
            // Returning true tells the caller that the dialog is up and that its listener will run
            // on dismiss.
            showDialog(listener);
            return true;
        }

        // On false no dialog exists, so the listener is never called and the caller must carry on
        // by itself.
        return false;
    }

    private void showDialog(DialogInterface.OnDismissListener listener) {
        trackerService.sendAction(RATE_ME_DIALOG_TRACK, "ShowDialog");

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogContent = inflater.inflate(R.layout.rate_me_layout, null);
        dialog.setContentView(dialogContent);

        // Needs setCalcWindowSize to have run first. Multiplying before dividing keeps integer
        // precision: a width of 1000 gives 5000 / 6 = 833.
        final int windowWidth = ServiceFactory.getThemeProvider().getCalcWindowSize().width;

        int width = windowWidth * 5 / 6;

        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Runs on every way the dialog closes: each of the three buttons and any other dismiss.
        dialog.setOnDismissListener(listener);

        Button buttonNever = dialogContent.findViewById(R.id.rate_me_never_buttton);
        buttonNever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackerService.sendAction(RATE_ME_DIALOG_TRACK, "NeverClick");
                // The flag is stored before the field is set, so it also holds after a restart.
                settingService.saveObject(RATE_ME_DONT_SHOW, true);
                rateMeDontShow = true;
                dialog.dismiss();
            }


        });


        Button buttonLater = dialogContent.findViewById(R.id.rate_me_later_buttton);
        buttonLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackerService.sendAction(RATE_ME_DIALOG_TRACK, "LaterClick");

                // "Later" leaves the flag and the counters as they are, so the next
                // showRateMeDialog call shows the dialog again.
                dialog.dismiss();
            }


        });

        Button buttonOk = dialogContent.findViewById(R.id.rate_me_ok_buttton);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackerService.sendAction(RATE_ME_DIALOG_TRACK, "OkClick");

                // Tries the market: scheme first. If no app handles it, the web store page is
                // opened instead, and that second launch is not caught.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.realmax.calc")));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.realmax.calc")));
                }

                // The flag is set whichever store link opened, so the user is not asked again.
                settingService.saveObject(RATE_ME_DONT_SHOW, true);
                rateMeDontShow = true;
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
