/*
 * Runs the photo-editing screen: a cocos2d layer draws the toolbars and brush panel, and three
 * native ImageEditView views sit above the GL surface to show the picture. Each finished stroke is
 * stored in m_StrokArray. getSaveImage rebuilds the result by replaying every stored stroke over a
 * base image chosen by the current mode flags, then refreshes the views. setStatus must run first:
 * it builds the color, gray and tint bitmaps, the paints and the views that the touch handlers and
 * toolbar callbacks rely on. Most state is static, so it outlives any single BackLayer instance
 * and is shared with the other layers that switch scenes.
 */
package org.BrireTia;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItemImage;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.transitions.FlipYTransition;
import org.cocos2d.types.CCPoint;

public class BackLayer extends Layer {
/**
 * Screen state shared across scenes; setStatus reads it to choose between rebuilding images,
 * resetting the session, saving to the gallery or saving the session.
 */
public static int mStatus=0;
public final static int mStart=0;
public final static int mLoad=1;
public final static int mEdit=2;
public final static int mSaveImage=3;
public final static int mSaveSession=4;

/**
 * Tags for addChild/removeChild; each toolbar toggle is replaced by removing its tag and re-adding
 * a menu under the same tag.
 */
private final int kMove=1;

private final int kColor=2;
private final int kGray=3;

/**
 * kMenu through kTutorial and kSaveImage are further node tags; the brush panel's tags are
 * declared below.
 */
private final int kMenu=4;
private final int kBrush=5;
private final int kViewcolor=6;
private final int kViewtint=7;
private final int kUndo=8;
private final int kTutorial=9;
private final int kSaveImage=20;

//Image Pos
private final int ikImageColor=1;
//Menu Pos
private final int ikMenuOrder=3;
//Menu Item Pos
private final int ikItemOrder=4;

/**
 * Z orders: the brush panel's background sprites sit at 5, its overlay sprites at 6 and its
 * buttons at 6, all above the toolbars (3) and their buttons (4).
 */
private final int ikBrushOrder=5;
private final int ikBrushItemOrder=6;
private MenuLayer menulayer;
private boolean fBrush=false;
private static int nCount=0;
private Sprite sp;
private MenuItemImage item;
private Menu menu;
/**
 * True while one-finger drags pan the image instead of drawing.
 */
static boolean fMove=false;
private boolean fFirstTouch=false;
/**
 * Set once two pointers are seen and cleared only when that gesture ends, so a finger left down
 * after a pinch does not draw.
 */
static boolean fMultiTouch=false;
private static int nPointNum;
/**
 * Minimum step in image pixels, on either axis, before a move extends the path with a curve
 * segment.
 */
private final float TOUCH_TOLERANCE = 4;
private float mX, mY,mStartX,mStartY;
private float calcX,calcY;
private ImageEditView mMaskView,mBottomView,mTopView;
/**
 * colorImage, grayImage and tintImage are the three sources strokes can reveal; saveImage holds
 * the composited result, and tempImage is both the input photo and scratch space during replay.
 */
static Bitmap tempImage,colorImage,grayImage,tintImage,saveImage;
private  AbsoluteLayout mMainLayout;
/**
 * Offsets that centre the image between the two 40-unit toolbars; setStatus computes them and
 * restores them on every call, which also undoes panning.
 */
static float dX,dY;
private Canvas mCanvas;
static Paint mPaint,solidPaint,alphaPaint,solidgrayPaint,alphagrayPaint;
static Manager.Strok mStrok;
/**
 * Committed strokes, oldest first. m_StrokCount is kept equal to its size: it is incremented with
 * each add, decremented with each remove, and zeroed when the list is cleared.
 */
static ArrayList<Manager.Strok> m_StrokArray;
static int m_StrokCount=0;
/**
 * Brush types chosen in the brush panel; getPaint turns each into a blur and alpha setting for the
 * eraser paint.
 */
final static int kSolid=13;
final static int kSolid_gray=10;
final static int kAlpha=12;
final static int kAlpha_gray=11;
/**
 * Brush size stays between these bounds in steps of 3, starting at 18.
 */
private final static int rMinSize=9;
private final static int rMaxSize=36;
/**
 * The brush panel's tags run contiguously from 14 to 18, so removeBrush can clear them all with
 * one loop; a new panel tag must stay inside that range.
 */
private final static int kBrushmenu=14;
private final static int kBrushback=15;
private final static int kBrushbackt=16;
private final static int kBrushbackc=17;
private final static int kBrushbackb=18;
/**
 * Created only once, by the first BackLayer, and kept for the life of the process because it is
 * static.
 */
static Manager man=null;
/**
 * One shared blur, radius 8 with the INNER style, used by the eraser paint and the blurred fill
 * paints.
 */
static MaskFilter mBlur=new BlurMaskFilter(8, BlurMaskFilter.Blur.INNER);
public BackLayer() 
	{
		isTouchEnabled_=true;
		if(man==null)
			man=new Manager();
		// The background is scaled to the camera size; the two toolbars go at z 3, so every button
		// added at z 4 draws above them.
		sp = Sprite.sprite("back.jpg");
		sp.setPosition(BrireTia.Camera_Width/2, BrireTia.Camera_Height/2);
		sp.setScaleX(BrireTia.scaled_x);
		sp.setScaleY(BrireTia.scaled_y);
		addChild(sp);
		
		sp = Sprite.sprite("toolbar_above.png");
		sp.setPosition(BrireTia.Camera_Width/2, BrireTia.Camera_Height-sp.getHeight()*BrireTia.scaled_y/2);
		sp.setScaleX(BrireTia.scaled_x);
		sp.setScaleY(BrireTia.scaled_y);
		addChild(sp,ikMenuOrder);
		sp = Sprite.sprite("toolbar_below.png");
		sp.setPosition(BrireTia.Camera_Width/2,sp.getHeight()*BrireTia.scaled_y/2);
		sp.setScaleX(BrireTia.scaled_x);
		sp.setScaleY(BrireTia.scaled_y);
		addChild(sp,ikMenuOrder);
		// MenuItemImage calls the method on this layer whose name is given as the last argument,
		// so renaming move, setMenu, brush, undo or tutorial also means changing these strings.
		item = MenuItemImage.item("button/back/bt_move_n.png", "button/back/bt_move_n.png", this, "move");
		item.setScaleX(BrireTia.scaled_x);
		item.setScaleY(BrireTia.scaled_y);
		item.setPosition(BrireTia.Camera_Width/2 - 100*BrireTia.scaled_x, BrireTia.Camera_Height-20*BrireTia.scaled_y);
		menu = Menu.menu(item);
  		menu.setPosition(0, 0);
  		addChild(menu, ikItemOrder, kMove);
  		item = MenuItemImage.item("button/back/bt_setmenu_n.png", "button/back/bt_setmenu_d.png", this, "setMenu");
		item.setScaleX(BrireTia.scaled_x);
		item.setScaleY(BrireTia.scaled_y);
		item.setPosition(BrireTia.Camera_Width/2 - 130*BrireTia.scaled_x, 20*BrireTia.scaled_y);
		menu = Menu.menu(item);
  		menu.setPosition(0, 0);
  		addChild(menu, ikItemOrder, kMenu);
  		item = MenuItemImage.item("button/back/bt_selectbrush_n.png", "button/back/bt_selectbrush_n.png", this, "brush");
  		item.setScaleX(BrireTia.scaled_x);
		item.setScaleY(BrireTia.scaled_y);
		item.setPosition(BrireTia.Camera_Width/2 - 78*BrireTia.scaled_x, 20*BrireTia.scaled_y);
  		menu = Menu.menu(item);
  		menu.setPosition(0, 0);
  		addChild(menu, ikItemOrder, kBrush);
  		item = MenuItemImage.item("button/back/bt_undo_n.png", "button/back/bt_undo_d.png", this, "undo");
  		item.setScaleX(BrireTia.scaled_x);
		item.setScaleY(BrireTia.scaled_y);
		item.setPosition(BrireTia.Camera_Width/2 + 78*BrireTia.scaled_x, 20*BrireTia.scaled_y);
  		menu = Menu.menu(item);
  		menu.setPosition(0, 0);
  		addChild(menu, ikItemOrder, kUndo);
  		item = MenuItemImage.item("button/back/bt_tutorial_n.png", "button/back/bt_tutorial_d.png", this, "tutorial");
  		item.setScaleX(BrireTia.scaled_x);
		item.setScaleY(BrireTia.scaled_y);
		item.setPosition(BrireTia.Camera_Width/2 + 130*BrireTia.scaled_x, 20*BrireTia.scaled_y);
  		menu = Menu.menu(item);
  		menu.setPosition(0, 0);
  		addChild(menu, ikItemOrder, kTutorial);
  		// Builds the mode toggles from mStrok. Touch is then left off until setStatus leaves
  		// mStart, because the views and bitmaps the handlers use do not exist yet.
  		onChangeMode();
  		setIsTouchEnabled(false);
	}

