package org.BrireTia;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItemImage;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.transitions.FlipXTransition;
import org.cocos2d.utils.CCFormatter;

/**
 * Shows one picture before colouring. It can come from the media library, browsed with
 * Backward/Forward, or from a saved session.
 */
public class PreviewLayer extends Layer{

	public static final int mStartSession = 0;
	public static final int mLoadSession = 1;
	/**
	 * Static, so back() and next() on any instance follow the last setPreviewStatus call.
	 */
	public static int mStatus = mStartSession; //0: New session from the media library, 1: From the Saved Files
	private String FileName;
	/**
	 * Static. getImages reads the row at mNum - 1.
	 */
	private static int mNum; // 1-based position in the media library
	private Sprite sp;
	private MenuItemImage backItem, forItem;
	private Cursor cursor;
	private final int kSprite=0,kLabel=1;
	
	//The projection (the column name of SQLite) used by getImages();
	private String[] projection = new String[] {"_id", "latitude", "longitude", "orientation"};

	
	public PreviewLayer()
	{
		//Add the background
		Sprite bg = Sprite.sprite("previewback.png");
		bg.setPosition(BrireTia.Camera_Width/2,BrireTia.Camera_Height/2);
		bg.setScaleX(BrireTia.scaled_x);
		bg.setScaleY(BrireTia.scaled_y);
		addChild(bg,-1);
		
		//Add buttons
		MenuItemImage item0 = MenuItemImage.item("button/menu/backbutton.png", "button/menu/backbutton.png", this, "back");
		item0.setScaleX(BrireTia.scaled_x);
		item0.setScaleY(BrireTia.scaled_y);
		item0.setPosition(BrireTia.Camera_Width/2-130*BrireTia.scaled_x,BrireTia.Camera_Height-22*BrireTia.scaled_y);

		MenuItemImage item1 = MenuItemImage.item("button/menu/nextbutton.png", "button/menu/nextbutton.png", this, "next");
		item1.setScaleX(BrireTia.scaled_x);
		item1.setScaleY(BrireTia.scaled_y);
		item1.setPosition(BrireTia.Camera_Width/2+140*BrireTia.scaled_x,BrireTia.Camera_Height-22*BrireTia.scaled_y);

		Menu menu = Menu.menu(item0, item1);
		menu.setPosition(0, 0);
		addChild(menu);
	}
	
	public void back() { 
        Scene s = Scene.node();
        
        if(mStatus == mStartSession){
            MenuLayer menuLayer = new MenuLayer();
            s.addChild(menuLayer, 1);
            Director.sharedDirector().replaceScene(FlipXTransition.transition(1.0f, s, 0));
        }
        else if(mStatus == mLoadSession){
        	SessionLayer sessionLayer = new SessionLayer();
    	    s.addChild(sessionLayer, 1);
    	    Director.sharedDirector().replaceScene(FlipXTransition.transition(1.0f, s, 0));
        } 
	}

	public void next() {
        Scene s = Scene.node();       
        
        if(mStatus == mStartSession)
        	BrireTia.backlayer.setStatus(mStartSession+1);
        else if(mStatus == mLoadSession)
        {
    		//Restore Original Data from Preference/File
        	BackLayer.man.readPref(FileName);
        	BrireTia.backlayer.setStatus(mLoadSession + 1);
        	// The loaded pictures are handed on once: resuming later must not rebuild them.
        	mStatus = mStartSession;

        }
        // backlayer is one shared instance. Its status is the preview status plus one: 1 for a new
        // picture, 2 for a loaded session.
        s.addChild(BrireTia.backlayer, 1);
        Director.sharedDirector().replaceScene(s);
	}
	
