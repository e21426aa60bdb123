/*
 * A tile view that shows a drawable, draws a name near its lower-left edge, and can show two
 * overlay icons for removing or resizing the tile. The owner sets status before the drawable and
 * turns the overlays on or off with addImageMode and removeImageMode. A tap on an overlay reports
 * the tile's own view id through ITFClickImage, with a flag telling which overlay was tapped.
 */
package com.zaldavex.win10pro.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaldavex.win10pro.R;

public class Chiao extends RelativeLayout implements View.OnClickListener {
    private ImageView imageView;
    /**
     * Size state of the tile, compared with Crll's IMAGE_ constants; read only by
     * setImageDrawable.
     */
    public int status;
    private Context mContext;
    private String name;
    private Paint paint;
    private ImageView imRemove;
    private ImageView imChangeSize;
    private ITFClickImage itfClickImage;
    /**
     * True while the two overlay icons are children of this layout.
     */
    private boolean hasAddImageMode;

    public interface ITFClickImage{
        void clickImageCustomSquare(int id, boolean isChangeSize);
    }

    /**
     * Only this constructor keeps the context and builds the icon view and the overlay icons; the
     * other two constructors set up the paint alone.
     */
    public Chiao(Context context) {
        super(context);
        mContext = context;
        imageView = new ImageView(context);
        initImageMode(context);
        initPaint();
    }

    private void initImageMode(Context context){
        // Both overlays share one square size from resources; the remove icon sits at the
        // top-right corner and the resize icon at the bottom-right.
        int param = (int) context.getResources().getDimension(R.dimen.size_image_mode_spuare);

        RelativeLayout.LayoutParams paramRemove = new RelativeLayout.LayoutParams(param,param);
        paramRemove.addRule(RelativeLayout.ALIGN_PARENT_END);
        imRemove = new ImageView(context);
        imRemove.setLayoutParams(paramRemove);
        imRemove.setImageResource(R.drawable.ic_remove);

        RelativeLayout.LayoutParams paramChangeSize = new RelativeLayout.LayoutParams(param,param);
        paramChangeSize.addRule(RelativeLayout.ALIGN_PARENT_END);
        paramChangeSize.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imChangeSize = new ImageView(context);
        imChangeSize.setLayoutParams(paramChangeSize);
        imChangeSize.setImageResource(R.drawable.ic_change);

        // Both overlays report to onClick below, which tells them apart by identity.
        imRemove.setOnClickListener(this);
        imChangeSize.setOnClickListener(this);
    }

    public Chiao(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public Chiao(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The text baseline sits 15 pixels above the bottom and the text starts 15 pixels from the
        // left; a null name, as small tiles get, draws nothing.
        if (name != null)
            canvas.drawText(name,15,getHeight() - 15,paint);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(getResources().getDimension(R.dimen.tv_name_app));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    public void setName(String name){
        this.name = name;
        invalidate();
    }

    public void setImageDrawable(Drawable drawable){
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        imageView.setImageDrawable(drawable);
        // Set status before calling this: only medium and large tiles get inner padding.
        if (status > Crll.IMAGE_SMALL){
            int padding = (int) mContext.getResources().getDimension(R.dimen.padding_all_layout_home);
            imageView.setPadding(padding, padding, padding, padding);
        }
        addView(imageView);
    }

    public void addImageMode(){
        // addView throws if a view already has a parent, so the flag keeps repeated calls from
        // adding the overlays twice; removeImageMode keeps it in step.
        if (!hasAddImageMode){
            addView(imRemove);
            addView(imChangeSize);
            hasAddImageMode = true;
        }
    }

    public void removeImageMode(){
        if (hasAddImageMode){
            hasAddImageMode = false;
            removeView(imRemove);
            removeView(imChangeSize);
        }
    }

    public void setInterface(ITFClickImage itfClickImage) {
        this.itfClickImage = itfClickImage;
    }

    @Override
    public void onClick(View view) {
        // Only the two overlays use this listener, so any view other than the remove icon is the
        // resize icon; the id passed is this tile's own view id, which Crll sets to the app id.
        if (view == imRemove){
            itfClickImage.clickImageCustomSquare(getId(),false);
        }else{
            itfClickImage.clickImageCustomSquare(getId(),true);
        }
    }
}
