/*
 * StatEffect that, on apply, sets one particle field to a random value from the shared
 * ParticleEmitter.random, chosen by mode. A static buildMenu turns an Element tree of menu tags
 * into linked MenuLevel objects.
 */
package unnamed;

public class RandomModifier implements StatEffect
{	
		
	/**
	 * Mode 0 writes life, 1 green, 2 blue, 3 alpha, 4 offsets position, and 5 replaces velocity.
	 */
	private int mode; // selects red, green, blue, alpha, position or velocity

	private int rangeX;
	private int rangeY;
	private int rangeZ;
	
	public RandomModifier () 		
	{	
	}

	
	/**
	 * Always selects mode 5 with a z range of 0, so only velocityX and velocityY are randomized.
	 */
	public RandomModifier (int type, int xRange, int yRange, int code) // random velocity mode
	{
		mode = 5;
		rangeX = xRange;
		rangeY = yRange;
		rangeZ = 0;		
	}
	
	
	/**
	 * rangeY and rangeZ stay 0 here, so modes 4 and 5 change only x.
	 */
	public RandomModifier(int type, int range)
	{
		mode = type;
		rangeX = range;
	}

	
	public final void apply(Particle particle, int age)
	{
		switch ( mode)
		{
		  case 0: 
		  	// The value lies in 0 to rangeX - 1; a rangeX of 0 makes the modulo throw.
		  	particle.life = Math.abs( ParticleEmitter.random.nextInt()) % rangeX;
			break;
		  case 1: 
			particle.green = Math.abs( ParticleEmitter.random.nextInt()) %rangeX;
			break;
		  case 2: 
			particle.blue =  Math.abs( ParticleEmitter.random.nextInt()) %rangeX;
			break;
		  case 3: 
			particle.alpha = Math.abs( ParticleEmitter.random.nextInt()) %rangeX;
			break;

		  case 4: //target position randomly within range
			// Example: rangeX 10 shifts x by 5 minus 0..9, i.e. -4 to +5 around its old value.
			if (rangeX > 0) 
				particle.x = particle.x + rangeX / 2 - Math.abs( ParticleEmitter.random.nextInt()) % rangeX; 
			if (rangeY > 0) 
				particle.y = particle.y + rangeY / 2 - Math.abs( ParticleEmitter.random.nextInt()) % rangeY; 
			if (rangeZ > 0) 
				particle.z = particle.z + rangeZ / 2 - Math.abs( ParticleEmitter.random.nextInt()) % rangeZ;
			break;
		  case 5: //target speed randomly within range
			if (rangeX > 0) 
				particle.velocityX = rangeX / 2 - Math.abs( ParticleEmitter.random.nextInt()) % rangeX; 
			if (rangeY > 0) 
				particle.velocityY = rangeY / 2 - Math.abs( ParticleEmitter.random.nextInt()) % rangeY; 
			if (rangeZ > 0) 
				particle.velocityZ = rangeZ / 2 - Math.abs( ParticleEmitter.random.nextInt()) % rangeZ;
			break;
		  
		}
	}
	
	/**
	 * Returns null for a null root or a tag outside the five accepted ones. Child "menu" elements
	 * are skipped as entries; they serve only as targets looked up by id.
	 */
	public static MenuLevel buildMenu(Element root, MenuListener handler, TextProvider textProvider) 
	{
		if (root != null)
		{
			if ( (root.getTag().equals("menu")== true ||	
					root.getTag().equals("item")== true ||
						root.getTag().equals("edititem") == true ||
						root.getTag().equals("switchitem") == true ||
							root.getTag().equals("slotitem") == true)
			)
			{
				String id = null;

				MenuLevel result = new MenuLevel(handler);
				if (root.getAttribute("id") != null) id = root.getAttribute("id");

				if (root.getAttribute("caption") != null) //title 
					result.setTitle( root.getAttribute("caption"));
				
				if (! root.isLeaf() && root.getChildCount() > 0)
				{
					for (int i = 0; i < root.getChildCount(); i++) // cycle through children ...
					{ 
						Element e = root.getChild(i);
						if (! e.getTag().equals("menu"))
						{
							String caption = e.getAttribute("caption");
							String cmd = e.getAttribute("cmd") ;	
							int action = -1; // Default
							// A non-numeric action attribute makes parseInt throw
							// NumberFormatException.
							if (e.getAttribute("action") != null) action = Integer.parseInt( e.getAttribute("action") );
							
							String child = e.getAttribute("menu");
							
							MenuItem entry = null;
							String value;
							
							if (e.getTag().equals("item" ))
							{
								// An item with a menu attribute becomes a TargetMenuItem so it can
								// link to a submenu.
								if (child == null) entry = new MenuItem ( textProvider, action, caption);
								else entry = new TargetMenuItem(textProvider, action, caption);
							}
							else if (e.getTag().equals("submenuitem" )) 
								entry = new TargetMenuItem(textProvider, action, caption);
							else if (e.getTag().equals("edititem" )) 
							{
								entry = new TextInputItem(textProvider, action, caption );
								if ((value = e.getAttribute("value") ) != null)	((TextInputItem) entry).setText(value);
							}
							else if (e.getTag().equals("switchitem" )) 
								entry = new CountingActor(textProvider, action, caption);
							else if (e.getTag().equals("slotitem" ))
							{
								value = e.getAttribute("value");
								// The slot keeps its child index i as well as its value attribute.
								entry = new LabeledElement(textProvider, action, caption, i, value);
							}
							
							// Children with unrecognized tags produce no entry and are dropped.
							if (entry != null)
							{
								if (cmd != null) entry.setKeyText( cmd);
								if (entry instanceof TargetMenuItem)
								{
									// The target is looked up by id from this root and built
									// recursively; an unknown id links an empty MenuLevel.
									Element sub = root.findById(e.getAttribute("menu") ); 
									MenuLevel linked;
									if (sub != null) linked = buildMenu(sub, handler, textProvider);
									else  linked = new MenuLevel(handler);
									((TargetMenuItem) entry).setLinkedMenu( linked); 
								}
							
								result.addItem(entry);
							}
						}
					}
				}
				return result;

			} 
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

}