	void setPreviewStatus(int nStatus)
	{
		mStatus = nStatus;
		if(mStatus == mStartSession)
		{
			//Create Cursor
			cursor = MediaStore.Images.Media.query(Director.sharedDirector().getActivity().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection);
			Director.sharedDirector().getActivity().startManagingCursor(cursor);
			//Get the First Bitmap in the Library
			mNum = 1;
			// getImages must run before addButton, because addButton reads isFirst/isLast from the
			// cursor position that getImages sets through moveToPosition(mNum - 1).
			getImages();
			//Add buttons "Backward" and "Forward"
			if(cursor != null && cursor.getCount()>1) { 
				addButton();
			}
			
			//Create Sprite with it
			BackLayer.colorImage = BackLayer.tempImage.copy(Bitmap.Config.ARGB_8888, true);
			sp = Sprite.sprite(BackLayer.colorImage); 
		}
		else if(mStatus == mLoadSession)
		{
			// str lists saved files two per session, so the pair of row nSelectedIdx starts at index
			// nFileIdx[nSelectedIdx]*2. The session name is the part before the first "_".
			FileName = SessionLayer.str[SessionLayer.nFileIdx[SessionLayer.nSelectedIdx]*2].split("_")[0];
			FileInputStream fin = null;
			try {
				// tempImage is read from "<name>_Color" and colorImage from "<name>".
				fin = Director.sharedDirector().getActivity().getBaseContext().openFileInput(FileName+"_Color"); 
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}					
			BackLayer.tempImage = BitmapFactory.decodeStream(fin);

			try {
				if(fin != null) fin.close();
				fin = Director.sharedDirector().getActivity().getBaseContext().openFileInput(FileName);
				//  Find the Colored Image
			} catch (IOException e) {
				e.printStackTrace();
			}								
			BackLayer.colorImage = BitmapFactory.decodeStream(fin);
			try {
				if(fin != null) fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			//Create Sprite
			sp = Sprite.sprite(BackLayer.colorImage);
		}
		
		//Set a preview position
		sp.setPosition(BrireTia.Camera_Width/2,BrireTia.Camera_Height/2);
		addChild(sp,0, kSprite);
	}
	
	private void getImages(){
		Bitmap orgImage = null;
		// With an empty or missing cursor, the bundled "0.gif" is shown instead and is also
		// inserted into the media library. A library picture that cannot be read shows "0.gif" too.
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToPosition(mNum - 1);
			int idx = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			String imgID = cursor.getString(idx);
		
			// Build the content URI of the selected image
			Uri contenturi = 
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
				.appendPath(imgID).build();
			
			try {
				orgImage = 
					MediaStore.Images.Media.getBitmap(Director.sharedDirector().getActivity().getContentResolver(), contenturi);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			}
		if (orgImage == null) {
      		// If Library is empty, or its picture cannot be read, use the bundled sample image.
			
			// Get Bitmap from "0.gif"
			try {
				
				InputStream in = Director.sharedDirector().getActivity().getAssets().open("0.gif");
				orgImage = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Insert Bitmap to Media Library, unless it only stands in for an unreadable picture
			if (cursor == null || cursor.getCount() == 0)
				MediaStore.Images.Media.insertImage(Director.sharedDirector()
					.getActivity().getContentResolver(), orgImage, "new Image", null );	
		}
		
		
		// Resize Image
		int nx = (int) BrireTia.Camera_Width - 10;
		int ny = (int) BrireTia.Camera_Height - 90;
		
		// Scale to fit a box of (Camera_Width - 10) by (Camera_Height - 90) and keep the aspect
		// ratio. For example, with a 480x320 camera the box is 470x230, and a 1000x500 image gives
		// min(0.47, 0.46) = 0.46, so 460x230.
		float scale = Math.min((float) nx / orgImage.getWidth(),
				(float) ny / orgImage.getHeight());
		nx = (int) (orgImage.getWidth() * scale);
		ny = (int) (orgImage.getHeight() * scale);
		
		BackLayer.tempImage = Bitmap.createScaledBitmap(orgImage, nx, ny, true);
		// Only the scaled tempImage is kept, so the full-size bitmap is freed here, unless it is
		// tempImage itself (createScaledBitmap returns it unchanged when it already fits).
		if(orgImage != BackLayer.tempImage) orgImage.recycle();
	}
	
	
	private void addButton()
	{
		backItem = MenuItemImage.item("button/menu/b1.png", "button/menu/b2.png",this,"backward");
		backItem.setScaleX(BrireTia.scaled_x);
		backItem.setScaleY(BrireTia.scaled_y);
		backItem.setPosition(BrireTia.Camera_Width/2-100*BrireTia.scaled_x,40*BrireTia.scaled_y);

		forItem = MenuItemImage.item("button/menu/f1.png", "button/menu/f2.png",this,"forward");
		forItem.setScaleX(BrireTia.scaled_x);
		forItem.setScaleY(BrireTia.scaled_y);
		forItem.setPosition(BrireTia.Camera_Width/2+100*BrireTia.scaled_x,40*BrireTia.scaled_y);
		
		Menu veiwMenu = Menu.menu(backItem, forItem);
		veiwMenu.setPosition(0, 0);
		addChild(veiwMenu,1);

		// Only runs when there are at least two images and the cursor is on the first, so just
		// Backward is hidden.
		if(cursor.isFirst()==true) backItem.setVisible(false);
		else if(cursor.isLast()==true) forItem.setVisible(false);
		
		Label label = Label.label(" ", "DroidSans", 24);
		label.setPosition(BrireTia.Camera_Width/2,40*BrireTia.scaled_y);
		label.setString(new CCFormatter().format("%d / %d",mNum,cursor.getCount()));
		addChild(label,1,kLabel);
	}
	
	public void forward() {
		cursor.moveToNext();
		mNum++;
		
		getImages();
		
		// Free the previous coloured copy before replacing it. The check avoids recycling it
		// twice.
		if(!BackLayer.colorImage.isRecycled()) BackLayer.colorImage.recycle();
		BackLayer.colorImage = BackLayer.tempImage.copy(Bitmap.Config.ARGB_8888, true);
		
		removeChild(kSprite,true);
		sp = Sprite.sprite(BackLayer.colorImage); 
		sp.setPosition(BrireTia.Camera_Width/2,BrireTia.Camera_Height/2);
		addChild(sp,0, kSprite);
		
		if(cursor.isLast()==true) {
			forItem.setVisible(false);
		}
		else forItem.setVisible(true);
		// After moving forward there is always an earlier image, so Backward is shown.
		backItem.setVisible(true);
		((Label) getChild(kLabel)).setString(new CCFormatter().format("%d / %d",mNum,cursor.getCount()));
	}
	
	public void backward() {
		cursor.moveToPrevious();
		mNum--;
		
		getImages();
		
		if(!BackLayer.colorImage.isRecycled()) BackLayer.colorImage.recycle();
		BackLayer.colorImage = BackLayer.tempImage.copy(Bitmap.Config.ARGB_8888, true);
		
		removeChild(kSprite,true);
		sp = Sprite.sprite(BackLayer.colorImage); 
		sp.setPosition(BrireTia.Camera_Width/2,BrireTia.Camera_Height/2);	
		addChild(sp,0, kSprite);
		
		if(cursor.isFirst()==true) {
			backItem.setVisible(false);
		}
		else backItem.setVisible(true);
		// After moving back there is always a later image, so Forward is shown.
		forItem.setVisible(true);
		((Label) getChild(kLabel)).setString(new CCFormatter().format("%d / %d",mNum,cursor.getCount()));
	}

	
}
