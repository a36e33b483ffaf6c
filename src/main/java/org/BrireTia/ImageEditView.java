/*
 * Draws an editing bitmap or a brush preview over a transparent ImageView, and picks what to draw
 * from mMode, whose values are Manager's mode constants. The bitmap, offset and scale live in this
 * view's fields. The stroke path, brush and paints come from BackLayer's static fields, so those
 * must be set before a redraw. Nothing custom is drawn while BackLayer.saveImage is null.
 */
package org.BrireTia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;

public class ImageEditView extends ImageView{

	Bitmap mBitmap;	
	
	float fDistance;
	float fScale;
	
	float deltaX;
	float deltaY;
	
	/**
	 * Defaults to 0, which equals Manager.nDynamicMode, so a new view draws in dynamic mode until
	 * this field is set.
	 */
	int mMode;
	
	public ImageEditView(Context c) {
		super(c);
		
		setBackgroundColor(Color.TRANSPARENT);	
		setDrawingCacheEnabled(true);
		fDistance = 1.0f;		
		fScale = 1.0f;		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);				
	}
	
	@Override
	protected void onDraw(Canvas canvas){
	
		if(BackLayer.saveImage != null)
		{
			if(mMode == Manager.nStaticMode){				
				canvas.translate(deltaX,deltaY);					
				if(fScale == 1.0f)
					canvas.drawBitmap(mBitmap, 0, 0, null);
				else{	
					// Scaling about (0,0) after the translate keeps the bitmap's top-left at
					// (deltaX, deltaY); with fScale 2, a bitmap pixel at (10,5) lands at
					// (deltaX+20, deltaY+10).
					canvas.scale(fScale, fScale, 0, 0);					
					canvas.drawBitmap(mBitmap, 0, 0, null);
				}																			
			}
			else if(mMode == Manager.nDynamicMode)
			{		
				// The dynamic mode also draws the current stroke path in the same translated and
				// scaled space as the bitmap.
				canvas.translate(deltaX,deltaY);
				if(fScale == 1.0f)
				{
					canvas.drawBitmap(mBitmap, 0, 0, null);
					canvas.drawPath(BackLayer.mStrok.mPath, BackLayer.mPaint);
				}
				else
				{
					canvas.scale(fScale, fScale, 0, 0);					
					canvas.drawBitmap(mBitmap, 0, 0, null);
					canvas.drawPath(BackLayer.mStrok.mPath, BackLayer.mPaint);
				}
			}
			else
			{
				// Brush preview circle at the touch point
				if(BackLayer.mStrok.mBrushType == BackLayer.kSolid)
					canvas.drawCircle(deltaX, deltaY, BackLayer.mStrok.mBrushSize*2/3, BackLayer.solidPaint);
				else if(BackLayer.mStrok.mBrushType == BackLayer.kSolid_gray)
					canvas.drawCircle(deltaX, deltaY, BackLayer.mStrok.mBrushSize*2/3, BackLayer.solidgrayPaint);
				else if(BackLayer.mStrok.mBrushType == BackLayer.kAlpha)
					canvas.drawCircle(deltaX, deltaY, BackLayer.mStrok.mBrushSize*2/3, BackLayer.alphaPaint);
				else if(BackLayer.mStrok.mBrushType == BackLayer.kAlpha_gray)
					canvas.drawCircle(deltaX, deltaY, BackLayer.mStrok.mBrushSize*2/3, BackLayer.alphagrayPaint);
			}
		}
		
		// The ImageView's own drawable, if one is set, is drawn after the custom drawing and so
		// lies over it.
		super.onDraw(canvas); 
	}		
}
