package com.selvoro.talking;

import android.content.Context;

import com.selvoro.inapp.balloons.BalloonsActivity;
import com.selvoro.inapp.duelreaction.CategoryActivity;
import com.selvoro.inapp.fishing.LevelsActivity;
import com.selvoro.inapp.house.HouseActivity;
import com.selvoro.inapp.kidspaint.KidsPaintActivity;
import com.selvoro.inapp.reaction.LevelActivity;

import java.util.ArrayList;

/**
 * this class holds all information about the buttons on the launcher
 */
public class StartMap {

	/**
	 * Reference resolution the X;Y positions are written for; callers scale from these to the real
	 * screen.
	 */
	public static final int SCREEN_WIDTH = 640;
	public static final int SCREEN_HEIGHT = 960;

	private final String PREFIX_TOP = "startpage_locator_";
	// # will be replaced by group nr
	private final String PREFIX_GROUP = "locator_subgroup#_";

	/**
	 * Each row is name, group id, position, activity class name, then optional extras; Item relies
	 * on at least four columns.
	 */
	private ArrayList<String[]> items = new ArrayList<String[]>();
	Context context;

	public StartMap(Context context) {
		this.context = context;

		// --- construct button positions
		// pos for 640x960 screen
		                                                        //  default imagename, group id       pos X;Y        activity to start on click
		                                                        //                       0 = no group
		items.add(new String[] { "5pairs", 						"0", 		"103x101",    	com.selvoro.inapp.memory.StartActivity.class.getName()} );
		// The number in "groupN" must match the group id column of its child entries, since those
		// children are found by getOptionsByGroup(N).
		items.add(new String[] { "group1",                 		"0", 		"307x17",		null } ); // group marker for overlayed buttons
		items.add(new String[] { "9duelgame", 					"0", 		"506x54",    	CategoryActivity.class.getName()} );
		items.add(new String[] { "7housegame", 					"0", 		"413x212",    	HouseActivity.class.getName()} );
		items.add(new String[] { "group3",                 		"0", 		"32x174",		null } ); // group marker for overlayed buttons
		items.add(new String[] { "4pairup",						"0", 		"246x171",  	com.selvoro.inapp.matchsimilar.CategoryActivity.class.getName()} );
		items.add(new String[] { "3balloon", 					"0", 		"27x450",    	BalloonsActivity.class.getName() } );
		items.add(new String[] { "8fish", 						"0", 		"469x342",  	LevelsActivity.class.getName()} );
		items.add(new String[] { "group2",                 		"0", 		"518x523",		null } ); // group marker for overlayed buttons
		items.add(new String[] { "6slidingpuzzle", 				"0", 		"538x703",    	com.selvoro.inapp.slidingpuzzle.CategoryActivity.class.getName()} );
		items.add(new String[] { "2reaction",                	"0", 		"389x729",   	LevelActivity.class.getName() } );
		items.add(new String[] { "1paint", 						"0", 		"76x654",  		KidsPaintActivity.class.getName()} );
		
		// Grouped entries use "0x0" because only top screen buttons carry a position.
		items.add(new String[] { "1to60",				"1", 		"0x0",        	com.selvoro.inapp.a1to60.StartActivity.class.getName() } );
		items.add(new String[] { "numbers",				"1", 		"0x0",        	com.selvoro.inapp.ape.LevelActivity.class.getName() } );
		items.add(new String[] { "quiz",             	"1", 		"0x0",   	 	com.selvoro.inapp.quiz.CategoryActivity.class.getName() } );
		
		items.add(new String[] { "knowledge",			"2", 		"0x0",      	com.selvoro.inapp.textviewer.TextViewerMenuActivity.class.getName(), "ExtraCategory", "knowledge" } );
		items.add(new String[] { "spaceimages",         "2", 		"0x0",   		com.selvoro.inapp.slideshowviewer.SlideShowViewerActivity.class.getName(), "ExtraCategory", "Space1"  } );
		
		items.add(new String[] { "imagefaker", 			"3", 		"0x0",        	com.selvoro.inapp.imagefaker.StartActivity.class.getName() } );
		items.add(new String[] { "jokes", 				"3", 		"0x0",       	com.selvoro.inapp.textviewer.TextViewerMenuActivity.class.getName(), "ExtraCategory", "jokes" } );
		items.add(new String[] { "soundboard",         	"3", 		"0x0",   		com.selvoro.inapp.funnysounds.FunnySoundsActivity.class.getName() } );
		items.add(new String[] { "sticker",             "3", 		"0x0",     		com.selvoro.inapp.sticker.StickerActivity.class.getName() } );
		items.add(new String[] { "videos",             	"3", 		"0x0",   		com.selvoro.marketing.TubeOverviewActivity.class.getName()} );
		

	}

