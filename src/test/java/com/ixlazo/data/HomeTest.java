/*
 * Drives the notice list on the main screen end to end against the test server. It logs in, opens
 * MainActivitys, then checks the rows, pull to refresh, pull to load more, taps with and without
 * usage access, the chat header and the reload broadcast. openList must run first in each test,
 * since it sets main and list. Rows are read only through view holders, which exist only for rows
 * currently laid out.
 */
package com.ixlazo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlazo.data.module.school.info.NoticeInfo;
import com.ixlazo.data.module.school.ui.HomeNoticeDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

public class HomeTest extends AppCase {
    /**
     * Set by openList; null before it runs.
     */
    private MainActivitys main;
    private RecyclerView list;

    /** Logs in as the phone and opens the main screen on the notice list once it has loaded. */
    private void openList(String phone) throws Exception {
        // The login finishes, with its next screen already started, before the main screen is
        // built.
        login(phone);
        main = Robolectric.buildActivity(MainActivitys.class).setup().get();
        list = main.findViewById(R.id.fragmenthome_rv);
        // Either outcome of the first load ends the wait: an adapter set on the list, or the empty
        // view shown for a user without notices.
        await(() -> list.getAdapter() != null || main.findViewById(R.id.ll_none).getVisibility() == View.VISIBLE);
    }

    private String row(int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // must be in view before it is read.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to the end the pull goes to, then pulls on it. */
    private void pull(float from, float to) {
        // A finger moving up (to less than from) pulls at the list's end, so the list is scrolled
        // to its last row. A finger moving down pulls at the top, so it is scrolled to row 0.
        list.scrollToPosition(to < from ? list.getAdapter().getItemCount() - 1 : 0);
        // Idling lays out the scroll before the touches arrive.
        shadowOf(Looper.getMainLooper()).idle();
        View layout = main.findViewById(R.id.fragmenthome_refresh);
        long t = SystemClock.uptimeMillis();
        // One down, one move and one up at x 100, spaced 50 ms apart. For example, from 300 to
        // -3000 is a 3300 pixel upward drag.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, to, 0));
    }

    private void grantUsageAccess() {
        UsageStatsManager usage = (UsageStatsManager) main.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Adds a usage record for this package covering the last minute, so a usage stats query
        // finds an entry. The tests treat this as usage access granted.
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder()
                .setPackageName(main.getPackageName()).setFirstTimeStamp(now - 60000).setLastTimeStamp(now).build());
    }

    @Test
    public void listShowsFirstPageOfTheUsersNotices() throws Exception {
        openList(ZHANG);
        // The first page holds ten notices for the seed user. Its first row is expected to carry
        // the server's seed title and time and to be unread.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("开学典礼通知", row(0, R.id.item_notice_title));
        assertEquals("2026-09-01 08:00", row(0, R.id.item_notice_time));
        assertEquals("未读", row(0, R.id.item_notice_read));
        assertEquals(View.GONE, main.findViewById(R.id.ll_none).getVisibility());
    }

    @Test
    public void userWithoutNoticesSeesEmptyView() throws Exception {
        openList("13800000002");
        // For a user without notices, the list itself is hidden, not just left empty.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_none).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void pullUpAppendsNextPageAndPullDownReloadsFirst() throws Exception {
        openList(ZHANG);
        // The second page adds two notices, giving 12 rows.
        pull(300, -3000);
        await(() -> list.getAdapter().getItemCount() == 12);
        pull(300, -3000); // page 3 is empty: nothing changes
        // The sleep gives the empty third page time to arrive before the count is checked, so a
        // change in the count would be caught.
        Thread.sleep(300);
        await(() -> list.getAdapter().getItemCount() == 12);
        // Pulling down at the top reloads page 1 only, which drops the list back to 10 rows.
        pull(10, 3000);
        await(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void tapWithoutUsageAccessAsksForIt() throws Exception {
        openList(ZHANG);
        // Without usage access, a tap opens a dialog asking for it instead of the notice.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请打开查看使用情况权限？", ((TextView) dialog.findViewById(R.id.dialog_tv_title)).getText().toString());
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        // The chat header shows the same dialog. Confirming it should open the system's usage
        // access settings.
        main.findViewById(R.id.headview_main_liaotian).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_true).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void tapWithUsageAccessOpensNoticeAndMarksItRead() throws Exception {
        openList(ZHANG);
        grantUsageAccess();
        // Row 1 is tapped, so the second seed notice is the one passed on as the extra noticeInfo.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("家长会通知", ((NoticeInfo) detail.getSerializableExtra("noticeInfo")).getTitle());
        // The read mark is awaited because it changes after the tap, on the main looper.
        await(() -> row(1, R.id.item_notice_read).equals("已读"));
        // The detail screen is built from the same intent, which checks that the notice survives
        // being passed as a Serializable extra.
        HomeNoticeDetail screen = Robolectric.buildActivity(HomeNoticeDetail.class, detail).setup().get();
        assertEquals("关于家长会的安排，请同学们按时参加。", ((TextView) screen.findViewById(R.id.detail_content)).getText().toString());
    }

    @Test
    public void chatHeaderIsNotOpenYet() throws Exception {
        openList(ZHANG);
        grantUsageAccess();
        main.findViewById(R.id.headview_main_liaotian).performClick();
        // With access granted, the header only shows a toast saying the feature is not open yet.
        assertEquals("该功能后续开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticeBroadcastReloadsTheList() throws Exception {
        openList(ZHANG);
        grantUsageAccess();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> row(0, R.id.item_notice_read).equals("已读"));
        pull(300, -3000);
        await(() -> list.getAdapter().getItemCount() == 12);
        // The broadcast must bring the list back to page 1 from the server, so both the appended
        // rows and the local read mark are gone.
        main.sendBroadcast(new Intent("jason.broadcast.notice"));
        await(() -> list.getAdapter().getItemCount() == 10); // from page 1 again
        // pull left the list at its end, so row 0 is scrolled back into view before its holder can
        // be read.
        list.scrollToPosition(0);
        await(() -> row(0, R.id.item_notice_read).equals("未读"));
    }
}
