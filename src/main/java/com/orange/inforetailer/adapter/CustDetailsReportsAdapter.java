/*
 * Lists the issues of a report subscription. Each row shows the issue number, the release date and
 * a publish or acceptance status, with a lower button bar shown only for published issues. The
 * seek button opens the Report activity itself with the report id and type 5. The check and
 * express buttons hand the report id to a CheckOnClickListener, which must be registered through
 * setListener before those buttons are tapped. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package com.orange.inforetailer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.inforetailer.R;
import com.orange.inforetailer.activity.report.Report;
import com.orange.inforetailer.model.NetModel.shop.MyCOrderinfoMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 报告Items
 */
public class CustDetailsReportsAdapter extends BaseAdapter {

    private Context context;
    private List<MyCOrderinfoMode.MyPOrderinfoItemMode> datas;
    private LayoutInflater layoutInflater;

    public CustDetailsReportsAdapter(Context context, List datas) {
        this.context = context;
        this.datas = datas;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Callers use this after changing the shared list so the rows are rebuilt from it.
     */
    public void notifyData() {
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_custdetails_reoprts, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.down = (LinearLayout) convertView.findViewById(R.id.lin_down);

            holder.seek = (Button) convertView.findViewById(R.id.btn_seek);
            holder.check = (Button) convertView.findViewById(R.id.btn_check);
            holder.express = (Button) convertView.findViewById(R.id.btn_express);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyCOrderinfoMode.MyPOrderinfoItemMode mode = datas.get(position);
        if (mode != null) {


            // Issue 3 is shown as "订阅3期".
            holder.name.setText("订阅" + mode.issue + "期");
            // releaseTime is a boxed value, so it is checked for null before being unboxed into
            // getDateToString's long parameter. An empty string also clears a date left on a
            // recycled row.
            if (mode.releaseTime != null)
                holder.time.setText(getDateToString(mode.releaseTime));
            else
                holder.time.setText("");

            // isMessage 1 means published ("已发布"), and any other value means unpublished. The text
            // can still be replaced by "已验收" below once the issue is accepted.
            holder.status.setText(mode.isMessage == 1 ? "已发布" : "未发布");

            // Published rows show the lower bar. The express button uses INVISIBLE rather than
            // GONE, so it keeps its space when no paper report has been sent.
            if (mode.isMessage == 1) {
                holder.down.setVisibility(View.VISIBLE);
                //0未发纸质报告、1已发纸质报告
                holder.express.setVisibility(mode.paperReportStatus == 1 ? View.VISIBLE : View.INVISIBLE);
                // An accepted issue overrides the status text and removes the check button, so
                // acceptance cannot be triggered again from this row.
                if (mode.memberCheckStatus == 1) {//0未验收、1已验收
                    holder.status.setText("已验收");
                    holder.check.setVisibility(View.GONE);
                } else {
                    holder.check.setVisibility(View.VISIBLE);
                }

            } else {
                // Unpublished rows hide the whole bar, including seek, check and express.
                holder.down.setVisibility(View.GONE);
            }

            holder.seek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The report id is read from the list at click time through the captured
                    // position. The check and express handlers instead use the captured mode
                    // object.
                    Intent i = new Intent(context, Report.class);
                    i.putExtra("id", datas.get(position).reportId);
                    i.putExtra("type", 5);
                    context.startActivity(i);
                }
            });
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener is read when the click happens, so setListener can be called after
                    // the rows are built as long as it runs before the first tap.
                    listener.checkOnClick(mode.reportId);
                }
            });
            holder.express.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.expressOnClick(mode.reportId);
                }
            });

        }

        return convertView;
    }

    /**
     * Formats epoch milliseconds as yyyy/MM/dd in the device's default time zone, using a new
     * formatter on each call. For example, 0 gives 1970/01/01 when the zone is UTC.
     */
    public static String getDateToString(long time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy/MM/dd");
        Date d = new Date(time);
        String sf = sdr.format(d);
        return sf;
    }


    private class ViewHolder {
        TextView name, time, status;
        LinearLayout down;
        Button seek, check, express;
    }

    private CheckOnClickListener listener;

    public void setListener(CheckOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the report id of the row whose check or express button was tapped.
     */
    public interface CheckOnClickListener {
        void checkOnClick(String reportId);

        void expressOnClick(String reportId);
    }


}
