/*
 * Covers the request screens opened from the subscription tab and the nine-photo picker.
 * CustomIssue checks its fields one at a time, then returns an IssueCheckBox with result code 2.
 * ConnectService posts a call-back request that the stub server records. SudokuPicActivity returns
 * its photos as a list with result code 1. Photo steps go through IssueSteps helpers that wrap the
 * tap that opens the camera or gallery.
 */
package com.orange.inforetailer.issue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.orange.inforetailer.AppTestCase;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;
import com.orange.inforetailer.activity.issue.ConnectService;
import com.orange.inforetailer.activity.issue.CustomIssue;
import com.orange.inforetailer.activity.utilsActivity.SudokuPicActivity;
import com.orange.inforetailer.model.ViewModel.IssueCheckBox;
import com.orange.inforetailer.model.ViewModel.PhotoMode;

import org.junit.Test;

import java.util.List;

import stubserver.SubscriptionModule;

import static com.orange.inforetailer.issue.IssueSteps.cancelCamera;
import static com.orange.inforetailer.issue.IssueSteps.openTab;
import static com.orange.inforetailer.issue.IssueSteps.pickPhoto;
import static com.orange.inforetailer.issue.IssueSteps.takePhoto;
import static com.orange.inforetailer.issue.IssueSteps.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A custom request, a call-back request, and the nine-photo picker. */
public class RequestsTest extends AppTestCase {

    @Test
    public void customRequestIsCheckedAndReturned() {
        MainPage main = logIn("13800000001", "123456");
        View tab = openTab(main);
        tab.findViewById(R.id.tr_custom).performClick();
        // The tab shows this toast as it opens the custom request screen.
        assertEquals("自定义需求", toast());
        CustomIssue custom = waitForScreen(main, CustomIssue.class);
        // Each submit names only the first missing field, in the order name, explanation, then
        // photo.
        click(custom, R.id.tv_sure);
        assertEquals("请填写任务名称", toast());
        type(custom, R.id.ed_issuename, "门店陈列");
        click(custom, R.id.tv_sure);
        assertEquals("请填写说明", toast());
        type(custom, R.id.ed_explain, "看冰柜的摆放");
        GridView photos = (GridView) custom.findViewById(R.id.gv_example);
        // A cancelled camera adds no photo, so the next submit still asks for one.
        cancelCamera(custom, () -> tapItem(photos, 0));
        click(custom, R.id.tv_sure);
        assertEquals("请填充照片", toast());
        // pickPhoto returns the picked path, which is later compared with the path in the returned
        // result.
        String photo = pickPhoto(custom, () -> tapItem(photos, 0));
        assertEquals("共 1/9 张", ((TextView) custom.findViewById(R.id.tv_count)).getText().toString());
        // the viewer, closed without deleting
        tapItem(photos, 0);
        IssueSteps.popup().dismiss();
        // After one photo, cell 1 is the add cell.
        pickPhoto(custom, () -> tapItem(photos, 1));
        assertEquals("共 2/9 张", ((TextView) custom.findViewById(R.id.tv_count)).getText().toString());
        tapItem(photos, 1);
        // Deleting from the viewer removes the second photo, so the count drops back to one.
        IssueSteps.tapInPopup(R.id.tv_delete);
        assertEquals("共 1/9 张", ((TextView) custom.findViewById(R.id.tv_count)).getText().toString());
        click(custom, R.id.img_approve);
        click(custom, R.id.tv_sure);

        assertTrue(custom.isFinishing());
        // CustomIssue finishes with result code 2; SudokuPicActivity uses 1.
        assertEquals(2, shadowOf(custom).getResultCode());
        IssueCheckBox result = (IssueCheckBox) shadowOf(custom).getResultIntent().getSerializableExtra("result");
        assertEquals("门店陈列", result.getUpname());
        // The explanation comes back as name, and the task name as upname.
        assertEquals("看冰柜的摆放", result.getName());
        assertEquals(1, result.getPath().size());
        assertEquals(photo, result.getPath().get(0).getPath());
        assertTrue(result.isCanUseAlbum() && result.isCustom);
    }

