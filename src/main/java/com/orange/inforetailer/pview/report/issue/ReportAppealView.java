/*
 * Callbacks for an appeal screen: report data, verification success or failure with a message
 * string, collect and discuss results, timeout, no network and close.
 */
package com.orange.inforetailer.pview.report.issue;

import com.orange.inforetailer.model.NetModel.ReportInfoMode;
import com.orange.inforetailer.pview.base.BaseView;

public interface ReportAppealView extends BaseView {
    void timeOut();

    void noNet();

    void getDatas(ReportInfoMode reportInfoMode);

    void verSuccess();

    void verFail(String info);

    void collectResultShow();

    void discussResultShow();

    void close();
}
