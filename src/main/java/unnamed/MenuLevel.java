/*
 * A menu tree level: each level holds a list of items, links to a parent and at most one open
 * child, and tracks a selected index. Moving up or down and reading the selection walk down to the
 * deepest open child first. Each selection change notifies the listener and recomputes the three
 * command slots, which are static and so shared by every level. The cancel command (id 1) closes
 * the deepest open level; any other command goes to the selected item of the level it is sent to.
 */
package unnamed;

import java.util.Vector;

public final class MenuLevel {
	// Commands currently assigned to each slot; shared by all menu levels.
	public static Command[] slots = new Command[3];
	private String title;
	private static int slotCount = 3;
	public Vector items;
	private MenuLevel child;
	private MenuLevel parent;
	private int selectedIndex;
	// Notified when the shown menu or a slot changes.
	private MenuListener listener;
	private boolean wrapping=false;


	public MenuLevel(MenuListener aMenuListener) {
		this.items = new Vector();
		this.child = null;
		this.parent = null;
		selectedIndex = -1;
		listener = aMenuListener;
	}
	
	/**
	 * Searches depth first: each item's own label is checked, then the menu it links to is
	 * searched before moving on. With items A and B, where A links to a menu holding C, looking up
	 * C finds it through A before B is checked. Returns null when nothing matches; name must not
	 * be null.
	 */
	public final MenuItem findItem(String name) {
		MenuItem result=null;
		
		for (int i=0; i < this.items.size(); i++) {
			MenuItem item =(MenuItem)(this.items.elementAt(i));
			if (name.equals(item.getLabel())) {
				result = item;
				break;
			}
			if (item instanceof TargetMenuItem) {
				TargetMenuItem linkItem = (TargetMenuItem)item;
				if (linkItem.getLinkedMenu()!= null)
					result=linkItem.getLinkedMenu().findItem(name);
				if (result != null)
					break;
			}
		}
		return result;
	}
	
	public final void setWrapping(boolean value) {
		wrapping=value;
	}
	
	public final void addItem(MenuItem item) {
		this.items.addElement(item);
		// Points the item back at this level.
		item.setTarget(this);
	}

	public final void removeItem(MenuItem item) {
		if (item == null || !items.contains(item))
			return;
		// Clearing the selection and child keeps a stale index from pointing past the shortened
		// list.
		child = null;
		items.removeElement(item);
		selectedIndex = -1;
	}

	public final void setParent(MenuLevel parent) {
		this.parent = parent;
	}
	
	public final MenuLevel getParent() {
		return this.parent;
	}

	/**
	 * Drops every open level below this one, deepest first, then shows this level.
	 */
	public final void resetChild() {
		if (child != null)
			child.resetChild();
		child = null;
		if (listener != null)
			listener.setMenu(this);
	}

	public final void select(int index) {
		child = null;
		selectedIndex = index;
		refresh();
	}

	/**
	 * Rebuilds the slots from this level's selected item. A slot is replaced, and its index
	 * reported, only when it switches between empty and filled or its command name changes. If
	 * slot 0 held "Open" and the new command is also "Open", the old object stays and nothing is
	 * reported.
	 */
	final void updateSlots() {
		MenuLevel leaf = this;
		Command[] newSlots = null;
		
		// Assumes selectedIndex is below the item count; elementAt throws otherwise.
		if (leaf.selectedIndex >= 0 && leaf.items.size() > 0) {
			MenuItem menuItem = (MenuItem) leaf.items.elementAt(leaf.selectedIndex);
			newSlots = menuItem.createKeys(MenuLevel.slotCount);
		}
		if (newSlots == null)
			newSlots = new Command[slotCount];

		leaf = this;
		// Sub-menus get a cancel command (id 1) in the middle slot
		if (leaf.parent != null && newSlots[1] == null)
			newSlots[1] = new Command(1);

		for (int i = 0; i < MenuLevel.slotCount; i++) {
			// Skip slots that have been and still are null
			if (slots[i] == null && newSlots[i] == null)
				continue;

			// Slot changed between empty and holding a command
			else if ((slots[i] == null && newSlots[i] != null)
					|| (slots[i] != null && newSlots[i] == null)) {
				slots[i] = newSlots[i];
				if (listener != null)
					listener.onPageChanged(i);
			} else {
				// Both commands are valid; check whether we really need to
				// update the slot
				// It's new if it has a different name than the previous one
				if (!slots[i].getName().equals(newSlots[i].getName())) {
					slots[i] = newSlots[i];
					if (listener != null)
						listener.onPageChanged(i);
				}
			}
		}
	}