	/**
	 * While the status is still mStart, frames are counted; nCount runs 0 to 3 on the first four
	 * frames, and on the fifth (nCount 4) the scene is replaced by MenuLayer with a flip
	 * transition. nCount is static, so it is not reset for a new instance.
	 */
	public void draw(GL10 gl) 
	{
		
		if(mStatus==mStart)
		{
			if(nCount>3)
			{
			  Scene s = Scene.node();
	          menulayer = new MenuLayer();
			  s.addChild(menulayer,1);
			  Director.sharedDirector().replaceScene(FlipYTransition.transition(0.5F, s, 0));
			}
			nCount++;
		}

	}
	private void onChangeMode()
	{
		// man.initStrok(null) supplies the working stroke the first time, since the toggles below
		// read its flags.
		if(mStrok==null)
			mStrok=man.initStrok(null);
		// Each toggle pair is removed and re-added so that the button images show the current
		// flags; the callbacks stay the same in both branches.
		removeChild(kColor, true);
		removeChild(kGray, true);
		removeChild(kViewcolor, true);
		removeChild(kViewtint, true);
  		// With fEditMode true the color button shows its selected image; otherwise the gray one
  		// does.
  		if(mStrok.fEditMode)
  		{
  			item = MenuItemImage.item("button/back/bt_color_d.png", "button/back/bt_color_d.png", this, "removeGray");
  			item.setScaleX(BrireTia.scaled_x);
  			item.setScaleY(BrireTia.scaled_y);
  			item.setPosition(BrireTia.Camera_Width/2, BrireTia.Camera_Height-20*BrireTia.scaled_y);
  			menu = Menu.menu(item);
  			menu.setPosition(0, 0);
  			addChild(menu, ikItemOrder, kColor);
  			item = MenuItemImage.item("button/back/bt_gray_n.png", "button/back/bt_gray_n.png", this, "gray");
  			item.setScaleX(BrireTia.scaled_x);
  			item.setScaleY(BrireTia.scaled_y);
  			item.setPosition(BrireTia.Camera_Width/2 + 100*BrireTia.scaled_x, BrireTia.Camera_Height-20*BrireTia.scaled_y);
  			menu = Menu.menu(item);
  			menu.setPosition(0, 0);
  			addChild(menu, ikItemOrder, kGray);
  			
  		}else
  		{
  			item = MenuItemImage.item("button/back/bt_color_n.png", "button/back/bt_color_n.png", this, "removeGray");
  			item.setScaleX(BrireTia.scaled_x);
  			item.setScaleY(BrireTia.scaled_y);
  			item.setPosition(BrireTia.Camera_Width/2, BrireTia.Camera_Height-20*BrireTia.scaled_y);
  			menu = Menu.menu(item);
  			menu.setPosition(0, 0);
  			addChild(menu, ikItemOrder, kColor);
  			item = MenuItemImage.item("button/back/bt_gray_d.png", "button/back/bt_gray_d.png", this, "gray");
  			item.setScaleX(BrireTia.scaled_x);
  			item.setScaleY(BrireTia.scaled_y);
  			item.setPosition(BrireTia.Camera_Width/2 + 100*BrireTia.scaled_x, BrireTia.Camera_Height-20*BrireTia.scaled_y);
  			menu = Menu.menu(item);
  			menu.setPosition(0, 0);
  			addChild(menu, ikItemOrder, kGray);
  		}
  		// The view-color and view-tint pair mirrors fViewMode in the same way.
  		if(mStrok.fViewMode)
  		{
  			item = MenuItemImage.item("button/back/bt_viewcolor_d.png", "button/back/bt_viewcolor_d.png", this, "viewcolor");
  			item.setScaleX(BrireTia.scaled_x);
  			item.setScaleY(BrireTia.scaled_y);
  			item.setPosition(BrireTia.Camera_Width/2 - 26*BrireTia.scaled_x, 20*BrireTia.scaled_y);
  			menu = Menu.menu(item);
  			menu.setPosition(0, 0);
  			addChild(menu, ikItemOrder, kViewcolor);
  			item = MenuItemImage.item("button/back/bt_viewtint_n.png", "button/back/bt_viewtint_n.png", this, "viewtint");
  			item.setScaleX(BrireTia.scaled_x);
  			item.setScaleY(BrireTia.scaled_y);
  			item.setPosition(BrireTia.Camera_Width/2 + 26*BrireTia.scaled_x, 20*BrireTia.scaled_y);
  			menu = Menu.menu(item);
  			menu.setPosition(0, 0);
  			addChild(menu, ikItemOrder, kViewtint);
  			
  		}else
  		{
  			item = MenuItemImage.item("button/back/bt_viewcolor_n.png", "button/back/bt_viewcolor_n.png", this, "viewcolor");
  			item.setScaleX(BrireTia.scaled_x);
  			item.setScaleY(BrireTia.scaled_y);
  			item.setPosition(BrireTia.Camera_Width/2 - 26*BrireTia.scaled_x, 20*BrireTia.scaled_y);
  			menu = Menu.menu(item);
  			menu.setPosition(0, 0);
  			addChild(menu, ikItemOrder, kViewcolor);
  			item = MenuItemImage.item("button/back/bt_viewtint_d.png", "button/back/bt_viewtint_d.png", this, "viewtint");
  			item.setScaleX(BrireTia.scaled_x);
  			item.setScaleY(BrireTia.scaled_y);
  			item.setPosition(BrireTia.Camera_Width/2 + 26*BrireTia.scaled_x, 20*BrireTia.scaled_y);
  			menu = Menu.menu(item);
  			menu.setPosition(0, 0);
  			addChild(menu, ikItemOrder, kViewtint);
  		}
	}
	
