/*
 * Builds a cocos2d menu layer over a screen-filling background and lets the user move to other
 * scenes. Which buttons appear depends on BackLayer.mStatus. Each button names, as a string, the
 * public method of this class that it calls on tap. Each of those methods builds a new Scene and
 * replaces the running one. It holds either a fresh PreviewLayer or SessionLayer behind a
 * horizontal flip, or the shared BrireTia.backlayer after its status is set.
 */
package org.BrireTia;

import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItemImage;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.transitions.FlipXTransition;

public class MenuLayer extends Layer {
	
	public MenuLayer(){
		// Centred and stretched by the screen scale factors; z -1 keeps it behind the menu.
		Sprite bg = Sprite.sprite("menuback.png");
		bg.setPosition(BrireTia.Camera_Width/2,BrireTia.Camera_Height/2);
		bg.setScaleX(BrireTia.scaled_x);
		bg.setScaleY(BrireTia.scaled_y);
		addChild(bg, -1);
		// The start status offers only start and load. Any other status adds back, save image
		// and save.
		if (BackLayer.mStatus == BackLayer.mStart) {
			// The last argument must match the name of a public method below.
			MenuItemImage startBtn = MenuItemImage.item("button/menu/startbutton.png", "button/menu/startbutton.png", this, "startSession");
			startBtn.setScaleX(BrireTia.scaled_x);
			startBtn.setScaleY(BrireTia.scaled_y);
			// Rows are 50 units apart, scaled by scaled_y; with Camera_Height 800 and scaled_y
			// 1.5, start sits at y 650 and load at 575.
			startBtn.setPosition(BrireTia.Camera_Width/2, BrireTia.Camera_Height-100*BrireTia.scaled_y);
			
			MenuItemImage loadBtn = MenuItemImage.item("button/menu/loadbutton.png", "button/menu/loadbutton.png", this, "loadSession");
			loadBtn.setScaleX(BrireTia.scaled_x);
			loadBtn.setScaleY(BrireTia.scaled_y);
			loadBtn.setPosition(BrireTia.Camera_Width/2, BrireTia.Camera_Height-150*BrireTia.scaled_y);
			Menu mn = Menu.menu(startBtn,loadBtn);
			// At (0,0), the item positions set above act as layer coordinates.
			mn.setPosition(0,0);
			addChild(mn);
		} else {
			MenuItemImage backBtn = MenuItemImage.item("button/menu/backbutton.png", "button/menu/backbutton.png", this, "back");
			backBtn.setScaleX(BrireTia.scaled_x);
			backBtn.setScaleY(BrireTia.scaled_y);
			// Sits 130 scaled units left of centre and 22 scaled units below the top edge.
			backBtn.setPosition(BrireTia.Camera_Width/2-130*BrireTia.scaled_x, BrireTia.Camera_Height-22*BrireTia.scaled_y);
			MenuItemImage startBtn = MenuItemImage.item("button/menu/startbutton.png", "button/menu/startbutton.png", this, "startSession");
			startBtn.setScaleX(BrireTia.scaled_x);
			startBtn.setScaleY(BrireTia.scaled_y);
			startBtn.setPosition(BrireTia.Camera_Width/2, BrireTia.Camera_Height-100*BrireTia.scaled_y);
			
			MenuItemImage loadBtn = MenuItemImage.item("button/menu/loadbutton.png", "button/menu/loadbutton.png", this, "loadSession");
			loadBtn.setScaleX(BrireTia.scaled_x);
			loadBtn.setScaleY(BrireTia.scaled_y);
			loadBtn.setPosition(BrireTia.Camera_Width/2, BrireTia.Camera_Height-150*BrireTia.scaled_y);
			
			MenuItemImage saveImage = MenuItemImage.item("button/menu/saveimagebutton.png", "button/menu/saveimagebutton.png", this, "saveImage");
			saveImage.setScaleX(BrireTia.scaled_x);
			saveImage.setScaleY(BrireTia.scaled_y);
			// Continues the 50-unit spacing, with save image at 200 and save at 250 scaled units
			// below the top.
			saveImage.setPosition(BrireTia.Camera_Width/2, BrireTia.Camera_Height-200*BrireTia.scaled_y);														
			
			MenuItemImage saveBtn = MenuItemImage.item("button/menu/savebutton.png", "button/menu/savebutton.png", this, "saveSession");
			saveBtn.setScaleX(BrireTia.scaled_x);
			saveBtn.setScaleY(BrireTia.scaled_y);
			saveBtn.setPosition(BrireTia.Camera_Width/2, BrireTia.Camera_Height-250*BrireTia.scaled_y);														
			
			Menu mn = Menu.menu(backBtn, startBtn,loadBtn,saveImage,saveBtn);
			mn.setPosition(0,0);
			addChild(mn);
		}
	}
	
	/**
	 * back, saveImage and saveSession reuse the single BrireTia.backlayer. They differ only in
	 * the status they set (mEdit, mSaveImage or mSaveSession), and they swap scenes without a
	 * transition.
	 */
	public void back() {
		Scene s = Scene.node();		
		BrireTia.backlayer.setStatus(BackLayer.mEdit);
		s.addChild(BrireTia.backlayer, 1);
		Director.sharedDirector().replaceScene(s);		
	}
    
	public void startSession() {
		Scene s = Scene.node();		
		// A new PreviewLayer is built on each tap and told it is starting a session before the
		// transition runs.
		PreviewLayer previewLayer = new PreviewLayer();
		previewLayer.setPreviewStatus(PreviewLayer.mStartSession);
		s.addChild(previewLayer, 1);
		Director.sharedDirector().replaceScene(
				FlipXTransition.transition(1, s, 1));
	}

	public void loadSession()
	{		
		Scene s = Scene.node();
		// A new SessionLayer is built each time, and no status is passed to it.
		SessionLayer sessionLayer = new SessionLayer();		
		s.addChild(sessionLayer, 1);
		Director.sharedDirector().replaceScene(
				FlipXTransition.transition(1, s, 1));		
	}
	
	public void saveImage()
	{					
		Scene s = Scene.node();	
		BrireTia.backlayer.setStatus(BackLayer.mSaveImage);
		s.addChild(BrireTia.backlayer, 1);
		Director.sharedDirector().replaceScene(s);
	}
	
	public void saveSession()
	{					
		Scene s = Scene.node();	
		BrireTia.backlayer.setStatus(BackLayer.mSaveSession);
		s.addChild(BrireTia.backlayer, 1);
		Director.sharedDirector().replaceScene(s);
	}	
}