	private void refresh() {
		if (listener != null)
			listener.onBack();
		updateSlots();
	}

	/**
	 * With three items and index 2, moving +1 gives 3. With wrapping on, that becomes 0; with it
	 * off, the method returns without refreshing.
	 */
	private void moveSelection(int direction) {
		int index = selectedIndex + direction;
		if (index >= 0 && index < items.size()) {
			MenuItem item = (MenuItem) items.elementAt(index);
		}
		if (index >= 0 && index < items.size()) {
			selectedIndex = index;
		} else {
			if (!wrapping)
				return;
			//wrap around
			if (index == -1)
				selectedIndex = items.size()-1;			
			if (index == items.size())
				selectedIndex = 0;
		}
		refresh();

	}

	/**
	 * Moves the selection in the deepest open level, not in this one.
	 */
	public final void moveDown() {
		MenuLevel leaf = this;
		while (true) {
			if (leaf.child == null) {
				leaf.moveSelection(+1);
				break;
			}
			leaf = leaf.child;
		}
	}

	public final void moveUp() {
		MenuLevel leaf = this;
		while (true) {
			if (leaf.child == null) {
				leaf.moveSelection(-1);
				break;
			}
			leaf = leaf.child;
		}
	}

	public final MenuItem getSelectedItem() {
		MenuLevel leaf = this;
		while (true) {
			if (leaf.child == null) {
				if (leaf.items.size() > 0 && leaf.selectedIndex >= 0) {
					return (MenuItem) leaf.items.elementAt(leaf.selectedIndex);
				}
				return null;
			}
			leaf = leaf.child;
		}
	}

	public final MenuLevel getLeaf() {
		MenuLevel leaf = this;
		while (true) {
			if (leaf.child == null)
				break;
			leaf = leaf.child;
		}
		return leaf;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * A non-null child is shown with its first entry selected. Null just refreshes this level.
	 */
	public final void setChild(MenuLevel menu) {
		child = menu;
		if (child != null) {
			listener.setMenu(child);
			child.select(0);
		} else
			refresh();
	}

	/**
	 * The recursion reaches the deepest level, which detaches itself from its parent, so one
	 * cancel closes only the bottom level. The caller then shows whatever level is now deepest.
	 */
	private void popLevel() {
		// If we have a child, forward BACK command to it
		if (child != null) {
			child.popLevel();
			if (listener != null) {
				MenuLevel leaf = getLeaf();
				listener.setMenu(leaf);
			}
		}

		// Otherwise see if we have a parent
		else if (parent != null) {
			parent.setChild(null);

			if (listener != null) {
				listener.setMenu(parent);
			}
		}
	}

	/**
	 * Non-cancel commands go to this level's selected item, not to the deepest level's.
	 */
	public final void onCommand(Command command) {
		if (command == null)
			return;

		// id 1 is the cancel command
		if (command.getId() == 1) {
			popLevel();
			return;
		}
		if (selectedIndex < 0)
			return;
		MenuItem item = (MenuItem) items.elementAt(selectedIndex);
		item.onKey(command);
	}
	
	/**
	 * Expects an index from 0 to 2; an empty slot is ignored by onCommand.
	 */
	public final void dispatchSlot(int index) {
		onCommand(slots[index]);		
	}
	
	public final void setTitle(String aString) {
		title=aString;	
	}
	
	public final String getTitle() {
		return title;
	}
}
