/*
 * Lists saved sessions from the app's private files as up to five rows of thumbnail, label and
 * button, and lets the user open or delete them. The sorted file list in str, the row-to-pair map
 * in nFileIdx and the chosen row in nSelectedIdx are static, because PreviewLayer reads them after
 * a row is picked. The edit toggle swaps each row between opening and deleting, and a delete
 * rebuilds every row from the deleted one downward.
 */
package org.BrireTia;

import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItem;
import org.cocos2d.menus.MenuItemImage;
import org.cocos2d.menus.MenuItemToggle;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.transitions.FlipXTransition;
import org.cocos2d.types.CCColor3B;

public class SessionLayer extends Layer{
	/**
	 * Rows actually shown; it also picks the tags and height of the next row that addMenuItem
	 * adds.
	 */
	private int nSessionCount=0;
	private boolean fEdit = true;
	/**
	 * Per-row child tags, five per group and all distinct, so getChild and removeChild can find a
	 * row's parts.
	 */
	private int[] kMenu = {0,1,2,3,4};
	private int[] kDelMenu = {5,6,7,8,9};
	private int[] kSprite = {10,11,12,13,14};
	private int[] kLabel = {15,16,17,18,19};
	static String[] str;
	private MenuItemImage item, delitem;
	private Menu menu;
	/**
	 * Row picked last by loadsavedsession or delete; PreviewLayer reads it.
	 */
	static int nSelectedIdx=-1;
	/**
	 * The file pair of each row in str. A session whose image is missing takes no row, so the rows
	 * after it sit above their pairs.
	 */
	static int[] nFileIdx = new int[5];
	private Sprite sp;
	private Label label;
	static int mOrder;

	public SessionLayer()
	{
		//Add the background
		Sprite bg = Sprite.sprite("sessionback.png");
		bg.setPosition(BrireTia.Camera_Width/2,BrireTia.Camera_Height/2);
		bg.setScaleX(BrireTia.scaled_x);
		bg.setScaleY(BrireTia.scaled_y);
		addChild(bg,-1);
				
		//Add buttons
		MenuItemImage item0 = MenuItemImage.item("button/menu/menubutton.png", "button/menu/menubutton.png", this, "menu");
		item0.setScaleX(BrireTia.scaled_x);
		item0.setScaleY(BrireTia.scaled_y);
		item0.setPosition(BrireTia.Camera_Width/2-130*BrireTia.scaled_x,BrireTia.Camera_Height-22*BrireTia.scaled_y);

		MenuItemImage item1 = MenuItemImage.item("button/menu/editbutton.png", "button/menu/editbutton.png");
		MenuItemImage item2 = MenuItemImage.item("button/menu/donebutton.png", "button/menu/donebutton.png");
		// The toggle calls edit on every tap, switching between the edit and done images.
		MenuItemToggle item3 = MenuItemToggle.item(this, "edit", item1, item2);
		item3.setScaleX(BrireTia.scaled_x);
		item3.setScaleY(BrireTia.scaled_y);
		item3.setPosition(BrireTia.Camera_Width/2+132*BrireTia.scaled_x,BrireTia.Camera_Height-22*BrireTia.scaled_y);
		
		Menu menu = Menu.menu(item0, item3);
		menu.setPosition(0, 0);
		addChild(menu);

		//Add Session Menuitems from the saved files
		str = Director.sharedDirector().getActivity().getBaseContext().fileList();
		// Sorted, str[i*2] names the i-th session: a name sorts before its "_Color" file.
		Arrays.sort(str);
        if(str.length != 0){
			// Each session has two files, so 7 files give 3 rows; five is the cap because each tag
			// array holds five.
			for(int i=0;i<Math.min(str.length/2,5);i++) 
				addMenuItem(i);
		}
	}
	
	public void menu() { 
        Scene s = Scene.node();
       
        MenuLayer menuLayer = new MenuLayer();
        s.addChild(menuLayer, 1);
        Director.sharedDirector().replaceScene(FlipXTransition.transition(1.0f, s, 0));
	}
	
	public void addMenuItem(int nIdx) {
		// Pair nIdx starts at str[nIdx*2]; the session name is the part before the first "_".
		String FileName = str[nIdx*2].split("_")[0];
		FileInputStream fin = null;
		try {
			fin = Director.sharedDirector().getActivity().openFileInput(FileName);
			//Find the Colored Image
        } catch (FileNotFoundException e) {
			e.printStackTrace();
		}
        // Reset so callers such as delete can tell from sp whether this call added a row.
        sp = null;
        
        //If File Exist
        if(fin!=null) {
			sp = Sprite.sprite(BitmapFactory.decodeStream(fin));
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if(sp!=null) {
				//Add Menuitem
				item = MenuItemImage.item("button/menu/sessionbutton.png", "button/menu/sessionbutton.png", this, "loadsavedsession");
				item.setScaleX(BrireTia.scaled_x);
				item.setScaleY(BrireTia.scaled_y);
				// Rows step down 80 units from 100 below the top, so row 2 sits at Camera_Height -
				// 260*scaled_y.
				item.setPosition(BrireTia.Camera_Width/2,BrireTia.Camera_Height-BrireTia.scaled_y*(nSessionCount*80+100));
				menu = Menu.menu(item);
				menu.setPosition(0,0);
				addChild(menu, 0, kMenu[nSessionCount]);
				
				sp.setPosition(BrireTia.Camera_Width/2-110*BrireTia.scaled_x,BrireTia.Camera_Height-BrireTia.scaled_y*(nSessionCount*80+100));
				// Scales the thumbnail to 60 units wide and high: a 300-pixel-wide image with
				// scaled_x 1 gets 1/300*60 = 0.2.
				sp.setScaleX(BrireTia.scaled_x/sp.getWidth()*60.0f);
				sp.setScaleY(BrireTia.scaled_y/sp.getHeight()*60.0f);
				addChild(sp,1,kSprite[nSessionCount]);
                
				label = Label.label("Saved "+FileName,"DroidSans",12);
                label.setPosition(BrireTia.Camera_Width/2,BrireTia.Camera_Height-BrireTia.scaled_y*(nSessionCount*80+100));
                label.setColor(new CCColor3B(0,0,0));
                addChild(label, 1,kLabel[nSessionCount]);
                
                // Row and pair differ once a session without an image was skipped.
                nFileIdx[nSessionCount] = nIdx;
                nSessionCount ++;
            }
		}
	}
	
