/*
 * Callbacks for a report screen: report data, collect and discuss results, timeout, no network,
 * close, and a file download reported through start, int progress, success with the xUtils
 * response that holds the File, and failure.
 */
package com.orange.inforetailer.pview.report;

import com.lidroid.xutils.http.ResponseInfo;
import com.orange.inforetailer.model.NetModel.ReportInfoMode;
import com.orange.inforetailer.pview.base.BaseView;

import java.io.File;

public interface ReportView extends BaseView {
    void timeOut();

    void close();

    void noNet();

    void getDatas(ReportInfoMode reportInfoMode);

    void collectResultShow();

    void discussResultShow();

    void fileDownStart();

    void fileDownSuccess(ResponseInfo<File> responseInfo);

    void fileDownFailure();

    void fileDownOnLoading(int progress);
}
