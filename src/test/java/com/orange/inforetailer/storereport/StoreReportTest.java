/*
 * Follows a store's report from phone verification to appealing a check item. verify sends the SMS
 * code, reads that code from the server's member records, and submits it with a store code. XH001
 * leads to UntitledReportTip, while HB1001 opens SingleShopReport. openReport keeps the report's
 * ActivityController so a test can pause and restart the report around the appeal screen. item
 * treats the row after a check name's row as that item's evidence and appeal row. Evidence opens
 * in VideoPage: pictures in a pager, audio through the shadow media player, and video handed to an
 * outside player. A second member's appeal goes over HTTP to test reloading and refusal.
 */
package com.orange.inforetailer.storereport;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.orange.inforetailer.MediaStandIn;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.report.PaidReport.PaidReport;
import com.orange.inforetailer.activity.report.PaidReport.VideoPage;
import com.orange.inforetailer.activity.report.SingleShopAppreal;
import com.orange.inforetailer.activity.report.SingleShopReport;
import com.orange.inforetailer.activity.report.UntitledReportTip;
import com.orange.inforetailer.model.NetModel.StoreReportMode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import stubserver.MemberModule;
import stubserver.StoreReportModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A store's report: verify and open it, its check items, their evidence, and appealing one. */
@Config(qualifiers = "w360dp-h1600dp")
public class StoreReportTest extends StoreReportCase {

    /** PaidReport as a type 5 report row starts it (ReportAdapter.toNextActivity). */
    PaidReport paidReport() {
        // The qr extra points at a file on the server, so the tip screen's QR picture can load
        // from it.
        logIn(PHONE, PASSWORD);
        return start(PaidReport.class, new Intent().putExtra("id", "1014")
                .putExtra("qr", server.fileUrl("report-qr.png")));
    }

    /** Sends the SMS code to the phone, then verifies with the store code. */
    void verify(PaidReport paid, String store) {
        // The code can only be read after the send succeeds, because lastCode returns what the
        // server stored for this phone. That is why the toast is awaited first.
        type(paid, R.id.ed_account, PHONE);
        click(paid, R.id.btn_verification);
        waitForToast("验证码已发送");
        type(paid, R.id.ed_verification, MemberModule.lastCode(server.store(), PHONE));
        type(paid, R.id.ed_shopcode, store);
        click(paid, R.id.tv_sure);
    }

    @Test
    public void verifiesThePhoneAndOpensTheStoresReport() {
        PaidReport paid = paidReport();
        verify(paid, "XH001");
        UntitledReportTip tip = waitForScreen(paid, UntitledReportTip.class);
        // With XH001 the verification fails: a failure toast appears together with the tip screen.
        assertEquals("验证失败!", toast());
        // tv_now opens the QR popup. Its picture arrives asynchronously, so the drawable is polled
        // until it is set.
        click(tip, R.id.tv_now);
        waitUntil("the QR picture", () -> findInWindows(R.id.img_qr_code) != null
                && ((ImageView) findInWindows(R.id.img_qr_code)).getDrawable() != null);
        clickInWindows(R.id.tv_qr_sure);
        assertTrue(tip.isFinishing());
        // A separate tip screen is started on its own to check that tv_later also finishes it.
        UntitledReportTip later = start(UntitledReportTip.class, new Intent());
        click(later, R.id.tv_later);
        assertTrue(later.isFinishing());

        // The same PaidReport is reused. HB1001 succeeds, which opens the report and finishes the
        // verification screen.
        verify(paid, "HB1001");
        SingleShopReport report = waitForScreen(paid, SingleShopReport.class);
        assertTrue(paid.isFinishing());
        waitUntil("the store", () -> "麦香烘焙（徐家汇店）".equals(text(report, R.id.tv_report_name)));
    }

