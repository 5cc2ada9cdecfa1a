package unnamed;

public final class MenuItem {
	public boolean enabled;
	public boolean selected;
	public int state;
	public int x;
	public int y;
	public int w;
	public int row;
	public int column;
	public String label;

	/**
	 * Only x, y, w (taken from column), label and state are set; row and column keep 0.
	 */
	MenuItem(int x, int y, int column, int row, String label) {
		enabled = false;
		selected = false;
		this.x = x;
		this.y = y;
		w = column;
		this.state = 1;
		this.label = label;
	}
}
