package unnamed;

public interface LayoutHost2 {
    void setMenu(MenuLevel menu);

    public void onBack();

    public void onPageChanged(int pageIndex);
}