    @Test
    public void callBackRequestIsSent() {
        MainPage main = logIn("13800000001", "123456");
        View tab = openTab(main);
        tab.findViewById(R.id.tv_contact).performClick();
        ConnectService service = waitForScreen(main, ConnectService.class);
        // The contact phone is filled in from the logged-in account.
        assertEquals("13800000001", ((TextView) service.findViewById(R.id.ed_connectphone)).getText().toString());
        click(service, R.id.tv_issue);
        // Description is the first field checked on submit.
        waitForToast("请填写需求描述");
        type(service, R.id.ed_description, "想订阅华南门店的价格监测");
        type(service, R.id.ed_connect, "张伟");
        // After this toggle the recorded call-back has contact_sex 1.
        click(service, R.id.img_approve);
        type(service, R.id.ed_connectwx, "zhangwei_retail");
        click(service, R.id.tv_issue);

        // Success shows this toast and closes the screen.
        waitForToast("提交成功，客服会尽快与您联系");
        assertTrue(service.isFinishing());
        SubscriptionModule.CallBack call = SubscriptionModule.state(server.store()).callBacks.get(0);
        assertEquals("13800000001", call.contact_phone);
        assertEquals("张伟", call.contact_name);
        assertEquals(1, call.contact_sex);
        assertEquals("zhangwei_retail", call.contact_wechat);
    }

    @Test
    public void sudokuCameraCancelledReturnsNoPhoto() {
        SudokuPicActivity sudoku = start(SudokuPicActivity.class, new Intent());
        GridView grid = (GridView) sudoku.findViewById(R.id.gv_example);
        // Cancelling the camera from the first cell leaves the grid without a photo.
        cancelCamera(sudoku, () -> grid.getChildAt(0).findViewById(R.id.img_add).performClick());
        click(sudoku, R.id.tv_sure);

        @SuppressWarnings("unchecked")
        List<PhotoMode> result = (List<PhotoMode>) shadowOf(sudoku).getResultIntent().getSerializableExtra("result");
        // Even with no photo, the result holds an empty list, not a missing extra.
        assertEquals(0, result.size());
    }

    @Test
    public void sudokuPicksAtMostNinePhotosAndReturnsThem() {
        SudokuPicActivity sudoku = start(SudokuPicActivity.class, new Intent());
        GridView grid = (GridView) sudoku.findViewById(R.id.gv_example);
        // The camera photo comes back as a .jpg path, as the result check below expects.
        takePhoto(sudoku, () -> grid.getChildAt(0).findViewById(R.id.img_add).performClick());
        String picked = pickPhoto(sudoku, () -> grid.getChildAt(1).findViewById(R.id.img_add).performClick());
        // Two photos plus the add cell make three cells.
        assertEquals(3, grid.getAdapter().getCount());
        for (int cell = 2; cell < 9; cell++) {
            // Copied because the lambda can capture only an effectively final variable.
            int tapped = cell;
            pickPhoto(sudoku, () -> grid.getChildAt(tapped).findViewById(R.id.img_add).performClick());
        }
        // Nine photos give nine cells, so no add cell is left once the grid is full.
        assertEquals(9, grid.getAdapter().getCount());
        click(sudoku, R.id.tv_sure);

        assertTrue(sudoku.isFinishing());
        assertEquals(1, shadowOf(sudoku).getResultCode());
        @SuppressWarnings("unchecked")
        List<PhotoMode> result = (List<PhotoMode>) shadowOf(sudoku).getResultIntent().getSerializableExtra("result");
        assertEquals(9, result.size());
        assertTrue(result.get(0).getPath().endsWith(".jpg"));
        // The result keeps the order in which photos were added.
        assertEquals(picked, result.get(1).getPath());
        for (PhotoMode photo : result) {
            assertFalse(photo.getPath().isEmpty());
        }
    }
}
