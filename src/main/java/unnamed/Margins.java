package unnamed;

final class Margins {
	
	public int left = 0;

	public int top = 0;

	public int right = 0;

	public int bottom = 0;

	Margins(Sprite graphics) {
	}
}
