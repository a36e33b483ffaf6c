/*
 * Holds the view-mode constants and the Strok record of one brush stroke, and saves, restores and
 * deletes the stroke list kept in BackLayer's static fields. A save writes every stroke's settings
 * and points as separate keys in the private "property" SharedPreferences, under a prefix built
 * from the current time, and returns that prefix. readPref and delpref take the same prefix back.
 * readPref replaces BackLayer's list outright and rebuilds each stroke's Path from its stored
 * points.
 */
package org.BrireTia;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.Calendar;

import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;
import org.cocos2d.utils.CCFormatter;

public class Manager {
	
	private SharedPreferences preferences;
	static final int nDynamicMode = 0;
	static final int nStaticMode = 1;
	static final int nMaskMode = 2;	
	/**
	 * One stroke: brush type and size, scale, three flags, the recorded touch points and the Path
	 * drawn through them; mPointNum counts the points.
	 */
	class Strok
	{
		int mBrushType;
		int mBrushSize;
		float rScale;
		
		boolean fViewMode;
		boolean fEditMode;	
		boolean fTutorial;
		
		
		ArrayList<CCPoint> mPosArray;	
	
		Path mPath;
		int mPointNum;
		
		public Strok(){
			mBrushType = BackLayer.kAlpha;
			mBrushSize = 18;
			rScale = 1.0f;			
			fViewMode = true;
			fEditMode = true;
			fTutorial= true;
			
			mPath = new Path();
			mPosArray = new ArrayList<CCPoint>();
			mPointNum = 0;
		}
	}
	public Manager()
	{
		// Needs the cocos2d Director to already hold its activity, so a Manager must be created
		// after that activity is set.
		preferences = Director.sharedDirector().getActivity().getSharedPreferences("property",Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns a new default stroke, or a copy of inStrok when it is non-null. addPath copies the
	 * segments into the new Path, but clone copies only the list, so both strokes share the same
	 * CCPoint objects.
	 */
	Strok initStrok(Strok inStrok){
		Strok strok = new Strok();
		
		if(inStrok != null)
		{
			strok.fEditMode = inStrok.fEditMode;		
			strok.rScale = inStrok.rScale;
			strok.fViewMode = inStrok.fViewMode;		
			strok.mBrushSize = inStrok.mBrushSize;
			strok.mBrushType = inStrok.mBrushType;
			strok.fTutorial = inStrok.fTutorial;
			strok.mPointNum = inStrok.mPointNum;
			strok.mPath.addPath(inStrok.mPath);
			strok.mPosArray = (ArrayList<CCPoint>)inStrok.mPosArray.clone();
		}
		
		return strok;
	}
	
	String writePref(){
		SharedPreferences.Editor editor = preferences.edit();		
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		int mMonth = c.get(Calendar.MONTH);// 获取当前月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		
		int mHour = c.get(Calendar.HOUR_OF_DAY);// 获取当前小时
		int mMinute = c.get(Calendar.MINUTE);
		CCFormatter format = new CCFormatter();	
		// Calendar's month is zero-based. Saves made within the same minute get the same prefix
		// and write over each other's keys.
		String FileName = format.format("%d.%d.%d.%d.%d", mYear, mMonth, mDay, mHour, mMinute);
		editor.putInt(FileName+"_StrokNum", BackLayer.m_StrokCount);
		
		for(int i = 0; i < BackLayer.m_StrokCount; i++)
		{
			Strok strok = BackLayer.m_StrokArray.get(i);
			
			// Each key adds the stroke index to the field name, and point keys add both stroke and
			// point index; stroke 2, point 5 gives prefix+"_x2_5".
			editor.putBoolean(FileName+"_ViewMode"+String.format("%d", i), strok.fViewMode);
			editor.putBoolean(FileName+"_EditMode"+String.format("%d", i), strok.fEditMode);		
			editor.putBoolean(FileName+"_Tutorial"+String.format("%d", i), strok.fTutorial);		
			
			editor.putInt(FileName+"_BrushSize"+String.format("%d", i), strok.mBrushSize);
			editor.putFloat(FileName+"_Scale"+String.format("%d", i), strok.rScale);
			editor.putInt(FileName+"_BrushType"+String.format("%d", i), strok.mBrushType);
			editor.putInt(FileName+"_PointNum"+String.format("%d", i), strok.mPosArray.size());
		
			for(int j = 0; j < strok.mPointNum; j++)
			{
				editor.putFloat(FileName+"_x"+String.format("%d_%d", i, j), strok.mPosArray.get(j).x);
				editor.putFloat(FileName+"_y"+String.format("%d_%d", i, j), strok.mPosArray.get(j).y);
			}
		}
		
		editor.commit();
		return FileName;
	}
	
	void readPref(String FileName){
		BackLayer.m_StrokArray = new ArrayList<Strok>();
		// A missing prefix reads as zero strokes and leaves an empty list; any missing per-stroke
		// key falls back to false or 0.
		BackLayer.m_StrokCount = preferences.getInt(FileName+"_StrokNum", 0);
		if(BackLayer.m_StrokCount != 0)
		{
				for(int i = 0; i < BackLayer.m_StrokCount; i++)
				{
					
					Strok strok = initStrok(null);				
					
					strok.fViewMode = preferences.getBoolean(FileName+"_ViewMode"+String.format("%d", i), false);
					strok.fEditMode = preferences.getBoolean(FileName+"_EditMode"+String.format("%d", i), false);		
					strok.fTutorial = preferences.getBoolean(FileName+"_Tutorial"+String.format("%d", i), false);		
				
					strok.mBrushSize = preferences.getInt(FileName+"_BrushSize"+String.format("%d", i), 0);
					strok.rScale = preferences.getFloat(FileName+"_Scale"+String.format("%d", i), 0);
					strok.mBrushType = preferences.getInt(FileName+"_BrushType"+String.format("%d", i), 0);
					strok.mPointNum = preferences.getInt(FileName+"_PointNum"+String.format("%d", i), 0);
				
					strok.mPath.reset();
					// The first point is read even when mPointNum is 0, so such a stroke still
					// gets one point, at (0,0) if its keys are absent.
					float rx = preferences.getFloat(FileName+"_x"+String.format("%d_%d", i, 0), 0);
					float ry = preferences.getFloat(FileName+"_y"+String.format("%d_%d", i, 0), 0);
					CCPoint point = CCPoint.ccp(rx, ry);
					strok.mPosArray.add(point);
					strok.mPath.moveTo(rx, ry);
					for(int j = 1; j < strok.mPointNum; j++){
						rx = preferences.getFloat(FileName+"_x"+String.format("%d_%d", i, j), 0);
						ry = preferences.getFloat(FileName+"_y"+String.format("%d_%d", i, j), 0);
						point = CCPoint.ccp(rx, ry);
						strok.mPosArray.add(point);
						// Going from (10,10) to (13,12) gives dx 3 and dy 2, so lineTo is used;
						// going to (15,10) gives dx 5, so quadTo is used with the previous point
						// as control.
						float dx = Math.abs(point.x - strok.mPosArray.get(j-1).x);
						float dy = Math.abs(point.y - strok.mPosArray.get(j-1).y);	
						// Larger jumps are smoothed with a quadratic curve
						if (dx >= 4 || dy >= 4) {			
								strok.mPath.quadTo((strok.mPosArray.get(j-1).x), (strok.mPosArray.get(j-1).y), rx , ry);		
						}
						else
						{
							strok.mPath.lineTo(rx, ry);
						}				
					}										
					
					BackLayer.m_StrokArray.add(strok);
				}	
		}
	}
	
	void delpref(String FileName){
		SharedPreferences.Editor editor = preferences.edit();			
		// An unknown prefix reads as 0 strokes, so only the count key's removal is queued.
		int	strokNum = preferences.getInt(FileName+"_StrokNum", 0);		
		editor.remove(FileName+"_StrokNum");
		for(int i = 0; i < strokNum; i++)
		{			
			editor.remove(FileName+"_ViewMode"+String.format("%d", i));
			editor.remove(FileName+"_EditMode"+String.format("%d", i));		
			editor.remove(FileName+"_Tutorial"+String.format("%d", i));		
			
			editor.remove(FileName+"_BrushSize"+String.format("%d", i));
			editor.remove(FileName+"_Scale"+String.format("%d", i));
			editor.remove(FileName+"_BrushType"+String.format("%d", i));
			
			editor.remove(FileName+"_PointNum"+String.format("%d", i));
			// Editor removals take effect only at commit, so this still reads the stored point
			// count even though its key was queued for removal just above.
			int nPointNum = preferences.getInt(FileName + "_PointNum"+String.format("%d", i), 0);	
			for(int j = 0; j < nPointNum; j++)
			{
				editor.remove(FileName+"_x"+String.format("%d_%d", i, j));
				editor.remove(FileName+"_y"+String.format("%d_%d", i, j));
			}
		}		
		editor.commit();
	}
}