	/**
	 * get all entries belonging to the group id
	 * @param groupId
	 * @return	returns the array of entries
	 */
	public Item[] getOptionsByGroup(int groupId) {
		ArrayList<Item> tempItems = new ArrayList<Item>();
		String[] temp;

		for (int i = 0; i < items.size(); i++) {
			temp = items.get(i);
			// Compares as text, so the group column must be written without leading zeros or
			// spaces; "01" would never match group 1.
			if (temp[1].equals(String.valueOf(groupId)))  // belongs this entry to the search group id
				tempItems.add(new Item(temp));
		}
		// Entries keep their order of insertion, and an unknown group gives an empty array rather
		// than null.
		return tempItems.toArray(new Item[tempItems.size()]);
	}
	
	
	/**
	 * get first entry matching to name
	 * @param name
	 * @return	returns first entry found matching to name
	 */
	public Item getOptionsByName(String name) {
		String[] temp;
		Item item = null;

		for (int i = 0; i < items.size(); i++) {
			temp = items.get(i);
			// Names should stay unique, since only the first match is returned; null is returned
			// when nothing matches.
			if (temp[0].equals(name)) {  // entry matches the name
				item = new Item(temp);
				break;
			}
		}
		return item;
	}

	/**
	 * this class represents one  entry
	 * usage: call the Item(String[]) constructor to fill the object from StartMap.items, then use the getters
	 */
	public class Item {
		/**
		 * Inner class so it can reach the outer context and prefixes when resolving the image id.
		 */
		private String itemName;
		private int groupId;
		private int buttonId;
		private int x, y;
		private String[] apkParams;
		private String apkName;
		private boolean isGroupDir;

		
		public Item (String[] data) {
			itemName = data[0]; // name
			groupId = Integer.parseInt(data[1]); // button group
			// A null activity class marks a group holder; every holder must use null in column 3
			// and every launchable entry must name a class, or the flag and getApk disagree.
			isGroupDir = data[3] == null; // group holders have no activity

			// convert string to resources id for button image
			String buttonName;
			// Group 0 resolves to "startpage_locator_<name>", others to
			// "locator_subgroupN_<name>", e.g. group 2 and "knowledge" give
			// "locator_subgroup2_knowledge"; a missing drawable yields id 0 from getIdentifier.
			if (groupId == 0) // a button should always on top screen
				buttonName = PREFIX_TOP + itemName;
			else
				buttonName = PREFIX_GROUP.replace("#", String.valueOf(groupId)) + itemName;
			// get resource id
			buttonId = context.getResources().getIdentifier(buttonName, "drawable", context.getPackageName());

			// position
			String[] coord = data[2].split("x"); // positions
			// Each position must be "<x>x<y>" with plain integers, otherwise parsing throws and
			// the item cannot be built.
			x = Integer.parseInt(coord[0]);					// parse x pos
			y = Integer.parseInt(coord[1]);					// parse y pos

			apkName = data[3];

			// Extra columns are passed on as parameters in pairs of key and value, e.g.
			// "ExtraCategory", "jokes"; with only four columns apkParams stays null, so callers
			// must check for null.
			if (data.length > 4) {	// if there are additional params set
				ArrayList<String> temp = new ArrayList<String>(); // add the rest of the array params for *apkParams to this
				for (int c = 4; c < data.length; c++) {
					temp.add(data[c]);	// add params
				}
				this.apkParams = temp.toArray(new String[temp.size()]);
			}
		}

		// getter
		public int getImageId() {
			return buttonId;
		}

		public int getGroupId() {
			return groupId;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public boolean getGroupHolder() {
			return isGroupDir;
		}

		public String getApk() {
			return apkName;
		}

		public String getName() {
			return itemName;
		}

		public String[] getParams() {
			return apkParams;
		}

		
	}
}
