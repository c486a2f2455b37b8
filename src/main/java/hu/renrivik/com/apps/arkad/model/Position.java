package hu.renrivik.com.apps.arkad.model;

/**
 * A pályafelületen pozíciót tároló osztály
 * 
 * 
 */
public class Position {
	public int x;
	public int y;

	public Position() {
	}

	/**
	 * Létrehozza és beállítja egyből a koordinátákat
	 * 
	 * @param xcord
	 *            X koordináta
	 * @param ycord
	 *            Y koordináta
	 */
	public Position(final int xcord, final int ycord) {
		this.x = xcord;
		this.y = ycord;
	}

	/**
	 * Számolja a távolságot aktuális pozíció és paraméterben megadott pozíció
	 * között
	 * 
	 * @param p
	 *            Átadott pont
	 * @return A távolság
	 */
	public double distance(final Position p) {
		final double d1 = p.x - x;
		final double d2 = p.y - y;
		// The result is always positive: identical points, e.g. (2,3) and (2,3), give 0.01 instead
		// of 0.
		double dist = Math.sqrt(d1 * d1 + d2 * d2);
		if (dist == 0) {
			dist = 0.01;
		}
		return dist;
	}
}
