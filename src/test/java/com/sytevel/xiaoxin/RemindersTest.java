/*
 * Drives the reminder pages end to end against the shared server: the list page's order and
 * countdown, the new-reminder form's field checks, its advance picker and alarm, and the alert
 * shown when that alarm fires. Each test signs in first, then steps through each screen by hand. A
 * started activity is only recorded as an intent, so the test builds the next screen itself and
 * hands results back with receiveResult.
 */
package com.sytevel.xiaoxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sytevel.xiaoxin.ui.alert.AlarmReceiver;
import com.sytevel.xiaoxin.ui.alert.AlertDialogActivity;
import com.sytevel.xiaoxin.ui.alert.NewKnockActivity;
import com.sytevel.xiaoxin.ui.alert.NewWakeTimeActivity;
import com.sytevel.xiaoxin.ui.alert.PersonKnockActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Calendar;

public class RemindersTest extends AppTest {
    @Test
    public void listMovesPastRemindersOnDropsPastOneOffsAndShowsTheNext() {
        signedIn();
        PersonKnockActivity page = start(PersonKnockActivity.class);
        ListView list = (ListView) page.findViewById(R.id.knock_list);
        // The list fills asynchronously, so the row count is awaited before any row or header is
        // read.
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("体检", text(page, R.id.first_content));
        long checkup = 0;
        for (com.google.gson.JsonObject k : server.reminders(1)) {
            if (k.get("content").getAsString().equals("体检")) {
                checkup = k.get("remind_time").getAsLong();
            }
        }
        // This is the number of seconds until the checkup reminder, which is split below into
        // whole days for first_year and leftover hours for first_day. For example, 200000 seconds
        // is 55 hours, shown as 2 and 7.
        long left = (checkup - System.currentTimeMillis()) / 1000;
        assertEquals(String.valueOf(left / 3600 / 24), text(page, R.id.first_year));
        assertEquals(String.valueOf(left / 3600 % 24), text(page, R.id.first_day));
        // Rows must come soonest first, with the checkup, already shown in the header, at the top.
        String[] order = {"体检", "结婚纪念日", "妈妈生日"};
        for (int i = 0; i < 3; i++) {
            assertEquals(order[i], ((TextView) row(list, i).findViewById(R.id.knock_content)).getText().toString());
        }
        // The server's own list for 1 must also settle at three entries, matching what the page
        // shows.
        await(() -> server.reminders(1).size() == 3);
    }

    @Test
    public void newReminderChecksEachFieldSavesSetsTheAlarmAndAlerts() throws Exception {
        signedIn();
        PersonKnockActivity page = start(PersonKnockActivity.class);
        page.findViewById(R.id.tv_add).performClick();
        Intent add = nextStarted(page);
        NewKnockActivity form = start(NewKnockActivity.class, add);
        // Each save with a field still empty must stop at a toast for the first missing field, in
        // the order content, date, then advance.
        form.findViewById(R.id.new_ok).performClick();
        assertEquals("请输入寿星姓名", toast());
        ((EditText) form.findViewById(R.id.new_content)).setText("外婆");
        form.findViewById(R.id.new_ok).performClick();
        assertEquals("请选择时间", toast());

        form.findViewById(R.id.new_knockdate).performClick();
        // The date field opens a dialog whose view holds a DatePicker at child 0 and a TimePicker
        // at child 1. The moment chosen here is two days ahead at 9:30.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout pickers = (LinearLayout) shadowOf(picker).getView();
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_YEAR, 2);
        ((DatePicker) pickers.getChildAt(0)).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) pickers.getChildAt(1)).setHour(9);
        ((TimePicker) pickers.getChildAt(1)).setMinute(30);
        clickPositive();
        form.findViewById(R.id.new_ok).performClick();
        assertEquals("请选择提醒时间", toast());

        // The advance choice comes from its own activity, and the form's result handler is fed by
        // hand with what that activity returned.
        form.findViewById(R.id.new_knocktime).performClick();
        Intent wake = nextStarted(form);
        NewWakeTimeActivity advance = start(NewWakeTimeActivity.class, wake);
        ((ListView) advance.findViewById(R.id.listview_only)).performItemClick(null, 2, 2);
        shadowOf(form).receiveResult(wake, shadowOf(advance).getResultCode(), shadowOf(advance).getResultIntent());
        assertEquals("提前5分钟", text(form, R.id.new_time));

        form.findViewById(R.id.new_ok).performClick();
        // Saving finishes the form only once it is done, so the test waits for isFinishing before
        // reading the server.
        await(() -> form.isFinishing());
        assertTrue(server.reminders(1).toString().contains("\"type\":1,\"content\":\"外婆\""));
        AlarmManager alarms = (AlarmManager) form.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        // The expected trigger is the picked day at 9:30 minus five minutes, so 9:25 with seconds
        // and milliseconds at zero, which the form must zero as well.
        when.set(Calendar.HOUR_OF_DAY, 9);
        when.set(Calendar.MINUTE, 25);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        assertEquals(when.getTimeInMillis(), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);

        // Calls the receiver as the alarm would, with the same content extra, and it must start
        // the alert screen.
        new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("content", "外婆"));
        Intent alert = nextStarted(form);
        assertEquals(AlertDialogActivity.class.getName(), alert.getComponent().getClassName());
        // Built through a controller so it can be destroyed later, which is when the wake lock and
        // keyguard must be given back.
        ActivityController<AlertDialogActivity> screen = Robolectric.buildActivity(AlertDialogActivity.class, alert).setup();
        AlertDialogActivity dialog = screen.get();
        assertEquals("外婆", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming the alert must lead back to the reminder list.
        assertStarted(dialog, PersonKnockActivity.class);
        screen.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // kl is private, so it is read by reflection, and after destroy the lock it holds must be
        // enabled again.
        java.lang.reflect.Field keyguard = AlertDialogActivity.class.getDeclaredField("kl");
        keyguard.setAccessible(true);
        assertTrue(shadowOf((KeyguardManager.KeyguardLock) keyguard.get(dialog)).isEnabled());
    }

    @Test
    public void noReminderRowSavesTheReminderWithoutAnAlarm() {
        signedIn();
        // No picker is changed here, so the dialog's default moment is accepted, and only the
        // advance row differs from the test above.
        NewKnockActivity form = start(NewKnockActivity.class);
        ((EditText) form.findViewById(R.id.new_content)).setText("外公");
        form.findViewById(R.id.new_knockdate).performClick();
        clickPositive();
        form.findViewById(R.id.new_knocktime).performClick();
        Intent wake = nextStarted(form);
        NewWakeTimeActivity advance = start(NewWakeTimeActivity.class, wake);
        ((ListView) advance.findViewById(R.id.listview_only)).performItemClick(null, 0, 0);
        shadowOf(form).receiveResult(wake, shadowOf(advance).getResultCode(), shadowOf(advance).getResultIntent());
        assertEquals("不提醒", text(form, R.id.new_time));
        form.findViewById(R.id.new_ok).performClick();
        await(() -> form.isFinishing());
        assertTrue(server.reminders(1).toString().contains("\"content\":\"外公\""));
        assertNull(shadowOf((AlarmManager) form.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }
}