	public void edit() {
        if(str.length != 0) {
        	// fEdit true means the rows are in open mode: add a delete button to each row and
        	// disable its open button.
        	if(fEdit) {
        		for(int i=0;i<nSessionCount;i++) {
        			delitem = MenuItemImage.item("button/menu/deletbutton.png", "button/menu/deletbutton.png", this, "delete");
        			delitem.setScaleX(BrireTia.scaled_x);
        			delitem.setScaleY(BrireTia.scaled_y);
        			delitem.setPosition( BrireTia.Camera_Width/2+100*BrireTia.scaled_x,BrireTia.Camera_Height-BrireTia.scaled_y*(i*80+100));
        			menu = Menu.menu(delitem);
        			menu.setPosition(0,0);
        			addChild(menu, 2,kDelMenu[i]);
        			
					((MenuItem)getChild(kMenu[i]).getChildren().get(0)).setIsEnabled(false);
        		}
            	fEdit = false;
        	}
        	else {
        		for(int i=0;i<nSessionCount;i++) {
    				((MenuItem)getChild(kMenu[i]).getChildren().get(0)).setIsEnabled(true);
        			removeChild(kDelMenu[i], true);
        		}
            	fEdit = true;        		
        	}
        }
	}
	
	public void loadsavedsession() { 
		for(int i=0;i<nSessionCount;i++)
		{
			// Whichever row's menu reports a selected item was tapped; nSelectedIdx must be set
			// before setPreviewStatus, which reads it.
			if(((Menu)getChild(kMenu[i])).getSelectedItem()!=null) {
				nSelectedIdx = i;
			}
		}
		
        Scene s = Scene.node();
       
        PreviewLayer previewLayer = new PreviewLayer();
        previewLayer.setPreviewStatus(PreviewLayer.mLoadSession);
        s.addChild(previewLayer, 1);
        Director.sharedDirector().replaceScene(FlipXTransition.transition(1.0f, s, 0));
	}
	
	public void delete() {
		for(int i=0;i<nSessionCount;i++)
		{
			// break keeps the first row whose delete menu reports a selection.
			if(((Menu)getChild(kDelMenu[i])).getSelectedItem()!=null) {
				nSelectedIdx = i;
				break;
			}
		}
		
		if(nSelectedIdx!=-1) {
			int nIdx = nFileIdx[nSelectedIdx];
			String FileName = str[nIdx*2].split("_")[0];
			Director.sharedDirector().getActivity().getBaseContext().deleteFile(FileName);
			Director.sharedDirector().getActivity().getBaseContext().deleteFile(FileName+"_Color");
			BackLayer.man.delpref(FileName);
			// Re-listing after the deletion shifts the later pairs down by one, so pair nIdx now
			// names the next session.
			str = Director.sharedDirector().getActivity().getBaseContext().fileList();
			Arrays.sort(str);
		
			// Every row from the deleted one down is removed and rebuilt, since each moves up one
			// place.
			for(int i=nSelectedIdx;i<nSessionCount;i++) {
				removeChild(kLabel[i], true);
				removeChild(kSprite[i], true);
				removeChild(kMenu[i], true);
				removeChild(kDelMenu[i], true);
			}
			// The next addMenuItem call then fills the deleted row's place.
			nSessionCount = nSelectedIdx;
			
			for(int i=nIdx;i<Math.min(str.length/2,5);i++) {
				addMenuItem(i);
				// No row was added for this pair, so rebuilding stops there.
				if(sp==null) return;

				delitem = MenuItemImage.item("button/menu/deletbutton.png", "button/menu/deletbutton.png", this, "delete");
    			delitem.setScaleX(BrireTia.scaled_x);
    			delitem.setScaleY(BrireTia.scaled_y);
    			// The list is in edit mode while deleting, so each rebuilt row gets its delete
    			// button and a disabled open button, as edit would give it.
    			delitem.setPosition( BrireTia.Camera_Width/2+100*BrireTia.scaled_x,BrireTia.Camera_Height-BrireTia.scaled_y*((nSessionCount-1)*80+100));
    			menu = Menu.menu(delitem);
    			menu.setPosition(0,0);
    			addChild(menu, 2,kDelMenu[nSessionCount-1]);
    			
				((MenuItem)getChild(kMenu[nSessionCount-1]).getChildren().get(0)).setIsEnabled(false);
			}
		}
	}

}