    @Test
    public void asksForThePhoneTheCodeAndTheStoreCode() {
        PaidReport paid = paidReport();
        // The fields are checked in the order phone, code, store code, with one toast for each
        // missing field.
        click(paid, R.id.tv_sure);
        assertEquals("请填写手机号", toast());
        type(paid, R.id.ed_account, PHONE);
        click(paid, R.id.tv_sure);
        assertEquals("请填写验证码", toast());
        type(paid, R.id.ed_verification, "123456");
        click(paid, R.id.tv_sure);
        assertEquals("请填写店代码", toast());
    }

    /** The store report of HB1001, opened through PaidReport. */
    ActivityController<SingleShopReport> openReport() {
        PaidReport paid = paidReport();
        verify(paid, "HB1001");
        // next is used instead of waitForScreen so the report's controller is kept for driving its
        // life cycle later.
        ActivityController<SingleShopReport> c = next(paid, SingleShopReport.class);
        // The expandable list having children means the check items have loaded.
        waitUntil("the check items", () -> items(c.get()).getChildCount() > 0);
        return c;
    }

    static ExpandableListView items(SingleShopReport report) {
        // The pull-to-refresh wrapper holds the actual ExpandableListView, whose direct children
        // are the rows that row searches.
        return ((PullToRefreshExpandableListView) report.findViewById(R.id.lv_details)).getRefreshableView();
    }

    /** The evidence and appeal row under the check item. */
    static View item(SingleShopReport report, String checkName) {
        // With after 1, the returned row is the child after the one whose text starts with the
        // check name. The result is null when that row is the last child.
        return row(items(report), checkName, 1);
    }

