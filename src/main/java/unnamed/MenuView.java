/*
 * Draws a paged menu through a tree of widgets. The constructor attaches the container template to
 * the menu layout, lays it out and registers this object as painter of the title and content
 * regions. setItemTemplate registers it for the item caption regions, and setMenu sizes the
 * content region to whole item rows. paintComponent draws the title and a window of rows around
 * the selection, painting one reused template widget per row whose root user data holds that row's
 * MenuItem, which the caption branches read back. setItemTemplate must run before setMenu or any
 * content paint, since both divide by the item template's height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuView implements ComponentPainter {

	private MenuLevel menu;
	private Widget menuLayout;
	Widget container;
	private Widget titleComponent;
	Widget contentComponent;
	private Widget itemTemplate;
	Widget commandItemTemplate;
	Widget slotItemTemplate;

	public MenuView(Widget menuLayout, Widget template) {

		// If either argument is null, every field stays unset, yet the other methods dereference
		// container and contentComponent, so a usable view needs two non-null widgets.
		if (menuLayout == null || template == null) return;

		this.menuLayout = menuLayout;
		this.container = template;

		LayoutEngine le = new LayoutEngine();

		// The container starts disabled; setVisible toggles this same flag later.
		container.setEnabled(false);
		menuLayout.addChild(container);
		// Laying the container out against the menu layout's size gives contentComponent the width
		// and height that setItemTemplate later lays item templates out to.
		le.layoutNode(container, menuLayout.getWidth(), menuLayout.getHeight());
		titleComponent = container.findDescendant("menuTitle");
		contentComponent = container.findDescendant("menuContent");

		if (contentComponent != null) {
			contentComponent.setPainter(this);
		}

		if (titleComponent != null) {
			titleComponent.setPainter(this);
		}

	}

	public void setVisible(boolean visible) {
		container.setEnabled(visible);
	}

	public void setMenu(MenuLevel menu) {

		this.menu = menu;
		LayoutEngine le = new LayoutEngine();
		// Resetting the content's preferred height to 0 makes this first layout independent of the
		// height left by an earlier setMenu call.
		contentComponent.setPrefHeight(0, false);
		le.layoutNode(container, menuLayout.getWidth(), menuLayout.getHeight());
		int popupHeight = container.getHeight() - le.sumWidth(container, true);
		// The content is clipped to whole rows. With item height 20, 7 items (140) and popupHeight
		// 110, contentHeight becomes 110 / 20 * 20 = 100, which is five rows.
		int contentHeight = itemTemplate.getHeight() * menu.items.size(); 

		if (contentHeight > popupHeight) {
			contentHeight = (popupHeight / itemTemplate.getHeight()) * itemTemplate.getHeight(); 
		}
		contentComponent.setPrefHeight(contentHeight, false);
		// A second layout applies the final content height to the whole container.
		le.layoutNode(container, menuLayout.getWidth(), menuLayout.getHeight());
	}

	public void setItemTemplate(Widget template) {

		LayoutEngine le = new LayoutEngine();

		// Find label components
		itemTemplate = template;
		// The item template is laid out to the content region's size, so its height is fixed here,
		// and every row offset and window size in paintComponent is a multiple of it.
		le.layoutNode(itemTemplate, contentComponent.getWidth(), contentComponent.getHeight());
		// findChildByName's result is used without a null check, so the template must have both a
		// "normal" and a "selected" child.
		Widget captionRegion = itemTemplate.findChildByName("normal").findDescendant("item.caption");

		if (captionRegion != null) {
			captionRegion.setPainter(this);
		}

		captionRegion = itemTemplate.findChildByName("selected").findDescendant("item.caption");
		if (captionRegion != null) {
			captionRegion.setPainter(this);
		}

	}

	public void paintComponent(Graphics g, Widget component) {

		// Content and title are matched by identity; caption regions are matched by name and cast
		// the root's user data to the entry type their template was chosen for.
		if (component == contentComponent) {

			if (menu == null) {
				return;
			}

			Widget contentRegion = contentComponent;
			int selectedIndex = menu.getSelectedIndex();
			// The window [itemsBegin, itemsEnd) is centred on the selection, then pushed back
			// inside the list. With 5 rows, 6 items and selection 5: begin 3, end 8; the shift
			// test 3 - (8 - 5) = 0 is not positive, so end becomes 6, and the last check moves
			// begin back by 2 to 1, showing items 1 to 5. With selection 1: begin -1 and end 4
			// become 0 and 5.
			int visibleItemCount = contentRegion.getHeight() / itemTemplate.getHeight();
			int itemsPartial = (visibleItemCount / 2) + (visibleItemCount % 2);
			int itemsBegin = selectedIndex - visibleItemCount / 2;
			int itemsEnd = selectedIndex + itemsPartial;

			if (itemsBegin < 0) {
				itemsEnd += Math.abs(itemsBegin);
				itemsBegin = 0;
			}

			if (itemsEnd > menu.items.size()) {
				if ((itemsBegin - (itemsEnd - visibleItemCount)) > 0) {
					itemsBegin -= (itemsEnd - visibleItemCount);
				}
				itemsEnd = menu.items.size();
			}

			if ((itemsEnd - itemsBegin < visibleItemCount) && (menu.items.size() >= visibleItemCount)) {
				itemsBegin -= visibleItemCount - (itemsEnd - itemsBegin);
			}

			// One template widget serves every row of its type. It takes this row's data, moves to
			// the row's offset and paints at once, so the caption painters reached through paint
			// see the current row's data.
			for (int i = 0; i < itemsEnd - itemsBegin; i++) {

				Widget item;
				MenuItem itemData = (MenuItem)menu.items.elementAt(itemsBegin + i);

				if (itemData instanceof TextInputItem) {
					item = commandItemTemplate;
				} else if (itemData instanceof LabeledElement) {
					item = slotItemTemplate;
				} else {
					item = itemTemplate;
				}

				// A missing template for an entry's type stops painting for this row and every
				// later one.
				if (item == null) {
					return;
				}

				item.setUserData(itemData);
				item.setX(contentRegion.getAbsX());
				item.setY(contentRegion.getAbsY() + (i * item.getHeight()));

				final Widget selected;

				// Only the row whose list index equals the selection paints the "selected"
				// subtree; every other row paints "normal".
				if (itemsBegin + i == menu.getSelectedIndex()) {
					selected = item.findChildByName("selected");
				} else {
					selected = item.findChildByName("normal");
				}

				selected.paint(g);
			}

		} else if (component == titleComponent) {

			// The title key goes through Localizer and is drawn centred in the title region; a
			// null title draws nothing.
			if (this.menu.getTitle() != null) {
				final String menuTitle = Localizer.translate(this.menu.getTitle());
				GameConfig.fontMenu.drawString(g, menuTitle, component.getAbsX() +(component.getWidth() / 2), component.getAbsY() +(component.getHeight() / 2), Graphics.VCENTER | Graphics.HCENTER);
			}

		} else if (component.getName().equals("item.caption")) {

			MenuItem data = (MenuItem)component.getRoot().getUserData();

			if (data != null) {
				GameConfig.fontIngame.drawString(g, data.getDisplayText(), component.getAbsX() +(component.getWidth() / 2), component.getAbsY() +(component.getHeight() / 2), Graphics.VCENTER | Graphics.HCENTER);
			}

		} else if (component.getName().equals("edititem.caption")) {

			TextInputItem data = (TextInputItem)component.getRoot().getUserData();

			if (data != null) {
				GameConfig.fontIngame.drawString(g, data.getDisplayText(), component.getAbsX() +(component.getWidth() / 2), component.getAbsY() +(component.getHeight() / 2), Graphics.VCENTER | Graphics.HCENTER);
			}

		} else if (component.getName().equals("edititem.value")) {

			TextInputItem data = (TextInputItem)component.getRoot().getUserData();

			if (data != null) {
				GameConfig.fontIngame.drawString(g, data.getText(), component.getAbsX() +(component.getWidth() / 2), component.getAbsY() +(component.getHeight() / 2), Graphics.VCENTER | Graphics.HCENTER);
			}

		} else if (component.getName().equals("slotitem.caption")) {

			LabeledElement data = (LabeledElement)component.getRoot().getUserData();

			if (data != null) {
				GameConfig.fontIngame.drawString(g, data.getDisplayText(), component.getAbsX() +(component.getWidth() / 2), component.getAbsY() +(component.getHeight() / 2), Graphics.VCENTER | Graphics.HCENTER);
			}

		} else if (component.getName().equals("slotitem.value")) {

			LabeledElement data = (LabeledElement)component.getRoot().getUserData();

			if (data != null) {
				// The value is right-aligned against the region's right edge, while the position
				// index at the next branch is left-aligned at its left edge.
				GameConfig.fontIngame.drawString(g, data.getValue(), component.getAbsX() + component.getWidth(), component.getAbsY() +(component.getHeight() / 2), Graphics.RIGHT | Graphics.VCENTER);
			}

		} else if (component.getName().equals("slotitem.position")) {

			LabeledElement data = (LabeledElement)component.getRoot().getUserData();

			if (data != null) {
				GameConfig.fontIngame.drawString(g, "" + data.getIndex(), component.getAbsX(), component.getAbsY() +(component.getHeight() / 2), Graphics.LEFT | Graphics.VCENTER);
			}

		}
	}

}
