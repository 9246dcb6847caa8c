package com.orange.inforetailer.report;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.orange.inforetailer.AppTestCase;
import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.MainPage;

import org.junit.Test;

public class ReportTabTest extends AppTestCase {
    @Test
    public void probe() {
        MainPage main = logIn("13800000001", "123456");
        settle(4000);
        PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.lv_details);
        ListView lv = ptr.getRefreshableView();
        System.out.println("PROBE count=" + lv.getAdapter().getCount() + " texts=" + visibleTexts(main.getWindow().getDecorView()));
    }
}
