package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuView implements ComponentPainter {

	private MenuLevel menu;
	private Region menuLayout;
	Region container;
	private Region titleComponent;
	Region contentComponent;
	private Region itemTemplate;
	Region commandItemTemplate;
	Region slotItemTemplate;

	public MenuView(Region menuLayout, Region template) {

		if (menuLayout == null || template == null) return;

		this.menuLayout = menuLayout;
		this.container = template;

		LayoutEngine le = new LayoutEngine();

		container.setEnabled(false);
		menuLayout.addChild(container);
		le.layoutNode(container, menuLayout.getX(), menuLayout.getY());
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
		contentComponent.setPrefHeight(0, false);
		le.layoutNode(container, menuLayout.getX(), menuLayout.getY());
		int popupHeight = container.getY() - le.sumWidth(container, true);
		int contentHeight = itemTemplate.getY() * menu.items.size(); 

		if (contentHeight > popupHeight) {
			contentHeight = (popupHeight / itemTemplate.getY()) * itemTemplate.getY(); 
		}
		contentComponent.setPrefHeight(contentHeight, false);
		le.layoutNode(container, menuLayout.getX(), menuLayout.getY());
	}

	public void setItemTemplate(Region template) {

		LayoutEngine le = new LayoutEngine();

		// Find label components
		itemTemplate = template;
		le.layoutNode(itemTemplate, contentComponent.getX(), contentComponent.getY());
		Region captionRegion = itemTemplate.findChildByName("normal").findDescendant("item.caption");

		if (captionRegion != null) {
			captionRegion.setPainter(this);
		}

		captionRegion = itemTemplate.findChildByName("selected").findDescendant("item.caption");
		if (captionRegion != null) {
			captionRegion.setPainter(this);
		}

	}

	public void paintComponent(Graphics g, Region component) {

		if (component == contentComponent) {

			if (menu == null) {
				return;
			}

			Region contentRegion = contentComponent;
			int selectedIndex = menu.getSelectedIndex();
			int visibleItemCount = contentRegion.getY() / itemTemplate.getY();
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

			for (int i = 0; i < itemsEnd - itemsBegin; i++) {

				Region item;
				MenuItem itemData = (MenuItem)menu.items.elementAt(itemsBegin + i);

				if (itemData instanceof TextInputItem) {
					item = commandItemTemplate;
				} else if (itemData instanceof LabeledElement) {
					item = slotItemTemplate;
				} else {
					item = itemTemplate;
				}

				if (item == null) {
					return;
				}

				item.setUserData(itemData);
				item.setX(contentRegion.getAbsX());
				item.setY(contentRegion.getAbsY() + (i * item.getY()));

				final Region selected;

				if (itemsBegin + i == menu.getSelectedIndex()) {
					selected = item.findChildByName("selected");
				} else {
					selected = item.findChildByName("normal");
				}

				selected.paint(g);
			}

		} else if (component == titleComponent) {

			if (this.menu.getTitle() != null) {
				final String menuTitle = Localizer.translate(this.menu.getTitle());
				GameConfig.fontMenu.drawString(g, menuTitle, component.getAbsX() +(component.getX() / 2), component.getAbsY() +(component.getY() / 2), Graphics.VCENTER | Graphics.HCENTER);
			}

		} else if (component.getName().equals("item.caption")) {

			MenuItem data = (MenuItem)component.getRoot().getUserData();

			if (data != null) {
				GameConfig.fontIngame.drawString(g, data.getDisplayText(), component.getAbsX() +(component.getX() / 2), component.getAbsY() +(component.getY() / 2), Graphics.VCENTER | Graphics.HCENTER);
			}

		} else if (component.getName().equals("edititem.caption")) {

			TextInputItem data = (TextInputItem)component.getRoot().getUserData();

			if (data != null) {
				GameConfig.fontIngame.drawString(g, data.getDisplayText(), component.getAbsX() +(component.getX() / 2), component.getAbsY() +(component.getY() / 2), Graphics.VCENTER | Graphics.HCENTER);
			}

		} else if (component.getName().equals("edititem.value")) {

			TextInputItem data = (TextInputItem)component.getRoot().getUserData();

			if (data != null) {
				GameConfig.fontIngame.drawString(g, data.getText(), component.getAbsX() +(component.getX() / 2), component.getAbsY() +(component.getY() / 2), Graphics.VCENTER | Graphics.HCENTER);
			}

		} else if (component.getName().equals("slotitem.caption")) {

			LabeledElement data = (LabeledElement)component.getRoot().getUserData();

			if (data != null) {
				GameConfig.fontIngame.drawString(g, data.getDisplayText(), component.getAbsX() +(component.getX() / 2), component.getAbsY() +(component.getY() / 2), Graphics.VCENTER | Graphics.HCENTER);
			}

		} else if (component.getName().equals("slotitem.value")) {

			LabeledElement data = (LabeledElement)component.getRoot().getUserData();

			if (data != null) {
				GameConfig.fontIngame.drawString(g, data.getLabel2(), component.getAbsX() + component.getX(), component.getAbsY() +(component.getY() / 2), Graphics.RIGHT | Graphics.VCENTER);
			}

		} else if (component.getName().equals("slotitem.position")) {

			LabeledElement data = (LabeledElement)component.getRoot().getUserData();

			if (data != null) {
				GameConfig.fontIngame.drawString(g, "" + data.getIndex(), component.getAbsX(), component.getAbsY() +(component.getY() / 2), Graphics.LEFT | Graphics.VCENTER);
			}

		}
	}

}
