/*
 * Binds a list of kitchen photos to RecyclerView items, loading each image from its path and
 * hiding the caption view. The position is stored as the item view's tag at bind time, and the
 * shared onClick reads it back to report clicks to the listener given to setOnItemClickListener.
 */
package com.sytevel.xiaoxin.ui.cook;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytevel.xiaoxin.R;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.bean.NursingPhotoBean;

import java.util.List;

public class CookRoomAdapter extends RecyclerView.Adapter<MeelHolder> implements View.OnClickListener
{

    private Context mContext;
    private List<NursingPhotoBean> mDatas;

    public CookRoomAdapter(Context mContext, List<NursingPhotoBean> mDatas)
    {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty instead of failing.
        return mDatas==null?0:mDatas.size();
    }

    @Override
    public void onBindViewHolder(MeelHolder holder, int position)
    {
        NursingPhotoBean bean=mDatas.get(position);
        // The image URL is a fixed host prefix plus the photo's path, loaded with the app's shared
        // photo options.
        ImageLoader.getInstance().displayImage("http://img2.imagehost.example/"+bean.path,holder.iv,BaseApplication.photo_options);
        holder.tv.setVisibility(View.INVISIBLE);
        // Re-tagging on every bind keeps the tag right when a recycled holder shows a different
        // position.
        holder.itemView.setTag(position);
    }

    @Override
    public MeelHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view=View.inflate(mContext,R.layout.activity_index_gallery_item,null);
        MeelHolder holder=new MeelHolder(view);

        // The adapter itself is the click listener for every item view, so onClick tells items
        // apart only by their tag.
        holder.itemView.setOnClickListener(this);

        return holder;
    }

    @Override
    public void onClick(View v)
    {

        if(mOnItemClickListener != null)
        {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v,(int)v.getTag());
        }
    }
    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mOnItemClickListener = listener;
    }
}
