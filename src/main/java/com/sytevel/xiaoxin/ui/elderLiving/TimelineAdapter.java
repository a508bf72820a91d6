/*
 * Draws each living-log record as a timeline row with the poster's name, a picture or video
 * thumbnail, a short description and a day-and-month marker. Photo records load their first
 * comma-separated image through the shared ImageLoader. Video records read a PNG that
 * TheAllDateActivity's thumbnail thread writes under LOCAL_PHOTO and show nothing until that file
 * exists. The marker appears only where a record's formatted date differs from the row above, so
 * same-day records need to be adjacent in the list for the grouping to read right.
 */
package com.sytevel.xiaoxin.ui.elderLiving;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.base.BaseFinalNumber;
import com.sytevel.xiaoxin.tools.DateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class TimelineAdapter extends BaseAdapter {
    private Context context;
    private List<Model_Living_new> list;
    private LayoutInflater inflater;
    /**
     * Chinese month names indexed 0 to 11; month number n uses mt[n - 1].
     */
    private String[] mt = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};

    public TimelineAdapter(Context context, List<Model_Living_new> list) {
        this.context = context;
        // Holds the caller's list itself, so the activity's changes show after
        // notifyDataSetChanged.
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled, so any view the holder keeps shows the previous record's content
        // unless it is set again below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.date_list_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.im_play = (ImageView) convertView.findViewById(R.id.im_play);
            holder.show = (TextView) convertView.findViewById(R.id.show);
            holder.show2 = (TextView) convertView.findViewById(R.id.show2);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.name = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The default name is the record's user. Photo and video records that have a staff member
        // replace it below.
        holder.name.setText(list.get(position).user.name);
        /**
         * 图片
         */
        if (!list.get(position).media.equals("")) {
            String url = list.get(position).media;
            if (list.get(position).type == 0) {
                // Only the first comma-separated entry is shown, and the suffix after it is passed
                // to the image host as is.
                String[] str = url.split(",");
                if (str.length > 0) {
                    ImageLoader.getInstance().displayImage("http://img2.eldercare.example/" + str[0] + "@100w_100h_1e_1o",
                            holder.image, BaseApplication.options);
                } else {
                    // Reached when split yields no entries, for example when media holds only
                    // commas.
                    ImageLoader.getInstance().displayImage("http://img2.eldercare.example/" + url + "@100w_100h_1e_1o",
                            holder.image, BaseApplication.options);
                }
                holder.im_play.setVisibility(View.GONE);
            } else if (list.get(position).type == 1) {
                // A reused row drops its earlier picture, also one still loading.
                ImageLoader.getInstance().cancelDisplayTask(holder.image);
                //需要获取缩略图
                int start = url.lastIndexOf("/");
                int end = url.lastIndexOf(".");
                // Same name rule as createVideoThumbnail: the text from the last "/" to the last
                // "." of media, plus ".png".
                String sname = url.substring(start, end);
                String imgurl = BaseFinalNumber.LOCAL_PHOTO + "/" + sname + ".png";
                File f = new File(imgurl);
                Bitmap bitmap = null;
                //缩略图文件存在时读取显示
                if (f.exists()) {
                    try {
                        FileInputStream fis = new FileInputStream(imgurl);
                        bitmap = BitmapFactory.decodeStream(fis);
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // A null bitmap clears the image, and TheAllDateActivity's handler redraws the row
                // once the file is written.
                holder.image.setImageBitmap(bitmap);
                holder.im_play.setVisibility(View.VISIBLE);
            }
        }

        if (list.get(position).type == 0) {
            String[] urls = list.get(position).media.split(",");
            // The photo count is the number of comma-separated entries; for example, media
            // "a.jpg,b.jpg" gives 2张照片.
            holder.desc.setText(urls.length + "张照片");
            if (list.get(position).staff != null) {
                holder.name.setText(list.get(position).staff.name);
            }
        }
        if (list.get(position).type == 1) {
            holder.desc.setText("一段小视频资料");
            if (list.get(position).staff != null) {
                holder.name.setText(list.get(position).staff.name);
            }
        }
        // Type 2 only hides the play icon; its image and description are not set here.
        if (list.get(position).type == 2) {
            holder.im_play.setVisibility(View.GONE);
        }
        //如果日期是一样的则隐藏
        try {
            String time = DateUtil.getInstance().getStrDate(list.get(position).create_time);
            int index = time.lastIndexOf("年") + 1;  //月份起始位置
            int first = time.lastIndexOf("月") + 1;  //日期起始位置
            int last = time.lastIndexOf("日");       //日期结束位置
            // The first row always shows the marker, since there is no row above to compare with.
            if (position == 0) {
                holder.show.setVisibility(View.VISIBLE);
                holder.show2.setVisibility(View.VISIBLE);
                // For a formatted date like yyyy年M月d日, the day is the text between 月 and 日, and
                // the month number between 年 and 月 indexes mt. For example, "3" picks mt[2], 三,
                // shown as 三月.
                holder.show.setText(time.substring(first, last));
                //截取月份数字，减1对应数组里的中文月份
                String st = mt[Integer.parseInt(time.substring(index, (first - 1))) - 1];
                holder.show2.setText(st + "月");
            } else {
                String time2 = DateUtil.getInstance().getStrDate(list.get(position - 1).create_time);
                // Compares the full formatted dates, so a marker appears at each change in
                // formatted date.
                if (time.equals(time2)) {
                    holder.show.setVisibility(View.INVISIBLE);
                    holder.show2.setVisibility(View.INVISIBLE);
                } else {
                    holder.show.setVisibility(View.VISIBLE);
                    holder.show2.setVisibility(View.VISIBLE);
                    holder.show.setText(time.substring(first, last));
                    //截取月份数字，减1对应数组里的中文月份
                    String st = mt[Integer.parseInt(time.substring(index, (first - 1))) - 1];
                    holder.show2.setText(st + "月");
                }
            }
        } catch (Exception e) {
            // A format that breaks the index math leaves the marker as the recycled row had it.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Swaps in the given list and redraws. TheAllDateActivity passes the same object the adapter
     * already holds.
     */
    public void setDataChanged(List<Model_Living_new> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView image, im_play;
        TextView show, show2, desc, name;
    }
}
