/*
 * Actor that rises by its velocity each tick, configured from static per-index tables, and
 * finishes once its bottom reaches 0.
 */
package unnamed;

public final class Mover extends Actor
{

	public static Sprite[] templates;
	public static int[] types;
	public static int[] scores;
	int type;
	int index;

	
	public Mover(int index)
	{
		this.index = index;
		type = types[this.index];

		velocityY = -1000; //moving up
		// Index 0xD moves twice as fast, at -2000.
		if (this.index == 0xD) velocityY <<= 1;

		setSprite(templates[this.index]);

	}

	
	public Mover(Sprite template)
	{
	  velocityY = -2000;
	  velocityX = 0; //no horizontal movement
		setSprite(template);
		index = 0;
		type = 0xD;
	}


	public final void tick ()
	{
		bounds.origin.y += velocityY;
		bounds.origin.x += velocityX;
		advanceFrame();
		if (bounds.getBottom() <= 0) finish ();
	}

}
