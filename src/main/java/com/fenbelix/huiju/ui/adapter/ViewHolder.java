/*
 * Holds one inflated list row. The root view is tagged with its holder, child views are looked up
 * by id once and cached, and the setters return the holder so calls can be chained. getHolder
 * creates a holder when no recycled view is given; otherwise it takes the holder back from the
 * view's tag and updates its position.
 */
package com.fenbelix.huiju.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.fenbelix.huiju.utilss.ImageLoader;

public class ViewHolder {
    /**
     * Row index last bound to this holder; getHolder overwrites it when the holder is reused.
     */
    private int position = 0;
    private SparseArray<View> sparse;
    /**根view*/
    private View view = null;
    /** 图片加载器 */
	private ImageLoader mImageLoader;
	private Context context;
	
    public ViewHolder(Context context, int layoutId, int position, ViewGroup parent) {
        this.position = position;
        this.context = context;
        this.sparse = new SparseArray<View>();
        // Inflating with a null parent means the root's layout_ attributes are not applied against
        // the list.
        this.view = View.inflate(context, layoutId, null);
        // getHolder reads this tag back; without it a recycled view would yield null and the
        // holder could not be reused.
        view.setTag(this);
    }

	public static ViewHolder getHolder(Context context, int layoutId, int position, View convertView, ViewGroup parent  ) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(context, layoutId, position, parent);
        } else {
            // The convertView must have been built by this class, or the cast fails.
            holder = (ViewHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }

    public int getPosition() {
        return this.position;
    }
    public View getParentView() {
        return this.view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getItemView(int layoutId) {
        // A cache miss falls back to findViewById and stores the result, so each id that is found
        // is searched only once per holder.
        View childView = sparse.get(layoutId);
        if (childView == null) {
            childView = view.findViewById(layoutId);
            sparse.put(layoutId, childView);
        }
        return (T) childView;
    }

	public ViewHolder setText(int textId, String text) {
        TextView tv = getItemView(textId);
        tv.setText(text);
        return this;
    }
   //加粗
	public ViewHolder setTextJz(int textId) {
        TextView tv = getItemView(textId);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));     
        tv.getPaint().setFakeBoldText(true);        
        return this;
    }
    /**
     * 设置字体颜色
     * @param textId
     * @param text
     * @return
     */
    public ViewHolder setTextColor(int textId, String text) {
        TextView tv = getItemView(textId);
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as
        // one missing the leading #.
        tv.setTextColor(Color.parseColor(text));
        return this;
    }

    public ViewHolder setImageResource(int imgId, int imgRes) {
        ImageView img = getItemView(imgId);
        img.setImageResource(imgRes);
        return this;
    }

    public ViewHolder setImageBitmap(int imgId, Bitmap bitmap) {
        ImageView img = getItemView(imgId);
        img.setImageBitmap(bitmap);
        return this;
    }
    
	public ViewHolder setImageUrlBitmap(int resId,String s) {
		ImageView image = getItemView(resId);
		
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		mImageLoader.loadImage(s, image, true);
		
		return this;
	}
   	public ViewHolder setImageUrlBitmaps(int resId,String s) {
   		// This variant loads through an AbImageLoader obtained from the stored context instead of
   		// ImageLoader.
   		AbImageLoader xUtilsImageLoader=AbImageLoader.getInstance(context);
   		ImageView image = getItemView(resId);
   		
   		xUtilsImageLoader.display(image, s);
   		return this;
   	}
}