    static String status(SingleShopReport report, String checkName) {
        // This throws if the item is not on screen, because item then returns null.
        return ((TextView) item(report, checkName).findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void showsTheStoreThePeriodAndEveryCheckItemAndReloadsOnPull() throws Exception {
        SingleShopReport report = openReport().get();
        assertEquals("HB1001", text(report, R.id.tv_report_code));
        assertEquals("报备周期：2017-06-06 - 2017-07-06", text(report, R.id.tv_report_time));
        // Each entry is the row's full text: the check name, a newline and the deduction. withText
        // matches it as a prefix.
        String[] names = {"门头招牌\n扣2分：招牌灯箱夜间不亮", "开店准备\n扣3分：开门时面包未全部上架",
                "服务话术\n扣2分：未主动介绍当日新品", "价格标签\n扣1分：两款产品无价签", "店员着装\n扣1分：一名店员未戴帽"};
        for (String name : names) {
            assertNotNull(name, item(report, name));
        }
        assertEquals("已驳回", status(report, "价格标签"));
        assertEquals("共 3 张", ((TextView) item(report, "门头招牌").findViewById(R.id.tv_picnum)).getText().toString());
        assertEquals("未报备", status(report, "门头招牌"));

        // The other member appeals item 60001 over HTTP, which changes data that this screen has
        // not reloaded.
        otherMemberAppeals("1014", "HB1001", 60001);
        // pull sends a down event at y 10, moves in steps of 10, and ends with an up event at y
        // 910, which reloads the list.
        pull(report.findViewById(R.id.lv_details));
        // item is checked for null first, because the rows are rebuilt while the reload runs.
        waitUntil("the item appealed", () -> item(report, "门头招牌") != null && "待处理".equals(status(report, "门头招牌")));
        assertEquals("查看报备", ((Button) item(report, "门头招牌").findViewById(R.id.btn_appeal)).getText().toString());
    }

    /** Opens the evidence of the check item in VideoPage and taps its piece at the index. */
    static VideoPage evidence(SingleShopReport report, String checkName, int index) {
        // Tapping the item's picture opens VideoPage with that item's evidence.
        item(report, checkName).findViewById(R.id.img_pic).performClick();
        VideoPage page = waitForScreen(report, VideoPage.class);
        GridView grid = page.findViewById(R.id.gv_videos);
        // The grid fills after the page loads, so the wait continues until there is a child at
        // index.
        waitUntil("the pieces", () -> grid.getChildCount() > index);
        grid.performItemClick(grid.getChildAt(index), index, index);
        // Idling the main looper runs the work the click posted, such as opening the viewer or
        // starting playback.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void showsThePicturesPlaysTheAudioAndHandsTheVideoToAPlayer() {
        SingleShopReport report = openReport().get();
        VideoPage pictures = evidence(report, "门头招牌", 1);
        // The counter shows the tapped index plus one out of the total: index 1 gives 2 / 3.
        assertEquals("图片", text(pictures, R.id.title));
        assertEquals("2 / 3", ((TextView) findInWindows(R.id.tv_topshow_pshow)).getText().toString());
        // Only the page on screen loads its picture, so one page with a drawable means it loaded.
        waitUntil("the second picture", () -> shown((ViewGroup) findInWindows(R.id.vp_pshow)));

        String audio = server.fileUrl("evidence-audio.mp3");
        // Registers the audio URL with ShadowMediaPlayer with a duration of 2000 ms and a
        // preparation delay of 10, so the shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(2000, 10));
        MediaPlayer[] player = new MediaPlayer[1];
        // Captures the player the page creates. A one-element array is used because the lambda can
        // only write through a final reference.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        VideoPage sound = evidence(report, "服务话术", 0);
        assertEquals("音频", text(sound, R.id.title));
        waitUntil("the audio playing", () -> player[0] != null && player[0].isPlaying());
        GridView grid = sound.findViewById(R.id.gv_videos);
        // While the audio plays, the first cell shows the stop icon. A second tap stops playback
        // and brings back the play icon.
        assertEquals(R.mipmap.stop5, icon(grid));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player[0].isPlaying());
        assertEquals(R.mipmap.fr_play, icon(grid));

        VideoPage video = evidence(report, "开店准备", 0);
        // Video is not played inside the page. A popup asks about the network first, and
        // confirming it starts a view intent.
        assertEquals("当前不是Wi-Fi环境，是否继续播放？", ((TextView) findInWindows(R.id.tv_back_title)).getText().toString());
        clickInWindows(R.id.tv_back_sure);
        Intent player2 = started(video);
        assertEquals(Intent.ACTION_VIEW, player2.getAction());
        assertEquals("video/*", player2.getType());
        assertEquals(server.fileUrl("evidence-video.mp4"), player2.getDataString());
    }

    /** Taps the check item's "报备" button and starts the appeal screen it opens. */
    static ActivityController<SingleShopAppreal> appeal(SingleShopReport report, String checkName) {
        // The appeal button starts the appeal screen, and next builds it with a controller.
        item(report, checkName).findViewById(R.id.btn_appeal).performClick();
        return next(report, SingleShopAppreal.class);
    }
    /** Taps the photo cell at the index. */
    static void tapPhoto(SingleShopAppreal screen, int index) {
        GridView grid = screen.findViewById(R.id.gv_example);
        // Idling before the click as well lets the grid lay out its cells, so getChildAt(index) is
        // not null.
        shadowOf(Looper.getMainLooper()).idle();
        grid.performItemClick(grid.getChildAt(index), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The back key on the topmost popup. */
    static void back(View inPopup) {
        View root = inPopup.getRootView();
        // A full down and up pair sent to the popup window's root acts as one back press on that
        // window.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appealsAnItemWithPhotosAndTheReportShowsItAppealed() throws Exception {
        // rc is kept so the report can be restarted after the appeal.
        ActivityController<SingleShopReport> rc = openReport();
        SingleShopReport report = rc.get();
        ActivityController<SingleShopAppreal> ac = appeal(report, "店员着装");
        // The report is paused and stopped as if the appeal screen covered it, so that restart and
        // resume later run its return path.
        rc.pause().stop();
        SingleShopAppreal screen = ac.get();
        assertEquals("报备", text(screen, R.id.title));

        // Installs MediaStandIn as the provider for the media authority before the camera flow
        // below uses it.
        Robolectric.setupContentProvider(MediaStandIn.class, "media");
        // Camera permission is granted beforehand, so the take-photo button goes straight to the
        // capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tapPhoto(screen, 0);
        clickInWindows(R.id.btn_take_photo);
        Intent camera = started(screen);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test acts as the camera: it writes a JPEG to the EXTRA_OUTPUT path and then returns
        // RESULT_OK with no data.
        writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);

        tapPhoto(screen, 1);
        clickInWindows(R.id.btn_pick_photo);
        // answerGallery supplies one picture, which brings the count to 2 of at most 9.
        answerGallery(screen);
        assertEquals("共 2/9 张", text(screen, R.id.tv_count));

        tapPhoto(screen, 0);
        // Back on the photo popup closes it without deleting anything, so the grid still has 3
        // cells.
        back(findInWindows(R.id.tv_delete));
        assertEquals(3, ((GridView) screen.findViewById(R.id.gv_example)).getAdapter().getCount());
        tapPhoto(screen, 1);
        // Delete on the second cell removes that photo, leaving 2 cells and a count of 1.
        clickInWindows(R.id.tv_delete);
        assertEquals(2, ((GridView) screen.findViewById(R.id.gv_example)).getAdapter().getCount());
        assertEquals("共 1/9 张", text(screen, R.id.tv_count));

        type(screen, R.id.ed_explain, "检查后店员已戴帽，见照片");
        click(screen, R.id.function);
        waitUntil("the confirmation", () -> findInWindows(R.id.tv_back_sure) != null);
        // The popup's title and message are read together, with a newline between them.
        assertEquals("提示\n确定提交报备吗？", ((TextView) findInWindows(R.id.tv_back_title)).getText().toString());
        clickInWindows(R.id.tv_back_sure);
        // The screen finishes once the appeal is accepted. After that, the server's item 60005
        // holds the typed reason and one photo.
        waitUntil("the appeal sent", screen::isFinishing);
        assertEquals("检查后店员已戴帽，见照片", StoreReportModule.item(server.store(), 60005).appeals.get(0).appeal_grounds);
        assertEquals(1, StoreReportModule.item(server.store(), 60005).appeals.get(0).appeal_evidence.size());

        // Restarting and resuming the report makes it show the item's new status.
        rc.restart().resume();
        waitUntil("the item appealed", () -> item(report, "店员着装") != null && "待处理".equals(status(report, "店员着装")));
        assertEquals("查看报备", ((Button) item(report, "店员着装").findViewById(R.id.btn_appeal)).getText().toString());
        // Group 4 is the fifth name in the report's order, the item appealed here, and its data
        // now reports isEdit as true.
        assertTrue(((StoreReportMode.StoreReportMxDate) items(report).getExpandableListAdapter().getGroup(4)).isEdit());
    }

    @Test
    public void asksForTheReasonAndRefusesWhenAnotherMemberAppealedFirst() throws Exception {
        // An empty reason is refused with a toast.
        SingleShopAppreal screen = appeal(openReport().get(), "门头招牌").get();
        click(screen, R.id.function);
        waitForToast("请填写报备理由");
        // The other member appeals the same item between this screen opening and the submit, so
        // the submit gets a notice instead of finishing.
        otherMemberAppeals("1014", "HB1001", 60001);
        type(screen, R.id.ed_explain, "灯箱已修好");
        click(screen, R.id.function);
        waitUntil("the notice", () -> findInWindows(R.id.tv_back_title) != null);
        assertTrue(((TextView) findInWindows(R.id.tv_back_title)).getText().toString().contains("其他用户 已提交了申诉请求"));
    }

    /** Whether one of the viewer's pages shows a picture (only the page shown is loaded). */
    static boolean shown(ViewGroup pager) {
        // Each child page is cast to ImageView, so a page of another kind would throw here.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((ImageView) pager.getChildAt(i)).getDrawable() != null) {
                return true;
            }
        }
        return false;
    }

    /** The play or stop icon of the first audio piece. */
    static int icon(GridView grid) {
        // Reads the resource id the drawable was created from, which tells the stop icon from the
        // play icon.
        return shadowOf(((ImageView) grid.getChildAt(0).findViewById(R.id.img_play)).getDrawable()).getCreatedFromResId();
    }
}
