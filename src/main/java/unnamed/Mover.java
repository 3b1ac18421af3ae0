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

		animStep = -1000; //moving up
		if (this.index == 0xD) animStep <<= 1;

		setSprite(templates[this.index]);

	}

	
	public Mover(Sprite template)
	{
	  animStep = -2000;
	  animTime = 0; //no horizontal movement
		setSprite(template);
		index = 0;
		type = 0xD;
	}


	public final void tick ()
	{
		bounds.origin.y += animStep;
		bounds.origin.x += animTime;
		advanceFrame();
		if (bounds.getBottom() <= 0) finish ();
	}

}
