/*
 * Main-menu screen: pause builds the menu tree from the DOM "menu/main" element, fills the level,
 * local-score and language submenus, loads fonts, lays out the menu and dialog widgets, reports
 * load progress to RunLoop and starts menu music. After that, reset updates the status panel and
 * score views on each call, draw paints the widget tree or a translated message while
 * RunLoop.paused is set, and keys go to the open dialog or else to the KeyHandler. Menu item ids
 * select actions in showItem, and dialog answers come back through attach. destroy drops the
 * widgets, so pause must run again before reset or the input handlers are used.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;

public final class MenuScene implements TextProvider, ComponentPainter, LayoutHost, Screen, MenuListener{
												
	/**
	 * Root of the menu tree built in pause; its current leaf is the level on screen and is used
	 * when the slots are refilled.
	 */
	private MenuLevel rootPanel;
	/**
	 * Open modal dialog, or null; while set it receives key input and the dialog widgets paint it.
	 */
	private Menu dialog;
	/**
	 * Status panel whose slots hold soft-key commands, drawn into the "status" widget.
	 */
	private MessagePanel slotList; 
	/**
	 * Rebuilt empty in pause; reset calls next on each element as a MovePath.
	 */
	private Vector localScoreViews = null;
	/**
	 * Last constructed scene; the constructor sets it.
	 */
	private static MenuScene instance = null;
	private KeyHandler menuController; 
	private Widget menuView;
	private MenuView slotGrid;
	private Widget dialogView;
	private LayoutEngine layoutHelper;
	private SoundPlayer soundPlayer;
	/**
	 * Static so the sound state saved by close lasts until stop restores it.
	 */
	private static boolean soundWasOn;
	
	/**
	 * Registers itself as the instance and reads the optional "moduleScoring" element; the module
	 * stays disabled unless that element has an "enable" child set to true.
	 */
	public MenuScene() {
		instance = this;
		
		System.out.println("menu constactor");
		
		GameConfig.moduleDefs = Main.currentDom().findById("moduleScoring");
    	if(GameConfig.moduleDefs != null) {
    		GameConfig.moduleEnabled = GameConfig.moduleDefs.findById("enable").getBooleanAttribute("value", false);
    	}
	}
	
	/**
	 * Returns the existing scene or creates one; since the constructor registers itself, later
	 * calls return that same object.
	 */
	public static MenuScene getInstance() {
		if (instance == null)
			return new MenuScene();
		else
			return instance;
	}
	
	/**
	 * Re-enables sound and resumes the menu player only if close found sound enabled.
	 */
	public final void stop() {
		if (soundWasOn) {
			SoundPlayer.setEnabled(true);
			if (soundPlayer != null) soundPlayer.play();
		}

}
	/**
	 * Remembers whether sound was on, then mutes globally; stop undoes this.
	 */
	public final void close() {
		
		if (SoundPlayer.isEnabled())
			soundWasOn = true;
		else
			soundWasOn = false;
		
		SoundPlayer.setEnabled(false);
		
	}
	
	/**
	 * Ignored while RunLoop.paused is set. An open dialog gets the normalized key; otherwise the
	 * menu controller gets the raw key code.
	 */
	public final void setSpeed(int key) {
		if (!RunLoop.paused) {
			int normalized = KeyMapper.normalizeKey(key);
			if (dialog != null) {
				 	dialog.onKey(normalized );
			} else {
				menuController.onKeyPressed(key);
				if( normalized == 48 )
					System.out.println("0 " + key);
			}
		}
	}
	
	public final void seek(int timestamp) {
		
	}
	
	/**
	 * Returns GameConfig.scoreStep, which starts at 100.
	 */
	public final long getElapsed() {
		return GameConfig.scoreStep;
	}
	
	/**
	 * Builds the whole menu and reports progress to RunLoop from 0 to 100. The order of steps
	 * matters: all items must be added before the KeyHandler is created, fonts must be loaded
	 * before the status panel is built with fontMenu, and slotGrid must exist before
	 * refreshMenuState and fillSlots use it.
	 */
	public final void pause() {
		
		System.out.println("menu activate");
		
		Element defs = Main.currentDom().findById("defs");
		
		rootPanel = RandomModifier.buildMenu(Main.currentDom().findById("menu").findById("main"), this, this);
		
		rootPanel.setWrapping(true);
		
		// Adds one id-400 entry per unlocked area, with the count stored under "NOA" and
		// defaulting to 1; showItem starts the game at the selected index.
		TargetMenuItem idPlay = (TargetMenuItem) rootPanel.findItem("ID_PLAY");
		new LevelProgress();
		int lvls = RecordPrefs.getInstance().getInt("NOA", 1);
		for (int i=0; i<lvls; i++) {
			MenuItem item = new MenuItem(this, 400, LevelProgress.getAreaName(i));
			idPlay.getLinkedMenu().addItem(item);
		}
		// Score names and values are parallel vectors: name i is paired with value i and shown as
		// rank i + 1, so the values vector must be at least as long as the names vector.
		Vector scoreNames = RecordPrefs.getInstance().getVector("LSN");
		Vector scores = RecordPrefs.getInstance().getVector("LSV");
		TargetMenuItem idLocalScores = (TargetMenuItem) rootPanel.findItem("ID_LOCAL_SCORES");
		if (scoreNames != null)
	    for (int i=0; i<scoreNames.size(); i++) {
			LabeledElement item = new LabeledElement(this, -1, (String) scoreNames.elementAt(i), i+1, (String) scores.elementAt(i));
			idLocalScores.getLinkedMenu().addItem(item);
		}
		
		// pad the local score list with empty entries
		int fill = idLocalScores.getLinkedMenu().items.size();
		// For example, with 3 stored scores and maxLocalScores of 5, ranks 4 and 5 are added as
		// "-" placeholders; a full list gets none.
		if (fill < GameConfig.maxLocalScores)
			for (int i=fill; i<GameConfig.maxLocalScores; i++) {
				LabeledElement item = new LabeledElement(this, -1, "-", i+1, "-");
				idLocalScores.getLinkedMenu().addItem(item);
			}
		
		// With more than one locale, one id-13 item per locale is added; otherwise the language
		// entry is removed from the menu returned by getTarget.
		TargetMenuItem sublevel = (TargetMenuItem) rootPanel.findItem("ID_LANGUAGE");
		if (sublevel != null)
		if (sublevel.getLinkedMenu() != null) {
			if (Localizer.getLocaleCount() > 1) {
				for (int i=0; i<Localizer.getLocaleCount(); i++) {
					MenuItem item = new MenuItem(this, 13, Localizer.getLocaleName(i));
					sublevel.getLinkedMenu().addItem(item);
				}
			}
			else {
				MenuLevel target = sublevel.getTarget();
				target.removeItem(sublevel);
			}
		}
		// Created after all items are added so it works on the finished tree.
		menuController = new KeyHandler(rootPanel, true);
		
		RunLoop.getInstance().setProgress(0);
		// Applies the saved locale, default index 0, before any text is translated for display.
		int lang= RecordPrefs.getInstance().getInt("LANG", 0);
		Localizer.setLocale(lang);
		RunLoop.getInstance().setProgress(5);
		
		if (localScoreViews != null) {
			localScoreViews = null;
		}
		
		localScoreViews = new Vector(0, 1);
		
		// Fonts are loaded only when not yet set, so they are kept across menu rebuilds.
		if (GameConfig.fontMenu == null)
			GameConfig.fontMenu = BitmapFont.load(defs.findById("fontMenu").getAttribute("src"), 0);
		if (GameConfig.fontIngame == null)
			GameConfig.fontIngame = BitmapFont.load(defs.findById("fontIngame").getAttribute("src"), 0);
		
		RunLoop.getInstance().setProgress(10);
		
		layoutHelper = new LayoutEngine();
		
		Element layoutDefs = Main.currentDom().findById("layout");
		
		menuView = (Widget) layoutDefs.findById("menuView");
		menuView.refresh();
		
		RunLoop.getInstance().setProgress(20);

		Widget menuDesign = menuView.findDescendant("menu");
		// The menu tree is laid out before the dialog is attached; the dialog is laid out on its
		// own once it has been added under the "menu" widget.
		layoutHelper.layout(menuView);
		
		RunLoop.getInstance().setProgress(30);
		
		Widget status = menuView.findDescendant("status");
		if( status != null )
			status.setPainter(this);
		// status may be null, in which case the panel is built without a widget and this scene
		// never paints it.
		slotList = new MessagePanel( GameConfig.fontMenu, 1, status );
		
		RunLoop.getInstance().setProgress(40);
		
		dialogView = (Widget) layoutDefs.findById("dialogDesignMM");
		dialogView.refresh();
		
		// The dialog stays disabled until showDialog enables it.
		dialogView.setEnabled( false );
		
		Widget dialogTitle = dialogView.findDescendant("dialogTitle");
		if( dialogTitle != null )
			dialogTitle.setPainter( this );
		Widget dialogContent = dialogView.findDescendant("dialogContent");
		if( dialogContent != null )
			dialogContent.setPainter( this );
		
		Widget menuTarget = menuView.findDescendant("menu");
		menuTarget.addChild( dialogView );
		
		RunLoop.getInstance().setProgress(50);
		layoutHelper.layout( dialogView );
		
		RunLoop.getInstance().setProgress(60);
		
		// The slot grid renders into the "menu" widget using the "menuDesignMM" design and the
		// "item" template.
		menuDesign = (Widget) layoutDefs.findById("menuDesignMM");
		menuTarget = menuView.findDescendant("menu");
		Widget itemTemplate = (Widget) layoutDefs.findById("item");
		
		slotGrid = new MenuView(menuTarget, menuDesign);
		
		slotGrid.setItemTemplate(itemTemplate);
		
		Widget slotItemTemplate = (Widget) layoutDefs.findById("slotitem");
		
		MenuView mv = slotGrid;
		LayoutEngine engineMenu = new LayoutEngine();
		mv.slotItemTemplate = slotItemTemplate;
		// Sizes the slot item template to the grid's content area; then the caption, value and
		// position parts of both its "normal" and "selected" states are given the MovePath-free
		// MenuView as painter, so both states must exist in the template.
		engineMenu.layoutNode( mv.slotItemTemplate, mv.contentComponent.getWidth(), mv.contentComponent.getHeight() );
		Widget caption;
		caption = mv.slotItemTemplate.findChildByName("normal").findDescendant("slotitem.caption");
		if( caption != null )
			caption.setPainter(mv);
		caption = mv.slotItemTemplate.findChildByName("normal").findDescendant("slotitem.value");
		if( caption != null )
			caption.setPainter(mv);
		caption = mv.slotItemTemplate.findChildByName("normal").findDescendant("slotitem.position");
		if( caption != null )
			caption.setPainter(mv);
		caption = mv.slotItemTemplate.findChildByName("selected").findDescendant("slotitem.caption");
		if( caption != null )
			caption.setPainter(mv);
		caption = mv.slotItemTemplate.findChildByName("selected").findDescendant("slotitem.value");
		if( caption != null )
			caption.setPainter(mv);
		caption = mv.slotItemTemplate.findChildByName("selected").findDescendant("slotitem.position");
		if( caption != null )
			caption.setPainter(mv);
		
		slotGrid.container.refresh();
		
		RunLoop.getInstance().setProgress(70);
		
		// Selects the first item of the root level, then fills each status slot from
		// MenuLevel.slots.
		menuView.refresh();
		rootPanel.resetChild();
		rootPanel.select(0);
		refreshMenuState();
		
		RunLoop.getInstance().setProgress(80);
		
		fillSlots(rootPanel.getLeaf());

		// Music starts only when a "sndMenu" element exists and the saved "SND" flag (default on)
		// is set; "looped" chooses endless playback (-1) or a single play. Load or media failures
		// leave the menu silent.
		Element sound = Main.currentDom().findById("defs").findById("sndMenu");
		if (sound != null) {
			SoundPlayer.setEnabled(RecordPrefs.getInstance().getBoolean("SND", true));
			
			if (RecordPrefs.getInstance().getBoolean("SND", true))
			{
				// create menu sound player
				try {
					soundPlayer = SoundPlayer.create(sound.getAttribute("src"));
					if (sound.getBooleanAttribute("looped", false))
						soundPlayer.setLoopCount(-1);
					else
						soundPlayer.setLoopCount(1);
					soundPlayer.play();
				} catch (IOException ex) {
				} catch (MediaException ex) {
				}
			}
		}
		
		RunLoop.getInstance().setProgress(100);
	}

	/**
	 * Skipped while paused: shows the status widget when the menu is selectable and the panel is
	 * busy, updates the panel, then advances each local score path.
	 */
	public final void reset() {
		if (!RunLoop.paused)
		{
			if( menuView.isSelectable() )
				if( slotList.isBusy() )
				{
					Widget statusSlot = menuView.findDescendant("status");
					statusSlot.setVisible( true );
				}
			slotList.update();
			if (localScoreViews != null)
			if (localScoreViews.size() > 0)
				for ( int i=0; i<localScoreViews.size() ; i++) {
					MovePath path = (MovePath) localScoreViews.elementAt(i);
					path.next();
				}
		}
	}
	
	/**
	 * Stops the current sound and releases the widgets; draw checks menuView for null afterwards,
	 * but reset and the input handlers do not.
	 */
	public final void destroy() {
		if (soundPlayer != null) {
				SoundPlayer.stopCurrent();
				soundPlayer = null;
		}
		menuView.invalidate();
		
		menuView = null; 
		slotGrid = null;
		slotList = null;
	}

	/**
	 * While paused, clears the screen to white and draws the translated "LANDE_SCAPE_MSG" text
	 * wrapped to half the screen width, each line centred horizontally and the block placed around
	 * the vertical centre; the wrapped lines are kept in Main.landScapeMSG.
	 */
	public final void draw(final Graphics g) {
				
		if( RunLoop.paused )
		{
			g.setClip(0, 0, RunLoop.getInstance().getWidth(), RunLoop.getInstance().getHeight());
			g.setColor( Colors.WHITE );
			g.fillRect( 0, 0, RunLoop.getInstance().getWidth(), RunLoop.getInstance().getHeight() );
			g.setColor( Colors.BLACK );
			Main.landScapeMSG = DrawingCanvas.wrapText( null, Localizer.translate( "LANDE_SCAPE_MSG" ).toUpperCase(), RunLoop.getInstance().getWidth() - RunLoop.getInstance().getWidth() / 2, GameConfig.fontIngame );
			for( int i = 0; i < Main.landScapeMSG.size(); i++ )
				g.drawString( Main.landScapeMSG.elementAt( i ).toString(), RunLoop.getInstance().getWidth() / 2 - GameConfig.fontIngame.measureWidth( Main.landScapeMSG.elementAt( i ).toString().toUpperCase() ) / 2, RunLoop.getInstance().getHeight() / 2 + i * GameConfig.fontIngame.getFontHeight() - GameConfig.fontIngame.getFontHeight() / 2, Graphics.LEFT | Graphics.TOP );
			return;
		}
		
		if (menuView != null) {
			menuView.paint(g);
		}
	}

	/**
	 * Returns the translated label, falling back to the raw label when translation gives nothing;
	 * ids 11 and 12 append the on/off state of the "SND" and "VBR" preferences. An item without a
	 * label gives "".
	 */
	public final String getText(MenuItem item) {
		String text = "";
		if (item.getLabel() != null)
		{
			text = Localizer.translate(item.getLabel());
			if (text == "" || text == null)
				text = item.getLabel();
			
			if( item.getId() == 11 )
			{
				if (RecordPrefs.getInstance().getBoolean("SND", true))
					text += " : " + Localizer.translate("ID_ON");
				else
					text += " : " + Localizer.translate("ID_OFF");
			}
			
			if( item.getId() == 12 )
			{
				if (RecordPrefs.getInstance().getBoolean("VBR", false))
					text += " : " + Localizer.translate("ID_ON");
				else
					text += " : " + Localizer.translate("ID_OFF");
			}
		}
		return text;
	}

	/**
	 * Dispatches on item id; ids not listed do nothing. Ids 3, 4 and 5 open one-button text
	 * dialogs, and id 6 finishes the run loop.
	 */
	public final void showItem(MenuItem item) {
		String msg = null;
		int selected;
		
		switch (item.getId()) {
		case 3:
			dialog = Menu.create(-1, this, Localizer.translate("ID_HELP"), Localizer.translate("MSG_HELP"), new Command( 0, "CMD_NEXT") );
			showDialog();
			return;
		case 4:
			dialog = Menu.create(-1, this, Localizer.translate("ID_ABOUT"), Localizer.translate("MSG_ABOUT"), new Command( 0, "CMD_NEXT") );
			showDialog();
			return;
		case 5:
			dialog = Menu.create(-1, this, Localizer.translate("ID_EXTRA"), Localizer.translate("MSG_EXTRA"), new Command( 0, "CMD_NEXT") );
			showDialog();
			return;
		case 6:
			RunLoop.getInstance().finish();
	        return;
	    // Builds a yes/no dialog with index 1 whose text has "@URL@" replaced by the module's
	    // ratings URL; attach handles the answer.
	    case 8:
	    	msg = Localizer.translate("MSG_GOWAP_SCORES");
			String url = GameConfig.moduleDefs.findById("urlRatings").getAttributeOr("value", null);
			msg = TextUtils.replaceAll("@URL@", url, msg);
			dialog = Menu.create(1, this, Localizer.translate("ID_CONFIRMATION"), msg,
					new Command( 0, "CMD_YES"), new Command( 1, "CMD_NO"));				
			showDialog();
	        break;
		// Toggles the saved sound flag and stops or resumes the menu player to match; no player
		// exists if sound was off when pause ran.
		case 11:
			if (RecordPrefs.getInstance().getBoolean("SND", true)) {
				RecordPrefs.getInstance().setBoolean(false, "SND" );
				if (soundPlayer != null) {
					try {
						soundPlayer.stop();
					} catch (MediaException ex) {
						ex.printStackTrace();
					}
				}
			}
			else
			{
				RecordPrefs.getInstance().setBoolean(true, "SND" );
				if (soundPlayer != null)
					soundPlayer.play();
			}
					
			refreshMenuState();
			
			
		return;	
		// Flips the saved vibration flag; refreshMenuState makes the new label visible.
		case 12:
			RecordPrefs.getInstance().setBoolean(!RecordPrefs.getInstance().getBoolean("VBR", false), "VBR");
					
			refreshMenuState();
			
		return;
		// The selected index in the current leaf is the area number, since pause added the area
		// items in order starting at 0.
		case 400:
			Main.instance().startSinglePlayer(rootPanel.getLeaf().getSelectedIndex()); 
		return;	
		
		// The locale index is the item's position in its menu; picking a different one saves it
		// and restarts the main menu, while picking the current one resets to the root and refills
		// the slots.
		case 13:
			selected = item.getTarget().items.indexOf(item);
			if (selected != Localizer.getLocale()) {
				RecordPrefs.getInstance().setInt(selected, "LANG");
				RecordPrefs.getInstance().save();
				Main.instance().startMainMenu();
			}
			else
			{
				rootPanel.resetChild();
				fillSlots(rootPanel.getLeaf());
	    	}
		return;
		// Takes the locale from the item's counter, so the item must be a CountingActor.
		case 14:
			Localizer.setLocale(((CountingActor) item).getCounter());
			RecordPrefs.getInstance().setInt(((CountingActor) item).getCounter(), "LANG");
			RecordPrefs.getInstance().save();
			Main.instance().startMainMenu();
			
			return;
			
		}
		
			
	}
	
	public final void onItemChanged() {
		slotGrid.container.setVisible(true);
	}
	
	/**
	 * Refreshes every status slot from MenuLevel.slots and, at the root level, puts command 2 in
	 * slot 1.
	 */
	private void fillSlots(MenuLevel panel) {
		
		for( int i = 0; i < MenuLevel.slots.length; i++ ){
			onPageChanged(i);
		}
		
		if( panel.getParent() == null ){
			slotList.setMessage(1,  new Command( 2 ));
		}
	
	}

	/**
	 * Shows a new menu level in the grid, puts command 2 in slot 1 at the root, and selects the
	 * level's first item.
	 */
	public final void setMenu(MenuLevel panel) {
		slotGrid.setMenu(panel);
		
		if( panel.getParent() == null )
			slotList.setMessage(1,  new Command( 2 ));
		
		panel.select( 0 );
		
		slotGrid.container.setVisible(true);
	}

	public final void onBack() {
		slotGrid.container.setVisible(true);
	}

	public final void onPageChanged(int index) {
		slotList.setMessage(index, MenuLevel.slots[index]);
	}
	
	/**
	 * Paints the named dialog or status widgets; unnamed or other widgets draw nothing here. The
	 * status widget shows a centred waiting text while SmsSender.sending is set.
	 */
	public final void paintComponent( Graphics graphics, Widget component ) {
		if( component.getName() == null ) {
			return;
		} 
		
		if( component.getName().equals( "dialogContent" ))
		{
			if( dialog != null )
			{
				dialog.paint( graphics, component);
			}
		} 
		else 
			if( component.getName().equals( "dialogTitle" )) 
		{
			if( dialog != null )
			{
				dialog.paintTitle( graphics, component );
			}
		} 
		else if( component.getName().equals( "status" )) 
		{
			if( ! SmsSender.sending ) 
			{	
		
				slotList.render(graphics, component.getAbsX(), component.getAbsY());
				
			} else 
			{
				GameConfig.fontIngame.drawString(graphics, Localizer.translate("ID_WAITING"), component.getAbsX() + component.getWidth()/2, component.getAbsY() + component.getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
			}		
		}
		
	} 
	
	private void refreshMenuState() {
		slotGrid.setVisible(true);
		menuView.setVisible(true);
	}
	
	/**
	 * Hides the item grid and enables the dialog widgets; attach reverses this.
	 */
	private void showDialog() {
		slotGrid.setVisible( false );
		menuView.setVisible(true);
		dialogView.setEnabled(true);
		menuView.setVisible(true);
	}

	/**
	 * Called when a dialog closes: clears it and restores the menu and slots. For the rating
	 * dialog (index 1), command 0 opens the ratings URL and finishes the run loop when
	 * platformRequest returns true; a ConnectionNotFoundException is ignored.
	 */
	public final void attach( Menu menu, Command command ) {
		dialog = null;
		dialogView.setEnabled(false);
		

		refreshMenuState();
		menuView.setVisible(true);
		
		fillSlots(rootPanel.getLeaf());
		
		
		switch( menu.getIndex() )
		{
		case 1:
			if( command.getId() == 0 )
			{
				try {
					String locationUrl = GameConfig.moduleDefs.findById("urlRatings").getAttribute("value");
					if( Main.instance().platformRequest( locationUrl ))
					{
							RunLoop.getInstance().finish();
					}
					return;
				} catch (ConnectionNotFoundException ex) {
				}
			} 
			break;
		}
	}

	/**
	 * Puts a command into the given status slot.
	 */
	public final void attachAt(int slotIndex, Command command) {
		slotList.setMessage( slotIndex, command );
	}
	
	/**
	 * Ignores the index and always returns the dialog content widget.
	 */
	public final Widget getViewAt(int index) {
		return dialogView.findDescendant( "dialogContent" );
	}
	
	public final void refresh() {
		menuView.setVisible(true);
	}
}
