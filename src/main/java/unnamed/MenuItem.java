package unnamed;

public final class MenuItem {
	public boolean melded;
	public boolean selected;
	public int state;
	public int id;
	public int suit;
	public int rank;
	public int screenX;
	public int screenY;
	public String label;

	/**
	 * Only id, suit, rank, label and state are set; row is not kept, and screenX and screenY
	 * keep 0.
	 */
	MenuItem(int id, int suit, int rank, int row, String label) {
		melded = false;
		selected = false;
		this.id = id;
		this.suit = suit;
		this.rank = rank;
		this.state = 1;
		this.label = label;
	}
}
