/*
 * Adapter that turns a list of drawable resource ids into image rows for an AdapterView, one row
 * per id, with each row's id equal to its position. getView inflates row_select_style only when no
 * recycled view is offered. It caches the row's ImageView in a holder kept as the view's tag, then
 * sets the image for the requested position.
 */
package cyralia.com.vna.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cyralia.com.vna.notchremove.R;

import java.util.ArrayList;

public class StylesAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Activity mActivity;
    /**
     * Drawable resource ids, one per row; the constructor keeps this reference rather than a copy,
     * so getCount follows later changes to the list.
     */
    private ArrayList<Integer> mArrStyles;
    private MyHolderStyle mHolder;

    public StylesAdapter(Activity mActivity, ArrayList<Integer> mArrStyles) {
        this.mActivity = mActivity;
        this.mArrStyles = mArrStyles;
        this.mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getCount() {
        return mArrStyles.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrStyles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mHolder = new MyHolderStyle();
            convertView = mInflater.inflate(R.layout.row_select_style, null);
            mHolder.mImgTool = convertView.findViewById(R.id.img_row_icon);
            convertView.setTag(mHolder);
        } else {
            mHolder = (MyHolderStyle) convertView.getTag();
        }
        mHolder.mImgTool.setImageResource(mArrStyles.get(position));

        return convertView;
    }

    private class MyHolderStyle {
        private ImageView mImgTool;
    }
}