	/**
	 * Creates three same-sized views stacked in one AbsoluteLayout. Views added later draw on top,
	 * so the order is bottom image, top image, then the mask preview.
	 */
	private void creatViews()
	{
		 mMainLayout=new AbsoluteLayout(Director.sharedDirector().getActivity());
		mBottomView=new ImageEditView(Director.sharedDirector().getActivity());
		mBottomView.mMode=Manager.nStaticMode;
		mMainLayout.addView(mBottomView);
		// Each view is the camera width by the camera height minus 80 scaled units, placed 40
		// units from the top, which leaves room for the two toolbars.
		mBottomView.setLayoutParams(new AbsoluteLayout.LayoutParams((int)BrireTia.Camera_Width,(int)(BrireTia.Camera_Height-80*BrireTia.scaled_y),(int)(0*BrireTia.scaled_x),(int)(40*BrireTia.scaled_y)));
		mTopView=new ImageEditView(Director.sharedDirector().getActivity());
		mTopView.mMode=Manager.nDynamicMode;
		mTopView.setBackgroundColor(Color.TRANSPARENT);
		mMainLayout.addView(mTopView);
		mTopView.setLayoutParams(new AbsoluteLayout.LayoutParams((int)BrireTia.Camera_Width,(int)(BrireTia.Camera_Height-80*BrireTia.scaled_y),(int)(0*BrireTia.scaled_x),(int)(40*BrireTia.scaled_y)));
		mMaskView=new ImageEditView(Director.sharedDirector().getActivity());
		mMaskView.mMode=Manager.nMaskMode;
		mMainLayout.addView(mMaskView);
		mMaskView.setLayoutParams(new AbsoluteLayout.LayoutParams((int)BrireTia.Camera_Width,(int)(BrireTia.Camera_Height-80*BrireTia.scaled_y),(int)(0*BrireTia.scaled_x),(int)(40*BrireTia.scaled_y)));
		// The mask view is only shown while drawing or while the brush panel is open.
		mMaskView.setVisibility(View.INVISIBLE);
		Director.sharedDirector().getActivity().addContentView(mMainLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The activity is cast to a touch listener, so it must implement View.OnTouchListener or
		// this throws ClassCastException.
		BrireTia.mGLSurfaceView.setOnTouchListener((View.OnTouchListener)Director.sharedDirector().getActivity());
	}
	
	/**
	 * Needs tempImage to hold the source photo. It fills colorImage, grayImage, tintImage and
	 * saveImage, and it leaves mCanvas set; getSaveImage does nothing until that has happened.
	 */
	private void setImages()
	{
		// Keeps RGB unchanged and replaces alpha with a constant 255, so colorImage is fully
		// opaque whatever the source's transparency.
		ColorMatrix cm = new ColorMatrix(new float[] {
	            1f, 0f, 0f, 0f, 0f, 
	            0f, 1f, 0f, 0f, 0f, 
	            0f, 0f, 1f, 0f, 0f, 
	            0f, 0f, 0f, 0f, 255f
	    });
		Paint mBitmapPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		mBitmapPaint.setColorFilter(new ColorMatrixColorFilter( cm ));
        colorImage=Bitmap.createBitmap(tempImage.getWidth(),tempImage.getHeight(),Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(colorImage);
        mCanvas.drawBitmap(tempImage, 0, 0, mBitmapPaint);
        
        // Grayscale conversion of the color image
        cm = new ColorMatrix(new float[] {
        		0.299f, 0.587f, 0.114f, 0, 0, 
        	    0.299f, 0.587f, 0.114f, 0, 0, 
        	    0.299f, 0.587f, 0.114f, 0, 0, 
	            0f, 0f, 0f, 0.000000f, 255f
	    });
	    mBitmapPaint.setColorFilter(new ColorMatrixColorFilter( cm ));
	    grayImage=Bitmap.createBitmap(colorImage.getWidth(),colorImage.getHeight(),Bitmap.Config.ARGB_8888);
	    mCanvas.setBitmap(grayImage);
	    mCanvas.drawBitmap(colorImage, 0, 0, mBitmapPaint);
	    try 
	    {
			// tintImage starts as a copy of gray. If opening the asset throws, it stays a plain
			// gray copy and tempImage keeps its previous bitmap.
			tintImage=grayImage.copy(Bitmap.Config.ARGB_8888, true);
		    mCanvas.setBitmap(tintImage);
		    InputStream in = Director.sharedDirector().getActivity().getAssets().open("tintImage.png");
		    tempImage = BitmapFactory.decodeStream(in);
		    in.close();
		    // The asset is scaled to the photo size and drawn with a null paint, so the default
		    // source-over blending lays it on top of the gray copy.
		    mCanvas.drawBitmap(Bitmap.createScaledBitmap(tempImage,colorImage.getWidth(),colorImage.getHeight(),true), 0, 0, null);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	    // The starting result is the gray image, matching the fTutorial default of true set on
	    // load.
	    saveImage=grayImage.copy(Bitmap.Config.ARGB_8888, true);
	}
	/**
	 * mPaint is the eraser used to replay strokes. Its CLEAR transfer mode turns the pixels under
	 * a path transparent in saveImage; getPaint resets its width, blur and alpha before each use.
	 */
	private void initPaintInfo()
	{
		{
			mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        	mPaint.setAntiAlias(true);
        	mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setPathEffect(new CornerPathEffect(10));
            mPaint.setStrokeWidth(18);
            mPaint.setAlpha(0);
            mPaint.setMaskFilter(mBlur);
            mPaint.setColor(Color.GRAY);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            
        }
		// The four fill paints pair white or gray with blur or no blur, the same combinations the
		// four brush types select.
		solidPaint=new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG); 
   		solidPaint.setStyle(Paint.Style.FILL);
   		solidPaint.setColor(Color.WHITE);
   		solidgrayPaint=new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG); 
   		solidgrayPaint.setStyle(Paint.Style.FILL);
   		solidgrayPaint.setColor(Color.GRAY);
   		alphaPaint=new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG); 
   		alphaPaint.setStyle(Paint.Style.FILL);
   		alphaPaint.setColor(Color.WHITE);
   		alphaPaint.setMaskFilter(mBlur);
		alphagrayPaint=new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG); 
   		alphagrayPaint.setStyle(Paint.Style.FILL);
   		alphagrayPaint.setColor(Color.GRAY);
   		alphagrayPaint.setMaskFilter(mBlur);
	}
	/**
	 * Main entry from the other layers. Any status other than mStart enables touch, then rebuilds
	 * or resets state, and finally restores both views to the centred offset.
	 */
	public void setStatus(int status)
	{
		mStatus=status;
		if(mStatus!=mStart)
		{
			setIsTouchEnabled(true);
			{
			  // Images are rebuilt from tempImage on a fresh load, or when returning in edit mode
			  // while PreviewLayer reports a load.
			  if(mStatus==mLoad || (mStatus==mEdit && PreviewLayer.mStatus==mLoad))
			  {
			    setImages();
			  }
			  // The paints and views are created lazily only once; later calls reuse them and just
			  // make the layout visible again.
			  if(mPaint==null)
				initPaintInfo();
			  if(mMainLayout==null)
			  	creatViews();
			  	
			  mMainLayout.setVisibility(View.VISIBLE);
			  // Example: a camera of 480x800 with scaled_y 1 and a 400x600 image gives
			  // dX=(480-400)/2=40 and dY=(800-600-80)/2=60.
			  dX = (BrireTia.Camera_Width-colorImage.getWidth())/2;
		      dY = (BrireTia.Camera_Height-colorImage.getHeight()-80*BrireTia.scaled_y)/2;
		      // The views get their own copies, so later recycling of the shared bitmaps does not
		      // touch what they display.
		      if(colorImage!=null)
		      mBottomView.mBitmap=(colorImage.copy(Bitmap.Config.ARGB_8888,true)); 
		      if(grayImage!=null)
		      mTopView.mBitmap=(grayImage.copy(Bitmap.Config.ARGB_8888,true)); 
		      // A load resets the working stroke to defaults (edit, tutorial and view flags on,
		      // size 18, scale 1, blurred type kAlpha), empties the history and switches the
		      // status to mEdit.
		      if(mStatus==mLoad)
		      {
		    	  if(mStrok!=null)
		    	  {
		    	  mStrok.fEditMode=true;
		    	  mStrok.fTutorial=true;
		    	  mStrok.fViewMode=true;
		    	  mStrok.mBrushSize=18;
		    	  mStrok.rScale=1.0F;
		    	  mStrok.mBrushType=kAlpha;
		    	  mStrok.mPointNum=0;
		    	  mStrok.mPath.reset();
	    		  mStrok.mPosArray.clear();
		    	  }
		    	  else
		    		  mStrok=man.initStrok(null);
		    	  if(m_StrokArray==null)
		    	  {
		    		  m_StrokArray=new ArrayList<Manager.Strok>();
		    	  }else
		    	  	  m_StrokArray.clear();
		    	  fMove=false;
		    	  fBrush=false;
		    	  mStatus=mEdit;
		    	  m_StrokCount=0;
			      // A fDistance and fScale of 1 mean no zoom until the next pinch sets a new
			      // baseline.
			      mBottomView.fDistance=1.0F;
			      mBottomView.fScale=1.0F;
			      mTopView.fDistance=1.0F;
			      mTopView.fScale=1.0F;
		      }else
			      {
			    	  // For any other status the result and buttons are rebuilt from the current
			    	  // history before an optional save.
			    	  getSaveImage();
			    	  onChangeMode();
			      if(mStatus==mSaveImage)
			      {
			    	  // The dialog does not block, so the gallery insert runs at once while the
			    	  // message is showing.
			    	  AlertDialog.Builder dioaImage = new AlertDialog.Builder(Director.sharedDirector().getActivity()).setTitle("Information!").setMessage("This Image will be saved.").setPositiveButton("Ok", null);
		    		  dioaImage.show();
			    	  MediaStore.Images.Media.insertImage(Director.sharedDirector().getActivity().getContentResolver(), saveImage, "new Image", null);
			      }
			      else if(mStatus==mSaveSession)
			      {
			    	  AlertDialog.Builder dioaSession = new AlertDialog.Builder(Director.sharedDirector().getActivity()).setTitle("Information!").setMessage("This Session will be saved.").setPositiveButton("Ok", null);
		    		  dioaSession.show();
			    	  
			    	  // man.writePref returns the base file name; the composite is written to it
			    	  // as a quality-100 JPEG, and colorImage under that name plus "_Color", both
			    	  // in app-private storage.
			    	  String pathName = man.writePref();
			    	  {
			    		  FileOutputStream fos;
			    		try {
			    			fos = Director.sharedDirector().getActivity().getBaseContext().openFileOutput(pathName, Context.MODE_PRIVATE);
				    		saveImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				    		fos.close();
				    		fos = Director.sharedDirector().getActivity().getBaseContext().openFileOutput(pathName+"_Color", Context.MODE_PRIVATE);
				    		colorImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				    		fos.close();
			    			} catch (IOException e) {
			    			e.printStackTrace();
			    		}
			    	  }
			      }
			      }
			  mBottomView.deltaX=dX;
			  mBottomView.deltaY=dY;
			  mTopView.deltaX=dX;
			  mTopView.deltaY=dY;
			  mBottomView.invalidate(); 
			  mTopView.invalidate(); 
		}
		}
	}

	public void setMenu()
	{
		// The native views sit over the GL surface, so they are hidden before the scene flips to
		// MenuLayer.
		mMainLayout.setVisibility(View.INVISIBLE);
		Scene s = Scene.node();
		// Setting mEdit here means that returning calls setStatus without a reload, so the images
		// are only rebuilt if PreviewLayer reports a load.
		mStatus=mEdit;
  	  	menulayer = new MenuLayer();
  	  	s.addChild(menulayer,1);
  	  	Director.sharedDirector().replaceScene(FlipYTransition.transition(0.5F, s, 0));
	}
	
	/**
	 * Turns on panning: an open brush panel is closed first, and the button is swapped for one
	 * that calls removeMove. removeMove does the reverse.
	 */
	public void move()
	{
		if(!fMove)
			fMove=true;
		if(fBrush)
			removeBrush();
		removeChild(kMove, true);
		item = MenuItemImage.item("button/back/bt_move_d.png", "button/back/bt_move_d.png", this, "removeMove");
		item.setScaleX(BrireTia.scaled_x);
		item.setScaleY(BrireTia.scaled_y);
		item.setPosition(BrireTia.Camera_Width/2 - 100*BrireTia.scaled_x, BrireTia.Camera_Height-20*BrireTia.scaled_y);
		menu = Menu.menu(item);
  		menu.setPosition(0, 0);
  		addChild(menu, ikItemOrder, kMove);
  	}
	
	public void removeMove()
	{
		if(fMove)
			fMove=false;
		removeChild(kMove, true);
		item = MenuItemImage.item("button/back/bt_move_n.png", "button/back/bt_move_n.png", this, "move");
		item.setScaleX(BrireTia.scaled_x);
		item.setScaleY(BrireTia.scaled_y);
		item.setPosition(BrireTia.Camera_Width/2 - 100*BrireTia.scaled_x, BrireTia.Camera_Height-20*BrireTia.scaled_y);
		menu = Menu.menu(item);
  		menu.setPosition(0, 0);
  		addChild(menu, ikItemOrder, kMove);
	}
	
	/**
	 * Sets fEditMode off so that strokes drawn from now on restore gray, then redraws the toggles
	 * and the composite. removeGray sets it back on.
	 */
	public void gray()
	{
		if(fBrush)
			removeBrush();
		if(fMove)
			removeMove();
		if(mStrok.fEditMode)
			mStrok.fEditMode=false;
		onChangeMode();
		getSaveImage();
  	}
	
	public void removeGray()
	{
		if(fBrush)
			removeBrush();
		if(fMove)
			removeMove();
		if(!mStrok.fEditMode)
			mStrok.fEditMode=true;
		onChangeMode();
		getSaveImage();
  	}
	
	/**
	 * The four brush-type callbacks each set one type (s_o kSolid, s_t kAlpha, h_o kSolid_gray,
	 * h_t kAlpha_gray) and redraw the mask preview.
	 */
	public void s_o()
	{
		mStrok.mBrushType=kSolid;
		mMaskView.invalidate();
	}
	
	public void s_t()
	{
		mStrok.mBrushType=kAlpha;
		mMaskView.invalidate();
	}
	
	public void h_o()
	{
		mStrok.mBrushType=kSolid_gray;
		mMaskView.invalidate();
	}
	
	public void h_t()
	{
		mStrok.mBrushType=kAlpha_gray;
		mMaskView.invalidate();
	}
	
	public void minus()
	{
		// From the default of 18, three presses give 15, 12 and 9; at 9 the check fails and the
		// size stops. plus likewise stops at 36.
		if(mStrok.mBrushSize>rMinSize)
		{
			mStrok.mBrushSize-=3;
			mMaskView.invalidate();
		}
	}
	
	public void plus()
	{
		if(mStrok.mBrushSize<rMaxSize)
		{
			mStrok.mBrushSize+=3;
			mMaskView.invalidate();
		}
	}
	
	/**
	 * Opens the brush panel. The native views would cover GL content, so the current composite is
	 * shown as a sprite in their place and the views are hidden.
	 */
	public void brush()
	{
		getSaveImage();
		// The sprite takes the top view's zoom. Its offset from centre is the pan since setStatus;
		// y is subtracted because view coordinates grow downward while cocos2d's grow upward.
		sp=Sprite.sprite(saveImage);
		sp.scale(mTopView.fScale);
		sp.setPosition(BrireTia.Camera_Width/2 + (mTopView.deltaX-dX), BrireTia.Camera_Height/2 - (mTopView.deltaY-dY));
		addChild(sp, 1, kSaveImage);
		mTopView.setVisibility(View.INVISIBLE);
		mBottomView.setVisibility(View.INVISIBLE);
		if(!fBrush)
			fBrush=true;
		removeChild(kBrush, true);
		MenuItemImage item=MenuItemImage.item("button/back/bt_selectbrush_d.png", "button/back/bt_selectbrush_d.png", this, "removeBrush");
		item.setScaleX(BrireTia.scaled_x);
		item.setScaleY(BrireTia.scaled_y);
		item.setPosition(BrireTia.Camera_Width/2 - 78*BrireTia.scaled_x, 20*BrireTia.scaled_y);
  		Menu menu = Menu.menu(item);
  		menu.setPosition(0, 0);
  		addChild(menu, ikItemOrder, kBrush);
		
		// The panel background and three overlay sprites use tags 15 to 18, and the six buttons
		// share one menu tagged 14.
		sp = Sprite.sprite("brush/brush_main.png");
		sp.setPosition(140*BrireTia.scaled_x, 170*BrireTia.scaled_y);
		sp.setScaleX(BrireTia.scaled_x);
		sp.setScaleY(BrireTia.scaled_y);
		addChild(sp, ikBrushOrder, kBrushback);
		sp = Sprite.sprite("brush/brush_main_c.png");
		sp.setPosition(140*BrireTia.scaled_x, 173*BrireTia.scaled_y);
		sp.setScaleX(BrireTia.scaled_x);
		sp.setScaleY(BrireTia.scaled_y);
		addChild(sp, ikBrushOrder+1, kBrushbackc);
		sp = Sprite.sprite("brush/brush_main_t.png");
		sp.setPosition(140*BrireTia.scaled_x, 250*BrireTia.scaled_y);
		sp.setScaleX(BrireTia.scaled_x);
		sp.setScaleY(BrireTia.scaled_y);
		addChild(sp, ikBrushOrder+1, kBrushbackt);
		sp = Sprite.sprite("brush/brush_main_b.png");
		sp.setPosition(140*BrireTia.scaled_x, 96*BrireTia.scaled_y);
		sp.setScaleX(BrireTia.scaled_x);
		sp.setScaleY(BrireTia.scaled_y);
		addChild(sp, ikBrushOrder+1, kBrushbackb);
		
		MenuItemImage item1 = MenuItemImage.item("brush/brush_s_o_n.png", "brush/brush_s_o_d.png", this, "s_o");
  		MenuItemImage item2 = MenuItemImage.item("brush/brush_s_t_n.png", "brush/brush_s_t_d.png", this, "s_t");
  		MenuItemImage item3 = MenuItemImage.item("brush/brush_h_t_n.png", "brush/brush_h_t_d.png", this, "h_t");
  		MenuItemImage item4 = MenuItemImage.item("brush/brush_h_o_n.png", "brush/brush_h_o_d.png", this, "h_o");
  		MenuItemImage item5 = MenuItemImage.item("brush/brush_minus_n.png", "brush/brush_minus_d.png", this, "minus");
  		MenuItemImage item6 = MenuItemImage.item("brush/brush_plus_n.png", "brush/brush_plus_d.png", this, "plus");
  		item1.setScaleX(BrireTia.scaled_x);
		item1.setScaleY(BrireTia.scaled_y);
		item1.setPosition(62*BrireTia.scaled_x, 250*BrireTia.scaled_y);
		item2.setScaleX(BrireTia.scaled_x);
		item2.setScaleY(BrireTia.scaled_y);
  		item2.setPosition(217*BrireTia.scaled_x, 96*BrireTia.scaled_y);
  		item3.setScaleX(BrireTia.scaled_x);
		item3.setScaleY(BrireTia.scaled_y);
  		item3.setPosition(62*BrireTia.scaled_x, 96*BrireTia.scaled_y);
  		item4.setScaleX(BrireTia.scaled_x);
		item4.setScaleY(BrireTia.scaled_y);
  		item4.setPosition(217*BrireTia.scaled_x, 250*BrireTia.scaled_y);
  		item5.setScaleX(BrireTia.scaled_x);
		item5.setScaleY(BrireTia.scaled_y);
  		item5.setPosition(62*BrireTia.scaled_x, 173*BrireTia.scaled_y);
  		item6.setScaleX(BrireTia.scaled_x);
		item6.setScaleY(BrireTia.scaled_y);
  		item6.setPosition(217*BrireTia.scaled_x, 173*BrireTia.scaled_y);
  		
  		menu = Menu.menu(item1, item2, item3, item4, item5, item6);
  		menu.setPosition(0, 0);
  		addChild(menu, ikBrushItemOrder, kBrushmenu);
  	
        // The mask view is moved to the middle of the panel, where it serves as the brush preview
        // for type and size changes.
        mMaskView.deltaX=140*BrireTia.scaled_x;
		mMaskView.deltaY=267*BrireTia.scaled_y;
		mMaskView.invalidate();
		mMaskView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Closes the panel in reverse: it drops the snapshot sprite, restores the brush button, hides
	 * the preview, removes tags 14 to 18 and shows the native views again.
	 */
	public void removeBrush()
	{
        removeChild(kSaveImage, true);
		if(fBrush)
			fBrush=false;
		removeChild(kBrush, true);
		MenuItemImage item=MenuItemImage.item("button/back/bt_selectbrush_n.png", "button/back/bt_selectbrush_n.png", this, "brush");
		item.setScaleX(BrireTia.scaled_x);
		item.setScaleY(BrireTia.scaled_y);
		item.setPosition(BrireTia.Camera_Width/2 - 78*BrireTia.scaled_x, 20*BrireTia.scaled_y);
  		Menu menu = Menu.menu(item);
  		menu.setPosition(0, 0);
  		addChild(menu, ikItemOrder, kBrush);
        mMaskView.setVisibility(View.INVISIBLE);
        for(int i=kBrushmenu;i<=kBrushbackb;i++)
        	removeChild(i, true);
        mTopView.setVisibility(View.VISIBLE);
        mBottomView.setVisibility(View.VISIBLE);
  	}
  
	/**
	 * Sets fViewMode on, so edited strokes and the bottom view use colorImage; viewtint sets it
	 * off, so they use tintImage.
	 */
	public void viewcolor()
	{
		if(fBrush)
			removeBrush();
		if(fMove)
			removeMove();
		if(!mStrok.fViewMode)
			mStrok.fViewMode=true;
		onChangeMode();
		getSaveImage();
	}
	
	public void viewtint()
	{
		if(fBrush)
			removeBrush();
		if(fMove)
			removeMove();
		if(mStrok.fViewMode)
			mStrok.fViewMode=false;
		onChangeMode();
		getSaveImage();
	}
	
	/**
	 * Drops the newest stroke and copies the settings of the one before it back into mStrok, or
	 * restores the load defaults when none is left. Example: with 3 strokes the count becomes 2,
	 * index 2 is removed, and the settings come from index 1.
	 */
	public void undo()
	{
		if(fBrush)
			removeBrush();
		if(fMove)
			removeMove();
		// With no strokes to drop, nothing is changed apart from unscheduling "undo".
		if(m_StrokCount==0)
			unschedule("undo");
		else
		{
			m_StrokCount--;
			m_StrokArray.remove(m_StrokCount);
			if(m_StrokCount>0)
			{
				mStrok.fEditMode=m_StrokArray.get(m_StrokCount-1).fEditMode;
				mStrok.fViewMode=m_StrokArray.get(m_StrokCount-1).fViewMode;
				mStrok.fTutorial=m_StrokArray.get(m_StrokCount-1).fTutorial;
				mStrok.mBrushSize=m_StrokArray.get(m_StrokCount-1).mBrushSize;
				mStrok.rScale=m_StrokArray.get(m_StrokCount-1).rScale;
				mStrok.mBrushType=m_StrokArray.get(m_StrokCount-1).mBrushType;
			}else
			{
				mStrok.fEditMode=true;
				mStrok.fViewMode=true;
				mStrok.fTutorial=true;
				mStrok.rScale=1.0F;
				mStrok.mBrushSize=18;
				mStrok.mBrushType=kAlpha;
				mStrok.mPointNum=0;
			}
			onChangeMode();
			getSaveImage();
		}
	}
	
	/**
	 * Flips fTutorial, which decides whether getSaveImage starts the replay from the gray image or
	 * from the color or tint source.
	 */
	public void tutorial()
	{
		if(fBrush)
			removeBrush();
		if(fMove)
			removeMove();
		mStrok=man.initStrok(mStrok);
		if(mStrok.fTutorial)
			mStrok.fTutorial=false;
		else
			mStrok.fTutorial=true;
		onChangeMode();
		getSaveImage();
	}
	/**
	 * Keeps mPointNum equal to the number of entries in mPosArray; ccTouchesEnded uses that count
	 * to reject taps.
	 */
	private void addStrokPoint(float x,float y)
	{
		mStrok.mPosArray.add(CCPoint.ccp(x, y));
		mStrok.mPointNum++;
	}
	
	/**
	 * One pointer either pans or extends the stroke; two or more pointers zoom both image views.
	 * It returns false while still in mStart, or for a single pointer left over from a pinch.
	 */
	public boolean ccTouchesMoved(MotionEvent event) {
		if(mStatus==mStart)
			return false;
		int pointCount = event.getPointerCount();
		nPointNum=pointCount;
		if(pointCount==1)
		{
			// Marking two points makes ccTouchesEnded treat the lift as the end of the pinch, not
			// of a stroke.
			if(fMultiTouch)
			{
				nPointNum=2;
				return false;
			}
			CCPoint point=CCPoint.ccp(event.getX(0),event.getY(0));
			if(fMove)
			{
				// Panning adds the finger's movement since the last event to both views, then
				// makes this point the new reference.
				mBottomView.deltaX+=point.x-mStartX;
				mBottomView.deltaY+=point.y-mStartY;
				mBottomView.invalidate(); 
				mTopView.deltaX+=point.x-mStartX;
				mTopView.deltaY+=point.y-mStartY;
				mTopView.invalidate(); 
				mStartX=point.x;
				mStartY=point.y;
			}else
			{
				// The preview follows the finger; its y has the 40-unit top toolbar strip removed
				// to match the view's origin.
				mMaskView.deltaX=point.x;
				mMaskView.deltaY=point.y-40*BrireTia.scaled_y;
				mMaskView.invalidate();
				// Converts screen to image coordinates. Example: x 250, deltaX 50, fScale 2 gives
				// (250-50)/2=100; y 300, deltaY 60, scaled_y 1 gives (300-100)/2=100.
				calcX=(point.x-mTopView.deltaX)/mTopView.fScale;
				calcY=(point.y-(mTopView.deltaY+40*BrireTia.scaled_y))/mTopView.fScale;
				float dx = Math.abs(calcX - mX);
				float dy = Math.abs(calcY - mY);
				// The curve is only extended after a large enough step, but mX, mY and the point
				// list still take every sample, so the next curve's control point is the latest
				// sample.
				if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
					mStrok.mPath.quadTo(mX, mY, calcX, calcY);
		        }
				mX=calcX;
				mY=calcY;
				addStrokPoint(mX,mY);
				
		        mTopView.invalidate(); 
			}
		}
		else if(pointCount>1)
		{
			CCPoint ptStart=CCPoint.ccp(event.getX(0),event.getY(0));
			CCPoint ptEnd=CCPoint.ccp(event.getX(1),event.getY(1));
			float dis=CCPoint.ccpDistance(ptStart, ptEnd);
			// The finger distance at the first two-pointer move of a gesture is the baseline for
			// that pinch.
			if(!fFirstTouch)
			{
				mTopView.fDistance = dis;
				mBottomView.fDistance = dis;
				fFirstTouch=true;
			}
			// Scale is measured against this pinch's baseline and replaces any earlier zoom rather
			// than multiplying it; for example, a baseline of 200 and a current distance of 300
			// give 1.5.
			float scale=dis/mTopView.fDistance;
		    if(scale!=1.0F)
		    {
		    	mTopView.fScale=scale;
			        mTopView.invalidate(); 
		         mBottomView.fScale = scale;
		         mBottomView.invalidate(); 
		    }
			fMultiTouch=true;
			mMaskView.setVisibility(View.INVISIBLE);
		}
		return true;
	}
	
	/**
	 * A touch closes an open brush panel and, outside pan mode, also starts a stroke.
	 */
	public boolean ccTouchesBegan(MotionEvent event) {
		if(mStatus==mStart)
			return false;
		if(fBrush)
			removeBrush();
		// While a pinch is still active, a new contact is ignored.
		if(fMultiTouch)
			return false;
		
		CCPoint point = CCPoint.ccp(event.getX(),event.getY());
		if(!fMove)
		{
			mMaskView.setVisibility(View.VISIBLE);
			mMaskView.deltaX=point.x;
			mMaskView.deltaY=point.y-40*BrireTia.scaled_y;
			mMaskView.invalidate(); 
			calcX=(point.x-mTopView.deltaX)/mTopView.fScale;
			calcY=(point.y-(mTopView.deltaY+40*BrireTia.scaled_y))/mTopView.fScale;
			// The path starts at the image-space point, using the same conversion as
			// ccTouchesMoved.
			mStrok.mPath.moveTo(calcX, calcY);
			mX=calcX;
			mY=calcY;
			addStrokPoint(mX,mY);
			// The index equal to m_StrokCount makes getPaint configure mPaint from mStrok, the
			// stroke being drawn.
			getPaint(m_StrokCount);
			mTopView.invalidate(); 
		}
		else
		{
			mStartX=point.x;
			mStartY=point.y;
		}
		return true;
	}

	/**
	 * The end of a pinch stores the zoom into mStrok.rScale, and getPaint later divides the brush
	 * size by it. The end of a stroke closes the path and commits it to the history.
	 */
	public boolean ccTouchesEnded(MotionEvent event) {
		if(mStatus==mStart)
			return false;
		if(!fMove)
		{
			mMaskView.setVisibility(View.INVISIBLE);
			if(nPointNum>1)
			{
				mStrok.rScale=mTopView.fScale;
				fMultiTouch=false;
				fFirstTouch=false;
				return false;
			}else 
			{
				if(fMultiTouch)
					return false;
				// The end point is added again, so a stroke always has at least the begin and end
				// points.
				mStrok.mPath.lineTo(mX, mY);
				addStrokPoint(mX,mY);
				// Begin and end each add a point, so a tap without movement has 2 points and is
				// not recorded as a stroke. Its points are dropped, so no later stroke takes them.
				if(mStrok.mPointNum<3)
				{
					mStrok.mPosArray.clear();
					mStrok.mPointNum=0;
					mStrok.mPath.reset();
					return false;
				}
				mTopView.invalidate(); 
				// The committed entry comes from man.initStrok(mStrok). mStrok's points and path
				// are then reset so that the next touch starts a new stroke.
				Manager.Strok st=man.initStrok(mStrok);
				m_StrokArray.add(st);
				m_StrokCount++;
				mStrok.mPosArray.clear();
				mStrok.mPointNum=0;
				mStrok.mPath.reset();
				// The composite is rebuilt so that the new stroke appears in both views.
				getSaveImage();
			}
		}else
			return false;
		return true;
	}
	/**
	 * Rebuilds saveImage from a base image plus every stored stroke, then gives the top view a
	 * copy and the bottom view the source that matches the current flags. It requests a collection
	 * first because each call allocates several full-size bitmaps.
	 */
	private void getSaveImage()
	{
		System.gc();
		if(mCanvas!=null)
		{
			if(saveImage!=null && !saveImage.isRecycled())
			{
				saveImage.recycle();
				saveImage=null;
			}
			// Base choice: gray if fTutorial; otherwise color if fViewMode, else tint.
			if(mStrok.fTutorial)
			{
				if(grayImage!=null)
				saveImage=grayImage.copy(Bitmap.Config.ARGB_8888, true);
			}else
			if(mStrok.fViewMode)
			{
				if(colorImage!=null)
				saveImage=colorImage.copy(Bitmap.Config.ARGB_8888, true);
			}else
			{
				if(tintImage!=null)
				saveImage=tintImage.copy(Bitmap.Config.ARGB_8888, true);
			}
			// Replay every stroke: erase it from the current image, then lay the result over the stroke's source image
			for(int i=0;i<m_StrokCount;i++)
		    {
				if(saveImage!=null)
				{
	  				// getPaint(i) gives the eraser that stroke's width and blur, so drawing its
	  				// path clears those pixels in the composite.
	  				mCanvas.setBitmap(saveImage);
	  				getPaint(i);
	  				mCanvas.drawPath(m_StrokArray.get(i).mPath, mPaint);
	  				if(!tempImage.isRecycled())
	  					tempImage.recycle();
	  				// A stroke drawn with fEditMode on reveals color or tint, chosen by the
	  				// current fViewMode rather than the mode at the time it was drawn; a stroke
	  				// drawn with it off reveals gray.
	  				if(m_StrokArray.get(i).fEditMode)
					{
	  					
	  					if(mStrok.fViewMode)
	  						tempImage=colorImage.copy(Bitmap.Config.ARGB_8888, true);
	  					else
	  						tempImage=tintImage.copy(Bitmap.Config.ARGB_8888, true);
	  				}else
	  					tempImage=grayImage.copy(Bitmap.Config.ARGB_8888, true);
					// Drawing the holed composite over the chosen source shows that source through
					// the cleared pixels; the result becomes the next saveImage.
					mCanvas.setBitmap(tempImage);
					mCanvas.drawBitmap(saveImage, 0, 0, null);

		    		saveImage.recycle();
		    		saveImage=tempImage.copy(Bitmap.Config.ARGB_8888, true);
		    	}
		    }
			// The old view bitmaps are recycled before being replaced with fresh copies, so each
			// view always owns its own bitmap.
			mTopView.mBitmap.recycle();
			mTopView.mBitmap=(saveImage.copy(Bitmap.Config.ARGB_8888,true));
			mTopView.invalidate();
			mBottomView.mBitmap.recycle();
		if(mStrok.fEditMode)
		{
			if(mStrok.fViewMode)
				mBottomView.mBitmap=colorImage.copy(Bitmap.Config.ARGB_8888, true);
			else
				mBottomView.mBitmap=tintImage.copy(Bitmap.Config.ARGB_8888, true);
		}else
			mBottomView.mBitmap=grayImage.copy(Bitmap.Config.ARGB_8888, true);
		mBottomView.invalidate();
		}
		
	}
	
	/**
	 * Points mPaint at one stroke: the working stroke when idx equals m_StrokCount or the history
	 * is empty, otherwise history entry idx.
	 */
	private void getPaint(int idx)
	{
		Manager.Strok strok;
		if(m_StrokCount==0 || m_StrokCount==idx)
			strok=mStrok;
		else
			strok=m_StrokArray.get(idx);
		// Width is the brush size divided by the zoom when the stroke was drawn; for example, size
		// 18 at zoom 2 gives 9 image pixels, which covered 18 screen pixels while zoomed.
		mPaint.setStrokeWidth(strok.mBrushSize/(strok.rScale));
  		// The kSolid and kAlpha types use alpha 0, and the gray types use alpha 80; the kAlpha
  		// types add the blur.
  		if(strok.mBrushType==BackLayer.kSolid)
  		{
  			mPaint.setMaskFilter(null);
  			mPaint.setAlpha(0);
  		}
  		else if(strok.mBrushType==BackLayer.kAlpha)
        {
  			mPaint.setMaskFilter(mBlur);
  			mPaint.setAlpha(0);
        }
  		else if(strok.mBrushType==BackLayer.kSolid_gray)
        {
  			mPaint.setMaskFilter(null);
  			mPaint.setAlpha(80);
        }
  		else 
  		{
  			mPaint.setMaskFilter(mBlur);
  			mPaint.setAlpha(80);
        }
	}
}
